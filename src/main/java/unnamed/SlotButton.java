package unnamed;

/**
 * One of the menu's six slot buttons. Its kind (0 to 5) names the slot's page for the player
 * state.
 */
public class SlotButton extends StateWidget {
    private final int kind;
    private boolean selected = false;

    public SlotButton(int slotKind) {
        kind = slotKind;
    }

    public int getKind() {
        return kind;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }
}
