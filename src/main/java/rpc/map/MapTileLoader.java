package rpc.map;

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

public class MapTileLoader {
	public TIntObjectHashMap<Image> getTiles() { return null; }
	public boolean isTileShadow(int tileID) { return false; }
	public boolean isTileCrop(int tileID) { return false; }
	public boolean isTileCollision(int tileID) { return false; }
	public byte getTileLight(int tileID) { return 0; }
	public String getTileResource(int tileID) { return null; }
	public String getTileName(int tileID) { return null; }
	public Color getTileMiniMapColor(int tileID) { return null; }
}
