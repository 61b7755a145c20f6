/*
 * A menu task that loads a maintenance dialog and shows it over a background effect, with one OK
 * button and a web view of a local HTML page, then exits once the button is decided. onUpdate
 * steps through layers in order. Layer 0 queues the images and animations, waits for the loader,
 * then builds the dialog. Layer 1 adds the effect and shows the layouts. Layer 2 unlocks input and
 * polls the button. Layer 3 hides everything, removes the web view and exits. The AnnouncementView
 * is built on the main looper in onStart, and the first layout call creates its web view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement.AnnouncementView;

public class MaintenanceScene extends MenuTask {
    /**
     * Id returned by hudLayer.add for the background effect. It stays 0 until createBackground
     * stores one, and onDestroy stops the effect only when it is set.
     */
    private int Counter;
    private AnimationAsset[] layouts;
    private Button2[] buttons;
    private TextRenderer2[] textBoxes;
    String[] ssaFiles;
    String[] imageFiles;
    private AnnouncementView announcementView;
    /**
     * True until the first layout call creates the web view. onViewRotationBegin hides the
     * container only once this is false.
     */
    private boolean pendingShow;
    /**
     * Bound to the main looper, so the runnable posted in onStart runs on the UI thread.
     */
    private Handler mainHandler;

    /**
     * The layouts stay hidden until createBackground shows them. disableErrorCheck here is paired
     * with enableErrorCheck in onDestroy.
     */
    @Override
    public void onAttach() {
        this.logInfo("OnAwake", new Object[0]);
        for (int i = 0; i < this.layouts.length; i++) {
            this.layouts[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.layouts[i].hide();
        }
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i] = (Button2) this.attach(new Button2());
        }
        for (int i = 0; i < this.textBoxes.length; i++) {
            this.textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }
        this.Counter = 0;
        TripleTriadScene.networkManager.disableErrorCheck();
    }

    /**
     * Centers a 560 by 230 box, divided by density, on the screen. Example: density 2 on a 1080 by
     * 1920 screen gives 280 by 115 at x 400 and y 902, since the int cast truncates 902.5.
     */
    private void layoutForLeftRight() {
        if (this.pendingShow) {
            announcementView.createWebView();
            this.pendingShow = false;
        }
        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        float screenDensity = AppController.graphicRenderer.pipeline.getDensity();
        Vec3 position = new Vec3();
        Vec2 size = new Vec2();
        size.x = 560.0f;
        size.y = 230.0f;
        size.x /= screenDensity;
        size.y /= screenDensity;
        float centerX= (screenSize.x / 2) - (size.x / 2);
        float centerY= (screenSize.y / 2) - (size.y / 2);
        position.x= centerX;
        position.y= centerY;
        announcementView.setBounds((int)position.x,(int) position.y, (int)size.x, (int)size.y);
    }

    @Override
    public void layout(DisplayManager.Side side) {
        switch(side) {
            default: {
                break;
            }
            case TOP:
            case BOTTOM: {
                this.layoutForTopBottom();
                break;
            }
            case LEFT:
            case RIGHT: {
                this.layoutForLeftRight();
                break;
            }
        }
    }

    /**
     * Same computation as layoutForLeftRight, so the box lands in the same place on every side.
     */
    private void layoutForTopBottom() {
        if (this.pendingShow) {
            announcementView.createWebView();
            this.pendingShow = false;
        }
        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        float screenDensity = AppController.graphicRenderer.pipeline.getDensity();
        Vec3 position = new Vec3();
        Vec2 size = new Vec2();
        size.x = 560.0f;
        size.y = 230.0f;
        size.x /= screenDensity;
        size.y /= screenDensity;
        float centerX= (screenSize.x / 2) - (size.x / 2);
        float centerY= (screenSize.y / 2) - (size.y / 2);
        position.x= centerX;
        position.y= centerY;
        announcementView.setBounds((int)position.x,(int) position.y, (int)size.x, (int)size.y);
    }

    @Override
    public void onUpdate() {
        switch (this.getLayer()) {
            default: {
                break;
            }

            case 0: {
                this.updateTouchState();
                break;
            }
            case 1: {
                this.createBackground();
                break;
            }
            case 2: {
                this.updateConfirmState();
                break;
            }
            case 3: {
                this.endScene();
                break;
            }
        }
    }

    /**
     * The effect is stopped only if createBackground stored an id. Counter is then cleared, so a
     * second call does nothing.
     */
    @Override
    public void onDestroy() {
        if (this.Counter != 0) {
            TripleTriadScene.hudLayer.stopById(this.Counter);
            this.Counter = 0;
        }
        TripleTriadScene.networkManager.enableErrorCheck();
    }

    /**
     * Shows the container hidden in onViewRotationBegin and centers the view again for the new
     * side.
     */
    @Override
    public void onViewRotationEnd() {
        this.announcementView.showContainer();
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onStart() {
        // The view is built on the main thread, and links tapped in it open outside the app.
        this.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                MaintenanceScene instance = MaintenanceScene.this;
                instance.announcementView = new AnnouncementView();
                instance.announcementView.createContainer();
                instance.announcementView.setOpenLinksExternally(true);
            }
        });
    }

    /**
     * On the update where getElapsed() is 0, queues the PNG and SSA lists under the animations
     * directory. On a later update where the loader is idle, builds the dialog and moves to layer
     * 1.
     */
    public void updateTouchState() {
        if (this.getElapsed() == 0) {
            this.logInfo("_Load()", new Object[0]);
            AppController.resourceLoader.queuePngs(this.imageFiles, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(this.ssaFiles, "TripleTriad/Animations/");
        } else if (!AppController.resourceLoader.isBusy()) {
            this.setupDialog();
            this.setLayerNow(1);
        }
    }

    /**
     * Input is unlocked on entering this layer. The scene moves on only after the OK button
     * reaches DECIDED.
     */
    private void updateConfirmState() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
        }
        if (this.buttons[0].isDecided()) {
            this.setLayerNow(3);
        }
    }

    /**
     * The teardown runs once, on the update where getElapsed() is 0.
     */
    private void endScene() {
        if (this.getElapsed() == 0) {
            for (int i = 0; i < this.layouts.length; ++i) {
                this.layouts[i].hide();
            }
            announcementView.removeWebView();
            this.exit();
        }
    }

    /**
     * Adds the effect once and keeps its id in Counter for onDestroy. Then it shows the layouts
     * hidden since onAttach and moves to layer 2.
     */
    public void createBackground() {
        if (getElapsed() == 0) {
            Vec3 background = new Vec3();
            background.y = 0.0f;
            background.x = 0.0f;
            background.z = -251.0f;
            Counter = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, background, 0.75f,1));
            for (int i = 0; i < this.layouts.length; i++) {
                this.layouts[i].show();
            }
            this.setLayerNow(2);
        }
    }

    /**
     * The OK layout is parented to the dialog's hook part so it follows the dialog. It becomes the
     * sprite of the only button, with the default collision part. The URL points at index.html
     * under the bundle directory inside the app's files directory. The closing layout call creates
     * the web view, because pendingShow is still true.
     */
    private void setupDialog() {
        this.getLayout();
        this.layouts[0].loadTextureAuto("ssa/common/lyt_dialog_maintenance.ssa");
        this.layouts[0].setPosition(0.0f, 5.0f, -253.0f);
        this.layouts[1].loadTextureAuto("ssa/common/common_button_ok.ssa");
        this.layouts[1].setParent(this.layouts[0], "hook_button_ok");
        this.layouts[1].setPosition(0.0f, 0.0f, -0.1f);
        this.buttons[0].setSprite(this.layouts[1]);
        FilePath textNote = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0101005");
        this.textBoxes[0].setText(textNote.getValue(), TextRenderer2.Anchor.CENTER);
        this.textBoxes[0].playAnimation(this.layouts[0], "textbox_1");
        this.textBoxes[0].setPosition(0.0f, 0.0f, -0.1f);

        String ofi = AppController.getContext().getActivity().getFilesDir().getPath();
        ofi += "/" + DataStore.getBundlePath();
        String indexPath = ofi + "/Data/Raw/TripleTriad/Web/Maintenance/index.html";
        this.announcementView.setUrl("file://" + indexPath);
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onViewRotationBegin() {
        if (!this.pendingShow) {
            this.announcementView.hideContainer();
        }
    }

    /**
     * Fixed sizes of two layouts, one button and one text box, all filled in onAttach. pendingShow
     * starts true so the first layout call creates the web view.
     */
    public MaintenanceScene() {
        super();
        this.layouts = new AnimationAsset[]{null, null};
        this.buttons = new Button2[]{null};
        this.textBoxes = new TextRenderer2[]{null};
        this.ssaFiles = new String[]{"ssa/common/lyt_dialog_maintenance.ssa", null};
        this.imageFiles = new String[]{"common/common/maintenance.png", null};
        this.setTag("Maintenance");
        this.pendingShow = true;
        for (int n = 0; n < this.layouts.length; ++n) {
            this.layouts[n] = null;
        }
        for (int n = 0; n < this.buttons.length; ++n) {
            this.buttons[n] = null;
        }
        for (int n = 0; n < this.textBoxes.length; ++n) {
            this.textBoxes[n] = null;
        }
        this.mainHandler = new Handler(Looper.getMainLooper());

    }
}
