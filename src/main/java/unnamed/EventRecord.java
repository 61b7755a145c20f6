package unnamed;

/**
 * A row of RawData.eventArray. Nothing reads its members yet.
 */
public class EventRecord
{
}
