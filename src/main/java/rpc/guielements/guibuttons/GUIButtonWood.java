package rpc.guielements.guibuttons;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

/**
 * Wooden button in three sizes, each with normal, highlight, selected and disabled images drawn
 * under its text.
 */
public class GUIButtonWood extends GUIButton{
	
	private Image buttonHighLight; //the image 
	private Image buttonSelected; //the image
	private Image buttonDisabled; //the image
	private String buttonText; //the text it has written on it 
	
	private Image buttonImage; //the images 
	
	private int red; //the color of the text 
	private int green; //the color of the text 
	private int blue; //the color of the text 
	
	public GUIButtonWood(String bName, String text, String d, int r, int g, int b, int size) throws SlickException{
		super();
		red = r; //set the color 
		green = g; //set the color
		blue = b; //set the color
		buttonText = text; //set the text 
		buttonDescription = d; // set the description for the button 
		buttonName = bName; //set the name for the button 
		// Any size other than 0, 1 or 2 keeps the small images.
		String buttonSize = "Small"; //set default to small 
		if (size == 0){ //select which button to use 
			buttonSize = "Small";
		}
		if (size == 1){ //select which button to use 
			buttonSize = "Medium";
		}
		if (size == 2){ //select which button to use 
			buttonSize = "Large";
		}
		buttonImage = new Image("res/GUI/buttonWood/buttonWood"+buttonSize+".png", false, GL11.GL_NEAREST); //load image
		buttonHighLight = new Image("res/GUI/buttonWood/buttonWood"+buttonSize+"Highlight.png", false, GL11.GL_NEAREST); //load image
		buttonSelected = new Image("res/GUI/buttonWood/buttonWood"+buttonSize+"Selected.png", false, GL11.GL_NEAREST); //load image
		buttonDisabled = new Image("res/GUI/buttonWood/buttonWood"+buttonSize+"Disabled.png", false, GL11.GL_NEAREST); //load image
		// Only the width follows the image; the height stays 20 for every size. The position is
		// set on each render.
		intersectBox = new Rectangle(0,0,buttonImage.getWidth(),20); //the intersect box 
	}
	
	/**
	 * Stores d as the disabled state, so renderSelected in the same frame uses the value passed
	 * here.
	 */
	public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug, boolean d){
		disabled = d; //show disabled 		
		intersectBox.setX(positionX); //set x
		intersectBox.setY(positionY); //set y
		if (disabled){ //render as disabled 
			buttonDisabled.draw(intersectBox.getX() - 1,intersectBox.getY() - 1); //show image 
		}else{
			buttonImage.draw(intersectBox.getX() - 1,intersectBox.getY() - 1); //show image 
		}
		if (mouse.intersects(intersectBox) && !disabled){ //if mouse intersects
			buttonHighLight.draw(intersectBox.getX() - 1,intersectBox.getY() - 1); //show hover image 
			font.drawStringCentered(intersectBox.getX()+buttonImage.getWidth()/2-2,intersectBox.getY()+4,buttonText,255,255,255, 1); //show a color of white 
		}else if (disabled){
			// Disabled text is half the custom colour with integer division, e.g. 200,255,0
			// becomes 100,127,0.
			font.drawStringCentered(intersectBox.getX()+buttonImage.getWidth()/2-2,intersectBox.getY()+4,buttonText,red/2,green/2,blue/2, 1); //print custom color 
		}else{
			font.drawStringCentered(intersectBox.getX()+buttonImage.getWidth()/2-2,intersectBox.getY()+4,buttonText,red,green,blue, 1); //print custom color
		}
		if (debug){
			g.setColor(Color.cyan); //set the color  
			g.draw(intersectBox); //show intersect box  
		}
	}
	
	/**
	 * Uses the position and disabled state from the last render call; before any render the box is
	 * at 0,0. Text sits 2 pixels lower than in render.
	 */
	public void renderSelected(){
		if (!disabled){
			buttonSelected.draw(intersectBox.getX() - 1,intersectBox.getY() - 1); //show selected image 
			font.drawStringCentered(intersectBox.getX()+buttonImage.getWidth()/2-2,intersectBox.getY()+6,buttonText,255,255,255, 1);
		}
	}
	
}
