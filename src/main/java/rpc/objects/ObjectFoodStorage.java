/*
 * Defines the food storage building. The constructor fixes its name, type, wood cost and worker
 * outfit, then calls initObject. The init overrides set hit points and accepted materials while it
 * is under construction or abandoned. When built, it has four workers and a 75-unit food limit,
 * and it stores and delivers food but sets no gathering flag or speed. updateBuilt maps the
 * current food count to one of five fill sprites.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectFoodStorage extends ObjectBase {
	
	public ObjectFoodStorage(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException {
		
		super(tileX, tileY, id, oW, oH, sT);
		
		this.name = "Food Storage";
		this.baseType = "objectFoodStorage";
		
		this.woodValueBase = 40;
		
		this.jobTitle = "Food Hauler";
		this.outfitColor = new Color(0xFF005500);
		this.outfitAccentColor = new Color(0xFF999900);
		
		// Runs after the fields above are assigned, so they hold this building's values when it
		// executes.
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
		
		workersMax = 4;
		baseRange = 16;
		hitPointsMax = 50;
		foodMax = 75;
		
		rangeX = 3;
		rangeY = 3;
		returnX = 3;
		returnY = 3;
		
		canEvenDistribute = true;
		canDeliverFood = true;
		canStoreFood = true;
	}
	
	@Override
	protected void updateBuilt() throws SlickException {
		
		// The bands run from 0 to foodMax (75), for example food 50 lies in 45–59 and shows Fill2.
		// Any count of 75 or more shows Fill4, and a negative count leaves the sprite unchanged.
		if (food >= 0 && food <= 24) map.updateObject(objectX, objectY, "objectFoodStorage");
		if (food >= 25 && food <= 44) map.updateObject(objectX, objectY, "objectFoodStorageFill1");
		if (food >= 45 && food <= 59) map.updateObject(objectX, objectY, "objectFoodStorageFill2");
		if (food >= 60 && food <= 74) map.updateObject(objectX, objectY, "objectFoodStorageFill3");
		if (food >= 75) map.updateObject(objectX, objectY, "objectFoodStorageFill4");
	}
}
