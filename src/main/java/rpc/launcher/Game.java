package rpc.launcher;

import java.awt.Toolkit;
import java.util.Random;

import org.lwjgl.opengl.Display;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.SettingsParser;
import rpc.states.MainMenuState;
import rpc.states.MapEditorState;
import rpc.states.PlayState;
import rpc.states.SplashState;

/**
 * Holds the window setup, the state IDs, the shared random generator and the static interface and
 * world sizes that other classes read.
 */
public class Game extends StateBasedGame
{
	/*
	*   Name of our game
	*/
	private static final String gameVersion = "InDev 10b";
	/**
	 * Also the window title, so the version string shows in the title bar.
	 */
	private static final String gameName = "Retro-Pixel Castles " + gameVersion;
	/*
	 * States the game may enter throughout runtime
	 */
	private static final int splashState = 0;
	/**
	 * These IDs are passed to the state constructors and are the keys getState and enterState look
	 * up, so each must stay unique.
	 */
	private static final int mainMenuState = 1;
	private static final int mapEditorState = 2;
	private static final int playState = 3;
	/*
	 *   File location for the icon to be seen in the upper left corner of the window
	 */
	private static final String icons = "res/icon.png";
	//Our games random number generator
	private static Random random = new Random();
	/**
	 * Built during class initialisation, so interfaceScale below is read from the settings before
	 * any Game method runs.
	 */
	private static SettingsParser settingsParser = new SettingsParser();
	//The game width and height of the our game window, the interface scale of what we see in the game
	private static int startWidth = 1280, startHeight = 720;
	/**
	 * interfaceScale must be nonzero, or the divisions in setDisplay throw ArithmeticException.
	 */
	private static int interfaceWidth, interfaceHeight, interfaceScale = settingsParser.getInterfaceScale();
	//The width and height of our games world which we render by the same scaling we use for the entities
	private static int worldWidth, worldHeight, worldScale = 2;
	//What state we are currently in for the state based game
	private static int currentState = splashState;
	
	/**
	 * Creates the game and registers all of its states.
	 * @param gamename the title of the game window
	 */
	public Game(String gamename)
	{
		super(gamename);
		this.addState(new SplashState(splashState));
		this.addState(new MainMenuState(mainMenuState));
		this.addState(new MapEditorState(mapEditorState));
		this.addState(new PlayState(playState));
	}
	
	/* (non-Javadoc)
	 * @see org.newdawn.slick.state.StateBasedGame#initStatesList(org.newdawn.slick.GameContainer)
	 */
	@Override
	public void initStatesList(GameContainer gc) throws SlickException
	{
		// Initialises the splash state here so it is ready when enterState makes it the active
		// state.
		this.getState(splashState).init(gc, this);
		this.enterState(splashState);
		gc.setShowFPS(false);
		// The window may be resized later, so sizes are read from Display in setDisplay and not
		// from startWidth and startHeight.
		Display.setResizable(true);
	}
	
	/**
	 * launchGame creates the game container, either at the screen size in full screen mode
	 * or at our start width and height otherwise, applies the settings such as full screen
	 * mode and vertical syncing, and then calls start() which runs the game loop.
	 */
	public static void launchGame()
	{
		try
		{
			AppGameContainer appgc;
			if(SettingsParser.getFullScreen())
			{
				Toolkit t = Toolkit.getDefaultToolkit();
				// In full screen the container takes the desktop size from AWT instead of the
				// 1280x720 start size.
				appgc = new AppGameContainer(new Game(gameName), t.getScreenSize().width, t.getScreenSize().height, false);
			}
			else
			{
				appgc = new AppGameContainer(new Game(gameName), startWidth, startHeight, false);
			}
			appgc.setIcon(icons);
			appgc.setVSync(SettingsParser.getVSync());
			appgc.setFullscreen(SettingsParser.getFullScreen());
			appgc.setTargetFrameRate(60);
			// With clearing off, every render must cover the whole screen or pixels from the last
			// frame remain.
			appgc.setClearEachFrame(false);
			// Keeps rendering even when the window loses focus.
			appgc.setAlwaysRender(true);
			appgc.setMultiSample(0);
			// At the 60 frame target a frame is about 16.7ms, so this cap only splits logic
			// updates when frames run long.
			appgc.setMaximumLogicUpdateInterval(20); //No single logic update receives a delta above 20ms
			// Blocks here until the game loop ends.
			appgc.start(); //Start game loop in which we have our update and render methods which are needed for our code
		}
		catch (SlickException e)
		{
			// A failed start is only printed and launchGame returns normally.
			e.printStackTrace();
		}
	}
	/**
	 * Recomputes the interface and world sizes from the current display size. In windowed mode it
	 * also saves that size to the settings. Example: 1280x720 at world scale 2 gives a 640x360
	 * world.
	 */
	public static void setDisplay()
	{
		if(!SettingsParser.getFullScreen()) 
		{
			SettingsParser.setSetting("displayWidthWindowed", Integer.toString(Display.getWidth())); //Width
			SettingsParser.setSetting("displayHeightWindowed", Integer.toString(Display.getHeight()));//Height
		}
		interfaceWidth = Display.getWidth()/interfaceScale;
		interfaceHeight = Display.getHeight()/interfaceScale;
		worldWidth = Display.getWidth()/worldScale;
		worldHeight = Display.getHeight()/worldScale;
	}
	public static int getInterfaceWidth()
	{
		return interfaceWidth;
	}
	public static int getInterfaceHeight()
	{
		return interfaceHeight;
	}
	public static int getInterfaceScale()
	{
		return interfaceScale;
	}
	public static int getWorldWidth()
	{
		return worldWidth;
	}
	public static int getWorldHeight()
	{
		return worldHeight;
	}
	public static int getWorldScale()
	{
		return worldScale;
	}
	/**
	 * Ratio of world pixels to interface pixels. Example: world scale 4 and interface scale 2 give
	 * 2.0.
	 */
	public static float getScalingDifference()
	{
		return (float)worldScale/(float)interfaceScale;
	}
	/**
	 * currentState is the key CollisionModule uses to register and find its instance, so set it
	 * before creating that state's module.
	 */
	public static void setCS(int stateID)
	{
		currentState = stateID;
	}
	public static int getCS()
	{
		return currentState;
	}
	/**
	 * bound must be positive or Random.nextInt throws IllegalArgumentException. The result is in 0
	 * to bound-1.
	 */
	public static int randomInt(int bound)
	{
		return random.nextInt(bound);
	}
	/**
	 * Returns a value from 0.0 up to but not including 1.0.
	 */
	public static float randomFloat()
	{
		return random.nextFloat();
	}
	/**
	 * Does not clamp to 1..8 or recompute worldWidth and worldHeight. Call setDisplay afterwards
	 * for the sizes to match.
	 */
	public static void setWorldScale(int scale)
	{
		worldScale = scale;
	}
	public static void increaseWorldScale()
	{
		// World scale is kept between 1 and 8. At the limits these calls do nothing.
		if(worldScale < 8)
		{
			worldScale++;
			worldWidth = Display.getWidth()/worldScale;
			worldHeight = Display.getHeight()/worldScale;
		}
	}
	public static void decreaseWorldScale()
	{
		if(worldScale > 1)
		{
			worldScale--;
			worldWidth = Display.getWidth()/worldScale;
			worldHeight = Display.getHeight()/worldScale;
		}
	}
	/**
	 * The minimum window size is the 1280x720 start size.
	 */
	public static int getMinimumWidth()
	{
		return startWidth;
	}
	public static int getMinimumHeight()
	{
		return startHeight;
	}
	public static String getVersion()
	{
		return gameVersion;
	}
}
