package unnamed;

/**
 * A member of a ComponentGroup: an id the menu switches on, and a hit test on the 480x320 touch
 * screen. The marker orders the group (lowest first); a component without one keeps 0.
 */
public interface UiComponent {
    int getId();

    boolean isEnabled();

    boolean contains(int x, int y);

    default void setMarker(int marker) {
    }

    default int getMarker() {
        return 0;
    }
}
