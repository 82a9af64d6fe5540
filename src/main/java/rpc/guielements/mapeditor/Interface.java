/*
 * Draws the map editor's in-world overlays for the current editing mode. It draws selection
 * corners around a hovered object in grab mode, dot previews of the brush masks, and object or
 * wall outline previews, then the map-drag marker at interface scale. The four mode flags are kept
 * mutually exclusive by the setters. setObject stores the type that the object and wall previews
 * use, and switches to the matching mode. Positions are converted from tiles to pixels as tile
 * times 8 plus the map scroll offset read from the shared MapModule.
 */
package rpc.guielements.mapeditor;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Rectangle;

import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectModule;

public class Interface {
    
    /**
     * Shared module instances are fetched once when this object is built. render reads the scroll
     * offset, brushes and accent mode from map, and the hovered object from object.
     */
    private MapModule map = MapModule.getState();
    private ObjectModule object = ObjectModule.getState();
    
    private Image mouseLock;
    private SpriteSheet selectionEdges;
    private SpriteSheet brushDots;
    private Image brushDot;
    private Image brushDotAccent;
    private Image selectionTopLeft;
    private Image selectionTopRight;
    private Image selectionBottomLeft;
    private Image selectionBottomRight;
    /**
     * Every mode setter calls setModeOff first, so at most one of these flags is true after any
     * setter call.
     */
    private boolean modeBrush   = false;
    private boolean modeObject  = false;
    private boolean modeGrab    = false;
    private boolean modeWall    = false;
    /**
     * objectType stays null until setObject runs. render hands it to the MapModule outline calls
     * in object and wall mode.
     */
    private String objectType;
    private int objectSubType;
    
    public Interface() throws SlickException {
        // Nearest filtering keeps the marker's pixels sharp when it is scaled.
        mouseLock = new Image("res/GUI/mouseLock.png", false, GL11.GL_NEAREST);
        selectionEdges = new SpriteSheet("res/GUI/selectionEdges.png", 8, 8);
        brushDots = new SpriteSheet("res/GUI/brushDots.png", 8, 8);
        // Sprites are picked by column and then row from 8 by 8 cells: column 0 is the normal dot
        // and column 1 is the accent dot.
        brushDot = brushDots.getSprite(0, 0);
        brushDotAccent = brushDots.getSprite(1, 0);
        selectionTopRight    = selectionEdges.getSprite(1, 0);
        selectionTopLeft     = selectionEdges.getSprite(0, 0);
        selectionBottomRight = selectionEdges.getSprite(1, 1);
        selectionBottomLeft  = selectionEdges.getSprite(0, 1);
    }
    
    public void render(Graphics g, Rectangle mouse, int tileX, int tileY, int mouseXPressed, int mouseYPressed, boolean moveMapMouse, String toolMode, boolean miniMapEnabled) {
        // Overlays are drawn in map space at world scale, where one tile is 8 units.
        g.resetTransform();
        g.scale(Game.getWorldScale(), Game.getWorldScale());
        if (!miniMapEnabled) {
            // In grab mode, hovering a wall returns from render at once, back at interface scale
            // for the panels drawn next. The mouse-lock marker is then not drawn for that frame.
            if (modeGrab && object.intersects(mouse))  {
                if (object.getObjectList().get(object.getObjectID(mouse)).getBaseType().contains("wall")) {
                    g.resetTransform();
                    g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
                    return;
                }
                ObjectBase mouseOverObject = object.getObjectList().get(object.getObjectID(mouse));
                // The right and bottom corners subtract 8 so that each 8-pixel sprite sits inside
                // the object's last tile. For example, x 3 and width 2 with mapX 0 put the left
                // corners at 24 and the right corners at (3+2)*8-8 = 32.
                float topRightX     = (mouseOverObject.getObjectX()+mouseOverObject.getObjectWidth())*8+map.getMapX()-8;
                float topRightY     = mouseOverObject.getObjectY() * 8 + map.getMapY();
                float topLeftX      = mouseOverObject.getObjectX() * 8 + map.getMapX();
                float topLeftY      = mouseOverObject.getObjectY() * 8 + map.getMapY();
                float bottomRightX  = (mouseOverObject.getObjectX()+mouseOverObject.getObjectWidth())*8+map.getMapX()-8;
                float bottomRightY  = (mouseOverObject.getObjectY()+mouseOverObject.getObjectHeight()) * 8 + map.getMapY()-8;
                float bottomLeftX   = mouseOverObject.getObjectX() * 8 + map.getMapX();
                float bottomLeftY   = (mouseOverObject.getObjectY()+mouseOverObject.getObjectHeight()) * 8 + map.getMapY()-8;
                selectionTopRight.draw(topRightX, topRightY);
                selectionTopLeft.draw(topLeftX, topLeftY);
                selectionBottomRight.draw(bottomRightX, bottomRightY);
                selectionBottomLeft.draw(bottomLeftX, bottomLeftY); 
            }
            if (modeBrush) {
                // Both dot sprites are cut from the brushDots sheet, so this single startUse binds
                // the texture that every drawEmbedded call below draws from, including the accent
                // ones.
                brushDot.startUse();
                {
                    // The accent preview is drawn only in accent mode with a terrain tool. It is
                    // drawn before the normal brush so that normal dots land on top of it.
                    if (map.getAccentMode() && toolMode.contains("terrain")) {
                        byte[][] currentAccentBrush = map.getAccentBrush();
                        for (int x = 0; x < currentAccentBrush.length; x++) {
                            for (int y = 0; y < currentAccentBrush[x].length; y++) {
                                // Only cells holding 2 are drawn as dots.
                                if (currentAccentBrush[x][y] == 2) {
                                    // Integer division centres the mask on the hovered tile. A
                                    // 5-wide brush at tileX 10 gives 5/2 = 2, so index 0 lands on
                                    // tile 8 and index 2 on tile 10. A 4-wide brush also offsets
                                    // by 2, which puts the hovered tile at index 2.
                                    int brushX = (int)(x*8+tileX*8-currentAccentBrush.length/2*8+map.getMapX());
                                    int brushY = (int)(y*8+tileY*8-currentAccentBrush[x].length/2*8+map.getMapY());
                                    brushDotAccent.drawEmbedded(brushX, brushY, brushDotAccent.getWidth(), brushDotAccent.getHeight());
                                }
                            }
                        }
                    }
                    byte[][] currentBrush = map.getBrush();
                    for (int x = 0; x < currentBrush.length; x++) {
                        for (int y = 0; y < currentBrush[x].length; y++) {
                            if (currentBrush[x][y] == 2) {
                                int brushX = (int)(x*8+tileX*8-currentBrush.length/2*8+map.getMapX());
                                int brushY = (int)(y*8+tileY*8-currentBrush[x].length/2*8+map.getMapY());
                                brushDot.drawEmbedded(brushX, brushY, brushDot.getWidth(), brushDot.getHeight());
                            }
                        }
                    }
                }
                brushDot.endUse();
            }
            if (modeObject) {
                // The outline preview at the hovered tile is delegated to MapModule, using the
                // type stored by setObject.
                map.getObjectOutline(tileX, tileY, objectType, objectSubType, true);
            }
            if (modeWall) {
                map.getWallOutline(tileX, tileY, objectType, true);
            }
        }
        // Interface scale is restored even when the minimap is enabled. The drag marker is then
        // drawn centred on the press point in interface coordinates.
        g.resetTransform();
        g.scale(Game.getInterfaceScale(), Game.getInterfaceScale());
        if (moveMapMouse) {
            mouseLock.drawCentered(mouseXPressed, mouseYPressed);
        }
    }
    
    public void setModeBrush() {
        setModeOff();
        modeBrush = true;
    }
    
    public void setModeObject() {
        setModeOff();
        modeObject = true;
    }
    
    public void setModeGrab() {
        setModeOff();
        modeGrab = true;
    }
    
    public void setModeWall() {
        setModeOff();
        modeWall = true;
    }
    
    public void setModeOff() {
        modeBrush   = false;
        modeObject  = false;
        modeGrab    = false;
        modeWall    = false;
    }
    
    public boolean isModeBrush() {
        return modeBrush;
    }
    
    public boolean isModeObject() {
        return modeObject;
    }
    
    public boolean isModeGrab() {
        return modeGrab;
    }
    
    public boolean isModeWall() {
        return modeWall;
    }
    
    /**
     * Used to set the current 'object' selected by the player to be inserted into the map.
     * 
     * Note: The subType is only used by objects, not walls.
     */
    public void setObject(String newObjectType, int newObjectSubType) {
        objectType = newObjectType;
        objectSubType = newObjectSubType;
        if (objectType.contains("wall")) {
            setModeWall();
        }
        if (objectType.contains("object")) {
            setModeObject();
        }
    }

}
