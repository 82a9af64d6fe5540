package rpc.states;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import rpc.TestGame;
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
		TestGame.leave(1);
	}
}
