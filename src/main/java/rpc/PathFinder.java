package rpc;

import java.util.*;
import org.newdawn.slick.*;
import org.newdawn.slick.geom.*;
import gnu.trove.map.hash.TIntObjectHashMap;
import rpc.*;
import rpc.entities.*;
import rpc.map.*;
import rpc.objects.*;
import rpc.particles.*;
import rpc.utilities.*;
import rpc.launcher.Game;

public class PathFinder {
	public boolean canReach(int startX, int startY, int goalX, int goalY) { return false; }
	public boolean canReach(int startX, int startY, ObjectBase object) { return false; }
	public OrderedPair searchFor(int startX, int startY, int maxDistance, int[][] searchMap, int searchValue) { return null; }
	public WorkAssignment searchForEntity(int startX, int startY, int maxDistance, ArrayList<EntityBase> entityList) { return null; }
	public WorkAssignment searchForResourceOnGround(int startX, int startY, int maxDistance, String resourceType) { return null; }
	public WorkAssignment searchForFood(int startX, int startY, int maxDistance) { return null; }
}
