/*
 * Runs a mail inbox screen as a per-frame state machine. onUpdate dispatches on the current layer
 * number, and each handler does its setup when getElapsed() is 0, then calls setLayerNow to pass
 * control on. The path runs from asset loading and a mail-list fetch, through building eight
 * recycled row slots and sliding them in, to an idle state that scrolls and reacts to the get and
 * receive-all buttons. Claims send a read request, credit confirmed rewards to save data, show a
 * result dialog and return to idle. open() starts the slide-out and exit, which finally hands the
 * stored result code to the superclass.
 */
package unnamed;

import java.util.Date;
import java.util.Locale;

public class MailHomeScene extends MenuTask {
   /**
    * Entries are loaded by position (0 header, 1 row window, 4 receive-all button, 5 get button, 6
    * to 10 row icons, digits and date text, 12 title bar, 14 empty notice), so reordering the
    * array changes which sprite gets which file.
    */
   private static final String[] ANIMATION_FILES = {"ssa/mail/lyt_scene_mail_header.ssa", "ssa/mail/lyt_scene_mail.ssa",
           "ssa/common/common_bg_1_h.ssa", "ssa/common/common_bg_1_v.ssa", "ssa/mail/mail_button_allget.ssa",
           "ssa/mail/mail_button_get.ssa", "ssa/mail/mail_icon_gift.ssa", "ssa/mail/mail_icon_mail.ssa",
           "ssa/mail/mail_icon_new.ssa", "ssa/common/common_number_brown0.ssa", "ssa/mail/mail_text_day.ssa",
           "ssa/common/lyt_dialog_common_l_1.ssa", "ssa/common/lyt_window_common_titlebar.ssa",
           "ssa/achievement/achievement_icon_gift.ssa", "ssa/mail/mail_window_nothave.ssa", null};
   /**
    * Queued from the animations folder in updateLoading; the scroll bar images below come from the
    * graphics folder instead.
    */
   private static final String[] IMAGE_FILES = {"<LANGUAGE>/mail/ui_00.png", "common/common/ui_header.png",
           "common/common/bg_base.png", "common/common/number.png", "<LANGUAGE>/common/ui_00.png", null};
   private static final String[] SCROLLBAR_FILES = {"common/ScrollBar/scrollbar01_bg_end.png",
           "common/ScrollBar/scrollbar01_bg.png", "common/ScrollBar/scrollbar01_knob_end.png",
           "common/ScrollBar/scrollbar01_knob.png", null};
   /**
    * Mails sent in the latest read request; updateReceiveResult removes each confirmed one, so
    * afterwards it holds only the mails the server did not confirm, which updateShowExpired then
    * checks for expiry.
    */
   private NodeList2 receivedMails;
   /**
    * Holds the number of message ids put into the latest read request: 1 for a single claim, the
    * count of receivable mails for receive-all; updateReceiveResult compares the success count
    * against it.
    */
   private int lastSelectedTab;
   /**
    * All mails from the last list fetch, in response order; slotIndexes and currentSlotIndex hold
    * indexes into this list.
    */
   private NodeList2 mails;
   /**
    * Picks which text the result dialogs show: the one claimed mail's reward text or the shared
    * receive-all text.
    */
   private ReceiveMode receiveMode;
   /**
    * Stored by open() and passed to the superclass open only once the exit state finishes.
    */
   private int resultCode;
   /**
    * The dialog currently attached (mail, received or expired); the wait, close and result states
    * all poll this one reference.
    */
   private ModalDialog dialog;
   private ScrollBar scrollBar;
   private ButtonGroup buttonGroup;
   /**
    * Set once by setupHeader and setupList; layout and exit code check them so they only touch
    * sprites that have textures and buttons.
    */
   private boolean headerReady;
   private boolean listReady;
   /**
    * Per-frame scroll step after release, fed through ScrollList.decay and added to scrollOffset
    * each frame.
    */
   private float velocity;
   /**
    * Committed scroll distance; a row at list index i sits at baseY - i*160 + scrollOffset plus
    * any live drag, so larger values move the list up.
    */
   private float scrollOffset;
   /**
    * Touch Y recorded on touch-down; the drag while held is the current Y minus this.
    */
   private float touchStartY;
   /**
    * Y of list index 0 at zero scroll; layout sets it to minY + 1 once the list exists.
    */
   private float baseY;
   // 1 header, 2 title bar, 4-11 mail windows, 13-20 item icons, 21-28 mail icons, 29-36 new marks,
   // 37-44 date labels, 45-52 and 53-60 day digits, 61-68 get buttons, 69 receive-all button, 71 empty notice
   private AnimationAsset[] sprites = new AnimationAsset[72];
   /**
    * Index 0 wraps the header, 1 the receive-all button, 2 to 9 the get buttons of the eight row
    * slots.
    */
   private Button2[] buttons = new Button2[10];
   /**
    * 0-7 row titles, 8-15 bodies, 16-23 limit-date lines, 24 header text, 25 title bar text, 26
    * empty notice text.
    */
   private TextRenderer2[] texts = new TextRenderer2[27];
   /**
    * Maps each of the eight row slots to the mail index it shows, or -1 when the slot is empty;
    * setSlot skips a slot whose index is unchanged unless forced.
    */
   private int[] slotIndexes = new int[8];
   private int idleFrames;
   /**
    * Mail index chosen through a row's get button; read by the open-dialog, single-receive and
    * result states.
    */
   private int currentSlotIndex;
   /**
    * Layer to enter after the mail dialog closes: 8 to claim the attachment, 4 to go back to idle.
    */
   private int nextState;
   /**
    * Scroll limits for the list top, recomputed on each layout; maxY is raised to minY when it
    * would fall below it.
    */
   private float minY;
   private float maxY;

   /**
    * Layer 1. The first frame asks the network manager for the mail list; once it is not busy and
    * reports success, the response object is passed through sendRequest and its messages array is
    * copied into fresh MailItem nodes. The old list is released and compacted first so a refetch
    * does not keep earlier entries. While the manager is busy or not successful the state keeps
    * waiting.
    */
   private void updateFetchMail() {
      if(this.getElapsed() == 0) {
         TripleTriadScene.networkManager.requestMailList();
      } else if(!TripleTriadScene.networkManager.isBusy() && TripleTriadScene.networkManager.isSuccess()) {
         MessageApiMessages.MessageListMessages.MessageListResponse response = new MessageApiMessages.MessageListMessages.MessageListResponse();
         TripleTriadScene.networkManager.sendRequest(response);
         this.mails.releaseAll();
         this.mails.compact();
         int count = response.messages.length();

         for(int index = 0; index < count; ++index) {
            JsonWrapper json = response.messages.getObject(index);
            MailHomeScene.MailItem item = new MailHomeScene.MailItem();
            item.messageId = json.getLong("messageId");
            item.title = json.getStringValue("title").getValue();
            item.body = json.getStringValue("body").getValue();
            item.opened = false;
            // A status of "R" marks the mail as already opened; any other status leaves it
            // unopened and claimable if it carries an attachment.
            if(json.getStringValue("status").matches("R")) {
               item.opened = true;
            }

            item.attachedItemId = json.getInt("attacheItemId");
            item.attachedItemCount = json.getInt("attacheItemCnt");
            item.limitDate = json.getLong("limitDt");
            item.regDate = json.getLong("regDt");
            this.mails.add(item);
         }

         this.setLayerNow(2);
      }
   }

   /**
    * Layer 2. Waits for the header slide-in on sprites[1] to finish, then builds the rows, lays
    * them out and places them by the current scroll. Each row is then moved to its sprite offset x
    * at the same y, the start point the slide-in animates from.
    */
   private void updateSetupList() {
      if(!this.sprites[1].isAnimating()) {
         this.setupList();
         this.layout(AppController.graphicRenderer.pipeline.currentSide());
         this.updateScroll();

         for(int slot = 0; slot < 8; ++slot) {
            Vec3 position = this.sprites[slot + 4].getOffset();
            float y = this.sprites[slot + 4].getPosition().y;
            this.sprites[slot + 4].setPosition(position.x, y, -11.0F);
         }

         this.setLayerNow(3);
      }

   }

   /**
    * Layer 3. Animates all eight rows to x = 0 with ease-out; only row 0 is polled since all start
    * on the same frame with the same arguments. Then resets idleFrames and enters idle.
    */
   private void updateSlideIn() {
      if(this.getElapsed() == 0) {
         for(int slot = 0; slot < 8; ++slot) {
            float y = this.sprites[slot + 4].getPosition().y;
            this.sprites[slot + 4].draw(0.0F, y, -11.0F, 5, MathUtil.Easing.OUT);
         }
      } else if(!this.sprites[4].isAnimating()) {
         this.idleFrames = 0;
         this.setLayerNow(4);
      }

   }

   /**
    * Layer 4. On entry locks input through the scene and enables the receive-all button only when
    * at least one unopened mail has an attachment; every return to idle, after a dialog or the
    * achievement check, redoes this. Each frame then checks receive-all first, then the eight get
    * buttons in slot order, and otherwise scrolls.
    */
   private void updateIdle() {
      if(this.getElapsed() == 0) {
         TripleTriadScene.setInputLocked(true);
         Button2 button;
         Button2.State state;
         if(this.countReceivable() >= 1) {
            this.buttons[1].enable();
            button = this.buttons[1];
            state = Button2.State.DEFAULT;
         } else {
            this.buttons[1].disable();
            button = this.buttons[1];
            state = Button2.State.INVALID;
         }

         button.setState(state);
      }

      if(this.buttons[1].isDecided()) {
         TripleTriadScene.setInputLocked(false);
         this.setLayerNow(9);
      } else {
         for(int slot = 0; slot < 8; ++slot) {
            // A decided button on a slot marked -1 leaves the state unchanged; the early return
            // skips this frame's scroll update either way.
            if(this.buttons[slot + 2].isDecided()) {
               TripleTriadScene.setInputLocked(false);
               this.currentSlotIndex = this.slotIndexes[slot];
               if(this.currentSlotIndex != -1) {
                  this.setLayerNow(5);
               }

               return;
            }
         }

         this.updateScroll();
      }

   }

   /**
    * Layer 5. On entry picks the confirm text by reward type (cards and any other type share the
    * default key), fills {ITEM_NAME} and {ITEM_NUM}, and shows it with the mail title in a new
    * MailDialog at z -100. It moves on once the dialog reports it is running.
    */
   private void updateOpenMailDialog() {
      if(this.getElapsed() == 0) {
         MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(this.currentSlotIndex);
         MailDialog mailDialog = (MailDialog)this.attach(new MailDialog());
         mailDialog.setPosition(0.0F, 0.0F, -100.0F);
         FilePath message = new FilePath();
         switch(TripleTriadScene.getRewardType(item.attachedItemId)) {
         default:
            message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602001").getValue());
            break;
         case GIL:
            message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602009").getValue());
            break;
         case CRYSTAL:
            message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602011").getValue());
            break;
         }

         // Example: a crystal attachment with count 3 uses the crystal name getItemName picks for
         // counts other than 1, and {ITEM_NUM} becomes "3".
         message.replace("{ITEM_NAME}", this.getItemName(item.attachedItemId, item.attachedItemCount));
         message.replace("{ITEM_NUM}", new FilePath("" + item.attachedItemCount));
         mailDialog.showMessage(item.title, message.getValue(), item.attachedItemId);
         this.dialog = mailDialog;
      }

      if(this.dialog.isRunning()) {
         this.setLayerNow(6);
      }

   }

   /**
    * Layer 6. Choice 0 claims the attachment (layer 8), choice 1 returns to idle (layer 4); either
    * way the dialog is closed next. Any other choice value leaves nextState as it was.
    */
   private void updateWaitMailChoice() {
      if(this.dialog.hasChoice()) {
         if(this.dialog.getChoice() == 0) {
            this.nextState = 8;
         } else if(this.dialog.getChoice() == 1) {
            this.nextState = 4;
         }

         this.setLayerNow(7);
      }

   }

   /**
    * Layer 7. Closes the dialog on entry, then once it is idle detaches it and jumps to the layer
    * chosen in layer 6.
    */
   private void updateCloseMailDialog() {
      if(this.getElapsed() == 0) {
         this.dialog.close();
      }

      if(this.dialog.isIdle()) {
         this.dialog.exit();
         this.setLayerNow(this.nextState);
      }

   }

   /**
    * Layer 8. Sends a read request holding only the chosen mail's id and records that one mail as
    * pending, with an expected success count of 1. Results are read in layer 10 once the network
    * manager is not busy and reports success.
    */
   private void updateReceiveSingle() {
      if(this.getElapsed() == 0) {
         MessageApiMessages.MessageReadMessages.MessageReadRequest request = new MessageApiMessages.MessageReadMessages.MessageReadRequest();
         MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(this.currentSlotIndex);
         request.messageIds[0] = item.messageId;
         this.receivedMails.clear();
         this.receivedMails.add(item);
         this.lastSelectedTab = 1;
         this.receiveMode = MailHomeScene.ReceiveMode.SINGLE;
         TripleTriadScene.networkManager.sendRequest(request);
      } else if(!TripleTriadScene.networkManager.isBusy() && TripleTriadScene.networkManager.isSuccess()) {
         this.setLayerNow(10);
      }

   }

   /**
    * Layer 9. Collects every unopened mail with an attachment, the same test countReceivable uses,
    * into one read request. lastSelectedTab starts at 0 and serves as the write position, so with
    * three such mails the ids land at 0, 1 and 2 and the expected count ends at 3.
    */
   private void updateReceiveAll() {
      if(this.getElapsed() == 0) {
         this.lastSelectedTab = 0;
         MessageApiMessages.MessageReadMessages.MessageReadRequest request = new MessageApiMessages.MessageReadMessages.MessageReadRequest();
         this.receivedMails.clear();
         int count = this.mails.size();

         for(int index = 0; index < count; ++index) {
            MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(index);
            if(!item.opened && item.attachedItemId > 0) {
               request.messageIds[this.lastSelectedTab++] = item.messageId;
               this.receivedMails.add(item);
            }
         }

         this.receiveMode = MailHomeScene.ReceiveMode.ALL;
         TripleTriadScene.networkManager.sendRequest(request);
      } else if(!TripleTriadScene.networkManager.isBusy() && TripleTriadScene.networkManager.isSuccess()) {
         this.setLayerNow(10);
      }

   }

   /**
    * Layer 10. Reads the response and walks its 100 success-id entries, where -1 marks an unused
    * entry. Each confirmed mail credits its reward to save data, becomes opened and leaves the
    * pending list; all slots are then forced to redraw so the rows show the new state. If every
    * requested id succeeded the received dialog follows (11), otherwise the expiry dialog (12).
    */
   private void updateReceiveResult() {
      if(this.getElapsed() == 0) {
         MessageApiMessages.MessageReadMessages.MessageReadResponse response = new MessageApiMessages.MessageReadMessages.MessageReadResponse();
         TripleTriadScene.networkManager.sendRequest(response);
         int successCount = 0;

         for(int index = 0; index < 100; ++index) {
            if(response.successIds[index] != -1L) {
               ++successCount;
               MailHomeScene.MailItem item = this.findMail(response.successIds[index]);
               if(item != null) {
                  switch(TripleTriadScene.getRewardType(item.attachedItemId)) {
                  case CARD:
                     // Cards add to the per-card count and store the current elapsed seconds as
                     // that card's get time; gil and crystal add their count to spareCount and
                     // lifeCount.
                     TripleTriadScene.saveData.cardCounts.add(item.attachedItemId, item.attachedItemCount);
                     TripleTriadScene.saveData.cardGetDates.putValue(item.attachedItemId, TripleTriadScene.elapsedSeconds);
                     break;
                  case GIL:
                     TripleTriadScene.saveData.spareCount += item.attachedItemCount;
                     break;
                  case CRYSTAL:
                     TripleTriadScene.saveData.lifeCount += item.attachedItemCount;
                     break;
                  default:
                     break;
                  }

                  item.opened = true;
               }

               this.receivedMails.remove(item);
            }
         }

         this.refreshSlots();
         // Example: receive-all sent 3 ids and 2 came back, so 2 != 3 and layer 12 checks the one
         // mail still pending.
         this.setLayerNow(successCount == this.lastSelectedTab?11:12);
      }

   }

   /**
    * Layer 11. On entry plays the item-get sound and shows a small centred OK dialog: for one mail
    * the reward text with its name and count, for receive-all a fixed system text. Moves to layer
    * 13 once the player answers.
    */
   private void updateShowReceived() {
      if(this.getElapsed() == 0) {
         OKDialog okDialog;
         switch(this.receiveMode) {
         case SINGLE:
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));
            okDialog = (OKDialog)this.attach(new OKDialog());
            okDialog.setPosition(0.0F, 0.0F, -100.0F);
            okDialog.setDialogSize(CommonDialog.Size.SMALL);
            okDialog.setTextBoxAnchor(CommonDialog.Position.CENTER);
            MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(this.currentSlotIndex);
            FilePath message = new FilePath();
            switch(TripleTriadScene.getRewardType(item.attachedItemId)) {
            default:
               message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602002").getValue());
               break;
            case GIL:
               message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602010").getValue());
               break;
            case CRYSTAL:
               message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602012").getValue());
               break;
            }

            message.replace("{ITEM_NAME}", this.getItemName(item.attachedItemId, item.attachedItemCount));
            message.replace("{ITEM_NUM}", new FilePath("" + item.attachedItemCount));
            okDialog.setText(message.getValue(), (String)null);
            this.dialog = okDialog;
            break;
         case ALL:
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));
            okDialog = (OKDialog)this.attach(new OKDialog());
            okDialog.setPosition(0.0F, 0.0F, -100.0F);
            okDialog.setDialogSize(CommonDialog.Size.SMALL);
            okDialog.setTextBoxAnchor(CommonDialog.Position.CENTER);
            okDialog.setSystemText("dialog_0602004");
            this.dialog = okDialog;
            break;
         default:
            break;
         }
      }

      if(this.dialog.hasChoice()) {
         this.setLayerNow(13);
      }

   }

   /**
    * Layer 12, reached when fewer ids succeeded than were requested. For a single claim, a limit
    * date already before the current elapsed seconds shows the expired text and removes that mail;
    * otherwise a text naming the item is shown, with one key for every reward type. For
    * receive-all a fixed text is shown and every still-pending mail past its limit is removed.
    * Scrolling keeps running while the dialog is up.
    */
   private void updateShowExpired() {
      if(this.getElapsed() == 0) {
         OKDialog okDialog = (OKDialog)this.attach(new OKDialog());
         okDialog.setPosition(0.0F, 0.0F, -100.0F);
         okDialog.setDialogSize(CommonDialog.Size.SMALL);
         okDialog.setTextBoxAnchor(CommonDialog.Position.CENTER);
         MailHomeScene.MailItem item;
         switch(this.receiveMode) {
         case SINGLE:
            item = (MailHomeScene.MailItem)this.mails.get(this.currentSlotIndex);
            FilePath message = new FilePath();
            if(item.limitDate < TripleTriadScene.elapsedSeconds) {
               message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602006").getValue());
               this.receivedMails.clear();
               // Clearing the entry and compacting shifts later mails down one index, so a
               // relayout and a forced refresh are needed for the rows to match the list again.
               this.mails.clearAt(this.currentSlotIndex);
               this.mails.compact();
               this.layout(AppController.graphicRenderer.pipeline.currentSide());
               this.refreshSlots();
            } else {
               switch(TripleTriadScene.getRewardType(item.attachedItemId)) {
               case CARD:
               case GIL:
               case CRYSTAL:
               default:
                  message.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0602003").getValue());
                  message.replace("{ITEM_NAME}", this.getItemName(item.attachedItemId, item.attachedItemCount));
               }
            }

            okDialog.setText(message.getValue(), (String)null);
            break;
         case ALL:
            okDialog.setSystemText("dialog_0602005");
            int count = this.receivedMails.size();
            if(count > 0) {
               // Walks from the last index down, so removals inside the loop only touch entries
               // already visited.
               for(int index = count - 1; index >= 0; --index) {
                  item = (MailHomeScene.MailItem)this.receivedMails.get(index);
                  if(item.limitDate < TripleTriadScene.elapsedSeconds) {
                     this.receivedMails.remove(item);
                     this.mails.nullify(item);
                  }
               }

               this.mails.compact();
               this.layout(AppController.graphicRenderer.pipeline.currentSide());
               this.refreshSlots();
            }
            break;
         default:
            break;
         }

         this.dialog = okDialog;
      }

      this.updateScroll();
      if(this.dialog.hasChoice()) {
         this.setLayerNow(13);
      }

   }

   /**
    * Layer 13. Closes the result dialog, and once it is idle tells the parent menu to hide its
    * badge if no unopened mail remains, then goes on to the achievement check.
    */
   private void updateCloseResultDialog() {
      if(this.getElapsed() == 0) {
         this.dialog.close();
      }

      if(this.dialog.isIdle()) {
         boolean hasUnopened = false;
         int count = this.mails.size();

         for(int index = 0; index < count; ++index) {
            if(!((MailHomeScene.MailItem)this.mails.get(index)).opened) {
               hasUnopened = true;
            }
         }

         if(!hasUnopened) {
            ((TripleTriadMenuScene)this.getParent()).hideBadge();
         }

         this.setLayerNow(14);
      }

   }

   /**
    * Layer 14. Starts an achievement check and returns to idle once the manager is no longer busy,
    * which also re-evaluates the receive-all button.
    */
   private void updateMenuRefresh() {
      if(this.getElapsed() == 0) {
         TripleTriadScene.achievementManager.beginCheck();
      } else if(!TripleTriadScene.achievementManager.isBusy()) {
         this.setLayerNow(4);
      }

   }

   /**
    * Layer 15, entered from open(). Animates each row to its negated offset x, the opposite side
    * from where slide-in started, and waits on row 0 before the exit state.
    */
   private void updateSlideOut() {
      if(this.getElapsed() == 0) {
         for(int slot = 0; slot < 8; ++slot) {
            Vec3 position = this.sprites[slot + 4].getOffset();
            float y = this.sprites[slot + 4].getPosition().y;
            this.sprites[slot + 4].draw(-position.x, y, -11.0F, 5);
         }
      } else if(!this.sprites[4].isAnimating()) {
         this.setLayerNow(16);
      }

   }

   /**
    * Layer 16. If the header was built, slides header and title bar back to y 300, hides the rows
    * and detaches the scroll bar, then hands the result code to the superclass four frames later.
    * If the header was never built, the code is passed on at once.
    */
   private void updateExit() {
      int elapsed = this.getElapsed();
      if(elapsed == 0) {
         if(this.headerReady) {
            this.sprites[1].draw(0.0F, 300.0F, -20.0F, 5);
            this.sprites[2].draw(0.0F, 300.0F, -21.0F, 5);

            for(int slot = 0; slot < 8; ++slot) {
               this.sprites[slot + 4].hide();
            }

            if(this.scrollBar != null) {
               this.scrollBar.exit();
               this.scrollBar = null;
            }
         } else {
            super.open(this.resultCode);
         }
      }

      if(elapsed == 4) {
         super.open(this.resultCode);
      }

   }

   /**
    * Drives the list from touch each frame. Touch-down only records the start Y; while held, the
    * drag offsets the rows without being committed. On release the drag is added to scrollOffset
    * and a velocity is taken from the touch position and its delta; in every frame that is not a
    * touch-down or hold, the velocity goes through ScrollList.decay with the distance the top lies
    * outside minY..maxY and is added to scrollOffset.
    */
   private void updateScroll() {
      float drag;
      MenuTask.TouchState touch = this.getTouchState();
      if(touch == MenuTask.TouchState.DOWN) {
         this.touchStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
         drag = -1.0F;
      } else if(touch == MenuTask.TouchState.HOLD) {
         drag = AppController.inputManager.touchInput.getPrimaryPosition().y - this.touchStartY;
      } else {
         if(touch == MenuTask.TouchState.UP || touch == MenuTask.TouchState.CANCEL) {
            this.velocity = AppController.inputManager.touchInput.getPrimaryPosition().y - AppController.inputManager.touchInput.getPrimaryDelta().y;
            this.scrollOffset += AppController.inputManager.touchInput.getPrimaryPosition().y - this.touchStartY;
         }

         // Overshoot is positive when the top is below minY, negative above maxY and zero in
         // range; example: minY 234 and top 200 give 34.
         float top = this.baseY + this.scrollOffset;
         float overshoot;
         if(top < this.minY) {
            overshoot = this.minY - top;
         } else {
            overshoot = top > this.maxY ? -(top - this.maxY) : 0.0F;
         }

         this.velocity = ScrollList.decay(this.velocity, overshoot);
         this.scrollOffset += this.velocity;
         drag = 0.0F;
      }

      // False only on the touch-down frame, where rows keep their last positions.
      if(drag != -1.0F) {
         // dragging past either end moves the list only a fifth of the distance
         float top = this.scrollOffset + this.baseY + drag;
         if(top < this.minY) {
            // Example: baseY 235, minY 234, offset 0 and drag -50 give top 185, so scrollOffset
            // becomes 234 - 235 - 49/5 = -10.8 and the top rests at 224.2; the drag is folded into
            // the offset and zeroed.
            this.scrollOffset = this.minY - this.baseY - (this.minY - top) / 5.0F;
            drag = 0.0F;
         } else if(top > this.maxY) {
            this.scrollOffset = -((this.maxY - top) / 5.0F - (this.maxY - this.baseY));
            drag = 0.0F;
         }

         // Picks the first of eight consecutive indexes to show, one before the row nearest baseY,
         // and gives index i to slot i % 8 so a slot keeps its mail while it stays in view.
         // Example: offset 500 gives 3 - 1 = 2, so indexes 2 to 9 go to slots 2 to 7, 0 and 1.
         int first = (int)((this.scrollOffset + drag) / 160.0F) - 1;
         if(first < 0) {
            first = 0;
         }

         int slot = first % 8;

         for(int index = first; index < first + 8; ++index) {
            this.setSlot(slot, index);
            // Example: baseY 235, index 2 and offset 500 put that row at 235 - 320 + 500 = 415.
            this.sprites[slot + 4].setPosition(0.0F, this.baseY - (float)(index * 160) + this.scrollOffset + drag, -11.0F);
            if(slot >= 7) {
               slot = 0;
            } else {
               ++slot;
            }
         }

         if(this.scrollBar != null) {
            this.scrollBar.setScrollPosition(this.scrollOffset + drag);
         }
      }

   }

   /**
    * Forces all eight slots to redraw using the same ring of indexes as updateScroll, from the
    * committed scrollOffset only, so opened flags and removed mails appear without waiting for an
    * index change. Row positions are not touched.
    */
   private void refreshSlots() {
      int first = (int)this.scrollOffset / 160 - 1;
      if(first < 0) {
         first = 0;
      }

      int slot = first % 8;

      for(int index = first; index < first + 8; ++index) {
         this.setSlot(slot, index, true);
         if(slot >= 7) {
            slot = 0;
         } else {
            ++slot;
         }
      }

   }

   /**
    * Linear search by server message id; returns null when no loaded mail matches.
    */
   private MailHomeScene.MailItem findMail(long messageId) {
      int count = this.mails.size();

      for(int index = 0; index < count; ++index) {
         MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(index);
         if(item.messageId == messageId) {
            return item;
         }
      }

      return null;
   }

   private void setSlot(int slot, int index) {
      this.setSlot(slot, index, false);
   }

   /**
    * Rebuilds a row only when the slot changes mail or force is set. A null entry at index empties
    * the slot: it is hidden, marked -1 and its get button disabled, which idle ignores. Opened
    * mails switch to the open window parts and get a disabled, invalid button; unopened ones keep
    * an enabled button.
    */
   private void setSlot(int slot, int index, boolean force) {
      if(this.slotIndexes[slot] != index || force) {
         MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(index);
         Button2 button;
         Button2.State state;
         if(item != null) {
            this.slotIndexes[slot] = index;
            this.sprites[slot + 4].show();
            this.setSlotItemIcon(slot, item.attachedItemId);
            this.setSlotIcon(slot, item.opened, item.regDate);
            this.setSlotDate(slot, item.regDate);
            this.texts[slot + 0].setText(item.title, TextRenderer2.Anchor.LEFT);
            this.texts[slot + 8].setText(item.body, TextRenderer2.Anchor.LEFT);
            FilePath limit;
            // Japanese uses a year-first 24-hour pattern; other languages use a month-first
            // pattern with the English locale, whose AM and PM are then rewritten as a.m. and p.m.
            if(AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE) {
               limit = TimeUtil.formatTime(item.limitDate, "yyyy/MM/dd HH:mm");
            } else {
               limit = TimeUtil.formatTime(item.limitDate, "MM/dd/yyyy \'at\' K:mm [a]", Locale.ENGLISH);
               limit.replace("AM", new FilePath("a.m."));
               limit.replace("PM", new FilePath("p.m."));
            }

            // The formatted limit replaces {MAIL_DAY} in the shared limit-date text.
            FilePath dayText = new FilePath(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601004"));
            dayText.replace("{MAIL_DAY}", limit);
            this.texts[slot + 16].setText(dayText.getValue(), TextRenderer2.Anchor.LEFT);
            if(!item.opened) {
               this.sprites[slot + 4].showPart("window_unopened_1");
               this.sprites[slot + 4].showPart("window_unopened_2");
               this.sprites[slot + 4].hidePart("window_open_1");
               this.sprites[slot + 4].hidePart("window_open_2");
               this.buttons[slot + 2].enable();
               button = this.buttons[slot + 2];
               state = Button2.State.DEFAULT;
            } else {
               this.sprites[slot + 4].showPart("window_open_1");
               this.sprites[slot + 4].showPart("window_open_2");
               this.sprites[slot + 4].hidePart("window_unopened_1");
               this.sprites[slot + 4].hidePart("window_unopened_2");
               this.buttons[slot + 2].disable();
               button = this.buttons[slot + 2];
               state = Button2.State.INVALID;
            }
         } else {
            this.slotIndexes[slot] = -1;
            this.sprites[slot + 4].hide();
            this.buttons[slot + 2].disable();
            button = this.buttons[slot + 2];
            state = Button2.State.INVALID;
         }

         button.setState(state);
      }

   }

   /**
    * Shows how long ago a mail arrived. Whole days are the millisecond difference divided by
    * 8.64E7, the milliseconds in a day, truncated, so 36 hours gives 1. Zero days shows only the
    * hour text; otherwise non-Japanese text uses text_day2 for exactly one day and text_day in
    * every other case, with the units digit on slot+45 and, from 10 days, the tens digit on
    * slot+53. Example: 23 days shows 2 then 3.
    */
   private void setSlotDate(int slot, long regDate) {
      this.sprites[slot + 37].hidePart("text_hour");
      this.sprites[slot + 37].hidePart("text_day");
      this.sprites[slot + 37].hidePart("text_day2");
      this.sprites[slot + 45].hide();
      this.sprites[slot + 53].hide();
      Date now = TimeUtil.toDate(TripleTriadScene.elapsedSeconds);
      Date registered = TimeUtil.toDate(regDate);
      int days = (int)((now.getTime() - registered.getTime()) / 8.64E07F);
      if(days == 0) {
         this.sprites[slot + 37].showPart("text_hour");
      } else {
         boolean singleDay = false;
         if(AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE && days == 1) {
            this.sprites[slot + 37].showPart("text_day2");
            singleDay = true;
         }

         if(!singleDay) {
            this.sprites[slot + 37].showPart("text_day");
         }

         if(days >= 10) {
            this.sprites[slot + 53].show();
            this.sprites[slot + 53].showNumber(days / 10);
         }

         this.sprites[slot + 45].show();
         this.sprites[slot + 45].showNumber(days % 10);
      }
   }

   /**
    * Shows either the open or the unopened envelope part. The looping new mark appears only for
    * unopened mail registered less than 86400 seconds before the current elapsed seconds;
    * otherwise it is paused and hidden.
    */
   private void setSlotIcon(int slot, boolean opened, long regDate) {
      AnimationAsset icon;
      String part;
      if(opened) {
         this.sprites[slot + 21].showPart("icon_open");
         icon = this.sprites[slot + 21];
         part = "icon_unopened";
      } else {
         this.sprites[slot + 21].showPart("icon_unopened");
         icon = this.sprites[slot + 21];
         part = "icon_open";
      }

      icon.hidePart(part);
      if(TripleTriadScene.elapsedSeconds - regDate < 86400L && !opened) {
         this.sprites[slot + 29].setFlipMode(AnimationSprite.PlayMode.LOOP);
         this.sprites[slot + 29].show();
      } else {
         this.sprites[slot + 29].pause();
         this.sprites[slot + 29].hide();
      }

   }

   /**
    * Counts unopened mails with a positive attachment id; updateReceiveAll uses the same test, so
    * the button state matches what receive-all would send.
    */
   private int countReceivable() {
      int count = this.mails.size();
      int receivable = 0;

      for(int index = 0; index < count; ++index) {
         MailHomeScene.MailItem item = (MailHomeScene.MailItem)this.mails.get(index);
         if(!item.opened && item.attachedItemId > 0) {
            ++receivable;
         }
      }

      return receivable;
   }

   /**
    * Hides all four reward parts first, so a reward type other than card, gil or crystal leaves
    * the icon blank.
    */
   private void setSlotItemIcon(int slot, int itemId) {
      this.sprites[slot + 13].hidePart("icon_card");
      this.sprites[slot + 13].hidePart("icon_coin");
      this.sprites[slot + 13].hidePart("icon_gil");
      this.sprites[slot + 13].hidePart("icon_crystal");
      AnimationAsset icon;
      String part;
      switch(TripleTriadScene.getRewardType(itemId)) {
      case CARD:
         icon = this.sprites[slot + 13];
         part = "icon_card";
         break;
      case GIL:
         icon = this.sprites[slot + 13];
         part = "icon_gil";
         break;
      case CRYSTAL:
         icon = this.sprites[slot + 13];
         part = "icon_crystal";
         break;
      default:
         return;
      }

      icon.showPart(part);
   }

   /**
    * Card names come from the card database; gil and crystal from the shop text sheet, with
    * crystal using one key for a count of exactly 1 and another for any other count. Other types
    * give an empty name, so {ITEM_NAME} is replaced with nothing.
    */
   private FilePath getItemName(int itemId, int count) {
      FilePath name = new FilePath();
      FilePath text;
      switch(TripleTriadScene.getRewardType(itemId)) {
      case CARD:
         text = TripleTriadScene.cardDatabase.findCard(itemId).name;
         break;
      case GIL:
         text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/shop_text.bin", "item_name_900000101");
         break;
      case CRYSTAL:
         if(count == 1) {
            text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/shop_text.bin", "item_name_900000201");
         } else {
            text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/shop_text.bin", "item_name_900000202");
         }
         break;
      default:
         return name;
      }

      name.append(text.getValue());
      return name;
   }

   /**
    * Layout for the LEFT and RIGHT sides. Re-anchors header and title bar to the top edge,
    * recomputes scroll limits from the 2D camera's view height and refills slots 0-7 with indexes
    * 0-7. Example: a view height of 1136 with 10 mails gives minY 234 and maxY 1600 - 568 + 50 =
    * 1082; with 3 mails maxY would be -38 and is raised to 234, leaving no scroll range.
    */
   private void layoutSprites() {
      CameraRenderer camera;
      if(this.headerReady) {
         this.sprites[1].setEdge(Sprite.Edge.TOP, true);
         this.sprites[1].setPosition(0.0F, 0.0F, -20.0F);
         this.sprites[69].setParent(this.sprites[1], "hook_button_allget");
         this.sprites[69].setPosition(0.0F, 0.0F, -21.0F);
         this.sprites[2].setEdge(Sprite.Edge.TOP, true);
         this.sprites[2].setPosition(0.0F, 0.0F, -21.0F);
         this.texts[24].setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601002").getValue(), TextRenderer2.Anchor.CENTER);
         this.texts[24].setPosition(0.0F, 0.0F, -0.1F);
         this.texts[24].playAnimation(this.sprites[1], "textbox");
         this.texts[25].setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601001").getValue(), TextRenderer2.Anchor.LEFT);
         this.texts[25].setPosition(0.0F, 0.0F, -0.1F);
         this.texts[25].playAnimation(this.sprites[2], "textbox_5");
      }

      if(this.listReady) {
         camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
         this.minY = -334.0F + camera.computeViewSize().y / 2.0F;
         this.maxY = (float)(this.mails.size() * 160) - camera.computeViewSize().y / 2.0F + 50.0F;
         if(this.maxY < this.minY) {
            this.maxY = this.minY;
         }

         this.baseY = this.minY + 1.0F;

         for(int slot = 0; slot < 8; ++slot) {
            this.setSlot(slot, slot);
         }
      }

      // With no mail the empty notice is moved, here to y -32 (updateTouchState uses 56);
      // otherwise the scroll bar is resized.
      if(this.mails.size() == 0) {
         this.sprites[71].setPosition(0.0F, -32.0F, -12.0F);
      } else {
         this.updateScrollBar();
      }

   }

   /**
    * Builds the header once: the header sprite becomes button 0 with its touch and decide sounds
    * cleared, and the receive-all sprite 69, hooked under the header in layout, becomes button 1
    * starting disabled and invalid. Both join the button group. The title bar hides its
    * title_bar_v and textbox_1 parts.
    */
   private void setupHeader() {
      if(!this.headerReady) {
         this.headerReady = true;
         this.sprites[1].loadTextureAuto(ANIMATION_FILES[0]);
         this.buttons[0] = (Button2)this.attach(new Button2(this.sprites[1]));
         this.buttons[0].setSeName(Button2.State.DEFAULT_TOUCHED, null);
         this.buttons[0].setSeName(Button2.State.SELECT_TOUCHED, null);
         this.buttons[0].setSeName(Button2.State.DECIDED, null);
         this.buttonGroup.addButton(this.buttons[0]);
         this.sprites[69].loadTextureAuto(ANIMATION_FILES[4]);
         this.buttons[1] = (Button2)this.attach(new Button2(this.sprites[69]));
         this.buttons[1].disable();
         this.buttons[1].setState(Button2.State.INVALID);
         this.buttonGroup.addButton(this.buttons[1]);
         this.sprites[2].loadTextureAuto(ANIMATION_FILES[12]);
         this.sprites[2].hidePart("title_bar_v");
         this.sprites[2].hidePart("textbox_1");
         this.texts[24].setHeight(20);
         this.texts[24].getSlot(TextRenderer2.Alignment.LEFT);
         this.texts[24].setColor(IconTable.colors[IconTable.IconId.ID_02.ordinal()]);
         this.texts[25].setHeight(28);
         this.texts[25].getSlot(TextRenderer2.Alignment.CENTER);
         this.texts[25].setColor(IconTable.colors[IconTable.IconId.ID_02.ordinal()]);
      }

   }

   /**
    * Builds the eight row slots once. Each row window gets its item icon, envelope icon, new mark,
    * date text and two digit sprites parented to named hooks so they move with the row; the get
    * button wraps sprite slot+61 and joins the button group. Title, body and limit texts follow
    * the row's text boxes. A scroll bar is created only when at least one mail exists; otherwise
    * the empty notice is loaded.
    */
   private void setupList() {
      if(!this.listReady) {
         this.listReady = true;

         for(int slot = 0; slot < 8; ++slot) {
            this.sprites[slot + 4].loadTextureAuto(ANIMATION_FILES[1]);
            // Uses baseY as it stands before layout; updateSetupList calls layout and updateScroll
            // right after, which set the real positions.
            this.sprites[slot + 4].setPosition(0.0F, this.baseY - (float)(slot * 160), -11.0F);
            this.sprites[slot + 13].loadTextureAuto(ANIMATION_FILES[6]);
            this.sprites[slot + 13].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 13].setParent(this.sprites[slot + 4], "hook_icon_item");
            this.sprites[slot + 21].loadTextureAuto(ANIMATION_FILES[7]);
            this.sprites[slot + 21].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 21].setParent(this.sprites[slot + 4], "hook_icon_mail");
            this.sprites[slot + 29].loadTextureAuto(ANIMATION_FILES[8]);
            this.sprites[slot + 29].setPosition(0.0F, 0.0F, -3.0F);
            this.sprites[slot + 29].setParent(this.sprites[slot + 4], "hook_icon_new");
            this.sprites[slot + 37].loadTextureAuto(ANIMATION_FILES[10]);
            this.sprites[slot + 37].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 37].setParent(this.sprites[slot + 4], "hook_text_date");
            this.sprites[slot + 45].loadTextureAuto(ANIMATION_FILES[9]);
            this.sprites[slot + 45].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 45].setParent(this.sprites[slot + 4], "hook_number_days_x0");
            // Both digit sprites use the shared number sheet, so its slash, x and percent parts
            // are hidden and only the number shows.
            this.sprites[slot + 45].hidePart("icon_slash");
            this.sprites[slot + 45].hidePart("icon_x");
            this.sprites[slot + 45].hidePart("icon_percent");
            this.sprites[slot + 53].loadTextureAuto(ANIMATION_FILES[9]);
            this.sprites[slot + 53].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 53].setParent(this.sprites[slot + 4], "hook_number_days_0x");
            this.sprites[slot + 53].hidePart("icon_slash");
            this.sprites[slot + 53].hidePart("icon_x");
            this.sprites[slot + 53].hidePart("icon_percent");
            this.sprites[slot + 61].loadTextureAuto(ANIMATION_FILES[5]);
            this.buttons[slot + 2] = (Button2)this.attach(new Button2(this.sprites[slot + 61]));
            this.buttons[slot + 2].setPosition(0.0F, 0.0F, -2.0F);
            this.sprites[slot + 61].setParent(this.sprites[slot + 4], "hook_button_get");
            this.buttonGroup.addButton(this.buttons[slot + 2]);
            this.texts[slot + 0].setHeight(28);
            this.texts[slot + 0].setColor(IconTable.colors[IconTable.IconId.ID_02.ordinal()]);
            this.texts[slot + 0].setPosition(0.0F, 0.0F, -5.0F);
            this.texts[slot + 0].playAnimation(this.sprites[slot + 4], "textbox_1");
            this.texts[slot + 8].setHeight(24);
            this.texts[slot + 8].setColor(IconTable.colors[IconTable.IconId.ID_01.ordinal()]);
            this.texts[slot + 8].setPosition(0.0F, 0.0F, -5.0F);
            this.texts[slot + 8].playAnimation(this.sprites[slot + 4], "textbox_2");
            this.texts[slot + 16].setHeight(16);
            this.texts[slot + 16].setColor(IconTable.colors[IconTable.IconId.ID_05.ordinal()]);
            this.texts[slot + 16].setPosition(0.0F, 0.0F, -5.0F);
            this.texts[slot + 16].playAnimation(this.sprites[slot + 4], "textbox_3");
         }

         if(this.mails.size() > 0) {
            this.scrollBar = (ScrollBar)this.attach(new ScrollBar());
            this.updateScrollBar();
         } else {
            this.sprites[71].loadTextureAuto(ANIMATION_FILES[14]);
            this.sprites[71].setPosition(0.0F, 56.0F, -12.0F);
            this.texts[26].setHeight(28);
            this.texts[26].setColor(IconTable.colors[IconTable.IconId.ID_06.ordinal()]);
            this.texts[26].setPosition(0.0F, 0.0F, -1.0F);
            this.texts[26].playAnimation(this.sprites[71], "textbox");
            this.texts[26].setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601003").getValue(), TextRenderer2.Anchor.CENTER);
         }
      }

   }

   /**
    * Sizes the scroll bar: visible height is the view height minus 400 and content height is 160
    * per mail minus 40. Example: a view height of 1136 gives 736 visible; 5 mails give 760 and the
    * bar shows, 4 mails give 600 and it is hidden.
    */
   private void updateScrollBar() {
      if(this.scrollBar != null) {
         CameraRenderer camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
         float visibleHeight = camera.computeViewSize().y - 400.0F;
         float contentHeight = (float)(this.mails.size() * 160) - 40.0F;
         this.scrollBar.layout(8, (int)visibleHeight, camera.computeViewSize().x / 2.0F - 4.0F, -80.0F, -60.0F, contentHeight, 0.0F);
         this.scrollBar.setScrollPosition(this.scrollOffset);
         if(contentHeight < visibleHeight) {
            this.scrollBar.hide();
         } else {
            this.scrollBar.show();
         }
      }

   }

   /**
    * Layer 0. On entry pushes an information text and queues all animation and image files; once
    * loading is done and the parent's menu has left its visible state, builds the header and
    * slides header and title bar from y 300 down to 0.
    */
   private void updateLoading() {
      if(this.getElapsed() == 0) {
         TripleTriadScene.informationBar.pushTextWithAnimation("information_0601001");
         AppController.resourceLoader.queueSsas(ANIMATION_FILES, "TripleTriad/Animations/");
         AppController.resourceLoader.queuePngs(IMAGE_FILES, "TripleTriad/Animations/");
         AppController.resourceLoader.queuePngs(SCROLLBAR_FILES, "TripleTriad/Graphics/");
      } else if(!AppController.resourceLoader.isBusy() && !((TripleTriadMenuScene)this.getParent()).getMenu().isVisibleState()) {
         this.setupHeader();
         this.layout(AppController.graphicRenderer.pipeline.currentSide());
         this.sprites[1].setPosition(0.0F, 300.0F, -20.0F);
         this.sprites[1].draw(0.0F, 0.0F, -20.0F, 5);
         this.sprites[2].setPosition(0.0F, 300.0F, -21.0F);
         this.sprites[2].draw(0.0F, 0.0F, -21.0F, 5);
         this.setLayerNow(1);
      }

   }

   @Override
   public void onAttach() {
      // Resets the build flags and references so each attach starts unbuilt; the lists themselves
      // are created in onStart.
      this.setTag("MailHome");
      this.scrollOffset = 0.0F;
      this.headerReady = false;
      this.listReady = false;
      this.scrollBar = null;
      this.mails = null;
      this.receivedMails = null;
   }

   @Override
   public void open(int resultCode) {
      // The base open is deferred: the code is kept and the slide-out (layer 15) starts, and
      // super.open only runs at the end of the exit state.
      this.resultCode = resultCode;
      this.setLayerNow(15);
   }

   @Override
   public void layout(DisplayManager.Side side) {
      // TOP and BOTTOM go to updateTouchState, LEFT and RIGHT to layoutSprites; both perform
      // nearly the same relayout.
      switch(side) {
      case TOP:
      case BOTTOM:
         this.updateTouchState();
         break;
      case LEFT:
      case RIGHT:
         this.layoutSprites();
         break;
      default:
         break;
      }

   }

   @Override
   public void onUpdate() {
      // The base update runs first, then the current layer picks the state handler; each handler
      // advances the layer itself.
      super.onUpdate();
      switch(this.getLayer()) {
      case 0:
         this.updateLoading();
         break;
      case 1:
         this.updateFetchMail();
         break;
      case 2:
         this.updateSetupList();
         break;
      case 3:
         this.updateSlideIn();
         break;
      case 4:
         this.updateIdle();
         break;
      case 5:
         this.updateOpenMailDialog();
         break;
      case 6:
         this.updateWaitMailChoice();
         break;
      case 7:
         this.updateCloseMailDialog();
         break;
      case 8:
         this.updateReceiveSingle();
         break;
      case 9:
         this.updateReceiveAll();
         break;
      case 10:
         this.updateReceiveResult();
         break;
      case 11:
         this.updateShowReceived();
         break;
      case 12:
         this.updateShowExpired();
         break;
      case 13:
         this.updateCloseResultDialog();
         break;
      case 14:
         this.updateMenuRefresh();
         break;
      case 15:
         this.updateSlideOut();
         break;
      case 16:
         this.updateExit();
         break;
      default:
         break;
      }

   }

   @Override
   public void onDestroy() {
      // receivedMails only holds items also found in mails, so it is just dropped while mails
      // releases its nodes.
      if(this.receivedMails != null) {
         this.receivedMails = null;
      }

      if(this.mails != null) {
         this.mails.releaseAll();
         this.mails = null;
      }

   }

   @Override
   public void onStart() {
      // Creates both lists and registers all 72 sprites and 27 text renderers with the graphic
      // renderer up front, so later setup only loads textures into them. Slots start at -1
      // (empty), and the button group also takes the parent menu's focus button.
      this.mails = new NodeList2();
      this.receivedMails = new NodeList2();

      for(int index = 0; index < 72; ++index) {
         this.sprites[index] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
      }

      for(int index = 0; index < 27; ++index) {
         this.texts[index] = AppController.graphicRenderer.addShape(new TextRenderer2());
      }

      for(int slot = 0; slot < 8; ++slot) {
         this.slotIndexes[slot] = -1;
      }

      this.buttonGroup = (ButtonGroup)this.attach(new ButtonGroup());
      TripleTriadMenuScene menuScene = (TripleTriadMenuScene)this.getParent();
      this.buttonGroup.addButton(menuScene.getFocusButton());
   }

   @Override
   protected boolean isCancelable() {
      // Cancelable when the parent menu has touch input or the current touch hits the header's
      // collision part.
      return ((TripleTriadMenuScene)this.getParent()).hasTouchInput() || this.sprites[1].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision");
   }

   /**
    * Layout for the TOP and BOTTOM sides. Same steps as layoutSprites, except that when the header
    * exists baseY is first set from half the view height minus 260 and the information bar's Y
    * (replaced by minY + 1 once the list exists), the title bar text follows textbox_2, and the
    * empty notice goes to y 56.
    */
   public void updateTouchState() {
      CameraRenderer camera;
      if(this.headerReady) {
         this.baseY = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize().y / 2.0F - 260.0F - TripleTriadScene.informationBar.getBarY();
         this.sprites[1].setEdge(Sprite.Edge.TOP, true);
         this.sprites[1].setPosition(0.0F, 0.0F, -20.0F);
         this.sprites[69].setParent(this.sprites[1], "hook_button_allget");
         this.sprites[69].setPosition(0.0F, 0.0F, -21.0F);
         this.sprites[2].setEdge(Sprite.Edge.TOP, true);
         this.sprites[2].setPosition(0.0F, 0.0F, -21.0F);
         this.texts[24].setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601002").getValue(), TextRenderer2.Anchor.CENTER);
         this.texts[24].setPosition(0.0F, 0.0F, -0.1F);
         this.texts[24].playAnimation(this.sprites[1], "textbox");
         this.texts[25].setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0601001").getValue(), TextRenderer2.Anchor.LEFT);
         this.texts[25].setPosition(0.0F, 0.0F, -0.1F);
         this.texts[25].playAnimation(this.sprites[2], "textbox_2");
      }

      if(this.listReady) {
         camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
         this.minY = -334.0F + camera.computeViewSize().y / 2.0F;
         this.maxY = (float)(this.mails.size() * 160) - camera.computeViewSize().y / 2.0F + 50.0F;
         if(this.maxY < this.minY) {
            this.maxY = this.minY;
         }

         this.baseY = this.minY + 1.0F;

         for(int slot = 0; slot < 8; ++slot) {
            this.setSlot(slot, slot);
         }
      }

      if(this.mails.size() == 0) {
         this.sprites[71].setPosition(0.0F, 56.0F, -12.0F);
      } else {
         this.updateScrollBar();
      }

   }

   /**
    * One mail as read from the list response: server id, title, body, attached reward id and
    * count, opened flag, and registration and limit times compared against
    * TripleTriadScene.elapsedSeconds.
    */
   class MailItem extends Node2 {
      public String body = null;
      public long regDate;
      public long limitDate;
      public int attachedItemCount;
      public int attachedItemId;
      public boolean opened;
      public long messageId;
      public String title = null;

      public MailItem() {
      }
   }

   /**
    * Which claim path produced the current result: one mail from its get button, or every
    * receivable mail from the receive-all button.
    */
   enum ReceiveMode {
      SINGLE,
      ALL;
   }
}
