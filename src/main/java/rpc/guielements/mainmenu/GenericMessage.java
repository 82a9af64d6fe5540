package rpc.guielements.mainmenu;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;

/**
 * Centred pop-up with a fixed title, a settable message and one accept button.
 */
public class GenericMessage {
	
	//used font module 
	private FontModule font = FontModule.getState(); //font module 
	
	//button variables 
	private GUIButtonMainMenu buttonAccept; //button for accepting 
	
	//warning background 
	private Image  mainMenuWarning; //warning box graphics
	
	//message 
	private String message = "Nothing here!"; //the message 
	
	//GUI button arrays 
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>(); //creates an array for our buttons 
	
	public GenericMessage() throws SlickException{
		
		//load warning 
		mainMenuWarning = new Image("res/GUI/mainMenu/mainMenuWarning.png", false, GL11.GL_NEAREST); //load warning graphics
		
		//create buttons 
		buttonAccept = new GUIButtonMainMenu("buttonAccept","ok!",200,255,0,0); //create the button 
		//add buttons to array 
		buttonArray.add(buttonAccept); //add button to array 
	}
	
	/**
	 * All parts are placed relative to x, y: box at y+58, title y+70, message y+95, button y+130.
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException{
		
		mainMenuWarning.draw(x-mainMenuWarning.getWidth()/2, y + 58); //render Warning graphics 
		
		font.drawStringCentered(x, y + 70, "Attention!", 255, 182, 0, 2); //show title
		
		// Drawn as a single centred line; nothing here wraps long text.
		font.drawStringCentered(x, y + 95, message, 255, 255, 255, 1); //show description 
		
		buttonAccept.render(g, mouse, x - 24, y + 130, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		
		//render button description 
		for (int i = 0; i < buttonArray.size(); i++){ //loop through buttons
			buttonArray.get(i).renderDescription(mouse); //render description
		}
		
	}
	
	//when things happen, either reset or hide
	public void hideGUI() throws SlickException{
		for (int i = 0; i < buttonArray.size(); i++){ //loop through buttons
			buttonArray.get(i).hideButton(); //hide button 
		}
	}
	
	public boolean intersects(String buttonName, Rectangle mouse){
		//loop throughout each of the buttons 
		for (int i = 0; i < buttonArray.size(); i++){ //loop through buttons
			// True only when the mouse is over the button and "buttonAccept" is the name passed.
			if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName)){ //get data for the button name
				return true; //if intersects, returns true 
			}
		}
		return false; //if it does not intersect any of the buttons, return false 
	}
	
	/**
	 * Shown from the next render on; until set, the text is "Nothing here!".
	 */
	public void setMessage(String m){
		message = m;
	}
	
}
