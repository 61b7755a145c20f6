package unnamed;

/**
 * Called once for each updateAll pass of a ListenerGroup holding it, to draw.
 */
public interface Listener
{

    void draw();
}
