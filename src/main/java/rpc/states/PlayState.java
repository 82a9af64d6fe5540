/*
 * Runs the main in-game screen of a village-building game on the Slick state framework. enter
 * builds a fresh world with loadState and places the interface panels, update reads input in
 * controls and then steps the modules and interface, render draws the scaled world and then the
 * unscaled interface, and leave drops every module and clears each module class's data for this
 * state's id. Input handling, the GUI and the world views share fields on this object: the mouse
 * rectangle, the tool mode, the press anchor and the minimap and debug flags.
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
import rpc.ResourceModule;
import rpc.SaveModule;
import rpc.SettingsParser;
import rpc.ShadowModule;
import rpc.SoundModule;
import rpc.TransitionModule;
import rpc.TutorialModule;
import rpc.entities.EntityModule;
import rpc.guielements.play.BottomPopOut;
import rpc.guielements.play.Interface;
import rpc.guielements.play.LeftTab;
import rpc.guielements.play.RightTab;
import rpc.guielements.play.Top;
import rpc.launcher.Game;
import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.objects.ObjectModule;
import rpc.particles.BloodModule;

public class PlayState extends State {
	// initialize global variables
	private SaveModule save;
	/**
	 * All module fields are created anew in each loadState and set to null in leave. Render and
	 * update must only run between enter and leave.
	 */
	private ShadowModule shadow;
	private LightingModule lighting;
	private BackgroundModule background;
	private ObjectModule object;
	private TransitionModule transition;
	private CloudsModule clouds;
	private MapModule map;
	private MiniMapModule miniMap;
	private ResourceModule resource;
	private ClockModule clock;
	private FontModule font;
	private SoundModule sound;
	private CollisionModule collision;
	private BloodModule blood;
	private EntityModule entity;
	private TutorialModule tutorial;
	/**
	 * Taken from the container in loadState, so it is only valid after init has stored gc.
	 */
	private Input input;

	private GameContainer gc;
	/**
	 * Read only by the debug overlay to show memory figures.
	 */
	private Runtime runtime = Runtime.getRuntime();

	/**
	 * Set once an object counted as "objectVillageCenter" with argument 0 appears. It unlocks the
	 * left tool tab and its tabSelect button.
	 */
	private boolean villageCenterPlaced;
	/**
	 * Set once a village centre is counted with argument 2. It also forces villageCenterPlaced, so
	 * both flags end true.
	 */
	private boolean villageCenterBuilt;

	private Interface interfaceGUI;
	private LeftTab leftHandTab;
	private RightTab rightHandTab;
	private Top centerTopGUI;
	private BottomPopOut bottomPopOut;

	/**
	 * Panel origins in interface coordinates. setGUI recomputes them on entry, on a window resize
	 * and on a fullscreen toggle.
	 */
	private int centerTopX;
	private int centerTopY;

	private int bottomPopOutX;
	private int bottomPopOutY;

	private int leftHandX;
	private int leftHandY;

	private int rightHandX;
	private int rightHandY;

	/**
	 * A 1x1 rectangle that follows the cursor. Every intersects and mask check in controls and
	 * buttonCycles hit-tests against it, as do entity and object selection.
	 */
	private Rectangle mouse;

	/**
	 * The active build or work tool, held as a string. It is passed to the interface renderer and
	 * to placeObject and placeWall, and the cancel key resets it to "none".
	 */
	private String toolMode = "none";
	/**
	 * Always set to 0 by the tool buttons and passed through to map placement.
	 */
	private int objectSubType;
	/**
	 * One of "wood", "stone", "crystal", "food" or "deselect". It is read while the left button is
	 * held in assign-work mode.
	 */
	private String assignWorkType = "none";
	/**
	 * The anchor of a right-button drag, stored in interface coordinates when the right button is
	 * first pressed.
	 */
	private int mouseXPressed;
	private int mouseYPressed = 0;
	/**
	 * Set by the screenshot key during update and consumed by screenShotListener during render, so
	 * the capture happens on the next drawn frame.
	 */
	private boolean takeScreenShot = false;
	/**
	 * When true, render skips the whole world pass, and clicks, drags and arrow keys go to the
	 * minimap instead of the map.
	 */
	private boolean miniMapEnabled = false;
	private int mouseX;
	private int mouseY;

	/**
	 * True while the right button is held outside the GUI masks. It is passed to the interface
	 * renderer.
	 */
	private boolean moveMapMouse = false;

	/**
	 * Static, so the properties given to setMap are shared by every instance and persist across
	 * entries.
	 */
	private static Properties mapProperties;

	/**
	 * Toggled by the debug key. It enables the overlay in renderGUI and is passed to module and
	 * panel render calls.
	 */
	private boolean debug = false;

	/**
	 * The state number is ignored; getID always returns 3.
	 */
	public PlayState(int state) {
	}

	/**
	 * Only stores the container. The world is not built here but on every enter, so a state can be
	 * re-entered with a fresh map.
	 */
	@Override
	public void init(GameContainer gc, StateBasedGame sbg)
			throws SlickException {
		this.gc = gc;
	}

	/**
	 * Builds a whole new session: it creates each module, initialises them in a fixed order while
	 * printing each one's time in milliseconds, and creates and positions the panels. It then
	 * spawns the starting villagers and centres the view on them. mapProperties must already be
	 * set through setMap, because it is handed to the save module first.
	 */
	private void loadState() throws SlickException {
		// Reset because the same instance is reused on later entries.
		villageCenterPlaced = false;
		villageCenterBuilt = false;
		input = gc.getInput();
		input.enableKeyRepeat();
		// Starts at the origin; renderGUI moves it to the cursor each frame.
		mouse = new Rectangle(0, 0, 1, 1);

		save = new SaveModule();
		clock = new ClockModule();
		font = new FontModule();
		transition = new TransitionModule();
		map = new MapModule();
		miniMap = new MiniMapModule();
		resource = new ResourceModule();
		shadow = new ShadowModule();
		lighting = new LightingModule();
		collision = new CollisionModule();
		object = new ObjectModule();
		clouds = new CloudsModule();
		background = new BackgroundModule();
		sound = new SoundModule();
		blood = new BloodModule();
		entity = new EntityModule();
		tutorial = new TutorialModule();

		// load state
		long startTimeTotal = System.currentTimeMillis();
		// Each block below takes a wall-clock time around one initController call and prints the
		// difference. The last line prints the total across all of them.
		System.out.println("Loading Test");
		long startTime = System.currentTimeMillis();
		// Receives the static map properties from setMap before any other module is initialised.
		save.initController(mapProperties);
		long endTime = System.currentTimeMillis();
		System.out.println("saveModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		clock.initController();
		endTime = System.currentTimeMillis();
		System.out.println("clockModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		map.initController();
		endTime = System.currentTimeMillis();
		System.out.println("mapModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		miniMap.initController();
		endTime = System.currentTimeMillis();
		System.out.println("miniMapModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		resource.initController();
		endTime = System.currentTimeMillis();
		System.out.println("resourceModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		font.initController();
		endTime = System.currentTimeMillis();
		System.out.println("fontModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		transition.initController(gc);
		endTime = System.currentTimeMillis();
		System.out.println("transitionModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		shadow.initController();
		endTime = System.currentTimeMillis();
		System.out.println("shadowModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		lighting.initController();
		endTime = System.currentTimeMillis();
		System.out.println("lightingModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		collision.initController();
		endTime = System.currentTimeMillis();
		System.out.println("collisionModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		object.initController();
		endTime = System.currentTimeMillis();
		System.out.println("objectModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		clouds.initController();
		endTime = System.currentTimeMillis();
		System.out.println("cloudModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		background.initController();
		endTime = System.currentTimeMillis();
		System.out.println("backgroundModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		// The sound module is the only one initialised with an argument, true.
		sound.initController(true);
		endTime = System.currentTimeMillis();
		System.out.println("soundModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		blood.initController();
		endTime = System.currentTimeMillis();
		System.out.println("bloodModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		entity.initController();
		endTime = System.currentTimeMillis();
		System.out.println("entityModule: " + (endTime - startTime));
		startTime = System.currentTimeMillis();
		tutorial.initController();
		endTime = System.currentTimeMillis();
		System.out.println("tutorialModule: " + (endTime - startTime));
		long endTimeTotal = System.currentTimeMillis();
		System.out.println("TOTAL TIME: " + (endTimeTotal - startTimeTotal));

		// The panels are created after the modules, and setGUI needs their sizes, so it must
		// follow these lines.
		interfaceGUI = new Interface();
		centerTopGUI = new Top();
		bottomPopOut = new BottomPopOut();
		leftHandTab = new LeftTab();
		rightHandTab = new RightTab();

		setGUI();

		// spawn the starting villagers on a free tile
		int randomX = Game.randomInt(map.getMapWidth());
		// Draws random tiles until one has a block map value of 0 or less. At least one such tile
		// must exist, or the loop keeps drawing forever.
		int randomY = Game.randomInt(map.getMapHeight());
		while (map.getBlockMap()[randomX][randomY] > 0) {
			randomX = Game.randomInt(map.getMapWidth());
			randomY = Game.randomInt(map.getMapHeight());
		}

		// All 24 villagers are created on the same chosen tile.
		for (int x = 0; x < 24; x++) {
			entity.newEntity(randomX, randomY, "villager");
		}
		// The map offset is the negative of the point at the top-left of the view plus half the
		// interface size. Example: tile (10, 5) with an 800x600 interface gives (-80+400, -40+300)
		// = (320, 260), which puts that tile in the middle of the screen.
		map.centerMap(
				randomX * 8 * -1 + Game.getInterfaceWidth() / 2,
				randomY * 8 * -1 + Game.getInterfaceHeight() / 2);
	}

	/**
	 * Centres the top bar and the bottom pop-out horizontally, pins the bottom pop-out to the
	 * lower edge, and pins the side tabs to the left and right edges. The side tabs are centred
	 * vertically and moved 20 down. Example: an 800-wide interface with a 400-wide top bar gives
	 * centerTopX = 200.
	 */
	private void setGUI() {
		centerTopX = Game.getInterfaceWidth() / 2 - centerTopGUI.getGUIWidth()
				/ 2;
		centerTopY = 0;

		bottomPopOutX = Game.getInterfaceWidth() / 2
				- bottomPopOut.getGUIWidth() / 2;
		bottomPopOutY = Game.getInterfaceHeight() - bottomPopOut.getGUIHeight();

		rightHandX = Game.getInterfaceWidth() - rightHandTab.getGUIWidth();
		rightHandY = Game.getInterfaceHeight() / 2
				- rightHandTab.getGUIHeight() / 2 + 20;

		leftHandX = 0;
		leftHandY = Game.getInterfaceHeight() / 2
				- leftHandTab.getGUIHeight() / 2 + 20;
	}

	/**
	 * Rebuilds the world, updates the display values in Game, and then starts a fade with the
	 * value 15.
	 */
	@Override
	public void enter(GameContainer gc, StateBasedGame sbg)
			throws SlickException {
		// Must run before transition.enter, because loadState is what creates the transition
		// module.
		loadState();
		Game.setDisplay();
		transition.enter(15);
	}

	/**
	 * Drops the references so the module instances can be collected. It then passes this state's
	 * id (3) to the static removeState of each module class, clearing what those classes hold for
	 * this state.
	 */
	@Override
	public void leave(GameContainer gc, StateBasedGame sbg)
			throws SlickException {
		// free the memory
		interfaceGUI = null;
		centerTopGUI = null;
		leftHandTab = null;
		rightHandTab = null;
		save = null;
		clock = null;
		font = null;
		map = null;
		miniMap = null;
		resource = null;
		object = null;
		shadow = null;
		lighting = null;
		clouds = null;
		background = null;
		sound = null;
		collision = null;
		blood = null;
		entity = null;
		tutorial = null;

		// remove variables
		SaveModule.removeState(this.getID());
		ClockModule.removeState(this.getID());
		FontModule.removeState(this.getID());
		MapModule.removeState(this.getID());
		MiniMapModule.removeState(this.getID());
		ObjectModule.removeState(this.getID());
		ResourceModule.removeState(this.getID());
		ShadowModule.removeState(this.getID());
		LightingModule.removeState(this.getID());
		CloudsModule.removeState(this.getID());
		BackgroundModule.removeState(this.getID());
		SoundModule.removeState(this.getID());
		CollisionModule.removeState(this.getID());
		BloodModule.removeState(this.getID());
		EntityModule.removeState(this.getID());
		TutorialModule.removeState(this.getID());
	}

	/**
	 * Draws in two coordinate spaces. The world layers are drawn under the world scale, back to
	 * front, and the transform is then reset to the interface scale for the minimap, the panels,
	 * the screenshot capture and finally the fade.
	 */
	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g)
			throws SlickException {
		// clear the graphics context
		g.clear();
		// After a window resize, the container is switched to the new windowed size. The display
		// values, the panel positions and the shadow frame buffer are then refreshed, so this
		// frame draws at the new size.
		if (Display.wasResized()) {
			((AppGameContainer) gc).setDisplayMode(Display.getWidth(),
					Display.getHeight(), false);
			Game.setDisplay();
			setGUI();
			shadow.updateFBO();
		}

		// scale and render game
		g.scale(Game.getWorldScale(), Game.getWorldScale());
		// The minimap replaces the whole world pass; nothing from here to the tutorial is drawn
		// while it is shown.
		if (!miniMapEnabled) {
			// render the background
			background.render();

			// render the map under shadows and everything
			map.renderBottom(false);

			// render under sky shadows
			shadow.renderBottom(false);

			// render the map middle under shadows but over under shadows
			map.renderMiddle(g, debug);

			// render sky shadows
			shadow.renderTop();

			// render the map top layer
			map.renderTop(g, debug);

			// render items
			resource.renderItems();

			// render objects
			object.render(g, debug);

			// render blood
			blood.render();

			// render entities
			entity.render(g, debug);

			// render tile grids
			map.renderGrid(false);

			// Clouds and lighting come after entities and the grid so they tint everything beneath
			// them. Selection marks, text and the tutorial follow so they stay unshaded.
			clouds.render();
			lighting.render(g);

			// render entity and item selection
			resource.renderSelection();

			// render entity text
			font.render();

			// render tutorial for new players
			tutorial.render();
		}

		// render interface
		g.resetTransform();
		// From here on, positions are in interface space, the same space that controls uses for
		// mouseX and mouseY.
		g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
		if (miniMapEnabled) {
			// The background behind the minimap is moved a quarter of the interface width up and
			// to the left of the minimap position. Both axes use the width.
			background.render(miniMap.getMiniMapX() - Game.getInterfaceWidth()
					/ 4, miniMap.getMiniMapY() - Game.getInterfaceWidth() / 4,
					true);
			miniMap.render(false);
		}
		// Drawn before the screenshot so the capture includes the interface. The fade is drawn
		// afterwards and so is not captured.
		renderGUI(gc, g);

		screenShotListener(gc, g);

		// finally, fade the state in and out
		transition.render(g);
	}

	// render interface elements
	private void renderGUI(GameContainer gc, Graphics g) throws SlickException {
		// Receives the tile under the cursor, the drag anchor and the current tool, so the
		// interface can draw the cursor feedback.
		interfaceGUI.render(g, mouse, getTileX(), getTileY(), mouseXPressed,
				mouseYPressed, moveMapMouse, toolMode, miniMapEnabled, debug);

		centerTopGUI.render(g, centerTopX, centerTopY, mouse, debug, false);
		bottomPopOut.render(g, bottomPopOutX, bottomPopOutY, mouse, debug);
		leftHandTab.render(g, leftHandX, leftHandY, mouse, debug);
		rightHandTab.render(g, rightHandX, rightHandY, mouse, debug);

		// A reminder naming the configured cancel key is shown whenever a tool other than select
		// is active.
		if (!interfaceGUI.isModeSelect()) {
			font.drawString(
					centerTopX + 15,
					centerTopY + 40,
					"Press " + SettingsParser.getProperty("key_cancel")
							+ " to cancel current action and return to select mode.",
					1);
		}

		// The mouse rectangle is moved here, after the panels are drawn. The hit tests in the next
		// update therefore use the position from the last rendered frame.
		mouse.setX(mouseX);
		mouse.setY(mouseY);

		if (debug) {
			g.draw(mouse);
			// The overlay shows the frame rate, the map and minimap offsets, the mouse and tile
			// positions, memory, sizes and scales, and the tile ids on layers 0 to 7 under the
			// cursor.
			font.drawString(leftHandX + 65, 15, "FPS: " + gc.getFPS(), 0, 200,
					255, 0);
			font.drawString(leftHandX + 65, 25,
					"Map: " + map.getMapX() + " " + map.getMapY(), 0, 255, 0, 0);
			font.drawString(
					leftHandX + 65,
					35,
					"MiniMap: " + miniMap.getMiniMapX() + " "
							+ miniMap.getMiniMapY(), 0, 255, 0, 0);
			font.drawString(
					leftHandX + 65,
					45,
					"Mouse: " + mouseX + " " + mouseY, 0, 255, 0, 0);
			font.drawString(leftHandX + 65, 55,
					"Tile:" + getTileX() + " " + getTileY(), 0, 255, 0, 0);
			// Used memory is total minus free, divided by 1024*1024 to give whole mebibytes.
			font.drawString(leftHandX + 65, 65,
					"Used Memory: "
							+ (runtime.totalMemory() - runtime.freeMemory())
							/ (1024L * 1024L), 0);
			font.drawString(leftHandX + 65, 75,
					"Free Memory: " + runtime.freeMemory() / (1024L * 1024L), 0);
			font.drawString(leftHandX + 65, 85,
					"Total Memory: " + runtime.totalMemory() / (1024L * 1024L),
					0);
			font.drawString(leftHandX + 65, 95,
					"Maximum Memory: " + runtime.maxMemory() / (1024L * 1024L),
					0);
			font.drawString(leftHandX + 65, 105, "Resolution: "
					+ Display.getWidth() + "x" + Display.getHeight(), 255, 155,
					0, 0);
			font.drawString(leftHandX + 65, 115, "Viewport: "
					+ Game.getInterfaceWidth() + "x"
					+ Game.getInterfaceHeight(), 255, 155, 0, 0);
			font.drawString(leftHandX + 65, 125,
					"UI Scale: " + Game.getInterfaceScale(), 255, 155, 0, 0);
			font.drawString(leftHandX + 65, 135,
					"World Scale: " + Game.getWorldScale(), 255, 155, 0, 0);
			font.drawString(leftHandX + 65, 145,
					"Layer 0: " + map.getTileId(getTileX(), getTileY(), 0), 0);
			font.drawString(leftHandX + 65, 155,
					"Layer 1: " + map.getTileId(getTileX(), getTileY(), 1), 0);
			font.drawString(leftHandX + 65, 165,
					"Layer 2: " + map.getTileId(getTileX(), getTileY(), 2), 0);
			font.drawString(leftHandX + 65, 175,
					"Layer 3: " + map.getTileId(getTileX(), getTileY(), 3), 0);
			font.drawString(leftHandX + 65, 185,
					"Layer 4: " + map.getTileId(getTileX(), getTileY(), 4), 0);
			font.drawString(leftHandX + 65, 195,
					"Layer 5: " + map.getTileId(getTileX(), getTileY(), 5), 0);
			font.drawString(leftHandX + 65, 205,
					"Layer 6: " + map.getTileId(getTileX(), getTileY(), 6), 0);
			font.drawString(leftHandX + 65, 215,
					"Layer 7: " + map.getTileId(getTileX(), getTileY(), 7), 0);
		}
	}

	/**
	 * Saves the current frame buffer as a PNG named by the current date and a counter. It then
	 * clears the request flag so only one file is written per key press.
	 */
	private void screenShotListener(GameContainer gc, Graphics g)
			throws SlickException {
		// screenshot listener
		if (takeScreenShot) {
			boolean findNextScreenShot = true;
			int screenShotNumber = 1;
			// The date is formatted once and reused, so every name tried in one capture carries
			// the same day.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			// Creates the folder, including any missing parents, before the first write.
			File screenShotFolder = new File("screenShots/");
			if (!screenShotFolder.exists()) {
				screenShotFolder.mkdirs();
			}
			File screenShotFile = new File("screenShots/" + "InDev-"
					+ dateFormat.format(date) + "-" + screenShotNumber + ".png");
			// The image is sized to the container and copied from the graphics at its origin. It
			// therefore holds whatever render has drawn so far this frame.
			Image screenShot = new Image(gc.getWidth(), gc.getHeight());
			g.copyArea(screenShot, 0, 0);

			// find the first unused file number for today
			while (findNextScreenShot) {
				// Tries counter values from 1 upward until a name is found to write to. Example:
				// if files numbered 1 and 2 exist for today, the capture is written as number 3.
				if (!screenShotFile.exists()
						|| screenShotFile.isDirectory() == true) {
					ImageOut.write(screenShot, screenShotFile.toString(), false);
					findNextScreenShot = false;
				} else {
					screenShotNumber++;
					screenShotFile = new File("screenShots/" + "InDev-"
							+ dateFormat.format(date) + "-" + screenShotNumber
							+ ".png");
				}
			}
			screenShotFolder = null;
			screenShotFile = null;
			// Releases the image's texture once the file is written.
			screenShot.destroy();
			takeScreenShot = false;
			System.gc();
		}
	}

	/**
	 * Order: input first, then the game modules, then the panels, and the transition last, for the
	 * reason noted below.
	 */
	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta)
			throws SlickException {
		// May change the map offset, the tool or the flags that the module updates below read in
		// this same tick.
		controls(gc, sbg, delta);

		// update game models
		map.update();
		resource.update();
		background.update();
		sound.update();
		shadow.update();
		lighting.update();
		clouds.update();
		clock.update();
		blood.update();
		entity.update();
		object.update();
		font.update();

		// finally, update interface
		updateGUI();

		// Last, since a finished fade switches the current state, and anything made after it (a
		// villager's floater) would look up the next state's modules, which don't exist yet.
		transition.update(sbg);
	}

	/**
	 * Watches for the two village-centre milestones, each acted on once because its flag is tested
	 * first. It then lets each panel update itself.
	 */
	private void updateGUI() {
		// check if any major new objects have been made
		if (!villageCenterPlaced
				&& object.objectCount("objectVillageCenter", 0) != 0) {
			// On first placement, the left tab opens its tools and the interface returns to select
			// mode.
			villageCenterPlaced = true;
			leftHandTab.setTabTools();
			interfaceGUI.setModeSelect();
		}
		if (!villageCenterBuilt
				&& object.objectCount("objectVillageCenter", 2) != 0) {
			// On first completion, the build tab opens on the right.
			villageCenterBuilt = true;
			villageCenterPlaced = true;
			rightHandTab.setTabBuild();
		}

		centerTopGUI.update(miniMapEnabled);
		leftHandTab.update();
		bottomPopOut.update();
		rightHandTab.update();
	}

	/**
	 * Reads the mouse and keyboard once per update and dispatches them. Any of the early returns
	 * below skips all of the handling that follows it, keyboard included, for that tick.
	 */
	private void controls(GameContainer gc, StateBasedGame sbg, int delta)
			throws SlickException {
		// Raw mouse pixels are divided by the interface scale, so they match the space the panels
		// are drawn in.
		mouseX = input.getMouseX() / Game.getInterfaceScale();
		mouseY = input.getMouseY() / Game.getInterfaceScale();

		// check if mouse down or key listeners
		if (input.isKeyPressed(SettingsParser.getKeyFullScreen())) {
			// The fullscreen key switches between the minimum windowed size and the desktop size
			// reported by the toolkit. It then records the new setting.
			Toolkit t = Toolkit.getDefaultToolkit();
			if (SettingsParser.getFullScreen()) {
				((AppGameContainer) gc).setDisplayMode(
						Game.getMinimumWidth(), Game.getMinimumHeight(), false);
				SettingsParser.setFullScreen(false);
			} else {
				((AppGameContainer) gc).setDisplayMode(
						(int) t.getScreenSize().getWidth(),
						(int) t.getScreenSize().getHeight(), true);
				SettingsParser.setFullScreen(true);
			}
			// As after a resize, the display values, the panel positions and the shadow buffer are
			// refreshed for the new size.
			Game.setDisplay();
			setGUI();

			shadow.updateFBO();
			gc.setFullscreen(SettingsParser.getFullScreen());
			// Recorded key presses are cleared and controls returns, so nothing else is handled on
			// a toggle tick.
			input.clearKeyPressedRecord();
			return;
		}

		// On a right press, the brush buttons and the worker buttons are handled first, and the
		// worker buttons repeat their action 1000 times. Otherwise, outside the panels, the press
		// point is stored as the drag anchor.
		if (input.isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			buttonCycles();

			if (bottomPopOut.intersects("buttonRemoveWorker", mouse)) {
				for (int x = 0; x < 1000; x++) {
					interfaceGUI.getSelectedObject().removeRandomWorker();
				}
				sound.playButtonClick();
			}

			if (bottomPopOut.intersects("buttonAddWorker", mouse)) {
				for (int x = 0; x < 1000; x++) {
					interfaceGUI.getSelectedObject().addWorker();
				}
				sound.playButtonClick();
			}

			// A right press over a panel leaves the old anchor in place.
			if (intersectsMasks()) {
				return;
			}

			mouseXPressed = mouseX;
			mouseYPressed = mouseY;
		}

		// While the right button is held outside the panels, the active view is dragged by the
		// distance from the anchor to the cursor.
		if (input.isMouseButtonDown(Input.MOUSE_RIGHT_BUTTON)) {
			if (intersectsMasks()) {
				return;
			}

			moveMapMouse = true;

			if (miniMapEnabled) {
				miniMap.moveMapMouse(mouseXPressed, mouseYPressed, mouseX,
						mouseY);
			} else {
				map.moveMapMouse(mouseXPressed, mouseYPressed, mouseX, mouseY);
			}
		} else {
			moveMapMouse = false;
		}

		// On a left press, every panel button is tested in turn against the mouse rectangle, and
		// each match plays the click sound. The world is only acted on afterwards, and only if the
		// cursor is not over a panel.
		if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
			// check if you are interacting with the gui
			if (centerTopGUI.intersects("buttonMainMenu", mouse)) {
				centerTopGUI.toggleMainMenuDropDown();
				sound.playButtonClick();
			}

			if (centerTopGUI.intersects("buttonPopulation", mouse)) {
				centerTopGUI.togglePopulationDropDown();
				sound.playButtonClick();
			}

			// The minimap can also be toggled with a key.
			if (centerTopGUI.intersects("buttonMiniMap", mouse)) {
				miniMapEnabled = !miniMapEnabled;
				sound.playButtonClick();
			}

			if (centerTopGUI.intersects("buttonExit", mouse)) {
				centerTopGUI.attemptExitWithoutSave();
				sound.playButtonClick();
			}

			// Leaves for the state named "mainMenuState" with a fade. leave then frees this
			// session.
			if (centerTopGUI.intersects("buttonYes", mouse)) {
				transition.startTransition("mainMenuState", 15, false);
				sound.playButtonClick();
			}

			if (centerTopGUI.intersects("buttonPopulationListDown", mouse)) {
				centerTopGUI.populationListPageDown();
				sound.playButtonClick();
			}

			if (centerTopGUI.intersects("buttonPopulationListUp", mouse)) {
				centerTopGUI.populationListPageUp();
				sound.playButtonClick();
			}

			// Each construction button follows one pattern: it sets toolMode to the object name
			// and objectSubType to 0, loads the object into the interface with the value 2,
			// switches to object mode and marks the button. The right-tab buttons also clear the
			// left tab's selection.
			if (centerTopGUI.intersects("buttonVillageCenterConstruction",
					mouse)) {
				toolMode = "objectVillageCenter";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				centerTopGUI.select("buttonVillageCenterConstruction");
			}

			// The build tab only responds once a village centre has been built.
			if (rightHandTab.intersects("buildTab", mouse) && villageCenterBuilt) {
				rightHandTab.setTabBuild();
				sound.playButtonClick();
			}

			// The Back button returns to page 0, and each category button selects page 1 to 9.
			if (rightHandTab.intersects("buttonBack", mouse)) {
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

			if (rightHandTab.intersects("buttonObjectSmallFarmConstruction",
					mouse)) {
				toolMode = "objectSmallFarm";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectSmallFarmConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectFarmConstruction", mouse)) {
				toolMode = "objectFarm";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectFarmConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectTentConstruction", mouse)) {
				toolMode = "objectTent";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectTentConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectSmallShackConstruction",
					mouse)) {
				toolMode = "objectSmallShack";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectSmallShackConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectSmallHovelConstruction",
					mouse)) {
				toolMode = "objectSmallHovel";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectSmallHovelConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects(
					"buttonObjectSmallWoodTorchConstruction", mouse)) {
				toolMode = "objectSmallWoodTorch";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectSmallWoodTorchConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectLumberMillConstruction",
					mouse)) {
				toolMode = "objectLumberMill";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectLumberMillConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonObjectLumberShackConstruction",
					mouse)) {
				toolMode = "objectLumberShack";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectLumberShackConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects(
					"buttonObjectStoneMasonryConstruction", mouse)) {
				toolMode = "objectStoneMasonry";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectStoneMasonryConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects(
					"buttonObjectStoneShackConstruction", mouse)) {
				toolMode = "objectStoneShack";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectStoneShackConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects(
					"buttonObjectFoodStorageConstruction", mouse)) {
				toolMode = "objectFoodStorage";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeObject();
				sound.playButtonClick();

				rightHandTab.select("buttonObjectFoodStorageConstruction");
				leftHandTab.deselectAll();
			}

			// The wall buttons use the same pattern but switch the interface to wall mode. Wall
			// mode places walls while the button is held, not on each press.
			if (rightHandTab.intersects("buttonWallStoneConstruction", mouse)) {
				toolMode = "wallStone";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();

				rightHandTab.select("buttonWallStoneConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonWallStoneSturdyConstruction",
					mouse)) {
				toolMode = "wallStoneSturdy";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();

				rightHandTab.select("buttonWallStoneSturdyConstruction");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonWallWoodBasicConstruction",
					mouse)) {
				toolMode = "wallWoodBasic";
				objectSubType = 0;
				interfaceGUI.setObject(toolMode, 2);
				interfaceGUI.setModeWall();
				sound.playButtonClick();

				rightHandTab.select("buttonWallWoodBasicConstruction");
				leftHandTab.deselectAll();
			}

			// Toggles the grid, as the grid key does.
			if (rightHandTab.intersects("buttonGrid", mouse)) {
				map.setGridMode();
				sound.playButtonClick();
			}

			// These two tools set toolMode, but their interface modes, not the tool string, decide
			// what the clicks below do.
			if (rightHandTab.intersects("buttonAddEntity", mouse)) {
				toolMode = "addEntity";
				interfaceGUI.setAddEntity();
				sound.playButtonClick();

				rightHandTab.select("buttonAddEntity");
				leftHandTab.deselectAll();
			}

			if (rightHandTab.intersects("buttonSpewBlood", mouse)) {
				toolMode = "spewBlood";
				interfaceGUI.setSpewBlood();
				sound.playButtonClick();

				rightHandTab.select("buttonSpewBlood");
				leftHandTab.deselectAll();
			}

			// The select tab only responds once a village centre has been placed.
			if (leftHandTab.intersects("tabSelect", mouse) && villageCenterPlaced) {
				leftHandTab.setTabTools();
				sound.playButtonClick();
			}

			if (leftHandTab.intersects("arrowBrushLeft", mouse)) {
				resource.setBrushSizeDown();
				sound.playButtonClick();
			}

			if (leftHandTab.intersects("arrowBrushRight", mouse)) {
				resource.setBrushSizeUp();
				sound.playButtonClick();
			}

			// Each work button records the resource type that dragging will mark, and "deselect"
			// clears marks instead. It selects this button and clears the right tab's selection.
			if (leftHandTab.intersects("buttonAssignWorkWood", mouse)) {
				toolMode = "assignWorkWood";
				assignWorkType = "wood";
				interfaceGUI.setAssignWork();
				sound.playButtonClick();

				leftHandTab.select("buttonAssignWorkWood");
				rightHandTab.deselectAll();
			}

			if (leftHandTab.intersects("buttonAssignWorkStone", mouse)) {
				toolMode = "assignWorkStone";
				assignWorkType = "stone";
				interfaceGUI.setAssignWork();
				sound.playButtonClick();

				leftHandTab.select("buttonAssignWorkStone");
				rightHandTab.deselectAll();
			}

			if (leftHandTab.intersects("buttonAssignWorkCrystal", mouse)) {
				toolMode = "assignWorkCrystal";
				assignWorkType = "crystal";
				interfaceGUI.setAssignWork();
				sound.playButtonClick();

				leftHandTab.select("buttonAssignWorkCrystal");
				rightHandTab.deselectAll();
			}

			if (leftHandTab.intersects("buttonAssignWorkFood", mouse)) {
				toolMode = "assignWorkFood";
				assignWorkType = "food";
				interfaceGUI.setAssignWork();
				sound.playButtonClick();

				leftHandTab.select("buttonAssignWorkFood");
				rightHandTab.deselectAll();
			}

			if (leftHandTab.intersects("buttonUnassignWork", mouse)) {
				toolMode = "unassignWork";
				assignWorkType = "deselect";
				interfaceGUI.setAssignWork();
				sound.playButtonClick();

				leftHandTab.select("buttonUnassignWork");
				rightHandTab.deselectAll();
			}

			// The same brush and worker handling as for a right press, but each worker button acts
			// once. Dismantle is offered only on the left button.
			buttonCycles();

			if (bottomPopOut.intersects("buttonRemoveWorker", mouse)) {
				interfaceGUI.getSelectedObject().removeRandomWorker();
				sound.playButtonClick();
			}

			if (bottomPopOut.intersects("buttonAddWorker", mouse)) {
				interfaceGUI.getSelectedObject().addWorker();
				sound.playButtonClick();
			}

			if (bottomPopOut.intersects("buttonDismantle", mouse)) {
				interfaceGUI.getSelectedObject().startDismantle();
				sound.playButtonClick();
			}

			// Stops clicks on a panel from also reaching the world beneath it.
			if (intersectsMasks()) {
				return;
			}

			// then check if you are interacting in the world
			if (miniMapEnabled) {
				// In the minimap, a click recentres the view and does nothing else.
				miniMap.centerMap(mouse);
				return;
			}

			if (interfaceGUI.isModeObject()) {
				// The village centre is the only object placed with the last argument true.
				if (toolMode.equals("objectVillageCenter")) {
					map.placeObject(getTileX(), getTileY(), toolMode,
							objectSubType, true);
				} else {
					map.placeObject(getTileX(), getTileY(), toolMode,
							objectSubType, false);
				}
			}

			// Exceptions serve as "nothing here": entity lookup is tried first, then object
			// lookup, and if both throw, the selection is cleared and the pop-out closed.
			if (interfaceGUI.isModeSelect()) {
				// select an entity
				try {
					int selectionID = entity.getEntityID(mouse);
					interfaceGUI.setEntity(selectionID);
					bottomPopOut.setEntity(selectionID);
				} catch (Exception e) {
					try {
						// select an object
						int selectionID = object.getObjectID(mouse);
						interfaceGUI.setObject(selectionID);
						bottomPopOut.setObject(selectionID);
					} catch (Exception e2) {
						interfaceGUI.resetSelection();
						bottomPopOut.closeTab();
					}

				}
			}

			// Each click in add-entity mode creates five "slime" entities on the tile under the
			// cursor.
			if (interfaceGUI.isModeAddEntity()) {
				for (int x = 0; x < 5; x++) {
					entity.newEntity(getTileX(), getTileY(), "slime");
				}
			}
		}

		// mouse down
		if (input.isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
			// While the left button is held, the same mask check runs again, so work marks, walls
			// or blood never go under a panel.
			if (intersectsMasks()) {
				return;
			}

			if (miniMapEnabled) {
				miniMap.centerMap(mouse);
				return;
			}

			// check if you are interacting in the world
			if (interfaceGUI.isModeAssignWork()) {
				// Holding and dragging marks or unmarks resources tile by tile, using the brush
				// set through the left tab.
				if (assignWorkType.equals("deselect")) {
					resource.deselectResources(getTileX(), getTileY());
				} else {
					resource.selectResources(getTileX(), getTileY(),
							assignWorkType);
				}
			}

			// Runs every tick while the button is held, so dragging lays a line of walls.
			if (interfaceGUI.isModeWall()) {
				map.placeWall(getTileX(), getTileY(), toolMode, objectSubType,
						false);
			}

			if (interfaceGUI.isModeSpewBlood()) {
				// Ten rounds in four directions make 40 blood particles per tick, all at the map
				// point under the cursor.
				for (int x = 0; x < 10; x++) {
					blood.newBlood(getMouseOnMapX(), getMouseOnMapY(), 2,
							"North");
					blood.newBlood(getMouseOnMapX(), getMouseOnMapY(), 2,
							"South");
					blood.newBlood(getMouseOnMapX(), getMouseOnMapY(), 2,
							"East");
					blood.newBlood(getMouseOnMapX(), getMouseOnMapY(), 2,
							"West");
				}
			}
		}

		// only notifies on one press
		if (input.isKeyPressed(SettingsParser.getKeyScreenShot())) {
			// isKeyPressed fires once per press, so holding the screenshot key still writes one
			// file.
			takeScreenShot = true;
		}

		if (input.isKeyPressed(SettingsParser.getKeyDebug())) {
			debug = !debug;
		}

		if (input.isKeyPressed(SettingsParser.getKeyMiniMap())) {
			sound.playButtonClick();
			miniMapEnabled = !miniMapEnabled;
		}

		// Cancel puts everything back in select mode with no tool and no selection, and clears
		// both tabs.
		if (input.isKeyPressed(SettingsParser.getKeyCancel())) {
			interfaceGUI.setModeSelect();
			interfaceGUI.resetSelection();
			bottomPopOut.closeTab();
			toolMode = "none";
			leftHandTab.deselectAll();
			rightHandTab.deselectAll();
		}

		if (input.isKeyPressed(SettingsParser.getKeyGrid())) {
			map.setGridMode();
			sound.playButtonClick();
		}

		// holding allows multiple
		if (input.isKeyDown(SettingsParser.getKeyUp())) {
			// Held arrow keys pan by a fixed amount each update: 40 on the minimap and 100 on the
			// map. The sign is opposite to the key direction, because the offset is subtracted
			// when mapping the screen to the world.
			if (miniMapEnabled) {
				miniMap.moveMapKeyboard(0, 40);
			} else {
				map.moveMapKeyboard(0, 100);
			}
		}

		if (input.isKeyDown(SettingsParser.getKeyDown())) {
			if (miniMapEnabled) {
				miniMap.moveMapKeyboard(0, -40);
			} else {
				map.moveMapKeyboard(0, -100);
			}
		}

		if (input.isKeyDown(SettingsParser.getKeyLeft())) {
			if (miniMapEnabled) {
				miniMap.moveMapKeyboard(40, 0);
			} else {
				map.moveMapKeyboard(100, 0);
			}
		}

		if (input.isKeyDown(SettingsParser.getKeyRight())) {
			if (miniMapEnabled) {
				miniMap.moveMapKeyboard(-40, 0);
			} else {
				map.moveMapKeyboard(-100, 0);
			}
		}

		// The zoom keys act once per press; the mouse wheel calls the same methods.
		if (input.isKeyPressed(SettingsParser.getKeyZoomIn())) {
			zoomIn();
		}

		if (input.isKeyPressed(SettingsParser.getKeyZoomOut())) {
			zoomOut();
		}
	}

	/**
	 * Reads the world size before changing the scale, so zoomUpdate can compare the old and new
	 * sizes.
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

	// keep the view centred on the same spot after the world scale changes
	private void zoomUpdate(int originalWidth, int originalHeight)
			throws SlickException {
		// Shifts the map by half the change in world size, which keeps the centre of the view on
		// the same map point. Example: a width growing from 800 to 1000 gives an adjustment of
		// 100, so a map X of -300 becomes -200.
		int newWidth = Game.getWorldWidth();
		int newHeight = Game.getWorldHeight();
		int adjustmentWidth = (newWidth - originalWidth) / 2;
		int adjustmentHeight = (newHeight - originalHeight) / 2;
		map.centerMap(map.getMapX() + adjustmentWidth, map.getMapY()
				+ adjustmentHeight);
		// The shadow buffer is recreated because the world size it was built for has changed.
		shadow.updateFBO();
	}

	/**
	 * Steps of magnitude 50 or less are ignored. Larger steps zoom in for positive values and out
	 * for negative ones, and the raw value is printed either way.
	 */
	public void mouseWheelMoved(int change) {
		try {
			if (change > 50) {
				zoomIn();
			}
			if (change < -50) {
				zoomOut();
			}
		} catch (SlickException e) {
			e.printStackTrace();
		}

		System.out.println(change);
	}

	/**
	 * Each brush-shape button advances the brush to the next shape and updates both the resource
	 * module and the left tab: Circle to FilletedSquare to ChamferedSquare to Square to Round.
	 * Both mouse buttons call this.
	 */
	public void buttonCycles() {
		if (leftHandTab.intersects("buttonBrushCircle", mouse)) {
			sound.playButtonClick();
			resource.setBrushModeFilletedSquare();
			leftHandTab.setBrushFilletedSquare();
		}
		if (leftHandTab.intersects("buttonBrushFilletedSquare", mouse)) {
			sound.playButtonClick();
			resource.setBrushModeChamferedSquare();
			leftHandTab.setBrushChamferedSquare();
		}
		if (leftHandTab.intersects("buttonBrushChamferedSquare", mouse)) {
			sound.playButtonClick();
			resource.setBrushModeSquare();
			leftHandTab.setBrushSquare();
		}
		if (leftHandTab.intersects("buttonBrushSquare", mouse)) {
			sound.playButtonClick();
			resource.setBrushModeRound();
			leftHandTab.setBrushRound();
		}
	}

	/**
	 * Hands saving to the save module.
	 */
	private void saveGame() throws SlickException {
		save.initSave();
	}

	/**
	 * True when the cursor lies over any of the four panels' masks. Callers use it to keep panel
	 * clicks and drags from reaching the world.
	 */
	private boolean intersectsMasks() {
		if (leftHandTab.intersectsGUIMask(mouse)
				|| rightHandTab.intersectsGUIMask(mouse)
				|| centerTopGUI.intersectsGUIMask(mouse)
				|| bottomPopOut.intersectsGUIMask(mouse)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Interface-space coordinates from the last controls call, widened to float.
	 */
	public float getMouseX() {
		return mouseX;
	}

	public float getMouseY() {
		return mouseY;
	}

	/**
	 * Converts the interface-space cursor to map coordinates: it removes the scaling difference
	 * and adds the negated map offset. Example: a map X of -160, a mouse X of 40 and a difference
	 * of 1 give 200.
	 */
	public int getMouseOnMapX() {
		return (int) Math.floor(map.getMapX() * -1
				+ mouseX / Game.getScalingDifference());
	}

	public int getMouseOnMapY() {
		return (int) Math.floor(map.getMapY() * -1
				+ mouseY / Game.getScalingDifference());
	}

	/**
	 * The map coordinate from getMouseOnMapX divided by 8, the same factor loadState uses to turn
	 * a tile into a map offset. Example: a map coordinate of 200 gives tile 25.
	 */
	public int getTileX() {
		return (int) Math.floor(map.getMapX() * -1 + mouseX
				/ Game.getScalingDifference())
				/ 8;
	}

	public int getTileY() {
		return (int) Math.floor(map.getMapY() * -1 + mouseY
				/ Game.getScalingDifference())
				/ 8;
	}

	/**
	 * Must be called before the state is entered, since loadState reads this value.
	 */
	public static void setMap(Properties mP) throws SlickException {
		mapProperties = mP;
	}

	/**
	 * The fixed id, 3, that leave passes to each module class's removeState.
	 */
	@Override
	public int getID() {
		return 3;
	}
}
