/*
 * Runs a shop screen where the party buys listed goods, sells bag entries for gold
 * (inventory.countB), or, in modes 5 and 6, pays to write a spell id into one member's spell grid.
 * The constructor fills the slots from the shop's code list and price tables. enter loads assets
 * and draws once, then loop calls runFrame each frame until exitRequested is set. Each update
 * method turns widget events into changes of uiState, subState, pendingAction and pendingSound,
 * and sets bits in dirtyFlags. drawScreen then redraws only the windows whose bits are set and
 * clears each bit as it goes.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The price tables (tableP, tableE, intraCostTable, interCostTable, tableF), itemEntries and
 * layout constants such as MENU_BUY_X are used unqualified and are not declared here, so they come
 * from the supertypes; spriteList, textureCache and tasks are likewise inherited.
 */
public class ShopScreen extends JobSelection implements ThresholdTable, CostTableSet, ScoreTableSet, ByteTables, LayoutConstants, MeshOwner {

    /**
     * Maps pendingAction to a text id for showHelp. Entries 0 to 11 map to themselves, 12 to 18
     * map to 13 to 19, 19 maps to 12 and 20 maps to 20. For example, pendingAction 19, set when
     * the spell list opens, shows text 12. pendingAction must stay within 0 to 20 or the lookup
     * throws.
     */
    private static final int[] itemSlotMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19, 12, 20};
    
    /**
     * Cursor targets for the top menu indexed by tabIndex: 0 goes with widget 115 (opens the stock
     * list), 1 with 116 (opens the sell grid), 2 with 117 (sets exitRequested). updateCursor
     * doubles both values before calling cursor.setPosition.
     */
    private static final int[][] cursorPositions = {{MENU_BUY_X, MENU_Y},
                                          {MENU_SELL_X, MENU_Y},
                                          {MENU_EXIT_X, MENU_EXIT_Y}};
    /**
     * Static, so every instance shares it. Each draw reconfigures it with setupAt or
     * setupWithFrame right before use, so no call may rely on settings left by an earlier draw.
     */
    private static Dispatcher spriteBatch = new Dispatcher();
    
    /**
     * Party member 0 to 3 picked in the spell screen through widgets 140 to 143. updateBrowse uses
     * items[selectedIndex] for the known, mode, flagL and free-slot checks, and writes the bought
     * spell into that member's grid.
     */
    private int selectedIndex;
    /**
     * Quantity track shown in the buy and sell quantity screens. It is built from listFactory in
     * load; its end frames are used while widget 139 is highlighted, and its frames are reset when
     * the handler reports 16777216.
     */
    private StretchSprite itemList;
    /**
     * Glyph shown beside the selected spell. The 0x100000 block of drawScreen creates it, and
     * releaseTooltip disposes it and sets it back to null before a new one is made.
     */
    private BaseDrawable tooltip;
    /**
     * Top-menu highlight quad made in load and placed from cursorPositions (or the two-entry table
     * in updateBrowse). It is null after releaseCursor.
     */
    private BaseDrawable cursor;
    /**
     * Widget id whose highlight updateCursor draws. 0 shows none, and -1 is set when the handler
     * reports 16777216, which also lands in the hide branches. Ids 1 and 3 place the highlight on
     * the quit and back buttons.
     */
    private int pendingKey;
    /**
     * Scene behind the shop. drawScreen renders it while uiState is 0, and enter renders it once
     * after the first draw.
     */
    private FieldMapScene gameFrame;
    private short[] flags;
    /**
     * X of the shop-type title quad, indexed by shopMode: 0 for mode 0 and 432 for modes 1 to 6.
     */
    private int[] iconX;
    /**
     * Sixteen stock entries. The constructor fills the first itemCount of them; the list screens
     * read rows selectedRow + rowOffset.
     */
    private ShopSlot[] slots;
    private int[] counters;
    /**
     * Scratch values whose meaning depends on the screen. [0] holds the bag count, or in spell
     * modes a five-bit job mask. [1] holds the equipped count, and [1] to [4] also hold per-member
     * grid bits from drawItemStats. [2] is the unit sale price, [3] the sold entry's kind, and [4]
     * and [5] its two stat columns.
     */
    private int[] slotStats;
    /**
     * Owns the loaded shop font. ManagerAccess.notifyUpdate picks its target window and
     * selectGlyphRow picks the glyph row before text is drawn.
     */
    private TextRenderer commandList;
    /**
     * Draws quads, numbers and windows into whichever window setCurrentWindow last chose;
     * getWindowType(0) supplies the font argument for spriteBatch setups.
     */
    private Animator textRenderer;
    /**
     * Touch widgets for the current screen. The layout id changes per screen (24 or 38 for the top
     * menu, 25 for the list, 28 for quantity, 27 for the sell grid, 29 for spells). addFlags(2)
     * and removeFlags(2) bracket the wait phases.
     */
    private WidgetList inputHandler;
    /**
     * Widget event fetched by runFrame for this frame. Handlers set it to null after acting, so
     * later passes of the runFrame loop in the same frame see no event.
     */
    private Widget currentEvent;
    /**
     * Page slider for the sell grid. Its selected index is kept in step with page, 0 to 59,
     * through handleTouch and scrollToIndex.
     */
    private TouchSlider scrollBar;
    private SpriteGroup buttonGroup;
    /**
     * Six animations. Buttons 0 and 1 are the previous and next page arrows of the sell grid,
     * toggled by updatePageButtons. Buttons 2 to 5 belong to the quantity screens; load gives 4
     * and 5 the same frames as 2 and 3.
     */
    private AnimationBase[] buttons;
    private FrameTrackBuilder listFactory;
    private TexturedQuad frameImage;
    /**
     * Index into itemEntries, whose codes supply the shop's stock ids.
     */
    private int shopId;
    /**
     * Selects the stock, the layouts and the update method. Values 5 and 6 run updateBrowse, and
     * mode 4 with shop 38 runs updateSelectState. It also indexes iconX and the seven-entry title
     * table, so it must stay within 0 to 6.
     */
    private int shopMode;
    /**
     * Number of filled slots. The list loops, the row wrapping and the widgets flagged beyond it
     * (ids 118 + itemCount to 123) all depend on it.
     */
    private int itemCount;
    /**
     * A bit set here makes drawScreen run the matching block, which clears the bit afterwards.
     * updateCursor and updateBrowse also read bits 0x40, 0x4000 and 0x40000 to refresh slotStats
     * before drawScreen consumes them in the same frame.
     */
    private int dirtyFlags; // Pending redraw bits
    /**
     * Index into itemSlotMap for the help line drawn by showHelp when bit 8 or 0x800000 is set.
     * Refusals set it to the reason, for example 4 when gold is short in a normal shop.
     */
    private int pendingAction;
    /**
     * 0 for normal shops, 1 for spell modes 5 and 6, and 38 for shop 38 in mode 4. Shop 38 skips
     * the 99 owned limit and the quantity changes, and is driven by updateSelectState.
     */
    private int shopKind;
    /**
     * The party's four states taken by reference from saveData.states. Writes to grid in
     * updateBrowse therefore change that array directly.
     */
    private EncoderState[] items;
    /**
     * Bag table from save data. entries hold kind (first), id (second) and count (flag); countB is
     * the gold compared against prices and shown by the 0x10 block.
     */
    private EntryTable inventory;
    // Updates every frame
    private short frameTick;
    private boolean exitRequested;
    /**
     * Screen: 0 top menu, 1 stock list, 2 buy quantity or spell member choice, 3 sell grid, 4 sell
     * quantity.
     */
    private int uiState;
    /**
     * Step within a screen: 0 takes input. In normal shops 1 waits out a buy or refusal and 2
     * waits out a sale. In spell shops 1, 2 and 3 are waits with different endings.
     */
    private int subState;
    /**
     * Frames counted in a wait. Each wait ends when it passes scaleByFrames(15), and is then reset
     * to 0.
     */
    private int stateTimer;
    /**
     * Sound queued for this pass, with 0xFFFF meaning none. runFrame plays it through SeManager
     * and resets it, and loop clears it at the start of each frame.
     */
    private int pendingSound;
    /**
     * Highlighted top-menu entry, used as the row of cursorPositions.
     */
    private int tabIndex;
    /**
     * Highlighted stock row. Widget ids 118 and up map to it by subtracting 118, and list rows lay
     * out three per line.
     */
    private int selectedRow;
    /**
     * Set only to 0 in the code shown, so slots[selectedRow + rowOffset] always reads
     * slots[selectedRow].
     */
    private int rowOffset; // Offset position
    /**
     * Cell 0 to 8 of the sell grid, three per line. The bag entry is selectedCol + page * 3, and
     * the value is -1 after leaving the sell quantity screen.
     */
    private int selectedCol;
    /**
     * First grid row shown. The grid starts at entry page * 3, so one page step scrolls by a
     * single row of three; the range is 0 to 59.
     */
    private int page;
    /**
     * Count to buy or sell, starting at 1. It is kept within the 99 owned limit and the gold for
     * purchases, and within the entry's count for sales.
     */
    private int quantity;

    /**
     * Builds the stock for shop iShopIndex without loading assets; load does that later from
     * enter. itemCount slots are filled, so it must not exceed 16, and the code list must supply
     * that many stock codes. dirtyFlags starts at 28, bits 4, 8 and 0x10, so the first drawScreen
     * draws the title, the help line for pendingAction and the gold.
     */
    public ShopScreen(int iShopIndex, int shopMode, int itemCount, FieldMapScene gameFrame) {
        this.gameFrame = gameFrame;
        this.flags = new short[2];
        iconX = new int[7];
        slots = new ShopSlot[16];
        for(int slotIndex = 0; slotIndex < slots.length; ++slotIndex) {
            slots[slotIndex] = new ShopSlot();
        }
        this.counters = new int[16];
        this.slotStats = new int[6];
        this.commandList = new TextRenderer();
        this.textRenderer = new Animator();
        this.inputHandler = new WidgetList();
        this.currentEvent = new Widget();
        this.scrollBar = new TouchSlider();
        this.buttonGroup = new SpriteGroup();
        this.buttons = new AnimationBase[6];
        this.listFactory = new FrameTrackBuilder();
        this.frameImage = new TexturedQuad();
        shopId = iShopIndex;
        this.shopMode = shopMode;
        this.itemCount = itemCount;
        dirtyFlags = 28;
        
        
        // Modes 5 and 6 sell spells (kind 4), priced from column 9 of tableE. They start with
        // the 0x10000 layout instead of the full layout bit 1.
        if (shopMode == 6 || shopMode == 5) {
            // Text 10 through itemSlotMap is the spell shop's opening help; normal shops open with
            // pendingAction 0.
            pendingAction = 10;
            shopKind = 1;
            for (int j = 0; j < itemCount; ++j) {
                // Kind 4 marks a spell slot. countItems returns 0 for it and getStat has no case
                // for it.
                slots[j].kind = 4;
                slots[j].itemId = itemEntries[shopId].codes[j];
                slots[j].price = tableE[itemEntries[shopId].codes[j]][9]; // gold cost
                slots[j].name = new String();
                slots[j].caption = new String();
                
            }
            dirtyFlags |= 65536;
        } else {
            // Bit 1 makes the first drawScreen run the full top-menu reset with layout 20 and
            // input layout 24.
            dirtyFlags |= 1;
            pendingAction = 0;
            shopKind = 0;
            switch (shopMode) {
                case 1:
                case 2:
                case 3:
                    // Codes are signed bytes, so the marker cases cast 0xFF to 0xFC to byte to
                    // match them. Markers change the kind for the codes after them and do not
                    // count toward itemCount. For example, codes FE 05 FD 02 with itemCount 2 give
                    // slot 0 kind 1 id 5 and slot 1 kind 2 id 2.
                    byte[] iShopList = itemEntries[shopId].codes;
                    // Codes before any marker count as kind 1.
                    int listStatus = 1;
                    int shopItemsWalked = 0;
                    // j advances only when a slot is filled, while shopItemsWalked advances on
                    // every byte, markers included.
                    for (int j = 0; j < itemCount;) {
                        switch (iShopList[shopItemsWalked]) {
                            case (byte) 0xFF: // Following entries are of kind 0
                                shopItemsWalked++;
                                listStatus = 0;
                                break;
                            case (byte) 0xFE: // Following entries are of kind 1
                                shopItemsWalked++;
                                listStatus = 1;
                                break;
                            case (byte) 0xFD: // Following entries are of kind 2
                                shopItemsWalked++;
                                listStatus = 2;
                                break;
                            case (byte) 0xFC: // Following entries are of kind 3
                                shopItemsWalked++;
                                listStatus = 3;
                                break;
                            default:
                                // Kind 0 codes, those after an 0xFF marker, get no price
                                // assignment in the chain below.
                                slots[j].kind = (short)listStatus;
                                slots[j].itemId = (short) iShopList[shopItemsWalked];
                                // Set the price from the table of the current kind.
                                if (listStatus == 1) {
                                    // Buy prices come from column 6 of tableP, 16 of
                                    // intraCostTable and 14 of interCostTable; getStat reads the
                                    // sale price one column further along in each table.
                                    slots[j].price = tableP[iShopList[shopItemsWalked]][6];
                                } else if (listStatus == 2) {
                                    slots[j].price = intraCostTable[iShopList[shopItemsWalked]][16];
                                } else if (listStatus == 3) {
                                    slots[j].price = interCostTable[iShopList[shopItemsWalked]][14];
                                }
                                shopItemsWalked++;
                                j++;
                                break;
                        }
                    }
                    break;
                case 4:
                    // Shop 38 ignores its code list and offers one kind 0 slot, id 15, at 40,000.
                    // shopKind 38 then sends runFrame to updateSelectState.
                    if (shopId == 38) {
                        shopKind = 38;
                        slots[0].kind = 0;
                        slots[0].itemId = 15;
                        slots[0].price = 40_000L;
                    } else {
                        // Other mode 4 shops treat every code as kind 1 priced from tableP. A
                        // shopMode outside 1 to 6 reaches no case and fills no slot.
                        for (int k = 0; k < itemCount; ++k) {
                            slots[k].kind = 1; // Item type flag
                            slots[k].itemId = (short) itemEntries[shopId].codes[k];
                            slots[k].price = tableP[itemEntries[shopId].codes[k]][6]; // Item cost
                        }  
                    }
                    break;
            }
        }

        // Both are references into save data. Purchases and sales change them through GameState4,
        // and updateBrowse writes grids and countB directly.
        items = GameState4.getInstance().saveData.states;
        inventory = GameState4.getInstance().saveData.table;
        frameTick = 0;
        exitRequested = false;
        uiState = 0;
        subState = 0;
        stateTimer = 0;
        // Title quad x per shopMode. Mode 0 draws at the left edge, and every other mode at 432.
        iconX[0] = 0;
        iconX[1] = 432;
        iconX[2] = 432;
        iconX[3] = 432;
        iconX[4] = 432;
        iconX[5] = 432;
        iconX[6] = 432;
        Assert.fill(counters, 0);
        // 0xFFFF means no sound is queued.
        pendingSound = '\uFFFF';
        tabIndex = 0;
        selectedRow = 0;
        rowOffset = 0;
        selectedCol = 0;
        page = 0;
        quantity = 0;
        // Paired with ButtonStateTracker.pop in leave.
        ButtonStateTracker.push(null);
        setPendingKey(0); // Start at position 0
    }

    /**
     * Writes the highlighted slot's name into window 7 at (10, 248). Spell modes pass only the
     * item id to logEvent4. A kind 0 slot in mode 4 while tabIndex is 0 uses the text id from
     * getTableFlag. Every other case passes kind and id to logEvent2. drawScreen calls it for bit
     * 0x80 and bit 0x200000.
     */
    private void drawSelectedIcon(int extraIcons, int y)
    {
        ManagerAccess.notifyUpdate(0, 7, 3, commandList);
        spriteBatch.setupAt(2, textRenderer.getWindowType((short)0), 7);

        if (shopMode == 5 || shopMode == 6) {
            GameState4.getInstance().logEvent4(10, 248, 0, spriteBatch, slots[selectedRow + rowOffset].itemId, 0);
        } else if (shopMode == 4 && tabIndex == 0 && slots[selectedRow + rowOffset].kind == 0) {
            int k = GameState4.getInstance().getTableFlag(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId);
            commandList.updateState(10, 248, Assert.getText(k), spriteBatch);
        } else {
            GameState4.getInstance().logEvent2(10, 248, 0, spriteBatch, slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId);
        }
    }

    // Tints the marker sprite that follows the first sprite index
    private void drawSlotFrame(int indexFrom, int colorIndex, int x, int y) {
        // Sprites 13 to 16 are the four markers set up in load, so indexFrom is a member slot 0 to
        // 3. colorIndex 1, 2 and 3 select tiles 50, 56 and 48; any other value leaves the sprite
        // untouched and hidden or shown as before.
        switch(colorIndex) {
            case 1:
                spriteList.getCommand(indexFrom + 13).setTile(50);
                setSpritePosition(indexFrom+13, x, y);
                break;
            case 2:
                spriteList.getCommand(indexFrom + 13).setTile(56);
                setSpritePosition(indexFrom+13, x, y);
                break;
            case 3:
                spriteList.getCommand(indexFrom + 13).setTile(48);
                setSpritePosition(indexFrom+13, x, y);
                break;
            }
        
    }

    // Compares a shop item with what the party member has equipped
    private void drawItemCell(int xWidth, int yWidth, int itemKind, int itemId, EncoderState item, int rowNum) {
        // Ends as 0 when the item's column 1 job mask lacks the member's mode bit. Otherwise it is
        // 1, 2 or 3 when the shop item's column 2 value is below, equal to or above that of the
        // member's current item. That result picks the marker tile and its y offset.
        int nCurrentItem = 0;
        // Job bit: modes 0..5 map to bits 0..5 and modes 6..11 to bits 8..13. For example, mode 7
        // gives 1 << (1 + 1 * 8) = 512. The job masks in column 1 of intraCostTable and interCostTable
        // use this layout.
        int nItemMode = 1 << (item.mode % 6 + item.mode / 6 * 8);
        int nItemIndex;
        int nItemRequirement;

        if (itemKind == 2) {
            if ((intraCostTable[itemId][1] & nItemMode) == 0) {
                nCurrentItem = 0;
            } else {
                if (item.group == 0) {
                    nItemIndex = 0;
                } else {
                    // item.group holds the member's current kind 2 item, and 0 means none, which
                    // compares as value 0. (6 - 4) is column 2.
                    nItemIndex = intraCostTable[item.group][(6 - 4)];
                }
                nItemRequirement = intraCostTable[itemId][(6 - 4)];
                if (nItemRequirement < nItemIndex) {
                    nCurrentItem = 1;
                } else if (nItemRequirement == nItemIndex) {
                    nCurrentItem = 2;
                } else if (nItemRequirement > nItemIndex) {
                    nCurrentItem = 3;
                }
            }
        } else if (itemKind == 3) {
            if ((interCostTable[itemId][1] & nItemMode) == 0) {
                nCurrentItem = 0;
            } else {
                // For kind 3, the id range picks which of the member's slotItem positions to
                // compare: ids 31 to 45 use slot 1, 46 to 62 slot 2, 1 to 30 slot 3 and 63 to 75
                // slot 4. nCurrentItem briefly holds that slot number.
                if (itemId >= 31 && itemId <= 45) {
                    nCurrentItem = 1;
                } else if (itemId >= 46 && itemId <= 62) {
                    nCurrentItem = 2;
                } else if (itemId >= 1 && itemId <= 30) {
                    nCurrentItem = 3;
                } else if (itemId >= 63 && itemId <= 75) {
                    nCurrentItem = 4;
                }

                // An empty slot, with value 0, compares as value 0, so any item whose column 2 is
                // positive yields 3.
                if (item.slotItem(nCurrentItem) == 0) {
                    nItemIndex = 0;
                } else {
                    nItemIndex = interCostTable[item.slotItem(nCurrentItem)][2];
                }

                nItemRequirement = interCostTable[itemId][2];
                if (nItemRequirement < nItemIndex) {
                    nCurrentItem = 1;
                } else if (nItemRequirement == nItemIndex) {
                    nCurrentItem = 2;
                } else if (nItemRequirement > nItemIndex) {
                    nCurrentItem = 3;
                }
            }
        }

        // When the member cannot use the item, both member sprites (rowNum and rowNum + 4) are
        // hidden with alpha 0 but still positioned, and no marker is drawn.
        if (nCurrentItem == 0) {
            spriteList.getCommand(rowNum + 0).setAlpha(0);
            setSpritePosition(rowNum + 0, xWidth + 24, yWidth + 12);
            spriteList.getCommand(rowNum + 4).setAlpha(0);
            setSpritePosition(rowNum + 4, xWidth + 24, yWidth + 12);
        } else {
            // Blink with the frame counter
            int nColorMask;
            // Blink window: alpha 63 during ticks 0 to 14 and 31 to 44 of the 60-tick frameTick
            // cycle.
            if (frameTick >= 15 && (frameTick <= 30 || frameTick >= 45)) {
                nColorMask = 0;
            } else {
                nColorMask = 63;
            }

            spriteList.getCommand(rowNum + 0).setAlpha(nColorMask);
            setSpritePosition(rowNum + 0, xWidth + 24, yWidth + 12);
            spriteList.getCommand(rowNum + 4).setAlpha(nColorMask);
            setSpritePosition(rowNum + 4, xWidth + 24, yWidth + 12);
            // The marker rises by eight pixels per step below 3. Result 1 draws at yWidth + 16, 2
            // at yWidth + 8 and 3 at yWidth.
            drawSlotFrame(rowNum, nCurrentItem, xWidth, yWidth + 8 * (3 - nCurrentItem));
        }
    }
    
    private void drawItemStats(int xWidth, int yWidth, int spellId, EncoderState item, int rowNum) {
        // Ids 1 to 32 and 33 and up share grid rows of four. For example, id 10 gives (10 - 1) / 4
        // = 2 and id 38 gives (38 - 33) / 4 = 1.
        int nCurrentRow = (spellId < 33 ? spellId - 1 : spellId - 33) / 4;
        // Only in the member-choice screen: slotStats[rowNum + 1] is rebuilt with bit k when grid
        // slot k is filled and bit k + 4 when that slot holds an id of 33 or more. For example,
        // slot 1 holding id 40 adds 2 | 32 = 34. The 0x100000 block reads these bits.
        if (uiState == 2) {
            slotStats[rowNum + 1] = 0;
            for (int k = 0; k < 3; ++k) {
                if (item.grid[nCurrentRow][k] != 0) {
                    int m = item.grid[nCurrentRow][k] >= 33 ? 1 : 0;
                    slotStats[rowNum + 1] |= 1 << k | m * 16 << k;
                }
            }
        }

        // A spell already in the member's row gets marker tile 56, at four pixels right and eight
        // down of the cell.
        for (int j = 0; j < 3; ++j) {
            if (item.grid[nCurrentRow][j] == spellId) {
                drawSlotFrame(rowNum, 2, xWidth + 4, yWidth + 8);
                break;
            }
        }
        
        int nColorFlag;
        // Both member sprites blink only when the member's mode allows the spell and flagL reaches
        // the spell's row plus one, the same tests updateBrowse uses for messages 17 and 20;
        // otherwise they stay at alpha 0.
        if (isItemFlagSet(item.mode, spellId) == 0 || item.flagL < nCurrentRow + 1 || frameTick >= 15 && (frameTick <= 30 || frameTick >= 45)) {
            nColorFlag = 0;
        } else {
            nColorFlag = 63;
        }

        spriteList.getCommand(rowNum + 0).setAlpha(nColorFlag);
        setSpritePosition(rowNum + 0, xWidth + 24, 12 + yWidth);
        spriteList.getCommand(rowNum + 4).setAlpha(nColorFlag);
        setSpritePosition(rowNum + 4, xWidth + 24, 12 + yWidth);
    }

    // Number of the given item held in the bag
    private int countMatchingItems(int typeIsArmourEtc, int itemTypeId) {
        // Returns the count (flag) of the first entry whose kind and id both match, or 0 if none
        // of the 186 scanned entries match. Entry 185 is also the last one the sell grid can show
        // (page 59, cell 8).
        for (int nInventorySlot = 0; nInventorySlot < 186; ++nInventorySlot) {
            if (inventory.entries[nInventorySlot].first == typeIsArmourEtc && inventory.entries[nInventorySlot].second == itemTypeId) {
                return inventory.entries[nInventorySlot].flag;
            }
        }
        return 0;
    }
    
    /**
     * drawScreen passes true only on the top menu (uiState 0), and leave passes true on exit.
     */
    private void setSlotsEnabled(boolean enableState) {
        for (int i = 0; i < 4; ++i) {
            Engine.getInstance().setInputEnabled(enableState);
        }
    }

    // Number of party members who have the given item equipped
    private int countItems(int mode, int itemTypeId) {
        // Kind 1 and any unlisted kind return 0. Kind 2 counts members whose group equals the id.
        // Kind 3 checks slotItem 1 to 4 of all four members, so one member can add up to 4.
        // Callers add this to the bag count to enforce the 99 owned limit.
        switch (mode) {
            case 1:
            default:
                return 0;
            case 2:
                int count = 0;
                for (int j = 0; j < 4; ++j) {
                    if (items[j].group == itemTypeId) {
                        ++count;
                    }
                }
                return count;
            case 3:
                count = 0;
                for (int j = 0; j < 4; ++j) {
                    for (int k = 1; k <= 4; ++k) {
                        if (items[j].slotItem(k) == itemTypeId) {
                            ++count;
                        }
                    }
                }
                return count;
        }
    }

    /**
     * Moves a sprite by its source x and y and marks it visible. The hide paths use clearVisible
     * or alpha 0 instead.
     */
    private void setSpritePosition(int spriteIndex, int xPos, int yPos)
    {
        spriteList.getCommand(spriteIndex).setSourceX(xPos);
        spriteList.getCommand(spriteIndex).setSourceY(yPos);
        spriteList.getCommand(spriteIndex).markVisible();
    }

    // Steps the position and animation of the first count sprites.
    private void refreshSprites(int count) {
        // loop and load pass 17, the number of sprites load creates (0 to 16).
        for (int i = 0; i < count; i++) {
            spriteList.updateCommand(i);
        }
    }

    /**
     * Unit sale price: tableP column 7, intraCostTable column 17 or interCostTable column 15. Any
     * other kind fails the assertion; if that returns, the price is 0.
     */
    private long getStat(int type, int statId)
    {
        // Kinds 1, 2 and 3 hold the same sale columns the 0x4000 block of drawScreen caches into
        // slotStats[2].
        int stat = 0;
        switch (type)
        {
            case 1:
                stat = tableP[statId][7];
                break;
            case 2:
                stat = intraCostTable[statId][17];
                break;
            case 3:
                stat = interCostTable[statId][15];
                break;
            default:
                Assert.check(false);
                break;
        }
        return (long)stat;
    }


    /**
     * row is a spell id indexing tableF, and col is a member mode or, in updateBrowse, one of the
     * fixed modes behind the job names.
     */
    private int isItemFlagSet(int col, int row) {
        // Same job-bit layout as drawItemCell, tested against tableF. For example, col 9 gives
        // 1 << (3 + 8) = 2048. Returns 1 or 0, not a boolean.
        int flag = 1 << (col % 6 + col / 6 * 8);
        return (tableF[row] & flag) == 0 ? 0 : 1;
    }

    private void setPendingKey(int key) {
        pendingKey = key;
    }
    
    // Multiplies by the number of frames elapsed
    private int scaleByFrames(int millisecs) {
        // For example, a frame skip of 2 gives 30 for a base of 15. A product of 0 or less falls
        // back to the base value.
        int scaled = Engine.getInstance().getFrameSkipValue() * (millisecs);
        return scaled > 0 ? scaled : millisecs;
    }

    private void onReset() {
    }

    /**
     * Called from enter before load: clears a GPU view and the palette, creates four text windows,
     * sets windows 0 to 3 to size 21 and zeroes flags[1].
     */
    private void initRenderState() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 16);
        MemoryFill.fillShortsScaled(3, 0, palette, 1024, 16);
        textRenderer.initWindows((short)4);
        for (int l = 0; l < 4; ++l) {
            textRenderer.setWindowSize((short)l, 21);
        }
        flags[1] = 0;
    }

    private void runFrame() {
        // The event is fetched once per frame. Since each update sets currentEvent to null, only
        // the first pass of the loop below can act on it.
        currentEvent = inputHandler.updateSelection();
        int pendingTimeScale = TimeScale.scale;
        TimeScale.pushPause();
        // Runs the update TimeScale.scale times inside a pause bracket, so a scaled frame advances
        // waits and timers several steps. Sounds queued in a pass are played and cleared before
        // the next pass.
        for (int n = 0; n < pendingTimeScale; ++n) {
            if (shopMode == 6 || shopMode == 5) {
                updateBrowse();
            } else {
                if (shopKind != 38) {
                    updateMenuState();
                } else {
                    updateSelectState();
                }
            }
            ButtonStateTracker.refresh();

            if (pendingSound != '\uffff') {
                SeManager.resumeSystemSe(pendingSound);
                pendingSound = 0xffff;
            }

            currentEvent = null;
        }

        TimeScale.popPause();
        inputHandler.tickItems();
        drawScreen();
    }

    /**
     * Runs the dirty-bit blocks in a fixed order. Some blocks set bits for later blocks in the
     * same call: 1 and 2 set 4 and 0x10, 0x800 sets 0x1000 and 0x400, 0x4000 sets 0x10 and 0x8000,
     * and 0x20000 sets 0x40000 and 4. Moving a block above the one that sets its bit would put its
     * drawing off to the next frame.
     */
    private void drawScreen() {
        // The scene behind is rendered only on the top menu; other screens flush the sprite list
        // instead.
        if (uiState == 0) {
            gameFrame.render();
        } else {
            spriteList.flush(tasks);
        }
        setSlotsEnabled(uiState == 0);
        commandList.makeCurrent();
        commandList.selectGlyphRow(0);
        // Full top-menu reset: layout 20 windows, text 0 in the title font, every button, the
        // slider, the track and the frame hidden, and input layout 24 (or 38 in spell modes) with
        // widget 116 flagged false.
        if ((dirtyFlags & 1) != 0) {
            TextRenderer[] handles = {commandList};
            WindowLayouts.resetAndPlay((short) 0, (short) 20, (short) 0, GameState4.getInstance().saveData.header.counts, 1, handles, textRenderer);
            commandList.selectGlyphRow(0);
            dirtyFlags |= 4;
            dirtyFlags |= 0x10;
            spriteBatch.setupAt(1, 0, 0);
            MusicPlayer.getInstance().getFont(1).updateState(0, 0, Assert.getText(0), spriteBatch);
            // Drops pending 0x2000, 0x100 and 0x80 redraws that belonged to the screen being left;
            // -2 is the mask that clears bit 1.
            dirtyFlags &= ~0x2180;
            dirtyFlags &= -2;
            scrollBar.setVisible(false);
            itemList.setVisible(false);
            frameImage.setVisible(false);
            buttons[0].setVisible(false);
            buttons[1].setVisible(false);
            buttons[2].setVisible(false);
            buttons[3].setVisible(false);
            buttons[4].setVisible(false);
            buttons[5].setVisible(false);
            if (shopMode == 6 || shopMode == 5) {
                inputHandler.setLayout(38);
            } else {
                inputHandler.setLayout(24);
            }
            inputHandler.setItemFlag(116, false);
        }
        // Stock list setup: layout 21 windows and input layout 25, with bits 4, 0x10 and 0x20 to
        // redraw the title, gold and stock cells.
        if ((dirtyFlags & 2) != 0) {
            dirtyFlags &= ~2;
            TextRenderer[] handles = {commandList};
            WindowLayouts.resetAndPlay((short) 0, (short) 21, (short) 0, GameState4.getInstance().saveData.header.counts, 1, handles, textRenderer);
            commandList.selectGlyphRow(0);
            dirtyFlags |= 4;
            dirtyFlags |= 0x10;
            dirtyFlags |= 0x20;
            scrollBar.setVisible(false);
            itemList.setVisible(false);
            frameImage.setVisible(false);
            buttons[0].setVisible(false);
            buttons[1].setVisible(false);
            buttons[2].setVisible(false);
            buttons[3].setVisible(false);
            buttons[4].setVisible(false);
            buttons[5].setVisible(false);
            inputHandler.setLayout(25);
            // Flags the widgets past the filled slots. For example, itemCount 3 flags ids 123, 122
            // and 121.
            for (int i = 5; i >= itemCount; i--) {
                inputHandler.setItemFlag(i + 118, true);
            }
            releaseTooltip();
        }
        // Draws the bag count and, for kinds other than 0 and 1, the equipped count. updateCursor
        // refreshed both from the highlighted slot earlier in the same frame.
        if ((dirtyFlags & 0x40) != 0) {
            ManagerAccess.notifyUpdate(0, 4, 0, commandList);
            textRenderer.setCurrentWindow(4);
            textRenderer.drawQuad(10, 20, 34);
            textRenderer.drawNumber(slotStats[0], 152, 34, -1, (short) 2, (short) 9, true);
            textRenderer.drawQuad(16, 110, 34);
            if (slots[selectedRow + rowOffset].kind != 1 && slots[selectedRow + rowOffset].kind != 0) {
                textRenderer.drawQuad(11, 20, 46);
                textRenderer.drawNumber(slotStats[1], 152, 46, -1, (short) 2, (short) 9, true);
                textRenderer.drawQuad(16, 110, 46);
            }
            dirtyFlags &= ~0x40;
        }
        // Buy quantity panel: layout 23 windows for modes 3, 5 and 6, otherwise 24, with input
        // layout 28. It shows the name (quad 20 for kind 0), the quantity, the total, and for
        // kinds 2 and 3 their columns 2 and 3.
        if ((dirtyFlags & 0x200) != 0) {
            if (shopMode != 5 && shopMode != 6 && shopMode != 3) {
                textRenderer.createWindowSimple((short) 0, (short) 24, GameState4.getInstance().saveData.header.counts, 4, true, true);
            } else {
                textRenderer.createWindowSimple((short) 0, (short) 23, GameState4.getInstance().saveData.header.counts, 4, true, true);
            }
            inputHandler.setLayout(28);
            ManagerAccess.notifyUpdate(0, 0, 0, commandList);
            ManagerAccess.notifyUpdate(0, 3, 0, commandList);
            commandList.selectGlyphRow(0);
            textRenderer.setCurrentWindow(3);
            MusicPlayer.getInstance().getDrawer().setUseBatchFont(true);
            MusicPlayer.getInstance().getDrawer().setIconSize(0.0F, 14.0F);
            if (slots[selectedRow + rowOffset].kind == 0) {
                textRenderer.drawQuad(20, 30, 84);
            } else {
                spriteBatch.setupAt(1, textRenderer.getWindowType((short) 0), 3);
                GameState4.getInstance().logEvent2(30, 80, 0, spriteBatch, slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId);
            }
            textRenderer.drawNumber(quantity, 302, 100, -1, (short) 2, (short) 9, true);
            // price is a long; the total is cast to int for drawNumber.
            textRenderer.drawNumber((int) (quantity * slots[selectedRow + rowOffset].price), 146, 108, -1, (short) 7, (short) 9, true);
            textRenderer.drawQuad(6, 146, 108);
            switch (slots[selectedRow + rowOffset].kind) {
                case 2:
                    textRenderer.drawQuad(12, 190, 34);
                    textRenderer.drawNumber(intraCostTable[slots[selectedRow + rowOffset].itemId][2], 330, 34, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 34);
                    textRenderer.drawQuad(13, 190, 46);
                    textRenderer.drawNumber(intraCostTable[slots[selectedRow + rowOffset].itemId][3], 330, 46, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 46);
                    break;
                case 3:
                    textRenderer.drawQuad(14, 190, 34);
                    textRenderer.drawNumber(interCostTable[slots[selectedRow + rowOffset].itemId][2], 330, 34, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 34);
                    textRenderer.drawQuad(15, 190, 46);
                    textRenderer.drawNumber(interCostTable[slots[selectedRow + rowOffset].itemId][3], 330, 46, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 46);
                    break;
                default:
                    break;
            }
            textRenderer.drawQuadMode(7, 432, 98, -1, (short) 0, 2);
            scrollBar.setVisible(false);
            itemList.setVisible(true);
            frameImage.setVisible(true);
            buttons[0].setVisible(false);
            buttons[1].setVisible(false);
            buttons[2].setVisible(true);
            buttons[3].setVisible(true);
            buttons[4].setVisible(true);
            buttons[5].setVisible(true);
            dirtyFlags &= ~0x200;
        }
        // Clears stage range and codes 0 to 8 left by the spell detail view; bit 0x100000 runs the
        // same calls before redrawing.
        if ((dirtyFlags & 0x80000) != 0) {
            MusicPlayer.getInstance().setStageRange(0, 8);
            commandList.removeByCode(0, 8);
            dirtyFlags &= ~0x80000;
        }
        // Spell detail: layout 23 windows and input layout 29, one icon or empty quad per member
        // per grid slot, then the spell's name, glyph, row and price, with buttons 2 and 3 shown.
        if ((dirtyFlags & 0x100000) != 0) {
            TextRenderer[] handles = {commandList};
            WindowLayouts.resetAndPlay((short) 0, (short) 23, (short) 0, GameState4.getInstance().saveData.header.counts, 1, handles, textRenderer);
            inputHandler.setLayout(29);
            MusicPlayer.getInstance().setStageRange(0, 8);
            commandList.removeByCode(0, 8);
            spriteBatch.setupWithFrame(32769, textRenderer.getWindowType((short) 0), 8, -1);
            spriteBatch.flags = 1;
            MusicPlayer.getInstance().getDrawer().reset();
            for (int member = 0; member < 4; member++) {
                int row = 0;
                // mask starts at 0x11 and shifts per slot (0x22, 0x44). Its low nibble tests
                // slotStats[member + 1] for a filled slot and its high nibble tests for an id of
                // 33 or more, matching the bits drawItemStats sets. Filled slots draw event 33 or
                // 1; empty ones draw quad 19.
                int mask = 17;
                while (row < 3) {
                    if ((slotStats[member + 1] & mask & 0xf) != 0) {
                        if ((slotStats[member + 1] & mask & 0xf0) != 0) {
                            GameState4.getInstance().logEvent(member * 104 + 112, row * 16 + 172, 0, spriteBatch, 33);
                        } else {
                            GameState4.getInstance().logEvent(member * 104 + 112, row * 16 + 172, 0, spriteBatch, 1);
                        }
                    } else {
                        textRenderer.setCurrentWindow(8);
                        textRenderer.drawQuad(19, member * 104 + 112, row * 16 + 172);
                    }
                    row++;
                    mask <<= 1;
                }
            }
            ManagerAccess.notifyUpdate(0, 3, 0, commandList);
            commandList.selectGlyphRow(0);
            textRenderer.setCurrentWindow(3);
            // Spell modes index slots by selectedRow alone.
            int selected = selectedRow;
            releaseTooltip();
            spriteBatch.setupAt(65537, textRenderer.getWindowType((short) 0), 3);
            GameState4.getInstance().logEvent(30, 80, 0, spriteBatch, slots[selected].itemId);
            if (spriteBatch.effect != null) {
                // The first character of the drawn name, minus the drawer's first code, picks the
                // glyph; codes 14 to 33 become glyphs 0 to 19 shown at (30, 94). Other codes leave
                // tooltip null.
                int iconIndex = spriteBatch.effect.getCursor().readChar(false) - MusicPlayer.getInstance().getDrawer().getFirstCode();
                if (iconIndex >= 14 && iconIndex <= 33) {
                    iconIndex -= 14;
                    tooltip = MusicPlayer.getInstance().getDrawer().getGlyph((short) iconIndex);
                    if (tooltip != null) {
                        tooltip.setListener(Engine.getInstance().getRenderer());
                        tooltip.setFrame(24);
                        tooltip.setVisible(true);
                        tooltip.setPosition(30.0F, 94.0F);
                        tooltip.notifyPressedAt();
                    }
                }
            }
            textRenderer.drawQuad(17, 80, 96);
            // Shown row is (id - 1) % 32 / 4 + 1. For example, id 42 gives 9 / 4 + 1 = 3, which is
            // one more than the grid row drawItemStats uses for that id.
            textRenderer.drawWindow((slots[selected].itemId - 1) % 32 / 4 + 1, 104, 96, -1, (short) 1, (short) 0, true, (short) 0);
            textRenderer.drawWindow((int) slots[selected].price, 138, 110, -1, (short) 5, (short) 9, true, (short) 0);
            textRenderer.drawQuad(6, 138, 110);
            // Title quads per shopMode 0 to 6: 0, 0, 1, 2, 5, 3, 4.
            textRenderer.drawQuadMode((new int[]{0, 0, 1, 2, 5, 3, 4})[shopMode], iconX[shopMode], 8, -1, (short) 0, 2);
            textRenderer.drawQuadMode(7, 432, 98, -1, (short) 0, 2);
            textRenderer.drawQuadMode(21, 390, 294, -1, (short) 0, 2);
            textRenderer.drawQuadMode(22, 90, 294, -1, (short) 0, 2);
            textRenderer.drawQuad(7, 66, 40);
            itemList.setVisible(true);
            buttons[0].setVisible(false);
            buttons[1].setVisible(false);
            buttons[2].setVisible(true);
            buttons[3].setVisible(true);
            buttons[4].setVisible(false);
            buttons[5].setVisible(false);
            dirtyFlags &= ~0x100000;
        }
        if ((dirtyFlags & 0x80) != 0) {
            drawSelectedIcon(2, textRenderer.getWindowType((short) 0));
            dirtyFlags &= ~0x80;
        }
        if ((dirtyFlags & 0x200000) != 0) {
            drawSelectedIcon(1, textRenderer.getWindowType((short) 0));
            dirtyFlags &= ~0x200000;
        }
        // Sell grid setup: layout 22 windows, the slider shown, page reset to 0, input layout 27,
        // and bits 0x1000 and 0x400 to draw the cells and title.
        if ((dirtyFlags & 0x800) != 0) {
            TextRenderer[] handles = {commandList};
            WindowLayouts.resetAndPlay((short) 0, (short) 22, (short) 3, GameState4.getInstance().saveData.header.counts, 1, handles, textRenderer);
            dirtyFlags &= ~0x800;
            dirtyFlags |= 0x1000;
            dirtyFlags |= 0x400;
            frameImage.setVisible(false);
            itemList.setVisible(false);
            scrollBar.setVisible(true);
            // page is reset before updatePageButtons, so the grid always reopens at its first row
            // with the previous arrow hidden.
            page = 0;
            updatePageButtons();
            buttons[2].setVisible(false);
            buttons[3].setVisible(false);
            buttons[4].setVisible(false);
            buttons[5].setVisible(false);
            inputHandler.setLayout(27);
            buttons[0].setVisible(false);
            buttons[1].setVisible(true);
            inputHandler.setItemFlag(133, true);
            inputHandler.setItemFlag(134, false);
        }
        if ((dirtyFlags & 0x1000) != 0) {
            ManagerAccess.notifyUpdate(0, 3, 0, commandList);
            textRenderer.setCurrentWindow(3);
            MusicPlayer.getInstance().getDrawer().setUseBatchFont(true);
            for (int i = 0; i < 9; i++) {
                int entry = page * 3 + i;
                if (inventory.entries[entry].second != 0) {
                    int x = i % 3 * 140;
                    int y = i / 3 * 62;
                    spriteBatch.setupAt(1, 22, 3);
                    GameState4.getInstance().logEvent2(x + 20, y + 44, 0, spriteBatch, inventory.entries[entry].first, inventory.entries[entry].second);
                    textRenderer.drawQuad(18, x + 100, y + 76);
                    textRenderer.drawNumber(inventory.entries[entry].flag, x + 130, y + 76, -1, (short) 2, (short) 9, true);
                }
            }
            dirtyFlags &= ~0x1000;
        }
        // These blocks redraw the highlighted entry's name in window 7. The entry >= 0 test skips
        // the draw for selectedCol -1 on page 0.
        if ((dirtyFlags & 0x2000) != 0) {
            int entry = page * 3 + selectedCol;
            if (entry >= 0) {
                ManagerAccess.notifyUpdate(0, 7, 0, null);
                spriteBatch.setupAt(2, 22, 7);
                GameState4.getInstance().logEvent2(10, 248, 0, spriteBatch, inventory.entries[entry].first, inventory.entries[entry].second);
            }
            dirtyFlags &= ~0x2000;
        }
        if ((dirtyFlags & 0x400000) != 0) {
            int entry = page * 3 + selectedCol;
            if (entry >= 0) {
                ManagerAccess.notifyUpdate(0, 7, 0, null);
                spriteBatch.setupAt(1, 22, 7);
                GameState4.getInstance().logEvent2(10, 248, 0, spriteBatch, inventory.entries[entry].first, inventory.entries[entry].second);
            }
            dirtyFlags &= ~0x400000;
        }
        // Besides the name, caches the entry's kind, its unit sale price and, for kinds 2 and 3,
        // columns 2 and 3 into slotStats[2] to [5]. These are used by the 0x8000 panel and by the
        // sale after the wait, then chain to 0x8000 and the gold redraw.
        if ((dirtyFlags & 0x4000) != 0) {
            int entry = page * 3 + selectedCol;
            if (entry >= 0) {
                ManagerAccess.notifyUpdate(0, 7, 0, null);
                spriteBatch.setupAt(1, 22, 7);
                GameState4.getInstance().logEvent2(10, 248, 0, spriteBatch, inventory.entries[entry].first, inventory.entries[entry].second);
            }
            dirtyFlags |= 0x10;
            int sold = page * 3 + selectedCol;
            if (sold >= 0) {
                slotStats[3] = inventory.entries[sold].first;
                switch (slotStats[3]) {
                    case 1:
                        slotStats[2] = tableP[inventory.entries[sold].second][7];
                        break;
                    case 2:
                        slotStats[2] = intraCostTable[inventory.entries[sold].second][17];
                        slotStats[4] = intraCostTable[inventory.entries[sold].second][2];
                        slotStats[5] = intraCostTable[inventory.entries[sold].second][3];
                        break;
                    case 3:
                        slotStats[2] = interCostTable[inventory.entries[sold].second][15];
                        slotStats[4] = interCostTable[inventory.entries[sold].second][2];
                        slotStats[5] = interCostTable[inventory.entries[sold].second][3];
                        break;
                    default:
                        break;
                }
            }
            dirtyFlags &= ~0x4000;
            dirtyFlags |= 0x8000;
        }
        // Sell quantity panel, drawn from slotStats rather than the tables, so it must run after
        // the 0x4000 block has cached them.
        if ((dirtyFlags & 0x8000) != 0) {
            ManagerAccess.notifyUpdate(0, 3, 0, commandList);
            textRenderer.setCurrentWindow(3);
            int entry = page * 3 + selectedCol;
            if (entry >= 0) {
                spriteBatch.setupAt(1, textRenderer.getWindowType((short) 0), 3);
                GameState4.getInstance().logEvent2(30, 80, 0, spriteBatch, inventory.entries[entry].first, inventory.entries[entry].second);
            }
            textRenderer.drawNumber(quantity, 302, 100, -1, (short) 2, (short) 9, true);
            // Total is quantity times the cached unit sale price.
            textRenderer.drawNumber(quantity * slotStats[2], 146, 108, -1, (short) 7, (short) 9, true);
            textRenderer.drawQuad(6, 146, 108);
            textRenderer.drawQuad(10, 20, 34);
            textRenderer.drawQuad(16, 110, 34);
            textRenderer.drawNumber(slotStats[0], 152, 34, -1, (short) 2, (short) 9, true);
            if (inventory.entries[entry].first != 1) {
                textRenderer.drawQuad(11, 20, 46);
                textRenderer.drawQuad(16, 110, 46);
                textRenderer.drawNumber(slotStats[1], 152, 46, -1, (short) 2, (short) 9, true);
            }
            switch (slotStats[3]) {
                case 2:
                    textRenderer.drawQuad(12, 190, 34);
                    textRenderer.drawNumber(slotStats[4], 330, 34, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 34);
                    textRenderer.drawQuad(13, 190, 46);
                    textRenderer.drawNumber(slotStats[5], 330, 46, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 46);
                    break;
                case 3:
                    textRenderer.drawQuad(14, 190, 34);
                    textRenderer.drawNumber(slotStats[4], 330, 34, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 34);
                    textRenderer.drawQuad(15, 190, 46);
                    textRenderer.drawNumber(slotStats[5], 330, 46, -1, (short) 3, (short) 9, true);
                    textRenderer.drawQuad(16, 280, 46);
                    break;
                default:
                    break;
            }
            textRenderer.drawQuadMode(8, 432, 98, -1, (short) 0, 2);
            itemList.setVisible(true);
            dirtyFlags &= ~0x8000;
        }
        // Top-menu setup that keeps the current widgets: layout 20 windows and input layout 24 or
        // 38, with widget 116 flagged true. Spell shops start with this bit instead of bit 1.
        if ((dirtyFlags & 0x10000) != 0) {
            TextRenderer[] handles = {commandList};
            WindowLayouts.resetAndPlay((short) 0, (short) 20, (short) 0, GameState4.getInstance().saveData.header.counts, 1, handles, textRenderer);
            if (shopMode != 6 && shopMode != 5) {
                inputHandler.setLayout(24);
            } else {
                inputHandler.setLayout(38);
            }
            inputHandler.setItemFlag(116, true);
            dirtyFlags &= ~0x10000;
        }
        // Expands to the job-name redraw and the title redraw.
        if ((0x20000 & dirtyFlags) != 0) {
            dirtyFlags |= 0x40004;
            dirtyFlags &= ~0x20000;
        }
        // Five job names in window 5. Line i uses the first colour value when bit i of
        // slotStats[0] is set, otherwise the second. updateBrowse builds that mask by testing the
        // same mode numbers that serve as quad ids here.
        if ((dirtyFlags & 0x40000) != 0) {
            textRenderer.setCurrentWindow(5);
            ManagerAccess.notifyUpdate(0, 5, 2, commandList);
            short[] lineY = {0, 12, 24, 36, 48};
            short[] jobIds = {3, 4, 6, 9, 10};
            short[] altJobIds = {3, 5, 7, 9, 11};
            commandList.selectGlyphRow(2);
            // Mode 5 lists jobs 3, 4, 6, 9 and 10; every other mode lists 3, 5, 7, 9 and 11.
            if (shopMode != 5) {
                jobIds = altJobIds;
            }
            for (int i = 0; i < 5; i++) {
                if ((slotStats[0] & 1 << i) != 0) {
                    textRenderer.drawQuadFlags(jobIds[i], 220, lineY[i] + 72, -1, (short) 0);
                } else {
                    textRenderer.drawQuadFlags(jobIds[i], 220, lineY[i] + 72, -6250336, (short) 0);
                }
            }
            commandList.selectGlyphRow(0);
            dirtyFlags &= ~0x40000;
        }
        // Title and column labels in window 0. The top menu adds labels 8 and 9 (only 9 in spell
        // modes), and the inner screens add quads 21 and 22 at the bottom.
        if ((dirtyFlags & 4) != 0) {
            ManagerAccess.notifyUpdate(0, 0, 0, commandList);
            textRenderer.setCurrentWindow(0);
            textRenderer.drawQuadMode((new int[]{0, 0, 1, 2, 5, 3, 4})[shopMode], iconX[shopMode], 8, -1, (short) 0, 2);
            if (shopMode != 5 && shopMode != 6) {
                textRenderer.drawQuadMode(7, 66, 40, -1, (short) 0, 2);
                if (uiState == 0) {
                    textRenderer.drawQuadMode(8, 278, 40, -1, (short) 0, 2);
                    textRenderer.drawQuadMode(9, 414, 296, -1, (short) 0, 2);
                }
            } else {
                textRenderer.drawQuadMode(7, 66, 40, -1, (short) 0, 2);
                if (uiState == 0) {
                    textRenderer.drawQuadMode(9, 414, 296, -1, (short) 0, 2);
                }
            }
            if (uiState != 0) {
                textRenderer.drawQuadMode(21, 390, 294, -1, (short) 0, 2);
                textRenderer.drawQuadMode(22, 90, 294, -1, (short) 0, 2);
            }
            dirtyFlags &= ~4;
        }
        if ((dirtyFlags & 0x400) != 0) {
            ManagerAccess.notifyUpdate(0, 0, 0, commandList);
            textRenderer.setCurrentWindow(0);
            textRenderer.drawQuadMode((new int[]{0, 0, 1, 2, 5, 3, 4})[shopMode], iconX[shopMode], 8, -1, (short) 0, 2);
            textRenderer.drawQuadMode(21, 390, 294, -1, (short) 0, 2);
            textRenderer.drawQuadMode(22, 90, 294, -1, (short) 0, 2);
            dirtyFlags &= ~0x400;
        }
        // Help line for pendingAction. Bit 8 draws it with spriteBatch mode 2 and bit 0x800000
        // with mode 1.
        if ((dirtyFlags & 8) != 0) {
            showHelp(pendingAction, 2, textRenderer.getWindowType((short) 0));
            dirtyFlags &= ~8;
        }
        if ((dirtyFlags & 0x800000) != 0) {
            showHelp(pendingAction, 1, textRenderer.getWindowType((short) 0));
            dirtyFlags &= ~0x800000;
        }
        // Gold total from inventory.countB at (432, 40).
        if ((dirtyFlags & 0x10) != 0) {
            ManagerAccess.notifyUpdate(0, 2, 0, commandList);
            textRenderer.setCurrentWindow(2);
            textRenderer.drawNumber(inventory.countB, 432, 40, -1, (short) 7, (short) 9, true);
            textRenderer.drawQuad(6, 432, 40);
            dirtyFlags &= ~0x10;
        }
        if ((dirtyFlags & 0x20) != 0) {
            int i = 0;
            ManagerAccess.notifyUpdate(0, 3, 0, commandList);
            commandList.selectGlyphRow(0);
            textRenderer.setCurrentWindow(3);
            MusicPlayer.getInstance().getDrawer().setUseBatchFont(true);
            MusicPlayer.getInstance().getDrawer().setIconSize(0.0F, 14.0F);
            if (shopMode != 6 && shopMode != 5) {
                spriteBatch.setupAt(1, 22, 3);
                for (; i < itemCount && i < 5; i++) {
                    if (slots[i].kind == 0) {
                        inputHandler.setLayout(26);
                        textRenderer.drawQuad(20, 30, 100);
                        textRenderer.drawNumber((int) slots[rowOffset + i].price, 180, 100, -1, (short) 5, (short) 9, true);
                        textRenderer.drawQuad(6, 180, 100);
                    } else {
                        int x = i % 3 * 156;
                        int y = i / 3 * 84;
                        GameState4.getInstance().logEvent2(x + 30, y + 84, 0, spriteBatch, slots[rowOffset + i].kind, slots[rowOffset + i].itemId);
                        textRenderer.drawNumber((int) slots[rowOffset + i].price, x + 120, y + 114, -1, (short) 5, (short) 9, true);
                        textRenderer.drawQuad(6, x + 120, y + 114);
                    }
                }
            } else {
                spriteBatch.setupAt(1, 22, 3);
                for (; i < itemCount; i++) {
                    short y = (short) (i / 3 * 84);
                    int x = i % 3 * 156;
                    GameState4.getInstance().logEvent(x + 30, y + 84, 0, spriteBatch, slots[i].itemId);
                    textRenderer.drawQuad(17, x + 80, y + 96);
                    textRenderer.drawNumber((slots[i].itemId - 1) % 32 / 4 + 1, x + 104, y + 96, -1, (short) 1, (short) 0, true);
                    textRenderer.drawNumber((int) slots[i].price, x + 128, y + 110, -1, (short) 5, (short) 9, true);
                    textRenderer.drawQuad(6, x + 128, y + 110);
                }
            }
            dirtyFlags &= ~0x20;
        }
        // Bit 0x100 has no drawing of its own; it is only cleared here.
        if ((dirtyFlags & 0x100) != 0) {
            dirtyFlags &= ~0x100;
        }
    }

    /**
     * Normal shop update. subState 0 takes input, 1 ends a buy or a refused buy after the wait,
     * and 2 ends a sale. updateCursor then runs every call, so slotStats follow any 0x40 or 0x4000
     * bit set this frame.
     */
    private void updateMenuState() {
        int phase = subState;
        if (phase == 0) {
            handleShopInput();
        } else if (phase == 1) {
            // Wait length is recomputed each frame, so a change of frame skip during the wait
            // changes its end point.
            int wait = scaleByFrames(15);
            if (++stateTimer > wait) {
                int slot = 5;
                pendingAction = 5;
                // After the wait, help 5 is redrawn, input is unblocked and the widgets past
                // itemCount are flagged again.
                dirtyFlags |= 0x800000;
                subState = 0;
                stateTimer = 0;
                inputHandler.removeFlags(2);
                for (; slot >= itemCount; slot--) {
                    inputHandler.setItemFlag(slot + 118, true);
                }
                // Only a confirmed buy, which entered subState 1 from uiState 2, charges and adds
                // items; refusals came from uiState 1 and only restore the help.
                if (uiState == 2) {
                    // Charges price times quantity, cast to int, before adding the items.
                    GameState4.getInstance().subtractScore((int) (slots[selectedRow + rowOffset].price * quantity));
                    GameState4.getInstance().addItem(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId, quantity);
                    if (shopKind != 38) {
                        // If gold no longer covers one more unit, or bag plus equipped count
                        // reached 99, the screen returns to the list with bits 0x100, 8 and 2.
                        // Otherwise it stays on the panel with quantity 1, redrawing the name,
                        // title, panel, counts, gold and help (0x200658).
                        if (inventory.countB < slots[selectedRow + rowOffset].price
                                || countMatchingItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId) >= 99) {
                            uiState = 1;
                            dirtyFlags |= 0x10a;
                        } else {
                            quantity = 1;
                            dirtyFlags |= 0x200658;
                        }
                    }
                }
            }
        } else if (phase == 2) {
            // Sale after the wait: pays the cached unit price times quantity, removes the items
            // and returns to the sell grid with help 7.
            int wait = scaleByFrames(15);
            if (++stateTimer > wait) {
                pendingAction = 7;
                dirtyFlags |= 8;
                uiState = 3;
                subState = 0;
                stateTimer = 0;
                inputHandler.removeFlags(2);
                // entry is captured before selectedCol is set to -1.
                int entry = selectedCol + page * 3;
                selectedCol = -1;
                GameState4.getInstance().addScore(slotStats[2] * quantity);
                // A nonzero removeItem result adds 0x2800, the name and grid rebuild; zero adds
                // 0x900, the grid rebuild and bit 0x100.
                dirtyFlags = GameState4.getInstance().removeItem(inventory.entries[entry].first, inventory.entries[entry].second, quantity) != 0
                        ? dirtyFlags | 0x2800 : dirtyFlags | 0x900;
            }
        }
        updateCursor();
    }

    /**
     * Handles one event for the normal shop and shop 38. Bit 0x20 of the event flags only moves
     * the highlight (pendingKey, tabIndex or row) with sound 100; bit 0x80 acts. Every path leaves
     * through the handled label so that currentEvent is cleared at the end.
     */
    private void handleShopInput() {
        int index = 0;
        handled: {
            switch (uiState) {
                case 0: {
                    // When the handler reports 16777216, the highlight is dropped to -1 and
                    // updateCursor takes its hide branch.
                    if (inputHandler.getSelected() == 16777216) {
                        setPendingKey(-1);
                    }
                    if (currentEvent == null) {
                        break handled;
                    }
                    int id = currentEvent.getOwnerId();
                    // Events from owner 16777216 are ignored.
                    if (id == 16777216) {
                        break handled;
                    }
                    int state = currentEvent.getFlags();
                    if ((state & 0x20) != 0) {
                        pendingSound = 100;
                        switch (id) {
                            case 115:
                                tabIndex = 0;
                                setPendingKey(id);
                                break;
                            case 116:
                                tabIndex = 1;
                                setPendingKey(id);
                                break;
                            case 117:
                                tabIndex = 2;
                                setPendingKey(id);
                                break;
                            default:
                                break;
                        }
                        break handled;
                    }
                    // 115 opens the stock list at row 0 with help 2 (bits 8 and 2), 116 opens the
                    // sell grid with help 7 (0x808) and 117 ends the loop.
                    if ((state & 0x80) != 0) {
                        switch (id) {
                            case 115:
                                tabIndex = 0;
                                selectedRow = 0;
                                rowOffset = 0;
                                uiState = 1;
                                pendingAction = 2;
                                pendingSound = 101;
                                dirtyFlags |= 0xa;
                                break;
                            case 116:
                                uiState = 3;
                                pendingAction = 7;
                                pendingSound = 101;
                                tabIndex = 1;
                                dirtyFlags |= 0x808;
                                break;
                            case 117:
                                tabIndex = 2;
                                exitRequested = true;
                                break;
                            default:
                                break;
                        }
                    }
                    break handled;
                }
                case 1: {
                    if (inputHandler.getSelected() == 16777216) {
                        setPendingKey(-1);
                    }
                    if (currentEvent == null) {
                        break handled;
                    }
                    int id = currentEvent.getOwnerId();
                    if (id == 16777216) {
                        break handled;
                    }
                    int state = currentEvent.getFlags();
                    if ((state & 0x20) != 0) {
                        pendingSound = 100;
                        setPendingKey(0);
                        // Ids 1 and 3 are the quit and back buttons; highlighting them sets
                        // pendingKey to the id so updateCursor places sprite 9 there.
                        if (id != 1 && id != 3) {
                            switch (id) {
                                case 118:
                                case 119:
                                case 120:
                                case 121:
                                case 122:
                                case 123:
                                    // Id 123 leaves index at 0, so it highlights row 0 like 118.
                                    if (id != 123) {
                                        index = id - 118;
                                    }
                                    // Re-highlighting the same row uses 0x200000 and a new row
                                    // uses 0x80; both redraw the name.
                                    dirtyFlags = index != selectedRow ? dirtyFlags | 0x80 : dirtyFlags | 0x200000;
                                    selectedRow = index;
                                    break;
                                default:
                                    break handled;
                            }
                        }
                        setPendingKey(id);
                        break handled;
                    }
                    if ((state & 0x80) != 0) {
                        if (id == 1) {
                            exitRequested = true;
                        } else if (id == 3) {
                            uiState = 0;
                            pendingAction = 1;
                            pendingSound = 111;
                            setPendingKey(0);
                            dirtyFlags |= 9;
                            // Back to the top menu with help 1. This loop starts from slot 5 and
                            // stops above itemCount.
                            for (int slot = 5; slot > itemCount; slot--) {
                                inputHandler.setItemFlag(slot + 118, true);
                            }
                        } else {
                            switch (id) {
                                case 118:
                                case 119:
                                case 120:
                                case 121:
                                case 122:
                                case 123:
                                    if (id == 123) {
                                        selectedRow = 0;
                                    } else {
                                        selectedRow = id - 118;
                                    }
                                    // Normal shops refuse when gold is below the unit price (help
                                    // 4) or bag plus equipped count is 99 or more (help 3). Shop
                                    // 38 checks gold only. A refusal blocks input and waits in
                                    // subState 1, where updateMenuState or updateSelectState
                                    // restores the screen.
                                    purchase: {
                                        if (shopKind != 38) {
                                            if (inventory.countB >= slots[selectedRow + rowOffset].price) {
                                                if (countMatchingItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                                        + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId) < 99) {
                                                    break purchase;
                                                }
                                                subState = 1;
                                                pendingAction = 3;
                                            } else {
                                                subState = 1;
                                                pendingAction = 4;
                                            }
                                        } else {
                                            if (inventory.countB >= slots[selectedRow + rowOffset].price) {
                                                break purchase;
                                            }
                                            subState = 1;
                                            pendingAction = 4;
                                        }
                                        // Purchase refused
                                        pendingSound = 102;
                                        dirtyFlags |= 8;
                                        inputHandler.addFlags(2);
                                        break handled;
                                    }
                                    // Accepted row: quantity 1 and the panel with help 5,
                                    // redrawing the title, panel, name, counts and help (0x6c8).
                                    quantity = 1;
                                    uiState = 2;
                                    pendingAction = 5;
                                    pendingSound = 101;
                                    dirtyFlags |= 0x6c8;
                                    break handled;
                                default:
                                    break;
                            }
                        }
                    }
                    break handled;
                }
                // Buy quantity or confirm panel.
                case 2: {
                    if (inputHandler.getSelected() == 16777216) {
                        setPendingKey(-1);
                        itemList.resetFrames();
                    }
                    if (currentEvent == null) {
                        break handled;
                    }
                    int id = currentEvent.getOwnerId();
                    if (id == 16777216) {
                        break handled;
                    }
                    int state = currentEvent.getFlags();
                    if ((state & 0x20) != 0) {
                        setPendingKey(0);
                        if (id != 1 && id != 3) {
                            // Highlighting 139 shows the track's end frames; other non-button ids
                            // do nothing.
                            if (id != 139) {
                                break handled;
                            }
                            pendingSound = 100;
                            itemList.useEndFrames();
                            break handled;
                        }
                        pendingSound = 100;
                        setPendingKey(id);
                        break handled;
                    }
                    if ((state & 0x80) != 0) {
                        if (id == 1) {
                            exitRequested = true;
                            break handled;
                        }
                        if (id == 3) {
                            pendingAction = 2;
                            uiState = 1;
                            pendingSound = 111;
                            setPendingKey(0);
                            dirtyFlags |= 0x10a;
                            break handled;
                        }
                        switch (id) {
                            case 135:
                                // Step back to the previous affordable slot
                                while (index == 0) {
                                    // Steps back with wrap from row 0 to itemCount - 1 until a row
                                    // passes the same purchase test used when the panel opened.
                                    // For example, with itemCount 4 and rows 2 and 3 refused, row
                                    // 0 goes to 1.
                                    selectedRow--;
                                    if (selectedRow < 0) {
                                        selectedRow = itemCount - 1;
                                    }
                                    if (shopKind != 38
                                            ? inventory.countB < slots[selectedRow + rowOffset].price || countMatchingItems(slots[selectedRow + rowOffset].kind,
                                            slots[selectedRow + rowOffset].itemId) + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                            >= 99 : inventory.countB < slots[selectedRow + rowOffset].price) {
                                        continue;
                                    }
                                    index = 1;
                                }
                                quantity = 1;
                                // 0xA00640: help in mode 1, name, title, panel and counts.
                                dirtyFlags |= 10487360;
                                pendingSound = 100;
                                break handled;
                            case 136: {
                                // Step forward to the next affordable slot
                                int found = 0;
                                while (found == 0) {
                                    selectedRow++;
                                    if (selectedRow > itemCount - 1) {
                                        selectedRow = 0;
                                    }
                                    if (shopKind != 38
                                            ? inventory.countB < slots[selectedRow + rowOffset].price || countMatchingItems(slots[selectedRow + rowOffset].kind,
                                            slots[selectedRow + rowOffset].itemId) + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                            >= 99 : inventory.countB < slots[selectedRow + rowOffset].price) {
                                        continue;
                                    }
                                    found = 1;
                                }
                                quantity = 1;
                                dirtyFlags |= 10487360;
                                pendingSound = 100;
                                break handled;
                            }
                            case 137:
                                // Counts down, wrapping from 1 to 99, and skips quantities that
                                // would pass 99 owned or cost more than the gold. For example,
                                // owned 97, price 10 and gold 25 lead from 1 through 99 down to 2.
                                // Shop 38 leaves quantity unchanged.
                                while (index == 0) {
                                    if (shopKind != 38) {
                                        quantity--;
                                        if (quantity < 1) {
                                            quantity = 99;
                                        }
                                        if (countMatchingItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                                + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId) + quantity > 99
                                                || slots[selectedRow + rowOffset].price * quantity > inventory.countB) {
                                            continue;
                                        }
                                    }
                                    index = 1;
                                }
                                // 0xA00600: help in mode 1, name, title and panel.
                                dirtyFlags |= 10487296;
                                pendingSound = 100;
                                break handled;
                            case 138:
                                if (shopKind != 38) {
                                    quantity++;
                                    int owned = countMatchingItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId)
                                            + countItems(slots[selectedRow + rowOffset].kind, slots[selectedRow + rowOffset].itemId);
                                    // Going past 99 owned wraps to the excess. For example, owned
                                    // 97 and quantity 2 to 3 gives 3 + 97 - 99 = 1.
                                    if (quantity + owned > 99) {
                                        quantity = quantity + owned - 99;
                                    }
                                    // If the new total exceeds the gold, the quantity drops to 1.
                                    // For example, price 10 and gold 25 with quantity 3 costs 30,
                                    // giving 1.
                                    if (slots[selectedRow + rowOffset].price * quantity > inventory.countB) {
                                        quantity = 1;
                                    }
                                    dirtyFlags |= 10487296;
                                }
                                pendingSound = 100;
                                break handled;
                            // Confirms the buy: subState 1 with help 6, or 9 for shop 38. The
                            // charge happens when that wait ends.
                            case 139:
                                subState = 1;
                                if (shopKind != 38) {
                                    pendingAction = 6;
                                } else {
                                    pendingAction = 9;
                                }
                                pendingSound = 116;
                                dirtyFlags |= 8;
                                break handled;
                            default:
                                break handled;
                        }
                    }
                    break handled;
                }
                // Sell grid.
                case 3: {
                    // The highlight is dropped only when no widget is currently in the 0x20 state.
                    if (inputHandler.getSelected() == 16777216) {
                        ArrayList<Widget> list = inputHandler.getItems();
                        boolean pressed = false;
                        for (int w = 0; w < list.size(); w++) {
                            if ((list.get(w).getFlags() & 0x20) != 0) {
                                pressed = true;
                                break;
                            }
                        }
                        if (!pressed) {
                            setPendingKey(-1);
                        }
                    }
                    // A slider touch takes priority over widget events. A page change redraws the
                    // cells, resets the widgets and updates the arrows.
                    TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
                    if (scrollBar.handleTouch((int) touch.posX, (int) touch.posY, touch.state) != 0) {
                        if (scrollBar.getSelected() != page) {
                            page = scrollBar.getSelected();
                            dirtyFlags |= 0x1000;
                            inputHandler.resetAll();
                            updatePageButtons();
                            setPendingKey(0);
                        }
                        break handled;
                    }
                    // With no event, a touch whose state has bit 1 or 2 sets flags 32 on every
                    // widget outside the pointer; sprite 8 is hidden only when none was outside.
                    if (currentEvent == null) {
                        TouchPoint pointer = PointerInput.getInstance().getTouch(0, 0);
                        if ((pointer.state & 1) == 0 && (pointer.state & 2) == 0) {
                            break handled;
                        }
                        ArrayList<Widget> list = inputHandler.getItems();
                        int cancelled = 0;
                        for (; index < list.size(); index++) {
                            Widget widget = list.get(index);
                            if (!widget.hitTest((int) pointer.posX, (int) pointer.posY)) {
                                widget.setFlags(32);
                                cancelled = 1;
                            }
                        }
                        if (cancelled == 0) {
                            spriteList.getCommand(8).clearVisible();
                        }
                        break handled;
                    }
                    int id = currentEvent.getOwnerId();
                    if (id == 16777216) {
                        break handled;
                    }
                    int state = currentEvent.getFlags();
                    if ((state & 0x20) != 0) {
                        pendingSound = 100;
                        setPendingKey(0);
                        if (id != 1 && id != 3) {
                            switch (id) {
                                case 124:
                                case 125:
                                case 126:
                                case 127:
                                case 128:
                                case 129:
                                case 130:
                                case 131:
                                case 132: {
                                    // Cells 0 to 8 come from ids 124 to 132.
                                    int col = id - 124;
                                    dirtyFlags = col != selectedCol ? dirtyFlags | 0x2000 : dirtyFlags | 0x400000;
                                    selectedCol = col;
                                    break;
                                }
                                default:
                                    break handled;
                            }
                        }
                        setPendingKey(id);
                        break handled;
                    }
                    if ((state & 0x80) != 0) {
                        if (id == 1) {
                            exitRequested = true;
                            break handled;
                        }
                        if (id == 3) {
                            uiState = 0;
                            pendingAction = 1;
                            pendingSound = 111;
                            setPendingKey(0);
                            dirtyFlags |= 9;
                            scrollBar.scrollToIndex(page);
                            break handled;
                        }
                        switch (id) {
                            case 124:
                            case 125:
                            case 126:
                            case 127:
                            case 128:
                            case 129:
                            case 130:
                            case 131:
                            case 132:
                                // Only a non-empty entry opens the sell quantity screen with help
                                // 8. 0x4608 caches the entry's sale data and leads to the 0x8000
                                // panel; an empty entry plays sound 102 instead.
                                if (inventory.entries[selectedCol + page * 3].second != 0) {
                                    uiState = 4;
                                    pendingAction = 8;
                                    quantity = 1;
                                    pendingSound = 101;
                                    dirtyFlags |= 0x4608;
                                    break handled;
                                }
                                pendingSound = 102;
                                break handled;
                            case 133:
                                // Page is clamped to 0 to 59 while the slider steps on its own,
                                // and both paths then redraw the cells.
                                page--;
                                if (page < 0) {
                                    page = 0;
                                }
                                scrollBar.stepBackward();
                                break;
                            case 134:
                                page++;
                                if (page > 59) {
                                    page = 59;
                                }
                                scrollBar.stepForward();
                                break;
                            default:
                                break handled;
                        }
                        dirtyFlags |= 0x1000;
                        updatePageButtons();
                        pendingSound = 100;
                    }
                    break handled;
                }
                case 4: {
                    if (inputHandler.getSelected() == 16777216) {
                        itemList.resetFrames();
                        setPendingKey(-1);
                    }
                    if (currentEvent == null) {
                        break handled;
                    }
                    int id = currentEvent.getOwnerId();
                    if (id == 16777216) {
                        break handled;
                    }
                    int state = currentEvent.getFlags();
                    if ((state & 0x20) != 0) {
                        setPendingKey(0);
                        if (id != 1 && id != 3) {
                            if (id != 139) {
                                break handled;
                            }
                            itemList.useEndFrames();
                            pendingSound = 100;
                            break handled;
                        }
                        setPendingKey(id);
                        pendingSound = 100;
                        break handled;
                    }
                    if ((state & 0x80) != 0) {
                        if (id == 1) {
                            exitRequested = true;
                            break handled;
                        }
                        if (id == 3) {
                            setPendingKey(0);
                            pendingAction = 7;
                            uiState = 3;
                            pendingSound = 111;
                            dirtyFlags |= 0x808;
                            selectedCol = -1;
                            scrollBar.scrollToIndex(page);
                            break handled;
                        }
                        switch (id) {
                            // Walks entries one at a time. Column -1 becomes column 2 of the
                            // previous page, which is entry page * 3 - 1, and stepping back from
                            // entry 0 goes to page 59 column 8, entry 185. The walk stops at the
                            // first entry with a nonzero id.
                            case 135:
                                // Step back to the previous non-empty bag entry
                                do {
                                    selectedCol--;
                                    if (selectedCol < 0) {
                                        selectedCol = 2;
                                        page--;
                                        if (page < 0) {
                                            page = 59;
                                            selectedCol = 8;
                                        }
                                        scrollBar.scrollToIndex(page);
                                    }
                                } while (inventory.entries[selectedCol + page * 3].second == 0);
                                quantity = 1;
                                // 0xE000 redraws the name, recaches the sale data and redraws the
                                // panel.
                                dirtyFlags |= 57344;
                                pendingSound = 100;
                                break handled;
                            case 136:
                                // Step forward to the next non-empty bag entry
                                do {
                                    selectedCol++;
                                    // Column 9 becomes column 6 of the next page, which is entry
                                    // page * 3 + 9, the next one. Stepping past page 59 wraps to
                                    // entry 0.
                                    if (selectedCol > 8) {
                                        selectedCol = 6;
                                        page++;
                                        if (page > 59) {
                                            page = 0;
                                            selectedCol = 0;
                                        }
                                        scrollBar.scrollToIndex(page);
                                    }
                                } while (inventory.entries[selectedCol + page * 3].second == 0);
                                quantity = 1;
                                dirtyFlags |= 57344;
                                pendingSound = 100;
                                break handled;
                            // Counts down, wrapping from 1 to the entry's count.
                            case 137: {
                                int entry = selectedCol + page * 3;
                                quantity--;
                                if (quantity < 1) {
                                    quantity = inventory.entries[entry].flag;
                                }
                                dirtyFlags |= 32768;
                                pendingSound = 100;
                                break handled;
                            }
                            // Counts up, wrapping to 1 once it passes the entry's count.
                            case 138: {
                                int entry = selectedCol + page * 3;
                                int count = inventory.entries[entry].flag;
                                quantity++;
                                if (quantity > count) {
                                    quantity = 1;
                                }
                                dirtyFlags |= 32768;
                                pendingSound = 100;
                                break handled;
                            }
                            // Confirms the sale: subState 2 with help 6 and input blocked;
                            // updateMenuState or updateSelectState pays after the wait.
                            case 139:
                                subState = 2;
                                pendingAction = 6;
                                pendingSound = 116;
                                dirtyFlags |= 8;
                                inputHandler.addFlags(2);
                                scrollBar.scrollToIndex(page);
                                break handled;
                            default:
                                break handled;
                        }
                    }
                    break handled;
                }
                default:
                    break handled;
            }
        }
        currentEvent = null;
    }

    /**
     * Places the highlight for the current screen and pendingKey. It draws the comparison markers
     * for kinds 2 and 3 on the buy panel, and refreshes slotStats[0] and [1] from the highlighted
     * slot (bit 0x40) or bag entry (bit 0x4000) before drawScreen uses them.
     */
    private void updateCursor() {
        switch (uiState) {
            case 0:
                switch (pendingKey) {
                    case 115:
                    case 116:
                    case 117:
                        cursor.setVisible(true);
                        // cursorPositions holds half-scale coordinates, so both are doubled.
                        cursor.setPosition((float) (cursorPositions[tabIndex][0] * 2), (float) (cursorPositions[tabIndex][1] * 2));
                        break;
                    default:
                        cursor.setVisible(false);
                        spriteList.getCommand(8).clearVisible();
                        break;
                }
                break;
            case 1:
                spriteList.getCommand(8).clearVisible();
                cursor.setVisible(false);
                switch (pendingKey) {
                    case 1:
                        setSpritePosition(9, QUIT_X, BUTTON_Y);
                        break;
                    case 3:
                        setSpritePosition(9, BACK_X, BUTTON_Y);
                        break;
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                    case 122:
                        // Rows lay out three per line, 156 apart and 84 down. For example, row 4
                        // sits at scaled offset (156, 84) from LIST_X and LIST_Y.
                        setSpritePosition(9, LIST_X + Assert.scaleX(selectedRow % 3 * 156), LIST_Y + Assert.scaleY(selectedRow / 3 * 84));
                        break;
                    default:
                        break;
                }
                break;
            case 2:
            case 4:
                spriteList.getCommand(8).clearVisible();
                cursor.setVisible(false);
                if (pendingKey == 1) {
                    setSpritePosition(9, QUIT_X, BUTTON_Y);
                } else if (pendingKey == 3) {
                    setSpritePosition(9, BACK_X, BUTTON_Y);
                }
                break;
            case 3:
                spriteList.getCommand(8).clearVisible();
                cursor.setVisible(false);
                switch (pendingKey) {
                    case 1:
                        setSpritePosition(9, QUIT_X, BUTTON_Y);
                        break;
                    case 3:
                        setSpritePosition(9, BACK_X, BUTTON_Y);
                        break;
                    case 124:
                    case 125:
                    case 126:
                    case 127:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 132:
                        // Cells lay out three per line, 140 apart and 62 down. For example, cell 5
                        // sits at scaled offset (280, 62).
                        setSpritePosition(9, STOCK_X + Assert.scaleX(selectedCol % 3 * 140), STOCK_Y + Assert.scaleY(selectedCol / 3 * 62));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        int selected = selectedRow + rowOffset;
        // Markers are drawn only for kinds 2 and 3 on the buy panel, one per member.
        if (slots[selected].kind != 1 && slots[selected].kind != 0 && uiState == 2) {
            for (int member = 0; member < 4; member++) {
                drawItemCell(PARTY_X + PARTY_STEP * member, PARTY_Y, slots[selected].kind, slots[selected].itemId, items[member], member);
            }
        }
        if ((dirtyFlags & 0x40) != 0) {
            short kind = slots[selectedRow + rowOffset].kind;
            short itemId = slots[selectedRow + rowOffset].itemId;
            slotStats[0] = countMatchingItems(kind, itemId);
            slotStats[1] = countItems(kind, itemId);
        } else if ((dirtyFlags & 0x4000) != 0) {
            int kind = inventory.entries[selectedCol + page * 3].first;
            int itemId = inventory.entries[selectedCol + page * 3].second;
            slotStats[0] = countMatchingItems(kind, itemId);
            slotStats[1] = countItems(kind, itemId);
        }
    }

    /**
     * Spell shop update. In subState 0 it handles input for the top menu, list and member screens;
     * refusals leave through refuse or notEnoughGold to show the message with sound 102. Waits in
     * subStates 1 to 3 then restore help, and a confirmed learn pays and writes the grid. The
     * cursor, the job mask and the member markers are then refreshed.
     */
    private void updateBrowse() {
        int phase = subState;
        handled: {
            if (phase == 0) {
                int message;
                // notEnoughGold sets message 13 and falls into refuse, which shows the message
                // held in message.
                refuse: {
                    notEnoughGold: {
                        switch (uiState) {
                            case 0: {
                                if (inputHandler.getSelected() == 16777216) {
                                    setPendingKey(-1);
                                }
                                if (currentEvent == null) {
                                    break handled;
                                }
                                int id = currentEvent.getOwnerId();
                                if (id == 16777216) {
                                    break handled;
                                }
                                int state = currentEvent.getFlags();
                                if ((state & 0x20) != 0) {
                                    pendingSound = 100;
                                    setPendingKey(0);
                                    if (id == 115) {
                                        tabIndex = 0;
                                        setPendingKey(id);
                                    } else if (id == 117) {
                                        tabIndex = 1;
                                        setPendingKey(id);
                                    }
                                    break handled;
                                }
                                if ((state & 0x80) != 0) {
                                    if (id == 115) {
                                        selectedRow = 0;
                                        uiState = 1;
                                        pendingAction = 19;
                                        pendingSound = 101;
                                        dirtyFlags |= 0xa;
                                        break handled;
                                    }
                                    if (id == 117) {
                                        exitRequested = true;
                                    }
                                }
                                break handled;
                            }
                            case 1: {
                                if (inputHandler.getSelected() == 16777216) {
                                    setPendingKey(-1);
                                }
                                if (currentEvent == null) {
                                    break handled;
                                }
                                int id = currentEvent.getOwnerId();
                                if (id == 16777216) {
                                    break handled;
                                }
                                int state = currentEvent.getFlags();
                                if ((state & 0x20) != 0) {
                                    pendingSound = 100;
                                    setPendingKey(0);
                                    if (id != 1 && id != 3) {
                                        switch (id) {
                                            case 118:
                                            case 119:
                                            case 120:
                                            case 121:
                                                // Rows 0 to 3 are ids 118 to 121; 0x180 redraws the
                                                // name and adds bit 0x100.
                                                selectedRow = id - 118;
                                                setPendingKey(id);
                                                dirtyFlags |= 0x180;
                                                break handled;
                                            default:
                                                break handled;
                                        }
                                    }
                                    setPendingKey(id);
                                    break handled;
                                }
                                if ((state & 0x80) != 0) {
                                    if (id == 1) {
                                        exitRequested = true;
                                        break handled;
                                    }
                                    if (id == 3) {
                                        uiState = 0;
                                        pendingAction = 11;
                                        pendingSound = 111;
                                        setPendingKey(0);
                                        dirtyFlags |= 0xd;
                                        dirtyFlags &= ~0x100;
                                        break handled;
                                    }
                                    switch (id) {
                                        case 118:
                                        case 119:
                                        case 120:
                                        case 121:
                                            selectedRow = id - 118;
                                            // Too little gold for the row refuses with message 13
                                            // and waits in subState 1, which then restores help 19
                                            // without buying because uiState is still 1.
                                            if (inventory.countB < slots[selectedRow].price) {
                                                subState = 1;
                                                break notEnoughGold;
                                            }
                                            selectedIndex = 0;
                                            uiState = 2;
                                            pendingAction = 14;
                                            pendingSound = 101;
                                            // 0x1400D8: spell detail, job names, name, counts,
                                            // gold and help 14, with member 0 preselected.
                                            dirtyFlags |= 1310936;
                                            break handled;
                                        default:
                                            break handled;
                                    }
                                }
                                break handled;
                            }
                            case 2: {
                                if (inputHandler.getSelected() == 16777216) {
                                    setPendingKey(-1);
                                    itemList.resetFrames();
                                }
                                if (currentEvent == null) {
                                    break handled;
                                }
                                int id = currentEvent.getOwnerId();
                                if (id == 16777216) {
                                    break handled;
                                }
                                int state = currentEvent.getFlags();
                                if ((state & 0x20) != 0) {
                                    setPendingKey(0);
                                    if (id != 1 && id != 3) {
                                        switch (id) {
                                            case 139:
                                                itemList.useEndFrames();
                                                break;
                                            case 140:
                                            case 141:
                                            case 142:
                                            case 143:
                                                selectedIndex = id - 140;
                                                break;
                                            default:
                                                break handled;
                                        }
                                    }
                                    setPendingKey(id);
                                    pendingSound = 100;
                                    break handled;
                                }
                                if ((state & 0x80) == 0) {
                                    break handled;
                                }
                                if (id == 1) {
                                    exitRequested = true;
                                    break handled;
                                }
                                if (id == 3) {
                                    uiState = 1;
                                    pendingAction = 19;
                                    pendingSound = 111;
                                    setPendingKey(0);
                                    // 0x8008A: clears the detail's stage codes, then redraws the
                                    // name, help 19 and the list.
                                    dirtyFlags |= 524426;
                                    break handled;
                                }
                                switch (id) {
                                    case 135:
                                        selectedRow--;
                                        if (selectedRow < 0) {
                                            selectedRow = itemCount - 1;
                                        }
                                        break;
                                    case 136:
                                        selectedRow++;
                                        if (selectedRow > itemCount - 1) {
                                            selectedRow = 0;
                                        }
                                        break;
                                    // Checks run in order: gold (message 13, subState 3), already
                                    // known (help 18), mode not allowed (17), flagL below the row
                                    // (20) and no free grid slot (16). Only when all pass does
                                    // subState 1 start the learn with help 15.
                                    case 139: {
                                        if (inventory.countB < slots[selectedRow].price) {
                                            subState = 3;
                                            break notEnoughGold;
                                        }
                                        subState = 2;
                                        short spellId = slots[selectedRow].itemId;
                                        // Same row rule as drawItemStats; for example, id 38 gives
                                        // row 1.
                                        int row = (spellId < 33 ? spellId - 1 : spellId - 33) / 4;
                                        int slot;
                                        for (slot = 0; slot < 3; slot++) {
                                            // A match leaves slot below 3, so only help 18 is set,
                                            // and subState 2 later restores help 14.
                                            if (items[selectedIndex].grid[row][slot] == spellId) {
                                                pendingAction = 18;
                                                pendingSound = 102;
                                                dirtyFlags |= 8;
                                                break;
                                            }
                                        }
                                        if (slot == 3) {
                                            if (isItemFlagSet(items[selectedIndex].mode, spellId) == 0) {
                                                message = 17;
                                                break refuse;
                                            }
                                            if (items[selectedIndex].flagL < row + 1) {
                                                message = 20;
                                                break refuse;
                                            }
                                            int free;
                                            // Find the first free slot of the row
                                            for (free = 0; free < 3 && items[selectedIndex].grid[row][free] != 0; free++) {}
                                            // The row's three grid slots are all taken.
                                            if (free == 3) {
                                                message = 16;
                                                break refuse;
                                            }
                                            subState = 1;
                                            pendingAction = 15;
                                            pendingSound = 116;
                                            dirtyFlags |= 8;
                                            break handled;
                                        }
                                        break handled;
                                    }
                                    case 140:
                                    case 141:
                                    case 142:
                                    case 143:
                                        selectedIndex = id - 140;
                                        pendingSound = 101;
                                        break handled;
                                    default:
                                        break handled;
                                }
                                // 0xB40050: help in mode 1, name, spell detail, job names, counts
                                // and gold, after the row or member changes.
                                dirtyFlags |= 0xb40050;
                                pendingSound = 100;
                                break handled;
                            }
                            default:
                                break handled;
                        }
                    }
                    // Reached only by breaking out of notEnoughGold.
                    message = 13;
                }
                pendingAction = message;
                pendingSound = 102;
                dirtyFlags |= 8;
                break handled;
            }
            // subStates 2 and 3 end their wait with help 14 back on the member screen; subState 1
            // continues below.
            if (phase != 1) {
                if (phase == 2) {
                    int wait = scaleByFrames(15);
                    if (++stateTimer <= wait) {
                        break handled;
                    }
                } else {
                    if (phase != 3) {
                        break handled;
                    }
                    int wait = scaleByFrames(15);
                    if (++stateTimer <= wait) {
                        break handled;
                    }
                }
                subState = 0;
                stateTimer = 0;
                pendingAction = 14;
                dirtyFlags |= 8;
                break handled;
            }
            // End of subState 1: help 19 returns and bits 0x80000, 0x10 and 8 clear the stage
            // codes and redraw the gold and help.
            int wait = scaleByFrames(15);
            if (++stateTimer <= wait) {
                break handled;
            }
            subState = 0;
            stateTimer = 0;
            pendingAction = 19;
            dirtyFlags |= 0x80018;
            // Only a confirmed learn from uiState 2 pays and writes; a refusal from the list stops
            // here.
            if (uiState == 1 || uiState != 2) {
                break handled;
            }
            // Gold is taken from inventory.countB directly here, while updateMenuState charges
            // through subtractScore.
            inventory.countB = (int) (inventory.countB - slots[selectedRow].price);
            short spellId = slots[selectedRow].itemId;
            // For ids of 1 or more, the shift equals the division by 4 used elsewhere.
            int row = (spellId < 33 ? spellId - 1 : spellId - 33) >> 2;
            int slot;
            // Find the first free slot of the row
            for (slot = 0; slot < 3 && items[selectedIndex].grid[row][slot] != 0; slot++) {}
            // The slot found is the one the check before subState 1 saw as free.
            items[selectedIndex].grid[row][slot] = (byte) spellId;
            // 0x340040: name, spell detail, job names and counts.
            dirtyFlags |= 3407936;
        }
        // Spell shops have no sell entry, so tab 1 here is the exit at widget 117.
        int[][] positions = {{MENU_BUY_X, MENU_Y}, {MENU_EXIT_X, MENU_EXIT_Y}};
        switch (uiState) {
            case 0:
                if (pendingKey != 115 && pendingKey != 117) {
                    spriteList.getCommand(8).clearVisible();
                    cursor.setVisible(false);
                    break;
                }
                cursor.setVisible(true);
                cursor.setPosition((float) (positions[tabIndex][0] * 2), (float) (positions[tabIndex][1] * 2));
                break;
            case 1:
                spriteList.getCommand(8).clearVisible();
                cursor.setVisible(false);
                switch (pendingKey) {
                    case 1:
                        setSpritePosition(8, QUIT_X, BUTTON_Y);
                        break;
                    case 3:
                        setSpritePosition(8, BACK_X, BUTTON_Y);
                        break;
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                        setSpritePosition(8, LIST_X + Assert.scaleX(selectedRow % 3 * 156), LIST_Y + Assert.scaleY(selectedRow / 3 * 84));
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                spriteList.getCommand(8).clearVisible();
                cursor.setVisible(false);
                // Sprite 9 marks the chosen member; the buttons use sprite 8 in this screen.
                setSpritePosition(9, MEMBER_X + selectedIndex * MEMBER_STEP, MEMBER_Y);
                if (pendingKey == 1) {
                    setSpritePosition(8, QUIT_X, BUTTON_Y);
                } else if (pendingKey == 3) {
                    setSpritePosition(8, BACK_X, BUTTON_Y);
                }
                break;
            default:
                break;
        }
        // Bits 0 to 4 record which of the five listed job modes may learn the highlighted spell;
        // the 0x40000 block colours the job names from them.
        if ((dirtyFlags & 0x40000) != 0) {
            short spellId = slots[selectedRow].itemId;
            slotStats[0] = 0;
            if (shopMode == 5) {
                if (isItemFlagSet(3, spellId) != 0) {
                    slotStats[0] |= 1;
                }
                if (isItemFlagSet(4, spellId) != 0) {
                    slotStats[0] |= 2;
                }
                if (isItemFlagSet(6, spellId) != 0) {
                    slotStats[0] |= 4;
                }
                if (isItemFlagSet(9, spellId) != 0) {
                    slotStats[0] |= 8;
                }
                if (isItemFlagSet(10, spellId) != 0) {
                    slotStats[0] |= 0x10;
                }
            } else {
                if (isItemFlagSet(3, spellId) != 0) {
                    slotStats[0] |= 1;
                }
                if (isItemFlagSet(5, spellId) != 0) {
                    slotStats[0] |= 2;
                }
                if (isItemFlagSet(7, spellId) != 0) {
                    slotStats[0] |= 4;
                }
                if (isItemFlagSet(9, spellId) != 0) {
                    slotStats[0] |= 8;
                }
                if (isItemFlagSet(11, spellId) != 0) {
                    slotStats[0] |= 0x10;
                }
            }
        }
        // Member markers are drawn only in the member screen.
        if (uiState != 0 && uiState != 1) {
            for (int member = 0; member < 4; member++) {
                drawItemStats(PARTY_STEP * member + PARTY_X, PARTY_Y, slots[selectedRow].itemId, items[member], member);
            }
        }
        currentEvent = null;
    }

    /**
     * Shop 38 update. It shares handleShopInput and the sale path with normal shops, but a
     * confirmed buy charges the single slot's price once, applies its id through applyStatus, sets
     * flag 42 and ends the loop.
     */
    private void updateSelectState() {
        int phase = subState;
        if (phase == 0) {
            handleShopInput();
        } else if (phase == 1) {
            // On the first wait frame of a confirmed buy, help 9 is shown before the wait starts.
            if (stateTimer == 0 && uiState == 2) {
                pendingAction = 9;
                dirtyFlags |= 8;
            }
            int wait = scaleByFrames(15);
            if (++stateTimer > wait) {
                // A refused buy returns to help 2 after the wait.
                if (uiState != 2) {
                    pendingAction = 2;
                    dirtyFlags |= 8;
                }
                subState = 0;
                stateTimer = 0;
                inputHandler.removeFlags(2);
                if (uiState == 2) {
                    pendingAction = 9;
                    dirtyFlags |= 0x800000;
                    GameState4.getInstance().subtractScore((int) slots[selectedRow].price);
                    GameState4.getInstance().applyStatus(slots[selectedRow].itemId);
                    StateHelper.setFlag(42, true);
                    exitRequested = true;
                }
            }
        } else if (phase == 2) {
            int wait = scaleByFrames(15);
            if (++stateTimer > wait) {
                pendingAction = 7;
                dirtyFlags |= 8;
                uiState = 3;
                subState = 0;
                stateTimer = 0;
                int entry = selectedCol + page * 3;
                // Unlike updateMenuState, the sale price is read from the tables through getStat
                // rather than from slotStats[2].
                GameState4.getInstance().addScore((int) (getStat(inventory.entries[entry].first, inventory.entries[entry].second) * quantity));
                dirtyFlags = GameState4.getInstance().removeItem(inventory.entries[entry].first, inventory.entries[entry].second, quantity) != 0
                        ? dirtyFlags | 0x2800 : dirtyFlags | 0x900;
            }
        }
        updateCursor();
    }

    /**
     * Order: the base class leaves first, then the tracker pushed in the constructor is popped,
     * assets are released and input is re-enabled.
     */
    @Override
    protected void leave() {
        super.leave();
        ButtonStateTracker.pop();
        unload();
        setSlotsEnabled(true);
        Engine.getInstance().clearScreen();
    }

    /**
     * Writes the help text for messageIndex into window 1 at (8, 8), using mode and font for
     * spriteBatch.
     */
    public void showHelp(int messageIndex, int mode, int font) {
        // messageIndex must be within 0 to 20, the itemSlotMap length.
        int messageId = itemSlotMap[messageIndex];
        ManagerAccess.notifyUpdate(0, 1, 1, commandList);
        spriteBatch.setupAt(mode, font, 1);
        commandList.updateState(8, 8, Assert.getText(messageId), spriteBatch);
        commandList.selectGlyphRow(0);
    }

    @Override
    protected void load() {
        String[] ss = {"shop_index.msg", "shop_msg.msg", "job_name.msg", "key_exp.msg"};
        // Loads the shop font from four message files; a failure is reported through Assert.check.
        if (!DoubleBufferUtils.loadLocalizedFont(commandList, "fm_shop", ss, (short) 4)) {
            Assert.check(false, "failed load font data");
        }
        // Seventeen spawn points in sprite order: 0 to 7 for the member sprites, 8 to 10 for
        // highlights, 11 and 12 for arrows and 13 to 16 for the markers.
        ParticleSpawn[] positions = {new ParticleSpawn(24, 20, 0), new ParticleSpawn(24, 64, 0), new ParticleSpawn(24, 104, 0), new ParticleSpawn(24, 144, 0),
                new ParticleSpawn(24, 20, 1), new ParticleSpawn(24, 64, 1), new ParticleSpawn(24, 104, 1), new ParticleSpawn(24, 144, 1), new ParticleSpawn(MENU_BUY_X, MENU_Y, 0),
                new ParticleSpawn(LIST_X, LIST_Y, 0), new ParticleSpawn(MENU_BUY_X, MENU_Y, 0), new ParticleSpawn(ARROW_X, 0, 0), new ParticleSpawn(ARROW_X, 0, 0), new ParticleSpawn(200, 20, 1),
                new ParticleSpawn(200, 120, 1), new ParticleSpawn(200, 20, 1), new ParticleSpawn(200, 120, 1)};
        loadTextures();
        short[] jobs = new short[4];
        for (int i = 0; i < 4; i++) {
            jobs[i] = (short) GameState4.getInstance().saveData.states[i].mode;
        }
        // Job graphics follow the four members' modes; the first member's mode of 6 or more picks
        // set 1.
        loadJobs((short) (GameState4.getInstance().saveData.states[0].mode >= 6 ? 1 : 0), (short) 4, jobs);
        layoutSprites(positions, (short) 0, (short) 4, spriteList);
        // Sprites 8 to 10 use tile 20 and a fixed blend value; updateCursor and updateBrowse move
        // 8 and 9.
        for (int i = 8; i <= 10; i++) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, positions[i], i, 20);
            spriteList.getCommand(i).setTexture(textureCache.renderer);
            spriteList.getCommand(i).setClip(textureCache.firstStream);
            spriteList.getCommand(i).setBounds(textureCache.secondStream);
            spriteList.getCommand(i).setBlendValue(-1593835521);
        }
        // Sprites 11 and 12 are frames 6 and 7 drawn in additive mode.
        for (int i = 11; i <= 12; i++) {
            spriteList.addFrame(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, positions[i], i, i - 11 + 6);
            spriteList.getCommand(i).setTexture(textureCache.renderer);
            spriteList.getCommand(i).setClip(textureCache.firstStream);
            spriteList.getCommand(i).setBounds(textureCache.secondStream);
            spriteList.getCommand(i).useAdditiveMode();
            spriteList.getCommand(i).markUpdated();
        }
        // Sprites 13 to 16 start on tile 49; drawSlotFrame switches them between tiles 48, 50 and
        // 56.
        for (int i = 13; i <= 16; i++) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, positions[i], i, 49);
            spriteList.getCommand(i).setTexture(textureCache.renderer);
            spriteList.getCommand(i).setClip(textureCache.firstStream);
            spriteList.getCommand(i).setBounds(textureCache.secondStream);
        }
        // Member sprites 0 to 3, the highlights and the arrows sit on layer 25; their partners 4
        // to 7 and the markers 13 to 16 sit on layer 24.
        spriteList.getCommand(0).setLayerValue(25);
        spriteList.getCommand(1).setLayerValue(25);
        spriteList.getCommand(2).setLayerValue(25);
        spriteList.getCommand(3).setLayerValue(25);
        spriteList.getCommand(4).setLayerValue(24);
        spriteList.getCommand(5).setLayerValue(24);
        spriteList.getCommand(6).setLayerValue(24);
        spriteList.getCommand(7).setLayerValue(24);
        spriteList.getCommand(8).setLayerValue(25);
        spriteList.getCommand(9).setLayerValue(25);
        spriteList.getCommand(10).setLayerValue(25);
        spriteList.getCommand(11).setLayerValue(25);
        spriteList.getCommand(12).setLayerValue(25);
        spriteList.getCommand(13).setLayerValue(24);
        spriteList.getCommand(14).setLayerValue(24);
        spriteList.getCommand(15).setLayerValue(24);
        spriteList.getCommand(16).setLayerValue(24);
        RenderQueue canvas = Engine.getInstance().getRenderer();
        frameImage.loadText("frame.png", 0, 0, 0);
        frameImage.setBounds(276.0F, 94.0F, 30.0F, 22.0F);
        frameImage.setUvRect(0.0F, 0.0F, 30.0F, 22.0F);
        frameImage.setVisible(false);
        canvas.attachRenderer(22, frameImage.getEmitterRef());
        if (shopMode != 6 && shopMode != 5) {
            inputHandler.loadLayout(24);
        } else {
            inputHandler.loadLayout(38);
        }
        inputHandler.setAnchor(canvas, 22);
        scrollBar.setup(0, 0);
        scrollBar.setFrame(22);
        scrollBar.setListener(canvas);
        scrollBar.notifyPressedAt();
        scrollBar.setPosition(450.0F, 38.0F);
        scrollBar.setSpacing(188.0F);
        scrollBar.setHitBox(0, 0, 20, 188);
        scrollBar.setSelectionOrigin(0, 60);
        scrollBar.setVisible(false);
        // Buttons 4 and 5 reuse frames 2 and 3.
        short[] buttonFrames = {0, 1, 2, 3, 2, 3};
        StridedByteBuffer buttonBundle = Engine.getInstance().loadBitmapInCommon(UiAssets.buttonImages[1].fileName, null, null);
        buttonGroup.resize(buttonBundle, 1, 0);
        for (int i = 0; i < 6; i++, i = (short) i) {
            buttons[i] = buttonGroup.createAnimation(buttonFrames[i]);
            buttons[i].setFrame(22);
            buttons[i].setListener(canvas);
            buttons[i].notifyPressed();
            buttons[i].notifyPressedAt();
            buttons[i].setTarget(0);
            buttons[i].start();
            buttons[i].setPinned(true);
            buttons[i].setVisible(false);
        }
        buttons[0].setPosition(420.0F, 26.0F);
        buttons[1].setPosition(420.0F, 218.0F);
        buttons[2].setPosition(0.0F, 98.0F);
        buttons[3].setPosition(176.0F, 98.0F);
        buttons[4].setPosition(222.0F, 98.0F);
        buttons[5].setPosition(340.0F, 98.0F);
        StridedByteBuffer sliderBundle = Engine.getInstance().loadBitmapInCommon(UiAssets.buttonImages[0].fileName, null, null);
        listFactory.layout(sliderBundle, 1, 0);
        itemList = listFactory.buildTrack();
        itemList.setFrame(22);
        itemList.setListener(canvas);
        itemList.notifyPressedAt();
        itemList.setPosition(400.0F, 94.0F);
        itemList.setTotalWidth(64.0F);
        itemList.setVisible(false);
        currentEvent = null;
        tooltip = null;
        setPendingKey(0);
        // The cursor quad takes its image from the texture renderer at (473, 0), 38 by 32.
        Rect6 bounds = new Rect6(473.0F, 0.0F, 38.0F, 32.0F);
        cursor = new ColoredQuad(0, bounds, textureCache.renderer);
        if (cursor != null) {
            cursor.setListener(Engine.getInstance().getRenderer());
            cursor.setFrame(24);
            cursor.setVisible(false);
            cursor.notifyPressedAt();
        }
        // Steps all 17 sprites once so their first positions apply before the first frame.
        refreshSprites(17);
    }

    /**
     * Releases everything load created. Each field is set to null after release, so those branches
     * are skipped if unload runs again. drawScreen and loop must not run afterwards, because they
     * use fields cleared here.
     */
    @Override
    protected void unload() {
        RenderQueue canvas = Engine.getInstance().getRenderer();
        if (frameImage != null) {
            canvas.detachRenderer(22, frameImage.getEmitterRef());
            frameImage.setVisible(false);
            frameImage.releaseTexture();
            frameImage = null;
        }
        if (inputHandler != null) {
            inputHandler.clear();
            inputHandler = null;
        }
        if (buttons != null) {
            for (int i = 0; i < 6; i++, i = (short) i) {
                if (buttons[i] != null) {
                    buttons[i].stop();
                    buttons[i].detach();
                    buttons[i].dispose();
                    buttons[i] = null;
                }
            }
            buttons = null;
        }
        if (itemList != null) {
            itemList.releaseFrames();
            itemList.detach();
            itemList.dispose();
            itemList = null;
        }
        if (scrollBar != null) {
            scrollBar.notifyReleasedAt();
            scrollBar.detach();
            scrollBar.dispose();
            scrollBar = null;
        }
        if (buttonGroup != null) {
            buttonGroup.reset();
            buttonGroup.detach();
            buttonGroup.dispose();
            buttonGroup = null;
        }
        if (listFactory != null) {
            listFactory.releaseFrames();
            listFactory.detach();
            listFactory.dispose();
            listFactory = null;
        }
        if (commandList != null) {
            commandList.close();
            commandList = null;
        }
        if (textRenderer != null) {
            textRenderer.flushAll();
            textRenderer.dispose();
            textRenderer = null;
        }
        if (spriteList != null) {
            // Removes the 17 sprites added in load before clearing the list.
            spriteList.removeRange(0, 17);
            spriteList.clear();
            spriteList = null;
        }
        releaseTooltip();
        releaseCursor();
        ManagerAccess.getManager().unloadAll();
        MusicPlayer.getInstance().clearState();
        MusicPlayer.getInstance().resetPlayers();
    }

    /**
     * Safe to call when no tooltip exists; drawScreen calls it before showing a new one.
     */
    protected void releaseTooltip() {
        if (tooltip != null) {
            tooltip.detach();
            tooltip.notifyReleasedAt();
            tooltip.dispose();
            tooltip = null;
        }
    }

    /** enter loads the shop once its render state is set, so nothing is loaded before run. */
    @Override
    public void initialize() {
    }

    /**
     * Pauses the engine while loading. initRenderState must come before load, and drawScreen runs
     * once so the constructor's dirty bits are drawn before the loop starts.
     */
    @Override
    protected void enter() {
        DiagnosticLog.log("Shop");
        Engine.getInstance().setPaused(true);
        Engine.getInstance().setLoadingFlag(true);
        onReset();
        initRenderState();
        load();
        Engine.getInstance().openScreenC();
        waitFrame(true);
        runFade(0);
        drawScreen();
        gameFrame.render();
        Engine.getInstance().setLoadingFlag(false);
        Engine.getInstance().setPaused(false);
    }

    /**
     * Per frame: clock, button tracker and bit state first, then the font and the 17 sprites,
     * frameTick advances from 0 to 59, runFrame, then activate. After exitRequested is set, a
     * final wait and fade follow.
     */
    @Override
    protected void loop() {
        do {
            GameState4.getInstance().updateClock();
            ButtonStateTracker.update();
            BitUtil.reset();
            commandList.makeCurrent();
            commandList.selectGlyphRow(0);
            refreshSprites(17);
            // A sound left from the last frame is dropped before the new frame runs.
            pendingSound = 65535;
            if (++frameTick > 59) {
                frameTick = 0;
            }
            runFrame();
            activate(true);
        } while (!exitRequested);
        waitFrame(true);
        runFade(1);
    }

    @Override
    protected void onUpdate() {}

    /**
     * Safe to call when no cursor exists.
     */
    protected void releaseCursor() {
        if (cursor != null) {
            cursor.detach();
            cursor.notifyReleasedAt();
            cursor.dispose();
            cursor = null;
        }
    }

    /**
     * Shows or hides the page arrows for page. Page 0 hides the previous arrow (button 0, widget
     * 133), page 59 hides the next arrow (button 1, widget 134), and a hidden arrow's widget is
     * flagged true.
     */
    public void updatePageButtons() {
        if (page <= 0) {
            buttons[0].setVisible(false);
            buttons[1].setVisible(true);
            inputHandler.setItemFlag(133, true);
        } else {
            // The last page returns early so widget 134 stays flagged true.
            if (page >= 59) {
                buttons[0].setVisible(true);
                buttons[1].setVisible(false);
                inputHandler.setItemFlag(133, false);
                inputHandler.setItemFlag(134, true);
                return;
            }
            buttons[0].setVisible(true);
            buttons[1].setVisible(true);
            inputHandler.setItemFlag(133, false);
        }
        inputHandler.setItemFlag(134, false);
    }
}
