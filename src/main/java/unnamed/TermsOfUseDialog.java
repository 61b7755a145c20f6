/*
 * Runs the title-screen terms dialog: a fixed-size text box above two buttons. onAttach builds the
 * sprites, button sensors and text box, and setSystemText fills the text, adjusts input blocking
 * and starts the opening phase. The phase methods scale the background in behind a dimmed frame,
 * poll both buttons every running frame, and shrink and hide the dialog on finish.
 */
package unnamed;

/**
 * Title scene terms of use dialog.
 *
 * Shows a text box with a "user policy" button (choice 0) and an
 * "agree" button (choice 1).
 * Uses lyt_dialog_title_userpolicy.ssa layout.
 *
 */
public class TermsOfUseDialog extends ModalDialog
{
	protected AnimationAsset[] sprites = new AnimationAsset[2];
	protected Button2[]        buttons = new Button2[2];
/*==========================================================================*/



	public TermsOfUseDialog()
	{
		super();
		setTag("TermsOfUseDialog");
	}
	//.................................................................................



	public void onAttach()
	{
		init();



		// 2 sprites + 2 touch sensors for the option buttons
		for (int i = 0; i < 2; i++)
		{
			this.sprites[i] = AnimationAsset.class.cast(AppController.graphicRenderer.addSprite(new AnimationAsset()));
			this.sprites[i].hide();

			// Each button is attached to the dialog and placed in input group ID_8.
			this.buttons[i] = Button2.class.cast(attach(new Button2()));
			this.buttons[i].setGroup(GroupId.ID_8);
		}



		loadBackground("ssa/title/lyt_dialog_title_userpolicy.ssa");
		this.sprites[0].loadTextureAuto("ssa/title/title_button_userpolicy.ssa");
		this.sprites[0].playAnimation(this.background, "hook_button_userpolicy");
		// The touch area comes from the sprite's "collision" part, so it follows the sprite placed
		// on the layout hook.
		this.buttons[0].setSpriteAndCollision(this.sprites[0], "collision");

		this.sprites[1].loadTextureAuto("ssa/title/title_button_agree.ssa");
		this.sprites[1].playAnimation(this.background, "hook_button_agree");
		this.buttons[1].setSpriteAndCollision(this.sprites[1], "collision");



		// text box with fixed size and default style
		Vec2 pos = this.background.getContentSize("textbox_1");

		this.titleText.playAnimation(this.background, "textbox_1");
		this.titleText.setPosition(0.0f, 0.0f, -0.1f);
		this.titleText.setFixedSize(pos.x, pos.y);
		this.titleText.setHeight(28);
		this.titleText.addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);



		// The text stays hidden until show().
		this.titleText.hide();
	}
	//.................................................................................



	public void setSystemText(String text)
	{
		// Blocks the listener for group ID_5, then stores the current TripleTriadScene.inputLocked
		// in soundEnabled before clearing the lock.
		AppController.getListener().setBlocked(true, GroupId.ID_5);

		this.soundEnabled = TripleTriadScene.inputLocked;
		TripleTriadScene.setInputLocked(false);




		// Alignment and text are set before setLayerNow(1), so both are ready when show() runs on
		// the first opening tick.
		this.titleText.getSlot(TextRenderer2.Alignment.CENTER);
		this.titleText.setText(text, TextRenderer2.Anchor.CENTER);
		setLayerNow(1);
	}
	//.................................................................................



	protected void updateOpening()
	{

		final int dialog_elapsed = getElapsed();
		/**/

		if (dialog_elapsed == 0)
		{
			show();

			this.background.setScale(0.5f, 0.5f, 1.0f);
			this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, this.subEase);

			// dim screen behind dialog
			this.frame.show();
			this.frame.setAlpha(0.0f);
			this.frame.draw(0.75f, 5, this.subEase);
			// The first tick only starts the scale and dim tweens; later ticks wait for the
			// background to stop animating.
			return;
		}

		if (this.background.isAnimating()) return;

		setLayerNow(2);
	}
	//.................................................................................



	protected void updateRunning()
	{

		// reset dialog choice
		final int dialog_elapsed = getElapsed();
		if (dialog_elapsed == 0)
		this.choice = -1;
		/**/

		if (this.buttons[0].isDecided()) this.choice = 0;
		// Agree is checked last, so it wins if both buttons report decided on the same frame.
		if (this.buttons[1].isDecided()) this.choice = 1;
	}
	//.................................................................................



	protected void updateClosing()
	{
		setLayerNow(2);
	}
	//.................................................................................



	protected void updateFinished()
	{
	//


		final int dialog_elapsed = getElapsed();
		/**/

		if (dialog_elapsed == 0)
		{
			// The background shrinks over 5 ticks, and the dim frame fades out only when animate
			// is set.
			this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, this.addEase);

			// fade out dimmed overlay (only when animated)
			if (this.animate)
			{
				this.frame.draw(0.0f, 5, this.addEase);
			}
			return;
		}
		else if (this.background.isAnimating()) return;

		// Hides and drops to layer 0 once the shrink has ended.
		hide();
		setLayerNow(0);
	}
	//.................................................................................



	public void show()
	{
		super.show();
		// Both button sprites and the text are shown together; hide() reverses exactly these.
		this.sprites[0].show();
		this.sprites[1].show();
		this.titleText.show();
	}
	//.................................................................................



	public void hide()
	{
	//


		super.hide();
		/**/

		this.sprites[0].hide();
		this.sprites[1].hide();
		this.titleText.hide();
	}
	//.................................................................................

}
