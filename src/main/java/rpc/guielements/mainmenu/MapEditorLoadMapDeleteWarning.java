package rpc.guielements.mainmenu;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;

/**
 * The warning window that appears when the user goes to delete a map.
 * 
 */

public class MapEditorLoadMapDeleteWarning {

	private FontModule font;
	
	private GUIButtonMainMenu buttonNo;
	private GUIButtonMainMenu buttonYes;
	private GUIButtonMainMenu buttonReally;

	private Image mainMenuWarning;

	private boolean confirmation;
	private String mapName;

	private ArrayList<GUIButton> buttonArray;
	
	/**
	 * The Warning class constructor.
	 * @throws SlickException
	 */
	public MapEditorLoadMapDeleteWarning() throws SlickException {
		super();

		this.font = FontModule.getState();
		this.buttonArray = new ArrayList<GUIButton>();
		
		mainMenuWarning = new Image("res/GUI/mainMenu/mainMenuWarning.png", false, GL11.GL_NEAREST);
		
		buttonNo = new GUIButtonMainMenu("buttonNo", "No!", 200, 255, 0, 0);
		buttonArray.add(buttonNo);
		buttonYes = new GUIButtonMainMenu("buttonYes", "Yes!", 200, 255, 0, 0);
		buttonArray.add(buttonYes);
		buttonReally = new GUIButtonMainMenu("buttonReally", "I said YES!", 200, 255, 0, 2);
		buttonArray.add(buttonReally);
	}

	/**
	 * Renders out the map editor load window confirmation pane.
	 * @param g - The graphics component.
	 * @param mouse - The mouse rectangle.
	 * @throws SlickException
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {

		mainMenuWarning.draw(x - mainMenuWarning.getWidth()/2,y + 58);

		font.drawStringCentered(x, y + 70, "Are you sure?!", 255, 182, 0, 2);
		if (confirmation) {
			font.drawStringCentered(x, y + 92, "   Seriously are\nyou ABSOLUTELY sure?", 255, 50, 50, 2);
			buttonReally.render(g, mouse, x - 43, y + 165, debug, false);
			buttonYes.render(g, mouse, x + 12, y + 130, debug, true);
		} else {
			font.drawStringCentered(x, y + 86, "  Whoa, whoa, are you sure\nyou want to delete this map??", 255, 255, 255, 1);
			// mapName is shown only in the first step and comes from setMapName.
			font.drawStringCentered(x, y + 106, mapName, 0, 255, 0, 1);
			buttonReally.hideButton();
			buttonYes.render(g, mouse, x + 12, y + 130, debug, false);
		}

		buttonNo.render(g, mouse, x - 60, y + 130, debug, false);

		// Descriptions come after all buttons so they are painted on top.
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
			if (buttonArray.get(i).intersects(mouse) && (buttonArray.get(i).getButtonName().equals(buttonName))) {
				return true;
			}
		}

		return false;
	}
	
	public void setMapName(String name) {
		this.mapName = name;
	}
	
	/**
	 * Setting this to true switches render to the second, stronger confirmation step.
	 */
	public void setConfirmation(boolean confirmed) {
		this.confirmation = confirmed;
	}


}
