/*
 * Tracks one crop tile at a fixed grid position and shows its state on the ground through the
 * shared ResourceModule. setCropType has to run first, because update returns early until the tile
 * is planted. Once planted, update writes two growth ids in turn and then marks the tile grown.
 * harvest puts the seed id back, and removeCrop writes 0.
 */
package rpc.objects;

import org.newdawn.slick.SlickException;

import rpc.ResourceModule;
import rpc.launcher.Game;

public class ObjectBaseCropTile {
	
	private ResourceModule resource;
	
	private int x, y;
	private int cropType;
	private boolean isPlanted;
	private boolean isGrown;
	
	/**
	 * Counts update calls within the current stage; stage 0 waits for the first growth id, and
	 * stage 1 waits for the second.
	 */
	private int growthTicks;
	private byte stage;
	
	public ObjectBaseCropTile(int _x, int _y) {
		
		resource = ResourceModule.getState();
		
		this.x = _x;
		this.y = _y;
		
		cropType = 0;
		isPlanted = false;
		isGrown = false;
		stage = 0;
		
		growthTicks = 0;
	}
	
	public void update() throws SlickException {
		
		if (!isPlanted) return;
		if (isGrown) return;
		
		this.growthTicks++;
		
		// The count must exceed 10000, so a stage starting from zero advances on the 10001st
		// update. There is no case for stage 2, and isGrown stops update before that stage could
		// be reached.
		if (this.growthTicks > 10000) {
			
			switch (this.stage) {
			
			case 0:
				resource.setResourcesOnGround(x, y, (cropType + 1));
				this.stage++;
				break;
				
			case 1:
				resource.setResourcesOnGround(x, y, (cropType + 2));
				this.stage++;
				
				this.isGrown = true;
				break;
			}
			
			// restart the next stage with a random head start
			this.growthTicks = Game.randomInt(1000);
		}
	}
	
	public void setCropType(int _cropType) {
		
		this.isPlanted = true;
		
		// The id returned here becomes the seed id, and update writes that id plus 1 and plus 2
		// for the two growth stages.
		cropType = resource.getCropID(_cropType);
		resource.setResourcesOnGround(x, y, cropType);
	}
	
	public void harvest() {
		
		// Only stage and isGrown are reset. isPlanted stays true and growthTicks keeps its count,
		// so update resumes growing the tile straight away.
		this.stage = 0;
		resource.setResourcesOnGround(x, y, this.cropType); // put the seeds back on the ground
		this.isGrown = false;
	}
	
	public void removeCrop() {
		
		// With no module to write to, the call leaves the ground untouched.
		if (resource != null)
			resource.setResourcesOnGround(x, y, 0);
	}
	
	public boolean isPlanted() {
		return this.isPlanted;
	}
	
	public boolean isGrown() {
		return this.isGrown;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}
}
