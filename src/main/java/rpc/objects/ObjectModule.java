/*
 * Keeps every object of one game state in an ID-keyed map and drives them. initController looks up
 * MapModule and SaveModule for the current state, rebuilds the saved objects through newObject,
 * and only then creates the ObjectRangeBuilder. Each update ticks every object and then the range
 * builder. newObject and removeObject are the only writers of the list, and both raise
 * rangeChanged, which the next update consumes. The queries for selection, counts, location and
 * resource pickup scan the map in HashMap order, so when several objects match, the first one the
 * map yields wins.
 */
package rpc.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.WeakHashMap;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Shape;

import rpc.SaveModule;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.utilities.WorkAssignment;

/**
 * Holds every object of the current state by ID. Objects have no images of their own: each one
 * stamps its sprite into the map tiles through MapModule, which also checks a spot before asking
 * for a new object here.
 */
public class ObjectModule
{
	/**
	 * One module per state ID; removeState drops an entry by that ID.
	 */
	private static WeakHashMap<Integer, ObjectModule> stateInstance = new WeakHashMap<Integer, ObjectModule>();
	
	private MapModule map;
	private SaveModule save;
	private ObjectRangeBuilder rangeBuilder;
	
	/**
	 * The one live list. Other modules keep this reference, so it is only ever changed in place.
	 */
	private HashMap<Integer, ObjectBase> objectList = new HashMap<Integer, ObjectBase>();
	
	/**
	 * IDs start at 0 and are never handed out twice, because -1 means "no building" to villagers.
	 */
	private int objectIDCount;
	
	/**
	 * Set on every add or remove, so the range map is rebuilt on the next update instead of
	 * waiting for the range builder's timer.
	 */
	private boolean rangeChanged;
	
	public ObjectModule()
	{
		// Registers under whatever Game.getCS() holds at construction, so the module must be built
		// while its own state is current; getState reads the same key later.
		stateInstance.put(Game.getCS(), this);
	}
	
	/**
	 * Loads the saved objects first, because the range builder reads the object list when it is
	 * created.
	 */
	public void initController() throws SlickException
	{
		// Both modules are looked up by the current state, so they must already be registered for
		// it when this runs.
		map = MapModule.getState();
		save = SaveModule.getState();
		
		// newObject reads the stamp through map, which is why map is assigned before the load.
		loadProperties(save.getObjectData());
		
		rangeBuilder = new ObjectRangeBuilder();
	}
	
	/**
	 * Play only. A snapshot is iterated, so an object may be removed while the others update.
	 */
	public void update() throws SlickException
	{
		// Objects update in HashMap iteration order, not in ID order.
		for (ObjectBase objectUpdate : new ArrayList<ObjectBase>(objectList.values()))
		{
			objectUpdate.update();
		}
		
		// Because the object loop runs first, a rebuild here also covers objects added or removed
		// by the objects' own updates in this same tick.
		if (rangeChanged)
		{
			rangeChanged = false;
			rangeBuilder.buildRangeMap();
		}
		// rangeBuilder.update runs on every tick, including right after a forced rebuild.
		rangeBuilder.update();
	}
	
	/**
	 * Sprites are map tiles, so this only moves each object's hit box to the screen (and draws it
	 * in debug). Selection depends on it.
	 */
	public void render(Graphics g, boolean debug) throws SlickException
	{
		for (ObjectBase objectRender : objectList.values())
		{
			objectRender.render(g, debug);
		}
	}
	
	/**
	 * The footprint is the size of the type's built stamp. The spot is not checked here: the
	 * caller does that before.
	 */
	public ObjectBase newObject(String type, int tileX, int tileY, int subType) throws SlickException
	{
		// The first dimension of the stamp is taken as the width and the second as the height; for
		// example, a stamp of 3 arrays of length 2 gives a 3 by 2 footprint.
		int[][][] stamp = map.getMapTileLoader().getStamp(type);
		// This return comes before an ID is read or the counter moves, so an unknown type consumes
		// no ID.
		if (stamp == null)
		{
			System.out.println("Unknown object type: " + type);
			return null;
		}
		int width = stamp.length;
		int height = stamp[0].length;
		// The ID is read here, but objectIDCount only advances after a constructor returns. A type
		// with a stamp but no case below, or a constructor that throws, leaves the counter
		// unchanged.
		int id = objectIDCount;
		
		ObjectBase newObject;
		switch (type)
		{
			case "objectVillageCenter": newObject = new ObjectVillageCenter(tileX, tileY, id, width, height, subType); break;
			case "objectTent": newObject = new ObjectTent(tileX, tileY, id, width, height, subType); break;
			case "objectSmallShack": newObject = new ObjectSmallShack(tileX, tileY, id, width, height, subType); break;
			case "objectSmallHovel": newObject = new ObjectSmallHovel(tileX, tileY, id, width, height, subType); break;
			case "objectSmallFarm": newObject = new ObjectSmallFarm(tileX, tileY, id, width, height, subType); break;
			case "objectFarm": newObject = new ObjectFarm(tileX, tileY, id, width, height, subType); break;
			case "objectFoodStorage": newObject = new ObjectFoodStorage(tileX, tileY, id, width, height, subType); break;
			case "objectLumberShack": newObject = new ObjectLumberShack(tileX, tileY, id, width, height, subType); break;
			case "objectLumberMill": newObject = new ObjectLumberMill(tileX, tileY, id, width, height, subType); break;
			case "objectStoneShack": newObject = new ObjectStoneShack(tileX, tileY, id, width, height, subType); break;
			case "objectStoneMasonry": newObject = new ObjectStoneMasonry(tileX, tileY, id, width, height, subType); break;
			case "objectSmallWoodTorch": newObject = new ObjectSmallWoodTorch(tileX, tileY, id, width, height, subType); break;
			case "wallStone": newObject = new WallStone(tileX, tileY, id, width, height, subType); break;
			case "wallStoneSturdy": newObject = new WallStoneSturdy(tileX, tileY, id, width, height, subType); break;
			case "wallWoodBasic": newObject = new WallWoodBasic(tileX, tileY, id, width, height, subType); break;
			default:
				System.out.println("Unknown object type: " + type);
				return null;
		}
		
		objectIDCount++;
		// Because IDs only grow, put never replaces an existing object.
		objectList.put(id, newObject);
		rangeChanged = true;
		
		return newObject;
	}
	
	/**
	 * Map tiles are left alone: MapModule.removeObject clears the footprint before calling this.
	 */
	public void removeObject(int id) throws SlickException
	{
		// An unknown or already removed ID returns quietly, so a second removal of the same ID
		// does nothing.
		ObjectBase removedObject = objectList.get(id);
		if (removedObject == null)
		{
			return;
		}
		
		// Villagers drop the ID before it disappears from the list
		removedObject.removeAllVillagers();
		// Crops are cleared while the object is still in the list.
		for (ObjectBaseCropTile crop : removedObject.getCropTiles())
		{
			crop.removeCrop();
		}
		
		objectList.remove(id);
		rangeChanged = true;
	}
	
	/**
	 * Returns the live map, not a copy. Additions or removals made through it skip rangeChanged
	 * and the villager and crop cleanup in removeObject.
	 */
	public HashMap<Integer, ObjectBase> getObjectList()
	{
		return objectList;
	}
	
	/**
	 * Returns null when no object is under the mouse, like EntityModule.getEntityID.
	 */
	public Integer getObjectID(Shape mouse)
	{
		// Hit boxes are where the last render left them. When boxes overlap, the first ID in
		// HashMap order is returned.
		for (int id : objectList.keySet())
		{
			if (objectList.get(id).intersects(mouse))
			{
				return id;
			}
		}
		return null;
	}
	
	public boolean intersects(Shape mouse)
	{
		for (ObjectBase objectCheck : objectList.values())
		{
			if (objectCheck.intersects(mouse))
			{
				return true;
			}
		}
		return false;
	}
	
	public byte[][] getRangeMap()
	{
		return rangeBuilder.getRangeMap();
	}
	
	/**
	 * Both the base type and the subType must match, so farms of subType 1 are not counted by a
	 * call with subType 0.
	 */
	public int objectCount(String baseType, int subType)
	{
		int count = 0;
		for (ObjectBase objectCheck : objectList.values())
		{
			if (objectCheck.getBaseType().equals(baseType) && objectCheck.getSubType() == subType)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns the first object whose footprint contains the tile, or null when none does.
	 */
	public ObjectBase getBuildAtLocation(int tileX, int tileY)
	{
		for (ObjectBase objectCheck : objectList.values())
		{
			if (objectCheck.isWithin(tileX, tileY))
			{
				return objectCheck;
			}
		}
		return null;
	}
	
	/**
	 * Finds the first object holding some of the resource. The spot is its return point, or else a
	 * random open tile of its footprint, so getBuildAtLocation finds the object there again. The
	 * assignment carries the type, which tells the villager what to pick up.
	 */
	public WorkAssignment searchForResource(String resourceType)
	{
		for (ObjectBase objectCheck : objectList.values())
		{
			// getStores reads 0 for any name other than the four it knows, so an unknown resource
			// finds nothing and the method returns null.
			if (getStores(objectCheck, resourceType) <= 0)
			{
				continue;
			}
			
			// A return X of -1 marks an object without a return point.
			if (objectCheck.getReturnX() != -1)
			{
				return new WorkAssignment(objectCheck, objectCheck.getReturnOnMapX(), objectCheck.getReturnOnMapY(), resourceType);
			}
			
			// No open tile to stand on
			if (objectCheck.isCompletelyBlocked())
			{
				continue;
			}
			
			int pickupX, pickupY;
			do
			{
				// Picks the object's origin plus random offsets scaled by its width and height,
				// and retries while the block map is above 0 there. Objects with no open tile are
				// skipped above, before this loop is reached.
				pickupX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
				pickupY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
			}
			while (map.getBlockMap()[pickupX][pickupY] > 0);
			
			return new WorkAssignment(objectCheck, pickupX, pickupY, resourceType);
		}
		return null;
	}
	
	/**
	 * Maps wood, stone, crystal and food to the matching store getter.
	 */
	private int getStores(ObjectBase objectCheck, String resourceType)
	{
		if (resourceType.equals("wood")) return objectCheck.getWood();
		if (resourceType.equals("stone")) return objectCheck.getStone();
		if (resourceType.equals("crystal")) return objectCheck.getCrystal();
		if (resourceType.equals("food")) return objectCheck.getFood();
		return 0;
	}
	
	// _____ Save Methods _____
	
	/**
	 * One entry per object, "object<n>=type,x,y,subType" followed by the stores, the maxes and the
	 * values, each as wood,stone,crystal,food. IDs are not kept: loading hands out new ones.
	 */
	public Properties saveProperties()
	{
		Properties properties = new Properties();
		
		// Entries are numbered 0 to count minus 1 without gaps, because loadProperties reads
		// exactly that run of keys.
		int n = 0;
		for (ObjectBase o : objectList.values())
		{
			// Field positions are fixed: 0 is the type, 1 to 3 are x, y and subType, 4 to 7 the
			// stores, 8 to 11 the maxes and 12 to 15 the values. loadProperties reads by these
			// positions.
			properties.setProperty("object" + n, o.baseType + "," + o.objectX + "," + o.objectY + "," + o.subType
					+ "," + o.wood + "," + o.stone + "," + o.crystal + "," + o.food
					+ "," + o.woodMax + "," + o.stoneMax + "," + o.crystalMax + "," + o.foodMax
					+ "," + o.woodValue + "," + o.stoneValue + "," + o.crystalValue + "," + o.foodValue);
			n++;
		}
		// Tells the loader how many object keys to read.
		properties.setProperty("objectCount", Integer.toString(n));
		return properties;
	}
	
	/**
	 * Fields are set directly rather than through increaseStores, which would play sounds (not
	 * loaded yet) and spawn floaters.
	 */
	private void loadProperties(Properties properties) throws SlickException
	{
		// A save with no objectCount reads as 0 and loads no objects.
		int count = Integer.parseInt(properties.getProperty("objectCount", "0"));
		
		for (int n = 0; n < count; n++)
		{
			// data[0] is the type and stays a string. Only indices from 1 are parsed, so value[0]
			// stays 0 and is not used.
			String[] data = properties.getProperty("object" + n).split(",");
			int[] value = new int[data.length];
			for (int i = 1; i < data.length; i++)
			{
				value[i] = Integer.parseInt(data[i]);
			}
			
			// newObject hands out a fresh ID and sets rangeChanged, so the first update after
			// loading rebuilds the range map.
			ObjectBase o = newObject(data[0], value[1], value[2], value[3]);
			if (o == null)
			{
				continue;
			}
			// The value of a freshly built object of this type, taken before the saved fields
			// overwrite it, so the check below can tell whether the loaded object differs from a
			// new one.
			int freshValue = o.getTotalValue();
			
			o.wood = value[4]; o.stone = value[5]; o.crystal = value[6]; o.food = value[7];
			o.woodMax = value[8]; o.stoneMax = value[9]; o.crystalMax = value[10]; o.foodMax = value[11];
			o.woodValue = value[12]; o.stoneValue = value[13]; o.crystalValue = value[14]; o.foodValue = value[15];
			
			// The constructor already stamped the right sprite while the amounts are those of a
			// fresh object. A dismantle stamps nothing and keeps the saved map tiles, and
			// updateObject would remove one with no value left.
			if (o.subType != 3 && (o.getTotalResources() > 0 || o.getTotalValue() != freshValue))
			{
				o.updateObject();
			}
		}
	}
	
	// _____ State Interface Methods _____
	
	public static ObjectModule getState()
	{
		// Returns null when no module is registered for the current state.
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state)
	{
		stateInstance.remove(state);
	}
}
