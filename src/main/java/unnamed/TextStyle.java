package unnamed;

/**
 * How a widget's text is set: the box it fits in and the font size.
 */
public class TextStyle {
    public int width;
    public int height;
    public int size;

    public void configure(int boxWidth, int boxHeight, int fontSize) {
        width = boxWidth;
        height = boxHeight;
        size = fontSize;
    }
}
