package rpc.objects;

import org.newdawn.slick.SlickException;

public class ObjectSmallShack extends ObjectBase
{
	public ObjectSmallShack(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Small Shack";
		
		baseType = "objectSmallShack";
		
		woodValueBase = 32;
		stoneValueBase = 8;
		
		// Called after name, type and both costs are assigned.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 30;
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
		hitPointsMax = 30;
		canAcceptWood = true;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		// Set before super.initBuilt(), so it is already assigned while that runs. The fields
		// after the call override anything the base method assigns to them.
		occupantsMax = 8;
		super.initBuilt();
		
		//Essential values generic "Structure" type
		baseRange = 32;
		
		//Health and storage generic values
		hitPointsMax = 60;
		
		//Work locations
		rangeX = 3; rangeY = 2; returnX = 3; returnY = 2;
		
		//Work options
		canAcceptFood = true;
		canStoreFood = true;
	}
}
