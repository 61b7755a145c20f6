package unnamed;
/**
 * Placeholder screen positions of the mini map's highlight on its zoom button (item 156 of
 * UiLayout sequence 32, 278,46 196x30) and its close button (item 166, 6,278 260x36), on the
 * 480x320 virtual screen: 6 px down and 28 px left of the button, as the rows' highlight stands
 * beside items 157-163 (the close button's at its left edge, which is 6 from the screen's). The
 * game's own values are not in the code.
 */
public interface InputListener {
    int zoomButtonX = Assert.screenX(250), zoomButtonY = Assert.screenY(52);
    int closeButtonX = Assert.screenX(6), closeButtonY = Assert.screenY(284);
}
