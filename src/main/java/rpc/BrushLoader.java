/*
 * Loads res/brushes.png as a sheet of 32x32 cells and turns each cell into a byte mask when the
 * object is built. The sheet's first four rows give the round, filleted-square, chamfered-square
 * and square shapes. The getters look a mask up by brush size, using the column index size - 1.
 */
package rpc;

import gnu.trove.map.hash.TIntObjectHashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

public class BrushLoader {

	private SpriteSheet brushSprites;

	// Brush arrays for masking
	private TIntObjectHashMap<byte[][]> brushMapRound = new TIntObjectHashMap<byte[][]>();
	private TIntObjectHashMap<byte[][]> brushMapFilletedSquare = new TIntObjectHashMap<byte[][]>();
	private TIntObjectHashMap<byte[][]> brushMapChamferedSquare = new TIntObjectHashMap<byte[][]>();
	private TIntObjectHashMap<byte[][]> brushMapSquare = new TIntObjectHashMap<byte[][]>();

	public BrushLoader() throws SlickException {
		brushSprites = new SpriteSheet("res/brushes.png", 32, 32);

		int tileSheetH = brushSprites.getHorizontalCount();
		int tileSheetV = brushSprites.getVerticalCount();

		for (int y = 0; y < tileSheetV; y++) {
			for (int x = 0; x < tileSheetH; x++) {
				Image sprite = brushSprites.getSprite(x, y);
				// The mask is indexed [x][y]. It holds 0 where the pixel is fully transparent, 2
				// where the red channel is at full value and 1 for any other opaque pixel.
				byte[][] brushArray = new byte[32][32];
				for (int x1 = 0; x1 < brushSprites.getSprite(x, y).getWidth(); x1++) {
					for (int y1 = 0; y1 < brushSprites.getSprite(x, y)
							.getHeight(); y1++) {
						if (sprite.getColor(x1, y1).a == 0) {
							brushArray[x1][y1] = 0;
						} else if (sprite.getColor(x1, y1).r == 1) {
							brushArray[x1][y1] = 2;
						} else {
							brushArray[x1][y1] = 1;
						}
					}
				}

				// Only rows 0 to 3 are stored. Cells in any further rows are decoded but kept in
				// no map.
				if (y == 0) {
					brushMapRound.put(x, brushArray);
				}
				if (y == 1) {
					brushMapFilletedSquare.put(x, brushArray);
				}
				if (y == 2) {
					brushMapChamferedSquare.put(x, brushArray);
				}
				if (y == 3) {
					brushMapSquare.put(x, brushArray);
				}

				// Releases the pixel data that getColor read for this cell once its mask is built.
				sprite.flushPixelData();
				brushArray = null;
			}

		}
	}

	/**
	 * Size 1 maps to key 0, the first column; a size with no column gives null from the Trove map.
	 */
	public byte[][] getBrushRound(int brushSize) {

		return brushMapRound.get(brushSize - 1);
	}

	public byte[][] getBrushFilletedSquare(int brushSize) {

		return brushMapFilletedSquare.get(brushSize - 1);
	}

	public byte[][] getBrushChamferedSquare(int brushSize) {

		return brushMapChamferedSquare.get(brushSize - 1);
	}

	public byte[][] getBrushSquare(int brushSize) {

		return brushMapSquare.get(brushSize - 1);
	}
}
