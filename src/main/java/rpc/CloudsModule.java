/*
 * Drifts ten half-transparent cloud images rightwards across the map and draws them offset by the
 * map's scroll position. initController picks each cloud's image, speed and starting position from
 * the map size, and must run before update or render, which both read the map. A cloud that passes
 * the right edge respawns to the left with a new height.
 */
package rpc;

import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.map.MapModule;

public class CloudsModule {

	private static WeakHashMap<Integer, CloudsModule> stateInstance = new WeakHashMap<Integer, CloudsModule>();

	private MapModule map;

	// cloud storage variables
	private Image[] cloud = new Image[10];
	/**
	 * Parallel arrays indexed by cloud; positions span mapWidth * 8 by mapHeight * 8, the same
	 * scale as the star background.
	 */
	private float[] cloudRandomY = new float[10];
	private float[] cloudX = new float[10];
	private float[] cloudSpeed = new float[10];

	private int randomCloud = 0;

	public CloudsModule() throws SlickException {
		stateInstance.put(Game.getCS(), this);
	}

	/**
	 * Initialize the clouds controller
	 * 
	 * @throws SlickException
	 */
	public void initController() throws SlickException {
		map = MapModule.getState();

		// generate cloud groups
		for (int x = 0; x < cloud.length; x++) {
			// Each branch builds a new Image, so every cloud holds its own image object, with
			// nearest-neighbour filtering.
			randomCloud = Game.randomInt(2);
			if (randomCloud == 0) {
				cloud[x] = new Image("res/clouds/cloud1.png", false, GL11.GL_NEAREST);
			}
			if (randomCloud == 1) {
				cloud[x] = new Image("res/clouds/cloud2.png", false, GL11.GL_NEAREST);
			}
			if (randomCloud == 2) {
				cloud[x] = new Image("res/clouds/cloud3.png", false, GL11.GL_NEAREST);
			}
			// Tints each cloud white at half alpha.
			cloud[x].setImageColor(1, 1, 1, 0.5f);
			cloudX[x] = Game.randomInt(map.getMapWidth() * 8);
			cloudSpeed[x] = Game.randomFloat() / 3;
			// & ~1 keeps the Y even.
			cloudRandomY[x] = Game.randomInt(map.getMapHeight() * 8) & ~1;
		}
	}

	/**
	 * Update clouds
	 */
	public void update() {

		// shift clouds
		for (int x = 0; x < cloud.length; x++) {
			// Past the right edge plus 300, a cloud restarts at randomInt(20) - 600, well left of
			// the field, so it drifts back in from off-screen.
			if (cloudX[x] >= map.getMapWidth() * 8 + 300) {
				cloudX[x] = Game.randomInt(20) - 600;
				cloudRandomY[x] = Game.randomInt(map.getMapHeight() * 8) & ~1;
			} else {
				cloudX[x] += cloudSpeed[x];
			}
		}
	}

	/**
	 * Render clouds
	 * 
	 * @throws SlickException
	 */
	public void render() throws SlickException {
		int displayWidth = Game.getWorldWidth();
		int displayHeight = Game.getWorldHeight();
		float mapX = map.getMapX();
		float mapY = map.getMapY();

		// render clouds
		for (int x = 0; x < cloud.length; x++) {
			// The margin is 300 rather than 10 because clouds are large and drawn centred. Clouds
			// use the map offset unscaled, so they move fully with the map, unlike the star
			// layers.
			if (cloudX[x] + mapX > -300
					&& cloudX[x] + mapX < displayWidth + 300
					&& cloudRandomY[x] + mapY > -300
					&& cloudRandomY[x] + mapY < displayHeight + 300) {
				cloud[x].drawCentered(cloudX[x] + mapX, cloudRandomY[x] + mapY);
			}
		}
	}

	// _____ State Interface Methods _____

	public static CloudsModule getState() {
		return stateInstance.get(Game.getCS());
	}

	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
