/*
 * Runs a sort dialog through the ModalDialog phases. After onAttach, setDefaults and setLayoutType
 * prepare it. updateOpening restores the stored left and right picks and grows the dialog in, and
 * updateRunning keeps one locked pick per group and raises close or enter requests. Callers read
 * getActiveIndex and getRightSelected and poll isCloseRequested or isEnterRequested to decide when
 * to call close(). Each pick rewrites defaultLeft and defaultRight, so a reopened dialog starts
 * from the last choice.
 */
package unnamed;

/**
 * Sort dialog with nine buttons. Buttons 0–4 form a left group and 5–6 a right group, and each
 * group always has exactly one selected member. Button 7 requests close and 8 requests enter. Its
 * state follows the ModalDialog layers.
 */
public class CardSortDialog extends ModalDialog {
	/**
	 * A single frame sprite, hooked to the background. The close button and the text box play on
	 * its hooks.
	 */
	private AnimationAsset[] dialogFrames;
	private AnimationAsset[] buttons;
	private Button2[] buttonCtrls;
	private TextRenderer2 textBox;
	/**
	 * leftIndex and rightIndex name the locked button of each group. updateRunning reads them to
	 * reset the previous pick before storing the new one.
	 */
	private int leftIndex;
	private int activeIndex;
	private int rightIndex;
	/**
	 * Mirrors rightIndex for callers, through getRightSelected.
	 */
	private int rightSelected;
	/**
	 * Picks restored each time the dialog opens. Every decided button in a group rewrites them.
	 */
	private int defaultLeft;
	private int defaultRight;
	private boolean closeRequested;
	private boolean enterRequested;
	private boolean seReady;
	/**
	 * Set when a pick moved a group's selection. The decide sound on touch end consumes it, and
	 * each opening frame clears it.
	 */
	private boolean selectionChanged;
	/**
	 * Defaults to left button 1 and right button 5; setDefaults can replace them before opening.
	 */
	public CardSortDialog(){
        dialogFrames = new AnimationAsset[1];
        buttons = new AnimationAsset[9];
        buttonCtrls = new Button2[9];
        textBox = null;
        leftIndex = 0;
        rightIndex = 0;
        activeIndex = 0;
        rightSelected = 0;
        defaultLeft = 0;
        defaultRight = 0;
        closeRequested = false;
        enterRequested = false;
        seReady = false;
        setTag("CardSortDialog");
        leftIndex = 1;
        rightIndex = 5;
        defaultLeft = 1;
        defaultRight = 5;
        closeRequested = false;
        enterRequested = false;
        seReady = true;
	}
	public int getRightSelected(){
		return rightSelected;
	}
	@Override
	public void onAttach() {
		// init must run first, because it creates the background that setLayoutType loads and
		// plays hooks against.
		init();
		for(int i = 0; i < 1; i++)
		{
			dialogFrames[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
			dialogFrames[i].hide();
		}
		for(int i = 0; i < 9; i++)
		{
			buttons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
			buttons[i].hide();
			buttonCtrls[i] = (Button2) attach(new Button2());
			buttonCtrls[i].setGroup(GroupId.ID_8);
		}
        textBox = AppController.graphicRenderer.addShape(new TextRenderer2());
        logInfo("OnAwake");
	}
	/**
	 * Both values index buttonCtrls directly in updateOpening, so they must lie in 0–8. By the
	 * group layout that means 0–4 for left and 5–6 for right.
	 */
	public void setDefaults(int left, int right)
	{
		defaultLeft = left;
		activeIndex = left;
		leftIndex = left;
		defaultRight = right;
		rightSelected = right;
		rightIndex = right;
	}
	public void setLayoutType(CardHomeScene.CardHomeButton type)
	{
		// ALBUM uses the sort1 layout and also gives button 1 a texture. Any other type uses
		// sort2.
		if (type == CardHomeScene.CardHomeButton.ALBUM)
		{
			background.loadTextureAuto("ssa/deck/lyt_dialog_deck_sort1.ssa");
			buttons[1].loadTextureAuto("ssa/deck/deck_button_number.ssa");
		}
		else
		{
			background.loadTextureAuto("ssa/deck/lyt_dialog_deck_sort2.ssa");
		}
		dialogFrames[0].loadTextureAuto("ssa/common/lyt_dialog_common_l_1.ssa");
		buttons[0].loadTextureAuto("ssa/deck/deck_button_get.ssa");
		buttons[2].loadTextureAuto("ssa/deck/deck_button_series.ssa");
		buttons[3].loadTextureAuto("ssa/deck/deck_button_rarity.ssa");
		buttons[4].loadTextureAuto("ssa/deck/deck_button_power.ssa");
		buttons[5].loadTextureAuto("ssa/deck/deck_button_ascending.ssa");
		buttons[6].loadTextureAuto("ssa/deck/deck_button_descending.ssa");
		buttons[7].loadTextureAuto("ssa/common/common_button_close.ssa");
		buttons[8].loadTextureAuto(AlbumDeckScene.ssaPaths[30]);
		dialogFrames[0].show();
		dialogFrames[0].playAnimation(background, "hook_dialog_l_1");
		buttons[0].playAnimation(background, "hook_button_get");
		buttons[2].playAnimation(background, "hook_button_series");
		buttons[3].playAnimation(background, "hook_button_rarity");
		buttons[4].playAnimation(background, "hook_button_power");
		buttons[5].playAnimation(background, "hook_button_ascending");
		buttons[6].playAnimation(background, "hook_button_descending");
		buttons[7].playAnimation(dialogFrames[0], "hook_button_close");
		buttons[8].playAnimation(background, "hook_button_enter");
		buttonCtrls[0].setSprite(buttons[0]);
		buttonCtrls[2].setSprite(buttons[2]);
		buttonCtrls[3].setSprite(buttons[3]);
		buttonCtrls[4].setSprite(buttons[4]);
		buttonCtrls[5].setSprite(buttons[5]);
		buttonCtrls[6].setSprite(buttons[6]);
		buttonCtrls[7].setSprite(buttons[7]);
		buttonCtrls[8].setSprite(buttons[8]);
		// Moves every button except 1 forward in z. Button 1 is placed only in the branch below.
		for (int i = 0; i < 9; i++)
		{
			if (1 != i)
			{
				buttons[i].setOffset(0.0F, 0.0F, -10.0F);
			}
		}
		// Button 1 is wired to its sprite and hook only outside DECK.
		if (type != CardHomeScene.CardHomeButton.DECK)
		{
			buttonCtrls[1].setSprite(buttons[1]);
			buttons[1].playAnimation(background, "hook_button_number");
			buttons[1].setOffset(0.0F, 0.0F, -10.0F);
		}
		for (int i = 0; i < 9; i++)
		{
			// Buttons 0–6 get empty sound names for the default, touched and decided states, and
			// updateRunning plays their select and decide sounds itself. Buttons 7 and 8 keep the
			// control's own settings.
			if (i < 7)
			{
				buttonCtrls[i].setSeName(Button2.State.DEFAULT, "");
				buttonCtrls[i].setSeName(Button2.State.DEFAULT_TOUCHED, "");
				buttonCtrls[i].setSeName(Button2.State.DECIDED, "");
			}
		}
		textBox.playAnimation(dialogFrames[0], "textbox_1");
		textBox.setFixedSize(background.getScreenPosition("textbox_1").x, background.getScreenPosition("textbox_1").y);
		textBox.getSlot(TextRenderer2.Alignment.CENTER);
		FilePath counter = TripleTriadScene.cardDatabase.getText(String.format("TripleTriad/Sheets/%s", "system_text.bin"), "system_0503001".toCharArray());
		textBox.setTextFrom(counter, TextRenderer2.Anchor.CENTER);
		textBox.setColor(IconTable.colors[IconTable.IconId.ID_02.ordinal()]);
		textBox.setHeight(28);
		textBox.setPosition(0.0F, 0.0F, -5.0F);
		// The layout ends hidden, and updateOpening's first frame shows it.
		hide();
	}
	@Override
	public void updateOpening() {
		selectionChanged = false;
		// Elapsed 0 is the first opening frame. It clears both requests and resets and enables all
		// nine controls. Then it marks the stored defaults SELECT and disables them, so pressing
		// the current pick again does nothing.
		if (getElapsed() == 0) {
			closeRequested = false;
			enterRequested = false;
			for(int i = 0; i < 9; i++)
			{
				buttonCtrls[i].setState(Button2.State.DEFAULT);
				buttonCtrls[i].setConfirmState(Button2.State.DEFAULT);
				buttonCtrls[i].enable();
			}
			buttonCtrls[defaultLeft].disable();
			buttonCtrls[defaultLeft].setState(Button2.State.SELECT);
			buttonCtrls[defaultLeft].setConfirmState(Button2.State.SELECT);
			activeIndex = leftIndex = defaultLeft;
			buttonCtrls[defaultRight].disable();
			buttonCtrls[defaultRight].setState(Button2.State.SELECT);
			buttonCtrls[defaultRight].setConfirmState(Button2.State.SELECT);
			rightSelected = rightIndex = defaultRight;
			show();
			// Grows from half to full size over 5 steps. The else branch moves to running (layer
			// 2) only once that animation stops.
			background.setScale(0.5F, 0.5F, 1.0F);
			background.drawRotated(1.0F, 1.0F, 1.0F, 5, subEase);
			if (animate) {
				frame.show();
				frame.setAlpha(0.0F);
				frame.draw(0.75F, 5, subEase);
			}
		}
		else {
			if (!background.isAnimating()) {
                setLayerNow(2);
			}
		}
	}
	@Override
	public void updateRunning() {
		// Example: left 1 is locked and button 3 is decided. Button 3 becomes SELECT and disabled,
		// 1 returns to DEFAULT and is re-enabled, leftIndex and defaultLeft become 3, and
		// selectionChanged is set for the decide sound.
		for(int i = 0; i < 5; i++)
		{
			if (buttonCtrls[i].isDecided())
			{
				activeIndex = i;
				buttonCtrls[i].setState(Button2.State.SELECT);
				buttonCtrls[i].setConfirmState(Button2.State.SELECT);
				buttonCtrls[i].disable();
				selectionChanged = false;
				int prevLeft = leftIndex;
				if (prevLeft != i)
				{
					selectionChanged = true;
					// leftIndex still equals prevLeft here; it moves to i only below.
					buttonCtrls[prevLeft].setState(Button2.State.DEFAULT);
					buttonCtrls[leftIndex].setConfirmState(Button2.State.DEFAULT);
					buttonCtrls[leftIndex].enable();
				}
				leftIndex = i;
				defaultLeft = i;
			}
			// Reasserts SELECT when the already active button is touched, so the touch leaves it
			// drawn as selected.
			if (buttonCtrls[i].isTouched())
			{
				if (activeIndex == i)
				{
					buttonCtrls[i].setState(Button2.State.SELECT);
					buttonCtrls[i].setConfirmState(Button2.State.SELECT);
				}	
			}
		}
		// Buttons 5 and 6 swap their lock the same way as the left group.
		for(int i = 5; i < 7; i++)
		{
			if (buttonCtrls[i].isDecided())
			{
				rightSelected = i;
                buttonCtrls[i].setState(Button2.State.SELECT);
                buttonCtrls[i].setConfirmState(Button2.State.SELECT);
                buttonCtrls[i].disable();
				selectionChanged = false;	
				int prevRight = rightIndex;
				if (prevRight != i)
				{
					selectionChanged = true;
					buttonCtrls[prevRight].setState(Button2.State.DEFAULT);
					buttonCtrls[rightIndex].setConfirmState(Button2.State.DEFAULT);
					buttonCtrls[rightIndex].enable();
				}
				rightIndex = i;
				defaultRight = i;
			}
		}
		// seReady limits the select sound to one play per press. The hit test covers buttons 0–6
		// only.
		if (AppController.inputManager.touchInput.isAnyBegan() && seReady) {
			for (int i = 0; i < 7; i++) {
				if (buttons[i].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision") && seReady) {
					AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
					seReady = false;
				}
			}
		}
		// The decide sound plays on the touch end after a pick that moved a group.
		if (AppController.inputManager.touchInput.isAnyEnded() && selectionChanged)
		{
			AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
			selectionChanged = false;
        }
		// The loop reaches i == 8 only when no button is touched, and then re-arms seReady. Any
		// touched button breaks out first.
		for(int i = 0; i < 9; i++)
		{
			if (!buttonCtrls[i].isTouched())
			{
				if (i == 8) {
					seReady = true;
				}
			}
			else
			{
				break;
			}
		}
		// Enter wins over close. Once enterRequested is set, close is ignored until the dialog
		// has closed.
		if (buttonCtrls[8].isDecided()) {
			enterRequested = true;
		} else {
			if (!buttonCtrls[7].isDecided() || enterRequested) {
				return;
			}
			closeRequested = true;
		}
	}
	@Override
	public void updateClosing() {
		// The closing phase goes straight back to running. This dialog leaves running only through
		// close(), which jumps to phase 4.
		setLayerNow(2);
	}
	@Override
	public void updateFinished() {
		// Shrinks over 5 steps, then hides, goes idle and clears both requests, so the caller,
		// which closes the dialog while a request is set, sees it idle.
		if (getElapsed() == 0) {
			background.drawRotated(0.5F, 0.5F, 1.0F, 5, addEase);
			if (animate) {
				frame.draw(0.0F, 5, addEase);
			}
		}
		else if (!background.isAnimating()) {
			hide();
			setLayerNow(0);
			closeRequested = false;
			enterRequested = false;
		}
	}
	public boolean isCloseRequested() {
		return closeRequested;
	}
	@Override
	public boolean isBackgroundVisible() {
		return background.isVisible();
	}
	public boolean isEnterRequested() {
		return enterRequested;
	}
	@Override
	public void show() {
		// Extends the base show to the frame sprite, all nine buttons and the text box. The dim
		// overlay is left to updateOpening.
		super.show();
		dialogFrames[0].show();
		for(int i = 0; i < 9; i++)
		{
			buttons[i].show();
		}
		textBox.show();
	}
	@Override
	public void hide() {
		super.hide();
		dialogFrames[0].hide();
		for(int i = 0; i < 9; i++)
		{
			buttons[i].hide();
		}
		textBox.hide();
	}
	/**
	 * The left-group pick, 0–4.
	 */
	public int getActiveIndex() {
		return activeIndex;
	}
}
