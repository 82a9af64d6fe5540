package rpc.objects;

import org.newdawn.slick.SlickException;

public class WallWoodBasic extends ObjectBase
{
	public WallWoodBasic(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Wood Wall";
		
		baseType = "wallWoodBasic";
		
		woodValueBase = 6;
		
		// Called after name, type and the wood cost are assigned.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 100;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Health and storage generic values
		hitPointsMax = 100;
		canAcceptWood = true;
		
		//Gathering and building values
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		// The built state sets only hit points, so no range, workers or storage are assigned here.
		super.initBuilt();
		
		//Health and storage generic values
		hitPointsMax = 200;
	}
}
