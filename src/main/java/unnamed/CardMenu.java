/*
 * Runs a scrollable card grid for the ALBUM, DECK and CREATE modes, showing cardList through 36
 * recycled slot views laid out as 9 rows of 4. onAttach builds cardList from the card database,
 * filtered by mode, and creates the sprites, slots and dialogs; initialize reads those objects, so
 * it must run after onAttach. onUpdate then dispatches on the layer number: 1 opening slide, 2
 * touch input and scrolling, 3 album card info, 4 sort dialog, 5 one-frame grid rebuild, 6 closing
 * slide, 0 idle. Scrolling turns scrollOffset plus dragDelta into a row number, and layoutCards
 * reloads slot rows one at a time as it catches up, unloading card images that fall out of range.
 * The sort category and order are kept per mode in static TripleTriadScene fields, read from
 * settings in the constructor and saved in the closing slide.
 */
package unnamed;

public class CardMenu extends MenuTask {
	/**
	 * Six animation sprites created in onAttach. layers[0] and layers[4] supply the card hook
	 * positions for the two orientations, layers[1] holds the footer parts, layers[2] is the sort
	 * button sprite, and layers[3] is the base whose position drives the open and close slides.
	 */
	private AnimationAsset[] layers = new AnimationAsset[6];
	private AnimationAsset collisionLayer = null; // hit area used by isCancelable
	/**
	 * Each slot starts at list index i - 8, so slots 0..7 form two rows before the first card.
	 * Rows are recycled as a ring of 9 while scrolling.
	 */
	private AlbumView[] cardSlots = new AlbumView[36]; // card slots for grid layout
	private TripleTriadMenuScene controller = null;
	private CardSortDialog sortMenu = null;
	private CardInfoScene albumList = null;
	/**
	 * Only footerButtons[0] exists; it opens the sort dialog when decided in state 2.
	 */
	private Button2[] footerButtons = new Button2[1]; // footer buttons
	private ScrollBar scrollBar = null; // card list scroll bar
	/**
	 * textBoxes[0] shows the owned/total counter in ALBUM and is blank otherwise; textBoxes[1]
	 * shows the system text for the current sort category.
	 */
	private TextRenderer2[] textBoxes = new TextRenderer2[2];
	/**
	 * CardListItem entries in display order; each sort below reorders this list in place.
	 */
	private NodeList2 cardList = null; // card list
	/**
	 * CardCursor entries used while sortActive. Each cursor holds a cardList position, and padding
	 * cursors (owned set) keep rank groups on whole rows. Built lazily and dropped by
	 * reloadCardList and onDestroy.
	 */
	private NodeList2 ascendingIndex = null;
	private NodeList2 descendingIndex = null; // descending index
	private ScrollList scrollMath = null;
	private int pendingIndex = 0;
	private int scrollMin = 0; // min scroll position
	private int scrollMax = 0; // max scroll position
	/**
	 * Row count the slots have been reloaded to; layoutCards moves it one row per step toward the
	 * row of the current scroll position.
	 */
	private int renderedRow = 0;
	/**
	 * spacing.y times (cardCount / 4 + 3), or 0 when there are 8 or fewer entries.
	 */
	private int scrollRange = 0;
	/**
	 * Card key taken from the tapped slot via getSelected, or -1 when nothing is picked;
	 * selectedCard holds that slot's list index.
	 */
	private int selectedIndex = 0; // selected card
	private int selectedCard = 0;
	/**
	 * Number of grid entries: the cardList size, or the index size (padding included) when sorted
	 * by rank; 0 for an empty list.
	 */
	private int cardCount = 0; // card count
	private int ownedCount = 0; // owned card count
	private int lastIndex = 0;
	private int holdIndex = 0;
	private int flickCount = 0;
	private int pressCount = 0;
	private int focusIndex = 0;
	private int hoverIndex = 0;
	/**
	 * -1 before any order is applied, then 5 or 6 as picked from the dialog's right tab;
	 * refreshVisibleSlots and updateCardTextures read it.
	 */
	private int sortMode = 0; // sort mode
	private int sortStep = 0;
	private int sortDirty = 0;
	private int scrollStartPos = 0;
	private int scrollBase = 0;
	private int scrollEndPos = 0;
	private float dragStartY = 0.0f;
	/**
	 * Set on release to the total drag distance since touch start, then passed through
	 * ScrollList.decay each frame and capped at 20.
	 */
	private float scrollVelocity = 0.0f; // scroll velocity
	/**
	 * Committed scroll in pixels; layoutCards adds dragDelta for the live position.
	 */
	private float scrollOffset = 0.0f;   // scroll offset
	private float scrollTarget = 0.0f;
	private float lastLayoutY = 0.0f;
	private float snapOffset = 0.0f;
	private float leftBound = 0.0f;
	private float rightBound = 0.0f;
	/**
	 * Twice the row spacing, so that slot row 2, which holds list index 0, lines up with
	 * scrollTop.
	 */
	private float rowGap = 0.0f;
	private float gridExtent = 0.0f;
	/**
	 * Screen y of the first card row; also becomes scrollMin when the limits are recomputed.
	 */
	private float scrollTop = 0.0f; // scroll area top
	private float dragAnchorY = 0.0f;
	/**
	 * Live drag distance from dragAnchorY while held, 0 otherwise. A value of -1 means no live
	 * drag value this frame, and the overshoot clamp is then skipped.
	 */
	private float dragDelta = 0.0f;
	/**
	 * Absolute gaps between neighbouring columns (x) and rows (y), measured in measureCardGrid.
	 */
	private Vec2 cardSpacing = new Vec2(0.0f, 0.0f);
	/**
	 * Hook position of the first card; x is column 0 and z sets the slot depth.
	 */
	private Vec3 cardOrigin = new Vec3(0.0f, 0.0f, 0.0f);
	private Vec3 spareOrigin = new Vec3(0.0f, 0.0f, 0.0f);
	/**
	 * Cleared once a held touch moves more than 2 pixels, so that a drag never counts as a tap;
	 * restored on press and release in ALBUM.
	 */
	private boolean allowSelect = false;
	/**
	 * Toggled by updateTouchState and disableDrag; while false, updateScrollDrag only zeroes
	 * dragDelta before laying out.
	 */
	private boolean dragEnabled = false; // scroll enabled
	private boolean dragHeld = false;
	private boolean sortApplied = false;
	private boolean closing = false;
	/**
	 * True while the held velocity is above 3, and cleared once the released velocity falls to 3
	 * or below.
	 */
	private boolean flinging = false; // card fling
	/**
	 * Set by the orientation layouts; until then layoutCards leaves the scroll bar alone.
	 */
	private boolean layoutReady = false;
	private boolean needsImageReload = false;
	/**
	 * True only for sort category 2, where grid entries come from the rank indexes instead of
	 * cardList directly.
	 */
	private boolean sortActive = false;
	private boolean pressed = false; // pressed
	private boolean confirming = false;
	/**
	 * Decides list filtering, where sort choices are stored, and whether taps open card info
	 * (ALBUM only).
	 */
	private CardHomeScene.CardHomeButton mode;
	
	public CardMenu(CardHomeScene.CardHomeButton pProperty) {
		setTag("CardMenu");
		closing = false;
		// Album sort is a left-tab index 0..4; deck and create sort are the same but never 1; the
		// three orders are right-tab values 5 or 6.
		if(TripleTriadScene.settings.getAlbumSortType() >= 0 && TripleTriadScene.settings.getAlbumSortType() <= 4) {
			TripleTriadScene.maxRounds = TripleTriadScene.settings.getAlbumSortType();
		}
		if(TripleTriadScene.settings.getDeckSortType() >= 0 && TripleTriadScene.settings.getDeckSortType() <= 4 && TripleTriadScene.settings.getDeckSortType() != 1) {
			TripleTriadScene.maxHands = TripleTriadScene.settings.getDeckSortType();
		}
		if(TripleTriadScene.settings.getCardCreateSortType() >= 0 && TripleTriadScene.settings.getCardCreateSortType() <= 4 && TripleTriadScene.settings.getCardCreateSortType() != 1) {
			TripleTriadScene.maxCards = TripleTriadScene.settings.getCardCreateSortType();
		}
		if(TripleTriadScene.settings.getAlbumOrderType() == 5 || TripleTriadScene.settings.getAlbumOrderType() == 6) {
			TripleTriadScene.roundIndex = TripleTriadScene.settings.getAlbumOrderType();
		}
		if(TripleTriadScene.settings.getDeckOrderType() == 5 || TripleTriadScene.settings.getDeckOrderType() == 6) {
			TripleTriadScene.handIndex = TripleTriadScene.settings.getDeckOrderType();
		}
		if(TripleTriadScene.settings.getCardCreateOrderType() == 5 || TripleTriadScene.settings.getCardCreateOrderType() == 6) {
			TripleTriadScene.cardIndex = TripleTriadScene.settings.getCardCreateOrderType();
		}
		// Until tutorial flag 7 is set, deck sorting is forced to category 0 with order 5, written
		// both to settings and to the static fields.
		if(!TripleTriadScene.tutorialHelper.hasFlag(7)) {
			TripleTriadScene.settings.setDeckSortType(0);
			TripleTriadScene.settings.setDeckOrderType(5);
			TripleTriadScene.maxHands = TripleTriadScene.settings.getDeckSortType();
			TripleTriadScene.handIndex = TripleTriadScene.settings.getDeckOrderType();
		}
		this.mode = pProperty;
		this.cardCount = 0;
		this.sortStep = 0;
		this.sortDirty = 0;
		this.scrollMax = 0;
		this.scrollRange = 0;
		this.scrollBase = 0;
		// -1 in lastLayoutY is also what every layout pass resets it to.
		this.lastLayoutY = -1.0f;
		// -1 means no card has been tapped yet.
		this.selectedIndex = -1;
		this.scrollTarget = 0.0f;
		this.scrollVelocity = 0.0f;
		this.gridExtent = 0.0f;
		this.rowGap = 0.0f;
		this.dragDelta = 0.0f;
		this.dragAnchorY = 0.0f;
		this.sortActive = false;
		this.pressed = false;
		this.layoutReady = false;
		this.confirming = false;
		this.needsImageReload = false;
		this.sortApplied = false;
		// Taps count as selections until a drag clears this.
		this.allowSelect = true;
		this.scrollVelocity = 0.0f;
		this.flinging = false;
	}
	
	// idle handler
	private void idleHandler() {
	}
	
	// opening animation, then the sort dialog
	private void updateOpening() {
		// Set on every frame of state 1; layoutScrollBar restarts layers[3] in portrait DECK while
		// this is set.
		this.closing = true;
		// On the first frame of state 1 the slide-in starts: the base layer and every slot animate
		// over 5 frames, each slot offset by the base layer's x so it moves with it, and the
		// footer is drawn masked from half the base layer's y.
		if(this.getElapsed() == 0) {
			Vec3 pos = this.layers[3].getPosition();
			if((AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.LEFT ||
					AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.RIGHT) &&
					this.mode == CardHomeScene.CardHomeButton.DECK) {
				// In DECK on a left or right side, the base layer texture is cleared before the
				// slide.
				this.layers[3].loadTextureAuto("");
			}
			this.layers[3].restart(); // reset
			this.layers[3].draw(pos.x, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);
			for(int i = 0; i < 36; i++) {
				Vec3 loc = this.cardSlots[i].getFocusPosition(); // card slot position
				this.cardSlots[i].render(loc.x - pos.x, loc.y, loc.z, 5, MathUtil.Easing.SUB);
			}
			this.layers[1].setOffset(0.0f, -pos.y * 0.5f, 0.0f);
			this.layers[1].drawMasked(0.0f, 0.0f, 0.0f, 10, MathUtil.Easing.SUB);
			this.layers[1].restart();
		} else {
			// Once both slides finish, the sort dialog is preset from the stored values for this
			// mode. sortApplied is raised so that the first idle frame in state 4 applies the
			// saved order without user input.
			if(!this.layers[3].isAnimating() && !this.layers[1].isAnimating()) {
				this.confirming = true;
				this.setLayerNow(4); // sort dialog open
				if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
					this.sortMenu.setDefaults(TripleTriadScene.maxRounds, TripleTriadScene.roundIndex);
				} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
					this.sortMenu.setDefaults(TripleTriadScene.maxHands, TripleTriadScene.handIndex);
				} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
					this.sortMenu.setDefaults(TripleTriadScene.maxCards, TripleTriadScene.cardIndex);
				}
				this.sortApplied = true;
			}
		}
	}
	
	// card menu input handling (press/release/tap)
	private void updateInput() {
		// When the resource loader is not busy, needsImageReload is raised on every frame.
		if(!AppController.resourceLoader.isBusy()) {
			this.needsImageReload = true;
		}
		// ALBUM flushes every slot scene on each frame of state 2.
		if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
			for(int i = 0; i < 36; i++) {
				this.cardSlots[i].flushScene(); // flush cards
			}
		}
		// Sort button: clear slot scenes, preset the dialog with this mode's stored values, and
		// disable the footer so that repeat taps are ignored while state 4 runs.
		if(this.footerButtons[0].isDecided() != false) { // sort button
			for(int i = 0; i < 36; i++) {
				this.cardSlots[i].flushScene(); // flush cards
			}
			if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
				this.sortMenu.setDefaults(TripleTriadScene.maxRounds, TripleTriadScene.roundIndex);
			} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
				this.sortMenu.setDefaults(TripleTriadScene.maxHands, TripleTriadScene.handIndex);
			} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
				this.sortMenu.setDefaults(TripleTriadScene.maxCards, TripleTriadScene.cardIndex);
			}
			this.sortMenu.setSystemText((String)null);
			this.setLayerNow(4); // sort dialog open
			this.setFooterInvalid();
		} else if(this.controller != null && this.controller.hasTouchInput() == false) {
			// While touching, and on the release frame, active slots are hit-tested at the touch
			// point.
			if(AppController.inputManager.touchInput.isAnyActive() != false || AppController.inputManager.touchInput.isAnyEnded() != false) {
				for(int i = 0; i < 36; i++) {
					if(this.cardSlots[i].isSceneActive() != false) { // card scene active
						this.cardSlots[i].hitTestPoint(AppController.inputManager.touchInput.getPrimaryPosition());
					}
				}
				// On release the selection is reset and then rebuilt. Later slots overwrite
				// earlier matches, so the highest matching slot index wins, and only ALBUM records
				// a choice.
				if(AppController.inputManager.touchInput.isAnyEnded() != false) {
					this.selectedIndex = -1;
					this.selectedCard = -1;
					for(int i = 0; i < 36; i++) {
						if(this.cardSlots[i].isSceneActive() != false) { // card scene active
							if(this.cardSlots[i].isHookShown() == false && this.cardSlots[i].isSurfaceShown() != false && this.cardSlots[i].hitTestPoint(AppController.inputManager.touchInput.getPrimaryPosition()) != false) {
								if(this.cardSlots[i].isHookShown() == false && this.cardSlots[i].isSurfaceShown() != false) {
									if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
										AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
										this.selectedIndex = this.cardSlots[i].getSelected();
										this.selectedCard = this.cardSlots[i].getIndex();
									}
								}
							}
						}
					}
				}
			} else if(AppController.inputManager.touchInput.isAnyActive() == false) {
				if(this.mode == CardHomeScene.CardHomeButton.ALBUM && this.allowSelect != false && this.selectedIndex != -1) {
					AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
					for(int i = 0; i < 36; i++) { // flush all cards
						this.cardSlots[i].flushScene();
					}
					this.setFooterInvalid();
					// The block opens the card only if the list item behind the tapped slot still
					// has the key read from the slot; on a mismatch it logs and skips. When
					// sorted, the slot index is first mapped through the rank index to a cardList
					// position, and any sortMode other than 5 or 6 skips silently.
					matchCheck: {
						CardListItem match;
						if(this.sortActive == true) {
							if(this.sortMode == 5) {
								CardCursor cursor = (CardCursor)this.ascendingIndex.get(this.selectedCard);
								match = (CardListItem)this.cardList.get(cursor.slot);
								if(match.getKey() != this.selectedIndex) {
									this.logInfo("違う", new Object[0]);
									break matchCheck;
								}
							} else if(this.sortMode == 6) {
								CardCursor cursor = (CardCursor)this.descendingIndex.get(this.selectedCard);
								match = (CardListItem)this.cardList.get(cursor.slot);
								if(match.getKey() != this.selectedIndex) {
									this.logInfo("違う", new Object[0]);
									break matchCheck;
								}
							} else {
								break matchCheck;
							}
						} else {
							match = (CardListItem)this.cardList.get(this.selectedCard);
							if(match.getKey() != this.selectedIndex) {
								this.logInfo("違う", new Object[0]);
								break matchCheck;
							}
						}
						// The item's owned field is cleared, and purchaseDates gets a value that is
						// saved at once. onAttach derives the lock flag from whether purchaseDates is
						// 0.
						match.owned = false;
						// Hands the card key and the item's count to the album info view, then
						// switches to state 3.
						this.albumList.showCard(this.selectedIndex, match.count);
						this.albumList.setSystemText((String)null);
						this.setLayerNow(3); // album open
						// Records the current elapsedSeconds as this card's purchase date and
						// saves at once, so the lock computed in onAttach is cleared on the next
						// build.
						TripleTriadScene.saveData.purchaseDates.putValue(this.selectedIndex, TripleTriadScene.elapsedSeconds);
						TripleTriadScene.saveData.savePurchaseDates();
					}
					// Runs even when the key check failed, so every slot refreshes its focus after
					// any decide.
					for(int i = 0; i < 36; i++) { // update all cards
						this.cardSlots[i].updateFocus();
					}
				}
				// The selection lasts a single idle frame, whether or not it was used.
				this.selectedIndex = -1;
			}
		}
		// Scrolling runs on every frame of state 2, including the frame the sort button was
		// handled.
		this.updateScrollDrag();
	}
	
	// album info browsing
	private void updateAlbumBrowse() {
		// A pending page of 0 triggers initOnMainThread once; setting -1 keeps it from running
		// again.
		if(this.albumList.getPendingPage() == 0) {
			this.albumList.initOnMainThread();
			this.albumList.setPendingPage(-1);
		}
		// When the info view stops being ready, the footer is re-enabled and control returns to
		// state 2.
		if(this.albumList.isReady() == false) {
			for(int i = 0; i < 36; i++) {
				
			}
			this.setFooterDefault();
			this.setLayerNow(2); // card list active
		}
	}
	
	/**
	 * State 4. It stays here while sortMenu is open or closing. On the first frame that it is
	 * idle, it moves to 5 with the chosen order when sortApplied is set,
	 * otherwise back to 2. Enter sets sortApplied and close clears it; updateOpening presets it so
	 * the saved order is applied once after opening.
	 */
	private void updateSortMenu() {
		// Enter keeps sortApplied raised and close clears it; both close the dialog and re-enable
		// the footer.
		if(this.sortMenu.isEnterRequested() != false) {
			this.sortMenu.close();
			this.setFooterDefault();
			this.sortApplied = true;
		} else if(this.sortMenu.isCloseRequested() != false) {
			this.sortMenu.close();
			this.setFooterDefault();
			this.sortApplied = false;
		}
		if(this.sortMenu.isIdle()) {
			if(this.sortApplied != false) {
				// Each apply starts from the same base: no rank mode, cardCount equal to the list
				// size, and the list sorted ascending by key 0.
				this.sortMode = -1;
				this.cardCount = this.cardList.size();
				this.sortActive = false;
				this.cardList.setSortKey(0);
				this.cardList.sort(NodeList2.SortOrder.ASCENDING);
				int j;
				// The left tab (0..4) picks the category and is stored per mode. Index 1 is stored
				// only for the album, matching the constructor, which refuses a saved 1 for
				// maxHands and maxCards. Index 1 keeps the key 0 order.
				switch(this.sortMenu.getActiveIndex()) {
					// Category 0 sorts by key 4 in ALBUM and by key 5 in the other modes.
					case 0:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.maxRounds = 0;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.maxHands = 0;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.maxCards = 0;
						}
						FilePath cardDataBuf5 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0503005".toCharArray()); // system sheet
						this.textBoxes[1].setTextFrom(cardDataBuf5, TextRenderer2.Anchor.LEFT); // system text
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							this.cardList.setSortKey(4);
						} else {
							this.cardList.setSortKey(5);
						}
						break;
					case 1:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.maxRounds = 1;
						}
						FilePath cardDataBuf4 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0503009".toCharArray()); // system sheet
						this.textBoxes[1].setTextFrom(cardDataBuf4, TextRenderer2.Anchor.LEFT); // system text
						break;
					// Category 2 copies each card's series into rank and switches to rank-grouped
					// display with padded index lists.
					case 2:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.maxRounds = 2;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.maxHands = 2;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.maxCards = 2;
						}
						FilePath cardDataBuf3 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0503006".toCharArray()); // system sheet
						this.textBoxes[1].setTextFrom(cardDataBuf3, TextRenderer2.Anchor.LEFT); // system text
						this.sortActive = true;
						for(j = 0; j < this.cardList.size(); j++) {
							CardListItem cardDataBin2 = (CardListItem)this.cardList.get(j);
							cardDataBin2.rank = TripleTriadScene.cardDatabase.findCard(cardDataBin2.getKey()).series;
						}
						this.cardList.setSortKey(1);
						CardListItem cardDataBin3 = (CardListItem)this.cardList.get(this.cardList.size() - 1); // card list last entry
						if(cardDataBin3 != null) {
							TripleTriadScene.cardDatabase.findCard(cardDataBin3.getKey());
						}
						// The indexes are built once and reused until reloadCardList or onDestroy
						// drops them. Their cursors store cardList positions, so they stay valid
						// because the order applied below repeats the key 0 then key 1 sort
						// sequence used when they were built.
						if(this.ascendingIndex == null) {
							this.buildAscendingList();
						}
						if(this.descendingIndex == null) {
							this.buildDescendingList();
						}
						this.cardList.setSortKey(1);
						// cardCount becomes the index size, padding included. For any other right
						// tab value it stays at the plain list size.
						switch(this.sortMenu.getRightSelected()) { // right tab selection
							case 5:
								this.cardCount = this.ascendingIndex.size();
								break;
							case 6:
								this.cardCount = this.descendingIndex.size();
								break;
							default:
								
						}
						break;
					case 3:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.maxRounds = 3;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.maxHands = 3;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.maxCards = 3;
						}
						FilePath cardDataBuf2 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0503007".toCharArray()); // system sheet
						this.textBoxes[1].setTextFrom(cardDataBuf2, TextRenderer2.Anchor.LEFT); // system text
						// The first item's kind still being NONE is taken to mean frames were
						// never copied, so the copy runs at most once per list.
						CardListItem cardDataBin1 = (CardListItem)this.cardList.get(0); // card list first entry
						if(cardDataBin1 != null) {
							if(cardDataBin1.kind == TriadCard.FrameLevel.NONE) {
								for(int i = 0; i < this.cardList.size(); i++) {
									CardListItem cardDataBin0 = (CardListItem)this.cardList.get(i);
									cardDataBin0.kind = TripleTriadScene.cardDatabase.findCard(cardDataBin0.getKey()).frame;
								}
							}
						}
						this.cardList.setSortKey(3);
						break;
					case 4:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.maxRounds = 4;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.maxHands = 4;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.maxCards = 4;
						}
						FilePath cardDataBuf = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0503008".toCharArray()); // system sheet
						this.textBoxes[1].setTextFrom(cardDataBuf, TextRenderer2.Anchor.LEFT); // system text
						// The same once-only fill for order, detected by the first item still
						// holding -1.
						CardListItem cardData0 = (CardListItem)this.cardList.get(0); // card list first entry
						if(cardData0 != null) {
							if(cardData0.order == -1) {
								for(int i = 0; i < this.cardList.size(); i++) {
									CardListItem cardData1 = (CardListItem)this.cardList.get(i);
									cardData1.order = TripleTriadScene.cardDatabase.findCard(cardData1.getKey()).stars;
								}
							}
						}
						this.cardList.setSortKey(2);
				}
				// Right tab 5 or 6 is stored per mode and sorts by the key chosen above. Any other
				// value leaves the list in the key 0 order from the start of the apply.
				switch(this.sortMenu.getRightSelected()) { // right tab selection
					case 5:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.roundIndex = 5;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.handIndex = 5;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.cardIndex = 5;
						}
						this.sortMode = 5;
						this.cardList.sort(NodeList2.SortOrder.ASCENDING);
						break;
					case 6:
						if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
							TripleTriadScene.roundIndex = 6;
						} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
							TripleTriadScene.handIndex = 6;
						} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
							TripleTriadScene.cardIndex = 6;
						}
						this.sortMode = 6;
						this.cardList.sort(NodeList2.SortOrder.DESCENDING);
						break;
					default:
						
				}
				// Example: 50 entries with a 150-pixel row spacing give 50 / 4 = 12, so (12 + 3) *
				// 150 = 2250.
				float scrollPx = this.cardSpacing.y * (this.cardCount / 4 + 3); // scroll range px
				this.scrollRange = (int)scrollPx;
				if(this.cardCount <= 8) {
					this.scrollRange = 0;
				}
				// State 5 rebuilds every slot on its next frame; the scroll bar is reset to the
				// top.
				this.setLayerNow(5); // card grid refresh
				this.layoutScrollBar(true);
			} else {
				// Closed without applying: back to state 2 with the list order unchanged.
				this.setLayerNow(2); // card list active
			}
		}
	}
	
	/**
	 * Unsorted row reload called by layoutCards. Direction 0 refills the slot row leaving the top
	 * with items 36 positions (one full ring of 9 rows) later; direction 1 refills the ring row
	 * before pStart with items 36 earlier.
	 */
	private void loadRowCards(int pDir, int pStart) {
		int y;
		// The ring row is pStart wrapped into 0..8: -1 becomes 8 and 10 becomes 1.
		if(pDir == 0) {
			if(pStart < 0) {
				pStart += 9;
			}
			y = pStart;
			if(pStart > 8) {
				y = pStart % 9;
			}
			int count = y * 4;
			for(int i = y * 4; i < count + 4; i++) {
				// A slot with no item 36 further on is moved by scrollBy(36) instead of being
				// configured.
				CardListItem cardDataBin = (CardListItem)this.cardList.get(this.cardSlots[i].getIndex() + 36);
				if(cardDataBin != null) {
					// flagged marks an image as requested, so it is queued once and
					// updateCardTextures knows to unload it.
					if(cardDataBin.visible != false && cardDataBin.flagged == false) {
						this.needsImageReload = true;
						cardDataBin.flagged = true;
						AppController.resourceLoader.queuePng(cardDataBin.name, "TripleTriad/Graphics/common/Card_S/");
					}
					this.cardSlots[i].setLockState(cardDataBin.lock);
					// The fifth argument carries the direction: 0 here, 1 when reloading upward,
					// -1 for a full refresh.
					this.cardSlots[i].configure(cardDataBin.owned, false, cardDataBin.visible, cardDataBin.getKey(), 0, 0, cardDataBin.number);
				} else {
					this.cardSlots[i].scrollBy(36);
				}
			}
		} else if(pDir == 1) {
			if(pStart < 0) {
				pStart += 9;
			}
			// Adding 8 before wrapping selects the ring row before pStart: pStart 3 gives 11 % 9 =
			// 2.
			pStart += 8;
			y = pStart;
			if(pStart > 8) {
				y = pStart % 9;
			}
			int count = y * 4;
			for(int i = y * 4; i < count + 4; i++) {
				CardListItem cardData = (CardListItem)this.cardList.get(this.cardSlots[i].getIndex() - 36);
				if(cardData != null) {
					if(cardData.visible != false && cardData.flagged == false) {
						cardData.flagged = true;
						this.needsImageReload = true;
						AppController.resourceLoader.queuePng(cardData.name, "TripleTriad/Graphics/common/Card_S/");
					}
					this.cardSlots[i].setLockState(cardData.lock);
					this.cardSlots[i].configure(cardData.owned, false, cardData.visible, cardData.getKey(), 1, 0, cardData.number);
				} else {
					this.cardSlots[i].scrollBy(-36);
				}
			}
		}
	}
	
	/**
	 * State 5. All the work happens on the first frame; the next frame returns to state 2, so a
	 * rebuild costs one extra frame.
	 */
	private void refreshCards() {
		// lastLayoutY is reset to -1 before any rebuild work.
		this.lastLayoutY = -1.0f;
		if(this.getElapsed() == 0) {
			// The rebuild always starts at the top, with slot i on list index i - 8.
			this.scrollOffset = 0.0f;
			this.renderedRow = 0;
			for(int i = 0; i < 36; i++) {
				this.cardSlots[i].setLimit(this.cardCount);
				this.cardSlots[i].setIndex(i - 8);
				this.cardSlots[i].updateFrame();
				TripleTriadScene.cardDatabase.findCard(this.cardSlots[i].getSelected());
			}
			// Unsorted: slots map straight to cardList indexes; negative or past-the-end indexes
			// find no item and are left as they are.
			if(this.sortActive == false) {
				for(int i = 0; i < 36; i++) {
					CardListItem cardData1 = (CardListItem)this.cardList.get(this.cardSlots[i].getIndex());
					if(cardData1 != null) {
						if(cardData1.visible != false && cardData1.flagged == false) {
							cardData1.flagged = true;
							this.needsImageReload = true;
							AppController.resourceLoader.queuePng(cardData1.name, "TripleTriad/Graphics/common/Card_S/");
						}
						this.cardSlots[i].setLockState(cardData1.lock);
						this.cardSlots[i].configure(cardData1.owned, false, cardData1.visible, cardData1.getKey(), -1, 0, cardData1.number);
					}
				}
			} else {
				if(this.sortActive == true) {
					switch(this.sortMode) {
						case 5:
							for(int i = 0; i < 36; i++) {
								CardCursor cardData3 = (CardCursor)this.ascendingIndex.get(this.cardSlots[i].getIndex());
								if(cardData3 != null) {
									CardListItem cardData2;
									// A padding cursor is configured with the second flag set and
									// the item's rank, and no image is queued for it.
									if(cardData3.owned != false) {
										cardData2 = (CardListItem)this.cardList.get(cardData3.slot);
										this.cardSlots[i].configure(true, true, true, cardData2.getKey(), -1, cardData2.rank, cardData2.number);
									} else {
										cardData2 = (CardListItem)this.cardList.get(cardData3.slot);
										if(cardData2 != null) {
											if(cardData2.visible != false) {
												this.needsImageReload = true;
												AppController.resourceLoader.queuePng(cardData2.name, "TripleTriad/Graphics/common/Card_S/");
											}
											this.cardSlots[i].setLockState(cardData2.lock);
											this.cardSlots[i].configure(cardData2.owned, false, cardData2.visible, cardData2.getKey(), -1, cardData2.rank, cardData2.number);
										}
									}
								}
							}
							break;
						case 6:
							for(int i = 0; i < 36; i++) {
								CardCursor cardData5 = (CardCursor)this.descendingIndex.get(this.cardSlots[i].getIndex());
								if(cardData5 != null) {
									CardListItem cardData4;
									if(cardData5.owned != false) {
										cardData4 = (CardListItem)this.cardList.get(cardData5.slot);
										this.cardSlots[i].setLockState(cardData4.lock);
										this.cardSlots[i].configure(true, true, true, cardData4.getKey(), -1, cardData4.rank, cardData4.number);
									} else {
										cardData4 = (CardListItem)this.cardList.get(cardData5.slot);
										if(cardData4 != null) {
											if(cardData4.visible != false) {
												this.needsImageReload = true;
												AppController.resourceLoader.queuePng(cardData4.name, "TripleTriad/Graphics/common/Card_S/");
											}
											this.cardSlots[i].setLockState(cardData4.lock);
											this.cardSlots[i].configure(cardData4.owned, false, cardData4.visible, cardData4.getKey(), -1, cardData4.rank, cardData4.number);
										}
									}
								}
							}
					}
				}
			}
		} else {
			this.setLayerNow(2); // card list active
		}
	}
	
	// card list exit animation
	private void updateTransitionOut() {
		// State 6, the reverse of the opening slide.
		int i = this.getElapsed();
		int j = 0;
		// On the first frame all six stored sort values are written to settings and saved, so a
		// choice survives only through this exit path.
		if(i == 0) {
			TripleTriadScene.settings.setAlbumSortType(TripleTriadScene.maxRounds);
			TripleTriadScene.settings.setAlbumOrderType(TripleTriadScene.roundIndex);
			TripleTriadScene.settings.setDeckSortType(TripleTriadScene.maxHands);
			TripleTriadScene.settings.setDeckOrderType(TripleTriadScene.handIndex);
			TripleTriadScene.settings.setCardCreateSortType(TripleTriadScene.maxCards);
			TripleTriadScene.settings.setCardCreateOrderType(TripleTriadScene.cardIndex);
			TripleTriadScene.settings.save();
			Vec3 vec = this.layers[3].getPosition(); // get root part position
			this.layers[3].draw(-vec.x, 0.0f, 0.0f, 5, MathUtil.Easing.ADD);
			while(j < 36) {
				Vec3 vec3 = this.cardSlots[j].getFocusPosition();
				this.cardSlots[j].render(vec3.x - vec.x, vec3.y, vec3.z, 5, MathUtil.Easing.ADD);
				j++;
			}
			this.layers[1].drawMasked(0.0f, -vec.y * 0.5f, 0.0f, 5, MathUtil.Easing.SUB);
		} else if(this.layers[3].isAnimating() == false && this.layers[1].isAnimating() == false) {
			// Reaching layer 0 makes hasNoOwnedCards return true.
			this.setLayerNow(0); // idle
		}
	}
	
	/**
	 * Per-frame drag and fling handling, followed by a layout pass.
	 */
	private void updateScrollDrag() {
		if(this.dragEnabled == false) {
			this.dragDelta = 0.0f;
			return;
		} else {
			this.dragDelta = -1.0f;
			MenuTask.TouchState dt = super.getTouchState();
			// A press records the anchor y that later drag distances are measured from.
			if(dt == MenuTask.TouchState.DOWN) {
				Vec2 pos = AppController.inputManager.touchInput.getPrimaryPosition();
				this.dragHeld = true;
				this.dragStartY = pos.y;
				this.pressed = true;
				this.dragAnchorY = pos.y;
				if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
					this.allowSelect = true;
				}
			} else if(dt == MenuTask.TouchState.HOLD && this.pressed != false) {
				Vec2 loc1 = AppController.inputManager.touchInput.getPrimaryPosition();
				float yd = AppController.inputManager.touchInput.getPrimaryPosition().y - this.dragAnchorY;
				this.dragDelta = yd;
				this.dragStartY = loc1.y;
				this.dragHeld = true;
				if(MathUtil.abs((double)this.scrollVelocity) > 3.0) {
					this.flinging = true;
				}
				if(this.dragAnchorY - loc1.y > 2.0f || this.dragAnchorY - loc1.y < -2.0f) {
					this.allowSelect = false;
				}
			} else {
				// Release commits the drag into scrollOffset and seeds velocity with the distance
				// since touch start.
				if((dt == MenuTask.TouchState.UP || dt == MenuTask.TouchState.CANCEL) && this.pressed != false) {
					this.dragHeld = false;
					this.scrollVelocity = AppController.inputManager.touchInput.getPrimaryPosition().y - AppController.inputManager.touchInput.getStartPosition().y;
					this.scrollOffset += AppController.inputManager.touchInput.getPrimaryPosition().y - this.dragAnchorY;
				}
				if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
					this.allowSelect = true;
				}
				this.pressed = false;
				// Overshoot past the limits: positive when above scrollMin, negative when beyond
				// scrollMax, otherwise 0. ScrollList.decay takes it with the velocity.
				float offset = this.scrollTop + this.scrollOffset;
				if(offset < this.scrollMin) {
					offset = this.scrollMin - offset;
				} else if(offset > this.scrollMax) {
					offset = offset - this.scrollMax;
					offset = -offset;
				} else  {
					offset = 0.0f;
				}
				this.scrollVelocity = ScrollList.decay(this.scrollVelocity, offset);
				// Only positive velocity is capped; a 90-pixel release becomes 20 after decay if
				// decay leaves it above 20.
				if(this.scrollVelocity > 20.0f) {
					this.scrollVelocity = 20.0f;
				}
				this.scrollOffset = this.scrollOffset + this.scrollVelocity;
				this.dragDelta = 0.0f;
				if(this.scrollVelocity <= 3.0) {
					this.flinging = false;
				}
			}
		}
		// past the scroll limits the list only follows a fifth of the overshoot
		if(this.dragDelta != -1.0f) {
			// Example below the minimum with scrollMin 0, scrollTop 0 and offset -50: scrollOffset
			// = 0 - 0 - 50 / 5 = -10.
			float offset = this.scrollOffset + this.scrollTop + this.dragDelta;
			if(offset < this.scrollMin) {
				this.scrollOffset = this.scrollMin - this.scrollTop - (this.scrollMin - offset) / 5.0f;
				this.dragDelta = 0.0f;
			} else if(offset > this.scrollMax) {
				// Example above the maximum with scrollMax 1000, scrollTop 0 and offset 1100:
				// scrollOffset = 100 / 5 + 1000 = 1020.
				this.scrollOffset = -((this.scrollMax - offset) / 5.0f - (this.scrollMax - this.scrollTop));
				this.dragDelta = 0.0f;
			}
		}
		this.layoutCards();
	}
	
	// layout for TOP/BOTTOM orientation
	private void setupDeckLayout() {
		this.layers[3].setPosition(0.0f, 0.0f, 1.0f);
		this.lastLayoutY = -1.0f;
		if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			// Example with a 1280-pixel layout height: DECK gives 640 - 360 = 280, other modes 640
			// - 200 = 440.
			float topY = this.getLayout().y / 2.0f;
			this.scrollTop = topY - 360.0f;
			this.scrollBase = (int)TripleTriadScene.informationBar.getBarY();
			this.scrollBase += 250;
		} else {
			float topY2 = this.getLayout().y / 2.0f;
			this.scrollTop = topY2 - 200.0f;
		}
		// All eight footer parts are shown and the horizontal four are then hidden, leaving the
		// vertical sort bar, text boxes 1 and 2 and the vertical shadow.
		this.layers[1].showPart("sort_bar_v");
		this.layers[1].showPart("textbox_1");
		this.layers[1].showPart("frame_shadow_v");
		this.layers[1].showPart("textbox_2");
		this.layers[1].showPart("sort_bar_h");
		this.layers[1].showPart("textbox_3");
		this.layers[1].showPart("frame_shadow_h");
		this.layers[1].showPart("textbox_4");
		this.layers[1].setPosition(0.0f, 0.0f, -20.0f);
		this.layers[1].setEdge(Sprite.Edge.BOTTOM, true);
		this.layers[1].showPart("sort_bar_v");
		this.layers[1].showPart("textbox_1");
		this.layers[1].showPart("frame_shadow_v");
		this.layers[1].showPart("textbox_2");
		this.layers[1].hidePart("sort_bar_h");
		this.layers[1].hidePart("textbox_3");
		this.layers[1].hidePart("frame_shadow_h");
		this.layers[1].hidePart("textbox_4");
		this.layers[2].playAnimation(this.layers[1], "hook_button_change_v");
		this.layers[2].setOffset(0.0f, 0.0f, -1.0f);
		// Text depth: an offset z of 0 gives -21, an offset of -20 with position z 0 gives -1, and
		// any other case keeps the current position z.
		float footerZ = this.textBoxes[0].getOffset().z;
		float baseZ = this.textBoxes[0].getPosition().z;
		if(footerZ == 0.0f) {
			baseZ = -21.0f;
		} else  if(footerZ == -20.0f && baseZ == 0) {
			baseZ = -1;
		}
		this.textBoxes[0].setFixedSize(this.layers[1].getContentSize("textbox_2").x, this.layers[1].getContentSize("textbox_2").y);
		this.textBoxes[0].playAnimation(this.layers[1], "textbox_2");
		this.textBoxes[0].setPosition(0.0f, 0.0f, baseZ);
		this.textBoxes[1].setFixedSize(this.layers[1].getContentSize("textbox_1").x, this.layers[1].getContentSize("textbox_1").y);
		this.textBoxes[1].playAnimation(this.layers[1], "textbox_1");
		this.textBoxes[1].setPosition(0.0f, 0.0f, baseZ);
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		}
		// Non-deck modes take scrollStartPos from the start hook; scrollEndPos is minus half the
		// height plus 102, for example -538 at height 1280.
		if(this.mode != CardHomeScene.CardHomeButton.DECK) {
			int scrollPx = (int)(this.layers[3].getScreenPosition("hook_scrollbar_album_start_v").y - this.layers[3].getScreenPosition("hook_scrollbar_album_end_v").y); // scrollbar px 
			this.scrollStartPos = (int)this.layers[3].getScreenPosition("hook_scrollbar_album_start_v").y;
			this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 102.0f);
			if(scrollPx < 0) {
				scrollPx *= -1;
			}
			float sc = this.layers[3].getScreenPosition("hook_scrollbar_album_start_v").y;
			int halfSpan = scrollPx / 2;
			this.scrollBase = (int)TripleTriadScene.informationBar.getBarY();
		}
		this.layoutReady = true;
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		}
		// false keeps the scroll bar at the current offset instead of resetting it.
		this.layoutScrollBar(false);
	}
		
	// layout for LEFT/RIGHT orientation
	private void setupFormationLayout() {
		// Landscape variant of the portrait layout above, using the _h hooks and the horizontal
		// footer parts.
		this.layers[3].setPosition(0.0f, 0.0f, 1.0f);
		this.scrollTop = this.getLayout().y / 2.0f - 200.0f; // scroll top
		this.scrollBase = (int)TripleTriadScene.informationBar.getBarY();
		this.lastLayoutY = -1.0f;
		// DECK loads the base texture only long enough to read the _h scroll hooks, then clears
		// and restarts it and takes the card origin from layers[4] at depth -12.
		if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.layers[3].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa");
			int scrollPx = (int)(this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y - this.layers[3].getScreenPosition("hook_scrollbar_album_end_h").y); // scrollbar px 
			this.scrollStartPos = (int)this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y;
			this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 102.0f);
			if(scrollPx < 0) {
				scrollPx *= -1;
			}
			float sc = this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y;
			int halfSpan = scrollPx / 2;
			this.layers[3].loadTextureAuto("");
			this.layers[3].restart();
			this.cardOrigin = this.layers[4].getBasePosition("hook_card_01");
			this.cardOrigin.z = -12;
		}
		this.layers[1].showPart("sort_bar_v");
		this.layers[1].showPart("textbox_1");
		this.layers[1].showPart("frame_shadow_v");
		this.layers[1].showPart("textbox_2");
		this.layers[1].showPart("sort_bar_h");
		this.layers[1].showPart("textbox_3");
		this.layers[1].showPart("frame_shadow_h");
		this.layers[1].showPart("textbox_4");
		this.layers[1].setPosition(0.0f, 0.0f, -20.0f);
		this.layers[1].setEdge(Sprite.Edge.BOTTOM, true);
		// Here the vertical four footer parts are hidden and the horizontal sort bar, text boxes 3
		// and 4 and shadow remain.
		this.layers[1].hidePart("sort_bar_v");
		this.layers[1].hidePart("textbox_1");
		this.layers[1].hidePart("frame_shadow_v");
		this.layers[1].hidePart("textbox_2");
		this.layers[1].showPart("sort_bar_h");
		this.layers[1].showPart("textbox_3");
		this.layers[1].showPart("frame_shadow_h");
		this.layers[1].showPart("textbox_4");
		this.layers[2].playAnimation(this.layers[1], "hook_button_change_h");
		this.layers[2].setOffset(0.0f, 0.0f, -1.0f);
		float footerZ = this.textBoxes[0].getOffset().z;
		float baseZ = this.textBoxes[0].getPosition().z;
		if(footerZ == 0.0f) {
			baseZ = -21.0f;
		} else  if(footerZ == -20.0f && baseZ == 0) {
			baseZ = -1;
		}
		// Text boxes use textbox_4 and textbox_3 here, in place of textbox_2 and textbox_1 in
		// portrait.
		this.textBoxes[0].setFixedSize(this.layers[1].getContentSize("textbox_4").x, this.layers[1].getContentSize("textbox_4").y);
		this.textBoxes[0].playAnimation(this.layers[1], "textbox_4");
		this.textBoxes[0].setPosition(0.0f, 0.0f, baseZ);
		this.textBoxes[1].setFixedSize(this.layers[1].getContentSize("textbox_3").x, this.layers[1].getContentSize("textbox_3").y);
		this.textBoxes[1].playAnimation(this.layers[1], "textbox_3");
		this.textBoxes[1].setPosition(0.0f, 0.0f, baseZ);
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		}
		if(this.mode != CardHomeScene.CardHomeButton.DECK) {
			int scrollPx = (int)(this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y - this.layers[3].getScreenPosition("hook_scrollbar_album_end_h").y); // scrollbar px 
			this.scrollStartPos = (int)this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y;
			this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 102.0f);
			if(scrollPx < 0) {
				scrollPx *= -1;
			}
			float sc = this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y;
			int halfSpan = scrollPx / 2;
		}
		this.layoutReady = true;
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		}
		this.layoutScrollBar(false);
	}
	
	// build ascending index; each rank starts on a new row after a row of header slots
	private void buildAscendingList() {
		// Sorting by key 0 then key 1 fixes the order the cursors refer to; the right-tab sort in
		// updateSortMenu must repeat it.
		this.ascendingIndex = new NodeList2();
		this.cardList.setSortKey(0);
		this.cardList.sort(NodeList2.SortOrder.ASCENDING);
		this.cardList.setSortKey(1);
		this.cardList.sort(NodeList2.SortOrder.ASCENDING);
		int c = 0;
		int rank = -1;
		int sc = 0;
		// c advances only for card cursors. On a rank change no card is consumed, so the same card
		// is read again and then matches its new rank.
		while(c < this.cardList.size()) {
			CardListItem cardData = (CardListItem)this.cardList.get(c);
			if(rank == cardData.rank) {
				// sc counts cards on the current row (1..4 after an add) and wraps before the
				// fifth card.
				if(sc == 4) {
					sc = 0;
				}
				this.ascendingIndex.add(new CardCursor(c, false /* owned */));
				c++;
				sc++;
			} else {
				rank = cardData.rank;
				// A full or empty row gets one padding row of 4. Otherwise 4 - sc + 4 cursors
				// finish the row and add the padding row: after 3 cards of one rank, 5 cursors are
				// added, so the first group takes 4 + 3 + 5 = 12 entries.
				if(sc == 0 || sc == 4) {
					for(int y = 0; y < 4; y++) {
						this.ascendingIndex.add(new CardCursor(c, true /* owned */));
					}
				} else {
					for(int y = 0; y < 4 - sc % 4 + 4; y++) {
						this.ascendingIndex.add(new CardCursor(c, true /* owned */));
					}
				}
				sc = 0;
			}
		}
	}
	
	// build descending index
	private void buildDescendingList() {
		// Same layout as buildAscendingList, with the key 1 sort descending, so it matches the
		// order-6 list.
		this.descendingIndex = new NodeList2();
		this.cardList.setSortKey(0);
		this.cardList.sort(NodeList2.SortOrder.ASCENDING);
		this.cardList.setSortKey(1);
		this.cardList.sort(NodeList2.SortOrder.DESCENDING);
		int c = 0;
		int rank = -1;
		int sc = 0;
		while(c < this.cardList.size()) {
			CardListItem cardData = (CardListItem)this.cardList.get(c);
			if(rank == cardData.rank) {
				if(sc == 4) {
					sc = 0;
				}
				this.descendingIndex.add(new CardCursor(c, false));
				c++;
				sc++;
			} else {
				rank = cardData.rank;
				if(sc == 0 || sc == 4) {
					for(int y = 0; y < 4; y++) {
						this.descendingIndex.add(new CardCursor(c, true));
					}
				} else {
					for(int y = 0; y < 4 - sc % 4 + 4; y++) {
						this.descendingIndex.add(new CardCursor(c, true));
					}
				}
				sc = 0;
			}
		}
	}
	
	// reload one row of slots from the sorted index
	private void refreshVisibleSlots(int pDir, int pStart) {
		// Sorted counterpart of loadRowCards: each refilled slot reads the cursor 36 positions
		// away in the index for the current order, then that cursor's cardList item.
		switch(pDir) {
			case 0:
				if(pStart < 0) {
					pStart += 9;
				}
				int y = pStart;
				if(pStart > 8) {
					y = pStart % 9;
				}
				int count = y * 4;
				AlbumView card2;
				for(int i = y * 4; i < count + 4; i++) {
					boolean flag2;
					boolean flag3;
					boolean bool2;
					int key;
					int sc2;
					CardCursor cardData2;
					CardListItem cardData1;
					// A sortMode other than 5 or 6 skips every slot of the row.
					switch(this.sortMode) {
						case 5:
							cardData2 = (CardCursor)this.ascendingIndex.get(this.cardSlots[i].getIndex() + 36);
							if(cardData2 != null) {
								// Padding cursors show as headers with the group's rank. Card
								// cursors show the item with rank 0 and queue its image once.
								if(cardData2.owned != false) {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									this.cardSlots[i].setLockState(cardData1.lock);
									card2 = this.cardSlots[i];
									bool2 = true;
									flag2 = true;
									flag3 = true;
									key = cardData1.getKey();
									sc2 = cardData1.rank;
									card2.configure(bool2, flag2, flag3, key, 0, sc2, cardData1.number);
								} else {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									if(cardData1.visible != false) {
										if(cardData1.flagged == false) {
											cardData1.flagged = true;
											this.needsImageReload = true;
											AppController.resourceLoader.queuePng(cardData1.name, "TripleTriad/Graphics/common/Card_S/");
										}
									}
									this.cardSlots[i].setLockState(cardData1.lock);
									card2 = this.cardSlots[i];
									bool2 = cardData1.owned;
									flag2 = false;
									flag3 = cardData1.visible;
									key = cardData1.getKey();
									sc2 = 0;
									card2.configure(bool2, flag2, flag3, key, 0, sc2, cardData1.number);
								}
							} else {
								this.cardSlots[i].scrollBy(36);
							}
							break;
						case 6:
							cardData2 = (CardCursor)this.descendingIndex.get(this.cardSlots[i].getIndex() + 36);
							if(cardData2 != null) {
								if(cardData2.owned != false) {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									this.cardSlots[i].setLockState(cardData1.lock);
									card2 = this.cardSlots[i];
									bool2 = true;
									flag2 = true;
									flag3 = true;
									key = cardData1.getKey();
									sc2 = cardData1.rank;
									card2.configure(bool2, flag2, flag3, key, 0, sc2, cardData1.number);
								} else {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									if(cardData1.visible != false) {
										if(cardData1.flagged == false) {
											cardData1.flagged = true;
											this.needsImageReload = true;
											AppController.resourceLoader.queuePng(cardData1.name, "TripleTriad/Graphics/common/Card_S/");
										}
									}
									this.cardSlots[i].setLockState(cardData1.lock);
									card2 = this.cardSlots[i];
									bool2 = cardData1.owned;
									flag2 = false;
									flag3 = cardData1.visible;
									key = cardData1.getKey();
									sc2 = 0;
									card2.configure(bool2, flag2, flag3, key, 0, sc2, cardData1.number);
								}
							} else {
								this.cardSlots[i].scrollBy(36);
							}
							break;
						default:
							continue;
					}
					
				}
				break;
			// Upward direction: ring row before pStart, cursors 36 positions back, and -36 when
			// none exists.
			case 1:
				if(pStart < 0) {
					pStart += 9;
				}
				pStart += 8;
				y = pStart;
				if(pStart > 8) {
					y = pStart % 9;
				}
				int count2 = y * 4;
				AlbumView card1;
				for(int i = y * 4; i < count2 + 4; i++) {
					boolean flag2;
					boolean flag3;
					boolean bool2;
					int key;
					int sc2;
					CardCursor cardData2;
					CardListItem cardData1;
					switch(this.sortMode) {
						case 5:
							cardData2 = (CardCursor)this.ascendingIndex.get(this.cardSlots[i].getIndex() - 36);
							if(cardData2 != null) {
								if(cardData2.owned != false) {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									this.cardSlots[i].setLockState(cardData1.lock);
									card1 = this.cardSlots[i];
									bool2 = true;
									flag2 = true;
									flag3 = true;
									key = cardData1.getKey();
									sc2 = cardData1.rank;
									card1.configure(bool2, flag2, flag3, key, 1, sc2, cardData1.number);
								} else {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									if(cardData1.visible != false) {
										if(cardData1.flagged == false) {
											cardData1.flagged = true;
											this.needsImageReload = true;
											AppController.resourceLoader.queuePng(cardData1.name, "TripleTriad/Graphics/common/Card_S/");
										}
									}
									this.cardSlots[i].setLockState(cardData1.lock);
									card1 = this.cardSlots[i];
									bool2 = cardData1.owned;
									flag2 = false;
									flag3 = cardData1.visible;
									key = cardData1.getKey();
									sc2 = 0;
									card1.configure(bool2, flag2, flag3, key, 1, sc2, cardData1.number);
								}
							} else {
								this.cardSlots[i].scrollBy(-36);
							}
							break;
						case 6:
							cardData2 = (CardCursor)this.descendingIndex.get(this.cardSlots[i].getIndex() - 36);
							if(cardData2 != null) {
								if(cardData2.owned != false) {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									this.cardSlots[i].setLockState(cardData1.lock);
									card1 = this.cardSlots[i];
									bool2 = true;
									flag2 = true;
									flag3 = true;
									key = cardData1.getKey();
									sc2 = cardData1.rank;
									card1.configure(bool2, flag2, flag3, key, 1, sc2, cardData1.number);
								} else {
									cardData1 = (CardListItem)this.cardList.get(cardData2.slot);
									if(cardData1.visible != false) {
										if(cardData1.flagged == false) {
											cardData1.flagged = true;
											this.needsImageReload = true;
											AppController.resourceLoader.queuePng(cardData1.name, "TripleTriad/Graphics/common/Card_S/");
										}
									}
									this.cardSlots[i].setLockState(cardData1.lock);
									card1 = this.cardSlots[i];
									bool2 = cardData1.owned;
									flag2 = false;
									flag3 = cardData1.visible;
									key = cardData1.getKey();
									sc2 = 0;
									card1.configure(bool2, flag2, flag3, key, 1, sc2, cardData1.number);
								}
							} else {
								this.cardSlots[i].scrollBy(-36);
							}
							break;
						default:
							continue;
					}
					
				}
		}
	}
	
	/**
	 * Recomputes the visible scroll span, the scroll limits and the scroll bar for the current
	 * side, then lays out the cards.
	 */
	private void layoutScrollBar(boolean pReset) {
		int hmo = 0;
		int rowSpan;
		int sc;
		// Left and right sides take the span from half the layout height minus the information bar
		// y down to minus half the height plus 210. Example: height 1280 and bar y 100 give start
		// 540, end -430, rowSpan 970 and centre sc 55.
		if(AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.TOP && AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.BOTTOM) {
			if(this.mode == CardHomeScene.CardHomeButton.DECK) {
				this.cardOrigin.x = this.layers[4].getBasePosition("hook_card_01").x;
				this.layers[3].restart();
			}
			this.layers[3].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa");
			float startY = this.layers[3].getScreenPosition("hook_scrollbar_album_start_h").y;
			float endY = this.layers[3].getScreenPosition("hook_scrollbar_album_end_h").y;
			this.scrollStartPos = (int)(this.getLayout().y / 2.0f - TripleTriadScene.informationBar.getBarY());
			this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 210.0f);
			rowSpan = this.scrollStartPos - this.scrollEndPos;
			if(rowSpan < 0) {
				rowSpan *= -1;
			}
			sc = this.scrollStartPos - rowSpan / 2;
			if(this.mode == CardHomeScene.CardHomeButton.DECK) {
				this.layers[3].restart();
			}
		} else {
			this.cardOrigin.x = this.layers[0].getBasePosition("hook_card_01").x;
			if(this.mode != CardHomeScene.CardHomeButton.DECK) {
				float startY = this.layers[3].getScreenPosition("hook_scrollbar_album_start_v").y;
				float endY = this.layers[3].getScreenPosition("hook_scrollbar_album_end_v").y;
				this.scrollStartPos = (int)(this.getLayout().y / 2.0f - TripleTriadScene.informationBar.getBarY());
				this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 210.0f);
				rowSpan = this.scrollStartPos - this.scrollEndPos;
				if(rowSpan < 0) {
					rowSpan *= -1;
				}
				sc = this.scrollStartPos - rowSpan / 2;
			} else {
				// Portrait DECK starts a further 250 pixels lower and shortens the bar's content
				// height by hmo = 40.
				this.layers[3].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa");
				float startY = this.layers[3].getScreenPosition("hook_scrollbar_start").y;
				float endY = this.layers[3].getScreenPosition("hook_scrollbar_end").y;
				this.scrollStartPos = (int)(this.getLayout().y / 2.0f - (TripleTriadScene.informationBar.getBarY() + 250.0f));
				this.scrollEndPos = (int)(this.getLayout().y / 2.0f * -1.0f + 210.0f);
				hmo = 40;
				rowSpan = this.scrollStartPos - this.scrollEndPos;
				if(rowSpan < 0) {
					rowSpan *= -1;
				}
				sc = this.scrollStartPos - rowSpan / 2;
				if(this.closing != false) {
					this.layers[3].restart();
				}
			}
		}
		// Rounds up to whole rows: 50 entries give 13.
		int rows = this.cardCount;
		if(this.cardCount % 4 == 0) {
			rows /= 4;
		} else {
			rows /= 4;
			rows += 1;
		}
		if(AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.LEFT && AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.RIGHT) {
			// scrollMax leaves 140 pixels past the last row. Example: 13 rows at spacing 150 and
			// height 1280 give 1950 - 640 + 140 = 1450; a short list is held at scrollMin.
			this.scrollMin = (int)this.scrollTop;
			this.scrollMax = (int)(this.cardSpacing.y * rows - super.getLayout().y / 2.0f + 140.0f);
			if(this.scrollMax < this.scrollMin) {
				this.scrollMax = this.scrollMin;
			}
		} else {
			this.scrollMin = (int)this.scrollTop;
			this.scrollMax = (int)(this.cardSpacing.y * rows - super.getLayout().y / 2.0f + 140.0f);
			if(this.scrollMax < this.scrollMin) {
				this.scrollMax = this.scrollMin;
			}
		}
		this.layoutCards();
		if(this.scrollBar != null) {
			// The bar is hidden when the visible span already fits every row.
			if(rowSpan >= this.cardSpacing.y * rows) {
				this.scrollBar.hide();
			} else {
				this.scrollBar.show();
				// The bar gets the span, an x four pixels inside the right half-width, the centre
				// sc, depth -20 and content height rows times spacing minus hmo.
				this.scrollBar.layout(8, rowSpan, this.getLayout().x / 2.0f - 4.0f, sc, -20.0f, rows * this.cardSpacing.y - hmo, 0.0f);
				if(pReset != false) {
					this.scrollBar.setScrollPosition(0.0f);
				} else {
					this.scrollBar.setScrollPosition(this.scrollOffset + this.dragDelta);
				}
			}
		}
	}
	
	/**
	 * Must follow onAttach, which creates the layers, slots, dialogs and list read here; ends by
	 * entering state 1 and laying out for the current side.
	 */
	public void initialize() {
		this.scrollBar = (ScrollBar)super.attach(new ScrollBar());
		this.sortMenu.setLayoutType(this.mode);
		if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
			this.albumList.setupLayout();
			this.sortMenu.setDefaults(TripleTriadScene.maxRounds, TripleTriadScene.roundIndex);
		} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.sortMenu.setDefaults(TripleTriadScene.maxHands, TripleTriadScene.handIndex);
		} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.sortMenu.setDefaults(TripleTriadScene.maxCards, TripleTriadScene.cardIndex);
		}
		this.layers[0].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa");
		this.layers[3].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa");
		this.layers[1].loadTextureAuto("ssa/deck/lyt_window_deck_footer.ssa");
		this.layers[2].loadTextureAuto(AlbumDeckScene.ssaPaths[31]);
		this.layers[4].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_h.ssa");
		this.layers[4].restart();
		this.layers[5].loadTextureAuto("");
		this.layers[5].restart();
		if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.layers[5].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa");
			this.layers[5].restart();
		}
		// The card origin comes from the portrait layout, except in DECK on a left or right side,
		// which uses layers[4].
		this.cardOrigin = this.layers[0].getBasePosition("hook_card_01");
		if(this.mode == CardHomeScene.CardHomeButton.DECK && (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.LEFT || AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.RIGHT)) {
			this.cardOrigin = this.layers[4].getBasePosition("hook_card_01");
		}
		this.cardOrigin.z = -1.0f;
		this.footerButtons[0].setSprite(this.layers[2]);
		// Only ALBUM shows a counter, for example 12/80 for 12 owned of 80 listed; DECK and CREATE
		// leave it blank with wrapping on.
		String cardAcq = "";
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			this.textBoxes[0].enableWrap();
			this.layers[1].hidePart("frame_shadow_v");
			this.layers[1].hidePart("frame_shadow_h");
		} else {
			cardAcq = this.ownedCount + "/" + this.cardList.size(); // owned/total
		}
		this.textBoxes[0].setText(cardAcq, TextRenderer2.Anchor.CENTER);
		this.textBoxes[0].getSlot(TextRenderer2.Alignment.CENTER);
		this.textBoxes[0].setHeight(28);
		this.textBoxes[0].setFontSize(IconTable.icons[IconTable.IconId.ID_06.ordinal()]);
		this.textBoxes[1].getSlot(TextRenderer2.Alignment.LEFT);
		this.textBoxes[1].setHeight(28);
		this.textBoxes[1].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
		// The stored category picks the same system text key that updateSortMenu would set;
		// category 1 is matched only for ALBUM.
		String textKey = "";
		if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
			switch(TripleTriadScene.maxRounds) {
				case 0:
					textKey = "system_0503005";
					break;
				case 1:
					textKey = "system_0503009";
					break;
				case 2:
					textKey = "system_0503006";
					break;
				case 3:
					textKey = "system_0503007";
					break;
				case 4:
					textKey = "system_0503008";
					break;
			}
		} else if(this.mode == CardHomeScene.CardHomeButton.DECK) {
			if(TripleTriadScene.maxHands == 0) {
				textKey = "system_0503005";
			} else {
				switch(TripleTriadScene.maxHands) {
					case 2:
						textKey = "system_0503006";
						break;
					case 3:
						textKey = "system_0503007";
						break;
					case 4:
						textKey = "system_0503008";
						break;
				}
			}
		} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			if(TripleTriadScene.maxCards == 0) {
				textKey = "system_0503005";
			} else {
				switch(TripleTriadScene.maxCards) {
					case 2:
						textKey = "system_0503006";
						break;
					case 3:
						textKey = "system_0503007";
						break;
					case 4:
						textKey = "system_0503008";
						break;
				}
			}
		}
		FilePath cardDataBuf6 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", textKey.toCharArray()); // system sheet
		this.textBoxes[1].setTextFrom(cardDataBuf6, TextRenderer2.Anchor.LEFT); // system text
		// Column offsets and spacing must be measured before slots are positioned, since
		// measureCardGrid lays the cards out from cardSpacing.
		this.layoutSlotColumns();
		this.measureCardGrid();
		// Without tutorial flag 8 the sort button starts disabled.
		if(TripleTriadScene.tutorialHelper.hasFlag(8) == false) {
			this.footerButtons[0].setState(Button2.State.INVALID);
			this.footerButtons[0].setConfirmState(Button2.State.INVALID);
		}
		Vec3 vec = this.layers[3].getPosition(); // get root part position
		// Each slot is placed at its focus position shifted by the base layer's x, so the opening
		// slide starts with slots aligned to the base.
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].drawStatic();
			Vec3 vec2 = this.cardSlots[i].getFocusPosition();
			this.cardSlots[i].setPosition(vec2.x + vec.x, vec2.y, vec2.z);
		}
		this.sortMode = -1;
		this.sortActive = false;
		this.scrollOffset = 0.0f;
		this.renderedRow = 0;
		this.layers[3].restart();
		this.layers[1].restart();
		this.setLayerNow(1);
		this.layout(AppController.graphicRenderer.pipeline.currentSide());
	}
	
	public void unloadCardImages() {
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].refreshSelection();
		}
	}
	
	/**
	 * Returns the plain list size, not cardCount, which can include padding entries.
	 */
	public int getCardCount() {
		return this.cardList.size();
	}
	
	/**
	 * Rebuilds the list for CREATE only; other modes are left unchanged.
	 */
	public void reloadCardList() {
		if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
			this.cardList.clear();
			NodeList2 cardDataList = TripleTriadScene.cardDatabase.getCards();
			for(int i = 0; i < cardDataList.size(); i++) {
				CardData.CardRecord cardData = (CardData.CardRecord)cardDataList.get(i);
				if(this.isPrerequisiteMet(cardData) != false) {
					// Only records that pass isPrerequisiteMet are listed again.
					this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, 0, false, true));
				}
			}
			this.ownedCount = 0;
			for(int i = 0; i < this.cardList.size(); i++) {
				CardListItem cardData2 = (CardListItem)this.cardList.get(i);
				if(TripleTriadScene.saveData.cardCounts.get(cardData2.getKey()) > 0) {
					this.ownedCount++;
				}
			}
			CardListItem cardData3 = (CardListItem)this.cardList.get(0);
			if(cardData3 == null) {
				this.cardCount = 0;
			} else {
				this.cardCount = this.cardList.size();
			}
			for(int i = 0; i < 36; i++) {
				this.cardSlots[i].setLimit(this.cardCount);
			}
			// The rank indexes hold positions into the old list, so both are dropped and rebuilt
			// on the next rank sort.
			if(this.ascendingIndex != null) {
				this.ascendingIndex.releaseAll();
				this.ascendingIndex.clear();
				this.ascendingIndex = null;
			}
			if(this.descendingIndex != null) {
				this.descendingIndex.releaseAll();
				this.descendingIndex.clear();
				this.descendingIndex = null;
			}
			// A non-empty list goes through the sort dialog state so that order and slots are
			// rebuilt; an empty one only resets slot indexes.
			if(cardData3 != null) {
				this.setLayerNow(4); // sort dialog open
			} else {
				for(int i = 0; i < 36; i++) {
					this.cardSlots[i].setLimit(this.cardCount);
					this.cardSlots[i].setIndex(i - 8);
					this.cardSlots[i].updateFrame();
				}
			}
		}
	}
	
	public void startClosing() {
		this.setLayerNow(6); // card menu exit
	}
	
	/**
	 * True only in layer 0, which onStart sets and the closing slide reaches when it ends.
	 */
	public boolean hasNoOwnedCards() {
		if(this.getLayer() == 0) {
			return true;
		}
		return false;
	}
	
	public void setFooterDefault() {
		this.footerButtons[0].setState(Button2.State.DEFAULT);
		this.footerButtons[0].setConfirmState(Button2.State.DEFAULT);
	}
	
	public void setFooterInvalid() {
		this.footerButtons[0].setState(Button2.State.INVALID);
		this.footerButtons[0].setConfirmState(Button2.State.INVALID);
	}
	
	public boolean isSortMenuDone() {
		if(this.sortMenu.isFinished() != false) {
			return true;
		}
		return false;
	}
	
	public void flushSlots() {
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].flushScene();
		}
	}
	
	public void confirmSlots() {
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].confirmSelection();
		}
	}
	
	public float getScrollVelocity() {
		return this.scrollVelocity;
	}
	
	public boolean isFlinging() {
		return this.flinging;
	}
	
	/**
	 * Returns the key of the lowest-index slot hit at pPoint whose hook is not shown, or -1.
	 */
	public int hitTestCard(Vec2 pPoint) {
		for(int i = 0; i < 36; i++) {
			if(this.cardSlots[i].hitTest(pPoint) != false) {
				if(this.cardSlots[i].isHookShown() == false) {
					return this.cardSlots[i].getSelected();
				}
			}
		}
		return -1;
	}
	
	// onAttach
	@Override
	public void onAttach() {
		// Creates the children that initialize later configures; the album info view exists only
		// in ALBUM.
		this.logInfo("OnAwake", new Object[0]);
		for(int i = 0; i < 6; i++) {
			this.layers[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
		}
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i] = (AlbumView)this.attach(new AlbumView(i - 8, this.mode));
		}
		for(int i = 0; i < 1; i++) {
			this.footerButtons[i] = (Button2)this.attach(new Button2());
		}
		for(int i = 0; i < 2; i++) {
			this.textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
		}
		this.sortMenu = (CardSortDialog)this.attach(new CardSortDialog());
		if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
			this.albumList = (CardInfoScene)this.attach(new CardInfoScene());
		}
		this.cardList = new NodeList2();
		NodeList2 cardDataList = TripleTriadScene.cardDatabase.getCards();
		int rank = -1;
		int level = -1;
		for(int i = 0; i < cardDataList.size(); i++) {
			CardData.CardRecord cardData = (CardData.CardRecord)cardDataList.get(i);
			// At each change of series, three language images for that series are queued.
			if(rank != cardData.series) {
				rank = cardData.series;
				AppController.resourceLoader.queuePng(cardData.sourceText.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
				AppController.resourceLoader.queuePng(cardData.infoText.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
				AppController.resourceLoader.queuePng(cardData.extraText.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
			}
			boolean flag;
			if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
				// ALBUM keeps the first record of each album number, DECK keeps cards with a nonzero
				// cardCounts, and CREATE uses isPrerequisiteMet. Any other mode keeps everything.
				flag = (level != cardData.sortIndex);
			} else if(this.mode == CardHomeScene.CardHomeButton.CREATE) {
				// CREATE lists a card only when its count reaches the next frame level's cost.
				flag = this.isPrerequisiteMet(cardData);
			} else {
				// Outside ALBUM and CREATE, every card is kept unless the mode is DECK, where the
				// saved count must be nonzero.
				flag = (this.mode != CardHomeScene.CardHomeButton.DECK || TripleTriadScene.saveData.cardCounts.get(cardData.id) != 0);
			}
			if(flag != false) {
				if(this.mode == CardHomeScene.CardHomeButton.ALBUM) {
					// the album shows one entry per level, preferring an owned card of that level
					if(TripleTriadScene.saveData.cardCounts.get(cardData.id) == 0 && TripleTriadScene.saveData.cardGetDates.getValue(cardData.id) == 0) {
						// Looks at most two records ahead, so only the first three records of a
						// level are considered. A record counts as owned when cardCounts or
						// cardGetDates is nonzero, and a null neighbour ends the run.
						CardData.CardRecord card0 = (CardData.CardRecord)cardDataList.get(i + 1);
						// A missing next record or one of another level means the current unowned
						// record is listed, unlocked and not owned.
						if(card0 != null) {
							if(card0.sortIndex == cardData.sortIndex) {
								if(TripleTriadScene.saveData.cardCounts.get(card0.id) == 0 && TripleTriadScene.saveData.cardGetDates.getValue(card0.id) == 0) {
									CardData.CardRecord card3 = (CardData.CardRecord)cardDataList.get(i + 2);
									if(card3 != null) {
										if(card3.sortIndex == cardData.sortIndex) {
											if(TripleTriadScene.saveData.cardCounts.get(card3.id) == 0 && TripleTriadScene.saveData.cardGetDates.getValue(card3.id) == 0) {
												// None of the three records is owned, so the first
												// record is listed unowned and unlocked.
												this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, cardData.frame.ordinal() + 1, false, false));
											} else {
												// The third record is owned and stands for the
												// level, locked while its purchase date is 0.
												flag = TripleTriadScene.saveData.purchaseDates.get(card3.id) == 0;
												this.cardList.add(new CardListItem(card3.id, card3.sortIndex, card3.number, card3.imageFile, card3.frame.ordinal() + 1, flag, true));
											}
										} else {
											// The level has only two records and neither is owned;
											// the second record is listed unowned.
											CardData.CardRecord card2 = (CardData.CardRecord)cardDataList.get(i + 1);
											this.cardList.add(new CardListItem(card2.id, card2.sortIndex, card2.number, card2.imageFile, card2.frame.ordinal() + 1, false, false));
										}
									} else {
										CardData.CardRecord card1 = (CardData.CardRecord)cardDataList.get(i + 1);
										this.cardList.add(new CardListItem(card1.id, card1.sortIndex, card1.number, card1.imageFile, card1.frame.ordinal() + 1, false, false));
									}
								} else {
									// The second record is owned and is listed, with the lock
									// checked over records i + 1 and i + 2.
									level = cardData.sortIndex;
									flag = true;
									for(int t = 1; t < 3; t++) {
										CardData.CardRecord card3 = (CardData.CardRecord)cardDataList.get(i + t);
										if(card3 != null && level == card3.sortIndex) {
											if(TripleTriadScene.saveData.purchaseDates.get(card3.id) != 0) {
												flag = false;
											}
										}
									}
									this.cardList.add(new CardListItem(card0.id, card0.sortIndex, card0.number, card0.imageFile, card0.frame.ordinal() + 1, flag, true));
								}
							} else {
								this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, cardData.frame.ordinal() + 1, false, false));
							}
						} else {
							this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, cardData.frame.ordinal() + 1, false, false));
						}
					} else {
						level = cardData.sortIndex;
						// The lock flag is true only when every record of this level within the
						// next three has purchaseDates 0.
						flag = true;
						for(int t = 0; t < 3; t++) {
							CardData.CardRecord card3 = (CardData.CardRecord)cardDataList.get(i + t);
							if(card3 != null && level == card3.sortIndex) {
								if(TripleTriadScene.saveData.purchaseDates.get(card3.id) != 0) {
									flag = false;
								}
							}
						}
						this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, cardData.frame.ordinal() + 1, flag, true));
					}
					// Recording the level makes later records with the same sortIndex fail the
					// check at the top of the loop, so each level is listed once.
					level = cardData.sortIndex;
				} else {
					// Non-album items take the card's rarity in place of the owned and lock flags.
					this.cardList.add(new CardListItem(cardData.id, cardData.sortIndex, cardData.number, cardData.imageFile, cardData.frame.ordinal() + 1, cardData.rarity));
				}
			}
		}
		// Owned means a positive saved count; an album entry kept only for its cardGetDates is not
		// counted.
		this.ownedCount = 0;
		for(int i = 0; i < this.cardList.size(); i++) {
			CardListItem cardData0 = (CardListItem)this.cardList.get(i);
			if(TripleTriadScene.saveData.cardCounts.get(cardData0.getKey()) > 0) {
				this.ownedCount++;
			}
		}
		// An empty list gives cardCount 0, which every slot receives as its limit.
		CardListItem cardDataBin = (CardListItem)this.cardList.get(0);
		if(cardDataBin == null) {
			this.cardCount = 0;
		} else {
			this.cardCount = this.cardList.size();
		}
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].setLimit(this.cardCount);
		}
		// Dragging stays off until updateTouchState is called.
		this.dragEnabled = false;
		this.scrollOffset = 0.0f;
		this.renderedRow = 0;
		this.scrollMath = new ScrollList();
	}
	
	public void focusScroll(float pRow) {
		this.scrollTarget = pRow;
		this.layoutCards();
	}
	
	/**
	 * scrollTop feeds scrollMin the next time the limits are recomputed, so it should be set
	 * before layoutScrollBar or measureCardGrid runs.
	 */
	public void setListOffset(float pOffset) {
		this.scrollTop = pOffset;
	}
	
	@Override
	public void layout(DisplayManager.Side pSymbol) {
		// TOP and BOTTOM use the portrait setup, LEFT and RIGHT the landscape one; any other side
		// changes nothing.
		switch(pSymbol) {
			case TOP:
			case BOTTOM:
				this.setupDeckLayout();
				break;
			case LEFT:
			case RIGHT:
				this.setupFormationLayout();
		}
	}
	
	public void setCollisionLayer(AnimationAsset pInfo) {
		this.collisionLayer = pInfo;
	}
	
	public void setController(TripleTriadMenuScene pController) {
		this.controller = pController;
	}
	
	/**
	 * The first record of the same album number with the next frame level decides: the result is
	 * true when this card's cardCounts reaches that record's cost (flags). With no such record the result
	 * is false.
	 */
	public boolean isPrerequisiteMet(CardData.CardRecord pCard) {
		// Scans the whole card database on each call and stops at the first record matching both
		// conditions.
		NodeList2 cardDataBuf = TripleTriadScene.cardDatabase.getCards();
		for(int i = 0; i < cardDataBuf.size(); i++) {
			CardData.CardRecord card = (CardData.CardRecord)cardDataBuf.get(i);
			if(card.sortIndex == pCard.sortIndex && card.frame.ordinal() == pCard.frame.ordinal() + 1) {
				if(TripleTriadScene.saveData.cardCounts.get(pCard.id) >= card.flags) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	// OnUpdate
	@Override
	public void onUpdate() {
		// Layer numbers map to states: 0 idle, 1 opening, 2 input, 3 album info, 4 sort dialog, 5
		// rebuild, 6 closing; others do nothing.
		super.onUpdate();
		switch(this.getLayer()) {
			case 0:
				this.idleHandler();
				break;
			case 1:
				this.updateOpening();
				break;
			case 2:
				this.updateInput();
				break;
			case 3:
				this.updateAlbumBrowse();
				break;
			case 4:
				this.updateSortMenu();
				break;
			case 5:
				this.refreshCards();
				break;
			case 6:
				this.updateTransitionOut();
				break;
			default:
		}
	}
	
	// unload card images of the rows that left the visible window
	public void updateCardTextures(int pRow) {
		// Called after each one-row step of layoutCards with the new renderedRow.
		this.logInfo("ResourceTotal:%d", new Object[]{AppController.resourceManager.count()});
		int front = pRow;
		this.logInfo("startNo:%d", new Object[]{front});
		// pRow is wrapped to a ring row as in loadRowCards; frontStart is the first index shown by
		// that row's slots.
		if(front < 0) {
			front += 9;
		}
		if(front > 8) {
			front %= 9;
		}
		int frontStart = this.cardSlots[front * 4].getIndex();
		this.logInfo("num:%d", new Object[]{front});
		// The ring row before it gives backStart, the first index on the row at the other end.
		front += 8;
		if(front > 8) {
			front %= 9;
		}
		int backStart = this.cardSlots[front * 4].getIndex();
		this.logInfo("num:%d", new Object[]{front});
		// Eight indexes (two rows) beyond each end, four items are unloaded if flagged: a front
		// row starting at index 20 unloads items 12..15.
		int x1 = frontStart - 8;
		int x2 = backStart + 8;
		this.logInfo("front:%d", new Object[]{x1});
		this.logInfo("back:%d", new Object[]{x2});
		int lo;
		int hi;
		if(this.sortActive == false) {
			lo = x1;
			// Nothing is unloaded on the front side when x1 is 0 or below.
			if(lo > 0) {
				for(int i = x1 + 0; i < lo + 4; i++) {
					CardListItem cardData1 = (CardListItem)this.cardList.get(i);
					if(cardData1 != null) {
						if(cardData1.flagged != false) {
							cardData1.flagged = false;
							AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_S/" + cardData1.name);
						}
					}
				}
			}
			hi = x2;
			if(hi < this.cardCount) {
				for(int i = x2 + 0; i < hi + 4; i++) {
					CardListItem cardData0 = (CardListItem)this.cardList.get(i);
					if(cardData0 != null) {
						if(cardData0.flagged != false) {
							cardData0.flagged = false;
							AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_S/" + cardData0.name);
						}
					}
				}
			}
		} else {
			lo = x1;
			if(lo > 0) {
				for(int i = x1 + 0; i < lo + 4; i++) {
					CardListItem cardDataBin0;
					// Only card cursors whose item is flagged fall out of the switch to be
					// unloaded; padding, missing cursors and other sort modes continue.
					switch(this.sortMode) {
						case 5: {
							CardCursor cardData3 = (CardCursor)this.ascendingIndex.get(i);
							if(cardData3 != null && cardData3.owned == false) {
								cardDataBin0 = (CardListItem)this.cardList.get(cardData3.slot);
								if(cardDataBin0 != null && cardDataBin0.flagged != false) {
									break;
								}
							}
							continue;
						}
						case 6: {
							CardCursor cardData4 = (CardCursor)this.descendingIndex.get(i);
							if(cardData4 != null && cardData4.owned == false) {
								cardDataBin0 = (CardListItem)this.cardList.get(cardData4.slot);
								if(cardDataBin0 != null && cardDataBin0.flagged != false) {
									break;
								}
							}
							continue;
						}
						default:
							continue;
					}
					cardDataBin0.flagged = false;
					AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_S/" + cardDataBin0.name);
				}
			}
			hi = x2;
			// The sorted back side needs x2 below cardCount - 1, where the unsorted side needs it
			// below cardCount.
			if(hi < this.cardCount - 1) {
				for(int i = x2 + 0; i < hi + 4; i++) {
					CardListItem cardDataBin1;
					switch(this.sortMode) {
						case 5: {
							CardCursor cardData8 = (CardCursor)this.ascendingIndex.get(i);
							if(cardData8 != null && cardData8.owned == false) {
								cardDataBin1 = (CardListItem)this.cardList.get(cardData8.slot);
								if(cardDataBin1 != null && cardDataBin1.flagged != false) {
									break;
								}
							}
							continue;
						}
						case 6: {
							CardCursor cardData9 = (CardCursor)this.descendingIndex.get(i);
							if(cardData9 != null && cardData9.owned == false) {
								cardDataBin1 = (CardListItem)this.cardList.get(cardData9.slot);
								if(cardDataBin1 != null && cardDataBin1.flagged != false) {
									break;
								}
							}
							continue;
						}
						default:
							continue;
					}
					cardDataBin1.flagged = false;
					AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_S/" + cardDataBin1.name);
				}
			}
		}
	}
	
	public Vec3 getSlotPosition(int pInfo) {
		// Offsets by 8, undoing the i - 8 start index, so the valid range is -8..27.
		return this.cardSlots[pInfo + 8].getFocusPosition();
	}
	
	@Override
	public void onDestroy() {
		// Frees the list and both rank indexes; each is nulled after release.
		if(this.cardList != null) {
			this.cardList.releaseAll();
			this.cardList.clear();
			this.cardList = null;
		}
		if(this.ascendingIndex != null) {
			this.ascendingIndex.releaseAll();
			this.ascendingIndex.clear();
			this.ascendingIndex = null;
		}
		if(this.descendingIndex != null) {
			this.descendingIndex.releaseAll();
			this.descendingIndex.clear();
			this.descendingIndex = null;
		}
	}
	
	public int findSlotForCard(int pBooble) {
		// Returns the slot's starting offset i - 8 for the first slot holding the key, and 0 when
		// none does, the same value as slot 8.
		for(int i = 0; i < 36; i++ ) {
			if(this.cardSlots[i].getSelected() == pBooble) {
				return i - 8;
			}
		}
		return 0;
	}
	
	// OnStart
	@Override
	public void onStart() {
		this.setLayerNow(0);
	}
	
	/**
	 * Portrait DECK needs the collision layer and accepts either controller touch or a touch
	 * inside its collision part; every other case follows controller.hasTouchInput.
	 */
	@Override
	public boolean isCancelable() {
		if(this.controller == null) {
			return false;
		}
		if(this.mode == CardHomeScene.CardHomeButton.DECK && (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.TOP || AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.BOTTOM)) {
			if(this.collisionLayer == null) {
				return false;
			}
			this.collisionLayer.getContentSize("collision");
			if(this.controller.hasTouchInput() == true || this.collisionLayer.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision") == true) {
				return true;
			}
			return false;
		}
		if(this.controller.hasTouchInput() == false) {
			return false;
		}
		return true;
	}
	
	public void updateTouchState() {
		this.dragEnabled = true;
	}
	
	public void disableDrag() {
		this.dragEnabled = false;
	}
	
	public int findPressedCard() {
		for(int i = 0; i < 36; i++) {
			if(this.cardSlots[i].isSceneActive() != false) {
				if(this.cardSlots[i].isHookShown() == false) {
					return this.cardSlots[i].getSelected();
				}
			}
		}
		return -1;
	}
	
	// card grid scroll/row reload
	public void layoutCards() {
		// Row of the live position, truncated toward zero: 470 at spacing 150 gives row 3, and
		// -100 gives 0.
		int row1 = (int)((this.scrollOffset + this.dragDelta) / this.cardSpacing.y);
		int pos1 = (int)(this.scrollOffset + this.dragDelta);
		// Each step reloads one row and unloads images beyond it, so a large jump costs one reload
		// per row crossed.
		while(this.renderedRow != row1) {
			if(this.renderedRow < row1) {
				if(this.sortActive == false) {
					this.loadRowCards(0, this.renderedRow);
				} else {
					this.refreshVisibleSlots(0, this.renderedRow);
				}
				this.renderedRow += 1;
				this.updateCardTextures(this.renderedRow);
			} else if(this.renderedRow > row1) {
				if(this.sortActive == false) {
					this.loadRowCards(1, this.renderedRow);
				} else {
					this.refreshVisibleSlots(1, this.renderedRow);
				}
				this.renderedRow -= 1;
				this.updateCardTextures(this.renderedRow);
			}
		}
		// the 9 slot rows wrap around; rows scrolled past move down by whole grid heights
		float rowOffset = this.cardSpacing.y * 9;
		// Example with spacing 150 and pos1 400 (grid height 1350): rows 0..2 satisfy 400 > 150 *
		// i and get -((int)((400 - 150 * i) / 1350) + 1) * 1350 = -1350, and row 3 stays at 0.
		for(int i = 0; i < 9; i++) {
			float px = pos1;
			if(px > this.cardSpacing.y * i) {
				float px2 = pos1;
				float gp = this.cardSpacing.y * i;
				int lo = ((int)((px2 - gp) / rowOffset) + 1) * -1;
				int base = i * 4;
				for(int j = 0; j < 4; j++) {
					this.cardSlots[base + j].setScrollY(lo * rowOffset);
				}
			} else {
				int base = i * 4;
				for(int j = 0; j < 4; j++) {
					this.cardSlots[base + j].setScrollY(0.0f);
				}
			}
		}
		Vec3 vec = new Vec3(0.0f, 0.0f, 0.0f);
		// Slot 9 sits in column 1 of row 2: x = origin + spacing.x and y = scrollTop - 2 *
		// spacing.y + rowGap + pos1, which is scrollTop + pos1.
		for(int i = 0; i < 36; i++) {
			vec.x = this.cardOrigin.x + this.cardSpacing.x * (i % 4);
			vec.y = this.scrollTop - this.cardSpacing.y * (i / 4) + this.rowGap + pos1;
			vec.z = this.cardOrigin.z - 1.0f;
			this.cardSlots[i].focusOn(vec);
		}
		// The scroll bar follows the live position only after a layout pass has set layoutReady.
		if(this.layoutReady != false) {
			if(this.scrollBar != null) {
				this.scrollBar.setScrollPosition(this.scrollOffset + this.dragDelta);
			}
		}
	}
	
	/**
	 * Offsets are taken relative to hook_card_01 so that each slot can apply them to its own
	 * position.
	 */
	public void layoutSlotColumns() {
		Vec3[] base = new Vec3[2];
		Vec3[] off = new Vec3[4];
		for(int i = 0; i < 2; i++) {
			base[i] = new Vec3(0.0f, 0.0f, 0.0f);
		}
		for(int i = 0; i < 4; i++) {
			off[i] = new Vec3(0.0f, 0.0f, 0.0f);
		}
		Vec3 origin = this.layers[0].getBasePosition("hook_card_01");
		base[0] = this.layers[0].getBasePosition("hook_card_number");
		base[1] = this.layers[0].getBasePosition("hook_icon_new_01");
		for(int i = 0; i < 2; i++) {
			base[i].x = base[i].x - origin.x;
			base[i].y = base[i].y - origin.y;
		}
		for(int i = 0; i < 4; i++) {
			off[i].y = base[0].y;
			off[i].z = base[0].z;
		}
		// Four x positions at -32, -2, +18 and +38 pixels from the card-number hook share its y
		// and z; base[1] is the new-icon offset.
		off[0].x = base[0].x + -32.0f;
		off[1].x = base[0].x + -2.0f;
		off[2].x = base[0].x + 18.0f;
		off[3].x = base[0].x + 38.0f;
		for(int i = 0; i < 36; i++) {
			this.cardSlots[i].setOffsets(off[0], off[1], off[2], off[3], base[1]);
		}
	}
	
	/**
	 * Spacing is the gap from hook_card_01 to hook_card_02 in x and to hook_card_05 in y, each
	 * made positive.
	 */
	public void measureCardGrid() {
		Vec3[] grid = new Vec3[2];
		for(int i = 0; i < 2; i++) {
			grid[i] = new Vec3();
		}
		grid[0] = this.layers[0].getBasePosition("hook_card_01");
		grid[1].x = this.layers[0].getBasePosition("hook_card_02").x;
		grid[1].y = this.layers[0].getBasePosition("hook_card_05").y;
		this.cardSpacing.x = grid[0].x - grid[1].x;
		this.cardSpacing.y = grid[0].y - grid[1].y;
		if(this.cardSpacing.x < 0.0f) {
			this.cardSpacing.x *= -1.0f;
		}
		if(this.cardSpacing.y < 0.0f) {
			this.cardSpacing.y *= -1.0f;
		}
		int rows = this.cardCount;
		if(this.cardCount % 4 == 0) {
			rows /= 4;
		} else {
			rows /= 4;
			rows += 1;
		}
		// Same limit rule as layoutScrollBar, using the spacing just measured.
		this.scrollMin = (int)this.scrollTop;
		this.scrollMax = (int)(this.cardSpacing.y * rows - super.getLayout().y / 2.0f + 140.0f);
		if(this.scrollMax < this.scrollMin) {
			this.scrollMax = this.scrollMin;
		}
		this.scrollRange = (int)(this.cardSpacing.y * (this.cardCount / 4 + 3));
		// With rowGap set to two rows, slots 8..11, which hold list index 0, start at scrollTop.
		this.rowGap = this.cardSpacing.y * 2;
		this.layoutCards();
	}

}
