package unnamed;

/**
 * An object entry's actor: its animation, which ObjWriter starts once (state 0 idle, 1 started).
 * The effect player's voices (SortedNode) are the actors its draw commands of mode 1 carry.
 */
public class ActorSprite implements ObjTransform {
	public final Track animation = new Track();

	public static class Track extends AnimatedSprite {
		private int state;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void restart() {
			show();
		}
	}
}
