package rpc.guielements.mainmenu;

import java.util.ArrayList;
import java.util.Properties;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;
import rpc.guielements.guibuttons.GUIButtonMapList;

/**
 * Screen for picking a map to play. It shows the preview, name, author and description, and the
 * map and pack lists.
 */
public class PlaySelectMap
{
	private FontModule font = FontModule.getState();
	
	private GUIButtonMainMenu buttonBack;
	private GUIButtonMainMenu buttonNewGame;
	private GUIButtonMainMenu buttonResumeGame;
	private GUIButtonMapList mapList;
	
	private Image mainMenuPlay;
	private Image mapPreview;
	
	private Properties selectedProperties = new Properties();
	
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	public PlaySelectMap() throws SlickException
	{
		mainMenuPlay = new Image("res/GUI/mainMenu/mainMenuPlay.png", false, GL11.GL_NEAREST);
		
		buttonBack = new GUIButtonMainMenu("buttonBack", "Back", 200, 255, 0, 0);
		buttonArray.add(buttonBack);
		buttonNewGame = new GUIButtonMainMenu("buttonNewGame", "New Game", 200, 255, 0, 1);
		buttonArray.add(buttonNewGame);
		buttonResumeGame = new GUIButtonMainMenu("buttonResumeGame", "Resume Game", 200, 255, 0, 2);
		buttonArray.add(buttonResumeGame);
		
		mapList = new GUIButtonMapList("OfficialMaps", true);
		
		// Makes sure mapPreview and selectedProperties are set before the first render, since
		// render uses both without a check.
		selectFirstMap();
	}

	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException
	{
		// The preview is drawn first so the frame image lies over it.
		mapPreview.draw(x + 22, y + 34);
		mainMenuPlay.draw(x - mainMenuPlay.getWidth() / 2, y + 8);
		
		// The "" defaults keep the labels blank when no map is selected.
		font.drawStringCentered(x + 151, y + 20, selectedProperties.getProperty("mapName", ""), 0xFF, 0xb6, 0x00, 2);
		font.drawStringCentered(x + 151, y + 40, ("By: " + selectedProperties.getProperty("mapAuthor", "")).toUpperCase(), 0xFF, 0xFF, 0, 1);
		
		font.drawStringCentered(x - 211, y + 194, "Map Description", 0xFF, 0xb6, 0x00, 2);
		// Word wrapping fun.
		String descriptionRaw = selectedProperties.getProperty("mapDescription", "");
		// Each pass turns the last space at or before s+21 into a break. For "aaaa bbbb cccc dddd
		// eeee ffff" (29 chars), the space at 19 becomes a break, and 40 is not below 29, so the
		// loop stops. Each pass removes a space, so the loop ends, and it also ends when no space
		// is found.
		StringBuilder sb = new StringBuilder(descriptionRaw);
		// Replace the last space within every 21 characters with a line break.
		int s = 0;
		while (s+21 < sb.length() && (s = sb.lastIndexOf(" ", s+21)) != -1) sb.replace(s, s+1, "\n");
		// Convert back to string.
		descriptionRaw = sb.toString();
		// Store our new line wrapped string description.
		String description = "";
		// We use this to keep track of the line width, to add line breaks were script cannot.
		int lineW = 0;
		// Loop through the entire length of our string.
		for(int i = 0; i < descriptionRaw.length(); i++)
		{
			// Add character.
			description += descriptionRaw.charAt(i);
			// Line width goes up 1.
			lineW++;
			// If this is an actual line break, set line width to 0.
			if (descriptionRaw.charAt(i) == '\n') lineW = 0;
			// Are we too wide?
			if (lineW > 21)
			{
				// Yes, add a line break too it.
				description += "\n";
				// Line width back to 0.
				lineW = 0;
			}
		}
		// The second pass hard-breaks any line that passes 21 characters: a 30-letter word ends up
		// as 22 letters, a break, then 8 letters.
		font.drawStringCentered(x - 210, y + 213, description, 1);
		
		font.drawStringCentered(x - 61, y + 194, "Current Game", 0xFF, 0xb6, 0x00, 2);
		font.drawStringCentered(x - 61, y + 213, "No saved game found", 1);
		
		mapList.render(g, mouse, x - 136, y + 43, debug);
		
		buttonBack.render(g, mouse, x - 281, y + 304, debug, false);
		buttonResumeGame.render(g, mouse, x + 124, y + 304, debug, true);
		// selectFirstMap leaves empty Properties when the pack has no maps, which keeps New Game
		// flagged true.
		if (!selectedProperties.isEmpty()) buttonNewGame.render(g, mouse, x + 217, y + 304, debug, false);
		else buttonNewGame.render(g, mouse, x + 217, y + 304, debug, true);
		
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).renderDescription(mouse);
		}
	}
	
	public void selectMap(Rectangle mouse) throws SlickException
	{
		// Properties are read before selectMap(mouse) runs, so both use the same mouse position.
		selectedProperties = mapList.getMapProperties(mouse);
		
		// WARNING: We are loading the preview map every time! The one shown so far is destroyed.
		mapPreview.destroy();
		mapPreview = new Image("maps/" + selectedProperties.getProperty("mapPackFolderName") + "/" + selectedProperties.getProperty("mapFileName") + "/" + selectedProperties.getProperty("mapFileName") + ".png", false, GL11.GL_NEAREST);
		
		mapList.selectMap(mouse);
	}
	
	public void selectFirstMap() throws SlickException
	{
		// The preview shown so far, none before the first call, is destroyed
		if (mapPreview != null) mapPreview.destroy();
		if (mapList.getTotalMaps() > 0)
		{
			selectedProperties = mapList.getMapProperties(0);
			
			// WARNING: We are loading the preview map every time!
			mapPreview = new Image("maps/" + selectedProperties.getProperty("mapPackFolderName") + "/" + selectedProperties.getProperty("mapFileName") + "/" + selectedProperties.getProperty("mapFileName") + ".png", false, GL11.GL_NEAREST);
			
			mapList.selectMap(0);
		}
		else
		{
			// WARNING: We are loading the preview map every time!
			mapPreview = new Image("res/ungeneratedMap.png", false, GL11.GL_NEAREST);
			
			selectedProperties = new Properties();
		}
	}
	
	public void mapListUp()
	{
		mapList.mapListPageUp();
	}
	
	public void mapListDown()
	{
		mapList.mapListPageDown();
	}
	
	/**
	 * Switching packs always falls back to the new pack's first map, or to the placeholder if the
	 * pack is empty.
	 */
	public void mapPackUp() throws SlickException
	{
		mapList.mapPackUp();
		
		// Default first map to be highlighted on the list.
		this.selectFirstMap();
	}
	
	public void mapPackDown() throws SlickException
	{
		mapList.mapPackDown();
		
		// Default first map to be highlighted on the list.
		this.selectFirstMap();
	}
	
	public Properties getMapProperties()
	{
		return selectedProperties;
	}
	
	public boolean intersectsMapList(Rectangle mouse)
	{
		return mapList.intersects(mouse);
	}
	
	public boolean intersectsMapListPageUp(Rectangle mouse)
	{
		return mapList.intersectsPageUp(mouse);
	}
	
	public boolean intersectsMapListPageDown(Rectangle mouse)
	{
		return mapList.intersectsPageDown(mouse);
	}
	
	public boolean intersectsMapPackLeft(Rectangle mouse)
	{
		return mapList.intersectsMapPackLeft(mouse);
	}
	
	public boolean intersectsMapPackRight(Rectangle mouse)
	{
		return mapList.intersectsMapPackRight(mouse);
	}
	
	/**
	 * Unlike the other screens, this also hides the map list.
	 */
	public void hideGUI() throws SlickException
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).hideButton();
		}
		mapList.hideButton();
	}
	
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
		
		return false;
	}
	
	/**
	 * Afterwards selectedProperties is null and the preview is destroyed. selectFirstMap or
	 * reloadMapList must run before render or getMapProperties.
	 */
	public void releaseMapResources() throws SlickException
	{
		mapList.deleteMapProperties(selectedProperties);
		selectedProperties = null;
		
		mapPreview.destroy();
	}
	
	/**
	 * The new list starts on "OfficialMaps" again, with its first map selected.
	 */
	public void reloadMapList() throws SlickException
	{
		mapList = new GUIButtonMapList("OfficialMaps", true);
		selectFirstMap();
	}
}
