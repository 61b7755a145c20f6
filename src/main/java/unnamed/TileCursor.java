package unnamed;

/**
 * The map position the tile layers draw from (map pixels) and which palette side they use.
 */
public class TileCursor {
	public int posX;
	public int posY;
	public boolean flipped;
}
