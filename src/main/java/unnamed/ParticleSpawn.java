package unnamed;

/**
 * Where a draw command starts: screen position and the sprite flags it carries.
 */
public class ParticleSpawn {
	public int x;
	public int y;
	public int flags;

	public ParticleSpawn(int x, int y, int flags) {
		this.x = x;
		this.y = y;
		this.flags = flags;
	}
}
