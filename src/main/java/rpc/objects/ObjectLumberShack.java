/*
 * Defines the lumber shack, a smaller wood building that costs 24 wood and 24 stone. It accepts
 * either material with 25 hit points while under construction or abandoned. Once built, it has
 * eight workers, a 50-unit wood limit and a 4 by 3 range, and it gathers, stores and delivers
 * wood. updateBuilt chooses among five sprites based on the wood count.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectLumberShack extends ObjectBase {

	public ObjectLumberShack(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException {
		
		super(tileX, tileY, id, oW, oH, sT);
		
		this.name = "Lumber Shack";
		this.baseType = "objectLumberShack";
		
		this.woodValueBase = 24;
		this.stoneValueBase = 24;
		
		this.jobTitle = "Lumberjack";
		this.outfitColor = new Color(0xFF5B2000);
		this.outfitAccentColor = new Color(0xFF00AA00);
		
		// Placed after every field assignment, so it sees this building's name, type, costs and
		// colours.
		initObject();
	}

	@Override
	protected void initConstruction() throws SlickException {
		
		super.initConstruction();
		
		hitPointsMax = 25;
		canAcceptWood = true;
		canAcceptStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException {
		
		super.initAbandoned();
		
		hitPointsMax = 25;
		canAcceptWood = true;
		canAcceptStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException {

		super.initBuilt();
		
		workersMax = 8;
		baseRange = 32;
		hitPointsMax = 50;
		woodMax = 50;
		
		// 750 is the only gathering speed shown for a wood building here, with the mill using 500.
		gatheringSpeed = 750;
		rangeX = 4;
		rangeY = 3;
		returnX = 4;
		returnY = 3;
		
		canDeliverWood = true;
		canGatherWood = true;
		canStoreWood = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException {
		
		// The bands run from 0 to woodMax (50), for example wood 20 lies in 15–29 and shows Fill2.
		// A count of 50 or more shows Fill4, and a negative count leaves the sprite as it was.
		if (wood >= 0 && wood <= 4) map.updateObject(objectX, objectY, "objectLumberShack");
		if (wood >= 5 && wood <= 14) map.updateObject(objectX, objectY, "objectLumberShackFill1");
		if (wood >= 15 && wood <= 29) map.updateObject(objectX, objectY, "objectLumberShackFill2");
		if (wood >= 30 && wood <= 49) map.updateObject(objectX, objectY, "objectLumberShackFill3");
		if (wood >= 50) map.updateObject(objectX, objectY, "objectLumberShackFill4");
	}
}
