/*
 * Creates playback handles for one sound pack on a shared NotePlayer, and play passes 127 for both
 * position and offset. Handle ids come from one static counter shared by all factories, starting
 * at 1 and wrapping to 0 at 2^30.
 */
package unnamed;

public class SoundHandleFactory implements SlotConstants {
	private NotePlayer engine;
	private SoundPack sound;
	private static int nextId;

	public SoundHandleFactory(NotePlayer engine, SoundPack sound) {
		this.engine = engine;
		this.sound = sound;
	}

	public RampController play(int index, int threshold) {
		return this.createHandle(index, threshold, 127, 127);
	}

	public RampController createHandle(int index, int threshold, int position, int offset) {
		++nextId;
		if(nextId >= 1073741824) {
			nextId = 0;
		}

		RampController handle = new RampController(this.engine, this.engine.playNote(index, this.sound), nextId);
		handle.setPosition(position);
		handle.setOffset(offset);
		handle.setThreshold(threshold);
		return handle;
	}
}
