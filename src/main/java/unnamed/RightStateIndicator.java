/*
 * Each update sets state 11 when touch 0 has flag 1 or 2 set and flag 4 clear, else 0.
 */
package unnamed;

public class RightStateIndicator extends StatefulItem {
    @Override
    public void update() {
        int state = 0;
        TouchPoint point = PointerInput.getInstance().getTouch(0, 0);
        if ((point.state & 4) == 0 && ((point.state & 1) != 0 || (point.state & 2) != 0)) {
            state = 11;
        }
        setState(state);
    }
}
