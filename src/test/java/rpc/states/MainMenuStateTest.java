/*
 * Drives the main menu through TestGame's clicks, key presses and typing at fixed interface
 * coordinates measured from x, which is half the interface width, and checks the files and states
 * that result. openMapList, openNewMap and reopenNewMap move through the menu's screens to the map
 * lists and the New Map dialog. stateAfterFade and loadedMap follow a click into the state the
 * menu hands over to. Tests that change settings.properties or the maps folder record what they
 * change and restore it in a finally block, so a failed assertion does not leave later tests
 * running on altered files.
 */
package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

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
		// The two positions are compared as one "x,y" string, so a change in either coordinate is
		// enough to pass.
		assertNotEquals(x + "," + y, map.getMapX() + "," + map.getMapY());
		// the official map is loaded as saved, with resources to play on, not generated bare
		Set<String> resources = new HashSet<>();
		// Every tile's resource goes into the set. containsAll only needs the three resource names
		// among the entries, so tiles with no resource do not matter.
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
		// Load Map starts on UserMaps, so stepPack from UserMaps to UserMaps computes zero steps
		// and clicks no arrow.
		openMapList(false, "UserMaps");
		int x = Game.getInterfaceWidth() / 2;
		// New Map is at x - 220, 310 on the Load Map screen.
		TestGame.click(x - 220, 310);
		return x;
	}

	@Test
	void newMapFieldsTakeTypingOnEveryVisit() throws Exception
	{
		TestGame.deleteTestPack();
		// The first visit only opens and leaves the dialog. The second visit must still accept
		// typing in all three fields.
		openNewMap();
		TestGame.leave(1);
		int x = openNewMap();
		// The name field is at x + 40, 158, the author field at x + 40, 223, and the pack field at
		// x - 205, 162.
		TestGame.click(x + 40, 158);
		TestGame.type("Second One");
		TestGame.click(x + 40, 223);
		TestGame.type("Me");
		TestGame.click(x - 205, 162);
		TestGame.type(TestGame.PACK);
		// Create Map reads the three fields and writes the map into the typed pack
		TestGame.click(x + 205, 310);
		TestGame.leave(1);
		// The map "Second One" is expected as SecondOne.mapData, so the space is dropped from the
		// file name.
		assertTrue(new File(TestGame.mapFolder("Second One"), "SecondOne.mapData").exists());
		TestGame.deleteTestPack();
	}

	@Test
	void backdropFillsTheViewAfterZoomingInTheEditor() throws Exception
	{
		MapEditorState.setMap(TestGame.createMap("Zoom Map", "small"));
		TestGame.enter(2);
		// After two zoom steps in the editor, the main menu's world must be half the display wide.
		// The rendered tile span times 8 pixels per tile must then cover that width.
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

	/** The files in the screenshot folder that were not in before (none if there is no folder). */
	private static Set<String> madeSince(File folder, Set<String> before)
	{
		// A missing folder counts as empty. The before set is then empty, and every file found
		// later counts as new.
		Set<String> made = new HashSet<>(Set.of(folder.exists() ? folder.list() : new String[0]));
		made.removeAll(before);
		return made;
	}

	/** The first screenshot number from number on whose file is not taken. */
	private static int free(String name, int number, Set<String> taken)
	{
		// For example, if name1.png and name2.png are taken, free(name, 1, taken) returns 3.
		while (taken.contains(name + number + ".png"))
		{
			number++;
		}
		return number;
	}

	@Test
	void screenShotsTakeTheFirstFreeNumber() throws Exception
	{
		File folder = new File("screenShots");
		boolean hadFolder = folder.exists();
		Set<String> before = madeSince(folder, Set.of());
		// The expected names use today's date in yyyy-MM-dd form between "InDev-" and the number.
		String name = "InDev-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-";
		int first = free(name, 1, before);
		String firstFile = name + first + ".png";
		// The second number is searched from first + 1. So with 1 free and 2 already taken, the
		// second shot is expected as number 3.
		String secondFile = name + free(name, first + 1, before) + ".png";
		TestGame.enter(1);
		try
		{
			TestGame.frames(25);
			TestGame.key(KeyEvent.VK_F2);
			assertEquals(Set.of(firstFile), madeSince(folder, before));
			// The image must be as wide as the display, so the shot covers the whole window.
			assertEquals(Display.getWidth(), ImageIO.read(new File(folder, firstFile)).getWidth());
			// the second shot counts on past the first and any file already there
			TestGame.key(KeyEvent.VK_F2);
			assertEquals(Set.of(firstFile, secondFile), madeSince(folder, before));
		}
		finally
		{
			TestGame.leave(1);
			// Cleanup deletes only files that were not present before, and removes the folder only
			// if the test created it.
			for (String made : madeSince(folder, before))
			{
				new File(folder, made).delete();
			}
			if (!hadFolder)
			{
				folder.delete();
			}
		}
	}

	/** Clicks "Yes!", then "I said YES!", of a delete warning; neither hits the "ok!" of a refusal. */
	private static void confirmDelete(int x) throws Exception
	{
		TestGame.click(x + 30, 140);
		TestGame.click(x, 175);
	}

	/** Steps the map list's pack arrows (">>>>" at x - 6, "<<<<" at x - 263) from one pack to another. */
	private static void stepPack(int x, String from, String to, boolean official) throws Exception
	{
		// For example, going from index 1 to index 3 gives steps = 2, which is two clicks on
		// ">>>>". A negative count clicks "<<<<" instead, and the same pack clicks nothing.
		int steps = TestGame.packIndex(to, official) - TestGame.packIndex(from, official);
		for (int i = 0; i < Math.abs(steps); i++)
		{
			TestGame.click(steps > 0 ? x - 6 : x - 263, 23);
		}
	}

	@Test
	void deleteMapRemovesItsFolderButRefusesAnOfficialMap() throws Exception
	{
		TestGame.deleteTestPack();
		TestGame.createMap("Doomed Map", "small");
		// The official pack is written first so that SaveModule.newMap can put Kept Map inside it.
		TestGame.writePack("TestOfficial", true);
		SaveModule.newMap("Kept Map", "Tester", "TestOfficial", "", "terrainGrassGreen", "small");
		TestGame.game();
		Path settings = Path.of("settings.properties");
		// The file's bytes are saved before setSetting changes it. The finally block restores both
		// the in-memory setting and the exact file.
		byte[] saved = Files.readAllBytes(settings);
		String allowOfficial = String.valueOf(SettingsParser.getAllowOfficial());
		// official packs are listed only with allowOfficial, read when the lists are made
		SettingsParser.setSetting("allowOfficial", "true");
		try
		{
			// With allowOfficial on, Load Map lists official packs too, so stepPack can reach
			// TestOfficial.
			openMapList(false, "TestOfficial");
			int x = Game.getInterfaceWidth() / 2;
			// Delete Map is at x + 160, 310.
			TestGame.click(x + 160, 310);
			confirmDelete(x);
			// The official map's folder is still there after both confirmations.
			assertTrue(new File("maps/TestOfficial/KeptMap").exists());
			// the refusal's "ok!" leads to the main buttons; Map Editor shows Load Map as it was left
			TestGame.click(x - 4, 140);
			TestGame.click(x + 20, 165);
			// Load Map opens again on TestOfficial as it was left, so the steps start from there,
			// counted with official packs because allowOfficial is on.
			stepPack(x, "TestOfficial", TestGame.PACK, true);
			TestGame.click(x + 160, 310);
			confirmDelete(x);
			assertFalse(TestGame.mapFolder("Doomed Map").exists());
			// Back, Play and "Lets play!": the Play list, released for the delete, draws again
			TestGame.click(x - 270, 310);
			TestGame.click(x - 50, 138);
			TestGame.click(x, 230);
			TestGame.leave(1);
		}
		finally
		{
			SettingsParser.setSetting("allowOfficial", allowOfficial);
			Files.write(settings, saved);
			TestGame.deletePack("TestOfficial");
			TestGame.deleteTestPack();
		}
	}

	@Test
	void newMapWithNoPackListedMakesTheMapInUserMapsAnew() throws Exception
	{
		TestGame.deleteTestPack();
		TestGame.game();
		// The real UserMaps folder is moved aside to target/UserMaps during the test.
		Path settings = Path.of("settings.properties"), userMaps = Path.of("maps/UserMaps"), aside = Path.of("target/UserMaps");
		byte[] saved = Files.readAllBytes(settings);
		String allowOfficial = String.valueOf(SettingsParser.getAllowOfficial());
		// with official packs left out and UserMaps gone, the lists find no pack
		SettingsParser.setSetting("allowOfficial", "false");
		// Moving UserMaps instead of deleting it lets finally bring it back. deletePack must first
		// remove the UserMaps the test creates, because Files.move fails when the target already
		// exists.
		Files.move(userMaps, aside);
		try
		{
			TestGame.enter(1);
			TestGame.updates(20);
			int x = Game.getInterfaceWidth() / 2;
			// Map Editor shows Load Map, whose New Map opens the dialog
			TestGame.click(x + 20, 165);
			TestGame.click(x - 220, 310);
			TestGame.click(x + 40, 158);
			TestGame.type("Lone Map");
			TestGame.click(x + 40, 223);
			TestGame.type("Me");
			// Create Map is clicked with the pack field never typed into. The map must still end
			// up in a newly made UserMaps, together with its .pack file.
			TestGame.click(x + 205, 310);
			TestGame.leave(1);
			assertTrue(new File("maps/UserMaps/LoneMap/LoneMap.mapData").exists());
			assertTrue(new File("maps/UserMaps/UserMaps.pack").exists());
		}
		finally
		{
			SettingsParser.setSetting("allowOfficial", allowOfficial);
			Files.write(settings, saved);
			TestGame.deletePack("UserMaps");
			Files.move(aside, userMaps);
		}
	}

	/** Dismisses a refusal with "ok!", which leads to the main buttons, and opens New Map again. */
	private static void reopenNewMap(int x) throws Exception
	{
		TestGame.click(x - 4, 140);
		TestGame.click(x + 20, 165);
		TestGame.click(x - 220, 310);
	}

	/** Selects a pack in the New Map pack list (rows 10 apart from y 63) and clicks Delete Pack. */
	private static void clickDeletePack(int x, String folder) throws Exception
	{
		// For example, a pack at index 2 is clicked at y 83.
		TestGame.click(x - 136, 63 + 10 * TestGame.packIndex(folder, SettingsParser.getAllowOfficial()));
		TestGame.click(x + 140, 310);
		confirmDelete(x);
	}

	@Test
	void deletePackRefusesUserMapsAndAPackWithMapsButDeletesAnEmptyOne() throws Exception
	{
		TestGame.deleteTestPack();
		TestGame.createMap("Kept Map", "small");
		TestGame.writePack("TestEmpty", false);
		try
		{
			int x = openNewMap();
			// UserMaps is refused even though it may hold no maps. Each refusal is dismissed and
			// New Map reopened before the next try.
			clickDeletePack(x, "UserMaps");
			assertTrue(new File("maps/UserMaps/UserMaps.pack").exists());
			reopenNewMap(x);
			// The test pack holds Kept Map, so deleting it is refused and its .pack remains.
			clickDeletePack(x, TestGame.PACK);
			assertTrue(new File("maps/" + TestGame.PACK + "/" + TestGame.PACK + ".pack").exists());
			reopenNewMap(x);
			// TestEmpty holds only its .pack, so its whole folder is removed.
			clickDeletePack(x, "TestEmpty");
			assertFalse(new File("maps/TestEmpty").exists());
			TestGame.leave(1);
		}
		finally
		{
			TestGame.deletePack("TestEmpty");
			TestGame.deleteTestPack();
		}
	}

	/**
	 * Enters the main menu and opens Play's Select Map (Play, then the disclaimer's Lets play!),
	 * which starts on OfficialMaps, or the Map Editor's Load Map, which starts on UserMaps, and
	 * steps to a pack with the pack arrows.
	 */
	private static MainMenuState openMapList(boolean play, String pack) throws Exception
	{
		// enter returns the MainMenuState, which stateAfterFade later updates directly.
		MainMenuState menu = TestGame.enter(1);
		// the menu fades in for 20 updates, and a fade out started before that ends later
		TestGame.updates(20);
		int x = Game.getInterfaceWidth() / 2;
		if (play)
		{
			TestGame.click(x - 50, 138);
			TestGame.click(x, 230);
			// Play's list always starts on OfficialMaps and counts official packs.
			stepPack(x, "OfficialMaps", pack, true);
		}
		else
		{
			TestGame.click(x + 20, 165);
			// Load Map counts packs using the current allowOfficial, so packIndex matches the
			// packs the list shows.
			stepPack(x, "UserMaps", pack, SettingsParser.getAllowOfficial());
		}
		return menu;
	}

	/** Runs the menu's fade out after a click, leaves the menu and returns the state it hands over to. */
	private static int stateAfterFade(MainMenuState menu) throws Exception
	{
		// 20 updates of 16 ms each run the fade out before the current state is read.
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
		// The map is identified by its mapFileName property in SaveModule's map data.
		String map = SaveModule.getState().getMapData().getProperty("mapFileName");
		TestGame.leave(state);
		return map;
	}

	@Test
	void mapListsShowTenMapsAPageOfTheChosenPack() throws Exception
	{
		TestGame.deleteTestPack();
		// an empty pack, its folder and .pack only: New Game and Load Map start nothing
		TestGame.writePack(TestGame.PACK, false);
		MainMenuState menu = openMapList(true, TestGame.PACK);
		int x = Game.getInterfaceWidth() / 2, list = x - 136;
		// New Game and Load Map sit at (x + 217, 304), 60 by 20
		TestGame.click(x + 247, 314);
		// With no map to start, the game stays in state 1, the main menu.
		assertEquals(1, stateAfterFade(menu));
		menu = openMapList(false, TestGame.PACK);
		TestGame.click(x + 247, 314);
		assertEquals(1, stateAfterFade(menu));

		// 11 maps, listed in the order of their folders: 10 on page 1, 1 on page 2
		for (int i = 1; i <= 11; i++)
		{
			// The names run from "Map 01" to "Map 11", zero-padded to two digits.
			TestGame.createMap(String.format("Map %02d", i), "small");
		}
		// Only directories are kept, so the .pack file is left out and maps[10] is the single row
		// on page 2.
		String[] maps = new File("maps/" + TestGame.PACK).list((folder, name) -> new File(folder, name).isDirectory());
		// rows are drawn from y 63 in steps of 10, Last Page at 53 and Next Page at 163
		menu = openMapList(true, TestGame.PACK);
		// Next Page is clicked at 164, one below its 163, and then the first row at 64 is chosen.
		TestGame.click(list, 164);
		TestGame.click(list, 64);
		TestGame.click(x + 247, 314);
		// New Game hands over to state 3, which loads the chosen map.
		assertEquals(3, stateAfterFade(menu));
		assertEquals(maps[10], loadedMap(3));
		// from page 2 the pack arrows lead to a pack of 2 maps, listed from its page 1
		TestGame.writePack("TestFew", false);
		SaveModule.newMap("Few A", "Tester", "TestFew", "", "terrainGrassGreen", "small");
		SaveModule.newMap("Few B", "Tester", "TestFew", "", "terrainGrassGreen", "small");
		String[] few = new File("maps/TestFew").list((folder, name) -> new File(folder, name).isDirectory());
		menu = openMapList(true, TestGame.PACK);
		TestGame.click(list, 164);
		stepPack(x, TestGame.PACK, "TestFew", true);
		// After stepping to TestFew from page 2, the list restarts on page 1, and y 74 is its
		// second row, so few[1] is loaded.
		TestGame.click(list, 74);
		TestGame.click(x + 247, 314);
		assertEquals(3, stateAfterFade(menu));
		assertEquals(few[1], loadedMap(3));
		TestGame.deletePack("TestFew");
		// a second Next Page stays on page 2 of 2, so Last Page is back on page 1
		menu = openMapList(false, TestGame.PACK);
		// Two Next Page clicks stay on page 2 and Last Page returns to page 1. Then y 154 picks
		// the tenth row (63 + 9 × 10 = 153), which is maps[9].
		TestGame.click(list, 164);
		TestGame.click(list, 164);
		TestGame.click(list, 54);
		TestGame.click(list, 154);
		TestGame.click(x + 247, 314);
		// Load Map from the editor's list hands over to state 2.
		assertEquals(2, stateAfterFade(menu));
		assertEquals(maps[9], loadedMap(2));
		TestGame.deleteTestPack();
	}
}
