package unnamed;

/**
 * Carries one scene's outcome: action picks runField's branch, params holds the header data.
 */
public class FieldState
{
    public int action;
    public Item params = new Item();
}
