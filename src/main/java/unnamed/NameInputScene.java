/*
 * Runs a settings and name-entry screen as a per-frame state machine: onUpdate dispatches on the
 * current layer number, and each handler moves on with setLayerNow. In SETTING mode it builds
 * volume sliders, a notification checkbox and a change-name button, slides them in, and on exit
 * saves settings and sends a notification request before sliding out; in TITLE mode it skips those
 * widgets and goes straight to the name dialog. Name entry passes through the keyboard,
 * validation, a confirm or error dialog, a network request and a result message, sharing
 * inputName, displayName and savedName between those steps. Handlers that test getElapsed() == 0
 * do their setup on the first frame of a layer and poll on later frames; onAttach must run first
 * because it creates the dialogs every handler uses.
 */
package unnamed;

import java.util.StringTokenizer;

public class NameInputScene extends MenuTask {
	/**
	 * Queued by loadScene on its first frame. setupSettingUi and the layout methods load entries
	 * by index (0/1, 2 to 5, 10/11), so reordering this array changes which widget gets which
	 * animation.
	 */
	public static final String[] animationPaths = {
		"ssa/setting/lyt_scene_setting_v.ssa",
		"ssa/setting/lyt_scene_setting_h.ssa",
		"ssa/setting/setting_volume_slider.ssa",
		"ssa/setting/setting_button_volume.ssa",
		"ssa/common/common_button_check1.ssa",
		"ssa/common/common_button_change.ssa",
		"ssa/setting/setting_dialog_name_input.ssa",
		"ssa/common/common_button_input.ssa",
		"ssa/common/common_button_enter.ssa",
		"ssa/common/common_button_close.ssa",
		"ssa/common/common_bg_1_v.ssa",
		"ssa/common/common_bg_1_h.ssa",
		"ssa/common/lyt_dialog_common_l_2.ssa",
		"ssa/common/lyt_dialog_common_name_input.ssa",
		null
	};

	/**
	 * Queued alongside animationPaths in loadScene, ending in a null entry like it.
	 */
	public static final String[] imagePaths = {
		"<LANGUAGE>/setting/ui_00.png",
		"<LANGUAGE>/common/ui_00.png",
		"common/common/bg_base.png",
		null
	};

	/**
	 * TITLE skips widget and button creation in onAttach and is ignored by layout, so code that
	 * touches widgets or buttons runs only in SETTING mode.
	 */
	public enum Mode {
		SETTING,
		TITLE
	}

	/**
	 * Set by validateName and read by showResultMessage and confirmInput; NUM is never assigned
	 * here and would hit the default case, which returns without leaving layer 7.
	 */
	enum NameResult {
		CHAEACTER_OVER,
		BAD_CHARACTER,
		NONE_NAME,
		OK_NAME,
		NUM
	}

	private NameResult result;
	private NameInputScene.Mode mode;
	/**
	 * Created only in SETTING mode: 0 is the main panel other widgets hook onto, 1 and 2 are the
	 * BGM and SE slider tracks whose frame equals the volume, 3 and 4 are the draggable handles, 5
	 * and 6 are the sprites of buttons[0] and buttons[1], and 7 is the background loaded from
	 * animationPaths 10 or 11.
	 */
	private AnimationAsset[] widgets = new AnimationAsset[8];
	/**
	 * buttons[0] toggles the notification checkbox; buttons[1] opens the name dialog from
	 * updateTouchState.
	 */
	private Button2[] buttons = new Button2[2];
	private TextRenderer2 nameField = null;
	private TextRenderer2 titleText = null;
	private NameChangeDialog nameBox = null;
	private OKDialog messageBox = null;
	private YesNoDialog confirmBox = null;
	/**
	 * Raw text from the keyboard, up to 16 characters; displayName holds the same text cut to 11
	 * characters for display when longer than 10.
	 */
	private String inputName = null;
	private String displayName = null;
	/**
	 * Last name accepted by the server or loaded from save data; saveSettings and open write this
	 * back to saveData, so an edit is only kept after onDialogClosed records it.
	 */
	private String savedName = null;
	/**
	 * Half the slider travel in pixels; handles move between slider center minus and plus this
	 * value.
	 */
	private int textMargin = 0;
	/**
	 * -1 when no drag is active, 1 while dragging the BGM handle, 0 while dragging the SE handle.
	 */
	private int dragTarget = -1;
	/**
	 * Screen index from open, passed to terminate when the slide-out finishes.
	 */
	private int pendingValue = -1;
	private int bgmVolume = 0;
	private int seVolume = 0;
	/**
	 * World x of each slider's center, read after the slider is hooked to the panel in a layout
	 * method.
	 */
	private float bgmSliderX = 0.0f;
	private float seSliderX = 0.0f;
	private Vec3 leftOffset = new Vec3(0.0f, 0.0f, 0.0f);
	private Vec3 rightOffset = new Vec3(0.0f, 0.0f, 0.0f);
	/**
	 * True only when the confirm dialog's choice 0 closed it; checked by confirmInput to decide
	 * whether to submit.
	 */
	private boolean confirmed = false;
	/**
	 * Mirrors the push-notification setting and is sent in the notification request in
	 * finishScene.
	 */
	private boolean checkChecked = false;
	/**
	 * Lets handleInputResult call nameBox.close() once while it waits for the box to go idle;
	 * submitName clears it.
	 */
	private boolean keyboardShown = false;
	/**
	 * Set after a successful TITLE-mode submission; it routes layer 6 to the closing branch and
	 * lets updateScroll exit.
	 */
	private boolean inputStarted = false;
	/**
	 * Keeps a decision reported on consecutive frames from flipping the checkbox more than once.
	 */
	private boolean toggleCooldown = false;
	private boolean initialized = false;

	/**
	 * Copies the stored volumes so the sliders start at them; widgets and dialogs are only created
	 * in onAttach.
	 */
	public NameInputScene(NameInputScene.Mode mode) {
		this.bgmVolume = TripleTriadScene.settings.getBgmVolume();
		this.seVolume = TripleTriadScene.settings.getSeVolume();
		this.initialized = false;
		this.mode = mode;
		setTag("Setting");
	}

	/**
	 * Returns 0 when the text has nothing but spaces or is empty, otherwise 1, not a count. For "
	 * a b " the tokens "a" and "b" merge to "ab", length 2, so it returns 1. Only the space
	 * character is a delimiter, so a tab-only name counts as non-blank.
	 */
	int countNonBlank(String text) {
		StringTokenizer tokenizer = new StringTokenizer(text, " ");
		String merged = new String("");
		while (tokenizer.hasMoreTokens()) {
			merged = merged + tokenizer.nextToken();
		}

		return merged.length() == 0 ? 0 : 1;
	}

	int nameLength(String name) {
		return name.length();
	}

	/**
	 * Keeps the first 9 characters and appends "..", giving 11 characters; callers invoke it only
	 * when the length exceeds 10, so substring never runs past the end. "ABCDEFGHIJKL" becomes
	 * "ABCDEFGHI..", and applying it again to that result returns the same string.
	 */
	String truncateName(String name) {
		return name.substring(0, 9) + "..";
	}

	/**
	 * Layer 0. The first frame queues assets and returns; later frames wait for the loader, then
	 * size the dialogs. TITLE starts with an empty name and a disabled enter button at layer 6,
	 * while SETTING builds the UI and goes to layer 1 to slide in.
	 */
	private void loadScene() {
		if (getElapsed() == 0) {
			AppController.resourceLoader.queuePngs(imagePaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queueSsas(animationPaths, "TripleTriad/Animations/");
			logInfo("_Load()", new Object[0]);
			TripleTriadScene.informationBar.pushTextWithAnimation("information_1101001");
			return;
		}

		if (AppController.resourceLoader.isBusy()) {
			return;
		}

		nameBox.initLayout();
		messageBox.setDialogSize(CommonDialog.Size.SMALL);
		messageBox.setTextBoxAnchor(CommonDialog.Position.CENTER);
		confirmBox.setSize(CommonDialog.Size.SMALL);
		confirmBox.placeFrame(CommonDialog.Position.CENTER);
		if (this.mode == NameInputScene.Mode.TITLE) {
			inputName = "";
			nameBox.setPhase(NameInputScene.Mode.TITLE);
			nameBox.setSystemText(null);
			nameBox.setNameText(inputName);
			nameBox.disableEnter();
			setLayerNow(6);
		} else {
			setupSettingUi();
			widgets[0].show();
			widgets[3].show();
			widgets[4].show();
			setLayerNow(1);
		}
	}

	/**
	 * Layer 1. On the first frame the panel and both handles jump right by the layout offset's x
	 * and are drawn back to their places over 5 with SUB easing; handles keep their y and z so
	 * they travel with the panel. Once widgets[0].isTransparent() reports false it goes to layer 2
	 * and relays out for the current side.
	 */
	private void slideScene() {
		if (getElapsed() == 0) {
			Vec2 offset = getLayout();
			widgets[0].stopMove(null);
			widgets[0].setPosition(offset.x, 0.0f, 0.0f);
			widgets[0].draw(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);
			Vec3 offsetSliderLeft = widgets[3].getPosition();
			widgets[3].stopMove(null);
			widgets[3].setPosition(offsetSliderLeft.x + offset.x, offsetSliderLeft.y, offsetSliderLeft.z);
			widgets[3].draw(offsetSliderLeft.x, offsetSliderLeft.y, offsetSliderLeft.z, 5, MathUtil.Easing.SUB);
			Vec3 offsetSliderRight = widgets[4].getPosition();
			widgets[4].stopMove(null);
			widgets[4].setPosition(offsetSliderRight.x + offset.x, offsetSliderRight.y, offsetSliderRight.z);
			widgets[4].draw(offsetSliderRight.x, offsetSliderRight.y, offsetSliderRight.z, 5, MathUtil.Easing.SUB);
			return;
		}

		if (!widgets[0].isTransparent()) {
			setLayerNow(2);
			layout(AppController.graphicRenderer.pipeline.currentSide());
		}
	}

	/**
	 * Layer 3, the SETTING name dialog. Choice 1 closes it, waits for idle, re-enables both
	 * buttons and returns to layer 2; choice 0 opens the keyboard with the current name and a
	 * 16-character limit (layer 4); choice 2 goes to validation (layer 5). Any other choice, such
	 * as -1, waits.
	 */
	private void onNameEntered() {
		if (this.nameBox.getChoice() == 1) {
			if (this.nameBox.isRunning()) {
				this.nameBox.close();
			}
			if (!this.nameBox.isIdle()) {
				return;
			}

			for (int i = 0; i < 2; ++i) {
				this.buttons[i].enable();
			}

			setLayerNow(2);
			// Resets the choice so reopening the dialog does not act on the old selection.
			this.nameBox.setChoice(-1);
		} else if (this.nameBox.getChoice() == 0) {
			logInfo("keyboard:f_inputName:%s", new Object[]{this.inputName});
			AppController.inputManager.keyInput.showTextInputLimited(this.inputName, 16);
			setLayerNow(4);
		} else if (this.nameBox.getChoice() == 2) {
			setLayerNow(5);
		}
	}

	/**
	 * Layer 4. Waits until the keyboard stops editing, then returns to layer 3 with the new text.
	 * A blank entry becomes "", and the dialog shows the name cut to 11 characters when over 10.
	 */
	private void readKeyboardInput() {
		int isEntryFull;
		if (AppController.inputManager.keyInput.isEditing()) {
			return;
		}

		setLayerNow(3);
		this.inputName = AppController.inputManager.keyInput.getInputText().getValue();
		logInfo("f_inputName:%s", new Object[]{this.inputName});
		if (countNonBlank(this.inputName) == 0) {
			this.inputName = "";
		}

		this.displayName = this.inputName;
		this.nameBox.setChoice(-1);
		this.nameBox.disableEnter();
		if (nameLength(this.displayName) > 10) {
			this.displayName = truncateName(this.displayName);
			this.nameBox.setNameText(this.displayName);
		} else {
			this.nameBox.setNameText(this.inputName);
		}

		// Enter is enabled when the length differs from the stored player name, or when the length
		// matches but the text differs from savedName. With savedName "Alice", "Alicf" enables it
		// and "Alice" does not; an empty name with an empty stored name skips the loop and leaves
		// it disabled.
		if (this.inputName.length() == TripleTriadScene.saveData.playerName.length()) {
			isEntryFull = 0;
			while (isEntryFull < this.inputName.length()) {
				if (!this.savedName.contentEquals(this.inputName)) {
					this.nameBox.enableEnter();
				}
				++isEntryFull;
			}
		} else {
			this.nameBox.enableEnter();
		}
	}

	/**
	 * Layer 5. countCharacters gives a count or the codes -1 and -2. A count of 1 to 16 that also
	 * passes isValid gives OK_NAME and closes the box with its choice kept; every other outcome
	 * resets the choice, closes the box and picks an error result. A code below -2 matches no
	 * branch and leaves result unchanged. It always moves to layer 7.
	 */
	private void validateName() {
		NameValidator validator = new NameValidator();
		int fRet = validator.countCharacters(this.inputName);
		// The upper bound of 16 matches the keyboard limit passed to showTextInputLimited.
		if (fRet > 0 && fRet < 17) {
			if (validator.isValid(this.inputName)) {
				this.nameBox.close();
				this.result = NameResult.OK_NAME;
			} else {
				this.nameBox.setChoice(-1);
				this.nameBox.close();
				if (validator.isBlank()) {
					this.result = NameResult.NONE_NAME;
				} else {
					this.result = NameResult.BAD_CHARACTER;
				}
			}
		} else if (-1 == fRet) {
			this.nameBox.setChoice(-1);
			this.nameBox.close();
			this.result = NameResult.BAD_CHARACTER;
		} else if (-2 == fRet) {
			this.nameBox.setChoice(-1);
			this.nameBox.close();
			this.result = NameResult.NONE_NAME;
		} else if (0 == fRet) {
			this.nameBox.setChoice(-1);
			this.nameBox.close();
			this.result = NameResult.NONE_NAME;
		} else if (fRet >= 17) {
			this.nameBox.setChoice(-1);
			this.nameBox.close();
			this.result = NameResult.CHAEACTER_OVER;
		}

		setLayerNow(7);
	}

	/**
	 * Layer 6, the TITLE name dialog. After a successful submission it closes the box once, waits
	 * for idle and moves to layer 11; otherwise choice 0 opens the keyboard (layer 4) and choice 2
	 * validates (layer 5). There is no cancel choice here.
	 */
	private void handleInputResult() {
		if (this.inputStarted) {
			if (!this.keyboardShown) {
				this.nameBox.close();
			}

			this.keyboardShown = true;
			if (!this.nameBox.isIdle()) {
				return;
			}

			setLayerNow(11);
		} else if (this.nameBox.getChoice() == 0) {
			logInfo("_TitleChangekeyboard:f_inputName:%s", new Object[]{this.inputName});
			AppController.inputManager.keyInput.showTextInputLimited(this.inputName, 16);
			setLayerNow(4);
		} else if (this.nameBox.getChoice() == 2) {
			setLayerNow(5);
		}
	}

	/**
	 * Layer 7. Waits for the name box to finish closing, then fills the yes/no box with the
	 * confirmation text for an accepted name, or the OK box with the message key matching the
	 * error, and moves to layer 8.
	 */
	private void showResultMessage() {
		if (!this.nameBox.isIdle()) {
			return;
		}

		switch (this.result) {
			case OK_NAME: {
				String keyBuf = new String("dialog_0102001");
				FilePath messageTextPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", keyBuf.toCharArray());
				FilePath messagePath = new FilePath(messageTextPath);
				// The placeholder gets the full inputName, not the shortened displayName.
				messagePath.replace("{USER_NAME}", new FilePath(this.inputName));
				this.confirmBox.setText(messagePath.getValue(), null);
				break;
			}
			case CHAEACTER_OVER:
				this.messageBox.setSystemText("system_0102004");
				break;
			case BAD_CHARACTER:
				this.messageBox.setSystemText("system_0102003");
				break;
			case NONE_NAME:
				this.messageBox.setSystemText("system_0102006");
				break;
			default:
				return;
		}

		setLayerNow(8);
	}

	/**
	 * Layer 8. For OK_NAME, choice 0 or 1 from the yes/no box sets confirmed, and once the box is
	 * idle a confirmed name goes to layer 9 to submit; otherwise the name dialog resumes at layer
	 * 6 (TITLE) or 3 (SETTING). For errors, choice 0 on the OK box closes it and the same return
	 * applies.
	 */
	private void confirmInput() {
		if (this.result == NameResult.OK_NAME) {
			if (!this.confirmBox.isFinished()) {
				if (this.confirmBox.getChoice() == 0 || this.confirmBox.getChoice() == 1) {
					this.confirmed = false;
					if (this.confirmBox.getChoice() == 0) {
						this.confirmed = true;
					} else {
						this.confirmed = false;
					}

					this.confirmBox.setChoice(-1);
					this.confirmBox.close();
				}
			}

			if (!this.confirmBox.isIdle()) {
				return;
			}

			if (this.confirmed) {
				this.nameBox.setChoice(-1);
				setLayerNow(9);
				return;
			}

			if (this.mode == Mode.TITLE) {
				this.nameBox.setChoice(-1);
				this.nameBox.setSystemText(null);
				setLayerNow(6);
				return;
			}

			this.nameBox.setChoice(-1);
			this.nameBox.setSystemText(null);
			setLayerNow(3);
		} else {
			if (!this.messageBox.isFinished()) {
				if (this.messageBox.getChoice() == 0) {
					this.messageBox.setChoice(-1);
					this.messageBox.close();
				}
			}

			if (!this.messageBox.isIdle()) {
				return;
			}

			if (this.mode == Mode.TITLE) {
				this.nameBox.setSystemText(null);
				setLayerNow(6);
				return;
			}

			this.nameBox.setSystemText(null);
			setLayerNow(3);
		}
	}

	/**
	 * Layer 9. The first frame sends a NameRequest with inputName and clears keyboardShown. Later
	 * frames wait for the network; on failure the name dialog resumes, and on success the name
	 * goes into saveData and layer 10 shows a result message.
	 */
	private void submitName() {
		if (getElapsed() == 0) {
			TutorialMessages.NameMessages.NameRequest request = new TutorialMessages.NameMessages.NameRequest();
			request.name = new String();
			request.name = this.inputName;
			TripleTriadScene.networkManager.sendRequest(request);
			this.keyboardShown = false;
			return;
		}

		if (TripleTriadScene.networkManager.isBusy()) {
			return;
		}

		if (!TripleTriadScene.networkManager.isSuccess()) {
			if (this.mode == Mode.TITLE) {
				this.nameBox.setSystemText(null);
				setLayerNow(6);
			} else {
				this.nameBox.setSystemText(null);
				setLayerNow(3);
			}
			return;
		}

		TripleTriadScene.saveData.playerName.setValue(this.inputName);
		setLayerNow(10);
		FilePath messageTextPath;
		if (this.mode == Mode.TITLE) {
			messageTextPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0102002".toCharArray());
		} else {
			messageTextPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_1101001".toCharArray());
			// Assumes the parent scene is a TripleTriadMenuScene in SETTING mode; the cast fails
			// otherwise.
			TripleTriadMenuScene menuScene = (TripleTriadMenuScene)super.getParent();
			menuScene.getMenu().refreshTitleText();
		}

		// displayName was already cut in readKeyboardInput, so cutting it again gives the same 11
		// characters.
		if (nameLength(this.inputName) > 10) {
			this.displayName = truncateName(this.displayName);
			this.nameField.setText(this.displayName, TextRenderer2.Anchor.CENTER);
		} else {
			this.nameField.setText(this.inputName, TextRenderer2.Anchor.CENTER);
		}

		this.messageBox.setText(messageTextPath.getValue(), null);
	}

	/**
	 * Layer 10. Waits for the OK box to close, then records inputName as savedName. TITLE sets
	 * inputStarted and returns to layer 6, whose first branch then leads to layer 11; SETTING
	 * returns to layer 2 and re-enables both buttons.
	 */
	private void onDialogClosed() {
		if (!this.messageBox.isFinished()) {
			if (this.messageBox.getChoice() == 0) {
				this.messageBox.setChoice(-1);
				this.messageBox.close();
			}
		}

		if (!this.messageBox.isIdle()) {
			return;
		}

		if (this.mode == Mode.TITLE) {
			this.inputStarted = true;
			this.nameBox.setChoice(-1);
			setLayerNow(6);
			this.savedName = this.inputName;
		} else {
			this.nameBox.setChoice(-1);
			setLayerNow(2);
			this.savedName = this.inputName;
			for (int i = 0; i < 2; ++i) {
				this.buttons[i].enable();
			}
		}
	}

	/**
	 * Layer 11. TITLE saves and goes straight to layer 12. SETTING saves, deactivates, unlocks
	 * input and sends the notification setting on its first frame, then moves to layer 12 once the
	 * network is idle, whether the request succeeded or not.
	 */
	private void finishScene() {
		if (this.mode == Mode.TITLE) {
			saveSettings();
			setLayerNow(12);
			return;
		}

		if (getElapsed() == 0) {
			saveSettings();
			setActive(false);
			TripleTriadScene.setInputLocked(false);
			NotificationMessages.NotificationSettingMessages.NotificationSettingRequest request = new NotificationMessages.NotificationSettingMessages.NotificationSettingRequest();
			request.localNotification = this.checkChecked;
			TripleTriadScene.networkManager.sendRequest(request);
			return;
		}

		if (TripleTriadScene.networkManager.isBusy()) {
			return;
		}

		if (TripleTriadScene.networkManager.isSuccess()) {
			if (this.inputStarted) {
			}

			setLayerNow(12);
			return;
		}

		setLayerNow(12);
	}

	/**
	 * Layer 12. TITLE exits only when inputStarted is set and otherwise returns without further
	 * action. SETTING mirrors slideScene: the first frame draws the panel and handles left by the
	 * layout offset's x with ADD easing, and once widgets[0].isTransparent() is false it
	 * terminates with pendingValue.
	 */
	private void updateScroll() {
		Vec3 sliderPosLeft;
		Vec3 sliderPosRight;
		Vec2 parentOffset;

		if (this.mode == Mode.TITLE) {
			if (this.inputStarted) {
				exit();
			}
			return;
		}

		if (getElapsed() == 0) {
			parentOffset = getLayout();

			widgets[0].draw(-parentOffset.x, 0.0f, 0.0f, 5, MathUtil.Easing.ADD);
			sliderPosLeft = widgets[3].getPosition();
			widgets[3].draw(sliderPosLeft.x - parentOffset.x, sliderPosLeft.y, sliderPosLeft.z, 5, MathUtil.Easing.ADD);
			sliderPosRight = widgets[4].getPosition();
			widgets[4].draw(sliderPosRight.x - parentOffset.x, sliderPosRight.y, sliderPosRight.z, 5, MathUtil.Easing.ADD);
			return;
		}

		if (!widgets[0].isTransparent()) {
			terminate(this.pendingValue);
		}
	}

	/**
	 * Called from loadScene after the loader is idle, since it loads textures the loader queued.
	 * It binds the button sprites, restores the checkbox, sets up both text fields and slider
	 * travel, hooks the buttons and text boxes to the panel, then lays out so the sliders get
	 * their positions.
	 */
	private void setupSettingUi() {
		this.checkChecked = TripleTriadScene.settings.isPush();

		this.widgets[1].loadTextureAuto(animationPaths[2]);
		this.widgets[2].loadTextureAuto(animationPaths[2]);
		this.widgets[3].loadTextureAuto(animationPaths[3]);
		this.widgets[4].loadTextureAuto(animationPaths[3]);
		this.widgets[5].loadTextureAuto(animationPaths[4]);
		this.widgets[6].loadTextureAuto(animationPaths[5]);
		this.buttons[0].setSprite(this.widgets[5]);
		this.buttons[1].setSprite(this.widgets[6]);
		this.savedName = TripleTriadScene.saveData.playerName.getValue();
		if (this.checkChecked) {
			this.buttons[0].setState(Button2.State.SELECT);
			this.buttons[0].setConfirmState(Button2.State.SELECT);
			this.buttons[0].setRestState(Button2.State.SELECT);
		}
		this.titleText.setFontSize(22);

		FilePath messageTextPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_1101002".toCharArray());
		this.titleText.setTextFrom(messageTextPath, TextRenderer2.Anchor.LEFT);
		this.titleText.getSlot(TextRenderer2.Alignment.CENTER);
		this.titleText.enableWrap();
		this.titleText.setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);

		this.nameField.setFontSize(24);
		this.nameField.getSlot(TextRenderer2.Alignment.CENTER);
		this.inputName = TripleTriadScene.saveData.playerName.getValue();
		this.displayName = TripleTriadScene.saveData.playerName.getValue();
		logInfo("文字数:%d", new Object[]{nameLength(this.inputName)});
		if (nameLength(this.inputName) > 10) {
			logInfo("11文字以上", new Object[0]);
			this.displayName = truncateName(this.displayName);
			this.nameField.setText(this.displayName, TextRenderer2.Anchor.CENTER);
		} else {
			this.nameField.setText(this.inputName, TextRenderer2.Anchor.CENTER);
		}
		// This final call shows displayName whichever branch ran above.
		this.nameField.setText(this.displayName, TextRenderer2.Anchor.CENTER);
		this.nameField.enableWrap();

		// Slider travel comes from the hook's x at frames 0 and 100. With start 100 and end 301,
		// the difference is cast to 201 before the integer division, giving textMargin 100.
		this.widgets[1].setFrame(0);
		float start = this.widgets[1].getBasePosition("hook_button_volume").x;
		this.widgets[1].setFrame(100);
		float end = this.widgets[1].getBasePosition("hook_button_volume").x;
		this.textMargin = (int)(end - start) / 2;

		AnimationAsset[] ws = this.widgets;
		this.widgets[5].playAnimation(ws[0], "hook_button_check");
		this.widgets[6].playAnimation(ws[0], "hook_button_change");
		this.titleText.playAnimation(this.widgets[0], "textbox_1");
		this.nameField.playAnimation(this.widgets[0], "textbox_2");
		// Sets the checkbox sprite's color to 178 on each channel.
		this.widgets[5].setColor(178, 178, 178);
		this.initialized = true;
		layout(AppController.graphicRenderer.pipeline.currentSide());
	}

	/**
	 * Used for TOP and BOTTOM sides. It loads panel index 0 and background index 10, hooks both
	 * slider tracks to the panel, and reads their world x as slider centers. Those centers must be
	 * read before setBgmVolume and setSeVolume, which place the handles relative to them. The
	 * background's z is raised by 1, and the text boxes are sized to the panel's content areas.
	 */
	private void layoutLandscape() {
		this.widgets[0].loadTextureAuto(animationPaths[0]);
		this.widgets[7].loadTextureAuto(animationPaths[10]);

		Vec3 offsetLeft = new Vec3(0.0f, 0.0f, 0.0f);
		AnimationAsset anchor = this.widgets[0];
		this.widgets[1].playAnimation(anchor, "hook_bgm_slider1");
		this.widgets[2].playAnimation(anchor, "hook_se_slider2");
		this.bgmSliderX = this.widgets[1].getWorldPosition().x;
		this.seSliderX = this.widgets[2].getWorldPosition().x;
		setBgmVolume(this.bgmVolume);
		setSeVolume(this.seVolume);
		Vec3 offsetDialog = this.widgets[7].getPosition();
		offsetDialog.z += 1.0f;
		this.widgets[7].setPosition(offsetDialog);
		this.nameField.setFixedSize(this.widgets[0].getContentSize("textbox_2").x, this.widgets[0].getContentSize("textbox_2").y);
		this.titleText.setFixedSize(this.widgets[0].getContentSize("textbox_1").x, this.widgets[0].getContentSize("textbox_1").y);
	}

	/**
	 * Same steps as layoutLandscape for LEFT and RIGHT sides, using panel index 1 and background
	 * index 11.
	 */
	private void layoutHorizontal() {
		this.widgets[0].loadTextureAuto(animationPaths[1]);
		this.widgets[7].loadTextureAuto(animationPaths[11]);

		Vec3 offsetLeft = new Vec3(0.0f, 0.0f, 0.0f);
		AnimationAsset anchor = this.widgets[0];
		AnimationAsset ws[] = this.widgets;
		ws[1].playAnimation(anchor, "hook_bgm_slider1");
		ws[2].playAnimation(anchor, "hook_se_slider2");
		this.bgmSliderX = this.widgets[1].getWorldPosition().x;
		this.seSliderX = this.widgets[2].getWorldPosition().x;
		setBgmVolume(this.bgmVolume);
		setSeVolume(this.seVolume);
		Vec3 offsetDialog = this.widgets[7].getPosition();
		offsetDialog.z += 1.0f;
		this.widgets[7].setPosition(offsetDialog);
		this.nameField.setFixedSize(this.widgets[0].getContentSize("textbox_2").x, this.widgets[0].getContentSize("textbox_2").y);
		this.titleText.setFixedSize(this.widgets[0].getContentSize("textbox_1").x, this.widgets[0].getContentSize("textbox_1").y);
	}


	/**
	 * Layer 2. Input is locked while the loader is idle and unlocked while it is busy. Sliders and
	 * the checkbox update every frame. When buttons[1] is decided, both buttons are disabled, the
	 * name is reloaded from save data (cut for display if over 10), and the name dialog opens in
	 * SETTING phase at layer 3.
	 */
	public void updateTouchState() {
		if (!AppController.resourceLoader.isBusy()) {
			TripleTriadScene.setInputLocked(true);
		} else {
			TripleTriadScene.setInputLocked(false);
		}

		updateVolumeSliders();
		updateCheckbox();
		if (this.buttons[1].isDecided()) {
			for (int i = 0; i < 2; ++i) {
				this.buttons[i].disable();
			}

			this.inputName = TripleTriadScene.saveData.playerName.getValue();
			this.displayName = TripleTriadScene.saveData.playerName.getValue();
			if (nameLength(this.displayName) > 10) {
				this.displayName = truncateName(this.displayName);
			}

			this.nameBox.setPhase(NameInputScene.Mode.SETTING);
			this.nameBox.setSystemText(null);
			this.nameBox.setNameText(this.displayName);
			this.nameBox.disableEnter();
			setLayerNow(3);
			TripleTriadScene.setInputLocked(false);
		}
	}

	// =========================================================================
	// Volume / checkbox helpers
	// =========================================================================

	private void updateVolumeSliders() {
		// Has three states: no drag, where a new touch not on the checkbox may grab a handle;
		// dragging, where the touch x sets the volume; and release, where the handles return to
		// their default look and dragTarget goes back to -1.
		if (this.dragTarget == -1) {
			// Check if touch started on either volume handle
			if (AppController.inputManager.touchInput.isAnyBegan() && !this.buttons[0].isTouched()) {
				Vec2 touchPos = AppController.inputManager.touchInput.getPrimaryPosition();
				if (this.widgets[3].hitTest(touchPos.x, touchPos.y, "collision")) {
					// Begin dragging BGM volume handle (index 1)
					AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
					this.dragTarget = 1;
				} else if (this.widgets[4].hitTest(touchPos.x, touchPos.y, "collision")) {
					// Begin dragging SE volume handle (index 0)
					AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
					this.dragTarget = 0;
				}
			}
		} else if (AppController.inputManager.touchInput.isAnyActive()) {
			// Dragging — clamp to slider bounds and update volume
			Vec2 drag = AppController.inputManager.touchInput.getPrimaryPosition();
			int vol;
			if (this.dragTarget == 1) {
				// BGM
				if (drag.x > this.bgmSliderX + (float)this.textMargin)
					drag.x = this.bgmSliderX + (float)this.textMargin;
				else if (drag.x < this.bgmSliderX - (float)this.textMargin)
					drag.x = this.bgmSliderX - (float)this.textMargin;

				// Maps the clamped x linearly onto 0 to 100: with center 400 and margin 100, a
				// touch at 450 gives (450 - 300) / 200 * 100 = 75. If textMargin is 0 the drag
				// clamps to the center, 0/0 is NaN, and the int cast gives 0.
				vol = (int)((drag.x - (this.bgmSliderX - (float)this.textMargin)) / (float)(this.textMargin * 2) * 100.0f);
				if (vol < 0) vol = 0;
				else if (vol > 100) vol = 100;
				setBgmVolume(vol);
				this.widgets[3].showPart("selected");
				this.widgets[3].hidePart("default");
			} else if (this.dragTarget == 0) {
				// SE
				if (drag.x > this.seSliderX + (float)this.textMargin)
					drag.x = this.seSliderX + (float)this.textMargin;
				else if (drag.x < this.seSliderX - (float)this.textMargin)
					drag.x = this.seSliderX - (float)this.textMargin;

				vol = (int)((drag.x - (this.seSliderX - (float)this.textMargin)) / (float)(this.textMargin * 2) * 100.0f);
				if (vol < 0) vol = 0;
				else if (vol > 100) vol = 100;
				setSeVolume(vol);
				this.widgets[4].showPart("selected");
				this.widgets[4].hidePart("default");
			}
		} else {
			// Released — stop dragging
			this.widgets[3].hidePart("selected");
			this.widgets[3].showPart("default");
			this.widgets[4].hidePart("selected");
			this.widgets[4].showPart("default");
			this.dragTarget = -1;
		}
	}

	/**
	 * Flips the checkbox and the push setting when buttons[0] is decided, then sets the cooldown;
	 * the cooldown clears on the first frame the button is not decided, so a held decision toggles
	 * only once.
	 */
	private void updateCheckbox() {
		if (this.buttons[0].isDecided() && !this.toggleCooldown) {
			if (this.checkChecked) {
				this.buttons[0].setState(Button2.State.DEFAULT);
				this.buttons[0].setConfirmState(Button2.State.DEFAULT);
				this.buttons[0].setRestState(Button2.State.DEFAULT);
				this.checkChecked = false;
				TripleTriadScene.settings.disablePush();
			} else if (!this.checkChecked) {
				this.buttons[0].setState(Button2.State.SELECT);
				this.buttons[0].setConfirmState(Button2.State.SELECT);
				this.buttons[0].setRestState(Button2.State.SELECT);
				this.checkChecked = true;
				TripleTriadScene.settings.enablePush();
			}
			this.toggleCooldown = true;
		} else {
			this.toggleCooldown = false;
		}
	}

	/**
	 * Writes savedName, not inputName, so only an accepted or loaded name reaches save data.
	 * Volumes and the push flag are stored only when widgets[3] exists, and settings.save() runs
	 * only outside TITLE mode.
	 */
	private void saveSettings() {
		if (this.inputName.length() > 0) {
			TripleTriadScene.saveData.playerName.setValue(this.savedName);
		}

		if (this.mode != Mode.TITLE) {
			if (this.widgets[3] != null) {
				TripleTriadScene.settings.setBgmVolume(this.bgmVolume);
				TripleTriadScene.settings.setSeVolume(this.seVolume);
				if (this.checkChecked) {
					TripleTriadScene.settings.enablePush();
				} else {
					TripleTriadScene.settings.disablePush();
				}
			}

			TripleTriadScene.settings.save();
		}
	}

	/**
	 * Puts the SE handle at x = center - margin + 2 * margin * ratio, so value 75 with center 400
	 * and margin 100 gives 450. The y comes from the SE track's hook, the track frame is set to
	 * the value, and the ratio is passed to setMusicPitch.
	 */
	private void setSeVolume(int value) {
		float ratio = value / 100.0f;
		float x = this.seSliderX - this.textMargin + this.textMargin * 2 * ratio;
		this.widgets[4].setPosition((int)x, this.widgets[2].getScreenPosition("hook_button_volume").y, -10.0f);
		this.widgets[2].setFrame(value);
		this.seVolume = value;
		AppController.audioManager.setMusicPitch(ratio);
	}

	private void setBgmVolume(int value) {
		float ratio = value / 100.0f;
		// The offset is truncated to an int before being added: value 33 with margin 100 adds 66
		// to center - 100.
		int x = (int)(this.bgmSliderX - this.textMargin + (int)(this.textMargin * 2 * ratio));
		this.widgets[3].setPosition(x, this.widgets[1].getScreenPosition("hook_button_volume").y, -10.0f);
		this.widgets[1].setFrame(value);
		this.bgmVolume = value;
		AppController.audioManager.setEffectPitch(ratio);
	}

	// =========================================================================
	// Scene lifecycle
	// =========================================================================

	@Override
	public void onAttach() {
		// Widgets and buttons exist only outside TITLE mode; the text renderers, the three dialogs
		// and the three name strings are always created, and only nameField is shown here.
		int i;
		if (this.mode != Mode.TITLE) {
			for (i = 0; i < 8; ++i) {
				this.widgets[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
			}

			for (i = 0; i < 2; ++i) {
				this.buttons[i] = (Button2)attach(new Button2());
			}
		}

		this.nameField = AppController.graphicRenderer.addShape(new TextRenderer2());
		this.nameField.show();
		this.titleText = AppController.graphicRenderer.addShape(new TextRenderer2());
		this.nameBox = (NameChangeDialog)attach(new NameChangeDialog());
		this.messageBox = (OKDialog)attach(new OKDialog());
		this.confirmBox = (YesNoDialog)attach(new YesNoDialog());
		this.inputName = new String();
		this.displayName = new String();
		this.savedName = new String();
		logInfo("OnAwake", new Object[0]);
	}

	@Override
	public void onUpdate() {
		// Layers 0 to 12 each map to one handler; any other layer does nothing.
		switch (getLayer()) {
			case 0:
				loadScene();
				break;
			case 1:
				slideScene();
				break;
			case 2:
				updateTouchState();
				break;
			case 3:
				onNameEntered();
				break;
			case 4:
				readKeyboardInput();
				break;
			case 5:
				validateName();
				break;
			case 6:
				handleInputResult();
				break;
			case 7:
				showResultMessage();
				break;
			case 8:
				confirmInput();
				break;
			case 9:
				submitName();
				break;
			case 10:
				onDialogClosed();
				break;
			case 11:
				finishScene();
				break;
			case 12:
				updateScroll();
				break;
		}
	}

	@Override
	public void onDestroy() {
		this.inputName = null;
		this.displayName = null;
		this.savedName = null;
	}

	@Override
	public void onResume() {
		// Lays out again for the current side, repositioning sliders and handles from the stored
		// volumes.
		layout(AppController.graphicRenderer.pipeline.currentSide());
	}

	@Override
	public void onSuspend() {
	}

	public boolean getInputStarted() {
		return this.inputStarted;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	@Override
	public void onViewRotationBegin() {
	}

	@Override
	public void layout(DisplayManager.Side direction) {
		// TITLE mode is skipped on every side because it has no widgets to place.
		switch (direction) {
			case TOP:
			case BOTTOM:
				if (this.mode != Mode.TITLE) {
					layoutLandscape();
				}
				break;
			case LEFT:
			case RIGHT:
				if (this.mode != Mode.TITLE) {
					layoutHorizontal();
				}
				break;
		}
	}

	@Override
	public void open(int screenIndex) {
		// Restores the last accepted name, keeps the screen index for updateScroll's terminate
		// call, and jumps to layer 11 to save and leave.
		TripleTriadScene.saveData.playerName.setValue(this.savedName);
		this.pendingValue = screenIndex;
		setLayerNow(11);
	}
}
