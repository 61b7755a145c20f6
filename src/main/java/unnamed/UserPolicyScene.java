/*
 * A menu task that shows a terms page in a web view with a close button, in one of two modes.
 * Layer 0 waits for the resource loader. POLICY then builds the content and goes to layer 2. LAW
 * goes to layer 1 first, where a coin status request fills the counts put into its page. Layer 2
 * adds the background effect and shows the layouts. Layer 3 unlocks input and waits for the close
 * button. Layer 4 hides the dialog and terminates. Auto start is off from onAttach until the
 * dialog closes. onDestroy clears the network queue, stops the effect and restores the error
 * check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement.AnnouncementView;

import java.io.FileInputStream;

public class UserPolicyScene extends MenuTask {

    private int Counter;
    private AnimationAsset[] layouts;
    private Button2[] buttons;
    private AnnouncementView announcementView;
    /**
     * Coin counts from the status response, substituted for {GIL_FREE} and {GIL_CHARGE} in the LAW
     * page. Both stay 0 until updateLoad succeeds.
     */
    private int gilFree;
    private int gilCharge;
    private int choice;
    /**
     * True until the first layout call creates the web view. Rotation hiding is skipped while it
     * is still true.
     */
    private boolean pendingShow;
    private Mode mode;
    private Handler mainHandler;
    private static final String[] ruleSsaFiles = new String[] { "ssa/rule/lyt_dialog_rule_bg.ssa", null };
    private static final String[] ruleImageFiles =
            new String[] { "<LANGUAGE>/common/ui_00.png", null };

    @Override
    public void onAttach() {
        for (int i = 0; i < this.layouts.length; i++) {
            this.layouts[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.layouts[i].hide();
        }
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i] = (Button2) this.attach(new Button2());
        }
        this.Counter = 0;
        TripleTriadScene.disableAutoStart();
        this.logInfo("OnAwake", new Object[0]);
    }

    /**
     * Records the choice and jumps to layer 4, so waitForClose's open(4) leads into closeWithWait.
     */
    @Override
    public void open(int nextChoice) {
        this.choice = nextChoice;
        this.setLayerNow(4);
    }

    /**
     * Sides other than these four leave the view as it is.
     */
    @Override
    public void layout(DisplayManager.Side side) {
        switch (side) {
            case TOP:
            case BOTTOM: {
                this.layoutVerticalPanel();
                break;
            }
            case LEFT:
            case RIGHT: {
                this.layoutHorizontalPanel();
                break;
            }
        }
    }

    /**
     * Sizes the view 500 wide and 220 less than the screen height times density, both then divided
     * by density, and centers it. Example: density 2 on a 1080 by 1920 screen gives (3840 - 220) /
     * 2 = 1810 high and 250 wide, at x 415 and y 55.
     */
    private void layoutVerticalPanel() {
        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        float screenDensity = AppController.graphicRenderer.pipeline.getDensity();
        Vec3 position = new Vec3();
        Vec2 size = new Vec2();
        size.y = (screenSize.y * screenDensity) - 220.0f;
        size.x = 500.0f;
        size.x /= screenDensity;
        size.y /= screenDensity;
        position.x = ((screenSize.x / 2) - (size.x / 2));
        position.y = ((screenSize.y / 2) - (size.y / 2));
        announcementView.setBounds((int) position.x, (int) position.y, (int) size.x, (int) size.y);
        // The first call creates the web view. In LAW mode the page is read and set again right
        // after that, so the substituted HTML goes into the new view.
        if (this.pendingShow == true) {
            this.announcementView.createWebView();
            if (this.mode == Mode.LAW) {
                byte[] page = this.readWebPage("TripleTriad/Web/AoS/html/index_jp.html");
                if (page != null) {
                    String html =
                            new String(page)
                                    .replace("{GIL_FREE}", "" + this.gilFree)
                                    .replace("{GIL_CHARGE}", "" + this.gilCharge);
                    this.announcementView.setHtmlData(html);
                }
            }
            this.pendingShow = false;
        }
        // Places the close button again at the spot setupWebContent gives it.
        this.layouts[1].setEdge(Sprite.Edge.BOTTOM);
        this.layouts[1].setEdge(Sprite.Edge.TOP);
        this.layouts[1].setPosition(250.0f, -40.0f, -254.0f);
    }

    /**
     * Same computation as layoutVerticalPanel, with the width assigned first.
     */
    private void layoutHorizontalPanel() {
        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        float screenDensity = AppController.graphicRenderer.pipeline.getDensity();
        Vec3 position = new Vec3();
        Vec2 size = new Vec2();
        size.x = 500.0f;
        size.y = (screenSize.y * screenDensity) - 220.0f;
        size.x /= screenDensity;
        size.y /= screenDensity;
        position.x = ((screenSize.x / 2) - (size.x / 2));
        position.y = ((screenSize.y / 2) - (size.y / 2));
        announcementView.setBounds((int) position.x, (int) position.y, (int) size.x, (int) size.y);
        if (this.pendingShow == true) {
            this.announcementView.createWebView();
            if (this.mode == Mode.LAW) {
                byte[] page = this.readWebPage("TripleTriad/Web/AoS/html/index_jp.html");
                if (page != null) {
                    String html =
                            new String(page)
                                    .replace("{GIL_FREE}", "" + this.gilFree)
                                    .replace("{GIL_CHARGE}", "" + this.gilCharge);
                    this.announcementView.setHtmlData(html);
                }
            }
            this.pendingShow = false;
        }
        this.layouts[1].setEdge(Sprite.Edge.BOTTOM);
        this.layouts[1].setEdge(Sprite.Edge.TOP);
        this.layouts[1].setPosition(250.0f, -40.0f, -254.0f);
    }

    /**
     * Reads a file under the app's files directory into a buffer sized by available(). On any
     * exception it prints the trace and returns null, and setupWebContent then falls back to a
     * URL. The stream is closed in the finally block whenever it was opened.
     */
    private byte[] readFile(String path) {
        FragmentActivity activity = AppController.getContext().getActivity();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(activity.getFilesDir().getPath() + "/" + path);
            byte[] data = new byte[stream.available()];
            stream.read(data);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * LAW waits in layer 1 for coin data before building its content. POLICY clears the network
     * queue and builds its content at once.
     */
    private void updateTouchState() {
        if (getElapsed() == 0) {
            this.logInfo("_Load()", new Object[0]);
        } else if (!AppController.resourceLoader.isBusy()) {
            int nextLayer;
            if (this.mode == Mode.LAW) {
                nextLayer = 1;
            } else {
                TripleTriadScene.networkManager.clearQueue();
                this.setupWebContent();
                nextLayer = 2;
            }
            this.setLayerNow(nextLayer);
        }
    }

    /**
     * Runs once, on the update where getElapsed() is 0, then moves to layer 3.
     */
    private void createRuleSprite() {
        if (this.getElapsed() == 0) {
            // disableErrorCheck is paired with enableErrorCheck in onDestroy, and the effect id
            // kept in Counter is removed there.
            TripleTriadScene.networkManager.disableErrorCheck();
            TripleTriadScene.disableAutoStart();
            Vec3 background = new Vec3();
            background.y = 0.0f;
            background.x = 0.0f;
            background.z = -251.0f;
            this.Counter = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, background, 0.75f, 1));
            for (int i = 0; i < this.layouts.length; ++i) {
                this.layouts[i].show();
            }
            this.setLayerNow(3);
        }
    }

    /**
     * Input is unlocked on entering the layer. A decided close button goes through open(4) into
     * closeWithWait.
     */
    private void waitForClose() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
        }
        if (this.buttons[0].isDecided()) { this.open(4); }
    }

    /**
     * On its first update, hides the layouts, removes the web view, turns auto start back on and
     * terminates with 4.
     */
    private void closeWithWait() {
        if (this.getElapsed() == 0) {
            for (int i = 0; i < this.layouts.length; i++) {
                this.layouts[i].hide();
            }
            this.announcementView.removeWebView();
            TripleTriadScene.enableAutoStart();
            this.terminate(4);
        }
    }

    /**
     * Loads the background and close-button layouts and hands the close layout to the only button.
     * POLICY loads a ToS page by URL, Japanese or English by device language. LAW puts the coin
     * counts into the AoS page read from disk, and falls back to a URL when that read returns
     * null. onViewRotationEnd calls this again after each rotation.
     */
    private void setupWebContent() {
        Vec2 layoutSize = this.getLayout();
        this.layouts[0].loadTextureAuto("ssa/rule/lyt_dialog_rule_bg.ssa");
        this.layouts[0].setPosition(0.0f, 0.0f, -253.0f);
        this.layouts[1].loadTextureAuto("ssa/common/common_button_close.ssa");
        this.layouts[1].setEdge(Sprite.Edge.TOP);
        this.layouts[1].setPosition(250.0f, -40.0f, -254.0f);
        this.buttons[0].setSprite(this.layouts[1]);
        Vec3 position = new Vec3();
        Vec2 size = new Vec2();
        AppController.deviceInfo.getScreenType();
        DeviceInfo.ScreenType screenType = DeviceInfo.ScreenType.TABLET;
        float width= layoutSize.x;
        float dialogHeight = layoutSize.y;
        float gameDialogWidth = (500);
        float gameDialogHeight = (dialogHeight - 180);
        size.x = gameDialogWidth ;
        size.y = gameDialogHeight;
        position.x +=gameDialogWidth / 2;
        position.y += gameDialogHeight / 2;

        if (position.x < 0) position.x = (-1) * position.x;
        if (position.y < 0) position.y = (-1) * position.y;

        position.x = (layoutSize.x / 2) - position.x;
        position.y = (layoutSize.y / 2) - position.y;
        DataStore.getCachePath();

        if (mode == Mode.POLICY) {
            String filesPath = AppController.getContext().getActivity().getFilesDir().getPath();
            String bundlePath = filesPath + "/" + DataStore.getBundlePath();
            String pagePath;
            if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE) {
                pagePath = bundlePath + "Data/Raw/TripleTriad/Web/ToS/html/index_jp.html";
            } else {
                pagePath = bundlePath + "Data/Raw/TripleTriad/Web/ToS/html/index_en.html";
            }
            this.announcementView.setUrl("file://" + pagePath);
        } else {
            byte[] page = this.readWebPage("TripleTriad/Web/AoS/html/index_jp.html");
            if (page != null) {
                String html = new String(page).replace("{GIL_FREE}", "" + this.gilFree).replace("{GIL_CHARGE}", "" + this.gilCharge);
                this.announcementView.setHtmlData(html);
            } else {
                String filesPath = AppController.getContext().getActivity().getFilesDir().getPath();
                String bundlePath = filesPath + "/" + DataStore.getBundlePath();
                String pagePath = bundlePath + "Data/Raw/TripleTriad/Web/AtoS/html/index_jp.html";
                this.announcementView.setUrl("file://" + pagePath);
            }
        }
        // Lays the view out for the current side, which creates the web view on the first call.
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onUpdate() {
        switch (this.getLayer()) {
            case 0: {
                this.updateTouchState();
                break;
            }
            case 1: {
                this.updateLoad();
                break;
            }
            case 2: {
                this.createRuleSprite();
                break;
            }
            case 3: {
                this.waitForClose();
                break;
            }
            case 4: {
                this.closeWithWait();
                break;
            }
        }
    }

    private void updateLoad() {
        // requestCoinStatus is issued while getElapsed() is 0. After that, the first frame on which
        // isBusy() returns false builds the page and moves to layer 2.
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkManager.requestCoinStatus();
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            // On failure the counts keep their earlier values, 0 at first, and the page is still
            // built.
            if (TripleTriadScene.networkManager.isSuccess()) {
                TutorialMessages.CoinStatusMessages.CoinStatusResponse coinStatusResponse =
                        new TutorialMessages.CoinStatusMessages.CoinStatusResponse();
                TripleTriadScene.networkManager.sendRequest(coinStatusResponse);
                this.gilCharge = coinStatusResponse.hasPaidCoins;
                this.gilFree = coinStatusResponse.hasFreeCoins;
            }
            // The queue is cleared whether or not the request succeeded.
            TripleTriadScene.networkManager.clearQueue();
            this.setupWebContent();
            this.setLayerNow(2);
        }
    }

    /**
     * A null first string is skipped, and the second is appended by StringBuilder, which writes a
     * null as the text null.
     */
    public String concat(String string, String string2) {
        StringBuilder sb;
        sb = new StringBuilder();
        if (string != null) sb.append(string);
        sb.append(string2);
        return sb.toString();
    }

    /**
     * Builds TT/Bundle/Data/Raw/ plus fileName, which readFile resolves under the app's files
     * directory. Returns the bytes, or null on failure.
     */
    public byte[] readWebPage(String fileName) {
        StringBuilder filePath = new StringBuilder();
        filePath.append("Data/Raw/");
        filePath.append(fileName);
        return this.readFile(this.concat("TT/Bundle/", filePath.toString()));
    }

    @Override
    public void onDestroy() {
        // The queue is cleared before the effect is released, and the error check is back on before
        // a session lost meanwhile is renewed.
        TripleTriadScene.networkManager.clearQueue();
        if (this.Counter != 0) {
            TripleTriadScene.hudLayer.stopById(this.Counter);
            this.Counter = 0;
        }
        TripleTriadScene.networkManager.enableErrorCheck();
        TripleTriadScene.networkManager.checkSessionState();
    }

    /**
     * After the relayout, setupWebContent reloads the layouts and the page. Its own layout call no
     * longer creates a web view, because pendingShow is already false.
     */
    @Override
    public void onViewRotationEnd() {
        announcementView.showContainer();
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
        this.setupWebContent();
        announcementView.reserved();
    }

    /**
     * Replaces any earlier view on the main thread, and links tapped in it open outside the app.
     */
    @Override
    public void onStart() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                announcementView = null;
                announcementView = new AnnouncementView();
                announcementView.createContainer();
                announcementView.setOpenLinksExternally(true);
            }
        });
    }

    /**
     * Before the web view exists, pendingShow is still true and the container is not hidden.
     */
    @Override
    public void onViewRotationBegin() {
        if (!this.pendingShow) {
            this.announcementView.hideContainer();
        }
    }

    /**
     * Starts with two layout slots and one button slot, filled in onAttach. pendingShow starts
     * true so the first layout call creates the web view.
     */
    public UserPolicyScene(Mode mode) {
        this.layouts =
                new AnimationAsset[] {
                        null, null
                };
        this.buttons = new Button2[] {
            null
        };
        this.setTag("UserPolicy");
        this.pendingShow = true;
        this.mode = mode;
        for (int n = 0; n < this.layouts.length; ++n) {
            this.layouts[n] = null;
        }
        for (int n = 0; n < this.buttons.length; ++n) {
            this.buttons[n] = null;
        }
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * POLICY shows the ToS page by URL. LAW builds the AoS page with the coin counts after a
     * status request.
     */
    public enum Mode {
        POLICY,
        LAW
    }
}
