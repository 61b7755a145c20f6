package unnamed;

/**
 * A row of RawData.mapArray. Nothing reads its members yet.
 */
public class MapRecord
{
}
