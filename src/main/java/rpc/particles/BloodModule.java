/*
 * Simulates blood as particles kept in parallel arrays indexed by slot. newBlood writes a drop
 * into the next ring slot, update moves every drop still flying until it lands, and render draws
 * every used slot, flying or landed, as a one-pixel quad from a single texture. initController
 * must run before render, because it builds that texture and looks up the map and collision
 * modules for the current state.
 */
package rpc.particles;

import java.util.WeakHashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.map.CollisionModule;
import rpc.map.MapModule;

/**
 * Blood drops fly in a short arc and then stay on the ground as stains. Drops are kept in a ring
 * of fixed size, so once it is full every new drop replaces the oldest one.
 */
public class BloodModule {

	/**
	 * One module per state ID, registered by the constructor and read back through getState.
	 */
	private static WeakHashMap<Integer, BloodModule> stateInstance = new WeakHashMap<Integer, BloodModule>();

	private MapModule map;
	private CollisionModule collision;

	// One pixel per shade of red, all on one texture so a whole frame is drawn in one batch.
	private Image shadeSheet;
	/**
	 * One 1 by 1 sub-image per pixel of the sheet; dropShade indexes into this array.
	 */
	private Image[] shades = new Image[4];

	// Drop storage. x and y are the ground position in map pixels, height is how far above the
	// ground the drop is drawn while it flies.
	private float[] dropX = new float[10000];
	/**
	 * All drop arrays must keep the same length as dropX, which sets the ring size of 10000 that
	 * newBlood wraps on.
	 */
	private float[] dropY = new float[10000];
	private float[] dropHeight = new float[10000];
	private float[] dropSpeedX = new float[10000];
	private float[] dropSpeedY = new float[10000];
	private float[] dropSpeedHeight = new float[10000];
	private boolean[] dropFlying = new boolean[10000];
	private int[] dropShade = new int[10000];

	// Where the next drop goes, and how many slots hold a drop.
	private int nextDrop;
	/**
	 * Slots fill in order from 0 and dropsUsed stops at the array length, so the loops over 0 to
	 * dropsUsed minus 1 always cover every written slot.
	 */
	private int dropsUsed;

	public BloodModule() {
		stateInstance.put(Game.getCS(), this);
	}

	public void initController() throws SlickException {
		map = MapModule.getState();
		// Only the play state builds a collision map; without one drops never hit walls.
		collision = CollisionModule.getState();

		// A 4 by 1 buffer with one opaque pixel per shade.
		ImageBuffer buffer = new ImageBuffer(4, 1);
		buffer.setRGBA(0, 0, 150, 0, 0, 255);
		buffer.setRGBA(1, 0, 120, 0, 0, 255);
		buffer.setRGBA(2, 0, 175, 12, 12, 255);
		buffer.setRGBA(3, 0, 95, 0, 0, 255);
		shadeSheet = buffer.getImage();
		// Nearest filtering keeps each 1 by 1 sub-image a single flat colour, with no blending
		// into the neighbouring pixels.
		shadeSheet.setFilter(Image.FILTER_NEAREST);
		for (int i = 0; i < shades.length; i++) {
			shades[i] = shadeSheet.getSubImage(i, 0, 1, 1);
		}
	}

	/**
	 * Sprays one drop from (x, y) in map pixels. direction is "North", "East", "South" or "West"
	 * (North is up the screen); force scales the speed, so force 2 throws a drop twice as far as
	 * force 1.
	 */
	public void newBlood(float x, float y, int force, String direction) {
		int i = nextDrop;
		// After slot 9999 the index wraps to 0, so the new drop overwrites the oldest one.
		nextDrop = (nextDrop + 1) % dropX.length;
		dropsUsed = Math.min(dropsUsed + 1, dropX.length);

		// For example, with randomFloat returning 0.5 and force 2, along is (0.2 + 0.3) * 2 = 1.0
		// pixel per update and across is 0.
		float along = (0.2f + Game.randomFloat() * 0.6f) * force;
		float across = (Game.randomFloat() - 0.5f) * 0.6f * force;
		// Both axes start with the sideways scatter, and the direction then overwrites one axis
		// with along; an unknown direction keeps the scatter on both axes.
		float speedX = across;
		float speedY = across;
		if (direction.equals("North")) {
			speedY = -along;
		} else if (direction.equals("South")) {
			speedY = along;
		} else if (direction.equals("East")) {
			speedX = along;
		} else if (direction.equals("West")) {
			speedX = -along;
		}

		dropX[i] = x;
		dropY[i] = y;
		dropHeight[i] = 0;
		dropSpeedX[i] = speedX;
		dropSpeedY[i] = speedY;
		dropSpeedHeight[i] = 0.3f + Game.randomFloat() * 0.7f;
		dropFlying[i] = true;
		dropShade[i] = Game.randomInt(shades.length);
	}

	/**
	 * Flying drops slow down, fall back to the ground and stay there as stains. A drop that would
	 * move into a collision pixel stops moving sideways and drops where it is.
	 */
	public void update() {
		for (int i = 0; i < dropsUsed; i++) {
			if (!dropFlying[i]) {
				continue;
			}
			float nextX = dropX[i] + dropSpeedX[i];
			float nextY = dropY[i] + dropSpeedY[i];
			// After a hit only the sideways motion stops; height still changes, so the drop falls
			// where it is.
			if (hitsWall(nextX, nextY)) {
				dropSpeedX[i] = 0;
				dropSpeedY[i] = 0;
			} else {
				dropX[i] = nextX;
				dropY[i] = nextY;
			}
			dropSpeedX[i] *= 0.95f;
			dropSpeedY[i] *= 0.95f;
			dropHeight[i] += dropSpeedHeight[i];
			// Worked example: a start speed of 0.3 gives heights 0.3, 0.52, 0.66, 0.72, 0.70,
			// 0.60, 0.42, 0.16 and then -0.18, so the drop lands on the ninth update.
			dropSpeedHeight[i] -= 0.08f;
			if (dropHeight[i] <= 0) {
				dropHeight[i] = 0;
				dropFlying[i] = false;
			}
		}
	}

	private boolean hitsWall(float x, float y) {
		if (collision == null) {
			return false;
		}
		// checkParticleCollision does not check bounds itself.
		if (x < 0 || y < 0 || x >= map.getMapFullWidth() || y >= map.getMapFullHeight()) {
			return false;
		}
		return collision.checkParticleCollision(x, y) != 0;
	}

	/**
	 * Draws in map pixels under the world scale. Drops outside the visible area are skipped.
	 */
	public void render() {
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		int viewWidth = Game.getWorldWidth();
		int viewHeight = Game.getWorldHeight();

		// drawEmbedded only draws between startUse and endUse of the sheet, so no other image may
		// be drawn inside this loop.
		shadeSheet.startUse();
		for (int i = 0; i < dropsUsed; i++) {
			float drawX = mapX + dropX[i];
			// Height is subtracted, so a flying drop appears above its ground spot.
			float drawY = mapY + dropY[i] - dropHeight[i];
			// The -1 margin keeps a pixel that starts just off the top or left edge.
			if (drawX < -1 || drawY < -1 || drawX > viewWidth || drawY > viewHeight) {
				continue;
			}
			shades[dropShade[i]].drawEmbedded(drawX, drawY, 1, 1);
		}
		shadeSheet.endUse();
	}

	public static BloodModule getState() {
		return stateInstance.get(Game.getCS());
	}

	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
