package rpc.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import rpc.TestGame;
import rpc.map.MapModule;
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
		TestGame.enter(3);
		MapModule map = MapModule.getState();
		ObjectModule object = ObjectModule.getState();
		map.placeObject(1, 1, "objectVillageCenter", 2, true);
		TestGame.updates(2);
		byte[][] range = object.getRangeMap();
		for (int i = 0; i < 512; i++)
		{
			assertEquals(0, range[0][i]);
			assertEquals(0, range[i][0]);
		}
		assertTrue(range[1][20] > 0);
		assertTrue(object.getBuildAtLocation(1, 1).isInRange());
		TestGame.leave(3);
	}
}
