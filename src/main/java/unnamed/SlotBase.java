package unnamed;

/**
 * One menu slot: its button, and the overlay drawn over it (reordered in the overlay group when
 * the slot is chosen). The slot is touched where its button is.
 */
public class SlotBase {
    private SlotButton button;
    private StateWidget overlay;

    public void attach(SlotButton slotButton) {
        button = slotButton;
    }

    public void attach(StateWidget slotOverlay) {
        overlay = slotOverlay;
    }

    public SlotButton getButton() {
        return button;
    }

    public StateWidget getOverlay() {
        return overlay;
    }

    public boolean contains(int x, int y) {
        return button.contains(x, y);
    }
}
