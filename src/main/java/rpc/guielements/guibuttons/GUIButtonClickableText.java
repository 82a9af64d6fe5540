/*
 * Draws a line of text that acts as a button. Its hit box is rebuilt from the text's measured size
 * on every render call. Selected text is white. Otherwise the given color is used at full strength
 * under the mouse and at 80 percent elsewhere. The short render form defaults to light green.
 */
package rpc.guielements.guibuttons;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonClickableText extends GUIButton {

	private String buttonText;
	private int size;

	public GUIButtonClickableText(String bName, int s) throws SlickException {
		super();
		buttonName = bName;
		size = s;
		// Until the first render, this is a 1 by 1 box at the origin, so hit tests before then
		// only match the corner.
		intersectBox = new Rectangle(0, 0, 1, 1);

	}

	public void render(Graphics g, String text, Rectangle mouse, float positionX, float positionY, boolean centered, boolean debug) {
		render(g, text, mouse, positionX, positionY, centered, 100, 255, 100, debug);
	}

	public void render(Graphics g, String text, Rectangle mouse, float positionX, float positionY, boolean centered, int red, int green, int blue, boolean debug) {

		// Text passed to render replaces anything stored earlier by setText.
		buttonText = text;

		if (centered) {
			// Centered text has its box shifted left by half its width. For example, a 40-wide
			// text at x 100 gets a box from 80 to 120. The box starts 2 above y and is 4 shorter
			// than the text.
			intersectBox.setBounds(positionX - font.getWidth(text, size) / 2, positionY - 2, font.getWidth(text, size), font.getHeight(text, size) - 4);
		} else {
			intersectBox.setBounds(positionX, positionY - 2, font.getWidth(text, size), font.getHeight(text, size)-4);
		}
		
		if (mouse.intersects(intersectBox)) {
			if (isSelected) {
				if (centered) {
					font.drawStringCentered(positionX, positionY - 3, buttonText, 255, 255, 255, size);			
				} else {
					font.drawString(positionX, positionY - 3, buttonText, 255, 255, 255, size);			
				}
			} else {
				if (centered) {
					font.drawStringCentered(positionX, positionY - 3, buttonText, red, green, blue, size);			
				} else {
					font.drawString(positionX, positionY - 3, buttonText, red, green, blue, size);			
				}
			}
		} else {
			
			if (isSelected) {
				if (centered) {
					font.drawStringCentered(positionX, positionY - 3, buttonText, 255, 255, 255, size);			
				} else {
					font.drawString(positionX, positionY - 3, buttonText, 255, 255, 255, size);			
				}
			} else {
				if (centered) {
					// Dimming multiplies by 0.8 and truncates, so 100, 255, 100 becomes 80, 204,
					// 80.
					font.drawStringCentered(positionX, positionY - 3, buttonText, (int)(red*.8), (int)(green*.8), (int)(blue*.8), size);			
				} else {
					font.drawString(positionX, positionY - 3, buttonText, (int)(red*.8), (int)(green*.8), (int)(blue*.8), size);			
				}
			}
		}
	
		if (debug) {
			g.setColor(Color.cyan);
			g.draw(intersectBox);
		}
		
		
	}

	public String getText() {
		return buttonText;
	}

	public void setText(String text) {
		buttonText = text;
	}


}
