/*
 * Shows a modal system message with a wrapping text area and one of three button layouts: a single
 * OK button, or a pair that reads YES/NO or reconnect/portal. onAttach builds three sprite–button
 * pairs and the text box once, setButtons swaps the textures of the pair, and showTextAnimated
 * sets the text and starts the opening phase. The phase methods then grow the background in, poll
 * the buttons into choice while running, and shrink and hide the dialog when it finishes.
 * buttonType is shared between setButtons and show, which uses it to decide which sprites become
 * visible.
 */
package unnamed;

import unnamed.TextRenderer2.Alignment;
import unnamed.TextRenderer2.Anchor;
import unnamed.TripleTriadScene.SoundId;

/**
 * System dialog with OK, YES/NO or reconnect/portal buttons and a text box.
 *
 * Button choice stored in {@link #choice} field
 * (0=OK, 1=YES/reconnect, 2=NO/portal, -1=none).
 *
 */
public class SystemDialog extends ModalDialog
{
	public enum ButtonType {OK, YESNO, NETWORK}
/*==========================================================================*/

	private String           resourcePath;
	/**
	 * Index 0 is OK, 1 is YES/reconnect and 2 is NO/portal, matching the choice values set in
	 * updateRunning.
	 */
	private AnimationAsset[] buttonSprites;
	private Button2[]        buttonWidgets;
	private ButtonType       buttonType;
//..........................................................................



	public SystemDialog()
	{
		super();
		this.resourcePath = "TripleTriad/Sheets/system_text.bin";
		this.buttonSprites = new AnimationAsset[3];
		this.buttonWidgets = new Button2[3];
		// Starts as NETWORK; onAttach still loads the NETWORK textures because it passes force =
		// true past the unchanged-type check.
		this.buttonType   = ButtonType.NETWORK;

		setTag("SystemDialog");
	}
	//..........................................................................



	public void close()
	{
		setLayerNow(4);
	}
	//..........................................................................



	public void onAttach()
	{
		init();

		for (int i = 0; i < 3; i++)
		{
			this.buttonSprites[i] = AnimationAsset.class.cast(AppController.graphicRenderer.addSprite(new AnimationAsset()));
			this.buttonWidgets[i] = Button2.class.cast(attach(new Button2()));
			// The result of this.sound.attach replaces the widget reference, and that returned
			// object is what receives input and sprites later.
			this.buttonWidgets[i] = (Button2) this.sound.attach(this.buttonWidgets[i]);
			this.buttonWidgets[i].setGroup(GroupId.ID_9);
			this.buttonSprites[i].hide();
		}




		setButtons(ButtonType.NETWORK, true);
		loadBackground("ssa/common/lyt_dialog_system.ssa");



		// Links each widget to its sprite by index, so choice n always comes from sprite n.
		this.buttonWidgets[1].setSprite(this.buttonSprites[1]);
		this.buttonWidgets[2].setSprite(this.buttonSprites[2]);
		this.buttonWidgets[0].setSprite(this.buttonSprites[0]);



		// set text rectangle and default style
		Vec2 rect = this.background.getContentSize("textbox");

		this.titleText.playAnimation(this.background, "textbox");
		this.titleText.setPosition(0.0f, 0.0f, -0.1f);
		this.titleText.enableWrap();
		// The text box takes the layout's "textbox" content size as a fixed area to wrap within.
		this.titleText.setFixedSize(rect.x, rect.y);
		this.titleText.enableWrap();
		this.titleText.addStyle(IconTable.styles[IconTable.IconId.ID_02.ordinal()]);
		this.titleText.setHeight(28);



		// button sounds
		setButtonLabel(0, TripleTriadScene.getSoundPath(SoundId.SE_DECIDE));
		setButtonLabel(1, TripleTriadScene.getSoundPath(SoundId.SE_DECIDE));
		// Button 2, the NO/portal button, gets the cancel sound; the other two get the decide
		// sound.
		setButtonLabel(2, TripleTriadScene.getSoundPath(SoundId.SE_CANCEL));



		// The dialog stays hidden until showTextAnimated starts it.
		hide();
		setGroup(GroupId.ID_9);
		this.sound.setGroup(GroupId.ID_9);
	}
	//..........................................................................



	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		/**/

		this.titleText.setPosition(0.0f, 0.0f, 0.0f);
		this.titleText.setPosition(0.0f, 0.0f, -0.1f);
	}
	//..........................................................................



	public void setGroup(GroupId groupId)
	{

		// Passes the group to all three buttons and the sound object as well as the dialog itself,
		// so their input group matches the dialog's.
		for (int i = 0; i < 3; i++)
		{
			this.buttonWidgets[i].setGroup(groupId);
		}
		this.sound.setGroup(groupId);
		super.setGroup(groupId);
	}
	//..........................................................................



	public void setTypeId(ButtonType type)
	{
		// Without force, textures reload only when the type actually changes.
		setButtons(type, false);
	}
	//..........................................................................



	public void setButtons(ButtonType type, boolean force)
	{

		// For example, YESNO while buttonType is NETWORK reloads sprites 1 and 2 with yes/no art,
		// while a second YESNO call reloads nothing. OK touches only sprite 0, so sprites 1 and 2
		// keep their old art, but show() will not display them.
		switch (type)
		{
			case OK:
				if (this.buttonType != ButtonType.OK || force)
				{
					this.buttonSprites[0].loadTextureAuto("ssa/common/common_button_ok.ssa");
					this.buttonSprites[0].setPosition(0.0f, 0.0f, -1.0f);
					this.buttonSprites[0].playAnimation(this.background, "hook_button_1");
				}
				break;

			case YESNO:
				if (this.buttonType != ButtonType.YESNO || force)
				{
					this.buttonSprites[1].loadTextureAuto("ssa/common/common_button_yes.ssa");
					this.buttonSprites[1].playAnimation(this.background, "hook_button_2");
					this.buttonSprites[1].setPosition(0.0f, 0.0f, -1.0f);

					this.buttonSprites[2].loadTextureAuto("ssa/common/common_button_no.ssa");
					this.buttonSprites[2].playAnimation(this.background, "hook_button_3");
					this.buttonSprites[2].setPosition(0.0f, 0.0f, -1.0f);
				}
				break;

			case NETWORK:
				if (this.buttonType != ButtonType.NETWORK || force)
				{
					this.buttonSprites[1].loadTextureAuto("ssa/common/common_button_reconnect.ssa");
					this.buttonSprites[1].playAnimation(this.background, "hook_button_2");
					this.buttonSprites[1].setPosition(0.0f, 0.0f, -1.0f);

					this.buttonSprites[2].loadTextureAuto("ssa/common/common_button_ffportal.ssa");
					this.buttonSprites[2].playAnimation(this.background, "hook_button_3");
					this.buttonSprites[2].setPosition(0.0f, 0.0f, -1.0f);
				}
				break;
		}

		// Recorded even when nothing was reloaded, because show() reads it to pick the visible
		// sprites.
		this.buttonType = type;
	}
	//..........................................................................



	public void showTextAnimated(String text, String anchor, Alignment align, Anchor anchorEvent, boolean animate)
	{
		// A dialog in group ID_0 is moved to ID_8 before showing; any other group is kept.
		if (getGroup() == GroupId.ID_0)
		{
			setGroup(GroupId.ID_8);
		}

		// Clears choice so a caller polling it does not see the previous answer while the new text
		// opens.
		this.choice = -1;
		this.animate = animate;
		setTextWithSheet(text, anchor, align, anchorEvent);
		setLayerNow(DIALOGPHASE_OPENING);
	}
	//..........................................................................



	public void onStart()
	{
	}
	//..........................................................................



	protected void updateOpening()
	{
	// called while this dialog is opening


		final int dialog_elapsed = getElapsed();
		/**/

		if (dialog_elapsed == 0)
		{
			show();

			this.background.setScale(0.5f, 0.5f, 1.0f);
			this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, this.subEase);

			// fade in frame when requested
			if (this.animate)
			{
				this.frame.show();
				this.frame.setAlpha(0.0f);
				this.frame.draw(0.75f, 5, this.subEase);
			}
		}
		else
		{
			if (this.background.isAnimating()) { /* empty */ }
			else
			{
				setLayerNow(DIALOGPHASE_RUNNING);
			}
		}
	}
	//..........................................................................



	protected void updateRunning()
	{
	//


		// reset dialog choice
		final int dialog_elapsed = getElapsed();
		if (dialog_elapsed == 0)
		this.choice = -1;
		/**/

		if (this.buttonWidgets[1].isDecided()) this.choice = 1;
		if (this.buttonWidgets[2].isDecided()) this.choice = 2;
		if (this.buttonWidgets[0].isDecided()) this.choice = 0;
	}
	//..........................................................................



	protected void updateClosing()
	{

		setLayerNow(DIALOGPHASE_RUNNING);
	}
	//..........................................................................



	protected void updateFinished()
	{
	//


		final int dialog_elapsed = getElapsed();
		/**/

		if (dialog_elapsed == 0)
		{
			// Shrinks the background back to half scale over 5 ticks; later ticks wait for it to
			// finish.
			this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, this.addEase);

			// fade out frame
			if (this.animate)
			{
				this.frame.draw(0.0f, 5, this.addEase);
			}
		}
		else
		{
			if (this.background.isAnimating()) { /* empty */ }
			else
			{
				// Hides and closes only after the shrink has ended.
				hide();
				setLayerNow(DIALOGPHASE_CLOSED);
			}
		}
	}
	//..........................................................................



	public void show()
	{
		super.show();
		/**/

		switch (this.buttonType)
		{
			case OK:
				this.buttonSprites[0].show();
				break;
			case YESNO:
			case NETWORK:
				this.buttonSprites[1].show();
				this.buttonSprites[2].show();
				break;
		}
	}
	//..........................................................................



	public void hide()
	{
	//

		super.hide();
		/**/

		this.buttonSprites[1].hide();
		this.buttonSprites[2].hide();
		this.buttonSprites[0].hide();
	}
	//..........................................................................

}
