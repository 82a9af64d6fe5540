/*
 * Draws a framed image button in layers: the picture, then the frame, a highlight under the mouse
 * and a selected overlay. Each layer sits on the one before. When the picture cannot be loaded, a
 * placeholder and a "NO IMAGE" label are shown instead. The type argument picks the frame set.
 */
package rpc.guielements.guibuttons;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonImage extends GUIButton {

	private Image buttonFrame;
	private Image buttonHighLight;
	private Image buttonSelected;
	private String buttonText;
	private Image buttonImage;
	private boolean hasImage;

	public GUIButtonImage(String bName, String d, int type) throws SlickException {
		this(bName, bName, d, type);
	}
	
	public GUIButtonImage(String bName, String image, String d, int type) throws SlickException {
		super();
		hasImage = false;
		// This is a 36 by 20 box, inset 2 pixels from the drawn images at render time.
		intersectBox = new Rectangle(0, 0, 36, 20);

		buttonName = bName;

		try {
			buttonImage = new Image("res/GUI/buttonImage/" + image + ".png", false, GL11.GL_NEAREST);
			hasImage = true;
		} catch (Exception e) {
			buttonImage = new Image("res/GUI/buttonImage/buttonNone.png", false, GL11.GL_NEAREST);
			buttonText = "NO IMAGE";
			hasImage = false;
		}

		// Any type other than 1 uses the plain wood set.
		String buttonType = "Wood";
		if (type == 0) {
			buttonType = "Wood";
		}
		if (type == 1) {
			buttonType = "WoodCategory";
		}

		buttonFrame = new Image("res/GUI/buttonImage/buttonFrame" + buttonType + ".png", false, GL11.GL_NEAREST);
		buttonHighLight = new Image("res/GUI/buttonImage/button" + buttonType + "Highlight.png", false, GL11.GL_NEAREST);
		buttonSelected = new Image("res/GUI/buttonImage/button" + buttonType + "Selected.png", false, GL11.GL_NEAREST);

		buttonDescription = d;
	}

	public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug) {
		intersectBox.setX(positionX + 2);
		intersectBox.setY(positionY + 2);

		// Subtracting 2 undoes the inset, so every layer starts at the given position.
		buttonImage.draw(intersectBox.getX() - 2, intersectBox.getY() - 2);
		buttonFrame.draw(intersectBox.getX() - 2, intersectBox.getY() - 2);

		if (mouse.intersects(intersectBox)) {
			buttonHighLight.draw(intersectBox.getX() - 2, intersectBox.getY() - 2);
			if (!hasImage) {
				// The label is drawn only for the fallback image. Adding 17 puts it near the
				// middle of the 36-wide box, bright under the mouse and grey otherwise.
				font.drawStringCentered(intersectBox.getX() + 17, intersectBox.getY() + 7, buttonText, 255, 255, 255, 1);
			}
		} else {
			if (!hasImage) {
				font.drawStringCentered(intersectBox.getX() + 17, intersectBox.getY() + 7, buttonText, 127, 127, 127, 1);
			}
		}
		if (isSelected) {
			buttonSelected.draw(intersectBox.getX() - 2, intersectBox.getY() - 2);
		}

		if (debug) {
			g.setColor(Color.cyan);
			g.draw(intersectBox);
		}
	}

}
