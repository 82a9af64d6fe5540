/*
 * Defines a stone shack, a stone-gathering building with half the masonry's workers and a third of
 * its storage, and a gathering speed value of 750 against the masonry's 500. The constructor sets
 * costs and the mason outfit before initObject(). updateBuilt redraws the sprite as stone
 * accumulates.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectStoneShack extends ObjectBase
{
	public ObjectStoneShack(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Stone Shack";
		
		baseType = "objectStoneShack";
		
		woodValueBase = 24;
		stoneValueBase = 32;
		
		jobTitle = "Mason";
		outfitColor = new Color(0xFF990000);
		outfitAccentColor = new Color(0xFF402A00);
		
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 25;
		canAcceptWood = true;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Health and storage generic values
		hitPointsMax = 25;
		canAcceptWood = true;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		// Runs the base built setup first, then raises health from 25 to 50 and sets stone
		// capacity to 50.
		super.initBuilt();
		
		//Essential values generic "Structure" type
		workersMax = 8;
		baseRange = 32;
		
		//Health and storage generic values
		hitPointsMax = 50; stoneMax = 50;
		
		//Deliver Speeds
		gatheringSpeed = 750;
		
		//Work locations
		rangeX = 5; rangeY = 3; returnX = 5; returnY = 3;
		
		//Work options
		canDeliverStone = true;
		canGatherStone = true;
		canStoreStone = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException
	{
		// Bands are 0 to 4 base, 5 to 14 Fill1, 15 to 29 Fill2, 30 to 49 Fill3, and 50 (the full
		// stoneMax) or more Fill4; for example, stone of 20 shows Fill2. Negative stone matches no
		// band and leaves the sprite unchanged.
		if (stone >= 0 && stone <= 4)  map.updateObject(objectX,objectY,"objectStoneShack");
		if (stone >= 5 && stone <= 14)  map.updateObject(objectX,objectY,"objectStoneShackFill1");
		if (stone >= 15 && stone <= 29)  map.updateObject(objectX,objectY,"objectStoneShackFill2");
		if (stone >= 30 && stone <= 49)  map.updateObject(objectX,objectY,"objectStoneShackFill3");
		if (stone >= 50)  map.updateObject(objectX,objectY,"objectStoneShackFill4");
	}
}
