/*
 * Runs a modal card-detail dialog: a large card face, name, rule text, flavour text, album number
 * and owned count. It also shows a strip of three neighbouring card ids that the arrow buttons
 * step through. onAttach creates the hidden parts, setupLayout loads their textures and pins them
 * to hooks in the background animation, and showCard fills them for one card. onUpdate then
 * dispatches on the layer value: 1 opens, 2 handles input, 3 returns to 2, 4 closes and 99 opens a
 * link. The large card texture is queued whenever the shown card changes, and unloaded when it
 * changes again or the dialog finishes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Album.WebJump;

public class CardInfoScene extends ModalDialog {
   /**
    * Index 0-2 hold the album number digits from the lowest place up, 3 the number icon, 4-5 the
    * owned count digits, 6 the x icon, and 7-9 the three page icons. A page icon's frame 0 marks
    * the current slot, 1 an owned same-album slot and 2 any other.
    */
   private AnimationAsset[] numberIcons;
   /**
    * Index 0 is close, 1 and 2 the left and right arrows, 3 the site link and 4 the download link;
    * buttonBehaviors uses the same indices.
    */
   private AnimationAsset[] buttons;
   private AnimationAsset titleLabel;
   private GraphicsSprite[] seriesIcon;
   private Button2[] buttonBehaviors;
   private TriadCard cardModel;
   /**
    * Index 0 shows the name, 1 the rule text and 2 the flavour text.
    */
   private TextRenderer2[] textBoxes;
   private WebJump webJump;
   private String siteUrl;
   private String applicationUrl;
   private int pendingPage;
   private Handler mainHandler;
   /**
    * Tag id of the shown card; a link press sends a tag request only when it is not -1.
    */
   private int albumId;
   private int cardId;
   /**
    * Slot 0 to 2 of the shown card within the three-slot strip; cardId minus cursorIndex is the
    * strip's first id.
    */
   private int cursorIndex;
   /**
    * Upper bound for a right move; showCard sets it to 2, the last slot.
    */
   private int lastIndex;
   /**
    * 0 makes openLink use siteUrl, any other value applicationUrl.
    */
   private int linkChoice;
   private int inputTimer;
   /**
    * Cleared when an arrow move fires and set again on any frame without a move, so two moves can
    * never happen on consecutive frames.
    */
   private boolean moveAllowed;
   /**
    * Set whenever a new card is shown and cleared once its face model reports ready.
    */
   private boolean needsRefresh;
   /**
    * Per slot, true when that card is owned and in the shown card's album; only flagged slots can
    * be reached with the arrows.
    */
   private boolean[] ownedFlags;
   /**
    * Set when the shown card is the only one of its album in the strip; show() then hides the
    * outer page icons and both arrows.
    */
   private boolean sameAlbumMode;
   private boolean hasDownload;
   private boolean hasSite;

   /**
    * Only sets defaults and the main-looper Handler; sprites are created in onAttach, so methods
    * that touch them cannot run before it.
    */
   public CardInfoScene() {
      this.numberIcons = new AnimationAsset[10];
      this.buttons = new AnimationAsset[5];
      this.titleLabel = null;
      this.seriesIcon = new GraphicsSprite[1];
      this.buttonBehaviors = new Button2[5];
      this.cardModel = null;
      this.textBoxes = new TextRenderer2[3];
      this.webJump = null;
      this.siteUrl = null;
      this.applicationUrl = null;
      this.mainHandler = null;
      this.cardId = 0;
      this.cursorIndex = 0;
      this.lastIndex = 0;
      this.inputTimer = 0;
      this.pendingPage = 0;
      this.moveAllowed = false;
      this.needsRefresh = false;
      this.sameAlbumMode = false;
      this.hasDownload = false;
      this.hasSite = false;
      this.ownedFlags = new boolean[3];
      this.setTag("CardInformation");
      this.inputTimer = 0;
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Posts WebJump creation to the main looper and returns at once, so webJump stays null until
    * that Runnable runs; openLink uses the object it creates.
    */
   public void initOnMainThread() {
      this.mainHandler.post(new Runnable() {
         @Override
         public void run() {
            CardInfoScene.this.webJump = null;
            CardInfoScene.this.webJump = new WebJump();
         }
      });
   }

   @Override
   public void onAttach() {
      this.init();

      int i;
      for (i = 0; i < 10; i++) {
         this.numberIcons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
         this.numberIcons[i].hide();
      }

      for (i = 0; i < 5; i++) {
         this.buttons[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
         this.buttons[i].hide();
         this.buttonBehaviors[i] = (Button2) this.attach(new Button2());
         this.buttonBehaviors[i].setGroup(Task.GroupId.ID_8);
      }

      for (i = 0; i < 3; i++) {
         this.textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
         this.textBoxes[i].hide();
      }

      for (i = 0; i < 1; i++) {
         this.seriesIcon[i] = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
         this.seriesIcon[i].hide();
      }

      // The card model is reset and hidden until showCard gives it an id.
      this.cardModel = (TriadCard) this.attach(new TriadCard());
      this.cardModel.resetState();
      this.cardModel.getModel().hide();
      this.needsRefresh = false;
      this.titleLabel = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
      this.titleLabel.hide();
      this.applicationUrl = new String();
      this.siteUrl = new String();
      this.logInfo("OnAwake");
   }

   /**
    * position is 1-based and must be 1 to 3, since it indexes the page icons and ownedFlags. For
    * cardId 41 and position 2, cursorIndex becomes 1, firstId is 40, and the strip holds ids 40,
    * 41 and 42.
    */
   public void showCard(int cardId, int position) {
      // A cardId of -1, or a call before onAttach, leaves the dialog unchanged.
      if (cardId != -1 && this.cardModel != null) {
         // Link flags are set first so a later show() sees this card's hasSite and hasDownload.
         this.updateLinkButtons(cardId);
         // Everything is hidden here; the parts appear again through show().
         this.hide();
         this.lastIndex = 2;
         position--;
         this.cursorIndex = position;
         int firstId = cardId - position;
         int albumNumber = TripleTriadScene.cardDatabase.findCard(cardId).series;

         int slot;
         for (slot = 0; slot < 3; slot++) {
            // A slot counts as owned only with a positive count and the same album number;
            // otherwise its page icon gets frame 2 and its flag is cleared.
            if (TripleTriadScene.saveData.cardCounts.get(firstId + slot) > 0) {
               if (TripleTriadScene.cardDatabase.findCard(firstId + slot).series == albumNumber) {
                  this.numberIcons[7 + slot].setFrame(1);
                  this.ownedFlags[slot] = true;
               } else {
                  this.numberIcons[7 + slot].setFrame(2);
                  this.ownedFlags[slot] = false;
               }
            } else {
               this.numberIcons[7 + slot].setFrame(2);
               this.ownedFlags[slot] = false;
            }
         }

         int sameAlbumCount = 0;

         // Counts strip ids in the same album as the shown card; ids with no record are skipped
         // here.
         for (int i = 0; i < 3; i++) {
            CardData.CardRecord neighbour = TripleTriadScene.cardDatabase.findCard(firstId + i);
            if (neighbour != null && neighbour.series == albumNumber) {
               sameAlbumCount++;
            }
         }

         // The current slot's icon is set last so frame 0 overrides its owned frame.
         this.numberIcons[7 + position].setFrame(0);
         this.updateArrowButtons(this.cursorIndex);
         this.needsRefresh = true;
         this.moveAllowed = true;
         this.cardId = cardId;
         CardData.CardRecord record = TripleTriadScene.cardDatabase.findCard(this.cardId);
         // The large texture is requested here. updateFinished unloads it again.
         AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
         this.cardModel.setId(this.cardId);
         this.cardModel.flipToOwner(TriadCard.FlipState.SURFACE, TriadCard.CardOwner.BLUE);
         // While the texture is still loading, the back face is shown and needsRefresh stays true.
         // updateRunning then retries every frame until the face can be drawn.
         if (!this.cardModel.getModel().isReady()) {
            this.cardModel.flipTo(TriadCard.FlipState.BACK);
         } else {
            this.needsRefresh = false;
         }

         // setCardNumbers and setSeriesIcon read this.cardId, which was assigned just above.
         this.setCardNumbers(this.cardId);
         this.setSeriesIcon(record.series);
         this.textBoxes[0].setText(record.name.getValue(), TextRenderer2.Anchor.CENTER);
         this.textBoxes[1].setText(record.text.getValue(), TextRenderer2.Anchor.LEFT);
         this.textBoxes[2].setText(record.flavorText.getValue(), TextRenderer2.Anchor.CENTER);
         this.sameAlbumMode = false;
         // only this card of the album number: show just the middle page icon
         if (sameAlbumCount == 1) {
            // Only slot 1 stays flagged, matching the middle page icon set to frame 0.
            this.sameAlbumMode = true;
            this.numberIcons[8].setFrame(0);
            this.numberIcons[7].hide();
            this.ownedFlags[0] = false;
            this.numberIcons[9].hide();
            this.ownedFlags[2] = false;
            this.ownedFlags[1] = true;
         }
      }

   }

   @Override
   public void onUpdate() {
      int state = this.getLayer();
      // state 99 opens the chosen link
      if (state != 99) {
         switch (state) {
            case 1:
               this.updateOpening();
               break;
            case 2:
               this.updateRunning();
               break;
            case 3:
               this.updateClosing();
               break;
            case 4:
               this.updateFinished();
               break;
            default:
               break;
         }
      } else {
         this.openLink();
      }
   }

   @Override
   public void updateRunning() {
      if (!this.buttonBehaviors[0].isTouched() && !this.buttonBehaviors[4].isTouched() && !this.buttonBehaviors[3].isTouched()) {
         int target = this.cursorIndex;
         // A left move needs a slot to the left; findPrevOwned returns the same slot when none is
         // owned, which the check below treats as no move.
         if (this.buttonBehaviors[1].isTouched() && this.cursorIndex > 0 && this.moveAllowed) {
            this.moveAllowed = false;
            target = this.findPrevOwned(this.cursorIndex);
         } else if (this.buttonBehaviors[2].isTouched() && this.lastIndex > this.cursorIndex && this.moveAllowed) {
            this.moveAllowed = false;
            target = this.findNextOwned(this.cursorIndex);
         } else {
            this.inputTimer = 0;
            this.moveAllowed = true;
         }

         // A move shifts cardId by the slot difference: from cardId 41 at slot 1, moving to slot 0
         // gives cardId 40.
         if (target != this.cursorIndex) {
            // The old texture is unloaded before cardId changes because its path is built from the
            // current card.
            AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_L/" + TripleTriadScene.cardDatabase.findCard(this.cardId).imageFile.getValue());
            this.cardId += target - this.cursorIndex;
            this.cursorIndex = target;
            this.needsRefresh = true;
            CardData.CardRecord record = TripleTriadScene.cardDatabase.findCard(this.cardId);
            AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
            this.setCardNumbers(this.cardId);
            this.setSeriesIcon(record.series);
            this.textBoxes[0].setText(record.name.getValue(), TextRenderer2.Anchor.CENTER);
            this.textBoxes[1].setText(record.text.getValue(), TextRenderer2.Anchor.LEFT);
            this.textBoxes[2].setText(record.flavorText.getValue(), TextRenderer2.Anchor.CENTER);
            // Link buttons, page icons and arrows are all recomputed for the new card.
            this.updateLinkButtons(this.cardId);
            this.updatePageIcons(this.cursorIndex);
            this.updateArrowButtons(this.cursorIndex);
         }
      } else if (this.buttonBehaviors[0].isTouched()) {
         this.close();
      } else if (this.buttonBehaviors[3].isTouched() && this.hasSite) {
         ++this.inputTimer;
         if (this.albumId != -1) {
            TagMessages.TagRequests.TagRequest request = new TagMessages.TagRequests.TagRequest();
            request.tagId = this.albumId;
            TripleTriadScene.networkManager.sendRequest(request);
         }

         this.linkChoice = 0;
         this.setLayerNow(99);
      } else if (this.buttonBehaviors[4].isTouched() && this.hasDownload) {
         ++this.inputTimer;
         if (this.albumId != -1) {
            TagMessages.TagRequests.TagRequest request = new TagMessages.TagRequests.TagRequest();
            request.tagId = this.albumId;
            TripleTriadScene.networkManager.sendRequest(request);
         }

         this.linkChoice = 1;
         this.setLayerNow(99);
      }

      if (this.needsRefresh) {
         this.cardModel.setId(this.cardId);
         this.cardModel.flipToOwner(TriadCard.FlipState.SURFACE, TriadCard.CardOwner.BLUE);
         if (!this.cardModel.getModel().isReady()) {
            this.cardModel.flipTo(TriadCard.FlipState.BACK);
         } else {
            this.needsRefresh = false;
         }
      }

   }

   public void setPendingPage(int page) {
      this.pendingPage = page;
   }

   @Override
   public void updateOpening() {
      this.inputTimer = 0;
      if (this.getElapsed() == 0) {
         this.background.setScale(0.5F, 0.5F, 1.0F);
         this.show();
         this.background.drawRotated(1.0F, 1.0F, 1.0F, 5, this.subEase);
         if (this.animate) {
            this.frame.show();
            this.frame.setAlpha(0.0F);
            this.frame.draw(0.75F, 5, this.subEase);
         }
      } else if (!this.background.isAnimating()) {
         this.setLayerNow(2);
      }

   }

   @Override
   public void updateClosing() {
      this.setLayerNow(2);
   }

   @Override
   public void updateFinished() {
      if (this.getElapsed() == 0) {
         this.background.drawRotated(0.5F, 0.5F, 1.0F, 5, this.addEase);
         if (this.animate) {
            this.frame.draw(0.0F, 5, this.addEase);
         }
      } else if (!this.background.isAnimating()) {
         this.cardModel.resetState();
         this.hide();
         this.setLayerNow(0);
         String texturePath = "TripleTriad/Graphics/common/Card_L/" + TripleTriadScene.cardDatabase.findCard(this.cardId).imageFile.getValue();
         AppController.resourceManager.unloadTexture(texturePath);
         this.needsRefresh = false;
      }

   }

   /**
    * Needs the parts made by onAttach. Loads each part's texture from AlbumDeckScene.ssaPaths and
    * binds it to a named hook in the background animation, so positions follow the background. The
    * overlays sit at z -2 and the card at -1 relative to their hooks.
    */
   public void setupLayout() {
      this.background.loadTextureAuto(AlbumDeckScene.ssaPaths[7]);
      super.setPosition(0.0F, 0.0F, -270.0F);
      this.numberIcons[0].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[1].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[2].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[3].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[4].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[5].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[6].loadTextureAuto(AlbumDeckScene.ssaPaths[4]);
      this.numberIcons[7].loadTextureAuto(AlbumDeckScene.ssaPaths[13]);
      this.numberIcons[8].loadTextureAuto(AlbumDeckScene.ssaPaths[13]);
      this.numberIcons[9].loadTextureAuto(AlbumDeckScene.ssaPaths[13]);
      this.buttons[0].loadTextureAuto(AlbumDeckScene.ssaPaths[12]);
      this.buttons[1].loadTextureAuto(AlbumDeckScene.ssaPaths[8]);
      this.buttons[2].loadTextureAuto(AlbumDeckScene.ssaPaths[9]);
      this.buttons[4].loadTextureAuto(AlbumDeckScene.ssaPaths[11]);
      this.buttons[3].loadTextureAuto(AlbumDeckScene.ssaPaths[10]);
      this.titleLabel.loadTextureAuto(AlbumDeckScene.ssaPaths[29]);
      this.buttonBehaviors[0].setSprite(this.buttons[0]);
      this.buttonBehaviors[1].setSprite(this.buttons[1]);
      this.buttonBehaviors[2].setSprite(this.buttons[2]);
      this.buttonBehaviors[4].setSprite(this.buttons[4]);
      this.buttonBehaviors[3].setSprite(this.buttons[3]);
      AnimationSprite cardSprite = (AnimationSprite) this.cardModel.getModel();
      this.cardModel.setScale(2.0F, 2.0F, 2.0F);
      // The label copies the card model's z scale and is parented to the card sprite, so it moves
      // and scales with the card.
      this.titleLabel.setScale(1.0F, 1.0F, this.cardModel.getModel().getScale().z);
      this.titleLabel.setParent(cardSprite);
      this.titleLabel.setPosition(0.0F, 0.0F, -1.0F);
      cardSprite.playAnimation(this.background, "hook_card");
      this.numberIcons[0].playAnimation(this.background, "hook_number_album_xx0");
      this.numberIcons[1].playAnimation(this.background, "hook_number_album_x0x");
      this.numberIcons[2].playAnimation(this.background, "hook_number_album_0xx");
      this.numberIcons[3].playAnimation(this.background, "hook_icon_number");
      this.numberIcons[4].playAnimation(this.background, "hook_number_x0");
      this.numberIcons[5].playAnimation(this.background, "hook_number_0x");
      this.numberIcons[6].playAnimation(this.background, "hook_icon_x");
      this.numberIcons[7].playAnimation(this.background, "hook_icon_page1");
      this.numberIcons[8].playAnimation(this.background, "hook_icon_page2");
      this.numberIcons[9].playAnimation(this.background, "hook_icon_page3");
      this.seriesIcon[0].playAnimation(this.background, "hook_icon_series");
      this.buttons[1].playAnimation(this.background, "hook_button_l_arrow");
      this.buttons[2].playAnimation(this.background, "hook_button_r_arrow");
      this.buttons[3].playAnimation(this.background, "hook_button_site");
      this.buttons[4].playAnimation(this.background, "hook_button_appli");
      this.buttons[0].playAnimation(this.background, "hook_button_close");
      this.textBoxes[0].playAnimation(this.background, "textbox_1");
      this.textBoxes[2].playAnimation(this.background, "textbox_2");
      this.textBoxes[1].playAnimation(this.background, "textbox_3");
      // Each text box takes its fixed size from the content size of the hook it is bound to.
      this.textBoxes[0].setFixedSize(this.background.getContentSize("textbox_1").x, this.background.getContentSize("textbox_1").y);
      this.textBoxes[0].getSlot(TextRenderer2.Alignment.CENTER);
      this.textBoxes[0].setFontSize(28);
      this.textBoxes[0].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
      this.textBoxes[1].setFixedSize(this.background.getContentSize("textbox_3").x, this.background.getContentSize("textbox_3").y);
      this.textBoxes[1].getSlot(TextRenderer2.Alignment.LEFT);
      this.textBoxes[1].setFontSize(12);
      this.textBoxes[1].setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
      this.textBoxes[2].setFixedSize(this.background.getContentSize("textbox_2").x, this.background.getContentSize("textbox_2").y);
      this.textBoxes[2].getSlot(TextRenderer2.Alignment.CENTER);
      this.textBoxes[2].setFontSize(22);
      this.textBoxes[2].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);

      int i;
      // Digit icons start at 0 with their slash, x and number parts hidden; icons 3 and 6 also
      // hide their digit and later show only their number and x parts.
      for (i = 0; i < 4; i++) {
         this.numberIcons[i].showNumber(0);
         if (i == 3) {
            this.numberIcons[i].hidePart("number_0");
         }

         this.numberIcons[i].hidePart("icon_slash");
         this.numberIcons[i].hidePart("icon_x");
         this.numberIcons[i].hidePart("icon_number");
      }

      for (i = 4; i < 7; i++) {
         this.numberIcons[i].showNumber(0);
         if (i == 6) {
            this.numberIcons[i].hidePart("number_0");
         }

         this.numberIcons[i].hidePart("icon_slash");
         this.numberIcons[i].hidePart("icon_x");
         this.numberIcons[i].hidePart("icon_number");
      }

      // Page icons default to frame 2, with the first slot marked current until showCard sets
      // them.
      for (i = 7; i < 10; i++) {
         this.numberIcons[i].setFrame(2);
      }

      this.numberIcons[7].setFrame(0);
      this.numberIcons[3].showPart("icon_number");
      this.numberIcons[6].showPart("icon_x");

      for (i = 0; i < 10; i++) {
         this.numberIcons[i].setPosition(0.0F, 0.0F, -2.0F);
      }

      for (i = 0; i < 5; i++) {
         this.buttons[i].setPosition(0.0F, 0.0F, -2.0F);
      }

      for (i = 0; i < 3; i++) {
         this.textBoxes[i].setPosition(0.0F, 0.0F, -2.0F);
      }

      for (i = 0; i < 1; i++) {
         this.seriesIcon[i].setPosition(0.0F, 0.0F, -2.0F);
      }

      cardSprite.setPosition(0.0F, 0.0F, -1.0F);
   }

   /**
    * Readiness depends only on the background.
    */
   public boolean isReady() {
      return this.background.isReady();
   }

   public int getPendingPage() {
      return this.pendingPage;
   }

   @Override
   public void show() {
      super.show();

      int i;
      for (i = 0; i < 10; i++) {
         if (this.sameAlbumMode) {
            if (i == 7 || i == 9) {
               this.numberIcons[i].hide();
               continue;
            }
            this.numberIcons[i].show();
            continue;
         }

         this.numberIcons[i].show();
      }

      for (i = 0; i < 5; i++) {
         if (this.sameAlbumMode) {
            if (i == 1 || i == 2) {
               this.buttons[i].hide();
               continue;
            }

            if (i == 4) {
               if (!this.hasDownload) {
                  this.buttons[i].hide();
                  continue;
               }
               this.buttons[i].show();
               continue;
            }

            if (i == 3) {
               if (!this.hasSite) {
                  this.buttons[i].hide();
                  continue;
               }
               this.buttons[i].show();
               continue;
            }
            this.buttons[i].show();
            continue;
         }

         if (i == 4) {
            if (!this.hasDownload) {
               this.buttons[i].hide();
               continue;
            }

            this.buttons[i].show();
            continue;
         }

         if (i == 3) {
            if (!this.hasSite) {
               this.buttons[i].hide();
               continue;
            }

            this.buttons[i].show();
            continue;
         }

         this.buttons[i].show();
      }

      for (i = 0; i < 3; i++) {
         this.textBoxes[i].show();
      }

      for (i = 0; i < 1; i++) {
         this.seriesIcon[i].show();
      }

      this.cardModel.getModel().show();
   }

   @Override
   public void hide() {
      super.hide();

      int i;
      for (i = 0; i < 10; i++) {
         this.numberIcons[i].hide();
      }

      for (i = 0; i < 5; i++) {
         this.buttons[i].hide();
      }

      for (i = 0; i < 3; i++) {
         this.textBoxes[i].hide();
      }

      for (i = 0; i < 1; i++) {
         this.seriesIcon[i].hide();
      }

      this.cardModel.getModel().hide();
   }

   /**
    * Called on every update in layer 99 and does nothing while the network manager is busy. Once
    * it is idle, it resets both link buttons, returns to layer 2 and opens the chosen URL through
    * webJump.
    */
   private void openLink() {
      if (!TripleTriadScene.networkManager.isBusy()) {
         this.buttonBehaviors[3].setState(Button2.State.DEFAULT);
         this.buttonBehaviors[4].setState(Button2.State.DEFAULT);
         this.setLayerNow(2);
         if (this.linkChoice == 0) {
            this.webJump.open(this.siteUrl);
         } else {
            this.webJump.open(this.applicationUrl);
         }

      }
   }

   /**
    * Writes the album number into icons 0 to 2, and the owned count, capped at 99, into icons 4
    * and 5, lowest digit first. Album 123 makes icons 0, 1 and 2 show 3, 2 and 1. A count of 7
    * resets icon 5 to 0 and shows 7 on icon 4. The album number must be below 1000 to stay within
    * icons 0 to 2.
    */
   private void setCardNumbers(int cardId) {
      CardData.CardRecord record = TripleTriadScene.cardDatabase.findCard(cardId);
      int number = record.series;
      // The upper digits are zeroed first because short numbers never reach them.
      this.numberIcons[1].showNumber(0);
      this.numberIcons[2].showNumber(0);

      // digits are written from the lowest place upward
      int digit;
      for (digit = 0; number / 10 != 0; number /= 10) {
         this.numberIcons[digit].showNumber(number % 10);
         digit++;
      }

      this.numberIcons[digit].showNumber(number % 10);
      int count = TripleTriadScene.saveData.cardCounts.get(record.id);
      if (count > 99) {
         count = 99;
      }

      this.numberIcons[5].showNumber(0);
      this.numberIcons[4].showNumber(0);

      for (digit = 4; count / 10 != 0; count /= 10) {
         this.numberIcons[digit].showNumber(count % 10);
         digit++;
      }

      this.numberIcons[digit].showNumber(count % 10);
   }

   /**
    * Builds the icon path from a fixed prefix and the code of the card at this.cardId, so cardId
    * must already hold the shown card.
    */
   private void setSeriesIcon(int seriesId) {
      String iconPath = "<LANGUAGE>/" + TripleTriadScene.cardDatabase.findCard(this.cardId).code.getValue();
      this.seriesIcon[0].loadTextureAuto(iconPath);
   }

   /**
    * Enables the left arrow when any slot below position is flagged, and the right arrow when any
    * slot above is; otherwise each is disabled and shown as invalid. For position 1 with flags
    * false, true, true, the left arrow is disabled and the right one enabled.
    */
   private void updateArrowButtons(int position) {
      int i;
      if (position != 0) {
         for (i = 0; i < position; i++) {
            if (this.ownedFlags[i]) {
               this.buttonBehaviors[1].enable();
               this.buttonBehaviors[1].setState(Button2.State.DEFAULT);
               break;
            }

            // Reached only on the last slot checked, after no owned slot was found.
            if (i == position - 1) {
               this.buttonBehaviors[1].disable();
               this.buttonBehaviors[1].setState(Button2.State.INVALID);
            }
         }
      } else {
         this.buttonBehaviors[1].disable();
         this.buttonBehaviors[1].setState(Button2.State.INVALID);
      }

      if (position != 2) {
         for (i = 2; i > position; i--) {
            if (this.ownedFlags[i]) {
               this.buttonBehaviors[2].enable();
               this.buttonBehaviors[2].setState(Button2.State.DEFAULT);
               return;
            }

            if (i == position + 1) {
               this.buttonBehaviors[2].disable();
               this.buttonBehaviors[2].setState(Button2.State.INVALID);
            }
         }
      } else {
         this.buttonBehaviors[2].disable();
         this.buttonBehaviors[2].setState(Button2.State.INVALID);
      }

   }

   /**
    * Scans downward for the nearest flagged slot: from position 2 with flags true, false, false it
    * returns 0.
    */
   private int findPrevOwned(int position) {
      for (int i = position - 1; i > -1; --i) {
         if (this.ownedFlags[i]) {
            return i;
         }
      }

      // Returning the same position means no owned slot was found, and updateRunning treats that as
      // no move.
      return position;
   }

   /**
    * Scans upward for the nearest flagged slot, returning position when no higher slot is flagged.
    */
   private int findNextOwned(int position) {
      for (int i = position + 1; i < 3; ++i) {
         if (this.ownedFlags[i]) {
            return i;
         }
      }

      return position;
   }

   /**
    * Rebuilds all three page icons from ownedFlags, then marks the current slot with frame 0.
    */
   private void updatePageIcons(int position) {
      for (int i = 0; i < 3; i++) {
         if (this.ownedFlags[i]) {
            this.numberIcons[7 + i].setFrame(1);
         } else {
            this.numberIcons[7 + i].setFrame(2);
         }
      }

      this.numberIcons[7 + position].setFrame(0);
   }

   /**
    * Reads the card's two link slots, storing the URL text for each site or download link and
    * counting them. One link puts its button on the centre hook, and two put each on its own hook.
    * With none, both buttons stay hidden and disabled.
    */
   private void updateLinkButtons(int cardId) {
      CardData.CardRecord record = TripleTriadScene.cardDatabase.findCard(cardId);
      this.hasDownload = false;
      this.hasSite = false;
      this.albumId = record.tagId;
      int linkCount = 0;

      for (int i = 0; i < 2; i++) {
         if (record.links[i] != null) {
            // The RELATED_SITE case has no break and ends through the default label's break, so it
            // never falls into DOWNLOAD_PAGE.
            switch (record.links[i]) {
               case RELATED_SITE:
                  ++linkCount;
                  this.hasSite = true;
                  this.siteUrl = record.linkTexts[TriadCard.LinkType.RELATED_SITE.ordinal()].getValue();
               default:
                  break;
               case DOWNLOAD_PAGE:
                  ++linkCount;
                  this.hasDownload = true;
                  this.applicationUrl = record.linkTexts[TriadCard.LinkType.DOWNLOAD_PAGE.ordinal()].getValue();
                  break;
            }
         }
      }

      // Both buttons are disabled and hidden first, so nothing from the previous card remains.
      this.buttonBehaviors[4].disable();
      this.buttonBehaviors[3].disable();
      this.buttons[4].hide();
      this.buttons[3].hide();
      if (linkCount == 1) {
         if (this.hasDownload) {
            this.buttons[4].playAnimation(this.background, "hook_button_center");
            this.buttonBehaviors[4].enable();
            this.buttons[4].show();
         } else {
            if (!this.hasSite) {
               return;
            }

            this.buttons[3].playAnimation(this.background, "hook_button_center");
            this.buttonBehaviors[3].enable();
            this.buttons[3].show();
         }
      } else {
         if (linkCount != 2) {
            return;
         }

         // The hooks are reassigned because a one-link card may have moved a button to the centre.
         this.buttons[3].playAnimation(this.background, "hook_button_site");
         this.buttons[4].playAnimation(this.background, "hook_button_appli");
         this.buttonBehaviors[4].enable();
         this.buttonBehaviors[3].enable();
         this.buttons[4].show();
         this.buttons[3].show();
      }

   }
}
