package rpc.objects;

import org.newdawn.slick.SlickException;

public class ObjectTent extends ObjectBase
{
	public ObjectTent(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Tent";
		
		baseType = "objectTent";
		
		woodValueBase = 16;
		
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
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
		// Set before super.initBuilt(), so it is already assigned while that runs. The later
		// fields override anything the base method assigns.
		occupantsMax = 4;
		super.initBuilt();
		
		//Essential values generic "Structure" type
		baseRange = 16;
		
		//Health and storage generic values
		hitPointsMax = 30;
		
		//Work locations
		rangeX = 0; rangeY = 2; returnX = 0; returnY = 2;
		
		//Work options
		canAcceptFood = true;
		canStoreFood = true;
	}
}
