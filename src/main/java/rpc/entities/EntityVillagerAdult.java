/*
 * Runs an adult villager's per-tick behaviour as a priority-ordered state machine driven by
 * boolean task flags. update() first does bookkeeping (tile, animation, needs, status icons), then
 * handles decay, starvation, death, passing out, birth, unsticking and need-driven trips home or
 * food searches, and then hands the tick to at most one task handler. When no handler applies, the
 * villager randomly looks for work, a mate or a home, or picks a travel or wander target. Most
 * handlers check whether the villager stands on the workAssignment tile, act, then clear their
 * flag and workAssignment so a later tick falls through to another task. Buildings are shared
 * through object.getObjectList(), keyed by assignedHome and assignedWork, where -1 means none. The
 * mate is linked through calls in both directions, and carried items through resource ids stored
 * in the resource ground grid.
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

/**
 * Adult villager built on EntityVillagerBase, which supplies the task flags, counters and needs
 * that the handlers below read and write.
 */
public class EntityVillagerAdult extends EntityVillagerBase {
	
	/**
	 * Set in coitus() to the mate when this villager becomes pregnant, and passed to
	 * entity.newChild in birth() as the second parent.
	 */
	EntityBase father;

	/**
	 * Creates a fresh villager with a random gender, name, attributes and appearance, and needs
	 * set a little below their maxima.
	 */
	public EntityVillagerAdult(float x, float y, int id, EntitySpriteSheet spriteSheet) throws SlickException {
		super(x, y, id, spriteSheet);

		// The utility gets this villager's path object, so its work searches use the same pathing
		// helper as the rest of the class.
		villagerUtility = new VillagerUtility(path);
		
		type = "villager";
		groupType = "villager";
		job = "Villager";
		// Gender picks the name pool and, in coitus(), decides which partner can become pregnant.
		gender = Game.randomInt(2) == 0 ? "male" : "female";
		if (gender.equals("male")) {
			firstName = entity.getRandomMaleName();
		} else {
			firstName = entity.getRandomFemaleName();
		}
		lastName = entity.getRandomLastName();
		fullName = firstName + " " + lastName;
		level = 1;
		// Each attribute is 5 plus a Game.randomInt(5) roll, so a roll of 3 gives 8.
		strength = Game.randomInt(5) + 5;
		dexterity = Game.randomInt(5) + 5;
		intelligence = Game.randomInt(5) + 5;
		// Each switch has one case for every value below its randomInt bound: three skin colours
		// here and twenty-three hair colours below.
		int randomSkin = Game.randomInt(3);
		switch(randomSkin) {
		case 0: body = new Color(-1728397); break;
		case 1: body = new Color(-4559799); break;
		case 2: body = new Color(-9420487); break;
		}
		int randomHair = Game.randomInt(23);
		switch(randomHair) {
		case 0: hair = new Color(-16185338); break;
		case 1: hair = new Color(-13884885); break;
		case 2: hair = new Color(-9346214); break;
		case 3: hair = new Color(-4741474); break;
		case 4: hair = new Color(-2702142); break;
		case 5: hair = new Color(-3489871); break;
		case 6: hair = new Color(-2305862); break;
		case 7: hair = new Color(-1651032); break;
		case 8: hair = new Color(-1718104); break;
		case 9: hair = new Color(-2179943); break;
		case 10: hair = new Color(-4679816); break;
		case 11: hair = new Color(-5936314); break;
		case 12: hair = new Color(-4894151); break;
		case 13: hair = new Color(-7517629); break;
		case 14: hair = new Color(-7252675); break;
		case 15: hair = new Color(-11322062); break;
		case 16: hair = new Color(-12898268); break;
		case 17: hair = new Color(-11188168); break;
		case 18: hair = new Color(-11648193); break;
		case 19: hair = new Color(-11516860); break;
		case 20: hair = new Color(-9810366); break;
		case 21: hair = new Color(-5798550); break;
		case 22: hair = new Color(-6850207); break;
		}
		// The default outfit pair for a villager with no job; unassignWorkBuilding() restores the
		// same pair, and assignWorkBuilding() swaps in the building's colours.
		outfit = new Color(-16512890);
		outfitAccent = new Color(-16748426);
		// Stats are recalculated from the attributes just set, before the lines below read
		// hitPointsMax, energyMax, hungerMax and happinessMax.
		calculateStats();
		hitPoints = hitPointsMax;
		// Needs start below their maxima by a random amount; for example, a roll of 7 leaves
		// energy at energyMax - 7, and happiness can lose up to a Game.randomInt(50) roll.
		energy = energyMax - Game.randomInt(20);
		hunger = hungerMax - Game.randomInt(20);
		happiness = happinessMax - Game.randomInt(50);
	}
	
	/**
	 * Promotes a child to an adult, carrying over its place, pose, identity, level, attributes,
	 * appearance, home and current needs. The outfit goes back to the default pair because no job
	 * is copied.
	 */
	public EntityVillagerAdult(EntityBase child, int id, EntitySpriteSheet spriteSheet) throws SlickException {
		super(child.getEntityX(), child.getEntityY(), id, spriteSheet);
		tileX = child.getTileX();
		tileY = child.getTileY();
		// Tile and pose are copied so the adult appears exactly where the child stood, facing the
		// same way.
		position = child.getPosition();
		
		villagerUtility = new VillagerUtility(path);
		
		type = "villager";
		groupType = "villager";
		job = "Villager";
		gender = child.getGender();
		firstName = child.getFirstName();
		lastName = child.getLastName();
		fullName = firstName + " " + lastName;
		level = child.getLevel();
		strength = child.getStrength();
		dexterity = child.getDexterity();
		intelligence = child.getIntelligence();
		// -1 means the child had no home; assignHome() registers this new adult object in that
		// home's occupants list.
		if (child.getAssignedHome() != -1) {
			assignHome(child.getAssignedHome());
		}
		body = child.getBody();
		hair = child.getHair();
		outfit = new Color(-16512890);
		outfitAccent = new Color(-16748426);
		// Maxima are recalculated for the adult, but current hit points and needs keep the child's
		// values rather than being refilled.
		calculateStats();
		hitPoints = child.getHitPoints();
		energy = child.getEnergy();
		hunger = child.getHunger();
		happiness = child.getHappiness();
	}
	
	/**
	 * One simulation tick; the order of the blocks below sets priority, and each return ends the
	 * tick.
	 */
	@Override
	public void update() throws SlickException {
		tileUpdate();
		updateAnimation();
		updateStatistics();
		statusIcons();

		// death() sets decayTimer and the dead branch counts it down each tick, so the corpse is
		// removed on the tick after it reaches zero.
		if (decayTimer == 0) {
			entity.removeEntity(this);
		}
		
		if (dead) {
			decayTimer--;
			return;
		}
		
		// A starving villager has a 1 in 100 chance each tick to take 1 damage, about one hit
		// point lost per hundred ticks.
		if (hunger <= 0) {
			if (Game.randomInt(100) == 0) {
				takeDamage(1);
			}
		}
		
		// Checked after the starvation damage, so a lethal hit leads to death in the same tick.
		if (hitPoints <= 0) {
			death();
			return;
		}

		canMoveReset();
		
		// The passedOut guard makes abandonTasks() run only on the tick the villager passes out;
		// passOut() clears the flag once energy rises above 45.
		if (energy <= 0) {
			if (!passedOut) {
				passedOut = true;
				abandonTasks();
			}
		}
		
		// updateStatistics() adds one to gestation each tick while pregnant, so birth comes after
		// about twenty thousand ticks.
		if (gestation > 20000) {
			birth();
			return;
		}
		
		// Standing on a blocked tile (block map value above zero) drops all tasks and starts a
		// path out, unless an unstick is already under way.
		if (!stuck) {
			if (map.getBlockMap()[getTileX()][getTileY()] > 0) {
				abandonTasks();
				setUnstickPathFinder();
				return;
			}
		}
		
		// A tired villager with a home has a 1 in 50 chance per tick to head home. The chain of
		// checks stops this from cutting into foraging, carrying, a trip already made, a
		// passed-out state or a stay already indoors.
		if (energy <= 20) {
			if (!foraging) {
				if (hasHome) {
					if (!hasResource) {
						if (!goingHome) {
							if (!goingMateHome) {
								if (!passedOut) {
									if (!inHome) {
										if (Game.randomInt(50) == 0) {
											goHome();
											return;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The same trip for hunger, taken only when the assigned home holds food, since inHome()
		// eats only from stored food.
		if (hunger <= 20) {
			if (!foraging) {
				if (hasHome) {
					if (!hasResource) {
						if (!goingHome) {
							if (!goingMateHome) {
								if (!passedOut) {
									if (!inHome) {
										if (Game.randomInt(50) == 0) {
											if (object.getObjectList().get(assignedHome).getFood() > 0) {
												goHome();
												return;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Severe hunger does not need a home. The counter counts up to 1000 before findFood()
		// runs, then restarts from a Game.randomInt(100) roll; a roll of 30 puts the next search
		// 970 ticks later.
		if (hunger <= 10) {
			if (!foraging) {
				if (!goingHome) {
					if (!goingMateHome) {
						if (!passedOut) {
							if (!inHome) {
								starvationSearchDelay++;
								if (starvationSearchDelay >= 1000) {
									findFood();
									starvationSearchDelay = Game.randomInt(100);
								}
							}
						}
					}
				}
			}
		}
		
		// Only one handler below runs per tick. pathFind() comes before every task handler, so
		// their arrival checks run only once no path is being followed.
		if (pathFinding) {
			pathFind();
			return;
		}
		
		if (followingMate) {
			followingMate();
			return;
		}
		
		if (pickingUpResourceFromWork) {
			pickUpResourcesFromWork();
			return;
		}
		
		if (pickingUpResourceFromBuilding) {
			pickUpResourcesFromBuilding();
			return;
		}
		
		if (deliveringResource) {
			deliverResource();
			return;
		}
		
		if (planting) {
			plant();
			return;
		}

		if (hasResource) {
			hasResource();
			return;
		}
		
		if (gathering) {
			gather();
			return;
		}
		
		if (building) {
			build();
			return;
		}
		
		if (dismantling) {
			dismantle();
			return;
		}
		
		if (pickingUpResourceOnGround) {
			pickUpResourceOnGround();
			return;
		}
		
		if (foraging) {
			forage();
			return;
		}
		
		if (passedOut) {
			passOut();
			return;
		}
		
		if (goingHome) {
			enterHome();
			return;
		}
		
		if (goingMateHome) {
			enterMateHome();
			return;
		}
		
		if (inHome) {
			inHome();
			return;
		}
		
		// The idle branch. There is a 1 in 10 chance to ask for work, and it returns only when
		// getWork() started a job, which it signals by leaving workAssignment non-null.
		if (!pathFinding) {
			if (Game.randomInt(10) == 0) {
				getWork();
				if (workAssignment != null) {
					return;
				}
			}
			
			// A mate search has a 1 in 10000 chance per idle tick and does not return, so the home
			// search below can still run in the same tick.
			if (!hasMate) {
				if (Game.randomInt(10000) == 0) {
					findMate();
				}
			}
			
			// A homeless villager has a 1 in 100 chance per tick to claim the least crowded
			// reachable home.
			if (!hasHome) {
				if (Game.randomInt(100) == 0) {
					findHome();
					return;
				}
			}
			
			// There is a 1 in 500 chance to travel somewhere. With both a workplace and a mate,
			// the odds are 1/5 to work, 4/25 to the mate and 16/25 home; without a workplace, they
			// are 1/5 to the mate and 4/5 home.
			if (Game.randomInt(500) == 0) {
				if (assignedWork != -1) {
					if (Game.randomInt(5) == 0) {
						goToAssignedWork();
					} else {
						if (hasMate) {
							if (Game.randomInt(5) == 0) {
								goToAssignedMate();
							} else {
								goToAssignedHome();
							}
						} else {
							goToAssignedHome();
						}
					}
				} else {
					if (hasMate) {
						if (Game.randomInt(5) == 0) {
							goToAssignedMate();
						} else {
							goToAssignedHome();
						}
					} else {
						goToAssignedHome();
					}
				}
				return;
			}
			
			// Otherwise there is a 1 in 100 chance to wander.
			if (Game.randomInt(100) == 0) {
				wanderAround();
				return;
			}
			
			// A rare trip home, 1 in 1000 per tick, that villagers with a workplace skip.
			if (hasHome) {
				if (Game.randomInt(1000) == 0) {
					if (assignedWork != -1) {
						return;
					}
					goHome();
					return;
				}
			}
		}
	}
	
	/**
	 * Advances the need timers each tick and applies their effects when a threshold is passed;
	 * this also keeps mates sharing one home.
	 */
	@Override
	protected void updateStatistics() {
		healthRegen++;
		energyDecay++;
		hungerDecay++;
		happinessTicker++;
		
		if (pregnant) {
			gestation++;
		}
		
		// Mates in different homes are merged. This villager's home takes the mate if it has a
		// free slot (occupantsMax above the occupant count); otherwise this villager moves into
		// the mate's home if that has room. If neither has room, they stay apart.
		if (hasMate) {
			if (mate.getAssignedHome() != assignedHome) {
				if (hasHome && object.getObjectList().get(assignedHome).getOccupantsMax() > object.getObjectList().get(assignedHome).getOccupants().size()) {
					mate.assignHome(assignedHome);
				} else if (mate.hasHome() && object.getObjectList().get(mate.getAssignedHome()).getOccupantsMax() > object.getObjectList().get(mate.getAssignedHome()).getOccupants().size()) {
					assignHome(mate.getAssignedHome());
				}
			}
		}
		
		// One hit point is regained every 5001 ticks.
		if (healthRegen > 5000) {
			increaseHitPoints(1);
			healthRegen = 0;
		}

		// Energy drops by 1 each cycle, or 2 while carrying, gathering or planting. The timer
		// restarts from a Game.randomInt(100) roll, so a cycle lasts between about 1200 and 1300
		// ticks.
		if (energyDecay > 1300) {
			if (hasResource || gathering || planting) {
				decreaseEnergy(1);
			}
			decreaseEnergy(1);
			energyDecay = Game.randomInt(100);
		}
		
		// Hunger falls by the same restarting cycle as energy, one point per cycle.
		if (hungerDecay > 1300) {
			decreaseHunger(1);
			hungerDecay = Game.randomInt(100);
		}
		
		// About every hundred ticks, with a 1 in 3 chance, the effects below are added together. A
		// passed-out villager (energy at most 0, so also under 20) loses 4, or 5 if hunger is also
		// under 20, plus 1 more if it still carries something.
		if (happinessTicker > 100) {
			if (Game.randomInt(3) == 0) {
				if (energy < 20) {
					decreaseHappiness(1);
				}
				if (hunger < 20) {
					decreaseHappiness(1);
				}
				if (gathering || planting || hasResource || pickingUpResourceFromWork || pickingUpResourceOnGround || deliveringResource) {
					decreaseHappiness(1);
				}
				if (passedOut) {
					decreaseHappiness(3);
				}
				if (goingHome) {
					increaseHappiness(1);
				}
				if (inHome) {
					increaseHappiness(2);
				}
				// Being within 10 of the hunger or energy maximum gives each a 1 in 10 chance of
				// an extra point.
				if (hunger >= hungerMax - 10) {
					if (Game.randomInt(10) == 0) {
						increaseHappiness(1);
					}
				}
				if (energy >= energyMax - 10) {
					if (Game.randomInt(10) == 0) {
						increaseHappiness(1);
					}
				}
			}
			happinessTicker = 0;
		}
	}
	
	/**
	 * Floats warning icons over a living villager roughly every 600 ticks; the timer restarts from
	 * a Game.randomInt(100) roll.
	 */
	@Override
	protected void statusIcons() throws SlickException {
		if (dead) {
			return;
		}
		statusIconTicker++;
		
		if (statusIconTicker >= 600) {
			if (happiness < 10) {
				font.newFloater("iconSad", entityX + 4, entityY, 0, 100, 255);
			}
			if (hunger < 10) {
				font.newFloater("iconStarving", entityX + 4, entityY);
			}
	
			if (energy < 10) {
				// While passed out, the energy and homeless icons appear only if the villager is
				// also sleeping, leaving the passed-out icons below to speak for it.
				if (!passedOut || sleeping) {
					font.newFloater("iconEnergy", entityX + 4, entityY);
				}
			}
			
			if (!hasHome) {
				if (!passedOut || sleeping) {
					font.newFloater("iconHomeless", entityX + 4, entityY);
				}
			}
			// The passed-out icon is spawned three times at the same spot.
			if (passedOut) {
				font.newFloater("iconPassedOut", entityX + 4, entityY);
				font.newFloater("iconPassedOut", entityX + 4, entityY);
				font.newFloater("iconPassedOut", entityX + 4, entityY);
			}
			
			statusIconTicker = Game.randomInt(100);
		}
	}
	
	/**
	 * Drops current tasks and paths to the home's return tile, the same tile enterHome() compares
	 * against to mark the villager as inside.
	 */
	@Override
	protected void goHome() throws SlickException {
		if (assignedHome == -1) {
			return;
		}
		
		abandonTasks();
		
		int x = object.getObjectList().get(assignedHome).getReturnOnMapX();
		int y = object.getObjectList().get(assignedHome).getReturnOnMapY();
		
		setPathFinder(x, y);
		goingHome = true;
	}
	
	/**
	 * Like goHome() but targets the mate's home return tile; a missing mate clears every
	 * mate-related task instead.
	 */
	@Override
	protected void goMateHome() throws SlickException {
		if (mate == null) {
			abandonMateTasks();
			return;
		}
		
		int mateHome = mate.getAssignedHome();
		
		if (mateHome == -1) {
			return;
		}
		
		abandonTasks();
		
		int x = object.getObjectList().get(mateHome).getReturnOnMapX();
		int y = object.getObjectList().get(mateHome).getReturnOnMapY();
		
		setPathFinder(x, y);
		goingMateHome = true;
	}
	
	/**
	 * Runs each tick of a home trip once no path is being followed, and marks the villager inside
	 * only when it stands exactly on the return tile. If the home was unassigned in the meantime,
	 * the trip is dropped.
	 */
	@Override
	protected void enterHome() throws SlickException {
		if (assignedHome == -1) {
			goingHome = false;
			return;
		}
		
		int homeX = object.getObjectList().get(assignedHome).getReturnOnMapX();
		int homeY = object.getObjectList().get(assignedHome).getReturnOnMapY();
		
		if (homeX == getTileX()) {
			if (homeY == getTileY()) {
				inHome = true;
				goingHome = false;
			}
		}
	}
	
	/**
	 * Sets the same inHome flag as enterHome(), so inHome() then sleeps and eats in the mate's
	 * building.
	 */
	@Override
	protected void enterMateHome() throws SlickException {
		int mateHome = mate.getAssignedHome();

		if (mateHome == -1) {
			goingMateHome = false;
			return;
		}
		
		int homeX = object.getObjectList().get(mateHome).getReturnOnMapX();
		int homeY = object.getObjectList().get(mateHome).getReturnOnMapY();
		
		if (homeX == getTileX()) {
			if (homeY == getTileY()) {
				inHome = true;
				goingMateHome = false;
			}
		}
	}
	
	/**
	 * Hidden while indoors. Priority goes to a pending coitus, then ongoing sleep, then ongoing
	 * eating. Low energy or hunger only sets the flag, and the work happens from the next tick.
	 */
	@Override
	protected void inHome() throws SlickException {
		hideEntity = true;
		
		if (attemptCoitus) {
			attemptCoitus();
			return;
		}
		
		if (sleeping) {
			sleep();
			return;
		}
		
		if (eating) {
			eat();
			return;
		}
		
		if (energy < 50) {
			sleeping = true;
			return;
		}
		
		if (hunger < 50) {
			// Food is read from the building the villager currently stands in
			// (getCurrentBuildingID()), not from assignedHome, so this also works in a mate's
			// home.
			if (object.getObjectList().get(getCurrentBuildingID()).getFood() > 0) {
				eating = true;
				return;
			}
		}
		
		// With nothing to do indoors, there is a 1 in 1000 chance per tick to step back out.
		if (Game.randomInt(1000) == 0) {
			inHome = false;
			hideEntity = false;
		}
	}
	
	/**
	 * Builds a list of candidates: other villagers without a mate, of a different gender, within 3
	 * tiles on both axes. For example, from (10,10) a villager at (13,7) qualifies but one at
	 * (14,10) does not.
	 */
	@Override
	protected void findMate() throws SlickException {
		HashMap<Integer, EntityVillagerAdult> entityVillagers = entity.getVillagers();
		ArrayList<EntityBase> entityList = new ArrayList<EntityBase>();
		
		for(int villagerId : entityVillagers.keySet()) {
			EntityBase villager = entityVillagers.get(villagerId);
			if (villager.getID() == entityID) {
				continue;
			}
			if (villager.hasMate() || villager.getGender().equals(gender)) {
				continue;
			}
			
			if (Math.abs(getTileX() - villager.getTileX()) < 4) {
				if (Math.abs(getTileY() - villager.getTileY()) < 4) {
					entityList.add(villager);
				}
			}
		}
		
		if (entityList.size() > 0) {
			// path.searchForEntity picks one candidate within range 6, and the result is returned
			// through workAssignment. Both sides are then paired, the partner's tasks are dropped,
			// and this villager starts following it.
			workAssignment = path.searchForEntity(getTileX(), getTileY(), 6, entityList);
			if (workAssignment != null) {
				setMate(workAssignment.getEntity().getID());
				workAssignment.getEntity().setMate(entityID);
				workAssignment.getEntity().abandonTasks();
				goToAssignedMate();
			}
		}
	}
	
	/**
	 * Moves occupancy from the old home's list to the new one, so the occupant counts used by
	 * findHome() and the mate merge stay accurate.
	 */
	@Override
	protected void assignHome(int newHome) {
		if (hasHome) {
			object.getObjectList().get(assignedHome).getOccupants().remove(this);
		}
		assignedHome = newHome;
		object.getObjectList().get(newHome).getOccupants().add(this);
		hasHome = true;
	}
	
	/**
	 * Starts following only when the mate's current tile is reachable; otherwise nothing changes
	 * and a later roll retries.
	 */
	@Override
	protected void goToAssignedMate() throws SlickException {
		if (mate == null) {
			abandonMateTasks();
			return;
		}
		
		int mateX = mate.getTileX();
		int mateY = mate.getTileY();
		
		if(!path.canReach(getTileX(), getTileY(), mateX, mateY)) {
			return;
		}
		
		abandonTasks();
		
		setPathFinder(mateX, mateY);
		followingMate = true;
	}
	
	/**
	 * Chases the mate and, on meeting, may send both home to try for a child.
	 */
	@Override
	protected void followingMate() throws SlickException {
		if (mate == null) {
			abandonMateTasks();
			return;
		}
		
		int followX = mate.getTileX();
		int followY = mate.getTileY();
		
		// Every 50 ticks the path is rebuilt toward the mate's current tile. If the mate is
		// following this villager too, the mate's tasks are dropped, leaving this villager as the
		// one that moves.
		followingTicker++;
		if (followingTicker >= 50) {
			setPathFinder(followX, followY);
			followingTicker = 0;
			if (mate.isFollowingMate()) {
				mate.abandonTasks();
			}
		}
		
		if (followX == getTileX()) {
			if (followY == getTileY()) {
				if (mate.getTileX() == getTileX() && mate.getTileY() == getTileY()) {
					increaseHappiness(5);
					mate.increaseHappiness(5);
					followingMate = false;
					workAssignment = null;
					font.newFloater("iconHitPoints", entityX + 4, entityY);
					font.newFloater("iconHitPoints", mate.getEntityX() + 4, mate.getEntityY() - 8);
					if (!pregnant) {
						if (!mate.isPregnant()) {
							// The pair heads home if their combined happiness is at least 200.
							// Below that, the chance is 1 in (200 - sum); for example, a sum of
							// 150 needs Game.randomInt(50) to roll 0.
							if ((happiness + mate.getHappiness()) >= 200 || Game.randomInt(200 - (happiness + mate.getHappiness())) == 0) {
								// Whoever has a home leads. mate.goMateHome() sends the mate to
								// this villager's home, or in the else branch this villager goes
								// to the mate's home, and both are flagged to attempt coitus
								// there.
								if (hasHome) {
									mate.goMateHome();
									this.goHome();
									mate.setAttemptCoitus(true);
									attemptCoitus = true;
								} else {
									if (mate.hasHome()) {
										mate.goHome();
										this.goMateHome();
										mate.setAttemptCoitus(true);
										attemptCoitus = true;
									}
								}
							}
						}
					}
				} else {
					followX = mate.getTileX();
					followY = mate.getTileY();
					setPathFinder(followX, followY);
					followingTicker = 0;
				}
			}
		}
	}
	
	/**
	 * Runs from inHome(), waiting until both partners stand on the same tile.
	 */
	@Override
	protected void attemptCoitus() throws SlickException {
		if (mate == null) {
			abandonMateTasks();
			return;
		}
		
		if (mate.getTileX() == getTileX()) {
			if (mate.getTileY() == getTileY()) {
				coitus();
				attemptCoitus = false;
			}
		}
	}
	
	/**
	 * Both partners get floating hearts. With a 1 in 3 chance a female becomes pregnant, records
	 * the mate as father and has her stats recalculated, and happiness and XP rise either way.
	 */
	@Override
	protected void coitus() throws SlickException {
		if (mate == null) {
			abandonMateTasks();
			return;
		}
		
		for (int i = 0; i < 2; i++) {
			font.newFloater("iconHitPoints", entityX + 4, entityY);
			font.newFloater("iconHitPoints", mate.getEntityX() + 4, mate.getEntityY() - 8);
		}

		if (Game.randomInt(3) == 0) {
			if (gender.equals("female")) {
				pregnant = true;
				this.father = mate;
				this.calculateStats();
				font.newFloater("iconPregnant", entityX + 4, entityY);
			}
		}
		
		attemptCoitus = false;
		this.increaseHappiness(10);
		awardXP(Game.randomInt(10) + 10);
	}
	
	/**
	 * Spawns a child on the current tile with both parents, then clears the pregnancy and
	 * gestation so update() stops calling this.
	 */
	@Override
	protected void birth() throws SlickException {
		entity.newChild(getTileX(), getTileY(), this, this.father);
		pregnant = false;
		font.newFloater("BIRTH", entityX + 4, entityY, 0, 255, 0);
		this.calculateStats();
		gestation = 0;
	}
	
	/**
	 * Adds one energy point every 31 ticks, so 10 points take 310 ticks; sleeping ends at the
	 * energy maximum.
	 */
	@Override
	protected void sleep() {
		sleepDelay++;
		if (sleepDelay > 30) {
			increaseEnergy(1);
			sleepDelay = 0;
		}
		
		if (energy >= energyMax) {
			sleeping = false;
		}
	}
	
	/**
	 * Leaves the meal as soon as the current building runs out of food.
	 */
	@Override
	protected void eat() throws SlickException {
		if (object.getObjectList().get(getCurrentBuildingID()).getFood() <= 0) {
			eatDelay = 0;
			eating = false;
			return;
		}
		
		// Every 101 ticks one food unit is taken from the building and hunger rises by 20.
		eatDelay++;
		if (eatDelay > 100) {
			increaseHunger(20);
			object.getObjectList().get(getCurrentBuildingID()).decreaseStores("food");
			eatDelay = 0;
		}
		
		// Above 75 hunger there is a 1 in 3 chance each tick to stop, so a meal usually ends soon
		// after passing 75. Reaching the maximum caps hunger and ends eating.
		if (hunger > 75) {
			if (Game.randomInt(3) == 0) {
				eating = false;
			}
		}
		if (hunger >= hungerMax) {
			hunger = hungerMax;
			eating = false;
		}
	}
	
	/**
	 * Returns the id of the first object whose rectangle holds the villager's tile, or -1 if none.
	 * An object at x 10 with width 3 covers tiles 10 to 12, because the right edge is exclusive.
	 */
	@Override
	protected int getCurrentBuildingID() {
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		
		for (int objectId : objectList.keySet()) {
			int objectX = objectList.get(objectId).getObjectX();
			int objectY = objectList.get(objectId).getObjectY();
			int width = objectList.get(objectId).getObjectWidth();
			int height = objectList.get(objectId).getObjectHeight();
			
			if (getTileX() >= objectX && getTileX() < objectX + width) {
				if (getTileY() >= objectY && getTileY() < objectY + height) {
					return objectId;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Recovery while passed out is slower than sleep, one point every 51 ticks, and ends above 45;
	 * from 0 this takes 46 × 51 = 2346 ticks.
	 */
	@Override
	protected void passOut() throws SlickException {
		passedOut = true;
		sleepDelay++;
		if (sleepDelay > 50) {
			increaseEnergy(1);
			sleepDelay = 0;
		}
		if (energy > 45) {
			passedOut = false;
		}
	}
	
	/**
	 * Chooses the reachable building with a free slot and the fewest occupants; on a tie the first
	 * one found wins. For example, A at 2/4 and B at 0/2 gives B.
	 */
	@Override
	protected void findHome() throws SlickException {
		int vacancyCurrent = 1000;
		int vacancyNew = 0;
		int objectSelected = 0;
		
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		
		for(int objectId : objectList.keySet()) {
			ObjectBase objectCheck = objectList.get(objectId);
			if (objectCheck.getOccupants().size() == objectCheck.getOccupantsMax()) {
				continue;
			}
			vacancyNew = objectCheck.getOccupants().size();
			if (vacancyNew < vacancyCurrent) {
				if (path.canReach(getTileX(), getTileY(), objectCheck.getReturnOnMapX(), objectCheck.getReturnOnMapY())) {
					vacancyCurrent = vacancyNew;
					objectSelected = objectId;
				}
			}
		}
		
		// 1000 is the "nothing found" mark, left unchanged when every building is full or
		// unreachable. update() calls this only while homeless, so there is no old occupancy to
		// remove.
		if (vacancyCurrent == 1000) {
			return;
		}
		
		assignedHome = objectSelected;
		objectList.get(objectSelected).getOccupants().add(this);
		hasHome = true;
	}
	
	/**
	 * Runs once the villager reaches the workplace's return tile. It takes one unit of the
	 * requested type and heads for the drop-off tile held in workAssignment, or drops the job if
	 * the workplace has none left.
	 */
	@Override
	protected void pickUpResourcesFromWork() throws SlickException {
		if (assignedWork == -1) {
			return;
		}
		
		int workX = object.getObjectList().get(assignedWork).getObjectX() + object.getObjectList().get(assignedWork).getReturnX();
		int workY = object.getObjectList().get(assignedWork).getObjectY() + object.getObjectList().get(assignedWork).getReturnY();
		
		if (workX == getTileX()) {
			if (workY == getTileY()) {
				if ((workAssignment.getResourceType().equals("wood") && object.getObjectList().get(assignedWork).getWood() <= 0) ||
					(workAssignment.getResourceType().equals("stone") && object.getObjectList().get(assignedWork).getStone() <= 0) ||
					(workAssignment.getResourceType().equals("crystal") && object.getObjectList().get(assignedWork).getCrystal() <= 0) ||
					(workAssignment.getResourceType().equals("food") && object.getObjectList().get(assignedWork).getFood() <= 0)) {
					pickingUpResourceFromWork = false;
					workAssignment = null;
					return;
				}
				String deliveryResource = workAssignment.getResourceType();
				pickingUpResourceFromWork = false;
				deliveringResource = true;
				hasResource = true;
				
				object.getObjectList().get(assignedWork).decreaseStores(deliveryResource);
				resourceID = resource.createResource(deliveryResource);
				
				setPathFinder(workAssignment.getX(), workAssignment.getY());
			}
		}
	}
	
	/**
	 * Used by findFood(). At the target tile it takes one unit from the building there, or
	 * abandons everything if the building is gone or empty. workAssignment is cleared, so the next
	 * tick goes to hasResource(), which eats food while foraging.
	 */
	@Override
	protected void pickUpResourcesFromBuilding() throws SlickException {
		int pickupX = workAssignment.getX();
		int pickupY = workAssignment.getY();
		
		if (pickupX == getTileX()) {
			if (pickupY == getTileY()) {
				
				ObjectBase objectAtLocation = object.getBuildAtLocation(getTileX(), getTileY());
				
				if (objectAtLocation == null ||
					(workAssignment.getResourceType().equals("wood") && objectAtLocation.getWood() <= 0) ||
					(workAssignment.getResourceType().equals("stone") && objectAtLocation.getStone() <= 0) ||
					(workAssignment.getResourceType().equals("crystal") && objectAtLocation.getCrystal() <= 0) ||
					(workAssignment.getResourceType().equals("food") && objectAtLocation.getFood() <= 0)) {
					abandonTasks();
					return;
				}
				String deliveryResource = workAssignment.getResourceType();
				pickingUpResourceFromBuilding = false;
				hasResource = true;
				
				objectAtLocation.decreaseStores(deliveryResource);
				resourceID = resource.createResource(deliveryResource);
				workAssignment = null;
			}
		}
	}
	
	/**
	 * At the drop-off tile, stores the carried item in the target building and awards XP.
	 */
	@Override
	protected void deliverResource() throws SlickException {
		if (assignedWork == -1) {
			return;
		}
		
		int workX = workAssignment.getX();
		int workY = workAssignment.getY();
		ObjectBase deliveryBuilding = workAssignment.getBuilding();
		String resourceType = resource.getResourceType(resourceID);
		
		if (workX == getTileX()) {
			if (workY == getTileY()) {
				// The target counts as gone when it is no longer in the object list, or when it is
				// full for this type; in either case a new destination is looked for.
				if ((!object.getObjectList().containsValue(deliveryBuilding)) ||
					((resourceType.equals("wood") && deliveryBuilding.getWood() >= deliveryBuilding.getWoodMax()) ||
					(resourceType.equals("stone") && deliveryBuilding.getStone() >= deliveryBuilding.getStoneMax()) ||
					(resourceType.equals("crystal") && deliveryBuilding.getCrystal() >= deliveryBuilding.getCrystalMax()) ||
					(resourceType.equals("food") && deliveryBuilding.getFood() >= deliveryBuilding.getFoodMax()))) {
					deliverResourceNewAssignment(assignedWork);
					return;
				}
				awardXP(Game.randomInt(5) + 5);
				deliveringResource = false;
				hasResource = false;
				deliveryBuilding.increaseStores(resourceType);
				resourceID = 0;
			}
		}
	}
	
	/**
	 * Asks for another delivery target for the same workplace. If there is none, only the
	 * delivering flag clears; hasResource stays true, so hasResource() handles the item on the
	 * next tick.
	 */
	@Override
	protected void deliverResourceNewAssignment(int workID) throws SlickException {
		workAssignment = null;
		workAssignment = villagerUtility.getDeliveryWork(assignedWork, this);
		if (workAssignment != null) {
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			return;
		}
		deliveringResource = false;
	}
	
	/**
	 * The ground grid stores resource ids per tile, with 0 for an empty tile. Picking up moves the
	 * id into resourceID and zeroes the cell.
	 */
	@Override
	protected void pickUpResourceOnGround() throws SlickException {
		if (resource.getResourcesOnGround()[getTileX()][getTileY()] > 0) {
			hasResource = true;
			pickingUpResourceOnGround = false;
			resourceID = resource.getResourcesOnGround()[getTileX()][getTileY()];
			resource.setResourcesOnGround(getTileX(), getTileY(), 0);
		} else {
			pickingUpResourceOnGround = false;
		}
	}
	
	/**
	 * Decides what to do with a carried item. Food found while foraging is eaten at once.
	 */
	@Override
	protected void hasResource() throws SlickException {
		if (foraging) {
			if (resource.getResourceType(resourceID).equals("food")) {
				increaseHunger(20);
				hasResource = false;
				resourceID = 0;
				foraging = false;
				return;
			}
		}
		
		// Without a workplace, the item is dropped on the current tile if it is empty. Otherwise
		// the villager paths to the nearest tile holding 0 (searched up to 512 away) and tries
		// again after arriving.
		if (assignedWork == - 1) {
			if (resource.getResourcesOnGround()[getTileX()][getTileY()] == 0) {
				resource.setResourcesOnGround(getTileX(), getTileY(), resourceID);
				hasResource = false;
				resourceID = 0;
			} else {
				OrderedPair dropResourcesSearch = path.searchFor(getTileX(), getTileY(), 512, resource.getResourcesOnGround(), 0);
				
				setPathFinder(dropResourcesSearch.getX(), dropResourcesSearch.getY());
			}
			return;
		}
		
		String resourceType = resource.getResourceType(resourceID);
		ObjectBase workBuilding = object.getObjectList().get(assignedWork);
		
		// With a workplace, a plantable item goes to a planting slot if the building offers one;
		// otherwise it goes to a delivery target; failing both, it is dropped as above.
		if (resource.canPlant(resourceID)) {
			workAssignment = workBuilding.getPlantingWork();
			if (workAssignment != null) {
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				planting = true;
				return;
			}
		}
		workAssignment = villagerUtility.getDeliveryWorkInHand(assignedWork, this, resourceType);
		if (workAssignment != null) {
			deliveringResource = true;
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			return;
		}
		
		if (resource.getResourcesOnGround()[getTileX()][getTileY()] == 0) {
			resource.setResourcesOnGround(getTileX(), getTileY(), resourceID);
			hasResource = false;
			resourceID = 0;
		} else {
			OrderedPair dropResourcesSearch = path.searchFor(getTileX(), getTileY(), 512, resource.getResourcesOnGround(), 0);
			
			setPathFinder(dropResourcesSearch.getX(), dropResourcesSearch.getY());
		}
	}
	
	/**
	 * Drops all tasks, lays the body east or west with 50 blood splashes, and starts a decay of
	 * 10000 plus a Game.randomInt(5000) roll before removal.
	 */
	@Override
	protected void death() throws SlickException {
		abandonTasks();
		decayTimer = Game.randomInt(5000) + 10000;
		int randomDeath = Game.randomInt(2);
		
		switch(randomDeath) {
		case 0: setPosition("deathEast"); break;
		case 1: setPosition("deathWest"); break;
		}
		
		for (int i = 0; i < 50; i++) {
			blood.newBlood(entityX + 4, entityY + 6, 1, "North");
		}
		dead = true;
		
		unassignEntity();
	}
	
	/**
	 * Plants the carried item only on the exact target tile. Otherwise planting is dropped but the
	 * item is kept, so hasResource() finds it a new use.
	 */
	@Override
	protected void plant() throws SlickException {
		if (assignedWork == -1) {
			return;
		}
		
		if (workAssignment.getX() == getTileX()) {
			if (workAssignment.getY() == getTileY()) {
				awardXP(Game.randomInt(10) + 5);
				object.getObjectList().get(assignedWork).plantCrop(workAssignment, resourceID);
				hasResource = false;
				resourceID = 0;
				workAssignment = null;
				planting = false;
			} else {
				workAssignment = null;
				planting = false;
			}
		} else {
			workAssignment = null;
			planting = false;
		}
	}
	
	/**
	 * A gather job ends early when the crop is not grown and the target tile is no longer selected
	 * on the selection map.
	 */
	@Override
	protected void gather() throws SlickException {
		if (assignedWork == - 1) {
			abandonTasks();
			return;
		}
		if (!object.getObjectList().get(assignedWork).isCropGrown(workAssignment)) {
			if (resource.getSelectionMap()[workAssignment.getGatherX()][workAssignment.getGatherY()] <= 0) {
				workAssignment = null;
				gathering = false;
				gatheringDelay = 0;
				return;
			}
		}
		
		// Faces the gather tile when it is next to the villager's tile in one of the four
		// directions.
		if (workAssignment.getX() == getTileX()) {
			if (workAssignment.getY() == getTileY()) {
				if (workAssignment.getGatherX() == getTileX() + 1 && workAssignment.getGatherY() == getTileY()) {
					position = "East";
				} else if (workAssignment.getGatherX() == getTileX() - 1 && workAssignment.getGatherY() == getTileY()) {
					position = "West";
				} else if (workAssignment.getGatherX() == getTileX() && workAssignment.getGatherY() == getTileY() + 1) {
					position = "South";
				} else if (workAssignment.getGatherX() == getTileX() && workAssignment.getGatherY() == getTileY() - 1) {
					position = "North";
				}
				gatheringDelay++;
				if (Game.randomInt(1000) == 0) {
					decreaseEnergy(1);
				}
				// Every 35 ticks a chop or mining sound plays for each map layer whose tile at the
				// gather spot names wood or stone.
				if (gatheringDelay % 35 == 0) {
					for (int l = 0; l < map.getMapLayers(); l++) {
						int tileID = map.getTileId(workAssignment.getGatherX(), workAssignment.getGatherY(), l);
						String resourceType = map.getMapTileLoader().getTileResource(tileID);
						if (resourceType == null) {
							continue;
						} else {
							if (resourceType.equals("wood")) {
								sound.playWoodChop(entityX, entityY);
							} else if (resourceType.equals("stone")) {
								sound.playMining(entityX, entityY);
							}
						}
					}
				}
				// Work completes after the workplace's gathering speed minus this villager's
				// reduction. Speed 300 and reduction 50 finish when the counter reaches 251,
				// yielding a carried resource and harvesting the crop if the target is one.
				if (gatheringDelay > object.getObjectList().get(assignedWork).getGatheringSpeed() - gatherSpeedReduction) {
					awardXP(Game.randomInt(5) + 5);
					resourceID = resource.gatherResource(workAssignment.getGatherX(), workAssignment.getGatherY());
					if (object.getObjectList().get(assignedWork).isCrop(workAssignment)) {
						object.getObjectList().get(assignedWork).harvestCrop(workAssignment);
					}
					workAssignment = null;
					hasResource = true;
					gathering = false;
					gatheringDelay = 0;
				}
			} else {
				workAssignment = null;
				gathering = false;
				gatheringDelay = 0;
			}
		} else {
			workAssignment = null;
			gathering = false;
			gatheringDelay = 0;
		}
	}
	
	/**
	 * Foraging needs the target tile to still hold a value, and the villager must stand on it or
	 * next to it. After 1001 ticks there it gathers, and food is eaten at once for 20 hunger.
	 */
	@Override
	protected void forage() throws SlickException {
		if (resource.getResourceValues()[workAssignment.getX()][workAssignment.getY()] > 0) {
			if (workAssignment.getX() == getTileX() + 1 && workAssignment.getY() == getTileY()) {
				position = "East";
			} else if (workAssignment.getX() == getTileX() - 1 && workAssignment.getY() == getTileY()) {
				position = "West";
			} else if (workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() + 1) {
				position = "South";
			} else if (workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() - 1) {
				position = "North";
			}
			
			if ((workAssignment.getX() == getTileX() + 1 && workAssignment.getY() == getTileY()) ||
				(workAssignment.getX() == getTileX() - 1 && workAssignment.getY() == getTileY()) ||
				(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() + 1) ||
				(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY() - 1) ||
				(workAssignment.getX() == getTileX() && workAssignment.getY() == getTileY())) {
				
				forageDelay++;
				if (Game.randomInt(1000) == 0) {
					decreaseEnergy(1);
				}
				if (forageDelay > 1000) {
					awardXP(Game.randomInt(5) + 5);
					resourceID = resource.gatherResource(workAssignment.getX(), workAssignment.getY());
					hasResource = true;
					forageDelay = 0;
					if (resource.getResourceType(resourceID).equals("food")) {
						increaseHunger(20);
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
	 * Returns one of the four resource names with equal odds.
	 */
	@Override
	protected String randomResource() {
		int randomDelivery = Game.randomInt(4);
		
		switch(randomDelivery) {
		case 0: return "wood";
		case 1: return "stone";
		case 2: return "crystal";
		case 3: return "food";
		}
		return null;
	}
	
	/**
	 * On the work tile, faces an adjacent blocked tile that belongs to the building under
	 * construction.
	 */
	@Override
	protected void build() throws SlickException {
		int workX = workAssignment.getX();
		int workY = workAssignment.getY();
		
		if (workX == getTileX()) {
			if (workY == getTileY()) {
				if (map.getBlockMap()[getTileX() + 1][getTileY()] > 0 && workAssignment.getBuilding().isWithin(getTileX() + 1, getTileY())) {
					position = "East";
				} else if (map.getBlockMap()[getTileX() - 1][getTileY()] > 0 && workAssignment.getBuilding().isWithin(getTileX() - 1, getTileY())) {
					position = "West";
				} else if (map.getBlockMap()[getTileX()][getTileY() + 1] > 0 && workAssignment.getBuilding().isWithin(getTileX(), getTileY() + 1)) {
					position = "South";
				} else if (map.getBlockMap()[getTileX()][getTileY() - 1] > 0 && workAssignment.getBuilding().isWithin(getTileX(), getTileY() - 1)) {
					position = "North";
				}
				buildingDelay++;
				if (Game.randomInt(1000) == 0) {
					energy--;
				}
				// After the workplace's building speed minus this villager's reduction, one unit
				// is added. Types are redrawn until the drawn type is one the building still
				// holds.
				if (buildingDelay > object.getObjectList().get(assignedWork).getBuildingSpeed() - buildSpeedReduction) {
					ObjectBase objectBeingBuilt = workAssignment.getBuilding();
					if (objectBeingBuilt.getTotalResources() > 0 && objectBeingBuilt.canBeBuilt()) {
						awardXP(Game.randomInt(5) + 5);
						String buildWith = randomResource();
						while((buildWith.equals("wood") && objectBeingBuilt.getWood() <= 0) ||
							  (buildWith.equals("stone") && objectBeingBuilt.getStone() <= 0) ||
							  (buildWith.equals("crystal") && objectBeingBuilt.getCrystal() <= 0) ||
							  (buildWith.equals("food") && objectBeingBuilt.getFood() <= 0)) {
							buildWith = randomResource();
						}
						objectBeingBuilt.build(buildWith);
					}
					workAssignment = null;
					building = false;
					buildingDelay = 0;
				}
			} else {
				workAssignment = null;
				building = false;
				buildingDelay = 0;
			}
		} else {
			workAssignment = null;
			building = false;
			buildingDelay = 0;
		}
	}
	
	/**
	 * Works in two phases. While the building still holds stored resources, each tick on the tile
	 * removes one random stored unit at once and carries it.
	 */
	@Override
	protected void dismantle() throws SlickException {
		int workX = workAssignment.getX();
		int workY = workAssignment.getY();
		
		if (workX == getTileX()) {
			if (workY == getTileY()) {
				if (map.getBlockMap()[getTileX() + 1][getTileY()] > 0 && workAssignment.getBuilding().isWithin(getTileX() + 1, getTileY())) {
					position = "East";
				} else if (map.getBlockMap()[getTileX() - 1][getTileY()] > 0 && workAssignment.getBuilding().isWithin(getTileX() - 1, getTileY())) {
					position = "West";
				} else if (map.getBlockMap()[getTileX()][getTileY() + 1] > 0 && workAssignment.getBuilding().isWithin(getTileX(), getTileY() + 1)) {
					position = "South";
				} else if (map.getBlockMap()[getTileX()][getTileY() - 1] > 0 && workAssignment.getBuilding().isWithin(getTileX(), getTileY() - 1)) {
					position = "North";
				}
				ObjectBase objectBeingDismantled = workAssignment.getBuilding();
				if (objectBeingDismantled.getTotalResources() > 0 && objectBeingDismantled.canBeDismantled()) {
					String dismantleWith = randomResource();
					while((dismantleWith.equals("wood") && objectBeingDismantled.getWood() <= 0) ||
						  (dismantleWith.equals("stone") && objectBeingDismantled.getStone() <= 0) ||
						  (dismantleWith.equals("crystal") && objectBeingDismantled.getCrystal() <= 0) ||
						  (dismantleWith.equals("food") && objectBeingDismantled.getFood() <= 0)) {
						dismantleWith = randomResource();
					}
					objectBeingDismantled.decreaseStores(dismantleWith);
					resourceID = resource.createResource(dismantleWith);
					hasResource = true;
					workAssignment = null;
					dismantling = false;
					return;
				}
				buildingDelay++;
				if (Game.randomInt(1000) == 0) {
					energy--;
				}
				// Once stores are empty, each step takes half the build time. Speed 300 with
				// reduction 50 gives 250 / 2 = 125, finishing at 126. One unit of the building's
				// value is removed, with a 1 in 2 chance that it becomes a carried item.
				if (buildingDelay > (object.getObjectList().get(assignedWork).getBuildingSpeed() - buildSpeedReduction) / 2) {
					if (objectBeingDismantled.getTotalValue() > 0 && objectBeingDismantled.canBeDismantled()) {
						awardXP(Game.randomInt(5) + 5);
						String dismantleWith = randomResource();
						while((dismantleWith.equals("wood") && objectBeingDismantled.getWoodValue() <= 0) ||
							  (dismantleWith.equals("stone") && objectBeingDismantled.getStoneValue() <= 0) ||
							  (dismantleWith.equals("crystal") && objectBeingDismantled.getCrystalValue() <= 0) ||
							  (dismantleWith.equals("food") && objectBeingDismantled.getFoodValue() <= 0)) {
							dismantleWith = randomResource();
						}
						if (Game.randomInt(2) == 0) {
							resourceID = resource.createResource(dismantleWith);
							hasResource = true;
						}
						objectBeingDismantled.dismantle(dismantleWith);
					}
					workAssignment = null;
					dismantling = false;
					buildingDelay = 0;
				}
			} else {
				workAssignment = null;
				dismantling = false;
				buildingDelay = 0;
			}
		} else {
			workAssignment = null;
			dismantling = false;
			buildingDelay = 0;
		}
	}
	
	/**
	 * A 1 in 5 chance to walk to a random free tile inside a random building that is in range, not
	 * fully blocked and reachable.
	 */
	@Override
	protected void wanderAround() throws SlickException {
		HashMap<Integer, ObjectBase> objectList = object.getObjectList();
		if (objectList.size() > 0) {
			if (Game.randomInt(5) == 0) {
				ArrayList<Integer> objectIds = new ArrayList<Integer>();
				
				for(int objectId : objectList.keySet()) {
					objectIds.add(objectId);
				}
				
				ObjectBase objectCheck = objectList.get(objectIds.get(Game.randomInt(objectIds.size())));
				
				if(objectCheck.isInRange()) {
					if (!objectCheck.isCompletelyBlocked()) {
						if (path.canReach(getTileX(), getTileY(), objectCheck)) {
							int randomX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
							int randomY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
							while (map.getBlockMap()[randomX][randomY] > 0) {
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
		
		// Otherwise each axis moves by the difference of two Game.randomInt(8) rolls (rolls 5 and
		// 2 give +3), redrawn while both offsets are zero.
		int randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
		int randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
		while(randomX == getTileX() && randomY == getTileY()) {
			randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
			randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
		}
		
		setPathFinder(randomX, randomY);
	}
	
	@Override
	protected void goToAssignedWork() throws SlickException {
		// A completely blocked building has no tile for the loop below to find.
		if (assignedWork == - 1 || object.getObjectList().get(assignedWork).isCompletelyBlocked()) {
			return;
		}
		
		// Picks random tiles inside the workplace rectangle until one is not blocked.
		int workX = object.getObjectList().get(assignedWork).getObjectX() + Game.randomInt(object.getObjectList().get(assignedWork).getObjectWidth());
		int workY = object.getObjectList().get(assignedWork).getObjectY() + Game.randomInt(object.getObjectList().get(assignedWork).getObjectHeight());
		
		while (map.getBlockMap()[workX][workY] > 0) {
			workX = object.getObjectList().get(assignedWork).getObjectX() + Game.randomInt(object.getObjectList().get(assignedWork).getObjectWidth());
			workY = object.getObjectList().get(assignedWork).getObjectY() + Game.randomInt(object.getObjectList().get(assignedWork).getObjectHeight());
		}
		
		setPathFinder(workX, workY);
	}
	
	@Override
	protected void goToAssignedHome() throws SlickException {
		// A completely blocked home has no tile for the loop below to find.
		if (assignedHome == - 1 || object.getObjectList().get(assignedHome).isCompletelyBlocked()) {
			return;
		}
		
		// Picks random tiles inside the home rectangle until one is not blocked.
		int homeX = object.getObjectList().get(assignedHome).getObjectX() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectWidth());
		int homeY = object.getObjectList().get(assignedHome).getObjectY() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectHeight());
		
		while(map.getBlockMap()[homeX][homeY] > 0) {
			homeX = object.getObjectList().get(assignedHome).getObjectX() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectWidth());
			homeY = object.getObjectList().get(assignedHome).getObjectY() + Game.randomInt(object.getObjectList().get(assignedHome).getObjectHeight());
		}
		
		setPathFinder(homeX, homeY);
	}
	
	/**
	 * Refuses work when hunger or energy is at 10 or below, or when there is no workplace. It then
	 * tries building, dismantling, delivery, ground pickup and gathering in that order. Each
	 * except gathering also needs a reachable tile.
	 */
	@Override
	protected void getWork() throws SlickException {
		if (hunger <= 10) {
			return;
		}
		
		if (energy <= 10) {
			return;
		}
		
		if (assignedWork == - 1) {
			return;
		}
		
		// Each step overwrites workAssignment and gathering comes last, so on return it is
		// non-null only when a job was started, which update() relies on.
		workAssignment = villagerUtility.getBuildingWork(assignedWork, this);
		if (workAssignment != null) {
			if (path.canReach(getTileX(), getTileY(), workAssignment.getX(), workAssignment.getY())) {
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				building = true;
				return;
			}
		}
		
		workAssignment = villagerUtility.getDismantleWork(assignedWork, this);
		if (workAssignment != null) {
			if (path.canReach(getTileX(), getTileY(), workAssignment.getX(), workAssignment.getY())) {
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				dismantling = true;
				return;
			}
		}
		
		workAssignment = villagerUtility.getDeliveryWork(assignedWork, this);
		if (workAssignment != null) {
			if (path.canReach(getTileX(), getTileY(), workAssignment.getX(), workAssignment.getY())) {
				pickingUpResourceFromWork = true;
				// A delivery starts with a walk to the workplace's return tile to collect the
				// goods. workAssignment keeps the final drop-off tile for after the pickup.
				int x = object.getObjectList().get(assignedWork).getObjectX() + object.getObjectList().get(assignedWork).getReturnX();
				int y = object.getObjectList().get(assignedWork).getObjectY() + object.getObjectList().get(assignedWork).getReturnY();
				setPathFinder(x, y);
				return;
			}
		}
		
		workAssignment = villagerUtility.getResourcesOnGround(assignedWork, this);
		if (workAssignment != null) {
			if (path.canReach(getTileX(), getTileY(), workAssignment.getX(), workAssignment.getY())) {
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				pickingUpResourceOnGround = true;
				return;
			}
		}
		
		workAssignment = villagerUtility.getGatheringWork(assignedWork, this);
		if (workAssignment != null) {
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			gathering = true;
			return;
		}
	}
	
	/**
	 * Drops all tasks, and stops here if something is already carried, leaving hasResource() to
	 * deal with it.
	 */
	@Override
	protected void findFood() throws SlickException {
		abandonTasks();
		if (hasResource) {
			return;
		}
		if (resource.getFoodTotalAccessable() > 0) {	// there's food on the map
			workAssignment = object.searchForResource("food");
			if (workAssignment != null) {	// found food in a building
				// Both flags are set: pickUpResourcesFromBuilding() runs first in update()'s
				// order, and the foraging flag then makes hasResource() eat the food instead of
				// storing it.
				pickingUpResourceFromBuilding = true;
				int x = workAssignment.getX();
				int y = workAssignment.getY();
				foraging = true;
				setPathFinder(x, y);
				return;
			}
			
			workAssignment = path.searchForResourceOnGround(getTileX(), getTileY(), 32, "food");
			if (workAssignment != null) {	// found food on the ground
				setPathFinder(workAssignment.getX(), workAssignment.getY());
				pickingUpResourceOnGround = true;
				foraging = true;
				return;
			}
		}
		workAssignment = path.searchForFood(getTileX(), getTileY(), 32);
		if (workAssignment != null) {	// found food in range, no matter what
			setPathFinder(workAssignment.getX(), workAssignment.getY());
			foraging = true;
			return;
		}
	}

	@Override
	public WorkAssignment getWorkAssignment() {
		return workAssignment;
	}
	
	@Override
	public int getResourceID() {
		return resourceID;
	}

	/**
	 * Stores the workplace and job title and takes on the building's outfit colours; current tasks
	 * keep running.
	 */
	@Override
	public void assignWorkBuilding(int buildingID, String jobName) {
		assignedWork = buildingID;
		job = jobName;
		outfit = object.getObjectList().get(assignedWork).getOutfitColor();
		outfitAccent = object.getObjectList().get(assignedWork).getOutfitAccentColor();
	}
	
	/**
	 * Resets to a jobless villager and drops tasks, because the work handlers (deliverResource,
	 * plant, gather and others) stop early once assignedWork is -1.
	 */
	@Override
	public void unassignWorkBuilding() throws SlickException {
		assignedWork = -1;
		job = "Villager";
		outfit = new Color(-16512890);
		outfitAccent = new Color(-16748426);
		abandonTasks();
	}

	/**
	 * Drops tasks because the home handlers bail out or clear their trip once assignedHome is -1.
	 */
	@Override
	public void unassignHomeBuilding() throws SlickException {
		assignedHome = -1;
		hasHome = false;
		abandonTasks();
	}

	/**
	 * Adds XP up to level 100. Each level needs 50 × level XP, and leftover XP carries over. For
	 * example, level 3 with 140 XP gaining 15 reaches 155, becomes level 4 with 5 XP left, and
	 * gains five random attribute points plus 25 happiness. One call raises at most one level.
	 */
	@Override
	public void awardXP(int XP) throws SlickException {
		if (level == 100) {
			return;
		}
		increaseExperience(XP);
		if (experience >= 50 * level) {
			decreaseExperience(50 * level);
			increaseLevel(1);
			for (int x = 0; x < 5; x++) {
				int randomStats = Game.randomInt(3);
				if (randomStats == 0) {
					increaseStrength(1);
				}
				if (randomStats == 1) {
					increaseDexterity(1);
				}
				if (randomStats == 2) {
					increaseIntelligence(1);
				}
			}
			increaseHappiness(25);
		}
	}

}
