/*
 * Snapshot of one touch: position, tap and move counts, and a state bitfield whose low bits the
 * query methods test.
 */
package unnamed;

public class TouchPoint {
    public float posX;
    public float posY;
    public int tapCount;
    public int moveCount;

    /**
     * 0x00000001: Active
     * 0x00000002: Held
     * 0x00000004: Released
     */
    public int state;

    public boolean isActive() {
        return (state & 0x1) != 0;
    }
    public boolean isReleased(){
        // Released means bit 0x4 is set and bit 0x1 is clear. For example, state 0x5 is not
        // released, while 0x4 and 0x6 are.
        return (state & 0x5) == 0x4;
    }
    public boolean isFree(){
        return 0 == state;
    }
    public boolean isHeld(){
        return  (state & 0x2) != 0;
    }
}
