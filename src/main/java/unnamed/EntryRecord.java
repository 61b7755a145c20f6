package unnamed;

/**
 * One entry table of RawData.entryArray: its rows are the placements that GameState4 fetches by
 * entry id.
 */
public class EntryRecord
{
    private final Placed[] rows;

    public EntryRecord(Placed[] rows)
    {
        this.rows = rows;
    }

    public Placed fetch(int id)
    {
        return rows[id];
    }
}
