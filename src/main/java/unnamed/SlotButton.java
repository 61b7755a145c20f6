package unnamed;

/**
 * One of the menu's six slot buttons. Its kind (0 to 5) names the slot's page for the player
 * state and its place: the buttons are drawn from one origin, and each is touched in its own
 * area, BattleUiData.hitRects[14 + kind] (six 60x30 areas stepping 46 along y 230).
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

    @Override
    public boolean contains(int px, int py) {
        Vec4 area = BattleUiData.hitRects[14 + kind].rect;
        return px >= area.first && px < area.first + area.third && py >= area.second && py < area.second + area.fourth;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }
}
