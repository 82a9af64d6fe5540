/*
 * Runs the map editor screen of a Slick2D state-based game: entering the state builds the editing
 * modules and four GUI panels, each update reads mouse and keyboard input to choose tools and edit
 * the map, and each render draws the world and then the GUI over it. Control flows from update
 * into controls, which changes shared fields such as toolMode, objectSubType, miniMapEnabled and
 * hideTopography, and then the modules update. Render reads those same fields to choose which
 * layers to draw and what state to hand to the GUI. Modules exist only between enter and leave:
 * enter calls loadState, and leave nulls them and tells each module class to drop data held for
 * this state's ID. setMap must store the map properties before enter, because loadState passes
 * them to the save module.
 */
package rpc.states;

import java.awt.Toolkit;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
import rpc.guielements.mapeditor.Interface;
import rpc.guielements.mapeditor.LeftTab;
import rpc.guielements.mapeditor.RightTab;
import rpc.guielements.mapeditor.Top;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.objects.ObjectModule;

public class MapEditorState extends State {

	/**
	 * The module references below are created fresh in loadState on every enter and nulled in
	 * leave, so they are usable only while this state is active.
	 */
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
	/**
	 * Input taken from the container in loadState; every key and mouse query in controls goes
	 * through it.
	 */
	private Input input;
	/**
	 * Container kept from init so that loadState, which runs later from enter, can reach the input
	 * and hand the container to the transition and top GUI.
	 */
	private GameContainer gc;
	/**
	 * Read only by the debug overlay, which prints used, free, total and maximum heap memory.
	 */
	private Runtime runtime = Runtime.getRuntime();

	// GUI elements
	private Interface interfaceGUI;
	private LeftTab leftHandTab;
	private RightTab rightHandTab;
	private Top centerTopGUI;
	/**
	 * Screen positions of the three panels, in interface units, recomputed by setGUI whenever the
	 * viewport size changes.
	 */
	private int centerTopX, centerTopY, leftHandX, leftHandY, rightHandX, rightHandY;

	// Variables
	private Rectangle mouse;
	/**
	 * Current tool as a string key; controls branches on it ("none", the erase* values, "hole",
	 * "patch", "grab", or a terrain, object or wall type) and passes it to the map for drawing and
	 * placement.
	 */
	private String toolMode = "none";
	/**
	 * Variant passed with toolMode when placing objects or walls; the buttons set 1 for the
	 * "Abandoned" objects and 2 for walls and buildings, and grab copies it from the picked
	 * object.
	 */
	private int objectSubType;
	/**
	 * Cursor position recorded on the last secondary-button press, used as the anchor when
	 * dragging the map or minimap; both fields start at the int default of 0.
	 */
	private int mouseXPressed, mouseYPressed = 0;
	/**
	 * Set by the screenshot key in controls and cleared by screenShotListener after the next
	 * render has written the image.
	 */
	private boolean takeScreenShot = false;
	/**
	 * While true the world layers are skipped, the minimap is drawn in interface space, and drag,
	 * click and arrow-key movement act on the minimap instead of the main map.
	 */
	private boolean miniMapEnabled = false;
	/**
	 * While true render skips the middle and top map layers, the top shadows and objects, and the
	 * flag is passed to the bottom, grid and minimap renders as well.
	 */
	private boolean hideTopography = false;
	/**
	 * Cursor position in interface units, i.e. the raw mouse position divided by the interface
	 * scale in controls.
	 */
	private int mouseX, mouseY = 0;
	/**
	 * True on each update while the secondary button is held outside the GUI masks; render passes
	 * it to the interface so it can show the drag.
	 */
	private boolean moveMapMouse = false;
	/**
	 * Static so setMap can store the map's properties before the state is entered; loadState hands
	 * them to the save module.
	 */
	private static Properties mapProperties;

	// DEBUG MODE
	// Shows current mouse position, map position, tile position, current layer data under mouse position, and FPS
	// As well as several other variables.
	private boolean debug = false;

	// Constructor
	public MapEditorState(int state) {
		// New state
	}

	// Load MapEditorState assets
	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
		// Only keeps the container; all loading is deferred to enter, so the modules are rebuilt
		// each time the state is entered rather than once at startup.
		this.gc = gc;
	}

	/**
	 * Builds every module and GUI panel for a fresh editing session; it must run before any update
	 * or render, because those dereference the fields set here without null checks.
	 */
	private void loadState() throws SlickException {
		// Setup Controls
		input = gc.getInput();
		// With key repeat on, a held key keeps generating press events, so isKeyPressed checks and
		// typing in the text fields repeat while the key stays down.
		input.enableKeyRepeat();

		// Mouse Location
		mouse = new Rectangle(0, 0, 1, 1);

		// Loads Modules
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

		// Initializes Modules
		save.initController(mapProperties);
		// All modules are constructed above before any initController call runs.
		clock.initController();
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
		
		// The panels are built after the modules; Top also receives the container.
		interfaceGUI = new Interface();
		centerTopGUI = new Top(gc);
		leftHandTab = new LeftTab();
		rightHandTab = new RightTab();

		// Positions depend on the panels' reported sizes, so this must follow their construction.
		setGUI();
	}

	/**
	 * Centres the top bar horizontally and the side tabs vertically, pushed 20 units down. With an
	 * interface of 1280×720, a top bar 400 wide and a tab 400 high: centerTopX = 640 − 200 = 440,
	 * and leftHandY = rightHandY = 360 − 200 + 20 = 180.
	 */
	private void setGUI() {
		// Position GUI elements relative to the view port
		centerTopX = Game.getInterfaceWidth() / 2 - centerTopGUI.getGUIWidth() / 2;
		centerTopY = 0;
		// Right-aligns the right tab; with an interface width of 1280 and a tab width of 300 it
		// sits at x = 980.
		rightHandX = Game.getInterfaceWidth() - rightHandTab.getGUIWidth();
		rightHandY = Game.getInterfaceHeight() / 2 - rightHandTab.getGUIHeight() / 2 + 20;
		leftHandX = 0;
		leftHandY = Game.getInterfaceHeight() / 2 - leftHandTab.getGUIHeight() / 2 + 20;
	}

	// Called when the state is entered; loads the state's modules and GUI
	public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
		// loadState must come first, because it creates the transition whose enter is called two
		// lines later.
		loadState();
		Game.setDisplay();
		transition.enter(15);
	}

	// Called when the state is left
	public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
		// Clean up assets to free memory
		interfaceGUI = null;
		// Dropping the references lets the panels and modules be collected while another state
		// runs; a later enter rebuilds them all.
		centerTopGUI = null;
		leftHandTab = null;
		rightHandTab = null;
		save = null;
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
		// Each module class is asked to remove whatever it holds for this state's ID (2, from
		// getID).
		SaveModule.removeState(this.getID());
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

	// Render game assets to active view port
	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
		// The frame is cleared before drawing, since every layer below paints on top of what is
		// already there.
		g.clear();

		// Fullscreen Adjust Display
		if (Display.wasResized()) {
			((AppGameContainer) gc).setDisplayMode(Display.getWidth(), Display.getHeight(), false);

			// After an OS window resize, the display mode is set to the new window size, the
			// derived sizes are refreshed, the panels are re-laid out and the shadow framebuffer
			// is rebuilt to match.
			Game.setDisplay();
			setGUI();
			shadow.updateFBO();
		}

		// Render World
		g.scale(Game.getWorldScale(), Game.getWorldScale());
		// World layers are drawn back to front under the world scale: background, bottom terrain
		// and shadows, then, unless topography is hidden, middle terrain, top shadows, top terrain
		// and objects, then grid, clouds and lighting.
		if (!miniMapEnabled) {
			background.render();
			map.renderBottom(hideTopography);
			shadow.renderBottom(hideTopography);
			if (!hideTopography) {
				map.renderMiddle(g, debug);
				shadow.renderTop();
				map.renderTop(g, debug);
				object.render(g, debug);
			}
			map.renderGrid(hideTopography);
			clouds.render();
			lighting.render(g);
		}
		// The world scale is cleared before the interface scale is applied; without this reset the
		// two scales would multiply.
		g.resetTransform();

		// Renders GUI
		g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
		// The minimap and its background are drawn under the interface scale in place of the
		// world, which render skips while the minimap is on.
		if (miniMapEnabled) {
			background.render(miniMap.getMiniMapX(), miniMap.getMiniMapY(), true);
			miniMap.render(hideTopography);
		}
		// The screenshot is taken after the GUI is drawn but before the transition overlay, so
		// captures include the panels and not the fade.
		renderGUI(gc, g);
		screenShotListener(gc, g);

		// Transitions
		transition.render(g);
	}

	// Renders GUI Elements
	private void renderGUI(GameContainer gc, Graphics g) throws SlickException {

		// The interface gets the cursor, the tile under it, the drag anchor, the drag flag, the
		// current tool and the minimap flag.
		interfaceGUI.render(g, mouse, getTileX(), getTileY(), mouseXPressed, mouseYPressed, moveMapMouse, toolMode,
				miniMapEnabled);
		centerTopGUI.render(g, centerTopX, centerTopY, mouse, debug);
		leftHandTab.render(g, leftHandX, leftHandY, mouse, debug);
		rightHandTab.render(g, rightHandX, rightHandY, mouse, debug);

		// Mouse Cursor
		mouse.setX(mouseX);
		// The cursor rectangle is moved here, so the hit tests in controls on the next update use
		// the position set during this render.
		mouse.setY(mouseY);

		// DEBUG MODE ON
		// Shows current mouse position, map position, tile ID under mouse position, and FPS
		if (debug) {
			// The debug overlay draws the cursor rectangle and a column of text starting 65 units
			// right of the left tab, one row every 10 units from y = 15.
			g.draw(mouse);
			font.drawString(leftHandX + 65, 15, "FPS: " + gc.getFPS(), 0, 200, 255, 0);
			font.drawString(leftHandX + 65, 25, "Map: " + map.getMapX() + " " + map.getMapY(), 0, 255, 0, 0);
			font.drawString(leftHandX + 65, 35, "MiniMap: " + miniMap.getMiniMapX() + " " + miniMap.getMiniMapY(), 0,
					255, 0, 0);
			font.drawString(leftHandX + 65, 45, "Mouse: " + mouseX + " " + mouseY, 0, 255, 0, 0);
			font.drawString(leftHandX + 65, 55, "Tile:" + getTileX() + " " + getTileY(), 0, 255, 0, 0);
			// Byte counts are divided by 1024 × 1024 with integer division, giving whole
			// mebibytes; 52,428,800 bytes prints as 50.
			font.drawString(leftHandX + 65, 65, "Used Memory: " + (runtime.totalMemory() - runtime.freeMemory())
					/ (1024 * 1024), 0);
			font.drawString(leftHandX + 65, 75, "Free Memory: " + (runtime.freeMemory()) / (1024 * 1024), 0);
			font.drawString(leftHandX + 65, 85, "Total Memory: " + (runtime.totalMemory()) / (1024 * 1024), 0);
			font.drawString(leftHandX + 65, 95, "Maximum Memory: " + (runtime.maxMemory()) / (1024 * 1024), 0);
			font.drawString(leftHandX + 65, 105, "Resolution: " + Display.getWidth() + "x" + Display.getHeight(), 255,
					155, 0, 0);
			font.drawString(leftHandX + 65, 115, "Viewport: " + Game.getInterfaceWidth() + "x"
					+ Game.getInterfaceHeight(), 255, 155, 0, 0);
			font.drawString(leftHandX + 65, 125, "UI Scale: " + Game.getInterfaceScale(), 255, 155, 0, 0);
			font.drawString(leftHandX + 65, 135, "World Scale: " + Game.getWorldScale(), 255, 155, 0, 0);
			// Prints the tile ID of layers 0 to 7 at the tile under the cursor.
			font.drawString(leftHandX + 65, 145, "Layer 0: " + map.getTileId(getTileX(), getTileY(), 0), 0);
			font.drawString(leftHandX + 65, 155, "Layer 1: " + map.getTileId(getTileX(), getTileY(), 1), 0);
			font.drawString(leftHandX + 65, 165, "Layer 2: " + map.getTileId(getTileX(), getTileY(), 2), 0);
			font.drawString(leftHandX + 65, 175, "Layer 3: " + map.getTileId(getTileX(), getTileY(), 3), 0);
			font.drawString(leftHandX + 65, 185, "Layer 4: " + map.getTileId(getTileX(), getTileY(), 4), 0);
			font.drawString(leftHandX + 65, 195, "Layer 5: " + map.getTileId(getTileX(), getTileY(), 5), 0);
			font.drawString(leftHandX + 65, 205, "Layer 6: " + map.getTileId(getTileX(), getTileY(), 6), 0);
			font.drawString(leftHandX + 65, 215, "Layer 7: " + map.getTileId(getTileX(), getTileY(), 7), 0);
		}
	}

	// Screenshot Listener
	private void screenShotListener(GameContainer gc, Graphics g) throws SlickException {
		// Runs once for each screenshot request: it copies the current frame, writes it as a PNG
		// under screenShots/, then clears the flag.
		if (takeScreenShot) {
			boolean findNextScreenShot = true;
			int screenShotNumber = 1;
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			File screenShotFolder = new File("screenShots/");
			if (!screenShotFolder.exists())
				screenShotFolder.mkdirs();
			// File names are "InDev-", the current date as yyyy-MM-dd, "-", and a counter starting
			// at 1, with a .png extension.
			File screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber
					+ ".png");

			// A container-sized image receives a copy of the frame drawn so far, starting at the
			// top-left corner.
			Image screenShot = new Image(gc.getWidth(), gc.getHeight());
			g.copyArea(screenShot, 0, 0);

			// The counter rises until an unused name is found; if the -1 and -2 files for today
			// already exist, the image is written as -3. A path that is a directory also ends the
			// search.
			while (findNextScreenShot) {
				if (!screenShotFile.exists() || screenShotFile.isDirectory()) {
					ImageOut.write(screenShot, screenShotFile.toString(), false);
					findNextScreenShot = false;
				} else {
					screenShotNumber++;
					screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber
							+ ".png");
				}
			}

			screenShotFolder = null;
			screenShotFile = null;
			// The copied image is destroyed once written, releasing its texture, and System.gc()
			// then requests a collection.
			screenShot.destroy();
			takeScreenShot = false;
			System.gc();
		}
	}

	// Update game and module logic
	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
		// Events
		controls(gc, sbg, delta);

		// Updates various modules
		map.update();
		// Modules update after controls, so they see the tool, flag and map changes made by this
		// update's input.
		background.update();
		sound.update();
		shadow.update();
		lighting.update();
		clouds.update();
		transition.update(sbg);
		// The panels update last; the top bar receives the minimap and hide-topography flags,
		// which this update may have just toggled.
		updateGUI();
	}

	private void updateGUI() {
		leftHandTab.update();
		rightHandTab.update();
		centerTopGUI.update(miniMapEnabled, hideTopography);
	}

	// Keyboard and mouse events
	private void controls(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
		// Acquire Mouse Position
		mouseX = input.getMouseX() / Game.getInterfaceScale();
		// Both coordinates use integer division by the interface scale: with a scale of 2, a raw
		// position of 101 becomes 50.
		mouseY = input.getMouseY() / Game.getInterfaceScale();

		// Function Keys
		// Fullscreen
		if (input.isKeyPressed(SettingsParser.getKeyFullScreen())) {
			// The fullscreen key switches between a window at the game's minimum size and
			// fullscreen at the desktop resolution taken from the Toolkit, storing the new choice
			// in SettingsParser.
			Toolkit t = Toolkit.getDefaultToolkit();
			if (SettingsParser.getFullScreen()) {
				((AppGameContainer) gc).setDisplayMode(Game.getMinimumWidth(), Game.getMinimumHeight(), false);
				SettingsParser.setFullScreen(false);
			} else {
				((AppGameContainer) gc).setDisplayMode(t.getScreenSize().width, t.getScreenSize().height, true);
				SettingsParser.setFullScreen(true);
			}
			Game.setDisplay();
			setGUI();
			shadow.updateFBO();
			gc.setFullscreen(SettingsParser.getFullScreen());
			// Pending key presses are discarded and the rest of controls is skipped for this
			// update, so presses made around the display-mode change do not fire afterwards.
			input.clearKeyPressedRecord();
			return;
		}

		// Secondary Mouse Button Pressed
		if (input.isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			// A secondary press over a cycling button advances that button's option; a press on
			// any GUI mask then stops before the drag anchor is set.
			buttonCycles();			// Clicking the secondary mouse button cycles through different button options,
									// such as erase mode settings or brush shapes
			if (intersectsMasks())
				return;
			// The anchor recorded here is where the map drag in the next block measures from.
			mouseXPressed = mouseX;
			mouseYPressed = mouseY;
		}

		// Secondary Mouse Button Held Down
		if (input.isMouseButtonDown(Input.MOUSE_RIGHT_BUTTON)) {
			// Holding the secondary button outside the masks pans the minimap or the main map,
			// using the anchor from the press and the current cursor.
			if (intersectsMasks())
				return;
			moveMapMouse = true;
			if (miniMapEnabled)
				miniMap.moveMapMouse(mouseXPressed, mouseYPressed, mouseX, mouseY);
			else
				map.moveMapMouse(mouseXPressed, mouseYPressed, mouseX, mouseY);
		} else
			moveMapMouse = false;

		// Primary Mouse Button Pressed
		if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
			// Time
			if (centerTopGUI.intersects("buttonTimeDown", mouse)) {
				// Each button test below is a separate if rather than an else-if, so every button
				// whose area contains the cursor acts on the same click.
				clock.setHourDown();
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonTimeUp", mouse)) {
				clock.setHourUp();
				sound.playButtonClick();
			}

			// Drop down menu buttons
			if (centerTopGUI.intersects("buttonMainMenu", mouse)) {
				centerTopGUI.toggleMainMenuDropDown();
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonInfo", mouse)) {
				centerTopGUI.toggleInfoDropDown();
				sound.playButtonClick();
			}
			
			// Top GUI
			if (centerTopGUI.intersects("buttonMiniMap", mouse)) {
				// Toggling here has the same effect as the minimap key handled further down.
				miniMapEnabled = !miniMapEnabled;
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonHideTopography", mouse)) {
				hideTopography = !hideTopography;
				sound.playButtonClick();
			}
			// The map name, author and description typed into the top bar are copied to the map
			// before saving; see saveGame.
			if (centerTopGUI.intersects("buttonSave", mouse)) {
				saveGame();
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonDrawMap", mouse)) {
				save.mapWriter();
				sound.playButtonClick();
			}			
			// Saving runs before the transition starts, so the map is written before the state is
			// left.
			if (centerTopGUI.intersects("buttonSaveAndExit", mouse)) {
				saveGame();
				transition.startTransition("mainMenuState", 15, false);
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonExit", mouse)) {
				// This button only asks the top bar to start its exit-without-saving step; the
				// main-menu transition starts only when buttonYes is clicked.
				centerTopGUI.attemptExitWithoutSave();
				sound.playButtonClick();
			}
			if (centerTopGUI.intersects("buttonYes", mouse)) {
				transition.startTransition("mainMenuState", 15, false);
				sound.playButtonClick();
			}
			// These clicks give a text field focus; while any field has focus, the keyboard
			// shortcuts at the end of controls are skipped.
			if (centerTopGUI.intersectsMapName(mouse)) {
				centerTopGUI.setFocusMapName();
			}
			if (centerTopGUI.intersectsMapAuthor(mouse)) {
				centerTopGUI.setFocusMapAuthor();
			}
			if (centerTopGUI.intersectsMapDescription(mouse)) {
				centerTopGUI.setFocusMapDescription();
			}

			// Right Hand Tabs
			if (rightHandTab.intersects("tilesTab", mouse)) {
				rightHandTab.setTabTiles();
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("objectsTab", mouse)) {
				rightHandTab.setTabObjects();
				sound.playButtonClick();
			}

			// Tile Category Buttons
			// Terrain Categories
			if (rightHandTab.intersects("buttonBack", mouse)) {
				// Terrain category buttons choose a page number for the right tab: 0 for the back
				// button, 1 to 12 for the categories in the order listed.
				rightHandTab.setTerrainPage(0);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryBricks", mouse)) {
				rightHandTab.setTerrainPage(1);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryCrystals", mouse)) {
				rightHandTab.setTerrainPage(2);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryDirt", mouse)) {
				rightHandTab.setTerrainPage(3);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryFood", mouse)) {
				rightHandTab.setTerrainPage(4);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryGrass", mouse)) {
				rightHandTab.setTerrainPage(5);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryGravel", mouse)) {
				rightHandTab.setTerrainPage(6);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryLava", mouse)) {
				rightHandTab.setTerrainPage(7);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryRock", mouse)) {
				rightHandTab.setTerrainPage(8);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategorySand", mouse)) {
				rightHandTab.setTerrainPage(9);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryTiles", mouse)) {
				rightHandTab.setTerrainPage(10);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryTrees", mouse)) {
				rightHandTab.setTerrainPage(11);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonTerrainCategoryWater", mouse)) {
				rightHandTab.setTerrainPage(12);
				sound.playButtonClick();
			}

			// Terrain Tiles
			if (rightHandTab.intersects("buttonTerrainGrassGreen", mouse)) {
				// Each terrain button selects the brush and sets toolMode to the matching terrain
				// type; while the primary button is held, drawToMap paints that type. The pressed
				// button is highlighted and any left-tab selection is cleared.
				interfaceGUI.setModeBrush();
				toolMode = "terrainGrassGreen";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGrassGreen");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainGrassYellowBrown", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainGrassYellowBrown";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGrassYellowBrown");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainGrassEmeraldGreen", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainGrassEmeraldGreen";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGrassEmeraldGreen");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainDirtLightBrown", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainDirtLightBrown";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainDirtLightBrown");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainDirtBrown", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainDirtBrown";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainDirtBrown");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainDirtDarkBrown", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainDirtDarkBrown";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainDirtDarkBrown");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainGravelGray", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainGravelGray";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGravelGray");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainGravelBlue", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainGravelBlue";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGravelBlue");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainGravelRed", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainGravelRed";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainGravelRed");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainBricks", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainBricks";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainBricks");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainTiles", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainTiles";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainTiles");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainTreesBrown", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainTreesBrown";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainTreesBrown");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainTreesGreen", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainTreesGreen";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainTreesGreen");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainWater", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainWater";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainWater");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainLava", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainLava";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainLava");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainRock", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainRock";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainRock");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainSandTan", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainSandTan";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainSandTan");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainSandBlack", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainSandBlack";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainSandBlack");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainSandRed", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainSandRed";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainSandRed");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainCrystalsRed", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainCrystalsRed";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainCrystalsRed");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainCrystalsGreen", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainCrystalsGreen";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainCrystalsGreen");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainCrystalsBlue", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainCrystalsBlue";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainCrystalsBlue");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonTerrainCarrots", mouse)) {
				interfaceGUI.setModeBrush();
				toolMode = "terrainCarrots";
				sound.playButtonClick();
				rightHandTab.select("buttonTerrainCarrots");
				leftHandTab.deselectAll();
			}

			// Object Categories
			if (rightHandTab.intersects("buttonBack", mouse)) {
				// Object category pages run from 0 (back) to 9 (debug). The back button is tested
				// here as well as in the terrain section above, so one click calls both
				// setTerrainPage(0) and setObjectPage(0).
				rightHandTab.setObjectPage(0);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryDecorative", mouse)) {
				rightHandTab.setObjectPage(1);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryFarming", mouse)) {
				rightHandTab.setObjectPage(2);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryFlooring", mouse)) {
				rightHandTab.setObjectPage(3);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryHousing", mouse)) {
				rightHandTab.setObjectPage(4);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryLighting", mouse)) {
				rightHandTab.setObjectPage(5);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryHarvesting", mouse)) {
				rightHandTab.setObjectPage(6);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryStorage", mouse)) {
				rightHandTab.setObjectPage(7);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonObjectCategoryWalls", mouse)) {
				rightHandTab.setObjectPage(8);
				sound.playButtonClick();
			}
			if (rightHandTab.intersects("buttonCategoryDebug", mouse)) {
				rightHandTab.setObjectPage(9);
				sound.playButtonClick();
			}

			// Decorations
			if (rightHandTab.intersects("buttonObjectSmallFarmAbandoned", mouse)) {
				// Each "Abandoned" button selects object mode with subtype 1 and passes the tool
				// to the interface; objects are placed once per primary press, not while the
				// button is held.
				toolMode = "objectSmallFarm";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallFarmAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectFarmAbandoned", mouse)) {
				toolMode = "objectFarm";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectFarmAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectTentAbandoned", mouse)) {
				toolMode = "objectTent";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectTentAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectSmallShackAbandoned", mouse)) {
				toolMode = "objectSmallShack";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallShackAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectSmallHovelAbandoned", mouse)) {
				toolMode = "objectSmallHovel";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallHovelAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectSmallWoodTorchAbandoned", mouse)) {
				toolMode = "objectSmallWoodTorch";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallWoodTorchAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectLumberMillAbandoned", mouse)) {
				toolMode = "objectLumberMill";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectLumberMillAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectLumberShackAbandoned", mouse)) {
				toolMode = "objectLumberShack";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectLumberShackAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectStoneMasonryAbandoned", mouse)) {
				toolMode = "objectStoneMasonry";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectStoneMasonryAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectStoneShackAbandoned", mouse)) {
				toolMode = "objectStoneShack";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectStoneShackAbandoned");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectFoodStorageAbandoned", mouse)) {
				toolMode = "objectFoodStorage";
				objectSubType = 1;
				interfaceGUI.setObject(toolMode, 1);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectFoodStorageAbandoned");
				leftHandTab.deselectAll();
			}

			// Walls
			if (rightHandTab.intersects("buttonWallStone", mouse)) {
				// Wall buttons use wall mode with subtype 2; unlike objects, walls are placed on
				// every update while the primary button is held.
				toolMode = "wallStone";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();
				rightHandTab.select("buttonWallStone");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonWallStoneSturdy", mouse)) {
				toolMode = "wallStoneSturdy";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();
				rightHandTab.select("buttonWallStoneSturdy");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonWallWoodBasic", mouse)) {
				toolMode = "wallWoodBasic";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();
				rightHandTab.select("buttonWallWoodBasic");
				leftHandTab.deselectAll();
			}

			// Buildings
			if (rightHandTab.intersects("buttonObjectLumberMill", mouse)) {
				// Building buttons reuse object mode with subtype 2, so objectLumberMill here
				// differs from the abandoned variant only in the subtype.
				toolMode = "objectLumberMill";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectLumberMill");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectLumberShack", mouse)) {
				toolMode = "objectLumberShack";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectLumberShack");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonWallStone", mouse)) {
				toolMode = "wallStone";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();
				rightHandTab.select("buttonWallStone");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectSmallHovel", mouse)) {
				toolMode = "objectSmallHovel";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallHovel");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectSmallShack", mouse)) {
				toolMode = "objectSmallShack";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectSmallShack");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectFarm", mouse)) {
				toolMode = "objectFarm";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectFarm");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectFoodStorage", mouse)) {
				toolMode = "objectFoodStorage";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectFoodStorage");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectVillageCenter", mouse)) {
				toolMode = "objectVillageCenter";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectVillageCenter");
				leftHandTab.deselectAll();
			}
			if (rightHandTab.intersects("buttonObjectStoneMasonry", mouse)) {
				toolMode = "objectStoneMasonry";
				objectSubType = 2;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();
				rightHandTab.select("buttonObjectStoneMasonry");
				leftHandTab.deselectAll();
			}

			// Left Hand Tabs
			if (leftHandTab.intersects("tabTools", mouse)) {
				leftHandTab.setTabTools();
				sound.playButtonClick();
			}

			// Tool Buttons
			// Map Brush Size
			if (leftHandTab.intersects("arrowBrushLeft", mouse)) {
				// The arrows step the map's brush size down or up once per click.
				map.setBrushSizeDown();
				sound.playButtonClick();
			}
			if (leftHandTab.intersects("arrowBrushRight", mouse)) {
				map.setBrushSizeUp();
				sound.playButtonClick();
			}

			// Accent Mode
			if (leftHandTab.intersects("buttonAccentMode", mouse)) {
				// The accent-mode button locks accent mode on the map.
				map.lockAccentMode();
				sound.playButtonClick();
				leftHandTab.select("buttonAccentMode");
			}

			// Mode Buttons
			// Erase Mode
			if (leftHandTab.intersects("buttonEraseAll", mouse)) {
				// The first click on an erase button selects that mode and returns at once, so the
				// buttonCycles call after the button tests cannot advance the mode on the same
				// click; a click while the mode is already active cycles it instead.
				if (!toolMode.equals("eraseAll")) {
					interfaceGUI.setModeBrush();
					toolMode = "eraseAll";
					sound.playButtonClick();
					leftHandTab.select("buttonEraseAll");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();	
				}
			}
			if (leftHandTab.intersects("buttonEraseTerrain", mouse)) {
				if (!toolMode.equals("eraseTerrain")) {
					interfaceGUI.setModeBrush();
					toolMode = "eraseTerrain";
					sound.playButtonClick();
					leftHandTab.select("buttonEraseTerrain");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();	
				}
			}
			if (leftHandTab.intersects("buttonEraseTopography", mouse)) {
				if (!toolMode.equals("eraseTopography")) {
					interfaceGUI.setModeBrush();
					toolMode = "eraseTopography";
					sound.playButtonClick();
					leftHandTab.select("buttonEraseTopography");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();
				}
			}
			if (leftHandTab.intersects("buttonEraseObjects", mouse)) {
				if (!toolMode.equals("eraseObjects")) {
					interfaceGUI.setModeBrush();
					toolMode = "eraseObjects";
					sound.playButtonClick();
					leftHandTab.select("buttonEraseObjects");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();
				}
			}

			// Hole / Patch
			if (leftHandTab.intersects("buttonHole", mouse)) {
				// The hole and patch buttons follow the erase pattern: the first click selects, a
				// click while the mode is already active cycles.
				if (!toolMode.equals("hole")) {
					interfaceGUI.setModeBrush();
					toolMode = "hole";
					sound.playButtonClick();
					leftHandTab.select("buttonHole");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();
				}
			}
			if (leftHandTab.intersects("buttonPatch", mouse)) {
				if (!toolMode.equals("patch")) {
					interfaceGUI.setModeBrush();
					toolMode = "patch";
					sound.playButtonClick();
					leftHandTab.select("buttonPatch");
					rightHandTab.deselectAll();
					return;
				} else {
					buttonCycles();
				}
			}

			// Grid
			if (leftHandTab.intersects("buttonGrid", mouse)) {
				// Grid mode changes through the map module; toolMode is left as it is.
				map.setGridMode();
				sound.playButtonClick();
			}

			// Grab
			if (leftHandTab.intersects("buttonGrab", mouse)) {
				// Grab clears the right-tab selection and switches the interface to grab mode; the
				// next press on an object picks it up.
				interfaceGUI.setModeGrab();
				toolMode = "grab";
				sound.playButtonClick();
				leftHandTab.select("buttonGrab");
				rightHandTab.deselectAll();
			}

			// Once the button checks are done, clicks that land on any panel mask stop here, so
			// only clicks on the map reach the minimap, placement and grab code below.
			buttonCycles();		// Clicking the primary mouse button cycles through different button options,
								// such as erase mode settings or brush shapes.
			if (intersectsMasks()) {
				return;
			}

			// Move minimap
			if (miniMapEnabled) {
				// With the minimap open, a click recentres it on the cursor and no world editing
				// happens.
				miniMap.centerMap(mouse);
				return;
			}

			// Object Mode
			if (interfaceGUI.isModeObject()) {
				// Places one object at the tile under the cursor, using the current tool and
				// subtype.
				map.placeObject(getTileX(), getTileY(), toolMode, objectSubType, true);
			}

			// Grab Mode
			if (interfaceGUI.isModeGrab()) {
				int objectID;
				String grabbedBaseType;
				int grabbedSubType;
				// Any exception while finding the object under the cursor or reading its types,
				// for example when no object is there, ends the click without changes.
				try {
					objectID = object.getObjectID(mouse);
					grabbedBaseType = object.getObjectList().get(objectID).getBaseType();
					grabbedSubType = object.getObjectList().get(objectID).getSubType();
				} catch (Exception e) {
					return;
				}
				// Objects whose base type contains "wall" are never grabbed.
				if (grabbedBaseType.contains("wall"))
					return;
				System.out.println(grabbedBaseType + " " + grabbedSubType);
				// The grabbed object's type and subtype become the placement tool and its original
				// is removed, so the next click places it again: the object is moved.
				toolMode = grabbedBaseType;
				objectSubType = grabbedSubType;
				interfaceGUI.setObject(grabbedBaseType, grabbedSubType);
				interfaceGUI.setModeObject();
				map.removeObject(objectID);
			}
		}

		// Primary Mouse Button Held Down
		if (input.isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
			// While the primary button is held outside the masks, each update paints, erases,
			// digs, patches or places walls at the tile under the cursor.
			if (intersectsMasks()) {
				return;
			}

			// Move minimap
			if (miniMapEnabled) {
				miniMap.centerMap(mouse);
				return;
			}

			// Brush Mode
			if (interfaceGUI.isModeBrush()) {
				// Any toolMode containing "erase" goes to map.erase, which receives the exact mode
				// name; hole and patch have their own terrain calls.
				if (toolMode.contains("erase")) {
					map.erase(getTileX(), getTileY(), toolMode);
					return;
				} else if (toolMode.equals("hole")) {
					map.holeTerrain(getTileX(), getTileY());
					return;
				} else if (toolMode.equals("patch")) {
					map.patchTerrain(getTileX(), getTileY());
					return;
				}
				// Any other brush tool string is passed to drawToMap as a terrain type.
				map.drawToMap(getTileX(), getTileY(), toolMode);
			}

			// Wall Mode
			if (interfaceGUI.isModeWall()) {
				// Walls are placed on every update while the button is down, so dragging lays a
				// run of wall tiles.
				map.placeWall(getTileX(), getTileY(), toolMode, objectSubType, true);
			}
		}

		// Check if typing
		if (centerTopGUI.hasFocusMapName() || centerTopGUI.hasFocusMapAuthor()
				|| centerTopGUI.hasFocusMapDescription()) {
			// While any text field has focus the keyboard shortcuts below are skipped, so typing a
			// map name does not trigger tools, zoom or movement.
			return;
		}

		// Screenshot
		if (input.isKeyPressed(SettingsParser.getKeyScreenShot()))
			takeScreenShot = true;

		// Debug
		if (input.isKeyPressed(SettingsParser.getKeyDebug()))
			debug = !debug;

		// Minimap
		if (input.isKeyPressed(SettingsParser.getKeyMiniMap())) {
			// The minimap key toggles the same flag as the top bar's minimap button.
			miniMapEnabled = !miniMapEnabled;
			sound.playButtonClick();
		}

		// Tools
		// Toggle Off Modes
		if (input.isKeyPressed(SettingsParser.getKeyCancel())) {
			// The cancel key returns the editor to no tool and clears the highlights on both tabs.
			interfaceGUI.setModeOff();
			toolMode = "none";
			leftHandTab.deselectAll();
			rightHandTab.deselectAll();
		}

		// Accent Tile Placement ON / OFF
		if (input.isKeyDown(SettingsParser.getKeyAccentModeToggle()))
			map.accentModeOn();
		else
			map.accentModeOff();

		// Erase
		if (input.isKeyPressed(SettingsParser.getKeyErase())) {
			// The erase key always selects erase-all and resets the left tab's erase button to
			// that mode, whatever erase mode was active before.
			leftHandTab.setEraseModeAll();
			interfaceGUI.setModeBrush();
			toolMode = "eraseAll";
			sound.playButtonClick();
			leftHandTab.select("buttonEraseAll");
			rightHandTab.deselectAll();
		}

		// Hole / Patch
		if (input.isKeyPressed(SettingsParser.getKeyPatch())) {
			// The patch and hole keys set the left tab's shared hole/patch button to the chosen
			// side before selecting the mode.
			leftHandTab.setHolePatchPatch();
			interfaceGUI.setModeBrush();
			toolMode = "patch";
			sound.playButtonClick();
			leftHandTab.select("buttonPatch");
			rightHandTab.deselectAll();
		}
		if (input.isKeyPressed(SettingsParser.getKeyHole())) {
			leftHandTab.setHolePatchHole();
			interfaceGUI.setModeBrush();
			toolMode = "hole";
			sound.playButtonClick();
			leftHandTab.select("buttonHole");
			rightHandTab.deselectAll();
		}

		// Grid
		if (input.isKeyPressed(SettingsParser.getKeyGrid())) {
			// The grid key toggles grid mode like the button, and also highlights the grid button.
			map.setGridMode();
			sound.playButtonClick();
			leftHandTab.select("buttonGrid");
		}

		// Grab
		if (input.isKeyPressed(SettingsParser.getKeyGrab())) {
			interfaceGUI.setModeGrab();
			toolMode = "grab";
			sound.playButtonClick();
			leftHandTab.select("buttonGrab");
			rightHandTab.deselectAll();
		}

		// Map Movement
		if (input.isKeyDown(SettingsParser.getKeyUp())) {
			// Arrow movement runs on every update while the key is held and does not scale with
			// delta: 100 units per update on the map and 40 on the minimap. The up key passes a
			// positive y and the left key a positive x.
			if (miniMapEnabled)
				miniMap.moveMapKeyboard(0, 40);
			else
				map.moveMapKeyboard(0, 100);
		}
		if (input.isKeyDown(SettingsParser.getKeyDown())) {
			if (miniMapEnabled)
				miniMap.moveMapKeyboard(0, -40);
			else
				map.moveMapKeyboard(0, -100);
		}
		if (input.isKeyDown(SettingsParser.getKeyLeft())) {
			if (miniMapEnabled)
				miniMap.moveMapKeyboard(40, 0);
			else
				map.moveMapKeyboard(100, 0);
		}
		if (input.isKeyDown(SettingsParser.getKeyRight())) {
			if (miniMapEnabled)
				miniMap.moveMapKeyboard(-40, 0);
			else
				map.moveMapKeyboard(-100, 0);
		}

		// ZOOM SCALE
		if (input.isKeyPressed(SettingsParser.getKeyZoomIn()))
			zoomIn();
		// Zoom keys and the mouse wheel share zoomIn and zoomOut.
		if (input.isKeyPressed(SettingsParser.getKeyZoomOut()))
			zoomOut();
	}

	/**
	 * The world size is read before the scale changes so that zoomUpdate can compare the old size
	 * with the new one.
	 */
	private void zoomIn() throws SlickException {
		int originalWidth = Game.getWorldWidth();
		int originalHeight = Game.getWorldHeight();
		Game.increaseWorldScale();
		zoomUpdate(originalWidth, originalHeight);
	}

	private void zoomOut() throws SlickException {
		int originalWidth = Game.getWorldWidth();
		int originalHeight = Game.getWorldHeight();		
		Game.decreaseWorldScale();
		zoomUpdate(originalWidth, originalHeight);
	}

	// Keeps the view centred on the same point after the world scale changes
	private void zoomUpdate(int originalWidth, int originalHeight) throws SlickException {
		// The map offset shifts by half the change in world size, keeping the view's centre fixed.
		// If the width goes from 1000 to 800, adjustmentWidth = −100, and map x moves by −100. The
		// shadow framebuffer is rebuilt for the new scale.
		int newWidth = Game.getWorldWidth();
		int newHeight = Game.getWorldHeight();
		int adjustmentWidth = (newWidth - originalWidth) / 2;
		int adjustmentHeight = (newHeight - originalHeight) / 2;
		map.centerMap(map.getMapX() + adjustmentWidth, map.getMapY() + adjustmentHeight);
		shadow.updateFBO();
	}

	// ZOOM SCALE
	public void mouseWheelMoved(int change) {
		// Wheel changes of magnitude 50 or less are ignored; larger ones zoom one step.
		// SlickException is caught here because this method declares no throws clause.
		try {
			if (change > 50) 
				zoomIn();
			if (change < -50)
				zoomOut();
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}

	// Clicking the primary mouse button cycles through different button options,
	// such as erase mode settings or brush shapes
	public void buttonCycles() {
		// Erase Mode
		if (leftHandTab.intersects("buttonEraseAll", mouse)) {
			// Each erase button advances to the next mode in the cycle All → Terrain → Topography
			// → Objects → All, updating the left tab's button and the highlight.
			leftHandTab.setEraseModeTerrain();
			interfaceGUI.setModeBrush();
			toolMode = "eraseTerrain";
			sound.playButtonClick();
			leftHandTab.select("buttonEraseTerrain");
			rightHandTab.deselectAll();
		}
		if (leftHandTab.intersects("buttonEraseTerrain", mouse)) {
			leftHandTab.setEraseModeTopography();
			interfaceGUI.setModeBrush();
			toolMode = "eraseTopography";
			sound.playButtonClick();
			leftHandTab.select("buttonEraseTopography");
			rightHandTab.deselectAll();
		}
		if (leftHandTab.intersects("buttonEraseTopography", mouse)) {
			leftHandTab.setEraseModeObjects();
			interfaceGUI.setModeBrush();
			toolMode = "eraseObjects";
			sound.playButtonClick();
			leftHandTab.select("buttonEraseObjects");
			rightHandTab.deselectAll();
		}
		if (leftHandTab.intersects("buttonEraseObjects", mouse)) {
			leftHandTab.setEraseModeAll();
			interfaceGUI.setModeBrush();
			toolMode = "eraseAll";
			sound.playButtonClick();
			leftHandTab.select("buttonEraseAll");
			rightHandTab.deselectAll();
		}

		// Patch / Hole
		if (leftHandTab.intersects("buttonHole", mouse)) {
			// The hole and patch button alternates between the two modes.
			leftHandTab.setHolePatchPatch();
			interfaceGUI.setModeBrush();
			toolMode = "patch";
			sound.playButtonClick();
			leftHandTab.select("buttonPatch");
			rightHandTab.deselectAll();
		}
		if (leftHandTab.intersects("buttonPatch", mouse)) {
			leftHandTab.setHolePatchHole();
			interfaceGUI.setModeBrush();
			toolMode = "hole";
			sound.playButtonClick();
			leftHandTab.select("buttonHole");
			rightHandTab.deselectAll();
		}

		// Brush Shapes
		if (leftHandTab.intersects("buttonBrushCircle", mouse)) {
			// Brush shapes advance Circle → FilletedSquare → ChamferedSquare → Square → Round,
			// changing the map's brush mode and the left tab's icon together.
			map.setBrushModeFilletedSquare();
			leftHandTab.setBrushFilletedSquare();
			sound.playButtonClick();
		}
		if (leftHandTab.intersects("buttonBrushFilletedSquare", mouse)) {
			map.setBrushModeChamferedSquare();
			leftHandTab.setBrushChamferedSquare();
			sound.playButtonClick();
		}
		if (leftHandTab.intersects("buttonBrushChamferedSquare", mouse)) {
			map.setBrushModeSquare();
			leftHandTab.setBrushSquare();
			sound.playButtonClick();
		}
		if (leftHandTab.intersects("buttonBrushSquare", mouse)) {
			map.setBrushModeRound();
			leftHandTab.setBrushRound();
			sound.playButtonClick();
		}
	}

	/**
	 * The map is given the top bar's name, author and description before initSave, so the save
	 * includes what the user has typed.
	 */
	private void saveGame() throws SlickException {
		String newMapName = centerTopGUI.getMapName();
		String newMapAuthor = centerTopGUI.getMapAuthor();
		String newMapDescription = centerTopGUI.getMapDescription();
		map.setMap(newMapName, newMapAuthor, newMapDescription);
		save.initSave();
	}

	// Keep mouse tab and GUI elements masking mouse actions below the GUI
	private boolean intersectsMasks() {
		// Returns true when the cursor is over the mask of the left tab, right tab or top bar;
		// controls uses this to keep clicks on panels from editing or dragging the map.
		if (leftHandTab.intersectsGUIMask(mouse) || rightHandTab.intersectsGUIMask(mouse)
				|| centerTopGUI.intersectsGUIMask(mouse)) {
			return true;
		}
		return false;
	}

	// Return mouse location
	public float getMouseX() {
		// Returns the interface-unit cursor position computed in controls, widened to float.
		return mouseX;
	}

	public float getMouseY() {
		return mouseY;
	}

	public int getMouseOnMapX() {
		// World position under the cursor: the negated map offset plus the cursor position divided
		// by Game.getScalingDifference(). With mapX = −400, mouseX = 100 and a scaling difference
		// of 2, the result is 400 + 50 = 450.
		return (int) Math.floor((map.getMapX() * -1) + (mouseX / Game.getScalingDifference()));
	}

	public int getMouseOnMapY() {
		return (int) Math.floor((map.getMapY() * -1) + (mouseY / Game.getScalingDifference()));
	}

	// Return tile location
	public int getTileX() {
		// The same world position divided by 8 with integer division, giving the tile column;
		// position 450 lies in tile 56.
		return (int) Math.floor((map.getMapX() * -1) + (mouseX / Game.getScalingDifference())) / 8;
	}

	public int getTileY() {
		return (int) Math.floor((map.getMapY() * -1) + (mouseY / Game.getScalingDifference())) / 8;
	}

	public static void setMap(Properties properties) throws SlickException {
		// Must be called before the state is entered, since loadState reads the stored properties
		// when it initialises the save module.
		mapProperties = properties;
	}

	/**
	 * This ID is also the key that leave passes to every module's removeState.
	 */
	@Override
	public int getID() {
		return 2;
	}
}
