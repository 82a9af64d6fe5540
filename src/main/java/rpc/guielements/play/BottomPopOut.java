/*
 * Shows a panel at the bottom of the play screen with details of the selected object or the
 * selected entity, and slides it open and closed. setObject and setEntity pick one selection,
 * clear the other and mark the panel open. deselectObject and closeTab mark it closed. update
 * moves bottomPopOutAlignY 2 pixels per call toward 2 when open or 42 when closed. render draws
 * the panel image at that offset, then only the icons and buttons the current selection needs,
 * then their hover descriptions. Callers test clicks with intersects, by button name, and test
 * whether the mouse is over the panel with intersectsGUIMask.
 */
package rpc.guielements.play;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonIcon;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;

public class BottomPopOut {

	/**
	 * Shared module instances: fonts for all text, and the entity and object collections that
	 * selections are looked up in and checked against each frame.
	 */
	private FontModule font = FontModule.getState();
	private EntityModule entity = EntityModule.getState();
	private ObjectModule object = ObjectModule.getState();
	
	private GUIButtonIcon iconWood;									//Stores all GUIButtonIcons used in the object and entity sections of the GUI
	private GUIButtonIcon iconWoodValue;
	private GUIButtonIcon iconStone;
	private GUIButtonIcon iconStoneValue;
	private GUIButtonIcon iconCrystal;
	private GUIButtonIcon iconCrystalValue;
	private GUIButtonIcon iconFood;
	private GUIButtonIcon iconFoodValue;
	private GUIButtonIcon iconRange;
	private GUIButtonIcon iconWorkers;
	private GUIButtonIcon iconOccupants;
	private GUIButtonIcon iconHitPoints;
	private GUIButtonIcon iconHappiness;
	private GUIButtonIcon iconMate;
	private GUIButtonIcon iconPregnant;
	private GUIButtonIcon iconLevel;
	private GUIButtonIcon iconHunger;
	private GUIButtonIcon iconEnergy;
	private GUIButtonIcon iconStrength;
	private GUIButtonIcon iconDexterity;
	private GUIButtonIcon iconIntelligence;
	
	private GUIButtonClickableText buttonRemoveWorker;				//Store button objects for buttons used
	private GUIButtonClickableText buttonAddWorker;
	private GUIButtonClickableText buttonDismantle;
	
	private Image bottomPopOut;
	/**
	 * Every icon and button goes in this list, so render can hide them all and draw all
	 * descriptions in one loop each, and intersects can search them by name.
	 */
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	/**
	 * The hit area is 10 pixels narrower and 6 pixels shorter than the panel image and sits 5
	 * pixels in from the panel's drawn corner. It only takes its screen position inside render, so
	 * until the first render it stays at 0,0.
	 */
	private Rectangle mask;
	
	/**
	 * bottomPopOutAlignY is the vertical slide offset added to every drawn y in this class.
	 * bottomPopOutAdjustmentY (42) is its fully closed value, and 2 is its fully open value.
	 */
	private boolean bottomPopOutClosed = true;
	private int bottomPopOutAlignY;
	private int bottomPopOutAdjustmentY = 42;
	/**
	 * After setObject or setEntity, at most one of these two is non-null.
	 */
	private ObjectBase selectedObject;
	private EntityBase selectedEntity;
	
	public BottomPopOut() throws SlickException {
		bottomPopOut = new Image("res/GUI/bottomPopOut.png", false, Image.FILTER_NEAREST);
		mask = new Rectangle(0, 0, bottomPopOut.getWidth()-10, bottomPopOut.getHeight()-6);
		//Initialise all the GUI buttons
		iconWood = new GUIButtonIcon("iconWood", "WOOD STORES");
		buttonArray.add(iconWood);
		// The value icons reuse their stores icon's image name but have their own description, so
		// intersects with "iconWood" can match either one.
		iconWoodValue = new GUIButtonIcon("iconWood", "WOOD VALUE");
		buttonArray.add(iconWoodValue);
		iconStone = new GUIButtonIcon("iconStone", "STONE STORES");
		buttonArray.add(iconStone);
		iconStoneValue = new GUIButtonIcon("iconStone", "STONE VALUE");
		buttonArray.add(iconStoneValue);
		iconCrystal = new GUIButtonIcon("iconCrystal", "CRYSTAL STORES");
		buttonArray.add(iconCrystal);
		iconCrystalValue = new GUIButtonIcon("iconCrystal", "CRYSTAL VALUE");
		buttonArray.add(iconCrystalValue);
		iconFood = new GUIButtonIcon("iconFood", "FOOD STORES");
		buttonArray.add(iconFood);
		iconFoodValue = new GUIButtonIcon("iconFood", "FOOD VALUE");
		buttonArray.add(iconFoodValue);
		iconRange = new GUIButtonIcon("iconRange", "RANGE");
		buttonArray.add(iconRange);
		iconWorkers = new GUIButtonIcon("iconWorkers", "WORKERS");
		buttonArray.add(iconWorkers);
		iconOccupants = new GUIButtonIcon("iconOccupants", "OCCUPANTS");
		buttonArray.add(iconOccupants);
		
		iconHitPoints = new GUIButtonIcon("iconHitPoints", "HITPOINTS");
		buttonArray.add(iconHitPoints);
		iconHunger = new GUIButtonIcon("iconHunger", "HUNGER");
		buttonArray.add(iconHunger);
		iconHappiness = new GUIButtonIcon("iconHappiness", "HAPPINESS");
		buttonArray.add(iconHappiness);
		iconMate = new GUIButtonIcon("iconMate", "MATE");
		buttonArray.add(iconMate);
		iconPregnant = new GUIButtonIcon("iconPregnant", "PREGNANT");
		buttonArray.add(iconPregnant);
		iconLevel = new GUIButtonIcon("iconLevel", "LEVEL");
		buttonArray.add(iconLevel);
		iconEnergy = new GUIButtonIcon("iconEnergy", "ENERGY");
		buttonArray.add(iconEnergy);
		iconStrength = new GUIButtonIcon("iconStrength", "STRENGTH");
		buttonArray.add(iconStrength);
		iconDexterity = new GUIButtonIcon("iconDexterity", "DEXTERITY");
		buttonArray.add(iconDexterity);
		iconIntelligence = new GUIButtonIcon("iconIntelligence", "INTELLIGENCE");
		buttonArray.add(iconIntelligence);
		
		buttonRemoveWorker = new GUIButtonClickableText("buttonRemoveWorker", 0);
		buttonArray.add(buttonRemoveWorker);
		buttonAddWorker = new GUIButtonClickableText("buttonAddWorker", 0);
		buttonArray.add(buttonAddWorker);
		buttonDismantle = new GUIButtonClickableText("buttonDismantle", 1);
		buttonArray.add(buttonDismantle);
		
		//Start with the pop-out slid closed
		if(bottomPopOutClosed) {
			bottomPopOutAlignY += bottomPopOutAdjustmentY;
		}
	}
		
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {
		bottomPopOut.draw(x, y+bottomPopOutAlignY);	
		
		// Every button is hidden at the start of each frame; the branches below then render only
		// those the current selection uses.
		for(int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).hideButton();
		}
		
		// An object that is no longer in the object collection is dropped from the selection, but
		// the panel is not marked closed, so it stays open and empty.
		if(!object.getObjectList().containsValue(selectedObject)) {
			selectedObject = null;
		}
		if(selectedObject != null) {
			
			// Name colour depends on subtype: 0 or 3 is red, 1 is yellow and 2 is green. Any other
			// subtype gets no name drawn.
			if(selectedObject.getSubType() == 0 || selectedObject.getSubType() == 3) {
				font.drawString(x+13, y+bottomPopOutAlignY+12, selectedObject.getName(), 255, 0, 0, 1);
			}else if(selectedObject.getSubType() == 1){
				font.drawString(x+13, y+bottomPopOutAlignY+12, selectedObject.getName(), 255, 255, 0, 1);
			}else if(selectedObject.getSubType() == 2) {
				font.drawString(x+13, y+bottomPopOutAlignY+12, selectedObject.getName(), 0, 255, 0, 1);
			}
			
			// Subtype 3 shows "DISMANTLING" in place of the range warning.
			if(!selectedObject.isInRange() && selectedObject.getSubType() != 3) {
				font.drawString(x+143, y+bottomPopOutAlignY+12, "NOT IN RANGE", 0, 255, 0, 1);
			}
			
			if(selectedObject.getSubType() == 3) {
				font.drawString(x+150, y+bottomPopOutAlignY+12, "DISMANTLING", 0, 255, 0, 1);
			}
			
			// The value icons line up on the header row just right of the name, and valueX moves
			// 25 pixels for each value shown. For example, with a name 40 wide and only wood and
			// food values above zero, the wood icon goes at x+55 and the food icon at x+80.
			int nameLength = font.getWidth(selectedObject.getName(), 1);
			int valueX = 0;
			int listY = 0;
			// Store rows stack 10 pixels apart from offset 21, and only the resources with a
			// current amount or capacity above zero take a row. For example, with wood and crystal
			// only, wood goes at 21 and crystal at 31.
			if(selectedObject.getWoodMax() > 0 || selectedObject.getWood() > 0) {
				iconWood.render(g, x+13, y+bottomPopOutAlignY+21+listY, debug);
				font.drawString(x+22, y+bottomPopOutAlignY+21+listY, "" + selectedObject.getWood() + "/" + selectedObject.getWoodMax(), 1);
				listY += 10;
			}
			if(selectedObject.getWoodValue() > 0) {
				iconWoodValue.render(g, x+15+nameLength+valueX, y+bottomPopOutAlignY+12, debug);
				font.drawString(x+24+nameLength+valueX, y+bottomPopOutAlignY+12, "" + selectedObject.getWoodValue(), 255, 255, 0, 1);
				valueX += 25;
			}
			if(selectedObject.getStoneMax() > 0 || selectedObject.getStone() > 0) {
				iconStone.render(g, x+13, y+bottomPopOutAlignY+21+listY, debug);
				font.drawString(x+22, y+bottomPopOutAlignY+21+listY, "" + selectedObject.getStone() + "/" + selectedObject.getStoneMax(), 1);
				listY += 10;
			}
			if(selectedObject.getStoneValue() > 0) {
				iconStoneValue.render(g, x+15+nameLength+valueX, y+bottomPopOutAlignY+12, debug);
				font.drawString(x+24+nameLength+valueX, y+bottomPopOutAlignY+12, "" + selectedObject.getStoneValue(), 255, 255, 0, 1);
				valueX += 25;
			}
			if(selectedObject.getCrystalMax() > 0 || selectedObject.getCrystal() > 0) {
				iconCrystal.render(g, x+13, y+bottomPopOutAlignY+21+listY, debug);
				font.drawString(x+22, y+bottomPopOutAlignY+21+listY, "" + selectedObject.getCrystal() + "/" + selectedObject.getCrystalMax(), 1);
				listY += 10;
			}
			if(selectedObject.getCrystalValue() > 0) {
				iconCrystalValue.render(g, x+15+nameLength+valueX, y+bottomPopOutAlignY+12, debug);
				font.drawString(x+24+nameLength+valueX, y+bottomPopOutAlignY+12, "" + selectedObject.getCrystalValue(), 255, 255, 0, 1);
				valueX += 25;
			}
			if(selectedObject.getFoodMax() > 0 || selectedObject.getFood() > 0) {
				iconFood.render(g, x+13, y+bottomPopOutAlignY+21+listY, debug);
				font.drawString(x+22, y+bottomPopOutAlignY+21+listY, "" + selectedObject.getFood() + "/" + selectedObject.getFoodMax(), 1);
				listY += 10;
			}
			if(selectedObject.getFoodValue() > 0) {
				iconFoodValue.render(g, x+15+nameLength+valueX, y+bottomPopOutAlignY+12, debug);
				font.drawString(x+24+nameLength+valueX, y+bottomPopOutAlignY+12, "" + selectedObject.getFoodValue(), 255, 255, 0, 1);
				valueX += 25;
			}
			// Workers and occupants share the same icon spot and the same villager grid.
			if(selectedObject.getWorkersMax() > 0) {
				iconWorkers.render(g, x+73, y+bottomPopOutAlignY+21, debug);
				buttonAddWorker.render(g, "+", mouse, x+84, y+bottomPopOutAlignY+24, true, 0, 255, 0, debug);
				font.drawString(x+90, y+bottomPopOutAlignY+21, "" + selectedObject.getWorkers().size() + "/" + selectedObject.getWorkersMax(), 1);
				buttonRemoveWorker.render(g, "-", mouse, x+84, y+bottomPopOutAlignY+29, true, 255, 0, 0, debug);
				renderObjectVillagers(g, x, y, mouse, selectedObject.getWorkers(), debug);
			}
			if(selectedObject.getOccupantsMax() > 0) {
				iconOccupants.render(g, x+73, y+bottomPopOutAlignY+21, debug);
				font.drawString(x+82, y+bottomPopOutAlignY+21, "" + selectedObject.getOccupants().size() + "/" + selectedObject.getOccupantsMax(), 1);
				renderObjectVillagers(g, x, y, mouse, selectedObject.getOccupants(), debug);
			}
			if(selectedObject.getBaseRange() > 0) {
				iconRange.render(g, x+73, y+bottomPopOutAlignY+31, debug);
				font.drawString(x+82, y+bottomPopOutAlignY+31, "" + selectedObject.getBaseRange(), 1);
			}
			// No dismantle button for the village center or for an object that is already
			// dismantling.
			if(!selectedObject.getBaseType().equals("objectVillageCenter") && selectedObject.getSubType() != 3) {
				buttonDismantle.render(g, "DISMANTLE", mouse, x+40, y+bottomPopOutAlignY+45, true, 0, 255, 0, debug);
			}
		}
		
		// The same removal check as for objects: a vanished entity is cleared but the panel stays
		// open.
		if(!entity.getEntity().containsValue(selectedEntity)) {
			selectedEntity = null;
		}
		if(selectedEntity != null) {
				
			// Gender colour is cyan for "male", pink for "female" and white for any other value.
			Color genderColor = Color.white;
			if(selectedEntity.getGender().equals("male")) {
				genderColor = Color.cyan;
			}
			if(selectedEntity.getGender().equals("female")) {
				genderColor = Color.pink;
			}
			
			selectedEntity.renderSprite(g, x+12, y+bottomPopOutAlignY+12, debug);
			font.drawString(x+20, y+bottomPopOutAlignY+12, selectedEntity.getFullName(), genderColor, 1);
			font.drawString(x+26, y+bottomPopOutAlignY+18, "THE " + selectedEntity.getJob().toUpperCase(), 1);
			
			iconHitPoints.render(g, x+13, y+bottomPopOutAlignY+28, debug);
			font.drawString(x+22, y+bottomPopOutAlignY+28, "" + selectedEntity.getHitPoints() + "/" + selectedEntity.getHitPointsMax(), 255, 100, 100, 1);
			iconHunger.render(g, x+13, y+bottomPopOutAlignY+35, debug);
			font.drawString(x+22, y+bottomPopOutAlignY+35,  "" + selectedEntity.getHunger() + "/" + selectedEntity.getHungerMax(), 100, 255, 100, 1);
			iconEnergy.render(g, x+13, y+bottomPopOutAlignY+42, debug);
			font.drawString(x+22, y+bottomPopOutAlignY+42, "" + selectedEntity.getEnergy() + "/" + selectedEntity.getEnergyMax(), 255, 255, 100, 1);
			
			iconHappiness.render(g, x+68, y+bottomPopOutAlignY+28, debug);
			font.drawString(x+77, y+bottomPopOutAlignY+28, "" + selectedEntity.getHappiness() + "/" + selectedEntity.getHappinessMax(), 100, 100, 255, 1);
			// The mate line needs both the flag and an actual assigned mate, so a flag without a
			// mate object draws nothing.
			if(selectedEntity.hasMate() && selectedEntity.getAssignedMate() != null) {
				iconMate.render(g, x+68, y+bottomPopOutAlignY+35, debug);
				font.drawString(x+77, y+bottomPopOutAlignY+35, selectedEntity.getAssignedMate().getFullName().toUpperCase(), 1);
			}
			if(selectedEntity.isPregnant()) {
				iconPregnant.render(g, x+68, y+bottomPopOutAlignY+42, debug);
				font.drawString(x+77, y+bottomPopOutAlignY+42, "PREGNANT", 0, 0, 200, 1);
			}
			
			iconLevel.render(g, x+188, y+bottomPopOutAlignY+14, debug);
			font.drawString(x+196, y+bottomPopOutAlignY+14, "" + selectedEntity.getLevel(), 1);
			iconStrength.render(g, x+193, y+bottomPopOutAlignY+26, debug);
			font.drawString(x+202, y+bottomPopOutAlignY+26, "" + selectedEntity.getStrength(), 255, 100, 100, 1);
			iconDexterity.render(g, x+193, y+bottomPopOutAlignY+33, debug);
			font.drawString(x+202, y+bottomPopOutAlignY+33, ""  + selectedEntity.getDexterity(), 100, 255, 100, 1);
			iconIntelligence.render(g, x+193, y+bottomPopOutAlignY+40, debug);
			font.drawString(x+202, y+bottomPopOutAlignY+40, "" + selectedEntity.getIntelligence(), 100, 100, 255, 1);
		}
		
		// Descriptions are drawn after every icon so that hover text lands on top of them.
		for(int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).renderDescription(mouse);
		}
		
		// The hit area follows the panel as it slides, and debug mode outlines it.
		mask.setX(x + 5);										//Update position of mask components
		mask.setY(y + bottomPopOutAlignY + 5);
		if(debug) {
			g.draw(mask);
		}
	}
	
	/**
	 * Draws each villager's sprite in a grid of 8 columns, 7 pixels wide, with rows 9 pixels
	 * apart, starting at x+155, y+13. For villager 10, alignX is 70-56=14 and alignY is
	 * (10/8)*9=9. A second pass then draws the full name, in the gender colour, of any villager
	 * under the mouse, 5 pixels above the cursor. Because it comes after all sprites are drawn,
	 * the name is not covered by later sprites.
	 */
	private void renderObjectVillagers(Graphics g, int x, int y, Rectangle mouse, ArrayList<EntityBase> villagerList, boolean debug) throws SlickException {
		//Lay out villager sprites in rows of 8
		for(int i = 0; i < villagerList.size(); i++) {
			int alignX = i*7;
			while(alignX >= 56) {
				alignX-=56;
			}
			int alignY = (i/8)*9;
			villagerList.get(i).renderSprite(g, x+155+alignX, y+bottomPopOutAlignY+alignY+13, debug);
		}
		for(int i = 0; i < villagerList.size(); i++) {
			if(villagerList.get(i).intersectsGUI(mouse)) {
				Color genderColor = Color.white;
				if(villagerList.get(i).getGender().equals("male")) {
					genderColor = Color.cyan;
				}
				if(villagerList.get(i).getGender().equals("female")) {
					genderColor = Color.pink;
				}
				font.drawStringCentered(mouse.getX(), mouse.getY()-5, villagerList.get(i).getFullName(), genderColor, 1);
			}
		}
	}
	
	/**
	 * Each call moves the offset 2 pixels and clamps it at the end. Closing from 2 takes 20 calls
	 * to reach 42, and opening from 42 takes 20 calls to reach 2. The speed of the slide depends
	 * on how often the caller runs this.
	 */
	public void update() {
		if(bottomPopOutClosed) {
			if(bottomPopOutAlignY < bottomPopOutAdjustmentY) {
				bottomPopOutAlignY += 2;
			}else {
				bottomPopOutAlignY = bottomPopOutAdjustmentY;
			}
		}else {
			if(bottomPopOutAlignY > 2) {
				bottomPopOutAlignY -= 2;
			}else {
				bottomPopOutAlignY = 2;
			}
		}
	}
	
	/**
	 * Returns true if any listed button both overlaps the mouse and has exactly this name, for
	 * example "buttonDismantle" or "buttonAddWorker".
	 */
	public boolean intersects(String buttonName, Rectangle mouse) {
		for(int i = 0; i < buttonArray.size(); i++) {
			if(buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName)) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Selects the object stored under key i, clears any entity selection and starts opening the
	 * panel.
	 */
	public void setObject(int i) {
		selectedEntity = null;
		bottomPopOutClosed = false;
		selectedObject = object.getObjectList().get(i);
	}
	
	/**
	 * Only closes the panel when the given id matches the selected object, so deselecting some
	 * other object leaves the panel alone.
	 */
	public void deselectObject(int i) {
		if(selectedObject != null && selectedObject.getID() == i) {
			selectedObject = null;
			bottomPopOutClosed = true;
		}
	}
	
	/**
	 * Mirrors setObject: selects the entity under key i, clears the object selection and starts
	 * opening the panel.
	 */
	public void setEntity(int i) {
		selectedObject = null;
		bottomPopOutClosed = false;
		selectedEntity = entity.getEntity().get(i);
	}
	
	/**
	 * Lets callers tell whether the mouse is over the panel's current on-screen area.
	 */
	public boolean intersectsGUIMask(Rectangle mouse) {
		return mask.intersects(mouse);
	}
	
	/**
	 * The size comes from the panel image and does not change as the panel slides.
	 */
	public int getGUIHeight() {
		return bottomPopOut.getHeight();
	}
	
	public int getGUIWidth() {
		return bottomPopOut.getWidth();
	}
	
	/**
	 * Closes the panel without clearing the selection, so it slides down still showing it.
	 * setObject or setEntity reopens it.
	 */
	public void closeTab() {
		bottomPopOutClosed = true;
	}
	
}
