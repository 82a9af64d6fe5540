/*
 * Checks MapTileLoader's stamps and tile lookups on a loader built after TestGame.game() has set
 * up the game. The first test compares each object's built stamp with its construction, abandoned
 * and fill stamps, and the second checks what the lookups return for ids and names that have
 * nothing behind them.
 */
package rpc.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import rpc.TestGame;

class MapTileLoaderTest
{
	/**
	 * Each type must have a built stamp, and each must also have all seven looks listed in the
	 * first test.
	 */
	private static final String[] TYPES = { "objectVillageCenter", "objectTent", "objectSmallShack", "objectSmallHovel",
			"objectSmallFarm", "objectFarm", "objectFoodStorage", "objectLumberShack", "objectLumberMill",
			"objectStoneShack", "objectStoneMasonry", "objectSmallWoodTorch", "wallStone", "wallStoneSturdy",
			"wallWoodBasic" };
	/**
	 * The types that also have four fill stamps, from Fill1 to Fill4.
	 */
	private static final String[] STORAGE = { "objectSmallFarm", "objectFarm", "objectFoodStorage", "objectLumberShack",
			"objectLumberMill", "objectStoneShack", "objectStoneMasonry" };

	@Test
	void everyLookOfEveryObjectHasTheBuiltFootprint() throws Exception
	{
		TestGame.game();
		MapTileLoader loader = new MapTileLoader();
		for (String type : TYPES)
		{
			// A type's stamp name is its type, and each look's name is the type with the look
			// appended, for example "objectTentAbandoned".
			int[][][] built = loader.getStamp(type);
			assertNotNull(built, type);
			String[] looks = { "Construction", "ConstructionPhase1", "ConstructionPhase2", "ConstructionPhase3",
					"ConstructionPhase4", "ConstructionPhase5", "Abandoned" };
			for (String look : looks)
			{
				// Only the first two array lengths are compared, so a look may have different
				// tiles from the built stamp but must keep the same footprint.
				assertEquals(built.length, loader.getStamp(type + look).length, type + look);
				assertEquals(built[0].length, loader.getStamp(type + look)[0].length, type + look);
			}
		}
		for (String type : STORAGE)
		{
			for (int fill = 1; fill <= 4; fill++)
			{
				// For the fill stamps only the first dimension is compared, with the counter 1 to
				// 4 appended after "Fill".
				assertEquals(loader.getStamp(type).length, loader.getStamp(type + "Fill" + fill).length, type + fill);
			}
		}
	}

	@Test
	void airAndUnknownTilesHaveNoProperties() throws Exception
	{
		TestGame.game();
		MapTileLoader loader = new MapTileLoader();
		// Air (id 0) and an id with no tile (9999) must both give null names and resources, zero
		// light, and every flag false.
		for (int id : new int[] { 0, 9999 })
		{
			assertNull(loader.getTileName(id));
			assertNull(loader.getTileResource(id));
			assertEquals(0, loader.getTileLight(id));
			assertFalse(loader.isTileCrop(id) || loader.isTileShadow(id) || loader.isTileCollision(id));
		}
		// A type with no stamp gives null rather than an empty array.
		assertNull(loader.getStamp("objectCastle"));
	}
}
