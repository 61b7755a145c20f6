package unnamed;

/**
 * The player's menu state: the kind of menu open, the slot page chosen last and the grid of cells
 * the entry list is read from.
 */
public class PlayerState {
    public static class GridSize {
        public int columns;
    }

    public int menuType;
    public int selectedSlot;
    public GridSize gridSize = new GridSize();
}
