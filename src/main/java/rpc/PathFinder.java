/*
 * Answers reachability and nearest-tile questions on the block map, and builds tile-by-tile walks
 * for entities. Every public query that reads the arrays calls refresh() first, so sizes and
 * labels match the current block map. canReach answers from the area labels alone. The search
 * methods and findPath run search(), a breadth-first search that records a parent and a distance
 * per tile, and trace() turns that parent chain into a step list. Each search overwrites the
 * static arrays, so trace must read them before another search starts.
 */
package rpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rpc.entities.EntityBase;
import rpc.entities.EntityModule;
import rpc.map.MapModule;
import rpc.objects.ObjectBase;
import rpc.utilities.OrderedPair;
import rpc.utilities.WorkAssignment;

/**
 * Searches over the map's block map (0 open, above 0 blocked) with steps to the four side tiles.
 * Every entity owns a PathFinder, but the map-sized search arrays are static and shared: everything
 * runs on the game thread, so one set is enough, and a stamp per search replaces clearing them.
 * Tile (x, y) is stored at index x * height + y.
 */
public class PathFinder {

	/**
	 * The four side steps in the order north, east, south, west, with y growing southward; search
	 * tries them in this order, so among equally near tiles the one reached first this way wins.
	 */
	private static final int[] STEP_X = { 0, 1, 0, -1 };
	private static final int[] STEP_Y = { -1, 0, 1, 0 };

	// The live block map the arrays were built for, and its contents when last labelled.
	private static byte[][] source;
	/**
	 * source is the live array, whose contents change while the reference stays the same, so only
	 * this copy records what the labels were built from; refresh compares the two row by row.
	 */
	private static byte[][] copy;
	/**
	 * Every index x * height + y depends on height; on a map 100 wide and 80 high, tile (3, 5) is
	 * index 3 * 80 + 5 = 245.
	 */
	private static int width, height;
	/**
	 * System.nanoTime() of the last comparison, used to skip comparisons less than 10 ms apart.
	 */
	private static long lastCheck;

	// Open tiles that can reach each other share a label; blocked tiles have label 0.
	private static int[] label;

	// A tile is seen in the current search when seen[i] == stamp.
	private static int[] seen;
	/**
	 * Raised by one per search; new arrays start with seen all 0 and stamp 0, so the first
	 * search's stamp of 1 matches no old mark.
	 */
	private static int stamp;
	/**
	 * For each seen tile, the index of the tile it was reached from, or -1 for the search start;
	 * only entries whose seen value equals stamp belong to the current search.
	 */
	private static int[] parent;
	private static int[] distance;
	/**
	 * FIFO of tile indices, used by both search and relabel; it is map-sized because each tile
	 * enters it at most once per run.
	 */
	private static int[] queue;

	private MapModule map;
	private ResourceModule resource;
	private EntityModule entity;

	/**
	 * Applied to each tile when search first sees it; the lambdas close over arrays read just
	 * before the search starts.
	 */
	private interface Goal {
		boolean accepts(int x, int y);
	}

	/**
	 * The search arrays are not built here; the first query builds them through refresh().
	 */
	public PathFinder() {
		map = MapModule.getState();
		resource = ResourceModule.getState();
		entity = EntityModule.getState();
	}

	/**
	 * True when both tiles are open and connected. The answer is the same with start and goal
	 * swapped.
	 */
	public boolean canReach(int startX, int startY, int goalX, int goalY) {
		// refresh runs before the inside test because inside reads the width and height it sets.
		refresh();
		if (!inside(startX, startY) || !inside(goalX, goalY)) {
			return false;
		}
		int startLabel = label[startX * height + startY];
		// Blocked tiles all carry label 0, so the nonzero check keeps two blocked tiles from
		// counting as connected.
		return startLabel != 0 && startLabel == label[goalX * height + goalY];
	}

	/**
	 * True when an open tile of the object's footprint, or of the ring one tile around it, is
	 * connected to the start tile.
	 */
	public boolean canReach(int startX, int startY, ObjectBase object) {
		refresh();
		if (!inside(startX, startY)) {
			return false;
		}
		int startLabel = label[startX * height + startY];
		if (startLabel == 0) {
			return false;
		}
		// Runs from one tile before the object to one tile past its far edge; an object at x 10
		// with width 2 gives x from 9 to 12, the footprint 10 and 11 plus the ring.
		for (int x = object.getObjectX() - 1; x <= object.getObjectX() + object.getObjectWidth(); x++) {
			for (int y = object.getObjectY() - 1; y <= object.getObjectY() + object.getObjectHeight(); y++) {
				// inside is needed because the ring can reach past the map edge.
				if (inside(x, y) && label[x * height + y] == startLabel) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The nearest reachable open tile, within maxDistance steps, whose searchMap value equals
	 * searchValue. Callers use the result without a null check, so the start tile is returned when
	 * nothing is found.
	 */
	public OrderedPair searchFor(int startX, int startY, int maxDistance, final int[][] searchMap, final int searchValue) {
		refresh();
		final byte[][] blockMap = map.getBlockMap();
		// Blocked tiles are never accepted here, so the result is always open; maxDistance counts
		// steps of the search, not straight-line distance.
		int found = search(startX, startY, maxDistance, false, (x, y) -> blockMap[x][y] == 0 && searchMap[x][y] == searchValue);
		if (found == -1) {
			return OrderedPair.getOrderedPair(startX, startY);
		}
		// Turns the index back into coordinates: index 245 with height 80 gives (3, 5).
		return OrderedPair.getOrderedPair(found / height, found % height);
	}

	/**
	 * The nearest living, reachable entity of the list within maxDistance tiles (Manhattan), or
	 * null. The assignment holds that entity and its tile.
	 */
	public WorkAssignment searchForEntity(int startX, int startY, int maxDistance, ArrayList<EntityBase> entityList) {
		EntityBase nearest = null;
		// Starts one past the limit, so a candidate exactly maxDistance away still passes the
		// strict less-than test.
		int nearestDistance = maxDistance + 1;
		for (EntityBase candidate : entityList) {
			if (candidate.isDead()) {
				continue;
			}
			int candidateDistance = Math.abs(candidate.getTileX() - startX) + Math.abs(candidate.getTileY() - startY);
			// The cheap distance test runs first, so canReach only runs for candidates that would
			// beat the current best; on a tie the entity earlier in the list is kept.
			if (candidateDistance < nearestDistance && canReach(startX, startY, candidate.getTileX(), candidate.getTileY())) {
				nearest = candidate;
				nearestDistance = candidateDistance;
			}
		}
		if (nearest == null) {
			return null;
		}
		return new WorkAssignment(OrderedPair.getOrderedPair(nearest.getTileX(), nearest.getTileY()), nearest);
	}

	/**
	 * The nearest reachable tile within maxDistance steps holding an item of this type on the
	 * ground that no entity's assignment already points at, or null.
	 */
	public WorkAssignment searchForResourceOnGround(int startX, int startY, int maxDistance, final String resourceType) {
		refresh();
		final byte[][] blockMap = map.getBlockMap();
		final int[][] ground = resource.getResourcesOnGround();
		int found = search(startX, startY, maxDistance, false, (x, y) -> blockMap[x][y] == 0 && ground[x][y] > 0
				&& resource.getResourceType(x, y).equals(resourceType) && !isClaimed(x, y));
		if (found == -1) {
			return null;
		}
		return new WorkAssignment(found / height, found % height);
	}

	/**
	 * The nearest food tile with value left within maxDistance steps, or null. The tile itself is
	 * returned; it may be blocked, in which case it is reached from a side tile.
	 */
	public WorkAssignment searchForFood(int startX, int startY, int maxDistance) {
		refresh();
		final byte[][] values = resource.getResourceValues();
		// There is no block-map test, so a blocked food tile is accepted when it is seen from an
		// open side tile, even though search never walks onto it.
		int found = search(startX, startY, maxDistance, false, (x, y) -> values[x][y] > 0 && map.getTileResourceAtCoord(x, y).equals("food"));
		if (found == -1) {
			return null;
		}
		return new WorkAssignment(found / height, found % height);
	}

	/**
	 * The shortest walk from the start tile to the goal, as the tiles to step on in order, without
	 * the start tile. A blocked goal is replaced by the nearest open side tile of it. The start may
	 * be blocked. Null when the goal is off the map or cannot be reached; empty when already there.
	 */
	public ArrayList<OrderedPair> findPath(int startX, int startY, final int goalX, final int goalY) {
		refresh();
		if (!inside(goalX, goalY)) {
			return null;
		}
		// Labels settle most unreachable goals without searching the whole area.
		int startLabel = label[startX * height + startY];
		// A blocked start has label 0 and skips this shortcut, which leaves the search to decide.
		if (startLabel != 0 && !touchesLabel(goalX, goalY, startLabel)) {
			return null;
		}
		// The range is unlimited. The goal test accepts the goal even when it is blocked, and
		// trace then drops it from the walk.
		int found = search(startX, startY, Integer.MAX_VALUE, false, (x, y) -> x == goalX && y == goalY);
		if (found == -1) {
			return null;
		}
		return trace(found);
	}

	/**
	 * The shortest walk from a blocked start tile, straight through blocked tiles, to the nearest
	 * open tile. Null if the map has no open tile.
	 */
	public ArrayList<OrderedPair> findUnstickPath(int startX, int startY) {
		refresh();
		final byte[][] blockMap = map.getBlockMap();
		// An open start is accepted at once, and trace then returns an empty list.
		int found = search(startX, startY, Integer.MAX_VALUE, true, (x, y) -> blockMap[x][y] == 0);
		if (found == -1) {
			return null;
		}
		return trace(found);
	}

	/**
	 * Breadth-first search from the start tile, which is expanded even when blocked. Tiles are
	 * offered to the goal when first seen, blocked ones included, but blocked tiles are only
	 * walked through when throughBlocked is set. Returns the index of the nearest accepted tile
	 * within range steps, or -1.
	 */
	private int search(int startX, int startY, int range, boolean throughBlocked, Goal goal) {
		byte[][] blockMap = map.getBlockMap();
		stamp++;
		// Once the stamp reaches Integer.MAX_VALUE, seen is cleared and counting restarts at 1, so
		// no mark from an older search can match.
		if (stamp == Integer.MAX_VALUE) {
			Arrays.fill(seen, 0);
			stamp = 1;
		}

		int start = startX * height + startY;
		seen[start] = stamp;
		parent[start] = -1;
		distance[start] = 0;
		// The start is tested before it is queued: when start and goal are the same tile, the
		// start itself is returned and trace makes an empty list of it.
		if (goal.accepts(startX, startY)) {
			return start;
		}

		int head = 0;
		int tail = 0;
		queue[tail++] = start;
		while (head < tail) {
			int current = queue[head++];
			// Tiles at the range limit are taken from the queue but not expanded, so nothing
			// farther than range steps is ever seen; with range 1, only the four side tiles are
			// seen.
			if (distance[current] >= range) {
				continue;
			}
			int currentX = current / height;
			int currentY = current % height;
			for (int d = 0; d < 4; d++) {
				int nextX = currentX + STEP_X[d];
				int nextY = currentY + STEP_Y[d];
				if (!inside(nextX, nextY)) {
					continue;
				}
				int next = nextX * height + nextY;
				if (seen[next] == stamp) {
					continue;
				}
				// Each tile is marked on first sight, and breadth-first order makes that its
				// shortest distance, so following parent gives a shortest walk.
				seen[next] = stamp;
				parent[next] = current;
				distance[next] = distance[current] + 1;
				// The goal test comes before the blocked test, so blocked targets such as food or
				// a blocked findPath goal are found from an open neighbour.
				if (goal.accepts(nextX, nextY)) {
					return next;
				}
				// A blocked tile is marked seen but queued only when throughBlocked is set, so it
				// is never walked through otherwise; the start itself is always queued.
				if (throughBlocked || blockMap[nextX][nextY] == 0) {
					queue[tail++] = next;
				}
			}
		}
		return -1;
	}

	/**
	 * Follows the parents of the last search back from the found tile. A blocked found tile (a
	 * blocked goal, seen from a side tile) is left out, so the walk stops next to it. An unstick
	 * search always ends on an open tile.
	 */
	private ArrayList<OrderedPair> trace(int found) {
		ArrayList<OrderedPair> steps = new ArrayList<OrderedPair>();
		// The parent test keeps a start that is itself the found tile. Any other blocked found
		// tile is replaced by the tile it was seen from.
		if (parent[found] != -1 && map.getBlockMap()[found / height][found % height] > 0) {
			found = parent[found];
		}
		// The loop stops at the start, whose parent is -1, so the start is never in the list;
		// tiles are collected goal first and then reversed.
		for (int i = found; parent[i] != -1; i = parent[i]) {
			steps.add(OrderedPair.getOrderedPair(i / height, i % height));
		}
		Collections.reverse(steps);
		return steps;
	}

	/**
	 * An open tile with another label is not next to the area in a way that helps, so it answers
	 * false without looking at its sides; only blocked goals are checked through their four
	 * neighbours.
	 */
	private boolean touchesLabel(int x, int y, int wanted) {
		if (label[x * height + y] == wanted) {
			return true;
		}
		if (map.getBlockMap()[x][y] == 0) {
			return false;
		}
		for (int d = 0; d < 4; d++) {
			int sideX = x + STEP_X[d];
			int sideY = y + STEP_Y[d];
			if (inside(sideX, sideY) && label[sideX * height + sideY] == wanted) {
				return true;
			}
		}
		return false;
	}

	private boolean isClaimed(int x, int y) {
		// Every entity's assignment is checked, including the searching entity's own.
		for (EntityBase other : entity.getEntity().values()) {
			WorkAssignment claim = other.getWorkAssignment();
			if (claim != null && claim.getX() == x && claim.getY() == y) {
				return true;
			}
		}
		return false;
	}

	private static boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	/**
	 * The block map changes in place (resources used up, buildings placed), so it is compared
	 * with the labelled copy at most every 10 ms, about once per game update, and relabelled when
	 * it differs. A new block map, such as a newly loaded map, is labelled at once.
	 */
	private void refresh() {
		byte[][] blockMap = map.getBlockMap();
		long now = System.nanoTime();
		// 10000000 ns is 10 ms. A comparison is skipped only when the same array is still in use,
		// so a new map is never delayed.
		if (blockMap == source && now - lastCheck < 10000000L) {
			return;
		}
		lastCheck = now;

		if (blockMap != source) {
			source = blockMap;
			width = blockMap.length;
			// Every column is taken to have the length of the first column.
			height = blockMap[0].length;
			copy = new byte[width][height];
			// The search arrays are kept when the new map has the same tile count and are
			// reallocated otherwise; new arrays are all 0, so stamp restarts at 0.
			if (label == null || label.length != width * height) {
				label = new int[width * height];
				seen = new int[width * height];
				parent = new int[width * height];
				distance = new int[width * height];
				queue = new int[width * height];
				stamp = 0;
			}
			relabel();
			return;
		}

		for (int x = 0; x < width; x++) {
			// The first row that differs triggers a full relabel; if no row differs, the labels
			// stay as they are.
			if (!Arrays.equals(blockMap[x], copy[x])) {
				relabel();
				return;
			}
		}
	}

	/**
	 * Copies the block map and floods each open area with its own label.
	 */
	private static void relabel() {
		for (int x = 0; x < width; x++) {
			System.arraycopy(source[x], 0, copy[x], 0, height);
		}
		Arrays.fill(label, 0);

		// Labels start at 1, so 0 stays the mark for blocked tiles.
		int nextLabel = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (copy[x][y] != 0 || label[x * height + y] != 0) {
					continue;
				}
				nextLabel++;
				int head = 0;
				int tail = 0;
				queue[tail++] = x * height + y;
				// Tiles are labelled when queued, not when taken off the queue, so none enters the
				// queue twice and the map-sized queue cannot overflow.
				label[x * height + y] = nextLabel;
				while (head < tail) {
					int current = queue[head++];
					int currentX = current / height;
					int currentY = current % height;
					for (int d = 0; d < 4; d++) {
						int nextX = currentX + STEP_X[d];
						int nextY = currentY + STEP_Y[d];
						if (inside(nextX, nextY) && copy[nextX][nextY] == 0 && label[nextX * height + nextY] == 0) {
							label[nextX * height + nextY] = nextLabel;
							queue[tail++] = nextX * height + nextY;
						}
					}
				}
			}
		}
	}
}
