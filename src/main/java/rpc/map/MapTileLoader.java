/*
 * Reads tile rows into parallel arrays indexed by tile id, cuts each tile's image from the terrain
 * sheet by its id, and records the lowest id of every group. It then reads the stamps, placing
 * each legend id on the layer its tile row declares. Tiles must load before stamps because
 * buildStamp reads tileLayer. All loading happens in the constructor; after that the loader is
 * only read. Every getter passes through isDefined, so ids that are 0, negative, past the largest
 * row or missing from the csv get the defaults.
 */
package rpc.map;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.util.ResourceLoader;

import rpc.utilities.OrderedPair;

/**
 * Loads the tile definitions (res/tiles/tiles.csv), their images (res/tiles/terrain.png) and the
 * object stamps (res/tiles/stamps.txt). Tile id 0 is air, and every getter answers 0, false or
 * null for it and for ids that are not defined.
 */
public class MapTileLoader {

	private static final int TILE_SIZE = 8;

	private SpriteSheet terrainSheet;
	private TIntObjectHashMap<Image> tiles = new TIntObjectHashMap<Image>();

	// Tile properties, indexed by tile id
	private String[] tileName;
	private String[] tileGroup;
	private int[] tileLayer;
	private Color[] tileMiniMapColor;
	private boolean[] tileBlock;
	private boolean[] tileLightBlock;
	private byte[] tileLight;
	private String[] tileResource;
	private boolean[] tileCrop;
	private boolean[] tileCollision;
	private boolean[] tileShadow;

	/** first tile id of each group, which is a terrain key or "object" */
	private HashMap<String, Integer> groupFirstTile = new HashMap<String, Integer>();
	/** stamps by name, as [width][height][layer] tile ids */
	private HashMap<String, int[][][]> stamps = new HashMap<String, int[][][]>();

	public MapTileLoader() throws SlickException {
		/** nearest neighbour filtering */
		terrainSheet = new SpriteSheet(new Image("res/tiles/terrain.png", false, GL11.GL_NEAREST), TILE_SIZE, TILE_SIZE);
		loadTiles(readLines("res/tiles/tiles.csv"));
		loadStamps(readLines("res/tiles/stamps.txt"));
	}

	/**
	 * Lines starting with # are comments. Each other line is
	 * id,name,group,layer,colour,block,lightBlock,light,resource,crop,collision,shadow.
	 */
	private void loadTiles(ArrayList<String> lines) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		int maxID = 0;
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			// A limit of -1 keeps trailing empty fields, so a row whose last columns are empty
			// still has all 12 fields.
			String[] row = line.split(",", -1);
			rows.add(row);
			// This first pass only finds the largest id so that every array can be sized once.
			maxID = Math.max(maxID, Integer.parseInt(row[0]));
		}
		tileName = new String[maxID + 1];
		tileGroup = new String[maxID + 1];
		tileLayer = new int[maxID + 1];
		tileMiniMapColor = new Color[maxID + 1];
		tileBlock = new boolean[maxID + 1];
		tileLightBlock = new boolean[maxID + 1];
		tileLight = new byte[maxID + 1];
		tileResource = new String[maxID + 1];
		tileCrop = new boolean[maxID + 1];
		tileCollision = new boolean[maxID + 1];
		tileShadow = new boolean[maxID + 1];
		int sheetColumns = terrainSheet.getHorizontalCount();
		for (String[] row : rows) {
			int id = Integer.parseInt(row[0]);
			tileName[id] = row[1];
			tileGroup[id] = row[2];
			tileLayer[id] = Integer.parseInt(row[3]);
			// The colour field is parsed as a hexadecimal number and handed to Color as a packed
			// int.
			tileMiniMapColor[id] = new Color(Integer.parseInt(row[4], 16));
			tileBlock[id] = row[5].equals("1");
			tileLightBlock[id] = row[6].equals("1");
			tileLight[id] = Byte.parseByte(row[7]);
			tileResource[id] = row[8].isEmpty() ? null : row[8];
			tileCrop[id] = row[9].equals("1");
			tileCollision[id] = row[10].equals("1");
			tileShadow[id] = row[11].equals("1");
			// Ids count the sheet's cells from 1, row by row
			tiles.put(id, terrainSheet.getSprite((id - 1) % sheetColumns, (id - 1) / sheetColumns));
			// This keeps the smallest id even when rows are out of order; getTerrainTile and
			// getTileSet answer this id.
			if (!groupFirstTile.containsKey(row[2]) || groupFirstTile.get(row[2]) > id) {
				groupFirstTile.put(row[2], id);
			}
		}
	}

	/**
	 * A legend line is a character, a space and the tile ids stacked on a cell. "[name]" starts a
	 * stamp, and the lines up to the next blank line are its rows of legend characters.
	 */
	private void loadStamps(ArrayList<String> lines) {
		HashMap<Character, int[]> legend = new HashMap<Character, int[]>();
		String stampName = null;
		ArrayList<String> stampRows = new ArrayList<String>();
		// A trailing blank line makes sure the last stamp is stored even when the file does not
		// end with one.
		lines.add("");
		for (String line : lines) {
			if (line.startsWith("#")) {
				continue;
			}
			if (line.trim().isEmpty()) {
				if (stampName != null) {
					stamps.put(stampName, buildStamp(stampRows, legend));
					stampName = null;
					stampRows.clear();
				}
			} else if (line.startsWith("[")) {
				// The name is the text between "[" and the first "]".
				stampName = line.substring(1, line.indexOf(']'));
			} else if (stampName != null) {
				// Rows are trimmed, so indentation does not become cells.
				stampRows.add(line.trim());
			} else {
				// Spaces of any length separate the parts, so "a 12 40" maps 'a' to {12, 40}. The
				// legend is shared by all later stamps, and a repeated character replaces its
				// earlier entry.
				String[] parts = line.trim().split(" +");
				int[] stack = new int[parts.length - 1];
				for (int i = 1; i < parts.length; i++) {
					stack[i - 1] = Integer.parseInt(parts[i]);
				}
				legend.put(parts[0].charAt(0), stack);
			}
		}
	}

	private int[][][] buildStamp(ArrayList<String> rows, HashMap<Character, int[]> legend) {
		// The width comes from the first row and the height from the row count; shorter rows leave
		// their missing cells as air.
		int[][][] stamp = new int[rows.get(0).length()][rows.size()][8];
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < rows.get(y).length(); x++) {
				for (int id : legend.get(rows.get(y).charAt(x))) {
					// Each id goes onto its tile's own layer, so two ids for the same layer leave
					// the later one.
					stamp[x][y][tileLayer[id]] = id;
				}
			}
		}
		return stamp;
	}

	private ArrayList<String> readLines(String ref) throws SlickException {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			// The files are read as UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(ResourceLoader.getResourceAsStream(ref), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			throw new SlickException("Failed to read " + ref, e);
		}
		return lines;
	}

	private boolean isDefined(int tileID) {
		return tileID > 0 && tileID < tileName.length && tileName[tileID] != null;
	}

	public TIntObjectHashMap<Image> getTiles() {
		return tiles;
	}

	public boolean isTileShadow(int tileID) {
		return isDefined(tileID) && tileShadow[tileID];
	}

	public boolean isTileCrop(int tileID) {
		return isDefined(tileID) && tileCrop[tileID];
	}

	public boolean isTileCollision(int tileID) {
		return isDefined(tileID) && tileCollision[tileID];
	}

	public byte getTileLight(int tileID) {
		return isDefined(tileID) ? tileLight[tileID] : 0;
	}

	/**
	 * "wood", "stone", "crystal", "food" or null.
	 */
	public String getTileResource(int tileID) {
		return isDefined(tileID) ? tileResource[tileID] : null;
	}

	public String getTileName(int tileID) {
		return isDefined(tileID) ? tileName[tileID] : null;
	}

	public Color getTileMiniMapColor(int tileID) {
		return isDefined(tileID) ? tileMiniMapColor[tileID] : null;
	}

	/**
	 * The stamp of an object look, [width][height][layer], or null for an unknown name. The
	 * array is shared, so callers must not change it.
	 */
	public int[][][] getStamp(String name) {
		return stamps.get(name);
	}

	boolean isTileBlock(int tileID) {
		return isDefined(tileID) && tileBlock[tileID];
	}

	boolean isTileLightBlock(int tileID) {
		return isDefined(tileID) && tileLightBlock[tileID];
	}

	/**
	 * True for the tiles object stamps are made of.
	 */
	boolean isTileObject(int tileID) {
		return isDefined(tileID) && tileGroup[tileID].equals("object");
	}

	int getTileLayer(int tileID) {
		return isDefined(tileID) ? tileLayer[tileID] : 0;
	}

	/**
	 * The first tile id of the tile's group, 0 for air.
	 */
	int getTileSet(int tileID) {
		// Every defined tile's group is in groupFirstTile, so the unboxing never meets null.
		return isDefined(tileID) ? groupFirstTile.get(tileGroup[tileID]) : 0;
	}

	/**
	 * The tile painted for a terrain key such as "terrainGrassGreen", 0 for an unknown key.
	 */
	int getTerrainTile(String terrainKey) {
		Integer tileID = groupFirstTile.get(terrainKey);
		return tileID == null ? 0 : tileID;
	}

	OrderedPair getTileCoordinates(int tileID) {
		int sheetColumns = terrainSheet.getHorizontalCount();
		// This is the reverse of the cell lookup in loadTiles: id - 1 counted row by row across
		// the sheet's columns.
		return OrderedPair.getOrderedPair((tileID - 1) % sheetColumns, (tileID - 1) / sheetColumns);
	}

	SpriteSheet getTerrainSheet() {
		return terrainSheet;
	}
}
