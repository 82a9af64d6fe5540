/*
 * Fills a star field of 40000 one-cell sprites in four bands of 10000, moves them a little on each
 * update and draws each band with its own parallax offset. Instances are registered per
 * Game.getCS() value at construction, and getState returns the one for the current value. One of
 * the initController overloads must run before update or render, because it sets the map, the
 * field size, the sprite sheet and every particle. The no-argument render reads the scroll offset
 * from the map and passes it to the explicit render with world display sizes.
 */
package rpc;

import java.util.WeakHashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.launcher.Game;
import rpc.map.MapModule;

public class BackgroundModule {

	/**
	 * Registry keyed by the boxed Game.getCS() value: the constructor adds to it, getState reads
	 * from it and removeState drops an entry.
	 */
	private static WeakHashMap<Integer, BackgroundModule> stateInstance = new WeakHashMap<Integer, BackgroundModule>();

	private MapModule map;

	// Particle storage variables
	private Image[] particles = new Image[40000];
	/**
	 * Parallel arrays indexed by particle. The band a particle's index falls in (0-9999,
	 * 10000-19999, 20000-29999 or 30000-39999) sets its sprite column range, its horizontal speed
	 * and its parallax factor in render.
	 */
	private float[] particleY = new float[40000];
	private float[] particleX = new float[40000];
	private float[] particleSpeedX = new float[40000];
	private float[] particleSpeedY = new float[40000];

	/**
	 * Positions are spread over mapWidth * 8 by mapHeight * 8, so these hold the map size before
	 * that scaling.
	 */
	private int mapHeight;
	private int mapWidth;

	private SpriteSheet parallaxStars;

	public BackgroundModule() {
		stateInstance.put(Game.getCS(), this);
	}

	/**
	 * Initialize the background controller
	 * 
	 * @throws SlickException
	 */
	public void initController(int height, int width) throws SlickException {
		// Both overloads store the map, because the no-argument render reads its scroll position
		// even when width and height come from the caller.
		map = MapModule.getState();
		this.mapHeight = height;
		this.mapWidth = width;
		this.generateParticles();
	}

	/**
	 * Initialize the background controller
	 * 
	 * @throws SlickException
	 */
	public void initController() throws SlickException {
		map = MapModule.getState();
		this.mapHeight = map.getMapHeight();
		this.mapWidth = map.getMapWidth();
		this.generateParticles();
	}

	/**
	 * Generate a number of random particles used in background
	 * 
	 * @throws SlickException
	 */
	private void generateParticles() throws SlickException {
		// Cells are 1x1 with no spacing, so each sprite taken from this sheet is a single cell of
		// the star image.
		parallaxStars = new SpriteSheet("res/parallaxStars.png", 1, 1, 0);
		for (int x = 0; x < particles.length; x++) {
			// The column range widens by band (8, 16, 24, 32), and the horizontal speed shrinks
			// (divided by 1, 8, 16, 24). The vertical speed is divided by 32 in every band.
			if (x < 10000) {
				particles[x] = parallaxStars.getSprite(Game.randomInt(8),
						Game.randomInt(4));
				particleSpeedX[x] = Game.randomFloat();
				particleSpeedY[x] = Game.randomFloat() / 32;
			}
			if (x < 20000 && x >= 10000) {
				particles[x] = parallaxStars.getSprite(Game.randomInt(16),
						Game.randomInt(4));
				particleSpeedX[x] = Game.randomFloat() / 8;
				particleSpeedY[x] = Game.randomFloat() / 32;
			}
			if (x < 30000 && x >= 20000) {
				particles[x] = parallaxStars.getSprite(Game.randomInt(24),
						Game.randomInt(4));
				particleSpeedX[x] = Game.randomFloat() / 16;
				particleSpeedY[x] = Game.randomFloat() / 32;
			}
			if (x < 40000 && x >= 30000) {
				particles[x] = parallaxStars.getSprite(Game.randomInt(32),
						Game.randomInt(4));
				particleSpeedX[x] = Game.randomFloat() / 24;
				particleSpeedY[x] = Game.randomFloat() / 32;
			}
			particleX[x] = Game.randomInt(mapWidth * 8);
			// & ~1 clears the lowest bit, so the starting Y is even; for example 13 becomes 12.
			particleY[x] = Game.randomInt(mapHeight * 8) & ~1;
		}

	}

	/**
	 * Update background effects
	 */
	public void update() {
		for (int x = 0; x < particles.length; x++) {
			// A particle that passes the right edge plus 100 respawns left of the field at
			// randomInt(20) - 100 with a new even Y, keeping its sprite and speed. With mapWidth
			// 50 the limit is 500.
			if (particleX[x] >= mapWidth * 8 + 100) {
				particleX[x] = Game.randomInt(20) - 100;
				particleY[x] = Game.randomInt(mapHeight * 8) & ~1;
			} else {
				particleX[x] += particleSpeedX[x];
				particleY[x] += particleSpeedY[x];
			}
		}
	}

	/**
	 * Render background using map location
	 * 
	 * @throws SlickException
	 */
	public void render() throws SlickException {
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		render(mapX, mapY, false);
	}

	/**
	 * Render background using specified location
	 * 
	 * @throws SlickException
	 */
	public void render(float posX, float posY, boolean useInterface)
			throws SlickException {
		
		// useInterface picks which screen size the culling test uses.
		int displayWidth;
		int displayHeight;
		if (useInterface) {
			displayWidth = Game.getInterfaceWidth();
			displayHeight = Game.getInterfaceHeight();
		} else {
			displayWidth = Game.getWorldWidth();
			displayHeight = Game.getWorldHeight();
		}
			
		// startUse and endUse bracket the drawEmbedded calls below; every particle image comes
		// from this one sheet, so all four loops draw within the single bracket.
		parallaxStars.startUse();

		// render particles
		for (int x = 0; x < 10000; x++) {
			// Band 0 is shifted by (pos - 128) * 0.8 and drawn only when inside the display plus a
			// 10-unit margin. For example, posX 228 adds 80 to every X in this band.
			if (particleX[x] + (posX - 128) * 0.8f > -10
					&& particleX[x] + (posX - 128) * 0.8f < displayWidth + 10
					&& particleY[x] + (posY - 128) * 0.8f > -10
					&& particleY[x] + (posY - 128) * 0.8f < displayHeight + 10) {
				particles[x].drawEmbedded(particleX[x] + (posX - 128) * 0.8f,
						particleY[x] + (posY - 128) * 0.8f, particles[x].getWidth(), particles[x].getHeight());
			}
		}

		// The next bands use factors 0.7, 0.6 and 0.5, so farther layers shift less with the
		// camera and give the parallax depth.
		for (int x = 0; x < 10000; x++) {
			if (particleX[x + 10000] + (posX - 128) * 0.7f > -10
					&& particleX[x + 10000] + (posX - 128) * 0.7f < displayWidth + 10
					&& particleY[x + 10000] + (posY - 128) * 0.7f > -10
					&& particleY[x + 10000] + (posY - 128) * 0.7f < displayHeight + 10) {
				particles[x + 10000].drawEmbedded(
						particleX[x + 10000] + (posX - 128) * 0.7f,
						particleY[x + 10000] + (posY - 128) * 0.7f, particles[x + 10000].getWidth(), particles[x + 10000].getHeight());
			}
		}

		for (int x = 0; x < 10000; x++) {
			if (particleX[x + 20000] + (posX - 128) * 0.6f > -10
					&& particleX[x + 20000] + (posX - 128) * 0.6f < displayWidth + 10
					&& particleY[x + 20000] + (posY - 128) * 0.6f > -10
					&& particleY[x + 20000] + (posY - 128) * 0.6f < displayHeight + 10) {
				particles[x + 20000].drawEmbedded(
						particleX[x + 20000] + (posX - 128) * 0.6f,
						particleY[x + 20000] + (posY - 128) * 0.6f, particles[x + 20000].getWidth(), particles[x + 20000].getHeight());
			}
		}

		for (int x = 0; x < 10000; x++) {
			if (particleX[x + 30000] + (posX - 128) * 0.5f > -10
					&& particleX[x + 30000] + (posX - 128) * 0.5f < displayWidth + 10
					&& particleY[x + 30000] + (posY - 128) * 0.5f > -10
					&& particleY[x + 30000] + (posY - 128) * 0.5f < displayHeight + 10) {
				particles[x + 30000].drawEmbedded(
						particleX[x + 30000] + (posX - 128) * 0.5f,
						particleY[x + 30000] + (posY - 128) * 0.5f, particles[x + 30000].getWidth(), particles[x + 30000].getHeight());
			}
		}

		parallaxStars.endUse();
	}

	// _____ State Interface Methods _____

	public static BackgroundModule getState() {
		// Returns null when no instance has been registered for the current Game.getCS() value.
		return stateInstance.get(Game.getCS());
	}

	public static void removeState(int state) {
		stateInstance.remove(state);
	}

}
