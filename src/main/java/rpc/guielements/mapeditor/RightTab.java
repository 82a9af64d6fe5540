/*
 * Builds and draws the map editor's sliding right-hand palette: a background image, a tiles tab
 * and an objects tab, a grid of category buttons for each tab, and one page of terrain or object
 * buttons per category. The constructor creates every button once and registers it in a single
 * list. Each render call hides that whole list, draws both tabs plus only the buttons of the
 * current tab and page, then draws descriptions in a second pass. Callers pick pages with
 * setTerrainPage and setObjectPage, open, switch or close tabs with setTabTiles and setTabObjects,
 * and test clicks by button name through intersects. update animates the horizontal slide between
 * the open and closed positions, and the hit-test mask follows that slide but is only repositioned
 * inside render.
 */
package rpc.guielements.mapeditor;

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

public class RightTab {
	/**
	 * Shared font instance from FontModule.getState(), used only for the centred page headings.
	 */
	private FontModule font = FontModule.getState();

	/**
	 * Panel background, drawn first each frame so everything else lands on top; its size is also
	 * what getGUIWidth and getGUIHeight report.
	 */
	private Image rightHandSide;

	/**
	 * Both tabs are rendered on every frame whatever tabNumber is, so each stays clickable for
	 * switching or for closing the panel.
	 */
	private GUIButtonTab tilesTab, objectsTab;
	
	/**
	 * One back button shared by both tabs; render puts it in the top-left grid slot on every page
	 * except page 0.
	 */
	private GUIButtonImage buttonBack;
	/**
	 * Terrain category buttons; render lays them out in the same order as terrainPage values 1 to
	 * 12.
	 */
	private GUIButtonImage buttonTerrainCategoryBricks, buttonTerrainCategoryCrystals, buttonTerrainCategoryDirt,
			buttonTerrainCategoryFood, buttonTerrainCategoryGrass, buttonTerrainCategoryGravel, buttonTerrainCategoryLava,
			buttonTerrainCategoryRock, buttonTerrainCategorySand, buttonTerrainCategoryTiles, buttonTerrainCategoryTrees,
			buttonTerrainCategoryWater;
	/**
	 * Object category buttons, matching objectPage values 1 to 9; buttonCategoryDebug is drawn
	 * only when SettingsParser.getDebug() is true.
	 */
	private GUIButtonImage buttonObjectCategoryDecorative, buttonObjectCategoryFarming, buttonObjectCategoryFlooring,
			buttonObjectCategoryHousing, buttonObjectCategoryLighting, buttonObjectCategoryHarvesting, buttonObjectCategoryStorage,
			buttonObjectCategoryWalls, buttonCategoryDebug;
	
	/** Tiles */
	private GUIButtonImage buttonTerrainBricks, buttonTerrainCrystalsRed, buttonTerrainCrystalsGreen, buttonTerrainCrystalsBlue,
			buttonTerrainDirtLightBrown,  buttonTerrainDirtBrown, buttonTerrainDirtDarkBrown, buttonTerrainCarrots,
			buttonTerrainGrassGreen, buttonTerrainGrassYellowBrown, buttonTerrainGrassEmeraldGreen, buttonTerrainGravelGray,
			buttonTerrainGravelBlue, buttonTerrainGravelRed, buttonTerrainLava,	buttonTerrainRock, buttonTerrainSandTan,
			buttonTerrainSandBlack, buttonTerrainSandRed, buttonTerrainTiles, buttonTerrainTreesBrown, buttonTerrainTreesGreen,
			buttonTerrainWater;

	/** Object Buttons */	
	private GUIButtonImage buttonObjectSmallFarmAbandoned;
	private GUIButtonImage buttonObjectFarmAbandoned;
	private GUIButtonImage buttonObjectTentAbandoned;
	private GUIButtonImage buttonObjectSmallShackAbandoned;
	private GUIButtonImage buttonObjectSmallHovelAbandoned;
	private GUIButtonImage buttonObjectSmallWoodTorchAbandoned;
	private GUIButtonImage buttonObjectLumberMillAbandoned;
	private GUIButtonImage buttonObjectLumberShackAbandoned;
	private GUIButtonImage buttonObjectStoneMasonryAbandoned;
	private GUIButtonImage buttonObjectStoneShackAbandoned;
	private GUIButtonImage buttonObjectFoodStorageAbandoned;

	/** Wall Buttons */
	private GUIButtonImage buttonWallStone, buttonWallStoneSturdy, buttonWallWoodBasic;
	
	/** Object Buttons DEBUG */	
	private GUIButtonImage buttonObjectLumberMill, buttonObjectLumberShack, buttonObjectSmallHovel, buttonObjectSmallShack,
			buttonObjectFarm, buttonObjectFoodStorage, buttonObjectVillageCenter, buttonObjectStoneMasonry;
	

	/**
	 * Every button is registered here, and the hide, description, select and intersects loops walk
	 * only this list, so a button that is created but never added is never hidden, selected or
	 * found by name.
	 */
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	/**
	 * Hit-test area of 100 by 196 pixels; render moves it with the slide, so until the first
	 * render it sits at 0,0.
	 */
	private Rectangle mask;
	
	/**
	 * 0 shows the terrain category grid and 1 to 12 show one category; any other value draws no
	 * heading and only the back button.
	 */
	private int terrainPage = 0;
	/**
	 * 0 shows the object category grid and 1 to 9 show one category; any other value draws no
	 * heading and only the back button.
	 */
	private int objectPage = 0;
	/**
	 * 0 selects the tiles tab and 1 the objects tab; with any other value render draws only the
	 * background and the two tabs.
	 */
	private int tabNumber = 0;

	/**
	 * Starts true, so the panel begins in the slid-out position.
	 */
	private boolean rightHandClosed = true;

	/**
	 * Horizontal offset added to every x coordinate the panel draws at: 2 when fully open,
	 * rightHandAdjustmentX when fully closed, and values in between while update is animating.
	 */
	private int rightHandAlignX;
	/**
	 * Closed offset: the panel is pushed 87 pixels right, leaving only part of it on screen.
	 */
	private int rightHandAdjustmentX = 87;

	
	/**
	 * Declares SlickException because the background image is loaded from a resource path here,
	 * before any button is built.
	 */
	public RightTab() throws SlickException{
		// GL_NEAREST sampling keeps the pixel art sharp when the texture is scaled.
		rightHandSide = new Image("res/GUI/rightHandTabMapEditor.png", false, GL11.GL_NEAREST);
		mask = new Rectangle(0, 0, 100, 196);

		tilesTab = new GUIButtonTab("tilesTab", "TILES", 0, 255, 0);
		buttonArray.add(tilesTab);
		objectsTab = new GUIButtonTab("objectsTab", "OBJECTS", 255, 255, 0);
		buttonArray.add(objectsTab);
		
		buttonBack = new GUIButtonImage("buttonBack", "GO BACK", 0);
		buttonArray.add(buttonBack);

		/** Terrain Category */
		buttonTerrainCategoryBricks = new GUIButtonImage("buttonTerrainCategoryBricks", "buttonTerrainBricks", "BRICKS", 2);
		buttonArray.add(buttonTerrainCategoryBricks);
		buttonTerrainCategoryCrystals = new GUIButtonImage("buttonTerrainCategoryCrystals", "buttonTerrainCrystalsBlue", "CRYSTALS", 2);
		buttonArray.add(buttonTerrainCategoryCrystals);
        buttonTerrainCategoryDirt = new GUIButtonImage("buttonTerrainCategoryDirt", "buttonTerrainDirtBrown", "DIRT", 2);
        buttonArray.add(buttonTerrainCategoryDirt);
        buttonTerrainCategoryFood = new GUIButtonImage("buttonTerrainCategoryFood", "buttonTerrainCarrots", "FOOD", 2);
        buttonArray.add(buttonTerrainCategoryFood);
        buttonTerrainCategoryGrass = new GUIButtonImage("buttonTerrainCategoryGrass", "buttonTerrainGrassGreen", "GRASS", 2);
        buttonArray.add(buttonTerrainCategoryGrass);
        buttonTerrainCategoryGravel = new GUIButtonImage("buttonTerrainCategoryGravel", "buttonTerrainGravelGray", "GRAVEL", 2);
        buttonArray.add(buttonTerrainCategoryGravel);
        buttonTerrainCategoryLava = new GUIButtonImage("buttonTerrainCategoryLava", "buttonTerrainLava", "LAVA", 2);
        buttonArray.add(buttonTerrainCategoryLava);
        buttonTerrainCategoryRock = new GUIButtonImage("buttonTerrainCategoryRock", "buttonTerrainRock", "ROCK", 2);
        buttonArray.add(buttonTerrainCategoryRock);
        buttonTerrainCategorySand = new GUIButtonImage("buttonTerrainCategorySand", "buttonTerrainSandTan", "SAND", 2);
        buttonArray.add(buttonTerrainCategorySand);
        buttonTerrainCategoryTiles = new GUIButtonImage("buttonTerrainCategoryTiles", "buttonTerrainTiles", "TILES", 2);
        buttonArray.add(buttonTerrainCategoryTiles);
        buttonTerrainCategoryTrees = new GUIButtonImage("buttonTerrainCategoryTrees", "buttonTerrainTreesGreen", "TREES", 2);
        buttonArray.add(buttonTerrainCategoryTrees);
        buttonTerrainCategoryWater = new GUIButtonImage("buttonTerrainCategoryWater", "buttonTerrainWater", "WATER", 2);
        buttonArray.add(buttonTerrainCategoryWater);
		
		/** Terrain */
		buttonTerrainBricks = new GUIButtonImage("buttonTerrainBricks", "BRICKS (GRAY)", 0);
		buttonArray.add(buttonTerrainBricks);
		buttonTerrainCrystalsRed = new GUIButtonImage("buttonTerrainCrystalsRed", "CRYSTALS (RED)", 0);
		buttonArray.add(buttonTerrainCrystalsRed);
		buttonTerrainCrystalsGreen = new GUIButtonImage("buttonTerrainCrystalsGreen", "CRYSTALS (GREEN)", 0);
		buttonArray.add(buttonTerrainCrystalsGreen);
		buttonTerrainCrystalsBlue = new GUIButtonImage("buttonTerrainCrystalsBlue", "CRYSTALS (BLUE)", 0);
		buttonArray.add(buttonTerrainCrystalsBlue);
		buttonTerrainDirtLightBrown = new GUIButtonImage("buttonTerrainDirtLightBrown", "DIRT (LIGHT BROWN)", 0);
		buttonArray.add(buttonTerrainDirtLightBrown);
		buttonTerrainDirtBrown = new GUIButtonImage("buttonTerrainDirtBrown", "DIRT (BROWN)", 0);
		buttonArray.add(buttonTerrainDirtBrown);
		buttonTerrainDirtDarkBrown = new GUIButtonImage("buttonTerrainDirtDarkBrown", "DIRT (DARK BROWN)", 0);
		buttonArray.add(buttonTerrainDirtDarkBrown);
		buttonTerrainCarrots = new GUIButtonImage("buttonTerrainCarrots", "CARROTS", 0);
		buttonArray.add(buttonTerrainCarrots);
		buttonTerrainGrassGreen = new GUIButtonImage("buttonTerrainGrassGreen", "GRASS (GREEN)", 0);
		buttonArray.add(buttonTerrainGrassGreen);
		buttonTerrainGrassYellowBrown = new GUIButtonImage("buttonTerrainGrassYellowBrown", "GRASS (YELLOW-BROWN)", 0);
		buttonArray.add(buttonTerrainGrassYellowBrown);
		buttonTerrainGrassEmeraldGreen = new GUIButtonImage("buttonTerrainGrassEmeraldGreen", "GRASS (EMERALD-GREEN)", 0);
		buttonArray.add(buttonTerrainGrassEmeraldGreen);
		buttonTerrainGravelGray = new GUIButtonImage("buttonTerrainGravelGray", "GRAVEL (GRAY)", 0);
		buttonArray.add(buttonTerrainGravelGray);
		buttonTerrainGravelBlue = new GUIButtonImage("buttonTerrainGravelBlue", "GRAVEL (BLUE)", 0);
		buttonArray.add(buttonTerrainGravelBlue);
		buttonTerrainGravelRed = new GUIButtonImage("buttonTerrainGravelRed", "GRAVEL (RED)", 0);
		buttonArray.add(buttonTerrainGravelRed);
		buttonTerrainLava = new GUIButtonImage("buttonTerrainLava", "LAVA (ORANGE)", 0);
		buttonArray.add(buttonTerrainLava);
		buttonTerrainRock = new GUIButtonImage("buttonTerrainRock", "ROCK (GRAY)", 0);
		buttonArray.add(buttonTerrainRock);
		buttonTerrainSandTan = new GUIButtonImage("buttonTerrainSandTan", "SAND (TAN)", 0);
		buttonArray.add(buttonTerrainSandTan);
		buttonTerrainSandBlack = new GUIButtonImage("buttonTerrainSandBlack", "SAND (BLACK)", 0);
		buttonArray.add(buttonTerrainSandBlack);
		buttonTerrainSandRed = new GUIButtonImage("buttonTerrainSandRed", "SAND (RED)", 0);
		buttonArray.add(buttonTerrainSandRed);
		buttonTerrainTiles = new GUIButtonImage("buttonTerrainTiles", "TILES (GRAY)", 0);
		buttonArray.add(buttonTerrainTiles);
		buttonTerrainTreesBrown = new GUIButtonImage("buttonTerrainTreesBrown", "TREES (BROWN)", 0);
		buttonArray.add(buttonTerrainTreesBrown);
		buttonTerrainTreesGreen = new GUIButtonImage("buttonTerrainTreesGreen", "TREES (GREEN)", 0);
		buttonArray.add(buttonTerrainTreesGreen);
		buttonTerrainWater = new GUIButtonImage("buttonTerrainWater", "WATER (BLUE)", 0);
		buttonArray.add(buttonTerrainWater);
		
		
		/** Object Category */
		buttonObjectCategoryDecorative = new GUIButtonImage("buttonObjectCategoryDecorative", "buttonDisabled", "DECORATIVE", 2);
		buttonArray.add(buttonObjectCategoryDecorative);
		buttonObjectCategoryFarming = new GUIButtonImage("buttonObjectCategoryFarming", "buttonObjectFarmAbandoned", "FARMING", 2);
		buttonArray.add(buttonObjectCategoryFarming);
		buttonObjectCategoryFlooring = new GUIButtonImage("buttonObjectCategoryFlooring", "buttonDisabled", "FLOORING", 2);
		buttonArray.add(buttonObjectCategoryFlooring);
		buttonObjectCategoryHousing = new GUIButtonImage("buttonObjectCategoryHousing", "buttonObjectSmallHovelAbandoned", "HOUSING", 2);
		buttonArray.add(buttonObjectCategoryHousing);
		buttonObjectCategoryLighting = new GUIButtonImage("buttonObjectCategoryLighting", "buttonObjectSmallWoodTorchAbandoned", "LIGHTING", 2);
		buttonArray.add(buttonObjectCategoryLighting);
		buttonObjectCategoryHarvesting = new GUIButtonImage("buttonObjectCategoryHarvesting", "buttonObjectLumberMillAbandoned", "HARVESTING", 2);
		buttonArray.add(buttonObjectCategoryHarvesting);
		buttonObjectCategoryStorage = new GUIButtonImage("buttonObjectCategoryStorage", "buttonObjectFoodStorageAbandoned", "STORAGE", 2);
		buttonArray.add(buttonObjectCategoryStorage);
		buttonObjectCategoryWalls = new GUIButtonImage("buttonObjectCategoryWalls", "buttonWallStone", "WALLS", 2);
		buttonArray.add(buttonObjectCategoryWalls);
        buttonCategoryDebug = new GUIButtonImage("buttonCategoryDebug", "buttonDebug", "DEBUG MENU", 2);
        buttonArray.add(buttonCategoryDebug);

		/** Farming */
		buttonObjectSmallFarmAbandoned = new GUIButtonImage("buttonObjectSmallFarmAbandoned", "SMALL FARM", 0);
		buttonArray.add(buttonObjectSmallFarmAbandoned);
		buttonObjectFarmAbandoned = new GUIButtonImage("buttonObjectFarmAbandoned", "FARM", 0);
		buttonArray.add(buttonObjectFarmAbandoned);
        
        /** Housing */
		buttonObjectTentAbandoned = new GUIButtonImage("buttonObjectTentAbandoned", "TENT", 0);
		buttonArray.add(buttonObjectTentAbandoned);
		buttonObjectSmallShackAbandoned = new GUIButtonImage("buttonObjectSmallShackAbandoned", "SMALL SHACK", 0);
		buttonArray.add(buttonObjectSmallShackAbandoned);
		buttonObjectSmallHovelAbandoned = new GUIButtonImage("buttonObjectSmallHovelAbandoned", "SMALL HOVEL", 0);
		buttonArray.add(buttonObjectSmallHovelAbandoned);
		
		/** Lighting */
		buttonObjectSmallWoodTorchAbandoned = new GUIButtonImage("buttonObjectSmallWoodTorchAbandoned", "SMALL WOOD TORCH", 0);
		buttonArray.add(buttonObjectSmallWoodTorchAbandoned);
		
		/** Harvesting */
		buttonObjectLumberMillAbandoned = new GUIButtonImage("buttonObjectLumberMillAbandoned", "LUMBER MILL", 0);
		buttonArray.add(buttonObjectLumberMillAbandoned);
		buttonObjectLumberShackAbandoned = new GUIButtonImage("buttonObjectLumberShackAbandoned", "LUMBER SHACK", 0);
		buttonArray.add(buttonObjectLumberShackAbandoned);
		buttonObjectStoneMasonryAbandoned = new GUIButtonImage("buttonObjectStoneMasonryAbandoned", "STONE MASONRY", 0);
		buttonArray.add(buttonObjectStoneMasonryAbandoned);
		buttonObjectStoneShackAbandoned = new GUIButtonImage("buttonObjectStoneShackAbandoned", "STONE SHACK", 0);
		buttonArray.add(buttonObjectStoneShackAbandoned);
        
		/** Storage */
		buttonObjectFoodStorageAbandoned = new GUIButtonImage("buttonObjectFoodStorageAbandoned", "FOOD STORAGE", 0);
		buttonArray.add(buttonObjectFoodStorageAbandoned);
		
		/** Walls */
		buttonWallStone = new GUIButtonImage("buttonWallStone", "WALL (STONE)", 0);
		buttonArray.add(buttonWallStone);
		buttonWallStoneSturdy = new GUIButtonImage("buttonWallStoneSturdy", "buttonWallSturdy", "WALL (STURDY)", 0);
		buttonArray.add(buttonWallStoneSturdy);
        buttonWallWoodBasic = new GUIButtonImage("buttonWallWoodBasic", "buttonWallWoodBasic", "WOOD WALL (BASIC)", 0);
        buttonArray.add(buttonWallWoodBasic);
		
		/** Objects DEBUG */
		buttonObjectLumberMill = new GUIButtonImage("buttonObjectLumberMill", "LUMBER MILL", 0);
		buttonArray.add(buttonObjectLumberMill);
		buttonObjectLumberShack = new GUIButtonImage("buttonObjectLumberShack", "LUMBER SHACK", 0);
		buttonArray.add(buttonObjectLumberShack);
		buttonObjectSmallHovel = new GUIButtonImage("buttonObjectSmallHovel", "SMALL HOVEL", 0);
		buttonArray.add(buttonObjectSmallHovel);
		buttonObjectSmallShack = new GUIButtonImage("buttonObjectSmallShack", "SMALL SHACK", 0);
		buttonArray.add(buttonObjectSmallShack);
		buttonObjectFarm = new GUIButtonImage("buttonObjectFarm", "FARM", 0);
		buttonArray.add(buttonObjectFarm);
		buttonObjectFoodStorage = new GUIButtonImage("buttonObjectFoodStorage", "FOOD STORAGE", 0);
		buttonArray.add(buttonObjectFoodStorage);
		buttonObjectVillageCenter = new GUIButtonImage("buttonObjectVillageCenter", "VILLAGE CENTER", 0);
		buttonArray.add(buttonObjectVillageCenter);
		buttonObjectStoneMasonry = new GUIButtonImage("buttonObjectStoneMasonry", "STONE MASONRY", 0);
		buttonArray.add(buttonObjectStoneMasonry);

		// rightHandAlignX starts at 0 and the panel starts closed, so this makes the offset 87 and
		// the panel appears already closed, with no slide-in on the first frames.
		if (rightHandClosed){
			rightHandAlignX += rightHandAdjustmentX;
		}
	}

	/**
	 * x and y are the panel origin before the slide offset; mouse is passed to every button, and
	 * debug only adds the outline of the hit-test mask.
	 */
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException{
		rightHandSide.draw(x + rightHandAlignX, y);

		// Hiding every button first means any button this call does not render stays hidden, so
		// buttons from a page or tab left behind are not drawn.
		for (int i = 0; i < buttonArray.size(); i++){
			buttonArray.get(i).hideButton();
		}
		
		// Tabs sit at fixed offsets, 43 pixels apart, and are drawn before any page content.
		tilesTab.render(g, mouse, x + rightHandAlignX + 6, y + 13, debug);
		objectsTab.render(g, mouse, x + rightHandAlignX + 6, y + 56, debug);

		// Only one tab branch runs per frame; switching tabs leaves both terrainPage and
		// objectPage untouched, so each tab reopens on the page it was last showing.
		if (tabNumber == 0) { // TILES TAB

			if (terrainPage == 0) {
				// A horizontal offset of 58 centres the heading over the two button columns.
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "CATEGORIES", 0, 255, 255, 1);
				
				// Grid layout: two columns at offsets 17 and 59, rows 25 pixels apart starting at
				// y+20, so 12 categories fill six rows, the last at y+145.
				buttonTerrainCategoryBricks.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
				buttonTerrainCategoryCrystals.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonTerrainCategoryDirt.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonTerrainCategoryFood.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
                buttonTerrainCategoryGrass.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
                buttonTerrainCategoryGravel.render(g, mouse, x + rightHandAlignX + 59, y + 70, debug);
                buttonTerrainCategoryLava.render(g, mouse, x + rightHandAlignX + 17, y + 95, debug);
                buttonTerrainCategoryRock.render(g, mouse, x + rightHandAlignX + 59, y + 95, debug);
                buttonTerrainCategorySand.render(g, mouse, x + rightHandAlignX + 17, y + 120, debug);
                buttonTerrainCategoryTiles.render(g, mouse, x + rightHandAlignX + 59, y + 120, debug);
                buttonTerrainCategoryTrees.render(g, mouse, x + rightHandAlignX + 17, y + 145, debug);
                buttonTerrainCategoryWater.render(g, mouse, x + rightHandAlignX + 59, y + 145, debug);
			} else {
				// The back button takes the top-left slot, which is why every category page below
				// places its first item in the right column at y+20 and continues left, right, row
				// by row.
				buttonBack.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
			}

			/** Bricks */
			if (terrainPage == 1) {
				// Page numbers run in the same order as the category grid drawn on page 0.
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "BRICKS", 0, 255, 255, 1);
				
				buttonTerrainBricks.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Crystals */
			if (terrainPage == 2) {
				// Three items fill the right slot of row one and both slots of row two, next to
				// the back button.
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "MANA CRYSTALS", 0, 255, 255, 1);
				
				buttonTerrainCrystalsRed.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonTerrainCrystalsGreen.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
				buttonTerrainCrystalsBlue.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);

			}

			/** Dirt */
			if (terrainPage == 3) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "DIRT", 0, 255, 255, 1);
				
				buttonTerrainDirtLightBrown.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonTerrainDirtBrown.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonTerrainDirtDarkBrown.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}

			/** Food */
			if (terrainPage == 4) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "FOOD", 0, 255, 255, 1);
				
				buttonTerrainCarrots.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);

			}

			/** Grass */
			if (terrainPage == 5) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "GRASS", 0, 255, 255, 1);

                buttonTerrainGrassGreen.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
                buttonTerrainGrassYellowBrown.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonTerrainGrassEmeraldGreen.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}

			/** Gravel */
			if (terrainPage == 6) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "GRAVEL", 0, 255, 255, 1);

                buttonTerrainGravelGray.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
                buttonTerrainGravelBlue.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonTerrainGravelRed.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}

			/** Lava */
			if (terrainPage == 7) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "LAVA", 0, 255, 255, 1);

				buttonTerrainLava.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Rock */
			if (terrainPage == 8) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "ROCK", 0, 255, 255, 1);

                buttonTerrainRock.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Sand */
			if (terrainPage == 9) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "SAND", 0, 255, 255, 1);
				
				buttonTerrainSandTan.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonTerrainSandBlack.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonTerrainSandRed.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}

			/** Tiles */
			if (terrainPage == 10) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "TILES", 0, 255, 255, 1);
				
				buttonTerrainTiles.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Trees */
			if (terrainPage == 11) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "TREES", 0, 255, 255, 1);
				
				buttonTerrainTreesBrown.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
                buttonTerrainTreesGreen.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			}

			/** Water */
			if (terrainPage == 12) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "WATER", 0, 255, 255, 1);
				
				buttonTerrainWater.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}
		}

		// Mirrors the tiles branch but reads objectPage; both branches share the single back
		// button.
		if (tabNumber == 1) { // OBJECTS TAB

			if (objectPage == 0) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "CATEGORIES", 0, 255, 255, 1);

				buttonObjectCategoryDecorative.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
				buttonObjectCategoryFarming.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonObjectCategoryFlooring.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
				buttonObjectCategoryHousing.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
				buttonObjectCategoryLighting.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
				buttonObjectCategoryHarvesting.render(g, mouse, x + rightHandAlignX + 59, y + 70, debug);
				buttonObjectCategoryStorage.render(g, mouse, x + rightHandAlignX + 17, y + 95, debug);
				buttonObjectCategoryWalls.render(g, mouse, x + rightHandAlignX + 59, y + 95, debug);
				// Debug category visibility depends on the global setting, not on the debug
				// argument of render, which only controls the mask outline.
				if (SettingsParser.getDebug()) {
				    buttonCategoryDebug.render(g, mouse, x + rightHandAlignX + 17, y + 120, debug);
				}
			} else {
				// Drawn on any objectPage other than 0, including values with no page content.
				buttonBack.render(g, mouse, x + rightHandAlignX + 17, y + 20, debug);
			}

			/** Decorative */
			if (objectPage == 1) {
				// Pages 1 and 3 draw only their heading next to the back button; no item buttons
				// are placed on them.
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "DECORATIVE", 0, 255, 255, 1);
			}

			/** Farming */
			if (objectPage == 2) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "FARMING", 0, 255, 255, 1);

				buttonObjectSmallFarmAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
                buttonObjectFarmAbandoned.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
			}

			/** Flooring */
			if (objectPage == 3) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "FLOORING", 0, 255, 255, 1);
			}

			/** Housing */
			if (objectPage == 4) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "HOUSING", 0, 255, 255, 1);

				buttonObjectTentAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonObjectSmallShackAbandoned.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
				buttonObjectSmallHovelAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}

			/** Lighting */
			if (objectPage == 5) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "LIGHTING", 0, 255, 255, 1);

				buttonObjectSmallWoodTorchAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Harvesting */
			if (objectPage == 6) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "HARVESTING", 0, 255, 255, 1);

				// Four items run past row two, so the last lands in the left column of the third
				// row at y+70.
				buttonObjectLumberMillAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
                buttonObjectLumberShackAbandoned.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonObjectStoneMasonryAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
                buttonObjectStoneShackAbandoned.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
			}

			/** Storage */
			if (objectPage == 7) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "STORAGE", 0, 255, 255, 1);

				buttonObjectFoodStorageAbandoned.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
			}

			/** Walls */
			if (objectPage == 8) {
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "WALLS", 0, 255, 255, 1);

				// buttonWallStoneSturdy is built with a different second argument from its own
				// name, unlike buttonWallStone.
				buttonWallStone.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonWallStoneSturdy.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonWallWoodBasic.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
			}
			
			/** DEBUG Menu */
			if (objectPage == 9) {
				// Eight items with the back button fill nine slots, ending in the left column at
				// y+120.
				font.drawStringCentered(x + rightHandAlignX + 58, y + 10, "DEBUG MENU", 0, 255, 255, 1);

				buttonObjectLumberShack.render(g, mouse, x + rightHandAlignX + 59, y + 20, debug);
				buttonObjectLumberMill.render(g, mouse, x + rightHandAlignX + 17, y + 45, debug);
                buttonObjectSmallHovel.render(g, mouse, x + rightHandAlignX + 59, y + 45, debug);
                buttonObjectSmallShack.render(g, mouse, x + rightHandAlignX + 17, y + 70, debug);
                buttonObjectFarm.render(g, mouse, x + rightHandAlignX + 59, y + 70, debug);
                buttonObjectFoodStorage.render(g, mouse, x + rightHandAlignX + 17, y + 95, debug);
                buttonObjectVillageCenter.render(g, mouse, x + rightHandAlignX + 59, y + 95, debug);
                buttonObjectStoneMasonry.render(g, mouse, x + rightHandAlignX + 17, y + 120, debug);
						
			}
		}

		// Second pass over every registered button, run after all drawing, so no description is
		// painted over by a button drawn later in the same frame.
		for (int i = 0; i < buttonArray.size(); i++){
			buttonArray.get(i).renderDescription(mouse);
		}

		// The mask is offset 4 and 5 pixels inside the panel and follows the current slide offset,
		// so a closed panel also has its hit area pushed 87 pixels right.
		mask.setX(x + rightHandAlignX + 4);
		mask.setY(y + 5);
		// Outline is drawn only as a visual aid; hit testing does not depend on it.
		if (debug){
			g.draw(mask);
		}
	}

	
	/**
	 * Moves the panel 4 pixels per call toward its target and clamps it there; call it once per
	 * frame, since render only reads the offset.
	 */
	public void update(){
		if (rightHandClosed){
			/** Slid off to the far right, partially visible */
			if (rightHandAlignX < rightHandAdjustmentX){
				rightHandAlignX += 4;
			} else {
				rightHandAlignX = rightHandAdjustmentX;
			}
		} else {
			/** Slid onto the screen */
			if (rightHandAlignX > 2){
				rightHandAlignX -= 4;
			} else {
				rightHandAlignX = 2;
			}
		}
	}

	/**
	 * Tests against the mask's position from the most recent render, so it lags the slide by up to
	 * one frame.
	 */
	public boolean intersectsGUIMask(Rectangle mouse){
		if (mask.intersects(mouse)){
			return true;
		}
		return false;
	}
	
	/**
	 * Needs both a name match and an overlap with the mouse; returns false for an unknown name or
	 * when the named button is not under the mouse.
	 */
	public boolean intersects(String buttonName, Rectangle mouse){
		for (int i = 0; i < buttonArray.size(); i++){
			if (buttonArray.get(i).intersects(mouse)){
				// Names given in the constructor are all different, so at most one entry can match
				// a given name.
				if (buttonArray.get(i).getButtonName().equals(buttonName)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Leaves exactly the named button selected and deselects every other entry, tabs and category
	 * buttons included; an unknown name deselects everything.
	 */
	public void select(String buttonName){
		for (int i = 0; i < buttonArray.size(); i++){
			if (buttonArray.get(i).getButtonName().equals(buttonName)){
				buttonArray.get(i).select();
			} else {
				buttonArray.get(i).deselect();
			}
		}
	}
	
	/**
	 * Same effect as select with a name that matches no button.
	 */
	public void deselectAll(){
		for (int i = 0; i < buttonArray.size(); i++){
			buttonArray.get(i).deselect();
		}
	}
	
	/**
	 * Reports the background image size, not the mask size, and ignores the current slide offset.
	 */
	public int getGUIHeight(){
		return rightHandSide.getHeight();
	}
	
	public int getGUIWidth(){
		return rightHandSide.getWidth();
	}
	
	/**
	 * Stores the value without a range check; render shows category content only for 0 to 12.
	 */
	public void setTerrainPage(int page){
		terrainPage = page;
	}
	
	/**
	 * Stores the value without a range check; render shows category content only for 0 to 9.
	 */
	public void setObjectPage(int page){
		objectPage = page;
	}
	
	/**
	 * Acts as a toggle: pressing tiles while the tiles tab is open closes the panel, otherwise the
	 * panel opens on tiles. Examples: closed panel on objects opens on tiles; open panel on
	 * objects switches to tiles and stays open. Closing keeps tabNumber, so reopening returns to
	 * the same tab.
	 */
	public void setTabTiles(){
		if (tabNumber == 0 && !rightHandClosed){
			rightHandClosed = true;
		} else {
			rightHandClosed = false;
			tabNumber = 0;
		}
	}
	
	/**
	 * Same toggle as setTabTiles for the objects tab: a second press on an open objects tab closes
	 * the panel, and any other state opens it on objects.
	 */
	public void setTabObjects(){
		if (tabNumber == 1 && !rightHandClosed){
			rightHandClosed = true;
		} else {
			rightHandClosed = false;
			tabNumber = 1;
		}
	}
	
}
