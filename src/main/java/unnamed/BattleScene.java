package unnamed;

/**
 * Stand-in for the field scene that FieldScene.stepField runs once per field pass (map id, the
 * map it came from). The field's own walking, event and menu logic is not in this code base, so
 * the scene fades in and out once as the current scene and reports action 0, which makes
 * FieldScene.runField return to its caller.
 */
public class BattleScene extends FadeTransition
{
    /**
     * The field's controls and state that TouchInputHandler reads: phase 0 walks, 2 runs an event
     * (sceneState), 9 waits for a tap; the camera shows the map; camera2 is the examine mark,
     * camera3 the menu button, fieldMenu the direction ring and layerUnits the party button. The
     * stand-in keeps them at their starting values (sizes are placeholders: the art is not in the
     * code base).
     */
    public int phase;
    public Camera camera = Camera.getInstance();
    public FieldWidget camera2 = new FieldWidget(32, 32);
    public FieldWidget camera3 = new FieldWidget(64, 48);
    public FieldWidget fieldMenu = new FieldWidget(128, 128);
    public FieldWidget layerUnits = new FieldWidget(188, 60);
    public FieldSceneState sceneState = new FieldSceneState();

    /** The save, map id and previous map are the real scene's input; the stand-in keeps none. */
    public BattleScene(SaveData state, int id, int destination)
    {
    }

    public void init()
    {
        runTransition();
    }

    /** Scenes over the field (the shop) draw it behind them; the stand-in has no field to draw. */
    public void render()
    {
    }

    /** Action 0: the field pass ends and runField returns. */
    public void fillStatus(FieldState fstate)
    {
        fstate.action = 0;
    }

    /**
     * MapSpriteTable calls these once it has loaded the light mask of maps 82 and 105 (zoom: true
     * on a first load, false on a reload). What the field does then is its own logic, which is not
     * in the code base; the stand-in changes nothing.
     */
    public static void applySoundSetting()
    {
    }

    public static void updateZoom(boolean firstLoad)
    {
    }

    /**
     * What stands on cell (x, y) of the map: an actor, an effect of a kind, a door, a default
     * index, an exception to the passability bits. The stand-in's map holds none of them.
     */
    public Avatar findActor(int x, int y)
    {
        return null;
    }

    public Cursor2 findEffect(int x, int y, int kind)
    {
        return null;
    }

    public DoorPoint findEntry(int x, int y)
    {
        return null;
    }

    public int getDefaultIndex(int x, int y)
    {
        return -1;
    }

    public boolean isExceptionTile(int x, int y, boolean leaving)
    {
        return false;
    }

    /** Three halves of value, rounded down: 160 gives 240 and 5 gives 7. */
    public static int scaleThreeHalves(int value)
    {
        return value * 3 / 2;
    }

    /** Three halves of value, rounded up, for the small entries: 5 gives 8 and 2 gives 3. */
    public static int scaleThreeHalvesAlt(int value)
    {
        return (value * 3 + 1) / 2;
    }
}
