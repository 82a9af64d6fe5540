/*
 * Runs fade-to-black transitions between game states. startTransition starts a fade-out toward a
 * named state and enter starts a fade-in; update, called each frame, steps fadeAmount, locks
 * controls while fading, and when the fade-out reaches 300 either switches state or exits the
 * container, unless only a fade was asked for. render draws the overlay and a loading label.
 */
package rpc;

import java.util.WeakHashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.launcher.Game;

public class TransitionModule {
	private static WeakHashMap<Integer, TransitionModule> stateInstance = new WeakHashMap<Integer, TransitionModule>();
	FontModule font;
	private GameContainer gc;
	private Color fade = new Color(0, 0, 0 , 255);
	private boolean fadeIn = false;
	private boolean fadeOut = false;
	private boolean fadeOutComplete = false;
	private boolean fadeOutCheck = false;
	private boolean fadeOnly = false;
	private int fadeAmount = 0;
	private boolean controlLockout = false;
	private int stateID = 0;
	/**
	 * fadeOutSpeed has no initializer, so it is 0 until startTransition sets it; fadeInSpeed
	 * starts at 25.
	 */
	private int fadeOutSpeed, fadeInSpeed = 25;
	
	public TransitionModule() {
		stateInstance.put(Game.getCS(), this);
	}

	public void initController(GameContainer gc) throws SlickException {
		font = FontModule.getState();
		this.gc = gc;
	}
	
	public void enter(int speed) {
		fadeInSpeed = speed;
		// Fade-in starts from 300, the level at which a fade-out completes.
		fadeAmount = 300;
		fadeIn = true;
	}
	
	public void startTransition(String state, int speed, boolean fade) {
		fadeOutSpeed = speed;
		fadeOut = true;
		if(fade) {
			fadeOnly = true;
		}
		
		// A name that matches none of these leaves stateID as it was.
		if(state.equals("splashState")) {
			stateID = 0;
		}
		
		if(state.equals("mainMenuState")) {
			stateID = 1;
		}
		
		if(state.equals("mapEditorState")) {
			stateID = 2;
		}
		
		if(state.equals("playState")) {
			stateID = 3;
		}
		
		if(state.equals("exit")) {
			stateID = 10;
		}
	}
	
	public void update(StateBasedGame sbg) {
		if(fadeOut) {
			controlLockout = true;;
			fadeAmount += fadeOutSpeed;
			fade = new Color(0, 0, 0, fadeAmount);
		}
		
		// With speed 25 from 0, the fade-out completes on the 12th update.
		if((fadeOut && fadeAmount >= 300)) {
			fadeOut = false;
			fadeOutComplete = true;
			if(fadeOnly) {
				fadeOutCheck = true;
			}
		}
		
		if(fadeIn) {
			controlLockout = true;
			fadeAmount -= fadeInSpeed;
			fade = new Color(0, 0, 0, fadeAmount);
		}
		
		if((fadeIn && fadeAmount <= 0)) {
			controlLockout = false;
			fadeIn = false;
			fadeAmount = 0;
		}
		
		if(fadeOutComplete) {
			fadeOutComplete = false;
			fadeAmount = 0;
			controlLockout = false;;
			if(!fadeOnly) {
				// ID 10 exits; any other ID becomes the current state key before enterState, so
				// later getState calls resolve to that state's instances.
				if(stateID == 10) {
					gc.exit();
				}else {
					Game.setCS(stateID);
					sbg.enterState(stateID);
				}
			}
			fadeOnly = false;
		}
	}
	
	public void render(Graphics g) {
		int displayWidth = Game.getInterfaceWidth();
		int displayHeight = Game.getInterfaceHeight();		
		
		g.setColor(fade);
		g.fillRect(-16, -16, displayWidth + 32, displayHeight + 32);
		
		// Color alpha is a 0 to 1 float, so the label shows only at full opacity, when fadeAmount
		// is 255 or more.
		if(fade.a >= 1) {
			font.drawStringCentered(displayWidth / 2, displayHeight / 2, "Loading", 0, 255, 0, 3);
		}
	}
	
	public boolean getControlLockout() {
		return controlLockout;
	}
	
	/**
	 * Set when a fade-only fade-out completes; nothing in this class clears it.
	 */
	public boolean getFadeOutCheck() {
		return fadeOutCheck;
	}
	
	//---------- State Handling ----------//	
	public static TransitionModule getState() {
		return stateInstance.get(Game.getCS());
	}
	
	/**
	 * Removes by the current state key rather than by a passed ID.
	 */
	public static void removeState() {
		stateInstance.remove(Game.getCS());
	}
}
