/*
 * Marks out a fixed 364 by 174 area as a clickable region that draws nothing of its own. render
 * moves the hit box to the given top-left corner on each call, so hit tests made after it use that
 * position.
 */
package rpc.guielements.guibuttons;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonMiniMap extends GUIButton
{
    public GUIButtonMiniMap() throws SlickException
    {
        intersectBox = new Rectangle(0, 0, 364, 174);
    }

    public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug)
    {
        intersectBox.setX(positionX);
        intersectBox.setY(positionY);
        
        // The cyan outline is drawn only when debug is true.
        if(debug)
        {
            g.setColor(Color.cyan);
            g.draw(intersectBox);
        }
    }
}
