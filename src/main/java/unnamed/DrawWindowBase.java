/*
 * Keeps a Timeline's geometry and visibility in step with a RenderItem that each subclass supplies
 * through getDrawer(). Each position or size setter updates the Timeline first, then copies the
 * values into the drawer's ShortRect and passes that rect to onPositionChanged. initWindow gives
 * the drawer its first data, a 112 by 36 rect at the origin, and draw does nothing while the
 * timeline is inactive.
 */
package unnamed;

public abstract class DrawWindowBase extends Timeline {

    public DrawWindowBase() {
        super(1);
    }

    public abstract RenderItem getDrawer();

    @Override
    public void setPosition(float x, float y) {
        RenderItem item = this.getDrawer();
        ShortRect rect = item.getPosition();

        super.setPosition(x, y);

        // Casting to short keeps only the low 16 bits, so coordinates must stay within -32768 to
        // 32767 to arrive unchanged.
        rect.left = (short)x;
        rect.top = (short)y;
        item.onPositionChanged(rect);
    }

    public void setArea(int x, int y, int left, int top) {
        RenderItem item = this.getDrawer();
        ShortRect rect = item.getPosition();
        
        super.setBounds(x, y, left, top);

        rect.left = (short)x;
        rect.top = (short)y;
        // The third and fourth arguments become the rect's width and height, not a second corner.
        rect.width = (short)left;
        rect.height = (short)top;
        item.onPositionChanged(rect);
    }

    public void setLayerVisible(int layer, boolean visible) {
        this.getDrawer().setFlag(layer, visible);
    }

    public void setBounds2(int x1, int y1, int x2, int y2) {
        this.getDrawer().setVertices(x1, y1, x2, y2);
    }

    @Override
    public void setVisible(boolean enabled) {
        RenderItem item = this.getDrawer();

        super.setVisible(enabled);
        item.setEnabled(enabled);
    }

    @Override
    public void setSize(int width, int height) {
        RenderItem item = this.getDrawer();
        ShortRect rect = item.getPosition();
        
        super.setSize(width, height);

        rect.width = (short)width;
        rect.height = (short)height;
        item.onPositionChanged(rect);
    }

    public void initWindow(int windowId) {

        WindowData data = new WindowData();
        ShortRect position = new ShortRect((short)0, (short)0, (short)112, (short)36);
        RenderItem item = this.getDrawer();

        WindowData.setWindowData(data, windowId, 0, position, 1);

        // A false return from init is reported through Assert.check with the message below; the
        // resource id is still set after that.
        if(!item.init(data, 1, 1)) {
            Assert.check(false, "DrawWindow init error");
        }
        this.setResourceId(windowId);
    }

    @Override
    public void setInset(int amount) {
        RenderItem item = this.getDrawer();

        super.setInset(amount);
        // One amount is passed for all four vertices, so the inset is even on every side.
        item.setVertices(amount, amount, amount, amount);
    }

    @Override
    public void draw() {
        if(this.isActive()) {
            this.getDrawer().draw();
        }
    }
}
