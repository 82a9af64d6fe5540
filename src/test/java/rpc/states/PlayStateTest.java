package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rpc.ResourceModule;
import rpc.SaveModule;
import rpc.TestGame;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;

/**
 * Play's jobs, run through the modules PlayState builds when New Game starts it on a map.
 */
class PlayStateTest
{
	private static final int PLAY = 3;
	private MapModule map;
	private ObjectModule object;
	private EntityModule entity;

	@BeforeAll
	static void makeMap() throws Exception
	{
		TestGame.deleteTestPack();
		// trees west and rocks east of the middle, painted and saved in the editor
		MapEditorState.setMap(TestGame.createMap("Play Map", "small"));
		TestGame.enter(2);
		MapModule editorMap = MapModule.getState();
		editorMap.drawToMap(236, 256, "terrainTreesGreen");
		editorMap.drawToMap(276, 256, "terrainRock");
		SaveModule.getState().initSave();
		TestGame.leave(2);
		File rpc = new File(TestGame.mapFolder("Play Map"), "PlayMap.rpc");
		for (int wait = 0; wait < 100 && rpc.length() == 0; wait++)
		{
			Thread.sleep(100);
		}
		Thread.sleep(500);
	}

	@AfterAll
	static void removeMaps()
	{
		TestGame.deleteTestPack();
	}

	@BeforeEach
	void newGame() throws Exception
	{
		PlayState.setMap(TestGame.mapProperties("Play Map"));
		TestGame.enter(PLAY);
		map = MapModule.getState();
		object = ObjectModule.getState();
		entity = EntityModule.getState();
	}

	@AfterEach
	void leaveGame() throws Exception
	{
		TestGame.leave(PLAY);
	}

	@Test
	void newGameStartsWithTwentyFourVillagersWhoWander() throws Exception
	{
		// new entities join the lists at the next update
		TestGame.updates(1);
		assertEquals(24, entity.getEntityCount("villager"));
		EntityBase first = entity.getEntityArray().get(0);
		int startX = first.getTileX(), startY = first.getTileY();
		TestGame.updates(3000);
		int moved = 0;
		for (EntityBase villager : entity.getEntityArray())
		{
			if (villager.getTileX() != startX || villager.getTileY() != startY)
			{
				moved++;
			}
		}
		assertTrue(moved > 0, "no villager left the spawn tile");
		assertEquals(24, entity.getEntityCount("villager"));
	}

	@Test
	void villageCenterIsBuiltByItsWorkersFromGatheredWoodAndStone() throws Exception
	{
		TestGame.updates(1);
		map.placeObject(252, 244, "objectVillageCenter", 0, true);
		ObjectBase center = object.getBuildAtLocation(252, 244);
		assertEquals(0, center.getSubType());
		TestGame.updates(1);
		for (int i = 0; i < 8; i++)
		{
			center.addWorker();
		}
		assertEquals(8, center.getWorkers().size());
		ResourceModule resource = ResourceModule.getState();
		resource.selectResources(236, 256, "wood");
		resource.selectResources(276, 256, "stone");
		for (int i = 0; i < 200 && center.getSubType() != 2; i++)
		{
			TestGame.updates(500);
		}
		assertEquals(2, center.getSubType());
	}
}
