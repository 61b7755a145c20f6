package unnamed;

/**
 * A monster's action lists (Roster.getPackedTable): the attacks it cycles through (statsA) and
 * its spells (statsB), each ending at 255, and its chances: baseX out of 200 to cast at all,
 * baseY out of 128 to cast rather than attack.
 */
public class MoveSequence {
    public short[] statsA = {0, 255};
    public short[] statsB = {255};
    public int baseX;
    public int baseY;
}
