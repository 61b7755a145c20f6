package unnamed;

/**
 * An item's touch area: the rectangle of the item's picture, and its own scale is the picture's
 * (1 with none).
 */
public class ItemArea extends TabArea {
    @Override
    public void setContent(IconSprite picture) {
        super.setContent(picture);
        if (picture != null) {
            setBounds(0, 0, picture.width, picture.height);
        }
    }

    public float getScale() {
        return content == null ? 1.0F : content.getScale();
    }
}
