package rpc.map;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Rectangle;

import rpc.ResourceModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.launcher.Game;

/**
 *  Class Interfaces with many other classes to show a mini map of the entire area
 * The mini map is drawn based on tile-sets with some randomness to add some shimmer
 * Each layer is drawn based on - first 4 are drawn to bottom image (indestructible)
 * last 3 drawn to top image (can be destroyed) assuming 7 layers
 * Pixels are written into ImageBuffers, which are then converted
 * to images and drawn to the screen. 
 */
public class MiniMapModule {
	/**
	 * One instance is kept per game state id, which Game.getCS supplies.
	 */
	private static WeakHashMap<Integer, MiniMapModule> stateInstance = new WeakHashMap<Integer, MiniMapModule>();
	/************************ ---- External Class Pointers ---- ***************************/
	/** map - pointer to MapModule */
	private MapModule map;
	/** entity - pointer to EntityModule */
	private EntityModule entity;
	/** resource - pointer to ResourceModule */
	private ResourceModule resource;
	/***************************--- Graphic Declarations ---***********************************/
	/** pixels to move map if it needs to move */
	private float mapMoveSpeedX = 0, mapMoveSpeedY = 0;
	/** mini map location */
	private float miniMapX = 0, miniMapY = 0;
	/** refresh counter for map - after update of tiles on main map, this is set to 0 */
	private int mapRefresh = 11;
	/** height of map in tiles*/
	private int mapHeight;
	/** width of map in tiles*/
	private int mapWidth;
	/** map layers */
	private int mapLayers;
	/***************************--- misc items ---**************************************************************/
	/** color used to draw tiles */
	private Color color;
	/***************************--- MiniMap Declarations ---***********************************/
	/** flags of tiles needing to be refreshed */
	private byte[][] refreshMap;
	/** List of pixel sets used for miniMap bottom layer (indestructible) */
	private ImageBuffer miniMapBufferBottom;
	/** List of pixel sets used for miniMap top layer (destructible) */
	private ImageBuffer miniMapBufferTop;
	/** preview of full map - used for map selection screen */
	private ImageBuffer miniMapPreviewBuffer;
	/***************************--- MiniMap Declarations ---***********************************/
	/** MiniMap Images that Map draws from (bottom layer) */
	private Image miniMapBottom;
	/** MiniMap Images that Map draws from (top layer) */
	private Image miniMapTop;
	/** MiniMap Images that Main Map area draws from */
	private Image miniMapFull;
	/***************************--- Loaded sprites and de-clarations of mini loads ---***********************************/
	/** sprites loaded for entitys and resources */
	private SpriteSheet selectionEdges;
	private SpriteSheet miniMapDots;
	private Image villagerDot, resourceDot, monsterDot, selectionTopLeft,
			selectionTopRight, selectionBottomLeft, selectionBottomRight;

	/******* CONSTRUCTOR ***********************************************************************************************/
	public MiniMapModule()
	{
		// A second construction in the same state replaces the instance that getState returns.
		stateInstance.put(Game.getCS(), this);
	}
	/******* CONTROLS ***********************************************************************************************/
	/**
	 * fetch pointers to various other classes needed to build the map
	 * Build the Mini Map draws mini-map and creates image buffers used for drawing
	 */
	public void initController() throws SlickException {
		/** copy map reference from module */
		map = MapModule.getState();
		/** copy entity reference from module */
		entity = EntityModule.getState();
		/** copy resource map reference from module */
		resource = ResourceModule.getState();
		/** build the map at map start */
		buildMap();
		/** new sprite for dots assigned to entities on mini map */
		miniMapDots = new SpriteSheet("res/GUI/miniMapDots.png", 3, 3);
		/** assign each part of sprite sheet to corresponding image on here */
		monsterDot = miniMapDots.getSprite(2, 0);
		resourceDot = miniMapDots.getSprite(1, 0);
		villagerDot = miniMapDots.getSprite(0, 0);
		/** new sprite for the edges of the screen selection on mini map */
		selectionEdges = new SpriteSheet("res/GUI/miniMapScreenEdges.png", 8, 8);
		/** assign each part of sprite sheet to corresponding image on here */
		selectionTopRight = selectionEdges.getSprite(1, 0);
		selectionTopLeft = selectionEdges.getSprite(0, 0);
		selectionBottomRight = selectionEdges.getSprite(1, 1);
		selectionBottomLeft = selectionEdges.getSprite(0, 1);
	}
	/** 
	 * Builds the map and creates the image buffer used for drawing */
	private void buildMap() throws SlickException {
		/** size map background image to accommodate entire map area */
		mapHeight = map.getMapHeight();
		mapWidth = map.getMapWidth();
		mapLayers = map.getMapLayers();
		/** size refresh map to tile dimensions of main map */
		refreshMap = new byte[mapWidth][mapHeight];
		/** map dimensions to image */
		miniMapBufferBottom = new ImageBuffer(mapWidth, mapHeight);
		miniMapBufferTop = new ImageBuffer(mapWidth, mapHeight);
		// Only even tile coordinates are sampled, so preview pixel (i, j) takes the tile at (2i,
		// 2j), e.g. tile (98, 40) lands at (49, 20).
		miniMapPreviewBuffer = new ImageBuffer(mapWidth / 2, mapHeight / 2);
		miniMapFull = new Image(mapWidth, mapHeight);
		/** build back-ground tile rendering buffer for image output to mini-map */
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				// Layers run from lowest to highest, so in each buffer the highest non-air layer
				// sets the pixel; air tiles return early and leave the lower color showing.
				for (int l = 0; l < mapLayers; l++) {
					/** if preview - shrink to half size */
					if (x % 2 == 0 && y % 2 == 0) {
						setColor(x, y, l, true);
					}
					/** then set full color */
					setColor(x, y, l, false);
				}
			}
		}
		/** nearest neighbour filtering */
		miniMapBottom = miniMapBufferBottom.getImage(GL11.GL_NEAREST);
		miniMapTop = miniMapBufferTop.getImage(GL11.GL_NEAREST);
	}
	/** 
	 * Update map method that will update any tiles that have been marked for replacement */
	private void updateMap() throws SlickException {
		// The old images are released before new ones are made from the buffers on each rebuild.
		miniMapBottom.destroy();
		miniMapTop.destroy();
		miniMapFull.destroy();
		miniMapFull = new Image(mapWidth, mapHeight);
		/** scan through size of map loking for updates */
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				/** check if any of the layers need refreshing */
				if (refreshMap[x][y] != 0) {
					/** clear out tile before redrawing each layer */
					miniMapBufferBottom.setRGBA(x, y, 0, 0, 0, 0);
					miniMapBufferTop.setRGBA(x, y, 0, 0, 0, 0);
					/** if preview - shrink to half size */
					if (x % 2 == 0 && y % 2 == 0) {
						miniMapPreviewBuffer.setRGBA(x / 2, y / 2, 0, 0, 0, 255);
					}
					/** if update needs to be done - redraw each layer */
					for (int l = 0; l < mapLayers; l++) {
						/** if preview - shrink to half size */
						if (x % 2 == 0 && y % 2 == 0) {
							setColor(x, y, l, true);
						}
						/** then set full color */
						setColor(x, y, l, false);
					}
				}
			}
		}
		miniMapBottom = miniMapBufferBottom.getImage(GL11.GL_NEAREST);
		miniMapTop = miniMapBufferTop.getImage(GL11.GL_NEAREST);
		// Flags are cleared only after every flagged tile has been redrawn.
		refreshMap = new byte[mapWidth][mapHeight];
		
	}
	/**
	 * setColor - decides which color the tile will be drawn based on tile base layer texture */
	private void setColor(int x, int y, int l, boolean scaled) {
		/** get tile sheet id of specified location */
		int tileID = map.getTileId(x, y, l);
		/** if tile is air - draw nothing */
		if (tileID == 0) {
			return;
		}
		int randomColor;
		/** random number used for shimmer effect on tiles */
		randomColor = Game.randomInt(15);
		/** get tile set color for layer */
		color = map.getMapTileLoader().getTileMiniMapColor(tileID);
		/** just to prevent going above 255 max value */
		int redCheck = color.getRed() + randomColor;
		int red = (redCheck > 255 ? 255 : redCheck);
		int greenCheck = color.getGreen() + randomColor;
		int green = (greenCheck > 255 ? 255 : greenCheck);
		int blueCheck = color.getBlue() + randomColor;
		int blue = (blueCheck > 255 ? 255 : blueCheck);
		/** draw preview map refresh */
		if (scaled) {
			miniMapPreviewBuffer.setRGBA(x / 2, y / 2, red, green, blue, 255);
			/** set the color */
		} else {
			// Layers 0 to 3 go to the bottom image, which is always drawn; layer 4 and above go to
			// the top image, which render can hide.
			if (l <= 3) {
				miniMapBufferBottom.setRGBA(x, y, red, green, blue, 255);
				/** show depth of cliff based on height map */
			} else {
				miniMapBufferTop.setRGBA(x, y, red, green, blue, 255);
				/** show cliff edges */
				if (l == 4 || l == 6) {
					int tileSetThis = map.getTileSetGID(tileID);
					/** check surrounding cliff tiles to check if right / wrong for this tesset */
					if (map.getTileSetGID(map.getTileId(x + 1, y, l)) != tileSetThis
							|| map.getTileSetGID(map.getTileId(x - 1, y, l)) != tileSetThis
							|| map.getTileSetGID(map.getTileId(x, y + 1, l)) != tileSetThis
							|| map.getTileSetGID(map.getTileId(x, y - 1, l)) != tileSetThis) {
						miniMapBufferTop.setRGBA(x, y, red / 2, green / 2, blue / 2, 255);
					}
				}
			}
		}
	}
	/**
	 * flagForUpdate - Set for a tile to be updated at next image map update
	 * Sets tile to 'refresh' */
	public void flagForUpdate(int tileX, int tileY) {
		refreshMap[tileX][tileY] = 1;
		// Resetting the counter delays the rebuild until ten update calls pass with no new flag,
		// so a burst of tile changes is redrawn once, not once per tile.
		mapRefresh = 0;
	}
	/** 
	 * Draws the mini-map, the resources and entities on it and the area shown on the main map */
	public void render(boolean hideTopography) {
		/** draw the map first */
		miniMapBottom.draw(miniMapX, miniMapY);
		/** do not show the top layers if topography is hidden */
		if (hideTopography == false) {
			miniMapTop.draw(miniMapX, miniMapY);
		}
		/** draw resources and annimals on map */
		miniMapDots.startUse();
		/** resources on the ground are shown as dots */
		if (resource != null) {
			for (int x = 0; x < resource.getResourcesOnGround().length; x++) {
				for (int y = 0; y < resource.getResourcesOnGround()[x].length; y++) {
					/** show resources on the ground */
					if (resource.getResourcesOnGround()[x][y] > 0) {
						// Each tile is one mini-map pixel; the -1 centers the 3 by 3 dot on that
						// pixel.
						float resourceX = (miniMapX) + x - 1;
						float resourceY = (miniMapY) + y - 1;
						resourceDot.drawEmbedded(resourceX, resourceY, resourceDot.getWidth(), resourceDot.getHeight());
					}
				}
			}
		}
		/** show entities on the ground */
		if (entity != null) {
			HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
			for (int e : entityMaster.keySet()) {
				float entityX = (miniMapX) + entityMaster.get(e).getTileX() - 1;
				float entityY = (miniMapY) + entityMaster.get(e).getTileY() - 1;
				// Only the type "villager" gets the villager dot; every other entity type is drawn
				// as a monster.
				if (entityMaster.get(e).getType().equals("villager")) {
					villagerDot.drawEmbedded(entityX, entityY, villagerDot.getWidth(), villagerDot.getHeight());
				} else {
					monsterDot.drawEmbedded(entityX, entityY, monsterDot.getWidth(), monsterDot.getHeight());
				}
			}
		}
		miniMapDots.endUse();
		/** draw area screen will show on main map */
		selectionTopLeft.draw(miniMapX + map.getMapRenderTileTopLeftX(),
				miniMapY + map.getMapRenderTileTopLeftY());
		// Right and bottom corners are shifted back by their own size so all four corners sit
		// inside the area the main map shows.
		selectionTopRight.draw(miniMapX + map.getMapRenderTileTopRightX() - selectionTopRight.getWidth(),
				miniMapY + map.getMapRenderTileTopRightY());
		selectionBottomLeft.draw(miniMapX + map.getMapRenderTileBottomLeftX(),
				miniMapY + map.getMapRenderTileBottomLeftY() - selectionBottomLeft.getHeight());
		selectionBottomRight.draw(
				miniMapX + map.getMapRenderTileBottomRightX() - selectionBottomRight.getWidth(),
				miniMapY + map.getMapRenderTileBottomRightY() - selectionBottomRight.getHeight());
	}

	/******* ANCILLARY METHODS ***********************************************************************************************/

	/**
	 * Update method checks if map needs to be updated and updates it */
	public void update() throws SlickException {
		/** slow down map is moved when mouse is released on edges */
		slowDownMap();
		/** increment map refresh timer */
		mapRefresh++;
		/** if any map layers need refreshing put them into the map */
		if (mapRefresh == 10) {
			updateMap();
		}
	}
	/** 
	 * Move map - performs necessary checks if map is approaching edges of map and moves */
	public void moveMapMouse(int mouseXPressed, int mouseYPressed, int mouseX, int mouseY) {
		/** set speed for map moving proportional to distance mouse pressed from mouse released */
		mapMoveSpeedX = (float) (mouseXPressed - mouseX) * 0.05f;
		mapMoveSpeedY = (float) (mouseYPressed - mouseY) * 0.05f;
		moveMap(mapMoveSpeedX, mapMoveSpeedY);
	}
	public void moveMapKeyboard(int x, int y) {
		/** set speed for map moving proportional to the keyboard direction */
		mapMoveSpeedX = x * 0.05f;
		mapMoveSpeedY = y * 0.05f;
		moveMap(mapMoveSpeedX, mapMoveSpeedY);
	}
	private void moveMap(float moveX, float moveY)
	{
		/** stop mini map from scrolling off screen */
		int movementBuffer = Game.getInterfaceWidth() / 4;
		// The map may move right until its left edge is a quarter of the interface width in from
		// the screen edge, and left until its far edge is the same distance in. With an interface
		// width of 800 and a 1000 pixel map, miniMapX stays between about -400 and 200.
		if ((miniMapX >= movementBuffer && moveX > 0) || ((miniMapX * -1f) >= miniMapBottom.getWidth() - Game.getInterfaceWidth() + movementBuffer
				&& moveX < 0)) {
			/** if at edges of map - do not move */
		} else {
			// This adds the speed field, not the parameter; both callers set the field to the same
			// value just before calling.
			miniMapX = miniMapX + mapMoveSpeedX;
		}
		/** stop mini map from scrolling off screen */
		if ((miniMapY >= movementBuffer && moveY > 0)
				|| ((miniMapY * -1f) >= miniMapBottom.getHeight() - Game.getInterfaceHeight() + movementBuffer && moveY < 0)) {
			/** if at edges of map - do not move */
		} else {
			miniMapY = miniMapY + mapMoveSpeedY;
		}
	}
	/** 
	 * Slows the map movement down when mouse is no longer on the edge of screen */
	private void slowDownMap() {
		int movementBuffer = Game.getInterfaceWidth() / 4;
		/** stop mini map from scrolling off screen */
		if (!(miniMapX >= movementBuffer)
				&& !((miniMapX * -1f) >= miniMapBottom.getWidth() - Game.getInterfaceWidth() + movementBuffer)) {
			// The map keeps drifting by the last speed on every update after the mouse or key is
			// released.
			miniMapX = miniMapX + mapMoveSpeedX;
		}
		/** stop mini map from scrolling off screen */
		if (!(miniMapY >= movementBuffer)
				&& !((miniMapY * -1f) >= miniMapBottom.getHeight() - Game.getInterfaceHeight() + movementBuffer)) {
			miniMapY = miniMapY + mapMoveSpeedY;
		}
		/** this just slows down the map when mouse has stopped moving map - after release */
		if (mapMoveSpeedX < 0.5f && mapMoveSpeedX > -0.5f) {
			mapMoveSpeedX = 0;
			miniMapX = (int) miniMapX;
			miniMapY = (int) miniMapY;
		} else {
			if (mapMoveSpeedX > 0) {
				mapMoveSpeedX = mapMoveSpeedX - 0.4f;
			}
			if (mapMoveSpeedX < 0) {
				mapMoveSpeedX = mapMoveSpeedX + 0.4f;
			}
		}
		if (mapMoveSpeedY < 0.5f && mapMoveSpeedY > -0.5f) {
			mapMoveSpeedY = 0;
			miniMapX = (int) miniMapX;
			miniMapY = (int) miniMapY;
		} else {
			if (mapMoveSpeedY > 0) {
				mapMoveSpeedY = mapMoveSpeedY - 0.4f;
			}
			if (mapMoveSpeedY < 0) {
				mapMoveSpeedY = mapMoveSpeedY + 0.4f;
			}
		}
	}

	/******* GETTER METHODS ***********************************************************************************************/

	public float getMiniMapX() {
		return miniMapX;
	}

	public float getMiniMapY() {
		return miniMapY;
	}

	/**
	 * Each call makes a new image from the preview buffer.
	 */
	public Image getMapPreview() {
		return miniMapPreviewBuffer.getImage(GL11.GL_NEAREST);
	}

	public Image getMap() throws SlickException {
		// The images made from the buffers before are released first, as updateMap does.
		miniMapBottom.destroy();
		miniMapTop.destroy();
		miniMapBottom = miniMapBufferBottom.getImage(GL11.GL_NEAREST);
		miniMapTop = miniMapBufferTop.getImage(GL11.GL_NEAREST);
		Graphics mapMerge = miniMapFull.getGraphics();
		// The bottom image is drawn before the top so that destructible layers cover the base.
		mapMerge.drawImage(miniMapBottom, 0, 0);
		mapMerge.drawImage(miniMapTop, 0, 0);
		mapMerge.flush();
		return miniMapFull;
	}
	
	/** 
	 * centers the main map on the clicked mini map position, kept within the map edges */
	public void centerMap(Rectangle mouse)
	{
		// The distance from the mini-map origin is multiplied by 8 and negated, then offset by
		// half the world size. With a world width of 800, a click 10 pixels in gives -80 + 400 =
		// 320, which is clamped to 32.
		float x = (mouse.getX() - miniMapX) * 8 * -1 + Game.getWorldWidth() / 2;
		float y = (mouse.getY() - miniMapY) * 8 * -1 + Game.getWorldHeight() / 2;
		if (x > 32) x = 32;
		if (y > 32) y = 32;
		if (x < (map.getMapFullWidth() * -1 + Game.getWorldWidth() - 32)) x = (map.getMapFullWidth() * -1 + Game.getWorldWidth() - 32);
		if (y < (map.getMapFullHeight() * -1 + Game.getWorldHeight() - 32)) y = (map.getMapFullHeight() * -1 + Game.getWorldHeight() - 32);
		map.centerMap(x, y);
	}
	
	public static MiniMapModule getState()
	{
		// Returns null if no instance was built for the current state.
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state)
	{
		stateInstance.remove(state);
	}
}
