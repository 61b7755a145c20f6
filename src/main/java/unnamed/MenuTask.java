/*
 * Base for menu tasks. Each frame it turns the global touch input into a TouchState of DOWN, HOLD,
 * UP, CANCEL or NONE for subclasses to read. After a view rotation it re-runs the subclass's
 * layout for the current display side.
 */
package unnamed;

public abstract class MenuTask extends Task {
    public enum TouchState {
        NONE,
        DOWN,
        HOLD,
        UP,
        CANCEL
    }

    private TouchState touchState;
    protected boolean active = true;

    public MenuTask() {
        setTag("MenuTask");
    }

    private void updateTouchState() {
        // Any input that matches no transition gives NONE, for example a touch that begins while
        // the state is still DOWN or HOLD.
        TouchState state = TouchState.NONE;

        if (AppController.inputManager.touchInput.isAnyBegan()) {
            if (this.touchState == TouchState.NONE
             || this.touchState == TouchState.UP
             || this.touchState == TouchState.CANCEL) {
                state = TouchState.DOWN;
            }
        } else if (AppController.inputManager.touchInput.isAnyActive()) {
            if (this.touchState == TouchState.DOWN
             || this.touchState == TouchState.HOLD) {
                state = TouchState.HOLD;
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded()) {
            if (this.touchState == TouchState.DOWN
             || this.touchState == TouchState.HOLD) {
                state = TouchState.UP;
            }
        } else if (AppController.inputManager.touchInput.isAnyCancelled()) {
            if (this.touchState == TouchState.DOWN
             || this.touchState == TouchState.HOLD) {
                state = TouchState.CANCEL;
            }
        }

        // A cancelable menu turns an ongoing touch straight into CANCEL, so a press reads DOWN and
        // then CANCEL on the next frame. Otherwise a touch runs DOWN, then HOLD, then UP, then
        // NONE.
        if (!isCancelable()
         || !(this.touchState == TouchState.DOWN
           || this.touchState == TouchState.HOLD)) {
            this.touchState = state;
        } else {
            this.touchState = TouchState.CANCEL;
        }
    }

    @Override
    public void onAttach() {
        // Starts from NONE so that the first touch to begin reads as DOWN.
        this.touchState = TouchState.NONE;
    }

    public void open(int group) {
        TripleTriadScene.setInputLocked(false);
        this.active = true;
        terminate(group);
    }

    protected abstract void layout(DisplayManager.Side side);

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onUpdate() {
        updateTouchState();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onViewRotationEnd() {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    protected boolean isCancelable() {
        return false;
    }

    public boolean isVerticalAnchor() {
        DisplayManager.Side side = AppController.graphicRenderer.pipeline.currentSide();
        return (side == DisplayManager.Side.TOP
             || side == DisplayManager.Side.BOTTOM);
    }

    public Vec2 getLayout() {
        CameraRenderer camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
        // Falls back to the screen size when there is no system 2D camera.
        if (camera != null) {
            return camera.computeViewSize();
        }

        return AppController.graphicRenderer.pipeline.getScreenSize();
    }

    protected TouchState getTouchState() {
        return this.touchState;
    }
}
