package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectVillageCenter extends ObjectBase
{
	public ObjectVillageCenter(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException
	{
		super(tileX,tileY,id,oW,oH,sT);
		name = "Village Center";
		
		baseType = "objectVillageCenter";
		
		woodValueBase = 16;
		stoneValueBase = 16;
		
		jobTitle = "Builder";
		outfitColor = new Color(0xFF009999);
		outfitAccentColor = new Color(0xFF111133);
		
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException
	{
		// Unlike the other types, the unbuilt states also set workers, a base range of 64 and both
		// speeds, so this site carries range and work values before it is built.
		super.initConstruction();
		
		//Essential values generic "Structure" type
		workersMax = 32;
		baseRange = 64;
		
		//Health and storage generic values
		hitPointsMax = 250;
		
		//Deliver speeds
		gatheringSpeed = 1000;
		buildingSpeed = 500;
		
		//Work locations
		rangeX = 6; rangeY = 11;
		
		//Deliver and gathering
		canOnlyBuildSelf = true;
		canDeliverWood = true;
		canDeliverStone = true;
		canAcceptWood = true;
		canAcceptStone = true;
		canGatherWood = true;
		canGatherStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
		canBuildWood = true;
		canBuildStone = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException
	{
		super.initAbandoned();
		
		//Essential values generic "Structure" type
		workersMax = 32;
		baseRange = 64;
		
		//Health and storage generic values
		hitPointsMax = 250;
		
		//Deliver speeds
		gatheringSpeed = 1000;
		buildingSpeed = 500;
		
		//Work locations
		rangeX = 6; rangeY = 11;
		
		//Deliver and gathering
		canOnlyBuildSelf = true;
		canDeliverWood = true;
		canDeliverStone = true;
		canAcceptWood = true;
		canAcceptStone = true;
		canGatherWood = true;
		canGatherStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
		canBuildWood = true;
		canBuildStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException
	{
		// The built state keeps 32 workers and a range of 64, doubles hit points to 500 and adds a
		// return location. It does not set the accept, be-built or build-self flags.
		super.initBuilt();
		
		//Essential values generic "Structure" type
		workersMax = 32;
		baseRange = 64;
		
		//Health and storage generic values
		hitPointsMax = 500;
		
		//Deliver Speeds
		gatheringSpeed = 1000;
		buildingSpeed = 500;
		
		//Work locations
		rangeX = 6; rangeY = 11; returnX = 6; returnY = 11;
		
		//Work options
		canDeliverWood = true;
		canDeliverStone = true;
		canGatherWood = true;
		canGatherStone = true;
		canBuildWood = true;
		canBuildStone = true;
	}
}
