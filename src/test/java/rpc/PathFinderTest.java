/*
 * Tests PathFinder and villager pathing against a live play state. Setup creates a medium map in
 * the test pack, points PlayState at it, enters the state with ID 3 and runs one update, then
 * keeps that state's map and entity modules for every test. Teardown leaves the state and deletes
 * the pack.
 */
package rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.map.MapModule;
import rpc.states.PlayState;
import rpc.utilities.OrderedPair;

/**
 * The searches villagers walk by, on the map of a new game.
 */
class PathFinderTest
{
	private static final int PLAY = 3;
	private static MapModule map;
	private static EntityModule entity;

	@BeforeAll
	static void newGame() throws Exception
	{
		TestGame.deleteTestPack();
		PlayState.setMap(TestGame.createMap("Path Map", "medium"));
		TestGame.enter(PLAY);
		TestGame.updates(1);
		map = MapModule.getState();
		entity = EntityModule.getState();
	}

	@AfterAll
	static void leaveGame() throws Exception
	{
		TestGame.leave(PLAY);
		TestGame.deleteTestPack();
	}

	@Test
	void reachIsSymmetricStopsAtHolesAndFollowsMapChanges() throws Exception
	{
		PathFinder path = new PathFinder();
		// Reach is checked in both directions for one pair of tiles that should connect and one
		// pair that should not.
		assertTrue(path.canReach(250, 250, 270, 262));
		assertTrue(path.canReach(270, 262, 250, 250));
		assertFalse(path.canReach(250, 250, 2, 2));
		assertFalse(path.canReach(2, 2, 250, 250));
		map.holeTerrain(270, 262);
		Thread.sleep(20);
		assertFalse(path.canReach(250, 250, 270, 262));
		// The tile is restored so that later tests see the original map.
		map.patchTerrain(270, 262);
	}

	@Test
	void searchWithNothingFoundGivesTheStartTile()
	{
		// Every cell is 1 and the search looks for 0, so nothing can match and the start tile must
		// come back.
		int[][] nothingFree = new int[512][512];
		for (int[] column : nothingFree)
		{
			java.util.Arrays.fill(column, 1);
		}
		OrderedPair found = new PathFinder().searchFor(250, 250, 512, nothingFree, 0);
		assertEquals(250, found.getX());
		assertEquals(250, found.getY());
	}

	@Test
	void walkedPathTakesSideStepsOverOpenTilesToTheGoal() throws Exception
	{
		entity.newEntity(250, 250, "villager");
		TestGame.updates(1);
		EntityBase villager = entity.getEntityArray().get(entity.getEntityArray().size() - 1);
		int goalX = 256, goalY = 246;
		// A water tile near the start; the loop below requires every step to land on a tile with
		// block value 0.
		map.drawToMap(253, 250, "terrainWater");
		villager.setPathFinder(goalX, goalY);
		ArrayList<OrderedPair> path = villager.getCoordinatesPathfinding();
		int x = villager.getTileX(), y = villager.getTileY();
		for (OrderedPair step : path)
		{
			// Each step must be a move to a side neighbour, which is Manhattan distance 1 from the
			// previous tile.
			assertEquals(1, Math.abs(step.getX() - x) + Math.abs(step.getY() - y));
			assertEquals(0, map.getBlockMap()[step.getX()][step.getY()]);
			x = step.getX();
			y = step.getY();
		}
		assertEquals(goalX, x);
		assertEquals(goalY, y);
	}
}
