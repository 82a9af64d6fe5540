/*
 * Keeps the game's user settings in settings.properties and caches the key bindings, flags and
 * interface scale in static fields. Constructing it loads the file, fills any missing key with a
 * default through checkSettings, and then refreshProperties writes the merged set back and
 * re-parses the cached values. Each setter repeats that write-and-parse step, so the file and the
 * cache change together. Until the constructor or a setter has run, the int getters return 0 and
 * the boolean ones false. Other settings, such as the display sizes, are read as strings through
 * getProperty.
 */
package rpc;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.lwjgl.input.Keyboard;

public class SettingsParser {

    /**
     * Cached LWJGL key codes, each one set by refreshProperties from the matching key_ property.
     */
    private static int KEY_UP;
    private static int KEY_DOWN;
    private static int KEY_LEFT;
    private static int KEY_RIGHT;
    private static int KEY_MINIMAP;
    private static int KEY_ACCENT_MODE_TOGGLE;
    private static int KEY_MAIN_MENU;
    private static int KEY_CANCEL;
    private static int KEY_DEBUG;
    private static int KEY_SCREENSHOT;
    private static int KEY_FULL_SCREEN;
    private static int KEY_ERASE;
    private static int KEY_PATCH;
    private static int KEY_HOLE;
    private static int KEY_GRID;
    private static int KEY_SELECT;
    private static int KEY_ZOOM_IN;
    private static int KEY_ZOOM_OUT;

    private static boolean FULL_SCREEN;
    private static boolean VSYNC;
    private static boolean DEBUG;
    private static boolean ALLOW_OFFICIAL;

    /**
     * Cached from interfaceScale, whose default is 2.
     */
    private static int INTERFACE_SCALE;

    /**
     * Shared by every instance and by the static methods; every change goes through setProperty
     * and then refreshProperties.
     */
    private static Properties properties = new Properties();
    private static File settings = new File("settings.properties");
    /**
     * Resolved once when the class loads and used only for the windowed size defaults.
     */
    private static GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

    public SettingsParser() {
        // checkSettings runs whether or not loading succeeds, so a missing or unreadable file
        // still ends up with every default, and any entries that did load are kept.
        try (InputStream in = new FileInputStream(settings)) {
            properties.load(in);
            checkSettings();
        } catch (IOException ioe) {
            checkSettings();
            System.out.println("Failed to load properties file!");
        }
        // Writing after the merge also puts any new defaults into the file on disk.
        refreshProperties();
    }

    private static void refreshProperties() {
        // The file is written before anything is parsed, so a value that fails to parse below has
        // already been saved.
        try (FileOutputStream out = new FileOutputStream(settings)) {
            properties.store(out, "settings");
        } catch (IOException ioe) {
            System.out.println("Failed to save properties file!");
        }
        // Names are stored in lower case and uppercased here to match LWJGL key names: "w" becomes
        // "W", "tab" becomes "TAB" and "add" becomes "ADD".
        KEY_UP = Keyboard.getKeyIndex(properties.getProperty("key_up").toUpperCase());
        KEY_DOWN = Keyboard.getKeyIndex(properties.getProperty("key_down").toUpperCase());
        KEY_LEFT = Keyboard.getKeyIndex(properties.getProperty("key_left").toUpperCase());
        KEY_RIGHT = Keyboard.getKeyIndex(properties.getProperty("key_right").toUpperCase());
        KEY_MINIMAP = Keyboard.getKeyIndex(properties.getProperty("key_minimap").toUpperCase());
        KEY_MAIN_MENU = Keyboard.getKeyIndex(properties.getProperty("key_mainMenu").toUpperCase());
        KEY_CANCEL = Keyboard.getKeyIndex(properties.getProperty("key_cancel").toUpperCase());
        KEY_DEBUG = Keyboard.getKeyIndex(properties.getProperty("key_debug").toUpperCase());
        KEY_SCREENSHOT = Keyboard.getKeyIndex(properties.getProperty("key_screenShot").toUpperCase());
        KEY_FULL_SCREEN = Keyboard.getKeyIndex(properties.getProperty("key_fullScreen").toUpperCase());
        KEY_ZOOM_IN = Keyboard.getKeyIndex(properties.getProperty("key_zoomIn").toUpperCase());
        KEY_ZOOM_OUT = Keyboard.getKeyIndex(properties.getProperty("key_zoomOut").toUpperCase());
        KEY_ACCENT_MODE_TOGGLE = Keyboard.getKeyIndex(properties.getProperty("key_accentModeToggle").toUpperCase());
        KEY_ERASE = Keyboard.getKeyIndex(properties.getProperty("key_erase").toUpperCase());
        KEY_HOLE = Keyboard.getKeyIndex(properties.getProperty("key_hole").toUpperCase());
        KEY_PATCH = Keyboard.getKeyIndex(properties.getProperty("key_patch").toUpperCase());
        KEY_GRID = Keyboard.getKeyIndex(properties.getProperty("key_grid").toUpperCase());
        KEY_SELECT = Keyboard.getKeyIndex(properties.getProperty("key_select").toUpperCase());
        // Boolean.parseBoolean returns true only for "true" in any letter case; any other text, a
        // typo included, gives false.
        FULL_SCREEN = Boolean.parseBoolean(properties.getProperty("fullScreen"));
        VSYNC = Boolean.parseBoolean(properties.getProperty("vSync"));
        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        INTERFACE_SCALE = Integer.parseInt(properties.getProperty("interfaceScale"));
        DEBUG = Boolean.parseBoolean(properties.getProperty("debug"));
        // checkSettings gives allowOfficial no default, so the key stays out of the file unless
        // setSetting adds it, and it reads as false until then.
        ALLOW_OFFICIAL = Boolean.parseBoolean(properties.getProperty("allowOfficial", "false"));
    }

    /**
     * Adds a default only for an absent key and never overwrites a stored value; for example,
     * key_select defaults to q.
     */
    private static void checkSettings() {
        if (!properties.containsKey("key_up")) {
            properties.setProperty("key_up", "w");
        }
        if (!properties.containsKey("key_down")) {
            properties.setProperty("key_down", "s");
        }
        if (!properties.containsKey("key_left")) {
            properties.setProperty("key_left", "a");
        }
        if (!properties.containsKey("key_right")) {
            properties.setProperty("key_right", "d");
        }
        if (!properties.containsKey("key_minimap")) {
            properties.setProperty("key_minimap", "tab");
        }
        if (!properties.containsKey("key_mainMenu")) {
            properties.setProperty("key_mainMenu", "m");
        }
        if (!properties.containsKey("key_cancel")) {
            properties.setProperty("key_cancel", "escape");
        }
        if (!properties.containsKey("key_debug")) {
            properties.setProperty("key_debug", "f3");
        }
        if (!properties.containsKey("key_screenShot")) {
            properties.setProperty("key_screenShot", "f2");
        }
        if (!properties.containsKey("key_fullScreen")) {
            properties.setProperty("key_fullScreen", "f10");
        }
        if (!properties.containsKey("key_zoomIn")) {
            properties.setProperty("key_zoomIn", "add");
        }
        if (!properties.containsKey("key_zoomOut")) {
            properties.setProperty("key_zoomOut", "subtract");
        }
        if (!properties.containsKey("key_accentModeToggle")) {
            properties.setProperty("key_accentModeToggle", "lcontrol");
        }
        if (!properties.containsKey("key_erase")) {
            properties.setProperty("key_erase", "e");
        }
        if (!properties.containsKey("key_hole")) {
            properties.setProperty("key_hole", "h");
        }
        if (!properties.containsKey("key_patch")) {
            properties.setProperty("key_patch", "p");
        }
        if (!properties.containsKey("key_grid")) {
            properties.setProperty("key_grid", "g");
        }
        if (!properties.containsKey("key_select")) {
            properties.setProperty("key_select", "q");
        }
        if (!properties.containsKey("displayWidthFullScreen")) {
            properties.setProperty("displayWidthFullScreen", "1280");
        }
        if (!properties.containsKey("displayHeightFullScreen")) {
            properties.setProperty("displayHeightFullScreen", "720");
        }
        if (!properties.containsKey("displayWidthWindowed")) {
            // Defaults to the screen size less 256 pixels in each direction: on a 1920x1080
            // display this stores 1664 by 824.
            properties.setProperty("displayWidthWindowed", Integer.toString(gd.getDisplayMode().getWidth() - 256));
        }
        if (!properties.containsKey("displayHeightWindowed")) {
            properties.setProperty("displayHeightWindowed", Integer.toString(gd.getDisplayMode().getHeight() - 256));
        }
        if (!properties.containsKey("fullscreenUseNative")) {
            properties.setProperty("fullscreenUseNative", "true");
        }
        if (!properties.containsKey("fullScreen")) {
            properties.setProperty("fullScreen", "false");
        }
        if (!properties.containsKey("vSync")) {
            properties.setProperty("vSync", "true");
        }
        if (!properties.containsKey("debug")) {
            properties.setProperty("debug", "false");
        }
        if (!properties.containsKey("interfaceScale")) {
            properties.setProperty("interfaceScale", "2");
        }
    }

    public static void setFullScreen(boolean state) {
        // The change is saved to disk at once, with the whole file rewritten, and getFullScreen
        // reflects it right after.
        properties.setProperty("fullScreen", Boolean.toString(state));
        refreshProperties();
    }

    /**
     * Deletes the file and drops every value in memory, then refreshProperties writes the file
     * again with the defaults and caches them.
     */
    public static void settingsReset() {
        settings.delete();
        properties.clear();
        checkSettings();
        refreshProperties();
    }

    /**
     * Accepts any key; a new key is stored and written, but only the names parsed in
     * refreshProperties change the cached fields.
     */
    public static void setSetting(String setting, String setTo) {
        properties.setProperty(setting, setTo);
        refreshProperties();
    }

    public static int getKeyUp() {
        return KEY_UP;
    }

    public static int getKeyDown() {
        return KEY_DOWN;
    }

    public static int getKeyLeft() {
        return KEY_LEFT;
    }

    public static int getKeyRight() {
        return KEY_RIGHT;
    }

    public static int getKeyMiniMap() {
        return KEY_MINIMAP;
    }

    public static int getKeyMainMenu() {
        return KEY_MAIN_MENU;
    }

    public static int getKeyCancel() {
        return KEY_CANCEL;
    }

    public static int getKeyDebug() {
        return KEY_DEBUG;
    }

    public static int getKeyScreenShot() {
        return KEY_SCREENSHOT;
    }

    public static int getKeyFullScreen() {
        return KEY_FULL_SCREEN;
    }

    public static int getKeyZoomIn() {
        return KEY_ZOOM_IN;
    }

    public static int getKeyZoomOut() {
        return KEY_ZOOM_OUT;
    }

    public static int getKeyAccentModeToggle() {
        return KEY_ACCENT_MODE_TOGGLE;
    }

    public static int getKeyErase() {
        return KEY_ERASE;
    }

    public static int getKeyHole() {
        return KEY_HOLE;
    }

    public static int getKeyPatch() {
        return KEY_PATCH;
    }

    public static int getKeyGrid() {
        return KEY_GRID;
    }

    /**
     * Returns the binding read from key_select.
     */
    public static int getKeyGrab() {
        return KEY_SELECT;
    }

    public static int getInterfaceScale() {
        return INTERFACE_SCALE;
    }

    public static boolean getFullScreen() {
        return FULL_SCREEN;
    }

    public static boolean getVSync() {
        return VSYNC;
    }

    public static boolean getDebug() {
        return DEBUG;
    }

    public static String getProperty(String key) {
        // The value comes back uppercased, so "true" returns as "TRUE"; for an absent key
        // Properties gives null, and toUpperCase then throws NullPointerException.
        return properties.getProperty(key).toUpperCase();
    }

    public static boolean getAllowOfficial() {
        return ALLOW_OFFICIAL;
    }
}
