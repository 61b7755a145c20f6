/*
 * Shows a tutorial story passage as a stack of text lines that drop into a textbox one after
 * another, then waits for a tap. onMessage or setCenteredText builds one TextRenderer2 per
 * "▽"-separated segment and starts the dialog. The phase methods then run in turn: updateOpening
 * grows the background, updateRunning reveals lines every 60 ticks (or all at once on a tap) and
 * later shows the two looping cursor sprites, and updateFinished fades everything out.
 * currentLine, lineCount, finishTick and emptyLineMask carry progress between the per-frame calls.
 */
package unnamed;

/**
 * Story text box shown in the tutorial.
 *
 * Displays centered multi-line story text with scroll animation and waits for
 * player confirmation. Shows "hook_cursor" and "hook_font_touch" sprites on completion.
 * Uses lyt_dialog_tutorial_story.ssa layout.
 */
public class StoryDialog extends ModalDialog
{

	/**
	 * Two looping hint sprites, created hidden in onAttach and shown only after all text is
	 * revealed; isIntroFinished reads their visibility.
	 */
	private AnimationAsset[] cursorSprites = new AnimationAsset[2];
	/**
	 * Stays null until setCenteredText runs, then holds exactly lineCount renderers.
	 */
	private TextRenderer2[]  textLines     = null;
	private int pendingIndex;
	private int activeIndex;
	private int lineCount;
	/**
	 * Number of lines already revealed; once it reaches lineCount, updateRunning switches to the
	 * wait-for-tap branch.
	 */
	private int currentLine;
	/**
	 * Elapsed tick at which the last line appeared; the cursors show once elapsed passes it by
	 * more than 120.
	 */
	private int finishTick;
	/**
	 * Bit i is set when the i-th "\r\n"-separated piece is empty; updateRunning tests bit
	 * currentLine to skip the 60-tick wait.
	 */
	private int emptyLineMask;
	//..........................................................................



	public StoryDialog()
	{
		super();

		this.pendingIndex  = -1;
		this.activeIndex   = -1;
		this.lineCount     = 0;
		this.currentLine   = 0;
		this.finishTick    = 0;
		this.emptyLineMask = 0;

		setTag("StoryDialog");
	}
	//..........................................................................



	public void onAttach()
	{
		// The sprites are set up after loadBackground because playAnimation anchors them to hooks
		// in this.background.
		init();
		loadBackground("ssa/tutorial/lyt_dialog_tutorial_story.ssa");



		for (int i = 0; i < 2; i++)
		{
			this.cursorSprites[i] = AnimationAsset.class.cast(AppController.graphicRenderer.addSprite(new AnimationAsset()));
			this.cursorSprites[i].hide();
		}

		this.cursorSprites[0].loadTextureAuto("ssa/tutorial/tutorial_cursor.ssa");
		this.cursorSprites[0].playAnimation(this.background, "hook_cursor");
		this.cursorSprites[0].setPosition(0.0f, 0.0f, -0.1f);
		this.cursorSprites[0].setFlipMode(AnimationSprite.PlayMode.LOOP);

		this.cursorSprites[1].loadTextureAuto("ssa/tutorial/tutorial_font_touch.ssa");
		this.cursorSprites[1].playAnimation(this.background, "hook_font_touch");
		this.cursorSprites[1].setPosition(0.0f, 0.0f, -0.1f);
		this.cursorSprites[1].setFlipMode(AnimationSprite.PlayMode.LOOP);
	}
	//..........................................................................



	public void onMessage(CardData.Message2 msg)
	{
		if (msg != null)
		{
			// The text is built before setLayerNow(1), so textLines exists before any phase method
			// indexes it.
			setCenteredText(msg.text.getValue());
			setLayerNow(1);
		}
	}
	//..........................................................................



	public void setCenteredText(String str)
	{
		TextRenderer2[] textLines = this.textLines;
		int             lineCount = this.lineCount;


		// Removes the shapes of any earlier text so a repeated call does not leave old lines
		// drawn; this uses the old lineCount.
		if (textLines != null)
		{
			for (int i = 0; i < lineCount; i++)
			{
				AppController.graphicRenderer.removeShape(this.textLines[i]);
			}

			this.textLines = null;
		}



		// The "\r\n" split is used only for the empty-line mask and for vertical centring, not for
		// the rendered segments.
		String[] strArray = str.split("\r\n");


		// one text segment per "▽" separator, plus one
		lineCount = str.length() - str.replaceAll("▽", "").length() + 1;

		// remember the position of an empty line
		this.emptyLineMask = 0;
		for (int i = 0; i < strArray.length; i++)
		{
			if (strArray[i].length() == 0)
			{
				this.emptyLineMask |= 1<<i;
			}
		}



		int fontSize = 30;
		// Japanese text uses 30, other languages 26, which gives a line spacing of 34 or 30.
		if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE) fontSize -= 4;



		final float TEXTLINE_SPACING = 4.0f + fontSize;

		                float textX = 0.0f;
		                float textY = this.background.getBasePosition("textbox").y;
		                float textZ = -1.0f;
		                int   textH = fontSize;

						// Centres the block on the textbox base; for example, Japanese with 2
						// split pieces and 3 segments gives textY += 0.5*5*34 = 85, then -= 51, a
						// net 34 above the base.
						textY += 0.5f * (strArray.length + lineCount) * TEXTLINE_SPACING;
						textY -= 1.5f * TEXTLINE_SPACING;


		this.lineCount = lineCount;
		this.textLines = new TextRenderer2[lineCount];



		for (int i = 0; i < lineCount; i++)
		{
			this.textLines[i] = TextRenderer2.class.cast(AppController.graphicRenderer.addShape(new TextRenderer2()));
			// Each renderer gets the whole string plus index i, so it draws only the i-th "▽"
			// segment.
			this.textLines[i].setText(str, TextRenderer2.Anchor.TOP, "▽", i);
			this.textLines[i].getSlot(TextRenderer2.Alignment.CENTER);
			this.textLines[i].playAnimation(this.background, "textbox");

			// position below previous line, if available
			if (i > 0)
			{
				// Steps down by the measured height of the line above plus 4, so a tall segment
				// pushes the following lines down.
				textY -= this.textLines[i - 1].getBounds().y + 4.0f;
			}

			this.textLines[i].setPosition(textX, textY, textZ);
			this.textLines[i].addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);
			// Lines start transparent and hidden; updateRunning shows each one and fades it in.
			this.textLines[i].setAlpha(0.0f);
			this.textLines[i].setHeight(textH);
			this.textLines[i].hide();
		}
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

			// On the first tick the background starts at half scale and grows to full size over 5
			// ticks.
			this.background.setScale(0.5f, 0.5f, 1.0f);
			this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, this.subEase);
		}
		else
		{
			if (this.background.isAnimating()) { /* empty */ }
			else
			{
				// The dialog stays in this phase until the background's grow animation has ended.
				setLayerNow(2);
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

		// add next line of text every 60 frames, or at once if mask indicates an empty line
		if (this.currentLine < this.lineCount)
		{
			if (((1<<this.currentLine) & this.emptyLineMask) != 0)
			{
				setElapsed(60);
			}

			if (getElapsed() % 60 == 0)
			{
				// Each line slides up from 60 below over 40 ticks, fades from 0 to 1 over 60 and
				// shrinks from 2x to 1x over 40. With 3 non-empty segments, lines appear at
				// elapsed 0, 60 and 120, finishTick becomes 120, and the cursors show from 121 on.
				this.textLines[this.currentLine].show();
				this.textLines[this.currentLine].setOffset(0.0f, -60.0f, 0.0f);
				this.textLines[this.currentLine].draw(0.0f, 0.0f, 0.0f, 40, MathUtil.Easing.OUT);
				this.textLines[this.currentLine].setAlpha(0.0f);
				this.textLines[this.currentLine].draw(1.0f, 60, MathUtil.Easing.IN);
				this.textLines[this.currentLine].setScale(2.0f, 2.0f, 1.0f);
				this.textLines[this.currentLine].drawRotated(1.0f, 1.0f, 1.0f, 40, MathUtil.Easing.OUT);
				++this.currentLine;

				// remember when the last line appeared
				if (this.currentLine == this.lineCount)
				{
					this.finishTick = getElapsed();
				}
			}



			// a tap reveals all remaining lines at once
			if (AppController.inputManager.touchInput.isAnyBegan())
			{
				// play select sound
				AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));

				for (int i = 0; i < this.lineCount; i++)
				{
					this.textLines[i].show();
					// Sets the final offset, alpha and scale directly so every line ends at rest,
					// wherever its animation was.
					this.textLines[i].onReset();
					this.textLines[i].onUpdate();
					this.textLines[i].onRelease();
					this.textLines[i].setOffset(0.0f, 0.0f, 0.0f);
					this.textLines[i].setAlpha(1.0f);
					this.textLines[i].setScale(1.0f, 1.0f, 1.0f);
				}

				// Back-dating finishTick by 120 ends the wait at once; this tap cannot also
				// confirm, because the confirm check sits in the else branch that only runs on a
				// later frame.
				this.finishTick  = getElapsed() - 120;
				this.currentLine = this.lineCount;
			}
		}
		// show cursor sprites and wait for confirmation
		else
		{
			// wait 120 frames after the last line appeared
			if (getElapsed() > (this.finishTick + 120))
			{
				// From here on, isIntroFinished returns true.
				if (!this.cursorSprites[0].isVisible())
				{          this.cursorSprites[0].show();
				}
				if (!this.cursorSprites[1].isVisible())
				{          this.cursorSprites[1].show();
				}



				// close this dialog on confirmed
				if (AppController.inputManager.touchInput.isAnyBegan())
				{
					// play select sound and close
					AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
					// updateRunning resets choice only at elapsed 0, so 0 stays set for the caller
					// to read.
					this.choice = 0;
				}
			}
		}
	}
	//..........................................................................



	protected void updateClosing()
	{

		setLayerNow(2);
	}
	//..........................................................................



	protected void updateFinished()
	{
	//

		final int dialog_elapsed = getElapsed();
		/**/

		if (dialog_elapsed == 0)
		{
			for (int i = 0; i < this.lineCount; i++)
			{
				// Text fades out over 3 ticks; the background shrink starts at tick 5, after the
				// text is gone.
				this.textLines[i].draw(0.0f, 3, MathUtil.Easing.LINEAR);
			}
		}
		if (dialog_elapsed == 5)
		{
			this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, this.addEase);
		}

		if (dialog_elapsed >= 5)
		{
			if (this.background.isAnimating()) { /* empty */ }
			else
			{
				// Hides and drops to layer 0 only once the shrink animation has ended.
				hide();
				setLayerNow(0);
			}
		}
	}
	//..........................................................................



	public boolean isIntroFinished()
	{
		// True only after the post-text wait, when updateRunning has shown both cursor sprites.
		return this.cursorSprites[0].isVisible() &&
			   this.cursorSprites[1].isVisible() ;
	}
	//..........................................................................

}
