/*
 * Holds enabled and dirty flags, yet every method, the update override included, returns at once,
 * so Engine's calls into it change nothing.
 */
package unnamed;

public class ToggleState extends EventSource
{
    private boolean enabled = false;
    private boolean dirty = false;

    public ToggleState() {}

    public void updateState()
    {
        return;
    }

    public void resetState()
    {
        return;
    }

    public void setEnabled(boolean value)
    {
        return;
    }

    public void setDirty(boolean flag)
    {
        return;
    }

    @Override
    public void update()
    {
        return;
    }
}
