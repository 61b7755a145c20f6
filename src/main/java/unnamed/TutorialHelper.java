/*
 * Drives the on-screen tutorial overlay as a small state machine keyed on the task layer: 0
 * inactive, 1 showing, 2 closing, 3 sending a main progress request and 4 sending the completion
 * flags, with onUpdate dispatching to one handler per layer. showTutorial looks up a tutorial
 * entry, builds the matching dialog, fades in a dim background and an optional label animation,
 * blocks input group ID_5 and enters layer 1. close, or a chosen dialog option, moves to layer 2,
 * which tears these down and unblocks input. endTutorial records the step as a bit in the saved
 * flag words and hands off to a network request layer, while one hand cursor sprite is animated
 * separately from tables indexed by CursorState ordinal.
 */
package unnamed;

public class TutorialHelper extends Task
{
	public enum CursorState
	{
		POINTER,
		PRESS,
		WAIT,
		RELEASE,
		NUM;
	}

	public enum HelperType
	{
		SPECIAL,
		DEFAULT,
		LARGE,
		COMMON,
		NONE;
	}

	public enum Alignment
	{
		TOP,
		CENTER,
		BOTTOM,
		NONE;
	}

	/**
	 * Indexed by CursorState ordinal; the three tables hold four entries, for POINTER through
	 * RELEASE only. Each frameRanges row gives the first and last frame passed to play.
	 */
	private static final String cursorFiles[] = { "ssa/tutorial/tutorial_cursor_hand_1.ssa", "ssa/tutorial/tutorial_cursor_hand_2.ssa", "ssa/tutorial/tutorial_cursor_hand_2.ssa", "ssa/tutorial/tutorial_cursor_hand_2.ssa" };
	private static final AnimationSprite.PlayMode cursorModes[] = { AnimationSprite.PlayMode.LOOP, AnimationSprite.PlayMode.ONCE, AnimationSprite.PlayMode.ONCE, AnimationSprite.PlayMode.ONCE };
	private static final int frameRanges[][] = { { 0, -1 }, { 0, 10 }, { 12, 20 }, { 22, 32 } };
	/**
	 * Vertical nudges for TOP, CENTER and BOTTOM by ordinal; there is no entry for NONE.
	 */
	private static final Vec2 alignmentOffsets[] = { new Vec2(0.0F, -100.0F), new Vec2(0.0F, 0.0F), new Vec2(0.0F, 100.0F) };

	private AnimationAsset cursors[];
	private Sprite backgrounds[];
	private AnimationAsset labelSprite;
	private ModalDialog helper;
	private HelperType helperType;
	private CursorState cursorState;
	private int stepId;
	/**
	 * Option bits copied from the isStart argument of showTutorial: bit value 8 lets a dialog
	 * choice close the helper, bit value 2 enables dialog input.
	 */
	private int flags;
	private TutorialMessages.TutorialMainMessages.TutorialResponse pendingRequest;
	/**
	 * Frames to wait after the cursor animation stops before replaying it; -1 turns the replay
	 * off. delayStartFrame is -1 while no wait is being counted.
	 */
	private int delayFrames;
	private int delayStartFrame;
	/**
	 * 4 makes the main request carry the saved flag words; it is reset to 0 once used.
	 */
	private int requestMode;
	private int requestId;
	/**
	 * Set when the last network request failed; read through isReady.
	 */
	private boolean busy;
	private Alignment alignment;
	private int attempts;

	public TutorialHelper()
	{
		cursors = new AnimationAsset[1];
		backgrounds = new Sprite[1];
		labelSprite = null;
		helper = null;
		helperType = HelperType.DEFAULT;
		cursorState = CursorState.POINTER;
		stepId = 0;
		flags = 0;
		pendingRequest = null;
		delayFrames = 0;
		delayStartFrame = 0;
		requestMode = 0;
		requestId = 0;
		busy = false;
		alignment = Alignment.NONE;
		attempts = 0;
		setTag("TutorialHelper");
	}

	/**
	 * Layer 1 handler. Once the label's intro frames finish, it loops frames 7 to 23. When bit 8
	 * is set and the dialog reports a choice, it fades the background out over 5 frames and
	 * switches to closing.
	 */
	private void updateIdle()
	{
		AnimationAsset label = labelSprite;

		if (label != null && !label.isPlaying())
		{
			label.play(AnimationSprite.PlayMode.LOOP, -1, 7, 23);
		}
		if ((flags & 8) != 0 && helper != null && helper.hasChoice())
		{
			backgrounds[0].draw(0.0F, 5, MathUtil.Easing.LINEAR);
			setLayerNow(2);
		}
	}

	private void updateClosing()
	{
		// First update of the closing layer starts the dialog's close and the label's outro frames
		// 25 to 30; later updates poll until the dialog is idle.
		if (getElapsed() == 0)
		{
			if (helper != null)
			{
				helper.close();
			}
			if (labelSprite != null)
			{
				labelSprite.play(AnimationSprite.PlayMode.ONCE, -1, 25, 30);
			}
		}
		else if (helper == null || helper.isIdle())
		{
			// Teardown runs once the dialog has finished closing: the dialog and label are
			// released, input group ID_5 is unblocked, and layer 0 marks the helper inactive.
			if (helper != null)
			{
				helper.exit();
			}
			helper = null;
			if (labelSprite != null)
			{
				AppController.graphicRenderer.removeSprite(labelSprite);
				labelSprite = null;
			}
			AppController.getListener().setBlocked(false, Task.GroupId.ID_5);
			setLayerNow(0);
		}
	}

	private void updateSendRequest()
	{
		// Runs on the first update and again after each failed attempt, because the retry branch
		// resets elapsed to 0. Each run increments the saved tutorialMain counter before sending
		// it.
		if (getElapsed() == 0)
		{
			TutorialMessages.TutorialMainMessages.TutorialMainRequest request = new TutorialMessages.TutorialMainMessages.TutorialMainRequest();
			++TripleTriadScene.saveData.tutorialMain;
			request.tutorialMain = TripleTriadScene.saveData.tutorialMain;
			// -1 means no reward card is attached.
			if (requestId != -1)
			{
				request.rewardCardId = requestId;
			}
			// requestMode 4 comes from endTutorial; the first two flag words are copied and the
			// mode is cleared, so success leads to layer 0.
			if (requestMode == 4)
			{
				request.hasSub = true;
				for (int i = 0; i < 2; ++i)
				{
					request.flagWords[i] = TripleTriadScene.saveData.tutorialFlags[i];
				}
				requestMode = 0;
			}
			TripleTriadScene.networkManager.sendRequest(request);
			busy = false;
			// The network manager is stepped at once only on the first attempt.
			if (attempts == 0)
			{
				TripleTriadScene.networkManager.onUpdate();
			}
		}
		else if (!TripleTriadScene.networkManager.isBusy())
		{
			// On success the response is fetched into pendingRequest, whose initCards
			// getRequestResult exposes, and the layer moves to requestMode, which is 0 by this
			// point.
			if (TripleTriadScene.networkManager.isSuccess())
			{
				busy = false;
				pendingRequest = null;
				pendingRequest = new TutorialMessages.TutorialMainMessages.TutorialResponse();
				TripleTriadScene.networkManager.sendRequest(pendingRequest);
				setLayerNow(requestMode);
			}
			else
			{
				// No response yet: retry the request from the start
				busy = true;
				++attempts;
				setElapsed(0);
			}
		}
	}

	private void updateWaitRequest()
	{
		// Layer 4 sends only the first two saved flag words. It then returns to layer 0 whatever
		// the outcome, recording a failure in busy instead of retrying.
		if (getElapsed() == 0)
		{
			TutorialMessages.TutorialSubMessages.TutorialRequest fields = new TutorialMessages.TutorialSubMessages.TutorialRequest();
			for (int i = 0; i < 2; ++i)
			{
				fields.flagWords[i] = TripleTriadScene.saveData.tutorialFlags[i];
			}
			TripleTriadScene.networkManager.sendRequest(fields);
			busy = false;
		}
		else if (!TripleTriadScene.networkManager.isBusy())
		{
			if (!TripleTriadScene.networkManager.isSuccess())
			{
				busy = true;
			}
			setLayerNow(0);
		}
	}

	public void showHelper()
	{
		// Dialog arrows exist only for DEFAULT and LARGE helpers; other types are left alone.
		if (helper != null && (helperType == HelperType.DEFAULT || helperType == HelperType.LARGE))
		{
			((TutorialDialog)helper).showArrows();
		}
	}

	public void updateCursor()
	{
		cursors[0].onReset();
	}

	@Override
	public void onAttach()
	{
		// Creates one hidden cursor and one hidden full-view background, black at 0.75 alpha.
		// cursors[0] and backgrounds[0], used by most other methods, are set here, so this must
		// run first.
		for (int i = 0; i < 1; ++i)
		{
			cursors[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
			cursors[i].hide();
		}
		for (int i = 0; i < 1; ++i)
		{
			backgrounds[i] = AppController.graphicRenderer.addImage(new Sprite());
			backgrounds[i].hide();
		}
		Vec2 size = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
		backgrounds[0].loadTexture(null, 0, 0, (int)size.x, (int)size.y);
		backgrounds[0].setColor(0, 0, 0);
		backgrounds[0].setAlpha(0.75F);
		backgrounds[0].setPosition(0.0F, 0.0F, -299.0F);
	}

	public void setHelperPosition(float xPos, float yPos, float zPos)
	{
		if (helper != null)
		{
			helper.setPosition(xPos, yPos, zPos);
		}
	}

	public void moveCursor(float xPos, float yPos, float zPos, int elapsedFrames)
	{
		moveCursor(xPos, yPos, zPos, elapsedFrames, MathUtil.Easing.LINEAR);
	}

	public void moveCursor(float xPos, float yPos, float zPos, int elapsedFrames, MathUtil.Easing easing)
	{
		cursors[0].draw(xPos, yPos, zPos, elapsedFrames, easing);
	}

	/**
	 * Starts layer 3 without flag words; reward is sent as rewardCardId unless it is -1.
	 */
	public void requestAction(int reward)
	{
		attempts = 0;
		requestId = reward;
		requestMode = 0;
		setLayerNow(3);
	}

	public void showTutorial(int step, int substep)
	{
		// The default isStart of 10 sets both bit values 8 and 2: close on choice and enable
		// input.
		showTutorial(step, substep, 10);
	}

	public void showTutorial(int step, int substep, int isStart)
	{
		showTutorial(step, substep, isStart, true);
	}

	public void showTutorial(int step, int substep, int isStart, boolean showBackground)
	{
		showTutorial(step, substep, isStart, showBackground, null);
	}

	public void showTutorial(int step, int substep, int isStart, boolean showBackground, String file)
	{
		showTutorial(step, substep, isStart, showBackground, file, true);
	}

	public void showTutorial(int step, int substep, int isStart, boolean showBackground, String file, boolean enableUI)
	{
		showTutorial(step, substep, isStart, showBackground, file, enableUI, false);
	}

	public void showTutorial(int step, int substep, int isStart, boolean showBackground, String file, boolean enableUI, boolean enableUI2)
	{
		// Alignment resets to NONE, so the onViewRotationEnd call only resizes the background,
		// since setAlignment ignores NONE.
		alignment = Alignment.NONE;
		onViewRotationEnd();
		NodeList2 list = TripleTriadScene.cardDatabase.getTutorials();
		int count = list.size();
		CardData.Message2 found = null;
		// The first entry matching both id and group wins. With no match nothing changes and the
		// layer stays as it was.
		for (int i = 0; i < count; ++i)
		{
			CardData.Message2 data = (CardData.Message2)list.get(i);
			if (data.id == step && data.group == substep)
			{
				found = data;
				break;
			}
		}
		if (found != null)
		{
			stepId = step;
			flags = isStart;
			// helperType is replaced even when an existing dialog is kept below; isHelperReady,
			// showHelper and resetHelper cast the dialog by this value.
			helperType = found.helperType;
			if (helper == null)
			{
				// A NONE entry creates no dialog and leaves helper null.
				switch (found.helperType)
				{
					case SPECIAL:
						helper = (StoryDialog)attachTo(new StoryDialog(), this);
						StoryDialog story = ((StoryDialog)helper);
						story.setPosition(0.0F, 0.0F, -300.0F);
						story.onMessage(found);
						break;
					case DEFAULT:
					case LARGE:
						helper = (TutorialDialog)attachTo(new TutorialDialog(), this);
						TutorialDialog tutorialHelper = (TutorialDialog)helper;
						tutorialHelper.showTutorial(found, (flags & 8) != 0, enableUI2);
						// Bit value 2 of isStart decides whether the dialog accepts input: for
						// example 10 & 2 = 2 enables it, while 8 & 2 = 0 disables it.
						if ((isStart & 2) != 0)
						{
							tutorialHelper.enableInput();
						}
						else
						{
							tutorialHelper.disableInput();
						}
						break;
					case COMMON:
						helper = (OKDialog)attachTo(new OKDialog(), this);
						OKDialog okHelper = (OKDialog)helper;
						okHelper.showItem(step, substep);
						okHelper.setPosition(0.0F, 0.0F, -300.0F);
						if ((isStart & 2) != 0)
						{
							okHelper.activate();
						}
						else
						{
							okHelper.deactivate();
						}
				}
			}
			if (showBackground)
			{
				backgrounds[0].show();
				// Alpha restarts at 0 and fades to 0.75 over 5 frames.
				backgrounds[0].setAlpha(0.0F);
				backgrounds[0].draw(0.75F, 5, MathUtil.Easing.LINEAR);
			}
			if (file != null)
			{
				// The label sprite is reused across calls and reloaded with the new file. Its
				// intro plays frames 0 to 5, after which updateIdle loops it.
				if (labelSprite == null)
				{
					labelSprite = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset(), this);
				}
				labelSprite.loadTextureAuto(file);
				labelSprite.setPosition(0.0F, 0.0F, -299.5F);
				labelSprite.show();
				labelSprite.play(AnimationSprite.PlayMode.ONCE, -1, 0, 5);
			}
			if (enableUI)
			{
				AppController.getListener().setBlocked(true, Task.GroupId.ID_5);
			}
			setLayerNow(1);
		}
	}

	public void setCursorPosition(Vec3 vector)
	{
		setCursorPosition(vector.x, vector.y, vector.z);
	}

	public void moveCursor(Vec3 vector, int elapsedFrames)
	{
		moveCursor(vector, elapsedFrames, MathUtil.Easing.LINEAR);
	}

	public void moveCursor(Vec3 vector, int elapsedFrames, MathUtil.Easing easing)
	{
		moveCursor(vector.x, vector.y, vector.z, elapsedFrames, easing);
	}

	public void setTypeId(CursorState cursorState)
	{
		// The ordinal indexes the cursor tables, so NUM has no entry. Play starts only if the
		// texture is already ready; otherwise the delayed replay in onUpdate can start it once it
		// is ready, if delayFrames is not -1.
		int index = cursorState.ordinal();
		this.cursorState = cursorState;
		cursors[0].loadTextureAuto(cursorFiles[index]);
		if (cursors[0].isReady())
		{
			cursors[0].play(cursorModes[index], -1, frameRanges[index][0], frameRanges[index][1]);
		}
	}

	public void setAlignment(Alignment alignment)
	{
		// NONE is ignored and leaves the stored alignment as it was.
		if (helper != null && alignment != Alignment.NONE)
		{
			this.alignment = alignment;
			Vec3 position = getAlignedPosition(alignment);

			helper.setPosition(position.x, position.y, position.z);
		}
	}

	public void endTutorial(boolean isEnd)
	{
		endTutorial(isEnd, -1);
	}

	public void endTutorial(boolean isEnd, int reward)
	{
		// Completed steps are stored as bits in 32-bit flag words
		int wordIndex = stepId / 32;
		int bitIndex = stepId % 32;
		// Word and bit come from the step id, e.g. step 37 gives word 1, bit 5. Steps from 2048 up
		// are ignored, and no request is made for them.
		if (wordIndex >= 64)
		{
			return;
		}
		TripleTriadScene.saveData.tutorialFlags[wordIndex] |= 1 << bitIndex;
		// A final step goes to layer 3 with requestMode 4, so the main request carries the flags;
		// otherwise layer 4 sends the flags alone.
		if (isEnd)
		{
			attempts = 0;
			requestId = reward;
			requestMode = 4;
			setLayerNow(3);
		}
		else
		{
			setLayerNow(4);
		}
	}

	public FilePath findStepImage(int stepId, int subStep)
	{
		return findStepImage(stepId, subStep, 1);
	}

	public FilePath findStepImage(int stepId, int subStep, int layer)
	{
		NodeList2 list = TripleTriadScene.cardDatabase.getTutorials();
		int count = list.size();
		CardData.Message2 found = null;
		for (int i = 0; i < count; ++i)
		{
			CardData.Message2 data = (CardData.Message2)list.get(i);
			// Unlike loadStepImage, this also requires stepCount to equal layer. The first match's
			// imagePath is returned, or null if none matches.
			if (data.id == stepId && data.group == subStep && data.stepCount == layer)
			{
				found = data;
				break;
			}
		}
		if (found != null)
		{
			return found.imagePath;
		}
		return null;
	}

	public Vec3 getAlignedPosition(Alignment alignment)
	{
		// The cursor sprite supplies the camera. With a view height of 720, TOP gives 360 - 100 =
		// 260, BOTTOM gives -360 + 100 = -260 and CENTER gives 0. With no camera only the offset
		// applies, and alignment must not be NONE, which has no offset entry.
		CameraRenderer camera = cursors[0].getMain();
		Vec3 groupPos = new Vec3(0.0F, 0.0F, -299.0F);
		if (camera != null)
		{
			switch (alignment)
			{
				case TOP:
					groupPos.y = (camera.computeViewSize().y / 2.0F);
					break;
				case CENTER:
					groupPos.y = 0.0F;
					break;
				case BOTTOM:
					groupPos.y = -(camera.computeViewSize().y / 2.0F);
			}
		}
		groupPos.y += alignmentOffsets[alignment.ordinal()].y;
		return groupPos;
	}

	@Override
	public void onUpdate()
	{
		switch (getLayer())
		{
			case 1:
				updateIdle();
				break;
			case 2:
				updateClosing();
				break;
			case 3:
				updateSendRequest();
				break;
			case 4:
				updateWaitRequest();
		}
		// Delayed cursor replay: when the cursor stops, the current frame is recorded, and
		// delayFrames later the current state's animation plays again. For example, a stop seen at
		// frame 40 with delayFrames 15 replays at frame 55.
		if (delayFrames > -1)
		{
			if (!cursors[0].isPlaying() && cursors[0].isReady() && delayStartFrame == -1)
			{
				delayStartFrame = getElapsed();
			}
			if (getElapsed() == delayStartFrame + delayFrames)
			{
				int index = cursorState.ordinal();
				delayStartFrame = -1;
				cursors[0].play(cursorModes[index], -1, frameRanges[index][0], frameRanges[index][1]);
			}
		}
	}

	public void onHelperMoved(float x, float y, float z)
	{
	}

	public boolean hasFlag(int flag)
	{
		// Same word and bit split as endTutorial; flags from 2048 up read as unset.
		int wordIndex = flag / 32;
		int bitIndex = flag % 32;
		if (wordIndex >= 64)
		{
			return false;
		}
		else
		{
			return (TripleTriadScene.saveData.tutorialFlags[wordIndex] & 1 << bitIndex) != 0;
		}
	}

	@Override
	public void onDestroy()
	{
	}

	public void setCursorPosition(float xPos, float yPos, float zPos)
	{
		cursors[0].setPosition(xPos, yPos, zPos);
	}

	public void loadStepImage(int stepId, int layer)
	{
		NodeList2 list = TripleTriadScene.cardDatabase.getTutorials();
		int count = list.size();
		for (int i = 0; i < count; ++i)
		{
			CardData.Message2 data = (CardData.Message2)list.get(i);
			// Every matching entry is queued, not only the first. The path must match the one in
			// unloadStepImage so that the same image is released.
			if (data.id == stepId && data.group == layer && data.imagePath != null)
			{
				AppController.resourceLoader.queuePng("<LANGUAGE>/" + data.imagePath.getValue(), "TripleTriad/Graphics/", this);
			}
		}
	}

	@Override
	public void onViewRotationEnd()
	{
		// Refits the dim background to the current view and reapplies the stored alignment.
		Vec2 size = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
		backgrounds[0].setSizeKeepPivot((int)size.x, (int)size.y);
		setAlignment(alignment);
	}

	public void setTextPosition(float xPos, float yPos, float zPos)
	{
		if (labelSprite != null)
		{
			labelSprite.setPosition(xPos, yPos, zPos);
		}
	}

	public void unloadStepImage(int step, int substep)
	{
		NodeList2 list = TripleTriadScene.cardDatabase.getTutorials();
		int count = list.size();
		for (int i = 0; i < count; ++i)
		{
			CardData.Message2 data = (CardData.Message2)list.get(i);
			if (data.id == step && data.group == substep && data.imagePath != null)
			{
				AppController.resourceLoader.unloadPng("<LANGUAGE>/" + data.imagePath.getValue(), "TripleTriad/Graphics/");
			}
		}
	}

	@Override
	public void onStart()
	{
		// Runs the task in group ID_7, separate from the ID_5 group that showTutorial blocks.
		setGroup(Task.GroupId.ID_7);
	}

	public void close()
	{
		// Layer 2 makes onUpdate run updateClosing from the next update on.
		setLayerNow(2);
	}

	public boolean isActive()
	{
		// Layers 1 to 4 all count as active, including pending network requests.
		return getLayer() != 0;
	}

	public boolean isHelperReady()
	{
		// With no dialog, the helper reports ready at once.
		if (helper != null)
		{
			switch (helperType)
			{
				case SPECIAL:
					return ((StoryDialog)helper).isIntroFinished();
				case DEFAULT:
				case LARGE:
					return ((TutorialDialog)helper).isComplete();
				case COMMON:
					return ((OKDialog)helper).isIdle();
			}
		}
		return true;
	}

	public void hideTutorial()
	{
		// Records the current step as done and sends the flags through layer 4.
		endTutorial(false, -1);
	}

	public boolean isAwaitingResponse()
	{
		return getLayer() == 4 || getLayer() == 3;
	}

	public boolean isReady()
	{
		// True unless the latest request attempt failed.
		return !busy;
	}

	public NodeList2 getRequestResult()
	{
		// Holds the initCards of the response fetched after a successful layer 3 request; null
		// before any.
		if (pendingRequest != null)
		{
			return pendingRequest.initCards;
		}
		return null;
	}

	public void restartCursor()
	{
		// Shows the cursor and replays the animation of the state last set by setTypeId.
		cursors[0].show();
		int index = cursorState.ordinal();
		cursors[0].play(cursorModes[index], -1, frameRanges[index][0], frameRanges[index][1]);
	}

	public void clearDelay()
	{
		// Hides and pauses the cursor and turns off the delayed replay in onUpdate.
		cursors[0].hide();
		cursors[0].pause();
		delayFrames = -1;
	}

	public void resetHelper()
	{
		if (helper != null && (helperType == HelperType.DEFAULT || helperType == HelperType.LARGE))
		{
			((TutorialDialog)helper).hideArrows();
		}
	}
}
