/*
 * Lists the maps of one map pack as pages of ten clickable names, and lets the user step between
 * packs. The constructor scans maps/ for packs and keeps their display names and folder names in
 * parallel lists indexed by currentPosition. loadMapPack then fills the parallel mapList and
 * properties lists from each map folder of the chosen pack, each map's data merged over the pack's
 * properties. Callers test the intersects methods against the mouse rectangle and then call the
 * matching page or pack method. Changing pack reloads the lists and goes back to page one, and
 * render draws only the ten maps starting at mapListStart.
 */
package rpc.guielements.guibuttons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

public class GUIButtonMapList extends GUIButton
{
    // Array list of map names
    private ArrayList<GUIButtonClickableText> mapList = new ArrayList<GUIButtonClickableText>();
    
    // Array list of properties of each map in the list
    private ArrayList<Properties> properties = new ArrayList<Properties>();

    // Buttons
    private GUIButtonClickableText buttonMapListDown, buttonMapListUp;
    
    // Keep track of where the map list is, and what page we are on
    private int mapListStart = 0, mapPage = 1;
    
    // Buttons to change map packs
    private GUIButtonClickableText mapPackLeft, mapPackRight;
    
    // The properties of a map pack
    private ArrayList<String> mapPackName = new ArrayList<String>();
    /**
     * Folder names of the listed packs; index i here and in mapPackName describe the same pack, as
     * the constructor adds to both together.
     */
    private ArrayList<String> mapPackList= new ArrayList<String>();
    /**
     * Index of the shown pack in mapPackName and mapPackList; mapPackUp and mapPackDown wrap it
     * around at either end.
     */
    private int currentPosition = 0;
    
    /*
     * Add's the map pack properties
     * Also load the given map pack, or the one in location 0
     * Create buttons
     */
    public GUIButtonMapList(String mP, boolean allowOfficial) throws SlickException
    {
        // Search for map pack properties
        File[] listOfPacks = new File("maps/").listFiles();
        for (int i = 0; i < listOfPacks.length; i++)
        {
            // Each subfolder of maps/ is a candidate pack; plain files are skipped.
            if(listOfPacks[i].isDirectory())
            {
                // A pack needs a properties file named after its folder, as
                // maps/<folder>/<folder>.pack; a folder without one throws here and is skipped by
                // the catch below.
                try (FileInputStream packFile = new FileInputStream("maps/"+listOfPacks[i].getName()+"/"+listOfPacks[i].getName()+".pack"))
                {
                    Properties mapProperties = new Properties();
                    mapProperties.load(packFile);
                    // A pack is left out only when allowOfficial is false and its mapPackOfficial
                    // is exactly "true"; a missing key counts as "false".
                    if ((allowOfficial) || (!mapProperties.getProperty("mapPackOfficial", "false").equals("true")))
                    {
                        mapPackName.add(mapProperties.getProperty("mapPackName"));
                        mapPackList.add(listOfPacks[i].getName().toString());
                    }
                }
                catch(IOException ioe)
                {
                    System.out.println("Failed to load map pack "+listOfPacks[i].getName()+" properties file!");
                }
            }
        }
        // See if any of the packs were already set
        for (int i = 0; i < mapPackList.size(); i++)
        {
            // With no match, currentPosition stays 0 and the first listed pack is loaded.
            if (mapPackList.get(i).equals(mP))
            {
                currentPosition = i;
            }
        }
        // With no pack found the list stays empty.
        loadMapPack();
        
        // Create buttons
        buttonMapListDown = new GUIButtonClickableText("buttonMapListDown", 1);
        buttonMapListUp = new GUIButtonClickableText("buttonMapListUp", 1);
        mapPackLeft = new GUIButtonClickableText("mapPackLeft", 1);
        mapPackRight = new GUIButtonClickableText("mapPackRight", 1);
    }
    
    public void hideButton()
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            mapList.get(i).hideButton();
        }
        
        buttonMapListDown.hideButton();
        buttonMapListUp.hideButton();
        mapPackLeft.hideButton();
        mapPackRight.hideButton();
    }
    
    /*
     * Resets mapList
     * Resets properties of each map
     */
    private void loadMapPack() throws SlickException
    {
        // Wipe mapList and properties, and start on the first page of the pack
        mapList.clear();
        properties.clear();
        // Going back to page one keeps mapListStart inside the new list, which may be shorter than
        // the old one.
        mapListStart = 0;
        mapPage = 1;
        if (mapPackList.isEmpty()) return;
        
        System.out.println(mapPackList.get(currentPosition));
        // Open top map folder
        File[] listOfMaps = new File("maps/" + mapPackList.get(currentPosition)).listFiles();
        
        // Loop through all folders
        for (int i = 0; i < listOfMaps.length; i++)
        {
            // Each subfolder of the pack is one map and must hold <folder>.mapData.
            if(listOfMaps[i].isDirectory())
            {
                // Open the pack and map files, closed again when the try ends, also when a load throws
                try (FileInputStream mapPackFile = new FileInputStream("maps/"
                          + mapPackList.get(currentPosition)
                          + "/"
                          + mapPackList.get(currentPosition)
                          + ".pack");
                      FileInputStream mapFile = new FileInputStream(listOfMaps[i] + "/" + listOfMaps[i].getName()+".mapData"))
                {
                    // Load the map file and pack properties
                    Properties mapProperties = new Properties();
                    
                    // Put map and pack properties in mapProperties
                    mapProperties.load(mapPackFile);
                    // The map file is loaded after the pack file, so a key found in both takes the
                    // map's value.
                    mapProperties.load(mapFile);

                    // Add to the properties list
                    properties.add(mapProperties);
                    // The button is named after the folder and added in the same step as its
                    // properties, so index i in mapList and in properties refers to the same map;
                    // a map whose files fail to open is added to neither list.
                    mapList.add(new GUIButtonClickableText(listOfMaps[i].getName(), 1));
                }
                catch(IOException ioe)
                {
                    System.out.println("Failed to load map "+listOfMaps[i].getName()+" properties file!");
                }
            }
        }
    }
    
    public void render(Graphics g, Rectangle mouse, int x, int y, boolean debug)
    {
        // Pages hold ten maps, rounded up: 23 maps give 23 / 10 = 2, plus one for the remainder of
        // 3, so 3 pages; an empty list gives 0.
        int totalPages = mapList.size() / 10;
        if (mapList.size() % 10 > 0) totalPages++;
        
        int alignY = 20;
        mapPackLeft.render(g, "<<<<", mouse, x-127, y-20, true, 0, 255, 0, debug); 
        font.drawStringCentered(x, y-23, getMapPackName(), 255, 182, 0, 2);
        mapPackRight.render(g, ">>>>", mouse, x+130, y-20, true, 0, 255, 0, debug); 
        font.drawString(x-135, y-2, "Total: "+mapList.size(), 1);
        font.drawString(x+73, y-2, "Page: "+mapPage+" of "+totalPages, 1);
        if (mapList.size() > 0)
        {
            for (int i = 0; i < mapList.size(); i++)
            {
                // Every map button is hidden first, so only the ones rendered below for the
                // current page are shown this frame.
                mapList.get(i).hideButton();
            }
        }
        if (mapList.size() > 0)
        {
            for(int i = 0; i < 10; i++)
            {
                if(mapListStart + i < mapList.size())
                {
                    try
                    {
                        String parsedMapName;
                        // Names longer than 50 characters are cut to their first 50 and followed
                        // by "..". A map without mapName makes getProperty return null, and
                        // calling length on it throws into the catch below.
                        if (properties.get(mapListStart + i).getProperty("mapName").length() > 50)
                        {
                            parsedMapName = properties.get(mapListStart + i).getProperty("mapName").substring(0, 50) + "..";
                        }
                        else
                        {
                            parsedMapName = properties.get(mapListStart + i).getProperty("mapName");
                        }
                        mapList.get(mapListStart + i).render(g, parsedMapName, mouse, x, y+alignY, true, debug);
                    }
                    catch (Exception e)
                    {
                        // Falls back to the button's name, which is the map folder name, drawn in
                        // dark red.
                        font.drawStringCentered(x, y + alignY - 3, mapList.get(mapListStart + i).getButtonName(), 100, 0, 0, 1);
                    }
                    alignY += 10;
                }
            }
        }
        // The page buttons are drawn only when there is at least one map; each one is dimmed when
        // paging that way is not possible.
        if(totalPages != 0)
        {
            if(mapPage != 1) buttonMapListDown.render(g, "Last Page", mouse, x, y+10, true, 150, 255, 0, debug);
            else buttonMapListDown.render(g, "Last Page", mouse, x, y+10, true, 100, 50, 0, debug);

            if(mapPage != totalPages) buttonMapListUp.render(g, "Next Page", mouse, x, y+120, true, 150, 255, 0, debug);
            else buttonMapListUp.render(g, "Next Page", mouse, x, y+120, true, 100, 50, 0, debug);
        }
    }
    
    /**
     * Checks only the map name buttons, not the page or pack arrows.
     */
    public boolean intersects(Rectangle mouse)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            if (mapList.get(i).intersects(mouse)) return true;
        }
        return false;
    }
    public String getMapPack()
    {
        return mapPackList.get(currentPosition);
    }
    
    public String getMapPackName()
    {
        // No pack found: no name is drawn
        if (mapPackList.isEmpty()) return "";
        return mapPackName.get(currentPosition);
    }
    
    public Properties getMapProperties(Rectangle mouse)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            // Returns the properties of the first map button under the mouse, or null when there
            // is none.
            if (mapList.get(i).intersects(mouse)) return properties.get(i);
        }
        return null;
    }
    
    public Properties getMapProperties(int m)
    {
        return properties.get(m);
    }
    
    public void deleteMapProperties(Properties selectedProperties)
    {
        for (int i = 0; i < properties.size(); i++)
        {
            // Properties compares by content, so every map whose properties equal the given set is
            // removed from both lists; i-- rechecks the index that the next entry has shifted
            // into.
            if (properties.get(i).equals(selectedProperties))
            {
                mapList.remove(i);
                properties.remove(i);
                i--;
            }
        }
    }
    
    public int getTotalMaps()
    {
        return mapList.size();
    }
    
    public void selectMap(Rectangle mouse)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            // Selects each button under the mouse and deselects the rest, so a click on empty
            // space clears the selection.
            if (mapList.get(i).intersects(mouse)) mapList.get(i).select();
            else mapList.get(i).deselect();
        }
    }
    
    public void selectMap(int m)
    {
        for (int i = 0; i < mapList.size(); i++)
        {
            // An m outside the list deselects every map.
            if (i == m) mapList.get(i).select();
            else mapList.get(i).deselect();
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
    
    public void mapListPageUp()
    {
        // Moves on only if another map lies beyond this page. With 23 maps the start goes 0, 10,
        // 20 and stops there, since 20 + 10 >= 23. mapPage stays equal to mapListStart / 10 + 1.
        if (mapListStart+10 >= mapList.size()) return;
        mapListStart = mapListStart + 10;
        mapPage++;
    }

    public void mapListPageDown()
    {
        // Steps back ten maps unless already on the first page.
        if (mapListStart == 0) return;
        mapListStart = mapListStart - 10;
        mapPage--;
    }  
    
    public void mapPackUp() throws SlickException
    {
        // Wraps from the last pack to the first; the reload then starts the new pack on page one.
        if (currentPosition == mapPackList.size()-1) currentPosition = 0;
        else currentPosition++;
        loadMapPack();
    }
    public void mapPackDown() throws SlickException
    {
        // Wraps from the first pack to the last.
        if (currentPosition == 0) currentPosition = mapPackList.size()-1;
        else currentPosition--;
        loadMapPack();
    }
    
    public boolean intersectsMapPackLeft(Rectangle mouse)
    {
        return mapPackLeft.intersects(mouse);
    }
    
    public boolean intersectsMapPackRight(Rectangle mouse)
    {
        return mapPackRight.intersects(mouse);
    }
}
