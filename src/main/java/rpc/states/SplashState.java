/*
 * Shows an intro screen. On entry it loads the splash image, builds the shared modules and seeds
 * 250 random rounded squares. Each frame draws the background under a dark overlay, paints the
 * squares into an offscreen image, then draws the drifting splash image and the transition
 * overlay. After 300 updates, or on a left or right mouse press, it starts a transition to
 * "mainMenuState"; enter must run before render or update, since it creates every module and image
 * they use.
 */
package rpc.states;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.BackgroundModule;
import rpc.FontModule;
import rpc.SoundModule;
import rpc.TransitionModule;
import rpc.launcher.Game;

public class SplashState extends State
{
  private TransitionModule transition;
  private BackgroundModule background;
  private FontModule font;
  private SoundModule sound;
  
  private Input input;
  private Image splash;
  
  /**
   * Starts 15 units left of center; update adds 0.1 per call, so the image crosses center after
   * 150 updates.
   */
  private float splashDriftX = -15;
  
  /**
   * Counted in update calls rather than milliseconds, because update decrements it once per call
   * and ignores delta.
   */
  private int splashCountdown = 5*60;
  
  /**
   * These six arrays are parallel: index x describes one square's size, position, drift and color.
   */
  private int[] randomSize = new int[250];
  private float[] driftX = new float[250];
  private float[] driftY = new float[250];
  private float[] rectX = new float[250];
  private float[] rectY = new float[250];
  private Color[] color= new Color[250];
  
  private Image rectangleFBO;
  
  public SplashState( int state )
  {
    
  }

  public void init( GameContainer gc, StateBasedGame sbg ) throws SlickException
  {
  
  }
  
  public void enter( GameContainer gc, StateBasedGame sbg ) throws SlickException
  {
    input = gc.getInput();
    input.enableKeyRepeat();
    
    Game.setDisplay();
    
    splash = new Image("res/splash.png", false, GL11.GL_NEAREST);
    
    background = new BackgroundModule();
    font = new FontModule();
    transition = new TransitionModule();
    
    sound = new SoundModule();
    
    // Offscreen target for the squares, 32 pixels larger than the interface in each direction.
    rectangleFBO = new Image(Game.getInterfaceWidth()+32,Game.getInterfaceHeight()+32);
    
    for(int x = 0; x < randomSize.length; x++)
    {
        color[x] = new Color(150+Game.randomInt(100), 255, 255, 100+Game.randomInt(50));
        randomSize[x] = 8+Game.randomInt(16);
        // Offsets are added to the screen center in render, and each is a difference of two random
        // values, so a square can start on either side.
        rectX[x] = Game.randomInt(1024) - Game.randomInt(1024);
        rectY[x] = Game.randomInt(64) - Game.randomInt(64);
        driftX[x] = Game.randomFloat();
        // Vertical drift is a difference scaled by one eighth, so it can go up or down and stays
        // smaller than typical horizontal drift.
        driftY[x] = (Game.randomFloat() - Game.randomFloat())/8f;
    }
    
    background.initController(128, 128);
    font.initController();
    transition.initController( gc );
    sound.initController(false);
    sound.playSplash();
    
    transition.enter( 5 );
  }
  
  public void updateFBO() throws SlickException
  {
     // The old image is destroyed before reallocation so its resources are released when the size
     // changes.
     rectangleFBO.destroy();
     rectangleFBO = new Image(Game.getInterfaceWidth()+32,Game.getInterfaceHeight()+32);
  }
  
  public void leave( GameContainer gc, StateBasedGame sbg ) throws SlickException
  {
    input = null;
    gc = null;
    splash = null;
    // made again by enter
    rectangleFBO.destroy();
    
    BackgroundModule.removeState(getID());
    transition = null;
    
    sound = null;
  }
  
  public void render( GameContainer gc, StateBasedGame sbg, Graphics g ) throws SlickException
  {
    g.clear();
    
    // After a window resize the display mode is re-applied and the offscreen image is rebuilt at
    // the new interface size.
    if(Display.wasResized())
    {
        ((AppGameContainer)gc).setDisplayMode(Display.getWidth(), Display.getHeight(), false);
        Game.setDisplay();
        updateFBO();
    }
    
    g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
    
    background.render( 0, 0, true );
    
    g.setColor(new Color(0,0,0,200));
    g.fillRect(0,0,Game.getInterfaceWidth()+2, Game.getInterfaceHeight()+2);
    
    Graphics FBO = rectangleFBO.getGraphics();
    // Cleared every frame so squares do not leave trails from earlier positions.
    FBO.clear();
    for(int x = 0; x < randomSize.length; x++)
    {
    FBO.setColor(color[x]);
    FBO.fillRoundRect(Game.getInterfaceWidth()/2+rectX[x], Game.getInterfaceHeight()/2+rectY[x], randomSize[x], randomSize[x], 4);
    }
    FBO.flush();
    
    rectangleFBO.draw(0,0);
    
    splash.drawCentered(Game.getInterfaceWidth()/2+splashDriftX, Game.getInterfaceHeight()/2);
    
    transition.render( g );
  }

  public void update( GameContainer gc, StateBasedGame sbg, int delta ) throws SlickException
  {
    splashCountdown--;
    splashDriftX += 0.1f;
    
    for(int x = 0; x <randomSize.length; x++)
    {
       rectX[x] += driftX[x];
       rectY[x] += driftY[x];
    }
    
    if(splashCountdown <= 0)
    {
      //Change to main menu state
      transition.startTransition( "mainMenuState", 5,false);
    }
    
    transition.update( sbg );
    
    background.update();
    
    controls(gc,sbg,delta);
  }
  
  private void controls(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException
  {
    
        // Left and right clicks behave identically: fade the sound over 500 and transition at
        // speed 10.
        if(input.isMousePressed(Input.MOUSE_LEFT_BUTTON))
    {
      sound.fade(500,0,false);
      transition.startTransition("mainMenuState", 10, false);
    }
    
    if(input.isMousePressed(Input.MOUSE_RIGHT_BUTTON))
    {
      sound.fade(500,0,false);
      transition.startTransition("mainMenuState", 10, false);
    }
  }

  public int getID()
  {
    return 0;
  }
}
