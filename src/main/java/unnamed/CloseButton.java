package unnamed;

/**
 * The menu's close button. Held down it shows state 0, released state 2, as the menu's other
 * buttons do.
 */
public class CloseButton extends StateWidget {
    public void press() {
        if (getState() != 0) {
            setState(0);
            play();
        }
    }

    public void release() {
        if (getState() != 2) {
            setState(2);
            play();
        }
    }
}
