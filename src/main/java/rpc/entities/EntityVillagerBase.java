/*
 * Villager entity that maps its state flags to an animation name on each update, giving death top
 * priority.
 */
package rpc.entities;

import org.newdawn.slick.SlickException;

public class EntityVillagerBase extends EntityBase {
	
	public EntityVillagerBase(float x, float y, int id, EntitySpriteSheet spriteSheet)throws SlickException {
		super(x, y, id, spriteSheet);
	}
	
	@Override
	protected void updateAnimation(){
		
		if(dead) {
			setPosition("deathEast"); 
			return;
		}
		
		// Branch order sets priority: moving beats passing out, then the four work activities,
		// then holding. `position` supplies the direction suffix.
		if(pathFinding && !hasResource){
			setPosition("walk" + position);
		}
		else if(pathFinding && hasResource){
			setPosition("carry" + position);
		}
		else if(passedOut){ 
			setPosition("deathEast"); 
		}
		else if(gathering || foraging || building || dismantling) {
			setPosition("gather" + position); 
		}
		else if(hasResource) {
			setPosition("hold" + position); 
		}
		else {
			setPosition("face" + position); 
		}
	}

}
