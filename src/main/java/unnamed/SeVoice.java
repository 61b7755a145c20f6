/*
 * Slot for one loaded sound pack; state -1 marks it free.
 */
package unnamed;

public class SeVoice {
	public SoundHandleFactory player;
	public SoundPack soundData;
	public int state;
	public int seId;
	public boolean loop;

	public SeVoice() {
		this.state = -1;
	}
}
