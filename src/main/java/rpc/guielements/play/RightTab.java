/*
 * Builds and runs a slide-in build panel for the play screen, with a page of category buttons and
 * one page of object or debug buttons per category. The constructor creates every button and
 * registers it in one list, which the name-based lookups (intersects, select, deselectAll) and the
 * per-frame hide pass all walk. Each render draws the background at the current slide offset, then
 * renders only the buttons of the current objectPage and repositions the hit mask. update moves
 * that offset toward the open or closed position, and setTabBuild flips which way it goes. Callers
 * switch pages through setObjectPage.
 */
package rpc.guielements.play;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.SettingsParser;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonImage;
import rpc.guielements.guibuttons.GUIButtonTab;
import rpc.map.MapModule;

public class RightTab {
	// Game Modules
	private MapModule map = MapModule.getState();
	private FontModule font = FontModule.getState();
	
	/**
	 * Panel background; its size is what getGUIWidth and getGUIHeight report, not the mask's.
	 */
	private Image rightHandSide;
	
	private GUIButtonTab buildTab;
	private GUIButtonImage buttonBack;
	
	private GUIButtonImage buttonObjectCategoryDecorative;
	private GUIButtonImage buttonObjectCategoryFarming;
	private GUIButtonImage buttonObjectCategoryFlooring;
	private GUIButtonImage buttonObjectCategoryHousing;
	private GUIButtonImage buttonObjectCategoryLighting;
	private GUIButtonImage buttonObjectCategoryHarvesting;
	private GUIButtonImage buttonObjectCategoryStorage;
	private GUIButtonImage buttonObjectCategoryWalls;
	
	//Debug Button
	private GUIButtonImage buttonCategoryDebug;
	
	private GUIButtonImage buttonObjectSmallFarmConstruction;
	private GUIButtonImage buttonObjectFarmConstruction;
	private GUIButtonImage buttonObjectTentConstruction;
	private GUIButtonImage buttonObjectSmallShackConstruction;
	private GUIButtonImage buttonObjectSmallHovelConstruction;
	private GUIButtonImage buttonObjectSmallWoodTorchConstruction;
	private GUIButtonImage buttonObjectLumberMillConstruction;
	private GUIButtonImage buttonObjectLumberShackConstruction;
	private GUIButtonImage buttonObjectStoneMasonryConstruction;
	private GUIButtonImage buttonObjectStoneShackConstruction;
	private GUIButtonImage buttonObjectFoodStorageConstruction;
	private GUIButtonImage buttonWallStoneConstruction;
	private GUIButtonImage buttonWallStoneSturdyConstruction;
	private GUIButtonImage buttonWallWoodBasicConstruction;
	
	private GUIButtonImage buttonSpewBlood;
	private GUIButtonImage buttonAddEntity;
	private GUIButtonImage buttonGrid;
	
	/**
	 * Every button must be added here, or it is not hidden each frame, cannot be found by name in
	 * intersects or select, and gets no description drawn.
	 */
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	/**
	 * Hit area of 100 by 196 pixels; it stays at 0,0 until the first render moves it with the
	 * panel.
	 */
	private Rectangle mask;
	
	//0: Main 
	//1: Decorative
	//2: Farming
	//3: Flooring
	//4: Housing
	//5: Lighting
	//6: Harvesting
	//7: Storage
	//8: Walls
	//9: Debug
	private int objectPage = 0;
	/**
	 * Only ever 0 in the shown code, so setTabBuild's check reduces to the open/closed flag.
	 */
	private int tabNumber = 0;
	/**
	 * Starts closed, and the constructor turns that into the closed offset at once.
	 */
	private boolean rightHandClosed = true;
	/**
	 * Horizontal offset added to every x position in render; update keeps it between 2 (open) and
	 * rightHandAdjustmentX (closed).
	 */
	private int rightHandAlignX;
	private int rightHandAdjustmentX = 87;
	
	public RightTab() throws SlickException {
		// GL_NEAREST filtering keeps the image's pixels sharp instead of blurred when scaled.
		rightHandSide = new Image("res/GUI/rightHandTabPlay.png", false, GL11.GL_NEAREST);
		mask = new Rectangle(0, 0, 100, 196);
		buildTab = new GUIButtonTab("buildTab", "BUILD", 0, 255, 0);
		buttonArray.add(buildTab);
		buttonBack = new GUIButtonImage("buttonBack", "GO BACK", 0);
		buttonArray.add(buttonBack);
		
		// The first string is the name that intersects and select compare with equals, so callers
		// must pass it exactly.
		buttonObjectCategoryDecorative = new GUIButtonImage("buttonObjectCategoryDecorative", "buttonDisabled", "DECORATIVE", 2);
		buttonArray.add(buttonObjectCategoryDecorative);
		buttonObjectCategoryFarming = new GUIButtonImage("buttonObjectCategoryFarming", "buttonObjectFarm", "FARMING", 2);
		buttonArray.add(buttonObjectCategoryFarming);
		buttonObjectCategoryFlooring = new GUIButtonImage("buttonObjectCategoryFlooring", "buttonDisabled", "FLOORING", 2);
		buttonArray.add(buttonObjectCategoryFlooring);
		buttonObjectCategoryHousing = new GUIButtonImage("buttonObjectCategoryHousing", "buttonObjectSmallHovel", "HOUSING", 2);
		buttonArray.add(buttonObjectCategoryHousing);
		buttonObjectCategoryLighting = new GUIButtonImage("buttonObjectCategoryLighting", "buttonObjectSmallWoodTorch", "LIGHTING", 2);
		buttonArray.add(buttonObjectCategoryLighting);
		buttonObjectCategoryHarvesting = new GUIButtonImage("buttonObjectCategoryHarvesting", "buttonObjectStoneMasonry", "HARVESTING", 2);
		buttonArray.add(buttonObjectCategoryHarvesting);
		buttonObjectCategoryStorage = new GUIButtonImage("buttonObjectCategoryStorage", "buttonObjectFoodStorage", "STORAGE", 2);
		buttonArray.add(buttonObjectCategoryStorage);
		buttonObjectCategoryWalls = new GUIButtonImage("buttonObjectCategoryWalls", "buttonWallStone", "WALLS", 2);
		buttonArray.add(buttonObjectCategoryWalls);
		
		buttonCategoryDebug = new GUIButtonImage("buttonCategoryDebug", "buttonDebug", "DEBUG MENU", 2);
		buttonArray.add(buttonCategoryDebug);
		
		buttonObjectSmallFarmConstruction = new GUIButtonImage("buttonObjectSmallFarmConstruction", "buttonObjectSmallFarm", "SMALL FARM", 0);
		buttonArray.add(buttonObjectSmallFarmConstruction);
		buttonObjectFarmConstruction = new GUIButtonImage("buttonObjectFarmConstruction", "buttonObjectFarm", "FARM", 0);
		buttonArray.add(buttonObjectFarmConstruction);
		buttonObjectTentConstruction = new GUIButtonImage("buttonObjectTentConstruction", "buttonObjectTent", "TENT", 0);
		buttonArray.add(buttonObjectTentConstruction);
		buttonObjectSmallShackConstruction = new GUIButtonImage("buttonObjectSmallShackConstruction", "buttonObjectSmallShack", "SMALL SHACK", 0);
		buttonArray.add(buttonObjectSmallShackConstruction);
		buttonObjectSmallHovelConstruction = new GUIButtonImage("buttonObjectSmallHovelConstruction", "buttonObjectSmallHovel", "SMALL HOVEL", 0);
		buttonArray.add(buttonObjectSmallHovelConstruction);
		buttonObjectSmallWoodTorchConstruction = new GUIButtonImage("buttonObjectSmallWoodTorchConstruction", "buttonObjectSmallWoodTorch", "SMALL WOOD TORCH", 0);
		buttonArray.add(buttonObjectSmallWoodTorchConstruction);
		buttonObjectLumberMillConstruction = new GUIButtonImage("buttonObjectLumberMillConstruction", "buttonObjectLumberMill", "LUMBER MILL", 0);
		buttonArray.add(buttonObjectLumberMillConstruction);
		buttonObjectLumberShackConstruction = new GUIButtonImage("buttonObjectLumberShackConstruction", "buttonObjectLumberShack", "LUMBER SHACK", 0);
		buttonArray.add(buttonObjectLumberShackConstruction);
		buttonObjectStoneMasonryConstruction = new GUIButtonImage("buttonObjectStoneMasonryConstruction", "buttonObjectStoneMasonry", "STONE MASONRY", 0);
		buttonArray.add(buttonObjectStoneMasonryConstruction);
		buttonObjectStoneShackConstruction = new GUIButtonImage("buttonObjectStoneShackConstruction", "buttonObjectStoneShack", "STONE SHACK", 0);
		buttonArray.add(buttonObjectStoneShackConstruction);
		buttonObjectFoodStorageConstruction = new GUIButtonImage("buttonObjectFoodStorageConstruction", "buttonObjectFoodStorage", "FOOD STORAGE", 0);
		buttonArray.add(buttonObjectFoodStorageConstruction);
		buttonWallStoneConstruction = new GUIButtonImage("buttonWallStoneConstruction", "buttonWallStone", "WALL (STONE)", 0);
		buttonArray.add(buttonWallStoneConstruction);
		buttonWallStoneSturdyConstruction = new GUIButtonImage("buttonWallStoneSturdyConstruction", "buttonWallSturdy", "WALL (STURDY)", 0);
		buttonArray.add(buttonWallStoneSturdyConstruction);
		buttonWallWoodBasicConstruction = new GUIButtonImage("buttonWallWoodBasicConstruction", "buttonWallWoodBasic", "WOOD WALL (BASIC)", 0);
		buttonArray.add(buttonWallWoodBasicConstruction);
		
		buttonAddEntity = new GUIButtonImage("buttonAddEntity", "buttonPopulation", "ADD ENTITY", 0);
		buttonArray.add(buttonAddEntity);
		buttonSpewBlood = new GUIButtonImage("buttonSpewBlood", "SPEW BLOOD", 0);
		buttonArray.add(buttonSpewBlood);
		buttonGrid = new GUIButtonImage("buttonGrid", "TOGGLE GRID", 0);
		buttonArray.add(buttonGrid);
		
		// Because the panel starts closed, the offset jumps straight from 0 to 87 here, so it
		// first appears in the closed spot without sliding there.
		if (rightHandClosed) {
			rightHandAlignX += rightHandAdjustmentX;
		}
	}
	
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {
		
		rightHandSide.draw(x + rightHandAlignX, y);
		// Every button is hidden each frame before the page's buttons get render calls, so only
		// the current page's buttons are the ones rendered this frame.
		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).hideButton();
		}
		// The build tab is rendered on every page, so it can always be clicked to open or close
		// the panel.
		buildTab.render(g, mouse, x + rightHandAlignX + 6, y + 13, debug);
		// Page 0 lays out categories in two columns at x offsets 17 and 59, with rows 25 pixels
		// apart from y + 20.
		if (objectPage == 0) {
			//Categories
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "CATEGORIES", 0, 255, 255, 1);
			buttonObjectCategoryDecorative.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
			buttonObjectCategoryFarming.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonObjectCategoryFlooring.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			buttonObjectCategoryHousing.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			buttonObjectCategoryLighting.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
			buttonObjectCategoryHarvesting.render(g, mouse, x + rightHandAlignX + 59, y + 70, debug);
			buttonObjectCategoryStorage.render(g, mouse, x + rightHandAlignX + 17, y + 95, debug);
			buttonObjectCategoryWalls.render(g, mouse, x + rightHandAlignX + 59, y + 95, debug);
			// The debug category depends on the global setting, not on the debug argument, which
			// only controls outline drawing.
			if (SettingsParser.getDebug()) {
				buttonCategoryDebug.render(g, mouse, x + rightHandAlignX + 17, y + 120, debug);
			}
		} else {
			// On every page but 0 the back button takes the slot at 17,20, so each page's first
			// object button starts in the right column at 59,20.
			buttonBack.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
		}
		// Pages 1 and 3 draw only their title, as they hold no buttons.
		if (objectPage == 1) {
			//Decorative Objects
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "DECORATIVE", 0, 255, 255, 1);
		}
		if (objectPage == 2) {
			//Farming
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "FARMING", 0, 255, 255, 1);
			buttonObjectSmallFarmConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonObjectFarmConstruction.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
		}
		if (objectPage == 3) {
			//Flooring
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "FLOORING", 0, 255, 255, 1);
		}
		if (objectPage == 4) {
			//Housing
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "HOUSING", 0, 255, 255, 1);
			buttonObjectTentConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonObjectSmallShackConstruction.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			buttonObjectSmallHovelConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
		}
		if (objectPage == 5) {
			//Lighting
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "LIGHTING", 0, 255, 255, 1);
			buttonObjectSmallWoodTorchConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
		}
		if (objectPage == 6) {
			//Harvesting
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "HARVESTING", 0, 255, 255, 1);
			buttonObjectLumberMillConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonObjectLumberShackConstruction.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			buttonObjectStoneMasonryConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			buttonObjectStoneShackConstruction.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
		}
		if (objectPage == 7) {
			//Storage
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "STORAGE", 0, 255, 255, 1);
			buttonObjectFoodStorageConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
		}
		if (objectPage == 8) {
			//Walls
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "WALLS", 0, 255, 255, 1);
			buttonWallStoneConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonWallStoneSturdyConstruction.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			buttonWallWoodBasicConstruction.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
		}
		// Page 9 has no settings check of its own, so it shows whenever objectPage is set to 9.
		if (objectPage == 9) {
			font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "DEBUG", 0, 255, 255, 1);
			buttonAddEntity.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			buttonSpewBlood.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			buttonGrid.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
		}
		
		// Called after the buttons render so the grid button reflects the map's grid mode every
		// frame.
		highlightDetectionButtons();
		
		// Descriptions are drawn after all buttons and the background, so they sit on top of them.
		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).renderDescription(mouse);
		}
		
		// The mask follows the slide offset, inset 4 pixels right and 2 down, so intersectsGUIMask
		// uses the position from the latest render.
		mask.setX(x + rightHandAlignX + 4);
		mask.setY(y + 2);
		
		if (debug) {
			g.draw(mask);		
		}
	}
	
	// Keeps track of the right hand Tab's animation position
	public void update() {
		// Moves 4 pixels per call toward the target; once the offset reaches or passes the limit,
		// the next call snaps it to 87 when closing or 2 when opening.
		if (rightHandClosed) {
			if (rightHandAlignX < rightHandAdjustmentX) {
				rightHandAlignX += 4;
			} else {
				rightHandAlignX = rightHandAdjustmentX;
			}
		} else {
			if (rightHandAlignX > 2) {
				rightHandAlignX -= 4;
			} else {
				rightHandAlignX = 2;
			}
		}
	}
	
	/**
	 * Uses the mask position set by the last render call.
	 */
	public boolean intersectsGUIMask(Rectangle mouse) {
		return mask.intersects(mouse);
	}
	
	/**
	 * True only when the mouse overlaps a button and that same button's name matches, so an
	 * overlapping button with another name does not count.
	 */
	public boolean intersects(String buttonName, Rectangle mouse) {
		for (int i = 0; i < buttonArray.size(); i++) {
			if (buttonArray.get(i).intersects(mouse)) {
				if (buttonArray.get(i).getButtonName().equals(buttonName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Makes selection exclusive: buttons with the given name are selected and all others
	 * deselected, so an unknown name clears every selection.
	 */
	public void select(String buttonName) {
		for (int i = 0; i < buttonArray.size(); i++) {
			if (buttonArray.get(i).getButtonName().equals(buttonName)) {
				buttonArray.get(i).select();
			} else {
				buttonArray.get(i).deselect();
			}
		}
		
		// Reapplied because the loop above may have deselected the grid button while grid mode is
		// still on.
		highlightDetectionButtons();
	}
	
	/**
	 * Grid highlighting is not restored here; the next render restores it.
	 */
	public void deselectAll() {
		for (int i = 0; i < buttonArray.size(); i++) {
			buttonArray.get(i).deselect();
		}
	}
	
	//Keeps toggle buttons like Grid Mode "highlighted" while they are on
	private void highlightDetectionButtons() {
		if (map.getGridMode()) {
			buttonGrid.select();
		} else {
			buttonGrid.deselect();
		}
	}
	
	public int getGUIHeight() {
		return rightHandSide.getHeight();
	}
	
	public int getGUIWidth() {
		return rightHandSide.getWidth();
	}
	
	/**
	 * Not range-checked; a page outside 0 to 9 shows only the tab and back button with no title.
	 */
	public void setObjectPage(int page) {
		this.objectPage = page;
	}
	
	/**
	 * While the build tab is current and open, a call closes the panel; in every other case it
	 * opens it and makes tab 0 current, so repeated calls toggle between open and closed.
	 */
	public void setTabBuild() {
		if(tabNumber == 0 && !rightHandClosed) {
			rightHandClosed = true;
		} else {
			rightHandClosed = false;
			tabNumber = 0;
		}
	}
}
