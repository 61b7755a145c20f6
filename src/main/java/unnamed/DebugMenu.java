/*
 * Runs an in-game debug overlay as a Task whose layer number, dispatched in onUpdate, selects the
 * current phase: watching for an edge swipe, sliding in, handling touches, running queued server
 * commands, showing a restart dialog, playing a test animation or sliding out. Pages are lists of
 * MenuItem2 rows built into a ScrollList by the build*Menu methods, and a row can name a
 * one-String-parameter method of this class that invokeByName calls by reflection when the row is
 * tapped, toggled or dragged. Each builder records the current page and the builder the back
 * button should call, and rebuildPage reruns the current one whenever the menu opens. Command
 * entries in commandQueue are sent through networkManager one at a time and applied to the save
 * data when the reply succeeds. Some debug switches set here are read back through the public
 * getters.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onAttach must run before onUpdate, because it creates the camera, panels, labels, scroll list
 * and cardResolver that the phases dereference.
 */
public class DebugMenu extends Task {
   //=========================================
   // enum
   //=========================================

   enum MenuPage {
      TOP,
      GAME,
      NPC_TOP,
      NPC_DETAIL,
      CARD,
      CARD_SERIES,
      PLAYER,
      SAVE_DATA,
      SCORELINE,
      ACHIEVEMENT,
      TUTORIAL,
      MAIL,
      NETWORK,
      NETWORK_LOG,
      SYSTEM,
      SSA,
      NUM
   };

   /**
    * Records which header button the current touch began on; a press counts only if the same touch
    * also ends inside that button.
    */
   enum ButtonState {
      NONE,
      CLOSE,
      BACK
   };

   /**
    * SLIDE rows change value by horizontal drag and call their method on each step, FLAG rows flip
    * their mark between "◯" and "×" on release, and NORMAL rows call their method on release.
    * INPUT gets no handling of its own here, so on release it acts like NORMAL.
    */
   enum ItemType {
      NORMAL,
      SLIDE,
      FLAG,
      INPUT
   };

   /**
    * Kind of queued server operation; updateTouch switches on it once when sending and again when
    * the reply succeeds. NUM has no case in either switch, so it passes through without a request
    * or a save change.
    */
   enum CommandType {
      CARD_ADD,
      CARD_ADD_PORTAL,
      LIFE,
      GIL_ADD,
      GIL_CONSUME,
      SINGLE_BEGIN,
      SINGLE_END,
      DAILY_BONUS,
      PORTAL_POINT,
      PORTAL_CLEAR,
      DATA_CLEAR_ALL,
      SESSION_TERMINATE,
      MAIL_SEND,
      MAIL_DELETE_ALL,
      TUTORIAL,
      TUTORIAL_INCENTIVE,
      SINGLE_WIN,
      SINGLE_DRAW,
      MULTI_WIN,
      MULTI_DRAW,
      CHEAT_POINT,
      NPC_RELEASE,
      NPC_RELEASE_END,
      NUM
   };

   //=========================================
   // declaration
   //=========================================
   class MenuItem2 extends Node2 {
      /**
       * Row panel and label; createItem registers both with graphicRenderer and the scroll list,
       * and clearMenu removes them again.
       */
      public Sprite panel;
      public TextRenderer2 label;
      /**
       * Template for the label: SLIDE and FLAG rows render it through formatText each time their
       * value or mark changes, so its markers stay in place.
       */
      public String text = "";
      /**
       * Name of the one-String-parameter method invokeByName calls for this row; null or empty
       * makes the row display-only.
       */
      public String method = "";
      public ItemType type = ItemType.NORMAL;
      /**
       * Used by SLIDE rows: the current value and the inclusive bounds MathUtil.clamp keeps it
       * within during drags.
       */
      public long value = 0;
      public long min = 0;
      public long max = 0;
      /**
       * For FLAG rows this holds the current mark and is flipped on release; for other rows it is
       * a fixed argument, which SLIDE rows join with their value as argument_value.
       */
      public String argument = "";
      /**
       * Parameters map by position: lNumber becomes value, uNumber min and number max. Null text
       * or arg keeps the empty-string defaults, while method is stored even when null.
       */
      public MenuItem2(Sprite panel, TextRenderer2 label, String text, String method, String arg, ItemType type, long lNumber, long uNumber, long number) {
         this.panel = panel;
         this.label = label;
         if(text != null) {
            this.text = new String(text);
         }
         this.method = method;
         this.type = type;
         value = lNumber;
         min = uNumber;
         max = number;
         if(arg != null) {
            argument = new String(arg);
         }
      }

   };

   /**
    * A queued request: value holds an id or amount, count the number of copies a successful
    * CARD_ADD adds, and request a message prepared by whoever queued it for the types that cast it
    * instead of building one in updateTouch.
    */
   class Command extends Node2 {
      public int value = 0;
      public float count = 0;
      public String text = "";
      public Object request = null;

      public CommandType type;
      public Command(CommandType type) {
         this.type = type;
      }

   };

   //=========================================
   // fields
   //=========================================
   private static final int BACK_BUTTON_INDEX = 2;
   /**
    * Indices into panels: 0 is the full-view background, 1 the close button paired with labels[0]
    * and 2 the back button paired with labels[1].
    */
   private static final int CLOSE_BUTTON_INDEX = 1;
   private static final int PANEL_INDEX = 0;
   private static final int NUM_PANELS = 3;


   /**
    * blackTint is the resting colour of buttons and rows, grayTint the pressed colour shown while
    * a touch is on them.
    */
   private static final RgbColor blackTint = new RgbColor(0, 0, 0);
   private static final RgbColor grayTint = new RgbColor(128, 128, 128);

   /**
    * The test animation and the text file listing its textures, one relative path per
    * CRLF-separated line, both used by updateTestAnimation.
    */
   private static final String RESOURCE_ANIMATION = "TripleTriad/Debug/test.ssa";
   private static final String RESOURCE_ANIMATION_LIST = "TripleTriad/Debug/test.txt";

   // save
   private boolean allCardsAce;
   /**
    * Battle debug switches kept across page rebuilds; builders read them to set initial marks and
    * slider positions, and the setter methods named in rows write them.
    */
   private boolean allCardsOne;
   /**
    * Stays NONE until the result slider sets it; isWin, isLose and isDraw compare against it.
    */
   private TripleTriadScene.BattleResult winner;
   private CardBattleScene.TurnOrder turnOrder;
   private int playerCardCount;
   private boolean multiGameTimeUnlimited;
   /**
    * Starts at 60; its slider in the game page allows 1 to 120.
    */
   private int multiGameTime;
   private boolean rivalParamShown;
   private boolean forceNpcDeck; // NPCデッキ強制



   /**
    * Design resolution passed to camera.adjustScreenSize in onAttach, chosen by device screen
    * type.
    */
   private int screenWidth;
   private int screenHeight;
   private CameraRenderer camera;
   private Sprite[] panels;
   private TextRenderer2[] labels;
   /**
    * menuItems mirrors the rows in scrollMenu in the order they were added; commandQueue holds
    * Command entries whose head updateTouch works on.
    */
   private ScrollList scrollMenu;
   private NodeList2 menuItems;
   private NodeList2 commandQueue;


   /**
    * Row width createItem uses; it is 0 until onAttach sets 620, so rows must not be built before
    * that.
    */
   private float menuWidth;
   /**
    * Row under the current touch, cleared on release or when the touch drifts vertically. The
    * relabelling setters write through it, so builders point it at a fresh row before calling them
    * and clear it afterwards.
    */
   private MenuItem2 selectedItem;
   /**
    * Unlike selectedItem it survives release and clearMenu, so a successful CARD_ADD reply can
    * relabel the most recently touched row.
    */
   private MenuItem2 lastSelectedItem; // last selected
   /**
    * Set only when a touch begins on a row and cleared at the end of each active or ended frame
    * that reaches the bottom of updateCommands; release calls non-SLIDE rows only while it is
    * still set.
    */
   private boolean itemGrabbed;

   /**
    * Position where the current gesture began: vertical distance from it separates taps from
    * scrolling, and horizontal distance from it opens the menu in updateDrag.
    */
   private Vec2 dragOrigin;
   /**
    * Position of the last slider step; slider moves are measured from it rather than from the
    * origin.
    */
   private Vec2 lastDragPos;
   private MenuPage currentPage;
   private ButtonState buttonState;
   /**
    * Builder name the back button invokes; it is null on TOP, where back closes the menu instead.
    */
   private String backCallback;

   /**
    * Starts true; setCardPresent rewrites it from the present-mode slider.
    */
   private boolean cardPresent;

   /**
    * Card id to slot lookup read by getCardSlot, created empty in onAttach.
    */
   private IntLongMap cardResolver;
   /**
    * Sprite and texture paths of the test animation, null while it is not running.
    */
   private AnimationSprite debugAnimation;
   private String[] animationPaths;

   /**
    * Start value of the card-count slider, which keeps it within 1 to 99.
    */
   private int cardNumber;
   /**
    * Text read from debug.txt in onAttach and appended to the first TOP row.
    */
   private String buildVersion;
   /**
    * When set, the queue running empty restarts the achievement check and unblocks
    * achievementManager before touch handling resumes.
    */
   private boolean reloadPending;
   /**
    * Created at most once by showRestartDialog.
    */
   private SystemDialog restartDialog;

   //=========================================
   // constructor/destructor
   //=========================================
   public DebugMenu() {
      // Only defaults and the tag are set here; camera, views, scroll list and cardResolver stay
      // null until onAttach.
      camera = null;
      screenWidth = 0;
      screenHeight = 0;
      panels = new Sprite[NUM_PANELS];
      labels = new TextRenderer2[2];
      menuItems = new NodeList2();
      commandQueue = new NodeList2();
      scrollMenu = null;
      menuWidth = 0;
      selectedItem = null;
      lastSelectedItem = null;
      dragOrigin = new Vec2();
      lastDragPos = new Vec2();
      currentPage = MenuPage.TOP;
      buttonState = ButtonState.NONE;
      backCallback = "";
      itemGrabbed = false;
      cardPresent = true;

      debugAnimation = null;
      animationPaths = null;
      winner = TripleTriadScene.BattleResult.NONE;
      turnOrder = CardBattleScene.TurnOrder.UNSET;
      playerCardCount = 0;
      multiGameTimeUnlimited = false;
      multiGameTime = 60;
      rivalParamShown = false;
      allCardsAce = false;
      allCardsOne = false;
      forceNpcDeck = false;
      restartDialog = null;
      cardNumber = 1;
      buildVersion = "";
      reloadPending = false;

      setTag("DebugMenu");
   }

   //=============
   //動作処理
   //=============
	private void showRestartDialog()
	{
		// Layer 5 calls this every frame, so the null check keeps it to one dialog; the layer is
		// not changed here, so the menu stays on the dialog.
		if (null == restartDialog) {
			restartDialog = (SystemDialog) attach(new SystemDialog());
			restartDialog.setPosition(0.0f, 0.0f, -400.0f);
			restartDialog.setText("アプリを再起動してください", (String) null);
		}
	}

   /**
    * Layer 6: loads the animation list and its textures, plays the test animation once, then frees
    * everything and returns to touch handling. The elapsed counter works as a step number: 0
    * starts loading, 1 is held until the list arrives, 2 parses it, and later frames wait for
    * loading and then for playback to end.
    */
   private void updateTestAnimation() {

      if(getElapsed() == 0) {
         // The background turns opaque black and moves to z -410 so it covers the menu during
         // playback.
         panels[PANEL_INDEX].setPosition(0, 0, -410.0f);
         panels[PANEL_INDEX].setColor(0, 0, 0);
         panels[PANEL_INDEX].setAlpha(1.0f);
         AppController.resourceManager.loadSsa(RESOURCE_ANIMATION);
         AppController.resourceManager.loadText(RESOURCE_ANIMATION_LIST);
      }

      if(AppController.resourceManager.getText(RESOURCE_ANIMATION_LIST) == null) {

         // Pins the counter at 1 so the parse step at 2 cannot run before the list text exists.
         setElapsed(1);
      }
      else {
         if(getElapsed() == 2) {
            TextResource res = AppController.resourceManager.getText(RESOURCE_ANIMATION_LIST);
            byte[] textData = res.getData();
            try {
               // Lines are split on CRLF only; an empty line leaves a null slot, which the load
               // wait and the unload loop both skip.
               String[] tokens = new String(textData, "UTF-8").split("\r\n");
               animationPaths = new String[tokens.length];
               for(int i = 0; i < animationPaths.length; ++i) {
                  if(tokens[i].length() > 0) {
                     // Each line is taken relative to the animations folder, so a line "fx/a.png"
                     // loads "TripleTriad/Animations/fx/a.png".
                     animationPaths[i] = "TripleTriad/Animations/" + tokens[i];
                     AppController.resourceManager.loadTexture(animationPaths[i]);
                  }
               }
            }
            catch(UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            AppController.resourceManager.unloadText("TripleTriad/Animations/Debug/test.txt");
         }
         else if(getElapsed() > 2) {
            if(AppController.resourceManager.hasSsa(RESOURCE_ANIMATION)) {
               // Every listed path is checked. Playback waits until every non-empty one is
               // loaded, returning without work each frame until then.
               for(int i = 0; i < animationPaths.length; ++i) {
                  if(animationPaths[i] != null && animationPaths[i].length() > 0) {
                     if(AppController.resourceManager.hasTexture(animationPaths[i]) == false) {
                        return;
                     }
                  }
               }

               // The sprite is created once, on the first frame where the animation and every
               // listed texture are loaded; later frames only poll isPlaying.
               if(debugAnimation == null) {
                  debugAnimation = AppController.graphicRenderer.addSprite(new AnimationSprite());
                  debugAnimation.setMain(camera);
                  debugAnimation.load(RESOURCE_ANIMATION, "TripleTriad/Animations/");

                  debugAnimation.setPosition(0.0f, 0.0f, -400.0f - 15.0f);
                  debugAnimation.setFlipMode(AnimationSprite.PlayMode.ONCE);
               }
               else {
                  // When playback ends, the animation and textures are unloaded, the background
                  // returns to the blue, 0.3 alpha state onAttach gave it, and control goes back
                  // to layer 2.
                  if(debugAnimation.isPlaying() == false) {
                     AppController.resourceManager.unloadSsa(RESOURCE_ANIMATION);
                     for(int i = 0; i < animationPaths.length; ++i) {
                        if(animationPaths[i] != null) {
                           AppController.resourceManager.unloadTexture(animationPaths[i]);
                        }
                     }

                     panels[PANEL_INDEX].setPosition(0, 0, -400.0f + 1.0f);
                     panels[PANEL_INDEX].setColor(0, 0, 255);
                     panels[PANEL_INDEX].setAlpha(0.3f);
                     AppController.graphicRenderer.removeSprite(debugAnimation);
                     debugAnimation = null;
                     animationPaths = null;
                     setLayerNow(2);
                  }

               }
            }
         }
      }
   }

   /**
    * Layer 7: slides the menu out to the left over 5 frames, then hides it, returns to layer 0 and
    * gives input back to the scene.
    */
   private void updateExit() {
      Vec2 panelSize = panels[PANEL_INDEX].getMain().computeViewSize();

      // The scroll list follows the eased factor as -width × factor, while panels and labels
      // animate by drawMasked, so both reach a full width left by frame 5.
      float exitFactor = MathUtil.ease(getElapsed(), 5.0f, MathUtil.Easing.IN);

      scrollMenu.setScrollPosition(-panelSize.x * exitFactor, scrollMenu.getScrollPosition().y);
      scrollMenu.layoutItems();
      if(getElapsed() == 0) {
         // メニューをスライドさせる
         for(int i = 0; i < NUM_PANELS; ++i) {
            // drawMasked is started once, on frame 0, with the target offset and a length of 5
            // frames.
            panels[i].drawMasked(-panelSize.x, 0.0f, 0.0f, 5, MathUtil.Easing.IN);
         }
         for(int i = 0; i < 2; ++i) {
            labels[i].drawMasked(-panelSize.x, 0.0f, 0.0f, 5, MathUtil.Easing.IN);
         }
      }
      else if(getElapsed() >= 5) {
         // 位置をリセット
         for(int i = 0; i < NUM_PANELS; ++i) {
            panels[i].setOffset(0, 0, 0);
         }
         for(int i = 0; i < 2; ++i) {
            labels[i].setOffset(0.0f, 0.0f, 0.0f);
         }

         // Hiding everything before layer 0 leaves nothing of the menu drawn while it waits for
         // the next swipe.
         pauseItems();
         setLayerNow(0);

         // シーンの入力を有効にする
         TripleTriadScene parent = (TripleTriadScene) getParent();
         // The parent must be a TripleTriadScene; this releases the group ID_0 input block that
         // updateEnter set.
         parent.setBlocked(false, GroupId.ID_0);


      }
   }

   /**
    * Shows every non-null row view, the three panels and both labels and re-enables scrolling;
    * pauseItems undoes the same set.
    */
   private void resumeItems() {
      MenuItem2 item = null;
      for(int i = 0, max = menuItems.size(); i < max; ++i) {
         item = (MenuItem2) menuItems.get(i);
         if(item.panel != null) {
            item.panel.show();
         }
         if(item.label != null) {
            item.label.show();
         }
      }
      for(int i = 0; i < NUM_PANELS; ++i) {
         panels[i].show();
      }
      for(int i = 0; i < 2; ++i) {
         labels[i].show();
      }

      scrollMenu.enable();

   }

   private void pauseItems() {

      MenuItem2 item = null;
      for(int i = 0, max = menuItems.size(); i < max; ++i) {
         item = (MenuItem2) menuItems.get(i);
         if(item.panel != null) {
            item.panel.hide();
         }
         if(item.label != null) {
            item.label.hide();
         }
      }
      for(int i = 0; i < NUM_PANELS; ++i) {
         panels[i].hide();
      }
      for(int i = 0; i < 2; ++i) {
         labels[i].hide();
      }

      scrollMenu.disable();
   }


   /**
    * Views are removed from graphicRenderer and the list is cleared. lastSelectedItem is left
    * untouched.
    */
   private void clearMenu() {
      // The scroll list drops its references first, then each row's panel and label are removed
      // from graphicRenderer.
      scrollMenu.clear();

      MenuItem2 item = null;

      for(int i = 0, max = menuItems.size(); i < max; ++i) {
         item = (MenuItem2) menuItems.get(i);
         AppController.graphicRenderer.removeImage(item.panel);
         AppController.graphicRenderer.removeShape(item.label);
      }

      menuItems.clear();
      // selectedItem pointed into the old rows, so it is cleared with them.
      selectedItem = null;
   }

   /**
    * Reruns the builder for currentPage with a null argument; updateEnter calls it on frame 0 so a
    * reopened menu shows fresh data.
    */
   private void rebuildPage() {
      switch(currentPage) {
      case TOP:
         buildTopMenu(null);
         break;
      case GAME:
         buildGameMenu(null);
         break;
      case NPC_TOP:
         buildNpcTopMenu(null);
         break;
      case CARD:
         buildCardMenu(null);
         break;
      case PLAYER:
         buildPlayerMenu(null);
         break;
      case SAVE_DATA:
         buildSaveDataMenu(null);
         break;
      case SCORELINE:
         buildScorelineMenu(null);
         break;
      case ACHIEVEMENT:
         buildAchievementMenu(null);
         break;
      case TUTORIAL:
         buildTutorialMenu(null);
         break;
      case MAIL:
         buildMailMenu(null);
         break;
      case NETWORK:
         buildNetworkMenu(null);
         break;
      case NETWORK_LOG:
         buildNetworkLogMenu(null);
         break;
      case SYSTEM:
         buildSystemMenu(null);
         break;
      default:
         break;
      }
   }



   /**
    * The overloads fill defaults in turn: no argument, NORMAL, start value 0, bounds 0 to 0 and a
    * row height of 60.
    */
   private MenuItem2 addItem(String text, String method) {
      return addItem(text, method, null);
   }

   private MenuItem2 addItem(String text, String method, String argument) {
      return addItem(text, method, argument, ItemType.NORMAL);
   }

   private MenuItem2 addItem(String text, String method, String argument, ItemType itemType) {
      return addItem(text, method, argument, itemType, 0);
   }

   private MenuItem2 addItem(String text, String method, String argument, ItemType itemType, long minimum) {
      return addItem(text, method, argument, itemType, minimum, 0, 0);
   }

   /**
    * For SLIDE rows the three numbers are, in order, the start value, the lower bound and the
    * upper bound, whatever the parameter names say; for example (1, 0, 3) starts at 1 and clamps
    * to 0..3.
    */
   private MenuItem2 addItem(String text, String method, String argument, ItemType itemType, long minimum, long maximum, long start) {
      return createItem(text, method, argument, itemType, minimum, maximum, start, 60.0f);
   }

   /**
    * Builds the panel and label, styles them, sets the first label text by type and registers both
    * with scrollMenu and menuItems. The panel is added first because insertText attaches the label
    * to the index addSprite returned.
    */
   private MenuItem2 createItem(String text, String method, String argument, ItemType itemType, long minimum, long maximum, long start, float size) {
      MenuItem2 item = new MenuItem2(AppController.graphicRenderer.addImage(new Sprite()), AppController.graphicRenderer.addShape(new TextRenderer2()), text, method, argument, itemType, minimum, maximum, start);

      item.panel.setMain(camera);
      // The panel is sized menuWidth × size, 620 × 60 for default rows, tinted black at 0.7 alpha.
      item.panel.loadTexture(null, 0, 0, (int)menuWidth, (int)size, Sprite.Anchor.CENTER);
      item.panel.setSizeKeepPivot((int)menuWidth, (int)size);
      item.panel.setColor(blackTint);
      item.panel.setAlpha(0.7f);


      item.label.setMain(camera);
      item.label.enableWrap();
      item.label.setFixedSize(menuWidth, size);
      item.label.enableWrap();
      item.label.getSlot(TextRenderer2.Alignment.LEFT);
      item.label.setColor(255, 255, 255);
      // Puts the label's left edge 10 inside the panel, at -620 × 0.5 + 10 = -300 for default
      // rows, half a row up and -10 in z.
      item.label.setOffset((float)-menuWidth * 0.5f + 10.0f, size * 0.5f, -10.0f);

      // SLIDE labels show the start value and FLAG labels the initial mark; for example "Time
      // &lt;VALUE&gt;" with start 60 shows "Time 60".
      if(itemType == ItemType.SLIDE) {
         item.label.setText(formatWithValue(text, (int)minimum));
      }
      else if(itemType == ItemType.FLAG) {
         item.label.setText(formatText(text, argument));
      }
      else {
         item.label.setText(text);
      }

      int index = scrollMenu.addSprite(item.panel);

      scrollMenu.insertText(item.label, index);

      menuItems.add(item);

      return item;
   }

   /**
    * Turns the int into decimal text and substitutes it for both marker kinds.
    */
   private String formatWithValue(String format, int value) {
      return formatText(format, "" + value);
   }

   /**
    * Every "&lt;VALUE&gt;" marker is replaced by text, and every "&lt;FLAG&gt;" marker by
    * "[text]". The markers are matched as these literal escaped strings. A null format returns
    * null.
    */
   private String formatText(String format, String text) {
      // Both loops search again from the start after each replacement; for example "A
      // &lt;FLAG&gt;" with "◯" gives "A [◯]".
      if(format != null) {
         StringBuilder builder = new StringBuilder(format);

         int max = -1;
         while((max = builder.indexOf("&lt;VALUE&gt;")) > -1) {
            builder.replace(max, max + "&lt;VALUE&gt;".length(), text);
         }

         while((max = builder.indexOf("&lt;FLAG&gt;")) > - 1) {
            builder.replace(max, max + "&lt;FLAG&gt;".length(), "[" + text + "]");
         }

         return builder.toString();
      }

      return null;
   }

   /**
    * Root page: its null backCallback makes the back button close the menu. Rows with a null
    * method, such as the version, player name and separators, are display-only.
    */
   private void buildTopMenu(String unused) {
      currentPage = MenuPage.TOP;
      backCallback = null;
      clearMenu();

      // バージョン
      AppController.getContext().getActivity().getPackageManager();
      // Row 0 is the version line and row 1 the player name; refreshVersionLabel relies on that
      // position.
      addItem("Ver." + TripleTriadScene.gameVersion + " : TT:" + buildVersion, null);
      addItem(TripleTriadScene.saveData.playerName.getValue(), null);
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001001").getValue(), "buildGameMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001002").getValue(), "buildCardMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001003").getValue(), "buildPlayerMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001004").getValue(), "buildAchievementMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001005").getValue(), "buildTutorialMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001006").getValue(), "buildMailMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001007").getValue(), "buildNetworkMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001008").getValue(), "buildSystemMenu");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0001009").getValue(), "PlaySSA");

      scrollMenu.clampToBounds();

   }

   /**
    * Rows are rebuilt from the stored switches, so marks and slider positions match what earlier
    * visits set.
    */
   private void buildGameMenu(String unused) {
      currentPage = MenuPage.GAME;
      backCallback = "buildTopMenu";
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0101001").getValue(), "buildNpcTopMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0102001").getValue(), "changeDebugBattle", TripleTriadScene.forceDebug ? "◯" : "×", ItemType.FLAG);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0103001").getValue(), "changeAllCardsParameterAce", allCardsAce ? "◯" : "×", ItemType.FLAG);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0104001").getValue(), "changeAllCardsParameterOne", allCardsOne ? "◯" : "×", ItemType.FLAG);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0105001").getValue(), "setBattleResult", null, ItemType.SLIDE, 1, 0, 3);
      // setBattleResult writes through selectedItem, so it is pointed at the new row for the call
      // and cleared after; the call replaces the number in the label with the stored result's
      // text.
      selectedItem = (MenuItem2) menuItems.get(menuItems.size() - 1);
      setBattleResult("" + winner.ordinal());
      selectedItem = null;

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0106001").getValue(), "setTurnOrder", null, ItemType.SLIDE, 1, 0, 2);
      selectedItem = (MenuItem2) menuItems.get(menuItems.size() - 1);
      setTurnOrder("" + turnOrder.ordinal());
      selectedItem = null;


      // The card-count slider starts at the stored value and spans 0 to 9; the game time slider
      // spans 1 to 120.
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0107001").getValue(), "setPlayerCardCount", null, ItemType.SLIDE, playerCardCount, 0, 9);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0108001").getValue(), "changeMultiGameTimeUnlimited", multiGameTimeUnlimited ? "◯" : "×", ItemType.FLAG);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0109001").getValue(), "setMultiGameTime", null, ItemType.SLIDE, multiGameTime, 1, 120);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0110001").getValue(), "changeRivalParameterShown", rivalParamShown ? "◯" : "×", ItemType.FLAG);

      scrollMenu.clampToBounds();
   }
   /**
    * Looks up methodName with getDeclaredMethod on this object's class, for exactly one String
    * parameter, and invokes it on this. A name with no such method, or an exception thrown inside
    * the target and wrapped in InvocationTargetException, is only printed, so a bad name or a
    * failing parse leaves the menu running. Callers check methodName for null and empty first.
    */
   private void invokeByName(String methodName, String arg) {
      // Check for method existance with method name
      Method method = null;
      try {
         method = getClass().getDeclaredMethod(methodName, String.class);
         try {
            method.invoke(this, arg);
         }
         catch(java.lang.IllegalAccessException ex) {
            ex.printStackTrace();
         }
         catch(InvocationTargetException ex) {
            ex.printStackTrace();
         }
      }
      catch(NoSuchMethodException ex) {
         ex.printStackTrace();
      }

   }
   /**
    * Back leads to the game page. One row per NPC condition reads "[id % 10000]name", so id 10023
    * shows "[23]", and passes the full id as argument.
    */
   private void buildNpcTopMenu(String unused) {
      currentPage = MenuPage.NPC_TOP;
      backCallback = "buildGameMenu";
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0101101").getValue(), "changeForceNPCDeck", forceNpcDeck ? "◯" : "×", ItemType.FLAG);

      addItem("――――――――――――――", null);


      NodeList2 conditions = TripleTriadScene.cardDatabase.getNpcs();
      int count = conditions.size();

      NodeList2 ruleList = TripleTriadScene.cardDatabase.getRules();
      CardData.RuleData r = (CardData.RuleData) ruleList.get(0);

      // Becomes true when any NPC has a saved opponent record with a non-zero registDate, not
      // counting the one whose id equals the first rule entry's id; the break leaves only the
      // inner loop.
      boolean showResetItem = false;
      for(int i = 0; i < count; ++i) {
         CardData.ConditionData condition = (CardData.ConditionData) conditions.get(i);
         for(int t = 0; t < TripleTriadScene.saveData.singleOpponents.size(); ++t) {
            PlayerData.DateInfo battleRecord = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(t);
            if(battleRecord != null && battleRecord.id == condition.id) {
               if(battleRecord.registDate != 0 && condition.id != r.id) {
                  showResetItem = true;
                  break;
               }
            }
         }
      }

      // The release-all row appears when some record is registered or when there are fewer saved
      // opponents than NPCs, for example 3 records for 5 NPCs.
      if(showResetItem || TripleTriadScene.saveData.singleOpponents.size() < conditions.size()) {
         addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0101201").getValue(), "ReleaseNPCAll");
      }

      for(int i = 0; i < count; ++i) {
         CardData.ConditionData r2 = (CardData.ConditionData) conditions.get(i);
         addItem("[" + (r2.id % 10000) + "]" + r2.name.getValue(), "SetNPCDetailMenu", "" + r2.id);
      }

      scrollMenu.clampToBounds();

   }

   /**
    * Sliders for card count (start cardNumber, range 1 to 99) and present mode (0 to 1), an
    * add-all row, then one row per card series.
    */
   private void buildCardMenu(String unused) {
      backCallback = "buildTopMenu";
      currentPage = MenuPage.CARD;

      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0201001").getValue(), "setCardNum", null, ItemType.SLIDE, cardNumber, 1, 99);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0202001").getValue(), "setCardPresent", null, ItemType.SLIDE, 0, 0, 1);
      selectedItem = (MenuItem2) menuItems.get(menuItems.size() - 1);
      // Passes "true" or "false", which setCardPresent reads with Boolean.parseBoolean, so the row
      // is labelled from the stored flag.
      setCardPresent("" + cardPresent);
      selectedItem = null;

      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0203001").getValue(), "AddCardAll");

      NodeList2 cards = TripleTriadScene.cardDatabase.getCards();
      int count = cards.size();

      // Series rows run from 1 to the highest series number found: a highest series of 4 gives
      // rows 1 to 4 with arguments "1" to "4", even for numbers no card uses, and an empty card
      // list gives none.
      int maxSeries = 0;
      for(int i = 0; i < count; ++i) {
         CardData.CardRecord t = (CardData.CardRecord) cards.get(i);
         if(maxSeries < t.series) maxSeries = t.series;
      }

      for(int series = 0; series < maxSeries; ++series) {
         addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0204001").getValue() + (series + 1), "SetCardMenuBySeries", "" + (series + 1));
      }

   }

   /**
    * Back leads to TOP. The sliders here have no method, so dragging them only changes each row's
    * stored value and label; the action rows are reached through invokeByName.
    */
   private void buildPlayerMenu(String unused) {
      currentPage = MenuPage.PLAYER;
      backCallback = "buildTopMenu";
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0301001").getValue(), null, null, ItemType.SLIDE, 1, 1, 104);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0302001").getValue(), "AddLife");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0303001").getValue(), "SendLocalNotification");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0304001").getValue(), null, null, ItemType.SLIDE, 1, 1, 999999);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0305001").getValue(), "AddGil");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0306001").getValue(), "ConsumeGil");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307001").getValue(), "buildScorelineMenu");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0308001").getValue(), "PresentDailyBonus");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0309001").getValue(), "ClearPortalHistory");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0310001").getValue(), null, null, ItemType.SLIDE, 1, 1, 9999);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0311001").getValue(), "AddPortalPoint");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0312001").getValue(), null, null, ItemType.SLIDE, 1, 1, 999);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0313001").getValue(), "SetCheatPoint");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314001").getValue(), "buildSaveDataMenu");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0315001").getValue(), "ClearAllUserData");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0316001").getValue(), "TerminateSession");

      scrollMenu.clampToBounds();

   }

   /**
    * Read-only page: every row has a null method, so taps do nothing.
    */
   private void buildSaveDataMenu(String arg) {
      currentPage = MenuPage.SAVE_DATA;
      backCallback = "buildPlayerMenu";
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314101").getValue() + TripleTriadScene.saveData.emptyName.getValue(), null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314102").getValue() + TripleTriadScene.networkManager.getUserName(), null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314103").getValue() + TripleTriadScene.getCurrentDateKey(), null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314104").getValue(), null);
      // Five deck card ids are listed per side, indexed 0 to 4.
      for(int i = 0; i < 5; ++i) {
         addItem("    [" + i + "]" + TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i), null);
      }
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314105").getValue(), null);
      for(int i = 0; i < 5; ++i) {
         addItem("    [" + i + "]" + TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.RIVAL, i), null);
      }
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314106").getValue() + TripleTriadScene.settings.getLastSelectedDeckNo(), null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0314107").getValue() + TripleTriadScene.saveData.opponentDeckId, null);

      scrollMenu.clampToBounds();
   }

   /**
    * Count sliders spanning 1 to 100 each sit before an action row; two action rows pass "win" or
    * "draw" to ConnectSingleScoreLine, and two others use "win" and "draw" as method names.
    */
   private void buildScorelineMenu(String unused) {
      backCallback = "buildPlayerMenu";
      currentPage = MenuPage.SCORELINE;
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307101").getValue(), null, null, ItemType.SLIDE, 1, 1, 100);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307201").getValue(), "ConnectSingleScoreLine", "win");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307301").getValue(), null, null, ItemType.SLIDE, 1, 1, 100);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307401").getValue(), "ConnectSingleScoreLine", "draw");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307501").getValue(), null, null, ItemType.SLIDE, 1, 1, 100);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307601").getValue(), "win");
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307701").getValue(), null, null, ItemType.SLIDE, 1, 1, 100);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0307801").getValue(), "draw");

      scrollMenu.clampToBounds();
   }

   private void buildAchievementMenu(String unused) {
      currentPage = MenuPage.ACHIEVEMENT;
      backCallback = "buildTopMenu";
      clearMenu();

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0401001").getValue(), "AchieveAll");
      addItem("――――――――――――――", null);


      scrollMenu.clampToBounds();
   }

   /**
    * One row per tutorial group, in first-seen order, whose flag tutorialHelper does not report as
    * set.
    */
   private void buildTutorialMenu(String unused) {
      currentPage = MenuPage.TUTORIAL;
      backCallback = "buildTopMenu";
      clearMenu();



      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0501001").getValue(), "SetTutorialAll");
      addItem("――――――――――――――", null);

      NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
      int count = messages.size();
      // Tracks groups already seen, since several messages can share a group and only one row per
      // group is wanted.
      List list = new ArrayList();
      for(int i = 0; i < count; ++i) {
         CardData.Message2 r = (CardData.Message2) messages.get(i);
         if(list.contains(r.group) == false) {
            list.add(r.group);
            if(TripleTriadScene.tutorialHelper.hasFlag(r.group) == false) {
               // Labels count from 1: group 0 shows "ID_01", group 11 "ID_12".
               addItem("ID_" + String.format("%02d",(r.group + 1)), "SetTutorial", "" + r.group);
            }
         }
      }

      scrollMenu.clampToBounds();

   }

   /**
    * The date sliders start from tomorrow. The year slider runs from that year to ten years later,
    * and the day slider spans 1 to 31 whatever the month.
    */
   private void buildMailMenu(String unused) {
      currentPage = MenuPage.MAIL;
      backCallback = "buildTopMenu";
      clearMenu();

      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DATE, 1);

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0601001").getValue(), null, null, ItemType.SLIDE, calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 10);

      // Calendar.MONTH counts from 0, so one is added to start within 1..12.
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0602001").getValue(), null, null, ItemType.SLIDE, calendar.get(Calendar.MONTH) + 1, 1, 12);

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0603001").getValue(), null, null, ItemType.SLIDE, calendar.get(Calendar.DAY_OF_MONTH), 1, 31);

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0604001").getValue(), "setMailAttachment", null, ItemType.SLIDE, 0, 0, 1);
      // Pointed at the attachment row so setMailAttachment can label it for value 0.
      selectedItem = (MenuItem2) menuItems.get(menuItems.size() - 1);
      setMailAttachment("" + 0);
      selectedItem = null;

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0605001").getValue(), null, null, ItemType.SLIDE, 1, 1, 999);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0606001").getValue(), "SendMail");
      addItem("――――――――――――――", null);
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0607001").getValue(), "DeleteAllMail");

   }

   /**
    * Layer 0: watches for a rightward drag that starts with x below 0 and y above half the view
    * height minus 200, and switches to layer 1 to slide the menu in once the drag covers more than
    * 20% of menuWidth.
    */
   private void updateDrag() {
      if(getElapsed() == 0) {
         // On the first frame the origin's x is set to the view width, too far right for any drag
         // to pass the threshold until a qualifying touch begins.
         dragOrigin.x = panels[PANEL_INDEX].getMain().computeViewSize().x;
      }

      if(AppController.inputManager.touchInput.isAnyBegan()) {
         Vec2 panelSize = panels[PANEL_INDEX].getMain().computeViewSize();
         Vec2 touchPos = AppController.inputManager.touchInput.getPrimaryPosition();

         if(touchPos.y > panelSize.y * 0.5f - 200.0f && touchPos.x < 0) {
            dragOrigin = AppController.inputManager.touchInput.getPrimaryPosition();
         }
         else {
            // A touch starting outside the band disarms the gesture the same way.
            dragOrigin.x = panelSize.x;
         }
      }
      else if(AppController.inputManager.touchInput.isAnyActive() || AppController.inputManager.touchInput.isAnyEnded()) {

         float x = AppController.inputManager.touchInput.getPrimaryPosition().x - dragOrigin.x;
         // With menuWidth 620 the threshold is 124; a touch that began at x -300 opens the menu
         // once it reaches x -175.
         if(x > menuWidth * 0.2f) {
            setLayerNow(1);
         }
      }

   }

   /**
    * Shows networkManager's status text as a display-only row, plus the row leading to the
    * last-response page.
    */
   private void buildNetworkMenu(String arg) {
      currentPage = MenuPage.NETWORK;
      backCallback = "buildTopMenu";
      clearMenu();

      addItem(TripleTriadScene.networkManager.getStatusText(), null);

      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0701001").getValue(), "buildNetworkLogMenu");

      scrollMenu.clampToBounds();


   }

   /**
    * Layer 1, the reverse of updateExit. Frame 0 rebuilds the current page, blocks the scene's
    * group ID_0 input and starts panels and labels sliding from a full width left to 0; at frame 5
    * control passes to layer 2.
    */
   private void updateEnter() {
      Vec2 panelSize = panels[PANEL_INDEX].getMain().computeViewSize();

      float exitFactor = MathUtil.ease(getElapsed(), 5.0f, MathUtil.Easing.OUT);

      // Scroll x = -width + width × factor, so the list starts a full width left and ends at 0.
      scrollMenu.setScrollPosition(-panelSize.x + panelSize.x * exitFactor, scrollMenu.getScrollPosition().y);
      scrollMenu.layoutItems();
      if(getElapsed() == 0) {
         // The page is rebuilt before resumeItems so the freshly built rows are shown as well.
         rebuildPage();

         // シーンの入力を無効にする
         TripleTriadScene parent = (TripleTriadScene) getParent();
         parent.setBlocked(true, GroupId.ID_0);

         for(int i = 0; i < NUM_PANELS; ++i) {
            panels[i].show();
            panels[i].setOffset(-panelSize.x, 0.0f, 0.0f);
            panels[i].drawMasked(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.OUT);
         }

         for(int i = 0; i < 2; ++i) {
            labels[i].show();
            labels[i].setOffset(-panelSize.x, 0.0f, 0.0f);
            labels[i].drawMasked(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.OUT);
         }

         resumeItems();
      }
      else if(getElapsed() >= 5) {
         setLayerNow(2);
      }
   }

   /**
    * Shows at most the first 512 characters of the last response body, decoded with the platform
    * charset, in one row enlarged to the whole view and shifted down by a quarter of its height. A
    * 300-character body shows whole, a 2000-character one is cut at 512, and no response leaves
    * the page empty.
    */
   private void buildNetworkLogMenu(String arg) {
      currentPage = MenuPage.NETWORK_LOG;
      backCallback = "buildNetworkMenu";

      clearMenu();

      if(TripleTriadScene.networkManager.getLastResponse() != null) {
         String text = new String(TripleTriadScene.networkManager.getLastResponse().getData());
         int start = 0;
         int end = 512;
         // clamp keeps end within 0..512, so substring never runs past the text.
         end = MathUtil.clamp(text.length(), start, end);
         MenuItem2 item = addItem(text.substring(start, end), null);
         if(item != null) {
            Vec2 size = camera.computeViewSize();
            item.panel.setSizeKeepPivot((int)size.x, (int)size.y);
            item.panel.setOffset(0, -size.y * 0.25f, 0);
         }
      }
      scrollMenu.clampToBounds();
   }

   /**
    * Layer 2, the menu's touch handler. A beginning touch picks a header button or a visible row,
    * an active touch updates button highlights and drives SLIDE rows, and an ending touch fires
    * the button or row. Drifting vertically by 4% of the view height drops the row selection, so a
    * row that was scrolled is not fired on release.
    */
   private void updateCommands() {
      ButtonState newState = ButtonState.NONE;

      if(AppController.inputManager.touchInput.isAnyBegan()) {
         // lastDragPos starts as the same position as dragOrigin; slider steps later replace it.
         dragOrigin = AppController.inputManager.touchInput.getPrimaryPosition();
         lastDragPos = dragOrigin;

         buttonState = ButtonState.NONE;

         if(panels[CLOSE_BUTTON_INDEX].containsPoint(dragOrigin)) {
            panels[CLOSE_BUTTON_INDEX].setColor(grayTint);
            newState = ButtonState.CLOSE;
            buttonState = newState;
         }
         else if(panels[BACK_BUTTON_INDEX].containsPoint(dragOrigin)) {
            panels[BACK_BUTTON_INDEX].setColor(grayTint);
            newState = ButtonState.BACK;
            buttonState = newState;
         }

         // Cleared before the hit test, so a touch on empty space leaves nothing selected.
         selectedItem = null;


         MenuItem2 item = null;
         // The first visible row containing the touch wins; both returns skip the itemGrabbed
         // reset at the bottom.
         for(int i = 0, max = menuItems.size(); i < max; ++i) {
            item = (MenuItem2) menuItems.get(i);
            if(item.panel != null) {
               if(item.panel.isVisible()) {
                  if(item.panel.containsPoint(AppController.inputManager.touchInput.getPrimaryPosition())) {
                     item.panel.setColor(grayTint);
                     selectedItem = item;
                     lastSelectedItem = item;
                     itemGrabbed = true;
                     return;
                  }
               }
            }

         }
         return;

      }// down
      else if(AppController.inputManager.touchInput.isAnyActive()) {
         // A header button stays gray only while the finger is over the button the touch began on.
         if(buttonState == ButtonState.CLOSE) {
            if(panels[CLOSE_BUTTON_INDEX].containsPoint(AppController.inputManager.touchInput.getPrimaryPosition()) == false) {
               panels[CLOSE_BUTTON_INDEX].setColor(blackTint);
            }
            else {
               panels[CLOSE_BUTTON_INDEX].setColor(grayTint);
            }
         }
         else if(buttonState == ButtonState.BACK) {
            if(panels[BACK_BUTTON_INDEX].containsPoint(AppController.inputManager.touchInput.getPrimaryPosition()) == false) {
               panels[BACK_BUTTON_INDEX].setColor(blackTint);
            }
            else {
               panels[BACK_BUTTON_INDEX].setColor(grayTint);
            }
         }

         if(selectedItem == null) return;
         // Under 4% of the view height, about 45 for a 1136-high view, the touch counts as
         // horizontal; beyond it the row is released so the list can scroll.
         if(MathUtil.abs(dragOrigin.y - AppController.inputManager.touchInput.getPrimaryPosition().y) < panels[PANEL_INDEX].getMain().computeViewSize().y * 0.04f) {
            // 横方向のドラッグでスライド値を変更
            if(selectedItem.type == ItemType.SLIDE) {
               if(selectedItem.panel != null && selectedItem.label != null) {
                  // Moves of 5 or less are ignored and, since lastDragPos is not updated for them,
                  // add up until a step happens.
                  float x = AppController.inputManager.touchInput.getPrimaryPosition().x - lastDragPos.x;

                  float ax = (float) MathUtil.abs(x);
                  if(ax > 5.0f) {
                     lastDragPos = AppController.inputManager.touchInput.getPrimaryPosition();
                     // The base step is the move cast to int and divided by 10, and bands add to
                     // it: a move of 60 gives 6 + 10 = 16 and a move of -120 gives -12 - 100 =
                     // -112. Beyond 250 the band replaces the base, so a move of 320 steps by
                     // 10000.
                     int offset = (int) x / 10;

                     if(ax > 300.0f) {
                        offset = (x > 0 ? 1 : -1) * 10000;
                     }

                     else if(ax > 250.0f) {
                        offset = (x > 0 ? 1 : -1) * 5000;
                     }
                     else if(ax > 200.0f) {
                        offset += (x > 0 ? 1 : -1) * 1000;
                     }
                     else if(ax > 150.0f) {
                        offset += (x > 0 ? 1 : -1) * 500;
                     }
                     else if(ax > 100.0f) {
                        offset += (x > 0 ? 1 : -1) * 100;
                     }
                     else if(ax > 50.0f) {
                        offset += (x > 0 ? 1 : -1) * 10;
                     }

                     // The new value is clamped to the row's bounds: 95 plus 16 on a 1..99 row
                     // gives 99.
                     selectedItem.value = MathUtil.clamp((selectedItem.value + offset), selectedItem.min, selectedItem.max);
                     String text = formatWithValue(selectedItem.text, (int) selectedItem.value);
                     selectedItem.label.setText(text);

                     // A slider with a method calls it on every step; the argument is
                     // argument_value when the row has an argument, such as "abc_5", otherwise the
                     // bare value.
                     if(selectedItem.method != null && selectedItem.method.length() > 0) {
                        String arg = null;
                        if(selectedItem.argument != null && selectedItem.argument.length() != 0) {
                           arg = selectedItem.argument + "_" + selectedItem.value;
                        }
                        else {
                           arg = "" + selectedItem.value;
                        }
                        invokeByName(selectedItem.method, arg);
                     }

                  }

               }

            }
         }
         else {
            selectedItem.panel.setColor(blackTint);
            selectedItem = null;
         }

      }

      // up
      else if(AppController.inputManager.touchInput.isAnyEnded()) {
         panels[CLOSE_BUTTON_INDEX].setColor(blackTint);
         panels[BACK_BUTTON_INDEX].setColor(blackTint);

         // A button fires only if the touch both began and ended inside it; the close button
         // starts the slide-out at layer 7.
         if(buttonState == ButtonState.CLOSE) {
            if(panels[CLOSE_BUTTON_INDEX].containsPoint(AppController.inputManager.touchInput.getPrimaryPosition())) {
               setLayerNow(7);
            }
         }
         else if(buttonState == ButtonState.BACK) {
            if(panels[BACK_BUTTON_INDEX].containsPoint(AppController.inputManager.touchInput.getPrimaryPosition())) {
               // On TOP the callback is null, so back closes the menu like the close button;
               // elsewhere it rebuilds the parent page by name.
               if(backCallback != null && backCallback.length() != 0) {
                  invokeByName(backCallback, null);
               }
               else {
                  setLayerNow(7);
               }
            }
         }
         buttonState = ButtonState.NONE;

         // A row selected at release is reset to the resting colour even when the touch drifted
         // and nothing fires.
         if(selectedItem != null) {
            selectedItem.panel.setColor(blackTint);
            if(MathUtil.abs(dragOrigin.y - AppController.inputManager.touchInput.getPrimaryPosition().y) < panels[PANEL_INDEX].getMain().computeViewSize().y * 0.04f) {
               if(selectedItem.type == ItemType.FLAG) {
                  // FLAG rows flip their mark before the call, so the method receives the new
                  // state.
                  selectedItem.argument = selectedItem.argument.equals("◯") ? "×" : "◯";
                  String text = formatText(selectedItem.text, selectedItem.argument);
                  selectedItem.label.setText(text);

               }

               if(selectedItem.method != null && selectedItem.method.length() > 0) {
                  // SLIDE rows already reported their value during the drag and are not called
                  // again on release.
                  if(selectedItem.type != ItemType.SLIDE && itemGrabbed) {
                     invokeByName(selectedItem.method, selectedItem.argument);
                  }
               }
            }
         }
         selectedItem = null;

      }
      else {
         // No touch activity returns before the reset, so itemGrabbed keeps its value.
         return;
      }

      itemGrabbed = false;

   }

   /**
    * Back leads to TOP. Three action rows come first, followed by display-only memory rows.
    */
   private void buildSystemMenu(String unused) {
      currentPage = MenuPage.SYSTEM;
      backCallback = "buildTopMenu";
      clearMenu();

      // クラッシュ
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0801001").getValue(), "Crash");
      // セーブデータ破壊
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0801002").getValue(), "BreakSaveData");

      // パック初期化
      addItem(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0801003").getValue(), "DeletePackData");

      ActivityManager activityManager = (ActivityManager)AppController.getContext().getActivity().getSystemService(Context.ACTIVITY_SERVICE);

      Runtime rt = Runtime.getRuntime();
      long freeMegs = rt.freeMemory();
      long maxMegs = rt.maxMemory();
      long totalMegs = rt.totalMemory();

      // jMem is the used Java heap in bytes, total minus free, and nMem the allocated native heap
      // in bytes.
      long jMem = totalMegs - freeMegs;
      long nMem = Debug.getNativeHeapAllocatedSize();
      addItem("JAVAヒープ:" + jMem, null);
      addItem("ネイティブヒープ:" + nMem, null);
      // Bytes are shown as millions with two decimals: 123,456,789 / 10000 = 12345, then / 100.0 =
      // 123.45.
      addItem(((jMem + nMem) / 10000) / 100.0f +"/" + (maxMegs / 10000) / 100.0f + " MB", null);


      scrollMenu.clampToBounds();
   }

   /**
    * This runs the queued commands one at a time. At elapsed 0 the head command is sent, or
    * applied locally. On later frames it waits until networkManager is not busy, then applies local
    * changes only if the call succeeded. The head is removed either way, and the next command
    * restarts at elapsed 0.
    */
   private void updateTouch() {
      // A null head means the queue is empty, and control goes back to touch handling.
      if(getElapsed() == 0) {
         Command com = (Command) commandQueue.get(0);
         if(com == null) {
            commandQueue.compact();
            setLayerNow(2);
            return;
         }
         switch(com.type) {
         case CARD_ADD: {
            // A card already held 99 or more times is dropped without a request, using the same
            // head-removal sequence as the end of this method, and the next command starts at
            // frame 0.
            if(TripleTriadScene.saveData.cardCounts.get(com.value) >= 99) {
               com.request = null;
               commandQueue.clearAt(0);
               commandQueue.removeAt(0);
               commandQueue.compact();

               if(commandQueue.size() > 0) {
                  setElapsed(0);
               }
               else {
                  setLayerNow(2);
               }
               return;
            }
            // Both card types carry a request prepared by whoever queued them; here it is only
            // cast and sent.
            CardGrantMessages.CardGrantRequests.CardGrantRequest req1 = (CardGrantMessages.CardGrantRequests.CardGrantRequest) com.request;
            TripleTriadScene.networkManager.sendRequest(req1);
         }
            break;
         case CARD_ADD_PORTAL: {
            if(TripleTriadScene.saveData.cardCounts.get(com.value) >= 99) {
               com.request = null;
               commandQueue.clearAt(0);
               commandQueue.removeAt(0);
               commandQueue.compact();

               if(commandQueue.size() > 0) {
                  setElapsed(0);
               }
               else {
                  setLayerNow(2);
               }
               return;
            }
            PointCardGrantMessages.CardGrantCountMessages.CardGrantCountRequest req = (PointCardGrantMessages.CardGrantCountMessages.CardGrantCountRequest) com.request;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case LIFE: {
            CardCountMessages.CardCountRequests.CardCountRequest req = new CardCountMessages.CardCountRequests.CardCountRequest();
            // LIFE, GIL and portal point requests are built here from com.value; their save
            // changes wait for a successful reply.
            req.count = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case GIL_ADD: {
            CoinMessages.CoinGrantMessages.CoinGrantRequest req = new CoinMessages.CoinGrantMessages.CoinGrantRequest();
            req.coin = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case GIL_CONSUME: {
            CoinMessages.CoinUpdateMessages.CoinUpdateRequest req = new CoinMessages.CoinUpdateMessages.CoinUpdateRequest();
            req.coin = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case SINGLE_BEGIN:
         case NPC_RELEASE: {
            BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest req = (BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest) com.request;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         case SINGLE_END:
         case NPC_RELEASE_END: {
            BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncRequest req = (BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncRequest) com.request;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         case DAILY_BONUS: {
            TripleTriadScene.networkManager.requestDailyBonus();
            break;
         }

         case PORTAL_POINT: {
            PointCardGrantMessages.PointGrantRequests.PointGrantRequest req = new PointCardGrantMessages.PointGrantRequests.PointGrantRequest();
            req.point = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         case PORTAL_CLEAR: {
            TripleTriadScene.networkManager.clearPortalHistory();
            break;
         }

         case DATA_CLEAR_ALL: {
            TripleTriadScene.networkManager.clearAllUserData();
            break;
         }

         case SESSION_TERMINATE: {
            TripleTriadScene.networkManager.terminateSession();
            break;
         }

         case MAIL_SEND: {
            LimitedOfferMessages.LimitedOfferRequests.LimitedOfferRequest req = (LimitedOfferMessages.LimitedOfferRequests.LimitedOfferRequest) com.request;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         case MAIL_DELETE_ALL: {
            TripleTriadScene.networkManager.deleteAllMail();
            break;
         }

         case TUTORIAL: {
            TutorialMessages.TutorialSubMessages.TutorialRequest req = new TutorialMessages.TutorialSubMessages.TutorialRequest();
            // Copies the first two words of the save's tutorial flags into the request.
            System.arraycopy(TripleTriadScene.saveData.tutorialFlags, 0, req.flagWords, 0, 2);
            TripleTriadScene.networkManager.sendRequest(req);
         }
            break;
         case TUTORIAL_INCENTIVE: {
            TutorialMessages.TutorialMainMessages.TutorialMainRequest req = new TutorialMessages.TutorialMainMessages.TutorialMainRequest();
            // The save's tutorialMain is incremented before sending, so the first incentive
            // request carries count 1. The response handler below relies on that value.
            req.tutorialMain = ++TripleTriadScene.saveData.tutorialMain;
            req.rewardCardId = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case SINGLE_WIN: {
            // Win and draw counters are applied to the save when the request goes out, whatever
            // the reply; the serial maximum follows, so serial 3, max 4 and value 2 give serial 5
            // and max 5.
            TripleTriadScene.saveData.singleWinCount += com.value;
            TripleTriadScene.saveData.singleSerialWinCount += com.value;
            if(TripleTriadScene.saveData.singleSerialMaxWin < TripleTriadScene.saveData.singleSerialWinCount) {
               TripleTriadScene.saveData.singleSerialMaxWin = TripleTriadScene.saveData.singleSerialWinCount;
            }
            PointMessages.WinCountMessages.AddWinCountRequest req = new PointMessages.WinCountMessages.AddWinCountRequest();
            req.winCount = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case SINGLE_DRAW: {
            TripleTriadScene.saveData.singleDrawCount += com.value;
            PointMessages.DrawCountMessages.AddDrawCountRequest req = new PointMessages.DrawCountMessages.AddDrawCountRequest();
            req.drawCount = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case MULTI_WIN: {
            TripleTriadScene.saveData.multiWinCount += com.value;
            TripleTriadScene.saveData.multiSerialWinCount += com.value;
            if(TripleTriadScene.saveData.multiSerialMaxWinCount < TripleTriadScene.saveData.multiSerialWinCount) {
               TripleTriadScene.saveData.multiSerialMaxWinCount = TripleTriadScene.saveData.multiSerialWinCount;
            }
            PointMessages.AltWinCountMessages.AddWinCountAltRequest req = new PointMessages.AltWinCountMessages.AddWinCountAltRequest();
            req.winCount = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }
         case MULTI_DRAW: {
            TripleTriadScene.saveData.multiDrawCount += com.value;
            PointMessages.AltDrawCountMessages.AddDrawCountAltRequest req = new PointMessages.AltDrawCountMessages.AddDrawCountAltRequest();
            req.drawCount = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         case CHEAT_POINT: {
            PointMessages.PointUpdateMessages.PointUpdateRequest req = new PointMessages.PointUpdateMessages.PointUpdateRequest();
            req.point = com.value;
            TripleTriadScene.networkManager.sendRequest(req);
            break;
         }

         default:
            break;
         }
      }
      else if(!TripleTriadScene.networkManager.isBusy()) {
         // A reply that did not succeed skips the switch, and the head is still removed below.
         if(TripleTriadScene.networkManager.isSuccess()) {
            Command com = (Command) commandQueue.get(0);

            switch(com.type) {

            case LIFE: {
               // Life is clamped to 0..5, so 4 plus 3 stores 5.
               TripleTriadScene.saveData.lifeCount = MathUtil.clamp(TripleTriadScene.saveData.lifeCount + com.value, 0, 5);
               break;
            }
            case GIL_ADD: {
               // The spare count is clamped to 0..999999, so consuming 50 from 10 stores 0.
               TripleTriadScene.saveData.spareCount = MathUtil.clamp(TripleTriadScene.saveData.spareCount + com.value, 0, 999999);
               break;
            }
            case GIL_CONSUME: {
               TripleTriadScene.saveData.spareCount = MathUtil.clamp(TripleTriadScene.saveData.spareCount - com.value, 0, 999999);
               break;
            }

            // カード一覧に追加
            case CARD_ADD: {
               int count = TripleTriadScene.saveData.cardCounts.get(com.value);
               // com.count is a float truncated when added; kindCardCount rises only when the card
               // was not held before.
               TripleTriadScene.saveData.cardCounts.put(com.value, (int)com.count + count);
               TripleTriadScene.saveData.cardGetDates.putValue(com.value, TripleTriadScene.elapsedSeconds);
               TripleTriadScene.saveData.totalCardCount += (int)com.count;
               if(count == 0) {
                  TripleTriadScene.saveData.kindCardCount++;
               }

               CardData.CardRecord r = TripleTriadScene.cardDatabase.findCard(com.value);
               // Relabels the last touched row as "[4-digit id %
               // 10000]name<top,right,bottom,left>×new count"; id 10012 held twice plus one copy
               // shows "[0012]…×3".
               lastSelectedItem.text = "[" + String.format("%04d", (r.id % 10000)) + "]" + r.name.getValue() + "<" + (int)r.offsets.top + "," + (int)r.offsets.right + "," + (int)r.offsets.bottom + "," + (int)r.offsets.left + ">×" + (count + (int)com.count);
               lastSelectedItem.label.setText(lastSelectedItem.text);
               break;
            }

            //　チュートリアル報酬
            case TUTORIAL_INCENTIVE: {

               // A TutorialResponse object is passed to sendRequest, and its initCards list is
               // read in the else branch below.
               TutorialMessages.TutorialMainMessages.TutorialResponse req = new TutorialMessages.TutorialMainMessages.TutorialResponse();
               TripleTriadScene.networkManager.sendRequest(req);

               // tutorialMain was incremented when the request went out, so 1 marks the first
               // incentive: the reward card gains com.count copies, while totalCardCount rises by
               // 1.
               if(TripleTriadScene.saveData.tutorialMain == 1) {
                  int count = TripleTriadScene.saveData.cardCounts.get(com.value);
                  TripleTriadScene.saveData.cardCounts.put(com.value, (int)com.count + count);
                  TripleTriadScene.saveData.cardGetDates.putValue(com.value, TripleTriadScene.elapsedSeconds);
                  TripleTriadScene.saveData.totalCardCount++;
                  if(count == 0) {
                     TripleTriadScene.saveData.kindCardCount++;
                  }
               }
               else {
                  // Each initCards entry is added through cardCounts.add, with a new kind counted
                  // when the card was not held before.
                  if(req.initCards != null) {
                     for(int i = 0; i < req.initCards.size(); ++i) {
                        TutorialMessages.TutorialMainMessages.TutorialResponse.TutorialInitCard card = (TutorialMessages.TutorialMainMessages.TutorialResponse.TutorialInitCard) req.initCards.get(i);
                        int count2 = TripleTriadScene.saveData.cardCounts.get(card.cardId);
                        TripleTriadScene.saveData.cardCounts.add(card.cardId, card.count);
                        TripleTriadScene.saveData.cardGetDates.putValue(card.cardId, TripleTriadScene.elapsedSeconds);
                        TripleTriadScene.saveData.totalCardCount++;
                        if(count2 == 0) {
                           TripleTriadScene.saveData.kindCardCount++;
                        }
                     }
                  }

               }


               break;
            }

            case DATA_CLEAR_ALL: {
               // Settings are reset and saved, the head is dropped, the documents named in
               // NetworkManager.storageKeys and one further fixed key are deleted, and layer 5
               // shows the restart dialog. The return skips the common removal below, so later
               // commands stay queued.
               TripleTriadScene.settings.resetSettings();
               TripleTriadScene.settings.save();
               commandQueue.clearAt(0);
               commandQueue.removeAt(0);
               commandQueue.compact();

               for(int i = 0; i < NetworkManager.storageKeys.length; ++i) {
                  AppController.dataStore.deleteDocument(NetworkManager.storageKeys[i]);
               }
               AppController.dataStore.deleteDocument("2935070712");
               // Layer 5 does not change the layer, so the menu remains on the restart dialog.
               setLayerNow(5);
               return;
            }

            case MULTI_WIN: {
               // A result of -1 skips recording a trade rule.
               int nextStage = TripleTriadScene.findNextStageId(TripleTriadScene.GameMode.MULTI_GAMESERVICE);
               if(nextStage != -1) {

                  CardData.RuleData rule = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, nextStage);
                  boolean found = false;

                  // A record is added when the list is empty or its last entry has a different id;
                  // only the last entry is compared, so ids [5, 7] with rule 5 still add one.
                  if(TripleTriadScene.saveData.singleTradeRules.size() > 0) {
                     for(int i = 0; i < TripleTriadScene.saveData.singleTradeRules.size(); ++i) {
                        PlayerData.DateInfo ruleRecord = (PlayerData.DateInfo) TripleTriadScene.saveData.singleTradeRules.get(i);

                        if(i == TripleTriadScene.saveData.singleTradeRules.size() - 1 && ruleRecord.id != rule.ruleId) {
                           found = true;
                        }
                     }
                  }
                  else {
                     found = true;
                  }

                  if(found) {
                     PlayerData.DateInfo recordS = new PlayerData.DateInfo();
                     recordS.id = rule.ruleId;
                     recordS.registDate = TripleTriadScene.elapsedSeconds;
                     TripleTriadScene.saveData.singleTradeRules.add(recordS);
                  }
               }


               int nextCardId = -1;
               // Runs for d 0 and 1, adding the next card id found for each with the same
               // last-entry check.
               for(int d = 0; d < 2; ++d) {
                  nextCardId = TripleTriadScene.findNextCardId(TripleTriadScene.GameMode.MULTI_GAMESERVICE, d);
                  if(nextCardId != -1) {
                     boolean found = false;

                     if(TripleTriadScene.saveData.multiGameRules.size() > 0) {
                        for(int i = 0; i < TripleTriadScene.saveData.multiGameRules.size(); ++i) {
                           PlayerData.DateInfo rec = (PlayerData.DateInfo) TripleTriadScene.saveData.multiGameRules.get(i);

                           if(i == TripleTriadScene.saveData.multiGameRules.size() - 1 && rec.id != nextCardId) {
                              found = true;
                           }
                        }
                     }
                     else {
                        found = true;
                     }

                     if(found) {
                        PlayerData.DateInfo record = new PlayerData.DateInfo();
                        record.id = nextCardId;
                        record.registDate = TripleTriadScene.elapsedSeconds;
                        TripleTriadScene.saveData.multiGameRules.add(record);
                     }
                  }
               }


               break;
            }




            case SINGLE_BEGIN:
            case NPC_RELEASE: {
               BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncResponse result = new BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncResponse();
               TripleTriadScene.networkManager.sendRequest(result);

               // The first card of the NPC's first deck becomes the reward; with no decks id stays
               // -1 and no end command is queued.
               CardData.ConditionData credit = TripleTriadScene.cardDatabase.findNpc(com.value);
               int id = -1;
               if(credit.decks != null) {
                  CardData.ConditionData.DeckEntry entry = (CardData.ConditionData.DeckEntry) credit.decks.get(0);
                  if(entry != null) {
                     id = entry.cardIds[0];
                  }
               }

               if(id != -1) {

                  // 勝利扱いの終了リクエストを次に実行する
                  BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncRequest battleResult = new BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncRequest();
                  battleResult.battleId = result.battleId;
                  battleResult.result = TripleTriadScene.BattleResult.WIN;
                  BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest req = (BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest) com.request;
                  // The five cards are copied from the start request; reward slot 0 holds the NPC
                  // card and the rest are -1.
                  for(int i = 0; i < 5; ++i) {
                     battleResult.rewardCards[i] = -1;
                     battleResult.cards[i] = req.cards[i];
                  }
                  battleResult.rewardCards[0] = id;

                  // NPC_RELEASE pairs with NPC_RELEASE_END and SINGLE_BEGIN with SINGLE_END, both
                  // keeping the NPC id as value.
                  Command battleCom = new Command(com.type == CommandType.NPC_RELEASE ? CommandType.NPC_RELEASE_END : CommandType.SINGLE_END);
                  battleCom.request = battleResult;
                  battleCom.value = com.value;

                  commandQueue.add(battleCom);

                  // Shifts the queue up one place and writes the new command at index 1, right
                  // behind the head, so once the head is removed below it is the next command
                  // processed.
                  for(int i = commandQueue.size(); i >= 1; --i) {
                     commandQueue.set(i, commandQueue.get(i - 1));
                  }
                  commandQueue.set(0, commandQueue.get(1));
                  commandQueue.set(1, battleCom);
               }
               break;
            }

            case SINGLE_END:
            case NPC_RELEASE_END: {

               CardData.ConditionData urge = TripleTriadScene.cardDatabase.findNpc(com.value);

               int id = (urge != null) ? urge.id : -1;

               logInfo("BATTLE NPC ID => %d", new Object[] {
                     com.value
               });

               boolean found = false;
               // Records matching the NPC's group get first-play, register and first-win times
               // filled when unset; records matching the NPC's own id get first-play and register
               // times and mark it found.
               for(int i = 0; i < TripleTriadScene.saveData.singleOpponents.size(); ++i) {
                  PlayerData.DateInfo ruleRecord = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(i);
                  if(ruleRecord != null) {
                     if(ruleRecord.id == urge.group) {
                        if(ruleRecord.firstPlayDate == 0) {
                           ruleRecord.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                        if(ruleRecord.registDate == 0) {
                           ruleRecord.registDate = TripleTriadScene.elapsedSeconds;
                        }
                        if(ruleRecord.firstWinDate <= 0) {
                           ruleRecord.firstWinDate = TripleTriadScene.elapsedSeconds;
                        }
                     }
                     else if(ruleRecord.id == urge.id) {
                        if(ruleRecord.firstPlayDate == 0) {
                           ruleRecord.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                        if(ruleRecord.registDate == 0) {
                           ruleRecord.registDate = TripleTriadScene.elapsedSeconds;
                        }
                        found = true;
                     }
                  }
               }

               // If no record exists for this condition, one is added with only registDate set. Its
               // id is -1 when the condition lookup returned null.
               if(!found) {
                  PlayerData.DateInfo record = new PlayerData.DateInfo();
                  record.id = id;

                  record.registDate = TripleTriadScene.elapsedSeconds;
                  TripleTriadScene.saveData.singleOpponents.add(record);
               }

               // Same last-entry check as MULTI_WIN, applied to singleGameRules for d 0 and 1.
               int nextCardId = -1;
               for(int d = 0; d < 2; ++d) {
                  nextCardId = TripleTriadScene.findNextCardId(TripleTriadScene.GameMode.SINGLE, d);
                  if(nextCardId != -1) {
                     found = false;

                     if(TripleTriadScene.saveData.singleGameRules.size() > 0) {
                        for(int i = 0; i < TripleTriadScene.saveData.singleGameRules.size(); ++i) {
                           PlayerData.DateInfo rec = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(i);

                           if(i == TripleTriadScene.saveData.singleGameRules.size() - 1 && rec.id != nextCardId) {
                              found = true;
                           }
                        }
                     }
                     else {
                        found = true;
                     }

                     if(found) {
                        PlayerData.DateInfo record = new PlayerData.DateInfo();
                        record.id = nextCardId;
                        record.registDate = TripleTriadScene.elapsedSeconds;
                        TripleTriadScene.saveData.singleGameRules.add(record);
                     }
                  }
               }

               break;
            }

            default:
               break;
            }
         }

         commandQueue.clearAt(0);
         commandQueue.removeAt(0);
         commandQueue.compact();

         // More commands restart at frame 0 on the next frame; an empty queue resumes touch
         // handling at layer 2.
         if(commandQueue.size() > 0) {
            setElapsed(0);
         }
         else {
            // The flag is cleared before the check starts so it runs once per emptied queue.
            if(reloadPending) {

               reloadPending = false;
               TripleTriadScene.achievementManager.beginCheck();
               TripleTriadScene.achievementManager.setBlocked(false, GroupId.ID_0);

            }
            setLayerNow(2);
         }
      }



   }


   /**
    * Parses the slider value, turns it into a BattleResult with EnumUtil.getEnumConstant and shows
    * that result's text in place of the number; NONE and INVALID share one text. selectedItem must
    * be the result row.
    */
   private void setBattleResult(String obj) {
      winner = EnumUtil.getEnumConstant(TripleTriadScene.BattleResult.class, Integer.parseInt(obj));
      String res = "";
      switch(winner) {
      case NONE:
      case INVALID:
         res = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0105101").getValue();
         break;
      case WIN:
         res = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0105102").getValue();
         break;
      case LOSE:
         res = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0105103").getValue();
         break;
      case DRAW:
         res = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0105104").getValue();
         break;
      default:
         break;
      }

      selectedItem.label.setText(formatText(selectedItem.text, res));

   }

   // FLAG items pass their new mark, "◯" for on; SLIDE items pass their value.
   private void changeDebugBattle(String mark) {
      TripleTriadScene.forceDebug = mark.equals("◯");
   }

   private void changeAllCardsParameterAce(String mark) {
      allCardsAce = mark.equals("◯");
   }

   private void changeAllCardsParameterOne(String mark) {
      allCardsOne = mark.equals("◯");
   }

   private void changeForceNPCDeck(String mark) {
      forceNpcDeck = mark.equals("◯");
   }

   private void changeMultiGameTimeUnlimited(String mark) {
      multiGameTimeUnlimited = mark.equals("◯");
   }

   private void changeRivalParameterShown(String mark) {
      rivalParamShown = mark.equals("◯");
   }

   /**
    * Integer.parseInt throws on anything but a plain integer, and invokeByName only prints that.
    */
   private void setPlayerCardCount(String value) {
      playerCardCount = Integer.parseInt(value);
   }

   private void setMultiGameTime(String value) {
      multiGameTime = Integer.parseInt(value);
   }

   private void setCardNum(String value) {
      cardNumber = Integer.parseInt(value);
   }

   /**
    * Layer 4 does nothing but return to touch handling.
    */
   private void exitMenu() {
      setLayerNow(2);
   }

   /**
    * Works like setBattleResult with a 0..2 slider; a constant without a case replaces the marker
    * with nothing.
    */
   private void setTurnOrder(String obj) {
      turnOrder = EnumUtil.getEnumConstant(CardBattleScene.TurnOrder.class, Integer.parseInt(obj));
      String order = "";
      switch(turnOrder) {
      case UNSET:
         order = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0106101").getValue();
         break;
      case FIRST:
         order = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0106102").getValue();
         break;
      case SECOND:
         order = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0106103").getValue();
         break;
      default:
         break;
      }
      selectedItem.label.setText(formatText(selectedItem.text, order));
   }


   private void setCardPresent(String obj) {
      // Null or empty input leaves both the flag and the label unchanged.
      if(obj == null || obj.length() <= 0) {
         return;
      }

      // The slider passes "1" for on and "0" for off. "true", ignoring case, also gives true; any
      // other text gives false.
      cardPresent = obj.equals("1") || Boolean.parseBoolean(obj);
      String presentType = "";
      TextRenderer2 caption = selectedItem.label;
      presentType = cardPresent ? TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0202101").getValue() : TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0202102").getValue();
      // The label is replaced outright with the mode text; the row's template is not used.
      caption.setText(presentType);
   }

   /**
    * 0 shows one text and any other number the other; like setCardPresent it replaces the whole
    * label and needs selectedItem set.
    */
   private void setMailAttachment(String obj) {
      if(obj == null || obj.length() <= 0) {
         return;
      }

      int attachment = Integer.parseInt(obj);
      TextRenderer2 caption = selectedItem.label;
      if(attachment == 0) {
         caption.setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0604101").getValue());
      }
      else {
         caption.setText(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/debug_text.bin", "debug_0604201").getValue());
      }

   }

   //=============
   //ゲッター
   //=============
   public boolean isAllCardsAce() {
      return allCardsAce;
   }

   public boolean isAllCardsOne() {
      return allCardsOne;
   }

   /**
    * Returns -1 unless the forced NPC deck switch is on; a slot of 0 from cardResolver is also
    * reported as -1.
    */
   public int getCardSlot(int id) {
      if(!forceNpcDeck)
         return -1;

      int slot = cardResolver.get(id);
      return slot != 0 ? slot : -1;
   }

   /**
    * All three are false while winner is NONE or INVALID.
    */
   public boolean isWin() {
      return winner == TripleTriadScene.BattleResult.WIN;
   }

   public boolean isLose() {
      return winner == TripleTriadScene.BattleResult.LOSE;
   }

   public boolean isDraw() {
      return winner == TripleTriadScene.BattleResult.DRAW;
   }

   public CardBattleScene.TurnOrder getTurnOrder() {
      return turnOrder;
   }

   /**
    * Acts only on TOP, rewriting row 1, the player-name row, from the save; other pages pick up
    * the name when TOP is next built.
    */
   public void refreshVersionLabel() {
      if(currentPage == MenuPage.TOP) {
         MenuItem2 item = (MenuItem2) menuItems.get(1);
         item.text = TripleTriadScene.saveData.playerName.getValue();
         item.label.setText(item.text);
      }
   }

   //=============
   //コールバック
   //=============
   @Override
   public void onAttach() {
      // Sets up the camera, header panels and buttons and the scroll list, builds TOP hidden,
      // reads the build tag and starts at layer 0. menuWidth is set before buildTopMenu because
      // createItem sizes rows from it.
      CameraState state = new CameraState();
      state.drawMode = CameraRenderer.DrawMode.DRAW_2D;
      // The view spans 640 × 1136 centred on the origin, giving half sizes of 320 and 568.
      state.viewRect = new Rect4(-320.0f, 568.0f, 320.0f, -568.0f);
      state.nearZ = -500.0f;
      state.cameraZ = -500.0f;
      state.farZ = 500.0f;
      state.flags = -500;
      state.zoom = 45.0f;
      state.scale = 20.0f;
      state.rotateY = 0.0f;
      state.offsetY = 0.0f;
      state.eye = new Vec3(0, 0, 0);
      state.up = new Vec3(0, 1.0f, 0.0f);

      // Created here, so getCardSlot depends on onAttach having run.
      cardResolver = new IntLongMap();



		// Tablets and large phones use a 768 × 1024 target, other devices 640 × 1136.
		if (AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.TABLET || AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.MOBILE_LARGE) {
			screenWidth = 768;
			screenHeight = 1024;
		} else {
			screenWidth = 640;
			screenHeight = 1136;
		}

      camera = AppController.graphicRenderer.addObject(new CameraRenderer(state));
      camera.setTag("DebugMenuCamera");
      camera.adjustScreenSize(screenWidth, screenHeight);


      // パネルオブジェクトを生成
      for(int i = 0; i < NUM_PANELS; ++i) {
         panels[i] = AppController.graphicRenderer.addImage(new Sprite());
         panels[i].setMain(camera);
      }
      for(int i = 0; i < 2; ++i) {
         labels[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
         labels[i].setColor(255, 255, 255);
         labels[i].setMain(camera);
      }

      // The view size is halved; for a 640 × 1136 view the list rectangle runs x -320..320 and y
      // 338 down to -368.
      Vec2 panelSize = panels[PANEL_INDEX].getMain().computeViewSize();
      panelSize.x *= 0.5f;
      panelSize.y *= 0.5f;

      // The list and this task share group ID_9.
      scrollMenu = (ScrollList) attach(new ScrollList());
      scrollMenu.setGroup(GroupId.ID_9);
      scrollMenu.configure(ScrollList.ScrollAxis.VERTICAL,
                     ScrollList.ScrollBehavior.SPRING, 1, new Rect4(-panelSize.x, panelSize.y - 230, panelSize.x, -panelSize.y + 200), new Vec2(0, 80), new Vec2(0, panelSize.y + -230), -400.0f, null, "");

      // メニュー
      panels[PANEL_INDEX].loadTexture(null, 0, 0, (int)(panelSize.x + panelSize.x), (int)(panelSize.y + panelSize.y), Sprite.Anchor.CENTER);
      panels[PANEL_INDEX].setPosition(0.0f, 0.0f, -400.0f + 1.0f);
      panels[PANEL_INDEX].setColor(0, 0, 255);
      panels[PANEL_INDEX].setAlpha(0.3f);

      // 閉じるボタン
      panels[CLOSE_BUTTON_INDEX].loadTexture(null, 0, 0, 100, 80, Sprite.Anchor.CENTER);
      // For a 640 × 1136 view the close button is centred at x -230, y 488, the back button 110 to
      // its right, and their labels sit 0.1 lower in z.
      panels[CLOSE_BUTTON_INDEX].setPosition(-panelSize.x + 90.0f, panelSize.y - 80.0f, -400.0f);
      panels[CLOSE_BUTTON_INDEX].setColor(blackTint);
      panels[CLOSE_BUTTON_INDEX].setAlpha(0.7f);

      labels[0].setText("×", TextRenderer2.Anchor.CENTER);
      labels[0].setScale(2.0f, 2.0f, 1.0f);
      labels[0].setPosition(-panelSize.x + 90.0f, panelSize.y - 80.0f, -400.0f - 0.1f);

      panels[BACK_BUTTON_INDEX].loadTexture(null, 0, 0, 100, 80, Sprite.Anchor.CENTER);
      panels[BACK_BUTTON_INDEX].setPosition(-panelSize.x + 200.0f, panelSize.y - 80.0f, -400.0f);
      panels[BACK_BUTTON_INDEX].setColor(blackTint);
      panels[BACK_BUTTON_INDEX].setAlpha(0.7f);

      labels[1].setText("←", TextRenderer2.Anchor.CENTER);
      labels[1].setScale(2.0f, 2.0f, 1.0f);
      labels[1].setPosition(-panelSize.x + 200.0f, panelSize.y - 80.0f, -400.0f - 0.1f);

      menuWidth = 620.0f;

      buildTopMenu(null);

      // The rows exist but stay hidden until updateEnter shows them.
      pauseItems();
      setGroup(GroupId.ID_9);

      // The text is read right after loading and unloaded at once; if it is not yet available,
      // buildVersion stays empty.
      AppController.resourceManager.loadText("TripleTriad/debug.txt");
      TextResource res = AppController.resourceManager.getText("TripleTriad/debug.txt");
      if(res != null) {
         byte[] data = res.getData();
         if(data != null) {
            try {
               buildVersion = new String(data, "UTF-8");
               buildVersion = buildVersion.trim();
               buildVersion = buildVersion.replace("\n", "");
               buildVersion = buildVersion.replace("\r", "");
               buildVersion = buildVersion.replace("\r\n", "");

               // 「:」以降の分を00か30に丸める
               int index = buildVersion.indexOf(":");
               if(index >= 0) {
                  String val = buildVersion.substring(index + 1, buildVersion.length());
                  // Only the part after the first ':' is rounded: "12:47" becomes "12:30" and
                  // "12:05" becomes "12:00".
                  buildVersion = String.format("%s%02d", buildVersion.substring(0, index + 1), Integer.parseInt(val) < 30 ? 0 : 30);
               }

            }
            catch(UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }
      }

      AppController.resourceManager.unloadText("TripleTriad/debug.txt");

      setLayerNow(0);

   }


   @Override
   public void onViewRotationEnd() {
   }

   @Override
   public void onUpdate() {
      // Dispatches on the task layer: 0 swipe watch, 1 slide in, 2 touch handling, 3 command
      // queue, 4 back to 2, 5 restart dialog, 6 test animation, 7 slide out. Other layers do
      // nothing.
      if(getLayer() == 0) {
         updateDrag();
      }
      else if(getLayer() == 1) {
         updateEnter();
      }
      else if(getLayer() == 2) {
         updateCommands();
      }
      else if(getLayer() == 3) {
         updateTouch();
      }
      else if(getLayer() == 4) {
         exitMenu();
      }
      else if(getLayer() == 5) {
			showRestartDialog();
      }
      else if(getLayer() == 6) {
         updateTestAnimation();
      }
      else if(getLayer() == 7) {
         updateExit();
      }
   }

   @Override
   public void onDestroy() {

   }

}
