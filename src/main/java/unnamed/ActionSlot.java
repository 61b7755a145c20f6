package unnamed;

/**
 * One of the board's nine action slots: what an actor's action does to one target (amount, extra,
 * hit count and result flags) and the timer and steps its animation runs through. reset clears it.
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
    public int stepCount;

    public void reset() {
        this.actorIndex = 0;
        this.targetIndex = 0;
        this.amount = 0;
        this.extra = 0;
        this.flags = 0;
        this.hits = 0;
        this.timer = 0;
        this.step = 0;
        this.stepCount = 0;
    }
}
