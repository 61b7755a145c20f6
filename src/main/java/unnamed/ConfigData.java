package unnamed;

/**
 * What the save/load scene hands its slot screen in SaveSlotScreen.loadConfig: the mode, the
 * scene's window painter, sprite list and task list, its text windows, the layout and font id
 * tables, the shared sound-effect request, the job sprites, the cursor sprites and the crystal
 * animation. Arrays and objects are shared, not copied.
 */
public class ConfigData {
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

    public ConfigData(short mode, Animator drawer, DrawList widgetGroup, TaskList dataSource, short[] layoutIds,
            TextRenderer[] fontSets, CommandEventHandler itemList, short[] fontIds, int[] resultCodes,
            SpriteSet imageSet, SpriteSlot[] buttonIcons, SequenceEffectPlayer tileMap) {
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
