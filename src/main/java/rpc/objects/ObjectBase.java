/*
 * Models a map object that covers a width-by-height block of 8-pixel tiles and moves through four
 * states held in subType: 0 under construction, 1 abandoned, 2 built and 3 being dismantled.
 * initObject and updateObject dispatch on subType to the matching init or update hook, and those
 * hooks change the object's map tile name as the built value crosses fixed fractions of the full
 * cost. Resources move from stores into built value through build and out of built value through
 * dismantle, and each of these calls ends in updateObject so phase and completion are checked
 * again. Workers, occupants and crop tiles are tracked per object, and hasRoom scans every
 * entity's work assignment so deliveries do not exceed the remaining capacity.
 */
package rpc.objects;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

import rpc.FontModule;
import rpc.ResourceModule;
import rpc.SoundModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.entities.EntityVillagerAdult;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.utilities.WorkAssignment;

/**
 * Each instance takes the module singletons through getState when it is created, and every map,
 * sound and floater call below goes through those fields.
 */
public class ObjectBase {
	
	// Modules
	protected MapModule map = MapModule.getState();
	protected EntityModule entity = EntityModule.getState();
	protected ResourceModule resource = ResourceModule.getState();
	protected ObjectModule object = ObjectModule.getState();
	protected FontModule font = FontModule.getState();
	protected SoundModule sound = SoundModule.getState();
	
	// File Inputs
	protected int buildingID;
	
	// Map Location
	protected int objectX;
	protected int objectY;
	/**
	 * Screen-space hit box: the constructor only sizes it at the origin, and render moves it every
	 * frame, so intersects tests against the position from the last render.
	 */
	protected Rectangle intersectBox;
	protected int width;
	protected int height;
	protected boolean noSelect = false;
	/**
	 * Passed to assignWorkBuilding when addWorker hires a villager.
	 */
	protected String jobTitle;
	
	// UI
	protected int rangeX;
	/**
	 * rangeX and rangeY are tile offsets from the object's corner; getRangeXOnMap and
	 * getRangeYOnMap add objectX and objectY, and initReset sets both offsets to 0.
	 */
	protected int rangeY;
	protected Color outfitColor;
	protected Color outfitAccentColor;
	
	// Workers
	protected int workersMax;
	/**
	 * Villagers hired through addWorker, capped by workersMax; removeAllVillagers unassigns each
	 * one before clearing the list.
	 */
	protected ArrayList<EntityBase> workers = new ArrayList<EntityBase>();
	
	// Crops
	protected ArrayList<ObjectBaseCropTile> cropTiles = new ArrayList<ObjectBaseCropTile>();
	
	// Home
	protected ArrayList<EntityBase> occupants = new ArrayList<EntityBase>();
	
	// Base Attributes
	protected int baseRange;
	/**
	 * Used both to remove the object from the map and to tell a hired villager which building it
	 * works at.
	 */
	protected int objectID;
	protected String baseType;
	/**
	 * Selects the state: 0 construction, 1 abandoned, 2 built, 3 dismantling; initObject and
	 * updateObject dispatch on it.
	 */
	protected int subType;
	protected String name;
	protected int hitPoints;
	protected int hitPointsMax;
	/**
	 * wood, stone, food and crystal are amounts held in store; increaseStores raises them, and
	 * build and decreaseStores lower them.
	 */
	protected int wood;
	protected int stone;
	protected int food;
	protected int crystal;
	/**
	 * The Max fields cap the stores in canAccept, canStore and hasRoom; during construction each
	 * starts at the base cost and build lowers it by one per unit, so it tracks what is still
	 * needed.
	 */
	protected int woodMax;
	protected int stoneMax;
	protected int foodMax;
	protected int crystalMax;
	/**
	 * The Value fields count resources built into the structure; getTotalValue sums them to choose
	 * construction and dismantle phases.
	 */
	protected int woodValue;
	protected int stoneValue;
	protected int foodValue;
	protected int crystalValue;
	/**
	 * The ValueBase fields hold the full cost per resource; getTotalValueBase sums them as the
	 * target for completion.
	 */
	protected int woodValueBase;
	protected int stoneValueBase;
	protected int foodValueBase;
	protected int crystalValueBase;
	protected int occupantsMax;
	protected int gatheringSpeed;
	protected int buildingSpeed;
	/**
	 * Return tile as an offset from objectX and objectY; the default -1, restored by initReset,
	 * puts getReturnOnMapX one tile left of the object's corner.
	 */
	protected int returnX = -1;
	protected int returnY = -1;
	/**
	 * Written only through setInRange and read only through isInRange in this class.
	 */
	protected boolean inRange;
	/**
	 * Result cached by the last completelyBlockedCheck call.
	 */
	protected boolean completelyBlocked;
	
	// Behaviors
	protected boolean canOnlyBuildSelf;
	/**
	 * initReset clears every capability flag; in this class only initDismantle sets one
	 * (canBeDismantled), while canBeBuilt and canBuild report whether any resource flag in their
	 * group is set.
	 */
	protected boolean canEvenDistribute;
	protected boolean canDeliverWood;
	protected boolean canDeliverStone;
	protected boolean canDeliverCrystal;
	protected boolean canDeliverFood;
	protected boolean canAcceptWood;
	protected boolean canAcceptStone;
	protected boolean canAcceptCrystal;
	protected boolean canAcceptFood;
	protected boolean canGatherWood;
	protected boolean canGatherStone;
	protected boolean canGatherCrystal;
	protected boolean canGatherFood;
	protected boolean canStoreWood;
	protected boolean canStoreStone;
	protected boolean canStoreCrystal;
	protected boolean canStoreFood;
	protected boolean canBeBuiltWood;
	protected boolean canBeBuiltStone;
	protected boolean canBeBuiltCrystal;
	protected boolean canBeBuiltFood;
	protected boolean canBuildWood;
	protected boolean canBuildStone;
	protected boolean canBuildCrystal;
	protected boolean canBuildFood;
	protected boolean canBeDismantled;
	
	/**
	 * Records position and size and sizes the hit box at 8 pixels per tile, so a 3 by 2 object
	 * gets a 24 by 16 box; it does not call initObject, so state setup happens only when that
	 * method is called.
	 */
	public ObjectBase(int tileX, int tileY, int id, int oW, int oH, int sT) throws SlickException {
		
		// Map Location
		objectID = id;
		objectX = tileX;
		objectY = tileY;
		subType = sT;
		width = oW;
		height = oH;
		intersectBox = new Rectangle(0, 0, width * 8, height * 8);
		
		// Check Crops
		cropCheck();
		
	}
	
	/**
	 * Moves the hit box to screen pixels: map scroll plus 8 pixels per tile, times the scaling
	 * difference. For example, mapX -40, objectX 10 and a difference of 2 give x = (-40 + 80) * 2
	 * = 80.
	 */
	protected void render(Graphics g, boolean debug) throws SlickException {
		
		// Get Map Location
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		// Update Intersect Box Location
		intersectBox.setBounds((mapX + objectX * 8) * Game.getScalingDifference(),
				(mapY + objectY * 8) * Game.getScalingDifference(),
				width * 8 * Game.getScalingDifference(),
				height * 8 * Game.getScalingDifference());
		
		// Debug
		if(debug) {
			
			// Reset Transform
			g.resetTransform();
			// The box is drawn under the interface scale, then the transform is reset to the world
			// scale so later world drawing keeps its scale.
			g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
			g.setColor(Color.orange);
			g.draw(intersectBox);
			g.resetTransform();
			g.scale(Game.getWorldScale(), Game.getWorldScale());
			
		}
		
	}
	
	/**
	 * Runs the init hook for the current subType and then refreshes the blocked flag; a subType
	 * outside 0 to 3 runs only the blocked check.
	 */
	protected void initObject() throws SlickException {
		
		// Init Construction
		if(subType == 0) {
			
			initConstruction();
			
		}
		
		// Init Abandoned
		else if(subType == 1) {
			
			initAbandoned();
			
		}
		
		// Init Built
		else if(subType == 2) {
			
			initBuilt();
			
		}
		
		// Dismantle Init
		else if(subType == 3) {
			
			initDismantle();
			
		}
		
		// Completely Blocked Check
		completelyBlockedCheck();
		
	}
	
	/**
	 * Runs the per-state check after any change to stores or values, then rescans the footprint
	 * for new crop tiles and refreshes the blocked flag.
	 */
	protected void updateObject() throws SlickException {
		
		// Update Construction
		if(subType == 0) {
			
			updateConstruction();
			
		}
		
		// Update Abandoned
		else if(subType == 1) {
			
			updateAbandoned();
			
		}
		
		// Update Built
		else if(subType == 2) {
			
			updateBuilt();
			
		}
		
		// Update Dismantle
		else if(subType == 3) {
			
			updateDismantle();
			
		}
		
		// Check Crops
		cropCheck();
		
		// Completely Blocked Check
		completelyBlockedCheck();
		
	}
	
	/**
	 * Switches the object into state 3: hired and housed villagers are released first, then
	 * initReset clears the old limits before initDismantle sets the dismantle ones.
	 */
	public void startDismantle() throws SlickException {
		
		// Nothing left to dismantle, remove immediately
		if(getTotalValue() == 0 && getTotalResources() == 0) {
			
			// An object with no built value and no stored goods is removed at once and never
			// enters state 3.
			map.removeObject(objectID);
			
			return;
			
		}
		
		// Kick empolyees out of building
		removeAllVillagers();
		
		// Update Subtype
		subType = 3;
		
		// Init Reset
		initReset();
		
		// Init Dismantle
		initDismantle();
		
	}
	
	/**
	 * Scans every layer of every footprint tile and records each crop tile position once; it runs
	 * at construction and on every updateObject, so crop tiles that appear later are picked up.
	 */
	protected void cropCheck() {
		
		// Loop Width
		for(int x=0;x<width;x++) {
			
			// Loop Height
			for(int y=0;y<height;y++) {
				
				// Loop Layers
				loop:
					for(int l=0;l<map.getMapLayers();l++) {
						
						// Get Tile
						int tileID = map.getTileId(objectX + x, objectY + y, l);
						
						// Is Crop
						if(map.getMapTileLoader().isTileCrop(tileID)) {
							
							// Check Doubles
							for(int i=0;i<cropTiles.size();i++) {
								
								// A position already in the list ends the layer scan for that
								// tile, so a position with crop tiles on several layers is still
								// added only once.
								if(cropTiles.get(i).getX() == objectX + x && cropTiles.get(i).getY() == objectY + y) {
									
									break loop;
									
								}
								
							}
							
							// Create Crop
							cropTiles.add(new ObjectBaseCropTile(objectX + x, objectY + y));
							
						}
						
					}
				
			}
			
		}
		
	}
	
	// Reset Attributes / Behaviors
	protected void initReset() {
		
		// UI
		rangeX = 0;
		rangeY = 0;
		
		// Reset Workers Max
		workersMax = 0;
		
		// Base Attributes
		baseRange = 0;
		// Limits and speeds drop to zero while stored amounts and built values stay, so after a
		// reset canAccept and canStore refuse every resource until an init hook raises the Max
		// fields again.
		hitPointsMax = 0;
		woodMax = 0;
		stoneMax = 0;
		foodMax = 0;
		crystalMax = 0;
		occupantsMax = 0;
		gatheringSpeed = 0;
		buildingSpeed = 0;
		returnX = -1;
		returnY = -1;
		
		// Reset Behaviors
		canOnlyBuildSelf = false;
		canEvenDistribute = false;
		canDeliverWood = false;
		canDeliverStone = false;
		canDeliverCrystal = false;
		canDeliverFood = false;
		canAcceptWood = false;
		canAcceptStone = false;
		canAcceptCrystal = false;
		canAcceptFood = false;
		canGatherWood = false;
		canGatherStone = false;
		canGatherCrystal = false;
		canGatherFood = false;
		canStoreWood = false;
		canStoreStone = false;
		canStoreCrystal = false;
		canStoreFood = false;
		canBeBuiltWood = false;
		canBeBuiltStone = false;
		canBeBuiltCrystal = false;
		canBeBuiltFood = false;
		canBuildWood = false;
		canBuildStone = false;
		canBuildCrystal = false;
		canBuildFood = false;
		canBeDismantled = false;
		
	}
	
	/**
	 * Advances each crop tile; this is the only per-tick work in this class, as state checks run
	 * through updateObject instead.
	 */
	public void update() throws SlickException {
		
		// Update Crop Tiles
		for(int x=0;x<cropTiles.size();x++) {
			
			cropTiles.get(x).update();
			
		}
		
	}
	
	/**
	 * Adds one unit of the named resource and shows a +1 floater at the footprint centre, e.g.
	 * objectX 10 and width 3 give (10 + 3 / 2) * 8 = 88 pixels. An unrecognised name changes no
	 * store but still plays the sound and runs updateObject.
	 */
	public void increaseStores(String type) throws SlickException {
		
		// Incremement Store
		if(type.equals("wood")) {
			
			wood++;
			
			font.newFloater("iconWood", "+1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("stone")) {
			
			stone++;
			
			font.newFloater("iconStone", "+1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("food")) {
			
			food++;
			
			font.newFloater("iconFood", "+1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("crystal")) {
			
			crystal++;
			
			font.newFloater("iconCrystal", "+1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		}
		
		// Play Sound
		sound.playStoreItem(getReturnOnMapX() * 8, getReturnOnMapY() * 8);
		
		// Update Object
		updateObject();
		
	}
	
	/**
	 * Mirror of increaseStores with a -1 floater; the count is lowered without any check against
	 * zero.
	 */
	public void decreaseStores(String type) throws SlickException {
		
		// Decreament Store
		if(type.equals("wood")) {
			
			wood--;
			
			font.newFloater("iconWood", "-1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("stone")) {
			
			stone--;
			
			font.newFloater("iconStone", "-1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("food")) {
			
			food--;
			
			font.newFloater("iconFood", "-1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		} else if(type.equals("crystal")) {
			
			crystal--;
			
			font.newFloater("iconCrystal", "-1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
			
		}
		
		// Play Sound
		sound.playStoreItem(getReturnOnMapX() * 8, getReturnOnMapY() * 8);
		
		// Update Object
		updateObject();
		
	}
	
	/**
	 * Returns false for objects flagged noSelect; otherwise it relies on the box placed by the
	 * most recent render.
	 */
	protected boolean intersects(Shape mouse) {
		
		// Select Toggle
		if(noSelect) {
			
			return false;
			
		}
		
		// Return Value
		return mouse.intersects(intersectBox);
		
	}
	
	/**
	 * Hires one villager at random among those whose type is "villager", whose job is "Villager"
	 * and who are alive; it returns without change if the building is full or no villager matches.
	 */
	public void addWorker() throws SlickException {
		
		// Check Max Workers
		if(workers.size() >= workersMax) {
			
			return;
			
		}
		
		// Get Entity Villagers
		HashMap<Integer, EntityVillagerAdult> entityVillagers = entity.getVillagers();
		
		// Populate all available villagers
		ArrayList<EntityVillagerAdult> villagers = new ArrayList<EntityVillagerAdult>();
		
		// Loop through villagers
		for(int e : entityVillagers.keySet()) {
			
			// Check Villager
			if(entityVillagers.get(e).getType().equals("villager") && entityVillagers.get(e).getJob().equals("Villager")
					&& !entityVillagers.get(e).isDead()) {
				
				// Add this to available villager
				villagers.add(entityVillagers.get(e));
				
			}
			
		}
		
		// Check list
		if(villagers.size() <= 0) {
			
			return;
			
		}
		
		// Assign random villager
		int randomVillagers = Game.randomInt(villagers.size());
		
		// Assign random villager
		villagers.get(randomVillagers).assignWorkBuilding(objectID, jobTitle);
		// The same random index is used for the assignment and the list entry, so the villager and
		// this building both record the link.
		workers.add(villagers.get(randomVillagers));
		
	}
	
	/**
	 * Releases one random worker; the villager is unassigned before it leaves the list so it drops
	 * its link to this building.
	 */
	public void removeRandomWorker() throws SlickException {
		
		// Check
		if(workers.size() == 0) {
			
			return;
			
		}
		
		// Get Random Worker
		int randomWorker = Game.randomInt(workers.size());
		
		// Remove Work Assignment
		workers.get(randomWorker).unassignWorkBuilding();
		
		// Remove from List
		workers.remove(randomWorker);
		
	}
	
	/**
	 * Unassigns workers and occupants before each list is cleared; startDismantle relies on this
	 * to empty the building before the state switch.
	 */
	public void removeAllVillagers() throws SlickException {
		
		// Remove from Workers
		for(int i=0;i<workers.size();i++) {
			
			workers.get(i).unassignWorkBuilding();
			
		}
		
		// Wipe list
		workers.clear();
		
		// Remove from Occupants
		for(int i=0;i<occupants.size();i++) {
			
			occupants.get(i).unassignHomeBuilding();
			
		}
		
		// Wipe list
		occupants.clear();
		
	}
	
	public int getWorkersMax() {
		
		return workersMax;
		
	}
	
	public ArrayList<EntityBase> getWorkers() {
		
		return workers;
		
	}
	
	public int getBaseRange() {
		
		return baseRange;
		
	}
	
	/**
	 * Tile coordinate of the range point: objectX 12 with rangeX 3 gives 15.
	 */
	public int getRangeXOnMap() {
		
		return objectX + rangeX;
		
	}
	
	public int getRangeYOnMap() {
		
		return objectY + rangeY;
		
	}
	
	public Color getOutfitColor() {
		
		return outfitColor;
		
	}
	
	public Color getOutfitAccentColor() {
		
		return outfitAccentColor;
		
	}
	
	public Rectangle getIntersectBox() {
		
		return intersectBox;
		
	}
	
	public int getObjectWidth() {
		
		return width;
		
	}
	
	public int getObjectHeight() {
		
		return height;
		
	}
	
	public int getObjectX() {
		
		return objectX;
		
	}
	
	public int getObjectY() {
		
		return objectY;
		
	}
	
	public int getReturnX() {
		
		return returnX;
		
	}
	
	public int getReturnY() {
		
		return returnY;
		
	}
	
	/**
	 * Return tile on the map: objectX 12 with returnX 2 gives 14, and the default -1 gives 11.
	 * increaseStores and decreaseStores play their sound here.
	 */
	public int getReturnOnMapX() {
		
		return objectX + returnX;
		
	}
	
	public int getReturnOnMapY() {
		
		return objectY + returnY;
		
	}
	
	public int getID() {
		
		return objectID;
		
	}
	
	public String getName() {
		
		return name;
		
	}
	
	public int getHitPoints() {
		
		return hitPoints;
		
	}
	
	public int getSubType() {
		
		return subType;
		
	}
	
	public String getBaseType() {
		
		return baseType;
		
	}
	
	public ArrayList<ObjectBaseCropTile> getCropLocations() {
		
		return cropTiles;
		
	}
	
	/**
	 * Returns the first crop tile in list order that is unplanted and not targeted by any entity,
	 * or null when every tile is planted or already claimed.
	 */
	public WorkAssignment getPlantingWork() throws SlickException {
		
		// Loop Crop Tiles
		for(int i=0;i<cropTiles.size();i++) {
			
			// Check if Planted
			if(!cropTiles.get(i).isPlanted()) {
				
				// Check if Assigned
				int checkX = cropTiles.get(i).getX();
				int checkY = cropTiles.get(i).getY();
				
				if(!isAssigned(checkX, checkY)) {
					
					// Return assignment
					return new WorkAssignment(checkX, checkY);
					
				}
				
			}
			
		}
		
		// Return null for no assigned work
		return null;
		
	}
	
	/**
	 * Matches any entity's assignment by coordinates alone, whatever building or job it is for,
	 * and returns true on the first match.
	 */
	public boolean isAssigned(int checkX, int checkY) {
		
		// Get Entity Master
		HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
		
		// Loop for work assignments
		for(int e : entityMaster.keySet()) {
			
			// Check for work assignment
			if(entityMaster.get(e).getWorkAssignment() != null) {
				
				// Check for X
				if(entityMaster.get(e).getWorkAssignment().getX() == checkX) {
					
					// Check for Y
					if(entityMaster.get(e).getWorkAssignment().getY() == checkY) {
						
						return true;
						
					}
					
				}
				
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Only an unplanted tile at the assignment's position takes the crop type, so planting a tile
	 * that is already planted changes nothing.
	 */
	public void plantCrop(WorkAssignment plant, int resourceID) {
		
		// Loop Crop Tiles
		for(int i=0;i<cropTiles.size();i++) {
			
			// Is Tile Planted
			if(!cropTiles.get(i).isPlanted()) {
				
				// Is tile where plant should be
				if(cropTiles.get(i).getX() == plant.getX() && cropTiles.get(i).getY() == plant.getY()) {
					
					cropTiles.get(i).setCropType(resourceID);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Answers for the first crop tile at the position; a position that is not a crop tile returns
	 * false.
	 */
	public boolean isCropGrown(WorkAssignment plant) {
		
		// Loop Crop Tiles
		for(int i=0;i<cropTiles.size();i++) {
			
			// Is Tile at plant location
			if(cropTiles.get(i).getX() == plant.getX() && cropTiles.get(i).getY() == plant.getY()) {
				
				// Is Growth Complete / Crop Grown
				return cropTiles.get(i).isGrown();
				
			}
			
		}
		
		return false;
		
	}
	
	public boolean isCrop(WorkAssignment plant) {
		
		return isCrop(plant.getX(), plant.getY());
		
	}
	
	/**
	 * True when the position is one of this object's recorded crop tiles.
	 */
	public boolean isCrop(int x, int y) {
		
		// Loop Crop Tiles
		for(int i=0;i<cropTiles.size();i++) {
			
			// Check For X/Y
			if(cropTiles.get(i).getX() == x && cropTiles.get(i).getY() == y) {
				
				// Return positive
				return true;
				
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Harvests every crop tile at the position; since cropCheck keeps positions unique, that is at
	 * most one tile.
	 */
	public void harvestCrop(WorkAssignment plant) {
		
		// Loop Crop Tiles
		for(int i=0;i<cropTiles.size();i++) {
			
			// Is Tile at plant location
			if(cropTiles.get(i).getX() == plant.getX() && cropTiles.get(i).getY() == plant.getY()) {
				
				// Harvest Tile
				cropTiles.get(i).harvest();
				
			}
			
		}
		
	}
	
	/**
	 * Moves one unit from store into the structure: store and Max fall by one and Value rises by
	 * one, so Max plus Value stays at the base cost. With woodValueBase 10 and one delivered wood,
	 * build gives wood 0, woodMax 9, woodValue 1.
	 */
	public void build(String buildWith) throws SlickException {
		
		// Loss of Resource
		if(buildWith.equals("wood")) {
			
			wood--;
			woodMax--;
			woodValue++;
			
		} else if(buildWith.equals("stone")) {
			
			stone--;
			stoneMax--;
			stoneValue++;
			
		} else if(buildWith.equals("crystal")) {
			
			crystal--;
			crystalMax--;
			crystalValue++;
			
		} else if(buildWith.equals("food")) {
			
			food--;
			foodMax--;
			foodValue++;
			
		}
		
		// Update Floaters
		font.newFloater("iconWorkers", "+1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
		
		// Update Building
		updateObject();
		
	}
	
	/**
	 * Takes one unit of built value away without touching the stores, then lets updateDismantle
	 * choose the phase or remove the object at zero.
	 */
	public void dismantle(String dismantleWith) throws SlickException {
		
		// Value lost in Dismantle
		if(dismantleWith.equals("wood")) {
			
			woodValue--;
			
		} else if(dismantleWith.equals("stone")) {
			
			stoneValue--;
			
		} else if(dismantleWith.equals("crystal")) {
			
			crystalValue--;
			
		} else if(dismantleWith.equals("food")) {
			
			foodValue--;
			
		}
		
		// Update Floaters
		font.newFloater("iconWorkers", "-1", (objectX + width / 2) * 8, (objectY + height / 2) * 8);
		
		// Update Object
		updateObject();
		
	}
	
	/**
	 * Sets every Max to its full base cost. When built value already exists, updateConstruction
	 * runs at once, though a phase tile changes only if the total equals a threshold exactly.
	 */
	protected void initConstruction() throws SlickException {
		
		// Set Map Tile ID
		map.updateObject(objectX, objectY, baseType + "Construction");
		
		// Set Max Resources
		woodMax = woodValueBase;
		stoneMax = stoneValueBase;
		crystalMax = crystalValueBase;
		foodMax = foodValueBase;
		
		// Resume existing construction progress
		if(getTotalValue() > 0) {
			
			// Update Construction
			updateConstruction();
			
		}
		
	}
	
	/**
	 * Changes the map tile only when the total value equals a threshold exactly: with a base total
	 * of 20, phases 2 to 5 start at 4, 8, 12 and 16, and 20 finishes the building. Thresholds are
	 * truncated, so a base total of 7 reaches phase 2 at 1.
	 */
	protected void updateConstruction() throws SlickException {
		
		// Check for no progress
		if(getTotalValue() == 0) {
			
			// No built value yet shows phase 1.
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase1");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.2)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase2");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.4)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase3");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.6)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase4");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.8)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase5");
			
		}
		
		// Check Values
		if(getTotalValue() == getTotalValueBase()) {
			
			// Update Subtype
			subType = 2;
			
			// Init Reset
			initReset();
			
			// Update Baseline
			initBuilt();
			
		}
		
	}
	
	/**
	 * An abandoned object starts at half of each base amount, truncated: a base of 7 gives 3. Max
	 * is set to the rest, 4, so max plus value is the base and the remaining part can be rebuilt.
	 */
	protected void initAbandoned() throws SlickException {
		
		// Set Map Tile ID
		map.updateObject(objectX, objectY, baseType + "Abandoned");
		
		// Set Max Resources
		woodMax = woodValueBase - woodValueBase / 2;
		woodValue = woodValueBase / 2;
		stoneMax = stoneValueBase - stoneValueBase / 2;
		stoneValue = stoneValueBase / 2;
		crystalMax = crystalValueBase - crystalValueBase / 2;
		crystalValue = crystalValueBase / 2;
		foodMax = foodValueBase - foodValueBase / 2;
		foodValue = foodValueBase / 2;
		
	}
	
	/**
	 * Only the 60% and 80% phases and completion are checked here; on completion the object
	 * becomes built through the same reset and initBuilt sequence as construction.
	 */
	protected void updateAbandoned() throws SlickException {
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.6)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase4");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.8)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase5");
			
		}
		
		// Check Values
		if(getTotalValue() == getTotalValueBase()) {
			
			// Update Subtype
			subType = 2;
			
			// Init Reset
			initReset();
			
			// Update Baseline
			initBuilt();
			
		}
		
	}
	
	/**
	 * Fills every built value to its base and sets foodMax to three per occupant, e.g. 4 occupants
	 * give 12; occupantsMax is read as it stands at this call.
	 */
	protected void initBuilt() throws SlickException {
		
		// Set Map Tile ID
		map.updateObject(objectX, objectY, baseType);
		
		// Set Resource Values
		woodValue = woodValueBase;
		stoneValue = stoneValueBase;
		crystalValue = crystalValueBase;
		foodValue = foodValueBase;
		foodMax = occupantsMax * 3;
		
	}
	
	/**
	 * Does nothing in this class, so a built object only gets the crop and blocked checks from
	 * updateObject.
	 */
	protected void updateBuilt() throws SlickException {
		
	}
	
	/**
	 * Sets the dismantle limits after initReset has cleared the old ones, and marks the object as
	 * one that can be dismantled.
	 */
	protected void initDismantle() throws SlickException {
		
		// Set Max Hit Points
		hitPointsMax = 15;
		
		// Dismantle Toggle
		canBeDismantled = true;
		
	}
	
	/**
	 * Uses thresholds one phase lower than construction. With a base total of 20, a value of 16
	 * shows phase 4, 12 shows phase 3, anything from 17 to 20 shows phase 5, and 0 removes the
	 * object.
	 */
	protected void updateDismantle() throws SlickException {
		
		// Fully dismantled
		if(getTotalValue() == 0) {
			
			// Remove Object
			map.removeObject(objectID);
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.2)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase1");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.4)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase2");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.6)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase3");
			
		}
		
		// Check Values
		if(getTotalValue() == (int)(getTotalValueBase() * 0.8)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase4");
			
		}
		
		// Check Values
		if(getTotalValue() > (int)(getTotalValueBase() * 0.8)) {
			
			// Update Base ID
			map.updateObject(objectX, objectY, baseType + "ConstructionPhase5");
			
		}
		
	}
	
	public int getWoodMax() {
		
		return woodMax;
		
	}
	
	public int getWoodValue() {
		
		return woodValue;
		
	}
	
	public int getWood() {
		
		return wood;
		
	}
	
	public int getFoodMax() {
		
		return foodMax;
		
	}
	
	public int getFoodValue() {
		
		return foodValue;
		
	}
	
	public int getFood() {
		
		return food;
		
	}
	
	public int getStoneMax() {
		
		return stoneMax;
		
	}
	
	public int getStoneValue() {
		
		return stoneValue;
		
	}
	
	public int getStone() {
		
		return stone;
		
	}
	
	public int getCrystalMax() {
		
		return crystalMax;
		
	}
	
	public int getCrystalValue() {
		
		return crystalValue;
		
	}
	
	public int getCrystal() {
		
		return crystal;
		
	}
	
	/**
	 * Sum of all four stores; startDismantle uses it with getTotalValue to decide whether to
	 * remove the object at once.
	 */
	public int getTotalResources() {
		
		return wood + stone + crystal + food;
		
	}
	
	/**
	 * Sum of built value that the phase checks compare against fractions of getTotalValueBase.
	 */
	public int getTotalValue() {
		
		return woodValue + stoneValue + crystalValue + foodValue;
		
	}
	
	public int getTotalValueBase() {
		
		return woodValueBase + stoneValueBase + crystalValueBase + foodValueBase;
		
	}
	
	public ArrayList<ObjectBaseCropTile> getCropTiles() {
		
		return cropTiles;
		
	}
	
	public int getGatheringSpeed() {
		
		return gatheringSpeed;
		
	}
	
	public int getBuildingSpeed() {
		
		return buildingSpeed;
		
	}
	
	public int getOccupantsMax() {
		
		return occupantsMax;
		
	}
	
	public ArrayList<EntityBase> getOccupants() {
		
		return occupants;
		
	}
	
	public boolean canOnlyBuildSelf() {
		
		return canOnlyBuildSelf;
		
	}
	
	public boolean canEvenDistribute() {
		
		return canEvenDistribute;
		
	}
	
	public boolean canDeliverWood() {
		
		return canDeliverWood;
		
	}
	
	public boolean canDeliverStone() {
		
		return canDeliverStone;
		
	}
	
	public boolean canDeliverCrystal() {
		
		return canDeliverCrystal;
		
	}
	
	public boolean canDeliverFood() {
		
		return canDeliverFood;
		
	}
	
	public boolean canAcceptWood() {
		
		return canAcceptWood;
		
	}
	
	public boolean canAcceptStone() {
		
		return canAcceptStone;
		
	}
	
	public boolean canAcceptCrystal() {
		
		return canAcceptCrystal;
		
	}
	
	public boolean canAcceptFood() {
		
		return canAcceptFood;
		
	}
	
	public boolean canGatherWood() {
		
		return canGatherWood;
		
	}
	
	public boolean canGatherStone() {
		
		return canGatherStone;
		
	}
	
	public boolean canGatherCrystal() {
		
		return canGatherCrystal;
		
	}
	
	public boolean canGatherFood() {
		
		return canGatherFood;
		
	}
	
	public boolean canStoreWood() {
		
		return canStoreWood;
		
	}
	
	public boolean canStoreStone() {
		
		return canStoreStone;
		
	}
	
	public boolean canStoreCrystal() {
		
		return canStoreCrystal;
		
	}
	
	public boolean canStoreFood() {
		
		return canStoreFood;
		
	}
	
	public boolean canBeBuiltWood() {
		
		return canBeBuiltWood;
		
	}
	
	public boolean canBeBuiltStone() {
		
		return canBeBuiltStone;
		
	}
	
	public boolean canBeBuiltCrystal() {
		
		return canBeBuiltCrystal;
		
	}
	
	public boolean canBeBuiltFood() {
		
		return canBeBuiltFood;
		
	}
	
	/**
	 * True when at least one of the four canBeBuilt flags is set.
	 */
	public boolean canBeBuilt() {
		
		if(canBeBuiltWood || canBeBuiltStone || canBeBuiltCrystal || canBeBuiltFood) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	public boolean canBeDismantled() {
		
		return canBeDismantled;
		
	}
	
	public boolean canBuildWood() {
		
		return canBuildWood;
		
	}
	
	public boolean canBuildStone() {
		
		return canBuildStone;
		
	}
	
	public boolean canBuildCrystal() {
		
		return canBuildCrystal;
		
	}
	
	public boolean canBuildFood() {
		
		return canBuildFood;
		
	}
	
	/**
	 * True when at least one of the four canBuild flags is set.
	 */
	public boolean canBuild() {
		
		if(canBuildWood || canBuildStone || canBuildCrystal || canBuildFood) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * && binds tighter than ||, so each line is one resource's full test of name, accept flag and
	 * free store space; only when one passes is hasRoom asked whether in-flight deliveries already
	 * fill that space.
	 */
	public boolean canAccept(String resourceType, int entityID) {
		
		// Check Flag and Full
		if(resourceType.equals("wood") && canAcceptWood && wood < woodMax ||
				resourceType.equals("stone") && canAcceptStone && stone < stoneMax ||
				(resourceType.equals("crystal")) && canAcceptCrystal && crystal < crystalMax ||
				resourceType.equals("food") && canAcceptFood && food < foodMax) {
			
			// Has Room
			return hasRoom(resourceType, entityID);
			
		}
		
		// Cannot Accept for one reason or another
		return false;
		
	}
	
	/**
	 * Same test as canAccept but with the store flags, so a building can take goods for storage
	 * under separate rules from goods it accepts.
	 */
	public boolean canStore(String resourceType, int entityID) {
		
		// Check Flag and Full
		if(resourceType.equals("wood") && canStoreWood && wood < woodMax ||
				resourceType.equals("stone") && canStoreStone && stone < stoneMax ||
				(resourceType.equals("crystal")) && canStoreCrystal && crystal < crystalMax ||
				resourceType.equals("food") && canStoreFood && food < foodMax) {
			
			// Has Room
			return hasRoom(resourceType, entityID);
			
		}
		
		// Cannot Store for one reason or another
		return false;
		
	}
	
	/**
	 * Counts other entities whose assignment targets this building with the same resource, leaving
	 * out entityID so the asking entity does not count itself. With woodMax 10 and wood 7 there
	 * are 3 free slots, so 3 such deliverers mean no room. An unrecognised resource name returns
	 * true.
	 */
	public boolean hasRoom(String resourceType, int entityID) {
		
		// Delivery Counter
		int delivererCount = 0;
		
		// Get Entity Master
		HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
		
		// Loop for work assignments
		for(int e : entityMaster.keySet()) {
			
			// Check for work assignment
			if(entityMaster.get(e).getWorkAssignment() != null && entityMaster.get(e).getID() != entityID) {
				
				// Check for Building
				ObjectBase building = entityMaster.get(e).getWorkAssignment().getBuilding();
				// Buildings are compared by reference, so only assignments that point to this
				// exact instance are counted.
				String resource = entityMaster.get(e).getWorkAssignment().getResourceType();
				
				// Check if equal
				if(building == this && resource.equals(resourceType)) {
					
					// Increament
					delivererCount++;
					
				}
				
			}
			
		}
		
		// Check for limit
		if(resourceType.equals("wood") && delivererCount >= woodMax - wood ||
				resourceType.equals("stone") && delivererCount >= stoneMax - stone ||
				resourceType.equals("crystal") && delivererCount >= crystalMax - crystal ||
				resourceType.equals("food") && delivererCount >= foodMax - food) {
			
			// Has no room
			return false;
			
		}
		
		// Has room
		return true;
		
	}
	
	public boolean isCompletelyBlocked() {
		
		return completelyBlocked;
		
	}
	
	/**
	 * Returns false and caches it at the first footprint tile whose block map value is 0; true
	 * means every tile is blocked, which also holds for a zero-sized footprint.
	 */
	public boolean completelyBlockedCheck() {
		
		// Loop Width
		for(int x=0;x<width;x++) {
			
			// Loop Height
			for(int y=0;y<height;y++) {
				
				// Check Empty Blockmap
				if(map.getBlockMap()[objectX + x][objectY + y] == 0) {
					
					// Found an open tile
					completelyBlocked = false;
					return false;
					
				}
				
			}
			
		}
		
		// Completely blocked area
		completelyBlocked = true;
		return true;
		
	}
	
	public void setInRange(boolean b) {
		
		inRange = b;
		
	}
	
	public boolean isInRange() {
		
		return inRange;
		
	}
	
	/**
	 * True when the tile lies inside the footprint, from objectX to objectX + width - 1 and from
	 * objectY to objectY + height - 1.
	 */
	public boolean isWithin(int tileX, int tileY) {
		
		// Loop Width
		for(int x=0;x<width;x++) {
			
			// Loop Height
			for(int y=0;y<height;y++) {
				
				// Check X/Y
				if(objectX + x == tileX && objectY + y == tileY) {
					
					// Return
					return true;
					
				}
				
			}
			
		}
		
		// Return
		return false;
		
	}
	
}
