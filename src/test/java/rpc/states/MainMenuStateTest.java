package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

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

	/** The files in the screenshot folder that were not in before (none if there is no folder). */
	private static Set<String> madeSince(File folder, Set<String> before)
	{
		Set<String> made = new HashSet<>(Set.of(folder.exists() ? folder.list() : new String[0]));
		made.removeAll(before);
		return made;
	}

	/** The first screenshot number from number on whose file is not taken. */
	private static int free(String name, int number, Set<String> taken)
	{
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
		String name = "InDev-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-";
		int first = free(name, 1, before);
		String firstFile = name + first + ".png";
		String secondFile = name + free(name, first + 1, before) + ".png";
		TestGame.enter(1);
		try
		{
			TestGame.frames(25);
			TestGame.key(KeyEvent.VK_F2);
			assertEquals(Set.of(firstFile), madeSince(folder, before));
			assertEquals(Display.getWidth(), ImageIO.read(new File(folder, firstFile)).getWidth());
			// the second shot counts on past the first and any file already there
			TestGame.key(KeyEvent.VK_F2);
			assertEquals(Set.of(firstFile, secondFile), madeSince(folder, before));
		}
		finally
		{
			TestGame.leave(1);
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
}
