package unnamed;

/**
 * One of the board's thirteen action slots: what an actor's action does to one target (amount, extra,
 * hit count and result flags) and the timer and step its animation runs through (one step per hit).
 * reset clears it (actor and target 255: none).
 */
public class ActionSlot {
    public int actorIndex;
    public int targetIndex;
    public int amount;
    public int extra;
    public int flags;
    public int hits;
    public int timer;
    public int step;

    public ActionSlot() {
        this.reset();
    }

    public void reset() {
        this.actorIndex = 255;
        this.targetIndex = 255;
        this.amount = 0;
        this.extra = 0;
        this.flags = 0;
        this.hits = 0;
        this.timer = 0;
        this.step = 0;
    }
}
