/*
 * Test harness around one shared Game and container. game() builds and opens them once, and enter
 * and leave set the current state ID before calling the state's lifecycle method. updates and
 * frames drive the current state with a fixed 16 ms delta, while click, type and key send real
 * input through java.awt.Robot and then poll one frame. The map helpers create, save, find and
 * delete packs under maps/, all deriving a folder name by stripping non-alphanumerics from the map
 * name. leave, updates and frames read game directly, so game() must have run first.
 */
package rpc;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.GameState;

import rpc.launcher.Game;

/**
 * Opens the game's own container once for the whole test run (it needs a display with OpenGL,
 * Xvfb in CI) and moves between its states the way TransitionModule does: the state id is set
 * before the state is entered, so every module registers under it.
 */
public final class TestGame
{
	public static final String PACK = "TestPack";
	private static Game game;
	private static Container container;
	private static Robot robot;

	/**
	 * Lets the tests call AppGameContainer's protected setup and getDelta directly instead of
	 * start, so no game loop takes over the test thread.
	 */
	private static class Container extends AppGameContainer
	{
		Container(Game game) throws SlickException
		{
			super(game, Game.getMinimumWidth(), Game.getMinimumHeight(), false);
		}

		void open() throws SlickException
		{
			setup();
			// getDelta is read once right after setup, so its timer starts counting from the open.
			getDelta();
		}
	}

	private TestGame()
	{
	}

	/**
	 * Synchronized so that two callers cannot both build a game and a container.
	 */
	public static synchronized Game game() throws SlickException
	{
		if (game == null)
		{
			game = new Game("test");
			container = new Container(game);
			container.open();
			// the game closes the sound device when its window closes; left open, OpenAL's mixer
			// runs on while the test JVM exits and can crash it
			Runtime.getRuntime().addShutdownHook(new Thread(AL::destroy));
		}
		return game;
	}

	public static GameContainer container() throws SlickException
	{
		game();
		return container;
	}

	@SuppressWarnings("unchecked")
	public static <T extends GameState> T enter(int id) throws SlickException
	{
		game();
		// The ID is set before enter, so the modules the state builds register under it.
		Game.setCS(id);
		GameState state = game.getState(id);
		state.enter(container, game);
		// An unchecked cast; the caller chooses the state type it expects.
		return (T) state;
	}

	public static void leave(int id) throws SlickException
	{
		// The ID is set here too, so getState calls made during leave find this state's modules.
		Game.setCS(id);
		game.getState(id).leave(container, game);
	}

	/**
	 * Creates a map in the test pack the way the New Map dialog's Create Map does, and returns
	 * the .mapData and .pack properties the editor and play are started with.
	 */
	public static Properties createMap(String name, String size) throws IOException
	{
		SaveModule.newMap(name, "Tester", PACK, "A test map", "terrainGrassGreen", size);
		return mapProperties(name);
	}

	/** Creates a map as above whose .rpc, in the form the editor saves, holds these tiles. */
	public static Properties createMap(String name, int[][][] tiles) throws IOException
	{
		// The map is first created with the empty size, and its .rpc is then overwritten with the
		// given tiles.
		Properties properties = createMap(name, "empty");
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(new File(mapFolder(name), name.replaceAll("[^a-zA-Z0-9]", "") + ".rpc")))))
		{
			out.writeObject(tiles);
		}
		return properties;
	}

	/** The properties the map lists hand to the editor and play: the .pack, then the .mapData. */
	public static Properties mapProperties(String name) throws IOException
	{
		Properties properties = new Properties();
		// For example, "Path Map" becomes the file name PathMap.
		String file = name.replaceAll("[^a-zA-Z0-9]", "");
		try (FileInputStream pack = new FileInputStream("maps/" + PACK + "/" + PACK + ".pack");
				FileInputStream data = new FileInputStream("maps/" + PACK + "/" + file + "/" + file + ".mapData"))
		{
			// The .pack is loaded first, so a key present in both files takes the .mapData value.
			properties.load(pack);
			properties.load(data);
		}
		return properties;
	}

	/**
	 * Saves the map open in the current state and waits for its .rpc, which SaveModule writes
	 * on a thread of its own.
	 */
	public static void saveMap(String name) throws SlickException, InterruptedException
	{
		SaveModule.getState().initSave();
		awaitSave(name);
	}

	/** Waits for the .rpc of a save started by initSave, whichever way it was started. */
	public static void awaitSave(String name) throws InterruptedException
	{
		File rpc = new File(mapFolder(name), name.replaceAll("[^a-zA-Z0-9]", "") + ".rpc");
		// Polls up to 100 times at 100 ms, about ten seconds, until the file has any bytes. A
		// further half second follows, since a file that has bytes may still be being written.
		for (int wait = 0; wait < 100 && rpc.length() == 0; wait++)
		{
			Thread.sleep(100);
		}
		Thread.sleep(500);
	}

	public static File mapFolder(String name)
	{
		return new File("maps/" + PACK + "/" + name.replaceAll("[^a-zA-Z0-9]", ""));
	}

	public static void deleteTestPack()
	{
		deletePack(PACK);
	}

	public static void deletePack(String folder)
	{
		delete(new File("maps/" + folder));
	}

	/** Writes a pack with no map in it: its folder and its .pack. */
	public static void writePack(String folder, boolean official) throws IOException
	{
		new File("maps/" + folder).mkdirs();
		Files.writeString(Path.of("maps", folder, folder + ".pack"),
				"mapPackName=" + folder + "\nmapPackFolderName=" + folder + "\nmapPackOfficial=" + official + "\n");
	}

	private static void delete(File file)
	{
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		file.delete();
	}

	/** Runs updates of the current state only, as the game loop does between frames. */
	public static void updates(int count) throws SlickException
	{
		GameState state = game.getState(Game.getCS());
		for (int i = 0; i < count; i++)
		{
			// Each update gets a fixed delta of 16 ms, whatever time has actually passed.
			state.update(container, game, 16);
		}
	}

	/**
	 * A left click at a point of the window in interface units, made on the X display and read
	 * by the container's input as the game loop reads it: the pointer moves, then the press and
	 * the release each reach the input and a frame of the current state.
	 */
	public static void click(int x, int y) throws Exception
	{
		click(x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	/** A click as above with the buttons of the mask, e.g. InputEvent.BUTTON3_DOWN_MASK (right). */
	public static void click(int x, int y, int buttons) throws Exception
	{
		// Converts interface units to screen pixels from the window's origin; at scale 2, the
		// point (10, 5) lies 20 and 10 pixels in.
		robot().mouseMove(Display.getX() + x * Game.getInterfaceScale(), Display.getY() + y * Game.getInterfaceScale());
		pollFrame();
		robot.mousePress(buttons);
		pollFrame();
		robot.mouseRelease(buttons);
		pollFrame();
	}

	/** Types letters, digits and spaces on the X display, a frame after each key. */
	public static void type(String text) throws Exception
	{
		for (char c : text.toCharArray())
		{
			int key = KeyEvent.getExtendedKeyCodeForChar(c);
			if (Character.isUpperCase(c))
			{
				robot().keyPress(KeyEvent.VK_SHIFT);
			}
			robot().keyPress(key);
			robot.keyRelease(key);
			// Shift is released after every character, whether or not it was pressed.
			robot.keyRelease(KeyEvent.VK_SHIFT);
			pollFrame();
		}
	}

	/** Presses and releases one key, a KeyEvent code, on the X display, then a frame. */
	public static void key(int keyCode) throws Exception
	{
		robot().keyPress(keyCode);
		robot.keyRelease(keyCode);
		pollFrame();
	}

	private static Robot robot() throws AWTException
	{
		if (robot == null)
		{
			robot = new Robot();
			// Each Robot event then waits until the event queue is idle before returning.
			robot.setAutoWaitForIdle(true);
		}
		return robot;
	}

	private static void pollFrame() throws Exception
	{
		// The pause lets the display deliver the events before processMessages and the input poll
		// pick them up, in the order the game loop uses.
		Thread.sleep(50);
		Display.processMessages();
		container.getInput().poll(container.getWidth(), container.getHeight());
		frames(1);
	}

	/** Runs frames of the current state as the game loop does: update, then render. */
	public static void frames(int count) throws SlickException
	{
		GameState state = game.getState(Game.getCS());
		for (int i = 0; i < count; i++)
		{
			state.update(container, game, 16);
			state.render(container, game, container.getGraphics());
		}
	}

	/**
	 * The place of a pack in the map and pack lists, which take the folders of maps/ in the order
	 * the file system gives them, official packs only where the list allows them.
	 */
	public static int packIndex(String folder, boolean official) throws IOException
	{
		int index = 0;
		for (File pack : new File("maps/").listFiles())
		{
			File file = new File(pack, pack.getName() + ".pack");
			// The name is checked before counting, so a pack's index is the number of counted
			// packs that come before it.
			if (pack.getName().equals(folder))
			{
				return index;
			}
			// Folders without a .pack file are not counted. An official pack is counted only when
			// the official argument is true.
			if (file.isFile())
			{
				Properties properties = new Properties();
				try (FileInputStream in = new FileInputStream(file))
				{
					properties.load(in);
				}
				if (official || !properties.getProperty("mapPackOfficial", "false").equals("true"))
				{
					index++;
				}
			}
		}
		// Thrown when the folder is not found under maps/.
		throw new IllegalArgumentException(folder);
	}
}
