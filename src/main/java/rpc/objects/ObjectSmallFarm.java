/*
 * Defines a small farm building. Costs and worker appearance are set before initObject(), and each
 * state's init applies its own stats after the base version runs. Once built, the farm gathers,
 * stores and delivers food and redraws its map sprite according to how full it is.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectSmallFarm extends ObjectBase
{
	public ObjectSmallFarm(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Small Farm";
		
		baseType = "objectSmallFarm";
		
		woodValueBase = 16;
		
		jobTitle = "Farmer";
		outfitColor = new Color(0xFF005500);
		outfitAccentColor = new Color(0xFF999900);
		
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		// Runs first so the values below overwrite whatever the base sets; the abandoned state
		// uses the same figures.
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 15;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Health and storage generic values
		hitPointsMax = 15;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		super.initBuilt();
		
		//Essential values generic "Structure" type
		workersMax = 4;
		baseRange = 24;
		
		//Health and storage generic values
		hitPointsMax = 30; foodMax = 25;
		
		//Deliver Speeds
		gatheringSpeed = 300;
		
		//Work locations
		rangeX = 6; rangeY = 3; returnX = 6; returnY = 3;
		
		//Work options
		canEvenDistribute = true;
		canDeliverFood = true;
		canGatherFood = true;
		canStoreFood = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException
	{
		// Picks the sprite by food band; for example, food 17 falls in 13 to 19 and shows Fill2.
		// The top band starts at 25, which matches foodMax, so Fill4 means full. Negative food
		// matches no band and leaves the sprite unchanged.
		if (food >= 0 && food <= 4)  map.updateObject(objectX,objectY,"objectSmallFarm");
		if (food >= 5 && food <= 12)  map.updateObject(objectX,objectY,"objectSmallFarmFill1");
		if (food >= 13 && food <= 19)  map.updateObject(objectX,objectY,"objectSmallFarmFill2");
		if (food >= 20 && food <= 24)  map.updateObject(objectX,objectY,"objectSmallFarmFill3");
		if (food >= 25)  map.updateObject(objectX,objectY,"objectSmallFarmFill4");
	}
}
