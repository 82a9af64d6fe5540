package rpc.particles;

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

public class BloodModule {
	public BloodModule() {}
	public static void removeState(int state) {  }
	public void initController() throws SlickException {  }
	public void update() {  }
	public void render() {  }
	public void newBlood(float x, float y, int size, String direction) {  }
}
