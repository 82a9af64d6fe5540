package rpc.guielements.guibuttons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

/**
 * Lists every map pack folder, nine per page, plus a text field for naming a new pack. mapPackList
 * and properties are index-aligned.
 */
public class GUIButtonMapPackList extends GUIButton
{
    // Array list of map pack buttons
    private ArrayList<GUIButtonClickableText> mapPackList = new ArrayList<GUIButtonClickableText>();
    
    // Array list of properties of each map pack in the list
    private ArrayList<Properties> properties = new ArrayList<Properties>();

    // Buttons
    private GUIButtonClickableText buttonMapListDown, buttonMapListUp;

    // Where to make a new map pack
    private GUIButtonInputText buttonNewMapPack;
    
    // Keep track of where the map list is, and what page we are on
    private int mapListStart = 0, mapPage = 1;

    private int currentPosition = 0;
    
    // The pack the list was made to select, named when no pack is listed
    private String givenMapPack;
    
    // Should the maps officially made be added to the list?
    private boolean allowOfficial;
       
    /*
     * Add's the map pack properties
     * Also select the given map pack, or the one in location 0
     * Create buttons
     */
    public GUIButtonMapPackList(GameContainer gc, String mP, boolean aO) throws SlickException
    {
        // Must be set before reloadMapPackList, which reads it to filter out official packs.
        allowOfficial = aO;
        givenMapPack = mP;
        
        // Search for map pack properties
        reloadMapPackList();

        // See if any of the packs were already set
        for (int i = 0; i < mapPackList.size(); i++)
        {
            // Compares against the button name, which is the pack's folder name. With no match the
            // first pack stays selected.
            if (mapPackList.get(i).getButtonName().equals(mP))
            {
                currentPosition = i;
            }
        }
        // Marks the chosen pack's button as selected. With no packs nothing is selected.
        selectMap(currentPosition);
        
        // Create buttons
        buttonNewMapPack = new GUIButtonInputText(gc, "buttonNewMapPack", "New Map Pack", 24, 1);
        buttonMapListDown = new GUIButtonClickableText("buttonMapListDown", 1);
        buttonMapListUp = new GUIButtonClickableText("buttonMapListUp", 1);
    }
    
    public void hideButton()
    {
        for (int i = 0; i < mapPackList.size(); i++)
        {
            mapPackList.get(i).hideButton();
        }
        
        buttonNewMapPack.hideButton();
        buttonMapListDown.hideButton();
        buttonMapListUp.hideButton();
    }
    
    /*
     * Resets mapPackList
     * Resets properties of each map pack
     */
    private void reloadMapPackList() throws SlickException
    {
        // Wipe mapPackList and properties
        mapPackList = new ArrayList<GUIButtonClickableText>();
        // Fresh lists replace the old ones rather than clearing them.
        properties = new ArrayList<Properties>();
        
        // Open top map folder
        File[] listOfMaps = new File("maps/").listFiles();
        
        // Loop through all folders
        for (int i = 0; i < listOfMaps.length; i++)
        {
            if(listOfMaps[i].isDirectory())
            {
                // Load the pack properties file, closed again when the try ends
                try (FileInputStream mapPackFile = new FileInputStream("maps/"
                          + listOfMaps[i].getName()
                          + "/"
                          + listOfMaps[i].getName()
                          + ".pack"))
                {
                    Properties mapProperties = new Properties();
                    
                    // Put pack properties in mapProperties
                    mapProperties.load(mapPackFile);

                    // If this pack should be added to list
                    if ((allowOfficial) ||
                        (!mapProperties.getProperty("mapPackOfficial", "false").equals("true")))
                    {
                        // Add to the properties list
                        properties.add(mapProperties);
                        // Added together, and only when the pack passes the official filter, so
                        // both lists stay index-aligned.
                        mapPackList.add(new GUIButtonClickableText(listOfMaps[i].getName(), 1));
                    }
                }
                catch(IOException ioe)
                {
                    System.out.println("Failed to load map pack "+listOfMaps[i].getName()+" properties file!");
                }
            }
        }
    }
    
    public void render(Graphics g, Rectangle mouse, int x, int y, boolean debug)
    {
        // Same rounding as the map list, with nine per page: 19 packs give 2 plus 1, so 3 pages.
        int totalPages = mapPackList.size() / 9;
        if (mapPackList.size() % 9 > 0) totalPages++;
        
        int alignY = 20;
        font.drawStringCentered(x, y-23, "Select a Map Pack", 255, 182, 0, 2);
        font.drawString(x-135, y-2, "Total: "+mapPackList.size(), 1);
        font.drawString(x+73, y-2, "Page: "+mapPage+" of "+totalPages, 1);
        if (mapPackList.size() > 0)
        {
            for (int i = 0; i < mapPackList.size(); i++)
            {
                mapPackList.get(i).hideButton();
            }
        }
        if (mapPackList.size() > 0)
        {
            for(int i = 0; i < 9; i++)
            {
                if(mapListStart + i < mapPackList.size())
                {
                    try
                    {
                        String parsedMapName;
                        if (properties.get(mapListStart + i).getProperty("mapPackName").length() > 50)
                        {
                            parsedMapName = properties.get(mapListStart + i).getProperty("mapPackName").substring(0, 50) + "..";
                        }
                        else
                        {
                            parsedMapName = properties.get(mapListStart + i).getProperty("mapPackName");
                        }
                        
                        // While a new pack name is being typed, existing packs are drawn as plain
                        // dim text rather than as buttons.
                        if (buttonNewMapPack.getText().equals(""))
                        {
                            mapPackList.get(mapListStart + i).render(g, parsedMapName, mouse, x, y+alignY, true, debug);
                        }
                        else
                        {
                            font.drawStringCentered(x, y+alignY-3, mapPackList.get(mapListStart+i).getText(), 0, 50, 0, 1);
                        }
                    }
                    catch (Exception e)
                    {
                        // A pack without mapPackName makes the length call throw, and its folder
                        // name is drawn in dark red instead.
                        font.drawStringCentered(x, y + alignY - 3, mapPackList.get(mapListStart + i).getButtonName(), 100, 0, 0, 1);
                    }
                    alignY += 10;
                }
            }
        }
        if(totalPages != 0)
        {
            if(mapPage != 1) buttonMapListDown.render(g, "Last Page", mouse, x, y+10, true, 150, 255, 0, debug);
            else buttonMapListDown.render(g, "Last Page", mouse, x, y+10, true, 100, 50, 0, debug);

            // Nine rows from y+20 end at y+100, so Next Page sits at y+110, ten pixels higher than
            // in the map list.
            if(mapPage != totalPages) buttonMapListUp.render(g, "Next Page", mouse, x, y+110, true, 150, 255, 0, debug);
            else buttonMapListUp.render(g, "Next Page", mouse, x, y+110, true, 100, 50, 0, debug);
        }
        buttonNewMapPack.render(g, mouse, x-75, y+116, debug);
    }
    
    public void removeListener()
    {
        buttonNewMapPack.removeListener();
    }
    
    public boolean intersects(Rectangle mouse)
    {
        for (int i = 0; i < mapPackList.size(); i++)
        {
            if (mapPackList.get(i).intersects(mouse)) return true;
        }
        return false;
    }
    
    public String getMapPackName()
    {
        // Any text typed in the new pack field takes precedence over the selected pack, named
        // from its properties, as its button has no text until it is drawn on its page. With no
        // pack listed, the given pack is named, which Create Map makes anew.
        if (buttonNewMapPack.getText().equals("")) return mapPackList.isEmpty() ? givenMapPack : properties.get(currentPosition).getProperty("mapPackName");
        else return buttonNewMapPack.getText();
    }
    
    public Properties getMapProperties(Rectangle mouse)
    {
        for (int i = 0; i < mapPackList.size(); i++)
        {
            if (mapPackList.get(i).intersects(mouse)) return properties.get(i);
        }
        return null;
    }
    
    public Properties getMapProperties(int m)
    {
        return properties.get(m);
    }
    
    public void selectMap(Rectangle mouse)
    {
        for (int i = 0; i < mapPackList.size(); i++)
        {
            if (mapPackList.get(i).intersects(mouse))
            {
                // If the mouse is over no entry, all are deselected but currentPosition keeps its
                // old value.
                currentPosition = i;
                mapPackList.get(i).select();
            }
            else mapPackList.get(i).deselect();
        }
    }
    
    public void selectMap(int m)
    {
        for (int i = 0; i < mapPackList.size(); i++)
        {
            if (i == m)
            {
                // An m outside the list deselects all and leaves currentPosition unchanged.
                currentPosition = i;
                mapPackList.get(i).select();
            }
            else mapPackList.get(i).deselect();
        }
    }
    
    public boolean intersectsPageUp(Rectangle mouse)
    {
        return buttonMapListUp.intersects(mouse);
    }
    
    public boolean intersectsPageDown(Rectangle mouse)
    {
        return buttonMapListDown.intersects(mouse);
    }
    
    public boolean intersectsNewPack(Rectangle mouse)
    {
        return buttonNewMapPack.intersects(mouse);
    }
    
    public void mapListPageUp()
    {
        // Nine per page. mapPage stays equal to mapListStart / 9 + 1.
        if (mapListStart+9 >= mapPackList.size()) return;
        mapListStart += 9;
        mapPage++;
    }

    public void mapListPageDown()
    {
        if (mapListStart == 0) return;
        mapListStart -= 9;
        mapPage--;
    } 
    
    public void setFocusMapListNewPack()
    {
        buttonNewMapPack.setFocus();
    }
}
