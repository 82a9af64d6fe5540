package rpc.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

import rpc.TestGame;
import rpc.launcher.Game;
import rpc.map.MapModule;

class MainMenuStateTest
{
	@Test
	void backdropMapDrifts() throws Exception
	{
		TestGame.enter(1);
		MapModule map = MapModule.getState();
		float x = map.getMapX(), y = map.getMapY();
		TestGame.frames(60);
		assertNotEquals(x + "," + y, map.getMapX() + "," + map.getMapY());
		// the official map is loaded as saved, with resources to play on, not generated bare
		Set<String> resources = new HashSet<>();
		for (int tileX = 0; tileX < map.getMapWidth(); tileX++)
		{
			for (int tileY = 0; tileY < map.getMapHeight(); tileY++)
			{
				resources.add(map.getTileResourceAtCoord(tileX, tileY));
			}
		}
		assertTrue(resources.containsAll(Set.of("wood", "stone", "food")), resources.toString());
		TestGame.leave(1);
	}

	@Test
	void backdropFillsTheViewAfterZoomingInTheEditor() throws Exception
	{
		MapEditorState.setMap(TestGame.createMap("Zoom Map", "small"));
		TestGame.enter(2);
		Game.increaseWorldScale();
		Game.increaseWorldScale();
		TestGame.leave(2);
		TestGame.enter(1);
		MapModule map = MapModule.getState();
		assertEquals(Display.getWidth() / 2, Game.getWorldWidth());
		TestGame.frames(1);
		assertTrue((map.getMapRenderTileBottomRightX() - map.getMapRenderTileTopLeftX()) * 8 >= Display.getWidth() / 2);
		TestGame.leave(1);
		TestGame.deleteTestPack();
	}
}
