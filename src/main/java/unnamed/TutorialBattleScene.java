/*
 * Scripts a guided card battle on top of CardBattleScene by overriding its step hooks and adding
 * four layers that onUpdate routes: 301 waits for a step image to load, 302 runs a dialog, 303
 * runs the notes pointer and 304 points at the player's score. The tutorial step in phase picks
 * which dialog or scripted move applies. setPhase stores the step with its dialog options and
 * switches to layer 302, and nextPhase holds the layer to enter when that dialog or wait ends. In
 * steps 5 and 8 the player's move is limited to slot 4 or 8 while an 80-frame cursor loop
 * demonstrates it. In steps 5 and 9 the rival plays to fixed slots 5 and 7, not a random empty
 * slot. The rival's deck, name and avatar all come from
 * cardDatabase.findNpc(saveData.unusedDeckSlot).
 */
package unnamed;

import static unnamed.TripleTriadScene.cardDatabase;
import static unnamed.TripleTriadScene.deckSlots;
import static unnamed.TripleTriadScene.hudLayer;
import static unnamed.TripleTriadScene.playerInfo;
import static unnamed.TripleTriadScene.tutorialHelper;
import static unnamed.TripleTriadScene.saveData;
import unnamed.CardData.ConditionData;
import unnamed.CardData.ConditionData.DeckEntry;
import unnamed.TutorialHelper.Alignment;
import unnamed.TutorialHelper.CursorState;

/**
 * TUTORIAL BATTLE SCENE
 */
public class TutorialBattleScene extends CardBattleScene {
	/**
	 * Animation files queued by stepLoadAssets under TripleTriad/Animations/; tutorial_notes_1.ssa
	 * is also passed to showTutorial for the step 7 notes.
	 */
	private static final String[] tutorialAnimations = new String[] {
		"ssa/tutorial/lyt_dialog_tutorial.ssa", "ssa/help/lyt_dialog_help.ssa",
		"ssa/tutorial/tutorial_cursor_hand_1.ssa", "ssa/tutorial/tutorial_cursor_hand_2.ssa",
		"ssa/tutorial/tutorial_font_touch.ssa", "ssa/tutorial/tutorial_cursor.ssa",
		"ssa/tutorial/tutorial_notes_1.ssa",
		"ssa/common/common_button_close_l.ssa", "ssa/help/help_button_l_arrow.ssa",
		"ssa/help/help_button_r_arrow.ssa", "ssa/common/common_number_brown0.ssa", null
	};

	/**
	 * Images queued beside the animations under the same base folder; both arrays end in a null
	 * entry.
	 */
	private static final String[] uiImages = new String[] {
		"<LANGUAGE>/tutorial/ui_00.png", "common/help/ui_00.png", "common/common/number.png", null
	};

	/**
	 * Layer that handleDialogPhase or handleWaitPhase switches to once the current dialog or load
	 * is done.
	 */
	private int nextPhase;
	/**
	 * Tutorial step tested by the overrides; it starts at -1 so no scripted case matches before
	 * updateTurnIntro sets step 4.
	 */
	private int phase;
	/**
	 * Frames since the drag demo loop last restarted; reset by each layout change, by the first
	 * update of the drag layer, and on every frame a card is held or animating.
	 */
	private int frameCounter;
	/**
	 * When true, the dialog layer waits for the helper to close; when false, it moves on once the
	 * helper is ready and shown.
	 */
	private boolean keepDialog;
	/**
	 * Applied to the helper right after showTutorial in handleDialogPhase.
	 */
	private Alignment cursorAnchor;
	private boolean showBackground;
	private boolean hideNotes;
	

	/**
	 * The dialog options start at the values setPhase uses for centred, blocking steps.
	 */
	public TutorialBattleScene() {
		setTag("TutorialGame");
		startTime = 0L;
		phase = -1;
		frameCounter = 0;
		keepDialog = true;
		cursorAnchor = Alignment.CENTER;
		showBackground = true;
		hideNotes = true;
	}

	@Override
	protected void updateTurnIntro() {
		// Opens the step 4 dialog in place of the usual intro; when it closes, handleDialogPhase
		// switches to layer 10.
		nextPhase = 10;
		setPhase(4, true, Alignment.CENTER, true, true);
	}

	@Override
	protected void updatePlayerDrag() {
		// Setup runs on the first update of this layer, at elapsed 0. Step 4 chains straight into
		// the step 5 dialog. Steps 5 and 8 restrict the move. Step 6 opens a dialog whose exit
		// goes to the notes layer 303.
		switch(phase) {
		case 4:
			if(getElapsed() == 0) {
				phase = 5;
				setPhase(5, false, Alignment.TOP, false, false);
				nextPhase = 10;
				return;
			}
			break;
		case 5:
			if(getElapsed() == 0) {
				tutorialHelper.setAlignment(Alignment.TOP);
				tutorialHelper.setTypeId(CursorState.PRESS);
				showHandPreview(4);
				// Zeroes the flag of each of the five player hand cards; cancelHandSelection sets
				// them back to -1.
				for(int i=0; i < 5; ++i) cardFlags[Side.PLAYER.ordinal()][i] = 0;
				// Gives every field slot except 4 the owner value 10; cancelHandSelection resets
				// the same slots to -1.
				for(int i=0; i < 9; ++i) {
					if(i == 4) continue;
					setFieldOwner(i, 10);
				}
			}
			break;
		case 6:
			if(getElapsed() == 0) {
				setPhase(6, false, Alignment.TOP, false, false);
				nextPhase = 303;
				return;
			}
			break;
		case 8:
			if(getElapsed() == 0) {
				showHandPreview(8);
				for(int i=0; i < 5; ++i) cardFlags[Side.PLAYER.ordinal()][i] = 0;
				for(int i=0; i < 9; ++i) {
					// Only empty slots other than 8 get owner 10, so cards already on the board
					// keep their owners.
					if(isSlotEmpty(i) && i != 8) setFieldOwner(i, 10);
				}
			}
			break;
		default: break;
		}

		// Resetting before super.updatePlayerDrag makes the demo begin at frame 0 whenever this
		// layer is entered.
		if(getElapsed() == 0) frameCounter = 0;

		super.updatePlayerDrag();
		++frameCounter;

		// Steps 5 and 8 have fixed target slots, 4 and 8; every other step skips the cursor demo.
		int scriptedSlot = -1;
		if(phase == 5) scriptedSlot = 4;
		else if(phase == 8) scriptedSlot = 8;
		if(scriptedSlot != -1) {
			// The demo is held at frame 0 while the player holds a card or any of the ten cards is
			// animating, so the hand cursor only plays over a still board.
			boolean isAnimating = pickedHandIndex != -1;
			if(isAnimating == false) {
				for(int i=0; i < 10; ++i) {
					if(cards[i].isAnimating()) {
						isAnimating = true;
						break;
					}
				}
			}
			if(isAnimating) frameCounter = 0;
			
			// The demo repeats every 80 frames. The cursor rests on the first player hand card,
			// presses at 5, travels to the target slot from 15, releases at 40 and clears at 55.
			// For example, frameCounter 135 gives 135 % 80 = 55, the clear step.
			switch(frameCounter % 80) {
			case 0: {
				Vec3 fieldPos = getHandPosition(Side.PLAYER, 0);
				tutorialHelper.setCursorPosition(fieldPos.x, fieldPos.y, -10.0f);
				tutorialHelper.setTypeId(CursorState.WAIT);
				tutorialHelper.clearDelay();
			}
			break;
			
			case 1: {
				Vec3 fieldPos = getHandPosition(Side.PLAYER, 0);
				tutorialHelper.setCursorPosition(fieldPos.x, fieldPos.y, -10.0f);
				tutorialHelper.setTypeId(CursorState.WAIT);
				tutorialHelper.restartCursor();
			}
			break;
			
			case 5: {
				Vec3 fieldPos = getHandPosition(Side.PLAYER, 0);
				tutorialHelper.setCursorPosition(fieldPos.x, fieldPos.y, -10.0f);
				tutorialHelper.setTypeId(CursorState.PRESS);
			}
			break;
			
			case 15: {
				Vec3 fieldPos = getFieldPosition(scriptedSlot);
				tutorialHelper.setTypeId(CursorState.PRESS);
				tutorialHelper.moveCursor(fieldPos.x, fieldPos.y, -10.0f, 15);
			}
			break;
			
			case 40: {
				Vec3 fieldPos = getFieldPosition(scriptedSlot);
				tutorialHelper.setCursorPosition(fieldPos.x, fieldPos.y, -10.0f);
				tutorialHelper.setTypeId(CursorState.RELEASE);
			}
			break;
			
			case 55:
				tutorialHelper.clearDelay();
				break;

			default: break;
			}

			// Refreshes the preview for the target slot on every frame the demo runs.
			showHandPreview(scriptedSlot);
		}
	}

	
	@Override
	protected void cancelHandSelection() {
		// After the base cancel, undoes the slot marking done by updatePlayerDrag for steps 5 and
		// 8 and closes the helper.
		super.cancelHandSelection();
		switch(phase) {
		case 5:
			showHandPreview(-1);
			for(int i=0; i < 9; ++i) {
				if(i == 4) continue;
				setFieldOwner(i, -1);
			}
			tutorialHelper.close();
			break;
		case 8:
			showHandPreview(-1);
			for(int i=0; i < 9; ++i) {
				// Slot 8 was never marked, and slots 4 and 5 hold the cards from the scripted step
				// 5 moves, so they keep their owners.
				if(i == 4 || i == 5 || i == 8) continue;
				setFieldOwner(i, -1);
			}
			tutorialHelper.close();
			phase = 8;
			break;
		default: break;
		}

		// Runs on every cancel, whatever the step: each hand card flag returns to -1 and any flip
		// effect stops.
		for(int i=0; i < 5; ++i) {
			cardFlags[Side.PLAYER.ordinal()][i] = -1;
			TriadCard playerCard = getHandCard(Side.PLAYER, i);
			if(playerCard != null) playerCard.stopFlipEffect();
		}
	}

	@Override
	protected void updateRivalDrag() {
		// Past the first update the rival places a card and the turn moves to layer 14. On the
		// first update the base turn start runs, except in step 8.
		if(getElapsed() != 0) {
			switch(phase) {
			case 5: {
				// With slot 5 already filled this returns before the layer change, leaving the
				// turn where it is.
				if(!isSlotEmpty(5)) return;

				Side type = Side.RIVAL;

				// The rival's first remaining hand card goes to slot 5, then the tutorial moves to
				// step 6.
				selectedFieldSlot = 5;
				for(int i=0; i < 5; ++i) {
					if(getHandCard(type, i) != null) {
						pickedHandIndex = i;
						break;
					}
				}
				TriadCard card = moveHandCard(type, pickedHandIndex, selectedFieldSlot);
				lastCardId = card.getIndex();
				placedCards.add(card);
				pickedHandIndex = -1;
			
				// RIVAL CARD PUT ON FIELD
				phase = 6;
			}
				break;
			case 9: {
				// Step 9 puts the rival's first remaining card on slot 7 and moves to step 10.
				if(!isSlotEmpty(7)) return;

				Side type = Side.RIVAL;

				selectedFieldSlot = 7;
				for(int i=0; i < 5; ++i) {
					if(getHandCard(type, i) != null) {
						pickedHandIndex = i;
						break;
					}
				}
				TriadCard card = moveHandCard(type, pickedHandIndex, selectedFieldSlot);
				lastCardId = card.getIndex();
				placedCards.add(card);
				pickedHandIndex = -1;

				// RIVAL CARD PUT ON FIELD
				phase = 10;
			}
				break;
			default: {
				for(int i=0; i < 5; ++i) {
					if(getHandCard(Side.RIVAL, i) == null) continue;
					// Takes the first rival hand card matching getHandSlot, or the first card
					// present when getHandSlot returns -1.
					if(getHandSlot(Side.RIVAL) == -1 || getHandSlot(Side.RIVAL) == i) {
						pickedHandIndex = i;
						break;
					}
				}
				int[] slots = new int[9];
				for(int i=0; i < 9; ++i) slots[i] = i;
				// Swaps each position with one picked by randomId() % 9, shuffling slots 0 to 8 so
				// the empty slot found below varies.
				for(int i=0; i < 9; ++i) {
					int index = randomId() % 9;
					int nSlot = slots[index];
					slots[index] = slots[i];
					slots[i] = nSlot;
				}
				// falls back to slot 0 when no empty slot is found
				int fieldSlot = 0;
				for(int i=0; i < 9; ++i) {
					if(isSlotEmpty(slots[i])) {
						fieldSlot = slots[i];
						break;
					}
				}
				selectedFieldSlot = fieldSlot;
				TriadCard card = moveHandCard(Side.RIVAL, pickedHandIndex, selectedFieldSlot);
				lastCardId = card.getIndex();
				placedCards.add(card);

				// RIVAL CARD PUT ON FIELD
			}

			break;
			}

			setLayerNow(14);
			return;
		}
		// On the first update in step 8, the rival turn is replaced by the step 9 dialog. Sprite 6
		// sits on the player's score hook with the cursor 150 above it, and the dialog's exit goes
		// to layer 13.
		if(phase == 8) {
			Vec3 hookScore = sprites[2].getScreenPosition("hook_number_score_player");
			sprites[6].setPosition(hookScore.x, hookScore.y, -310.0f);
			Vec3 cursorPosition = sprites[6].getPosition();
			tutorialHelper.setTypeId(CursorState.POINTER);
			tutorialHelper.setCursorPosition(cursorPosition.x, cursorPosition.y + 150.0f, cursorPosition.z - 10.0f);
			tutorialHelper.restartCursor();
			nextPhase = 13;
			setPhase(9, true, Alignment.CENTER, true, true);
		}
		else super.startTurn(Side.RIVAL);
	}

	
	@Override
	protected void waitForCardMove() {
		// Switches straight to layer 16 without calling the base method.
		setLayerNow(16);
	}

	@Override
	protected void updateResult() {
		// After the first update, once the telop effect is gone from the HUD layer, the step 10
		// dialog opens and its exit goes to layer 304. The base result logic runs only on the
		// first update.
		if(getElapsed() != 0) {
			if(!hudLayer.hasId(telopEffectId)) {
				nextPhase = 304;
				setPhase(10, true, Alignment.CENTER, true, true);
			}
			return;
		}
		super.updateResult();
	}

	
	@Override
	protected void loadTextures() {
		ConditionData conditionData = cardDatabase.findNpc(saveData.unusedDeckSlot);
		// Must come before super.loadTextures so the rival's name is shown with the other textures.
		playerInfo.setValue(conditionData.name.getValue());
		super.loadTextures();
	}

	
	/**
	 * Every scripted dialog starts here: it stores the step and its options, then switches to
	 * layer 302, where handleDialogPhase drives it.
	 */
	protected void setPhase(int phase, boolean keepDialog, Alignment cursorAnchor, boolean showBackground, boolean hideNotes) {
		this.phase = phase;
		this.keepDialog = keepDialog;
		this.cursorAnchor = cursorAnchor;
		this.showBackground = showBackground;
		this.hideNotes = hideNotes;
		setLayerNow(302);
	}

	
	/**
	 * Runs from layer 304 and leaves it at once through setPhase(15), so it executes one time. The
	 * step 15 dialog points at the player's score and leads to layer 20 with nextSceneId 2.
	 */
	protected void showScoreHint() {
		nextPhase = 20;
		nextSceneId = 2;
		Vec3 hookScore = sprites[2].getScreenPosition("hook_number_score_player");
		sprites[6].setPosition(hookScore.x, hookScore.y, -310.0f);
		Vec3 cursorPosition = sprites[6].getPosition();
		tutorialHelper.setTypeId(CursorState.POINTER);
		tutorialHelper.setCursorPosition(cursorPosition.x, cursorPosition.y + 150.0f, cursorPosition.z - 10.0f);
		tutorialHelper.restartCursor();
		setPhase(15, true, Alignment.CENTER, true, true);
	}

	
	@Override
	protected void layoutVertical() {
		super.layoutVertical();
		// Restarting the demo and refreshing the cursor keeps the hand cursor on the new card and
		// slot positions after the layout change.
		frameCounter = 0;
		tutorialHelper.updateCursor();
	}

	@Override
	protected void layoutHorizontal() {
		super.layoutHorizontal();
		// Same reset as layoutVertical, for the horizontal layout.
		frameCounter = 0;
		tutorialHelper.updateCursor();
	}

	
	@Override
	protected void initPlayerDeck() {
		// Copies the five card ids of the tutorial deck with id 600100100 into the player's deck.
		// If several entries share that id, the last wins; if none does, the deck stays unchanged
		// and nothing is logged.
		NodeList2 deckList = cardDatabase.getTutorialDecks();
		if(deckList != null) {
			for(int i=0; i < deckList.size(); ++i) {
				CardData.DeckEntry deckInfo = (CardData.DeckEntry)deckList.get(i);
				if(deckInfo.id == 600100100) {
					for(int j=0; j < 5; ++j) {
						deckIds[Side.PLAYER.ordinal()][j] = deckInfo.cardIds[j];
						logInfo("PLAYER_DECK[%d] = %d", j, deckIds[Side.PLAYER.ordinal()][j]);
					}
				}
			}
		}
		else {
			logInfo("None Player Deck Info", new Object[0]);
		}
	}

	
	protected void handleDialogPhase() {
		switch(getElapsed()) {
		// Elapsed 0 requests the step image, elapsed 1 opens the tutorial once the resource loader
		// is idle, and later updates watch the helper.
		case 0:
			tutorialHelper.loadStepImage(0, phase);
			break;

		case 1:
			if(AppController.resourceLoader.isBusy()) setElapsed(getElapsed());
			else {
				tutorialHelper.resetHelper();
				if(keepDialog) tutorialHelper.showTutorial(0, phase, 10, showBackground, null, hideNotes);
				else tutorialHelper.showTutorial(0, phase, 6, showBackground, null, hideNotes);
				tutorialHelper.setAlignment(cursorAnchor);
			}
			break;

		default:
			// Once the helper closes, steps 9 and 15 move the score pointer sprite to depth 60
			// before switching to nextPhase.
			if(tutorialHelper.isActive() == false) {
				if(phase == 9 || phase == 15) {
					Vec3 hookScore = sprites[2].getScreenPosition("hook_number_score_player");
					sprites[6].setPosition(hookScore.x, hookScore.y, 60.0f);
					tutorialHelper.clearDelay();
				}
			}
			else {
				// While the helper is open, steps 9 and 15 keep sprite 6 on the score hook at
				// depth -310 and the cursor 150 above it, following any layout change.
				if(phase == 9 || phase == 15) {
					Vec3 hookScore = sprites[2].getScreenPosition("hook_number_score_player");
					sprites[6].setPosition(hookScore.x, hookScore.y, -310.0f);
					Vec3 cursorPosition = sprites[6].getPosition();
					tutorialHelper.setCursorPosition(cursorPosition.x, cursorPosition.y + 150.0f, cursorPosition.z - 10.0f);
				}
				// A blocking dialog waits here for the helper to close. A non-blocking one moves
				// on as soon as the helper is ready and shown, leaving it on screen.
				if(keepDialog) return;
				if(tutorialHelper.isHelperReady() == false) return;
				tutorialHelper.showHelper();
			}
			setLayerNow(nextPhase);
			break;
		}
	}

	protected void handleWaitPhase() {
		// Loads the step image on the first update, then moves to nextPhase once the loader is
		// idle.
		if(getElapsed() == 0) tutorialHelper.loadStepImage(0, phase);
		else if(!AppController.resourceLoader.isBusy()) setLayerNow(nextPhase);
	}

	protected void handleNotesPhase(){
		switch(getElapsed()) {
		case 0:
		{
			// The pointer aims 150 above the midpoint of slots 4 and 5. With slot 4 at x 100 and
			// slot 5 at x 300, x = 100 + 200 / 2 = 200.
			Vec3 fieldPos = new Vec3(getFieldPosition(4));
			fieldPos.x += (getFieldPosition(5).x - getFieldPosition(4).x) / 2.0f;
			fieldPos.y += 150.0f;
			fieldPos.z = -100.0f;
			tutorialHelper.setTypeId(CursorState.POINTER);
			tutorialHelper.setCursorPosition(fieldPos);
			tutorialHelper.restartCursor();
		}
		break;
		// At 60 the pointer is cleared and the helper closed, which the later branch treats as the
		// first close.
		case 60:
			tutorialHelper.clearDelay();
			tutorialHelper.close();
			break;
		default:
			if(getElapsed() < 60) {
				Vec3 fieldPos = new Vec3(getFieldPosition(4));
				fieldPos.x += (getFieldPosition(5).x - getFieldPosition(4).x) / 2.0f;
				fieldPos.y += 150.0f;
				fieldPos.z = -100.0f;
				tutorialHelper.setCursorPosition(fieldPos);
			}
			else {
				// While the step 7 notes are open, their text stays at the slot 4 and 5 midpoint,
				// without the 150 offset.
				if(tutorialHelper.isActive()) {
					if(phase == 7) {
						Vec3 fieldPos = new Vec3(getFieldPosition(4));
						fieldPos.x += (getFieldPosition(5).x - getFieldPosition(4).x) / 2.0f;
						tutorialHelper.setTextPosition(fieldPos.x, fieldPos.y, -100.0f);
					}
				}
				else {
					// The first close, in step 6, opens the step 7 notes. The second close, in
					// step 7, opens the step 8 dialog, whose exit leads to layer 10.
					if(phase == 7) {
						nextPhase = 10;
						setPhase(8, false, Alignment.TOP, false, false);
					}
					else {
						phase = 7;
						tutorialHelper.showTutorial(0, phase, 10, false, "ssa/tutorial/tutorial_notes_1.ssa");
						Vec3 fieldPos = new Vec3(getFieldPosition(4));
						fieldPos.x += (getFieldPosition(5).x - getFieldPosition(4).x) / 2.0f;
						tutorialHelper.setTextPosition(fieldPos.x, fieldPos.y, -100.0f);
						tutorialHelper.setAlignment(Alignment.TOP);
					}
				}
			}
			break;
		}
	}

	
	@Override
	public void onUpdate() {
		super.onUpdate();

		// Layers 301 to 304 belong to the tutorial; every other layer gets only the base update.
		switch(getLayer()) {
		case 301: handleWaitPhase(); break;
		case 302: handleDialogPhase(); break;
		case 303: handleNotesPhase(); break;
		case 304: showScoreHint(); break;
		default: break;
		}
	}

	
	@Override
	protected void setBlueOrRedFlag(int slot) {
		// A cleared selection keeps the scripted highlight on layer 10 in steps 5 and 8. Any other
		// selection in those steps is redirected to slot 4 or 8. Elsewhere only an empty slot is
		// highlighted.
		if(slot == -1) {
			if(getLayer() == 10) {
				// During step 10, phases 5 and 8 keep their scripted highlight when the selection
				// clears.
				if(phase == 5 || phase == 8) return;
			}
			super.setBlueOrRedFlag(-1);
		}
		else {
			if(phase == 5) super.setBlueOrRedFlag(4);
			else if(phase == 8) super.setBlueOrRedFlag(8);
			else {
				if(!isSlotEmpty(slot)) super.setBlueOrRedFlag(-1);
				else super.setBlueOrRedFlag(slot);
			}
		}
	}

	
	@Override
	public void onStart() {
		super.onStart();

		// Copies the five ids of the NPC's first deck with order 0 into the shared deckSlots,
		// which stepInit later copies into the rival deck. Nothing changes when unusedDeckSlot is
		// -1 or no deck has order 0.
		if(saveData.unusedDeckSlot != -1) {
			ConditionData conditionData = cardDatabase.findNpc(saveData.unusedDeckSlot);
			int deckCount = conditionData.decks.size();
			if(deckCount > 0) {
				for(int i=0; i < deckCount; ++i) {
					DeckEntry deckInfo = (DeckEntry)conditionData.decks.get(i);
					if(deckInfo == null || deckInfo.order != 0) continue;

					for(int j=0; j < 5; ++j) {
						deckSlots[j] = deckInfo.cardIds[j];
						logInfo("RivalDeck[ %d ] = ", j, deckSlots[j]);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void stepInit() {
		for(int i=0; i < 5; ++i) {
			deckIds[Side.RIVAL.ordinal()][i] = deckSlots[i];
		}
		setLayerNow(1);
	}

	@Override
	public void stepPrepareAssets() {
		// The player always moves first in the tutorial.
		state5.currentSide = Owner.PLAYER;
		turnOrders[Side.PLAYER.ordinal()] = TurnOrder.FIRST;
		turnOrders[Side.RIVAL.ordinal()] = TurnOrder.SECOND;
		setLayerNow(2);
	}

	@Override
	protected void stepLoadAssets() {
		super.stepLoadAssets();
		// Avatar and tutorial resources are queued only on the first update, after the base
		// loading step.
		if(getElapsed() != 0) return;

		ConditionData conditionData = cardDatabase.findNpc(saveData.unusedDeckSlot);
		AppController.resourceLoader.queuePng(conditionData.code.getValue(), "TripleTriad/Graphics/common/Avatar/");
		setAvatarPath(Side.RIVAL, conditionData.code.getValue());
		AppController.resourceLoader.queueSsas(tutorialAnimations, "TripleTriad/Animations/");
		AppController.resourceLoader.queuePngs(uiImages, "TripleTriad/Animations/");
	}
}
