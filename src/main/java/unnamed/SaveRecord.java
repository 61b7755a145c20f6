/*
 * Plain holder with public fields and no logic; the fields start at Java defaults (0 or null).
 */
package unnamed;

public class SaveRecord {
    public short fileType;
    public short fileFlags;
    public long timestamp;
    public String name;
    public String path;
}
