/*
 * Defines the lumber mill, which costs both wood and stone. Its construction and abandoned states
 * accept either material with 50 hit points. Once built, it gathers, stores and delivers wood,
 * with sixteen workers, a 150-unit wood limit and a 7 by 3 range. updateBuilt turns the wood count
 * into one of five sprites on the map.
 */
package rpc.objects;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

public class ObjectLumberMill extends ObjectBase {
	
	public ObjectLumberMill(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException {
		
		super(tileX, tileY, id, oW, oH, sT);
		
		this.name = "Lumber Mill";
		this.baseType = "objectLumberMill";
		
		this.woodValueBase = 56;
		this.stoneValueBase = 72;
		
		this.jobTitle = "Lumberjack";
		this.outfitColor = new Color(0xFF5B2000);
		this.outfitAccentColor = new Color(0xFF00AA00);
		
		// Called after the costs, name and outfit colours are set, so those values are present
		// when it runs.
		initObject();
	}
	
	@Override
	protected void initConstruction() throws SlickException {
		
		super.initConstruction();
		
		hitPointsMax = 50;
		
		canAcceptWood = true;
		canAcceptStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initAbandoned() throws SlickException {
		
		super.initAbandoned();
		
		hitPointsMax = 50;
		
		canAcceptWood = true;
		canAcceptStone = true;
		canBeBuiltWood = true;
		canBeBuiltStone = true;
	}
	
	@Override
	protected void initBuilt() throws SlickException {
		
		super.initBuilt();
		
		workersMax = 16;
		baseRange = 32;
		hitPointsMax = 100;
		// 150 is also the lower edge of the last sprite band in updateBuilt, so a full mill shows
		// Fill4.
		woodMax = 150;
		
		gatheringSpeed = 500;
		rangeX = 7;
		rangeY = 3;
		returnX = 7;
		returnY = 3;
		
		canDeliverWood = true;
		canGatherWood = true;
		canStoreWood = true;
	}

	@Override
	protected void updateBuilt() throws SlickException {

		// The bands are uneven: 0–9 shows the empty sprite, and the next three span 40 or 50 units
		// each, for example wood 120 falls in 100–149 and shows Fill3. Counts below zero match
		// nothing and keep the old sprite.
		if (wood >= 0 && wood <= 9) map.updateObject(objectX, objectY, "objectLumberMill");
		if (wood >= 10 && wood <= 49) map.updateObject(objectX, objectY, "objectLumberMillFill1");
		if (wood >= 50 && wood <= 99) map.updateObject(objectX, objectY, "objectLumberMillFill2");
		if (wood >= 100 && wood <= 149) map.updateObject(objectX, objectY, "objectLumberMillFill3");
		if (wood >= 150) map.updateObject(objectX, objectY, "objectLumberMillFill4");
	}
}
