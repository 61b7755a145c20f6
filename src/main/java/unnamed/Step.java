/*
 * Pairs a short note with an accent flag; CanalStage uses note.
 */
package unnamed;

public class Step {
    public short note;
    public boolean accent;

    public Step(short note, boolean accent) {
        this.note = note;
        this.accent = accent;
    }
}
