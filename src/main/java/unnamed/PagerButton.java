package unnamed;

/**
 * A page up or page down button beside the menu's entry list. Its touch box counts from the
 * button's own position, where the screen draws it (the layout's pager anchor): the menu gives
 * the box as the entry rectangle less that anchor.
 */
public class PagerButton extends StateWidget {
    private int boxX;
    private int boxY;

    public void setBounds(int px, int py, int w, int h) {
        boxX = px;
        boxY = py;
        setSize(w, h);
    }

    @Override
    public boolean contains(int px, int py) {
        return super.contains(px - boxX, py - boxY);
    }
}
