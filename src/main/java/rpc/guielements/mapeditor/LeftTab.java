/*
 * Draws and animates the map editor's sliding left tool panel and answers mouse hit tests for it.
 * The constructor registers every button in buttonArray. render draws the panel offset by the
 * current slide position, chooses one button per slot from the variant indices, and then syncs the
 * grid and accent highlights with MapModule. update moves the slide offset 4 pixels toward open or
 * closed, and setTabTools flips which way it moves. Callers find the clicked control through
 * intersects and intersectsGUIMask, and mark it with select.
 */
package rpc.guielements.mapeditor;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonImage;
import rpc.guielements.guibuttons.GUIButtonTab;
import rpc.map.MapModule;

public class LeftTab {
    
    private MapModule map = MapModule.getState();
    private FontModule font = FontModule.getState();
    
    private Image leftHandSide;
    
    private GUIButtonTab tabTools;
    
    private GUIButtonImage buttonBrushCircle;
    private GUIButtonImage buttonBrushFilletedSquare;
    private GUIButtonImage buttonBrushChamferedSquare;
    private GUIButtonImage buttonBrushSquare;
    private GUIButtonImage buttonAccentMode;
    private GUIButtonImage buttonEraseAll;
    private GUIButtonImage buttonEraseTerrain;
    private GUIButtonImage buttonEraseTopography;
    private GUIButtonImage buttonEraseObjects;
    private GUIButtonImage buttonHole;
    private GUIButtonImage buttonPatch;
    private GUIButtonImage buttonGrid;
    private GUIButtonImage buttonGrab;
    private GUIButtonClickableText arrowBrushLeft;
    private GUIButtonClickableText arrowBrushRight;
    
    /**
     * Holds every button so that hiding, descriptions, hit tests and selection by name can loop
     * over them. All button names are distinct, so a name matches one button.
     */
    private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
    
    /**
     * Variant indices pick which button of a group is drawn in a shared slot. The setters keep
     * brush and erase in 0 to 3 and hole/patch in 0 or 1; any other value would draw nothing in
     * that slot.
     */
    private int buttonErase         = 0;
    private int buttonBrush         = 0;
    private int buttonHolePatch     = 0;
    
    /**
     * The hit area is 50 by 196. render moves it to follow the panel's slide offset.
     */
    private Rectangle mask;
    
    private int tabNumber           = 0;
    /**
     * leftHandAlignX is the slide offset: 0 means fully open and leftHandAdjustmentX (-40) means
     * fully closed.
     */
    private boolean leftHandClosed  = true;
    private int leftHandAlignX;
    private int leftHandAdjustmentX = -40;
    
    public LeftTab() throws SlickException {
        leftHandSide = new Image("res/GUI/leftHandTabMapEditor.png", false, GL11.GL_NEAREST);
        mask = new Rectangle(0, 0, 50, 196);
        tabTools = new GUIButtonTab("tabTools", "TOOLS", 0, 255, 0);
        buttonArray.add(tabTools);
        {
            buttonBrushCircle = new GUIButtonImage("buttonBrushCircle", "BRUSH (CIRCLE)", 0);
            buttonArray.add(buttonBrushCircle);
        }
        {
            buttonBrushFilletedSquare = new GUIButtonImage("buttonBrushFilletedSquare", "BRUSH (FILLETED SQUARE)", 0);
            buttonArray.add(buttonBrushFilletedSquare);
        }
        {
            buttonBrushChamferedSquare = new GUIButtonImage("buttonBrushChamferedSquare", "BRUSH (CHAMFERED SQUARE)", 0);
            buttonArray.add(buttonBrushChamferedSquare);
        }
        {
            buttonBrushSquare = new GUIButtonImage("buttonBrushSquare", "BRUSH (SQUARE)", 0);
            buttonArray.add(buttonBrushSquare);
        }
        {
            arrowBrushLeft = new GUIButtonClickableText("arrowBrushLeft", 0);
            buttonArray.add(arrowBrushLeft);
        }
        {
            arrowBrushRight = new GUIButtonClickableText("arrowBrushRight", 0);
            buttonArray.add(arrowBrushRight);
        }
        {
            buttonAccentMode = new GUIButtonImage("buttonAccentMode", "ACCENT MODE", 0);
            buttonArray.add(buttonAccentMode);
        }
        {
            buttonEraseAll = new GUIButtonImage("buttonEraseAll", "ERASE (ALL)", 0);
            buttonArray.add(buttonEraseAll);
        }
        {
            buttonEraseTerrain = new GUIButtonImage("buttonEraseTerrain", "ERASE (TERRAIN)", 0);
            buttonArray.add(buttonEraseTerrain);
        }
        {
            buttonEraseTopography = new GUIButtonImage("buttonEraseTopography", "ERASE (TYPOGRAPHY)", 0);
            buttonArray.add(buttonEraseTopography);
        }
        {
            buttonEraseObjects = new GUIButtonImage("buttonEraseObjects", "ERASE (OBJECTS)", 0);
            buttonArray.add(buttonEraseObjects);
        }
        {
            buttonHole = new GUIButtonImage("buttonHole", "PUNCTURE A HOLE IN THE MAP", 0);
            buttonArray.add(buttonHole);
        }
        {
            buttonPatch = new GUIButtonImage("buttonPatch", "PATCH HOLES IN THE MAP", 0);
            buttonArray.add(buttonPatch);
        }
        {
            buttonGrid = new GUIButtonImage("buttonGrid", "TOGGLE GRID", 0);
            buttonArray.add(buttonGrid);
        }
        {
            buttonGrab = new GUIButtonImage("buttonGrab", "GRAB OBJECT", 0);
            buttonArray.add(buttonGrab);
        }
        // leftHandAlignX starts at 0, so adding -40 here makes the panel start fully closed.
        if (leftHandClosed) {
            leftHandAlignX += leftHandAdjustmentX;
        }
    }
    
    public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {
        leftHandSide.draw(x+leftHandAlignX,y);
        // Every button is hidden at the start of each frame. The calls below then render only the
        // buttons of tab 0 and the chosen variants.
        for (int i = 0; i < buttonArray.size(); i++) {
            buttonArray.get(i).hideButton();
        }
        tabTools.render(g, mouse, x+leftHandAlignX+43, y+13, debug);
        // tabNumber is only ever set to 0, so this branch runs on every frame.
        if (tabNumber == 0) {
            {
                font.drawStringCentered(x+leftHandAlignX+21, y+10,
                        "BRUSH", 0, 255, 255, 1);
                arrowBrushLeft.render(g, "<-", mouse, x+leftHandAlignX+9, y+23, true, debug);
                // The current brush size is shown as a number between the two arrow buttons.
                font.drawStringCentered(x+leftHandAlignX+22,y+18,
                        ""+map.getBrushSize(), 0, 255, 255, 1);
                arrowBrushRight.render(g, "->", mouse, x+leftHandAlignX+33, y+23, true, debug);
                if (buttonBrush == 0) {
                    buttonBrushCircle.render(g, mouse, x+leftHandAlignX+1, y+28, debug);
                }
                if (buttonBrush == 1) {
                    buttonBrushFilletedSquare.render(g, mouse, x+leftHandAlignX+1, y+28, debug);
                }
                if (buttonBrush == 2) {
                    buttonBrushChamferedSquare.render(g, mouse, x+leftHandAlignX+1, y+28, debug);
                }
                if (buttonBrush == 3) {
                    buttonBrushSquare.render(g, mouse, x+leftHandAlignX+1, y+28, debug);
                }
                buttonAccentMode.render(g, mouse, x+leftHandAlignX+1, y+68, debug);
            }
            if (buttonErase == 0) {
                buttonEraseAll.render(g, mouse, x+leftHandAlignX+1, y+93, debug);
            }
            if (buttonErase == 1) {
                buttonEraseTerrain.render(g, mouse, x+leftHandAlignX+1, y+93, debug);
            }
            if (buttonErase == 2) {
                buttonEraseTopography.render(g, mouse, x+leftHandAlignX+1, y+93, debug);
            }
            if (buttonErase == 3) {
                buttonEraseObjects.render(g, mouse, x+leftHandAlignX+1, y+93, debug);
            }
            if (buttonHolePatch == 0) {
                buttonHole.render(g, mouse, x+leftHandAlignX+1, y+118, debug);
            }
            if (buttonHolePatch == 1) {
                buttonPatch.render(g, mouse, x+leftHandAlignX+1, y+118, debug);
            }
            buttonGrid.render(g, mouse, x+leftHandAlignX+1, y+143, debug);
            buttonGrab.render(g, mouse, x+leftHandAlignX+1, y+168, debug);
        }
        // Highlights are synced after the buttons are drawn. Descriptions are drawn last so they
        // appear over every button.
        highlightDetectionButtons();
        for (int i = 0; i < buttonArray.size(); i++) {
            buttonArray.get(i).renderDescription(mouse);
        }
        // intersectsGUIMask uses the position from the last render. Before the first render the
        // mask sits at 0,0.
        mask.setX(x + leftHandAlignX);
        mask.setY(y+5);
        if (debug) {
            g.draw(mask);
        }
    }
    
    /**
     * Each call steps 4 pixels and clamps at the end, so going from -40 to fully open takes 10
     * calls. An overshoot, such as -38 to -42 when closing, is snapped to the limit on the next
     * call.
     */
    public void update() {
        if (leftHandClosed) {
            if (leftHandAlignX > leftHandAdjustmentX) {
                leftHandAlignX -= 4;
            } else {
                leftHandAlignX = leftHandAdjustmentX;
            }
        } else {
            if (leftHandAlignX < 0) {
                leftHandAlignX += 4;
            } else {
                leftHandAlignX = 0;
            }
        }
    }
    
    public boolean intersectsGUIMask(Rectangle mouse) {
        return mask.intersects(mouse);
    }
    
    /**
     * Returns true when any button with this name lies under the mouse.
     */
    public boolean intersects(String buttonName, Rectangle mouse) {
        {
            for (int i = 0; i < buttonArray.size(); i++) {
                if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName)) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Selecting one button deselects all the others, including grid and accent mode. The closing
     * call re-selects those two when their map mode is on.
     */
    public void select(String buttonName) {
        for (int i = 0; i < buttonArray.size(); i++) {
            if (buttonArray.get(i).getButtonName().equals(buttonName)) {
                buttonArray.get(i).select();
            } else {
                buttonArray.get(i).deselect();
            }
        }
        highlightDetectionButtons();
    }
    
    /**
     * This also clears the grid and accent highlights until the next render syncs them again.
     */
    public void deselectAll() {
        for (int i = 0; i < buttonArray.size(); i++) {
            buttonArray.get(i).deselect();
        }
    }
    
    /**
     * Highlights the grid and accent mode buttons to match the map's current modes.
     */
    private void highlightDetectionButtons() {
        if (map.getGridMode()) {
            buttonGrid.select();
        } else {
            buttonGrid.deselect();
        }
        if (map.getAccentMode()) {
            buttonAccentMode.select();
        } else {
            buttonAccentMode.deselect();
        }
    }
    
    /**
     * The size of the background image, which does not include the slide offset.
     */
    public int getGUIHeight() {
        return leftHandSide.getHeight();
    }
    public int getGUIWidth() {
        return leftHandSide.getWidth();
    }
    
    public void setBrushRound() {
        buttonBrush = 0;
    }
    public void setBrushFilletedSquare() {
        buttonBrush = 1;
    }
    public void setBrushChamferedSquare() {
        buttonBrush = 2;
    }
    public void setBrushSquare() {
        buttonBrush = 3;
    }
    public void setEraseModeAll() {
        buttonErase = 0;
    }
    public void setEraseModeTerrain() {
        buttonErase = 1;
    }
    public void setEraseModeTopography() {
        buttonErase = 2;
    }
    public void setEraseModeObjects() {
        buttonErase = 3;
    }
    public void setHolePatchHole() {
        buttonHolePatch = 0;
    }
    public void setHolePatchPatch() {
        buttonHolePatch = 1;
    }
    
    public void setTabTools() {
        // A repeat press while the tools tab is open closes the panel; otherwise the panel opens
        // on the tools tab.
        if (tabNumber == 0 && !leftHandClosed) {
            leftHandClosed = true;
        } else {
            leftHandClosed = false;
            tabNumber = 0;
        }
    }
    
}
