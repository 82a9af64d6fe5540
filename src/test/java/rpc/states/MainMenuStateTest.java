package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

import rpc.SaveModule;
import rpc.SettingsParser;
import rpc.TestGame;
import rpc.launcher.Game;
import rpc.map.MapModule;

class MainMenuStateTest
{
	@Test
	void backdropMapDrifts() throws Exception
	{
		TestGame.enter(1);
		MapModule map = MapModule.getState();
		float x = map.getMapX(), y = map.getMapY();
		TestGame.frames(60);
		assertNotEquals(x + "," + y, map.getMapX() + "," + map.getMapY());
		// the official map is loaded as saved, with resources to play on, not generated bare
		Set<String> resources = new HashSet<>();
		for (int tileX = 0; tileX < map.getMapWidth(); tileX++)
		{
			for (int tileY = 0; tileY < map.getMapHeight(); tileY++)
			{
				resources.add(map.getTileResourceAtCoord(tileX, tileY));
			}
		}
		assertTrue(resources.containsAll(Set.of("wood", "stone", "food")), resources.toString());
		TestGame.leave(1);
	}

	/** Enters the main menu and opens Map Editor, then New Map, by clicking them. */
	private static int openNewMap() throws Exception
	{
		TestGame.enter(1);
		TestGame.frames(25);
		int x = Game.getInterfaceWidth() / 2;
		TestGame.click(x + 20, 165);
		TestGame.click(x - 220, 310);
		return x;
	}

	@Test
	void newMapFieldsTakeTypingOnEveryVisit() throws Exception
	{
		TestGame.deleteTestPack();
		openNewMap();
		TestGame.leave(1);
		int x = openNewMap();
		TestGame.click(x + 40, 158);
		TestGame.type("Second One");
		TestGame.click(x + 40, 223);
		TestGame.type("Me");
		TestGame.click(x - 205, 162);
		TestGame.type(TestGame.PACK);
		// Create Map reads the three fields and writes the map into the typed pack
		TestGame.click(x + 205, 310);
		TestGame.leave(1);
		assertTrue(new File(TestGame.mapFolder("Second One"), "SecondOne.mapData").exists());
		TestGame.deleteTestPack();
	}

	@Test
	void backdropFillsTheViewAfterZoomingInTheEditor() throws Exception
	{
		MapEditorState.setMap(TestGame.createMap("Zoom Map", "small"));
		TestGame.enter(2);
		Game.increaseWorldScale();
		Game.increaseWorldScale();
		TestGame.leave(2);
		TestGame.enter(1);
		MapModule map = MapModule.getState();
		assertEquals(Display.getWidth() / 2, Game.getWorldWidth());
		TestGame.frames(1);
		assertTrue((map.getMapRenderTileBottomRightX() - map.getMapRenderTileTopLeftX()) * 8 >= Display.getWidth() / 2);
		TestGame.leave(1);
		TestGame.deleteTestPack();
	}

	/**
	 * Enters the main menu and opens Play's Select Map (Play, then the disclaimer's Lets play!)
	 * or the Map Editor's Load Map, then clicks a pack arrow until the list shows the test pack.
	 * The lists take the packs in the order maps/ lists them and wrap at both ends; Play starts
	 * on OfficialMaps and steps with >>>>, Load Map starts on UserMaps and steps with <<<<.
	 */
	private static MainMenuState openMapList(boolean play) throws Exception
	{
		MainMenuState menu = TestGame.enter(1);
		// the menu fades in for 20 updates, and a fade out started before that ends later
		TestGame.updates(20);
		int x = Game.getInterfaceWidth() / 2;
		List<String> packs = new ArrayList<>();
		for (String pack : new File("maps").list())
		{
			if (new File("maps/" + pack + "/" + pack + ".pack").exists() && (play || SettingsParser.getAllowOfficial() || !pack.equals("OfficialMaps")))
			{
				packs.add(pack);
			}
		}
		int steps;
		if (play)
		{
			TestGame.click(x - 50, 138);
			TestGame.click(x, 230);
			steps = Math.floorMod(packs.indexOf(TestGame.PACK) - packs.indexOf("OfficialMaps"), packs.size());
		}
		else
		{
			TestGame.click(x + 20, 165);
			steps = Math.floorMod(packs.indexOf("UserMaps") - packs.indexOf(TestGame.PACK), packs.size());
		}
		// the list is drawn at (x - 136, 43): <<<< 127 left of it and >>>> 130 right, 20 above
		for (int i = 0; i < steps; i++)
		{
			TestGame.click(play ? x - 6 : x - 263, 24);
		}
		return menu;
	}

	/** Runs the menu's fade out after a click, leaves the menu and returns the state it hands over to. */
	private static int stateAfterFade(MainMenuState menu) throws Exception
	{
		for (int i = 0; i < 20; i++)
		{
			menu.update(TestGame.container(), TestGame.game(), 16);
		}
		int state = Game.getCS();
		TestGame.leave(1);
		return state;
	}

	/** Enters the state with the map the menu handed it and returns the file name of the map it loaded. */
	private static String loadedMap(int state) throws Exception
	{
		TestGame.enter(state);
		String map = SaveModule.getState().getMapData().getProperty("mapFileName");
		TestGame.leave(state);
		return map;
	}

	@Test
	void mapListsShowTenMapsAPageOfTheChosenPack() throws Exception
	{
		TestGame.deleteTestPack();
		// an empty pack, its folder and .pack only: New Game and Load Map start nothing
		new File("maps/" + TestGame.PACK).mkdirs();
		Files.writeString(Path.of("maps", TestGame.PACK, TestGame.PACK + ".pack"), "mapPackName=Test Pack\nmapPackFolderName=" + TestGame.PACK + "\n");
		MainMenuState menu = openMapList(true);
		int x = Game.getInterfaceWidth() / 2, list = x - 136;
		// New Game and Load Map sit at (x + 217, 304), 60 by 20
		TestGame.click(x + 247, 314);
		assertEquals(1, stateAfterFade(menu));
		menu = openMapList(false);
		TestGame.click(x + 247, 314);
		assertEquals(1, stateAfterFade(menu));

		// 11 maps, listed in the order of their folders: 10 on page 1, 1 on page 2
		for (int i = 1; i <= 11; i++)
		{
			TestGame.createMap(String.format("Map %02d", i), "small");
		}
		String[] maps = new File("maps/" + TestGame.PACK).list((folder, name) -> new File(folder, name).isDirectory());
		// rows are drawn from y 63 in steps of 10, Last Page at 53 and Next Page at 163
		menu = openMapList(true);
		TestGame.click(list, 164);
		TestGame.click(list, 64);
		TestGame.click(x + 247, 314);
		assertEquals(3, stateAfterFade(menu));
		assertEquals(maps[10], loadedMap(3));
		// a second Next Page stays on page 2 of 2, so Last Page is back on page 1
		menu = openMapList(false);
		TestGame.click(list, 164);
		TestGame.click(list, 164);
		TestGame.click(list, 54);
		TestGame.click(list, 154);
		TestGame.click(x + 247, 314);
		assertEquals(2, stateAfterFade(menu));
		assertEquals(maps[9], loadedMap(2));
		TestGame.deleteTestPack();
	}
}
