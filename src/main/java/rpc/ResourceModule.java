/*
 * Tracks gatherable resources for one game state: a per-tile amount left to harvest, the tiles the
 * player has marked for gathering, and loose items lying on the ground. initController must run
 * first, after the map, font, entity and object modules for the current state exist, because it
 * builds every per-tile array from the map's size and tiles. Brush calls (selectResources,
 * deselectResources) edit selectionMap and selectionMapPriority together. gatherResource drains
 * amounts and removes spent tiles. findOpenSpace moves ground items off tiles that have become
 * blocked. update rebuilds the wood, stone, crystal and food totals that the getters report.
 */
package rpc;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;
import rpc.utilities.OrderedPair;

public class ResourceModule {
	
	/** A hash map used to store all instances of ResourcesController for use in multi-state games.
	 * It will use the Current State game integer as the key to store each instance. */
	private static WeakHashMap< Integer, ResourceModule > stateInstance = new WeakHashMap< Integer, ResourceModule >();
		
	/**
	 * These module references are looked up in initController and stay null until it runs.
	 */
	private MapModule map;
	private FontModule font;
	private EntityModule entity;
	private ObjectModule object;
	/**
	 * Copied from the map in initController; every per-tile array is sized mapWidth by mapHeight.
	 */
	private int mapHeight, mapWidth, mapLayers;
	/**
	 * resourceValues holds the harvests left on each tile. selectionMap holds 1 where a tile is
	 * marked for gathering and 0 otherwise.
	 */
	private byte[][] resourceValues,selectionMap;
	/**
	 * Item ID lying on each tile, 0 for none: 1 to 4 for wood, stone, crystal and food, or 10001
	 * and above for crop images.
	 */
	private int[][] resourcesOnGround;
	/**
	 * Selected tile coordinates in the order they were marked; kept in step with the 1 entries in
	 * selectionMap.
	 */
	private ArrayList< OrderedPair > selectionMapPriority = new ArrayList< OrderedPair >();
	/**
	 * Coordinates of tiles with an item on the ground, used so counting and spot-finding need not
	 * scan the whole grid.
	 */
	private ArrayList< OrderedPair > resourcesOnGroundList = new ArrayList< OrderedPair >();
	private SpriteSheet resourceSheet;
	/**
	 * Item ID to sprite, filled in initController and looked up by renderItems and
	 * getResourceImage.
	 */
	private TIntObjectHashMap< Image > resourceMap = new TIntObjectHashMap< Image >();
	private SpriteSheet selectionBoxes;
	private BrushLoader brushes;
	/**
	 * brushMode picks the shape in getBrush: 0 round, 1 filleted square, 2 chamfered square, 3
	 * square.
	 */
	private int brushSize = 4, brushMode = 0;	//set up default brush
	
	//reserved area where controller specific data is stored
	private int woodStores = 0, stoneStores = 0, crystalStores = 0, foodStores = 0;
	/**
	 * These counters are zeroed and recomputed on each update, so they reflect the last update
	 * call rather than live changes.
	 */
	private int woodGround = 0, stoneGround = 0, crystalGround = 0, foodGround = 0;
	private int woodCarried = 0, stoneCarried = 0, crystalCarried = 0, foodCarried = 0;
	//end reserved area
	
	private boolean debug = false;
	/**
	 * Reusable frontier buffers for findOpenSpace: sweepList is the ring being examined and
	 * setList the next ring; both are emptied before that method returns.
	 */
	private ArrayList< OrderedPair > sweepList = new ArrayList< OrderedPair >();
	private ArrayList< OrderedPair > setList = new ArrayList< OrderedPair >();
	
	/**
	 * Only registers the instance; the arrays stay null until initController runs.
	 */
	public ResourceModule() throws SlickException {
		stateInstance.put(Game.getCS(), this); // puts this instance into state map
	}
	public void initController() throws SlickException {
		map = MapModule.getState();
		font = FontModule.getState();
		entity = EntityModule.getState();
		object = ObjectModule.getState();
		// load image sets
		resourceSheet = new SpriteSheet("res/resourceSheet.png",8,8);
		// IDs 1 to 4 match what gatherResource and createResource return, so an item ID maps
		// straight to its sprite.
		resourceMap.put(1, resourceSheet.getSprite(0, 0));
		resourceMap.put(2, resourceSheet.getSprite(1, 0));
		resourceMap.put(3, resourceSheet.getSprite(2, 0));
		resourceMap.put(4, resourceSheet.getSprite(0, 2));
		// Crop sprites use IDs above 10000; gatherResource treats any such ground ID as food.
		resourceMap.put(10001, resourceSheet.getSprite(1, 2));
		resourceMap.put(10002, resourceSheet.getSprite(2, 2));
		resourceMap.put(10003, resourceSheet.getSprite(3, 2));
		selectionBoxes = new SpriteSheet("res/GUI/selectionBoxes.png", 8, 8);
		// load other needed controllers
		brushes = new BrushLoader();
		mapHeight = map.getMapHeight();
		mapWidth = map.getMapWidth();
		mapLayers = map.getMapLayers();
		// Must come after the dimensions are read, since it allocates arrays of that size.
		buildResourceMap();
	}
	public void buildResourceMap(){
		// Recreates all three grids, so any earlier selection or ground items are dropped.
		resourceValues = new byte[mapWidth][mapHeight];
		selectionMap = new byte[mapWidth][mapHeight];
		resourcesOnGround = new int[mapWidth][mapHeight];
		for( int x = 0; x < mapWidth; x++ ){
			for( int y = 0; y < mapHeight; y++ ){
				for( int l = 0; l < mapLayers; l++ ){
					// Each layer whose tile has a resource type adds to the same cell, so a tile
					// stacked with several resource layers gets a larger amount.
					if( map.getTileId(x, y, l) != 0 ){
						int tileID = map.getTileId(x, y, l);
						String resource = map.getMapTileLoader().getTileResource(tileID);
						if( resource != null){
							if( resource.equals("food") ){
								// Food draws from randomInt(1), other types from randomInt(4). The
								// sum is cast back to byte, so very large totals would wrap.
								resourceValues[x][y] = (byte)( resourceValues[x][y] + (byte)( Game.randomInt(1) + 1) );
							} else {
								resourceValues[x][y] = (byte)( resourceValues[x][y] + (byte)( Game.randomInt(4) + 1) );
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Takes one unit from the tile and returns the item ID it yields (1 wood, 2 stone, 3 crystal,
	 * 4 food), or 0 if no layer has a known resource type.
	 */
	public int gatherResource( int x, int y ) throws SlickException {
		int itemOut = 0;
		//return right away if resource is already on ground
		if( resourcesOnGround[x][y] > 10000 ) return 4; 
		// Layers are searched from 0 upward and the first recognised resource wins. Example: wood
		// on layer 1 and stone on layer 2 yields 1.
		for( int l = 0; l < mapLayers; l++ ){	//test all layers to find the appropriate resource id
			int tileID = map.getTileId(x, y, l);
			if( tileID > 0 ) {
				String resource = map.getMapTileLoader().getTileResource( tileID );
				if( resource != null) {
					if( resource.equals("wood") ){
						itemOut = 1; break;
					}
					if( resource.equals("stone") ){
						 itemOut = 2; break;
					}
					if( resource.equals("crystal") ){
						 itemOut = 3; break;
					}
					if( resource.equals("food") ){
						 itemOut = 4; break;
					}
				}
			}	//end has tile
		} //end layers search
		// Pixel position assumes 8-pixel tiles: tile (3,2) puts the floater at (28,20), the tile
		// centre.
		font.newFloater( "-1", x * 8 + 4, y * 8 + 4 ); //write damage to screen
		// A tile already at 0 still returns its item ID but is not decremented or consumed again.
		if( resourceValues[x][y] > 0) {
			resourceValues[x][y]--;	//take resource value
			if( resourceValues[x][y] <= 0 ){
				consumeResource( x, y ); // remove tile and decay
			}
		}
		return itemOut;
	}
	/**
	 * Called once a tile's amount reaches zero; it clears the map tile and the selection, but
	 * leaves resourcesOnGround alone.
	 */
	private void consumeResource( int x, int y ) throws SlickException {
		//note this does not remove resources from ground, only tile and selection
		map.consumeResource( x, y );
		selectionMap[x][y] = 0;
		//try to disassociate with selectionMapPriority
		for( int i = 0; i < selectionMapPriority.size(); i++ ){
			OrderedPair check = selectionMapPriority.get( i );
			if( check.getX() == x && check.getY() == y ){
				// found a match, remove it here
				selectionMapPriority.remove( i );
				check = null;
				return;
			}
		}
	}
	/**
	 * Stamps the current brush centred on the given tile and marks every covered tile that still
	 * has resources of the requested type.
	 */
	public void selectResources(int tileX, int tileY, String resourceType) {
		byte[][] currentBrush = getBrush();
		for( int x = 0; x < currentBrush.length; x++ ){
			for( int y = 0; y < currentBrush[x].length; y++ ){
				if( currentBrush[x][y] >= 1 ){
					// Centring example: with a 5-wide brush and tileX 10, brush column 0 lands on
					// 8 and column 4 on 12.
					int brushX = x + tileX - ( currentBrush.length/2 );
					int brushY = y + tileY - ( currentBrush[x].length/2 );
					// The outermost ring of map tiles is never selectable, which keeps later
					// neighbour lookups at x plus or minus 1 in range.
					if( brushX < 1 || brushX > mapWidth - 2 || brushY < 1 || brushY > mapHeight - 2 ){
						continue;
					} else {
						// The selectionMap check prevents duplicates in selectionMapPriority.
						// Tiles with no amount left or of another type are skipped.
						if( selectionMap[brushX][brushY] != 1 && resourceValues[brushX][brushY] > 0 && map.getTileResourceAtCoord(brushX, brushY).equals(resourceType) ){
							//if selection map does not contain the proposed selection coordinate then add
							selectionMap[brushX][brushY] = 1;
							selectionMapPriority.add( OrderedPair.getOrderedPair( brushX, brushY ) );
						}
					}
				}
			} //end y for loop
		} //end x for loop
	}
	/**
	 * Mirror of selectResources: uses the same brush placement and border rule but ignores
	 * resource type, unmarking any covered selected tile.
	 */
	public void deselectResources(int tileX, int tileY) {
		byte[][] currentBrush = getBrush();
		for( int x = 0; x < currentBrush.length; x++ ){
			for( int y = 0; y < currentBrush[x].length; y++ ){
				if( currentBrush[x][y] >= 1 ){
					int brushX = x + tileX - ( currentBrush.length/2 );
					int brushY = y + tileY - ( currentBrush[x].length/2 );
					if( brushX < 1 || brushX > mapWidth - 2 || brushY < 1 || brushY > mapHeight - 2 ){
						continue;
					} else {
						// Tiles already emptied are skipped here, since consumeResource has
						// already cleared them.
						if( selectionMap[brushX][brushY] > 0  && resourceValues[brushX][brushY] > 0 ){
							//if selection map does contain the proposed selection coordinate then remove
							for( int i = 0; i < selectionMapPriority.size(); i++ ){
								OrderedPair check = selectionMapPriority.get( i );
								if( check.getX() == brushX && check.getY() == brushY ){
									// found a match, remove it here
									selectionMap[brushX][brushY] = 0;
									selectionMapPriority.remove( i );
									check = null;
								}
							}
						}
					}
				}
			} //end y for loop
		} //end x for loop
	}
	/**
	 * Only refreshes the counters; call it before reading the get...Stores/Ground/Carried/Total
	 * values.
	 */
	public void update() {
		updateResourceCount();
	}
	public void renderSelection() throws SlickException {
		
		// Extends the visible tile range by 4 on every side; the bounds test inside the loop
		// discards cells that fall off the map.
		int startX = map.getMapRenderTileTopLeftX() - 4;
		int startY = map.getMapRenderTileTopLeftY() - 4;
		int endX = map.getMapRenderTileBottomRightX() + 4;
		int endY = map.getMapRenderTileBottomRightY() + 4;
		byte[][] blockMap = map.getBlockMap();
		HashMap< Integer, EntityBase > entityMaster = entity.getEntity();
		//render only those tiles within the view range (in tiles)
		selectionBoxes.startUse();
		for( int x = startX; x < endX; x++ ){
			for( int y = startY; y < endY; y++ ){
				if( (x >= 0 && x <= mapWidth - 1 && y >= 0 && y <= mapHeight - 1 ) && selectionMap[x][y] > 0 ){
					// A selected tile counts as reachable when at least one of its four neighbours
					// is unblocked in the map's block grid.
					if( blockMap[x+1][y] <= 0 || blockMap[x-1][y] <= 0 || blockMap[x][y+1] <= 0 || blockMap[x][y-1] <= 0  ){
						boolean isAssigned = false;
						// Linear scan of all entities per visible selected tile; a tile is
						// assigned when some entity's work assignment targets exactly these
						// coordinates.
						for( Integer entityID : entityMaster.keySet() ){
							if( entityMaster.get( entityID ).getWorkAssignment() != null ) {
								if( entityMaster.get( entityID ).getWorkAssignment().getGatherX() == x && entityMaster.get( entityID ).getWorkAssignment().getGatherY() == y ){
									isAssigned = true;
									break;
								}
							}
						}
						// Sprite column 0 marks an assigned tile, column 1 a reachable but
						// unassigned tile, and column 2 one with no open neighbour.
						if( isAssigned ){
							selectionBoxes.getSprite( 0, 0 ).drawEmbedded(map.getMapX() + x * map.getTileWidth(), map.getMapY() + y * map.getTileHeight(), selectionBoxes.getSprite( 0, 0 ).getWidth(), selectionBoxes.getSprite( 0, 0 ).getHeight());//assigned
						} else {
							selectionBoxes.getSprite( 1, 0 ).drawEmbedded(map.getMapX() + x * map.getTileWidth(), map.getMapY() + y * map.getTileHeight(), selectionBoxes.getSprite( 1, 0 ).getWidth(), selectionBoxes.getSprite( 1, 0 ).getHeight());//not assigned
						}
					} else {
						selectionBoxes.getSprite( 2, 0 ).drawEmbedded(map.getMapX() + x * map.getTileWidth(), map.getMapY() + y * map.getTileHeight(), selectionBoxes.getSprite( 2, 0 ).getWidth(), selectionBoxes.getSprite( 2, 0 ).getHeight());//selection blocked
					}
				}
			}
		}
		selectionBoxes.endUse();
		// Debug overlay writes every remaining resource amount near the screen, using a 10-pixel
		// margin and 8-pixel tiles instead of the tile range above.
		if( debug ){
			int displayWidth = Game.getWorldWidth();
			int displayHeight = Game.getWorldHeight();
			float mapX = map.getMapX();
			float mapY = map.getMapY();
			for( int x = 0; x < mapWidth; x++ ){
				for( int y = 0; y < mapHeight; y++ ){
					//rough view range
					if( ( (x * 8) + mapX > -10 && (x * 8) + mapX < displayWidth + 10 ) && ( (y * 8) + mapY > -10 && (y * 8) + mapY < displayHeight + 10 )  ){
						if( resourceValues[x][y] > 0) font.drawString( (x * 8) + mapX, (y * 8) + mapY, resourceValues[x][y] + "", 255, 255, 255, 200, 1); //write resource value to screen
					}
				}
			}	
		}
	}
	/**
	 * Draws each visible ground item with the sprite for its ID; every nonzero ID stored in
	 * resourcesOnGround needs an entry in resourceMap.
	 */
	public void renderItems() throws SlickException {
		int startX = map.getMapRenderTileTopLeftX() - 4;
		int startY = map.getMapRenderTileTopLeftY() - 4;
		int endX = map.getMapRenderTileBottomRightX() + 4;
		int endY = map.getMapRenderTileBottomRightY() + 4;
		//render only those tiles within the view range (in tiles)
		resourceSheet.startUse();
		for( int x = startX; x < endX; x++ ){
			for( int y = startY; y < endY; y++ ){
				if( (x >= 0 && x <= mapWidth - 1 && y >= 0 && y <= mapHeight - 1 ) && resourcesOnGround[x][y] > 0 ){
					resourceMap.get( resourcesOnGround[x][y] ).drawEmbedded( map.getMapX() + x * map.getTileWidth(), map.getMapY() + y * map.getTileHeight(), resourceMap.get( resourcesOnGround[x][y] ).getWidth(), resourceMap.get( resourcesOnGround[x][y] ).getHeight());
				}
			}
		}
		resourceSheet.endUse();
		
	}
	/**
	 * Relocates a ground item only when its tile is now marked blocked in the map's block grid.
	 */
	public void updateResourcesOnGround(int x, int y) throws SlickException {
		if( resourcesOnGround[x][y] > 0 ){
			//found something on ground
			if( map.getBlockMap()[x][y] > 0 ){
				//tile is not passable and needs to be reassigned
				findOpenSpace(x, y);
			}
		}
	}
	/**
	 * Breadth-first search outward from a blocked tile for the nearest open tile, then moves the
	 * item there.
	 */
	public void findOpenSpace(int startX, int startY) throws SlickException {
		//get a copy of the blocked tile map, but do not use the same reference
		byte[][] blockMap = map.getBlockMap();
		// In tileCheck, 0 is open, 1 is blocked or occupied, and 2 is already queued.
		byte[][] tileCheck = new byte[ map.getMapWidth() ][ map.getMapHeight() ];
		for( int i = 0; i < blockMap.length; i++ ){
			tileCheck[i] = Arrays.copyOf(blockMap[i], blockMap[i].length);
		}
		// Tiles already holding an item count as blocked, so two items never share a tile.
		for( int i = 0; i < resourcesOnGroundList.size(); i++ ){
			//update tileCheck array with resources already on ground
			tileCheck[ resourcesOnGroundList.get(i).getX() ][ resourcesOnGroundList.get(i).getY() ] = 1;
		}
		// Marking the start as 2 keeps it from being requeued by its neighbours.
		tileCheck[startX][startY] = 2;//starting tile
		boolean foundSpot = false;
		// The first ring is just the start tile. Example: if its west neighbour is open, the first
		// pass moves the item there.
		sweepList.add( OrderedPair.getOrderedPair( startX, startY ) );
		outerloop:
		while( !foundSpot ) {
			for( int x = 0; x < sweepList.size(); x++ ) {
				int thisX = sweepList.get( x ).getX();
				int thisY = sweepList.get( x ).getY();
				// Cells on the map edge are never expanded, so neighbour indexing stays in range.
				// Only blocked neighbours not queued yet are queued, marked 2 like the starting tile
				// so no other cell queues them again. The first open one, checked west, east,
				// north, then south, receives the item.
				if( ( thisX < map.getMapWidth() - 1 && thisX > 0 ) && ( thisY < map.getMapHeight() - 1 && thisY > 0 ) ){
					//not in danger zone, add surrounding cells
					if( tileCheck[ thisX ][ thisY + 1 ] == 1 ) { setList.add( OrderedPair.getOrderedPair( thisX, thisY + 1 ) ); tileCheck[ thisX ][ thisY + 1 ] = 2; }
					if( tileCheck[ thisX ][ thisY - 1 ] == 1 ) { setList.add( OrderedPair.getOrderedPair( thisX, thisY - 1 ) ); tileCheck[ thisX ][ thisY - 1 ] = 2; }
					if( tileCheck[ thisX - 1 ][ thisY ] == 1 ) { setList.add( OrderedPair.getOrderedPair( thisX - 1, thisY ) ); tileCheck[ thisX - 1 ][ thisY ] = 2; }
					if( tileCheck[ thisX + 1 ][ thisY ] == 1 ) { setList.add( OrderedPair.getOrderedPair( thisX + 1, thisY ) ); tileCheck[ thisX + 1 ][ thisY ] = 2; }
					//now check them and end sweep if open space is found
					if( tileCheck[ thisX - 1 ][ thisY ] == 0 ) {
						moveResource( startX, startY, thisX - 1, thisY );
						foundSpot = true; 
						break;
					} else if( tileCheck[ thisX + 1 ][ thisY ] == 0 ) {
						moveResource( startX, startY, thisX + 1, thisY );
						foundSpot = true; 
						break;
					} else if( tileCheck[ thisX ][ thisY - 1 ] == 0 ) {
						moveResource( startX, startY, thisX, thisY - 1 );
						foundSpot = true; 
						break;
					} else if( tileCheck[ thisX ][ thisY + 1 ] == 0 ) {
						moveResource( startX, startY, thisX, thisY + 1 );
						foundSpot = true; 
						break;
					}
					
				} 
				
			}//end for search loop
			// One ring is finished. If no blocked neighbours were queued, the search ends with no
			// spot and the item stays where it was.
			sweepList.clear();
			if( setList.size() == 0 ){
				//nothing left to sweep and no open space was found
				break outerloop;
			}
			//move the next set list into the current sweep list
			sweepList.addAll(setList);
			setList.clear();			
		}//end while
		// Clears both buffers whether or not a spot was found, so the next call starts empty.
		sweepList.clear();
		setList.clear();
	}
	/**
	 * Copies the ID to the target, zeroes the source, and swaps the coordinates in
	 * resourcesOnGroundList.
	 */
	public void moveResource(int fromX, int fromY, int toX, int toY){
		resourcesOnGround[toX][toY] = resourcesOnGround[fromX][fromY];
		resourcesOnGround[fromX][fromY] = 0;
		resourcesOnGroundList.add( OrderedPair.getOrderedPair( toX, toY ) );
		resourcesOnGroundList.remove( OrderedPair.getOrderedPair( fromX, fromY ) );
	}
	// ------------------- Getters --------------------
	public int getBrushSize() {
		return brushSize;
	}
	/**
	 * Returns null for a brushMode outside 0 to 3, which the setters below never produce.
	 */
	public byte[][] getBrush() {
		if( brushMode == 0 ){
			return brushes.getBrushRound( brushSize );
		} else if( brushMode == 1 ){
			return brushes.getBrushFilletedSquare( brushSize );
		} else if( brushMode == 2 ){
			return brushes.getBrushChamferedSquare( brushSize );
		} else if( brushMode == 3 ){
			return brushes.getBrushSquare( brushSize );
		}
		return null;
	}
	/**
	 * Same shape as getBrush, two sizes larger.
	 */
	public byte[][] getAccentBrush() {
		if( brushMode == 0 ){
			return brushes.getBrushRound( brushSize + 2);
		} else if( brushMode == 1 ){
			return brushes.getBrushFilletedSquare( brushSize + 2);
		} else if( brushMode == 2 ){
			return brushes.getBrushChamferedSquare( brushSize + 2);
		} else if( brushMode == 3 ){
			return brushes.getBrushSquare( brushSize + 2);
		}
		return null;
	}
	public void setBrushSizeUp() {
		// Brush size is kept between 1 and 30.
		if( brushSize < 30 ) brushSize++;
	}
	public void setBrushSizeDown() {
		if( brushSize > 1 ) brushSize--;
	}
	public void setBrushModeRound(){
		brushMode = 0;
	}
	public void setBrushModeFilletedSquare(){
		brushMode = 1;
	}
	public void setBrushModeChamferedSquare(){
		brushMode = 2;
	}
	public void setBrushModeSquare(){
		brushMode = 3;
	}
	/**
	 * Returns the live array itself, so a caller's writes change this module's state.
	 */
	public byte[][] getSelectionMap() {
		return selectionMap;
	}
	public byte[][] getResourceValues() {
		return resourceValues;
	}
	public int[][] getResourcesOnGround() {
		return resourcesOnGround;
	}
	/**
	 * ID 0 clears the tile and drops its first matching list entry. Any other ID is stored and its
	 * coordinates appended; the list is not checked for duplicates.
	 */
	public void setResourcesOnGround( int x, int y, int resourceID) {
		if( resourceID == 0 ) {
			//remove an item from ground
			resourcesOnGround[x][y] = resourceID;
			for( int j = 0; j < resourcesOnGroundList.size(); j++ ){
				OrderedPair check = resourcesOnGroundList.get( j );
				if( check.getX() == x && check.getY() == y ){
					//found match
					resourcesOnGroundList.remove( j );
					check = null;
					return;
				}
			}
		} else {
			resourcesOnGround[x][y] = resourceID;
			resourcesOnGroundList.add( OrderedPair.getOrderedPair(x, y) );
		}
	}
	/**
	 * Ground counts come from resourcesOnGroundList, carried counts add one per entity whose
	 * resource ID is 1 to 4, and store counts sum each object's amounts. Crop IDs map to "none"
	 * and are not counted.
	 */
	private void updateResourceCount() {
		woodGround = 0; stoneGround = 0; crystalGround = 0; foodGround = 0;
		woodCarried = 0; stoneCarried = 0; crystalCarried = 0; foodCarried = 0;
		woodStores = 0; stoneStores = 0; crystalStores = 0; foodStores = 0;
		//find stats for loose resources on ground
		for( int i = 0; i < resourcesOnGroundList.size(); i++ ){
			String type = getResourceType( resourcesOnGroundList.get( i ).getX(), resourcesOnGroundList.get( i ).getY() );
			if( type.equals("wood") ){
				 woodGround++;
			} else if( type.equals("stone") ){
				 stoneGround++;
			} else if( type.equals("crystal") ){
				 crystalGround++;
			} else if( type.equals("food") ){
				 foodGround++;
			}
		}
		//find stats for resources held by units
		HashMap< Integer, EntityBase > entityMaster = entity.getEntity();
		for( Integer entityID : entityMaster.keySet() ){
			String type = getResourceType( entityMaster.get( entityID ).getResourceID() );
			if( type.equals("wood") ){
				woodCarried++;
			} else if( type.equals("stone") ){
				stoneCarried++;
			} else if( type.equals("crystal") ){
				crystalCarried++;
			} else if( type.equals("food") ){
				foodCarried++;
			}
		}
		//find stats for resources in stocked stores
		HashMap<Integer, ObjectBase > objectList = object.getObjectList();
		for( Integer objectID : objectList.keySet() ){
			woodStores += objectList.get( objectID ).getWood();
			stoneStores += objectList.get( objectID ).getStone();
			crystalStores += objectList.get( objectID ).getCrystal();
			foodStores += objectList.get( objectID ).getFood();
		}
	}
	public ArrayList< OrderedPair > getSelectionMapPriorityList(){
		return selectionMapPriority;
	}
	public ArrayList< OrderedPair > getResourcesOnGroundList(){
		return resourcesOnGroundList;
	}
	public Image getResourceImage( int resourceID ){
		return resourceMap.get( resourceID );
	}
	public int getWoodStores() {
		return woodStores;
	}
	public int getStoneStores() {
		return stoneStores;
	}
	public int getCrystalStores() {
		return crystalStores;
	}
	public int getFoodStores() {
		return foodStores;
	}
	public int getWoodGround() {
		return woodGround;
	}
	public int getStoneGround() {
		return stoneGround;
	}
	public int getCrystalGround() {
		return crystalGround;
	}
	public int getFoodGround() {
		return foodGround;
	}
	public int getWoodCarried() {
		return woodCarried;
	}
	public int getStoneCarried() {
		return stoneCarried;
	}
	public int getCrystalCarried() {
		return crystalCarried;
	}
	public int getFoodCarried() {
		return foodCarried;
	}
	/**
	 * Totals combine the counters from the last update; the Accessable variants below leave out
	 * what units are carrying.
	 */
	public int getWoodTotal() {
		return woodGround + woodStores + woodCarried;
	}
	public int getStoneTotal() {
		return stoneGround + stoneStores + stoneCarried;
	}
	public int getCrystalTotal() {
		return crystalGround + crystalStores + crystalCarried;
	}
	public int getFoodTotal() {
		return foodGround + foodStores + foodCarried;
	}
	public int getWoodTotalAccessable() {
		return woodGround + woodStores;
	}
	public int getStoneTotalAccessable() {
		return stoneGround + stoneStores;
	}
	public int getCrystalTotalAccessable() {
		return crystalGround + crystalStores;
	}
	public int getFoodTotalAccessable() {
		return foodGround + foodStores;
	}
	/**
	 * Maps a type name to its item ID; an unknown name gives 0, meaning no item.
	 */
	public int createResource( String type ){
		if( type.equals("wood") ){
			return 1;
		} else if( type.equals("stone") ){
			 return 2;
		} else if( type.equals("crystal") ){
			return 3;
		} else if( type.equals("food") ){
			return 4;
		}
		return 0;
	}
	public String getResourceType( int x, int y ){
		return getResourceType( resourcesOnGround[x][y] );
	}
	/**
	 * Inverse of createResource; every other ID, including crop IDs, yields "none".
	 */
	public String getResourceType( int resourceID ){ 
		if( resourceID == 1 ){
			return "wood";	
		} else if( resourceID == 2 ){
			return "stone";
		} else if( resourceID == 3 ){
			return "crystal";
		} else if( resourceID == 4 ){
			return "food";
		} else {
			return "none";
		}
	}
	/**
	 * Only food has a crop form, with crop image ID 10001; any other resource gives 0.
	 */
	public int getCropID( int resourceID ){
		if( resourceID == 4 ) return 10001;
		else return 0;
	}
	/**
	 * Tile IDs of 4 or more count as plantable.
	 */
	public boolean canPlant( int tileID ){
		if( tileID >= 4 ) return true;
		else return false;
	}
	/**
	 * Returns null when no instance has been built for the current state.
	 */
	public static ResourceModule getState(){
		return stateInstance.get(Game.getCS());
	}
	public static void removeState(int state){
		stateInstance.remove(state);
	}
}
