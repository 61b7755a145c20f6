/*
 * Runs a vertically scrollable main menu as a state machine on the task's layer number, advanced
 * one step per onUpdate. Layer 0 loads assets, 1 slides the root panel in, 2 handles drag
 * scrolling and button decisions, 3 to 11 run choice and yes/no dialogs, child scenes and a server
 * URL request, 12 slides the panel out and terminates with a result code, and 13 waits on the
 * network before opening a web page or exiting. Each handler does its setup when getElapsed() is 0
 * and polls on later frames. Choices made in one layer reach later layers through fields such as
 * selectedButton, shopChoice, policyChoice, languageIndex and pendingAction, which open() can set
 * from outside. layout hooks the button sprites onto the root sprite and recomputes the scroll
 * range; it runs after loading, once after opening, and after each rotation.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Album.WebJump;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

public class MainMenuScene
    extends MenuTask
{
    /**
     * Index 0 is the root layout sprite that the other eleven are hooked onto; indices 1 to 11 are
     * the button sprites. All are filled by createButtons in onAttach and stay null until then.
     */
    private AnimationAsset[] buttons = new AnimationAsset[12];
    /**
     * menuItems[i] drives the sprite buttons[i + 1], so the switch in updateMenuState numbers
     * items one below their sprite index: item 6 is buttons[7] and item 8 is buttons[9].
     */
    private Button2[] menuItems = new Button2[11];
    private WebJump webJump = null;
    private MenuTask subScene; // InquiryMenuScene, AnnouncementScene or UserPolicyScene
    /**
     * Set once the slide-in of layer 1 completes; together with started it makes onUpdate run
     * layout exactly one extra time.
     */
    private boolean opened;
    private boolean started;

    /**
     * Queued by updateLoadState under the animations folder; the trailing null ends the list, so
     * new entries go before it.
     */
    private static final String[] menuSsaPaths = new String[] {
        "ssa/menu/lyt_scene_menu.ssa",
        "ssa/menu/menu_button_news.ssa",
        "ssa/menu/menu_button_setting.ssa",
        "ssa/menu/menu_button_achievement.ssa",
        "ssa/menu/menu_button_shop.ssa",
        "ssa/menu/menu_button_userpolicy.ssa",
        "ssa/menu/menu_button_help.ssa",
        "ssa/menu/lyt_dialog_menu_shop.ssa",
        "ssa/menu/menu_button_shop_gil.ssa",
        "ssa/menu/menu_button_shop_cristal.ssa",
        "ssa/menu/menu_button_userpolicy_policy.ssa",
        "ssa/menu/menu_button_userpolicy_law.ssa",
        "ssa/menu/menu_button_eappli2.ssa",
        "ssa/menu/menu_button_login.ssa",
        "ssa/menu/menu_button_portal.ssa",
        "ssa/menu/menu_button_inquiry.ssa",
        null
    };

    /**
     * Scroll bar images, queued under the graphics folder; null-terminated like the other path
     * lists.
     */
    private static final String[] scrollBarPaths = new String[] {
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_bg.png",
        "common/ScrollBar/scrollbar01_knob_end.png",
        "common/ScrollBar/scrollbar01_knob.png",
        null
    };

    /**
     * Each path keeps its <LANGUAGE> token as written and is queued under the animations folder.
     */
    private static final String[] languagePaths = new String[] {
        "<LANGUAGE>/menu/ui_00.png",
        "<LANGUAGE>/menu/ui_01.png",
        null
    };

    /**
     * Only resets fields; sprites and buttons are created in onAttach, so nothing may touch
     * buttons or menuItems before the task is attached.
     */
    public MainMenuScene()
    {
        setTag("MainMenu");
        for (int i = 0; i < 12; ++i)
        {
            buttons[i] = null;
        }
        subScene = null;
        opened = false;
        started = false;
        scrollOffset = 0;
        scrollVelocity = 0;
    }

    /**
     * Index of the last decided menu item; layers 12 and 13 read it after the menu state has been
     * left, to pick the terminate code or the web-versus-exit path.
     */
    private int selectedButton;
    /**
     * Created in layer 10 after the server URLs request succeeds, handed to InquiryMenuScene in
     * layer 11 and cleared when that scene exits.
     */
    private ServerUrlMessages.ServerUrlConfigs.ServerUrlResponse pendingRequest;
    /**
     * Vertical offset of the root sprite; 0 is the top and scrollLimit the furthest resting
     * scroll, but drags can push it outside that range before it is pulled back.
     */
    private float scrollOffset;
    /**
     * Per-frame movement of the offset, set from drag deltas while touching and from
     * ScrollList.decay after release.
     */
    private float scrollVelocity;
    /**
     * Touch y of the previous frame during a drag, so scrollVelocity is a per-frame delta rather
     * than a total since the first touch.
     */
    private float dragStartY;
    private boolean dragging;

    /**
     * Shared by layers 8 and 9; non-null from the entry frame until the dialog is idle and has
     * been exited.
     */
    private YesNoDialog confirmDialog;

    /**
     * Attached only when loading finishes, so layout skips it while it is null.
     */
    private ScrollBar scrollPanel;
    /**
     * Largest resting offset, computed by layout and clamped there to be no less than 0.
     */
    private float scrollLimit;
    /**
     * Result code queued by open(); -1 (set in onAttach) means none, and updateButtonAction then
     * falls back to selectedButton.
     */
    private int pendingAction;
    /**
     * Button index from the shop dialog: 0 and 1 are the two shop buttons, 2 is close.
     */
    private int shopChoice;
    /**
     * Button index from the policy dialog (0 policy, 1 law, 2 close); non-Japanese devices set it
     * to 1 directly from the menu.
     */
    private int policyChoice;
    /**
     * Shared by layers 3 and 4 and live only while one of those dialogs is up.
     */
    private ChoiceDialog choiceDialog;
    /**
     * Passed to InquiryMenuScene: 0 for the inquiry button on Japanese devices, 1 for it
     * elsewhere, 2 for the second inquiry button.
     */
    private int languageIndex;

    /**
     * Layer 2 handler, run every frame the menu is idle: it arbitrates touch input against button
     * input, turns the first decided button into the next layer, and integrates the drag-scroll of
     * the root sprite.
     */
    private void updateMenuState()
    {
        if (getElapsed() == 0)
        {
            // Dialogs and child scenes in layers 4, 5, 6, 7, 11 and 12 clear the input lock on
            // entry; the menu state restores it when it is entered.
            TripleTriadScene.setInputLocked(true);
        }

        if (getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(true);
        }

        // The parent is assumed to be a TripleTriadMenuScene; the cast throws if this task is
        // attached to anything else.
        TripleTriadMenuScene ttms = ((TripleTriadMenuScene)getParent());

        // While the parent reports touch input, every item is disabled and reset to DEFAULT and
        // the decision loop below skips them; the items are enabled again on the first frame it
        // reports none.
        if (ttms.hasTouchInput())
        {
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
                menuItems[i].setState(Button2.State.DEFAULT);
            }
        }
        else
        {
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].enable();
            }
        }

        for (int i = 0; i < 11; ++i)
        {
            if (!ttms.hasTouchInput())
            {
                if (menuItems[i].isDecided())
                {
                    // Stored before the switch because layers 12 and 13 read selectedButton after
                    // this method has moved on.
                    selectedButton = i;
                    switch (selectedButton)
                    {
                    case 0: // News
                        setLayerNow(5);
                        break;
                    case 1: // Settings
                        setLayerNow(12);
                        break;
                    case 2: // Achievement
                        setLayerNow(12);
                        break;
                    case 3: // Shop
                        setLayerNow(3);
                        break;
                    case 4: // UserPolicy
                        // Japanese devices get the policy/law choice dialog (layer 4); other
                        // devices set policyChoice to 1 and go straight to the policy scene in
                        // layer 6, skipping the dialog.
                        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE)
                        {
                            // Auto start stays disabled through layer 4 and is enabled again when
                            // that dialog is closed or when the policy or law scene exits.
                            TripleTriadScene.disableAutoStart();
                            setLayerNow(4);
                        }
                        else
                        {
                            policyChoice = 1;
                            setLayerNow(6);
                        }
                        break;
                    case 5: // Help
                        setLayerNow(12);
                        break;
                    case 6: // Eappli
                        // Reset to DEFAULT here and again in layer 13 just before the web page
                        // opens.
                        menuItems[6].setState(Button2.State.DEFAULT);
                        TagMessages.TagRequests.TagRequest tr = new TagMessages.TagRequests.TagRequest();
                        // The tag request goes out now; layer 13 waits for networkManager to stop
                        // being busy before acting on it.
                        tr.tagId = 9000002;
                        TripleTriadScene.networkManager.sendRequest(tr);
                        setLayerNow(13);
                        break;
                    case 7: // Portal
                        // Layer 8 asks for confirmation; a yes sends another tag request and
                        // enters layer 13 with selectedButton still 7, which takes the
                        // handleExit(false) path there.
                        setLayerNow(8);
                        break;
                    case 8: // Login
                        // Layer 9 asks for confirmation and calls handleExit(true) on the parent's
                        // parent if the answer is yes.
                        setLayerNow(9);
                        break;
                    case 9: // Inquiry
                        // The device language only picks the languageIndex handed to the inquiry
                        // scene; layer 10 first fetches the server URLs.
                        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE)
                        {
                            languageIndex = 0;
                        }
                        else
                        {
                            languageIndex = 1;
                        }
                        setLayerNow(10);
                        break;
                    case 10: // Inquiry2
                        languageIndex = 2;
                        setLayerNow(10);
                        break;
                    default:
                        setLayerNow(12);
                        break;
                    }
                    // only the first decided button is handled
                    break;
                }
            }
        }


        // DOWN records the start point, HOLD measures per-frame movement, and release or any other
        // state lets the offset coast and spring back into 0..scrollLimit.
        TouchState ts = getTouchState();

        if (ts == TouchState.DOWN)
        {
            dragStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
            dragging = true;
        }
        else
        {
            if (ts == TouchState.HOLD)
            {
                // Delta from the previous frame rather than from the first touch, because
                // dragStartY is advanced right after: touches at y 300 then 310 give a velocity of
                // 10.
                scrollVelocity = AppController.inputManager.touchInput.getPrimaryPosition().y - dragStartY;
                dragStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
                dragging = true;
            }
            else
            {
                if (ts == TouchState.UP || ts == TouchState.CANCEL)
                {
                    // this is releasing the drag, so add the travel velocity to the offset
                    dragging = false;
                    
                    scrollVelocity = AppController.inputManager.touchInput.getPrimaryPosition().y - dragStartY;
                    scrollOffset += scrollVelocity;
                }

                // we're not dragging, so pull the offset back inside 0..scrollLimit
                float target = 0;
                // Example: with scrollLimit 300, an offset of -50 gives target 50, an offset of
                // 350 gives target -50, and an offset inside the range leaves target at 0.
                if (scrollOffset < 0)
                {
                    // if the offset is below 0 then set the target to return it back to 0
                    target = -scrollOffset;
                }
                else if (scrollOffset > scrollLimit)
                {
                    // if the offset is over the limit then set the target to return it back to the limit
                    target = scrollLimit - scrollOffset;
                }

                // The coasting velocity and the distance back into range both go to
                // ScrollList.decay; its result is applied here and, after the damping below, once
                // more.
                scrollVelocity = ScrollList.decay(scrollVelocity, target);
                scrollOffset += scrollVelocity;
                dragging = false;
            }
        }

        // Rubber band: a step that would end outside 0..scrollLimit is divided by 5 if it moves
        // further out, or multiplied by 6 if it moves back in. With limit 300, offset 290 and
        // velocity 20 give nv 310, so only 4 is added; offset 330 and velocity -10 give nv 320, so
        // -60 is added and the offset lands at 270.
        float velocity = scrollVelocity;
        float nv = scrollOffset + velocity;
        if (nv < 0)
        {
            if (velocity < 0)
            {
                velocity /= 5;
            }
            else
            {
                velocity *= 6;
            }
        }
        else
        {
            if (nv > scrollLimit)
            {
                if (velocity > 0)
                {
                    velocity /= 5;
                }
                else
                {
                    velocity *= 6;
                }
            }
        }

        scrollOffset += velocity;
        // Only the root sprite is positioned, since the button sprites are parented to its hooks;
        // the scroll bar gets the same offset.
        buttons[0].setPosition(0, scrollOffset, 0);
        scrollPanel.setScrollPosition(scrollOffset);

    }

    /**
     * Exit path of layer 13. It does nothing until networkManager is no longer busy, so the tag request
     * sent before entering this layer has completed.
     */
    private void openWebsite()
    {
        if (!TripleTriadScene.networkManager.isBusy())
        {
            // Item 6 returns to the menu and opens a fixed web address through an ACTION_VIEW
            // intent; any other route here, such as a yes in the confirm-exit dialog, asks the
            // parent's parent scene to exit with false.
            if (selectedButton == 6)
            {
                // Layer 2 is set before the intent starts, so the next frame runs the menu state
                // instead of reaching this branch again and starting a second activity.
                setLayerNow(2);
                menuItems[6].setState(Button2.State.DEFAULT);
                // The cast assumes the hosting activity is a TripleTriadActivity.
                TripleTriadActivity a = (TripleTriadActivity) AppController.getContext().getActivity();
                Uri uri = Uri.parse("https://portal.example/?utm_source=Triple_Triad&utm_medium=app");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                a.startActivity(i);
            }
            else
            {
                ((TripleTriadScene)((TripleTriadMenuScene)getParent()).getParent()).handleExit(false);
            }
        }
    }

    /**
     * Layer 8 handler: creates a yes/no dialog on the entry frame, closes it once a choice exists,
     * and acts on that choice when the dialog reports idle.
     */
    private  void updateConfirmExitDialog()
    {
        if (getElapsed() == 0)
        {
            // create and configure the dialog.
            TripleTriadScene.disableAutoStart();
            // Attached as a child task; button 0 is yes and button 1 is no, matching the cases
            // handled below.
            confirmDialog = (YesNoDialog) attach(new YesNoDialog());
            confirmDialog.setSize(CommonDialog.Size.SMALL);
            confirmDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            confirmDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            confirmDialog.setSystemText("dialog_9801002");
        }
        else if (confirmDialog != null)
        {
            if (confirmDialog.isIdle())
            {
                // Auto start, disabled on the entry frame, is enabled again before the choice is
                // acted on, whichever button was picked.
                TripleTriadScene.enableAutoStart();
                // Handle the user's choice
                switch (confirmDialog.getChoice())
                {
                case 0: // Yes
                    {
                        TagMessages.TagRequests.TagRequest tr = new TagMessages.TagRequests.TagRequest();
                        tr.tagId = 9000001;
                        // Layer 13 waits until networkManager is no longer busy with this request
                        // before it calls handleExit(false).
                        TripleTriadScene.networkManager.sendRequest(tr);
                        setLayerNow(13);
                        break;
                    }
                    
                case 1: // No
                    // Return to the menu layer
                    setLayerNow(2);
                    break;
                default: // Anything else...just close the dialog
                    break;
                }

                confirmDialog.exit(); // Signal that the dialog has been dismissed
                confirmDialog = null; // Clear the reference
            }
            else 
            {
                // Otherwise, if the dialog has made a choice proceed to close it
                if (confirmDialog.hasChoice() && !confirmDialog.isFinished())
                {
                    confirmDialog.close();
                }
            }
        }
    }

    /**
     * Layer 9 handler, following the same create, close, then act-when-idle steps as
     * updateConfirmExitDialog but without toggling auto start.
     */
    private  void updateConfirmLogoutDialog()
    {
        if (getElapsed() == 0)
        {
            // create and configure the dialog.
            confirmDialog = (YesNoDialog) attach(new YesNoDialog());
            confirmDialog.setSize(CommonDialog.Size.SMALL);
            confirmDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            confirmDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            confirmDialog.setSystemText("dialog_9801006");
        }
        else if (confirmDialog != null)
        {
            if (confirmDialog.isIdle())
            {
                // Handle the user's choice
                switch (confirmDialog.getChoice())
                {
                case 0: // Yes
                    ((TripleTriadScene)((TripleTriadMenuScene)getParent()).getParent()).handleExit(true);
                    break;
                    
                case 1: // No
                    // Return to the menu layer
                    setLayerNow(2);
                    break;
                default: // Anything else...just close the dialog
                    break;
                }

                confirmDialog.exit(); // Signal that the dialog has been dismissed
                confirmDialog = null; // Clear the reference
            }
            else 
            {
                // Otherwise, if the dialog has made a choice proceed to close it
                if (confirmDialog.hasChoice() && !confirmDialog.isFinished())
                {
                    confirmDialog.close();
                }
            }
        }
    }

    /**
     * Layer 10 handler: asks networkManager for the server URLs on entry and polls isBusy() each
     * frame. On success it sends a fresh ServerUrlResponse and moves to layer 11; on failure it
     * returns to the menu in layer 2.
     */
    private void updateLoginState()
    {
        if (getElapsed() == 0)
        {
            TripleTriadScene.networkManager.requestServerUrls();
        }
        else if (!TripleTriadScene.networkManager.isBusy())
        {
            int nextScene = 2;
            if (TripleTriadScene.networkManager.isSuccess())
            {
                nextScene = 11;
                // The same object given to sendRequest is kept so layer 11 can pass it to
                // InquiryMenuScene.
                pendingRequest = new ServerUrlMessages.ServerUrlConfigs.ServerUrlResponse();
                TripleTriadScene.networkManager.sendRequest(pendingRequest);
            }
            setLayerNow(nextScene);
        }
    }

    /**
     * Layer 11 handler: runs InquiryMenuScene with the kept response and languageIndex while the
     * menu items are disabled, until the scene exits.
     */
    private void updateLoginSubScene()
    {
        if (getElapsed() == 0)
        {
            // The input lock is cleared and every menu item disabled while the child scene is
            // running; both are restored when it exits.
            TripleTriadScene.setInputLocked(false);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
            }
            // Kept in subScene so that open() can close it with subScene.open(0).
            subScene = (MenuTask) attach(new InquiryMenuScene());
            ((InquiryMenuScene)subScene).setInquiry(pendingRequest, languageIndex);
        }
        else if (subScene.isExited())
        {
            pendingRequest = null;
            TripleTriadScene.setInputLocked(true);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].enable();
            }

            setLayerNow(2);
            subScene = null;
        }
    }

    /**
     * Layer 12 handler: slides the root sprite left by its own width, then ends the task with a
     * result code, where pendingAction from open() takes precedence over selectedButton.
     */
    private void updateButtonAction()
    {
        if (getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(false);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
            }
            // Moving to -pos.x places the root one full width to the left, the reverse of the
            // slide-in in layer 1, which starts at +pos.x.
            Vec3 pos = buttons[0].getSize(null);
            buttons[0].moveTo(-pos.x, scrollOffset, 0, 5, MathUtil.Easing.ADD, 0);
        }
        else if (!buttons[0].isTransparent())
        {
            if (pendingAction != -1)
            {
                // The return skips the switch, so a request queued by open() overrides whichever
                // button led here.
                terminate(pendingAction);
                return;
            }

            switch (selectedButton)
            {
            case 0: // News
                terminate(19);
                break;
            case 1: // Settings
                terminate(20);
                break;
            case 2: // Achievements
                terminate(18);
                break;
            case 3: // Shop
                // The first shop button (choice 0) gives 22 and the second (choice 1) gives 23;
                // choice 2 never reaches here because the shop dialog returns to layer 2 for it.
                terminate(shopChoice == 1 ? 23 : 22);
                break;
            case 4: // User Policy
                // policyChoice 1 gives 26, any other value gives 24.
                terminate(policyChoice == 1 ? 26 : 24);
                break;
            case 5: // Help
                terminate(25);
                break;
            default: // Invalid 
                break;
            }
        }
    }

    /**
     * Layer 3 handler: shows a three-button choice dialog built from the shop layout, then stores
     * the choice and either returns to the menu for close (index 2) or goes to layer 12, which
     * terminates with the shop code.
     */
    private void updateShopDialog()
    {
        if (getElapsed() == 0)
        {
            choiceDialog = (ChoiceDialog) attach(new ChoiceDialog());
            choiceDialog.setContent("ssa/menu/lyt_dialog_menu_shop.ssa",
                    "hook_button_1",
                    "hook_button_2",
                    "hook_button_close");
            choiceDialog.setButtonImage(0, 
                    "ssa/menu/menu_button_shop_gil.ssa",
                    "collision");
            choiceDialog.setButtonImage(1, 
                    "ssa/menu/menu_button_shop_cristal.ssa",
                    "collision");
            choiceDialog.setButtonImage(2, 
                    "ssa/common/common_button_close.ssa",
                    "collision");
            // Same placement as the policy dialog, which reuses this layout.
            choiceDialog.setPosition(0,0,-260);
            choiceDialog.setSystemText("");
        }
        else if (choiceDialog.isIdle())
        {
            // Read before exit() because choiceDialog is cleared right after.
            shopChoice = choiceDialog.getChoice();
            
            choiceDialog.exit();

            choiceDialog = null;
            if (shopChoice == 2)
            {
                setLayerNow(2);
            }
            else
            {
                setLayerNow(12);
            }
        }
        else if (choiceDialog.hasChoice() && !choiceDialog.isFinished())
        {
            choiceDialog.close();
        }
    }

    /**
     * Layer 4 handler: reuses the shop dialog layout with policy and law button images. Close (2)
     * enables auto start again and returns to the menu; 1 opens the law scene in layer 7 and 0 the
     * policy scene in layer 6.
     */
    private void updateUserPolicyDialog()
    {
        if (getElapsed() == 0)
        {
            // Layers 6 and 7 set the input lock again on exit, and the close path leads to layer
            // 2, which sets it on entry.
            TripleTriadScene.setInputLocked(false);
            choiceDialog = (ChoiceDialog) attach(new ChoiceDialog());
            choiceDialog.setContent("ssa/menu/lyt_dialog_menu_shop.ssa",
                    "hook_button_1",
                    "hook_button_2",
                    "hook_button_close");
            choiceDialog.setButtonImage(0, 
                    "ssa/menu/menu_button_userpolicy_policy.ssa",
                    "collision");
            choiceDialog.setButtonImage(1, 
                    "ssa/menu/menu_button_userpolicy_law.ssa",
                    "collision");
            choiceDialog.setButtonImage(2, 
                    "ssa/common/common_button_close.ssa",
                    "collision");
            choiceDialog.setPosition(0,0,-260);
            choiceDialog.setSystemText("");
        }
        else if (choiceDialog.isIdle())
        {
            policyChoice = choiceDialog.getChoice();
            
            choiceDialog.exit();

            choiceDialog = null;
            if (policyChoice == 2)
            {
                // Balances the disableAutoStart done before entering layer 4; on the other paths
                // the policy or law scene enables it when it exits.
                TripleTriadScene.enableAutoStart();
                setLayerNow(2);
            }
            else
            {
                setLayerNow(policyChoice == 1 ? 7 : 6);
            }
        }
        else if (choiceDialog.hasChoice() && !choiceDialog.isFinished())
        {
            choiceDialog.close();
        }
    }

    /**
     * Layer 5 handler: shows the announcement scene while the menu items are disabled, then
     * restores input, auto start, the parent's menu panel and its message once the scene exits.
     */
    private void updateAnnouncementScene()
    {
        if (getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(false);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
            }
            TripleTriadMenuScene ttms = (TripleTriadMenuScene)getParent();
            // The parent's menu shows one message key while the announcements are up and another
            // after they exit.
            ttms.getMenu().showMessage("system_0701001");
            // Kept in subScene so that open() can close it.
            subScene = (AnnouncementScene) attach(new AnnouncementScene(AnnouncementScene.Mode.MENU, -251));
        }
        else if (subScene.isExited())
        {
            TripleTriadScene.enableAutoStart();
            TripleTriadScene.setInputLocked(true);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].enable();
            }
            TripleTriadMenuScene ttms = (TripleTriadMenuScene)getParent();
            ttms.getMenu().showPanel();
            ttms.getMenu().showMessage("system_1001001");
            subScene = null;
            setLayerNow(2);
        }
    }

    /**
     * Layer 6 handler: runs UserPolicyScene in POLICY mode; on exit it enables auto start,
     * restores the input lock and items, and returns to layer 2.
     */
    private void updatePolicyScene()
    {
        if (getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(false);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
            }
            subScene = (MenuTask) attach(new UserPolicyScene(UserPolicyScene.Mode.POLICY));
        }
        else if (subScene.isExited())
        {
            TripleTriadScene.enableAutoStart();
            TripleTriadScene.setInputLocked(true);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].enable();
            }
            setLayerNow(2);
            subScene = null;
        }
    }

    /**
     * Layer 7 handler: the same steps as layer 6 with UserPolicyScene in LAW mode.
     */
    private void updateLawScene()
    {
        if (getElapsed() == 0)
        {
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].disable();
            }
            TripleTriadScene.setInputLocked(false);
            subScene = (MenuTask) attach(new UserPolicyScene(UserPolicyScene.Mode.LAW));
        }
        else if (subScene.isExited())
        {
            TripleTriadScene.enableAutoStart();
            TripleTriadScene.setInputLocked(true);
            for (int i = 0; i < 11; ++i)
            {
                menuItems[i].enable();
            }
            setLayerNow(2);
            subScene = null;
        }
    }

    /**
     * Lays the menu out for the side the render pipeline currently reports; used once loading
     * finishes.
     */
    private void openDefaultScene()
    {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * Loads each button sprite and hooks it onto a named hook of the root layout. Japanese devices
     * hook inquiry and login on hooks 1 and 2 and leave buttons[11] without a texture; other
     * devices add the second inquiry button on hook 2 and move login to hook 3.
     */
    private void setupTopButtons()
    {
        buttons[0].loadTextureAuto("ssa/menu/lyt_scene_menu.ssa");
        buttons[0].setEdge(Sprite.Edge.NONE);
        buttons[0].setEdge(Sprite.Edge.TOP);

        buttons[1].loadTextureAuto("ssa/menu/menu_button_news.ssa");
        buttons[1].setParent(buttons[0], "hook_button_news");
        buttons[2].loadTextureAuto("ssa/menu/menu_button_setting.ssa");
        buttons[2].setParent(buttons[0], "hook_button_setting");
        buttons[3].loadTextureAuto("ssa/menu/menu_button_achievement.ssa");
        buttons[3].setParent(buttons[0], "hook_button_achievement");
        buttons[4].loadTextureAuto("ssa/menu/menu_button_shop.ssa");
        buttons[4].setParent(buttons[0], "hook_button_shop");
        buttons[5].loadTextureAuto("ssa/menu/menu_button_userpolicy.ssa");
        buttons[5].setParent(buttons[0], "hook_button_userpolicy");
        buttons[6].loadTextureAuto("ssa/menu/menu_button_help.ssa");
        buttons[6].setParent(buttons[0], "hook_button_help");
        buttons[7].loadTextureAuto("ssa/menu/menu_button_eappli2.ssa");
        buttons[7].setParent(buttons[0], "hook_button_eappli2");
        buttons[8].loadTextureAuto("ssa/menu/menu_button_portal.ssa");
        buttons[8].setParent(buttons[0], "hook_button_portal");
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE)
        {
            buttons[10].loadTextureAuto("ssa/menu/menu_button_inquiry.ssa");
            buttons[10].setParent(buttons[0], "hook_button_1");
            buttons[9].loadTextureAuto("ssa/menu/menu_button_login.ssa");
            buttons[9].setParent(buttons[0], "hook_button_2");
        }
        else
        {
            buttons[10].loadTextureAuto("ssa/menu/menu_button_inquiry.ssa");
            buttons[10].setParent(buttons[0], "hook_button_1");
            buttons[11].loadTextureAuto("ssa/menu/menu_button_inquiry2.ssa");
            buttons[11].setParent(buttons[0], "hook_button_2");
            buttons[9].loadTextureAuto("ssa/menu/menu_button_login.ssa");
            buttons[9].setParent(buttons[0], "hook_button_3");
        }
    }

    /**
     * Performs the same loads and hook assignments as setupTopButtons, so the left and right sides
     * get the same arrangement as top and bottom.
     */
    private void setupSideButtons()
    {
        buttons[0].loadTextureAuto("ssa/menu/lyt_scene_menu.ssa");
        buttons[0].setEdge(Sprite.Edge.NONE);
        buttons[0].setEdge(Sprite.Edge.TOP);

        buttons[1].loadTextureAuto("ssa/menu/menu_button_news.ssa");
        buttons[1].setParent(buttons[0], "hook_button_news");
        buttons[2].loadTextureAuto("ssa/menu/menu_button_setting.ssa");
        buttons[2].setParent(buttons[0], "hook_button_setting");
        buttons[3].loadTextureAuto("ssa/menu/menu_button_achievement.ssa");
        buttons[3].setParent(buttons[0], "hook_button_achievement");
        buttons[4].loadTextureAuto("ssa/menu/menu_button_shop.ssa");
        buttons[4].setParent(buttons[0], "hook_button_shop");
        buttons[5].loadTextureAuto("ssa/menu/menu_button_userpolicy.ssa");
        buttons[5].setParent(buttons[0], "hook_button_userpolicy");
        buttons[6].loadTextureAuto("ssa/menu/menu_button_help.ssa");
        buttons[6].setParent(buttons[0], "hook_button_help");
        buttons[7].loadTextureAuto("ssa/menu/menu_button_eappli2.ssa");
        buttons[7].setParent(buttons[0], "hook_button_eappli2");
        buttons[8].loadTextureAuto("ssa/menu/menu_button_portal.ssa");
        buttons[8].setParent(buttons[0], "hook_button_portal");
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE)
        {
            buttons[10].loadTextureAuto("ssa/menu/menu_button_inquiry.ssa");
            buttons[10].setParent(buttons[0], "hook_button_1");
            buttons[9].loadTextureAuto("ssa/menu/menu_button_login.ssa");
            buttons[9].setParent(buttons[0], "hook_button_2");
        }
        else
        {
            buttons[10].loadTextureAuto("ssa/menu/menu_button_inquiry.ssa");
            buttons[10].setParent(buttons[0], "hook_button_1");
            buttons[11].loadTextureAuto("ssa/menu/menu_button_inquiry2.ssa");
            buttons[11].setParent(buttons[0], "hook_button_2");
            buttons[9].loadTextureAuto("ssa/menu/menu_button_login.ssa");
            buttons[9].setParent(buttons[0], "hook_button_3");
        }
    }

    /**
     * Runs once from onAttach: creates all 12 sprites through the renderer, then attaches 11
     * Button2 tasks, each bound to the sprite one index higher, leaving buttons[0] as the root
     * without a button.
     */
    private void createButtons()
    {
        for (int i = 0; i < 12; ++i)
        {
            buttons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for (int i = 0; i < 11; ++i)
        {
            menuItems[i] = (Button2) attach(new Button2());
            menuItems[i].setSprite(buttons[i + 1]);
        }

    }

    /**
     * Layer 0 handler: queues every menu resource on the entry frame, then polls the resource
     * loader each frame; once it is idle it builds the scroll bar, lays the menu out hidden and
     * moves to layer 1.
     */
    private void updateLoadState()
    {
        if (getElapsed() == 0)
        {
            AppController.resourceLoader.queuePngs(languagePaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(menuSsaPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(scrollBarPaths, "TripleTriad/Graphics/");
            // The second inquiry button exists only on non-Japanese devices, matching the hook
            // layout in setupTopButtons and setupSideButtons.
            if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE)
            {
                AppController.resourceLoader.queueSsa("ssa/menu/menu_button_inquiry2.ssa",
                        "TripleTriad/Animations/");
            }

            TripleTriadScene.informationBar.replaceText("information_1001001");
        }

        // Also checked on the entry frame, right after queuing.
        if (!AppController.resourceLoader.isBusy())
        {
            // Attached before layout runs so that layout can place it.
            scrollPanel = (ScrollBar) attach(new ScrollBar());
            scrollOffset = 0;
            // Lays the menu out for the current side before the slide-in of layer 1.
            openDefaultScene();
            // Stays hidden until layer 1 moves it one width to the right and shows it.
            buttons[0].hide();
            // A saved user name hides the login button; layout also takes 100 off scrollLimit in
            // that case.
            if (TripleTriadScene.saveData.hasUserName)
            {
                buttons[9].hide();
            }
            setLayerNow(1);
        }
    }

    /**
     * Layer 1 handler: slides the root in from one width to the right to x = 0 with SUB easing,
     * then marks the menu opened and enters layer 2.
     */
    private void updateOpenState()
    {
        if (getElapsed() == 0)
        {
            Vec3 pos = buttons[0].getSize(null);
            buttons[0].show();
            buttons[0].setPosition(pos.x,0,0);
            buttons[0].moveTo(0,0,0, 5, MathUtil.Easing.SUB, 0);    
        }
        else if (!buttons[0].isTransparent())
        {
            opened = true;
            setLayerNow(2);
        }
    }

    @Override
    public void onAttach()
    {
        // Creates the menu buttons and their animations.
        logInfo("OnAwake");
        // No pending action until open() queues one.
        pendingAction = -1;

        createButtons();
    }

    @Override
    public void onStart()
    {
    }

    /**
     * Mode 4 queues a terminate only when no child scene is running; if one is, it is only told to
     * close. Other modes close any child scene and also queue. Example: mode 3 while layer 5 is
     * showing announcements closes them and switches to layer 12 with pendingAction 3, while mode
     * 4 in the same case only closes them. Calls made while in layers 12 and 13 queue nothing.
     */
    @Override
    public void open(int mode)
    {
        // Closes an open sub scene and queues the switch to the scene for mode
        if (mode == 4)
        {
            if (subScene == null && getLayer() < 12)
            {
                pendingAction = mode;
                setLayerNow(12);
            }
            else if (subScene != null)
            {
                subScene.open(0);
            }
        }
        else
        {
            if (subScene != null)
            {
                subScene.open(0);
            }
            if (getLayer() < 12)
            {
                pendingAction = mode;
                setLayerNow(12);
            }
        }
    }

    /**
     * Picks the hook arrangement for the side, then derives scrollLimit from the layout height and
     * places the scroll bar.
     */
    @Override
    public void layout(DisplayManager.Side side)
    {
        switch (side)
        {
        case TOP:
        case BOTTOM:
            setupTopButtons();
            break;
        case LEFT:
        case RIGHT:
            setupSideButtons();
            break;
        default:
            break;
        }

        Vec2 p = getLayout();
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE)
        {
            // Non-Japanese example: p.y = 1000 gives 900 - 1000 + 600 = 500, or 400 with a saved
            // user name.
            scrollLimit = 900 - p.y + 400;
        }
        else
        {
            scrollLimit = 900 - p.y + 600;
        }

        // scrollLimit is the scrollable height: for example, p.y = 1000 gives 300 for Japanese, or
        // 200 when logged in. Any result below 0 is clamped to 0, and the bar is hidden.
        if (TripleTriadScene.saveData.hasUserName)
        {
            scrollLimit -= 100;
        }
        if (scrollLimit < 0)
            scrollLimit = 0;
        int width = 15;

        DeviceInfo.Language l = AppController.deviceInfo.getLanguage();
        // Example: p.y = 1000 with scrollLimit 300 gives a top of 600 and a bottom of 900.
        float top = (p.y - 400);
        float bottom = top + scrollLimit;
        if (scrollPanel != null)
        {
            // The bar is 15 wide at x = p.x / 2 - 5, spanning the top and bottom just computed.
            scrollPanel.layout(width, (int)(top), (p.x / 2.0f) - 5.0f, 0.0f, -250, bottom, 0.0f);
            if (scrollLimit <= 0)
            {
                scrollPanel.hide();
            }
            else
            {
                scrollPanel.show();
            }
        }
    }

    /**
     * Runs the base update, then the handler for the current layer; each handler treats
     * getElapsed() == 0 as its entry frame and changes layer with setLayerNow.
     */
    @Override
    public void onUpdate()
    {
        super.onUpdate();
        // Runs once after the open animation: the menu is laid out again once it is visible.
        if (opened && !started)
        {
            started = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
        
        switch (getLayer())
        {
        case 0: // LoadState
            updateLoadState();
            break;
        case 1:
            updateOpenState();
            break;
        case 2:
            updateMenuState();
            break;
        case 3:
            updateShopDialog();
            break;
        case 4:
            updateUserPolicyDialog();
            break;
        case 5: // News
            updateAnnouncementScene();
            break;
        case 6: // Policy
            updatePolicyScene();
            break;
        case 7: // Law
            updateLawScene();
            break;
        case 8: // Confirm Exit
            updateConfirmExitDialog();
            break;
        case 9: // Confirm Logout
            updateConfirmLogoutDialog();
            break;
        case 10: // Inquiry URLs pending, go to 11
            updateLoginState();
            break;
        case 11: // Inquiry Menu Scene
            updateLoginSubScene();
            break;
        case 12: // Button Action
            updateButtonAction();
            break;
        case 13: // Open Web Page for Game Portal or Exiting the Game
            openWebsite();
            break;
        }
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onViewRotationBegin()
    {
    }

    @Override
    public void onViewRotationEnd()
    {
        // After rotation the menu is laid out again for the new side.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }
}
