/*
 * Each test opens the editor (state 2) on a fresh medium map created in the test pack, and reads
 * MapModule and ObjectModule from that session. After each test the editor is left, and after all
 * tests the pack is removed. Tests paint, erase, hole, patch and place objects through MapModule,
 * then check tile names by layer and the block map, where 1 blocks and 0 is open. saveAndReopen
 * saves, leaves and reopens the editor, then fetches the modules again so that later checks read
 * the new session.
 */
package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;

import rpc.BackgroundModule;
import rpc.ClockModule;
import rpc.CloudsModule;
import rpc.TestGame;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;

/**
 * The map editor's jobs, run through the modules MapEditorState builds when it is entered with a
 * map made by the New Map dialog's Create Map.
 */
class MapEditorStateTest
{
	private static final int EDITOR = 2;
	/**
	 * Both fields are reassigned after every enter, so the checks never read a module from a
	 * session that has been left.
	 */
	private MapModule map;
	private ObjectModule object;

	@BeforeEach
	void openEditor() throws Exception
	{
		TestGame.deleteTestPack();
		MapEditorState.setMap(TestGame.createMap("Editor Map", "medium"));
		TestGame.enter(EDITOR);
		map = MapModule.getState();
		object = ObjectModule.getState();
	}

	@AfterEach
	void closeEditor() throws Exception
	{
		TestGame.leave(EDITOR);
	}

	@AfterAll
	static void removeMaps()
	{
		TestGame.deleteTestPack();
	}

	private String tileName(int x, int y, int layer)
	{
		// An empty layer has id 0, which getTileName turns into null, so assertNull here means the
		// layer is clear.
		return map.getMapTileLoader().getTileName(map.getTileId(x, y, layer));
	}

	@Test
	void createdMapIsGeneratedIslandOfBaseTerrain()
	{
		// A medium map is 512 tiles wide, and 256, 256 is its middle.
		assertEquals(512, map.getMapWidth());
		assertEquals("Green Grass", tileName(256, 256, 0));
		assertEquals(0, map.getBlockMap()[256][256]);
		// medium leaves holes round the island, and holes block
		assertEquals(0, map.getTileId(2, 2, 0));
		assertEquals(1, map.getBlockMap()[2][2]);
	}

	@Test
	void paintingTerrainChangesTilesUnderTheBrush() throws Exception
	{
		map.drawToMap(256, 256, "terrainWater");
		// Water is painted onto layer 2, above the base grass, and it blocks.
		assertEquals("Water", tileName(256, 256, 2));
		assertEquals(1, map.getBlockMap()[256][256]);
		// the default brush is round and 4 wide, so tiles far off are untouched
		assertNull(tileName(266, 256, 2));
	}

	@Test
	void brushSizeStaysWithinItsRange()
	{
		// Forty steps in each direction stop at the limits: 30 going up and 1 going down.
		for (int i = 0; i < 40; i++)
		{
			map.setBrushSizeUp();
		}
		assertEquals(30, map.getBrushSize());
		assertNotNull(map.getAccentBrush());
		for (int i = 0; i < 40; i++)
		{
			map.setBrushSizeDown();
		}
		assertEquals(1, map.getBrushSize());
	}

	@Test
	void accentModeIsLockedOrHeld() throws Exception
	{
		// Turning the mode off while it is locked leaves it on. Locking a second time releases it
		// and turns it off.
		map.lockAccentMode();
		map.accentModeOff();
		assertTrue(map.getAccentMode());
		map.lockAccentMode();
		assertEquals(false, map.getAccentMode());
		map.accentModeOn();
		// the accent brush is two sizes larger, so it reaches a tile the plain brush does not
		map.drawToMap(256, 256, "terrainSandTan");
		// Tile 258 is two tiles from the brush center. The accent brush reaches it, and the sand
		// goes onto layer 1.
		assertEquals("Tan Sand", tileName(258, 256, 1));
	}

	@Test
	void eraseModesClearTheirOwnLayers() throws Exception
	{
		// Dirt goes onto layer 1 and trees onto layer 6, so each erase mode is checked on a layer
		// that has content.
		map.drawToMap(250, 250, "terrainDirtBrown");
		map.drawToMap(250, 250, "terrainTreesGreen");
		map.erase(250, 250, "eraseTopography");
		assertNull(tileName(250, 250, 6));
		assertEquals("Brown Dirt", tileName(250, 250, 1));
		// Erasing terrain clears layer 1 but leaves the base grass on layer 0.
		map.erase(250, 250, "eraseTerrain");
		assertNull(tileName(250, 250, 1));
		assertEquals("Green Grass", tileName(250, 250, 0));
	}

	@Test
	void holesBlockAndPatchesRefillWithBaseTerrain() throws Exception
	{
		// A hole sets the base id to 0 and blocks. A patch puts Green Grass back and unblocks the
		// tile.
		map.holeTerrain(240, 240);
		assertEquals(0, map.getTileId(240, 240, 0));
		assertEquals(1, map.getBlockMap()[240][240]);
		map.patchTerrain(240, 240);
		assertEquals("Green Grass", tileName(240, 240, 0));
		assertEquals(0, map.getBlockMap()[240][240]);
	}

	@Test
	void abandonedObjectIsPlacedOnlyOnOpenGround() throws Exception
	{
		map.placeObject(230, 230, "objectTent", 1, true);
		assertEquals(1, object.objectCount("objectTent", 1));
		// A placed object writes its tiles onto layer 4.
		assertNotEquals(0, map.getTileId(230, 230, 4));
		// overlapping the tent, on rock, or on a hole are all refused
		map.placeObject(231, 231, "objectTent", 1, true);
		// The rock is painted around 210, 210, so a tent at 209, 209 meets it. Tile 2, 2 is one of
		// the generated holes.
		map.drawToMap(210, 210, "terrainRock");
		map.placeObject(209, 209, "objectTent", 1, true);
		map.placeObject(2, 2, "objectTent", 1, true);
		assertEquals(1, object.getObjectList().size());
	}

	@Test
	void wallsAreDrawnOneTileEach() throws Exception
	{
		for (int x = 220; x < 225; x++)
		{
			// Each tile is placed twice, but five tiles from x 220 to 224 give only five walls.
			map.placeWall(x, 220, "wallStone", 2, true);
			map.placeWall(x, 220, "wallStone", 2, true);
		}
		assertEquals(5, object.objectCount("wallStone", 2));
		assertEquals(1, map.getBlockMap()[222][220]);
	}

	@Test
	void builtVillageCenterBlocksItsFootprintButNotItsDoor() throws Exception
	{
		map.placeObject(200, 200, "objectVillageCenter", 2, true);
		// The center is found from 203, 205, a tile inside its footprint, not its top-left corner.
		ObjectBase center = object.getBuildAtLocation(203, 205);
		assertEquals(2, center.getSubType());
		// The door, the object's return tile, stays open while the rest of the footprint blocks.
		assertEquals(0, map.getBlockMap()[center.getReturnOnMapX()][center.getReturnOnMapY()]);
		assertEquals(1, map.getBlockMap()[203][205]);
	}

	@Test
	void grabbedObjectLeavesItsSpotAndIsPlacedAgain() throws Exception
	{
		map.placeObject(230, 230, "objectSmallShack", 1, true);
		int id = object.getBuildAtLocation(230, 230).getID();
		// Removing by ID clears both the object list and layer 4.
		map.removeObject(id);
		assertEquals(0, map.getTileId(230, 230, 4));
		assertEquals(0, object.getObjectList().size());
		map.placeObject(240, 240, "objectSmallShack", 1, true);
		// Looking up from 241, 241 finds the shack whose top-left x is 240.
		assertEquals(240, object.getBuildAtLocation(241, 241).getObjectX());
	}

	private void saveAndReopen() throws Exception
	{
		// the minimap redraws a few updates after the last change, as while the editor runs
		TestGame.frames(15);
		// The description "Saved" is read back from the map's properties after reopening.
		map.setMap("Editor Map", "Tester", "Saved");
		TestGame.saveMap("Editor Map");
		TestGame.leave(EDITOR);
		MapEditorState.setMap(TestGame.mapProperties("Editor Map"));
		TestGame.enter(EDITOR);
		map = MapModule.getState();
		object = ObjectModule.getState();
	}

	@Test
	void savedMapReopensAsSaved() throws Exception
	{
		map.drawToMap(256, 256, "terrainWater");
		map.placeObject(230, 230, "objectFarm", 2, true);
		Color water = map.getMapTileLoader().getTileMiniMapColor(map.getTileId(256, 256, 2));
		saveAndReopen();

		// The full image has one pixel per tile, so pixel 256, 256 is the painted tile.
		BufferedImage full = ImageIO.read(new File(TestGame.mapFolder("Editor Map"), "EditorMapFull.png"));
		int rgb = full.getRGB(256, 256);
		// Red is bits 16 to 23 of the packed RGB int and blue is the lowest byte, each allowed to
		// differ by up to 40.
		assertEquals(water.getRed(), (rgb >> 16) & 0xff, 40);
		assertEquals(water.getBlue(), rgb & 0xff, 40);
		assertEquals("Saved", TestGame.mapProperties("Editor Map").getProperty("mapDescription"));
		assertEquals("Water", tileName(256, 256, 2));
		assertEquals(1, object.objectCount("objectFarm", 2));
		assertEquals(230, object.getBuildAtLocation(231, 231).getObjectX());
	}

	@Test
	void abandonedObjectsReopenAbandoned() throws Exception
	{
		map.placeObject(230, 230, "objectSmallWoodTorch", 1, true);
		map.placeObject(240, 240, "objectLumberMill", 1, true);
		// The looks of the abandoned objects on layer 6 are recorded before saving and must match
		// after reopening.
		String torchLook = tileName(230, 230, 6);
		String millLook = tileName(241, 241, 6);
		saveAndReopen();
		// Sub type 1 is the value placeObject was given for these abandoned objects.
		assertEquals(1, object.getBuildAtLocation(230, 230).getSubType());
		assertEquals(torchLook, tileName(230, 230, 6));
		assertEquals(millLook, tileName(241, 241, 6));
		assertEquals(28, object.getBuildAtLocation(240, 240).getWoodValue());
	}

	@Test
	void clockHourWrapsAndIsSaved() throws Exception
	{
		ClockModule clock = ClockModule.getState();
		// "-" and "+" are drawn 31 left and 30 right of the top bar's middle, 3 down, 2 high from 1
		int middle = Game.getInterfaceWidth() / 2;
		// Clicking "-" once per hour brings the clock to 0. One more click wraps it to 23, and "+"
		// wraps 23 back to 0.
		for (int hour = clock.getHour(); hour > 0; hour--)
		{
			TestGame.click(middle - 31, 2);
		}
		assertEquals(0, clock.getHour());
		TestGame.click(middle - 31, 2);
		assertEquals(23, clock.getHour());
		TestGame.click(middle + 30, 2);
		assertEquals(0, clock.getHour());
		// the save icon is drawn at 285, 2 in the 400 wide top bar, in a 36 x 20 box 2 further in
		TestGame.click(middle - 200 + 287 + 18, 12);
		// The file is read only once the save for this map has finished.
		TestGame.awaitSave("Editor Map");
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(TestGame.mapFolder("Editor Map"), "EditorMap.clockData")))
		{
			saved.load(in);
		}
		// The clock is saved as clockHours in the map's .clockData properties file.
		assertEquals("0", saved.getProperty("clockHours"));
	}

	/** The positions a module keeps for its stars or clouds. */
	private static float[] positions(Object module, String name) throws Exception
	{
		// Reflection returns the module's own array, so as long as the module keeps that array,
		// later updates show up in it.
		Field field = module.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (float[]) field.get(module);
	}

	@Test
	void starsAndCloudsStayOverAMapWiderThanItIsHigh() throws Exception
	{
		// a map 128 tiles wide and 32 high, grass everywhere
		int grass = map.getTileId(256, 256, 0);
		// The editor opened before the test is left before another map is opened. The after-each
		// step then leaves the wide map.
		TestGame.leave(EDITOR);
		int[][][] tiles = new int[128][32][8];
		for (int[][] column : tiles)
		{
			for (int[] tile : column)
			{
				tile[0] = grass;
			}
		}
		MapEditorState.setMap(TestGame.createMap("Wide Map", tiles));
		TestGame.enter(EDITOR);
		assertEquals(128, MapModule.getState().getMapWidth());

		// stars start over the map's 1024 x 256 pixels and restart at its left only past its right
		// edge, at a height within it
		float[] starX = positions(BackgroundModule.getState(), "particleX");
		// 128 tiles times 8 pixels is 1024 and 32 times 8 is 256, which explains the limits
		// checked below.
		float[] starY = positions(BackgroundModule.getState(), "particleY");
		TestGame.updates(1);
		float farthest = 0;
		for (int i = 0; i < starX.length; i++)
		{
			farthest = Math.max(farthest, starX[i]);
			// Star heights must stay below 257, just over the map's 256 pixels.
			assertTrue(starY[i] < 257, "star " + i + " at height " + starY[i]);
		}
		assertTrue(farthest > 900, "no star beyond " + farthest);

		// clouds drift right to the same edge, and restart at a height within the map too
		float[] cloudX = positions(CloudsModule.getState(), "cloudX");
		float[] cloudY = positions(CloudsModule.getState(), "cloudRandomY");
		farthest = 0;
		// Cloud positions are checked after every update, so a cloud that restarts below the map
		// fails on the update where it happens.
		for (int update = 0; update < 5000; update++)
		{
			TestGame.updates(1);
			for (int i = 0; i < cloudX.length; i++)
			{
				farthest = Math.max(farthest, cloudX[i]);
				assertTrue(cloudY[i] < 256, "cloud " + i + " at height " + cloudY[i]);
			}
		}
		assertTrue(farthest > 900, "no cloud beyond " + farthest);
	}
}
