package unnamed;

/**
 * A player's movement on the battle field (BoardScreen.stateFlowA, stepped by
 * BattleScreen.stepEffect): the step it moves by each frame (offsetX, offsetY), the frames left
 * before the flow advances (delay; negative holds it), its pose row (frame, kind), whether it
 * started, its highlight, its visibility and a frame counter.
 */
public class FlowState {
    public boolean alive;
    public boolean visible;
    public boolean started;
    public boolean highlight;
    public int delay;
    public int frame;
    public int kind;
    public int offsetX;
    public int offsetY;
    public int counter;
}
