package rpc.map;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.utilities.OrderedPair;

/**
 * Keeps a pixel-level collision map of the whole map, 8x8 pixels per tile. There is one instance
 * per game state, looked up by the current state ID.
 */
public class CollisionModule
{
	/**
	 * stateInstance WeakHashMap references to instances of the state it is running in, such as when Map Editor or Game is in progress or editing or 
	 * rendering, etc...
	 */
	private static WeakHashMap<Integer, CollisionModule> stateInstance = new WeakHashMap<Integer, CollisionModule>();
	/**
	 * map references the state to what map is currently running, such as Map Editor or Game or something else.
	 */
	private MapModule map;
	/**
	 * tileGlobalX stores the top left most x pixel coordinate of which tile the collision processor is currently
	 * calculating
	 */
	private int tileGlobalX;
	/**
	 * tileGlobalY stores the top left most y pixel coordinate of which tile the collision processor is currently
	 * calculating
	 */
	private int tileGlobalY = 0;
	/**
	 * collisionArray contains the collision for each individual pixel in the map which we store as a byte, 0 for no collision pixel, 1 to 5 for the collision type.
	 */
	private byte[][] collisionArray;
	/**
	 * collisionByteArray takes the Images pixel data for the spritesheet consisting of the collision for all the tiles that exist int he tileset
	 * this loads the collision in sequential order from top left of the sprite sheet to the bottom right coming off in order from left to right
	 * each tile will query the collisionByteArray for the collision array of its tile via a byte value size： this will use less memory and takes
	 * less time to do the calculations with the collision stored in the byte array for getting the collision correct.
	 */
	private byte[][] collisionByteArray;
	/**
	 * renderBuffer is the image buffer for rendering a 1x1 pixel to indicate where collision is on the map by color
	 */
	private ImageBuffer[] renderBuffer = new ImageBuffer[6];
	/**
	 * render is the 1x1 image that is rendered throughout the collisionArray array to indicate where collision exists in game
	 */
	private Image[] render = new Image[6];
	/**
	 * collisionMasks is a fast lookup for the collision of a particular tile that is needed to be calculated, it is held in memory to save processing power.
	 */
	private TIntObjectHashMap<byte[][]> collisionMasks = new TIntObjectHashMap<byte[][]>();
	//Debug label count variable
	int count = 0;
	/**
	 * CollisionModule is the constructor for this class, it stores the state instance in a WeakHashMap
	 * and is linked to the state referenced by the current state called when called from StateBasedGame
	 * @throws SlickException may be thrown whenever handling Images for UtilLoader, Image, or ImageBuffer, or Color
	 */
	public CollisionModule() throws SlickException
	{
		// Registers under the state ID current at construction time, replacing any earlier
		// instance for that state. Game.setCS must be called first.
		this.stateInstance.put(Game.getCS(), this);
	}
	/** 
	 * initController gets our reference to the map instance, sets up the images used to render the collision,
	 * reads the collision sprite sheet into collisionByteArray and builds the collision map.
	 * @throws SlickException may be thrown whenever handling Images for UtilLoader, Image, or ImageBuffer, or Color
	 */
	public void initController() throws SlickException
	{
		//Set the reference to the MapModule instance
		this.map = MapModule.getState();
		//Establish the image buffers of the single colored pixels used to render the collision
		for(int x = 0; x < this.renderBuffer.length; x++)
		{
			// Index in renderBuffer and render equals the collision value 1 to 5. Index 0 is never
			// drawn.
			this.renderBuffer[x] = new ImageBuffer(1, 1);
		}
		this.renderBuffer[0].setRGBA(0, 0, 0, 0, 0, 255); //Black, we do not use this one for rendering
		this.renderBuffer[1].setRGBA(0, 0, 255, 0, 0, 255); //Completely Red
		this.renderBuffer[2].setRGBA(0, 0, 0, 255, 0, 255); //Completely Green
		this.renderBuffer[3].setRGBA(0, 0, 0, 0, 255, 255); //Completely blue
		this.renderBuffer[4].setRGBA(0, 0, 255, 255, 0, 255); //Completely yellow
		this.renderBuffer[5].setRGBA(0, 0, 255, 255, 255, 255); //Completely white

		//Add the single pixel for the collisionMaps
		for(int x = 0; x < this.render.length; x++)
		{
			this.render[x] = this.renderBuffer[x].getImage();
			this.render[x].setFilter(GL11.GL_NEAREST); //Nearest neighbour filtering, we upscale uniformly
		}
		//Set the array to the map full width and height
		this.collisionArray = new byte[this.map.getMapFullWidth()][this.map.getMapFullHeight()];
		//Collision map sets for the collision maps of the tiles
		Image collisionSheet = this.map.getTerrainCollision();
		// Indexed [x][y] in sheet pixels. Any colour other than exact red, green, blue, yellow or
		// white stays 0, meaning no collision.
		this.collisionByteArray = new byte[collisionSheet.getWidth()][collisionSheet.getHeight()];
		for(int w = 0; w < collisionSheet.getWidth(); w++)
		{
			for(int h = 0; h < collisionSheet.getHeight(); h++)
			{
				//Filters the pixel colors into the collision type values 1 to 5
				Color colorCheck = collisionSheet.getColor(w, h);
				if(colorCheck.equals(Color.red))
				{
					this.collisionByteArray[w][h] = 1;
				}
				else if(colorCheck.equals(Color.green))
				{
					this.collisionByteArray[w][h] = 2;
				}
				else if(colorCheck.equals(Color.blue))
				{
					this.collisionByteArray[w][h] = 3;
				}
				else if(colorCheck.equals(Color.yellow))
				{
					this.collisionByteArray[w][h] = 4;
				}
				else if(colorCheck.equals(Color.white))
				{
					this.collisionByteArray[w][h] = 5;
				}
			}
		}
		// The pixel colours are now held in collisionByteArray, so the sheet's cached pixel data
		// can be released.
		collisionSheet.flushPixelData();
		// Must run after collisionByteArray is filled, because the tile masks are read from it.
		this.buildMap();
	}
	/** 
	 * render draws the collision map over the visible part of the map
	 * @throws SlickException may be thrown whenever handling Images for UtilLoader, Image, or ImageBuffer, or Color
	 */
	public void render() throws SlickException
	{
		//Render our collision system over our map
		int startX = this.map.getMapRenderTileTopLeftX() - 4;
		int startY = this.map.getMapRenderTileTopLeftY() - 4;
		// The visible tile range is widened by 4 tiles on each side.
		int endX = this.map.getMapRenderTileBottomRightX() + 4;
		int endY = this.map.getMapRenderTileBottomRightY() + 4;
		float mapX = this.map.getMapX();
		float mapY = this.map.getMapY();
		for(int x = startX; x < endX; x++)
		{
			for(int y = startY; y < endY; y++)
			{
				//Render the pixels values in the pixel array
				if(x < 0 || x >= this.map.getMapWidth() || y < 0 || y >= this.map.getMapHeight())
				{
					//You can not render a pixel
					continue;
				}
				// Each tile covers 8x8 map pixels. Example: tile x 3 with x1 2 is map pixel 26,
				// drawn at mapX + 26.
				for(int x1 = 0; x1 < 8; x1++)
				{
					for(int y1 = 0; y1 < 8; y1++)
					{
						//Color the pixel by its collision value, if its 0 leave it be.
						if(this.collisionArray[x*8+x1][y*8+y1] == 1)
						{
							this.render[1].draw(mapX+x*8+x1, mapY+y*8+y1);
						}
						if(this.collisionArray[x*8+x1][y*8+y1] == 2)
						{
							this.render[2].draw(mapX+x*8+x1, mapY+y*8+y1);
						}
						if(this.collisionArray[x*8+x1][y*8+y1] == 3)
						{
							this.render[3].draw(mapX+x*8+x1, mapY+y*8+y1);
						}
						if(this.collisionArray[x*8+x1][y*8+y1] == 4)
						{
							this.render[4].draw(mapX+x*8+x1, mapY+y*8+y1);
						}
						if(this.collisionArray[x*8+x1][y*8+y1] == 5)
						{
							this.render[5].draw(mapX+x*8+x1, mapY+y*8+y1);
						}
					}
				}
			}
		}
	}
	/**
	 * buildMap iterates through the entire map tile by tile and sends down to the builder method
	 * the tiles ID at each layer at each individual tile
	 * @throws SlickException may be thrown whenever handling Images for UtilLoader, Image, or ImageBuffer, or Color
	 */
	private void buildMap() throws SlickException
	{
		//Have a tile ID array of 1 per layer, we will put the tiles ID per layer into the actual tileID array
		int[] tileID = new int[8]; //8 layers
		//Iterate tile by tile through the map
		for(int x = 0; x < this.map.getMapWidth(); x++)
		{
			for(int y = 0; y < this.map.getMapHeight(); y++)
			{
				// Layers run from 0 to 7 in order. A higher layer's nonzero pixels overwrite a
				// lower one's. Tile ID 0 means an empty slot and is skipped.
				for(int l = 0; l < tileID.length; l++)
				{
					//Conversion of x, y, layer position to individual tile ID coordinates at the given position
					tileID[l] = this.map.getTileId(x, y, l);
					if(tileID[l] != 0)
					{
						//Send the x, y, and layer position as well as the tiles unique ID to the builder method for processing
						this.builder(x, y, l, tileID[l]);
					}
				}
			}
		}
	}
	/** 
	 * getCollisionArray retrieves our array of the collision for the tile if the tile 
	 * has collision assigned to it
	 * @param tileID is the tiles unique ID for us to determine the collision of that individual tile
	 * @return returns our retrieved collision array
	 */
	private byte[][] getCollisionArray(int tileID)
	{
		// A tile without collision gets a fresh all-zero 8x8 array, which builder never writes
		// into the map.
		if(this.map.getMapTileLoader().isTileCollision(tileID))
		{
			//We need to determine the tiles collision image not the collision array from the map image.
			return this.buildCollisionArray(tileID);
		}
		else
		{
			//We do not have a tile that is considered to be collidable
			return new byte[8][8];
			//This is also considered to be the null collision array
		}
	}
	/**
	 * buildCollisionArray reads the 8x8 collision of a tile from the collision sprite sheet and caches it
	 * @param tileID is the tiles unique ID
	 * @return is the return byteOut meaning the collision array that was processed
	 */
	private byte[][] buildCollisionArray(int tileID)
	{
		//If the tileID is already in memory, get it and return it
		if(this.collisionMasks.containsKey(tileID)) return this.collisionMasks.get(tileID);
		// The cached array is shared by every use of this tileID, so callers must not change it.
		byte[][] byteOut = new byte[8][8];
		//Collision tiles coordinates on the spritesheet
		OrderedPair collisionTileCoordinates = this.map.getTileCoordinates(tileID);
		//The top left coordinate of the entire tile to be gathered from in the collision image data array that is a sprite sheet
		int coordX = collisionTileCoordinates.getX() * 8;
		int coordY = collisionTileCoordinates.getY() * 8;
		for(int x = 0; x < 8; x++)
		{
			for(int y = 0; y < 8; y++)
			{ //Offset by the tiles position on the sprite sheet
				// Sheet values are only ever 0 to 5, so each one is copied unchanged into the
				// mask.
				int colorCheck = this.collisionByteArray[x + coordX][y + coordY];
				if(colorCheck == 0)
					byteOut[x][y] = 0;
				else
					if(colorCheck == 1)
						byteOut[x][y] = 1;
				else
					if(colorCheck == 2)
						byteOut[x][y] = 2;
				else
					if(colorCheck == 3)
						byteOut[x][y] = 3;
				else
					if(colorCheck == 4)
						byteOut[x][y] = 4;
				else
					if(colorCheck == 5)
						byteOut[x][y] = 5;
				
			}
		}
		//Add to memory
		this.collisionMasks.put(tileID, byteOut);
		return this.collisionMasks.get(tileID);
	}
	/**
	 * builder converts a collision array from the entire tiles array into 
	 * the individual collision pixel array for our collision map array
	 * @param tX is the tile X coordinate on our entire map for the world
	 * @param tY is the tile Y coordinate on our entire map for the world
	 * @param tL is the layer of which we place the tiles collision data
	 * @param tileID is the tiles unique ID
	 * @throws SlickException may be thrown whenever handling Images for UtilLoader, Image, or ImageBuffer, or Color
	 */
	private void builder(int tX, int tY, int tL, int tileID) throws SlickException
	{
		// Non-collision tiles leave the map untouched.
		if(this.map.getMapTileLoader().isTileCollision(tileID))
		{
			//Set the tile global x/y pixel coordinate of which to start from in our collision map
			this.tileGlobalX = tX * 8;
			this.tileGlobalY = tY * 8;
			//getCollisionArray
			byte[][] collisionArrayBuilder = this.getCollisionArray(tileID);
			// The loop uses the map tile size, while the mask and the tX * 8 offset assume 8. Tile
			// width and height must therefore be at most 8.
			for (int x = 0; x < this.map.getTileWidth(); x++)
			{
				for (int y = 0; y < this.map.getTileHeight(); y++)
				{
					int pixelX = this.tileGlobalX + x;
					int pixelY = this.tileGlobalY + y;
					//Only set pixels, so lower layers keep their collision where this tile has none
					if(collisionArrayBuilder[x][y] != 0)
					{
						this.collisionArray[pixelX][pixelY] = collisionArrayBuilder[x][y];
					}
				}
			}
			//Free the memory
			collisionArrayBuilder = null;
		}
	}
	/**
	 * updateCollisionMap rebuilds the collision of the tile at the given map position from all of its layers
	 * @param x the tiles x position in the map
	 * @param y the tiles y position in the map
	 * @throws SlickException
	 */
	public void updateCollisionMap(int x, int y) throws SlickException
	{
		//If the tiles collision at this exact map position x/y we need to remove the collision first from the collision map
		int[] tileID = new int[8]; //8 layers
		//Reset for the entire tile structure on the collision map
		this.resetCollision(x, y);
		// Resets first and then replays every layer in order, so a removed tile leaves no
		// collision behind and lower layers show through again.
		for(int l = 0; l < tileID.length; l++)
		{
			tileID[l] = this.map.getTileId(x, y, l);
			if(tileID[l] != 0)
			{
				this.builder(x, y, l, tileID[l]);
			}
		}
	}
	/**
	 * We need to remove the current collision structure of the tile located at the location specified by the parameters so that we do not
	 * have left over collision surrounding a particular tile that is not filled with anything.
	 * @param tX the tiles x position in the map
	 * @param tY the tiles y position in the map
	 * @throws SlickException
	 */
	private void resetCollision(int tX, int tY) throws SlickException
	{
		//Set the tile global x/y pixel coordinate of which to start from in our collision map
		this.tileGlobalX = tX * 8;
		this.tileGlobalY = tY * 8;
		// Zeroes the tile's pixels for all layers at once. updateCollisionMap rebuilds them.
		for (int x = 0; x < this.map.getTileWidth(); x++)
		{
			for (int y = 0; y < this.map.getTileHeight(); y++)
			{
				int pixelX = this.tileGlobalX + x;
				int pixelY = this.tileGlobalY + y;
				//Pixel
				this.collisionArray[pixelX][pixelY] = 0;
			}
		}
	}
	/**
	 * checkCollision checks an entity against the collision array, it currently never reports a collision
	 * @param objectX is the x coordinate of the entity
	 * @param objectY is the y coordinate of the entity
	 * @param entity is the image of the entity
	 * @return always false
	 */
	public boolean checkCollision(float objectX, float objectY, Image entity)
	{
		return false;
	}
	/**
	 * checkParticleCollision checks a 1x1 pixel of the collision map at the given coordinates
	 * @param objectX is the x pixel coordinate on the map
	 * @param objectY is the y pixel coordinate on the map
	 * @return the collision value of that pixel, 0 for no collision
	 */
	public byte checkParticleCollision(float objectX, float objectY)
	{
		// Coordinates are truncated toward zero. Values outside the map throw
		// ArrayIndexOutOfBoundsException.
		return this.collisionArray[(int)objectX][(int)objectY];
	}
	/**
	 * getState provides a reference to the current state instance stored in the WeakHashMap
	 * @return is the current instance of our CollisionModule
	 */
	public static CollisionModule getState()
	{
		// Returns null if no module was registered for the current state.
		return stateInstance.get(Game.getCS());
	}
	/**
	 * removeState removes the state of which is passed to it by its integer value.
	 * @param state is the states int id from the possible states which the state referenced
	 */
	public static void removeState(int state)
	{
		// The cast makes the int a boxed Integer key, so remove matches the key put by the
		// constructor.
		stateInstance.remove((Integer)state);
	}
}
