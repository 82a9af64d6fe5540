/*
 * Wraps a Slick TextField as a button. The hit box and the field share one size, and render moves
 * both to the given position each frame. An empty, unfocused field shows the default text in red
 * instead. Filled text is drawn in green and focused text in white.
 */
package rpc.guielements.guibuttons;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.gui.TextField;

import rpc.launcher.Game;

public class GUIButtonInputText extends GUIButton {

	private GameContainer gc;
	private String defaultText;
	private TextField textInput;
	private int fontSize;

	public GUIButtonInputText(GameContainer gc, String bName, String dText, int maxChar, int fS) throws SlickException {
		// With the short form, the visible box holds exactly maxChar characters plus one spare.
		this(gc, bName, dText, maxChar, maxChar, fS);
	}

	public GUIButtonInputText(GameContainer gc, String bName, String dText, int maxChar, int boxSize, int fS) throws SlickException {
		super();

		fontSize = fS;
		this.gc = gc;

		// The width of "A" serves as a per-character estimate, with one extra character of room.
		// For example, boxSize 10 with a 6-wide "A" gives 66.
		intersectBox = new Rectangle(0, 0, (boxSize + 1) * font.getWidth("A", fontSize), font.getHeight("A", fontSize));

		buttonName = bName;

		defaultText = dText;

		// Create a TextField to read user input.
		textInput = new TextField(gc, font.getFont(fontSize), 0, 0, (boxSize + 1) * font.getWidth("A", fontSize), font.getHeight("A", fontSize),

		new ComponentListener() {
			@Override
			public void componentActivated(AbstractComponent source) {
				// Drop focus once the field is activated.
				textInput.setFocus(false);
			}
		}) {
			// The field is placed in interface units, so the release that re-tests focus is scaled to them too.
			@Override
			public void mouseReleased(int button, int x, int y) {
				super.mouseReleased(button, x / Game.getInterfaceScale(), y / Game.getInterfaceScale());
			}
		};
		
		// maxChar caps typing separately from boxSize, so a larger maxChar lets the text run past
		// the visible box.
		textInput.setMaxLength(maxChar);

	}

	public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug) {

		intersectBox.setX(positionX);
		intersectBox.setY(positionY);
		
		textInput.setLocation(positionX, positionY);

		// A translucent black backing is filled under the field in every state.
		g.setColor(new Color(0, 0, 0, 100));
		g.fillRect(positionX, positionY, intersectBox.getWidth(), intersectBox.getHeight());

		if (mouse.intersects(intersectBox)) {
			if (textInput.hasFocus()) {
				g.setColor(new Color(255, 255, 255, 255));
				textInput.render(gc, g);
			} else {
				// In the empty, unfocused case the hint is light red under the mouse and full red
				// elsewhere.
				if (textInput.getText().equals("")) {
					font.drawString(positionX + 3, positionY + 1, defaultText, 255, 150, 150, fontSize);
				} else {
					g.setColor(new Color(0, 255, 0, 255));
					textInput.render(gc, g);
				}
			}
		} else {
			if (textInput.hasFocus()) {
				g.setColor(new Color(255, 255, 255, 255));
				textInput.render(gc, g);
			} else {
				if (textInput.getText().equals("")) {
					font.drawString(positionX +3, positionY + 1, defaultText, 255, 0, 0, fontSize);
				} else {
					g.setColor(new Color(0, 255, 0, 255));
					textInput.render(gc, g);
				}
			}
		}

		if (debug) {
			g.setColor(Color.cyan);
			g.draw(intersectBox);
		}
	}

	public void setFocus() {
		textInput.setFocus(true);
	}

	/**
	 * The TextField registered itself with the container's input when it was made. This takes it
	 * off again, once the screen that owns it is dropped.
	 */
	public void removeListener() {
		gc.getInput().removeListener(textInput);
	}

	public boolean hasFocus() {
		return textInput.hasFocus();
	}

	public String getText() {
		return textInput.getText();
	}

	public void setText(String text) {
		textInput.setText(text);
		// The cursor moves to the end so that further typing appends.
		textInput.setCursorPos(text.length());
	}

}
