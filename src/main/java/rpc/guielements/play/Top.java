/*
 * Draws and drives the in-game top bar: the bar image with a clock, three persistent image
 * buttons, resource and population counters with hover breakdowns, and three drop-down panels (a
 * main menu with exit buttons, a paged population list, and a village-center placement prompt).
 * Each frame the caller is expected to run update, which slides every panel 10 pixels toward its
 * open or parked offset, and render, which draws the panels behind the bar and repositions the hit
 * masks from those offsets. Toggle methods flip the closed flags, while intersects and select work
 * over one shared button list. A button inside a panel counts as hit only once update has seen
 * that panel fully open.
 */
package rpc.guielements.play;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.ClockModule;
import rpc.FontModule;
import rpc.ResourceModule;
import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonIcon;
import rpc.guielements.guibuttons.GUIButtonImage;
import rpc.guielements.guibuttons.GUIButtonWood;
import rpc.objects.ObjectModule;

public class Top {
    /**
     * Shared module instances fetched once through their getState accessors and read on every
     * render or update.
     */
    private ClockModule clock = ClockModule.getState();
    private FontModule font = FontModule.getState();
    private EntityModule entity = EntityModule.getState();
    private ResourceModule resource = ResourceModule.getState();
    private ObjectModule object = ObjectModule.getState();

    //PERSISTENT BUTTON
    private GUIButtonImage buttonMainMenu;
    private GUIButtonImage buttonPopulation;
    private GUIButtonImage buttonMiniMap;

    //STORE COUNT BUTTONS
    private GUIButtonIcon iconWood;
    private GUIButtonIcon iconStone;
    private GUIButtonIcon iconCrystal;
    private GUIButtonIcon iconFood;

    private GUIButtonIcon iconPopulation;
    private GUIButtonIcon iconHappiness;
    private GUIButtonIcon iconHunger;

    private GUIButtonClickableText  woodCount;
    private GUIButtonClickableText  stoneCount;
    private GUIButtonClickableText  crystalCount;
    private GUIButtonClickableText  foodCount;

    private GUIButtonClickableText  villagerCount;
    private GUIButtonClickableText  happinessCount;
    private GUIButtonClickableText  hungerCount;

    //DROP DOWN BUTTONS
    private GUIButtonImage buttonVillageCenterConstruction;

    private GUIButtonWood  buttonExit;
    private GUIButtonWood  buttonSaveAndExit;
    private GUIButtonWood  buttonYes;

    private GUIButtonClickableText buttonPopulationListDown;
    private GUIButtonClickableText buttonPopulationListUp;

    /**
     * Every button, in the order the constructor adds it; render, intersects and select all walk
     * this list, so a button left out of it gets no description, no hit test and no selection
     * changes.
     */
    private ArrayList<GUIButton>   buttonArray = new ArrayList<GUIButton>();

    //Non-Interactive vs Interactive GUI Components
    private Rectangle centerTopMask;
    private Rectangle mainMenuDropDownMask;
    private Rectangle populationDropDownMask;
    private Rectangle villageCenterDropDownMask;

    private Image centerTop;
    private Image dial;
    private Image mainMenuDropDown;
    private Image populationDropDown;
    private Image villageCenterDropDown;

    /**
     * The closed flags are the requested state that update animates toward; they say nothing about
     * where the panel is now.
     */
    private boolean mainMenuDropDownClosed = true;
    private boolean populationDropDownClosed = true;
    private boolean villageCenterDropDownClosed = true;

    /**
     * Set by attemptExitWithoutSave and cleared by closeTabs; while it is set the main menu panel
     * shows buttonYes under buttonExit.
     */
    private boolean attemptExitWithoutSave = false;

    /**
     * Each enabled flag becomes true only on the update that finds its panel at -50, and false on
     * the first update after it is closed; intersects uses them to block clicks on a panel that is
     * still moving.
     */
    private boolean mainMenuDropDownEnabled = false;
    private boolean populationDropDownEnabled = false;
    private boolean villageCenterDropDownEnabled = false;
    /**
     * Copied from the argument of each update and read by highlightDetectionButtons to show
     * buttonMiniMap as selected.
     */
    private boolean miniMapEnabled;

    /**
     * AlignY is a panel's current vertical offset from the bar; AdjustmentY is its parked offset
     * when closed. -50 is the fully open offset used by update.
     */
    private int mainMenuDropDownAlignY;
    private int mainMenuDropDownAdjustmentY = -140;
    private int populationDropDownAlignY;
    private int populationDropDownAdjustmentY = -220;
    private int villageCenterDropDownAlignY;
    private int villageCenterDropDownAdjustmentY = -220;

    /**
     * Index into the sorted entity list of the first row shown; it moves in steps of 13, and
     * populationPage (1-based) moves with it one page at a time.
     */
    private int populationListStart = 0;
    private int populationPage = 1;

    public Top() throws SlickException {
        centerTop =                 new Image("res/GUI/top.png", false, GL11.GL_NEAREST);
        mainMenuDropDown =          new Image("res/GUI/mainMenuDropDown.png", false, GL11.GL_NEAREST);
        populationDropDown =        new Image("res/GUI/populationListDropDown.png", false, GL11.GL_NEAREST);
        villageCenterDropDown =     new Image("res/GUI/mainMenuDropDown.png", false, GL11.GL_NEAREST);
        dial =                      new Image("res/GUI/dial.png", false, GL11.GL_NEAREST);

        // Hit masks are 10 pixels narrower and 8 or 10 pixels shorter than their images and sit at
        // (0, 0) until the first render moves them beside their images.
        centerTopMask =         new Rectangle(0, 0, centerTop.getWidth() -10, centerTop.getHeight() -8);
        mainMenuDropDownMask =  new Rectangle(0, 0, mainMenuDropDown.getWidth() -10, mainMenuDropDown.getHeight() -10);
        populationDropDownMask = new Rectangle(0, 0, populationDropDown.getWidth() -10, populationDropDown.getHeight() -10);
        villageCenterDropDownMask = new Rectangle(0, 0, mainMenuDropDown.getWidth() -10, mainMenuDropDown.getHeight() -10);

        // Adding order here fixes the order of buttonArray and so the order in which hover
        // descriptions are drawn.
        buttonVillageCenterConstruction =   new GUIButtonImage("buttonVillageCenterConstruction", "buttonObjectVillageCenter", "VILLAGE CENTER", 0);                                                               buttonArray.add(buttonVillageCenterConstruction);
        buttonSaveAndExit =                 new GUIButtonWood("buttonSaveAndExit", "SAVE AND EXIT", "COMING SOON!", 0, 255, 0, 2);                                  buttonArray.add(buttonSaveAndExit);
        buttonExit =                        new GUIButtonWood("buttonExit", "EXIT ONLY", "EXIT WITHOUT SAVING YOUR MAP!", 255, 0, 0, 1);                   buttonArray.add(buttonExit);
        buttonYes =                         new GUIButtonWood("buttonYes", "YES, EXIT", "YES! DITCH THE CHANGES!", 255, 0, 0, 1);                           buttonArray.add(buttonYes);
        buttonPopulationListDown =          new GUIButtonClickableText("buttonPopulationListDown", 1);                                                                     buttonArray.add(buttonPopulationListDown);
        buttonPopulationListUp =            new GUIButtonClickableText("buttonPopulationListUp", 1);                                                                       buttonArray.add(buttonPopulationListUp);

        iconWood =          new GUIButtonIcon("iconWood", "WOOD STORES");                                           buttonArray.add(iconWood);
        iconStone =         new GUIButtonIcon("iconStone", "STONE STORES");                                         buttonArray.add(iconStone);
        iconCrystal =       new GUIButtonIcon("iconCrystal", "CRYSTAL STORES");                                     buttonArray.add(iconCrystal);
        iconFood =          new GUIButtonIcon("iconFood", "FOOD STORES");                                           buttonArray.add(iconFood);
        iconPopulation =    new GUIButtonIcon("iconPopulation", "POPULATION");                                      buttonArray.add(iconPopulation);
        iconHappiness =     new GUIButtonIcon("iconHappiness", "AVERAGE HAPPINESS");                                buttonArray.add(iconHappiness);
        iconHunger =        new GUIButtonIcon("iconHunger", "AVERAGE HUNGER");                                      buttonArray.add(iconHunger);

        woodCount =         new GUIButtonClickableText("woodCount", 1);                                             buttonArray.add(woodCount);
        stoneCount =        new GUIButtonClickableText("stoneCount", 1);                                            buttonArray.add(stoneCount);
        crystalCount =      new GUIButtonClickableText("crystalCount", 1);                                          buttonArray.add(crystalCount);
        foodCount =         new GUIButtonClickableText("foodCount", 1);                                             buttonArray.add(foodCount);
        villagerCount =     new GUIButtonClickableText("villagerCount", 1);                                         buttonArray.add(villagerCount);
        happinessCount =    new GUIButtonClickableText("happinessCount", 1);                                        buttonArray.add(happinessCount);
        hungerCount =       new GUIButtonClickableText("hungerCount", 1);                                           buttonArray.add(hungerCount);

        buttonMainMenu =            new GUIButtonImage("buttonMainMenu", "RETURN TO THE MAIN MENU", 0);             buttonArray.add(buttonMainMenu);
        buttonPopulation =          new GUIButtonImage("buttonPopulation", "VIEW YOUR POPULATION", 0);              buttonArray.add(buttonPopulation);
        buttonMiniMap =             new GUIButtonImage("buttonMiniMap", "TOGGLE MINIMAP", 0);                       buttonArray.add(buttonMiniMap);

        // All closed flags start true, so each panel starts at its parked offset, e.g. the main
        // menu image first draws at y - 140 + 43 = y - 97, above the bar.
        if(mainMenuDropDownClosed) mainMenuDropDownAlignY = mainMenuDropDownAdjustmentY;
        if(populationDropDownClosed) populationDropDownAlignY = populationDropDownAdjustmentY;
        if(villageCenterDropDownClosed) villageCenterDropDownAlignY = villageCenterDropDownAdjustmentY;
    }

    /**
     * x and y are the bar's top-left corner; debug also outlines the four hit masks after
     * everything else is drawn.
     */
    public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug, boolean hideTopographyEnabled) throws SlickException {
        // Panels are drawn before the dial and bar so the bar paints over them and they appear to
        // slide out from behind it.
        mainMenuDropDownRender(g, mouse, x, y, debug);
        populationListRender(g, mouse, x, y, debug);
        villageCenterRender(g, mouse, x,y, debug);
        dial.drawCentered(x + centerTop.getWidth() /2, 19);
        centerTop.draw(x, y);
        // The clock text is centered on the bar, one pixel to the right, at a fixed screen y of 4
        // rather than relative to y.
        font.drawStringCentered(x + centerTop.getWidth() /2 + 1, 4, clock.getTime(), 150,255, 150, 1);

        buttonMainMenu.render(g, mouse, x + 30, y + 2, debug);
        buttonPopulation.render(g, mouse, x + 75, y + 2, debug);
        buttonMiniMap.render(g, mouse, x + 120, y + 2, debug);

        iconWood.render(g, x + 240, y + 3, debug);
        woodCount.render(g, resource.getWoodTotal() + "", mouse, x + 249, y + 5, false, 0, 255, 0, debug);
        // Hovering a count shows a stores/ground/carried breakdown 5 pixels above the mouse; stone
        // and food below follow the same pattern.
        if(woodCount.intersects(mouse)) font.drawStringCentered(mouse.getX(), mouse.getY()-5, "(" + resource.getWoodStores() + "/" + resource.getWoodGround() + "/" + resource.getWoodCarried() + ")" , 1);
        iconStone.render(g, x + 240, y + 10, debug);
        stoneCount.render(g, resource.getStoneTotal() + "", mouse, x + 249, y + 12, false, 0, 255, 0, debug);
        if(stoneCount.intersects(mouse)) font.drawStringCentered(mouse.getX(), mouse.getY()-5, "(" + resource.getStoneStores() + "/" + resource.getStoneGround() + "/" + resource.getStoneCarried() + ")" , 1);
        iconFood.render(g, x + 240, y + 17, debug);
        foodCount.render(g, resource.getFoodTotal()  + "", mouse, x + 249, y + 19, false, 0, 255, 0, debug);
        if(foodCount.intersects(mouse)) font.drawStringCentered(mouse.getX(), mouse.getY()-5, "(" + resource.getFoodStores() + "/" + resource.getFoodGround() + "/" + resource.getFoodCarried() + ")" , 1);

        iconPopulation.render(g, x + 300, y + 2, debug);
        // Population is the sum of the "villager" and "child" entity counts, and its tooltip shows
        // the two counts apart.
        villagerCount.render(g, (entity.getEntityCount("villager") + entity.getEntityCount("child"))   + "", mouse, x + 309, y + 5, false, 0, 255, 0, debug);
        if(villagerCount.intersects(mouse)) font.drawStringCentered(mouse.getX(), mouse.getY()-5, "(" + entity.getEntityCount("villager") + "/" + entity.getEntityCount("child") + ")" , 1);
        iconHappiness.render(g, x + 300, y + 10, debug);
        happinessCount.render(g, entity.getAverageHappiness()  + "", mouse, x + 309, y + 12, false, 0, 255, 0, debug);
        iconHunger.render(g, x + 300, y + 17, debug);
        hungerCount.render(g, entity.getAverageHunger()  + "", mouse, x + 309, y + 19, false, 0, 255, 0, debug);

        // Re-applied every frame, so the three persistent buttons always show their panel or
        // minimap state whatever select last did.
        highlightDetectionButtons();

        // Hover descriptions for buttonSaveAndExit and buttonYes are skipped unless the main menu
        // panel is fully open; every other button's description is always drawn.
        for(int i =0; i< buttonArray.size(); i++) if(!mainMenuDropDownEnabled && (buttonArray.get(i).getButtonName().equals("buttonSaveAndExit") || buttonArray.get(i).getButtonName().equals("buttonYes")))
        {} else buttonArray.get(i).renderDescription(mouse);

        // Masks follow the current slide offsets, so intersectsGUIMask reports the positions from
        // the last render, parked panels included.
        centerTopMask.setX(x + 5);
        centerTopMask.setY(y);
        mainMenuDropDownMask.setX(x + 50);
        mainMenuDropDownMask.setY(y + mainMenuDropDownAlignY+ 48);
        populationDropDownMask.setX(x + 75);
        populationDropDownMask.setY(y + populationDropDownAlignY + 48);
        villageCenterDropDownMask.setX(x + 260);
        villageCenterDropDownMask.setY(y + villageCenterDropDownAlignY + 48);

        if(debug) {
            g.draw(centerTopMask);
            g.draw(mainMenuDropDownMask);
            g.draw(populationDropDownMask);
            g.draw(villageCenterDropDownMask);
        }
    }

    /**
     * Draws the main menu panel and its wood buttons at offsets below the panel's current
     * alignment, so they slide with it.
     */
    private void mainMenuDropDownRender(Graphics g, Rectangle mouse, int x, int y, boolean debug)
    {
        mainMenuDropDown.draw(x + 45, y + mainMenuDropDownAlignY + 43);
        buttonSaveAndExit.render(g, mouse,  x + 66, y + mainMenuDropDownAlignY + 98, debug, true);
        buttonExit.render(g, mouse,  x + 81, y + mainMenuDropDownAlignY + 120, debug, false);

        // buttonYes is drawn only after attemptExitWithoutSave has been called and hidden again
        // once closeTabs clears the flag.
        if(!attemptExitWithoutSave) buttonYes.hideButton();
        else buttonYes.render(g, mouse, x + 81, y + mainMenuDropDownAlignY + 142, debug, false);
    }

    /**
     * Lists entities 13 per page from a fresh copy of the entity array, so sorting here leaves the
     * module's array order untouched.
     */
    private void populationListRender(Graphics g, Rectangle mouse, int x, int y, boolean debug) throws SlickException {
        populationDropDown.draw(x + 70, y + populationDropDownAlignY + 43);
        final ArrayList<EntityBase>  entityList = new ArrayList<>();
        entityList.addAll(entity.getEntityArray());

        // Page count rounds up: 27 entities give 27 / 13 = 2 plus one for the remainder 1, so 3
        // pages, and no entities give 0 pages.
        int totalPages = entityList.size() / 13;
        if(entityList.size() % 13 > 0) totalPages ++;
        // Once deaths leave no one from the start on, the list steps back to the last page
        while(populationListStart > 0 && populationListStart >= entityList.size()) populationListPageDown();

        font.drawString(x + 93, y + populationDropDownAlignY + 96, "Total: " + entityList.size(), 1);
        font.drawString(x + 165, y + populationDropDownAlignY + 96, "Page: " + populationPage + " of " + totalPages, 1);
        Color genderColor = Color.white;

        //SORT ENTITIES BY ID
        Collections.sort(entityList, new Comparator<EntityBase>() {
            @Override
            public int compare(EntityBase e1, EntityBase e2) {
                if(e1 == e2) return e1.getID();
                return e1.getID() - e2.getID();
            }
        });

        //SORT ENTITIES BY LEVEL: Highest to Lowest
        Collections.sort(entityList, new Comparator<EntityBase>() {
            @Override
            public int compare(EntityBase e1, EntityBase e2) {
                if(e1 == e2) return e1.getLevel();
                return e2.getLevel() - e1.getLevel();
            }
        });

        if(entityList.size() > 0) {
            // Up to 13 rows, 9 pixels apart; on the last page the size check stops early, e.g. 27
            // entities on page 3 draw only index 26.
            for (int i = 0; i < 13; i++) {
                if (populationListStart + i < entityList.size()) {
                    int alignX = 0;
                    int alignY = (i * 9);

                    entityList.get(populationListStart + i).renderSprite(g, x + 85 + alignX, y + populationDropDownAlignY + alignY + 110, debug);

                    // genderColor starts white and is only changed by a "male" or "female" gender,
                    // so a row with neither keeps the colour of the row before it.
                    if(entityList.get(populationListStart + i).getGender().equals("male")) genderColor = Color.cyan;
                    if(entityList.get(populationListStart + i).getGender().equals("female")) genderColor = Color.pink;

                    font.drawString(x + 93 + alignX, y + populationDropDownAlignY + alignY + 111, entityList.get(populationListStart + i).getFullName(), genderColor, 1);
                    font.drawString(x + 215 + alignX, y + populationDropDownAlignY + alignY + 111, "(" + entityList.get(populationListStart + i).getLevel() + ")", genderColor, 1);
                }
            }
        }

        // The paging buttons are drawn every frame, but intersects only reports them while the
        // population panel is fully open.
        buttonPopulationListDown.render(g, "-",  mouse,x + 232, y + populationDropDownAlignY + 114, true, 0, 255, 0, debug);
        buttonPopulationListUp.render(g, "+", mouse,x + 232, y + populationDropDownAlignY + 222, true, 0, 255, 0, debug);
    }

    /**
     * Draws the placement prompt with arrows framing buttonVillageCenterConstruction, all offset
     * by the panel's current alignment.
     */
    private void villageCenterRender(Graphics g, Rectangle mouse, int x, int y, boolean debug)
    {
        villageCenterDropDown.draw(x + 254, y + villageCenterDropDownAlignY + 43);
        font.drawStringCentered(x + 324, y + villageCenterDropDownAlignY + 100, "  Place your\nVillage Center!", 2);
        font.drawStringCentered(x + 324, y + villageCenterDropDownAlignY + 136, "-->        <--", 0, 255, 0, 2);
        buttonVillageCenterConstruction.render(g, mouse, x + 305, y + villageCenterDropDownAlignY + 128, debug);
    }

    /**
     * Advances each panel's slide by at most 10 pixels. From -140 the main menu reaches -50 after
     * 9 calls and is enabled on the 10th; the population panel needs 17 steps from -220 and is
     * enabled on the 18th.
     */
    public void update(boolean mME)
    {
        miniMapEnabled = mME;
        // The village center panel is recomputed every call: it opens only while objectCount for
        // "objectVillageCenter" is zero for each of the arguments 0, 1 and 2, and closes as soon
        // as any is non-zero.
        if(object.objectCount("objectVillageCenter", 0) == 0 && object.objectCount("objectVillageCenter", 1) == 0 && object.objectCount("objectVillageCenter", 2) == 0) villageCenterDropDownClosed = false;
        else villageCenterDropDownClosed = true;

        if(mainMenuDropDownClosed) {
            // Once the offset reaches or passes the parked value it is clamped there instead of
            // stepping further.
            if(mainMenuDropDownAlignY > mainMenuDropDownAdjustmentY) mainMenuDropDownAlignY -= 10;
            else mainMenuDropDownAlignY = mainMenuDropDownAdjustmentY;
            mainMenuDropDownEnabled = false;
        }
        else {
            // Opening clamps at -50 and sets enabled in the same step, so the enabled flag never
            // turns on mid-slide.
            if(mainMenuDropDownAlignY < -50) mainMenuDropDownAlignY += 10;
            else {
                mainMenuDropDownAlignY = -50;
                mainMenuDropDownEnabled = true;
            }
        }

        if(populationDropDownClosed)
        {
            if(populationDropDownAlignY > populationDropDownAdjustmentY) populationDropDownAlignY -= 10;
            else populationDropDownAlignY = populationDropDownAdjustmentY;
            populationDropDownEnabled = false;
        }
        else {
            if(populationDropDownAlignY < -50) populationDropDownAlignY += 10;
            else {
                populationDropDownAlignY = -50;
                populationDropDownEnabled = true;
            }
        }

        if(villageCenterDropDownClosed)
        {
            if(villageCenterDropDownAlignY > villageCenterDropDownAdjustmentY) villageCenterDropDownAlignY -= 10;
            else villageCenterDropDownAlignY = villageCenterDropDownAdjustmentY;
            villageCenterDropDownEnabled = false;
        }
        else {
            if(villageCenterDropDownAlignY < -50) villageCenterDropDownAlignY += 10;
            else {
                villageCenterDropDownAlignY = -50;
                villageCenterDropDownEnabled = true;
            }
        }

    }

    /**
     * Only the requested states change here; update then slides each panel back to its parked
     * offset over the next calls.
     */
    private void closeTabs()
    {
        mainMenuDropDownClosed = true;
        populationDropDownClosed = true;
        villageCenterDropDownClosed = true;
        attemptExitWithoutSave = false;
    }

    /**
     * Makes buttonYes appear in the main menu panel until the next closeTabs.
     */
    public void attemptExitWithoutSave()
    {
        attemptExitWithoutSave = true;
    }

    public void toggleMainMenuDropDown()
    {
        // Opening a panel first closes every panel and clears the exit confirmation, then opens
        // this one; closing an open panel only flips its flag. For example, with the main menu
        // open, togglePopulationDropDown closes the menu and opens the population list.
        if(mainMenuDropDownClosed) closeTabs();
        mainMenuDropDownClosed = !mainMenuDropDownClosed;
    }

    public void togglePopulationDropDown()
    {
        if(populationDropDownClosed) closeTabs();
        populationDropDownClosed = !populationDropDownClosed;
    }

    public void toggleVillageCenterDropDown()
    {
        if(villageCenterDropDownClosed) closeTabs();
        villageCenterDropDownClosed = !villageCenterDropDownClosed;
    }

    /**
     * True when the mouse overlaps the bar or any panel mask, using the positions set by the last
     * render.
     */
    public boolean intersectsGUIMask(Rectangle mouse) {
        if(centerTopMask.intersects(mouse) || mainMenuDropDownMask.intersects(mouse) || populationDropDownMask.intersects(mouse) || villageCenterDropDownMask.intersects(mouse)) return true;
        return false;
    }

    /**
     * Returns true only when the named button is under the mouse and, for a button inside a panel,
     * that panel is fully open; other buttons under the mouse are passed over, and an unknown name
     * gives false.
     */
    public boolean intersects(final String buttonName, Rectangle mouse) {
        for(int i =0; i< buttonArray.size(); i++)
        {
            if(buttonArray.get(i).intersects(mouse))
            {
                if(!mainMenuDropDownEnabled && (buttonArray.get(i).getButtonName().equals("buttonSaveAndExit") || buttonArray.get(i).getButtonName().equals("buttonExit") || buttonArray.get(i).getButtonName().equals("buttonYes"))) {}
                else if(!populationDropDownEnabled && (buttonArray.get(i).getButtonName().equals("buttonPopulationListDown") || buttonArray.get(i).getButtonName().equals("buttonPopulationListUp"))) {}
                else if(!villageCenterDropDownEnabled && buttonArray.get(i).getButtonName().equals("buttonVillageCenterConstruction")) {}
                else {
                    if(buttonArray.get(i).getButtonName().equals(buttonName)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects every button whose name matches and deselects all others, then restores the
     * persistent buttons' state from the panel and minimap flags, so select cannot change those
     * three.
     */
    public void select(String buttonName)
    {
        for(int i =0; i< buttonArray.size(); i++) {
            if(buttonArray.get(i).getButtonName().equals(buttonName)) buttonArray.get(i).select();
            else buttonArray.get(i).deselect();
        }
        highlightDetectionButtons();
    }

    private void highlightDetectionButtons()
    {
        if(!mainMenuDropDownClosed) buttonMainMenu.select();
        else buttonMainMenu.deselect();
        if(!populationDropDownClosed) buttonPopulation.select();
        else buttonPopulation.deselect();
        if(miniMapEnabled) buttonMiniMap.select();
        else buttonMiniMap.deselect();
    }

    public void populationListPageUp()
    {
        // With 27 entities and start 13, 13 + 13 = 26 is below 27, so the start moves to 26 and
        // the page to 3; from 26 the check 39 >= 27 stops any further step.
        if(populationListStart + 13 >= entity.getEntity().size()) return;
        populationListStart += 13;
        populationPage++;
    }

    public void populationListPageDown()
    {
        // At the first page nothing changes, so populationListStart never goes below 0.
        if(populationListStart == 0) return;
        populationListStart -= 13;
        populationPage--;
    }

    /**
     * Width and height come from the bar image, not from its smaller hit mask.
     */
    public int getGUIHeight() {
        return centerTop.getHeight();
    }

    public int getGUIWidth() {
        return centerTop.getWidth();
    }
}
