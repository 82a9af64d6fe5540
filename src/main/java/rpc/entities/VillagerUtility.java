package rpc.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.newdawn.slick.SlickException;

import rpc.PathFinder;
import rpc.ResourceModule;
import rpc.launcher.Game;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.objects.ObjectBaseCropTile;
import rpc.objects.ObjectModule;
import rpc.utilities.OrderedPair;
import rpc.utilities.WorkAssignment;

/**
 * Picks work for one villager: building, dismantling, delivering, delivering what it already
 * carries, picking up ground resources and gathering. Every getter returns null when nothing fits.
 */
public class VillagerUtility {

    // Modules we need access to
    private ObjectModule object = ObjectModule.getState();

    private EntityModule entity = EntityModule.getState();

    private MapModule map = MapModule.getState();

    private ResourceModule resource = ResourceModule.getState();

    /**
     * Read once when this utility is built, so ObjectModule must already be set up by then.
     * getBuilding reads the list fresh on each call, while the scans below use this stored
     * reference.
     */
    private HashMap<Integer, ObjectBase> objectList = object.getObjectList();

    private PathFinder path;

    public VillagerUtility(PathFinder p) {
        path = p;
    }

    /**
     * Returns null when no object has this ID, as HashMap.get does for an absent key.
     */
    private ObjectBase getBuilding(int buildingID) {
        return object.getObjectList().get(buildingID);
    }

    /**
     * Returns a spot on the first object this villager may build. The work building must exist and
     * must be able to build. Otherwise, or when no object qualifies, the result is null.
     */
    public WorkAssignment getBuildingWork(final int assignedWork, final EntityBase mob) throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        if (workBuilding == null) {
            return null;
        }
        if (!workBuilding.canBuild()) {
            return null;
        }

        int returnX, returnY;
        // Here we scan for objects we can build
        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        // The first object that passes every check wins. HashMap iteration order is not insertion
        // or ID order, so which of several candidates is chosen is not fixed.
        for (int objectID : objectList.keySet()) {
            final ObjectBase objectCheck = objectList.get(objectID);

            // We can only build ourselves, so continue if this isn't us
            if (workBuilding.canOnlyBuildSelf() && !objectCheck.equals(workBuilding)) {
                continue;
            }

            if (!objectCheck.isInRange()) {
                continue;
            }
            if (!objectCheck.canBeBuilt()) {
                continue;
            }

            // Now we need to see how many people are already working on this
            // and compare it to the total amount of resources it already has
            // for success cases
            int workerCount = 0;
            // Counts every villager whose assignment points at this exact instance (compared with
            // ==), whatever kind of work that assignment is.
            for (int workerID : entityMaster.keySet()) {

                // Here we need to make sure that objectID is something they are
                // assigned to build
                if (entityMaster.get(workerID).getWorkAssignment() != null
                        && entityMaster.get(workerID).getWorkAssignment().getBuilding() == objectCheck) {
                    workerCount++;
                }
            }

            // The test is strictly greater than, so an object with 16 workers still takes a 17th,
            // and only 17 or more shuts it out.
            if (workerCount > 16) {
                continue;
            }
            // Each worker already assigned uses up one unit of resources. With 3 resources and 2
            // workers, 3 - 2 = 1, so one more may join. With 3 workers, 3 - 3 = 0 and the object
            // is skipped.
            if (objectCheck.getTotalResources() - workerCount <= 0) {
                continue;
            }

            // Can we even reach this?
                if (!path.canReach(mob.getTileX(), mob.getTileY(), objectCheck)) {
                    continue;
                }

            // We need to return a coordinate that this mob can reach
            // If the blocks are completely solid lets also walk around it a bit
                if (objectCheck.isCompletelyBlocked()) {
                    // The spot is a random cell inside the object's width by height footprint. For
                    // solid objects, two randomInt(2) draws are subtracted to nudge the spot. With
                    // draws of 0 or 1 the nudge is -1, 0 or +1 on each axis, and 0 is twice as
                    // likely, so the spot can land just outside the object.
                    returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                            + (Game.randomInt(2) - Game.randomInt(2));
                    returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                            + (Game.randomInt(2) - Game.randomInt(2));
                } else {
                    returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                    returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                }

            // Now we need to check if this is a safe case
            // If the returnX/Y are valid or not and regenerate until we reach a valid
            // position
                while (map.getBlockMap()[returnX][returnY] > 0) {
                    if (objectCheck.isCompletelyBlocked()) {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                + (Game.randomInt(2) - Game.randomInt(2));
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                + (Game.randomInt(2) - Game.randomInt(2));
                    } else {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                    }
                }
            // This object can be built, and we return this and this object
            return new WorkAssignment(objectCheck, returnX, returnY);
        }
        // No object passed the filters.
        return null;
    }

    /**
     * Same shape as getBuildingWork, for objects that can be dismantled. The work building still
     * has to pass canBuild, and canOnlyBuildSelf again limits it to itself. Unlike building, there
     * is no isInRange check here.
     */
    public WorkAssignment getDismantleWork(final int assignedWork, final EntityBase mob) throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        if (workBuilding == null) {
            return null;
        }
        if (!workBuilding.canBuild()) {
            return null;
        }

        int returnX, returnY;
        // Where we scan for objects we can dismantle
        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        for (int objectID : objectList.keySet()) {
            final ObjectBase objectCheck = objectList.get(objectID);

            // We can only dismantle ourselves, so continue if this isn't us
            if (workBuilding.canOnlyBuildSelf() && !objectCheck.equals(workBuilding)) {
                continue;
            }

            // Only objects flagged as dismantlable count.
            if (!objectCheck.canBeDismantled()) {
                continue;
            }

            // Now we need to see how many people are already working on this
            // and compare it to the total amount of resources it already has.
            int workerCount = 0;
            for (int workerID : entityMaster.keySet()) {
                // Here we need to make sure that objectID is something they are
                // assigned to dismantle
                if (entityMaster.get(workerID).getWorkAssignment() != null
                        && entityMaster.get(workerID).getWorkAssignment().getBuilding() == objectCheck) {
                    workerCount++;
                }
            }

            // A lower cap than building: an object with 8 workers still takes a 9th, and 9 or more
            // shuts it out.
            if (workerCount > 8) {
                continue;
            }
            // Value and resources count together against the workers. With value 2, resources 1
            // and 3 workers, 2 + 1 - 3 = 0, so the object is skipped.
            if (objectCheck.getTotalValue() + objectCheck.getTotalResources() - workerCount <= 0) {
                continue;
            }

            // Can we even reach this?
                if (!path.canReach(mob.getTileX(), mob.getTileY(), objectCheck)) {
                    continue;
                }

            // We need to return a coordinate that this mob can reach
            // If the blocks are completely solid lets also walk around it a bit
                if (objectCheck.isCompletelyBlocked()) {
                    returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                            + (Game.randomInt(2) - Game.randomInt(2));
                    returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                            + (Game.randomInt(2) - Game.randomInt(2));
                } else {
                    returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                    returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                }

            // Now we need to check if this is a safe case
            // If the returnX/Y are valid or not and regenerate until we reach a valid
            // position
                while (map.getBlockMap()[returnX][returnY] > 0) {
                    if (objectCheck.isCompletelyBlocked()) {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                + (Game.randomInt(2) - Game.randomInt(2));
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                + (Game.randomInt(2) - Game.randomInt(2));
                    } else {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                    }
                }
            // This object can be dismantled, and we return this and this object
            return new WorkAssignment(objectCheck, returnX, returnY);
        }
        return null;
    }

    /**
     * Returns one of the four resource names, each equally likely if randomInt(4) spreads evenly
     * over 0 to 3. These strings must match the names compared throughout this class.
     */
    private String randomDelivery() {
        int randomDelivery = Game.randomInt(4);

        switch (randomDelivery) {
            case 0:
                return "wood";
            case 1:
                return "stone";
            case 2:
                return "crystal";
            case 3:
                return "food";
            default:
                return null;
        }
    }

    /**
     * Finds a target object to carry resources to from the work building. Buildings that only
     * build themselves, buildings holding nothing they may deliver and unreachable buildings get
     * null.
     */
    public WorkAssignment getDeliveryWork(final int assignedWork, final EntityBase mob) throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        if (workBuilding == null) {
            return null;
        }

        // Buildings that only build themselves never hand out delivery work.
        if (workBuilding.canOnlyBuildSelf()) {
            return null;
        }

        int returnX, returnY, entityID;
        entityID = mob.getID();

        // If there is no resources in this building, it doesn't make any sense to get a
        // work assignment here
        if (workBuilding.getTotalResources() <= 0) {
            return null;
        }
        // nor when none of them is one it may deliver
        if (!(workBuilding.canDeliverWood() && workBuilding.getWood() > 0
                || workBuilding.canDeliverStone() && workBuilding.getStone() > 0
                || workBuilding.canDeliverCrystal() && workBuilding.getCrystal() > 0
                || workBuilding.canDeliverFood() && workBuilding.getFood() > 0)) {
            return null;
        }

        // Can we even reach this
        if (!path.canReach(mob.getTileX(), mob.getTileY(), workBuilding)) {
            return null;
        }

        // The loop below redraws the type until it is one the building can deliver and holds some
        // of. It only exits on such a type, and the check above makes sure there is one.
        String deliveryType = randomDelivery();

        // Now we need to know what he can supply and go from there
        while ((!workBuilding.canDeliverWood() || workBuilding.getWood() <= 0) && deliveryType.equals("wood")
                || (!workBuilding.canDeliverStone() || workBuilding.getStone() <= 0) && deliveryType.equals("stone")
                || (!workBuilding.canDeliverCrystal() || workBuilding.getCrystal() <= 0)
                        && deliveryType.equals("crystal")
                || (!workBuilding.canDeliverFood() || workBuilding.getFood() <= 0) && deliveryType.equals("food")) {
            // Since && binds tighter than ||, each line is a separate test for one type. A type is
            // rejected when it cannot be delivered or its stock is 0 or below.
            deliveryType = randomDelivery();
        }

        // -1 marks an unset spot. resourceCurrent starts at 10000 as a sentinel, and any candidate
        // scoring 10000 or more is never chosen.
        returnX = -1;
        returnY = -1;
        ObjectBase object = null;

        // This will search the lowest object to deliver to
        int resourceCurrent = 10000, resourceNew = 0;

        // Now we can start scanning for objects we can get to
        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        for (int objectID : objectList.keySet()) {
            final ObjectBase objectCheck = objectList.get(objectID);
            // Don't deliver to ourself
            if (objectCheck.getID() == workBuilding.getID()) {
                // Compared by ID here, not by equals as in the build scans.
                continue;
            }

            // Skip objects that aren't in range
            if (!objectCheck.isInRange()) {
                continue;
            }

            // Does this object already have too much of this resource
            if (deliveryType.equals("wood") && (!objectCheck.canAcceptWood() || objectCheck.getWood() >= objectCheck.getWoodMax())) {
                continue;
            }
            if (deliveryType.equals("stone") && (!objectCheck.canAcceptStone() || objectCheck.getStone() >= objectCheck.getStoneMax())) {
                continue;
            }
            if (deliveryType.equals("crystal") && (!objectCheck.canAcceptCrystal() || objectCheck.getCrystal() >= objectCheck.getCrystalMax())) {
                continue;
            }
            if (deliveryType.equals("food") && (!objectCheck.canAcceptFood() || objectCheck.getFood() >= objectCheck.getFoodMax())) {
                continue;
            }

            // Finally, can this object be stored in this object?

            if (!objectCheck.canAccept(deliveryType, entityID)) {
                continue;
            }

            // TODO - Make this not special cased and in utilities
            // Making the distribution work change
            if (workBuilding.canEvenDistribute()) {
                // In even-distribution mode, each target is scored as its current stock of the
                // chosen type plus the number of villagers already bringing that type to it. The
                // lowest score wins.
                if (deliveryType.equals("wood")) {
                    resourceNew = objectCheck.getWood();
                } else if (deliveryType.equals("stone")) {
                    resourceNew = objectCheck.getStone();
				} else if (deliveryType.equals("crystal")) {
                    resourceNew = objectCheck.getCrystal();
				} else if (deliveryType.equals("food")) {
                    resourceNew = objectCheck.getFood();
                }
                // A villager counts only if its assignment targets this instance and carries the
                // same resource type.
                int workerCount = 0;
                for (int workerID : entityMaster.keySet()) {

                    // Here we need to make sure that objectID is something they are
                    // assigned to build
                    if (entityMaster.get(workerID).getWorkAssignment() != null
                            && entityMaster.get(workerID).getWorkAssignment().getBuilding() == objectCheck) {
                        if ((deliveryType.equals("wood")
                                && entityMaster.get(workerID).getWorkAssignment().getResourceType().equals("wood"))
                                || (deliveryType.equals("stone") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("stone"))
								|| (deliveryType.equals("crystal") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("crystal"))
								|| (deliveryType.equals("food") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("food"))) {
                            workerCount++;
                        }
                    }
                }
                // The workercount is just a flat added amount
                resourceNew = resourceNew + workerCount;

                // Strict less-than keeps the earlier candidate on a tie. For example, target A
                // holds 5 wood with 2 carriers on the way (score 7) and target B holds 3 with 1 on
                // the way (score 4), so B replaces A.
                if (resourceNew < resourceCurrent) {
                    resourceCurrent = resourceNew;

                    // If this has a global return, set it here
                    if (objectCheck.getReturnX() == -1 && objectCheck.getReturnY() == -1) {
                        // A return point of -1, -1 means the object has none set, so a random open
                        // cell on its footprint is used. Otherwise the object's own return point
                        // on the map is used as it stands.
                        if (objectCheck.isCompletelyBlocked()) {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                        } else {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                        }
                        // Now we need to check if this is a safe case
                        // If the returnX/Y are valid or not and regenerate until we reach a valid
                        // position
                        while (map.getBlockMap()[returnX][returnY] > 0) {
                            if (objectCheck.isCompletelyBlocked()) {
                                returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                        + (Game.randomInt(2) - Game.randomInt(2));
                                returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                        + (Game.randomInt(2) - Game.randomInt(2));
                            } else {
                                returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                                returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                            }
                        }
                    } else {
                        returnX = objectCheck.getReturnOnMapX();
                        returnY = objectCheck.getReturnOnMapY();
                    }
                    // Keeps the best target so far. The spot chosen for it goes with it, even if a
                    // later target is rejected.
                    object = objectCheck;
                }
            } else {
                // If this has a global return, set it here
                if (objectCheck.getReturnX() == -1 && objectCheck.getReturnY() == -1) {
                    if (objectCheck.isCompletelyBlocked()) {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                + (Game.randomInt(2) - Game.randomInt(2));
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                + (Game.randomInt(2) - Game.randomInt(2));
                    } else {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                    }

                    // Now we need to check if this is a safe case
                    // If the returnX/Y are valid or not and regenerate until we reach a valid
                    // position
                    while (map.getBlockMap()[returnX][returnY] > 0) {
                        if (objectCheck.isCompletelyBlocked()) {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                        } else {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                        }
                    }
                } else {
                    returnX = objectCheck.getReturnOnMapX();
                    returnY = objectCheck.getReturnOnMapY();
                }

                // Without even distribution, the first target that passes the filters is returned
                // at once.
                object = objectCheck;
                // We should be done here
                return new WorkAssignment(object, returnX, returnY, deliveryType);
            }
        }
        // Still 10000 means no target scored below the sentinel.
        if (resourceCurrent != 10000) {
            return new WorkAssignment(object, returnX, returnY, deliveryType);
        } else {
            return null;
        }
    }

    /**
     * Like getDeliveryWork, but for a resource the villager already carries. Targets are checked
     * for reachability here. When no target fits, the villager falls back to storing the resource
     * in its own work building.
     */
    public WorkAssignment getDeliveryWorkInHand(final int assignedWork, final EntityBase mob, String resourceInHand)
            throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        int returnX, returnY, entityID;
        entityID = mob.getID();

        // Starts at 0 rather than -1. These values are only returned after a target has set them.
        returnX = 0;
        returnY = 0;

        ObjectBase object = null;

        // This will search the lowest object to deliver to
        int resourceCurrent = 10000, resourceNew = 0;

        // Now we can start scanning for objects we can get to
        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        for (int objectID : objectList.keySet()) {
            final ObjectBase objectCheck = objectList.get(objectID);
            // Are we a non-carrying building
            if (workBuilding.canOnlyBuildSelf() && !objectCheck.equals(workBuilding)) {
                continue;
            }

            // Does this object already have too much of this resource
            if (resourceInHand.equals("wood")
                    && (!objectCheck.canAcceptWood() || objectCheck.getWood() >= objectCheck.getWoodMax())) {
                continue;
            }
            if (resourceInHand.equals("stone")
                    && (!objectCheck.canAcceptStone() || objectCheck.getStone() >= objectCheck.getStoneMax())) {
                continue;
            }
            if (resourceInHand.equals("crystal")
                    && (!objectCheck.canAcceptCrystal() || objectCheck.getCrystal() >= objectCheck.getCrystalMax())) {
                continue;
            }
            if (resourceInHand.equals("food")
                    && (!objectCheck.canAcceptFood() || objectCheck.getFood() >= objectCheck.getFoodMax())) {
                continue;
            }

            // Skip objects not in range
            if (!objectCheck.isInRange()) {
                continue;
            }

            // canAccept takes the villager's ID, so acceptance can depend on who is delivering.
            if (!objectCheck.canAccept(resourceInHand, entityID)) {
                continue;
            }

            // Can we even reach this
            if (!path.canReach(mob.getTileX(), mob.getTileY(), objectCheck)) {
                // An unreachable target is skipped before it is scored.
                continue;
            }

            // Making the distribution work change
            if (workBuilding.canEvenDistribute()) {
                // Same scoring as getDeliveryWork: the stock of the carried type plus the
                // villagers already bringing that type to this target.
                if (resourceInHand.equals("wood")) {
                    resourceNew = objectCheck.getWood();
                } else if (resourceInHand.equals("stone")) {
                    resourceNew = objectCheck.getStone();
				} else if (resourceInHand.equals("crystal")) {
                    resourceNew = objectCheck.getCrystal();
				} else if (resourceInHand.equals("food")) {
                    resourceNew = objectCheck.getFood();
                }
                int workerCount = 0;
                for (int workerID : entityMaster.keySet()) {

                    // Here we need to make sure that objectID is something they are
                    // assigned to build
                    if (entityMaster.get(workerID).getWorkAssignment() != null
                            && entityMaster.get(workerID).getWorkAssignment().getBuilding() == objectCheck) {
                        if ((resourceInHand.equals("wood") && entityMaster.get(workerID).getWorkAssignment()
                                .getResourceType().equals("wood"))
                                || (resourceInHand.equals("stone") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("stone"))
								|| (resourceInHand.equals("crystal") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("crystal"))
								|| (resourceInHand.equals("food") && entityMaster.get(workerID).getWorkAssignment()
                                        .getResourceType().equals("food"))) {
                            workerCount++;
                        }
                    }
                }
                // The workercount is just a flat added amount
                resourceNew = resourceNew + workerCount;

                // Strict less-than, so the earlier target keeps a tie.
                if (resourceNew < resourceCurrent) {
                    resourceCurrent = resourceNew;

                    // If this has a global return, set it here
                    if (objectCheck.getReturnX() == -1 && objectCheck.getReturnY() == -1) {
                        if (objectCheck.isCompletelyBlocked()) {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                        } else {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                        }
                        // Now we need to check if this is a safe case
                        // If the returnX/Y are valid or not and regenerate until we reach a valid
                        // position
                        while (map.getBlockMap()[returnX][returnY] > 0) {
                            if (objectCheck.isCompletelyBlocked()) {
                                returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                        + (Game.randomInt(2) - Game.randomInt(2));
                                returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                        + (Game.randomInt(2) - Game.randomInt(2));
                            } else {
                                returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                                returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                            }
                        }
                    } else {
                        returnX = objectCheck.getReturnOnMapX();
                        returnY = objectCheck.getReturnOnMapY();
                    }
                    object = objectCheck;
                }
            } else {
                // If this has a global return, set it here
                if (objectCheck.getReturnX() == -1 && objectCheck.getReturnY() == -1) {
                    if (objectCheck.isCompletelyBlocked()) {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                + (Game.randomInt(2) - Game.randomInt(2));
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                + (Game.randomInt(2) - Game.randomInt(2));
                    } else {
                        returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                        returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                    }

                    // Now we need to check if this is a safe case
                    // If the returnX/Y are valid or not and regenerate until we reach a valid
                    // position
                    while (map.getBlockMap()[returnX][returnY] > 0) {
                        if (objectCheck.isCompletelyBlocked()) {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight())
                                    + (Game.randomInt(2) - Game.randomInt(2));
                        } else {
                            returnX = objectCheck.getObjectX() + Game.randomInt(objectCheck.getObjectWidth());
                            returnY = objectCheck.getObjectY() + Game.randomInt(objectCheck.getObjectHeight());
                        }
                    }
                } else {
                    returnX = objectCheck.getReturnOnMapX();
                    returnY = objectCheck.getReturnOnMapY();
                }
                object = objectCheck;
                // We should be done here
                return new WorkAssignment(object, returnX, returnY, resourceInHand);
            }
        }
        // A target scored below the sentinel, so it and its spot are returned.
        if (resourceCurrent != 10000) {
            return new WorkAssignment(object, returnX, returnY, resourceInHand);
        }
        // We should return this resource to the workBuilding ahead of storing it
        if (workBuilding.canStore(resourceInHand, entityID)) {
            // The fallback goes to the work building's return point on the map with no footprint
            // draw. It needs both canStore and a path, or the result is null.
            if (path.canReach(mob.getTileX(), mob.getTileY(), workBuilding)) {
                return new WorkAssignment(workBuilding, workBuilding.getReturnOnMapX(),
                        workBuilding.getReturnOnMapY(), resourceInHand);
            }
        }
        return null;
    }

    /**
     * Finds a ground resource that nobody has claimed and a place to take it. The first pass
     * delivers to any structure that accepts it. The second pass stores it in the work building
     * itself. The result is null if the list is empty or neither pass finds a match.
     */
    public WorkAssignment getResourcesOnGround(final int assignedWork, final EntityBase mob) throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        if (workBuilding == null) {
            return null;
        }

        final ArrayList<OrderedPair> pickUpList = resource.getResourcesOnGroundList();
        if (pickUpList.size() == 0) {
            return null;
        }

        int entityID = mob.getID();

        boolean noWood = false, noStone = false, noCrystal = false, noFood = false;
        // First run through looking for resources specifically going where they should be

        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        // Once one pile of a type finds no structure, the no-type flag skips every later pile of
        // that type in this pass. A structure's eligibility, space and reachability do not depend
        // on which pile is being checked.
        deliverLoop:
        for (int i = 0; i < pickUpList.size(); i++) {
            final int checkX, checkY;
            checkX = pickUpList.get(i).getX();
            checkY = pickUpList.get(i).getY();

            // Doesn't make much sense to pick up things we can't even walk to
            if (map.getBlockMap()[checkX][checkY] > 0) {
                // A pile on a blocked cell cannot be walked to.
                continue;
            }

            // "none" means nothing lies on this cell any more, even though the cell is still in
            // the list.
            String resourceType = resource.getResourceType(checkX, checkY);
            // If there's no resource here, continue
            if (resourceType.equals("none")) {
                continue;
            }

            // If we marked that there are no wood resources on the ground, and this resource type is
            // wood, continue
            if (noWood && resourceType.equals("wood")) {
                continue;
            }

            // If we marked that there are no stone resources on the ground, and this resource is
            // stone, continue.
            if (noStone && resourceType.equals("stone")) {
                continue;
            }

            // If we marked that there are no crystal resources on the ground, and this resource is
            // crystal, continue
            if (noCrystal && resourceType.equals("crystal")) {
                continue;
            }

            // If we marked that there are no food resources on the ground, and this resource is
            // food, continue
            if (noFood && resourceType.equals("food")) {
                continue;
            }

            // At this point, we still have resources of this type on the ground
            // Now we need to check if we even have the resource to pick this up
            if (!workBuilding.canDeliverWood() && resourceType.equals("wood")
                    || !workBuilding.canDeliverStone() && resourceType.equals("stone")
                    || !workBuilding.canDeliverCrystal() && resourceType.equals("crystal")
                    || !workBuilding.canDeliverFood() && resourceType.equals("food")) {
                // The work building must be able to deliver this type. The type flags are left
                // untouched here.
                continue;
            }

            // At this point, we have a ground resource that we can deliver
            // Scan through entities and seeing if they're picking it up
            int workerID;
            // Any villager whose assignment cell equals this pile's cell has claimed it, so the
            // pile is passed over.
            for (Iterator iterator = entityMaster.keySet().iterator(); iterator.hasNext();) {
                workerID = (int) iterator.next();
                if (entityMaster.get(workerID).getWorkAssignment() != null
                        && entityMaster.get(workerID).getWorkAssignment().getX() == checkX
                        && entityMaster.get(workerID).getWorkAssignment().getY() == checkY) {
                    // This resource is being picked up, continue!
                    // Scan the next resource on the next index
                    continue deliverLoop;
                }
            }

            // At this point, this resource is free for the picking
			// Scan through our structures, check for the lowest amount to deliver these resources:
			for (int objectID : objectList.keySet()) {
				final ObjectBase objectCheck = objectList.get(objectID);
				// Self-only builders may only deliver into themselves.
				if (workBuilding.canOnlyBuildSelf() && !objectCheck.equals(workBuilding)) {
					continue;
				}

				if (!objectCheck.isInRange()) {
					continue;
				}

				// This filter takes the villager's ID as well as the type.
				if (!objectCheck.canAccept(resourceType, entityID)) {
					continue;
				}
				// Doesn't make much sense to pick up resources we can't even reach
				if (!path.canReach(mob.getTileX(), mob.getTileY(), checkX, checkY)) {
					// An unreachable pile is dropped as a whole. The type flag is not set, because
					// another pile of the same type may still be reachable. The pile's
					// reachability is only tested once some structure has accepted the type.
					continue deliverLoop;
				}
				// Otherwise, can we even reach this structure?
				if (!path.canReach(mob.getTileX(), mob.getTileY(), objectCheck)) {
					// An unreachable structure does not rule out the pile, so the next structure
					// is tried.
					continue;
				}

				// Don't forget to set up the correct deliveryType as well
				// We can definitely deliver this, where should we deliver to?
				if (resourceType.equals("wood") && objectCheck.getWood() < objectCheck.getWoodMax()) {

					// Found a workAssignment here
					// We return this structure, the resources location, and change the delivery type to this
					return new WorkAssignment(pickUpList.get(i), objectCheck, "wood");
				}
				// A structure that accepts the type but is at its max falls through to the next
				// structure.
				if (resourceType.equals("stone") && objectCheck.getStone() < objectCheck.getStoneMax()) {

					// Found a WorkAssignment here
					// We return this structure, the resources location, and change the delivery type to this
					return new WorkAssignment(pickUpList.get(i), objectCheck, "stone");
				}
				if (resourceType.equals("crystal") && objectCheck.getCrystal() < objectCheck.getCrystalMax()) {

					// Found a WorkAssignment here
					// We return this structure, the resources location, and change the delivery type to this
					return new WorkAssignment(pickUpList.get(i), objectCheck, "crystal");
				}
				if (resourceType.equals("food") && objectCheck.getFood() < objectCheck.getFoodMax()) {

					// Found a WorkAssignment here
					// We return this structure, the resources location, and change the delivery type to this
					return new WorkAssignment(pickUpList.get(i), objectCheck, "food");
				}
			}
            // At this point, there is no structure to deliver resources to, so we hint to the function
            if (resourceType.equals("wood")) {
                // Reached only when no structure took this pile. Later piles of the same type are
                // skipped.
                noWood = true;
            }
            if (resourceType.equals("stone")) {
                noStone = true;
            }
            if (resourceType.equals("crystal")) {
                noCrystal = true;
            }
            if (resourceType.equals("food")) {
                noFood = true;
            }

            // hinting above that there are no structures to deliver to, we continue looking for resources
        }

        // Time to do it all over again, this time for storing
        noWood = false;
        noStone = false;
        noCrystal = false;
        noFood = false;
        // The flags are cleared because the first pass set them for delivery targets, not for
        // storing in the work building.
        storeLoop:
        for (int i = 0; i < pickUpList.size(); i++) {
            int checkX, checkY;
            checkX = pickUpList.get(i).getX();
            checkY = pickUpList.get(i).getY();

            // Doesn't make much sense to pick up things we can't even walk to
            if (map.getBlockMap()[checkX][checkY] > 0) {
                continue;
            }

            String resourceType = resource.getResourceType(checkX, checkY);
            // If there's no resource here, continue
            if (resourceType.equals("none")) {
                continue;
            }

            // If we marked that there are no wood resources on the ground, and this resource type is
            // wood, continue
            if (noWood && resourceType.equals("wood")) {
                continue;
            }

            // If we marked that there are no stone resources on the ground, and this resource is
            // stone, continue.
            if (noStone && resourceType.equals("stone")) {
                continue;
            }

            // If we marked that there are no crystal resources on the ground, and this resource is
            // crystal, continue
            if (noCrystal && resourceType.equals("crystal")) {
                continue;
            }

            // If we marked that there are no food resources on the ground, and this resource is
            // food, continue
            if (noFood && resourceType.equals("food")) {
                continue;
            }

            // At this point, we still have resources of this type on the ground
            // Now we need to check if we even have the resource to store this
            if (!workBuilding.canStoreWood() && resourceType.equals("wood")
                    || !workBuilding.canStoreStone() && resourceType.equals("stone")
                    || !workBuilding.canStoreCrystal() && resourceType.equals("crystal")
                    || !workBuilding.canStoreFood() && resourceType.equals("food")) {
                // The type-wide store flags are checked first. canStore below also takes the
                // villager's ID.
                continue;
            }

            // At this point, we have a ground resource that we can store
            // Scan through entities and seeing if they're picking it up
            int workerID;
            for (Iterator iterator = entityMaster.keySet().iterator(); iterator.hasNext();) {
                workerID = (int) iterator.next();
                if (entityMaster.get(workerID).getWorkAssignment() != null
                        && entityMaster.get(workerID).getWorkAssignment().getX() == checkX
                        && entityMaster.get(workerID).getWorkAssignment().getY() == checkY) {
                    // This resource is being picked up, continue!
                    // Scan the next resource on the next index
                    continue storeLoop;
                }
            }

            // At this point, this resource it free for the pickings
            // At this point, can we even store this?
            if (!workBuilding.canStore(resourceType, entityID)) {
            	// The work building will not store this type for this villager, so later piles of
            	// the same type are skipped.
            	if (resourceType.equals("wood")) {
            		noWood = true;
            	}
            	if (resourceType.equals("stone")) {
            		noStone = true;
            	}
            	if (resourceType.equals("crystal")) {
            		noCrystal = true;
            	}
            	if (resourceType.equals("food")) {
            		noFood = true;
            	}
                continue;
            }

            // Doesn't make sense to pick up things that we can't reach
            if (!path.canReach(mob.getTileX(), mob.getTileY(), checkX, checkY)) {
            	// Only this pile is unreachable, so the scan goes on.
            	continue;
            }

            // Can we even reach our own storage?
            if (!path.canReach(mob.getTileX(), mob.getTileY(), workBuilding)) {
                // We should just give up at this point
                return null;
            }

            // Wood storage
            if (resourceType.equals("wood") && workBuilding.getWood() < workBuilding.getWoodMax()) {

                // Found a workAssignment here
                // We return this structure, the resources location, and change the delivery type to this
                return new WorkAssignment(pickUpList.get(i), workBuilding, "wood");
            }
            // Stone storage
            if (resourceType.equals("stone") && workBuilding.getStone() < workBuilding.getStoneMax()) {

                // Found a WorkAssignment here
                // We return this structure, the resources location, and change the delivery type to this
                return new WorkAssignment(pickUpList.get(i), workBuilding, "stone");
            }
            // Crystal storage
            if (resourceType.equals("crystal") && workBuilding.getCrystal() < workBuilding.getCrystalMax()) {

                // Found a WorkAssignment here
                // We return this structure, the resources location, and change the delivery type to this
                return new WorkAssignment(pickUpList.get(i), workBuilding, "crystal");
            }
            // Food storage
            if (resourceType.equals("food") && workBuilding.getFood() < workBuilding.getFoodMax()) {

                // Found a WorkAssignment here
                // We return this structure, the resources location, and change the delivery type to this
                return new WorkAssignment(pickUpList.get(i), workBuilding, "food");
            }
        }
        // No pile could be delivered or stored.
        return null;
    }

    /**
     * Finds a listed map resource to gather from a free side cell, or else a grown crop tile of
     * the work building. The result is null if the building is missing or no candidate qualifies.
     */
    public WorkAssignment getGatheringWork(final int assignedWork, final EntityBase mob) throws SlickException {
        final ObjectBase workBuilding = getBuilding(assignedWork);
        if (workBuilding == null)
            return null;

        // Just put in anything we haven't set a Harvest Priority on here
        final ArrayList<OrderedPair> resourceList = resource.getSelectionMapPriorityList();
        // We need to check for grown resources from the cropTiles
        final ArrayList<ObjectBaseCropTile> cropTiles = workBuilding.getCropTiles();
        // Checked up front so the method can leave early when there is nothing to do at all.
        boolean hasGrownCrop = false;
        for (int i = 0; i < cropTiles.size(); i++) {
            if (cropTiles.get(i).isGrown()) {
                hasGrownCrop = true;
            }
        }

        if (resourceList.size() == 0 && !hasGrownCrop) {
            return null;
        }

        // Now we need to look if entities are already assigned to resources
        final HashMap<Integer, EntityBase> entityMaster = entity.getEntity();
        gatherLoop:
        for (int i = 0; i < resourceList.size(); i++) {
            // A tile qualifies when at least one of its four side cells has block value 0, and for
            // each of the four types either the building can gather it or the tile is not of that
            // type. The neighbour lookups mean a listed tile must not sit on the outer edge of the
            // block map, or the array index goes out of bounds.
            final int checkX, checkY;
            checkX = resourceList.get(i).getX();
            checkY = resourceList.get(i).getY();

            // We can harvest this resource type?
            if ((map.getBlockMap()[checkX][checkY - 1] == 0 || map.getBlockMap()[checkX - 1][checkY] == 0
                    || map.getBlockMap()[checkX + 1][checkY] == 0 || map.getBlockMap()[checkX][checkY + 1] == 0)
					&& (workBuilding.canGatherWood() || !map.getTileResourceAtCoord(checkX, checkY).equals("wood"))
					&& (workBuilding.canGatherStone() || !map.getTileResourceAtCoord(checkX, checkY).equals("stone"))
					&& (workBuilding.canGatherCrystal()
                            || !map.getTileResourceAtCoord(checkX, checkY).equals("crystal"))
                    && (workBuilding.canGatherFood() || !map.getTileResourceAtCoord(checkX, checkY).equals("food"))) {
                // Skip this resource if another worker is already gathering it
                int workerID;
                // Claims are matched on gather coordinates, not on the walk-to spot.
                for (Iterator iterator = entityMaster.keySet().iterator(); iterator.hasNext();) {
                    workerID = (int) iterator.next();
                    if (entityMaster.get(workerID).getWorkAssignment() != null
                            && entityMaster.get(workerID).getWorkAssignment().getGatherX() == checkX
                            && entityMaster.get(workerID).getWorkAssignment().getGatherY() == checkY) {
                        // This resource is being picked up, continue!
                        // Scan the next resource on the next index
                        continue gatherLoop;
                    }
                }
                // Return the north most, east most, south most, and west most
                // the one under the guy gets ignored.
                final byte[][] blockMap = map.getBlockMap();
                // The resource tile itself is never returned. The side cells are tried in the
                // order y-1, y+1, x-1, x+1, and the first open cell with a path wins. Here
                // canReach is called with the cell first and the mob second, the reverse of the
                // other calls.
                if (blockMap[checkX][checkY - 1] == 0 && path.canReach(checkX, checkY - 1,
                        mob.getTileX(), mob.getTileY())) {
                    return new WorkAssignment(OrderedPair.getOrderedPair(checkX, checkY - 1),
                            resourceList.get(i));
                }
                if (blockMap[checkX][checkY + 1] == 0 && path.canReach(checkX, checkY + 1,
                        mob.getTileX(), mob.getTileY())) {
                    return new WorkAssignment(OrderedPair.getOrderedPair(checkX, checkY + 1),
                            resourceList.get(i));
                }
                if (blockMap[checkX - 1][checkY] == 0 && path.canReach(checkX - 1, checkY,
                        mob.getTileX(), mob.getTileY())) {
                    return new WorkAssignment(OrderedPair.getOrderedPair(checkX - 1, checkY),
                            resourceList.get(i));
                }
                if (blockMap[checkX + 1][checkY] == 0 && path.canReach(checkX + 1, checkY,
                        mob.getTileX(), mob.getTileY())) {
                    return new WorkAssignment(OrderedPair.getOrderedPair(checkX + 1, checkY),
                            resourceList.get(i));
                }
                // If we are here, no free side of this resource could be reached
                // We still continue checking through resources
            }
        }

        // After looking for resources, we look for crops
        cropLoop:
        for (int i = 0; i < cropTiles.size(); i++) {
            // Crops are only tried after every listed resource has failed.
            if (cropTiles.get(i).isGrown()) {
                int checkX, checkY;
                checkX = cropTiles.get(i).getX();
                checkY = cropTiles.get(i).getY();
                int workerID;
                // Crop claims are matched on the assignment's main coordinates, unlike the gather
                // coordinates used above.
                for (Iterator iterator = entityMaster.keySet().iterator(); iterator.hasNext();) {
                    workerID = (int) iterator.next();
                    if (entityMaster.get(workerID).getWorkAssignment() != null
                            && entityMaster.get(workerID).getWorkAssignment().getX() == checkX
                            && entityMaster.get(workerID).getWorkAssignment().getY() == checkY) {
                        // This resource is being picked up, continue!
                        // Scan the next resource on the next index
                        continue cropLoop;
                    }
                }
                // Doesn't make sense to do this if the mob can't even walk to the crop or
                // structure
                if (!path.canReach(mob.getTileX(), mob.getTileY(), checkX, checkY)) {
                    continue;
                }
                // The work building must also be reachable before this crop is handed out.
                if (!path.canReach(mob.getTileX(), mob.getTileY(), workBuilding)) {
                    continue;
                }
                // A crop assignment carries only the crop's cell.
                return new WorkAssignment(OrderedPair.getOrderedPair(checkX, checkY));
            }
        }
        return null;
    }
}
