package unnamed;

/**
 * A sprite of a layer's sprite bank: its first cell and how many cells it spans.
 */
public class BankSprite {
	public int baseIndex;
	public int span;
}
