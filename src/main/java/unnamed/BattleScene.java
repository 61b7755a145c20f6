package unnamed;

/**
 * Stand-in for the field scene that FieldScene.stepField runs once per field pass (map id, the
 * map it came from). The field's own walking, event and menu logic is not in this code base, so
 * the scene fades in and out once as the current scene and reports action 0, which makes
 * FieldScene.runField return to its caller.
 */
public class BattleScene extends FadeTransition
{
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
