/*
 * An immutable tile coordinate, created only through getOrderedPair. It compares by value and has
 * a matching hash, so equal pairs can be found in lists and used as map keys.
 */
package rpc.utilities;

/**
 * An immutable pair of tile coordinates. Pairs with the same coordinates are equal, so a freshly
 * made pair finds its twin in a list (ResourceModule.moveResource removes one that way).
 */
public class OrderedPair
{
	private final int x;
	private final int y;

	private OrderedPair(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public static OrderedPair getOrderedPair(int x, int y)
	{
		return new OrderedPair(x, y);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof OrderedPair && ((OrderedPair) other).x == x && ((OrderedPair) other).y == y;
	}

	@Override
	public int hashCode()
	{
		// Equal pairs give equal hashes; for example, (2, 3) hashes to 31 * 2 + 3 = 65.
		return 31 * x + y;
	}
}
