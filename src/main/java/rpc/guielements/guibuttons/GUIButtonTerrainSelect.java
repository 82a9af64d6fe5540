/*
 * Builds a palette of fourteen terrain image buttons and lays them out in rows of five. The
 * constructor fixes their order in buttonArray. render places each button and then draws the
 * descriptions over them. Callers ask by button name whether the mouse is over a given button, or
 * which one to select. Selection is exclusive: select marks the named button and deselects all the
 * others.
 */
package rpc.guielements.guibuttons;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonTerrainSelect
{
    private GUIButtonImage buttonTerrainGrassGreen,
                                buttonTerrainGrassYellowBrown,
                                buttonTerrainGrassEmeraldGreen,
                              
                                buttonTerrainDirtLightBrown,
                                buttonTerrainDirtBrown,
                                buttonTerrainDirtDarkBrown,
                              
                                buttonTerrainGravelGray,
                                buttonTerrainGravelBlue,
                                buttonTerrainGravelRed,
                              
                                buttonTerrainBricks,
                                buttonTerrainTiles,
                              
                                buttonTerrainSandTan,
                                buttonTerrainSandBlack,
                                buttonTerrainSandRed;
    
    /**
     * Holds the same buttons as the fields above, in the order they are added below; that order
     * fixes each button's place in the grid and the order of every loop.
     */
    private ArrayList<GUIButtonImage> buttonArray = new ArrayList<GUIButtonImage>();

    public GUIButtonTerrainSelect() throws SlickException
    {
        // ---------------------------
        // GRASS
        // ---------------------------
        buttonTerrainGrassGreen = new GUIButtonImage("buttonTerrainGrassGreen", "GRASS (GREEN)", 0);
        // Each button is kept in its own field and also added to buttonArray; the methods below
        // read only the list.
        buttonArray.add(buttonTerrainGrassGreen);
        
        buttonTerrainGrassYellowBrown = new GUIButtonImage("buttonTerrainGrassYellowBrown", "GRASS (YELLOW-BROWN)", 0);
        buttonArray.add(buttonTerrainGrassYellowBrown);

        buttonTerrainGrassEmeraldGreen = new GUIButtonImage("buttonTerrainGrassEmeraldGreen", "GRASS (EMERALD-GREEN)", 0);
        buttonArray.add(buttonTerrainGrassEmeraldGreen);


        // ---------------------------
        // DIRT
        // ---------------------------
        buttonTerrainDirtLightBrown = new GUIButtonImage("buttonTerrainDirtLightBrown", "DIRT (LIGHT BROWN)", 0);
        buttonArray.add(buttonTerrainDirtLightBrown);
    
        buttonTerrainDirtBrown = new GUIButtonImage("buttonTerrainDirtBrown", "DIRT (BROWN)", 0);
        buttonArray.add(buttonTerrainDirtBrown);
        
        buttonTerrainDirtDarkBrown = new GUIButtonImage("buttonTerrainDirtDarkBrown", "DIRT (DARK BROWN)", 0);
        buttonArray.add(buttonTerrainDirtDarkBrown);

        
        // ---------------------------
        // GRAVEL
        // ---------------------------
        buttonTerrainGravelGray = new GUIButtonImage("buttonTerrainGravelGray", "GRAVEL (GRAY)", 0);
        buttonArray.add(buttonTerrainGravelGray);

        buttonTerrainGravelBlue = new GUIButtonImage("buttonTerrainGravelBlue", "GRAVEL (BLUE)", 0);
        buttonArray.add(buttonTerrainGravelBlue);

        buttonTerrainGravelRed = new GUIButtonImage("buttonTerrainGravelRed", "GRAVEL (RED)", 0);
        buttonArray.add(buttonTerrainGravelRed);

        
        // ---------------------------
        // MISC. TILES
        // ---------------------------
        buttonTerrainBricks = new GUIButtonImage("buttonTerrainBricks", "BRICKS (GRAY)", 0);
        buttonArray.add(buttonTerrainBricks);

        buttonTerrainTiles = new GUIButtonImage("buttonTerrainTiles", "TILES (GRAY)", 0);
        buttonArray.add(buttonTerrainTiles);

        // ---------------------------
        // SAND
        // ---------------------------
        buttonTerrainSandTan = new GUIButtonImage("buttonTerrainSandTan", "SAND (TAN)", 0);
        buttonArray.add(buttonTerrainSandTan);

        buttonTerrainSandBlack = new GUIButtonImage("buttonTerrainSandBlack", "SAND (BLACK)", 0);
        buttonArray.add(buttonTerrainSandBlack);

        buttonTerrainSandRed = new GUIButtonImage("buttonTerrainSandRed", "SAND (RED)", 0);
        buttonArray.add(buttonTerrainSandRed);
    }
    
    /**
     * Lays the buttons out left to right, 60 pixels apart, and starts a new row 24 pixels lower
     * after every fifth button.
     */
    public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException
    {
        // I'm going to align the buttons one by one using these
        int xShift = 0, yShift = 0;
        
        // Loop through all of the images in buttonArray
        for (int i = 0; i < buttonArray.size(); i++)
        {    
            // Align the object every 5 buttons
            if (i > 0 && i % 5 == 0)
            {
                // Worked example: button 7 comes after the wrap at 5, so it lands at x + 120, y +
                // 24. The fourteen buttons fill rows of 5, 5 and 4 at y, y + 24 and y + 48.
                xShift = 0;
                yShift += 24;
            }
            
            // Draw the button
            buttonArray.get(i).render(g, mouse, x + xShift, y + yShift, debug);
            
            // Align the rest horizontally
            xShift += 60;
        }
        
        // Draw extra info if required (after to make sure it is drawn on top)
        for (int i = 0; i < buttonArray.size(); i++)
        {
            buttonArray.get(i).renderDescription(mouse);
        }
    }
    
    public void hideButton()
    {
        for (int i = 0; i < buttonArray.size(); i++)
        {
            buttonArray.get(i).hideButton();
        }
    }
    
    /**
     * Draws each button's description without redrawing the buttons; render already does this
     * after drawing them.
     */
    public void renderDescription(Rectangle mouse)
    {
        for (int i = 0; i < buttonArray.size(); i++)
        {   
            buttonArray.get(i).renderDescription(mouse);
        }
    }
    
    /**
     * True only when a button under the mouse also has the given name; a name that matches no
     * button always gives false.
     */
    public boolean intersects(String buttonName, Rectangle mouse)
    {
        for (int i = 0; i < buttonArray.size(); i++)
        {
            if (buttonArray.get(i).intersects(mouse) &&
                    buttonArray.get(i).getButtonName().equals(buttonName))
            {
                return true;
            }
        }
        return false;
    }
    
    public void select(String buttonName)
    {
        for (int i = 0; i < buttonArray.size(); i++)
        {
            // The name must match exactly; a name that matches no button leaves every button
            // deselected.
            if(buttonArray.get(i).getButtonName().equals(buttonName))
            {
                buttonArray.get(i).select();
            }
            else
            {
                buttonArray.get(i).deselect();
            }
        }
    }
}
