/*
 * Draws time-of-day drop shadows for the map tiles on layers 6 and 7. initController turns a
 * grey-level shadow sheet into per-pixel heights, marks the cells on each layer that hold a shadow
 * tile, and caches a 20-frame shadow strip for each such tile ID, loading it from res/shadows or
 * generating and saving it. update steps the shadow alpha once per clock minute and picks the
 * frame from the hour. renderBottom and renderTop redraw the visible shadows into one shared
 * offscreen image and draw it over the map. initController must run after the MapModule and
 * ClockModule states exist and before update or either render method.
 */
package rpc;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.File;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.imageout.ImageOut;

import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.utilities.OrderedPair;

public class ShadowModule {
	/**
	 * One instance per game state: the constructor stores it under Game.getCS() and getState looks
	 * it up under the current key.
	 */
	private static WeakHashMap<Integer, ShadowModule> stateInstance = new WeakHashMap<Integer, ShadowModule>();
	private MapModule map;
	private ClockModule clock;
	
	private TIntObjectHashMap<Image[]> shadowImages = new TIntObjectHashMap<Image[]>();
	/**
	 * Index c is the height value; its grey level is c * 10, so level 3 has red, green and blue of
	 * 30.
	 */
	private Color[] heightLayers = new Color[25];
	private int mapHeight, mapWidth;
	private float shadowCastX, shadowCastY, shadowCastA;
	private int minuteTracker;
	/**
	 * Offscreen target sized to the world plus 32 px; both render methods clear and reuse it, and
	 * updateFBO replaces it.
	 */
	private Image shadowFBO = new Image(Game.getWorldWidth() + 32, Game.getWorldHeight() + 32);
	/**
	 * The two map arrays hold 1 where a cell on layer 6 or 7 has a shadow tile; shadowByteArray
	 * holds a height per pixel of the shadow sheet, indexed [x][y].
	 */
	private byte[][] shadowMapBottom, shadowMapTop, shadowByteArray;
	/**
	 * Frame index into each tile's 20-frame strip.
	 */
	private int shadowPosition;

	/**
	 * When true, initController writes a PNG for each shadow tile that has no file yet.
	 */
	private boolean forceShadowGen = false; // Toggle this to unlock shadow map generation.
	
	public ShadowModule() throws SlickException {
		stateInstance.put(Game.getCS(), this);
	}
	
	public void initController() throws SlickException {
		map = MapModule.getState();
		clock = ClockModule.getState();
		
		shadowCastA = 0.2f;
		
		mapHeight = map.getMapHeight();
		mapWidth = map.getMapWidth();
		
		for(int x = 0; x < heightLayers.length; x++) {
			this.heightLayers[x] = new Color(x * 10, x * 10, x * 10, 255);
		}
		
		// Translate the grey levels of the terrain shadow sheet into height values
		Image shadowSheet = map.getTerrainShadows();
		shadowByteArray = new byte[shadowSheet.getWidth()][shadowSheet.getHeight()];
		
		for(int w = 0; w < shadowSheet.getWidth(); w++) {
			for(int h = 0; h < shadowSheet.getHeight(); h++) {
				Color colorCheck = shadowSheet.getColor(w, h);
				
				// Transparent pixels, and pixels whose red matches no level, keep height 0 from
				// the array default.
				if(colorCheck.a > 0) {
					for(int c = 0; c < heightLayers.length; c++) {
						if(colorCheck.r == heightLayers[c].r) {
							shadowByteArray[w][h] = (byte) c;
						}
					}
				}
			}
		}
		shadowSheet.flushPixelData();
		
		if(forceShadowGen) {
			TIntObjectHashMap<Image> tiles = map.getMapTileLoader().getTiles();
			int[] tileKeys = tiles.keys();
			for(int x = 0; x < tiles.size(); x++) {
				File shadowFile = new File("res/shadows/" + tileKeys[x] + ".png");
				if(!shadowFile.exists()) {					
					if(map.getMapTileLoader().isTileShadow(tileKeys[x])) {
						System.out.println("Generating shadow: " + tileKeys[x]);
						generateShadow(tileKeys[x]);
					}
				}
			}
		}
		
		// The arrays must exist before buildShadowMap fills them.
		shadowMapBottom = new byte[mapWidth][mapHeight];
		shadowMapTop = new byte[mapWidth][mapHeight];
		buildShadowMap(6);
		buildShadowMap(7);
	}

	public void update() {	
		// Runs once per change of minute: from hour 20 the alpha falls 0.001 per minute toward 0,
		// and up to hour 4 it rises toward 0.25, so 0.2 reaches 0 after 200 minutes.
		if(minuteTracker != clock.getMinute()) {
			if(clock.getHour() >= 20 && shadowCastA > 0) {
				shadowCastA -= 0.001f;
			}
			if(clock.getHour() <= 4 && shadowCastA < 0.25f) {
				shadowCastA += 0.001f;
			}
			minuteTracker = clock.getMinute();
		}
		
		// Hours 0 to 19 select the frame equal to the hour; hours 20 to 23 keep whatever frame was
		// last set.
		if(clock.getHour() > 23) {
			shadowPosition = 0;
		}
		
		if(clock.getHour() >= 0 && clock.getHour() <= 19) {
			shadowPosition = clock.getHour();
		}
	}
	
	public void updateFBO() throws SlickException {
		// The old image is destroyed before a new one is made at the current world size.
		shadowFBO.destroy();
		shadowFBO = new Image(Game.getWorldWidth() + 32, Game.getWorldHeight() + 32);
		System.gc();
	}
	
	private void buildShadowMap(int layer) throws SlickException {
		for(int x = 0; x < mapWidth; x++) {
			for(int y = 0; y < mapHeight; y++) {
				updateShadowMap(x, y, layer);
			}
		}
	}
	
	/**
	 * Re-checks one cell after an edit: both flags are cleared, then set again from layers 6 and
	 * 7, loading frames for any tile ID not yet cached.
	 */
	public void updateShadowMap(int tileX, int tileY) throws SlickException {
		shadowMapBottom[tileX][tileY] = 0;
		shadowMapTop[tileX][tileY] = 0;
		updateShadowMap(tileX, tileY, 6);
		updateShadowMap(tileX, tileY, 7);
	}
	
	private void updateShadowMap(int tileX, int tileY, int layer) throws SlickException {
		int tileID = map.getTileId(tileX, tileY, layer);
		if(tileID != 0 && map.getMapTileLoader().isTileShadow(tileID)) {
			if(layer == 6) {
				shadowMapBottom[tileX][tileY] = 1;
			}
			if(layer == 7) {
				shadowMapTop[tileX][tileY] = 1;
			}
			
			// Frames are cached per tile ID, so every cell with that ID shares one loaded strip.
			if(!shadowImages.containsKey(tileID)) {
				Image loadShadow;
				
				try {
					loadShadow = new Image("res/shadows/" + tileID + ".png", false, GL11.GL_NEAREST);
					
					// The shadow strip holds 20 frames side by side
					shadowImages.put(tileID, new Image[20]);
					for(int a = 0; a < 20; a++) {
						// Each frame is a twentieth of the strip width; a 360 px strip gives 18 px
						// frames.
						shadowImages.get(tileID)[a] = loadShadow.getSubImage((loadShadow.getWidth() / 20) * a, 0, loadShadow.getWidth() / 20, loadShadow.getHeight());
					}
				} catch (Exception e) {
					System.out.println("Failed to load a shadow: res/shadows/" + tileID + ".png" + ", regenerating");
					generateShadow(tileID);
				}
			}
		}
	}
	
	private void generateShadow(int tileID) throws SlickException {
		shadowImages.put(tileID, new Image[20]);
		OrderedPair shadowTileCoordinates = map.getTileCoordinates(tileID);
		// The tile's pixels are an 8 x 8 block of the height sheet; checkSize becomes the block's
		// largest height, at least 1, and each frame is 8 + 2 * checkSize on each side, so height
		// 5 gives 18 x 18 frames in a 360 x 18 strip.
		int coordX = shadowTileCoordinates.getX() * 8;
		int coordY = shadowTileCoordinates.getY() * 8;
		int colorCheck;
		int checkSize = 1;
		for(int w = 0; w < 8; w++) {
			for(int h = 0; h < 8; h++) {
				colorCheck = shadowByteArray[w + coordX][h + coordY];
				if(colorCheck > checkSize) {
					checkSize = colorCheck;
				}
			}
		}
		System.out.println((checkSize * 2) + "," + checkSize);
		ImageBuffer buffer = new ImageBuffer((8 + checkSize * 2) * 20, (8 + checkSize * 2));
		
		// Cast each pixel's height along a direction that shifts with the frame index
		for(int a = 0; a < 20; a++) {
			for(int w = 0; w < 8; w++) {
				for(int h = 0; h < 8; h++) {
					colorCheck = shadowByteArray[w + coordX][h + coordY];
					if(colorCheck > 0) {
						for(int x = 0; x < colorCheck; x++) {
							// The cast direction turns with the frame: X goes from -1.0 at frame 0
							// to 0.9 at frame 19, Y from 0.3 to 0.87. A pixel of height c darkens
							// c points along it, so taller pixels throw longer streaks. The 8 px
							// tile sits at frame offset frameWidth / 2 - 4, which is 5 for 18 px
							// frames.
							shadowCastX = (a - 10) * 0.1f;
							shadowCastY = (a + 10) * 0.03f;
							buffer.setRGBA((int) (w + (a * (buffer.getWidth() / 20) + ((buffer.getWidth() / 20) / 2 - 4)) + (x * shadowCastX)), (int) (h + (x * shadowCastY)), 0, 0, 0, 255);
						}
					}
				}
			}
		}
		for(int a = 0; a < 20; a++) {
			shadowImages.get(tileID)[a] = buffer.getImage().getSubImage((buffer.getWidth() / 20) * a, 0, buffer.getWidth() / 20, buffer.getHeight());
		}
		
		File shadowFolder = new File("res/shadows/");
		if(!shadowFolder.exists()) {
			shadowFolder.mkdirs();
		}
		
		// Saving the strip lets later runs load it instead of generating it.
		File shadowFile = new File("res/shadows/" + tileID + ".png");
		Image shadowImage = buffer.getImage(GL11.GL_NEAREST);
		
		ImageOut.write(shadowImage, shadowFile.toString(), true);
		shadowFile = null;
		shadowImage = null;
	}
	
	public void renderBottom() throws SlickException {
		renderBottom(true);
	}
	
	public void renderBottom(boolean hideTopography) throws SlickException {
		// The visible tile range is widened by 4 tiles on every side, so tiles just outside the
		// view are drawn too.
		int startX = map.getMapRenderTileTopLeftX() - 4;
		int startY = map.getMapRenderTileTopLeftY() - 4;
		int endX = map.getMapRenderTileBottomRightX() + 4;
		int endY = map.getMapRenderTileBottomRightY() + 4;
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		Graphics g = shadowFBO.getGraphics();
		// The image is shared with renderTop, so it is cleared and its alpha set on every call.
		g.clear();
		shadowFBO.setAlpha(shadowCastA);
		for(int x = startX; x < endX; x++) {
			for(int y = startY; y < endY; y++) {
				// The widened range can run past the map edges; those cells are skipped.
				if(x >= 0 && x <= mapWidth - 1 && y >= 0 && y <= mapHeight - 1) {
					if(shadowMapBottom[x][y] > 0) {
						int tileID = map.getTileId(x, y, 6);
						if(tileID != 0) {
							Image shadow = shadowImages.get(tileID)[shadowPosition];
							// Coordinates are relative to the unpadded top-left tile at 8 px per
							// tile, and each frame is centred on its tile by subtracting half its
							// width and adding 4; padding cells land at negative positions.
							g.drawImage(shadow, ((x - startX - 4) * 8) - shadow.getWidth() / 2 + 4, (y - startY - 4) * 8);
						}
					}
				}
			}
		}
		g.flush();
		// The image's origin is placed at the map scroll plus that top-left tile in pixels.
		shadowFBO.draw(mapX + (startX + 4) * 8, mapY + (startY + 4) * 8);
	}
	
	/**
	 * Same steps as renderBottom, for layer 7 and shadowMapTop.
	 */
	public void renderTop() throws SlickException {
		int startX = map.getMapRenderTileTopLeftX() - 4;
		int startY = map.getMapRenderTileTopLeftY() - 4;
		int endX = map.getMapRenderTileBottomRightX() + 4;
		int endY = map.getMapRenderTileBottomRightY() + 4;
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		Graphics g = shadowFBO.getGraphics();
		g.clear();
		shadowFBO.setAlpha(shadowCastA);
		for(int x = startX; x < endX; x++) {
			for(int y = startY; y < endY; y++) {
				if(x >= 0 && x <= mapWidth - 1 && y >= 0 && y <= mapHeight - 1) {
					if(shadowMapTop[x][y] > 0) {
						int tileID = map.getTileId(x, y, 7);
						if(tileID != 0) {
							Image shadow = shadowImages.get(tileID)[shadowPosition];
							g.drawImage(shadow, ((x - startX - 4) * 8) - shadow.getWidth() / 2 + 4, (y - startY - 4) * 8);
						}
					}
				}
			}
		}
		g.flush();
		shadowFBO.draw(mapX + (startX + 4) * 8, mapY + (startY + 4) * 8);
	}

	//---------- State Handling ----------//
	public static ShadowModule getState() {
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
