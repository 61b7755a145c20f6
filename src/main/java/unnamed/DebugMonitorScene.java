/*
 * Draws a half-transparent black panel with a white text readout of runtime counters on its own 2D
 * camera, and switches it between shown and hidden. onAttach creates the camera, sprite and text
 * objects, and onStart styles them and selects layer 2. onUpdate then dispatches on the current
 * layer each frame: layers 0 and 1 show the panel and rebuild the text, and layer 2 hides it. A
 * touch that begins where x is negative and y is positive, then stays down for 90 frames, advances
 * the layer.
 */
package unnamed;

public class DebugMonitorScene extends Task {
    /**
     * Dedicated 2D camera created in onAttach; the sprite and text are attached to it in onStart
     * through setMain.
     */
    private CameraRenderer monitorPanel;
    private Sprite background;
    private TextRenderer2 textLabel;

    /**
     * Reused by every refreshText call, which empties it first so it holds only the current
     * readout.
     */
    private StringBuilder textBuffer = new StringBuilder(); // monitor text buffer
    /**
     * Set only when a touch begins inside the trigger region; hold frames are counted only while
     * this is true.
     */
    private boolean touchHeld;
    /**
     * Frames the qualifying touch has stayed active; reset to 0 on a qualifying begin or on
     * end/cancel, but not when the layer switches.
     */
    private int holdFrames;

    public DebugMonitorScene() {
        setTag("SystemMonitor");
        touchHeld = false;
        holdFrames = 0;
    }

    @Override
    public void onStart() {
        // Relies on the objects created in onAttach; these fields are null until it has run.
        background.setMain(monitorPanel);
        background.loadTexture(null, 0, 0, 320, 568);
        background.setColor(0, 0, 0);
        background.setAlpha(0.5f);
        background.setPosition(0.0f, 0.0f, 0.0f);
        background.setEdge(Sprite.Edge.TOP);
        textLabel.setMain(monitorPanel);
        textLabel.setColor(255, 255, 255);
        textLabel.setPosition(background.getWorldPosition());
        textLabel.setPosition(background.getWorldPosition());
        textLabel.setFixedSize(640.0f, 500.0f);
        textLabel.getSlot(TextRenderer2.Alignment.TOP);
        textLabel.addStyle(TextRenderer2.Style.BOLD);
        // Starts hidden, because layer 2 runs updateResultState, which hides both objects.
        setLayerNow(2);
    }

    @Override
    public void onUpdate() {
        // Layer 0 behaves like layer 1; the hold gesture never produces 0, so it is reached only
        // if the layer is set elsewhere.
        switch (getLayer()) {
            case 0:
                updateTitleState();
                break;
            case 1:
                updateMenuState();
                break;
            case 2:
                updateResultState();
                break;
            default:
                break;
        }

        // a touch in the upper-left area held for 90 frames cycles the display mode
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            // A touch that begins outside the region returns here before the reset at the end, so
            // holdFrames keeps its value.
            if (!(AppController.inputManager.touchInput.getPrimaryX() < 0.0f && AppController.inputManager.touchInput.getPrimaryY() > 0.0f)) {
                return;
            }
            // Falls through to the holdFrames reset at the end, so every qualifying press counts
            // from 0.
            touchHeld = true;
        } else if (AppController.inputManager.touchInput.isAnyActive()) {
            if (touchHeld) {
                holdFrames++;
                if (holdFrames >= 90) {
                    // Wraps past 2 to 1: from layer 2 the next value is 3, which becomes 1, and
                    // from 1 it is 2, so the gesture toggles between visible and hidden.
                    int nextLayer = getLayer() + 1;
                    if (nextLayer > 2) {
                        nextLayer = 1;
                    }
                    setLayerNow(nextLayer);
                    // Clearing the flag stops further counting until a new press begins in the
                    // region; holdFrames keeps its value until then.
                    touchHeld = false;
                    touchHeld = false;
                }
            }
            // Returning skips the reset below, which is what lets holdFrames accumulate across
            // frames.
            return;
        } else if (AppController.inputManager.touchInput.isAnyEnded() || AppController.inputManager.touchInput.isAnyCancelled()) {
            touchHeld = false;
        } else {
            // Frames with no touch activity leave both the flag and the counter unchanged.
            return;
        }

        holdFrames = 0;
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake", new Object[0]);
        // Orthographic 2D view whose rectangle runs from -200 to 200 horizontally and from 120 to
        // -120 vertically.
        CameraState cameraState = new CameraState();
        cameraState.drawMode = CameraRenderer.DrawMode.DRAW_2D;
        cameraState.viewRect = new Rect4(-200.0f, 120.0f, 200.0f, -120.0f);
        cameraState.nearZ = -500.0f;
        cameraState.cameraZ = -500.0f;
        cameraState.farZ = 500.0f;
        cameraState.flags = -100;
        cameraState.zoom = 0.8f;
        // Created once per attach and registered with the shared graphic renderer; onStart
        // configures them afterwards.
        monitorPanel = AppController.graphicRenderer.addObject(new CameraRenderer(cameraState));
        monitorPanel.adjustScreenSize(640.0f, 1136.0f);
        background = AppController.graphicRenderer.addImage(new Sprite());
        textLabel = AppController.graphicRenderer.addShape(new TextRenderer2());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onViewRotationEnd() {
    }

    @Override
    public void onViewRotationBegin() {
    }

    public void updateTitleState() {
        // Shows the panel only when getElapsed() is 0, then refreshes the text on every call.
        if (getElapsed() == 0) {
            background.show();
            textLabel.show();
        }
        refreshText();
    }

    public void updateMenuState() {
        if (getElapsed() == 0) {
            background.show();
            textLabel.show();
        }
        refreshText();
    }

    public void updateResultState() {
        // Hides the panel only when getElapsed() is 0; no text refresh runs while the panel is
        // hidden.
        if (getElapsed() == 0) {
            background.hide();
            textLabel.hide();
        }
    }

    public void refreshText() {
        StringBuilder sb = textBuffer;
        // Empties the shared buffer so this frame's lines are not appended after the previous
        // frame's lines.
        sb.delete(0, sb.length());
        textBuffer.append("ROM_VERSION:").append("\n");
        textBuffer.append("Ver1.0").append("\n");
        textBuffer.append("Task:").append(totalCount()).append("\n");
        textBuffer.append("Renderer:").append(AppController.graphicRenderer.getNodeCount()).append("\n");
        textBuffer.append("ResourceTotal:").append(AppController.resourceManager.count()).append("\n");
        textBuffer.append("FPS:").append(AppController.deviceInfo.getPlatformState()).append("\n");
        textBuffer.append("MatchingStatus:").append(TripleTriadScene.pendingCount).append("\n");
        textBuffer.append("DeckID:").append(TripleTriadScene.returnStage).append("\n");
        // Re-anchors the text to the panel on each refresh and then shifts it by -80 on the y
        // axis, so the text follows any movement of the panel.
        textLabel.setPosition(background.getWorldPosition());
        textLabel.setOffset(0.0f, -80.0f, 0.0f);
        textLabel.setText(textBuffer.toString(), TextRenderer2.Anchor.TOP);
    }
}
