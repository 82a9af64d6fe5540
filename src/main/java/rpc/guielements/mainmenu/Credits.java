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
 * Credits screen: logo, quote, staff and backer tiers drawn as one block that scrolls upward from
 * the offset set by startCredits.
 */
public class Credits {
	
	//used font module 
	private FontModule font = FontModule.getState(); //font module 
	
	//button variables 
	private GUIButtonMainMenu buttonBack; //button for going back
	
	//logo 
	private Image logo; //game logo
	
	//random quotes 
	private ArrayList<String> randomQuotes = new ArrayList<String>(); //all quotes 
	
	//kickstarters 
	private ArrayList<String> kickstarters1 = new ArrayList<String>(); //$1 backers 
	private ArrayList<String> kickstarters5 = new ArrayList<String>(); //$5 backers 
	private ArrayList<String> kickstarters7 = new ArrayList<String>(); //$7 backers 
	private ArrayList<String> kickstarters10 = new ArrayList<String>(); //$10 backers  
	private ArrayList<String> kickstarters20 = new ArrayList<String>(); //$20 backers  
	private ArrayList<String> kickstarters30 = new ArrayList<String>(); //$30 backers  
	private ArrayList<String> kickstarters40 = new ArrayList<String>(); //$40 backers  
	private ArrayList<String> kickstarters50 = new ArrayList<String>(); //$50 backers  
	private ArrayList<String> kickstarters100 = new ArrayList<String>(); //$100 backers 
	private ArrayList<String> kickstarters150 = new ArrayList<String>(); //$150 backers  
	private ArrayList<String> kickstarters300 = new ArrayList<String>(); //$300 backers  
	/**
	 * Position in this list picks the tier title drawn in render: index 0 is $300, down to index
	 * 10 for $1.
	 */
	private ArrayList<ArrayList<String>> kickstarters = new ArrayList<ArrayList<String>>(); //all backer lists, highest tier first 
	
	private String randomQuote; //string variable for storing the quote
	private int quoteCycle = 0; //count how many cycles 
	private int quoteAlpha = 255; //the alpha for the string
	private boolean quoteFade = false; //should we be fading the quote away 
	private float quoteBounceSpeed = 0; //the speed 
	private float quoteBounce = 0; //the actual bounce of the quote 
	private float creditsRollY = 0; //vertical offset of the credits roll 
	
	//GUI button arrays 
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>(); //creates an array for our buttons 
	
	public Credits() throws SlickException{
		
		//create buttons 
		buttonBack = new GUIButtonMainMenu("buttonBack","Back",200,255,0,0); //create the button 
		//add buttons to array 
		buttonArray.add(buttonBack); //add button to array 
		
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
		
		//load in credits 
		File creditsFile = new File("res/credits.txt"); //the file 
		// Names before the first header line go to the $1 tier.
		int fill = 1; //the varaible that controls where we are putting the raw credits data
		try (Scanner creditsScanner = new Scanner(creditsFile)){ //the scanner for the credits, closed when the try ends
			//get that data 
			while (creditsScanner.hasNextLine()) { //get the data until you reach the end 
				String currentCredit = creditsScanner.nextLine();
				//store the credits based on level
				if (currentCredit.equals("---1---")){
					fill = 1;
				}else if (currentCredit.equals("---5---")){
					fill = 5;
				}else if (currentCredit.equals("---7---")){
					fill = 7;
				}else if (currentCredit.equals("---10---")){
					fill = 10;  
				}else if (currentCredit.equals("---20---")){
					fill = 20;  
				}else if (currentCredit.equals("---30---")){
					fill = 30;  
				}else if (currentCredit.equals("---40---")){
					fill = 40;  
				}else if (currentCredit.equals("---50---")){
					fill = 50;  
				}else if (currentCredit.equals("---100---")){
					fill = 100;  
				}else if (currentCredit.equals("---150---")){
					fill = 150; 
				}else if (currentCredit.equals("---300---")){
					fill = 300;  
				}else{
					if (fill == 1){
						kickstarters1.add(currentCredit); //add to the array the line 
					}
					if (fill == 5){
						kickstarters5.add(currentCredit); //add to the array the line 
					}
					if (fill == 7){
						kickstarters7.add(currentCredit); //add to the array the line 
					}
					if (fill == 10){
						kickstarters10.add(currentCredit); //add to the array the line 
					}
					if (fill == 20){
						kickstarters20.add(currentCredit); //add to the array the line 
					}
					if (fill == 30){
						kickstarters30.add(currentCredit); //add to the array the line 
					}
					if (fill == 40){
						kickstarters40.add(currentCredit); //add to the array the line 
					}
					if (fill == 50){
						kickstarters50.add(currentCredit); //add to the array the line 
					}
					if (fill == 100){
						kickstarters100.add(currentCredit); //add to the array the line 
					}
					if (fill == 150){
						kickstarters150.add(currentCredit); //add to the array the line 
					}
					if (fill == 300){
						kickstarters300.add(currentCredit); //add to the array the line 
					}
				}
			}
		}catch (FileNotFoundException e) { //if the file isn't found, print the error 
			e.printStackTrace();
		}
		//store 
		kickstarters.add(kickstarters300); //add 300 
		kickstarters.add(kickstarters150); //add 150 
		kickstarters.add(kickstarters100); //add 100 
		kickstarters.add(kickstarters50); //add 50  
		kickstarters.add(kickstarters40); //add 40 
		kickstarters.add(kickstarters30); //add 30 
		kickstarters.add(kickstarters20); //add 20
		kickstarters.add(kickstarters10); //add 10
		kickstarters.add(kickstarters7); //add 7 
		kickstarters.add(kickstarters5); //add 5 
		kickstarters.add(kickstarters1); //add 1
		
		logo = new Image("res/GUI/mainMenu/logo.png", false, GL11.GL_NEAREST); //load logo

	}
	
	/**
	 * Moves the roll up 0.4 pixels per call, so scroll speed follows the call rate. Call
	 * startCredits first or the block starts at y and moves straight off the top.
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException{
		
		quoteCycles(); //initiate quote cycles 
		creditsRollY-=0.4f; //rollup credits 
		
		logo.draw(x-logo.getWidth()/2, y + 10 + creditsRollY); //render GAME logo 
		
		font.drawStringCentered(x, y + 106 + quoteBounce + creditsRollY, randomQuote, 255, 255, 255, quoteAlpha, 1); //show quote
		
		font.drawStringCentered(x, y + 136 + creditsRollY, "Developer", 0, 255, 0, 3); //show developer
		font.drawStringCentered(x, y + 151 + creditsRollY, "Alex \'Pixelwright\' Morgan", 255, 255, 255, 2); //show name 
		
		font.drawStringCentered(x, y + 166 + creditsRollY, "Original Sound Track", 0, 255, 0, 3); //show sound track title
		font.drawStringCentered(x, y + 181 + creditsRollY, "Sam \'Tunesmith\' Rivera", 255, 255, 255, 2); //show composer name
		
		// Grows across all tiers so each tier starts below the previous one.
		int adjustCreditsY = 0; //adjust Y 
		int adjustCreditsX = 0; //adjust x 
		
		for (int i = 0 ; i < kickstarters.size(); i++){
			//show titles 
			if (i == 0){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$300 Backers", 0, 255, 0, 3);
			}
			if (i == 1){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$150 Backers", 0, 255, 0, 3);
			}
			if (i == 2){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$100 Backers", 0, 255, 0, 3);
			}
			if (i == 3){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$50 Backers", 0, 255, 0, 3);
			}
			if (i == 4){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$40 Backers", 0, 255, 0, 3);
			}
			if (i == 5){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$30 Backers", 0, 255, 0, 3);
			}
			if (i == 6){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$20 Backers", 0, 255, 0, 3);
			}
			if (i == 7){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$10 Backers", 0, 255, 0, 3);
			}
			if (i == 8){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$7 Backers", 0, 255, 0, 3);
			}
			if (i == 9){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$5 Backers", 0, 255, 0, 3);
			}
			if (i == 10){
				font.drawStringCentered(x, y + 205 + adjustCreditsY + creditsRollY, "$1 Backers", 0, 255, 0, 3);
			}
			for (int k = 0 ; k < kickstarters.get(i).size(); k++){
				// Names alternate between columns 100 pixels left and right of x; each even index
				// starts a new 10-pixel row, so 5 names take 3 rows, 30 pixels.
				if (k%2 == 0){
					adjustCreditsX = -100; //show left column 
					adjustCreditsY += 10; //add to y 
				}else{
					adjustCreditsX = 100; //show right column 	
				}
				// Colour shifts per name: k 0 gives 150,150,255 and k 50 gives 200,200,205.
				font.drawStringCentered(x + adjustCreditsX, y + 216 + adjustCreditsY + creditsRollY, kickstarters.get(i).get(k), k + 150, k + 150, 255 - k, 1);
			}
			// Every tier adds 40 pixels and a title, even with no names.
			adjustCreditsY += 40; //add adjust Y and go to the next
		}
		
		// The back button uses fixed screen coordinates, so it stays put while the credits scroll.
		buttonBack.render(g, mouse, Game.getInterfaceWidth()/2 - 22, Game.getInterfaceHeight() - 65, debug, false); //render buttons , passing the mouse object, x position, y position, debug, disabled
		
		//render button description 
		for (int i = 0; i < buttonArray.size(); i++){ //loop through buttons
			buttonArray.get(i).renderDescription(mouse); //render description
		}
		
	}
	
	/**
	 * Starts the block one interface height below y so it rolls in from the bottom.
	 */
	public void startCredits(){
		//set the y 
		creditsRollY = Game.getInterfaceHeight();
	}
	
	//cycle through the quote 
	private void quoteCycles(){
		//cycle 
		quoteBounceSpeed += 0.025f; //speed 
		// Speed rises 0.025 per call and resets to -0.5 once the bounce reaches 0, so the quote
		// hops up about 5 pixels and lands again roughly every 40 calls.
		quoteBounce += quoteBounceSpeed; //speed 
		quoteCycle++; //count 
		//if bouce is greater than 0 return to original 
		if (quoteBounce >= 0){
			quoteBounceSpeed = -0.5f;
		}
		//if cycles over 500 then fade else alpha 
		if (quoteCycle >= 500){
			// A fade starts every 500 calls; the count keeps running during the fade.
			quoteFade = true; //fade true
			quoteCycle = 0; //reset cycles 
		}
		if (quoteFade){
			// At 4 per call alpha goes from 255 to -1 in 64 calls, which triggers the swap below.
			quoteAlpha-=4; //take alpha away 
			
		}
		//if fade complete 
		if (quoteAlpha < 0 && quoteFade){
			// The new pick can be the same quote.
			randomQuote = randomQuotes.get(Game.randomInt(randomQuotes.size())); //grab a random quote
			quoteFade = false; //reset 
		}
		//return to alpha color 
		if (quoteAlpha < 255 && !quoteFade){
			// Steps of 4 from -1 land exactly on 255 after 64 calls, so alpha never passes it.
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
			// True only when the mouse is over the button whose construction name matches, here
			// "buttonBack".
			if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName)){ //get data for the button name
				return true; //if intersects, returns true 
			}
		}
		return false; //if it does not intersect any of the buttons, return false 
	}
	
}
