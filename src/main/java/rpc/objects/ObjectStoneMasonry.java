/*
 * Defines a stone masonry building that, once built, gathers, stores and delivers stone with up to
 * 16 workers. The constructor sets build costs and the worker look before initObject(). Each
 * state's init overlays its values after the base version runs, and updateBuilt swaps the map
 * sprite as stone fills up.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectStoneMasonry extends ObjectBase
{
	public ObjectStoneMasonry(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Stone Masonry";
		
		baseType = "objectStoneMasonry";
		
		woodValueBase = 48;
		stoneValueBase = 104;
		
		jobTitle = "Mason";
		outfitColor = new Color(0xFF990000);
		outfitAccentColor = new Color(0xFF402A00);
		
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		// Called first so the values below overwrite whatever the base sets; construction and
		// abandoned states use the same figures.
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 50;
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
		hitPointsMax = 50;
		canAcceptWood = true;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		super.initBuilt();
		
		//Essential values generic "Structure" type
		workersMax = 16;
		baseRange = 32;
		
		//Health and storage generic values
		hitPointsMax = 150; stoneMax = 150;
		
		//Deliver Speeds
		gatheringSpeed = 500;
		
		//Work locations
		rangeX = 4; rangeY = 3; returnX = 4; returnY = 3;
		
		//Work options
		canDeliverStone = true;
		canGatherStone = true;
		canStoreStone = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException
	{
		// Sprite bands by stone are 0 to 9 base, 10 to 49 Fill1, 50 to 99 Fill2, 100 to 149 Fill3,
		// and 150 (stoneMax) or more Fill4; for example, stone of 120 shows Fill3. Negative stone
		// keeps the current sprite.
		if (stone >= 0 && stone <= 9)  map.updateObject(objectX,objectY,"objectStoneMasonry");
		if (stone >= 10 && stone <= 49)  map.updateObject(objectX,objectY,"objectStoneMasonryFill1");
		if (stone >= 50 && stone <= 99)  map.updateObject(objectX,objectY,"objectStoneMasonryFill2");
		if (stone >= 100 && stone <= 149)  map.updateObject(objectX,objectY,"objectStoneMasonryFill3");
		if (stone >= 150)  map.updateObject(objectX,objectY,"objectStoneMasonryFill4");
	}
}
