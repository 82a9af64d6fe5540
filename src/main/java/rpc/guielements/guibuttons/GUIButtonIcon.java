/*
 * Shows an icon image loaded by name, falling back to a placeholder if loading throws. Its
 * description is shown on hover through the base class. The hit box is a 4 by 4 square placed 2
 * pixels in from the drawn position.
 */
package rpc.guielements.guibuttons;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonIcon extends GUIButton {

	private Image iconImage;

	public GUIButtonIcon(String icon, String d) throws SlickException {
		super();
		intersectBox = new Rectangle(0, 0, 4, 4);

		try {
			iconImage = new Image("res/GUI/icon/" + icon + ".png", false, GL11.GL_NEAREST);
		} catch (Exception e) {
			iconImage = new Image("res/GUI/icon/iconNone.png", false, GL11.GL_NEAREST);
		}

		buttonDescription = d;
	}

	public void render(Graphics g, int positionX, int positionY, boolean debug) {
		// Only the box position changes here, and its size stays 4 by 4.
		intersectBox.setX(positionX + 2);
		intersectBox.setY(positionY + 2);
		
		iconImage.draw(positionX, positionY);

		if (debug) {
			g.setColor(Color.cyan);
			g.draw(intersectBox);
		}
	}

}
