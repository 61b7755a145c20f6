/*
 * Two-button confirmation dialog. onAttach builds a sprite and a button for each option and gives
 * them the yes and no images and the decide and cancel sounds. setSize loads the frame for a size
 * and, through setOptions, hooks both buttons into it. While running, pressing either button sets
 * choice to its index and moves to layer 3. Opening and finishing animate the background's scale,
 * and also animate the frame when animate is set.
 */
package unnamed;

public class YesNoDialog extends CommonDialog {
	/**
	 * Background hook names that the two button sprites attach to, in button order.
	 */
	private static final String[] hookNames = new String[] { "hook_button_2", "hook_button_3" };

	protected AnimationAsset[] buttonEffects = new AnimationAsset[2];
	protected Button2[] buttons = new Button2[2];

	public YesNoDialog() {
		setTag("YesNoDialog");
	}

	@Override
	public void onAttach() {
		init();
		// The arrays are filled only here, so setButtonImage, setButtonLabel and setGroup must not
		// be called before onAttach.
		for (int i = 0; i < 2; ++i) {
			buttonEffects[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
			buttonEffects[i].show();
			buttons[i] = (Button2) attach(new Button2());
			buttons[i].setGroup(Task.GroupId.ID_8);
		}
		setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
		setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
		setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
		setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
	}

	@Override
	public void setChoice(int c) {
		choice = c;
	}

	@Override
	public void setButtonLabel(int num, String v) {
		// The string is stored as the sound name for the button's DECIDED state; onAttach passes
		// the decide and cancel sound paths.
		buttons[num].setSeName(Button2.State.DECIDED, v);
	}

	@Override
	public void setButtonImage(int num, String path, String chara) {
		buttonEffects[num].loadTextureAuto(path);
		buttons[num].setSpriteAndCollision(buttonEffects[num], chara);
	}

	@Override
	public void setGroup(Task.GroupId v) {
		// The buttons are regrouped before the base class call, so both follow the dialog's group.
		for (int i = 0; i < 2; ++i) {
			buttons[i].setGroup(v);
		}
		super.setGroup(v);
	}

	public void placeFrame(Position position) {
		int s = size.ordinal();
		int p = position.ordinal();
		// Looks up the text box hook by the size and position ordinals and sizes the title text to
		// fit it.
		Vec2 hook = background.getContentSize(textBoxNames[s][p]);
		titleText.playAnimation(background, textBoxNames[s][p]);
		titleText.setPosition(0, 0, -1);
		titleText.setFixedSize(hook.x, hook.y);
	}

	public void setSize(Size newSize) {
		// NONE and the current size are ignored, so repeated calls do not reload the background.
		if (newSize != Size.NONE && newSize != size) {
			size = newSize;
			setOptions(frameSprites[size.ordinal()], hookNames[0], hookNames[1]);
		}
	}

	@Override
	public void showTextAnimated(String text, String sheet, TextRenderer2.Alignment align, TextRenderer2.Anchor anchor, boolean animate) {
		super.showTextAnimated(text, sheet, align, anchor, animate);
	}

	public void setOptions(String title, String name0, String name1) {
		super.loadBackground(title);
		setButtonText(0, name0);
		setButtonText(1, name1);
		placeFrame(Position.CENTER);

		setPosition(0, 0, -260);
	}

	public void setButtonText(int num, String name) {
		buttonEffects[num].playAnimation(background, name);
		buttonEffects[num].setPosition(0, 0, -0.1f);
	}

	@Override
	protected void updateOpening() {
		if (getElapsed() == 0) {
			show();
			background.setScale(0.5f, 0.5f, 1);
			background.drawRotated(1, 1, 1, 5, subEase);
			if (animate) {
				frame.show();
				frame.setAlpha(0);
				frame.draw(0.75f, 5, subEase);
			}
		} else if (!background.isAnimating()) {
			setLayerNow(2);
		}
	}

	@Override
	protected void updateRunning() {
		if (getElapsed() == 0) {
			choice = -1;
		}

		// Button 0 takes precedence if both report decided in the same frame; choice stays -1
		// until one of them does.
		if (buttons[0].isDecided()) {
			choice = 0;
		} else if (buttons[1].isDecided()) {
			choice = 1;
		}

		if (choice != -1) {
			setLayerNow(3);
		}
	}

	@Override
	protected void updateClosing() {
		setLayerNow(2);
	}

	@Override
	protected void updateFinished() {
		if (getElapsed() == 0) {
			background.drawRotated(0.5f, 0.5f, 1.0f, 5, addEase);
			if (animate) {
				frame.draw(0.0f, 5, addEase);
			}
		} else if (!background.isAnimating()) {
			hide();
			setLayerNow(0);
		}
	}

	@Override
	public void show() {
		super.show();
		for (int i = 0; i < 2; ++i) {
			buttonEffects[i].show();
		}
	}

	@Override
	public void hide() {
		super.hide();
		for (int i = 0; i < 2; ++i) {
			buttonEffects[i].hide();
		}
	}
}
