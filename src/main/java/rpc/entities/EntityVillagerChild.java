/*
 * A village child that acts once per tick: the constructor derives its name, stats and looks from
 * two parent entities, and update then runs a priority chain of state flags (dead, passed out,
 * path finding, carrying, foraging, going home, in home), each returning early so only one
 * behavior acts per tick. updateStatistics advances the tick counters that drive energy, hunger,
 * health, happiness and growth; once growth passes 30000 the child is handed to entity.newAdult
 * and removed. Tasks share the boolean flags and workAssignment, and abandonTasks clears them
 * before most new tasks start. Home and work are ids into object.getObjectList(), with -1 meaning
 * none.
 */
package rpc.entities;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.objects.ObjectBase;
import rpc.utilities.OrderedPair;
import rpc.utilities.WorkAssignment;

public class EntityVillagerChild extends EntityVillagerBase {
	
	/**
	 * Ticks lived, incremented once per update in updateStatistics; growUp runs once it exceeds
	 * 30000.
	 */
	int growth;

	/**
	 * Parents are read only in the constructor, for surname, stats, body and hair.
	 */
	EntityBase father, mother;
	
	public EntityVillagerChild(float x, float y, int id, EntitySpriteSheet spriteSheet, EntityBase motherEntity, EntityBase fatherEntity) throws SlickException {
		super(x, y, id, spriteSheet);
		
		villagerUtility = new VillagerUtility(path);
		
		type = "child";
		groupType = "child";
		job = "Child";
		
		mother = motherEntity;
		father = fatherEntity;
		
		gender = Game.randomInt(2) == 0 ? "male" : "female";
		
		if(gender.equals("male")) {
			firstName = entity.getRandomMaleName();
		} else {
			firstName = entity.getRandomFemaleName();
		}
		
		// The surname always comes from the father, whatever the child's gender.
		lastName = father.getLastName();
		fullName = firstName + " " + lastName;
		
		// Combined parent level above 5 gives a quarter of the parents' summed values, with
		// integer division: levels 4 and 3 sum to 7, so level = 7 / 4 = 1. A sum of 5 or less
		// takes the else branch instead, with level 1 and random stats offset by 5.
		if(mother.getLevel() + father.getLevel() > 5) {
			level = (mother.getLevel() + father.getLevel()) / 4;
			strength = (mother.getStrength() + father.getStrength()) / 4;
			dexterity = (mother.getDexterity() + father.getDexterity()) / 4;
			intelligence = (mother.getIntelligence() + father.getIntelligence()) / 4;
		} else {
			level = 1;
			strength = Game.randomInt(5) + 5;
			dexterity = Game.randomInt(5) + 5;
			intelligence = Game.randomInt(5) + 5;
		}
		
		// Body and hair are each rolled separately, so one child can take the mother's body and
		// the father's hair.
		int randomSkin = Game.randomInt(2);
		switch(randomSkin) {
		case 0: body = mother.getBody(); break;
		case 1: body = father.getBody(); break;
		}
		
		int randomHair = Game.randomInt(2);
		switch(randomHair) {
		case 0: hair = mother.getHair(); break;
		case 1: hair = father.getHair(); break;
		}
		
		// Default child outfit colors; unassignWorkBuilding restores these same values.
		outfit = new Color(0xFF6E71D8);
		outfitAccent = new Color(0xFF2F315D);
		
		// Called once the stats are set and before the maxima below are read for the starting
		// values.
		calculateStats();
		
		hitPoints = hitPointsMax;
		// Starting energy, hunger and happiness sit a random amount below their maxima, so
		// siblings do not start identical.
		energy = energyMax - Game.randomInt(20);
		hunger = hungerMax - Game.randomInt(20);
		happiness = happinessMax - Game.randomInt(50);
		
	}
	
	@Override
	public void update() throws SlickException {
		
		// These four steps run every tick, even for a dead child, before any state branch.
		tileUpdate();
		
		updateAnimation();
		
		updateStatistics();
		
		statusIcons();
		
		// This check comes before the dead branch, so the tick after decayTimer counts down to
		// zero removes the corpse.
		if(decayTimer == 0) {
			entity.removeEntity(this);
		}
		
		
		if(dead) {
			decayTimer--;
			return;
		}
		
		// At zero hunger, damage comes one point at a time on a rare random roll rather than every
		// tick.
		if(hunger <= 0) {
			if(Game.randomInt(100) == 0) {
				takeDamage(1);
			}
		}
		
		if(hitPoints <= 0) {
			death();
			return;
		}
		
		canMoveReset();
		
		// Growing up is checked before any behavior, and growUp removes this entity, so the tick
		// must return at once.
		if(growth > 30000) {
			growUp();
			return;
		}
		
		// The flag is set only on the first tick of exhaustion, so abandonTasks is not repeated;
		// passOut handles the recovery later.
		if(energy <= 0 && !passedOut) {
			passedOut = true;
			abandonTasks();
		}
		
		// Standing on a blocked tile cancels tasks and starts an unstick path, unless an unstick
		// is already under way.
		if(!stuck) {
			if(map.getBlockMap()[getTileX()][getTileY()] > 0) {
				abandonTasks();
				setUnstickPathFinder();
				return;
			}
		}
		
		// Tired villagers head home on a 1-in-50 roll per tick, but only when not foraging,
		// carrying, already going or inside, or passed out.
		if(energy <= 20 && !foraging && hasHome && !hasResource && !goingHome && !passedOut && !inHome) {
			if(Game.randomInt(50) == 0) {
				goHome();
				return;
			}
		}
		
		// Hunger sends the child home only when its assigned home still holds food.
		if(hunger <= 20 && !foraging && hasHome && !hasResource && !goingHome && !passedOut && !inHome) {
			if(Game.randomInt(50) == 0) {
				if(object.getObjectList().get(assignedHome).getFood() > 0) {
					goHome();
					return;
				}
			}
		}
		
		// The counter must reach 1000 ticks before findFood runs; it then restarts at a random
		// small value, so the next search comes after a varying interval.
		if(hunger <= 10 && !foraging && !goingHome && !passedOut && !inHome) {
			starvationSearchDelay++;
			if(starvationSearchDelay >= 1000) {
				findFood();
				starvationSearchDelay = Game.randomInt(100);
			}
		}
		
		// State handlers are tried in this order and the first active flag takes the whole tick.
		if(pathFinding) {
			pathFind();
			return;
		}
		
		if(hasResource) {
			hasResource();
			return;
		}
		
		if(foraging) {
			forage();
			return;
		}
		
		if(pickingUpResourceOnGround) {
			pickUpResourceOnGround();
			return;
		}
		
		if(passedOut) {
			passOut();
			return;
		}
		
		if(goingHome) {
			enterHome();
			return;
		}
		
		if(inHome) {
			inHome();
			return;
		}
		
		// Idle branch: independent random rolls, each returning when its action starts.
		if(!pathFinding) {
			
			if(Game.randomInt(10) == 0) {
				getWork();
				if(workAssignment != null) {
					return;
				}
			}
			if(!hasHome) {
				if(Game.randomInt(100) == 0) {
					findHome();
					return;
				}
			}
			
			if(Game.randomInt(500) == 0) {
				goToAssignedHome();
				return;
			}
			
			if(Game.randomInt(100) == 0) {
				wanderAround();
				return;
			}
			
			// A child with a work building never takes this random trip home.
			if(hasHome) {
				if(Game.randomInt(1000) == 0) {
					if(assignedWork != -1) {
						return;
					}
					goHome();
					return;
				}
			}
				
			
		}
	}
	
	/**
	 * Each counter rises by one per tick and acts when it passes its threshold. Energy and hunger
	 * counters restart at a random value, not zero: a restart at 40 gives the next decrease after
	 * 961 ticks.
	 */
	protected void updateStatistics() {
		healthRegen++;
		energyDecay++;
		hungerDecay++;
		happinessTicker++;
		growth++;
		
		if(healthRegen > 5000) {
			increaseHitPoints(1);
			healthRegen = 0;
		}
		
		if(energyDecay > 1000) {
			// Carrying, gathering or planting costs one extra energy point per decay step.
			if(hasResource || gathering || planting) {
				decreaseEnergy(1);
			}
			decreaseEnergy(1);
			energyDecay = Game.randomInt(100);
		}
		
		if(hungerDecay > 1000) {
			decreaseHunger(1);
			hungerDecay = Game.randomInt(100);
		}
		
		// Roughly every 100 ticks, a 1-in-3 roll applies all matching happiness modifiers
		// together.
		if(happinessTicker > 100) {
			if(Game.randomInt(3) == 0) {
				if(energy < 20) {
					decreaseHappiness(1);
				}
				
				if(hunger < 20) {
					decreaseHappiness(1);
				}
				
				if(gathering || planting || hasResource || pickingUpResourceFromWork || pickingUpResourceOnGround || deliveringResource) {
					decreaseHappiness(1);
				}
				
				if(passedOut) {
					decreaseHappiness(3);
				}
				
				if(goingHome) {
					increaseHappiness(1);
				}
				
				if(inHome) {
					increaseHappiness(2);
				}
				
				if(hunger >= hungerMax - 10 && Game.randomInt(10) == 0) {
					increaseHappiness(1);
				}
				
				if(energy >= energyMax - 10 && Game.randomInt(10) == 0) {
					increaseHappiness(1);
				}
			}
			happinessTicker = 0;
		}
	}
	
	/**
	 * The adult is created from this child while it is still registered; removal and unassignment
	 * follow.
	 */
	private void growUp() throws SlickException {
		abandonTasks();
		font.newFloater("ADULT", entityX + 4, entityY);
		awardXP(Game.randomInt(10) + 10);
		entity.newAdult(this);
		entity.removeEntity(this);
		unassignEntity();
	}
	
	/**
	 * Icons float every 600 ticks, then the ticker restarts at a random value so icons do not
	 * appear in lockstep.
	 */
	protected void statusIcons() throws SlickException {
		
		if(dead) {
			return;
		}
		statusIconTicker++;
		if(statusIconTicker >= 600) {
			if(happiness < 10) {
				font.newFloater("iconSad", entityX + 4, entityY, 0, 100, 255);
			}
			if(hunger < 10) {
				font.newFloater("iconStarving", entityX + 4, entityY);
			}
			if(energy < 10) {
				// Energy and homeless icons are shown unless the child is passed out without
				// sleeping.
				if(!passedOut || sleeping) {
					font.newFloater("iconEnergy", entityX + 4, entityY);
				}
			}
			if(!hasHome) {
				if(!passedOut || sleeping) {
					font.newFloater("iconHomeless", entityX + 4, entityY);
				}
			}
			if(passedOut) {
				font.newFloater("iconPassedOut", entityX + 4, entityY);
				font.newFloater("iconPassedOut", entityX + 4, entityY);
				font.newFloater("iconPassedOut", entityX + 4, entityY);
			}
			statusIconTicker = Game.randomInt(100);
		}
	}
	
	/**
	 * goHome only sets the path and the goingHome flag; enterHome checks for arrival on later
	 * ticks.
	 */
	protected void goHome() throws SlickException {
		if(assignedHome == -1) {
			return;
		}
		abandonTasks();
		int x, y;
		x = object.getObjectList().get(assignedHome).getReturnOnMapX();
		y = object.getObjectList().get(assignedHome).getReturnOnMapY();
		setPathFinder(x, y);
		goingHome = true;
	}
	
	/**
	 * Arrival means standing exactly on the home's return tile; the flag switch here hands control
	 * to inHome on the next tick.
	 */
	protected void enterHome() throws SlickException {
		if(assignedHome == -1) {
			goingHome = false;
			return;
		}
		
		int homeX = object.getObjectList().get(assignedHome).getReturnOnMapX();
		int homeY = object.getObjectList().get(assignedHome).getReturnOnMapY();
		
		if(homeX == getTileX() && homeY == getTileY()) {
			inHome = true;
			goingHome = false;
		}
		
		return;
	}
	
	/**
	 * While inside, the entity is hidden; sleeping takes priority over eating, and each must
	 * finish before the other starts.
	 */
	protected void inHome() throws SlickException {
		hideEntity = true;
		
		if(sleeping) {
			sleep();
			return;
		}
		
		if(eating) {
			eat();
			return;
		}
		
		if(energy < 50) {
			sleeping = true;
			return;
		}
		
		if(hunger < 50) {
			// Food is looked up in the building under the child's current tile, not by
			// assignedHome.
			if(object.getObjectList().get(getCurrentBuildingID()).getFood() > 0) {
				eating = true;
				return;
			}
		}
		
		// With nothing to do, the child leaves on a 1-in-1000 roll per tick.
		if(Game.randomInt(1000) == 0) {
			inHome = false;
			hideEntity = false;
		}
	}
	
	/**
	 * The child is removed from the old home's occupant list first, so it is never listed in two
	 * homes.
	 */
	protected void assignHome(int newHome) {
		if(hasHome) {
			object.getObjectList().get(assignedHome).getOccupants().remove(this);
		}
		assignedHome = newHome;
		object.getObjectList().get(newHome).getOccupants().add(this);
		hasHome = true;
	}
	
	/**
	 * One energy point per 31 ticks, since the delay must exceed 30; sleeping stops at energyMax.
	 */
	protected void sleep() {
		sleepDelay++;
		if(sleepDelay > 30) {
			increaseEnergy(1);
			sleepDelay = 0;
		}
		if(energy >= energyMax) {
			sleeping = false;
		}
	}
	
	/**
	 * Hunger here rises as the child is fed. Every 101 ticks, 20 hunger costs one food from the
	 * building's stores. Above 75 there is a 1-in-3 chance per tick to stop, and reaching the
	 * maximum clamps and stops.
	 */
	protected void eat() throws SlickException {
		if(object.getObjectList().get(getCurrentBuildingID()).getFood() <= 0) {
			eatDelay = 0;
			eating = false;
			return;
		}
		
		eatDelay++;
		if(eatDelay > 100) {
			increaseHunger(20);
			object.getObjectList().get(getCurrentBuildingID()).decreaseStores("food");
			eatDelay = 0;
		}
		
		if(hunger > 75) {
			if(Game.randomInt(3) == 0) {
				eating = false;
			}
		}
		
		if(hunger >= hungerMax) {
			hunger = hungerMax;
			eating = false;
		}
	}
	
	/**
	 * Returns the first object whose footprint covers the current tile, with x in [x, x + w): an
	 * object at x 10 with width 3 covers 10 to 12. Returns -1 if none does; with overlapping
	 * objects, HashMap order decides.
	 */
	protected int getCurrentBuildingID() {
		
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		
		for(int objectId : objectList.keySet()) {
			int x, y, w, h;
			x = objectList.get(objectId).getObjectX();
			y = objectList.get(objectId).getObjectY();
			w = objectList.get(objectId).getObjectWidth();
			h = objectList.get(objectId).getObjectHeight();
			
			if(getTileX() >= x && getTileX() < x + w) {
				if(getTileY() >= y && getTileY() < y + h) {
					return objectId;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * One energy point per 51 ticks; the child wakes above 45, so recovery from 0 takes 46 × 51 =
	 * 2346 ticks.
	 */
	protected void passOut() throws SlickException {
		passedOut = true;
		sleepDelay += 1;
		if(sleepDelay > 50) {
			increaseEnergy(1);
			sleepDelay = 0;
		}
		if(energy > 45) {
			passedOut = false;
		}
	}
	
	/**
	 * Chooses the reachable non-full building with the fewest occupants; 1000 marks that none was
	 * found. The strict less-than keeps the first one seen among ties.
	 */
	protected void findHome() throws SlickException {
		int vacancyCurrent = 1000;
		int vacancyNew = 0;
		int objectSelected = 0;
		
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		
		for(int objectId : objectList.keySet()) {
			ObjectBase objectCheck = objectList.get(objectId);
			if(objectCheck.getOccupants().size() == objectCheck.getOccupantsMax()) {
				continue;
			}
			
			vacancyNew = objectCheck.getOccupants().size();
			
			if(vacancyNew < vacancyCurrent) {
				if(path.canReach(getTileX(), getTileY(), objectCheck.getReturnOnMapX(), objectCheck.getReturnOnMapY())) {
					vacancyCurrent = vacancyNew;
					objectSelected = objectId;
					continue;
				}
			}
		}
		
		if(vacancyCurrent != 1000) {
			assignedHome = objectSelected;
			objectList.get(objectSelected).getOccupants().add(this);
			hasHome = true;
		}
		
		return;
	}
	
	/**
	 * Without a work building, the resource is dropped here if the tile is free, or else carried
	 * to an empty tile found by searchFor within 512. With one, planting is tried first, then
	 * delivery, then the same drop.
	 */
	protected void hasResource() throws SlickException {
		
		if(assignedWork == -1) {
			
			if(resource.getResourcesOnGround()[getTileX()][getTileY()] != 0) { 
				OrderedPair dropResourcesSearch = path.searchFor(getTileX(), getTileY(), 512, resource.getResourcesOnGround(), 0);
				setPathFinder(dropResourcesSearch.getX(), dropResourcesSearch.getY());
			} else {
				resource.setResourcesOnGround(getTileX(), getTileY(), resourceID);
				hasResource = false;
				resourceID = 0;
			}
			return;
		}
		
		String resourceType = resource.getResourceType(resourceID);
		ObjectBase workBuilding = object.getObjectList().get(assignedWork);
		
		if(resource.canPlant(resourceID)) {
			workAssignment = workBuilding.getPlantingWork();
			if(workAssignment != null) {
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				planting = true;
				return;
			}
		}
		
		workAssignment = villagerUtility.getDeliveryWorkInHand(assignedWork, this, resourceType);
		if(workAssignment != null) {
			deliveringResource = true;
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			return;
		}
		
		if(resource.getResourcesOnGround()[getTileX()][getTileY()] != 0) { 
			OrderedPair dropResourcesSearch = path.searchFor(getTileX(), getTileY(), 512, resource.getResourcesOnGround(), 0);
			setPathFinder(dropResourcesSearch.getX(), dropResourcesSearch.getY());
		} else {
			resource.setResourcesOnGround(getTileX(), getTileY(), resourceID);
			hasResource = false;
			resourceID = 0;
		}
		
	}
	
	/**
	 * Sets the decay countdown that update runs down before removal, poses the body, sprays blood
	 * and releases assignments.
	 */
	protected void death() throws SlickException {
		abandonTasks();
		decayTimer = Game.randomInt(5000) + 10000;
		
		int randomDeath = Game.randomInt(2);
		
		switch(randomDeath) {
		case 0: setPosition("deathEast"); break;
		case 1: setPosition("deathWest"); break;
		}
		
		for(int x2 = 0; x2 < 50; x2++) {
			blood.newBlood(entityX + 4, entityY + 6, 1, "North");
		}
			
		dead = true;
		unassignEntity();
	}
	
	/**
	 * Gathering continues only while the target tile still has resource and is the child's own
	 * tile or one of its four neighbors; facing turns toward a neighbor. After more than 1000
	 * ticks the resource is taken. Food is eaten at once for 20 hunger, and anything else is
	 * carried.
	 */
	protected void forage() throws SlickException {
		
		if(resource.getResourceValues()[workAssignment.getX()][workAssignment.getY()] > 0) {
			if((workAssignment.getX() == getTileX() + 1 && workAssignment.getY() == getTileY()) ||
					(workAssignment.getX() == getTileX() - 1 && workAssignment.getY() == getTileY()) ||
					(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() + 1) ||
					(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() - 1) ||
					(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY()))
			{
				if(workAssignment.getX() == getTileX() + 1 && workAssignment.getY() == getTileY()) {
					position = "East";
				} else {
					if(workAssignment.getX() == getTileX() - 1 && workAssignment.getY() == getTileY()) {
						position = "West";
					} else {
						if(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() + 1) {
							position = "South";
						} else {
							if(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() - 1) {
								position = "North";
							}
						}
					}
				}
				
				forageDelay++;
				if(Game.randomInt(1000) == 0) {
					decreaseEnergy(1);
				}
				if(forageDelay > 1000) {
					awardXP(Game.randomInt(5) + 5);
					resourceID = resource.gatherResource(workAssignment.getX(), workAssignment.getY());
					hasResource = true;
					forageDelay = 0;
					if(resource.getResourceType(resourceID).equals("food")) {
						hunger += 20;
						hasResource = false;
						resourceID = 0;
					}
					workAssignment = null;
					foraging = false;
				}
				
			} else {
				workAssignment = null;
				foraging = false;
				forageDelay = 0;
			}
		} else {
			workAssignment = null;
			foraging = false;
			forageDelay = 0;
		}
		
	}
	
	/**
	 * Half the time the child walks to a random free tile inside a random reachable, in-range
	 * building that is not completely blocked, so the resampling loop can end. Otherwise each axis
	 * moves by the difference of two rolls, and the loop rejects a zero move.
	 */
	protected void wanderAround() throws SlickException {
		
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		
		int randomX, randomY;
		
		if(objectList.size() > 0) {
			if(Game.randomInt(2) == 0) {
		
				ArrayList<Integer> objectIds = new ArrayList<>();
		
				for(int objectId : objectList.keySet()) {
					objectIds.add(objectId);
				}
				
				ObjectBase objectCheck = objectList.get(objectIds.get(Game.randomInt(objectIds.size())));
				
				if(objectCheck.isInRange()) {
					if(!objectCheck.isCompletelyBlocked()) {
						if(path.canReach(getTileX(), getTileY(), objectCheck)) {
							randomX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
							randomY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
							while(map.getBlockMap()[randomX][randomY] > 0) {
								randomX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
								randomY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
							}
							setPathFinder(randomX, randomY);
							return;
						}
					}
				}
			}
		}
		
		randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
		randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
		while(randomX == getTileX() && randomY == getTileY()) {
			randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
			randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
		}
		setPathFinder(randomX, randomY);
		
	}
	
	protected void goToAssignedHome() throws SlickException {
		
		// A completely blocked home has no tile for the loop below to find.
		if(assignedHome == -1 || object.getObjectList().get(assignedHome).isCompletelyBlocked()) {
			return;
		}
		
		// Picks a random tile inside the home's footprint, resampling until it is unblocked.
		int homeX = object.getObjectList().get(assignedHome).getObjectX() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectWidth());
		int homeY = object.getObjectList().get(assignedHome).getObjectY() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectHeight());
		
		while(map.getBlockMap()[homeX][homeY] > 0) {
			homeX = object.getObjectList().get(assignedHome).getObjectX() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectWidth());
			homeY = object.getObjectList().get(assignedHome).getObjectY() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectHeight());
		}
		
		setPathFinder(homeX, homeY);
		
	}
	
	protected void getWork() throws SlickException {
		
		// Work is declined while hunger or energy is at 10 or below.
		if(hunger <= 10 || energy <= 10) {
			return;
		}
		
		if(assignedWork == -1) {
			return;
		} else {
			return;
		}
		
	}
	
	/**
	 * Tries food in building stores, then food on the ground within 32 tiles, then wild food
	 * within 32 tiles. Each found source sets foraging and a path.
	 */
	protected void findFood() throws SlickException {
		
		abandonTasks();
		
		if(hasResource) {
			return;
		}
		
		if(resource.getFoodTotalAccessable() > 0) {
			workAssignment = object.searchForResource("food");
			if(workAssignment != null) {
				pickingUpResourceFromBuilding = true;
				int x = workAssignment.getX();
				int y = workAssignment.getY();
				foraging = true;
				setPathFinder(x, y);
				return;
			} else {
				workAssignment = path.searchForResourceOnGround(getTileX(), getTileY(), 32, "food");
				if(workAssignment != null) {
					setPathFinder(workAssignment.getX(), workAssignment.getY());
					pickingUpResourceOnGround = true;
					foraging = true;
					return;
				}
			}
		}
		
		workAssignment = path.searchForFood(getTileX(), getTileY(), 32);
		if(workAssignment != null) {
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			foraging = true;
			return;
		}
	}
	
	public WorkAssignment getWorkAssignment() {
		return workAssignment;
	}
	
	public int getResourceID() {
		return resourceID;
	}
	
	/**
	 * Workers take their building's outfit colors; unassignWorkBuilding restores the child
	 * defaults.
	 */
	public void assignWorkBuilding(int buildingId, String jobName) {
		assignedWork = buildingId;
		job = jobName;
		outfit = object.getObjectList().get(assignedWork).getOutfitColor();
		outfitAccent = object.getObjectList().get(assignedWork).getOutfitAccentColor();
	}
	
	public void unassignWorkBuilding() throws SlickException {
		assignedWork = -1;
		job = "Child";
		outfit = new Color(0xFF6E71D8);
		outfitAccent = new Color(0xFF2F315D);
		abandonTasks();
	}
	
	public void unassignHomeBuilding() throws SlickException {
		assignedHome = -1;
		hasHome = false;
		abandonTasks();
	}
	
	/**
	 * Level caps at 100, and each level needs 50 × level XP. At level 3, 140 XP plus 20 gives 160
	 * ≥ 150, leaving 10 XP at level 4 with five random stat points and 25 happiness. At most one
	 * level is gained per call.
	 */
	public void awardXP(int XP) throws SlickException {
		if(level == 100) {
			return;
		}
		
		increaseExperience(XP);
		
		if(experience >= (50 * level)) {
			decreaseExperience(50 * level);
			increaseLevel(1);
			for(int x = 0; x < 5; x++) {
			int randomStats = Game.randomInt(3);
				if(randomStats == 0) {
					increaseStrength(1);
				}
				if(randomStats == 1) {
					increaseDexterity(1);
				}
				if(randomStats == 2) {
					increaseIntelligence(1);
				}
			}
			increaseHappiness(25);
		}
	}

}
