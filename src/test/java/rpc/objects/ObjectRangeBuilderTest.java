/*
 * Checks that the range map ObjectModule builds around a village center reaches the tiles it
 * should, on a square open map and on a map wider than it is high. Each test clears the test pack
 * first so that its map is made fresh. The class removes the pack once all tests have run.
 */
package rpc.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import rpc.TestGame;
import rpc.map.MapModule;
import rpc.states.MapEditorState;
import rpc.states.PlayState;

class ObjectRangeBuilderTest
{
	@AfterAll
	static void removeMaps()
	{
		TestGame.deleteTestPack();
	}

	@Test
	void rangeOnAnOpenMapStopsShortOfItsEdge() throws Exception
	{
		TestGame.deleteTestPack();
		// an empty map is ground up to its edges
		PlayState.setMap(TestGame.createMap("Edge Map", "empty"));
		// The map is given to PlayState before entering, so state 3 opens on it.
		TestGame.enter(3);
		MapModule map = MapModule.getState();
		ObjectModule object = ObjectModule.getState();
		map.placeObject(1, 1, "objectVillageCenter", 2, true);
		TestGame.updates(2);
		byte[][] range = object.getRangeMap();
		// Row 0 and column 0 stay at 0 along all 512 tiles even though ground reaches them, which
		// requires the range map to be at least 512 tiles in both directions.
		for (int i = 0; i < 512; i++)
		{
			assertEquals(0, range[0][i]);
			assertEquals(0, range[i][0]);
		}
		// Tile 1, 20 lies one tile in from the edge and 19 tiles below the center placed at 1, 1,
		// and it is in range.
		assertTrue(range[1][20] > 0);
		// The center is found from its top-left tile and reports itself as in range.
		assertTrue(object.getBuildAtLocation(1, 1).isInRange());
		TestGame.leave(3);
	}
	
	@Test
	void rangeCoversAMapWiderThanItIsHigh() throws Exception
	{
		TestGame.deleteTestPack();
		// a map 512 tiles wide and 256 high, green grass on layer 0 up to its edges
		int[][][] tiles = new int[512][256][8];
		// Tiles are indexed [x][y][layer], so 512 is the width and 256 is the height, as the range
		// map's lengths confirm below.
		for (int[][] column : tiles)
		{
			for (int[] tile : column)
			{
				tile[0] = 1;
			}
		}
		Properties properties = TestGame.createMap("Wide Map", tiles);
		// a village center placed near the right edge is saved, and the range is built when the
		// map opens again
		MapEditorState.setMap(properties);
		TestGame.enter(2);
		// The center is placed in the editor (state 2), and the range map is read only after the
		// saved map has been opened again.
		MapModule.getState().placeObject(480, 100, "objectVillageCenter", 2, true);
		TestGame.saveMap("Wide Map");
		TestGame.leave(2);
		TestGame.enter(2);
		ObjectModule object = ObjectModule.getState();
		byte[][] range = object.getRangeMap();
		assertEquals(512, range.length);
		assertEquals(256, range[0].length);
		// Tile 490, 120 is 10 tiles right of and 20 tiles below the center, and x 490 lies past
		// the height of 256, so the range map is not cut off at the map's height.
		assertTrue(range[490][120] > 0);
		assertTrue(object.getBuildAtLocation(480, 100).isInRange());
		TestGame.leave(2);
	}
}
