package rpc.utilities;

import rpc.entities.EntityBase;
import rpc.objects.ObjectBase;

/**
 * This class represents what actual units will be doing: moving to X and doing
 * Y.
 */
public class WorkAssignment
{

    /** The coordinates that this Command will have the Entity go to. */
    private OrderedPair coordinates;
    /**
     * The coordinates that this Command will have the Entity go to in order to
     * gather a resource
     */
    private OrderedPair gatherCoordinates;
    /** The building that this Command will have the Entity go to. */
    private ObjectBase object;
    /**
     * The Object that this Command will have the Entity interact with, i.e. kill,
     * pick up, etc.
     */
    private EntityBase entity;
    /** The resource someone is supposed to gather. */
    private String resourceType = "none";

    public WorkAssignment(int x, int y)
    {
        coordinates = OrderedPair.getOrderedPair(x, y);
        gatherCoordinates = coordinates;
    }

    public WorkAssignment(OrderedPair coordinates)
    {
        this.coordinates = coordinates;
        gatherCoordinates = coordinates;
    }

    public WorkAssignment(ObjectBase building, int x, int y)
    {
        coordinates = OrderedPair.getOrderedPair(x, y);
        gatherCoordinates = coordinates;
        object = building;
    }

    public WorkAssignment(ObjectBase building, int x, int y, String type)
    {
        coordinates = OrderedPair.getOrderedPair(x, y);
        gatherCoordinates = coordinates;
        object = building;
        resourceType = type;
    }

    /**
     * Every constructor except the two-pair one makes the gather point the same as the move point.
     */
    public WorkAssignment(OrderedPair coordinates, ObjectBase building, String type)
    {
        this.coordinates = coordinates;
        gatherCoordinates = coordinates;
        object = building;
        resourceType = type;
    }

    public WorkAssignment(OrderedPair coordinates, EntityBase entity)
    {
        this.coordinates = coordinates;
        gatherCoordinates = coordinates;
        this.entity = entity;
    }

    /**
     * This is the only constructor that sets a separate gather point. The building and entity stay
     * null, and the resource type stays "none".
     */
    public WorkAssignment(OrderedPair coordinates, OrderedPair gatherCoordinates)
    {
        this.coordinates = coordinates;
        this.gatherCoordinates = gatherCoordinates;
    }

    /**
     * Throws NullPointerException if the assignment was built with a null pair.
     */
    public int getX()
    {
        return coordinates.getX();
    }

    public int getY()
    {
        return coordinates.getY();
    }


    public int getGatherX()
    {
        return gatherCoordinates.getX();
    }

    public int getGatherY()
    {
        return gatherCoordinates.getY();
    }

    /**
     * Returns "none" unless a constructor with a type argument was used.
     */
    public String getResourceType()
    {
        return resourceType;
    }

    /**
     * Null unless a constructor with a building argument was used. No constructor sets both a
     * building and an entity.
     */
    public ObjectBase getBuilding()
    {
        return object;
    }

    public EntityBase getEntity()
    {
        return entity;
    }


    public OrderedPair getCoordinates()
    {
        return coordinates;
    }

    public OrderedPair getGatherCoordinates()
    {
        return gatherCoordinates;
    }
}
