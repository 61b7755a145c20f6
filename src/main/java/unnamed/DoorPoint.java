package unnamed;

/**
 * One door point of a map room: a tile position and its kind (0, 1 or 2), as MapRegistry lists
 * them and ActorDef hands them on in its AnimList.
 */
public class DoorPoint {
    public int x;
    public int y;
    public int kind;

    public DoorPoint(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
