/*
 * Shows a scrollable help dialog listing match rules (RULE mode) or the trade rule (TRADE mode),
 * with locked entries replaced by a lock icon and placeholder text. onStart creates the sprites,
 * text boxes, close button and, in RULE mode only, a scroll bar. onUpdate then steps through
 * layers: layer 0 lays out the dialog on its first frame and moves to layer 1, layer 1 handles
 * drag scrolling until the close button is decided, and layer 2 exits on its first frame.
 * maxScroll, iconSpacing and scrollOffset are shared by the layout, scroll and rotation code.
 */
package unnamed;

public class RuleHelpDialog extends MenuTask
{
	private boolean			touching;
	private Vec2		lastTouch;
	private float			maxScroll;
	/**
	 * Vertical distance between two adjacent rule rows, measured from the icon hooks; reused on
	 * rotation to recompute maxScroll.
	 */
	private float			iconSpacing;
	private ScrollBar	scroller;
	/**
	 * Slots: 0 background, 1 scrolling description sheet, 2 close button, 3 header, 4..12 lock
	 * icons for rows 1..9.
	 */
	private AnimationAsset[]			panels		= new AnimationAsset[13];
	private Button2[]			buttons		= new Button2[1];
	/**
	 * Slot 0 is the header title; 1..9 hold row titles and 10..18 the matching row descriptions
	 * (row + 9).
	 */
	private TextRenderer2[]			textBoxes	= new TextRenderer2[19];
	private Mode			mode;
	/**
	 * Handle of the HideMenuEffect added to hudLayer; 0 means none is running.
	 */
	private int				sceneHandle;
	/**
	 * Vertical offset of the description sheet, kept within 0..maxScroll except for the bounce
	 * past the edges.
	 */
	private float			scrollOffset;
	private float			scrollVelocity;
	/**
	 * Set only after the RULE-mode scroll bar has been laid out, so updateScroll never touches a
	 * null scroller in TRADE mode.
	 */
	private boolean			scrollerActive;

	public RuleHelpDialog(Mode mode)
	{
		setTag("RuleHelp");
		for (int i = 0; i < panels.length; i++)
			panels[i] = null;

		this.mode = mode;

		sceneHandle = 0;
		scrollOffset = 0f;
		scrollVelocity = 0f;
		scrollerActive = false;
	}

	/**
	 * Runs in layer 2 and exits only on the first frame of that layer.
	 */
	private void waitLoaded()
	{

		if (getElapsed() == 0)
			exit();
	}

	/**
	 * Builds the whole dialog: textures, title, scroll range and rule rows. It needs createViews
	 * to have filled every slot first.
	 */
	private void updateTouchState()
	{
		panels[3].loadTextureAuto("ssa/rule/lyt_dialog_rule_header.ssa");
		panels[3].setPosition(0f, 0f, -265f);
		panels[3].setEdge(Sprite.Edge.TOP);

		panels[0].loadTextureAuto("ssa/rule/lyt_dialog_rule_bg.ssa");
		panels[0].setPosition(0f, 0f, -263f);

		panels[1].loadTextureAuto("ssa/rule/lyt_dialog_rule_description.ssa");
		panels[1].setEdge(Sprite.Edge.TOP);
		panels[1].setPosition(0f, scrollOffset, -264f);

		Vec2 area = getLayout();

		panels[2].loadTextureAuto("ssa/common/common_button_close.ssa");
		panels[2].setPosition(0f, 0f, -2f);
		// Attaching the close sprite to the header hook makes it follow the header.
		panels[2].setParent(panels[3], "hook_button_close");

		panels[3].getScreenPosition("textbox");
		textBoxes[0].playAnimation(panels[3], "textbox");
		FilePath strTitle;
		if (mode == Mode.RULE)
		{
			strTitle = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204001");
		}
		else
		{
			strTitle = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204002");
		}
		logInfo(strTitle.toString());

		textBoxes[0].setTextFrom(strTitle, TextRenderer2.Anchor.CENTER);

		// The gap between the first two icon hooks gives the row pitch used for the scroll range.
		Vec3 pos1 = panels[1].getScreenPosition("hook_icon_01");
		Vec3 pos2 = panels[1].getScreenPosition("hook_icon_02");
		area = getLayout();

		if (mode == Mode.RULE)
		{
			// Scroll range is rows times pitch minus visible height plus a 64 margin; e.g. pitch
			// 100, height 500, single mode: 600 - 500 + 64 = 164.
			if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE)
				maxScroll = (pos1.y - pos2.y) * 6f - area.y + 64f;
			else
				maxScroll = (pos1.y - pos2.y) * 9f - area.y + 64f;

			if (maxScroll < 0f)
				maxScroll = 0f;


			// The bar's track starts 200 below the layout height, and its end is pushed down by
			// maxScroll.
			int top = ((int) area.y - 200);

			scroller.layout(15, top, 280f, 0f, -265f, maxScroll + top, 0f);
			scroller.setScrollPosition(scrollOffset);

			scrollerActive = true;
		}
		else
		{
			maxScroll = (pos1.y - pos2.y) * 3f - area.y + 64f;

			if (maxScroll < 0f)
				maxScroll = 0f;
		}

		iconSpacing = pos1.y - pos2.y;

		if (mode == Mode.RULE)
		{
			int counter = 0;
			NodeList2 cards = (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) ? TripleTriadScene.saveData.singleGameRules : TripleTriadScene.saveData.multiGameRules;

			// 현재 총 아홉개의 Rule을 보여주고있다.
			for (int i = 0; i < 9; ++i)
			{
				CardData.RuleData rule = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, i);
				// 싱글 모드에서는 5, 6, 8번 룰을 제외
				if (rule != null && !(TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE && (i == 5 || i == 6 || i == 8)))
				{
					// Rows are numbered from 1 in display order, not by rule index, so skipped
					// rules leave no gaps; single-digit rows keep tags like "textbox_1_01".
					int plainTextPanelIndex = counter + 1;
					String titlePanelTag = "textbox_1_0" + plainTextPanelIndex;
					textBoxes[plainTextPanelIndex].setPosition(0, 0, 0);
					textBoxes[plainTextPanelIndex].setOffset(0f, 0f, 0f);
					textBoxes[plainTextPanelIndex].setHeight(28);
					textBoxes[plainTextPanelIndex].getSlot(TextRenderer2.Alignment.LEFT);
					textBoxes[plainTextPanelIndex].playAnimation(panels[1], titlePanelTag);

					String descPanelTag = "textbox_2_0" + plainTextPanelIndex;
					int textPanelIndex = plainTextPanelIndex + 9;
					textBoxes[textPanelIndex].setPosition(0, 0, 0);
					textBoxes[textPanelIndex].setOffset(0f, 0f, 0f);
					textBoxes[textPanelIndex].setHeight(24);
					textBoxes[textPanelIndex].getSlot(TextRenderer2.Alignment.LEFT);
					textBoxes[textPanelIndex].playAnimation(panels[1], descPanelTag);

					String texPath = "TripleTriad/Graphics/<LANGUAGE>/" + rule.largeIcon.getValue();
					String hookPart = "hook_icon_0" + plainTextPanelIndex;

					// Rules for cleared stages show their real icon and text; others show a lock
					// sprite and placeholder texts.
					if (TripleTriadScene.isStageCleared(TripleTriadScene.gameMode, i))
					{
						panels[1].loadPartTexture(texPath, hookPart);
						textBoxes[plainTextPanelIndex].setTextFrom(rule.name, TextRenderer2.Anchor.LEFT);
						textBoxes[textPanelIndex].setTextFrom(rule.description, TextRenderer2.Anchor.LEFT);
					}
					else
					{
						// Lock sprites use panel slots 4..12, one per row, parented to that row's
						// icon hook.
						panels[3 + plainTextPanelIndex].show();
						panels[3 + plainTextPanelIndex].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
						panels[3 + plainTextPanelIndex].setPosition(0f, 0f, -0.1f);
						panels[3 + plainTextPanelIndex].setParent(panels[1], hookPart);
						FilePath texthead = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204003");
						textBoxes[plainTextPanelIndex].setTextFrom(texthead, TextRenderer2.Anchor.LEFT);
						FilePath text2 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204004");

						textBoxes[textPanelIndex].setTextFrom(text2, TextRenderer2.Anchor.LEFT);
					}
					// Equivalent to counter++, so the next shown rule goes to the following row.
					counter = plainTextPanelIndex;
				}
			}
			// Single mode fills at most six rows, so the separator lines of rows 7 to 9 are
			// hidden.
			if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE)
			{
				panels[1].hidePart("line_7");
				panels[1].hidePart("line_8");
				panels[1].hidePart("line_9");
			}
		}
		else
		{
			// Trade mode always shows exactly one row, built from trade rule 0.
			for (int i = 0; i <= 0; ++i)
			{
				CardData.RuleData rule = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, i);
				int plainTextPanelIndex = i + 1;
				String titlePanelTag = "textbox_1_0" + plainTextPanelIndex;
				textBoxes[plainTextPanelIndex].setPosition(0, 0, 0);
				textBoxes[plainTextPanelIndex].playAnimation(panels[1], titlePanelTag);
				textBoxes[plainTextPanelIndex].setTextFrom(rule.name, TextRenderer2.Anchor.LEFT);
				textBoxes[plainTextPanelIndex].getSlot(TextRenderer2.Alignment.LEFT);
				textBoxes[plainTextPanelIndex].setHeight(28);

				String descPanelTag = "textbox_2_0" + plainTextPanelIndex;
				int textPanelIndex = i + 9 + 1;
				textBoxes[textPanelIndex].setPosition(0, 0, 0);
				textBoxes[textPanelIndex].playAnimation(panels[1], descPanelTag);
				textBoxes[textPanelIndex].setTextFrom(rule.description, TextRenderer2.Anchor.LEFT);
				textBoxes[textPanelIndex].getSlot(TextRenderer2.Alignment.LEFT);
				textBoxes[textPanelIndex].setHeight(24);

				String texPath = "TripleTriad/Graphics/<LANGUAGE>/" + rule.largeIcon.getValue();
				String hookPart = "hook_icon_0" + plainTextPanelIndex;

				// Unlock here is checked per card rather than per stage; the rest mirrors the RULE
				// branch.
				if (TripleTriadScene.isCardUnlocked(TripleTriadScene.gameMode, i))
				{
					panels[1].loadPartTexture(texPath, hookPart);
					textBoxes[plainTextPanelIndex].setTextFrom(rule.name, TextRenderer2.Anchor.LEFT);
					textBoxes[textPanelIndex].setTextFrom(rule.description, TextRenderer2.Anchor.LEFT);
				}
				else
				{
					panels[3 + plainTextPanelIndex].show();
					panels[3 + plainTextPanelIndex].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
					panels[3 + plainTextPanelIndex].setPosition(0f, 0f, -0.1f);
					panels[3 + plainTextPanelIndex].setParent(panels[1], hookPart);
					FilePath texthead = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204003");
					textBoxes[plainTextPanelIndex].setTextFrom(texthead, TextRenderer2.Anchor.LEFT);
					FilePath text2 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0204004");

					textBoxes[textPanelIndex].setTextFrom(text2, TextRenderer2.Anchor.LEFT);
				}
			}
			panels[1].hidePart("line_2");
			panels[1].hidePart("line_3");
			panels[1].hidePart("line_4");
			panels[1].hidePart("line_5");
			panels[1].hidePart("line_6");
			panels[1].hidePart("line_7");
			panels[1].hidePart("line_8");
			panels[1].hidePart("line_9");
		}
	}

	private void onHorizontalEdge()
	{
	}

	private void onVerticalEdge()
	{
	}

	/**
	 * Fills every slot; panels and text boxes go to the renderer, the button is attached to this
	 * task and draws with the close sprite.
	 */
	private void createViews()
	{
		int i;
		for (i = 0; i < panels.length; i++)
			panels[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());

		for (i = 0; i < buttons.length; i++)
			buttons[i] = (Button2) attach(new Button2());

		for (i = 0; i < textBoxes.length; i++)
			textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());

		buttons[0].setSprite(panels[2]);
	}

	/**
	 * On its first frame, replaces any running effect with a new HideMenuEffect and lays out the
	 * dialog; on the next frame it moves to the scroll layer.
	 */
	private void loadScene()
	{
		if (getElapsed() == 0)
		{
			Vec3 position = new Vec3();
			position.x = 0f;
			position.y = 0f;
			position.z = -260f;
			if (sceneHandle != 0)
			{
				TripleTriadScene.hudLayer.stopById(sceneHandle);
				sceneHandle = 0;
			}
			sceneHandle = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1));
			updateTouchState();
		}
		else
			setLayerNow(1);
	}

	/**
	 * Per frame: a decided button switches to the exit layer, a drag sets velocity to the touch
	 * delta, and with no touch the velocity decays toward a spring force pulling the offset back
	 * inside 0..maxScroll.
	 */
	private void updateScroll()
	{
		int i;
		for (i = 0; i < buttons.length; i++)
		{
			if (buttons[i].isDecided())
			{
				setLayerNow(2);
				break;
			}
		}
		if (AppController.inputManager.touchInput.isAnyBegan())
		{
			touching = true;
			lastTouch = AppController.inputManager.touchInput.getPrimaryPosition();
		}
		else if (AppController.inputManager.touchInput.isAnyActive())
		{
			Vec2 currTouch = AppController.inputManager.touchInput.getPrimaryPosition();
			// Velocity comes from a delta only when the previous frame was also touching;
			// otherwise lastTouch may be stale.
			if (touching)
				scrollVelocity = currTouch.y - lastTouch.y;
			else
				scrollVelocity = 0f;
			lastTouch = currTouch;
			touching = true;
		}
		else if (AppController.inputManager.touchInput.isAnyEnded())
		{
			touching = false;
			Vec2 currTouch = AppController.inputManager.touchInput.getPrimaryPosition();
			// On release the last movement is kept as fling velocity, if both positions are known.
			if ((currTouch != null) && (lastTouch != null))
			{
				scrollVelocity = currTouch.y - lastTouch.y;
			}
		}
		else
		{
			float accel = 0f;
			// Spring force: at offset -30 accel is 30, pulling back toward 0.
			if (scrollOffset < 0f)
				accel = -scrollOffset;
			else if (scrollOffset > maxScroll)
				accel = maxScroll - scrollOffset;
			scrollVelocity = ScrollList.decay(scrollVelocity, accel);
			// The offset is then advanced again by the adjusted velocity below, in the same frame.
			scrollOffset += scrollVelocity;
		}

		// 경계를 넘는 경우 이번 프레임의 이동량만 조정한다
		float velocity = scrollVelocity;
		float endPos = scrollOffset + velocity;
		if (endPos < 0f)
		{
			if (!(velocity < 0f))
				velocity *= 6f;
			else
				velocity /= 5f;
		}
		else if (endPos > maxScroll)
			if (!(velocity > 0f))
				velocity *= 6f;
			else
				velocity /= 5f;
		scrollOffset += velocity;
		// Only the description sheet scrolls; header and background stay put.
		panels[1].setPosition(0f, scrollOffset, -264);
		if (scrollerActive)
			scroller.setScrollPosition(scrollOffset);
	}

	@Override
	public void onAttach()
	{
		logInfo("OnAwake");
	}

	@Override
	public void onViewRotationBegin()
	{
	}

	/**
	 * Dispatches screen sides to handlers that are empty.
	 */
	@Override
	public void layout(DisplayManager.Side side)
	{
		switch (side)
		{
			case TOP:
			case BOTTOM:
				onHorizontalEdge();
				break;
			case LEFT:
			case RIGHT:
				onVerticalEdge();
				break;
			default:
				break;
		}
	}

	/**
	 * Layer values: 0 setup, 1 interaction, 2 closing.
	 */
	@Override
	public void onUpdate()
	{
		switch (getLayer())
		{
			case 0:
				loadScene();
				break;
			case 1:
				updateScroll();
				break;
			case 2:
				waitLoaded();
				break;
			default:
				break;
		}
	}

	/**
	 * Stops the effect added in loadScene so it does not outlive the dialog.
	 */
	@Override
	public void onDestroy()
	{
		TripleTriadScene.hudLayer.stopById(sceneHandle);
		sceneHandle = 0;
	}

	/**
	 * Re-anchors header and sheet to TOP and recomputes the scroll range from the stored row
	 * pitch, since the visible height may have changed.
	 */
	@Override
	public void onViewRotationEnd()
	{
		Vec2 area = getLayout();
		panels[3].setEdge(Sprite.Edge.BOTTOM);
		panels[3].setEdge(Sprite.Edge.TOP);
		panels[1].setEdge(Sprite.Edge.BOTTOM);
		panels[1].setEdge(Sprite.Edge.TOP);

		if (mode == Mode.RULE)
		{

			if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE)
				maxScroll = iconSpacing * 6f - area.y + 64f;
			else
				maxScroll = iconSpacing * 9f - area.y + 64f;
			// A negative range means all rows fit, so the bar is hidden and scrolling is clamped
			// to 0.
			if (maxScroll < 0f)
			{
				scroller.hide();
				maxScroll = 0f;
			}
			else if (scrollerActive)
			{
				scroller.show();
			}
			int top = ((int) area.y - 200);
			scroller.layout(15, top, 280f, 0f, -265f, maxScroll + top, 0f);
			scroller.setScrollPosition(scrollOffset);
		}
		else
		{
			// Trade mode gets no scroll range after rotation.
			maxScroll = 0f;
		}
	}

	/**
	 * The scroll bar must exist before createViews and updateTouchState use it, and exists only in
	 * RULE mode.
	 */
	@Override
	public void onStart()
	{
		TripleTriadScene.setInputLocked(false);
		if (mode == Mode.RULE)
		{
			scroller = (ScrollBar) attach(new ScrollBar());
		}
		createViews();
	}

	public enum Mode
	{
		RULE, TRADE
	}
}
