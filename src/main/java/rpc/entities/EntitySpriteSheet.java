/*
 * Builds layered character animations from a sprite-sheet grid and lets a caller switch between
 * them, draw them and step them frame by frame. Each of the five layers sits in its own block of
 * four columns, and loadAnimations fills slot `index` of every per-state array. setPosition only
 * re-points `animation` at one of those arrays. render and nextFrame then act on all five slots of
 * that array together. The constructor has to load every layer before choosing the default state,
 * or render would hit null slots.
 */
package rpc.entities;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

public class EntitySpriteSheet {
	
	/**
	 * The array currently drawn, always one of the per-state arrays once the constructor finishes.
	 * render and nextFrame use indexes 0 to 4, so every state array must be filled for all five
	 * layers.
	 */
	private Animation[] animation = new Animation[5];
	
	private Animation[] walkNorthAnim = new Animation[5]; // 5 different 'layers' of an animation to allow custom coloring
	private Animation[] faceNorthAnim = new Animation[5];
	private Animation[] walkEastAnim = new Animation[5];
	private Animation[] faceEastAnim = new Animation[5];
	private Animation[] walkSouthAnim = new Animation[5];
	private Animation[] faceSouthAnim = new Animation[5];
	private Animation[] walkWestAnim = new Animation[5];
	private Animation[] faceWestAnim = new Animation[5];
	
	/**
	 * Death and decay exist only for east and west, so callers facing north or south must pick one
	 * of these sides.
	 */
	private Animation[] deathEastAnim = new Animation[5];
	private Animation[] decayEastAnim = new Animation[5]; 
	private Animation[] deathWestAnim = new Animation[5];
	private Animation[] decayWestAnim = new Animation[5];
	
	/**
	 * Attack has an east version only; setPosition accepts no other attack name.
	 */
	private Animation[] attackEastAnim = new Animation[5]; 
	
	/**
	 * Carry arrays hold walking frames with a load; the hold arrays are a single still frame taken
	 * from the same rows.
	 */
	private Animation[] carryNorthAnim = new Animation[5];
	private Animation[] holdNorthAnim = new Animation[5];
	private Animation[] carryEastAnim = new Animation[5];
	private Animation[] holdEastAnim = new Animation[5];
	private Animation[] carrySouthAnim = new Animation[5];
	private Animation[] holdSouthAnim = new Animation[5];
	private Animation[] carryWestAnim = new Animation[5];
	private Animation[] holdWestAnim = new Animation[5];
	
	private Animation[] gatherNorthAnim = new Animation[5];
	private Animation[] gatherEastAnim = new Animation[5];
	private Animation[] gatherSouthAnim = new Animation[5];
	private Animation[] gatherWestAnim = new Animation[5];
	
	/**
	 * Milliseconds per frame for every animation built here except attack, which uses its own 50.
	 */
	private int duration = 150;
	
	/**
	 * Addressed as (column, row) through getSprite; loadAnimations needs at least 20 columns and
	 * 17 rows.
	 */
	private SpriteSheet spriteArray;
	
	public EntitySpriteSheet(SpriteSheet sheet)throws SlickException{
		
		spriteArray = sheet;
		
		// Fills layers 0 to 4 in turn; leaving out a call would leave a null slot that render and
		// nextFrame would dereference.
		loadAnimations(0);
		loadAnimations(1);
		loadAnimations(2);
		loadAnimations(3);
		loadAnimations(4);
		
	//-------------------------Get default animation---------------------------
		setPosition("faceNorth");
	}
	
	/**
	 * Loads one colour layer: `index` picks the column block, so layer 2 gets offSet 8 and reads
	 * columns 8 to 11. Rows are fixed by state: 0–3 walk north/east/south/west, 4–7 death and
	 * decay, 8 attack, 9–12 carry, 13–16 gather.
	 */
	private void loadAnimations(int index){
		int offSet = index * 4;
		
		Image[] walkNorth  = { spriteArray.getSprite( offSet + 0, 0 ),
							   spriteArray.getSprite( offSet + 1, 0 ),
							   spriteArray.getSprite( offSet + 2, 0 ),
							   spriteArray.getSprite( offSet + 3, 0 ) };
		// Standing still reuses the first walking frame of the same row as a one-frame animation.
		Image[] faceNorth  = { spriteArray.getSprite( offSet + 0, 0 ) };
		Image[] walkEast  =  { spriteArray.getSprite( offSet + 0, 1 ),
							   spriteArray.getSprite( offSet + 1, 1 ),
							   spriteArray.getSprite( offSet + 2, 1 ),
							   spriteArray.getSprite( offSet + 3, 1 ) };
		Image[] faceEast  =  { spriteArray.getSprite( offSet + 0, 1 ) };
		Image[] walkSouth  = { spriteArray.getSprite( offSet + 0, 2 ),
							   spriteArray.getSprite( offSet + 1, 2 ),
							   spriteArray.getSprite( offSet + 2, 2 ),
							   spriteArray.getSprite( offSet + 3, 2 ) };
		Image[] faceSouth  = { spriteArray.getSprite( offSet + 0, 2 ) };
		Image[] walkWest  =  { spriteArray.getSprite( offSet + 0, 3 ),
							   spriteArray.getSprite( offSet + 1, 3 ),
							   spriteArray.getSprite( offSet + 2, 3 ),
							   spriteArray.getSprite( offSet + 3, 3 ) };
		Image[] faceWest  =  { spriteArray.getSprite( offSet + 0, 3 ) };
		
	//-------------------------Create animations for all directions---------------------------		
		walkNorthAnim[index] = new Animation(walkNorth, duration, true);
		faceNorthAnim[index] = new Animation(faceNorth, duration, true);
		walkEastAnim[index] = new Animation(walkEast, duration, true);
		faceEastAnim[index] = new Animation(faceEast, duration, true);
		walkSouthAnim[index] = new Animation(walkSouth, duration, true);
		faceSouthAnim[index] = new Animation(faceSouth, duration, true);
		walkWestAnim[index] = new Animation(walkWest, duration, true);
		faceWestAnim[index] = new Animation(faceWest, duration, true);

	//-------------------------Create death animations---------------------------						   										 
	   //frames of the death and decay rows are taken from right to left
	  
		Image[] deathEast  =  { spriteArray.getSprite( offSet + 3, 4 ),
				                spriteArray.getSprite( offSet + 2, 4 ),
				                spriteArray.getSprite( offSet + 1, 4 ),
				                spriteArray.getSprite( offSet + 0, 4 ) };
	    Image[] decayEast  =  { spriteArray.getSprite( offSet + 3, 5 ),
				                spriteArray.getSprite( offSet + 2, 5 ),
				                spriteArray.getSprite( offSet + 1, 5 ),
				                spriteArray.getSprite( offSet + 0, 5 ) };
	    Image[] deathWest  =  { spriteArray.getSprite( offSet + 3, 6 ),
				                spriteArray.getSprite( offSet + 2, 6 ),
				                spriteArray.getSprite( offSet + 1, 6 ),
				                spriteArray.getSprite( offSet + 0, 6 ) };
	    Image[] decayWest  =  { spriteArray.getSprite( offSet + 3, 7 ),
				                spriteArray.getSprite( offSet + 2, 7 ),
				                spriteArray.getSprite( offSet + 1, 7 ),
				                spriteArray.getSprite( offSet + 0, 7 ) };
		deathEastAnim[index] = new Animation(deathEast, duration, true);
		// Turning looping off leaves the death animation resting on its last frame instead of
		// restarting.
		deathEastAnim[index].setLooping(false);
		decayEastAnim[index] = new Animation(decayEast, duration, true);
		// Decay is stopped from the start, so it stays on its first frame until something restarts
		// it.
		decayEastAnim[index].stop();
		decayEastAnim[index].setLooping(false);
		deathWestAnim[index] = new Animation(deathWest, duration, true);
		deathWestAnim[index].setLooping(false);
		decayWestAnim[index] = new Animation(decayWest, duration, true);
		decayWestAnim[index].stop();
		decayWestAnim[index].setLooping(false);
		
	//-------------------------Create attack animations---------------------------						                	
														                	               
		Image[] attackEast  =  { spriteArray.getSprite( offSet + 0, 8 ),
				                 spriteArray.getSprite( offSet + 1, 8 ),
				                 spriteArray.getSprite( offSet + 2, 8 ),
				                 spriteArray.getSprite( offSet + 3, 8 ) };
		// Attack runs faster at 50 ms a frame, and ping-pong plays the frames forward then back
		// (0,1,2,3,2,1,…) rather than jumping from 3 to 0.
		attackEastAnim[index] = new Animation(attackEast, 50, true);
		attackEastAnim[index].setPingPong( true );

	//-------------------------Create carrying animations---------------------------							                
														                	               
		Image[] carryNorth  =  { spriteArray.getSprite( offSet + 0, 9 ),
				                 spriteArray.getSprite( offSet + 1, 9 ),
				                 spriteArray.getSprite( offSet + 2, 9 ),
				                 spriteArray.getSprite( offSet + 3, 9 ) };		
	    // Holding reuses the first carry frame of row 9 as a one-frame animation.
	    Image[] holdNorth  =   { spriteArray.getSprite( offSet + 0, 9 ) };
		Image[] carryEast  =   { spriteArray.getSprite( offSet + 0, 10 ),
				                 spriteArray.getSprite( offSet + 1, 10 ),
				                 spriteArray.getSprite( offSet + 2, 10 ),
				                 spriteArray.getSprite( offSet + 3, 10 ) };
		Image[] holdEast  =    { spriteArray.getSprite( offSet + 0, 10 ) };		
		Image[] carrySouth  =  { spriteArray.getSprite( offSet + 0, 11 ),
				                 spriteArray.getSprite( offSet + 1, 11 ),
				                 spriteArray.getSprite( offSet + 2, 11 ),
				                 spriteArray.getSprite( offSet + 3, 11 ) };
		Image[] holdSouth  =   { spriteArray.getSprite( offSet + 0, 11 ) };		
		Image[] carryWest  =   { spriteArray.getSprite( offSet + 0, 12 ),
				                 spriteArray.getSprite( offSet + 1, 12 ),
				                 spriteArray.getSprite( offSet + 2, 12 ),
				                 spriteArray.getSprite( offSet + 3, 12 ) };
		Image[] holdWest  =    { spriteArray.getSprite( offSet + 0, 12 ) };
		
		carryNorthAnim[index] = new Animation(carryNorth, duration, true);
		holdNorthAnim[index] = new Animation(holdNorth, duration, true);
		carryEastAnim[index] = new Animation(carryEast, duration, true);
		holdEastAnim[index] = new Animation(holdEast, duration, true);
		carrySouthAnim[index] = new Animation(carrySouth, duration, true);
		holdSouthAnim[index] = new Animation(holdSouth, duration, true);
		carryWestAnim[index] = new Animation(carryWest, duration, true);
		holdWestAnim[index] = new Animation(holdWest, duration, true);
	
	//-------------------------Create gathering animations---------------------------							                
														                	               
		Image[] gatherNorth  =  { spriteArray.getSprite( offSet + 0, 13 ),
				                  spriteArray.getSprite( offSet + 1, 13 ),
				                  spriteArray.getSprite( offSet + 2, 13 ),
				                  spriteArray.getSprite( offSet + 3, 13 ) };		
	
		Image[] gatherEast  =   { spriteArray.getSprite( offSet + 0, 14 ),
				                  spriteArray.getSprite( offSet + 1, 14 ),
				                  spriteArray.getSprite( offSet + 2, 14 ),
				                  spriteArray.getSprite( offSet + 3, 14 ) };
		
		Image[] gatherSouth  =  { spriteArray.getSprite( offSet + 0, 15 ),
				                  spriteArray.getSprite( offSet + 1, 15 ),
				                  spriteArray.getSprite( offSet + 2, 15 ),
				                  spriteArray.getSprite( offSet + 3, 15 ) };		
		
		Image[] gatherWest  =   { spriteArray.getSprite( offSet + 0, 16 ),
				                  spriteArray.getSprite( offSet + 1, 16 ),
				                  spriteArray.getSprite( offSet + 2, 16 ),
				                  spriteArray.getSprite( offSet + 3, 16 ) };
		
		gatherNorthAnim[index] = new Animation(gatherNorth, duration, true);
		gatherEastAnim[index] = new Animation(gatherEast, duration, true);		
		gatherSouthAnim[index] = new Animation(gatherSouth, duration, true);		
		gatherWestAnim[index] = new Animation(gatherWest, duration, true);
	
	}//end of loadAnimations
	

	/**
	 * Draws the five layers at one point in array order, so later layers cover earlier ones. Each
	 * layer is tinted by the Color in the same argument position, e.g. layer 3 by `hair`.
	 */
	public void render(float spriteX,float spriteY, Color body, Color outfit, Color outfitAccent, Color hair, Color equipment) throws SlickException{		
		animation[0].draw(spriteX, spriteY, body);
		animation[1].draw(spriteX, spriteY, outfit);
		animation[2].draw(spriteX, spriteY, outfitAccent);
		animation[3].draw(spriteX, spriteY, hair);
		animation[4].draw(spriteX, spriteY, equipment);
		
	}
	
	/**
	 * Checks `position` against every known state name, and at most one can match. An unknown name
	 * leaves `animation` unchanged, while null throws from `equals`. Only the reference changes:
	 * the chosen arrays are not reset, so each keeps whatever frame it last reached.
	 */
	public void setPosition(String position){
		
		if(position.equals("walkNorth"))  { animation = walkNorthAnim; } 
		if(position.equals("walkEast"))  { animation = walkEastAnim; } 
		if(position.equals("walkSouth"))  { animation = walkSouthAnim; } 
		if(position.equals("walkWest"))  { animation = walkWestAnim; }
		
		if(position.equals("faceNorth"))  { animation = faceNorthAnim; } 
		if(position.equals("faceEast"))  { animation = faceEastAnim; } 
		if(position.equals("faceSouth"))  { animation = faceSouthAnim; } 
		if(position.equals("faceWest"))  { animation = faceWestAnim; }		

		if(position.equals("deathEast"))  { animation = deathEastAnim; } 
		if(position.equals("decayEast"))  { animation = decayEastAnim; } 
		if(position.equals("deathWest"))  { animation = deathWestAnim; } 
		if(position.equals("decayWest"))  { animation = decayWestAnim; }	
		
		if(position.equals("attackEast"))  { animation = attackEastAnim; }

		if(position.equals("carryNorth"))  { animation = carryNorthAnim; }
		if(position.equals("carryEast"))  { animation = carryEastAnim; }
		if(position.equals("carrySouth"))  { animation = carrySouthAnim; }
		if(position.equals("carryWest"))  { animation = carryWestAnim; }
		
		if(position.equals("holdNorth"))  { animation = holdNorthAnim; }
		if(position.equals("holdEast"))  { animation = holdEastAnim; }
		if(position.equals("holdSouth"))  { animation = holdSouthAnim; }
		if(position.equals("holdWest"))  { animation = holdWestAnim; }
		
		if(position.equals("gatherNorth"))  { animation = gatherNorthAnim; }
		if(position.equals("gatherEast"))  { animation = gatherEastAnim; }
		if(position.equals("gatherSouth"))  { animation = gatherSouthAnim; }
		if(position.equals("gatherWest"))  { animation = gatherWestAnim; }
		
	}
	
	/**
	 * Steps each layer one frame by hand and wraps at the end. With four frames, frame 3 becomes
	 * (3 + 1) % 4 = 0, and a one-frame state stays on 0. The layers stay aligned only if they
	 * start on the same frame.
	 */
	public void nextFrame(){
		animation[0].setCurrentFrame((animation[0].getFrame() + 1) % animation[0].getFrameCount());
		animation[1].setCurrentFrame((animation[1].getFrame() + 1) % animation[1].getFrameCount());
		animation[2].setCurrentFrame((animation[2].getFrame() + 1) % animation[2].getFrameCount());
		animation[3].setCurrentFrame((animation[3].getFrame() + 1) % animation[3].getFrameCount());
		animation[4].setCurrentFrame((animation[4].getFrame() + 1) % animation[4].getFrameCount());
	}

}//end of EntitySpriteSheet class
