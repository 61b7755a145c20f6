package unnamed;

/**
 * One map of MapRegistry.maps: its _asc.bin and _att.bin files, its name, and the animation,
 * sprite sheet, palette table and door files it may have (null when it has none).
 */
public class MapEntry {
    public String ascFile;
    public String name;
    public String attFile;
    public NamedShape anim;
    public FrameSet sprites;
    public ScriptTable palette;
    public NamePair door;

    public MapEntry(String ascFile, String name, String attFile, NamedShape anim, FrameSet sprites, ScriptTable palette, NamePair door) {
        this.ascFile = ascFile;
        this.name = name;
        this.attFile = attFile;
        this.anim = anim;
        this.sprites = sprites;
        this.palette = palette;
        this.door = door;
    }
}
