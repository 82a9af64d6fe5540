package rpc.objects;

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

public class ObjectModule {
	public ObjectModule() {}
	public static ObjectModule getState() { return null; }
	public static void removeState(int state) {  }
	public void initController() throws SlickException {  }
	public void update() throws SlickException {  }
	public void render(Graphics g, boolean debug) throws SlickException {  }
	public HashMap<Integer, ObjectBase> getObjectList() { return null; }
	public Integer getObjectID(Rectangle mouse) { return null; }
	public boolean intersects(Rectangle mouse) { return false; }
	public byte[][] getRangeMap() { return null; }
	public int objectCount(String baseType, int subType) { return 0; }
	public ObjectBase getBuildAtLocation(int tileX, int tileY) { return null; }
	public WorkAssignment searchForResource(String resourceType) { return null; }
	public Properties saveProperties() { return null; }
}
