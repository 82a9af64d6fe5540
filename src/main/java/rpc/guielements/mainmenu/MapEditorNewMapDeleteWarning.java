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

public class MapEditorNewMapDeleteWarning
{
	private FontModule font = FontModule.getState();
	
	private GUIButtonMainMenu buttonNo;
	private GUIButtonMainMenu buttonYes;
	private GUIButtonMainMenu buttonReally;
	
	private Image mainMenuWarning;
	
	/**
	 * False by default, which selects the first stage. Only setConfirmation changes it.
	 */
	private boolean confirmation;
	
	/**
	 * Null until setMapName is called. It is drawn only in the first stage.
	 */
	private String mapName;
	
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	public MapEditorNewMapDeleteWarning() throws SlickException
	{
		mainMenuWarning = new Image("res/GUI/mainMenu/mainMenuWarning.png", false, GL11.GL_NEAREST);
		
		buttonNo = new GUIButtonMainMenu("buttonNo", "No!", 200, 255, 0, 0);
		buttonArray.add(buttonNo);
		buttonYes = new GUIButtonMainMenu("buttonYes", "Yes!", 200, 255, 0, 0);
		buttonArray.add(buttonYes);
		buttonReally = new GUIButtonMainMenu("buttonReally", "I said YES!", 200, 255, 0, 2);
		buttonArray.add(buttonReally);
	}

	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException
	{
		mainMenuWarning.draw(x - mainMenuWarning.getWidth() / 2, y + 58);
		
		font.drawStringCentered(x, y + 70, "Are you sure?!", 0xFF, 0xb6, 0x00, 2);
		if (confirmation)
		{
			font.drawStringCentered(x, y + 92, "   Seriously are\nyou ABSOLUTELY sure?", 0xFF, 50, 50, 2);
			buttonReally.render(g, mouse, x - 43, y + 165, debug, false);
			buttonYes.render(g, mouse, x + 12, y + 130, debug, true);
		}
		else
		{
			font.drawStringCentered(x, y + 86, "     Whoa, whoa, are you sure\nyou want to delete this map pack??", 0xFF, 0xFF, 0xFF, 1);
			font.drawStringCentered(x, y + 106, mapName, 0, 0xFF, 0, 1);
			buttonReally.hideButton();
			buttonYes.render(g, mouse, x + 12, y + 130, debug, false);
		}
		buttonNo.render(g, mouse, x - 60, y + 130, debug, false);
		
		// Descriptions are drawn after all the buttons, so they sit on top of them.
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).renderDescription(mouse);
		}
	}
	
	public void hideGUI() throws SlickException
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).hideButton();
		}
	}
	
	/**
	 * Returns true only when a button in buttonArray both lies under the mouse and has exactly the
	 * given name.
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
		
		return false;
	}
	
	public void setMapName(String mN)
	{
		mapName = mN;
	}
	
	public void setConfirmation(boolean b)
	{
		confirmation = b;
	}
}
