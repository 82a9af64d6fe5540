package rpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.utilities.OrderedPair;

/**
 * Keeps per-tile light values spread from light-emitting tiles, and darkens the screen by time of
 * day except where that light reaches.
 */
public class LightingModule {

    /**
     * One instance per game state, keyed by Game.getCS().
     */
    private static WeakHashMap<Integer, LightingModule> stateInstance = new WeakHashMap<Integer, LightingModule>();

    private MapModule map;
    private FontModule font;
    private ClockModule clock;

    // Variables for handling map based lighting
    private Color lightLevel;
    private Image lightSky;
    private Image light;
    private int lightAlpha = 255;
    private int lightRed = 0;
    private int lightGreen = 0;
    private int lightBlue = 0;
    private byte[][] tileCheck;
    private byte[][] blockMap;
    private byte[][] lightMap;
    private int[][] lightValue;
    private Color[] colorRange;

    // Map variables
    private int mapWidth;
    private int mapHeight;
    private int mapLayers;

    // Misc helper variables
    private ArrayList<OrderedPair> sweepList = new ArrayList<OrderedPair>();
    private ArrayList<OrderedPair> setList = new ArrayList<OrderedPair>();

    // Tile map debug
    private boolean debug = false;

    public LightingModule() throws SlickException {

	// Registration replaces any instance already held for the current state; getState finds it
	// only while that state is current.
	stateInstance.put(Game.getCS(), this);
    }

    public void initController() throws SlickException {

	map = MapModule.getState();
	font = FontModule.getState();
	clock = ClockModule.getState();

	lightSky = new Image("res/lightSources/lightSky.png", false, GL11.GL_NEAREST);

	light = new Image("res/lightSources/light.png", false, GL11.GL_NEAREST);

	mapWidth = map.getMapWidth();
	mapHeight = map.getMapHeight();
	mapLayers = map.getMapLayers();

	// Needs the map dimensions read above to size its arrays.
	buildInitialMap();

	colorRange = new Color[75];

	for (int x = 0; x < colorRange.length; x++) {

	    colorRange[x] = new Color(1f, 1f, 1f, x * 0.002f);

	    if (x <= 50) {

		colorRange[x] = new Color(1f, 1f, 1f, x * 0.006f);
	    } else if (x <= 100) {

		colorRange[x] = new Color(1f, 1f, 1f, x * 0.004f);
	    } else if (x <= 200) {

		colorRange[x] = new Color(1f, 1f, 1f, x * 0.003f);
	    }
	}

    }

    public void render(Graphics g) throws SlickException {

	// Re do fall off
	for (int x = 0; x < colorRange.length; x++) {

	    // Rebuilt every frame with a linear step of 0.015 alpha per light value, replacing the
	    // table from initController. A value of 20 gives alpha 0.3.
	    colorRange[x] = new Color(1f, 1f, 1f, x * 0.015f);
	}

	// Get world display x & y
	int displayWidth = Game.getWorldWidth();
	int displayHeight = Game.getWorldHeight();

	// Clear dynamic alpha layer
	g.clearAlphaMap();

	// Apply blending for light layer
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

	// Render world light level
	lightSky.draw(0, 0, lightLevel);

	// drawEmbedded calls must lie between startUse and endUse.
	light.startUse();

	// Get top left and bottom right default ranges based on current camera
	// positions
	int startX = map.getMapRenderTileTopLeftX() - 4;
	int startY = map.getMapRenderTileTopLeftY() - 4;
	int endX = map.getMapRenderTileBottomRightX() + 4;
	int endY = map.getMapRenderTileBottomRightY() + 4;

	// Render area inclues a 4 tile sub section, unseen tiles ensure proper
	// lighting is rendered on screen edges

	// Render tiles based on map renderered position
	float mapX = map.getMapX();
	float mapY = map.getMapY();

	// Render lights
	for (int x = startX; x < endX; x++) {

	    for (int y = startY; y < endY; y++) {

		// The 4 tile margin can reach past the map edges.
		if (x >= 0 && x <= mapWidth - 1 && y >= 0 && y <= mapHeight - 1) {

		    if (lightValue[x][y] > 0) {

			// If high light value, draw without shade
			if (lightValue[x][y] >= 75) {

			    // Each tile's light is a 24 by 24 pixel sprite on the 8 pixel tile grid, shifted
			    // back 8 so it spreads one tile past each side. Tile 3 with mapX 0 covers x 16 to
			    // 40. Values of 75 and up share the last table entry.
			    light.drawEmbedded(x * 8 + mapX - 8, y * 8 + mapY
				    - 8, x * 8 + mapX + 16, y * 8 + mapY + 16,
				    0, 0, 24, 24, colorRange[74]);
			} else {

			    light.drawEmbedded(x * 8 + mapX - 8, y * 8 + mapY
				    - 8, x * 8 + mapX + 16, y * 8 + mapY + 16,
				    0, 0, 24, 24, colorRange[lightValue[x][y]]);

			}

		    }

		}

	    }

	}

	light.endUse();

	// Blend the following fill against the light layer's alpha
	GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_DST_ALPHA);

	// Fill dynamic lay with black, this prevents any persistance frames
	// from light layer from showing this should speed up the program since
	// graphics context should NOT need to create mask from existing alpha
	// map values, essentially night time without torches & greater lights
	// should cause almost 0 impact on FPS

	g.setColor(Color.black);
	g.fillRect(0, 0, (displayWidth) + 16, (displayHeight) + 16);

	// Render to normal draw mode
	g.setDrawMode(Graphics.MODE_NORMAL);

	// Render light level information
	if (debug) {

	    for (int x = 0; x < mapWidth; x++) {

		for (int y = 0; y < mapHeight; y++) {

		    if (x * 8 + mapX > -10 && x * 8 + mapX < displayWidth + 10
			    && y * 8 + mapY > -10
			    && y * 8 + mapY < displayHeight + 10) {

			// Only tiles near the visible area

			if (lightValue[x][y] != 0) {

			    font.drawString(x * 8 + 1 + mapX, y * 8 + 1 + mapY,
				    "" + lightValue[x][y], 1);
			}
		    }
		}
	    }
	}
    }

    public void update() throws SlickException {

	// Get current time & update light level
	if (clock.getHour() == 0) {

	    lightAlpha = 120;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
	if (clock.getHour() >= 1 && clock.getHour() <= 6) {

	    // Dawn ramp. Hour 1 minute 0 gives 120, matching hour 0, and hour 3 minute 20 gives 90 +
	    // 10 + 90 = 190. Minutes are halved with integer division.
	    lightAlpha = (clock.getHour() * 30) + (clock.getMinute() / 2) + 90;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
	if (clock.getHour() >= 7 && clock.getHour() <= 15) {

	    lightAlpha = 269;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
	if (clock.getHour() >= 16 && clock.getHour() <= 22) {

	    // Dusk ramp. Hour 16 minute 0 gives 720 - 510 + 30 + 90 = 330, and hour 22 minute 59 gives
	    // 121, next to the 120 used from hour 23.
	    lightAlpha = 720 - ((clock.getHour() + 1) * 30)
		    + (30 - (clock.getMinute() / 2)) + 90;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
	if (clock.getHour() >= 23) {

	    lightAlpha = 120;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
	// Debug only!

	if (debug) {

	    // Rebuild the whole light map every update

	    buildInitialMap();

	    // In debug, the whole light map is rebuilt every update and the alpha is fixed at 150
	    // whatever the hour.
	    lightAlpha = 150;
	    lightLevel = new Color(lightRed, lightGreen, lightBlue, lightAlpha);
	}
    }

    private void buildInitialMap() throws SlickException {

	// Fresh arrays drop all previously applied light, so every source is re-added from scratch.
	lightValue = new int[mapWidth][mapHeight];
	lightMap = new byte[mapWidth][mapHeight];
	blockMap = new byte[mapWidth][mapHeight];

	buildBlockMap();

	// Loop through world tiles and place light sources
	for (int x = 0; x < mapWidth; x++) {

	    for (int y = 0; y < mapHeight; y++) {

		for (int l = 0; l < mapLayers; l++) {

		    // Check for tile
		    int tileID = map.getTileId(x, y, l);

		    // Add light strength to tiles
		    if (tileID != 0
			    && map.getMapTileLoader().getTileLight(tileID) != 0
			    && lightMap[x][y] == 0) {

			// Draw light value
			addLightStraight(x, y, map.getMapTileLoader()
				.getTileLight(tileID));

			// lightMap records the distance spread from each source tile so its light can later be
			// removed. Where several layers hold lit tiles, only the lowest adds light, as in
			// checkLightPhaseTwo, so updateLightMap removes and re-adds the same light.
			lightMap[x][y] = map.getMapTileLoader().getTileLight(
				tileID);
		    }
		}
	    }
	}
    }

    private void buildBlockMap() {

	byte[][] lightBlockmap = map.getLightBlockMap();

	for (int i = 0; i < lightBlockmap.length; i++) {

	    // Row copies keep this block map fixed between rebuilds even if the map's array changes.
	    // The map's array must have no more rows than mapWidth.
	    blockMap[i] = Arrays.copyOf(lightBlockmap[i],
		    lightBlockmap[i].length);
	}
    }

    /**
     * Removes every light source whose reach touches the changed area, rebuilds the block map,
     * then re-adds lights. Removal must run before the block map is rebuilt, so each removal
     * retraces the same paths its addition took; otherwise light values would not return to their
     * earlier amounts.
     */
    public void updateLightMap(int tileX, int tileY, int area)
	    throws SlickException {

	// Create range to check for light sources & update light map
	// Check is 22 tiles bigger on every side than current position

	// Loop through light table & check for lights to update map
	for (int x = 0; x < area + 44; x++) {

	    for (int y = 0; y < area + 44; y++) {

		// Translate check x & y to map coordinates
		int checkX = tileX - x + (area / 2) + 22;
		int checkY = tileY - y + (area / 2) + 22;

		// Make sure check is within map bounds
		if (checkX >= 1 && checkX <= mapWidth - 1 && checkY >= 1
			&& checkY <= mapHeight - 1) {

		    // Make sure not to erase too many light
		    // tiles

		    if (Math.abs(checkX - tileX) < lightMap[checkX][checkY]
			    + area
			    && Math.abs(checkY - tileY) < lightMap[checkX][checkY]
				    + area) {

			checkLightPhaseOne(checkX, checkY);
		    }

		}

	    }
	}

	// Rebuild block map
	buildBlockMap();

	// Loop through light table & check for lights to update map
	for (int x = 0; x < area + 44; x++) {

	    for (int y = 0; y < area + 44; y++) {

		// Translate check x & y to map coordinates
		int checkX = tileX - x + (area / 2) + 22;
		int checkY = tileY - y + (area / 2) + 22;

		// Make sure check is within map bounds
		if (checkX >= 1 && checkX <= mapWidth - 1 && checkY >= 1
			&& checkY <= mapHeight - 1) {

		    // Add light for each layer

		    for (int l = 0; l < mapLayers; l++) {

			checkLightPhaseTwo(checkX, checkY, l);
		    }
		}
	    }
	}
    }

    private void checkLightPhaseOne(int x, int y) throws SlickException {

	// If tile light level = 0, nothing to do, otherwise remove the light
	// it spread over its area
	if (lightMap[x][y] != 0) {

	    removeLightStraight(x, y, lightMap[x][y]);

	    // Clearing the entry lets phase two re-add this source.
	    lightMap[x][y] = 0;
	}
    }

    private void checkLightPhaseTwo(int x, int y, int l) throws SlickException {

	int tileID = map.getTileId(x, y, l);

	// A nonzero lightMap entry means this source's light is still applied, so it is skipped to
	// avoid adding it twice. This also stops a second lit layer on the same tile from adding
	// again.
	if (tileID != 0 && lightMap[x][y] == 0) {

	    // If a tile exists in this layer and light value has not been
	    // added for this tile, check
	    // for light level
	    if (map.getMapTileLoader().getTileLight(tileID) != 0) {

		// Draw light value
		byte distance = map.getMapTileLoader().getTileLight(tileID);

		addLightStraight(x, y, distance);

		lightMap[x][y] = distance;
	    }
	}
    }

    /**
     * Spreads a source's light outward one ring per step, in two breadth-first passes. The first
     * pass stops at blocked tiles and does not light them; the second ignores blocking. Each
     * reached tile gains lightLevel / 2 per pass, and lightLevel starts at distance and drops by
     * one per ring. With distance 6, open tiles in ring one gain 3 + 3, ring two 2 + 2, and ring
     * six nothing. The source tile gains nothing, and a distance of 0 adds nothing.
     */
    private void addLightStraight(int startX, int startY, int distance)
	    throws SlickException {

	sweepList.clear();
	setList.clear();

	int lightLevel = distance;

	// Use sweep & set algorithm to check all tile within
	// distance, ignore any tiles that have been culled

	// Create tile check map, will be directed at center of
	// displayed light source

	tileCheck = new byte[(distance * 2) + 1][(distance * 2) + 1];

	tileCheck[distance][distance] = 1;

	sweepList.add(OrderedPair.getOrderedPair(distance, distance));

	// Sweep through tiles in set
	for (int d = 0; d < distance; d++) {

	    // Loop through all tiles and add tiles to set if open
	    for (int x = 0; x < sweepList.size(); x++) {

		int thisX = sweepList.get(x).getX();
		int thisY = sweepList.get(x).getY();

		int alignX = (thisX + startX) - distance;
		int alignY = (thisY + startY) - distance;

		// Tiles on the map border are not expanded from, which keeps the neighbour indices at plus
		// or minus 1 inside the map arrays.
		if (alignX >= 1 && alignX <= mapWidth - 2 && alignY >= 1
			&& alignY <= mapHeight - 2) {

		    // Check each direction to see if it's open
		    if (tileCheck[thisX][thisY + 1] == 0
			    && blockMap[alignX][alignY + 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY + 1));
			tileCheck[thisX][thisY + 1] = 1;

			// Add light to tile
			lightValue[alignX][alignY + 1] += lightLevel / 2;
		    }
		    if (tileCheck[thisX][thisY - 1] == 0
			    && blockMap[alignX][alignY - 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY - 1));
			tileCheck[thisX][thisY - 1] = 1;

			// Add light to tile
			lightValue[alignX][alignY - 1] += lightLevel / 2;
		    }
		    if (tileCheck[thisX - 1][thisY] == 0
			    && blockMap[alignX - 1][alignY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX - 1, thisY));
			tileCheck[thisX - 1][thisY] = 1;

			// Add light to tile
			lightValue[alignX - 1][alignY] += lightLevel / 2;
		    }
		    if (tileCheck[thisX + 1][thisY] == 0
			    && blockMap[alignX + 1][alignY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX + 1, thisY));
			tileCheck[thisX + 1][thisY] = 1;

			// Add light to tile
			lightValue[alignX + 1][alignY] += lightLevel / 2;
		    }

		}

	    }

	    sweepList.clear();

	    // Decrease light level by one for every new layer
	    lightLevel--;

	    sweepList.addAll(setList);
	    setList.clear();
	}

	sweepList.clear();
	setList.clear();

	// Do same verison ignoring collision

	lightLevel = distance;

	// Use sweep & set algorithm to check all tile within
	// distance, ignore any tiles that have been culled

	// Create tile check map, will be directed at center of
	// displayed light source

	tileCheck = new byte[(distance * 2) + 1][(distance * 2) + 1];

	tileCheck[distance][distance] = 1;

	sweepList.add(OrderedPair.getOrderedPair(distance, distance));

	// Sweep through tiles in set
	for (int d = 0; d < distance; d++) {

	    // Loop through all tiles and add tiles to set if open
	    for (int x = 0; x < sweepList.size(); x++) {

		int thisX = sweepList.get(x).getX();
		int thisY = sweepList.get(x).getY();

		int alignX = (thisX + startX) - distance;
		int alignY = (thisY + startY) - distance;

		if (alignX >= 1 && alignX <= mapWidth - 2 && alignY >= 1
			&& alignY <= mapHeight - 2) {

		    // Check each direction to see if it's open
		    if (tileCheck[thisX][thisY + 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY + 1));
			tileCheck[thisX][thisY + 1] = 1;

			// Add light to tile
			lightValue[alignX][alignY + 1] += lightLevel / 2;
		    }
		    if (tileCheck[thisX][thisY - 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY - 1));
			tileCheck[thisX][thisY - 1] = 1;

			// Add light to tile
			lightValue[alignX][alignY - 1] += lightLevel / 2;
		    }
		    if (tileCheck[thisX - 1][thisY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX - 1, thisY));
			tileCheck[thisX - 1][thisY] = 1;

			// Add light to tile
			lightValue[alignX - 1][alignY] += lightLevel / 2;
		    }
		    if (tileCheck[thisX + 1][thisY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX + 1, thisY));
			tileCheck[thisX + 1][thisY] = 1;

			// Add light to tile
			lightValue[alignX + 1][alignY] += lightLevel / 2;
		    }

		}

	    }

	    sweepList.clear();

	    // Decrease light level by one for every new layer
	    lightLevel--;

	    sweepList.addAll(setList);

	    setList.clear();
	}
    }

    /**
     * Must mirror addLightStraight step for step, with the same blockMap, so each tile loses
     * exactly what it gained.
     */
    private void removeLightStraight(int startX, int startY, int distance)
	    throws SlickException {

	sweepList.clear();
	setList.clear();

	int lightLevel = distance;

	// Use sweep & set algorithm to check all tile within
	// distance, ignore any tiles that have been culled

	// Create tile check map, will be directed at center of
	// displayed light source

	tileCheck = new byte[(distance * 2) + 1][(distance * 2) + 1];

	tileCheck[distance][distance] = 1;

	sweepList.add(OrderedPair.getOrderedPair(distance, distance));

	// Sweep through tiles in set
	for (int d = 0; d < distance; d++) {

	    // Loop through all tiles and add tiles to set if open
	    for (int x = 0; x < sweepList.size(); x++) {

		int thisX = sweepList.get(x).getX();
		int thisY = sweepList.get(x).getY();

		int alignX = (thisX + startX) - distance;
		int alignY = (thisY + startY) - distance;

		if (alignX >= 1 && alignX <= mapWidth - 2 && alignY >= 1
			&& alignY <= mapHeight - 2) {

		    // Check each direction to see if it's open
		    if (tileCheck[thisX][thisY + 1] == 0
			    && blockMap[alignX][alignY + 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY + 1));
			tileCheck[thisX][thisY + 1] = 1;

			// Remove light from tile
			lightValue[alignX][alignY + 1] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX][thisY - 1] == 0
			    && blockMap[alignX][alignY - 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY - 1));
			tileCheck[thisX][thisY - 1] = 1;

			// Remove light from tile
			lightValue[alignX][alignY - 1] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX - 1][thisY] == 0
			    && blockMap[alignX - 1][alignY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX - 1, thisY));
			tileCheck[thisX - 1][thisY] = 1;

			// Remove light from tile
			lightValue[alignX - 1][alignY] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX + 1][thisY] == 0
			    && blockMap[alignX + 1][alignY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX + 1, thisY));
			tileCheck[thisX + 1][thisY] = 1;

			// Remove light from tile
			lightValue[alignX + 1][alignY] -= lightLevel / 2;
		    }

		}

	    }

	    sweepList = new ArrayList<OrderedPair>();

	    // Decrease light level by one for every new layer
	    lightLevel--;

	    sweepList.addAll(setList);
	    setList = new ArrayList<OrderedPair>();
	}

	sweepList.clear();
	setList.clear();

	// Do same verison ignoring collision

	lightLevel = distance;

	// Use sweep & set algorithm to check all tile within
	// distance, ignore any tiles that have been culled

	// Create tile check map, will be directed at center of
	// displayed light source

	tileCheck = new byte[(distance * 2) + 1][(distance * 2) + 1];

	tileCheck[distance][distance] = 1;

	sweepList.add(OrderedPair.getOrderedPair(distance, distance));

	// Sweep through tiles in set
	for (int d = 0; d < distance; d++) {

	    // Loop through all tiles and add tiles to set if open
	    for (int x = 0; x < sweepList.size(); x++) {

		int thisX = sweepList.get(x).getX();
		int thisY = sweepList.get(x).getY();

		int alignX = (thisX + startX) - distance;
		int alignY = (thisY + startY) - distance;

		if (alignX >= 1 && alignX <= mapWidth - 2 && alignY >= 1
			&& alignY <= mapHeight - 2) {

		    // Check each direction to see if it's open
		    if (tileCheck[thisX][thisY + 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY + 1));
			tileCheck[thisX][thisY + 1] = 1;

			// Remove light from tile
			lightValue[alignX][alignY + 1] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX][thisY - 1] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX, thisY - 1));
			tileCheck[thisX][thisY - 1] = 1;

			// Remove light from tile
			lightValue[alignX][alignY - 1] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX - 1][thisY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX - 1, thisY));
			tileCheck[thisX - 1][thisY] = 1;

			// Remove light from tile
			lightValue[alignX - 1][alignY] -= lightLevel / 2;
		    }
		    if (tileCheck[thisX + 1][thisY] == 0) {

			setList.add(OrderedPair.getOrderedPair(thisX + 1, thisY));
			tileCheck[thisX + 1][thisY] = 1;

			// Remove light from tile
			lightValue[alignX + 1][alignY] -= lightLevel / 2;
		    }

		}

	    }

	    sweepList = new ArrayList<OrderedPair>();

	    // Decrease light level by one for every new layer
	    lightLevel--;

	    sweepList.addAll(setList);
	    setList = new ArrayList<OrderedPair>();
	}
    }

    /**
     * Returns the raw alpha set by update, not the Color.
     */
    public int getLightLevel() {

	return lightAlpha;
    }

    public static LightingModule getState() {

	return stateInstance.get(Game.getCS());
    }

    public static void removeState(int state) {

	stateInstance.remove(state);
    }
}
