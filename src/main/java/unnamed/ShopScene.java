/*
 * Runs a two-mode shop as a per-frame state machine: crystal mode exchanges the player's gil for
 * crystals through server requests, and gil mode buys gil through the billing service wrapped by
 * networkScene and then reports each receipt to the server. onStart builds itemList and
 * createChildren makes the sprites, then onUpdate dispatches on getLayer() to one handler per
 * state. Each handler sets up on the frame where getElapsed() is 0, polls on later frames, and
 * moves on with setLayerNow. Fields shared between handlers carry the chosen row, the server
 * transaction id, the store purchase data, the charge-limit figures and the scroll position.
 * Before a gil purchase, store purchases that are owned but not yet reported are replayed through
 * pendingFiles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shop scene for crystal and gil purchases.
 */
public class ShopScene
        extends MenuTask {
    /**
     * Defaults to crystal mode.
     */
    public ShopScene() {
        this(ShopMode.CRYSTAL);
    }

    /**
     * Puts the fields in their starting state. pickedYear and pickedMonth use -1 for "nothing
     * picked yet", and chargeLimit starts at -1, which updateGilDialog treats as no limit.
     * listSaved starts true, so the price-refresh block at the end of onUpdate stays off until
     * saveItemNames clears the flag in gil mode.
     */
    public ShopScene(ShopMode mode) {
        this.setTag("Shop");
        for (int i = 0; i < 2; ++i) {
            this.previewSprites[i] = null;
        }
        this.shopMode = mode;
        this.listSaved = true;
        this.imagesLoaded = false;
        // Default birth date, used until the picker in state 6 replaces it.
        this.birthYear = 2014;
        this.birthMonth = 1;
        this.pickedYear = -1;
        this.pickedMonth = -1;
        this.chargeLimit = -1;
        // Rows are laid out at their base positions until a drag moves them.
        this.scrollOffset = 0.0f;
    }

    /**
     * State 2, which slides the list in. The first frame moves every panel right by the view width
     * of previewSprites[1] and starts a 5-step tween back to its frame. Later frames wait until
     * itemViews[0] reports that the tween is done, then choose the next state.
     */
    private void updateSlideOut() {
        int phase = this.getElapsed();
        if (phase == 0) {
            // The width of the law-button sprite is the slide distance for every row. For example,
            // with a width of 640, a row framed at x 0 starts at 640 and tweens back to 0.
            // createChildren makes this sprite in both modes, so it exists even in crystal mode.
            Vec2 origin = this.previewSprites[1].getMain().computeViewSize();
            // Applies the current scrollOffset before each row's frame is read, so the tween ends
            // at the scrolled position.
            this.layoutItems();
            // All 10 panels are animated, not just itemCount of them, because loadAssets attached
            // and hid all 10.
            for (int i = 0; i < 10; ++i) {
                Vec3 frame = this.itemViews[i].getItemFrame();
                this.itemViews[i].show();
                this.itemViews[i].setItemPosition(frame.x + origin.x, frame.y, frame.z);
                this.itemViews[i].setItemTransform(frame.x, frame.y, frame.z, 5, MathUtil.Easing.SUB);
            }
            if (this.hasLawButton) {
                Vec3 position = this.previewSprites[1].getPosition();
                this.previewSprites[1].show();
                this.previewSprites[1].setPosition(position.x + origin.x, position.y, position.z);
                this.previewSprites[1].draw(position.x, position.y, position.z, 5, MathUtil.Easing.SUB);
            }
        } else if (!this.itemViews[0].updateTouchState()) {
            // In gil mode, the shop checks before the list becomes interactive: networkScene not
            // busy leads to the quit prompt (33), a missing birth year leads to the picker (6),
            // and otherwise state 11 fetches the charge limit.
            if (this.shopMode == ShopMode.GIL) {
                if (!TripleTriadScene.networkScene.isBusy()) {
                    this.setLayerNow(33);
                    return;
                }
                if (!TripleTriadScene.saveData.birthYearRegistered) {
                    this.setLayerNow(6);
                    this.layoutItems();
                    return;
                }
                this.setLayerNow(11);
                this.layoutItems();
                return;
            }
            // Crystal mode needs no setup and goes straight to the idle list.
            this.setLayerNow(3);
        }
    }

    /**
     * State 3, the idle list. Each frame it tracks the drag, checks for a tapped buy button,
     * checks the law button, and applies scroll resistance at both ends of the range before laying
     * the rows out again.
     */
    private void updateDrag() {
        int n;
        MenuTask.TouchState touchState;
        if (this.getElapsed() == 0) {
            // The first frame puts the buy buttons through tapBuyButton and locks input. The
            // visibility calls below then take over on each frame according to the parent's touch
            // state.
            this.hideItems();
            TripleTriadScene.setInputLocked(true);
            this.dragging = false;
            this.dragDelta = 0.0f;
        }
        Vec2 layoutSize = this.getLayout();
        Vec2 pointerPos = AppController.inputManager.touchInput.getPrimaryPosition();
        TripleTriadMenuScene tripleTriadMenuScene = (TripleTriadMenuScene)this.getParent();
        // Whenever the parent reports touch input, the rows go through showItems; when it does
        // not, they go through hideItems.
        if (tripleTriadMenuScene.hasTouchInput()) {
            this.showItems();
        } else {
            this.hideItems();
        }
        if (pointerPos.y < layoutSize.y / 2.0f - 200.0f) {
            for (n = 0; n < this.itemCount; ++n) {
                // The first row whose buy button is active wins, and only while the parent has no
                // touch input. The loop variable n is reused for the next state, which is safe
                // because every path below returns.
                if (tripleTriadMenuScene.hasTouchInput() || !this.itemViews[n].isBuyButtonActive()) continue;
                this.showItems();
                TripleTriadScene.setInputLocked(false);
                this.selectedIndex = n;
                if (this.shopMode == ShopMode.CRYSTAL) {
                    CardData.ShopItem crystalItem = (CardData.ShopItem)this.itemList.get(n);
                    // Refuses the exchange when crystals held plus stock plus level would pass
                    // 104. For example, holding 100 and buying 3 + 2 gives 105, so state 21 shows
                    // the error dialog.
                    if (TripleTriadScene.saveData.lifeCount + crystalItem.stock + crystalItem.level > 104) {
                        this.setLayerNow(21);
                        return;
                    }
                    n = 5;
                } else {
                    CardData.ShopEntry gilItem = (CardData.ShopEntry)this.itemList.get(n);
                    // The same cap check for gil, against 9999999.
                    if (TripleTriadScene.saveData.spareCount + gilItem.grade + gilItem.level > 9999999) {
                        this.setLayerNow(21);
                        return;
                    }
                    if (TripleTriadScene.saveData.birthYearRegistered) {
                        // With a registered birth year, the purchase dialog (14) is the target and
                        // is also stored as fallbackState for updateLoadList. If networkScene is
                        // not busy, the login wait (27) runs first; it resets fallbackState to 3.
                        this.fallbackState = n = 14;
                        if (!TripleTriadScene.networkScene.isBusy()) {
                            n = 27;
                        }
                    } else {
                        n = 6;
                    }
                }
                this.setLayerNow(n);
                return;
            }
        }
        // The law button sends the list away with returnState 26, so the menu opens the law page
        // once the animation ends.
        if (this.hasLawButton && !tripleTriadMenuScene.hasTouchInput() && this.effectSprites[0].isDecided()) {
            this.returnState = 26;
            this.setLayerNow(4);
        }
        // DOWN stores the start y, HOLD turns the movement since the last frame into dragDelta and
        // moves the start point forward, and UP or CANCEL adds the final movement to scrollOffset.
        if ((touchState = this.getTouchState()) == MenuTask.TouchState.DOWN) {
            this.dragging = true;
            this.dragStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
        } else if (touchState == MenuTask.TouchState.HOLD) {
            this.dragDelta = AppController.inputManager.touchInput.getPrimaryPosition().y - this.dragStartY;
            this.dragStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
            this.dragging = true;
        } else {
            if (touchState == MenuTask.TouchState.UP || touchState == MenuTask.TouchState.CANCEL) {
                this.dragging = false;
                this.dragDelta = AppController.inputManager.touchInput.getPrimaryPosition().y - this.dragStartY;
                this.scrollOffset += this.dragDelta;
            }
            // Pull the list back into range when it was scrolled past either end
            float overshoot = this.scrollOffset < 0.0f ? -this.scrollOffset : 0.0f;
            float correction = overshoot;
            if (this.scrollOffset > this.maxScroll) {
                correction = this.maxScroll - this.scrollOffset;
            }
            this.dragDelta = ScrollList.decay(this.dragDelta, correction);
            this.scrollOffset += this.dragDelta;
            this.dragging = false;
        }
        // Above the range, positive deltas are divided by 5 and negative ones are multiplied by 6,
        // mirroring the rule below 0. For example, a delta of -10 at offset 0 becomes -2, while a
        // delta of +10 at offset -30 becomes +60.
        float offset = this.scrollOffset;
        float delta = this.dragDelta;
        float next = offset + delta;
        // Resist movement outside the scroll range, speed up movement back into it
        if (next < 0.0f) {
            offset = delta < 0.0f ? delta / 5.0f : delta * 6.0f;
        } else {
            offset = delta;
            if (next > this.maxScroll) {
                if (delta > 0.0f) {
                    offset = delta / 5.0f;
                } else {
                    offset = delta * 6.0f;
                }
            }
        }
        this.scrollOffset += offset;
        this.layoutItems();
    }

    /**
     * State 4, which slides the list out. The first frame closes billing and tweens every row and
     * the law button left by the view width. When the tween ends, the shop exits through
     * super.open with returnState, which open, returnToShop, updateLimitDialog or the law button
     * set beforehand.
     */
    private void updateSlideIn() {
        int n = this.getElapsed();
        if (n == 0) {
            TripleTriadScene.networkScene.closeBilling();
            Vec2 vec2 = this.previewSprites[1].getMain().computeViewSize();
            for (n = 0; n < 10; ++n) {
                Vec3 vec3 = this.itemViews[n].getItemFrame();
                this.itemViews[n].setItemTransform(vec3.x - vec2.x, vec3.y, vec3.z, 5, MathUtil.Easing.ADD);
            }
            if (this.hasLawButton) {
                Vec3 vec3 = this.previewSprites[1].getPosition();
                this.previewSprites[1].draw(vec3.x - vec2.x, vec3.y, vec3.z, 5, MathUtil.Easing.ADD);
            }
        } else if (!this.itemViews[0].updateTouchState()) {
            // Once itemViews[0] reports the tween done, input is unlocked and the shop exits
            // with returnState.
            TripleTriadScene.setInputLocked(false);
            super.open(this.returnState);
        }
    }

    /**
     * State 5, the crystal exchange dialog. The first frame builds a CrystalBuyDialog showing the
     * gil cost, the player's gil and the crystal count, stock plus level. Later frames wait for
     * the dialog to settle, act on the choice, and release the dialog.
     */
    private void updateExchangeDialog() {
        if (this.getElapsed() == 0) {
            String iconPath = new String();
            CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(this.selectedIndex);
            this.exchangeDialog = (CrystalBuyDialog)this.attach(new CrystalBuyDialog());
            this.exchangeDialog.initShop("ssa/common/lyt_dialog_common_l_1.ssa", "hook_button_1", "hook_button_2");
            this.exchangeDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.exchangeDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            // price is kept in a field so that the choice branch below compares the same cost that
            // the dialog showed.
            this.price = item.price;
            this.exchangeDialog.setPrice1(this.price);
            this.exchangeDialog.setPrice2(TripleTriadScene.saveData.spareCount);
            this.exchangeDialog.setCountLabel(item.stock + item.level);
            iconPath = "TripleTriad/Graphics/common/" + item.name.getValue();
            this.exchangeDialog.setItemIcon(iconPath);
            String countText = "" + (item.stock + item.level);
            FilePath template;
            // A total of exactly 1 picks the singular text dialog_0901002, and any other total
            // picks dialog_0901012. The count then replaces {CRYSTAL_NUM}.
            if (item.stock + item.level == 1) {
                template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0901002");
            } else {
                template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0901012");
            }
            FilePath message = new FilePath(template);
            message.replace("{CRYSTAL_NUM}", new FilePath(countText));
            this.exchangeDialog.setText(message.getValue(), (String)null);
        } else if (this.exchangeDialog.isIdle()) {
            switch (this.exchangeDialog.getChoice()) {
                default: {
                    break;
                }
                case 1: {
                    this.setLayerNow(3);
                    break;
                }
                case 0: {
                    int cost = this.price;
                    int gil = TripleTriadScene.saveData.spareCount;
                    // Yes goes to the server exchange (12) only when the player's gil covers the
                    // cost. For example, a price of 300 against 250 gil goes to state 20.
                    this.setLayerNow(cost <= gil ? 12 : 20);
                    break;
                }
            }
            this.exchangeDialog.exit();
            this.exchangeDialog = null;
        } else if (this.exchangeDialog.hasChoice() && !this.exchangeDialog.isFinished()) {
            this.exchangeDialog.close();
        }
    }

    /**
     * State 14, the gil purchase dialog. It shows the store's localized price when one is known,
     * the gil amount grade plus level, and, when a charge limit exists, the allowance left this
     * month. Yes leads to the server transaction (15) or to the limit notice (25).
     */
    private void updateGilDialog() {
        if (this.getElapsed() == 0) {
            CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
            this.purchaseDialog = (GilBuyDialog)this.attach(new GilBuyDialog());
            this.purchaseDialog.setupDialog("ssa/common/lyt_dialog_common_l_1.ssa", "hook_button_1", "hook_button_2");
            this.purchaseDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.purchaseDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            String iconPath = "TripleTriad/Graphics/common/" + item.name.getValue();
            this.purchaseDialog.setItemIcon(iconPath);
            String storeText;
            // getPrice is consulted only after onUpdate has copied store prices and set listSaved
            // back to true. Before that, or when the store has no price for the label, the numeric
            // item.cost is shown.
            if (this.listSaved && (storeText = TripleTriadScene.networkScene.getPrice(item.label.getValue())) != null) {
                this.purchaseDialog.showMessage(storeText);
            } else {
                this.purchaseDialog.setCountText(item.cost);
            }
            this.purchaseDialog.setGilAmount(item.grade + item.level);
            this.price = item.cost;
            int limit = this.chargeLimit;
            FilePath message;
            String value;
            String tag;
            // With chargeLimit -1, only {GIL_NUM} is replaced. Otherwise dialog_0801020 also gets
            // {CHARGE_LIMIT}. For example, a limit of 5000 with 1200 used shows 3800.
            if (limit == -1) {
                FilePath template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801002");
                message = new FilePath(template);
                value = "" + (item.grade + item.level);
                tag = "{GIL_NUM}";
            } else {
                // -2 means the charge limit could not be fetched
                String gilText = "" + (item.grade + item.level);
                FilePath template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801020");
                message = new FilePath(template);
                message.replace("{GIL_NUM}", new FilePath(gilText));
                value = limit == -2 ? "?" : "" + (this.chargeLimit - this.usedCrystals);
                tag = "{CHARGE_LIMIT}";
            }
            message.replace(tag, new FilePath(value));
            this.purchaseDialog.setText(message.getValue(), (String)null);
        } else if (this.purchaseDialog.isIdle()) {
            switch (this.purchaseDialog.getChoice()) {
                case 0: {
                    // A purchase started from this dialog is a fresh one, so pendingSave is
                    // cleared, and updateGilTransfer uses selectedIndex rather than selectedOrder.
                    this.pendingSave = false;
                    CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
                    int limit = this.chargeLimit;
                    // The purchase goes ahead if there is no limit or the remaining allowance
                    // covers item.cost. With chargeLimit -2 the remainder is negative, so any
                    // item with a positive amount goes to 25 instead.
                    if (limit == -1 || limit - this.usedCrystals >= item.cost) {
                        this.setLayerNow(15);
                        break;
                    }
                    this.setLayerNow(25);
                    break;
                }
                case 1: {
                    this.setLayerNow(3);
                    break;
                }
                default: {
                    break;
                }
            }
            this.purchaseDialog.exit();
            this.purchaseDialog = null;
        } else if (this.purchaseDialog.hasChoice() && !this.purchaseDialog.isFinished()) {
            this.purchaseDialog.close();
        }
    }

    /**
     * State 12, the first server step of a crystal exchange. It sends the item id. On success the
     * response's transId becomes resultId for state 13; on failure the list comes back.
     */
    private void updateSaveCrystal() {
        if (this.getElapsed() == 0) {
            CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(this.selectedIndex);
            PurchaseMessages.ItemMessages.ItemRequest request = new PurchaseMessages.ItemMessages.ItemRequest();
            request.itemId = item.id;
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            int nextState;
            if (TripleTriadScene.networkManager.isSuccess()) {
                // The response object is passed to sendRequest and its transId is read afterwards.
                PurchaseMessages.ItemMessages.ItemResponse response = new PurchaseMessages.ItemMessages.ItemResponse();
                TripleTriadScene.networkManager.sendRequest(response);
                this.resultId = response.transId;
                nextState = 13;
            } else {
                nextState = 3;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 13, which commits the exchange with resultId. Only on success does it change the save:
     * crystals go up by stock plus level and gil goes down by price.
     */
    private void updateRemoveCrystal() {
        if (this.getElapsed() == 0) {
            PurchaseMessages.ItemPurchaseMessages.ItemPurchaseRequest request = new PurchaseMessages.ItemPurchaseMessages.ItemPurchaseRequest();
            request.transId = this.resultId;
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            int nextState;
            if (TripleTriadScene.networkManager.isSuccess()) {
                CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(this.selectedIndex);
                TripleTriadScene.saveData.lifeCount += item.stock + item.level;
                TripleTriadScene.saveData.spareCount -= item.price;
                // Gil is clamped at 0. For example, 250 gil with a price of 300 ends at 0, not
                // -50.
                if (TripleTriadScene.saveData.spareCount < 0) {
                    TripleTriadScene.saveData.spareCount = 0;
                }
                nextState = 18;
            } else {
                nextState = 3;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 18, the crystal completion dialog. It plays the register sound and shows singular or
     * plural text by the same stock-plus-level-equals-1 rule as the exchange dialog. OK returns to
     * the list.
     */
    private void updateRegisterDialog() {
        if (this.getElapsed() == 0) {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_REGIST));
            this.confirmDialog = (BuyCompleteDialog)this.attach(new BuyCompleteDialog());
            this.confirmDialog.setup("ssa/common/lyt_dialog_common_s_1.ssa", "hook_button_3");
            this.confirmDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(this.selectedIndex);
            String iconPath = "TripleTriad/Graphics/common/" + item.name.getValue();
            this.confirmDialog.setItemIcon(iconPath);
            FilePath template = item.stock + item.level == 1 ? TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0901003") : TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0901013");
            FilePath message = new FilePath(template);
            message.replace("{CRYSTAL_NUM}", new FilePath("" + (item.stock + item.level)));
            this.confirmDialog.setText(message.getValue(), (String)null);
        } else if (this.confirmDialog.isIdle()) {
            this.confirmDialog.exit();
            this.confirmDialog = null;
            this.setLayerNow(3);
        } else if (this.confirmDialog.hasChoice() && !this.confirmDialog.isFinished()) {
            this.confirmDialog.close();
        }
    }

    /**
     * State 16, the store purchase. It starts a buy for the chosen label, then waits until
     * networkScene can consume. If the label is owned, it saves the transaction id and the
     * purchase data in settings before the receipt goes to the server.
     */
    private void updateSaveFile() {
        if (this.getElapsed() == 0) {
            // selectedItem keeps the entry for updateDeleteSave, which checks the same label after
            // consuming.
            this.selectedItem = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
            TripleTriadScene.networkScene.buy(this.selectedItem.label.getValue());
            this.pendingSave = false;
        } else if (TripleTriadScene.networkScene.canConsume()) {
            int nextState;
            if (TripleTriadScene.networkScene.isOwned(this.selectedItem.label.getValue())) {
                this.savedText = TripleTriadScene.networkScene.getProductName();
                this.savedSecondary = TripleTriadScene.networkScene.getProductDescription();
                // resultId and the product strings are saved into settings capped at 1024 and 512
                // bytes. They stay stored until state 17 gets a successful receipt and resets the
                // cached value to -1.
                TripleTriadScene.settings.setCachedValue(this.resultId);
                TripleTriadScene.settings.setCachedBlobA(this.savedText.getBytes(), 1024);
                TripleTriadScene.settings.setCachedBlobB(this.savedSecondary.getBytes(), 512);
                TripleTriadScene.settings.saveCachedData();
                TripleTriadScene.settings.setDigest(TripleTriadScene.saveData.emptyName.getValue().getBytes());
                TripleTriadScene.settings.save();
                nextState = 17;
            } else {
                // States 24 and 23 are set in turn, and nextState 23, the retry prompt, is the one
                // passed last.
                this.setLayerNow(24);
                nextState = 23;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 17, which sends the receipt. It pairs resultId with the product name and description
     * saved by state 16 or 32. The branches on the result depend on whether this is a replayed
     * pending purchase.
     */
    private void updateSaveResult() {
        if (this.getElapsed() == 0) {
            PurchaseMessages.ReceiptMessages.ReceiptRequest request = new PurchaseMessages.ReceiptMessages.ReceiptRequest();
            request.transId = this.resultId;
            request.purchaseData = this.savedText;
            request.dataSignature = this.savedSecondary;
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            int nextState;
            if (TripleTriadScene.networkManager.isSuccess()) {
                TripleTriadScene.settings.setCachedValue(-1L);
                TripleTriadScene.settings.saveCachedData();
                if (this.pendingSave) {
                    // In replay mode, the first pending label is finished, so it is dropped. More
                    // labels lead back to 32; otherwise state 31 follows if retryPending is set,
                    // or state 14 if not.
                    this.pendingFiles.remove(0);
                    if (this.pendingFiles.size() > 0) {
                        nextState = 32;
                    } else if (this.retryPending) {
                        nextState = 31;
                    } else {
                        nextState = 14;
                    }
                } else {
                    // A fresh purchase continues to state 35, which consumes the store purchases
                    // before gil is granted.
                    nextState = 35;
                }
            } else if (TripleTriadScene.networkManager.getResultCode() == 4) {
                CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
                // Even when the receipt fails, the item's cost is counted toward usedCrystals
                // whenever a limit is known, so the next dialog shows less remaining allowance.
                if (this.chargeLimit != -1) {
                    this.usedCrystals += item.cost;
                }
                nextState = 34;
            } else {
                CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
                if (this.chargeLimit != -1) {
                    this.usedCrystals += item.cost;
                }
                nextState = 3;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 19, the gil completion dialog. The first frame credits grade plus level gil to the
     * save, counts the cost toward the monthly total when a limit exists, and shows
     * dialog_0801003. OK returns to the list.
     */
    private void updateGilResult() {
        if (this.getElapsed() == 0) {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_REGIST));
            this.confirmDialog = (BuyCompleteDialog)this.attach(new BuyCompleteDialog());
            this.confirmDialog.setup("ssa/common/lyt_dialog_common_s_1.ssa", "hook_button_3");
            this.confirmDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(this.selectedIndex);
            String iconPath = "TripleTriad/Graphics/common/" + item.name.getValue();
            this.confirmDialog.setItemIcon(iconPath);
            FilePath template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801003");
            FilePath message = new FilePath(template);
            String gilText = "" + (item.level + item.grade);
            // The credit happens once, on the setup frame. Re-entering state 19 would credit
            // again.
            TripleTriadScene.saveData.spareCount += item.level + item.grade;
            if (this.chargeLimit != -1) {
                this.usedCrystals += item.cost;
            }
            message.replace("{GIL_NUM}", new FilePath(gilText));
            this.confirmDialog.setText(message.getValue(), (String)null);
        } else if (this.confirmDialog.isIdle()) {
            this.confirmDialog.exit();
            this.confirmDialog = null;
            this.setLayerNow(3);
        } else if (this.confirmDialog.hasChoice() && !this.confirmDialog.isFinished()) {
            this.confirmDialog.close();
        }
    }

    /**
     * State 20, shown when gil is short for a crystal exchange. Yes leaves the shop through state
     * 4 with returnState 22; no returns to the list.
     */
    private void updateLimitDialog() {
        if (this.getElapsed() == 0) {
            this.choiceDialog = (YesNoDialog)this.attach(new YesNoDialog());
            this.choiceDialog.setSize(CommonDialog.Size.SMALL);
            this.choiceDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.choiceDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            this.choiceDialog.setSystemText("dialog_0901006");
        } else if (this.choiceDialog.isIdle()) {
            int choice = this.choiceDialog.getChoice();
            if (choice == 0) {
                this.returnState = 22;
                this.setLayerNow(4);
            } else if (choice == 1) {
                this.setLayerNow(3);
            }
            this.choiceDialog.exit();
            this.choiceDialog = null;
        } else if (this.choiceDialog.hasChoice() && !this.choiceDialog.isFinished()) {
            this.choiceDialog.close();
        }
    }

    /**
     * State 15, which opens a server transaction for a gil item. On success it stores the new
     * transaction id in settings. Replays go straight to the receipt (17) because state 32 already
     * holds the purchase data; fresh purchases go to the store buy (16).
     */
    private void updateGilTransfer() {
        if (this.getElapsed() == 0) {
            CardData.ShopEntry item;
            PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest request = new PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest();
            // selectedOrder is the row found by updateLoadList for the first pending label, and
            // selectedIndex is the row the player tapped.
            int index = this.pendingSave ? this.selectedOrder : this.selectedIndex;
            item = (CardData.ShopEntry)this.itemList.get(index);
            request.itemId = item.id;
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            int nextState;
            if (TripleTriadScene.networkManager.isSuccess()) {
                PurchaseMessages.ReceiptAltMessages.ReceiptResponse response = new PurchaseMessages.ReceiptAltMessages.ReceiptResponse();
                TripleTriadScene.networkManager.sendRequest(response);
                this.resultId = response.transId;
                TripleTriadScene.settings.setCachedValue(this.resultId);
                TripleTriadScene.settings.saveCachedData();
                TripleTriadScene.settings.setDigest(TripleTriadScene.saveData.emptyName.getValue().getBytes());
                TripleTriadScene.settings.save();
                if (this.pendingSave) {
                    nextState = 17;
                } else {
                    nextState = 16;
                }
            } else {
                if (TripleTriadScene.networkManager.getResultCode() == 4) {
                    this.setLayerNow(34);
                    return;
                }
                if (this.pendingSave) {
                    // A failed replay restarts the scene from asset loading (state 0), and a
                    // failed fresh purchase returns to the list.
                    this.setLayerNow(0);
                    return;
                }
                nextState = 3;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 25, the notice shown when the remaining monthly allowance does not cover the item. OK
     * returns to the list.
     */
    private void updateInfoDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801013");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(3);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 34, reached after result code 4 from any request. It leaves the shop through the
     * slide-out with returnState 5.
     */
    private void returnToShop() {
        this.returnState = 5;
        this.setLayerNow(4);
    }

    /**
     * State 26 shows dialog_0801021, then returns to the list.
     */
    private void updateNoticeDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801021");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(3);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 21, the cap error from updateDrag. The text depends on the mode.
     */
    private void updateErrorDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            if (this.shopMode == ShopMode.CRYSTAL) {
                this.okDialog.setSystemText("dialog_0901007");
            } else {
                this.okDialog.setSystemText("dialog_0801006");
            }
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(3);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 23, the prompt after a store purchase that did not end owned. Yes retries the store
     * buy (16); no returns to the list.
     */
    private void updateConfirmDialog() {
        if (this.getElapsed() == 0) {
            this.choiceDialog = (YesNoDialog)this.attach(new YesNoDialog());
            this.choiceDialog.setSize(CommonDialog.Size.SMALL);
            this.choiceDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.choiceDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            this.choiceDialog.setSystemText("dialog_0801005");
        } else if (this.choiceDialog.isIdle()) {
            int n = this.choiceDialog.getChoice();
            if (n != 0) {
                if (n == 1) {
                    this.setLayerNow(3);
                }
            } else {
                this.setLayerNow(16);
            }
            this.choiceDialog.exit();
            this.choiceDialog = null;
        } else if (this.choiceDialog.hasChoice() && !this.choiceDialog.isFinished()) {
            this.choiceDialog.close();
        }
    }

    /**
     * State 24 shows dialog_0801004, then returns to the list.
     */
    private void updateTimeDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801004");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(3);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 8, which registers birthYear and birthMonth with the server. On success it marks the
     * save as registered, so later purchases skip the picker, and goes to state 9. Result code 4
     * leaves the shop, and other failures return to the list.
     */
    private void updateBirthRequest() {
        if (this.getElapsed() == 0) {
            TutorialMessages.DateMessages.YearMonthRequest request = new TutorialMessages.DateMessages.YearMonthRequest();
            request.year = this.birthYear;
            request.month = this.birthMonth;
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            int nextState;
            if (TripleTriadScene.networkManager.isSuccess()) {
                TripleTriadScene.saveData.birthYearRegistered = true;
                nextState = 9;
            } else {
                nextState = TripleTriadScene.networkManager.getResultCode() == 4 ? 34 : 3;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 6, the birth date entry. Choice 1 cancels to state 22. Choice 2 submits, and the date
     * is checked against the current date taken from elapsedSeconds. Choice 0 opens the platform
     * date picker, whose year and month are copied into the dialog while it is shown.
     */
    private void updateBirthPicker() {
        if (this.getElapsed() == 0) {
            this.ageDialog = (BirthdayInputDialog)this.attach(new BirthdayInputDialog());
            this.ageDialog.setup("ssa/shop/lyt_dialog_shop_age.ssa", "hook_button_2", "hook_button_3");
            this.ageDialog.setText("", (String)null);
        } else if (this.ageDialog.isIdle()) {
            switch (this.ageDialog.getChoice()) {
                case 1: {
                    this.pickedYear = -1;
                    this.pickedMonth = -1;
                    this.setLayerNow(22);
                    AppController.inputManager.keyInput.hideTextInput();
                    break;
                }
                case 2: {
                    Calendar calendar = Calendar.getInstance();
                    // elapsedSeconds is treated as seconds since the Unix epoch. Calendar field 1
                    // is YEAR, and field 2 is MONTH, counted from 0, hence the +1.
                    calendar.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
                    int currentYear = calendar.get(1);
                    int currentMonth = calendar.get(2) + 1;
                    int year = this.pickedYear;
                    // Submitting without ever picking a date goes to the error notice (10), which
                    // leads back here.
                    if (year == -1) {
                        this.setLayerNow(10);
                        return;
                    }
                    this.birthYear = year;
                    this.birthMonth = this.pickedMonth;
                    // Accept only a positive date that is not later than the current date
                    if (this.birthYear > 0 && this.birthMonth > 0 && this.birthYear <= currentYear && (this.birthYear != currentYear || this.birthMonth <= currentMonth)) {
                        this.setLayerNow(7);
                        break;
                    }
                    this.setLayerNow(10);
                    break;
                }
                default: {
                    break;
                }
            }
            this.ageDialog.exit();
            this.ageDialog = null;
        } else if (AppController.inputManager.keyInput.isDatePickerShowing()) {
            if (AppController.inputManager.keyInput.getSelectedYear() != -1 && AppController.inputManager.keyInput.getSelectedMonth() != -1) {
                this.pickedYear = AppController.inputManager.keyInput.getSelectedYear();
                this.pickedMonth = AppController.inputManager.keyInput.getSelectedMonth();
                this.ageDialog.setScoreText(this.pickedYear);
                this.ageDialog.setCountText(this.pickedMonth);
            }
        } else if (this.ageDialog.hasChoice() && !this.ageDialog.isFinished()) {
            switch (this.ageDialog.getChoice()) {
                case 0: {
                    // Clears the previous selection before the picker reopens. The Calendar reads
                    // here do not feed into the showDefaultDatePicker call.
                    this.ageDialog.resetSelection();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
                    calendar.get(1);
                    calendar.get(2);
                    AppController.inputManager.keyInput.showDefaultDatePicker();
                    break;
                }
                case 1:
                case 2: {
                    this.ageDialog.close();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * State 7 asks the player to confirm the entered date. Input is unlocked first because state 3
     * locked it. Yes sends the date (8); no returns to the list.
     */
    private void updateBirthConfirm() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
            this.choiceDialog = (YesNoDialog)this.attach(new YesNoDialog());
            this.choiceDialog.setSize(CommonDialog.Size.SMALL);
            this.choiceDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.choiceDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            FilePath template = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801009");
            // If system_text.bin has no dialog_0801009 entry, the dialog falls back to
            // setSystemText with the same key, so the placeholders are not filled.
            if (template != null) {
                FilePath message = new FilePath(template);
                message.replace("{BIRTH_YEAR}", new FilePath("" + this.birthYear));
                message.replace("{BIRTH_MONTH}", new FilePath("" + this.birthMonth));
                this.choiceDialog.setText(message.getValue(), (String)null);
            } else {
                this.choiceDialog.setSystemText("dialog_0801009");
            }
        } else if (this.choiceDialog.isIdle()) {
            int n = this.choiceDialog.getChoice();
            if (n != 0) {
                if (n == 1) {
                    this.setLayerNow(3);
                }
            } else {
                this.setLayerNow(8);
            }
            this.choiceDialog.exit();
            this.choiceDialog = null;
        } else if (this.choiceDialog.hasChoice() && !this.choiceDialog.isFinished()) {
            this.choiceDialog.close();
        }
    }

    /**
     * State 9, the registration success notice. OK goes on to fetch the charge limit (11), the
     * same path a registered player takes from the slide-in.
     */
    private void updateFinishDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801010");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(11);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 10, the invalid-date notice. OK reopens the picker (6).
     */
    private void updateNotEnoughDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801011");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(6);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 11, which fetches the player's charge status. On success, chargeLimit and usedCrystals
     * come from the response. A non-4 failure sets chargeLimit to -2, which the purchase dialog
     * shows as "?" and which sends every positively priced item to the limit notice.
     */
    private void updateItemSelect() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkManager.requestCoinStatus();
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            if (TripleTriadScene.networkManager.isSuccess()) {
                TutorialMessages.CoinStatusMessages.CoinStatusResponse coinStatusResponse = new TutorialMessages.CoinStatusMessages.CoinStatusResponse();
                TripleTriadScene.networkManager.sendRequest(coinStatusResponse);
                this.chargeLimit = coinStatusResponse.chargeLimit;
                this.usedCrystals = coinStatusResponse.chargeMoneyThisMonth;
            } else {
                if (TripleTriadScene.networkManager.getResultCode() == 4) {
                    this.setLayerNow(34);
                    return;
                }
                this.chargeLimit = -2;
            }
            // loaded is read but does not affect which state comes next.
            boolean loaded = this.imagesLoaded;
            this.setLayerNow(3);
        }
    }

    /**
     * State 22 shows dialog_0801014, then returns to the list.
     */
    private void updateNoticeOk() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801014");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.exit();
            this.okDialog = null;
            this.setLayerNow(3);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 33, the prompt shown when networkScene is not busy. Here hasChoice is tested before
     * isIdle, so the dialog is told to close as soon as a choice exists, and the choice is read
     * once it is idle. Yes goes to the login wait (27); no goes to the error notice (29).
     */
    private void updateQuitDialog() {
        if (this.getElapsed() == 0) {
            this.choiceDialog = (YesNoDialog)this.attach(new YesNoDialog());
            this.choiceDialog.setSize(CommonDialog.Size.SMALL);
            this.choiceDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.choiceDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            this.choiceDialog.setSystemText("dialog_0801022");
        } else if (this.choiceDialog.hasChoice()) {
            this.choiceDialog.close();
        } else if (this.choiceDialog.isIdle()) {
            this.setLayerNow(this.choiceDialog.getChoice() == 0 ? 27 : 29);
            this.choiceDialog.exit();
            this.choiceDialog = null;
        }
    }

    /**
     * State 27 waits for networkScene to stop reporting product-ready after billing is cleared,
     * then branches: not busy leads to the login error (29), an unregistered birth year leads to
     * the picker (6), and otherwise state 28 follows.
     */
    private void updateLoginWait() {
        int n;
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkScene.clearBilling();
            // Any pending-purchase recovery that follows from here ends back at the list, because
            // this overrides the 14 that updateDrag stored.
            this.fallbackState = 3;
        } else if (!TripleTriadScene.networkScene.isProductReady()) {
            if (!TripleTriadScene.networkScene.isBusy()) {
                logInfo("LOGIN ERROR ====================", new Object[0]);
                n = 29;
            } else if (!TripleTriadScene.saveData.birthYearRegistered) {
                n = 6;
            } else {
                n = 28;
            }
            this.setLayerNow(n);
        }
    }

    /**
     * State 28 has no setup frame. It polls every frame until networkScene is connected, then
     * moves to the product sync (30) if busy, or to the login error (29) if not.
     */
    private void updateLoginResult() {
        if (TripleTriadScene.networkScene.isConnected()) {
            int nextState;
            if (TripleTriadScene.networkScene.isBusy()) {
                nextState = 30;
            } else {
                nextState = 29;
            }
            this.setLayerNow(nextState);
        }
    }

    /**
     * State 29, the login failure notice. OK returns to the list.
     */
    private void updateLoginError() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog)this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0801023");
        } else if (this.okDialog.hasChoice()) {
            this.okDialog.close();
        } else if (this.okDialog.isIdle()) {
            this.setLayerNow(3);
            this.okDialog.exit();
            this.okDialog = null;
        }
    }

    /**
     * State 30 queries the store for every label in itemList, then moves to the pending-purchase
     * check (31) once networkScene reports it can buy.
     */
    private void updateSyncList() {
        if (this.getElapsed() == 0) {
            ArrayList<String> keys = new ArrayList<String>();
            int count = this.itemList.size();
            for (int i = 0; i < count; ++i) {
                keys.add(((CardData.ShopEntry)this.itemList.get(i)).label.getValue());
            }
            TripleTriadScene.networkScene.queryProducts(keys.toArray(new String[0]), keys.size());
        } else if (TripleTriadScene.networkScene.canBuy()) {
            this.setLayerNow(31);
        }
    }

    /**
     * State 31 asks the store which labels in this language and category are owned but not yet
     * reported. The first one starts a replay through 32, 15 and 17. With none, state 19 follows
     * if retryPending is set; otherwise fallbackState.
     */
    private void updateLoadList() {
        int nextState;
        if (this.getElapsed() == 0) {
            ArrayList<String> keys = new ArrayList<String>();
            int count = this.itemList.size();
            for (int i = 0; i < count; ++i) {
                CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(i);
                if (item.language != AppController.deviceInfo.getLanguage() || item.category != IconTable.Category.GIL) continue;
                keys.add(item.label.getValue());
            }
            // When no entry qualifies, nextState 14 falls through to the setLayerNow at the end of
            // the method on this first frame.
            if (keys.size() > 0) {
                TripleTriadScene.networkScene.queryInventory(keys.toArray(new String[0]));
                return;
            }
            nextState = 14;
        } else {
            if (TripleTriadScene.networkScene.isInventoryRequest()) {
                return;
            }
            // If the inventory query ends with nothing pending, the scene restarts from asset
            // loading.
            if (!TripleTriadScene.networkScene.hasPending()) {
                this.setLayerNow(0);
                return;
            }
            this.pendingFiles = TripleTriadScene.networkScene.getOwnedSkus();
            if (this.pendingFiles.size() > 0) {
                String string = this.pendingFiles.get(0);
                int n = this.itemList.size();
                // Finds the row whose label matches the first owned label. If no row matches,
                // selectedOrder keeps its previous value.
                for (int i = 0; i < n; ++i) {
                    if (!((CardData.ShopEntry)this.itemList.get(i)).label.getValue().equals(string)) continue;
                    this.selectedOrder = i;
                    break;
                }
                nextState = 32;
            } else {
                if (this.retryPending) {
                    this.retryPending = false;
                    nextState = 19;
                } else {
                    nextState = this.fallbackState;
                }
            }
        }
        this.setLayerNow(nextState);
    }

    /**
     * State 32 consumes the first pending label. If the store still reports it as purchased, its
     * product strings become the receipt data, pendingSave is set so that states 15 and 17 run in
     * replay mode, and state 15 opens a server transaction for it.
     */
    private void updateSelectSave() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkScene.consume(this.pendingFiles.get(0));
        } else if (TripleTriadScene.networkScene.canConsume()) {
            if (!TripleTriadScene.networkScene.hasPurchased(this.pendingFiles.get(0))) {
                this.setLayerNow(0);
            } else {
                this.pendingSave = true;
                this.savedText = TripleTriadScene.networkScene.getProductName();
                this.savedSecondary = TripleTriadScene.networkScene.getProductDescription();
                this.setLayerNow(15);
            }
        }
    }

    /**
     * State 35 consumes every store purchase after a successful fresh receipt. If the bought label
     * is still reported as purchased, the gil is granted in state 19; otherwise the scene restarts
     * from asset loading.
     */
    private void updateDeleteSave() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkScene.consumeAll();
        } else if (TripleTriadScene.networkScene.canConsume()) {
            if (!TripleTriadScene.networkScene.hasPurchased(this.selectedItem.label.getValue())) {
                this.setLayerNow(0);
            } else {
                this.setLayerNow(19);
            }
        }
    }

    /**
     * Configures one panel per gil entry, placing row n at y = height/2 − 330 − 170·n. For
     * example, with a height of 1136, row 0 sits at 238 and row 1 at 68. itemViews holds 10
     * panels, so the list must have at most 10 entries.
     */
    private void setupGilItems() {
        this.itemCount = this.itemList.size();
        Vec2 vec2 = this.getLayout();
        for (int n = 0; n < this.itemCount; ++n) {
            CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(n);
            this.itemViews[n].setTypeId(ShopItemPanel.CurrencyType.GIL);
            this.itemViews[n].setItemPosition(0.0f, vec2.y / 2.0f - 330.0f - (float)n * 170.0f, 0.0f);
            // For gil panels, setAmount and setBonus take the entry's grade and level. The price
            // text comes later, from the store, in onUpdate.
            this.itemViews[n].setSaleVisible(item.visible);
            this.itemViews[n].setAmount(item.grade, item.level);
            this.itemViews[n].setBonus(item.level);
            this.itemViews[n].setItemName("TripleTriad/Graphics/common/" + item.name.getValue());
        }
        this.updateScrollRange();
    }

    /**
     * Configures one panel per crystal item, with the same row spacing as gil, then recomputes the
     * scroll range.
     */
    private void setupCrystalItems() {
        this.itemCount = this.itemList.size();
        Vec2 vec2 = this.getLayout();
        for (int n = 0; n < this.itemCount; ++n) {
            CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(n);
            this.itemViews[n].setTypeId(ShopItemPanel.CurrencyType.CRYSTAL);
            this.itemViews[n].setItemPosition(0.0f, vec2.y / 2.0f - 330.0f - (float)n * 170.0f, 0.0f);
            this.itemViews[n].setPrice(item.price);
            this.itemViews[n].setAmount(item.stock, item.level);
            this.itemViews[n].setBonus(item.level);
            this.itemViews[n].setPrice(item.price);
            this.itemViews[n].setItemName("TripleTriad/Graphics/common/" + item.name.getValue());
        }
        this.updateScrollRange();
    }

    /**
     * Moves each row to its base position plus scrollOffset, keeps the scroll bar in step when
     * scrolling is enabled, and places the law button one row below the last item.
     */
    private void layoutItems() {
        Vec2 vec2 = this.getLayout();
        for (int n = 0; n < this.itemCount; ++n) {
            this.itemViews[n].setItemPosition(0.0f, vec2.y / 2.0f - 330.0f - (float)n * 170.0f + this.scrollOffset, 0.0f);
        }
        if (this.scrollable) {
            this.scrollView.setScrollPosition(this.scrollOffset);
        }
        if (this.hasLawButton) {
            this.previewSprites[1].setPosition(0.0f, vec2.y / 2.0f - 330.0f - (float)this.itemCount * 170.0f + this.scrollOffset, 0.0f);
        }
    }

    /**
     * Collects every gil label, registers each one as a pending label with networkScene on the
     * first call only, and queries the store for all labels. Clearing listSaved switches on the
     * price-refresh block in onUpdate.
     */
    private void saveItemNames() {
        String[] keys = new String[this.itemList.size()];
        for (int n = 0; n < this.itemList.size(); ++n) {
            CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(n);
            keys[n] = item.label.getValue();
            // sessionFlag is static and set below, so setPendingSku runs only on the first call in
            // the process. queryProducts runs on every call.
            if (TripleTriadScene.sessionFlag) continue;
            TripleTriadScene.networkScene.setPendingSku(item.label.getValue());
        }
        TripleTriadScene.sessionFlag = true;
        TripleTriadScene.networkScene.queryProducts(keys, this.itemList.size());
        this.listSaved = false;
    }

    /**
     * Computes how far the list can scroll for the current orientation and shows or hides the
     * scroll bar to match.
     */
    private void updateScrollRange() {
        int visibleRows;
        float margin;
        Vec2 vec2 = this.getLayout();
        // Landscape (width greater than height) shows 2 rows with a margin of 640 − height + 50,
        // and portrait shows 4 rows with a margin of 1136 − height. For example, a portrait layout
        // of height 1136 with 6 items gives (6 − 4)·170 = 340, and a landscape layout of height
        // 640 with 3 items gives 50 + 170 = 220.
        if (vec2.x > vec2.y) {
            margin = 640.0f - vec2.y + 50.0f;
            visibleRows = 2;
        } else {
            margin = 1136.0f - vec2.y;
            visibleRows = 4;
        }
        int rows = this.itemCount;
        // The law button takes up one extra row only in gil mode.
        int totalRows = this.shopMode != ShopMode.CRYSTAL && this.hasLawButton ? rows + 1 : rows;
        this.maxScroll = margin + (float)(totalRows - visibleRows) * 170.0f;
        // Lists shorter than the visible rows give a negative value, which is clamped so that
        // scrolling is disabled.
        if (this.maxScroll < 0.0f) {
            this.maxScroll = 0.0f;
        }
        if (this.maxScroll > 0.0f) {
            vec2 = this.getLayout();
            float top = vec2.y - 400.0f;
            if (this.scrollView != null) {
                // The bar's track starts 400 units below the top of the layout and spans maxScroll
                // beyond that.
                this.scrollView.layout(15, (int)top, vec2.x / 2.0f - 5.0f, 0.0f, -255.0f, top + this.maxScroll, 0.0f);
                this.scrollView.setScrollPosition(this.scrollOffset);
                this.scrollable = true;
                this.scrollView.show();
            }
        } else {
            this.scrollable = false;
            if (this.scrollView != null) {
                this.scrollView.hide();
            }
        }
    }

    /**
     * Runs tapBuyButton on every listed row and, for the Japanese gil shop, enables the law
     * button. It is the counterpart of showItems.
     */
    private void hideItems() {
        this.itemList.size();
        for (int n = 0; n < this.itemList.size(); ++n) {
            this.itemViews[n].tapBuyButton();
        }
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE && this.shopMode == ShopMode.GIL) {
            this.effectSprites[0].enable();
        }
    }

    /**
     * Runs prepareBuyButton on every row and, for the Japanese gil shop, disables the law button
     * and resets it to its default state.
     */
    private void showItems() {
        this.itemList.size();
        for (int n = 0; n < this.itemList.size(); ++n) {
            this.itemViews[n].prepareBuyButton();
        }
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE && this.shopMode == ShopMode.GIL) {
            this.effectSprites[0].disable();
            this.effectSprites[0].setState(Button2.State.DEFAULT);
        }
    }

    /**
     * Re-runs the orientation layout for the side the render pipeline currently reports.
     */
    private void updateTouchState() {
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    private void onVerticalEdge() {
    }

    private void onHorizontalEdge() {
    }

    private void createChildren() {
        // Preview sprites are created through graphicRenderer and are not attached to this panel. The
        // single effect button is attached.
        for (int i = 0; i < 2; ++i) {
            this.previewSprites[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        for (int j = 0; j < 1; ++j) {
            this.effectSprites[j] = (Button2)this.attach(new Button2());
        }
    }

    /**
     * State 0, asset loading. The first frame queues the shop textures, animations, scroll bar
     * images and one icon per item, and pushes a mode-specific information message. The rest of
     * the method runs on each frame once the loader is idle; it builds the panels, then hands off
     * to the slide-in (crystal) or to session setup (gil).
     */
    private void loadAssets() {
        if (this.getElapsed() == 0) {
            AppController.resourceLoader.queuePngs(UI_TEXTURE_LIST, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(SSA_FILES, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SCROLLBAR_TEXTURES, "TripleTriad/Graphics/");
            if (this.shopMode == ShopMode.GIL) {
                for (int i = 0; i < this.itemList.size(); ++i) {
                    CardData.ShopEntry item = (CardData.ShopEntry)this.itemList.get(i);
                    if (item == null) continue;
                    AppController.resourceLoader.queuePng(item.name.getValue(), "TripleTriad/Graphics/common/");
                }
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0801001");
            } else {
                for (int i = 0; i < this.itemList.size(); ++i) {
                    CardData.ShopItem item = (CardData.ShopItem)this.itemList.get(i);
                    if (item == null) continue;
                    AppController.resourceLoader.queuePng(item.name.getValue(), "TripleTriad/Graphics/common/");
                }
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0901001");
            }
        }
        if (!AppController.resourceLoader.isBusy()) {
            this.hasLawButton = false;
            // The law button exists only for the Japanese gil shop. Its button wraps the sprite in
            // previewSprites[1], which layoutItems positions under the last row.
            if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE && this.shopMode == ShopMode.GIL) {
                this.hasLawButton = true;
                this.previewSprites[1].loadTextureAuto("ssa/shop/shop_button_law.ssa");
                this.effectSprites[0].setSprite(this.previewSprites[1]);
            }
            this.updateTouchState();
            // Attaches all 10 panels whatever the item count, because the slide animations address
            // all 10.
            for (int i = 0; i < 10; ++i) {
                this.itemViews[i] = (ShopItemPanel)this.attach(new ShopItemPanel());
            }
            // Crystal mode builds its scroll bar and rows here. Gil mode defers this to
            // setupPanel, after the network load.
            if (this.shopMode == ShopMode.CRYSTAL) {
                this.scrollView = (ScrollBar)this.attach(new ScrollBar());
                this.setupCrystalItems();
                this.setLayerNow(2);
                if (this.maxScroll > 0.0f) {
                    Vec2 vec2 = this.getLayout();
                    int n = (int)vec2.y - 400;
                    this.scrollView.layout(15, n, vec2.x / 2.0f - 5.0f, 0.0f, -255.0f, (float)n + this.maxScroll, 0.0f);
                    this.scrollView.setScrollPosition(this.scrollOffset);
                    this.scrollable = true;
                }
            } else {
                this.setLayerNow(1);
            }
            // Panels start hidden; the first frame of updateSlideOut shows them.
            for (int i = 0; i < 10; ++i) {
                this.itemViews[i].hide();
            }
            if (this.hasLawButton) {
                this.previewSprites[1].hide();
            }
        }
    }

    /**
     * State 1, gil session setup. It waits for the network manager's loading to finish, then
     * builds the scroll bar and gil rows, disables the buy buttons until store prices arrive,
     * starts the store product query, and moves to the slide-in.
     */
    private void setupPanel() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkManager.startLoading();
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            if (TripleTriadScene.networkManager.getResultCode() == 4) {
                this.setLayerNow(34);
                return;
            }
            this.scrollView = (ScrollBar)this.attach(new ScrollBar());
            this.setupGilItems();
            this.showItems();
            // invalidateBuyButton keeps the rows unbuyable until onUpdate fills in store prices
            // and runs restoreBuyButton.
            for (int i = 0; i < this.itemList.size(); ++i) {
                this.itemViews[i].invalidateBuyButton();
            }
            if (this.shopMode == ShopMode.GIL) {
                this.saveItemNames();
            }
            if (this.maxScroll > 0.0f) {
                Vec2 vec2 = this.getLayout();
                int top = (int)vec2.y - 400;
                this.scrollView.layout(15, top, vec2.x / 2.0f - 5.0f, 0.0f, -255.0f, (float)top + this.maxScroll, 0.0f);
                this.scrollView.setScrollPosition(this.scrollOffset);
                this.scrollable = true;
            }
            this.setLayerNow(2);
        }
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake", new Object[0]);
        this.scrollOffset = 0.0f;
        this.dragDelta = 0.0f;
    }

    @Override
    public void open(int n) {
        int nextState;
        if (this.getLayer() == 3) {
            this.setActive(true);
            nextState = n;
            // State 4 exits with returnState when it ends; a request for 4 (back) is turned into
            // 10.
            if (n == 4) {
                nextState = 10;
            }
            this.returnState = nextState;
            this.setLayerNow(4);
        }
    }

    @Override
    protected void layout(DisplayManager.Side side) {
        switch (side) {
            default: {
                break;
            }
            case LEFT: 
            case RIGHT: {
                this.onHorizontalEdge();
                break;
            }
            case TOP: 
            case BOTTOM: {
                this.onVerticalEdge();
            }
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // State machine run once per frame. The states are: 0 load assets; 1 gil session setup; 2
        // animate the list into place; 3 idle list with drag and buy; 4 animate the list away,
        // then exit with returnState; 5 crystal exchange dialog; 6-10 birthday entry; 11 charge limit
        // fetch; 12-13 crystal purchase; 14-19 and 23-25 gil purchase and receipt; 20-22 and 26
        // notices; 27-33 login and pending save recovery; 34 leave after error code 4; 35 save
        // deletion. Every handler does its setup when getElapsed() is 0 and polls on later frames.
        switch (this.getLayer()) {
            case 0: {
                this.loadAssets();
                break;
            }
            case 1: {
                this.setupPanel();
                break;
            }
            case 2: {
                this.updateSlideOut();
                break;
            }
            case 3: {
                this.updateDrag();
                break;
            }
            case 4: {
                this.updateSlideIn();
                break;
            }
            case 5: {
                this.updateExchangeDialog();
                break;
            }
            case 6: {
                this.updateBirthPicker();
                break;
            }
            case 7: {
                this.updateBirthConfirm();
                break;
            }
            case 8: {
                this.updateBirthRequest();
                break;
            }
            case 9: {
                this.updateFinishDialog();
                break;
            }
            case 10: {
                this.updateNotEnoughDialog();
                break;
            }
            case 11: {
                this.updateItemSelect();
                break;
            }
            case 12: {
                this.updateSaveCrystal();
                break;
            }
            case 13: {
                this.updateRemoveCrystal();
                break;
            }
            case 14: {
                this.updateGilDialog();
                break;
            }
            case 15: {
                this.updateGilTransfer();
                break;
            }
            case 16: {
                this.updateSaveFile();
                break;
            }
            case 17: {
                this.updateSaveResult();
                break;
            }
            case 18: {
                this.updateRegisterDialog();
                break;
            }
            case 19: {
                this.updateGilResult();
                break;
            }
            case 20: {
                this.updateLimitDialog();
                break;
            }
            case 21: {
                this.updateErrorDialog();
                break;
            }
            case 22: {
                this.updateNoticeOk();
                break;
            }
            case 23: {
                this.updateConfirmDialog();
                break;
            }
            case 24: {
                this.updateTimeDialog();
                break;
            }
            case 25: {
                this.updateInfoDialog();
                break;
            }
            case 26: {
                this.updateNoticeDialog();
                break;
            }
            case 27: {
                this.updateLoginWait();
                break;
            }
            case 28: {
                this.updateLoginResult();
                break;
            }
            case 29: {
                this.updateLoginError();
                break;
            }
            case 30: {
                this.updateSyncList();
                break;
            }
            case 31: {
                this.updateLoadList();
                break;
            }
            case 32: {
                this.updateSelectSave();
                break;
            }
            case 33: {
                this.updateQuitDialog();
                break;
            }
            case 34: {
                this.returnToShop();
                break;
            }
            case 35: {
                this.updateDeleteSave();
                break;
            }
        }
        // Runs only while store prices are outstanding. Once networkScene is busy and its setup is
        // done, each known price is copied into its row and the buy buttons are restored. Until
        // then, the buttons stay shown but invalid. getLayer() > 1 keeps this away from the panels
        // before loadAssets and setupPanel have built them.
        if (!this.listSaved) {
            int n;
            if (TripleTriadScene.networkScene.isBusy() && TripleTriadScene.networkScene.isSetupDone() && this.getLayer() > 1) {
                String string;
                for (n = 0; n < this.itemList.size(); ++n) {
                    CardData.ShopEntry gilItem = (CardData.ShopEntry)this.itemList.get(n);
                    string = TripleTriadScene.networkScene.getPrice(gilItem.label.getValue());
                    if (string == null) continue;
                    this.itemViews[n].setMessage(string);
                    // imagesLoaded records that at least one store price arrived.
                    this.imagesLoaded = true;
                }
                this.listSaved = true;
                this.hideItems();
                for (n = 0; n < this.itemList.size(); ++n) {
                    this.itemViews[n].restoreBuyButton();
                }
            } else if (this.getLayer() > 1) {
                this.showItems();
                for (n = 0; n < this.itemList.size(); ++n) {
                    this.itemViews[n].invalidateBuyButton();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.shopMode != ShopMode.CRYSTAL) {
            this.itemList = null;
        }
    }

    @Override
    public void onViewRotationBegin() {
    }

    @Override
    public void onViewRotationEnd() {
        this.updateScrollRange();
    }

    @Override
    public void onStart() {
        if (this.shopMode == ShopMode.CRYSTAL) {
            this.itemList = TripleTriadScene.cardDatabase.getShopItems();
        } else {
            NodeList2 shopItems = TripleTriadScene.cardDatabase.getShops();
            this.itemList = new NodeList2();
            int n = 0;
            while (n < shopItems.size()) {
                CardData.ShopEntry item = (CardData.ShopEntry)shopItems.get(n);
                if (item.language == AppController.deviceInfo.getLanguage() && item.category == IconTable.Category.GIL) {
                    this.itemList.add(item);
                }
                ++n;
            }
        }
        this.createChildren();
    }

    @Override
    public boolean isCancelable() {
        if (((TripleTriadMenuScene)this.getParent()).hasTouchInput()) {
            return true;
        }
        return false;
    }

    /**
     * Animation files queued by loadAssets under TripleTriad/Animations/. The list ends with a
     * null entry.
     */
    private static final String[] SSA_FILES = new String[]{"ssa/shop/shop_item_frame1.ssa", "ssa/shop/shop_item_frame2.ssa", "ssa/shop/shop_icon_item.ssa", "ssa/shop/shop_icon_sale.ssa", "ssa/shop/shop_button_buy.ssa", "ssa/common/lyt_dialog_common_l_1.ssa", "ssa/shop/lyt_dialog_shop_01.ssa", "ssa/shop/lyt_dialog_shop_02.ssa", "ssa/shop/lyt_dialog_shop_03.ssa", "ssa/common/common_button_System.input.ssa", "ssa/common/common_button_ok.ssa", "ssa/common/common_button_no.ssa", "ssa/common/common_button_yes.ssa", "ssa/common/common_button_close.ssa", "ssa/common/common_button_input.ssa", "ssa/shop/shop_button_law.ssa", "ssa/shop/lyt_dialog_shop_age.ssa", null};
    private static final String[] UI_TEXTURE_LIST = new String[]{"<LANGUAGE>/shop/ui_00.png", null};
    private static final String[] SCROLLBAR_TEXTURES = new String[]{"common/ScrollBar/scrollbar01_bg_end.png", "common/ScrollBar/scrollbar01_bg.png", "common/ScrollBar/scrollbar01_knob_end.png", "common/ScrollBar/scrollbar01_knob.png", null};
    /**
     * Each dialog field holds the dialog of the current state and is set back to null when that
     * state's choice is handled.
     */
    private CrystalBuyDialog exchangeDialog;
    private GilBuyDialog purchaseDialog;
    private BuyCompleteDialog confirmDialog;
    /**
     * savedText and savedSecondary hold the product name and description read from networkScene.
     * They are sent as purchaseData and dataSignature in the receipt.
     */
    private String savedText;
    private String savedSecondary;
    private BirthdayInputDialog ageDialog;
    /**
     * Holds CardData.ShopItem entries in crystal mode and CardData.ShopEntry entries in gil mode,
     * and handlers cast by mode. Indexes into it match itemViews.
     */
    private NodeList2 itemList;
    private CardData.ShopEntry selectedItem;
    private AnimationAsset[] previewSprites = new AnimationAsset[2];
    private Button2[] effectSprites = new Button2[1];
    /**
     * A fixed set of 10 row panels, attached in loadAssets.
     */
    private ShopItemPanel[] itemViews = new ShopItemPanel[10];
    /**
     * The owned labels still to replay, with the head at index 0. updateSaveResult removes the
     * head after each successful receipt.
     */
    private List<String> pendingFiles = null;
    /**
     * When true, states 15 and 17 are replaying a pending store purchase rather than one the
     * player just made.
     */
    private boolean pendingSave = false;
    /**
     * The itemList index of the first pending label, found by updateLoadList.
     */
    private int selectedOrder = 0;
    private boolean retryPending = false;
    private float dragStartY;
    /**
     * The vertical movement applied to scrollOffset on the current frame.
     */
    private float dragDelta;
    /**
     * The largest allowed scrollOffset, never below 0, from updateScrollRange.
     */
    private float maxScroll;
    private int itemCount;
    /**
     * Added to every row's y. Valid values run from 0 to maxScroll, and updateDrag pulls the list
     * back when it goes past either end.
     */
    private float scrollOffset;
    private boolean scrollable;
    private ScrollBar scrollView;
    private boolean dragging;
    private int selectedIndex;
    /**
     * The value passed to super.open when the slide-out in state 4 finishes.
     */
    private int returnState;
    /**
     * The server transaction id, shared by the request, purchase and receipt states and cached in
     * settings.
     */
    private long resultId;
    /**
     * False while store prices for the gil rows are outstanding. onUpdate polls for them and sets
     * the flag back to true.
     */
    private boolean listSaved;
    private boolean imagesLoaded;
    /**
     * The state that updateLoadList falls back to when nothing is pending; set to 14 by updateDrag
     * or to 3 by updateLoginWait.
     */
    private int fallbackState;
    private int birthYear;
    private int birthMonth;
    /**
     * The picker's last complete selection, or -1 when none has been made.
     */
    private int pickedYear;
    private int pickedMonth;
    private YesNoDialog choiceDialog;
    private OKDialog okDialog;
    private ShopMode shopMode;
    /**
     * -1 means no limit, -2 means the fetch failed, and any other value is a cap compared with
     * usedCrystals.
     */
    private int chargeLimit;
    /**
     * The amount already charged this month as reported by the server, plus the cost of each gil
     * purchase that reaches state 17 or 19 while a limit is known.
     */
    private int usedCrystals;
    private boolean hasLawButton;
    /**
     * The cost shown in the current purchase dialog, kept so the choice branch compares the same
     * figure.
     */
    private int price;

    /**
     * Checks written as == GIL and checks written as != CRYSTAL differ for NUM, so a NUM shop
     * takes the gil path only in the second kind.
     */
    public static enum ShopMode {
        CRYSTAL,
        GIL,
        NUM;

    }
}
