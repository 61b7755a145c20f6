package unnamed;

/**
 * The widgets and state of the menu screen. modes[1] is the screen mode (0 the menu, 1 a
 * sub-screen, 2 a message), modes[2] its step and modes[3] what the menu takes touches for (1
 * slots, 2 the entry list). cells holds the entry grid, 255 for an empty cell; an item slot holds
 * an item while it has a picture.
 */
public class MenuGame {
    /**
     * The header above the slots; its mode picks which captions it shows.
     */
    public static class Header {
        private int mode;

        public void setMode(int value) {
            mode = value;
        }
    }

    public int[] modes = new int[4];
    public int[] cells;
    public int entryCount;
    public int unlockFlags;
    public Header header = new Header();
    public IconSprite[] itemContents = new IconSprite[9];
    private SlotButton[] slotButtons = new SlotButton[6];
    private StateWidget[] slotOverlays = new StateWidget[6];
    private SlotLabel[] slotLabels = new SlotLabel[6];
    private CloseButton closeButton = new CloseButton();
    private ComponentGroup overlayGroup = new ComponentGroup();
    private CategoryButton[] categoryButtons = new CategoryButton[3];
    private PagerButton[] pagerButtons = new PagerButton[2];
    private ScrollBar scrollBar = new ScrollBar();
    private IconSprite[] tabContents = new IconSprite[4];
    private IconSprite[] itemIcons = new IconSprite[9];
    private IconSprite[] tabIcons = new IconSprite[4];
    private IconSprite[] tabCursors = new IconSprite[1];
    private StatusWidget statusWidget = new StatusWidget();
    private PlayerState playerState = new PlayerState();
    private Popup popup;

    /**
     * Slot labels are 65x21 and the category buttons as large as their tabs (BattleUiData.hitRects
     * 11 to 13); the close button is 36x24 and icons 48x48 (BattleUiData.iconRect).
     */
    public MenuGame(int[] gridCells, int gridColumns) {
        cells = gridCells;
        playerState.gridSize.columns = gridColumns;
        closeButton.setSize(36, 24);
        for (int i = 0; i < 6; i++) {
            slotButtons[i] = new SlotButton(i);
            slotOverlays[i] = new StateWidget();
            slotOverlays[i].setMarker(i);
            overlayGroup.add(slotOverlays[i]);
            slotLabels[i] = new SlotLabel();
            slotLabels[i].setSize(65, 21);
        }
        for (int i = 0; i < 3; i++) {
            categoryButtons[i] = new CategoryButton();
            categoryButtons[i].setSize(112, 44);
        }
        for (int i = 0; i < 2; i++) {
            pagerButtons[i] = new PagerButton();
        }
        for (int i = 0; i < 4; i++) {
            tabContents[i] = icon();
            tabIcons[i] = icon();
        }
        for (int i = 0; i < 9; i++) {
            itemIcons[i] = icon();
        }
        tabCursors[0] = icon();
    }

    private static IconSprite icon() {
        IconSprite icon = new IconSprite();
        icon.setSize(48, 48);
        return icon;
    }

    public boolean hasItem(int i) {
        return itemContents[i] != null;
    }

    public SlotButton[] getSlotButtons() {
        return slotButtons;
    }

    public StateWidget[] getSlotOverlays() {
        return slotOverlays;
    }

    public SlotLabel[] getSlotLabels() {
        return slotLabels;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public ComponentGroup getOverlayGroup() {
        return overlayGroup;
    }

    public CategoryButton[] getCategoryButtons() {
        return categoryButtons;
    }

    public PagerButton[] getPagerButtons() {
        return pagerButtons;
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    public IconSprite getTabContent(int i) {
        return tabContents[i];
    }

    public IconSprite[] getItemIcons() {
        return itemIcons;
    }

    public IconSprite[] getTabIcons() {
        return tabIcons;
    }

    public IconSprite[] getTabCursors() {
        return tabCursors;
    }

    public StatusWidget getStatusWidget() {
        return statusWidget;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * The message shown over the menu, or null.
     */
    public Popup getPopup() {
        return popup;
    }
}
