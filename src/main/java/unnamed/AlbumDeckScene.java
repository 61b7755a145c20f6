/*
 * Runs an album card-list screen as a layered state machine driven by onUpdate. onAttach creates
 * five animation sprites, one button, a CardMenu and a text window, and every later layer uses
 * these. Layer 0 queues assets and builds the sprites, layer 1 animates the title bar toward the
 * origin, layer 2 manages the back button under the input lock, and layer 3 animates out and
 * terminates with the id saved by open. layout chooses a vertical or horizontal arrangement by
 * screen side and runs again after each view rotation.
 */
package unnamed;

public class AlbumDeckScene extends MenuTask {
	/**
	 * Order matters: setupCards reads entries 0, 26 and 27 by index, so inserting or removing an
	 * entry before them changes which layout each sprite loads.
	 */
	public static final String[] ssaPaths = new String[] {
		"ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa",
		"ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa",
		"ssa/common/common_bg_1_h.ssa",
		"ssa/common/common_bg_1_v.ssa",
		"ssa/common/common_number_black0.ssa",
		"ssa/common/common_icon_new_l.ssa",
		"ssa/deck/lyt_scene_deck_series_bar.ssa",
		"ssa/card/lyt_dialog_card_album_detail.ssa",
		"ssa/common/common_button_l_arrow.ssa",
		"ssa/common/common_button_r_arrow.ssa",
		"ssa/card/card_button_site.ssa",
		"ssa/card/card_button_appli.ssa",
		"ssa/common/common_button_close.ssa",
		"ssa/card/card_album_icon_page.ssa",
		"ssa/deck/lyt_dialog_deck_sort1.ssa",
		"ssa/deck/deck_button_series.ssa",
		"ssa/deck/deck_button_rarity.ssa",
		"ssa/deck/deck_button_number.ssa",
		"ssa/deck/deck_button_power.ssa",
		"ssa/deck/deck_button_get.ssa",
		"ssa/deck/deck_button_ascending.ssa",
		"ssa/deck/deck_button_descending.ssa",
		"ssa/deck/lyt_window_deck_footer.ssa",
		"ssa/common/common_button_change.ssa",
		"ssa/deck/lyt_dialog_deck_sort2.ssa",
		"ssa/common/lyt_window_common_information.ssa",
		"ssa/common/lyt_window_common_titlebar.ssa",
		"ssa/common/common_button_back.ssa",
		"ssa/deck/deck_card_number.ssa",
		"ssa/play/eff_card_c_gray.ssa",
		"ssa/deck/deck_button_enter.ssa",
		"ssa/deck/deck_button_change.ssa",
		null
	};
	/**
	 * Queued in updateTouchState with the prefix "TripleTriad/Animations/".
	 */
	public static final String[] uiTexturePaths = new String[] {
		"<LANGUAGE>/deck/ui_00.png",
		"<LANGUAGE>/deck/ui_01.png",
		"common/common/bg_base.png",
		"common/common/number.png",
		"<LANGUAGE>/common/ui_00.png",
		"<LANGUAGE>/card/ui_album.png",
		"common/common/ui_header.png",
		null
	};
	/**
	 * Queued in updateTouchState with the prefix "TripleTriad/Graphics/".
	 */
	public static final String[] scrollBarPaths = new String[] {
		"common/Deck/card_none.png",
		"common/ScrollBar/scrollbar01_bg_end.png",
		"common/ScrollBar/scrollbar01_bg.png",
		"common/ScrollBar/scrollbar01_knob_end.png",
		"common/ScrollBar/scrollbar01_knob.png",
		null
	};
	
	/**
	 * setupCards loads the card-list layout into index 0, the title bar into 3 and the back button
	 * into 4; index 1 is only positioned by the layout methods.
	 */
	private AnimationAsset[] layouts = new AnimationAsset[5];
	private TextRenderer2 textWindow = null;
	/**
	 * The single button is bound to the back-button sprite in setupCards, and once it is decided
	 * it calls open(4).
	 */
	private Button2[] cardSlots = new Button2[1];
	private CardMenu deckView = null;
	
	/**
	 * Screen id handed to terminate at the end of layer 3; it stays -1 until open runs.
	 */
	private int pendingIndex = -1;
	/**
	 * Counts layer-2 frames while input is locked, and is reset to 0 on any unlocked frame so the
	 * button is enabled again on the next locked frame.
	 */
	private int frameCount = 0;
	
	public AlbumDeckScene() {
		super();
		setTag("Album");
		frameCount = 0;
	}
	
	@Override
	public void onAttach() {
		for (int i = 0; i < 5; i++) {
			layouts[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
		}
		for (int i = 0; i < 1; i++) {
			cardSlots[i] = (Button2)attach(new Button2());
		}
		deckView = (CardMenu)attach(new CardMenu(CardHomeScene.CardHomeButton.ALBUM));
		textWindow = AppController.graphicRenderer.addShape(new TextRenderer2());
		
		deckView.updateTouchState();
		logInfo("OnAwake");
	}

	@Override
	public void open(int screenId) {
		pendingIndex = screenId;
		setLayerNow(3);
	}
	
	@Override
	public void layout(DisplayManager.Side target) {
		switch (target) {
		case TOP:
		case BOTTOM:
			layoutVertical();
			break;
		
		case LEFT:
		case RIGHT:
			layoutHorizontal();
			break;
		}
	}
	
	/**
	 * Differs from layoutVertical only in the title-bar part, the back-button hook and the textbox
	 * name (textbox_3 instead of textbox_1).
	 */
	private void layoutHorizontal() {
		layouts[1].setPosition(new Vec3(0.0f, 0.0f, 5.0f));
		layouts[3].setEdge(Sprite.Edge.TOP, true);
		layouts[3].showPart("title_bar_h");
		layouts[3].hidePart("title_bar_v");
		layouts[3].setOffset(0.0f, 0.0f, -20.0f);
		layouts[4].playAnimation(layouts[3], "hook_button_back_h");
		layouts[4].setOffset(0.0f, 0.0f, -21.0f);
		
		// The description text is looked up by key on each layout call, so each rotation fetches
		// it again.
		FilePath descPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0504001".toCharArray());
		textWindow.setTextFrom(descPath, TextRenderer2.Anchor.LEFT);
		textWindow.show();
		textWindow.getSlot(TextRenderer2.Alignment.LEFT);
		textWindow.setHeight(28);
		textWindow.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
		textWindow.playAnimation(layouts[3], "textbox_3");
		textWindow.setPosition(0.0f, 0.0f, -22.0f);
		textWindow.setFixedSize(layouts[3].getContentSize("textbox_3").x, layouts[3].getContentSize("textbox_3").y);
		
		// Space left for the list is half the layout height minus the info bar Y and twice the
		// title-bar height; for example, 1280/2 - (40 + 2*60) = 480 is passed to focusScroll.
		float spaceBottom = getLayout().y / 2.0f;
		
		float cardHeight = TripleTriadScene.informationBar.getBarY() + 2.0f * layouts[3].getContentSize("title_bar_h").y;
		spaceBottom -= cardHeight;
		
		deckView.focusScroll(spaceBottom);
	}
	
	private void layoutVertical() {
		layouts[1].setPosition(new Vec3(0.0f, 0.0f, 5.0f));
		layouts[3].setEdge(Sprite.Edge.TOP, true);
		layouts[3].showPart("title_bar_v");
		layouts[3].hidePart("title_bar_h");
		layouts[3].setOffset(0.0f, 0.0f, -20.0f);
		layouts[4].playAnimation(layouts[3], "hook_button_back_v");
		layouts[4].setOffset(0.0f, 0.0f, -21.0f);
		
		FilePath descPath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0504001".toCharArray());
		textWindow.setTextFrom(descPath, TextRenderer2.Anchor.LEFT);
		textWindow.show();
		textWindow.getSlot(TextRenderer2.Alignment.LEFT);
		textWindow.setHeight(28);
		textWindow.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
		textWindow.playAnimation(layouts[3], "textbox_1");
		textWindow.setPosition(0.0f, 0.0f, -22.0f);
		textWindow.setFixedSize(layouts[3].getContentSize("textbox_1").x, layouts[3].getContentSize("textbox_1").y);
		
		float spaceBottom = getLayout().y / 2.0f;
		
		float cardHeight = TripleTriadScene.informationBar.getBarY() + 2.0f * layouts[3].getContentSize("title_bar_v").y;
		spaceBottom -= cardHeight;
		
		deckView.focusScroll(spaceBottom);
	}
	
	@Override
	public void onUpdate() {
		// 0: load assets, 1: show information, 2: wait for the back button, 3: close
		switch (getLayer()) {
		case 0:
			updateTouchState();
			break;
		case 1:
			updateInfo();
			break;
		case 2:
			updateCardSlots();
			break;
		case 3:
			updateAnimation();
			break;
		}
	}
	
	private void updateTouchState() {
		// The first frame in layer 0 only queues loads, and later frames poll until the loader is
		// idle. setupCards leaves layer 0, so this setup branch runs once.
		if (getElapsed() == 0) {
			AppController.resourceLoader.queuePngs(uiTexturePaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queueSsas(ssaPaths, "TripleTriad/Animations/");
			AppController.resourceLoader.queuePngs(scrollBarPaths, "TripleTriad/Graphics/");
			logInfo("_Load()");
		} else if (!AppController.resourceLoader.isBusy()) {
			setupCards();
			deckView.initialize();
			layouts[3].hide();
			// The cast requires the parent to be a TripleTriadMenuScene; any other parent throws
			// ClassCastException.
			TripleTriadMenuScene menu = (TripleTriadMenuScene) super.getParent();
			deckView.setController(menu);
		}
	}

	private void updateInfo() {
		if (getElapsed() == 0) {
			TripleTriadScene.informationBar.pushTextWithAnimation("information_0504001");
			
			// Any running move is stopped, and the bar restarts from a quarter of its current y,
			// eased to the origin over 5 steps; for example, y=200 starts at 50.
			Vec3 position = layouts[3].getPosition();
			layouts[3].stopMove(null);
			layouts[3].setPosition(0.0f, position.y * 0.25f, 0.0f);
			layouts[3].draw(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);
		} else if (!layouts[3].isAnimating()) {
			// The layer advances only after the bar animation finishes.
			setLayerNow(2);
		}
	}
	
	private void updateCardSlots() {
		// Input is locked on entering layer 2.
		if (getElapsed() == 0) {
			TripleTriadScene.setInputLocked(true);
		}
		
		if (TripleTriadScene.inputLocked) {
			// The button is reset and enabled only on the first locked frame, so its state is not
			// overwritten on every frame.
			if (frameCount == 0) {
				cardSlots[0].setState(Button2.State.DEFAULT);
				cardSlots[0].setConfirmState(Button2.State.DEFAULT);
				cardSlots[0].enable();
			}
			frameCount++;
		} else {
			// On every unlocked frame the button is forced to the invalid state and disabled.
			cardSlots[0].setState(Button2.State.INVALID);
			cardSlots[0].setConfirmState(Button2.State.INVALID);
			cardSlots[0].disable();
			frameCount = 0;
		}
		
		if (cardSlots[0].isDecided()) {
			// open switches to layer 3, so the close path later terminates with id 4.
			open(4);
		}
	}

	private void updateAnimation() {
		if (getElapsed() == 0) {
			// Termination waits both for the CardMenu to report no owned cards and for the bar
			// animation to finish.
			deckView.startClosing();
			
			Vec3 position = layouts[3].getPosition();
			layouts[3].draw(0.0f, position.y * 0.25f, 0.0f, 5, MathUtil.Easing.ADD);
		} else if (deckView.hasNoOwnedCards() && !layouts[3].isAnimating()) {
			terminate(pendingIndex);
		}
	}
	
	@Override
	public void onViewRotationBegin() {
	}
	
	@Override
	public void onViewRotationEnd() {
		// A finished rotation lays the scene out again for the new side.
		layout(AppController.graphicRenderer.pipeline.currentSide());
	}
	
	@Override
	public void onStart() {

	}

	@Override
	public void onDestroy() {

	}
	
	private void setupCards() {
		layouts[0].loadTextureAuto(ssaPaths[0]);
		layouts[3].loadTextureAuto(ssaPaths[26]);
		layouts[4].loadTextureAuto(ssaPaths[27]);
		
		Vec3[] cardFormat = new Vec3[3];
		for (int i = 0; i < 3; i++) {
			cardFormat[i] = new Vec3(0.0f, 0.0f, 0.0f);
		}

		cardFormat[0] = layouts[0].getBasePosition("hook_card_01");
		cardFormat[1].x = layouts[0].getBasePosition("hook_card_02").x;
		cardFormat[1].y = layouts[0].getBasePosition("hook_card_05").y;
		// Element 2 is card_01's offset from the card_02 column and the card_05 row; for example,
		// (300,400) minus (180,250) gives (120,150).
		cardFormat[2].x = cardFormat[0].x - cardFormat[1].x;
		cardFormat[2].y = cardFormat[0].y - cardFormat[1].y;

		cardSlots[0].setSprite(layouts[4]);
		
		// The layout for the current side is applied before the information step.
		layout(AppController.graphicRenderer.pipeline.currentSide());
		// Leaving layer 0 here keeps the idle-loader branch from running setup again.
		setLayerNow(1);
	}
}
