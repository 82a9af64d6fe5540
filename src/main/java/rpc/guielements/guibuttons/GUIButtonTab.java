/*
 * Draws a narrow vertical tab whose label is stacked one character per line: white while the mouse
 * is over it, its given colour otherwise. Each render moves the 8-wide hit box to the given
 * position before testing the mouse.
 */
package rpc.guielements.guibuttons;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonTab extends GUIButton
{
    private String buttonText;
    private int red, green, blue;
    
    public GUIButtonTab(String bName, String text, int r, int g, int b) throws SlickException
    {
        buttonName = bName;
        // Put each character on its own line
        buttonText = text.replaceAll(".(?=.)", "$0\n");
        // The box height follows the stacked text, plus 2 pixels of margin.
        intersectBox = new Rectangle(0, 0, 8, font.getHeight(buttonText, 0)+2);
        
        red = r; green = g; blue = b;
    }

    public void render(Graphics g, Rectangle mouse, int positionX, int positionY, boolean debug)
    {
        intersectBox.setX(positionX);
        intersectBox.setY(positionY);
        
        if(mouse.intersects(intersectBox))
        {
            font.drawStringCentered(intersectBox.getX()+3, intersectBox.getY()+2, buttonText, 255, 255, 255, 0);
        }
        else
        {
            font.drawStringCentered(intersectBox.getX()+3, intersectBox.getY()+2, buttonText, red, green, blue, 0);
        }
        if(debug)
        {
            g.setColor(Color.cyan);
            g.draw(intersectBox);
        }
    }
}
