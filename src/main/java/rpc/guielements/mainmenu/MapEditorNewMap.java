/*
 * Builds and draws the "new map" screen of the map editor, and holds the choices the user makes
 * there. The constructor creates the buttons, text fields, size options, terrain picker and map
 * pack list. The caller then calls render each frame and sends clicks through the intersects…
 * methods and the matching setters. The getters hand back the name, author, description, size,
 * terrain and pack for creating the map. removeListeners must be called when the screen is left,
 * because the text fields and pack list stay attached to the container's input.
 */
package rpc.guielements.mainmenu;

import java.io.File;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.SettingsParser;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonInputText;
import rpc.guielements.guibuttons.GUIButtonMainMenu;
import rpc.guielements.guibuttons.GUIButtonMapPackList;
import rpc.guielements.guibuttons.GUIButtonTerrainSelect;

public class MapEditorNewMap
{
	private FontModule font = FontModule.getState();
	private GameContainer gameContainer;
	
	private GUIButtonMainMenu buttonBack;
	private GUIButtonMainMenu buttonLoadMap;
	private GUIButtonMainMenu buttonCreateMap;
	private GUIButtonMainMenu buttonDeleteMapPack;
	private GUIButtonMapPackList mapPackList;
	private GUIButtonInputText buttonMapName;
	private GUIButtonInputText buttonMapAuthor;
	private GUIButtonInputText buttonMapDescription;
	private GUIButtonClickableText buttonSizeLarge;
	private GUIButtonClickableText buttonSizeMedium;
	private GUIButtonClickableText buttonSizeSmall;
	private GUIButtonClickableText buttonSizeEmpty;
	private GUIButtonTerrainSelect buttonTerrainSelect;
	private String baseTerrain = "terrainGrassGreen";
	
	private Image mapEditorBase;
	
	private String mapSize = "large";
	
	private String mapPackName = "UserMaps";
	
	/**
	 * Holds the widgets that intersects, hideGUI and the description pass loop over. The terrain
	 * picker and the map pack list are not in it, so they are handled on their own.
	 */
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	/**
	 * Adds to buttonArray in a fixed order, which is the order intersects checks them in. The text
	 * fields and the pack list are given the GameContainer, which they use for input listeners.
	 */
	public MapEditorNewMap(GameContainer gc) throws SlickException
	{
		// Loading base map editor.
		mapEditorBase = new Image("res/GUI/mainMenu/mainMenuMapEditorNew.png", false, GL11.GL_NEAREST);
		
		gameContainer = gc;
		
		buttonBack = new GUIButtonMainMenu("buttonBack", "Back", 200, 255, 0, 0);
		buttonArray.add(buttonBack);
		buttonLoadMap = new GUIButtonMainMenu("buttonLoadMap", "Load Map", 200, 255, 0, 1);
		buttonArray.add(buttonLoadMap);
		buttonCreateMap = new GUIButtonMainMenu("buttonCreateMap", "Create Map", 200, 255, 0, 2);
		buttonArray.add(buttonCreateMap);
		buttonDeleteMapPack = new GUIButtonMainMenu("buttonDeleteMapPack", "Delete Pack", 200, 255, 0, 2);
		buttonArray.add(buttonDeleteMapPack);
		
		buttonMapName = new GUIButtonInputText(gameContainer, "buttonMapName", "Your Map Name", 32, 40, 1);
		buttonArray.add(buttonMapName);
		
		buttonMapAuthor = new GUIButtonInputText(gameContainer, "buttonMapAuthor", "Your name", 32, 40, 1);
		buttonArray.add(buttonMapAuthor);
		
		buttonMapDescription = new GUIButtonInputText(gameContainer, "buttonMapDescription", "Your map's description", 148, 40, 1);
		buttonArray.add(buttonMapDescription);
		
		buttonSizeLarge = new GUIButtonClickableText("buttonSizeLarge", 1);
		buttonArray.add(buttonSizeLarge);
		
		buttonSizeMedium = new GUIButtonClickableText("buttonSizeMedium", 1);
		buttonArray.add(buttonSizeMedium);
		
		buttonSizeSmall = new GUIButtonClickableText("buttonSizeSmall", 1);
		buttonArray.add(buttonSizeSmall);
		
		buttonSizeEmpty = new GUIButtonClickableText("buttonSizeEmpty", 1);
		buttonArray.add(buttonSizeEmpty);
		
		buttonTerrainSelect = new GUIButtonTerrainSelect();
		buttonTerrainSelect.select("buttonTerrainGrassGreen");
		
		mapPackList = new GUIButtonMapPackList(gameContainer, "UserMaps", SettingsParser.getAllowOfficial());
		
		// Starts with Large selected so the highlighted option matches the default mapSize of
		// "large".
		buttonSizeLarge.select();
	}

	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException
	{
		// Centres the background image horizontally on x.
		mapEditorBase.draw(x - mapEditorBase.getWidth() / 2, y + 8);
		
		mapPackList.render(g, mouse, x - 136, y + 43, debug);
		
		font.drawStringCentered(x + 150, y + 133, "Map Name", 0xFF, 0xb6, 0x00, 2);
		buttonMapName.render(g, mouse, x + 27, y + 155, debug);
		// Removes everything but letters and digits, the same way getMapFileName does. For
		// example, "My Map #1" in pack "User Maps" gives the folder maps/UserMaps/MyMap1/.
		File mapFolder = new File("maps/" + getMapPackFileName() + "/" + buttonMapName.getText().replaceAll("[^a-zA-Z0-9]","") + "/");
		// The empty-name check is needed because an empty name gives the pack folder itself, which
		// can exist, so the warning would show before anything is typed.
		if (mapFolder.exists() && !buttonMapName.getText().equals("")) font.drawStringCentered(x + 150, y + 168, "MAP ALREADY EXISTS IN MAP PACK " + getMapPackName().toUpperCase(), 0xFF, 0, 0, 1);
		else font.drawStringCentered(x + 150, y + 168, buttonMapName.getText().replaceAll("[^a-zA-Z0-9]","") + "" + ".rpc", 1);
		
		
		font.drawStringCentered(x + 150, y + 200, "Map Author", 0xFF, 0xb6, 0x00, 2);
		buttonMapAuthor.render(g, mouse, x + 27, y + 220, debug);
		
		font.drawStringCentered(x + 150, y + 255, "Map Description", 0xFF, 0xb6, 0x00, 2);
		buttonMapDescription.render(g, mouse, x + 27, y + 275, debug);
		
		font.drawStringCentered(x - 130, y + 194, "Base Terrain", 0xFF, 0xb6, 0x00, 2);
		buttonTerrainSelect.render(g, x - 275, y + 210, mouse, debug);
		
		font.drawStringCentered(x + 46, y + 56, "Size", 0xFF, 0xb6, 0x00, 2);
		buttonSizeLarge.render(g, "LARGE", mouse, x + 47, y + 75, true, debug);
		buttonSizeMedium.render(g, "MEDIUM", mouse, x + 47, y + 85, true, debug);
		buttonSizeSmall.render(g, "SMALL", mouse, x + 47, y + 95, true, debug);
		buttonSizeEmpty.render(g, "EMPTY", mouse, x + 47, y + 105, true, debug);
		
		buttonBack.render(g, mouse, x - 281, y + 304, debug, false);
		buttonDeleteMapPack.render(g, mouse, x + 105, y + 304, debug, false);
		buttonLoadMap.render(g, mouse, x - 228, y + 304, debug, false);
		// Create Map is rendered with its last flag false only when both the name and the author
		// are filled in and no folder of that name is already in the pack; otherwise the flag is
		// true.
		if (!buttonMapName.getText().equals("") && !buttonMapAuthor.getText().equals("") && !mapFolder.exists()) buttonCreateMap.render(g, mouse, x + 197, y + 304, debug, false);
		else buttonCreateMap.render(g, mouse, x + 197, y + 304, debug, true);
		
		// Descriptions are drawn in a second pass after every widget, so nothing drawn later in
		// this frame covers them.
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).renderDescription(mouse);
		}
	}
	
	/**
	 * Copies the list's current pack name into mapPackName before the click is passed on to the
	 * list.
	 */
	public void selectMapPack(Rectangle mouse) throws SlickException
	{
		mapPackName = mapPackList.getMapPackName();
		
		mapPackList.selectMap(mouse);
	}
	
	/**
	 * Takes the text fields off the container's input. Until then they take mouse releases and
	 * keys, even after a new window has replaced this one.
	 */
	public void removeListeners()
	{
		buttonMapName.removeListener();
		buttonMapAuthor.removeListener();
		buttonMapDescription.removeListener();
		mapPackList.removeListener();
	}
	
	public void setFocusMapName()
	{
		buttonMapName.setFocus();
	}
	
	public void setFocusMapAuthor()
	{
		buttonMapAuthor.setFocus();
	}
	
	public void setFocusMapDescription()
	{
		buttonMapDescription.setFocus();
	}

	/**
	 * Each size setter first clears all four options, so only one stays selected. It then stores
	 * the matching string that getMapSize returns.
	 */
	public void setSizeLarge()
	{
		unselectSizes();
		buttonSizeLarge.select();
		mapSize = "large";
	}
	
	public void setSizeMedium()
	{
		unselectSizes();
		buttonSizeMedium.select();
		mapSize = "medium";
	}
	
	public void setSizeSmall()
	{
		unselectSizes();
		buttonSizeSmall.select();
		mapSize = "small";
	}
	
	public void setSizeEmpty()
	{
		unselectSizes();
		buttonSizeEmpty.select();
		mapSize = "empty";
	}
	
	public void unselectSizes()
	{
		buttonSizeLarge.deselect();
		buttonSizeMedium.deselect();
		buttonSizeSmall.deselect();
		buttonSizeEmpty.deselect();
	}
	
	/**
	 * Hides only the widgets in buttonArray. The terrain picker and the pack list are left as they
	 * are.
	 */
	public void hideGUI() throws SlickException
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).hideButton();
		}
	}
	
	public void mapListUp()
	{
		mapPackList.mapListPageUp();
	}
	
	public void mapListDown()
	{
		mapPackList.mapListPageDown();
	}
	
	public void setFocusMapListNewPack()
	{
		mapPackList.setFocusMapListNewPack();
	}
	
	public boolean intersectsMapPackListNewPack(Rectangle mouse)
	{
		return mapPackList.intersectsNewPack(mouse);
	}
	
	public boolean intersectsMapPackList(Rectangle mouse)
	{
		return mapPackList.intersects(mouse);
	}
	
	public boolean intersectsMapPackListPageUp(Rectangle mouse)
	{
		return mapPackList.intersectsPageUp(mouse);
	}
	
	public boolean intersectsMapPackListPageDown(Rectangle mouse)
	{
		return mapPackList.intersectsPageDown(mouse);
	}
	
	/**
	 * Returns true when the mouse is over a widget in buttonArray whose name equals buttonName. If
	 * none matches, the same name and mouse are passed to the terrain picker, so terrain buttons
	 * can be tested through this method too.
	 */
	public boolean intersects(String buttonName, Rectangle mouse)
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			// Clickables at this location.
			if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName))
			{
				return true;
			}
		}
		
		// Pass click data to terrain select object.
		if (buttonTerrainSelect.intersects(buttonName, mouse)) return true;
		
		return false;
	}
	
	/**
	 * Forwards only to the terrain picker. Size options are chosen through the setSize methods
	 * instead.
	 */
	public void select(String buttonName)
	{
		buttonTerrainSelect.select(buttonName);
	}
	
	/**
	 * Stored apart from the terrain picker's own selection. getBaseTerrain returns what was last
	 * set here, or "terrainGrassGreen" if nothing was set.
	 */
	public void setBaseTerrain(String bT)
	{
		baseTerrain = bT;
	}
	
	public String getMapName()
	{
		return buttonMapName.getText();
	}
	
	/**
	 * Keeps only ASCII letters and digits, so "Dark Woods!" becomes "DarkWoods". A name with none
	 * of these gives an empty string.
	 */
	public String getMapFileName()
	{
		return buttonMapName.getText().replaceAll("[^a-zA-Z0-9]","");
	}
	
	public String getMapAuthor()
	{
		return buttonMapAuthor.getText();
	}
	
	public String getMapDescription()
	{
		return buttonMapDescription.getText();
	}
	
	public String getBaseTerrain()
	{
		return baseTerrain;
	}
	
	public String getMapSize()
	{
		return mapSize;
	}
	
	public String getMapPackName()
	{
		return mapPackList.getMapPackName();
	}
	
	/**
	 * Cleaned the same way as the map file name. This gives the folder name that render uses under
	 * maps/.
	 */
	public String getMapPackFileName()
	{
		return mapPackList.getMapPackName().replaceAll("[^a-zA-Z0-9]","");
	}
	
	/**
	 * The old list's listener is removed before the list is replaced. Without this, the old list
	 * would keep taking input. The new list starts again from "UserMaps".
	 */
	public void reloadMapList() throws SlickException
	{
		mapPackList.removeListener();
		mapPackList = new GUIButtonMapPackList(gameContainer, "UserMaps", SettingsParser.getAllowOfficial());
	}
}
