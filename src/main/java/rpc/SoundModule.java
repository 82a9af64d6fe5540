/*
 * Plays interface and world sound effects and the background music for the current game state.
 * initController loads the effects and two fixed tracks and, the first time, starts a thread that
 * fills a static playlist and its titles, shared by every instance. Effects given a position grow
 * quieter with distance from the screen centre, and each such effect may play only a few times
 * before update drains its counter. update also sometimes starts a random playlist track once the
 * current one has stopped.
 */
package rpc;

import java.util.ArrayList;
import java.util.WeakHashMap;

import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

import rpc.launcher.Game;
import rpc.map.MapModule;

public class SoundModule implements Runnable {
	private static WeakHashMap<Integer, SoundModule> stateInstance = new WeakHashMap<Integer, SoundModule>();
	/**
	 * Static and parallel: titles entry i names playlist track i.
	 */
	private static ArrayList<Music> musicPlaylist = new ArrayList<Music>();
	private static ArrayList<String> musicTitles = new ArrayList<String>();
	/**
	 * Volatile because the loader thread writes them while the game thread reads them.
	 */
	private static volatile boolean musicLoaded, musicLoading;
	private MapModule map;
	private Sound buttonClick;
	private Sound placeObject;
	private Sound mining, storeItem, woodChop;
	private Music musicSplash, musicMain, musicCurrent;
	private String musicTitle;
	
	private int soundBufferTick;
	/**
	 * Recent plays per positional effect; at 5, further calls are dropped until update lowers the
	 * count.
	 */
	private int miningBuffer = 0, storeItemBuffer = 0, woodChopBuffer = 0;
	
	public SoundModule() throws SlickException {
		stateInstance.put(Game.getCS(), this);
	}

	public void initController(boolean loadMusic) throws SlickException {
		map = MapModule.getState();
		buttonClick = new Sound("res/sounds/click.ogg");
		mining = new Sound("res/sounds/mining.ogg");
		woodChop = new Sound("res/sounds/woodChop.ogg");
		placeObject = new Sound("res/sounds/placeObject.ogg");
		storeItem = new Sound("res/sounds/storeItem.ogg");
		
		musicSplash = new Music("res/music/sixtyGig.ogg");
		musicMain = new Music("res/music/mainTheme.ogg");
		// Setting musicCurrent here gives the later playing() and fade calls a track.
		musicCurrent = musicMain;
		
		// The playlist is loaded once, in the background
		if(!musicLoaded && !musicLoading) {
			// Only an instance that finds both flags false starts the loader; later instances
			// reuse the static lists.
			Thread t = new Thread(this, "music");
			t.start();
			musicLoading = true;
		}
	}
	
	public void run() {
		try {
			musicPlaylist.add(new Music("res/music/adventureBegins.ogg")); musicTitles.add("Adventure Begins");
			musicPlaylist.add(new Music("res/music/happyMeadows.ogg")); musicTitles.add("Happy Meadow");
			musicPlaylist.add(new Music("res/music/windAway.ogg")); musicTitles.add("Wind Away");
			musicPlaylist.add(new Music("res/music/darkSunshine.ogg")); musicTitles.add("Dark Sunshine");
			musicPlaylist.add(new Music("res/music/skullHunter.ogg")); musicTitles.add("Skull Hunter");
			musicPlaylist.add(new Music("res/music/mainThemeAtNight.ogg")); musicTitles.add("Main Theme at Night");
			
			// The flags change only after all six tracks are added, so playRandomTrack never picks
			// from a partial list. On a SlickException musicLoaded stays false and musicLoading
			// stays true, so later instances start no loader and playlist music stays off.
			musicLoaded = true;
			musicLoading = false;
		} catch (SlickException e) {
			System.out.println("Music failed to load");
			e.printStackTrace();
		}
	}

	public void playButtonClick() {
		float pitchVariance = (Game.randomFloat() / 4) + 0.9f;
		float volumeVariance = (Game.randomFloat() / 4) + 0.9f;
		buttonClick.play(pitchVariance, volumeVariance);
	}
	
	public void playMining(float positionX, float positionY) {
		if(miningBuffer < 5) {
			float widthCenter = Game.getInterfaceWidth() / 2;
			float heightCenter = Game.getInterfaceHeight() / 2;
			float pitchVariance = (Game.randomFloat() / 4) + 0.9f;
			// Quieter the further the source is from the screen centre
			float volumeVariance = (float) (0.5 - Math.abs(widthCenter - (map.getMapX() + positionX)) / 500 + (0.5 - Math.abs(heightCenter - (map.getMapY() + positionY)) / 500));
			if(volumeVariance < 0) {
				volumeVariance = 0;
			}
			mining.play(pitchVariance, volumeVariance);
			
			miningBuffer++;
		}
	}
	
	public void playWoodChop(float positionX, float positionY) {
		if(woodChopBuffer < 5) {
			float widthCenter = Game.getInterfaceWidth() / 2;
			float heightCenter = Game.getInterfaceHeight() / 2;
			float pitchVariance = (Game.randomFloat() / 4) + 0.9f;
			float volumeVariance = (float) (0.5 - Math.abs(widthCenter - (map.getMapX() + positionX)) / 500 + (0.5 - Math.abs(heightCenter - (map.getMapY() + positionY)) / 500));
			if(volumeVariance < 0) {
				volumeVariance = 0;
			}
			woodChop.play(pitchVariance, volumeVariance);
			
			woodChopBuffer++;
		}
	}
	
	public void playStoreItem(float positionX, float positionY) {
		if(storeItemBuffer < 5) {
			float widthCenter = Game.getInterfaceWidth() / 2;
			float heightCenter = Game.getInterfaceHeight() / 2;
			float pitchVariance = (Game.randomFloat() / 4) + 0.9f;
			float volumeVariance = (float) (0.5 - Math.abs(widthCenter - (map.getMapX() + positionX)) / 500 + (0.5 - Math.abs(heightCenter - (map.getMapY() + positionY)) / 500));
			if(volumeVariance < 0) {
				volumeVariance = 0;
			}			
			storeItem.play(pitchVariance, volumeVariance);
		
			storeItemBuffer++;
		}
	}
	
	public void playPlaceObject() {
		// Wider pitch spread and a lower base volume than the other effects.
		float pitchVariance = (Game.randomFloat() / 2) + 0.9f;
		float volumeVariance = (Game.randomFloat() / 4) + 0.4f;
		placeObject.play(pitchVariance, volumeVariance);
	}
	
	public void playSplash() {
		musicCurrent = musicSplash;
		musicCurrent.play();
	}
	
	public void playMain() {
		musicCurrent = musicMain;
		musicCurrent.play();
	}

	public void update() throws SlickException {
		// A random check on each call; the track changes only if the current one has stopped.
		if(Game.randomInt(1000) == 0) {
			playRandomTrack();
		}
		
		// Every 11th call lowers each effect counter by one, floored at 0, so after 5 quick plays
		// one more is allowed per 11 updates.
		soundBufferTick++;
		if(soundBufferTick > 10) {
			miningBuffer--;
			if(miningBuffer < 0) {
				miningBuffer = 0;
			}
			storeItemBuffer--;
			if(storeItemBuffer < 0) {
				storeItemBuffer = 0;
			}
			woodChopBuffer--;
			if(woodChopBuffer < 0) {
				woodChopBuffer = 0;
			}
			soundBufferTick = 0;
		}
	}
	
	public void playRandomTrack() throws SlickException {
		if(musicLoaded) {
			// The index is drawn on each call, but it is used only when nothing is playing.
			int trackNumber = Game.randomInt(musicPlaylist.size());
			if(!musicCurrent.playing()) {
				musicCurrent = musicPlaylist.get(trackNumber);
				musicTitle = musicTitles.get(trackNumber);
				musicCurrent.play();
			}
		}
	}
	
	public void playCredits() {
		if(musicLoaded) {
			// Always playlist index 4.
			musicCurrent = musicPlaylist.get(4);
			musicTitle = musicTitles.get(4);
			musicCurrent.play();
		}
	}
	
	public void fade(int duration, float endVolume, boolean stopAfterFade) {
		musicCurrent.fade(duration, endVolume, stopAfterFade);
	}

	//---------- State Handling ----------//
	public static SoundModule getState() {
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
