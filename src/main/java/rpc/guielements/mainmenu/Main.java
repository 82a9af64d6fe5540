package rpc.guielements.mainmenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonMainMenu;
import rpc.launcher.Game;

/**
 * Main menu: a grid of buttons, the logo and a bouncing quote that fades to a new random one every
 * 500 calls.
 */
public class Main {
	
	//used font module 
	private FontModule font = FontModule.getState(); //font module 
	
	//button variables 
	private GUIButtonMainMenu buttonPlay; //button for play 
	private GUIButtonMainMenu buttonMapEditor; //button for switching to map editor
	private GUIButtonMainMenu buttonSettings; //button for settings 
	private GUIButtonMainMenu buttonStatistics; //button for viewing statistics 
	private GUIButtonMainMenu buttonTechnology; //button for viewing technology
	private GUIButtonMainMenu buttonCredits; //button for viewing credits 
	private GUIButtonMainMenu buttonProfile; //button for viewing profile 
	private GUIButtonMainMenu buttonExit; //button for exiting game 
	
	//logo 
	private Image  logo; //game logo
	
	//random quote 
	private ArrayList<String> randomQuotes = new ArrayList<String>(); //all quotes 
	private String randomQuote; //string variable for storing the quote
	private int quoteCycle = 0; //count how many cycles 
	private int quoteAlpha = 255; //the alpha for the string
	private boolean quoteFade = false; //should we be fading the quote away 
	private float quoteBounceSpeed = 0; //the speed 
	private float quoteBounce = 0; //the actual bounce of the quote 
	
	//GUI button arrays 
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>(); //creates an array for our buttons 
	
	/**
	 * The names given here are the strings callers pass to intersects, e.g. "buttonPlay". Add
	 * order in buttonArray sets the order descriptions are drawn.
	 */
	public Main() throws SlickException{
		//create buttons 
		buttonPlay = new GUIButtonMainMenu("buttonPlay","Play",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonPlay); //add button to array 
		//create buttons 
		buttonMapEditor = new GUIButtonMainMenu("buttonMapEditor","Map Editor",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonMapEditor); //add button to array 
		//create buttons 
		buttonStatistics = new GUIButtonMainMenu("buttonStatistics","Statistics","TRACK YOUR STATS! - COMING SOON!",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonStatistics); //add button to array 
		//create buttons 
		buttonTechnology = new GUIButtonMainMenu("buttonTechnology","Technology","UPGRADE YOUR VILLAGE WITH XP EARNED IN GAME - COMING SOON!",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonTechnology); //add button to array 
		//create buttons 
		buttonSettings = new GUIButtonMainMenu("buttonSettings","Settings","COMING SOON - FOR NOW EDIT SETTINGS.PROPERTIES!",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonSettings); //add button to array 
		//create buttons 
		buttonCredits = new GUIButtonMainMenu("buttonCredits","Credits",200,255,0,2); //create the button 
		//add buttons to array 
		buttonArray.add(buttonCredits); //add button to array 
		//create buttons 
		buttonProfile = new GUIButtonMainMenu("buttonProfile","Profile","COMING SOON!",200,255,0,1); //create the button 
		//add buttons to array 
		buttonArray.add(buttonProfile); //add button to array 
		//create buttons 
		buttonExit = new GUIButtonMainMenu("buttonExit","Exit",255,100,100,0); //create the button 
		//add buttons to array 
		buttonArray.add(buttonExit); //add button to array 
		//load in quotes 
		File quotesFile = new File("res/quotes.txt"); //the file 
		// res/quotes.txt must hold at least one line; if it is missing or empty, the get below
		// throws for any index.
		try (Scanner quotesScanner = new Scanner(quotesFile)){ //the scanner for the quotes, closed when the try ends
			//get that data 
			while (quotesScanner.hasNextLine()) { //get the data until you reach the end 
				randomQuotes.add(quotesScanner.nextLine()); //add to the array the line 
			}
		}catch (FileNotFoundException e) { //if the file isn't found, print the error 
			e.printStackTrace();
		}
		//get a quote 
		randomQuote = randomQuotes.get(Game.randomInt(randomQuotes.size())); //grab a random quote
		
		//load logo 
		logo = new Image("res/GUI/mainMenu/logo.png", false, GL11.GL_NEAREST); //load logo
	}
	
	/**
	 * Draw order matters: buttons first, then logo and quote over them, then descriptions last so
	 * they sit on top of everything.
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException{
		
		quoteCycles(); //initiate quote cycles 
		
		// Two columns at x-90 and x+10 with rows 30 pixels apart from y+128; Profile and Exit sit
		// below on their own rows.
		buttonPlay.render(g, mouse, x - 90, y + 128, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		// Technology, Settings, Statistics and Profile are always passed disabled.
		buttonTechnology.render(g, mouse, x + 10, y + 128, debug, true); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonMapEditor.render(g, mouse, x + 10, y + 158, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonSettings.render(g, mouse, x - 90, y + 158, debug, true); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonStatistics.render(g, mouse, x - 90, y + 188, debug, true); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonCredits.render(g, mouse, x + 10, y + 188, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonProfile.render(g, mouse, x - 30, y + 218, debug, true); //render buttons , passing the mouse object, x position, y position, debug, disabled
		buttonExit.render(g, mouse, x - 20, y + 248, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		
		logo.draw(x-logo.getWidth()/2, y + 10); //render GAME logo 
		
		font.drawStringCentered(x, y + 106 + quoteBounce, randomQuote, 255, 255, 255, quoteAlpha, 1); //show quote
		
		//render button description 
		for (int i = 0; i < buttonArray.size(); i++){ //loop through buttons
			buttonArray.get(i).renderDescription(mouse); //render description
		}
		
	}
	
	//cycle through the quote 
	private void quoteCycles(){
		//cycle 
		quoteBounceSpeed += 0.025f; //speed 
		// Speed rises 0.025 per call and resets to -0.5 once the bounce reaches 0, a hop of about
		// 5 pixels roughly every 40 calls.
		quoteBounce += quoteBounceSpeed; //speed 
		quoteCycle++; //count 
		//if bouce is greater than 0 return to original 
		if (quoteBounce >= 0){
			quoteBounceSpeed = -0.5f;
		}
		//if cycles over 500 then fade else alpha 
		if (quoteCycle >= 500){
			// A fade starts every 500 calls; alpha drops 4 per call from 255 to -1 in 64 calls,
			// then a new quote, possibly the same one, is picked.
			quoteFade = true; //fade true
			quoteCycle = 0; //reset cycles 
		}
		if (quoteFade){
			quoteAlpha-=4; //take alpha away 
			
		}
		//if fade complete 
		if (quoteAlpha < 0 && quoteFade){
			randomQuote = randomQuotes.get(Game.randomInt(randomQuotes.size())); //grab a random quote
			quoteFade = false; //reset 
		}
		//return to alpha color 
		if (quoteAlpha < 255 && !quoteFade){
			// Steps of 4 from -1 reach exactly 255 after 64 calls, so alpha never goes above it.
			quoteAlpha+=4; //add alpha 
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
			// True only when the mouse is over a button whose construction name equals buttonName.
			if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName)){ //get data for the button name
				return true; //if intersects, returns true 
			}
		}
		return false; //if it does not intersect any of the buttons, return false 
	}
	
}
