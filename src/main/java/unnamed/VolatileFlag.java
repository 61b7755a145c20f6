/*
 * Wraps one volatile boolean that starts false; the owner argument is not stored.
 */
package unnamed;

public class VolatileFlag
{
    private volatile boolean enabled;

    public VolatileFlag(final FlagOwner owner) {
        this.enabled = false;
    }
}
