/*
 * Builds a per-tile coverage grid from every object with a positive base range, then marks each
 * object as in or out of that coverage. buildRangeMap flood-fills outward from each object's range
 * point through a fresh copy of the map's block grid. It writes 2 for near tiles and 1 for far
 * tiles into range, and only then tests every object against the finished grid. update() repeats
 * the whole rebuild after a fixed number of calls, and getRangeMap exposes the current grid.
 */
package rpc.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.newdawn.slick.SlickException;

import rpc.map.MapModule;
import rpc.utilities.OrderedPair;

public class ObjectRangeBuilder
{
	private MapModule map = MapModule.getState();
	private ObjectModule object = ObjectModule.getState();
	private byte range[][];
	/**
	 * Scratch grid for one flood fill, reloaded from the block map before each source, so nonzero
	 * cells (blocked, or already reached in this fill) are never entered.
	 */
	private byte tileCheck[][];
	private int mapHeight;
	private int mapWidth;
	/**
	 * Calls to update() since the last rebuild.
	 */
	private int rangeDelay;
	
	/**
	 * Tiles being expanded in the current step; the tiles they reach are gathered in setList and
	 * become the next step's frontier.
	 */
	private ArrayList<OrderedPair> sweepList = new ArrayList<OrderedPair>();
	private ArrayList<OrderedPair> setList = new ArrayList<OrderedPair>();
	
	public ObjectRangeBuilder() throws SlickException
	{
		mapHeight = map.getMapHeight(); mapWidth = map.getMapWidth();
		// buildBlockMap replaces the rows, but the outer array must exist first.
		tileCheck = new byte[mapWidth][mapHeight];
		buildRangeMap();
	}
	
	private void buildBlockMap() throws SlickException
	{
		byte[][] blockMap = map.getBlockMap();
		for (int i=0;i<blockMap.length;i++)
		{
			tileCheck[i] = Arrays.copyOf(blockMap[i],blockMap[i].length);
		}
	}
	
	public void update() throws SlickException
	{
		rangeDelay++;
		// Rebuilds on the 201st call after a reset, so coverage can lag object changes by up to
		// 200 updates.
		if (rangeDelay > 200)
		{
			buildRangeMap();
			rangeDelay = 0;
		}
	}
	
	public void buildRangeMap() throws SlickException
	{
		// A fresh zeroed grid, so coverage from removed objects disappears on each rebuild.
		range = new byte[mapWidth][mapHeight];
		HashMap<Integer,ObjectBase> objectList = object.getObjectList();
		
		//Draw all of the ranges on the tile array
		for (int key: objectList.keySet())
		{
			if (objectList.get(key).getBaseRange() > 0)
			{
				int rangeXOnMap = objectList.get(key).getRangeXOnMap();
				int rangeYOnMap = objectList.get(key).getRangeYOnMap();
				int distance = objectList.get(key).getBaseRange();
				
				createSingleRange(rangeXOnMap, rangeYOnMap, distance);	
			}
		}
		
		//After the range array is complete, now check each object to see if it is in range or not
		for (int key: objectList.keySet())
		{
			// Runs only after every source is painted, because an object can be covered by another
			// object's range.
			checkObjectRange(objectList.get(key));
		}
	}
	
	public void checkObjectRange(ObjectBase object)
	{
		//Check to see if the object is covered in range or not
		int width = object.getObjectWidth(); int height = object.getObjectHeight();
		int objectX = object.getObjectX(); int objectY = object.getObjectY();
		
		// Refreshes the blocked flag before it is read.
		object.completelyBlockedCheck();
		if (object.isCompletelyBlocked() == true)
		{
			// Scans the footprint grown by one tile on every side, minus the four corners. For a
			// 2x2 object that is 16 cells minus 4, so 12, and range touching any edge counts.
			for (int x=0;x<width+2;x++)
			{
				for (int y=0;y<height+2;y++)
				{
					if ((x == 0 && y == 0) || 
						(x == width+1 && y == height+1) || 
						(x == width+1 && y == 0) || 
						(x == 0 && y == height+1))
					{
						//Skip this
					}
					else
					{
						// The minus one shifts the grown box so it starts one tile left of and
						// above the object.
						if (range[objectX+(x-1)][objectY+(y-1)] >= 1)
						{
							object.setInRange(true);
							return;
						}
					}
				}
			}
		}
		else
		{
			for (int x=0;x<width;x++)
			{
				for (int y=0;y<height;y++)
				{
					if (range[objectX+x][objectY+y] >= 1)
					{
						object.setInRange(true);
						return;
					}
				}
			}
		}
		
		// Reached only when no scanned cell held 1 or 2.
		object.setInRange(false);
	}
	
	private void createSingleRange(int rangeX, int rangeY, int distance) throws SlickException
	{
		// Each source needs a fresh copy, because the previous fill left its visited tiles marked
		// 2.
		buildBlockMap();
		// The source tile is marked visited but is not painted into range itself.
		tileCheck[rangeX][rangeY] = 2;
		// For distance 32, steps 0 to 16 paint 2 (tiles up to 17 moves away) and steps 17 to 31
		// paint 1 (up to 32 moves away).
		int buildDistance = distance/2;
		int gatherDistance = distance;
		sweepList.add(OrderedPair.getOrderedPair(rangeX, rangeY));
		
		for (int step=0;step<gatherDistance;step++)
		{
			//Runs once for each tile out, to set new range border
			for (int x=0;x<sweepList.size();x++)
			{
				int thisX = sweepList.get(x).getX(); int thisY = sweepList.get(x).getY();
				// Stops expansion outside a square of half-width 0.7 x distance. For 32 that is
				// 22.4, so tiles 23 or more away are still painted but never spread further. Tiles
				// within two of the map edge don't spread either, so no range lies on the edge row.
				if (thisX > rangeX+(gatherDistance*0.7) || thisX < rangeX-(gatherDistance*0.7) || 
					thisY > rangeY+(gatherDistance*0.7) || thisY < rangeY-(gatherDistance*0.7) ||
					thisX > map.getMapWidth()-3 || thisX < 2 || thisY > map.getMapHeight()-3 || thisY < 2)
				{
					//Skip this
				}
				else
				{
					if (tileCheck[thisX][thisY+1] == 0)
					{
						setList.add(OrderedPair.getOrderedPair(thisX, thisY+1));
						tileCheck[thisX][thisY+1] = 2;
						if (step <= buildDistance)
						{
							range[thisX][thisY+1] = 2;
						}
						else
						{
							// Far tiles take 1 only on empty cells, so they never lower a 2 left
							// by another source.
							if (range[thisX][thisY+1] == 0)
							{
								range[thisX][thisY+1] = 1;
							}
						}
					}
					if (tileCheck[thisX][thisY-1] == 0)
					{
						setList.add(OrderedPair.getOrderedPair(thisX, thisY-1));
						tileCheck[thisX][thisY-1] = 2;
						if (step <= buildDistance)
						{
							range[thisX][thisY-1] = 2;
						}
						else
						{
							if (range[thisX][thisY-1] == 0)
							{
								range[thisX][thisY-1] = 1;
							}
						}
					}
					if (tileCheck[thisX-1][thisY] == 0)
					{
						setList.add(OrderedPair.getOrderedPair(thisX-1, thisY));
						tileCheck[thisX-1][thisY] = 2;
						if (step <= buildDistance)
						{
							range[thisX-1][thisY] = 2;
						}
						else
						{
							if (range[thisX-1][thisY] == 0)
							{
								range[thisX-1][thisY] = 1;
							}
						}
					}
					if (tileCheck[thisX+1][thisY] == 0)
					{
						setList.add(OrderedPair.getOrderedPair(thisX+1, thisY));
						tileCheck[thisX+1][thisY] = 2;
						if (step <= buildDistance)
						{
							range[thisX+1][thisY] = 2;
						}
						else
						{
							if (range[thisX+1][thisY] == 0)
							{
								range[thisX+1][thisY] = 1;
							}
						}
					}
				}
			}
			// The tiles reached in this step become the next step's frontier.
			sweepList.clear();
			sweepList.addAll(setList);
			setList = new ArrayList<OrderedPair>();
		}		
		
		// Both lists are emptied so the next source starts with only its own tile.
		sweepList.clear();
		setList.clear();
	}
	
	public byte[][] getRangeMap()
	{
		return range;
	}
}
