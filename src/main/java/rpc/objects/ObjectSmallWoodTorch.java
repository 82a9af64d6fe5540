package rpc.objects;

import org.newdawn.slick.SlickException;

public class ObjectSmallWoodTorch extends ObjectBase
{
	public ObjectSmallWoodTorch(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Small Wood Torch";
		
		baseType = "objectSmallWoodTorch";
		
		woodValueBase = 6;
		
		// Called after name, type and the wood cost are assigned.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 3;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Health and storage generic values
		hitPointsMax = 3;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		// The built state sets a range of 32 and 5 hit points. Unlike the worker buildings, no
		// worker count, storage or return location is set here.
		super.initBuilt();
		
		//Essential values generic "Structure" type
		baseRange = 32;
		
		//Health and storage generic values
		hitPointsMax = 5;
		
		//Work locations
		rangeX = 0; rangeY = 0;
	}
}
