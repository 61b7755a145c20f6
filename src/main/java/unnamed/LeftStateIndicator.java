/*
 * Each update sets state 11 when touch 0 has flag 1 set and flag 4 clear, and 0 otherwise.
 */
package unnamed;

public class LeftStateIndicator extends StatefulItem {
    @Override
    public void update() {
        PointerInput manager = PointerInput.getInstance();
        int state = 0;
        TouchPoint point = manager.getTouch(0, 0);
        if ((point.state & 4) != 0) {
            state = 0;
        } else if ((point.state & 1) != 0) {
            state = 11;
        }
        setState(state);
    }
}
