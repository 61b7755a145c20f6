package unnamed;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (Otto), used on the main thread.
 */
public class EventBus {
    private static Bus bus = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return bus;
    }
}
