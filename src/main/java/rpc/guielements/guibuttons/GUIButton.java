/*
 * Holds what the GUI buttons share: a hit rectangle, a name, an optional hover description, and
 * disabled and selected flags. Subclasses replace the rectangle and move it in their render
 * methods, so intersects and renderDescription test where the button was last drawn. hideButton
 * only lasts until the next render repositions the box.
 */
package rpc.guielements.guibuttons;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.launcher.Game;

//Base class for the GUI buttons: hit box, name, description and selection state.
public class GUIButton {

	protected FontModule font;
	protected boolean disabled;
	protected boolean isSelected;
	protected Rectangle intersectBox;
	protected String buttonDescription;
	protected String buttonName;
	
	public GUIButton() throws SlickException {
		font = FontModule.getState();
		disabled = false;
		isSelected = false;
		
		intersectBox = new Rectangle(0, 0, 1, 1);
		buttonName = "none";
		
	}
	
	//just push it out of the window
	public void hideButton() {
		intersectBox.setX(-5000);
		intersectBox.setY(-5000);
	}

	/**
	 * A disabled button never reports a hit, whatever its rectangle.
	 */
	public boolean intersects(Rectangle mouse) {
		if (disabled)
			return false;
		return intersectBox.intersects(mouse);
	}

	/**
	 * Draws the description only while the mouse covers the button. Near the left or right edge it
	 * is pinned so it stays inside the interface, and near the top it drops to y 2. For example, a
	 * 100-wide text with the mouse at x 30 is centered at x 50.
	 */
	public void renderDescription(Rectangle mouse) {
		if (buttonDescription != null && mouse.intersects(intersectBox)) {
			if (mouse.getX() < (font.getWidth(buttonDescription, 1)/2)) {
				font.drawStringCentered(font.getWidth(buttonDescription, 1) / 2, mouse.getY() - 5, buttonDescription, 255, 255, 255, 255, 1);
			} else if (Game.getInterfaceWidth() - mouse.getX() < (font.getWidth(buttonDescription, 1)/2)) {
				font.drawStringCentered(Game.getInterfaceWidth() - font.getWidth(buttonDescription, 1) / 2, mouse.getY() - 5, buttonDescription, 255, 255, 255, 255, 1);
			} else if (mouse.getY() < font.getHeight(buttonDescription, 1)+2) {
				font.drawStringCentered(mouse.getX(), 2, buttonDescription, 255, 255, 255, 255, 1);
			} else {
				font.drawStringCentered(mouse.getX(), mouse.getY() - 10, buttonDescription, 255, 255, 255, 255, 1);
			}
		}
	}
	
	//return the button name
	public String getButtonName() {
		return buttonName;
	}
	
	public void select() {
		isSelected = true;
	}
	
	public void deselect() {
		isSelected = false;
	}
	
}
