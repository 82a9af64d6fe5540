package rpc.states;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.lwjgl.opengl.Display;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.state.StateBasedGame;

import rpc.BackgroundModule;
import rpc.ClockModule;
import rpc.CloudsModule;
import rpc.FontModule;
import rpc.LightingModule;
import rpc.SaveModule;
import rpc.SettingsParser;
import rpc.ShadowModule;
import rpc.SoundModule;
import rpc.TransitionModule;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.mainmenu.Credits;
import rpc.guielements.mainmenu.GenericMessage;
import rpc.guielements.mainmenu.Main;
import rpc.guielements.mainmenu.MainDisclaimer;
import rpc.guielements.mainmenu.MapEditorLoadMap;
import rpc.guielements.mainmenu.MapEditorLoadMapDeleteWarning;
import rpc.guielements.mainmenu.MapEditorNewMap;
import rpc.guielements.mainmenu.MapEditorNewMapDeleteWarning;
import rpc.guielements.mainmenu.PlaySelectMap;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.objects.ObjectModule;

public class MainMenuState extends State {

	// Declare modules and utilities
	private SaveModule save;
	private ShadowModule shadow;
	private LightingModule lighting;
	private BackgroundModule background;
	private ObjectModule object;
	private TransitionModule transition;
	private CloudsModule clouds;
	private MapModule map;
	private MiniMapModule miniMap;
	private ClockModule clock;
	private FontModule font;
	private SoundModule sound;
	private Input input;
	private GameContainer gc;

	private Runtime runtime = Runtime.getRuntime();

	// GUI windows, Buttons and Labels are under the guielements package
	// Declare GUIs
	private Main guiMain;
	private MainDisclaimer guiMainDisclaimer;
	private PlaySelectMap guiPlaySelectMap;
	private MapEditorNewMap guiNewMap;
	private MapEditorNewMapDeleteWarning guiNewMapDeleteWarning;
	private MapEditorLoadMap guiLoadMap;
	private MapEditorLoadMapDeleteWarning guiLoadMapDeleteWarning;
	private Credits guiCredits;
	private GenericMessage guiGenericMessage;

	// Declare Images
	private Image pillar;

	// Misc Vars
	private float mouseX = 0.0f;
	private float mouseY = 0.0f;
	private boolean takeScreenShot = false;
	private boolean showMainMenuGUIMain, showMainMenuGUIMainDisclaimer,
			showMainMenuGUIPlaySelectMap, showMainMenuGUIMapEditorNewMap,
			showMainMenuGUIMapEditorNewMapDeleteWarning, showMainMenuGUIMapEditorLoadMap,
			showMainMenuGUIMapEditorLoadMapDeleteWarning, showMainMenuGUICredits, 
			showMainMenuGUIGenericMessage;
	private Rectangle mouse;
	private int menuAlignX, menuAlignY;

	private GUIButtonClickableText steamURL, websiteURL, twitterURL;

	// Map scrolling vars
	private int floatXDirection = 0;
	private int floatYDirection = 0;
	private int floatXSpeedCap = 0;
	private int floatYSpeedCap = 0;
	private float mapFloatX = 0.0f;
	private float mapFloatY = 0.0f;
	private float floatXSpeed = 0.01f;
	private float floatYSpeed = 0.01f;

	// Debug
	private boolean debug = false;

	/**
	 * The state argument is not stored; getID returns 1 regardless.
	 */
	public MainMenuState(int state) {

	}

	/**
	 * Only the container is kept here; everything else loads on enter through loadState.
	 */
	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
		// Load references to GameContainer
		this.gc = gc;
	}

	/**
	 * Every module and GUI is rebuilt here on each enter and dropped in leave. These fields are
	 * therefore usable only between enter and leave, and render, update and controls rely on that.
	 */
	private void loadState() throws SlickException {

		// Load input from GameContainer
		this.input = gc.getInput();
		input.enableKeyRepeat();

		// Create a small Rectangle to be used as our mouse
		mouse = new Rectangle(0.0f, 0.0f, 1.0f, 1.0f);

		// Load resources
		save = new SaveModule();
		clock = new ClockModule();
		font = new FontModule();
		transition = new TransitionModule();
		map = new MapModule();
		miniMap = new MiniMapModule();
		shadow = new ShadowModule();
		lighting = new LightingModule();
		object = new ObjectModule();
		clouds = new CloudsModule();
		background = new BackgroundModule();
		sound = new SoundModule();

		// Initialize the save module with the official backdrop map
		save.initController("OfficialMaps", "TheQuietForest");

		// Set the clock to the local time of day
		Calendar cal = Calendar.getInstance();

		clock.initController();
		// HOUR_OF_DAY is the local hour from 0 to 23, so the backdrop's time of day follows the
		// machine clock.
		clock.setHour(cal.get(Calendar.HOUR_OF_DAY));

		map.initController();
		miniMap.initController();
		font.initController();
		transition.initController(gc);
		shadow.initController();
		lighting.initController();
		object.initController();
		clouds.initController();
		background.initController();
		sound.initController(true);

		// Load GUIs
		guiMain = new Main();
		guiMainDisclaimer = new MainDisclaimer();
		guiPlaySelectMap = new PlaySelectMap();
		guiNewMap = new MapEditorNewMap(gc);
		guiNewMapDeleteWarning = new MapEditorNewMapDeleteWarning();
		guiLoadMap = new MapEditorLoadMap();
		guiLoadMapDeleteWarning = new MapEditorLoadMapDeleteWarning();
		guiCredits = new Credits();
		guiGenericMessage = new GenericMessage();

		// Load images
		pillar = new Image("res/GUI/mainMenu/pillar.png", false, Image.FILTER_NEAREST);

		// Create URL buttons
		steamURL = new GUIButtonClickableText("steamURL", 1);
		websiteURL = new GUIButtonClickableText("websiteURL", 1);
		twitterURL = new GUIButtonClickableText("twitterURL", 1);

		// Center the map to start with
		map.centerMap(
				(map.getMapFullWidth() / 2) * -1,
				(map.getMapFullHeight() / 2) * -1
				);

		// Randomize scroll value and start map scroll direction
		floatXSpeedCap = Game.randomInt(5) + 5;
		floatYSpeedCap = Game.randomInt(5) + 5;
		floatXDirection = Game.randomInt(2);
		floatYDirection = Game.randomInt(2);

		// Set which GUIs should be visible on start
		showMainMenuGUIMain = false;
		showMainMenuGUIMainDisclaimer = false;
		showMainMenuGUIPlaySelectMap = false;
		showMainMenuGUIMapEditorNewMap = false;
		showMainMenuGUIMapEditorNewMapDeleteWarning = false;
		showMainMenuGUIMapEditorLoadMap = false;
		showMainMenuGUIMapEditorLoadMapDeleteWarning = false;
		showMainMenuGUIGenericMessage = false;

		// Set Debug
		debug = false;

	}

	/**
	 * This must rerun after every display change, since the menu is centred on half the interface
	 * width. For example, an interface 800 wide gives 400.
	 */
	private void setGUI() {

		// Set the GUIs alignment
		menuAlignX = (Game.getInterfaceWidth() / 2);
		menuAlignY = 0;

	}

	public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {

		// render reads the world scale every frame, and this menu draws the world at 2. It is set
		// before the modules and the display sizes are worked out from it.
		Game.setWorldScale(2);

		// Re-initialize the state
		loadState();

		// Set scale, fullscreen, GUI settings
		Game.setDisplay();
		setGUI();

		// Turn on the MainMenuGUI
		clearGUI();
		// clearGUI runs after loadState so only the main menu shows on entry. This includes the
		// credits flag, which loadState leaves as it was.
		showMainMenuGUIMain = true;

		transition.enter(15);
		sound.playMain();

	}

	public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {

		// Destroy references to modules. The New Map fields are taken off the input first, or they
		// would take the focus from the fields of the next visit.
		guiNewMap.removeListeners();
		guiMain = null;
		guiMainDisclaimer = null;
		guiPlaySelectMap = null;
		guiNewMap = null;
		guiNewMapDeleteWarning = null;
		guiLoadMap = null;
		guiLoadMapDeleteWarning = null;
		guiCredits = null;
		guiGenericMessage = null;
		clock = null;
		font = null;
		map = null;
		miniMap = null;
		object = null;
		shadow = null;
		lighting = null;
		clouds = null;
		background = null;
		sound = null;

		// Remove this ID from all modules this state uses
		ClockModule.removeState(this.getID());
		FontModule.removeState(this.getID());
		MapModule.removeState(this.getID());
		MiniMapModule.removeState(this.getID());
		ObjectModule.removeState(this.getID());
		ShadowModule.removeState(this.getID());
		LightingModule.removeState(this.getID());
		CloudsModule.removeState(this.getID());
		BackgroundModule.removeState(this.getID());
		SoundModule.removeState(this.getID());

	}

	/**
	 * World layers draw under the world scale, then the transform is reset and the GUI draws under
	 * the interface scale. The shadow layers sit between the map layers, so their order matters.
	 */
	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {

		// Clear the frame buffer from the last frame
		g.clear();

		// Fix display when the window is resized
		if (Display.wasResized()) {

			((AppGameContainer) gc).setDisplayMode(Display.getWidth(), Display.getHeight(), false);

			// Set scale, fullscreen, GUI settings
			Game.setDisplay();
			setGUI();
			// The shadow buffer is refreshed after every display-mode change, here and in the
			// fullscreen toggle.
			shadow.updateFBO();

		}

		// Scale the world
		g.scale(Game.getWorldScale(), Game.getWorldScale());

		// Render background
		background.render();

		// Render bottom map tiles
		map.renderBottom();

		// Render shadow bottom layer
		shadow.renderBottom();

		// Render center map tiles
		map.renderMiddle(g, debug);

		// Render shadow top layer
		shadow.renderTop();

		// Render top map tiles
		map.renderTop(g, debug);

		// Render objects
		object.render(g, debug);

		// Render clouds
		clouds.render();

		// Render all lighting
		lighting.render(g);

		// Reset the graphics transforms
		g.resetTransform();

		// Scale the UI
		g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());

		// Render the correct GUI
		if (showMainMenuGUIMain)
			guiMain.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIMainDisclaimer)
			guiMainDisclaimer.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIPlaySelectMap)
			guiPlaySelectMap.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIMapEditorNewMap)
			guiNewMap.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIMapEditorNewMapDeleteWarning)
			guiNewMapDeleteWarning.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIMapEditorLoadMap)
			guiLoadMap.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIMapEditorLoadMapDeleteWarning)
			guiLoadMapDeleteWarning.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUICredits)
			guiCredits.render(g, menuAlignX, menuAlignY, mouse, debug);
		if (showMainMenuGUIGenericMessage)
			guiGenericMessage.render(g, menuAlignX, menuAlignY, mouse, debug);

		// Render the side pillars
		pillar.draw(-32, 0);
		pillar.draw(Game.getInterfaceWidth() - 32, 0);

		// Render build text
		font.drawStringCentered(
				Game.getInterfaceWidth() / 2, 
				Game.getInterfaceHeight() - 33, 
				"Build " + Game.getVersion(), 
				0, 255, 255, 
				2);

		// Render copyright text
		font.drawStringCentered(
				Game.getInterfaceWidth() / 2, 
				Game.getInterfaceHeight() - 26, 
				"(C)2014 Example Studio", 
				2);

		// Render Steam URL
		steamURL.render(
				g,
				"STEAM STORE PAGE", 
				mouse, 
				Game.getInterfaceWidth() / 2, 
				Game.getInterfaceHeight() - 15, 
				true, 0, 255, 0, debug);

		// Render URL separator
		font.drawStringCentered(
				(Game.getInterfaceWidth() / 2) + 26, 
				Game.getInterfaceHeight() - 10, 
				"-", 
				1);

		// Render Website URL
		websiteURL.render(
				g,
				"OFFICIAL WEBSITE", 
				mouse, 
				(Game.getInterfaceWidth() / 2) - 30, 
				Game.getInterfaceHeight() - 7, 
				true, 255, 200, 0, debug);

		// Render Twitter URL
		twitterURL.render(
				g, 
				"TWITTER", 
				mouse, 
				(Game.getInterfaceWidth() / 2) + 55, 
				Game.getInterfaceHeight() - 7, 
				true, 0, 255, 255, debug);

		/*
		 *  Debug Render
		 */
		renderDebug(gc, g);

		// Update mouse
		mouse.setX(mouseX);
		// The rectangle moves only after the GUIs have drawn, so hover drawing uses the previous
		// position. Click checks in controls use this one.
		mouse.setY(mouseY);

		// Take a screen shot

		screenShotListener(gc, g);

		// Render the transitions
		transition.render(g);

	}

	/**
	 * This runs from render after the world, the GUIs and the debug text are drawn but before the
	 * transition, so the file shows the menu without the fade. The flag is set in controls during
	 * update and consumed on the next render.
	 */
	private void screenShotListener(GameContainer gc, Graphics g) throws SlickException {

		if (takeScreenShot) {

			boolean findNextScreenShot = true;
			int screenShotNumber = 1;

			// Set up time stamp
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

			// Ensure screenshots folder exists
			File screenShotFolder = new File("screenShots/");

			if (!screenShotFolder.exists())
				screenShotFolder.mkdirs();

			// First candidate screen shot file name
			File screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");

			// Create copy of current framebuffer
			Image screenShot = new Image(gc.getWidth(), gc.getHeight());

			// copyArea reads the current frame buffer, so this must happen inside render after
			// drawing. The image is sized to the container, not the interface.
			g.copyArea(screenShot, 0, 0);

			// Save screen shot, find an empty screen shot file name
			while (findNextScreenShot) {
				// The date is fixed for the whole shot and the number counts up from 1 until a
				// free name is found. For example, with -1 and -2 already on disk the image is
				// written as -3.
				if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
					screenShotNumber++;
					screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
				} else {
					ImageOut.write(screenShot, screenShotFile.toString(), false);
					findNextScreenShot = false;
				}
			}

			screenShotFolder = null;
			screenShotFile = null;

			// Frees the copied image so each shot leaves no image allocated.
			screenShot.destroy();

			// Reset so one key press gives one file.
			takeScreenShot = false;

			System.gc();

		}

	}

	/**
	 * Memory values are bytes divided by 1048576 with integer division, shown in whole MiB. For
	 * example, 52,428,800 bytes prints as 50.
	 */
	private void renderDebug(GameContainer gc, Graphics g) throws SlickException {

		if (debug) {

			// Render mouse bounds
			g.draw(mouse);

			// Render FPS
			font.drawString(15, 15, "FPS: " + gc.getFPS(), 0, 200, 255, 0);

			// Render Map X, Y
			font.drawString(15, 25, "Map: " + map.getMapX() + "," + map.getMapY(), 0, 255, 0, 0);

			// Render Mouse Location
			font.drawString(15, 35, "Mouse: " + mouseX + " " + mouseY, 0, 255, 0, 0);

			// Render Used Memory
			font.drawString(15, 55, "Used Memory: " + ((runtime.totalMemory() - runtime.freeMemory()) / 1048576), 0);

			// Render Free Memory
			font.drawString(15, 65, "Free Memory: " + (runtime.freeMemory() / 1048576), 0);

			// Render Total Memory
			font.drawString(15, 75, "Total Memory: " + (runtime.totalMemory() / 1048576), 0);

			// Render Maximum Memory
			font.drawString(15, 85, "Maximum Memory: " + (runtime.maxMemory() / 1048576), 0);

			// Render Resolution
			font.drawString(15, 95, "Resolution: " + Display.getWidth() + "x" + Display.getHeight(), 255, 155, 0, 0);

			// Render Viewport
			font.drawString(15, 105, "Viewport: " + Game.getInterfaceWidth() + "x" + Game.getInterfaceHeight(), 255, 155, 0, 0);

		}

	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {

		/*
		 *  Map update
		 */
		map.update();

		/*
		 *  Background update
		 */
		background.update();

		/*
		 *  Sound update
		 */
		sound.update();

		/*
		 *  ShadowModule update
		 */
		shadow.update();

		/*
		 *  LightingModule update
		 */
		lighting.update();

		/*
		 *  Cloud update
		 */
		clouds.update();

		/*
		 *  GUI update
		 */

		// Every GUI whose flag is off gets hideGUI each update, before controls runs, so the hide
		// calls follow the flags left by the previous frame's clicks.
		if (!showMainMenuGUIMain)
			guiMain.hideGUI();

		if (!showMainMenuGUIMainDisclaimer)
			guiMainDisclaimer.hideGUI();

		if (!showMainMenuGUIPlaySelectMap)
			guiPlaySelectMap.hideGUI();

		if (!showMainMenuGUIMapEditorNewMap)
			guiNewMap.hideGUI();

		if (!showMainMenuGUIMapEditorNewMapDeleteWarning)
			guiNewMapDeleteWarning.hideGUI();

		if (!showMainMenuGUIMapEditorLoadMap)
			guiLoadMap.hideGUI();

		if (!showMainMenuGUIMapEditorLoadMapDeleteWarning)
			guiLoadMapDeleteWarning.hideGUI();

		if (!showMainMenuGUICredits)
			guiCredits.hideGUI();

		if (!showMainMenuGUIGenericMessage)
			guiGenericMessage.hideGUI();

		/*
		 *  Map Scrolling
		 */

		// If the map float X value is below the negative cap, reverse direction
		if (mapFloatX < floatXSpeedCap * -1) {
			// mapFloatX and mapFloatY swing between minus and plus their cap at 0.01 per update.
			// Each time a bound is passed the direction flips and a new cap is drawn. With a cap
			// of 7, going from -7 to +7 takes 1400 updates. The step is not scaled by delta, so
			// the drift speed follows the frame rate.
			floatXDirection = 1;
			floatXSpeedCap = Game.randomInt(5) + 5; // Randomize scroll cap
		}

		// If the map float X value is above the cap, reverse direction
		if (mapFloatX > floatXSpeedCap) {
			floatXDirection = 0;
			floatXSpeedCap = Game.randomInt(5) + 5; // Randomize scroll cap
		}

		// If the map float Y value is below the negative cap, reverse direction
		if (mapFloatY < floatYSpeedCap * -1) {
			floatYDirection = 1;
			floatYSpeedCap = Game.randomInt(5) + 5; // Randomize scroll cap
		}

		// If the map float Y value is above the cap, reverse direction
		if (mapFloatY > floatYSpeedCap) {
			floatYDirection = 0;
			floatYSpeedCap = Game.randomInt(5) + 5; // Randomize scroll cap
		}

		// Adjust mapFloatX and mapFloatY
		switch (floatXDirection) {

		// Only directions 0 and 1 move the value; any other value leaves it unchanged.
		case 0:
			mapFloatX -= floatXSpeed;
			break;

		case 1:
			mapFloatX += floatXSpeed;
			break;

		}

		switch (floatYDirection) {

		case 0:
			mapFloatY -= floatYSpeed;
			break;

		case 1:
			mapFloatY += floatYSpeed;
			break;

		}

		// Check if we are at a map edge
		if ((map.getMapX() * -1) < 512)
			floatXDirection = 0;

		// Map coordinates are negative offsets, so negating getMapX gives how far the view has
		// scrolled, and a 512 margin is kept from both edges. These checks run after the step
		// above and override the cap-based reversal for the next update.
		if ((map.getMapX() * -1) > (map.getMapFullWidth() - Game.getInterfaceWidth()) - 512)
			floatXDirection = 1;

		if ((map.getMapY() * -1) < 512)
			floatYDirection = 0;

		if ((map.getMapY() * -1) > (map.getMapFullHeight() - Game.getInterfaceHeight()) - 512)
			floatYDirection = 1;

		// Scroll the map on both axis
		map.moveMapKeyboard(mapFloatX, mapFloatY);

		/*
		 *  Controls
		 */
		controls(gc, sbg, delta);

		// The transition comes last, since a finished fade switches the current state, and a GUI
		// that a click above makes (the lists reloaded after a delete) would find no modules then.
		transition.update(sbg);

	}

	private void controls(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {

		// Mouse coordinates are kept in interface units, the raw position divided by the interface
		// scale. For example, 640 at scale 2 gives 320, matching the scaled GUI drawing.
		mouseX = (input.getMouseX() / Game.getInterfaceScale());
		mouseY = (input.getMouseY() / Game.getInterfaceScale());

		/*
		 *  Game Controls
		 */

		// Full Screen Toggle
		if (input.isKeyPressed(SettingsParser.getKeyFullScreen())) {

			Toolkit t = Toolkit.getDefaultToolkit();

			// Leaving fullscreen drops to the game's minimum window size. Entering fullscreen uses
			// the screen size reported by AWT.
			if (SettingsParser.getFullScreen()) {
				((AppGameContainer) gc).setDisplayMode(Game.getMinimumWidth(), Game.getMinimumHeight(), false);
				SettingsParser.setFullScreen(false);
			} else {
				((AppGameContainer) gc).setDisplayMode(t.getScreenSize().width, t.getScreenSize().height, true);
				SettingsParser.setFullScreen(true);
			}

			// Set scale, fullscreen, GUI settings
			Game.setDisplay();
			setGUI();
			shadow.updateFBO();

			// This is applied only after the display mode and interface values have been
			// recomputed.
			gc.setFullscreen(SettingsParser.getFullScreen());

			// Clearing the pressed record and returning discards any other key or click from this
			// frame instead of handling it after the mode switch.
			input.clearKeyPressedRecord();

			return;

		}

		if (input.isKeyPressed(SettingsParser.getKeyScreenShot())) {

			takeScreenShot = true;

		}

		// Debug Toggle
		if (input.isKeyPressed(SettingsParser.getKeyDebug())) {

			debug = !debug;

		}

		// All GUIs' buttons are tested on every click from top to bottom, with flags changed in
		// place. A GUI made visible earlier in this block is therefore tested again further down
		// with the same mouse position.
		if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {

			// One try covers all three links. If opening one fails, the remaining link checks are
			// skipped for this click, but the menu checks below still run.
			try {

				if (steamURL.intersects(mouse)) {

					Desktop desktop = Desktop.getDesktop();
					URI oURL = new URI("http://store.steampowered.com/app/STEAM_APP_ID/");
					desktop.browse(oURL);

				}

				if (websiteURL.intersects(mouse)) {

					Desktop desktop = Desktop.getDesktop();
					URI oURL = new URI("http://www.studio.example");
					desktop.browse(oURL);

				}

				if (twitterURL.intersects(mouse)) {

					Desktop desktop = Desktop.getDesktop();
					URI oURL = new URI("https://twitter.com/ExampleStudio");
					desktop.browse(oURL);

				}


			} catch (Exception e) {

				e.printStackTrace();

			}

			// Main Menu
			if (guiMain.intersects("buttonPlay", mouse)) {

				clearGUI();
				showMainMenuGUIMainDisclaimer = true;

			}

			if (guiMain.intersects("buttonCredits", mouse)) {

				clearGUI();

				sound.playCredits();

				guiCredits.startCredits();

				showMainMenuGUICredits = true;

			}

			if (guiMain.intersects("buttonMapEditor", mouse)) {

				clearGUI();

				showMainMenuGUIMapEditorLoadMap = true;

			}

			if (guiMain.intersects("buttonExit", mouse)) {

				sound.fade(500, 0.0f, true);
				transition.startTransition("exit", 15, false);

			}

			// Disclaimer
			if (guiMainDisclaimer.intersects("buttonOk", mouse)) {

				clearGUI();
				showMainMenuGUIPlaySelectMap = true;

			}

			if (guiMainDisclaimer.intersects("buttonHelp", mouse)) {

				try {

					Desktop desktop = Desktop.getDesktop();
					URI oURL = new URI("http://www.studio.example/index.php?/topic/159-");
					desktop.browse(oURL);

				} catch(Exception e) {

					e.printStackTrace();

				}

			}

			// Credits
			if (guiCredits.intersects("buttonBack", mouse)) {

				clearGUI();
				showMainMenuGUIMain = true;

			}

			// Select Play
			if (guiPlaySelectMap.intersectsMapList(mouse)) {

				guiPlaySelectMap.selectMap(mouse);

			}

			if (guiPlaySelectMap.intersects("buttonBack", mouse)) {

				clearGUI();
				showMainMenuGUIMain = true;

			}

			if (guiPlaySelectMap.intersects("buttonNewGame", mouse)) {

				// Get the map properties
				Properties mapProperties = guiPlaySelectMap.getMapProperties();

				// Start the selected map
				System.out.println("Loading: " + mapProperties.getProperty("mapName"));
				// The selected map's properties are handed to PlayState before the transition
				// starts.
				PlayState.setMap(mapProperties);

				sound.fade(500, 0.0f, true);
				transition.startTransition("playState", 25, false);

			}

			if (guiPlaySelectMap.intersectsMapListPageUp(mouse))
				guiPlaySelectMap.mapListUp();

			if (guiPlaySelectMap.intersectsMapListPageDown(mouse))
				guiPlaySelectMap.mapListDown();

			if (guiPlaySelectMap.intersectsMapPackLeft(mouse))
				guiPlaySelectMap.mapPackDown();

			if (guiPlaySelectMap.intersectsMapPackRight(mouse))
				guiPlaySelectMap.mapPackUp();

			// New Map

			if (guiNewMap.intersects("buttonLoadMap", mouse)) {

				clearGUI();
				showMainMenuGUIMapEditorLoadMap = true;

			}

			if (guiNewMap.intersects("buttonBack", mouse)) {

				clearGUI();
				showMainMenuGUIMain = true;

			}

			// A pack counts as non-empty only if it holds a subdirectory. Loose files, such as the
			// pack's own .pack file, do not block deletion and are removed along with the folder.
			if (guiNewMap.intersects("buttonDeleteMapPack", mouse)) {

				// Build the map pack file
				File mapDelete = new File("maps/" + guiNewMap.getMapPackFileName() + "/");
				File[] listOfMapFiles = mapDelete.listFiles();

				// Stop the user from deleting the user maps
				if (mapDelete.getName().toLowerCase().equals("usermaps")) {
					
					// The folder name is compared in lower case, so any capitalisation of usermaps
					// is refused.
					clearGUI();
					guiGenericMessage.setMessage("You can not delete the user maps folder!");
					showMainMenuGUIGenericMessage = true;
					
					// Returning here ends controls for this frame, so none of the click checks
					// below run for this click.
					return;

				}
				
				// Make sure the map pack has no maps in it
				for (int i = 0; i < listOfMapFiles.length; i++)
					if (listOfMapFiles[i].isDirectory()) {

						clearGUI();
						guiGenericMessage.setMessage("This map pack still has maps in it!");
						showMainMenuGUIGenericMessage = true;
	
						return;

					}
				
				clearGUI();
				guiNewMapDeleteWarning.setMapName(guiNewMap.getMapPackName());
				showMainMenuGUIMapEditorNewMapDeleteWarning = true;

			}

			if (guiNewMap.intersects("buttonMapName", mouse))
				guiNewMap.setFocusMapName();

			if (guiNewMap.intersects("buttonMapAuthor", mouse))
				guiNewMap.setFocusMapAuthor();

			if (guiNewMap.intersects("buttonMapDescription", mouse))
				guiNewMap.setFocusMapDescription();

			if (guiNewMap.intersects("buttonSizeLarge", mouse))
				guiNewMap.setSizeLarge();

			if (guiNewMap.intersects("buttonSizeMedium", mouse))
				guiNewMap.setSizeMedium();

			if (guiNewMap.intersects("buttonSizeSmall", mouse))
				guiNewMap.setSizeSmall();

			if (guiNewMap.intersects("buttonSizeEmpty", mouse))
				guiNewMap.setSizeEmpty();

			if (guiNewMap.intersects("buttonCreateMap", mouse)) {

				// Get the map settings from the GUI
				String mapName = guiNewMap.getMapName();
				String mapFileName = guiNewMap.getMapFileName();
				String mapAuthor = guiNewMap.getMapAuthor();
				String mapDescription = guiNewMap.getMapDescription();
				String baseTerrain = guiNewMap.getBaseTerrain();
				String mapSize = guiNewMap.getMapSize();
				String mapPackName = guiNewMap.getMapPackName();
				String mapPackFileName = guiNewMap.getMapPackFileName();

				// Required Settings
				if (mapFileName.equals(""))
					return;

				// Both the map file name and the author must be non-empty. Otherwise the click is
				// dropped with no message, and the early return skips every later check this
				// frame.
				if (mapAuthor.equals(""))
					return;

				// Attempt to create the new map
				SaveModule.newMap(
						mapName, 
						mapAuthor, 
						mapPackName, 
						mapDescription, 
						baseTerrain, 
						mapSize
						);

				// Get the properties of the new map
				Properties mapProperties = new Properties();

				// Both files load into one Properties object, so a key present in both ends up
				// with the .pack value. If either load fails, the editor still opens with whatever
				// was read before the failure.
				try {

					// Open the maps information into our properties reference
					try (FileInputStream mapFile = new FileInputStream("maps/" + mapPackFileName + "/" + mapFileName + "/" + mapFileName + ".mapData")) {
						mapProperties.load(mapFile);
					}

					// Also load the map pack properties
					try (FileInputStream mapPackFile = new FileInputStream("maps/" + mapPackFileName + "/" + mapPackFileName + ".pack")) {
						mapProperties.load(mapPackFile);
					}

				} catch (IOException e) {

					System.out.println("Failed to load new map's property file.");
					e.printStackTrace();

				}

				// Start the selected map
				MapEditorState.setMap(mapProperties);

				sound.fade(500, 0.0f, true);
				transition.startTransition("mapEditorState", 15, false);

			}

			if (guiNewMap.intersectsMapPackList(mouse))
				guiNewMap.selectMapPack(mouse);

			if (guiNewMap.intersectsMapPackListPageUp(mouse))
				guiNewMap.mapListUp();

			if (guiNewMap.intersectsMapPackListPageDown(mouse))
				guiNewMap.mapListDown();

			if (guiNewMap.intersectsMapPackListNewPack(mouse))
				guiNewMap.setFocusMapListNewPack();

			// Each terrain button stores its terrain key, plays the click sound and marks itself
			// selected. The stored key is what the create button reads through getBaseTerrain.
			if (guiNewMap.intersects("buttonTerrainGrassGreen", mouse)) {

				guiNewMap.setBaseTerrain("terrainGrassGreen");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGrassGreen");

			}

			if (guiNewMap.intersects("buttonTerrainGrassYellowBrown", mouse)) {

				guiNewMap.setBaseTerrain("terrainGrassYellowBrown");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGrassYellowBrown");

			}

			if (guiNewMap.intersects("buttonTerrainGrassEmeraldGreen", mouse)) {

				guiNewMap.setBaseTerrain("terrainGrassEmeraldGreen");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGrassEmeraldGreen");

			}

			if (guiNewMap.intersects("buttonTerrainDirtLightBrown", mouse)) {

				guiNewMap.setBaseTerrain("terrainDirtLightBrown");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainDirtLightBrown");

			}

			if (guiNewMap.intersects("buttonTerrainDirtBrown", mouse)) {

				guiNewMap.setBaseTerrain("terrainDirtBrown");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainDirtBrown");

			}

			if (guiNewMap.intersects("buttonTerrainDirtDarkBrown", mouse)) {

				guiNewMap.setBaseTerrain("terrainDirtDarkBrown");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainDirtDarkBrown");

			}

			if (guiNewMap.intersects("buttonTerrainGravelGray", mouse)) {

				guiNewMap.setBaseTerrain("terrainGravelGray");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGravelGray");

			}

			if (guiNewMap.intersects("buttonTerrainGravelBlue", mouse)) {

				guiNewMap.setBaseTerrain("terrainGravelBlue");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGravelBlue");

			}

			if (guiNewMap.intersects("buttonTerrainGravelRed", mouse)) {

				guiNewMap.setBaseTerrain("terrainGravelRed");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainGravelRed");

			}

			if (guiNewMap.intersects("buttonTerrainBricks", mouse)) {

				guiNewMap.setBaseTerrain("terrainBricks");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainBricks");

			}

			if (guiNewMap.intersects("buttonTerrainTiles", mouse)) {

				guiNewMap.setBaseTerrain("terrainTiles");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainTiles");

			}

			if (guiNewMap.intersects("buttonTerrainSandTan", mouse)) {

				guiNewMap.setBaseTerrain("terrainSandTan");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainSandTan");

			}

			if (guiNewMap.intersects("buttonTerrainSandBlack", mouse)) {

				guiNewMap.setBaseTerrain("terrainSandBlack");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainSandBlack");

			}

			if (guiNewMap.intersects("buttonTerrainSandRed", mouse)) {

				guiNewMap.setBaseTerrain("terrainSandRed");

				sound.playButtonClick();
				guiNewMap.select("buttonTerrainSandRed");

			}

			// Map Editor New Map Delete Warning
			if (guiNewMapDeleteWarning.intersects("buttonNo", mouse)) {

				clearGUI();
				guiNewMapDeleteWarning.setConfirmation(false);
				showMainMenuGUIMapEditorNewMap = true;

			}

			// Yes only sets the confirmation flag and deletion happens on Really. Both No and a
			// finished delete set it back to false.
			if (guiNewMapDeleteWarning.intersects("buttonYes", mouse))
				guiNewMapDeleteWarning.setConfirmation(true);

			// Deleting a pack removes only the folder's direct children and then the folder.
			// File.delete fails on a directory that still has content, which is why the pack
			// button above refuses any pack that holds a map subfolder.
			if (guiNewMapDeleteWarning.intersects("buttonReally", mouse)) {

				System.out.println("Deleting: " + guiNewMap.getMapPackFileName());

				// Build the map pack file
				File mapDelete = new File("maps/" + guiNewMap.getMapPackFileName() + "/");
				File[] listOfMapFiles = mapDelete.listFiles();

				// Release map textures so the files can be deleted
				guiLoadMap.releaseMapResources();
				guiPlaySelectMap.releaseMapResources();

				// The collection request and the 250 ms pause come after the map textures are
				// released and before any delete call. Keep that order.
				System.gc();

				try {

					Thread.sleep(250);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				// Delete all the files in the map pack
				for (int i = 0; i < listOfMapFiles.length; i++)
					listOfMapFiles[i].delete();

				// Delete the map pack directory itself
				mapDelete.delete();

				// The two GUIs that released resources above are reloaded, along with the new-map
				// pack list.
				guiLoadMap.reloadMapList();
				guiNewMap.reloadMapList();
				guiPlaySelectMap.reloadMapList();

				// Reset the confirmation
				guiNewMapDeleteWarning.setConfirmation(false);

				clearGUI();
				showMainMenuGUIMapEditorNewMap = true;

			}

			// Load Map
			if (guiLoadMap.intersects("buttonBack", mouse)) {

				clearGUI();
				showMainMenuGUIMain = true;

			}

			if (guiLoadMap.intersects("buttonNewMap", mouse)) {

				clearGUI();
				showMainMenuGUIMapEditorNewMap = true;

			}

			if (guiLoadMap.intersectsMapList(mouse))
				guiLoadMap.selectMap(mouse);

			if (guiLoadMap.intersects("buttonDeleteMap", mouse)) {

				// Get the map properties
				Properties mapProperties = guiLoadMap.getMapProperties();

				// Don't allow the user to delete official maps
				if (mapProperties.getProperty("mapPackOfficial", "false").toLowerCase().equals("true")) {
					
					// The check reads mapPackOfficial with a default of "false", so a map whose
					// properties lack the key can be deleted.
					clearGUI();
					guiGenericMessage.setMessage("You can not delete the official maps!");
					showMainMenuGUIGenericMessage = true;

					return;

				}

				clearGUI();
				guiLoadMapDeleteWarning.setMapName(mapProperties.getProperty("mapName"));
				showMainMenuGUIMapEditorLoadMapDeleteWarning = true;

			}

			if (guiLoadMap.intersects("buttonLoadMap", mouse)) {

				// Get the map properties
				Properties mapProperties = guiLoadMap.getMapProperties();

				// Open the map in the editor
				System.out.println("Loading: " + mapProperties.getProperty("mapName"));
				MapEditorState.setMap(mapProperties);

				sound.fade(500, 0.0f, true);
				transition.startTransition("mapEditorState", 25, false);

			}

			if (guiLoadMap.intersectsMapListPageUp(mouse))
				guiLoadMap.mapListUp();

			if (guiLoadMap.intersectsMapListPageDown(mouse))
				guiLoadMap.mapListDown();

			if (guiLoadMap.intersectsMapPackLeft(mouse))
				guiLoadMap.mapPackDown();

			if (guiLoadMap.intersectsMapPackRight(mouse))
				guiLoadMap.mapPackUp();

			// Map Editor Load Map Delete Warning
			if (guiLoadMapDeleteWarning.intersects("buttonNo", mouse)) {

				clearGUI();
				guiLoadMapDeleteWarning.setConfirmation(false);
				showMainMenuGUIMapEditorLoadMap = true;

			}

			if (guiLoadMapDeleteWarning.intersects("buttonYes", mouse))
				guiLoadMapDeleteWarning.setConfirmation(true);

			// This reads the selection from guiLoadMap again, so it relies on the load list's
			// selection being unchanged while the warning is shown.
			if (guiLoadMapDeleteWarning.intersects("buttonReally", mouse)) {

				// Get the map properties
				Properties mapProperties = guiLoadMap.getMapProperties();

				System.out.println("Deleting: " + mapProperties.getProperty("mapName"));

				// Build the map folder file
				File mapDelete = new File("maps/" + mapProperties.getProperty("mapPackFolderName") + "/" + mapProperties.getProperty("mapFileName") + "/");
				// The folder path comes from the selected map's mapPackFolderName and mapFileName
				// properties.
				File[] listOfMapFiles = mapDelete.listFiles();   

				// Release map textures so the files can be deleted
				guiLoadMap.releaseMapResources();
				guiPlaySelectMap.releaseMapResources();

				System.gc();

				try {

					Thread.sleep(250);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				// Delete all the files in the map folder
				for (int i = 0; i < listOfMapFiles.length; i++)
					listOfMapFiles[i].delete();

				// Delete the map directory itself
				mapDelete.delete();

				guiLoadMap.reloadMapList();
				guiNewMap.reloadMapList();
				guiPlaySelectMap.reloadMapList();

				// Reset the confirmation
				guiLoadMapDeleteWarning.setConfirmation(false);

				clearGUI();
				showMainMenuGUIMapEditorLoadMap = true;

			}

			// Generic Message GUI
			if (guiGenericMessage.intersects("buttonAccept", mouse)) {

				clearGUI();
				showMainMenuGUIMain = true;

			}

		}

	}

	/**
	 * Every screen change calls this first and then sets exactly one flag, which keeps a single
	 * GUI visible at a time.
	 */
	private void clearGUI() {

		showMainMenuGUIMain = false;
		showMainMenuGUIMainDisclaimer = false;
		showMainMenuGUIPlaySelectMap = false;
		showMainMenuGUIMapEditorNewMap = false;
		showMainMenuGUIMapEditorNewMapDeleteWarning = false;
		showMainMenuGUIMapEditorLoadMap = false;
		showMainMenuGUIMapEditorLoadMapDeleteWarning = false;
		showMainMenuGUICredits = false;
		showMainMenuGUIGenericMessage = false;

	}

	/**
	 * In interface units, as computed in controls.
	 */
	public float getMouseX() {

		return mouseX;

	}

	public float getMouseY() {

		return mouseY;

	}

	/**
	 * leave passes this value to every module's removeState, so it must match the ID the modules
	 * were given.
	 */
	@Override
	public int getID() {

		return 1;

	}

}
