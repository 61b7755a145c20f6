package unnamed;

/**
 * What the save/load scene hands its slot screen (SaveSlotScreen.loadConfig): the mode, the text
 * and window drawer, the draw list of portraits and highlight, the scene's task list, the fonts,
 * widget ids and sprites. The arrays are the scene's own, not copies.
 */
public class SaveLoadConfig {
    public short mode;
    public Animator drawer;
    public DrawList widgetGroup;
    public TaskList dataSource;
    public short[] layoutIds;
    public TextRenderer[] fontSets;
    public CommandEventHandler itemList;
    public short[] fontIds;
    public int[] resultCodes;
    public SpriteSet imageSet;
    public SpriteSlot[] buttonIcons;
    public SequenceEffectPlayer tileMap;

    public SaveLoadConfig(short mode, Animator drawer, DrawList widgetGroup, TaskList dataSource, short[] layoutIds,
            TextRenderer[] fontSets, CommandEventHandler itemList, short[] fontIds, int[] resultCodes, SpriteSet imageSet,
            SpriteSlot[] buttonIcons, SequenceEffectPlayer tileMap) {
        this.mode = mode;
        this.drawer = drawer;
        this.widgetGroup = widgetGroup;
        this.dataSource = dataSource;
        this.layoutIds = layoutIds;
        this.fontSets = fontSets;
        this.itemList = itemList;
        this.fontIds = fontIds;
        this.resultCodes = resultCodes;
        this.imageSet = imageSet;
        this.buttonIcons = buttonIcons;
        this.tileMap = tileMap;
    }
}
