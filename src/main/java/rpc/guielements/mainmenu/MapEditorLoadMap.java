package rpc.guielements.mainmenu;

import java.util.ArrayList;
import java.util.Properties;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.SettingsParser;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;
import rpc.guielements.guibuttons.GUIButtonMapList;

/**
 * This class contains the main menu "load map" window for the map editor.
 * 
 */

public class MapEditorLoadMap {

	private FontModule font;

	private GUIButtonMainMenu buttonBack;
	private GUIButtonMainMenu buttonLoadMap;
	private GUIButtonMainMenu buttonNewMap;
	private GUIButtonMainMenu buttonDeleteMap;
	private GUIButtonMapList mapList;

	private Image mainMenuMapEditorLoad;
	private Image mapPreview;

	private Properties selectedProperties;

	private ArrayList<GUIButton> buttonArray;
	
	/**
	 * MapEditorLoadMap constructor.
	 * @throws SlickException
	 */
	public MapEditorLoadMap() throws SlickException {
		super();

		this.font = FontModule.getState();
		this.selectedProperties = new Properties();
		this.buttonArray = new ArrayList<GUIButton>();
		
		mainMenuMapEditorLoad = new Image("res/GUI/mainMenu/mainMenuMapEditorLoad.png", false, GL11.GL_NEAREST);
		
		buttonBack = new GUIButtonMainMenu("buttonBack", "Back", 200, 255, 0, 0);
		buttonArray.add(buttonBack);
		buttonLoadMap = new GUIButtonMainMenu("buttonLoadMap", "Load Map", 200, 255, 0, 1);
		buttonArray.add(buttonLoadMap);
		buttonNewMap = new GUIButtonMainMenu("buttonNewMap", "New Map", 200, 255, 0, 1);
		buttonArray.add(buttonNewMap);
		buttonDeleteMap = new GUIButtonMainMenu("buttonDeleteMap", "Delete Map", 200, 255, 0, 2);
		buttonArray.add(buttonDeleteMap);

		mapList = new GUIButtonMapList("UserMaps", SettingsParser.getAllowOfficial());
		// render draws mapPreview unconditionally, so it has to be assigned here before the first
		// render.
		selectFirstMap();
	}

	/**
	 * Renders out the map editor load map window.
	 * @param g - The graphics component.
	 * @param mouse - The mouse rectangle.
	 * @throws SlickException
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {

		// The preview is drawn first so that the window image drawn next lies on top of it.
		mapPreview.draw(x + 22,y + 34);
		mainMenuMapEditorLoad.draw(x - mainMenuMapEditorLoad.getWidth()/2,y + 8);

		// getProperty defaults to "", so an empty selection draws blank text instead of "null".
		font.drawStringCentered(x + 151, y + 20, selectedProperties.getProperty("mapName", ""), 255, 182, 0, 2);
		font.drawStringCentered(x + 151, y + 40, ("By: "+selectedProperties.getProperty("mapAuthor", "")).toUpperCase(), 255, 255, 0, 1);

		font.drawStringCentered(x - 211, y + 194, "Map Description", 255, 182, 0, 2);

		String descriptionRaw = selectedProperties.getProperty("mapDescription", "");
		StringBuilder sb = new StringBuilder(descriptionRaw);
		int s = 0;
		// This wraps at word boundaries by replacing the last space at or before s + 21 with a
		// newline. For example, "one two three four five six" (27 chars) breaks at the space at
		// index 18, giving "one two three four" and "five six".
		while ((s+21<sb.length()) && ((s = sb.lastIndexOf(" ", s + 21)) != -1)) {
			sb.replace(s, s+1, "\n");
		}
		descriptionRaw = sb.toString();


		String description = "";
		int lineW = 0;
		// Words longer than the wrap width are still too long after the first pass. This pass
		// forces a newline after 22 characters without a line break, so a 30-letter word becomes
		// 22 + 8.
		for (int i = 0; i < descriptionRaw.length();i++) {
			description += descriptionRaw.charAt(i);
			lineW += 1;

			if (descriptionRaw.charAt(i) == '\n') {
				lineW = 0;
			}

			if (lineW > 21) {
				description += "\n";
				lineW = 0;
			}
		}

		font.drawStringCentered(x - 210, y + 213, description, 1);

		font.drawStringCentered(x - 61, y + 194, "Map Statistics", 255, 182, 0, 2);

		font.drawString(x - 122, y + 213, "DATE CREATED: "+0, 1);
		font.drawString(x - 122, y + 223, "LAST MODIFIED: "+0, 1);
		font.drawString(x - 122, y + 233, "TOTAL TILES: "+0, 1);
		font.drawString(x - 122, y + 243, "RESOURCE TILES: "+0, 1);
		font.drawString(x - 122, y + 253, "OBJECTS: "+0, 1);
		font.drawString(x - 122, y + 263, "VOID: "+0, 1);
		font.drawString(x - 122, y + 273, "BASE TERRAIN: "+0, 1);

		mapList.render(g, mouse, x - 136, y + 43, debug);

		buttonBack.render(g, mouse, x - 281, y + 304, debug, false);
		buttonNewMap.render(g, mouse, x - 228, y + 304, debug, false);

		// Delete and Load get the last render flag set only when no map is selected. That happens
		// when selectFirstMap found an empty list.
		if (!selectedProperties.isEmpty()) {
			buttonDeleteMap.render(g, mouse, x + 124, y + 304, debug, false);
			buttonLoadMap.render(g, mouse, x + 217, y + 304, debug, false);
		} else {
			buttonDeleteMap.render(g, mouse, x + 124, y + 304, debug, true);
			buttonLoadMap.render(g, mouse, x + 217, y + 304, debug, true);
		}

		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).renderDescription(mouse);
		}
	}

	/**
	 * This selects the map under the mouse.
	 * @param mouse - The mouse rectangle.
	 * @throws SlickException
	 */
	public void selectMap(Rectangle mouse) throws SlickException {

		selectedProperties = mapList.getMapProperties(mouse);

		// Previews are read from maps/<mapPackFolderName>/<mapFileName>/<mapFileName>.png. The one
		// shown so far is destroyed.
		mapPreview.destroy();
		mapPreview = new Image("maps/"+selectedProperties.getProperty("mapPackFolderName")+"/"+
				selectedProperties.getProperty("mapFileName")+"/"+
				selectedProperties.getProperty("mapFileName")+".png", false, GL11.GL_NEAREST);

		mapList.selectMap(mouse);
	}

	/**
	 * This selects the first map of the list.
	 * @throws SlickException
	 */
	public void selectFirstMap() throws SlickException {
		// An empty pack falls back to a placeholder preview and empty properties. render and the
		// button states then still have something to work with. The preview shown so far, none
		// before the first call, is destroyed.
		if (mapPreview != null) mapPreview.destroy();
		if (mapList.getTotalMaps() > 0) {
			selectedProperties = mapList.getMapProperties(0);

			mapPreview = new Image("maps/"+selectedProperties.getProperty("mapPackFolderName")+"/"+
					selectedProperties.getProperty("mapFileName")+"/"+
					selectedProperties.getProperty("mapFileName")+".png", false, GL11.GL_NEAREST);

			mapList.selectMap(0);
		} else {
			mapPreview = new Image("res/ungeneratedMap.png", false, GL11.GL_NEAREST);
			selectedProperties = new Properties();
		}
	}
	
	/**
	 * This is called when the map list is paged up.
	 */
	public void mapListUp() {
		mapList.mapListPageUp();
	}
	
	/**
	 * This is called when the map list is paged down.
	 */
	public void mapListDown() {
		mapList.mapListPageDown();
	}
	
	/**
	 * This is called when the mapPack is paged up.
	 */
	public void mapPackUp() throws SlickException {
		mapList.mapPackUp();
		// Changing pack resets the selection to the new pack's first map, so the selection never
		// refers to a map from the previous pack.
		selectFirstMap();
	}
	
	/**
	 * This is called when a mapPack is paged down.
	 * @throws SlickException
	 */
	public void mapPackDown() throws SlickException {
		mapList.mapPackDown();
		selectFirstMap();
	}

	/**
	 * Returns the properties of the selected map. 
	 * @return The Properties object of the selected map.
	 */
	public Properties getMapProperties() {
		return this.selectedProperties;
	}

	/**
	 * Checks if the mouse rectangle touches the map list.
	 * @param mouse - The mouse rectangle
	 * @return true if it does, false otherwise.
	 */
	public boolean intersectsMapList(Rectangle mouse) {
		return mapList.intersects(mouse);
	}
	
	/**
	 * Checks if the mouse rectangle touches the map list page up button.
	 * @param mouse - The mouse rectangle
	 * @return true if it does, false otherwise.
	 */
	public boolean intersectsMapListPageUp(Rectangle mouse) {
		return mapList.intersectsPageUp(mouse);
	}
	
	/**
	 * Checks if the mouse rectangle touches the map list page down button.
	 * @param mouse - The mouse rectangle
	 * @return true if it does, false otherwise.
	 */
	public boolean intersectsMapListPageDown(Rectangle mouse) {
		return mapList.intersectsPageDown(mouse);
	}
	
	/**
	 * Checks if the mouse rectangle touches the map pack left button.
	 * @param mouse - The mouse rectangle
	 * @return true if it does, false otherwise.
	 */
	public boolean intersectsMapPackLeft(Rectangle mouse) {
		return mapList.intersectsMapPackLeft(mouse);
	}
	
	/**
	 * Checks if the mouse rectangle touches the map pack right button.
	 * @param mouse - The mouse rectangle
	 * @return true if it does, false otherwise.
	 */
	public boolean intersectsMapPackRight(Rectangle mouse) {
		return mapList.intersectsMapPackRight(mouse);
	}
	
	/**
	 * Hides all the buttons and the map list.
	 * @throws SlickException
	 */
	public void hideGUI() throws SlickException {

		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).hideButton();
		}

		mapList.hideButton();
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

	/**
	 * This leaves selectedProperties null and the preview destroyed. reloadMapList or
	 * selectFirstMap must run before the next render or getMapProperties call.
	 */
	public void releaseMapResources() throws SlickException {
		mapList.deleteMapProperties(selectedProperties);
		selectedProperties = null;
		mapPreview.destroy();
	}
	
	
	public void reloadMapList() throws SlickException {
		// The list is rebuilt on the current pack so that changes on disk, such as a deleted map,
		// are picked up. Then the first map is selected again.
		mapList = new GUIButtonMapList(mapList.getMapPack(), SettingsParser.getAllowOfficial());
		selectFirstMap();
	}
}
