package unnamed;

/**
 * One row of SeManager's SE table: the SE pack that holds the sound, its index in the pack and
 * whether it is a system SE.
 */
public class SeDescriptor {
	public final int packId;
	public final int index;
	public final boolean system;

	public SeDescriptor(int packId, int index, boolean system) {
		this.packId = packId;
		this.index = index;
		this.system = system;
	}
}
