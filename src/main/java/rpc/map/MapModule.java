/*
 * Keeps one tile grid per game state, indexed [x][y][layer], along with what is derived from it:
 * the walk and light block maps, the scroll offset and the window of visible tiles. initController
 * must run before any other method, because it fetches the neighbouring modules, builds the tile
 * loader and fills the block maps. Every edit path (brush tools, object stamps, used-up resources)
 * writes tiles through tileChanged. That call refreshes the cell's block values, pushes the cell
 * to the mini map, shadow, collision and resource modules, and grows a dirty rectangle. The public
 * edit method then calls updateLighting once to relight that rectangle. Rendering draws only the
 * window that clampView last computed.
 */
package rpc.map;

import java.util.Properties;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;

import rpc.BrushLoader;
import rpc.LightingModule;
import rpc.ResourceModule;
import rpc.SaveModule;
import rpc.ShadowModule;
import rpc.SoundModule;
import rpc.launcher.Game;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;
import rpc.utilities.OrderedPair;

/**
 * Holds the tile map of one game state as [x][y][layer] tile ids, 0 being air. Layer 0 is the
 * base ground (air there is a hole), 1 to 3 are painted ground, water and lava, and 4 to 7 are
 * the topography: rocks, crops, crystals, trees and the tiles objects stamp. It draws the visible
 * part of the map, moves the view, runs the editor's brush tools and keeps the block maps and the
 * neighbouring modules current after every tile change.
 */
public class MapModule {
	/**
	 * One instance is kept per game state id, which Game.getCS supplies.
	 */
	private static WeakHashMap<Integer, MapModule> stateInstance = new WeakHashMap<Integer, MapModule>();
	/** generated maps are 512 by 512 tiles, the size SaveModule reads by default */
	private static final int NEW_MAP_SIZE = 512;
	/**
	 * Eight layers, the 0 to 7 layout above; MapTileLoader builds its stamps with the same count.
	 */
	private static final int NEW_MAP_LAYERS = 8;
	/**
	 * Pixel size of one tile, so tile x is drawn at mapX + x * 8. MapTileLoader cuts its sheet
	 * with its own copy of this value, and the two must match.
	 */
	private static final int TILE_SIZE = 8;
	/** first layer of the topography, which objects stamp and hideTopography hides */
	private static final int TOPOGRAPHY_LAYER = 4;
	/************************ ---- External Class Pointers ---- ***************************/
	private SaveModule save;
	/**
	 * These are all set in initController, so they are null until it runs; every method that uses
	 * them needs it to have run first.
	 */
	private MiniMapModule miniMap;
	private ShadowModule shadow;
	private LightingModule lighting;
	private ObjectModule object;
	private SoundModule sound;
	private MapTileLoader tileLoader;
	private BrushLoader brushes;
	/***************************--- Map Declarations ---***********************************/
	private int[][][] map;
	/** 1 where a tile cannot be walked on: holes and blocking tiles */
	private byte[][] blockMap;
	/** 1 where a tile stops light */
	private byte[][] lightBlockMap;
	/**
	 * Read from the loaded array, not from NEW_MAP_SIZE, so a saved map of any size works; map[0]
	 * and map[0][0] must exist.
	 */
	private int mapWidth, mapHeight, mapLayers;
	/** .mapData values */
	private String mapName, mapFileName, mapAuthor, mapDescription, baseTerrain, mapSize;
	/***************************--- View Declarations ---***********************************/
	/** offset of tile (0, 0) in world pixels, 0 or less once scrolled */
	private float mapX, mapY;
	/**
	 * Pixels per update that update keeps adding to the offset after input stops; slowDown brings
	 * them to 0.
	 */
	private float mapMoveSpeedX = 0, mapMoveSpeedY = 0;
	/** visible tiles, right and bottom exclusive */
	private int renderTopLeftX, renderTopLeftY, renderBottomRightX, renderBottomRightY;
	/** area of the tiles changed since the last light update, empty while min > max */
	private int changedMinX, changedMinY, changedMaxX = -1, changedMaxY = -1;
	/***************************--- Editor Declarations ---***********************************/
	private int brushSize = 4, brushMode = 0;
	/**
	 * Kept apart so that releasing the key does not turn off a mode the button has locked.
	 */
	private boolean accentLocked = false, accentHeld = false;
	private boolean gridMode = false;
	private Image gridTile;
	private Color outlineColor = new Color(1f, 1f, 1f, 0.5f);
	private Color outlineBlockedColor = new Color(1f, 0.2f, 0.2f, 0.5f);

	/******* CONSTRUCTOR ***********************************************************************************************/
	public MapModule() throws SlickException {
		// Registers under the state that is current at construction, and getState looks up the
		// state that is current at call time, so this must be built while its state is active.
		stateInstance.put(Game.getCS(), this);
	}

	/**
	 * Loads the map of the save module, or generates one from the .mapData when it has no saved
	 * tiles yet. Everything other modules read in their own initController is ready when this
	 * returns; the neighbours are not updated here because they are not built yet.
	 */
	public void initController() throws SlickException {
		// Each neighbour must already be constructed for the current state; miniMap and shadow are
		// later called in tileChanged without a null check.
		save = SaveModule.getState();
		miniMap = MiniMapModule.getState();
		shadow = ShadowModule.getState();
		lighting = LightingModule.getState();
		object = ObjectModule.getState();
		sound = SoundModule.getState();

		// The defaults apply to keys missing from .mapData.
		Properties mapData = save.getMapData();
		mapName = mapData.getProperty("mapName", "");
		mapFileName = mapData.getProperty("mapFileName", "");
		mapAuthor = mapData.getProperty("mapAuthor", "");
		mapDescription = mapData.getProperty("mapDescription", "");
		baseTerrain = mapData.getProperty("baseTerrain", "terrainGrassGreen");
		mapSize = mapData.getProperty("mapSize", "large");

		tileLoader = new MapTileLoader();
		brushes = new BrushLoader();

		// The tile loader is created first because generateMap looks up the base terrain through
		// it.
		map = save.getMap();
		if (map == null) {
			map = generateMap();
		}
		mapWidth = map.length;
		mapHeight = map[0].length;
		mapLayers = map[0][0].length;

		// Fills both block maps from every tile so they match the map before any edit; after this,
		// only tileChanged updates them, one cell at a time.
		blockMap = new byte[mapWidth][mapHeight];
		lightBlockMap = new byte[mapWidth][mapHeight];
		for (int x = 0; x < mapWidth; x++) {
			for (int y = 0; y < mapHeight; y++) {
				updateBlock(x, y);
			}
		}

		// Grid cell: a faint line along the top and left edge, so neighbouring cells draw each
		// line once
		ImageBuffer gridBuffer = new ImageBuffer(TILE_SIZE, TILE_SIZE);
		for (int i = 0; i < TILE_SIZE; i++) {
			// Black at alpha 80 of 255; every other pixel stays transparent.
			gridBuffer.setRGBA(i, 0, 0, 0, 0, 80);
			gridBuffer.setRGBA(0, i, 0, 0, 0, 80);
		}
		gridTile = gridBuffer.getImage(GL11.GL_NEAREST);

		// The default of -2048 is minus half the pixel width of a generated map (512 * 8 / 2),
		// which shows its middle; centerMap clamps any stored offset into the current edges.
		centerMap(Float.parseFloat(mapData.getProperty("mapX", "-2048")),
				Float.parseFloat(mapData.getProperty("mapY", "-2048")));
	}

	/**
	 * A new map of baseTerrain on layer 0. "large", "medium" and "small" give a round island of
	 * decreasing size surrounded by holes; "empty" gives ground everywhere.
	 */
	private int[][][] generateMap() {
		// A new int array is all 0, so every tile outside the island stays air on every layer,
		// which makes it a hole.
		int[][][] newMap = new int[NEW_MAP_SIZE][NEW_MAP_SIZE][NEW_MAP_LAYERS];
		// If baseTerrain names no group, this is 0 and even the island stays air.
		int groundID = tileLoader.getTerrainTile(baseTerrain);
		int radius = 0;
		// Any other mapSize, such as "empty", leaves radius 0, which the test below treats as fill
		// everything.
		if (mapSize.equals("large")) radius = 240;
		if (mapSize.equals("medium")) radius = 176;
		if (mapSize.equals("small")) radius = 112;
		int center = NEW_MAP_SIZE / 2;
		for (int x = 0; x < NEW_MAP_SIZE; x++) {
			for (int y = 0; y < NEW_MAP_SIZE; y++) {
				// Squared distances avoid a square root. For "large" (radius 240, center 256),
				// tile (16, 256) gives 57600 <= 57600 and is ground, while (15, 256) gives 58081
				// and stays a hole.
				if (radius == 0 || (x - center) * (x - center) + (y - center) * (y - center) <= radius * radius) {
					newMap[x][y][0] = groundID;
				}
			}
		}
		return newMap;
	}

	/**
	 * Moves the view by its remaining speed, slowing it down, and runs the mini map, which only
	 * this calls.
	 */
	public void update() throws SlickException {
		// The speed is applied before it decays, so a speed set by moveMap is still used once in
		// full here.
		mapX = mapX + mapMoveSpeedX;
		mapY = mapY + mapMoveSpeedY;
		mapMoveSpeedX = slowDown(mapMoveSpeedX);
		mapMoveSpeedY = slowDown(mapMoveSpeedY);
		// The world size changes with zoom and window size, so the edges are checked every update
		clampView();
		miniMap.update();
	}

	/**
	 * Steps 0.4 toward zero and snaps to 0 below 0.5, so the sign never flips. For example, 2.0
	 * becomes 1.6, 1.2, 0.8, 0.4 and then 0.
	 */
	private float slowDown(float speed) {
		if (speed < 0.5f && speed > -0.5f) {
			return 0;
		}
		return speed > 0 ? speed - 0.4f : speed + 0.4f;
	}

	/******* RENDERING ***********************************************************************************************/

	public void renderBottom() {
		renderBottom(false);
	}

	/**
	 * Layers 0 to 5, or only the ground layers 0 to 3 when the topography is hidden.
	 */
	public void renderBottom(boolean hideTopography) {
		// TOPOGRAPHY_LAYER - 1 is 3, the last ground layer; layers 6 and 7 are left to
		// renderMiddle and renderTop.
		renderLayers(0, hideTopography ? TOPOGRAPHY_LAYER - 1 : 5);
	}

	/**
	 * Layer 6, drawn over the shadows of layer 6.
	 */
	public void renderMiddle(Graphics g, boolean debug) {
		renderLayers(6, 6);
	}

	/**
	 * Layer 7, drawn over the shadows of layer 7.
	 */
	public void renderTop(Graphics g, boolean debug) {
		renderLayers(7, 7);
	}

	/**
	 * Draws only the visible tiles, all from the one terrain texture.
	 */
	private void renderLayers(int firstLayer, int lastLayer) {
		// startUse binds the sheet's texture once so drawEmbedded can batch every tile; every tile
		// is a sprite of this sheet, and nothing else may be drawn before endUse.
		tileLoader.getTerrainSheet().startUse();
		// The bounds come from clampView, already clamped to the map, with right and bottom
		// exclusive.
		for (int x = renderTopLeftX; x < renderBottomRightX; x++) {
			for (int y = renderTopLeftY; y < renderBottomRightY; y++) {
				for (int l = firstLayer; l <= lastLayer; l++) {
					if (map[x][y][l] != 0) {
						// An id with no row in tiles.csv has no image here, so get returns null
						// and the tile is skipped.
						Image tile = tileLoader.getTiles().get(map[x][y][l]);
						if (tile != null) {
							// For example, with mapX at -2048, tile x 256 is drawn at screen pixel
							// 0.
							tile.drawEmbedded(mapX + x * TILE_SIZE, mapY + y * TILE_SIZE, TILE_SIZE, TILE_SIZE);
						}
					}
				}
			}
		}
		tileLoader.getTerrainSheet().endUse();
	}

	public void renderGrid(boolean hideTopography) {
		// With grid mode off, nothing is drawn.
		if (!gridMode) {
			return;
		}
		gridTile.startUse();
		for (int x = renderTopLeftX; x < renderBottomRightX; x++) {
			for (int y = renderTopLeftY; y < renderBottomRightY; y++) {
				gridTile.drawEmbedded(mapX + x * TILE_SIZE, mapY + y * TILE_SIZE, TILE_SIZE, TILE_SIZE);
			}
		}
		gridTile.endUse();
	}

	/**
	 * Preview of the object at the placement spot, tinted red where the ground does not allow it.
	 * The range is not part of the tint: play shows it with its own overlay, and places the first
	 * village center regardless. Subtype 0 shows the construction site, 1 the abandoned look and
	 * any other the built look.
	 */
	public void getObjectOutline(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) {
		String stampName = objectType;
		if (objectSubType == 0) {
			stampName = objectType + "Construction";
		}
		if (objectSubType == 1) {
			stampName = objectType + "Abandoned";
		}
		// The tint is worked out from objectType's own stamp, the built footprint, whatever look
		// is being previewed.
		drawOutline(tileX, tileY, objectType, stampName);
	}

	public void getWallOutline(int tileX, int tileY, String objectType, boolean mapEditor) {
		// A wall has one look, so its preview and its placement check use the same stamp.
		drawOutline(tileX, tileY, objectType, objectType);
	}

	private void drawOutline(int tileX, int tileY, String objectType, String stampName) {
		// An unknown stamp name draws nothing.
		int[][][] stamp = tileLoader.getStamp(stampName);
		if (stamp == null) {
			return;
		}
		// Passing true skips the range check, so the tint depends only on the map and on the other
		// objects.
		Color tint = canPlace(tileX, tileY, objectType, true) ? outlineColor : outlineBlockedColor;
		for (int x = 0; x < stamp.length; x++) {
			for (int y = 0; y < stamp[x].length; y++) {
				for (int l = 0; l < stamp[x][y].length; l++) {
					if (stamp[x][y][l] != 0) {
						// Image.draw with a Color filter tints each tile by itself, offset by the
						// tile's cell in the stamp.
						tileLoader.getTiles().get(stamp[x][y][l]).draw(mapX + (tileX + x) * TILE_SIZE,
								mapY + (tileY + y) * TILE_SIZE, tint);
					}
				}
			}
		}
	}

	/******* VIEW ***********************************************************************************************/

	/**
	 * Sets the view offset (it does not centre anything) and stops any drift. The offset is kept
	 * within the edges MiniMapModule.centerMap uses: at most 32 pixels of space past each edge.
	 */
	public void centerMap(float x, float y) {
		mapX = x;
		mapY = y;
		// Stops any drift so that a jump is not followed by leftover scrolling.
		mapMoveSpeedX = 0;
		mapMoveSpeedY = 0;
		clampView();
	}

	/**
	 * Scrolls like a joystick: the further the mouse is from where it was pressed, the faster.
	 */
	public void moveMapMouse(int xPressed, int yPressed, int x, int y) {
		// With the press at x 400 and the mouse at 300, the speed is (400 - 300) * 0.05 = 5, so
		// the map moves 5 pixels right per update and the view goes left.
		moveMap((xPressed - x) * 0.05f, (yPressed - y) * 0.05f);
	}

	/**
	 * Positive values move the map right and down, so the view goes left and up.
	 */
	public void moveMapKeyboard(float x, float y) {
		moveMap(x * 0.05f, y * 0.05f);
	}

	/**
	 * Moves at once and also leaves the speed behind, so update keeps scrolling and slows down
	 * after input stops.
	 */
	private void moveMap(float speedX, float speedY) {
		mapMoveSpeedX = speedX;
		mapMoveSpeedY = speedY;
		mapX = mapX + speedX;
		mapY = mapY + speedY;
		clampView();
	}

	/**
	 * Keeps the offset within the edges and works out the visible tiles. Positions are not
	 * rounded, so the slow drift of the menu backdrop adds up.
	 */
	private void clampView() {
		// For a 4096-pixel map in a 1280-pixel world, minX is -4096 + 1280 - 32 = -2848 and the
		// range is -2848 to 32. When the world is wider than the map plus 64, minX is above 32 and
		// Math.max pins the offset at minX.
		float minX = getMapFullWidth() * -1 + Game.getWorldWidth() - 32;
		float minY = getMapFullHeight() * -1 + Game.getWorldHeight() - 32;
		mapX = Math.max(minX, Math.min(32, mapX));
		mapY = Math.max(minY, Math.min(32, mapY));
		// This is the first tile at least partly on screen: mapX -2050 gives floor(256.25) = 256,
		// and a positive mapX gives a negative value that is clamped to 0.
		renderTopLeftX = Math.max(0, Math.min(mapWidth, (int) Math.floor(-mapX / TILE_SIZE)));
		renderTopLeftY = Math.max(0, Math.min(mapHeight, (int) Math.floor(-mapY / TILE_SIZE)));
		// The + 1 includes the tile cut off at the right edge. For example, mapX -2050 in a
		// 1280-pixel world gives floor(416.25) + 1 = 417, so tiles 256 to 416 are drawn.
		renderBottomRightX = Math.max(0, Math.min(mapWidth, (int) Math.floor((-mapX + Game.getWorldWidth()) / TILE_SIZE) + 1));
		renderBottomRightY = Math.max(0, Math.min(mapHeight, (int) Math.floor((-mapY + Game.getWorldHeight()) / TILE_SIZE) + 1));
	}

	/******* EDITOR TOOLS ***********************************************************************************************/

	/**
	 * Paints the terrain of the tool mode, such as "terrainWater", on its layer under the brush.
	 * Holes and objects are left alone. Accent mode paints with the larger accent brush.
	 */
	public void drawToMap(int tileX, int tileY, String toolMode) throws SlickException {
		// A tool mode that names no terrain group gives 0 and paints nothing.
		int tileID = tileLoader.getTerrainTile(toolMode);
		if (tileID == 0) {
			return;
		}
		// The layer comes from the tile's own row in tiles.csv, so each terrain paints onto its
		// own layer.
		int layer = tileLoader.getTileLayer(tileID);
		byte[][] brush = getAccentMode() ? getAccentBrush() : getBrush();
		for (int bx = 0; bx < brush.length; bx++) {
			for (int by = 0; by < brush[bx].length; by++) {
				// This centres the brush: a length of 5 covers tileX - 2 to tileX + 2, and a
				// length of 4 covers tileX - 2 to tileX + 1.
				int x = tileX + bx - brush.length / 2;
				int y = tileY + by - brush[bx].length / 2;
				// Cells already holding this tile are skipped, so tileChanged fires only for real
				// changes.
				if (brush[bx][by] >= 1 && isOnMap(x, y) && map[x][y][0] != 0 && !isObjectTile(x, y)
						&& map[x][y][layer] != tileID) {
					map[x][y][layer] = tileID;
					tileChanged(x, y);
				}
			}
		}
		// Relights once for the whole brush stroke.
		updateLighting();
	}

	/**
	 * eraseTerrain clears the painted ground, water and lava (layers 1 to 3) and eraseTopography
	 * the layers above except object tiles. eraseObjects removes every object under the brush,
	 * and eraseAll does all three.
	 */
	public void erase(int tileX, int tileY, String toolMode) throws SlickException {
		// A mode that matches none of these sets no flag, and the loop below changes nothing.
		boolean objects = toolMode.equals("eraseAll") || toolMode.equals("eraseObjects");
		boolean terrain = toolMode.equals("eraseAll") || toolMode.equals("eraseTerrain");
		boolean topography = toolMode.equals("eraseAll") || toolMode.equals("eraseTopography");
		byte[][] brush = getBrush();
		for (int bx = 0; bx < brush.length; bx++) {
			for (int by = 0; by < brush[bx].length; by++) {
				int x = tileX + bx - brush.length / 2;
				int y = tileY + by - brush[bx].length / 2;
				if (brush[bx][by] >= 1 && isOnMap(x, y)) {
					if (objects) {
						// Objects go first. removeObject clears the object's whole footprint, so
						// with eraseAll the topography test below no longer sees those cells as
						// object tiles.
						removeObjectAt(x, y);
					}
					if (terrain) {
						clearLayers(x, y, 1, TOPOGRAPHY_LAYER - 1);
					}
					// With eraseTopography alone, object cells are kept, so an object is never
					// left half erased.
					if (topography && !isObjectTile(x, y)) {
						clearLayers(x, y, TOPOGRAPHY_LAYER, mapLayers - 1);
					}
				}
			}
		}
		updateLighting();
	}

	/**
	 * Clears every layer under the brush, objects included, leaving holes.
	 */
	public void holeTerrain(int tileX, int tileY) throws SlickException {
		byte[][] brush = getBrush();
		for (int bx = 0; bx < brush.length; bx++) {
			for (int by = 0; by < brush[bx].length; by++) {
				int x = tileX + bx - brush.length / 2;
				int y = tileY + by - brush[bx].length / 2;
				if (brush[bx][by] >= 1 && isOnMap(x, y)) {
					// This must come before clearLayers: once layer 4 is air, isObjectTile is
					// false, removeObjectAt finds nothing, and ObjectModule would keep an object
					// with no tiles.
					removeObjectAt(x, y);
					clearLayers(x, y, 0, mapLayers - 1);
				}
			}
		}
		updateLighting();
	}

	/**
	 * Fills holes under the brush with the map's base terrain.
	 */
	public void patchTerrain(int tileX, int tileY) throws SlickException {
		// An unknown base terrain gives 0, and the test below then patches nothing.
		int groundID = tileLoader.getTerrainTile(baseTerrain);
		byte[][] brush = getBrush();
		for (int bx = 0; bx < brush.length; bx++) {
			for (int by = 0; by < brush[bx].length; by++) {
				int x = tileX + bx - brush.length / 2;
				int y = tileY + by - brush[bx].length / 2;
				if (brush[bx][by] >= 1 && isOnMap(x, y) && map[x][y][0] == 0 && groundID != 0) {
					map[x][y][0] = groundID;
					tileChanged(x, y);
				}
			}
		}
		updateLighting();
	}

	private void clearLayers(int x, int y, int firstLayer, int lastLayer) throws SlickException {
		// Only a cell that held something is reported, so clearing empty cells does not refresh
		// the neighbouring modules.
		boolean changed = false;
		for (int l = firstLayer; l <= lastLayer; l++) {
			if (map[x][y][l] != 0) {
				map[x][y][l] = 0;
				changed = true;
			}
		}
		if (changed) {
			tileChanged(x, y);
		}
	}

	private void removeObjectAt(int x, int y) throws SlickException {
		if (isObjectTile(x, y)) {
			ObjectBase objectAt = object.getBuildAtLocation(x, y);
			if (objectAt != null) {
				// The object's whole footprint is cleared at once, so its other cells under the
				// brush are no longer object tiles and are not looked up again.
				removeObject(objectAt.getID());
			}
		}
	}

	/******* OBJECTS ***********************************************************************************************/

	/**
	 * Places a new object with its top left tile at the spot, if canPlace allows it. mapEditor
	 * skips the range check (the editor and the first village center).
	 */
	public void placeObject(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) throws SlickException {
		if (canPlace(tileX, tileY, objectType, mapEditor)) {
			object.newObject(objectType, tileX, tileY, objectSubType);
			// The sound plays only when the object was actually placed.
			sound.playPlaceObject();
		}
	}

	/**
	 * Walls are one tile objects. This runs every update while the button is held, and a tile
	 * that already holds a wall fails canPlace.
	 */
	public void placeWall(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) throws SlickException {
		placeObject(tileX, tileY, objectType, objectSubType, mapEditor);
	}

	/**
	 * The footprint (the size of the built stamp) must lie on the map, one tile clear of the
	 * edge, on ground that is open and not part of another object. Unless mapEditor is set, every
	 * tile must also be in the inner range band (2) of the range map.
	 */
	private boolean canPlace(int tileX, int tileY, String objectType, boolean mapEditor) {
		// The footprint always comes from the built look's stamp, whatever subtype is placed.
		int[][][] stamp = tileLoader.getStamp(objectType);
		if (stamp == null) {
			return false;
		}
		// On a 512-tile map, a stamp 3 wide fits from tileX 1 to 508 (508 + 3 = 511); at 509, 512
		// > 511 fails, so columns 0 and 511 are never used.
		if (tileX < 1 || tileY < 1 || tileX + stamp.length > mapWidth - 1 || tileY + stamp[0].length > mapHeight - 1) {
			return false;
		}
		// The range map is fetched once per check; null switches the range test off.
		byte[][] rangeMap = mapEditor ? null : object.getRangeMap();
		for (int x = tileX; x < tileX + stamp.length; x++) {
			for (int y = tileY; y < tileY + stamp[0].length; y++) {
				// Any one failing cell rejects the whole spot.
				if (map[x][y][0] == 0 || blockMap[x][y] != 0 || object.getBuildAtLocation(x, y) != null
						|| (rangeMap != null && rangeMap[x][y] != 2)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clears the object's tiles, then has ObjectModule drop it.
	 */
	public void removeObject(int objectID) throws SlickException {
		// An id with no object in the list does nothing.
		ObjectBase removed = object.getObjectList().get(objectID);
		if (removed == null) {
			return;
		}
		// The footprint comes from the object's position and size; only topography layers are
		// cleared, so the ground beneath stays.
		for (int x = removed.getObjectX(); x < removed.getObjectX() + removed.getObjectWidth(); x++) {
			for (int y = removed.getObjectY(); y < removed.getObjectY() + removed.getObjectHeight(); y++) {
				clearLayers(x, y, TOPOGRAPHY_LAYER, mapLayers - 1);
			}
		}
		// The tiles are cleared before ObjectModule drops the object, because the footprint is
		// read from it.
		object.removeObject(objectID);
		updateLighting();
	}

	/**
	 * Writes the named stamp (an object type plus "Construction", "ConstructionPhase1" to 5,
	 * "Abandoned" or "Fill1" to 4) with its top left tile at the spot. The topography layers of
	 * the footprint take the stamp's tiles, air included; only tiles that differ are touched, so
	 * writing the look already there changes nothing.
	 */
	public void updateObject(int objectX, int objectY, String objectType) throws SlickException {
		int[][][] stamp = tileLoader.getStamp(objectType);
		if (stamp == null) {
			// An unknown stamp is reported and skipped rather than thrown.
			System.out.println("Unknown object stamp: " + objectType);
			return;
		}
		// This indexes map directly, so the stamp must fit on the map at the spot, which canPlace
		// ensures when the object is placed.
		for (int x = 0; x < stamp.length; x++) {
			for (int y = 0; y < stamp[x].length; y++) {
				boolean changed = false;
				for (int l = TOPOGRAPHY_LAYER; l < mapLayers; l++) {
					// Only layers 4 and up are compared, so the ground under an object is never
					// touched; stamp air overwrites whatever was there.
					if (map[objectX + x][objectY + y][l] != stamp[x][y][l]) {
						map[objectX + x][objectY + y][l] = stamp[x][y][l];
						changed = true;
					}
				}
				if (changed) {
					tileChanged(objectX + x, objectY + y);
				}
			}
		}
		updateLighting();
	}

	/******* RESOURCES ***********************************************************************************************/

	/**
	 * The resource of the lowest tagged layer, or "none".
	 */
	public String getTileResourceAtCoord(int x, int y) {
		// getTileId answers 0 off the map, which has no resource, so coordinates off the map give
		// "none".
		for (int l = 0; l < mapLayers; l++) {
			String resource = tileLoader.getTileResource(getTileId(x, y, l));
			if (resource != null) {
				return resource;
			}
		}
		return "none";
	}

	/**
	 * A resource ran out: its tiles go, which usually opens the tile.
	 */
	public void consumeResource(int x, int y) throws SlickException {
		boolean changed = false;
		for (int l = 0; l < mapLayers; l++) {
			// Every layer that carries a resource is cleared, not only the lowest one that
			// getTileResourceAtCoord reports.
			if (tileLoader.getTileResource(map[x][y][l]) != null) {
				map[x][y][l] = 0;
				changed = true;
			}
		}
		if (changed) {
			tileChanged(x, y);
		}
		// If nothing changed, the dirty area is empty and updateLighting returns at once.
		updateLighting();
	}

	/******* TILE CHANGES ***********************************************************************************************/

	private void updateBlock(int x, int y) {
		// A hole blocks walking but not light; otherwise each flag is set by any layer whose tile
		// carries it.
		byte block = (byte) (map[x][y][0] == 0 ? 1 : 0);
		byte lightBlock = 0;
		for (int l = 0; l < mapLayers; l++) {
			if (tileLoader.isTileBlock(map[x][y][l])) {
				block = 1;
			}
			if (tileLoader.isTileLightBlock(map[x][y][l])) {
				lightBlock = 1;
			}
		}
		blockMap[x][y] = block;
		lightBlockMap[x][y] = lightBlock;
	}

	/**
	 * After a tile's layers change: its block values, then every module that keeps its own copy
	 * of the tile. Collision and ground items exist only in play. Lighting is updated once per
	 * edit, by updateLighting.
	 */
	private void tileChanged(int x, int y) throws SlickException {
		// The block maps are refreshed before the neighbours are told of the change.
		updateBlock(x, y);
		miniMap.flagForUpdate(x, y);
		shadow.updateShadowMap(x, y);
		CollisionModule collision = CollisionModule.getState();
		if (collision != null) {
			collision.updateCollisionMap(x, y);
		}
		ResourceModule resource = ResourceModule.getState();
		if (resource != null) {
			resource.updateResourcesOnGround(x, y);
		}
		// This seeds the rectangle from the first change. Without it, the empty marker (min 0, max
		// -1) would pull min to 0 and stretch the area to the map's edge.
		if (changedMinX > changedMaxX) {
			changedMinX = x;
			changedMaxX = x;
			changedMinY = y;
			changedMaxY = y;
		}
		changedMinX = Math.min(changedMinX, x);
		changedMaxX = Math.max(changedMaxX, x);
		changedMinY = Math.min(changedMinY, y);
		changedMaxY = Math.max(changedMaxY, y);
	}

	/**
	 * Relights the area changed since the last call, after the light block map is current.
	 */
	private void updateLighting() throws SlickException {
		if (changedMinX > changedMaxX) {
			return;
		}
		// The relit area is a square on the longer side. For example, cells x 10 to 14 and y 20 to
		// 21 give area 5, centred at (12, 20); the centre rounds down.
		int area = Math.max(changedMaxX - changedMinX, changedMaxY - changedMinY) + 1;
		lighting.updateLightMap((changedMinX + changedMaxX) / 2, (changedMinY + changedMaxY) / 2, area);
		// Resetting X alone empties the rectangle, because only X is tested; Y is reseeded by the
		// next tileChanged.
		changedMinX = 0;
		changedMaxX = -1;
	}

	private boolean isOnMap(int x, int y) {
		return x >= 0 && x < mapWidth && y >= 0 && y < mapHeight;
	}

	/**
	 * Every cell of an object stamp has an object tile on the first topography layer.
	 */
	private boolean isObjectTile(int x, int y) {
		// Only layer 4 is read, so a cell counts as an object tile exactly when that layer holds a
		// tile from the "object" group.
		return tileLoader.isTileObject(map[x][y][TOPOGRAPHY_LAYER]);
	}

	/******* GETTER METHODS ***********************************************************************************************/

	public float getMapX() {
		return mapX;
	}

	public float getMapY() {
		return mapY;
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public int getMapHeight() {
		return mapHeight;
	}

	/**
	 * In pixels.
	 */
	public int getMapFullWidth() {
		return mapWidth * TILE_SIZE;
	}

	public int getMapFullHeight() {
		return mapHeight * TILE_SIZE;
	}

	public int getTileWidth() {
		return TILE_SIZE;
	}

	public int getTileHeight() {
		return TILE_SIZE;
	}

	public int getMapLayers() {
		return mapLayers;
	}

	public int getMapRenderTileTopLeftX() {
		return renderTopLeftX;
	}

	public int getMapRenderTileTopLeftY() {
		return renderTopLeftY;
	}

	public int getMapRenderTileTopRightX() {
		return renderBottomRightX;
	}

	public int getMapRenderTileTopRightY() {
		return renderTopLeftY;
	}

	public int getMapRenderTileBottomLeftX() {
		return renderTopLeftX;
	}

	public int getMapRenderTileBottomLeftY() {
		return renderBottomRightY;
	}

	public int getMapRenderTileBottomRightX() {
		return renderBottomRightX;
	}

	public int getMapRenderTileBottomRightY() {
		return renderBottomRightY;
	}

	/**
	 * 0 (air) outside the map and its layers; callers read past the edges.
	 */
	public int getTileId(int x, int y, int layer) {
		// Negative layers and layers past the top also give 0.
		if (!isOnMap(x, y) || layer < 0 || layer >= mapLayers) {
			return 0;
		}
		return map[x][y][layer];
	}

	/**
	 * The first tile id of the tile's terrain or of the object tiles, 0 for air.
	 */
	public int getTileSetGID(int tileID) {
		return tileLoader.getTileSet(tileID);
	}

	/**
	 * Column and row of the tile in the terrain sheet, which the shadow and collision sheets
	 * share.
	 */
	public OrderedPair getTileCoordinates(int tileID) {
		return tileLoader.getTileCoordinates(tileID);
	}

	public MapTileLoader getMapTileLoader() {
		return tileLoader;
	}

	/**
	 * The live array; 0 is open.
	 */
	public byte[][] getBlockMap() {
		// Callers see every later change, but their own writes to it bypass tileChanged.
		return blockMap;
	}

	public byte[][] getLightBlockMap() {
		return lightBlockMap;
	}

	/**
	 * The live tile array, [x][y][layer].
	 */
	public int[][][] getMap() {
		return map;
	}

	/**
	 * A new image on each call, because the caller flushes its pixel data.
	 */
	public Image getTerrainShadows() throws SlickException {
		// Each call loads the file again.
		return new Image("res/tiles/terrainShadows.png", false, GL11.GL_NEAREST);
	}

	public Image getTerrainCollision() throws SlickException {
		return new Image("res/tiles/terrainCollision.png", false, GL11.GL_NEAREST);
	}

	public String getFileName() {
		return mapFileName;
	}

	public String getMapName() {
		return mapName;
	}

	public String getMapAuthor() {
		return mapAuthor;
	}

	public String getMapDescription() {
		return mapDescription;
	}

	/**
	 * The file name keeps only letters and digits, as SaveModule.newMap does. A name without any
	 * keeps the old file name.
	 */
	public void setMap(String mapName, String mapAuthor, String mapDescription) {
		this.mapName = mapName;
		this.mapAuthor = mapAuthor;
		this.mapDescription = mapDescription;
		// Only ASCII letters and digits are kept, so "My Map #2" becomes "MyMap2" and "!!!" leaves
		// the file name as it was.
		if (!mapName.replaceAll("[^a-zA-Z0-9]", "").isEmpty()) {
			mapFileName = mapName.replaceAll("[^a-zA-Z0-9]", "");
		}
	}

	/**
	 * The .mapData keys. Pack keys are left out, because the map lists read the .pack first and
	 * then the .mapData over it.
	 */
	public Properties saveProperties() {
		Properties mapProperties = new Properties();
		mapProperties.setProperty("mapName", mapName);
		mapProperties.setProperty("mapFileName", mapFileName);
		mapProperties.setProperty("mapAuthor", mapAuthor);
		mapProperties.setProperty("mapDescription", mapDescription);
		mapProperties.setProperty("baseTerrain", baseTerrain);
		mapProperties.setProperty("mapSize", mapSize);
		// The offset is stored so that initController's centerMap restores the view.
		mapProperties.setProperty("mapX", Float.toString(mapX));
		mapProperties.setProperty("mapY", Float.toString(mapY));
		return mapProperties;
	}

	public boolean getGridMode() {
		return gridMode;
	}

	public void setGridMode() {
		gridMode = !gridMode;
	}

	/**
	 * On while the button has locked it or the key is held.
	 */
	public boolean getAccentMode() {
		return accentLocked || accentHeld;
	}

	public void accentModeOn() {
		accentHeld = true;
	}

	public void accentModeOff() {
		accentHeld = false;
	}

	public void lockAccentMode() {
		accentLocked = !accentLocked;
	}

	public byte[][] getBrush() {
		return getBrush(brushSize);
	}

	/**
	 * Same shape as getBrush(), but two sizes larger.
	 */
	public byte[][] getAccentBrush() {
		// For example, a brush size of 4 gives an accent brush of 6.
		return getBrush(brushSize + 2);
	}

	/**
	 * Mode 0, and any value no setter produces, gives the round brush.
	 */
	private byte[][] getBrush(int size) {
		if (brushMode == 1) {
			return brushes.getBrushFilletedSquare(size);
		} else if (brushMode == 2) {
			return brushes.getBrushChamferedSquare(size);
		} else if (brushMode == 3) {
			return brushes.getBrushSquare(size);
		}
		return brushes.getBrushRound(size);
	}

	public int getBrushSize() {
		return brushSize;
	}

	/**
	 * Brush size stays between 1 and 30.
	 */
	public void setBrushSizeUp() {
		if (brushSize < 30) brushSize++;
	}

	public void setBrushSizeDown() {
		if (brushSize > 1) brushSize--;
	}

	public void setBrushModeRound() {
		brushMode = 0;
	}

	public void setBrushModeFilletedSquare() {
		brushMode = 1;
	}

	public void setBrushModeChamferedSquare() {
		brushMode = 2;
	}

	public void setBrushModeSquare() {
		brushMode = 3;
	}

	public static MapModule getState() {
		// Returns null if no instance was built for the current state.
		return stateInstance.get(Game.getCS());
	}

	public static void removeState(int state) {
		// Afterwards, getState for that state returns null until a new MapModule is constructed
		// while it is active.
		stateInstance.remove(state);
	}
}
