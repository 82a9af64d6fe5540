package rpc.map;

import java.util.*;
import org.newdawn.slick.*;
import org.newdawn.slick.geom.*;
import gnu.trove.map.hash.TIntObjectHashMap;
import rpc.*;
import rpc.entities.*;
import rpc.map.*;
import rpc.objects.*;
import rpc.particles.*;
import rpc.utilities.*;
import rpc.launcher.Game;

public class MapModule {
	public MapModule() {}
	public static MapModule getState() { return null; }
	public static void removeState(int state) {  }
	public void initController() throws SlickException {  }
	public void update() throws SlickException {  }
	public void renderBottom() {  }
	public void renderBottom(boolean hideTopography) {  }
	public void renderMiddle(Graphics g, boolean debug) {  }
	public void renderTop(Graphics g, boolean debug) {  }
	public void renderGrid(boolean hideTopography) {  }
	public float getMapX() { return 0; }
	public float getMapY() { return 0; }
	public int getMapWidth() { return 0; }
	public int getMapHeight() { return 0; }
	public int getMapFullWidth() { return 0; }
	public int getMapFullHeight() { return 0; }
	public int getTileWidth() { return 0; }
	public int getTileHeight() { return 0; }
	public int getMapLayers() { return 0; }
	public int getMapRenderTileTopLeftX() { return 0; }
	public int getMapRenderTileTopLeftY() { return 0; }
	public int getMapRenderTileTopRightX() { return 0; }
	public int getMapRenderTileTopRightY() { return 0; }
	public int getMapRenderTileBottomLeftX() { return 0; }
	public int getMapRenderTileBottomLeftY() { return 0; }
	public int getMapRenderTileBottomRightX() { return 0; }
	public int getMapRenderTileBottomRightY() { return 0; }
	public int getTileId(int x, int y, int layer) { return 0; }
	public int getTileSetGID(int tileID) { return 0; }
	public OrderedPair getTileCoordinates(int tileID) { return null; }
	public String getTileResourceAtCoord(int x, int y) { return null; }
	public MapTileLoader getMapTileLoader() { return null; }
	public byte[][] getBlockMap() { return null; }
	public byte[][] getLightBlockMap() { return null; }
	public int[][][] getMap() { return null; }
	public Image getTerrainShadows() { return null; }
	public Image getTerrainCollision() { return null; }
	public String getFileName() { return null; }
	public String getMapName() { return null; }
	public String getMapAuthor() { return null; }
	public String getMapDescription() { return null; }
	public void setMap(String mapName, String mapAuthor, String mapDescription) {  }
	public Properties saveProperties() { return null; }
	public void centerMap(float x, float y) {  }
	public void moveMapKeyboard(float x, float y) {  }
	public void moveMapMouse(int xPressed, int yPressed, int x, int y) {  }
	public boolean getGridMode() { return false; }
	public void setGridMode() {  }
	public boolean getAccentMode() { return false; }
	public void accentModeOn() {  }
	public void accentModeOff() {  }
	public void lockAccentMode() {  }
	public byte[][] getBrush() { return null; }
	public byte[][] getAccentBrush() { return null; }
	public int getBrushSize() { return 0; }
	public void setBrushSizeUp() {  }
	public void setBrushSizeDown() {  }
	public void setBrushModeRound() {  }
	public void setBrushModeSquare() {  }
	public void setBrushModeFilletedSquare() {  }
	public void setBrushModeChamferedSquare() {  }
	public void drawToMap(int tileX, int tileY, String toolMode) {  }
	public void erase(int tileX, int tileY, String toolMode) {  }
	public void holeTerrain(int tileX, int tileY) {  }
	public void patchTerrain(int tileX, int tileY) {  }
	public void consumeResource(int x, int y) {  }
	public void placeObject(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) {  }
	public void placeWall(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) {  }
	public void removeObject(int objectID) {  }
	public void updateObject(int objectX, int objectY, String objectType) {  }
	public void getObjectOutline(int tileX, int tileY, String objectType, int objectSubType, boolean mapEditor) {  }
	public void getWallOutline(int tileX, int tileY, String objectType, boolean mapEditor) {  }
}
