/*
 * Sets the item's state every update from the first touch point's flags: 11 when bit 1 or bit 2 is
 * set and bit 4 is clear, otherwise 0.
 */
package unnamed;

public class AlignmentUpdater extends StatefulItem {
    public AlignmentUpdater() {
        
    }
    
    @Override
    public void update() {
        PointerInput input_manager = PointerInput.getInstance();
        TouchPoint pointer = input_manager.getTouch(0, 0);
        int realState = 0;
        
        if ( ( (pointer.state & 4) != 0)
                || ( (pointer.state & 1) == 0
                && (pointer.state & 2) == 0) ) {
        } else {
            realState = 11;
        }
        this.setState(realState);
    }
}
