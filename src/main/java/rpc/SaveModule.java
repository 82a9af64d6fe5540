/*
 * Saves and loads one map's files under maps/<pack folder>/<map file name>/. Each file is named
 * after the map file name with its own extension: .rpc holds the gzip-compressed serialized tile
 * array, .mapData, .objectData and .clockData are property files, and .png and Full.png are
 * images. Instances are registered per game state in a shared static map under Game.getCS() and
 * fetched back through getState. An initController overload must run before getMap or initSave,
 * because it sets both folder names and, through loadSaveData, fetches the map, minimap, object
 * and clock modules whose data initSave writes out. The static newMap creates the folders and
 * starting files for a map without any instance.
 */
package rpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.imageout.ImageOut;

import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.objects.ObjectModule;

public class SaveModule {

    /**
     * Instances keyed by the state id from Game.getCS(); the constructor adds to it, getState
     * reads it and removeState drops an entry.
     */
    private static WeakHashMap<Integer, SaveModule> stateInstance = new WeakHashMap<Integer, SaveModule>();

    /**
     * Filled by loadSaveData from the matching files and handed out by the getters; initSave does
     * not write these back, it saves fresh Properties taken from the modules instead.
     */
    private Properties mapData = new Properties();
    private Properties objectData = new Properties();
    private Properties clockData = new Properties();

    private MapModule map;
    private MiniMapModule miniMap;
    private ObjectModule object;
    private ClockModule clock;

    /**
     * Together these form the path maps/<mapPackFolderName>/<mapFileName>/<mapFileName>.<ext> used
     * by every read and write here; initSave replaces mapFileName when the map has been renamed.
     */
    private String mapFileName;
    private String mapPackFolderName;

    public SaveModule() throws SlickException {
        // Registering here makes the new instance the one getState returns for the current state,
        // replacing any earlier instance under the same id.
        stateInstance.put(Game.getCS(), this);
    }

    /**
     * Takes the names exactly as stored, without stripping; a missing key leaves the field null,
     * and StringBuilder then writes the text "null" into every path built from it.
     */
    public void initController(Properties mapProperties) throws SlickException {
        mapFileName = mapProperties.getProperty("mapFileName");
        mapPackFolderName = mapProperties.getProperty("mapPackFolderName");

        loadSaveData();
    }

    public void initController(String packName, String mapName) throws SlickException {
        // Example: map "My Map #2" becomes "MyMap2" and pack "Test Pack" becomes "TestPack",
        // giving maps/TestPack/MyMap2/MyMap2.mapData; newMap strips names the same way, so the
        // paths match the folders it created.
        mapFileName = mapName.replaceAll("[^a-zA-Z0-9]", ""); //strips all non-alphanumeric characters
        mapPackFolderName = packName.replaceAll("[^a-zA-Z0-9]", ""); //strips all non-alphanumeric characters

        loadSaveData();
    }

    /**
     * Loads the map's .mapData, .objectData and .clockData from the folders both initController
     * overloads name, then fetches the current state's modules.
     */
    private void loadSaveData() {
        // One try covers all three reads, so a failure on .mapData skips the .objectData and
        // .clockData loads; anything already loaded is kept, the rest stays empty, and the module
        // lookups below still run.
        try {
            try (FileInputStream in = new FileInputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".mapData").toString())) {
                mapData.load(in);
            }
            try (FileInputStream in = new FileInputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".objectData").toString())) {
                objectData.load(in);
            }
            try (FileInputStream in = new FileInputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".clockData").toString())) {
                clockData.load(in);
            }
        } catch (IOException ioe) {
            System.out.println("saveModule failed to load save file data!");
        }
        // Fetched for the current state; initSave, mapWriter and threadSaveMap use these
        // references later, so they must be set before any save.
        map = MapModule.getState();
        miniMap = MiniMapModule.getState();
        object = ObjectModule.getState();
        clock = ClockModule.getState();
    }

    public Properties getMapData() {
        return mapData;
    }

    public Properties getObjectData() {
        return objectData;
    }

    public Properties getClockData() {
        return clockData;
    }

    public int[][][] getMap() {
        // Only a starting value: on success it is replaced by the array read from the file, and
        // any error returns null instead, so callers must check for null.
        int[][][] mapLoad = new int[512][512][8];

        try (FileInputStream file = new FileInputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".rpc").toString())) {
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(file))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only the JVM names "[[[I", "[[I" and "[I" (int[][][], int[][] and int[]) may
                    // be resolved, so a map file holding any other serialized class is rejected
                    // with InvalidClassException, which the IOException handler turns into a null
                    // result.
                    if (!"[[[I".equals(name) && !"[[I".equals(name) && !"[I".equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in map file");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                mapLoad = (int[][][]) in.readObject();
                // Closing the object stream also closes the buffered and gzip streams under it;
                // the try-with-resources then closes the file itself.
                in.close();
                return mapLoad;
            } catch (ClassNotFoundException e) {
                System.out.println("There was an error loading the map!");
                in.close();
                return null;
            }
        } catch (IOException ioe) {
            System.out.println("There was an error loading the map!");
            return null;
        }
    }

    public void initSave() throws SlickException {
        // The name the map module holds now; if it differs from the loaded mapFileName, the map
        // was renamed, so the save goes to a new folder under the new name and the old folder's
        // files are removed at the end.
        final String newMapFileName = map.getFileName();
        File mapFolder = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").toString());

        // These paths are built from the old mapFileName before it is replaced below, so after a
        // rename they still point at the previous save.
        final File mapFileDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".rpc").toString());
        final File mapPreviewDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".png").toString());
        final File mapPreviewFullDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append("Full.png").toString());
        final File mapPropertiesDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".mapData").toString());
        final File mapObjectsDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".objectData").toString());
        final File mapClockDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".clockData").toString());
        final File mapFolderDelete = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").toString());
        boolean deleteFiles = false;

        if (!newMapFileName.equals(mapFileName)) {
            deleteFiles = true;
            mapFileName = newMapFileName;
        }

        // Rebuilt because mapFileName may have just changed, while the earlier value still points
        // at the old folder.
        mapFolder = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").toString());

        if (!mapFolder.exists()) {
            mapFolder.mkdirs();
        }

        // The .rpc write runs on its own thread, started only after mapFileName is final so
        // threadSaveMap builds the new path; the property files and images below are written in
        // the meantime, and this method returns without waiting for that thread.
        Thread threadSaveMap = new Thread(new Runnable() {
            @Override
            public void run() {
                threadSaveMap();
            }
        });
        threadSaveMap.start();

        try {
            Properties mapProperties = map.saveProperties();
            try (FileOutputStream out = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".mapData").toString())) {
                mapProperties.store(out, new StringBuilder().append(mapFileName).append(" Map Data").toString());
            }
        } catch (IOException ioe) {
            System.out.println("Failed to save map properties file!");
        }

        // Writes both preview images into the same folder; a SlickException from it leaves the
        // object and clock files unsaved and skips the deletion below.
        mapWriter();

        try {
            Properties objectProperties = object.saveProperties();
            try (FileOutputStream objectOut = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".objectData").toString())) {
                objectProperties.store(objectOut, new StringBuilder().append(mapFileName).append(" Object Data").toString());
            }
        } catch (IOException ioe) {
            System.out.println("Failed to save object properties file!");
        }

        try {
            Properties objectProperties = clock.saveProperties();
            try (FileOutputStream objectOut = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".clockData").toString())) {
                objectProperties.store(objectOut, new StringBuilder().append(mapFileName).append(" Clock Data").toString());
            }
        } catch (IOException ioe) {
            System.out.println("Failed to save clock properties file!");
        }

        // Runs only after all new files are written. File.delete removes a directory only when it
        // is empty, so the folder is deleted last, after its six known files.
        if (deleteFiles) {
            mapFileDelete.delete();
            mapPreviewDelete.delete();
            mapPreviewFullDelete.delete();
            mapPropertiesDelete.delete();
            mapObjectsDelete.delete();
            mapClockDelete.delete();
            mapFolderDelete.delete();
            System.out.println("Deleting old map folder");
        }
        System.gc();
    }

    public void mapWriter() throws SlickException {
        File miniMapFile = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append("Full.png").toString());
        // The full map image from the minimap module is written as <name>Full.png; unlike the
        // preview below, this Image is not destroyed afterwards.
        Image miniMapImage = miniMap.getMap();
        ImageOut.write(miniMapImage, miniMapFile.toString());
        miniMapFile = null;
        miniMapImage = null;

        File mapPreviewFile = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".png").toString());
        Image mapPreview = miniMap.getMapPreview();
        ImageOut.write(mapPreview, mapPreviewFile.toString());
        // The preview Image is destroyed right after it is written to <name>.png.
        mapPreview.destroy();
        mapPreviewFile = null;
        mapPreview = null;
        System.gc();
    }

    public void threadSaveMap() {
        // Fetched on the worker thread when it runs, not when initSave starts it.
        int[][][] mapArray = map.getMap();
        try (FileOutputStream file = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".rpc").toString())) {
            // The layers mirror getMap's reader. Closing the object stream finishes the gzip
            // trailer, and getMap needs that trailer to read the file back.
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(file)));
            out.writeObject(mapArray);
            out.flush();
            out.close();
        } catch (IOException ioe) {
            System.out.println("There was an error saving the map.");
        }
    }

    /**
     * Creates a new map's starting files without needing an instance: the pack folder and its
     * .pack file when that folder is new, the map folder, a .mapData file, and a copy of
     * res/ungeneratedMap.png as the preview. Folder and file names are stripped to letters and
     * digits, as in the String initController, while the stored display names keep their original
     * text.
     */
    public static void newMap(String name, String author, String packName, String description, String bT, String size) {
        String mapName = name;
        String mapFileName = name.replaceAll("[^a-zA-Z0-9]", ""); //strips all non-alphanumeric characters
        String mapAuthor = author;
        String mapPackName = packName;
        String mapPackFolderName = packName.replaceAll("[^a-zA-Z0-9]", ""); //strips all non-alphanumeric characters
        String mapDescription = description;
        String baseTerrain = bT;
        String mapSize = size;

        Properties mapProperties = new Properties();
        mapProperties.setProperty("mapName", mapName);
        mapProperties.setProperty("mapFileName", mapFileName);
        mapProperties.setProperty("mapAuthor", mapAuthor);
        mapProperties.setProperty("mapDescription", mapDescription);
        mapProperties.setProperty("baseTerrain", baseTerrain);
        mapProperties.setProperty("mapSize", mapSize);
        // A new map starts with both offsets at -2048.
        mapProperties.setProperty("mapX", "-2048");
        mapProperties.setProperty("mapY", "-2048");

        File mapPackFolder = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").toString());
        // The .pack file is written only when the pack folder did not exist yet, so an existing
        // pack's file is left as is. Example: pack "Test Pack" gives maps/TestPack/TestPack.pack.
        if (!mapPackFolder.exists()) {
            mapPackFolder.mkdirs();

            Properties mapPackProperties = new Properties();
            mapPackProperties.setProperty("mapPackName", mapPackName);
            mapPackProperties.setProperty("mapPackFolderName", mapPackFolderName);
            try (FileOutputStream out = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapPackFolderName).append(".pack").toString())) {
                mapPackProperties.store(out, new StringBuilder().append(mapPackName).append(" Map Pack Data").toString());
            } catch (IOException ioe) {
                System.out.println("Failed to save map pack properties file!");
            }
        }

        File mapFolder = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").toString());
        if (!mapFolder.exists()) {
            mapFolder.mkdirs();
        }

        // Overwrites any .mapData already in the folder, so a name whose stripped form matches an
        // existing map replaces that map's properties.
        try (FileOutputStream out = new FileOutputStream(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".mapData").toString())) {
            mapProperties.store(out, new StringBuilder().append(mapFileName).append(" Map Data").toString());
        } catch (IOException ioe) {
            System.out.println("Failed to save map properties file!");
        }

        File sourceFile = new File("res/ungeneratedMap.png");
        File destFile = new File(new StringBuilder().append("maps/").append(mapPackFolderName).append("/").append(mapFileName).append("/").append(mapFileName).append(".png").toString());

        FileChannel source = null;
        FileChannel destination = null;

        // Copies the placeholder's bytes starting at position 0; the finally block closes
        // whichever channels were opened, even when opening the second one failed.
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (IOException ioe) {
            System.out.println("Failed to save map preview image placeholder!");
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                System.out.println("Failed to close input/outputs for the preview image placeholder!");
            }
        }
    }

    /**
     * Returns null when no instance was constructed for the current state id.
     */
    public static SaveModule getState() {
        return stateInstance.get(Game.getCS());
    }

    /**
     * Takes the state id as an argument, so it can drop an instance belonging to a state other
     * than the current one.
     */
    public static void removeState(int state) {
        stateInstance.remove(Integer.valueOf(state));
    }
}
