/*
 * Shows a semi-transparent disclaimer banner with centered text and two main-menu buttons, one for
 * a tutorial and one to continue. The constructor builds both buttons and registers them in a
 * shared list. Each frame, render draws the banner, the text and the buttons, then draws each
 * listed button's description. Callers check clicks by button name through intersects and hide
 * both buttons through hideGUI.
 */
package rpc.guielements.mainmenu;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;
import rpc.launcher.Game;

/**
 * This is the main disclaimer pane.
 * 
 */

public class MainDisclaimer {

	private FontModule font;
	
	private GUIButtonMainMenu buttonHelp;
	private GUIButtonMainMenu buttonOk;

	/**
	 * Holds every button so hideGUI, intersects and the description pass reach both; a button left
	 * out of this list is skipped by all three.
	 */
	private ArrayList<GUIButton> buttonArray;
	
	/**
	 * Main Disclaimer Pane constructor.
	 * @throws SlickException
	 */
	public MainDisclaimer() throws SlickException {
		super();

		this.font = FontModule.getState();
		this.buttonArray = new ArrayList<GUIButton>();
		
		// The first argument is the name that callers pass to intersects to detect a click on this
		// button.
		buttonHelp = new GUIButtonMainMenu("buttonHelp", "Tutorial", 200, 255, 0, 2);
		buttonArray.add(buttonHelp);
		buttonOk = new GUIButtonMainMenu("buttonOk", "Lets play!", 200, 255, 0, 2);
		buttonArray.add(buttonOk);

	}

	/**
	 * Renders out the disclaimer pane.
	 * @param g  - The graphics component.
	 * @param mouse - The mouse rectangle.
	 * @throws SlickException
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {
		
		// Alpha 130 of 255 leaves the banner partly see-through over whatever was drawn before it.
		g.setColor(new Color(0,0,0,130));
		g.fillRect(-10f, 10f, 3000f, 200f);
		// The text is centered on half the interface width, and the x parameter is not used; only
		// the lower text and the buttons are offset by y.
		font.drawStringCentered(Game.getInterfaceWidth() / 2 , 20f, "DISCLAIMER! Please read!", 0,255,0,3);
		font.drawStringCentered(Game.getInterfaceWidth() / 2 , 45f, "Hello Fellow Gamer,\n" +
				"\n" +
				"    You are about to play an early development version of Retro-Pixel Castles.\n" +
				"Many major game play mechanics are currently incomplete, and as such the full\n" +
				"scope of the game can not be realized just from playing it. There are many\n" +
				"systems planned, including a save system, monsters, animals, a technology\n" +
				"system and many major survival elements. Although even in it's current state\n" +
				"many fans of Retro-Pixel Castles really enjoy what the game has so far! I always\n" +
				"welcome constructive feedback, so please do not forget to check the Official\n" +
				"Website or the Steam Community Forum. RPC has a wonderful community of dedicated\n" +
				"fans who take an active role in shaping the development of the game, I invite\n" +
				"you to hop on board for the ride!\n" +
				"\n" +
				"Enjoy!\n" +
				" -Tinkerhand", 1);
		// Both buttons sit 40 left of center, at y+220 and y+275, with the tutorial caption
		// between them at y+255.
		buttonOk.render(g, mouse, (Game.getInterfaceWidth() / 2) - 40, y + 220, debug, false);
		font.drawStringCentered(Game.getInterfaceWidth() / 2 , y + 255, "        DON'T KNOW HOW TO PLAY?\n" +
				"READ A FAN-MADE TUTORIAL BY MOSS HERON", 0,255,0,1);
		buttonHelp.render(g, mouse, (Game.getInterfaceWidth() / 2) - 40, y + 275, debug, false);

		// Descriptions are drawn after every button, so they paint over the buttons.
		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).renderDescription(mouse);
		}
	}



	/**
	 * Hides all the buttons.
	 * @throws SlickException
	 */
	public void hideGUI() throws SlickException {

		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).hideButton();
		}
	}


	/**
	 * Checks if the mouse intersects the button.
	 * @param buttonName - The name of the button.
	 * @param mouse - The mouse rectangle.
	 * @return true if it does, false otherwise.
	 */
	public boolean intersects(String buttonName, Rectangle mouse) {

		for (int i = 0; i < buttonArray.size(); i++) {
			// A button counts only if the mouse hits it and its name matches, so an unknown name
			// always gives false.
			if (buttonArray.get(i).intersects(mouse) && (buttonArray.get(i).getButtonName().equals(buttonName))) {
				return true;
			}
		}

		return false;
	}


}
