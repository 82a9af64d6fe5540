/*
 * Defines the farm building. The constructor sets its name, base type, wood cost and worker outfit
 * before calling initObject. The three init overrides give hit points and allowed actions for the
 * construction, abandoned and built states, where the first two accept only wood. When built, it
 * gathers, stores and delivers food, and updateBuilt picks a map sprite from the food count.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectFarm extends ObjectBase {
	
	public ObjectFarm(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException {
		
		super(tileX, tileY, id, oW, oH, sT);
		
		this.name = "Farm";
		this.baseType = "objectFarm";
		
		this.woodValueBase = 64;
		
		this.jobTitle = "Farmer";
		this.outfitColor = new Color(0xFF005500);
		this.outfitAccentColor = new Color(0xFF999900);
		
		// Called last, so the name, type, cost and colours above are already assigned when it
		// runs.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException {
		
		super.initConstruction();
		
		hitPointsMax = 25;
		
		canAcceptWood = true;
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException {
		
		super.initAbandoned();
		
		hitPointsMax = 25;
		
		canAcceptWood = true;
		canBeBuiltWood = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException {
		
		super.initBuilt();
		
		workersMax = 8;
		baseRange = 32;
		hitPointsMax = 50;
		foodMax = 50;
		
		gatheringSpeed = 300;
		rangeX = 6;
		rangeY = 5;
		returnX = 6;
		returnY = 5;
		
		canEvenDistribute = true;
		canDeliverFood = true;
		canGatherFood = true;
		canStoreFood = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException {
		
		// The five bands cover 0 up to foodMax (50). For example, food 32 falls in 30–44 and shows
		// Fill2, and 50 or more shows Fill4. A negative count matches no branch and leaves the
		// sprite unchanged.
		if (food >= 0 && food <= 14) map.updateObject(objectX, objectY, "objectFarm");
		if (food >= 15 && food <= 29) map.updateObject(objectX, objectY, "objectFarmFill1");
		if (food >= 30 && food <= 44) map.updateObject(objectX, objectY, "objectFarmFill2");
		if (food >= 45 && food <= 49) map.updateObject(objectX, objectY, "objectFarmFill3");
		if (food >= 50) map.updateObject(objectX, objectY, "objectFarmFill4");
	}
}
