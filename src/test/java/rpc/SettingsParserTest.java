/*
 * Checks SettingsParser's file handling by running this class's main in child JVMs. start builds a
 * java command from the running JVM's home and class path, passes any arguments on, and returns
 * what the child prints. The test backs up settings.properties, checks that a first start writes
 * the defaults, removes one key and breaks another, starts again, then starts with a reset.
 * Finally it restores the original file or deletes the one it made.
 */
package rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/**
 * SettingsParser keeps what it loaded in static fields and adds a default only for a key it does
 * not hold yet, so each start of the game is made in a JVM of its own, as the game starts.
 */
class SettingsParserTest
{
	private static final Path FILE = Path.of("settings.properties");
	/**
	 * Space-separated key=value pairs; turning the spaces into line breaks makes the string
	 * loadable as properties.
	 */
	private static final String DEFAULTS = "key_up=w key_down=s key_left=a key_right=d key_minimap=tab key_mainMenu=m"
			+ " key_cancel=escape key_debug=f3 key_screenShot=f2 key_fullScreen=f10 key_zoomIn=add key_zoomOut=subtract"
			+ " key_accentModeToggle=lcontrol key_erase=e key_hole=h key_patch=p key_grid=g key_select=q"
			+ " displayWidthFullScreen=1280 displayHeightFullScreen=720 fullscreenUseNative=true fullScreen=false"
			+ " vSync=true debug=false interfaceScale=2";

	/** The game's start as far as the settings go, then a reset if asked; prints the up and grid bindings. */
	public static void main(String[] args)
	{
		new SettingsParser();
		if (args.length > 0)
		{
			SettingsParser.settingsReset();
		}
		// Prints the two key codes separated by one space, which the test compares against.
		System.out.print(SettingsParser.getKeyUp() + " " + SettingsParser.getKeyGrid());
	}

	private static String start(String... reset) throws Exception
	{
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), SettingsParserTest.class.getName()));
		// Any argument at all makes main reset the settings.
		command.addAll(List.of(reset));
		// The child's errors go straight to the test's output. Its standard output is read to the
		// end before waitFor, so a full pipe never stalls the child.
		Process game = new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
		String out = new String(game.getInputStream().readAllBytes());
		game.waitFor();
		return out;
	}

	private static Properties read(String text) throws IOException
	{
		Properties properties = new Properties();
		properties.load(new StringReader(text));
		return properties;
	}

	@Test
	void firstStartWritesDefaultsAMissingKeyGetsItsOwnBackAndAResetBindsThemAll() throws Exception
	{
		// Null when there was no settings file before the test.
		byte[] saved = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
		try
		{
			Files.deleteIfExists(FILE);
			start();
			Properties expected = read(DEFAULTS.replace(' ', '\n'));
			// the windowed size is the screen's less 256 on each axis
			DisplayMode screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
			expected.setProperty("displayWidthWindowed", Integer.toString(screen.getWidth() - 256));
			expected.setProperty("displayHeightWindowed", Integer.toString(screen.getHeight() - 256));
			assertEquals(expected, read(Files.readString(FILE)));

			// The key_up line is removed together with its line break (matched by \R), and the
			// grid binding is replaced by a name that is no key.
			Files.writeString(FILE, Files.readString(FILE).replaceAll("key_up=w\\R", "").replace("key_grid=g", "key_grid=nokey"));
			// up is bound to W again; a name that is no key binds Keyboard.KEY_NONE, 0
			assertEquals(Keyboard.KEY_W + " 0", start());
			// The default is also written back to the file, not only bound in memory.
			assertEquals("w", read(Files.readString(FILE)).getProperty("key_up"));

			// a reset after the grid's binding was changed binds G again and saves it
			assertEquals(Keyboard.KEY_W + " " + Keyboard.KEY_G, start("reset"));
			assertEquals("g", read(Files.readString(FILE)).getProperty("key_grid"));
		}
		finally
		{
			if (saved == null)
			{
				Files.deleteIfExists(FILE);
			}
			else
			{
				Files.write(FILE, saved);
			}
		}
	}
}
