package unnamed;

/**
 * Called once for each updateAll pass of a ListenerGroup holding it.
 */
public interface Listener
{

    void update();
}
