package rpc.guielements.play;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.ResourceModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;
import rpc.utilities.OrderedPair;

/**
 * Draws the in-game interface overlays: brush, placement outlines, range map, selections and tool tips.
 */
public class Interface 
{
	private MapModule map = MapModule.getState();
	
	private ResourceModule resource = ResourceModule.getState();
	private ObjectModule object = ObjectModule.getState();
	private FontModule font = FontModule.getState();
	private EntityModule entity = EntityModule.getState();
	
	private Image mouseLock;
	
	private SpriteSheet selectionEdges;
	private SpriteSheet brushDots, rangeLines;

	private Image brushDot, rangeLineGreen, rangeLineYellow, rangeLineRed;
	private Image selectionTopLeft, selectionTopRight, selectionBottomLeft, selectionBottomRight;
	
	private boolean modeSelect = true, modeObject = false, modeWall = false, modeAssignWork = false, modeAddEntity = false, modeSpewBlood = false, showRangeMap = false;
	
	private String objectType;
	private int objectSubType, toolTipTicker;
	private float mouseX, mouseY, mouseNewX, mouseNewY;
	private int toolTipAlpha = 255;
	private float toopTipBounceSpeed = 0, toolTipBounce = 0;
	
	private ObjectBase selectedObject;
	private EntityBase selectedEntity;
	
	private Image pathDot;
	
	private Color villager = new Color(0f, 1f, 0f);
	private Color friendly = new Color(0f, 0f, 1f);
	private Color neutral = new Color(1f, 1f, 0f);
	private Color hostile = new Color(1f, 0f, 0f);
	private Color unknown = new Color(1f, 1f, 1f);
	
	private Color selectionColor = new Color(1f, 1f, 1f);
	
	/**
	 * The entity marker image is loaded here, so an image load failure surfaces from the
	 * constructor.
	 */
	private Image entitySelect = new Image("res/GUI/entitySelect.png", false, GL11.GL_NEAREST);
	
	/**
	 * Constructs an Interface object.
	 * 
	 * @throws SlickException Standard Slick2D Exception
	 */
	public Interface() throws SlickException 
	{
		pathDot = new Image("res/GUI/pathDot.png", false, GL11.GL_NEAREST);
		
		mouseLock = new Image("res/GUI/mouseLock.png", false, GL11.GL_NEAREST);
		
		brushDots = new SpriteSheet("res/GUI/brushDots.png", 8, 8);
		brushDot = brushDots.getSprite(0, 0);
		
		rangeLines = new SpriteSheet("res/GUI/rangeLines.png", 8, 8);
		rangeLineGreen = rangeLines.getSprite(0, 0);
		rangeLineYellow = rangeLines.getSprite(1, 0);
		rangeLineRed = rangeLines.getSprite(2, 0);
		
		selectionEdges = new SpriteSheet("res/GUI/selectionEdges.png", 8, 8);
		selectionTopRight = selectionEdges.getSprite(1, 0);
		selectionTopLeft = selectionEdges.getSprite(0, 0);
		selectionBottomRight = selectionEdges.getSprite(1, 1);
		selectionBottomLeft = selectionEdges.getSprite(0, 1);
	}
	
	/**
	 * World overlays are drawn at world scale first. The transform is then switched to interface
	 * scale for text and icons, so this drawing order must be kept.
	 */
	public void render(Graphics g, Rectangle mouse, int tileX, int tileY, int mouseXPressed, int mouseYPressed, boolean moveMapMouse, String toolMode, boolean miniMapEnabled, boolean debug) throws SlickException 
	{
		g.resetTransform();
		g.scale(Game.getWorldScale(), Game.getWorldScale());
		
		if (!miniMapEnabled)
		{
			if (modeAssignWork)
			{
				// drawEmbedded only draws between startUse and endUse on the same sheet, so every
				// brush dot is batched inside this pair.
				brushDot.startUse();
				byte currentBrush[][] = resource.getBrush();
				for (int x = 0; x < currentBrush.length; x++)
				{
					for (int y = 0; y < currentBrush[x].length; y++)
					{
						// Only brush cells equal to 2 are drawn; all other values are skipped.
						if (currentBrush[x][y] == 2)
						{
							// This centres the brush on the hovered tile. For example, with length
							// 5, x = 0 and tileX = 10, the result is 0 + 80 - 16 = 64 plus mapX,
							// so tiles 8 to 12 are covered.
							int brushX = (int) ((x * 8) + (tileX * 8) - ((currentBrush.length/2) * 8) + (map.getMapX()));
							int brushY = (int) ((y * 8) + (tileY * 8) - ((currentBrush[x].length/2) * 8) + (map.getMapY()));
							brushDot.drawEmbedded(brushX, brushY, brushDot.getWidth(), brushDot.getHeight());
						}
					}
				}
				brushDot.endUse();
			}
			
			if (modeObject)
			{
				map.getObjectOutline(tileX, tileY, objectType, objectSubType, false);
			}
			
			if (modeWall)
			{
				map.getWallOutline(tileX, tileY, objectType, true);
			}
			
			if (modeAddEntity)
			{
				entitySelect.draw(map.getMapX() + (tileX * 8),
								  map.getMapY() + (tileY * 8),
								  selectionColor);
			}
			
			if (showRangeMap)
			{
				rangeLines.startUse();
				
				// Each range map cell is one 8 px tile.
				byte rangeMap[][] = object.getRangeMap();
				for (int x = 0; x < rangeMap.length; x++)
				{
					for (int y = 0; y < rangeMap[x].length; y++)
					{
						if (rangeMap[x][y] > 0)
						{
							float brushX = (x * 8) + (map.getMapX());
							float brushY = (y * 8) + (map.getMapY());
							
							/*
							 * Tiles with all four neighbours in range are drawn by their value
							 * (1 = yellow, 2 = green); tiles on the border of the range are drawn red.
							 */
							if (rangeMap[x + 1][y] != 0 && 
								rangeMap[x - 1][y] != 0 &&
								rangeMap[x][y + 1] != 0 &&
								rangeMap[x][y - 1] != 0)
							{
								// A tile with all neighbours in range and any value other than 1
								// or 2 draws nothing.
								if (rangeMap[x][y] == 1)
									rangeLineYellow.drawEmbedded(brushX, brushY, rangeLineYellow.getWidth(), rangeLineYellow.getHeight());
								else if (rangeMap[x][y] == 2)
									rangeLineGreen.drawEmbedded(brushX, brushY, rangeLineGreen.getWidth(), rangeLineGreen.getHeight());
							} else {
								rangeLineRed.drawEmbedded(brushX, brushY, rangeLineRed.getWidth(), rangeLineRed.getHeight());
							}
						}
					}
				}
				rangeLines.endUse();
			}
			
			//Drop the ObjectBase selection if it is no longer in the object list
			if (!object.getObjectList().containsValue(selectedObject))
				selectedObject = null;
			
			// Corner sprites are 8 px, so the right and bottom corners are pulled back 8 px to sit
			// inside the object's last tile. For example, with x = 3, width 2 and mapX 0, the left
			// corner is at 24 and the right corner at 32.
			if (selectedObject != null)
			{
				float topRightX = (selectedObject.getObjectX() + selectedObject.getObjectWidth()) * 8 + map.getMapX() - 8;
				float topRightY = selectedObject.getObjectY() * 8 + map.getMapY();
				
				float topLeftX = selectedObject.getObjectX() * 8 + map.getMapX();
				float topLeftY = selectedObject.getObjectY() * 8 + map.getMapY();
				
				float bottomRightX = (selectedObject.getObjectX() + selectedObject.getObjectWidth()) * 8 + map.getMapX() - 8;
				float bottomRightY = (selectedObject.getObjectY() + selectedObject.getObjectHeight()) * 8 + map.getMapY() - 8;
				
				float bottomLeftX = selectedObject.getObjectX() * 8 + map.getMapX();
				float bottomLeftY = (selectedObject.getObjectY() + selectedObject.getObjectHeight()) * 8 + map.getMapY() - 8;
				
				selectionTopRight.draw(topRightX, topRightY);
				selectionTopLeft.draw(topLeftX, topLeftY);
				selectionBottomRight.draw(bottomRightX, bottomRightY);
				selectionBottomLeft.draw(bottomLeftX, bottomLeftY);
			}
			
			//Disable EntityBase selection if not in the entity list
			if (!entity.getEntity().containsValue(selectedEntity))
				selectedEntity = null;
			
			if (selectedEntity != null)
			{
				if (debug)
				{
					ArrayList<OrderedPair> path = selectedEntity.getCoordinatesPathfinding();
	
					pathDot.startUse();
					if (path != null)
					for (int x = 0; x < path.size(); x++)
					{
						pathDot.drawEmbedded(map.getMapX() + (path.get(x).getX() * 8), 
											 map.getMapY() + (path.get(x).getY() * 8), pathDot.getWidth(), pathDot.getHeight());
					}
					pathDot.endUse();
				}
				
				// Villagers are marked green and every other entity in the unknown white. The
				// add-entity marker keeps the colour of the last selected entity.
				Color genderColor = Color.white;
				if (selectedEntity.getType().equals("villager"))
					selectionColor = villager;
				else
					selectionColor = unknown;
				
				if (selectedEntity.getGender().equals("male"))
					genderColor = Color.cyan;
				if (selectedEntity.getGender().equals("female"))
					genderColor = Color.pink;
				
				entitySelect.draw(selectedEntity.getEntityX().floatValue() + map.getMapX(), 
								  selectedEntity.getEntityY().floatValue() + map.getMapY(),
								  selectionColor);
				
				// Text is drawn in interface space, so world positions are multiplied by
				// getScalingDifference to line up with the entity.
				g.resetTransform();
				g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
				font.drawString((selectedEntity.getEntityX().floatValue() + map.getMapX() + 10) * Game.getScalingDifference(),
								(selectedEntity.getEntityY().floatValue() + map.getMapY()) * Game.getScalingDifference(),
								selectedEntity.getFullName() + "\n" + 
								selectedEntity.getHitPoints() + "/" + 
								selectedEntity.getHitPointsMax(), 
								genderColor, 1);
			}
			
			//Tool tip code
			g.resetTransform();
			g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
			
			//Get mouse coordinates
			mouseNewX = mouse.getX();
			mouseNewY = mouse.getY();
			
			//If the mouse has moved then reset the ticker, otherwise increase it
			if (mouseNewX == mouseX && mouseNewY == mouseY)
			{
				// This counts the frames the mouse has stayed still. It is compared with the
				// position stored at the end of the previous frame.
				toolTipTicker = toolTipTicker + 1;
			} else {
				toolTipTicker = 0;
			}
			
			//Get the topmost non-empty tile ID from all the layers
			int tileID = 0;
			// Layers are scanned from getMapLayers down to 0 inclusive, and the first non-zero ID
			// wins. If every layer is empty, tileID stays 0.
			for (int l = map.getMapLayers(); l >= 0; l--)
			{
				tileID = map.getTileId(tileX, tileY, l);
				if (tileID != 0)
					break;
			}
			
			//Grab the tile name from the map module and store it to a string
			String tooltip = map.getMapTileLoader().getTileName(tileID);
			if (tooltip != null)
			{
				//If the mouse hasn't moved for more than 25 frames bounce the tool tip and fade it in
				if (toolTipTicker > 25)
				{
					toolTipBounce();
					// While the mouse is still, tile ID 0 shows no tip. The fading branch below
					// draws even for ID 0.
					if (tileID != 0)
					{
						font.drawStringCentered(mouse.getX(), mouse.getY() + toolTipBounce - 8, tooltip.toUpperCase(), 255, 255, 255, toolTipAlpha, 1);
					}
				} else {
					//If the mouse moves draw the tool tip fading out
					font.drawStringCentered(mouse.getX(), mouse.getY() + toolTipBounce - 8, tooltip.toUpperCase(), 255, 255, 255, toolTipAlpha, 1);
					if (toolTipAlpha > 0)
					{
						// The tip fades 15 alpha per moving frame, so a full 255 reaches 0 after
						// 17 frames.
						toolTipAlpha = toolTipAlpha - 15;
					}
				}
			}
			
			//Store the current coordinates into a bank variable
			mouseX = mouse.getX();
			mouseY = mouse.getY();
		}
		
		//Draw mouse scroll icons
		g.resetTransform();
		g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
		// The scroll lock icon is drawn even while the minimap is enabled.
		if (moveMapMouse)
			mouseLock.drawCentered(mouseXPressed, mouseYPressed);
	}
	
	/**
	 * This is a hop: the speed gains 0.025 per frame, and whenever the offset reaches 0 the speed
	 * is reset to -0.5. That gives a peak of about 4.75 px above rest after 20 frames and a return
	 * after roughly 40. Alpha fades in 5 per call up to 255.
	 */
	private void toolTipBounce()
	{
		toopTipBounceSpeed = toopTipBounceSpeed + 0.025f;
		toolTipBounce = toolTipBounce + toopTipBounceSpeed;
		
		if (toolTipBounce >= 0)
		{
			toopTipBounceSpeed = -0.5f;
		}
		
		if (toolTipAlpha < 255)
		{
			toolTipAlpha = toolTipAlpha + 5;
		}
	}
	
	/**
	 * Every mode setter clears all modes first, so at most one mode flag is on at a time. Object
	 * and wall modes also turn on the range map.
	 */
	public void setModeSelect() { setModeOff(); modeSelect = true; }
	public void setModeObject() { setModeOff(); modeObject = true; showRangeMap = true; }
	public void setModeWall() { setModeOff(); modeWall = true; showRangeMap = true; }
	public void setAssignWork() { setModeOff(); modeAssignWork = true; }
	public void setAddEntity() { setModeOff(); modeAddEntity = true; }
	public void setSpewBlood() { setModeOff(); modeSpewBlood = true; }
	
	public void setModeOff() { showRangeMap = false; modeSelect = false; modeObject = false; modeWall = false; modeAssignWork = false; modeAddEntity = false; modeSpewBlood = false; }
	public boolean isModeObject() { return modeObject;}
	public boolean isModeWall() { return modeWall;}
	public boolean isModeSelect() { return modeSelect; }
	public boolean isModeAssignWork() { return modeAssignWork; }
	public boolean isModeAddEntity() { return modeAddEntity; }
	public boolean isModeSpewBlood() { return modeSpewBlood; }
	
	/**
	 * Selects an object for drawing to the interface.
	 * 
	 * @param index Core index of the object.
	 */
	public void setObject(int index) { selectedEntity = null; selectedObject = object.getObjectList().get(index); }
	/**
	 * Clears the selection only when the selected object has this ID.
	 */
	public void deselectObject(int id) { if (selectedObject != null && selectedObject.getID() == id) { selectedObject = null; }}
	
	/**
	 * Selects an entity for drawing to the interface.
	 * 
	 * @param index Core index of the entity.
	 */
	public void setEntity(int index) { selectedObject = null; selectedEntity = entity.getEntity().get(index); }
	public void resetSelection() { selectedObject = null; selectedEntity = null; }
	public ObjectBase getSelectedObject() { return selectedObject; }
	
	/**
	 * Sets the type of object to be outlined and switches to wall or object mode accordingly.
	 * 
	 * @param type "object" or "wall"
	 * @param subType Core type of object it will be referencing.
	 */
	public void setObject(String type, int subType) { objectType = type; objectSubType = subType; if (objectType.contains("wall")) setModeWall(); if (objectType.contains("object")) setModeObject(); }
}
