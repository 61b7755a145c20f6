package unnamed;

/**
 * The caption of a slot button; its position counts from the button it is attached to.
 */
public class SlotLabel extends StateWidget {
    private SlotButton button;

    public void attachTo(SlotButton slotButton) {
        button = slotButton;
    }
}
