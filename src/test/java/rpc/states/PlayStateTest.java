/*
 * makeMap paints trees west and rock east of the middle once for the whole class and saves the
 * map. Each test then starts Play (state 3) on that saved map and reads MapModule, ObjectModule
 * and EntityModule of that game. updates advances game logic and frames also renders. Slow
 * outcomes are polled in bounded loops, so they fail on an assertion instead of hanging. Click
 * positions are computed from the map offset plus tile × 8 pixels, times the scaling difference.
 */
package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Rectangle;

import rpc.ResourceModule;
import rpc.TestGame;
import rpc.TransitionModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.entities.EntitySpriteLoader;
import rpc.entities.EntitySpriteSheet;
import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.launcher.Game;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;
import rpc.particles.BloodModule;
import rpc.utilities.OrderedPair;

/**
 * Play's jobs, run through the modules PlayState builds when New Game starts it on a map.
 */
class PlayStateTest
{
	private static final int PLAY = 3;
	/**
	 * These fields are reassigned when a test leaves the shared game and enters one on its own
	 * map.
	 */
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
		// The trees at 236 and the rock at 276 are 20 tiles either side of 256, and later tests
		// select resources at those same points.
		editorMap.drawToMap(236, 256, "terrainTreesGreen");
		editorMap.drawToMap(276, 256, "terrainRock");
		TestGame.saveMap("Play Map");
		TestGame.leave(2);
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
		// A new game starts with 24 villagers, and the count is unchanged after 3000 updates.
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
	void newGameOnAMapWiderThanHighStartsOnItsGround() throws Exception
	{
		// The game opened before the test is left first. The after-each step then leaves the wide
		// map's game.
		TestGame.leave(PLAY);
		// a 512 x 128 map: ground (tile 1, Green Grass) only east of x 128, holes elsewhere
		int[][][] tiles = new int[512][128][8];
		for (int x = 128; x < 512; x++)
		{
			for (int y = 0; y < 128; y++)
			{
				// Columns with x below 128 keep id 0 on layer 0, so they are holes.
				tiles[x][y][0] = 1;
			}
		}
		PlayState.setMap(TestGame.createMap("Wide Map", tiles));
		TestGame.enter(PLAY);
		map = MapModule.getState();
		object = ObjectModule.getState();
		entity = EntityModule.getState();
		TestGame.updates(1);
		assertEquals(512, map.getMapWidth());
		EntityBase villager = entity.getEntityArray().get(0);
		// The first villager must have spawned on ground, at x 128 or beyond.
		assertTrue(villager.getTileX() >= 128, "spawned on a hole at " + villager.getTileX());
		TestGame.frames(2);
	}

	@Test
	void villageCenterIsBuiltByItsWorkersFromGatheredWoodAndStone() throws Exception
	{
		TestGame.updates(1);
		// Sub type 0 is under construction and sub type 2 is built, which is the state the loop
		// below waits for.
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
		// The loop runs at most 200 batches of 500 updates (100,000 updates) and stops as soon as
		// the center is built.
		for (int i = 0; i < 200 && center.getSubType() != 2; i++)
		{
			TestGame.updates(500);
		}
		assertEquals(2, center.getSubType());
	}

	@Test
	void builtVillageCenterHoldingOnlyStoneSendsNoWood() throws Exception
	{
		TestGame.updates(1);
		map.placeObject(252, 244, "objectVillageCenter", 2, true);
		ObjectBase center = object.getBuildAtLocation(252, 244);
		TestGame.updates(1);
		// a tent being built takes wood but no stone
		map.placeObject(262, 244, "objectTent", 0, false);
		// The center holds three stone and no wood, while the tent under construction needs only
		// wood.
		for (int i = 0; i < 3; i++)
		{
			center.increaseStores("stone");
		}
		for (int i = 0; i < 8; i++)
		{
			center.addWorker();
		}
		// Assignments are checked every 10 updates over 1000 updates, and no villager may ever be
		// sent for wood.
		for (int i = 0; i < 100; i++)
		{
			TestGame.updates(10);
			for (EntityBase villager : entity.getEntityArray())
			{
				if (villager.getWorkAssignment() != null)
				{
					assertNotEquals("wood", villager.getWorkAssignment().getResourceType());
				}
			}
		}
	}

	@Test
	void villagerWhoDiesBleedsAndDecaysAway() throws Exception
	{
		TestGame.updates(1);
		EntityBase villager = entity.getEntityArray().get(0);
		// Damage equal to the villager's hit points kills it.
		villager.takeDamage(villager.getHitPoints());
		TestGame.updates(2);
		assertTrue(villager.isDead());
		// A dead villager still counts until it has decayed away.
		assertEquals(24, entity.getEntityCount("villager"));
		// The loop runs at most 40 rounds of one frame and 500 updates, and stops once the
		// villager's ID leaves the entity map.
		for (int i = 0; i < 40 && entity.getEntity().containsKey(villager.getID()); i++)
		{
			TestGame.frames(1);
			TestGame.updates(500);
		}
		assertEquals(false, entity.getEntity().containsKey(villager.getID()));
		assertEquals(23, entity.getEntityCount("villager"));
	}

	@Test
	void childWhoGrowsUpStaysInItsHome() throws Exception
	{
		TestGame.updates(1);
		map.placeObject(264, 244, "objectTent", 2, true);
		ObjectBase tent = object.getBuildAtLocation(264, 244);
		// the adults die, so the child is the one to move into the tent
		EntityBase mother = entity.getEntityArray().get(0), father = entity.getEntityArray().get(1);
		// The parents are killed too, but they are still passed to newChild as references.
		for (EntityBase villager : entity.getEntityArray())
		{
			villager.takeDamage(villager.getHitPoints());
		}
		// born at the tent's door, so the walk to it fits the wait below wherever the parents spawned
		entity.newChild(tent.getReturnOnMapX(), tent.getReturnOnMapY(), mother, father);
		TestGame.updates(2);
		// The newest entity is last in the array after the two updates.
		EntityBase child = entity.getEntityArray().get(entity.getEntityArray().size() - 1);
		assertEquals("child", child.getType());
		for (int i = 0; i < 50 && !child.hasHome(); i++)
		{
			TestGame.updates(100);
		}
		assertEquals(tent.getID(), child.getAssignedHome());
		// a child grows up after 30000 updates; the adult takes its ID at the next update
		TestGame.updates(30000);
		// The adult is looked up by the child's ID, which it takes over.
		EntityBase adult = entity.getEntity().get(child.getID());
		assertEquals("villager", adult.getType());
		assertTrue(adult.hasHome());
		assertEquals(tent.getID(), adult.getAssignedHome());
		// The tent's occupants are the adult alone.
		assertEquals(List.of(adult), tent.getOccupants());
	}

	@Test
	void debugMenuSpawnsSlimesAndSpewsBlood() throws Exception
	{
		TestGame.updates(1);
		EntityBase villager = entity.getEntityArray().get(0);
		for (int i = 0; i < 5; i++)
		{
			// Five slimes are added at the first villager's tile, so the total is 24 + 5 = 29.
			entity.newEntity(villager.getTileX(), villager.getTileY(), "slime");
		}
		BloodModule blood = BloodModule.getState();
		for (String direction : new String[] { "North", "South", "East", "West" })
		{
			for (int i = 0; i < 10; i++)
			{
				// Tile coordinates times 8 give the pixel position, and ten blood drops are made
				// in each of the four directions.
				blood.newBlood(villager.getTileX() * 8, villager.getTileY() * 8, 2, direction);
			}
		}
		TestGame.frames(300);
		assertEquals(29, entity.getEntityCount("all"));
		int slimes = 0;
		for (EntityBase e : entity.getEntityArray())
		{
			if (e.getType().equals("slime") && !e.isDead())
			{
				slimes++;
			}
		}
		// All five slimes are still alive after 300 frames.
		assertEquals(5, slimes);
	}

	@Test
	void spriteSheetStepsFromItsLastFrameBackToTheFirst() throws Exception
	{
		EntitySpriteSheet sheet = new EntitySpriteLoader().getSheet("villager");
		Color c = Color.white;
		// the pose it starts in, faceNorth, has one frame; walkNorth has four
		sheet.nextFrame();
		// The test passes if nothing throws. Five steps through four frames must wrap past the
		// last frame back to the first.
		sheet.render(0, 0, c, c, c, c, c);
		sheet.setPosition("walkNorth");
		for (int i = 0; i < 5; i++)
		{
			sheet.nextFrame();
			sheet.render(0, 0, c, c, c, c, c);
		}
	}

	@Test
	void buildingIsSelectedByClickingItsTiles() throws Exception
	{
		map.placeObject(252, 244, "objectVillageCenter", 0, true);
		TestGame.frames(1);
		ObjectBase center = object.getBuildAtLocation(252, 244);
		float scale = Game.getScalingDifference();
		// Tile 254, 250 lies inside the center placed at 252, 244, while tile 240, 250 is outside
		// it and selects nothing.
		Rectangle mouse = new Rectangle((map.getMapX() + 254 * 8) * scale, (map.getMapY() + 250 * 8) * scale, 1, 1);
		assertEquals(center.getID(), object.getObjectID(mouse));
		mouse.setLocation((map.getMapX() + 240 * 8) * scale, (map.getMapY() + 250 * 8) * scale);
		assertNull(object.getObjectID(mouse));
	}

	@Test
	void collisionIsDrawnWithTheViewAtTheMapsFarCorner() throws Exception
	{
		// the view as far right and down as it goes; the drawn tiles, widened by four on each side,
		// then run past the map's last row and column
		map.centerMap(-map.getMapFullWidth(), -map.getMapFullHeight());
		TestGame.frames(1);
		// render is called directly, and the test passes if it does not throw.
		CollisionModule.getState().render();
	}

	@Test
	void workIsAssignedOnlyOnTilesOfTheChosenResource() throws Exception
	{
		ResourceModule resource = ResourceModule.getState();
		resource.selectResources(236, 256, "stone");
		// Stone selected on trees picks no tiles, but wood selected there picks some.
		assertEquals(0, resource.getSelectionMapPriorityList().size());
		resource.selectResources(236, 256, "wood");
		int selected = resource.getSelectionMapPriorityList().size();
		assertTrue(selected > 0);
		resource.deselectResources(236, 256);
		// Deselecting sets the selection map back to 0 at that tile.
		assertEquals(0, resource.getSelectionMap()[236][256]);
	}

	@Test
	void itemOnGroundBuriedUnderRockIsPushedOutToAnOpenTile() throws Exception
	{
		// rock 26 tiles across, its middle tile dug out again and a log of wood dropped there
		for (int i = map.getBrushSize(); i < 26; i++)
		{
			// The brush is raised to 26 for the rock, then lowered to 1 so the erase clears only
			// the middle tile.
			map.setBrushSizeUp();
		}
		map.drawToMap(256, 200, "terrainRock");
		for (int i = 0; i < 40; i++)
		{
			map.setBrushSizeDown();
		}
		map.erase(256, 200, "eraseTopography");
		ResourceModule resource = ResourceModule.getState();
		resource.setResourcesOnGround(256, 200, 1);
		// rock on that tile too: the log goes out through the rock to the nearest open tile, at once
		assertTimeout(Duration.ofSeconds(1), () -> map.drawToMap(256, 200, "terrainRock"));
		// The log has left its buried tile, and it is the only pile on the ground.
		assertEquals(0, resource.getResourcesOnGround()[256][200]);
		assertEquals(1, resource.getResourcesOnGroundList().size());
		OrderedPair spot = resource.getResourcesOnGroundList().get(0);
		assertEquals(1, resource.getResourcesOnGround()[spot.getX()][spot.getY()]);
		assertEquals(0, map.getBlockMap()[spot.getX()][spot.getY()]);
		// The new spot is open and more than 10 tiles away (in x plus y distance) from 256, 200,
		// so it lies outside the 26-tile rock.
		assertTrue(Math.abs(spot.getX() - 256) + Math.abs(spot.getY() - 200) > 10);
	}

	@Test
	void leavingForTheMainMenuInAFrameWhereVillagersShowIconsRendersThatFrame() throws Exception
	{
		// every villager counts from 0 to its first status icons, shown on the 600th update
		TestGame.updates(599);
		TransitionModule.getState().startTransition("mainMenuState", 300, false);
		TestGame.frames(1);
		// After one frame the game is in state 1, the main menu.
		assertEquals(1, Game.getCS());
	}

	@Test
	void emptyConstructionSiteIsDismantledAtOnce() throws Exception
	{
		map.placeObject(252, 244, "objectVillageCenter", 0, true);
		TestGame.updates(1);
		map.placeObject(262, 244, "objectTent", 0, false);
		ObjectBase tent = object.getBuildAtLocation(262, 244);
		assertEquals("objectTent", tent.getBaseType());
		// A site where no work has been done is removed as soon as dismantling starts, with its
		// tiles cleared from layer 4.
		tent.startDismantle();
		assertNull(object.getBuildAtLocation(262, 244));
		assertEquals(0, map.getTileId(262, 244, 4));
	}

	@Test
	void workerButtonsAddAndRemoveIdleVillagers() throws Exception
	{
		TestGame.updates(1);
		map.placeObject(252, 244, "objectVillageCenter", 0, true);
		map.placeObject(264, 244, "objectSmallFarm", 2, true);
		ObjectBase farm = object.getBuildAtLocation(264, 244);
		// select the farm by clicking its middle tile, brought to the middle of the view
		int tileX = 264 + farm.getObjectWidth() / 2, tileY = 244 + farm.getObjectHeight() / 2;
		// The offset places the farm's middle tile at the middle of the world view.
		map.centerMap(-tileX * 8 + Game.getWorldWidth() / 2, -tileY * 8 + Game.getWorldHeight() / 2);
		TestGame.frames(1);
		float scale = Game.getScalingDifference();
		// Adding 4 aims at the middle of the 8-pixel tile.
		TestGame.click((int) ((map.getMapX() + tileX * 8 + 4) * scale), (int) ((map.getMapY() + tileY * 8 + 4) * scale));
		// the 230 x 60 bottom panel slides open, 2 below its top, in 20 updates; "+" and "-" are
		// drawn 84 in and 24 and 29 down, in boxes 2 high starting 2 above that
		TestGame.frames(20);
		// x is the interface middle minus 115 (half of 230) plus 84. plus is the bottom minus 60
		// plus 2 plus 23, and minus is 5 lower, at 29 down.
		int x = Game.getInterfaceWidth() / 2 - 115 + 84, plus = Game.getInterfaceHeight() - 60 + 2 + 23, minus = plus + 5;
		// Right clicks move workers in bulk: "-" clears all of them and "+" fills the farm to 4.
		int right = InputEvent.BUTTON3_DOWN_MASK;
		TestGame.click(x, plus);
		assertEquals(1, farm.getWorkers().size());
		for (int i = 0; i < 4; i++)
		{
			TestGame.click(x, plus);
		}
		assertEquals(4, farm.getWorkers().size());
		TestGame.click(x, minus);
		assertEquals(3, farm.getWorkers().size());
		TestGame.click(x, minus, right);
		assertEquals(0, farm.getWorkers().size());
		TestGame.click(x, plus, right);
		assertEquals(4, farm.getWorkers().size());
		// once all but two villagers build the village center, only those two are idle to add
		TestGame.click(x, minus, right);
		ObjectBase center = object.getBuildAtLocation(252, 244);
		// Twenty-two of the 24 villagers go to the center, leaving only two idle for the farm.
		for (int i = 0; i < 22; i++)
		{
			center.addWorker();
		}
		TestGame.click(x, plus, right);
		assertEquals(2, farm.getWorkers().size());
	}

	/**
	 * The villagers on the 13 rows of the open population list, top to bottom: their sprites are
	 * moved off screen, so only those the next frame draws on a row are found.
	 */
	private List<EntityBase> populationRows(int topX) throws Exception
	{
		Graphics g = TestGame.container().getGraphics();
		for (EntityBase villager : entity.getEntityArray())
		{
			// Every sprite is first moved to -100, -100, so only sprites drawn again by the next
			// frame match a row.
			villager.renderSprite(g, -100, -100, false);
		}
		TestGame.frames(1);
		List<EntityBase> rows = new ArrayList<>();
		for (int row = 0; row < 13; row++)
		{
			// row sprites are 8 x 8 at 85 in and 110 + 9 * row down from the list open at -50
			Rectangle spot = new Rectangle(topX + 89, 64 + row * 9, 1, 1);
			// Row spot: x is 85 in plus 4, the middle of the 8-pixel sprite. y is -50 + 110 + 4 =
			// 64, plus 9 per row.
			for (EntityBase villager : entity.getEntityArray())
			{
				if (villager.intersectsGUI(spot))
				{
					rows.add(villager);
				}
			}
		}
		return rows;
	}

	@Test
	void populationListShowsThirteenAPageByLevel() throws Exception
	{
		TestGame.updates(1);
		// The villager with the highest ID is raised a level, so it must head the first page.
		EntityBase last = Collections.max(entity.getEntityArray(), Comparator.comparing(EntityBase::getID));
		last.increaseLevel(1);
		// the 400 wide top bar's population icon is drawn at 75, 2, in a 36 x 20 box 2 further in
		int topX = Game.getInterfaceWidth() / 2 - 200;
		// 75 + 2 + 18 = 95 is the middle of the icon's box across, and 2 + 2 + 10 = 14 is its
		// middle down.
		TestGame.click(topX + 95, 14);
		// the list slides down 10 a frame from -220 and takes clicks once open at -50
		TestGame.frames(20);
		List<EntityBase> first = populationRows(topX);
		assertEquals(13, first.size());
		assertEquals(last, first.get(0));
		// "+" (at 222 down) shows the other 11, the last page; "-" (at 114) goes back to the first
		TestGame.click(topX + 232, 171);
		List<EntityBase> second = populationRows(topX);
		// 24 villagers fill 13 rows on the first page and 11 on the second.
		assertEquals(11, second.size());
		assertTrue(Collections.disjoint(first, second));
		// "+" on the last page stays there, and "-" on the first page stays there.
		TestGame.click(topX + 232, 171);
		assertEquals(second, populationRows(topX));
		TestGame.click(topX + 232, 63);
		assertEquals(first, populationRows(topX));
		TestGame.click(topX + 232, 63);
		assertEquals(first, populationRows(topX));
	}
}
