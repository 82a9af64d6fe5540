/*
 * Draws a main menu button from a size-specific image set, with centered text. Each render call
 * sets the disabled flag, so intersects reflects the state passed in the last frame. A disabled
 * button shows its disabled image and half-strength text and gets no highlight. Selection draws
 * its overlay and white text last, over whatever state was drawn.
 */
package rpc.guielements.guibuttons;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonMainMenu extends GUIButton {

	private Image buttonHighLight;
	private Image buttonSelected;
	private Image buttonDisabled;
	private String buttonText;
	private Image buttonImage;
	private int red, green, blue;

	public GUIButtonMainMenu(String bName, String text, int r, int g, int b, int size) throws SlickException {
		// Passing no description means renderDescription draws nothing for this button.
		this(bName, text, null, r, g, b, size);
	}

	public GUIButtonMainMenu(String bName, String text, String d, int r, int g, int b, int size) throws SlickException {
		super();
		red = r;
		green = g;
		blue = b;

		buttonName = bName;

		buttonText = text;

		buttonDescription = d;

		// Sizes other than 1 and 2 use the small set.
		String buttonSize = "Small";
		if (size == 0) {
			buttonSize = "Small";
		}
		if (size == 1) {
			buttonSize = "Medium";
		}
		if (size == 2) {
			buttonSize = "Large";
		}

		buttonImage = new Image("res/GUI/mainMenu/mainMenuButton" + buttonSize + ".png", false, GL11.GL_NEAREST);
		buttonHighLight = new Image("res/GUI/mainMenu/mainMenuButton" + buttonSize + "Highlight.png", false, GL11.GL_NEAREST);
		buttonSelected = new Image("res/GUI/mainMenu/mainMenuButton" + buttonSize + "Selected.png", false, GL11.GL_NEAREST);
		buttonDisabled = new Image("res/GUI/mainMenu/mainMenuButton" + buttonSize + "Disabled.png", false, GL11.GL_NEAREST);
		// The hit box spans the image's width but has a fixed height of 20.
		intersectBox = new Rectangle(0, 0, buttonImage.getWidth(), 20);

	}

	public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug, boolean d) {
		disabled = d;

		intersectBox.setX(positionX);
		intersectBox.setY(positionY);

		if (disabled) {
			buttonDisabled.draw(intersectBox.getX(), intersectBox.getY());
		} else {
			buttonImage.draw(intersectBox.getX(), intersectBox.getY());
		}

		if (mouse.intersects(intersectBox) && !disabled) {
			buttonHighLight.draw(intersectBox.getX(), intersectBox.getY());
			// An enabled button under the mouse draws its text in white over the highlight.
			font.drawStringCentered(intersectBox.getX() + buttonImage.getWidth() / 2, intersectBox.getY() + 5, buttonText, 255, 255, 255, 1);
		} else {
			if (disabled) {
				// Integer halving dims the color, so 200, 100, 51 becomes 100, 50, 25.
				font.drawStringCentered(intersectBox.getX() + buttonImage.getWidth() / 2, intersectBox.getY() + 5, buttonText, red / 2, green / 2, blue / 2, 1);
			} else {
				font.drawStringCentered(intersectBox.getX() + buttonImage.getWidth() / 2, intersectBox.getY() + 5, buttonText, red, green, blue, 1);
			}
		}
		// This runs after the state drawing, so a selected button is overlaid even when disabled.
		if (isSelected) {
			buttonSelected.draw(intersectBox.getX(), intersectBox.getY());
			font.drawStringCentered(intersectBox.getX() + buttonImage.getWidth() / 2, intersectBox.getY() + 5, buttonText, 255, 255, 255, 1);
		}

		if (debug) {
			g.setColor(Color.cyan);
			g.draw(intersectBox);
		}
	}

}
