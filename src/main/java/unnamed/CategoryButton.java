package unnamed;

/**
 * A category tab in the menu header; a locked category is tinted.
 */
public class CategoryButton extends StateWidget {
    private int color = -1;

    /**
     * Back to the untinted look at its first frame, keeping its place and text.
     */
    public void resetLayout() {
        color = -1;
        frame = 0;
    }

    public void setColor(int argb) {
        color = argb;
    }
}
