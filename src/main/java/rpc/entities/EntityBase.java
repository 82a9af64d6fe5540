/*
 * Holds the state and behaviour shared by every map creature: module singletons, identity and
 * colours, position, stats, needs, task flags, and links to home, work and mate. Movement takes
 * two steps. setPathFinder or setUnstickPathFinder gets a tile list from the entity's PathFinder,
 * and pathFind, called each update while pathFinding is set, moves the sprite toward the head of
 * that list and re-plans if the next tile becomes blocked. canMoveReset runs every living update
 * to clear stuck and to drop tasks that wait too long at a destination. death, unassignEntity and
 * abandonTasks together remove the entity from its buildings, its mate and its tasks.
 */
package rpc.entities;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

import rpc.FontModule;
import rpc.PathFinder;
import rpc.ResourceModule;
import rpc.SoundModule;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;
import rpc.particles.BloodModule;
import rpc.utilities.OrderedPair;
import rpc.utilities.WorkAssignment;

/**
 * Everything villagers, children and slimes share: stats and needs, tile tracking, walking along
 * a path, death and decay, and drawing. Positions are in map pixels (8 per tile) and give the
 * sprite's top-left corner. The subclasses run their own update() and override most task hooks;
 * the hook bodies here are what a slime gets.
 */
public abstract class EntityBase {
	
	// Modules
	protected EntityModule entity;
	protected MapModule map;
	protected ObjectModule object;
	protected ResourceModule resource;
	protected FontModule font;
	protected SoundModule sound;
	protected BloodModule blood;
	/**
	 * Each entity has its own PathFinder, and every path it returns is a new list, so pathList
	 * belongs to this entity alone.
	 */
	protected PathFinder path;
	protected VillagerUtility villagerUtility;
	/**
	 * The target of the current task. PathFinder.isClaimed reads it from every entity, so two
	 * entities do not go for the same ground item; abandonTasks clears it.
	 */
	protected WorkAssignment workAssignment;
	
	// Identity
	protected int entityID;
	protected String type;
	protected String groupType;
	protected String job;
	protected String firstName;
	protected String lastName;
	protected String fullName;
	protected String gender;
	
	// Looks, one colour per sprite layer
	protected Color body = Color.white;
	protected Color hair = Color.white;
	protected Color outfit = Color.white;
	protected Color outfitAccent = Color.white;
	protected Color equipment = Color.white;
	/**
	 * Draws with the five layer colours and holds the current pose, which setPosition sets.
	 */
	private EntitySpriteSheet spriteSheet;
	
	// Position. position is only the facing ("North", "East", "South" or "West"); the pose name
	// is built from it in updateAnimation.
	protected float entityX;
	protected float entityY;
	/**
	 * The tile under the sprite's centre, kept up to date by tileUpdate after every move.
	 */
	protected int tileX;
	protected int tileY;
	protected String position = "South";
	/**
	 * Map pixels per update, set by calculateSpeed.
	 */
	protected float speed;
	/**
	 * True exactly while pathList is not null; the subclasses call pathFind only while it is set.
	 */
	protected boolean pathFinding;
	/**
	 * Set by setUnstickPathFinder; while it is set, pathFind walks onto blocked tiles without
	 * re-planning.
	 */
	protected boolean stuck;
	/**
	 * Set while the entity is inside a building: render draws nothing and intersects returns
	 * false.
	 */
	protected boolean hideEntity;
	
	// The tiles still to walk, next one first; null when not walking.
	private ArrayList<OrderedPair> pathList;
	
	// Updates spent waiting to arrive somewhere without a path to walk.
	private int arrivalTicker;
	
	// Hit boxes in interface pixels: one on the map, one where renderSprite last drew in a panel.
	// Both start off screen.
	private Rectangle intersectBox = new Rectangle(-10, -10, 0, 0);
	private Rectangle intersectBoxGUI = new Rectangle(-10, -10, 0, 0);
	
	// Stats
	protected int level;
	protected int experience;
	protected int strength;
	protected int dexterity;
	protected int intelligence;
	protected int hitPoints;
	protected int hitPointsMax;
	protected int energy;
	protected int energyMax;
	protected int hunger;
	protected int hungerMax;
	protected int happiness;
	protected int happinessMax;
	/**
	 * Set by calculateStats from strength and dexterity; the subclasses apply them to their build
	 * and gather delays.
	 */
	protected int buildSpeedReduction;
	protected int gatherSpeedReduction;
	
	// Counters. decayTimer stays -1 while alive; death() sets the countdown and the entity is
	// removed when it reaches 0.
	protected int decayTimer = -1;
	protected int gestation;
	protected int starvationSearchDelay;
	protected int healthRegen;
	protected int energyDecay;
	protected int hungerDecay;
	protected int happinessTicker;
	protected int statusIconTicker;
	protected int followingTicker;
	protected int sleepDelay;
	protected int eatDelay;
	protected int buildingDelay;
	protected int gatheringDelay;
	protected int forageDelay;
	
	// States and tasks
	protected boolean dead;
	protected boolean passedOut;
	protected boolean hasResource;
	protected boolean gathering;
	protected boolean foraging;
	protected boolean building;
	protected boolean dismantling;
	protected boolean planting;
	protected boolean hasHome;
	protected boolean goingHome;
	protected boolean goingMateHome;
	protected boolean inHome;
	protected boolean sleeping;
	protected boolean eating;
	protected boolean followingMate;
	protected boolean attemptCoitus;
	protected boolean pickingUpResourceFromWork;
	protected boolean pickingUpResourceFromBuilding;
	protected boolean pickingUpResourceOnGround;
	protected boolean deliveringResource;
	protected boolean hasMate;
	protected boolean pregnant;
	
	// Links. -1 means no building; resourceID 0 means nothing carried.
	protected int assignedHome = -1;
	protected int assignedWork = -1;
	/**
	 * render draws this item id above the head while hasResource is set; unassignEntity resets it
	 * to 0.
	 */
	protected int resourceID;
	/**
	 * A live reference to the partner; unassignEntity and abandonMateTasks keep both sides from
	 * pointing at a departed entity.
	 */
	protected EntityBase mate;
	
	/**
	 * x and y are map pixels. The subclasses set the stats and then call calculateStats().
	 */
	public EntityBase(float x, float y, int id, EntitySpriteSheet spriteSheet) throws SlickException {
		entity = EntityModule.getState();
		map = MapModule.getState();
		object = ObjectModule.getState();
		resource = ResourceModule.getState();
		font = FontModule.getState();
		sound = SoundModule.getState();
		blood = BloodModule.getState();
		path = new PathFinder();
		
		this.spriteSheet = spriteSheet;
		entityID = id;
		entityX = x;
		entityY = y;
		// Runs last, so tileX and tileY match the starting pixels before any path is asked for.
		tileUpdate();
	}
	
	public void update() throws SlickException {
	}
	
	/**
	 * Draws in map pixels under the world scale and moves the hit box, in interface pixels, to the
	 * sprite. An entity inside a building is not drawn.
	 */
	public void render(Graphics g, boolean debug) throws SlickException {
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		// The box moves before the hideEntity return, so it stays with a hidden entity, and
		// intersects ignores it while hidden. The 8 by 8 sprite size is multiplied by
		// Game.getScalingDifference() to go from map pixels to interface pixels.
		intersectBox.setBounds((mapX + entityX) * Game.getScalingDifference(),
				(mapY + entityY) * Game.getScalingDifference(),
				8 * Game.getScalingDifference(),
				8 * Game.getScalingDifference());
		
		if (hideEntity) {
			return;
		}
		
		spriteSheet.render(mapX + entityX, mapY + entityY, body, outfit, outfitAccent, hair, equipment);
		
		// The carried item is shown small above the head.
		if (hasResource) {
			Image item = resource.getResourceImage(resourceID);
			if (item != null) {
				// Drawn 4 by 4, offset 2 from the left and 4 above the top edge, so it sits
				// centred over the 8-pixel sprite.
				item.draw(mapX + entityX + 2, mapY + entityY - 4, 4, 4);
			}
		}
		
		if (debug) {
			// The box is in interface pixels, so the outline is drawn under the interface scale,
			// and the world scale is set again afterwards for whatever is drawn next.
			g.resetTransform();
			g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
			g.setColor(Color.orange);
			g.draw(intersectBox);
			g.resetTransform();
			g.scale(Game.getWorldScale(), Game.getWorldScale());
		}
	}
	
	/**
	 * Draws the sprite at (x, y) in interface pixels, for the panels, and keeps that spot as the
	 * GUI hit box.
	 */
	public void renderSprite(Graphics g, int x, int y, boolean debug) throws SlickException {
		spriteSheet.render(x, y, body, outfit, outfitAccent, hair, equipment);
		// Unscaled: panels draw in interface pixels already.
		intersectBoxGUI.setBounds(x, y, 8, 8);
		if (debug) {
			g.setColor(Color.orange);
			g.draw(intersectBoxGUI);
		}
	}
	
	protected abstract void updateAnimation();
	
	/**
	 * Needs do not change on their own here; villagers and children drain them in their own
	 * version.
	 */
	protected void updateStatistics() {
	}
	
	protected void statusIcons() throws SlickException {
	}
	
	/**
	 * The tile under the sprite's centre, so a walker changes tile halfway between two tiles.
	 */
	protected void tileUpdate() {
		// Adding 4, half a tile, picks the tile under the centre: entityX 11.9 gives 15.9 / 8 = 1,
		// and entityX 12 gives 16 / 8 = 2.
		tileX = (int) ((entityX + 4) / 8);
		tileY = (int) ((entityY + 4) / 8);
	}
	
	/**
	 * Runs once per living update, before the stuck check. stuck lasts while the walk off a
	 * blocked tile goes on, so the unstick path is not replaced every update.
	 * 
	 * Going home, delivering and the two pick-ups only act once the entity stands exactly on their
	 * tile. When the walk there failed, or the tile became blocked (a construction phase covering
	 * it) so the walk ended beside it, they would wait for ever; after 200 updates without a path
	 * the tasks are dropped instead. A carried item is kept and sent somewhere else next.
	 */
	protected void canMoveReset() throws SlickException {
		if (!pathFinding) {
			stuck = false;
		}
		
		// A waiting task with no walk in progress counts up, and any other update resets the
		// count, so the 200 updates must be in a row.
		if (!pathFinding && (goingHome || goingMateHome || deliveringResource || pickingUpResourceFromWork || pickingUpResourceFromBuilding)) {
			arrivalTicker++;
			if (arrivalTicker > 200) {
				arrivalTicker = 0;
				// abandonTasks keeps hasResource and resourceID, which is how the carried item
				// survives the drop.
				abandonTasks();
			}
		} else {
			arrivalTicker = 0;
		}
	}
	
	/**
	 * Finds the walk from the current tile to the goal tile now. A blocked goal is walked up to
	 * from a side tile. Nothing to walk (no way there, goal off the map, or already there) leaves
	 * pathFinding false. Task flags are left to the caller.
	 */
	public void setPathFinder(int goalX, int goalY) throws SlickException {
		pathList = path.findPath(getTileX(), getTileY(), goalX, goalY);
		// findPath gives null when the goal is unreachable and an empty list when the entity is
		// already there; both become no walk, so pathFind never reads index 0 of an empty list.
		if (pathList != null && pathList.isEmpty()) {
			pathList = null;
		}
		pathFinding = pathList != null;
	}
	
	/**
	 * Walks from a blocked tile straight through blocked tiles to the nearest open one.
	 */
	protected void setUnstickPathFinder() throws SlickException {
		// When the current tile is already open, the list is empty and no walk is set, yet stuck
		// stays true until the next canMoveReset clears it.
		pathList = path.findUnstickPath(getTileX(), getTileY());
		if (pathList != null && pathList.isEmpty()) {
			pathList = null;
		}
		pathFinding = pathList != null;
		stuck = true;
	}
	
	/**
	 * Moves speed pixels toward the next tile of the path, along one axis at a time, and faces
	 * that way. On reaching a tile it snaps onto it and moves on to the next; after the last one
	 * the walk ends. If the next tile has become blocked, the walk is found again to the same end.
	 */
	protected void pathFind() throws SlickException {
		// Only valid while pathFinding is set; with pathList null this call would throw.
		OrderedPair next = pathList.get(0);
		
		// An unstick walk goes through blocked tiles on purpose.
		if (!stuck && map.getBlockMap()[next.getX()][next.getY()] > 0) {
			OrderedPair end = pathList.get(pathList.size() - 1);
			// Re-plans to the last tile of the list, not the original goal: when that goal was
			// blocked, the list ends on its side tile, so the new walk heads there. If no way is
			// found, setPathFinder clears pathFinding and the walk ends.
			setPathFinder(end.getX(), end.getY());
			return;
		}
		
		float nextX = next.getX() * 8;
		float nextY = next.getY() * 8;
		
		// x is closed before y, so movement is never diagonal; a walker off the grid is first
		// lined up on x before following y.
		if (entityX != nextX) {
			position = nextX > entityX ? "East" : "West";
			// Snapping when within one step keeps the equality test below exact despite float
			// steps; at 7.9 with speed 0.164, the entity lands on 8.0 rather than 8.064.
			if (Math.abs(nextX - entityX) <= speed) {
				entityX = nextX;
			} else {
				entityX += nextX > entityX ? speed : -speed;
			}
		} else if (entityY != nextY) {
			position = nextY > entityY ? "South" : "North";
			if (Math.abs(nextY - entityY) <= speed) {
				entityY = nextY;
			} else {
				entityY += nextY > entityY ? speed : -speed;
			}
		}
		
		// Reached only when both coordinates equal the tile's pixels exactly, which the snapping
		// guarantees.
		if (entityX == nextX && entityY == nextY) {
			pathList.remove(0);
			if (pathList.isEmpty()) {
				pathList = null;
				pathFinding = false;
			}
		}
		
		tileUpdate();
	}
	
	/**
	 * The tiles still to walk, or null.
	 */
	public ArrayList<OrderedPair> getCoordinatesPathfinding() {
		return pathList;
	}
	
	protected void wanderAround() throws SlickException {
	}
	
	/**
	 * The corpse stays for 10000 to 14999 updates, counted down by update(), then is removed.
	 */
	protected void death() throws SlickException {
		// abandonTasks runs first, so workAssignment is cleared and any ground item it pointed at
		// becomes free for other entities' searches.
		abandonTasks();
		decayTimer = Game.randomInt(5000) + 10000;
		
		if (Game.randomInt(2) == 0) {
			setPosition("deathEast");
		} else {
			setPosition("deathWest");
		}
		
		for (int i = 0; i < 50; i++) {
			// The 50 blood particles start at pixel (4, 6) of the sprite.
			blood.newBlood(entityX + 4, entityY + 6, 1, "North");
		}
		dead = true;
		
		// This also drops the carried item and the links to home, work and mate.
		unassignEntity();
	}
	
	/**
	 * Drops every task and the walk. What is carried, passing out, home, work and mate are kept.
	 * Leaving the home makes the entity visible again.
	 */
	public void abandonTasks() throws SlickException {
		pathFinding = false;
		pathList = null;
		workAssignment = null;
		
		gathering = false;
		foraging = false;
		building = false;
		dismantling = false;
		planting = false;
		deliveringResource = false;
		pickingUpResourceFromWork = false;
		pickingUpResourceFromBuilding = false;
		pickingUpResourceOnGround = false;
		
		followingMate = false;
		goingHome = false;
		goingMateHome = false;
		attemptCoitus = false;
		// Leaving the home also makes the entity clickable again.
		inHome = false;
		hideEntity = false;
		sleeping = false;
		eating = false;
		
		// The task countdowns are zeroed, so the next task starts counting from the beginning.
		gatheringDelay = 0;
		buildingDelay = 0;
		forageDelay = 0;
		eatDelay = 0;
		sleepDelay = 0;
		followingTicker = 0;
	}
	
	/**
	 * Called when the mate is gone: drops what involves the mate and clears the link.
	 */
	protected void abandonMateTasks() throws SlickException {
		followingMate = false;
		attemptCoitus = false;
		goingMateHome = false;
		// Clears only this entity's side of the link; unassignEntity calls this on the mate, so
		// the mate stops pointing at a departing entity.
		hasMate = false;
		mate = null;
	}
	
	protected void goHome() throws SlickException {
	}
	
	protected void goMateHome() throws SlickException {
	}
	
	protected void enterHome() throws SlickException {
	}
	
	protected void enterMateHome() throws SlickException {
	}
	
	protected void inHome() throws SlickException {
	}
	
	protected void findMate() throws SlickException {
	}
	
	protected void assignHome(int newHome) {
		// Only this entity's fields change; nothing is added to the building's occupants here.
		assignedHome = newHome;
		hasHome = true;
	}
	
	protected void goToAssignedMate() throws SlickException {
	}
	
	protected void followingMate() throws SlickException {
	}
	
	protected void attemptCoitus() throws SlickException {
	}
	
	protected void coitus() throws SlickException {
	}
	
	protected void birth() throws SlickException {
	}
	
	protected void sleep() {
	}
	
	protected void eat() throws SlickException {
	}
	
	protected int getCurrentBuildingID() {
		// -1 means no building, the same convention as assignedHome and assignedWork.
		return -1;
	}
	
	protected void passOut() throws SlickException {
	}
	
	protected void findHome() throws SlickException {
	}
	
	protected void pickUpResourcesFromWork() throws SlickException {
	}
	
	protected void pickUpResourcesFromBuilding() throws SlickException {
	}
	
	protected void deliverResource() throws SlickException {
	}
	
	protected void deliverResourceNewAssignment(int workID) throws SlickException {
	}
	
	/**
	 * Takes the item lying on the current tile, if any. The task ends either way.
	 */
	protected void pickUpResourceOnGround() throws SlickException {
		// A value above 0 means an item lies there. The ground entry is set to 0 once taken, so
		// nobody else can pick it up.
		if (resource.getResourcesOnGround()[getTileX()][getTileY()] > 0) {
			hasResource = true;
			resourceID = resource.getResourcesOnGround()[getTileX()][getTileY()];
			resource.setResourcesOnGround(getTileX(), getTileY(), 0);
		}
		pickingUpResourceOnGround = false;
	}
	
	protected void hasResource() throws SlickException {
	}
	
	protected void plant() throws SlickException {
	}
	
	protected void gather() throws SlickException {
	}
	
	protected void forage() throws SlickException {
	}
	
	protected String randomResource() {
		return null;
	}
	
	protected void build() throws SlickException {
	}
	
	protected void dismantle() throws SlickException {
	}
	
	protected void goToAssignedWork() throws SlickException {
	}
	
	protected void goToAssignedHome() throws SlickException {
	}
	
	protected void getWork() throws SlickException {
	}
	
	protected void findFood() throws SlickException {
	}
	
	/**
	 * Cuts every tie before the entity goes away (death, or a child growing up): leaves its work
	 * building's workers and its home's occupants, frees its mate and drops what it carries.
	 */
	protected void unassignEntity() throws SlickException {
		if (assignedWork != -1) {
			ObjectBase work = object.getObjectList().get(assignedWork);
			// The null check covers a building id that no longer has an object.
			if (work != null) {
				work.getWorkers().remove(this);
			}
		}
		if (assignedHome != -1) {
			ObjectBase home = object.getObjectList().get(assignedHome);
			if (home != null) {
				home.getOccupants().remove(this);
			}
		}
		assignedWork = -1;
		assignedHome = -1;
		hasHome = false;
		
		if (mate != null) {
			// This clears the mate's link back to this entity before this side is cleared.
			mate.abandonMateTasks();
		}
		mate = null;
		hasMate = false;
		
		hasResource = false;
		resourceID = 0;
	}
	
	public WorkAssignment getWorkAssignment() {
		return workAssignment;
	}
	
	public int getResourceID() {
		return resourceID;
	}
	
	public void assignWorkBuilding(int buildingID, String jobName) {
		assignedWork = buildingID;
		job = jobName;
	}
	
	public void unassignWorkBuilding() throws SlickException {
		assignedWork = -1;
		abandonTasks();
	}
	
	public void unassignHomeBuilding() throws SlickException {
		assignedHome = -1;
		hasHome = false;
		abandonTasks();
	}
	
	public int getAssignedHome() {
		return assignedHome;
	}
	
	/**
	 * Derives the maxima, the work speed-ups and the walking speed from the stats. Needs top out
	 * at 100, which the needs thresholds of the subclasses assume.
	 */
	public void calculateStats() {
		// With strength 5 and level 1, the maximum is 10 + 10 + 2 = 22 hit points.
		hitPointsMax = 10 + strength * 2 + level * 2;
		energyMax = 100;
		hungerMax = 100;
		happinessMax = 100;
		// Strength 5 gives 10 and dexterity 7 gives 14.
		buildSpeedReduction = strength * 2;
		gatherSpeedReduction = dexterity * 2;
		calculateSpeed();
	}
	
	/**
	 * Map pixels per update; dexterity 7 gives 0.164, about 50 updates per tile. Pregnancy slows
	 * to 70%.
	 */
	public void calculateSpeed() {
		speed = 0.15f + (dexterity * 0.002f);
		// The slowdown is applied only when speed is recalculated, so a change of pregnant takes
		// effect on the next call here.
		if (pregnant) {
			speed *= 0.7f;
		}
	}
	
	public void awardXP(int xp) throws SlickException {
		increaseExperience(xp);
	}
	
	/**
	 * Death is left to update(), which checks hit points next.
	 */
	public void takeDamage(int damage) {
		// hitPoints is not clamped and can go below 0.
		hitPoints -= damage;
	}
	
	// Needs stay between 0 and their maximum.
	public void increaseHitPoints(int amount) {
		// Only the upper bound is enforced; a negative amount is not clamped at 0.
		hitPoints = Math.min(hitPoints + amount, hitPointsMax);
	}
	
	public void increaseEnergy(int amount) {
		energy = Math.min(energy + amount, energyMax);
	}
	
	public void decreaseEnergy(int amount) {
		energy = Math.max(energy - amount, 0);
	}
	
	public void increaseHunger(int amount) {
		hunger = Math.min(hunger + amount, hungerMax);
	}
	
	public void decreaseHunger(int amount) {
		hunger = Math.max(hunger - amount, 0);
	}
	
	public void increaseHappiness(int amount) {
		happiness = Math.min(happiness + amount, happinessMax);
	}
	
	public void decreaseHappiness(int amount) {
		happiness = Math.max(happiness - amount, 0);
	}
	
	public void increaseExperience(int amount) {
		// Experience has no upper cap; awardXP only adds.
		experience += amount;
	}
	
	public void decreaseExperience(int amount) {
		experience = Math.max(experience - amount, 0);
	}
	
	// Level and stat gains feed the derived values straight away.
	public void increaseLevel(int amount) {
		level += amount;
		// The maximum hit points rise, but current hit points do not, so a gain does not heal.
		calculateStats();
	}
	
	public void increaseStrength(int amount) {
		strength += amount;
		calculateStats();
	}
	
	public void increaseDexterity(int amount) {
		dexterity += amount;
		calculateStats();
	}
	
	public void increaseIntelligence(int amount) {
		intelligence += amount;
		calculateStats();
	}
	
	public boolean hasMate() {
		return hasMate;
	}
	
	public EntityBase getAssignedMate() {
		return mate;
	}
	
	/**
	 * Takes an entity ID. Both the link and the flag are set together.
	 */
	public void setMate(int mateID) {
		// An ID with no entity yields null and leaves hasMate false.
		mate = entity.getEntity().get(mateID);
		hasMate = mate != null;
	}
	
	public boolean isFollowingMate() {
		return followingMate;
	}
	
	public void setAttemptCoitus(boolean attempt) {
		attemptCoitus = attempt;
	}
	
	public boolean isPregnant() {
		return pregnant;
	}
	
	public boolean hasHome() {
		return hasHome;
	}
	
	/**
	 * Takes a full pose name such as "walkNorth" and leaves the facing alone.
	 */
	protected void setPosition(String newPosition) {
		// Only the sprite's pose changes; the position field keeps the last facing.
		spriteSheet.setPosition(newPosition);
	}
	
	public int getID() {
		return entityID;
	}
	
	public String getType() {
		return type;
	}
	
	public String getJob() {
		return job;
	}
	
	public String getGender() {
		return gender;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public String getPosition() {
		return position;
	}
	
	public Color getBody() {
		return body;
	}
	
	public Color getHair() {
		return hair;
	}
	
	public Float getEntityX() {
		return entityX;
	}
	
	public Float getEntityY() {
		return entityY;
	}
	
	/**
	 * The draw-order key: entities lower on the map are drawn later.
	 */
	public int getEntityExactLocationYAsInt() {
		// Truncated toward 0, so entities within the same whole pixel row tie.
		return (int) entityY;
	}
	
	public int getTileX() {
		return tileX;
	}
	
	public int getTileY() {
		return tileY;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getStrength() {
		return strength;
	}
	
	public int getDexterity() {
		return dexterity;
	}
	
	public int getIntelligence() {
		return intelligence;
	}
	
	public int getHitPoints() {
		return hitPoints;
	}
	
	public int getHitPointsMax() {
		return hitPointsMax;
	}
	
	public int getEnergy() {
		return energy;
	}
	
	public int getEnergyMax() {
		return energyMax;
	}
	
	public int getHunger() {
		return hunger;
	}
	
	public int getHungerMax() {
		return hungerMax;
	}
	
	public int getHappiness() {
		return happiness;
	}
	
	public int getHappinessMax() {
		return happinessMax;
	}
	
	public boolean isDead() {
		return dead;
	}
	
	/**
	 * The map hit box; an entity inside a building cannot be clicked.
	 */
	public boolean intersects(Shape mouse) {
		// A hidden entity cannot be hit even though its box keeps moving with it.
		return !hideEntity && mouse.intersects(intersectBox);
	}
	
	public boolean intersectsGUI(Shape mouse) {
		// The box stays where the last renderSprite call drew it, whether or not the entity is
		// hidden.
		return mouse.intersects(intersectBoxGUI);
	}
}
