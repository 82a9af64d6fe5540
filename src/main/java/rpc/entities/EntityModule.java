/*
 * Holds every entity of one game state, one module per state, registered under Game.getCS() by the
 * constructor and found again through getState. Calls that create or remove entities only add to
 * the entityAdd and entityRemove queues. update applies those queues, removals first and then
 * additions, to the ID maps and the draw list. It then updates each entity in entityMaster.
 * initController must run before any entity is created, because creation reads sprite sheets from
 * spriteLoader and names come from the lists it fills.
 */
package rpc.entities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Scanner;
import java.util.WeakHashMap;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Shape;

import rpc.launcher.Game;

/* This class is simply the master class for entities, centralizing all functions. */

public class EntityModule
{
    /**
     * Maps a game state id to its module; entries are added by the constructor and dropped only
     * through removeState.
     */
    private static WeakHashMap<Integer, EntityModule> stateInstance = new WeakHashMap<Integer, EntityModule>();


    private EntitySpriteLoader spriteLoader;
    /**
     * Same entities as entityMaster, kept as a list so render can sort it by Y each frame.
     */
    private ArrayList<EntityBase> entityArray = new ArrayList();
    private HashMap<Integer, EntityBase> entityMaster = new HashMap();
    /**
     * entityVillagers and entityChildren index a subset of entityMaster by the same IDs; update
     * keeps all three maps and the list in step.
     */
    private HashMap<Integer, EntityVillagerAdult> entityVillagers = new HashMap();
    private HashMap<Integer, EntityVillagerChild> entityChildren = new HashMap();

    /**
     * Pending changes are queued here so entities that spawn or remove others during the update
     * loop do not change entityMaster while its keySet is being iterated.
     */
    private ArrayList<EntityBase> entityRemove = new ArrayList();
    private ArrayList<EntityBase> entityAdd = new ArrayList();

    /**
     * Starts at 0 and only grows through getNextID.
     */
    private int entityIDCount;

    private ArrayList<String> namesMale = new ArrayList();
    private ArrayList<String> namesFemale = new ArrayList();
    private ArrayList<String> namesLast = new ArrayList();

    private boolean debug = false;

    public EntityModule()
    {
        stateInstance.put(Game.getCS(), this); // register this module for the current game state
    }

    /**
     * Must be called before newEntity, newAdult or newChild, which read spriteLoader, and before
     * the getRandom*Name methods, which need the filled lists.
     */
    public void initController() throws SlickException
    {
        spriteLoader = new EntitySpriteLoader();
        loadNames("namesMale");
        loadNames("namesFemale");
        loadNames("namesLast");
    }

    /**
     * Reads res/<names>.txt one name per line into the list whose name matches the argument; if
     * the file is missing the stack trace is printed and that list stays empty.
     */
    private void loadNames(String names)
    {
        File nameFile = new File("res/" + names + ".txt");

        try (Scanner nameScanner = new Scanner(nameFile))
        {
            while (nameScanner.hasNextLine())
            {
                if (names.equals("namesMale"))
                {
                    namesMale.add(nameScanner.nextLine());
                }
                if (names.equals("namesFemale"))
                {
                    namesFemale.add(nameScanner.nextLine());
                }
                if (names.equals("namesLast"))
                {
                    namesLast.add(nameScanner.nextLine());
                }
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public String getRandomMaleName()
    {
        // The index comes from Game.randomInt bounded by the list size.
        return namesMale.get(Game.randomInt(namesMale.size()));
    }

    public String getRandomFemaleName()
    {
        return namesFemale.get(Game.randomInt(namesFemale.size()));
    }

    public String getRandomLastName()
    {
        return namesLast.get(Game.randomInt(namesLast.size()));
    }

    /**
     * x and y are tile coordinates scaled by 8 into pixels, e.g. tile (3, 5) becomes (24, 40); a
     * type other than "villager" or "slime" creates nothing and uses no ID.
     */
    public void newEntity(float x, float y, String type) throws SlickException
    {
        if (type.equals("villager"))
        {
            int nextID = getNextID();
            EntityVillagerAdult newEntity = new EntityVillagerAdult(x * 8, y * 8, nextID, spriteLoader.getSheet(type));
            entityAdd.add(newEntity);
        }
        if (type.equals("slime"))
        {
            int nextID = getNextID();
            EntitySlime newEntity = new EntitySlime(x * 8, y * 8, nextID, spriteLoader.getSheet(type));
            entityAdd.add(newEntity);
        }
    }

    /**
     * The adult keeps the child's ID. This works because update runs removals before additions:
     * the child's entries under that ID are deleted first and the adult's are put afterwards; the
     * other order would delete the new adult.
     */
    public void newAdult(EntityBase child) throws SlickException
    {
        int nextID = child.getID();
        entityRemove.add(child);
        EntityVillagerAdult newEntity = new EntityVillagerAdult(child, nextID, spriteLoader.getSheet("villager"));
        entityAdd.add(newEntity);
    }

    public void newChild(float x, float y, EntityBase mother, EntityBase father) throws SlickException
    {
        System.out.println("Birth");
        int nextID = getNextID();
        EntityVillagerChild newEntity = new EntityVillagerChild(x * 8, y * 8, nextID, spriteLoader.getSheet("child"), mother, father);
        entityAdd.add(newEntity);
    }

    public void removeEntity(EntityBase e)
    {
        entityRemove.add(e);
    }

    public void update() throws SlickException
    {
        // Each removed entity is taken out of all four collections by ID; removing an ID that a
        // typed map does not hold has no effect.
        if (entityRemove.size() > 0)
        {
            for (int e = 0; e < entityRemove.size(); e++)
            {
                entityArray.remove(entityRemove.get(e));
                entityMaster.remove(entityRemove.get(e).getID());
                entityVillagers.remove(entityRemove.get(e).getID());
                entityChildren.remove(entityRemove.get(e).getID());
            }
            entityRemove.clear();
        }

        if (entityAdd.size() > 0)
        {
            for (int e = 0; e < entityAdd.size(); e++)
            {
                entityArray.add(entityAdd.get(e));
                entityMaster.put(entityAdd.get(e).getID(), entityAdd.get(e));
                // Typed maps are filled by runtime class, so a slime enters only entityArray and
                // entityMaster.
                if (entityAdd.get(e) instanceof EntityVillagerAdult)
                {
                    entityVillagers.put(entityAdd.get(e).getID(), (EntityVillagerAdult)entityAdd.get(e));
                }
                if (entityAdd.get(e) instanceof EntityVillagerChild)
                {
                    entityChildren.put(entityAdd.get(e).getID(), (EntityVillagerChild)entityAdd.get(e));
                }
            }
            entityAdd.clear();
        }

        // Entities may queue adds or removes while being updated; those take effect on the next
        // call.
        for (int e : entityMaster.keySet())
        {
            entityMaster.get(e).update();
        }
    }

    /**
     * Sorting by ascending Y draws entities lower on screen last, so they overlap those behind
     * them.
     */
    public void render(Graphics g, boolean debug) throws SlickException
    {
        Collections.sort(entityArray, new Comparator<EntityBase>()
                         {
                             @Override
                             public int compare(EntityBase e1, EntityBase e2)
                             {
                                 if (e1 == e2)
                                 {
                                     return e1.getEntityExactLocationYAsInt();
                                 }
                                 return e1.getEntityExactLocationYAsInt() - e2.getEntityExactLocationYAsInt();
                             }
                         }
                        );

        for (int x = 0; x < entityArray.size(); x++)
        {
            entityArray.get(x).render(g, debug);
        }
    }
    
    /**
     * Gives every entity the same goal and prints how many milliseconds that took.
     */
    public void findPath(int goalX, int goalY) throws SlickException
    {
        long startTime = System.currentTimeMillis();
        for (int e : entityMaster.keySet())
        {
            entityMaster.get(e).setPathFinder(goalX, goalY);
        }
        long endTime = System.currentTimeMillis();
        System.out.println(endTime - startTime);
    }

    /**
     * Returns the ID of the first entity, in HashMap order, whose body or GUI shape meets the
     * mouse shape, or null when none does; with overlapping entities the choice follows map order.
     */
    public Integer getEntityID(Shape mouse)
    {
        for (int e : entityMaster.keySet())
        {
            if (entityMaster.get(e).intersects(mouse) || entityMaster.get(e).intersectsGUI(mouse))
            {
                return e;
            }
        }
        return null;
    }
    
    /**
     * "villager" counts only adults, because entityVillagers holds only EntityVillagerAdult;
     * unknown types give 0.
     */
    public int getEntityCount(String type) throws SlickException
    {
        if (type.equals("all"))
        {
            return entityMaster.size();
        }
        if (type.equals("villager"))
        {
            return entityVillagers.size();
        }
        if (type.equals("child"))
        {
            return entityChildren.size();
        }
        return 0;
    }

    /**
     * Averages only living entities whose type is "villager", using integer division, e.g. 7 and 8
     * give 15 / 2 = 7; with no such villagers it returns 0.
     */
    public int getAverageHappiness()
    {
        int happiness = 0;
        int villagerCount = 0;
        for (int e : entityMaster.keySet())
        {
            if (entityMaster.get(e).getType().equals("villager") && !entityMaster.get(e).isDead())
            {
                happiness += entityMaster.get(e).getHappiness();
                villagerCount++;
            }
        }

        if (villagerCount != 0 && happiness != 0)
        {
            return happiness / villagerCount;
        }

        return 0;
    }

    /**
     * Same selection and truncating division as getAverageHappiness, applied to hunger.
     */
    public int getAverageHunger()
    {
        int hunger = 0;
        int villagerCount = 0;
        for (int e : entityMaster.keySet())
        {
            if (entityMaster.get(e).getType().equals("villager") && !entityMaster.get(e).isDead())
            {
                hunger += entityMaster.get(e).getHunger();
                villagerCount++;
            }
        }

        if (villagerCount != 0 && hunger != 0)
        {
            return hunger / villagerCount;
        }

        return 0;
    }

    /**
     * Hands out 0, 1, 2 and so on; an ID is shared again only when newAdult passes a child's ID to
     * the adult.
     */
    public int getNextID()
    {
        int ID = entityIDCount;
        entityIDCount++;
        return ID;
    }

    /**
     * Returns the live list itself, so changes made through it skip the add and remove queues.
     */
    public ArrayList<EntityBase> getEntityArray()
    {
        return entityArray;
    }

    public HashMap<Integer, EntityBase> getEntity()
    {
        return entityMaster;
    }
    
    public HashMap<Integer, EntityVillagerAdult> getVillagers()
    {
        return entityVillagers;
    }

    public HashMap<Integer, EntityVillagerChild> getChildren()
    {
        return entityChildren;
    }
    
    /**
     * Returns null when no module is registered for the current state.
     */
    public static EntityModule getState()
    {
        return stateInstance.get(Game.getCS());
    }

    public static void removeState(int state)
    {
        stateInstance.remove(state);
    }
}
