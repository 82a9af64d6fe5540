/*
 * Draws tutorial hints beside each village centre object of sub type 0 in ObjectModule's object
 * list. initController must run after the FontModule, ObjectModule, MapModule and ResourceModule
 * states exist. Each hint shows only while its condition holds: no workers, no entries in the
 * selection priority list, or no wood or stone where a maximum is set.
 */
package rpc;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.newdawn.slick.SlickException;

import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;

public class TutorialModule {
	FontModule font;
	ObjectModule object;
	MapModule map;
	ResourceModule resource;
	HashMap<Integer, ObjectBase> objectList;

	/**
	 * When false, render draws nothing.
	 */
	boolean tutorialEnabled = true;
	
	private static WeakHashMap<Integer, TutorialModule> stateInstance = new WeakHashMap<Integer, TutorialModule>();

	public TutorialModule() {
		stateInstance.put(Game.getCS(), this);
	}

	public void initController() throws SlickException {
		font = FontModule.getState();
		object = ObjectModule.getState();
		map = MapModule.getState();
		resource = ResourceModule.getState();
		
		objectList = object.getObjectList();
	}
	
	public void render() {
		if(tutorialEnabled) {
			float drawX, drawY;
			for(int objectId : objectList.keySet()) {
				ObjectBase objectCheck = objectList.get(objectId);
				// Hints are drawn around the player's own village centre
				if(objectCheck.getBaseType().equals("objectVillageCenter") && objectCheck.getSubType() == 0) {
					// Screen centre of the object: the map scroll plus its tile position and half
					// its size, at 8 px per tile; tile 10, width 4 and mapX -40 give 56.
					drawX = map.getMapX() + (objectCheck.getObjectX() * 8) + ((objectCheck.getObjectWidth() * 8) / 2);
					drawY = map.getMapY() + (objectCheck.getObjectY() * 8) + ((objectCheck.getObjectHeight() * 8) / 2);
					
					// Each hint is checked on its own, at fixed offsets from the centre, so any
					// combination can show at once.
					if(objectCheck.getWorkers().size() == 0) {
						font.drawStringCentered(drawX, drawY - 16, "CLICK ON THE BUILDING AND USE THE\n  BOTTOM TAB TO ASSIGN WORKERS!", 255, 100, 0, 1);
					}					
					if(resource.getSelectionMapPriorityList().size() == 0) {
						font.drawStringCentered(drawX, drawY + 4, " USE THE LEFT TAB TO ASSIGN WORK!\nYOU WILL NEED BOTH STONE AND WOOD!", 255, 100, 0, 1);
					}					
					// Only shown while the stock is 0 and a maximum above 0 is set.
					if(objectCheck.getWood() == 0 && objectCheck.getWoodMax() > 0) {
						font.drawStringCentered(drawX, drawY + 24, "YOU NEED WOOD!", 0, 255, 0, 1);
					}					
					if(objectCheck.getStone() == 0 && objectCheck.getStoneMax() > 0) {
						font.drawStringCentered(drawX, drawY + 32, "YOU NEED STONE!", 255, 255, 0, 1);
					}
				}
			}
		}
	}

	//---------- State Handling ----------//
	public static TutorialModule getState() {
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state) {
		stateInstance.remove(state);
	}
}
