package rpc.objects;

import org.newdawn.slick.SlickException;

public class WallStone extends ObjectBase
{
	public WallStone(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Stone Wall";
		
		baseType = "wallStone";
		
		stoneValueBase = 16;
		
		// Called after name, type and the stone cost are assigned.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		super.initConstruction();
		
		//Health and storage generic values
		hitPointsMax = 100;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Health and storage generic values
		hitPointsMax = 100;
		canAcceptStone = true;
		
		//Gathering and building values
		canBeBuiltStone = true;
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
