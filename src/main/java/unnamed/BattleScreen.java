/*
 * Sets up, runs and tears down the graphics of one battle. attachStage loads the background and
 * spawns enemies from the roster row for game.lastEventCode. It then appends three draw commands
 * per player unit, followed by the fixed HUD draw commands and widgets; Init releases those
 * widgets and unlocks every resource pack. Each frame, updateBattlers moves the four player layers
 * and runs stepSlotAnimation for enemy board slots 4 to 12, with a defeated-enemy sequence chosen
 * by weapon class. The sequence counters phase, step, stepCounter, frameCount and timer are single
 * fields shared by every slot, while each slot's own tick lives in game.enemyCooldowns.
 */
package unnamed;

public class BattleScreen implements ThresholdTable, CostTableSet, ResourceFileNames, MeshOwner, ResourceConstants
{
   /**
    * Frame values for weapon-class-5 slots when game.lastEventCode is 124. stepSlotAnimation reads
    * entry tick >> 2, so each value is shown for four ticks, and the 32 entries give a last tick
    * of (32 - 1) << 2 = 124.
    */
   private static final byte[] frameOrderTop = new byte[]
   {
      31, 29, 27, 30, 25, 28, 23, 26, 21, 24, 19, 22, 17, 20, 15, 18, 13, 16, 11, 14, 9, 12, 7, 10, 5, 8, 3, 6, 1, 4, 2, 0
   };
   /**
    * Used the same way for every other event code; its 48 entries give a last tick of 47 << 2 =
    * 188, so that sequence runs 64 ticks longer.
    */
   private static final byte[] frameOrderLong = new byte[]
   {
      47, 45, 43, 46, 41, 44, 39, 42, 37, 40, 35, 38, 33, 36, 31, 34, 
      29, 32, 27, 30, 25, 28, 23, 26, 21, 24, 19, 22, 17, 20, 15, 18, 
      13, 16, 11, 14, 9, 12, 7, 10, 5, 8, 3, 6, 1, 4, 2, 0
   };
   /**
    * Frame values for the default weapon-class branch when the enemy's type is 0, indexed directly
    * by the slot's tick; the run length comes from the sprite height, not from this array's
    * length.
    */
   private static final byte[] patternShort = new byte[]
   {
      17, 10, 27, 3, 22, 7, 14, 1, 25, 30, 5, 20, 12, 24, 8, 0, 16, 29, 19, 31, 4, 15, 28, 11, 2, 18, 26, 6, 21, 9, 23, 13
   };
   /**
    * The type-1 counterpart of patternShort, read the same way.
    */
   private static final byte[] patternLong = new byte[]
   {
      22, 25, 20, 27, 17, 30, 15, 32, 12, 35, 10, 37, 7, 40, 5, 42, 2, 45, 0, 47, 23, 24, 19, 28, 14, 33, 9, 38, 
      4, 43, 1, 46, 3, 44, 8, 39, 13, 34, 18, 29, 21, 26, 6, 41, 11, 36, 16, 31
   };
   /**
    * Call counts for the waiting steps 0, 3 and 5 of advanceIntro and advanceOutro, indexed by
    * step >> 1: step 0 waits 16 calls, step 3 waits 20 (3 >> 1 = 1) and step 5 waits 10 (5 >> 1 =
    * 2).
    */
   private static final int[] phaseLimits = new int[]
   {
      16, 20, 10
   };
   /**
    * Set by attachStage; steps 5 and 6 of advanceOutro use its colorState, so the outro must not
    * reach step 5 before a stage is attached.
    */
   EffectPlayer stage;
   /**
    * Set to 1 once sound 277 has played after frame 300 of phase 1, so it plays only once per
    * sequence; cleared at tick 0 of weapon classes 1 to 4, 7 and 8.
    */
   int bossSoundPlayed;
   /**
    * Position in the advanceIntro/advanceOutro step machine (0 to 7); stepCounter counts calls
    * within the current step, and both return to 0 when step 7 reports completion.
    */
   int step;
   int stepCounter;
   BoardScreen game;
   /**
    * Stage of the stepSlotAnimation sequence: 0 runs the intro or outro steps, 1 the main effect
    * and 2 the closing countdown. It moves on only through the nextPhase label, which also zeroes
    * frameCount.
    */
   int phase;
   /**
    * Set to 0 or 255 at tick 0, and to 59 for weapon class 7 (otherwise 47) when advanceIntro or
    * advanceOutro completes.
    */
   int fadeAlpha;
   /**
    * Frames spent in the current phase; the phase-1 effect schedule and the phase-2 countdowns
    * compare against it.
    */
   int frameCount;
   /**
    * Weapon class 0 helpers: blinkTicks paces the timer countdown to one decrement per 7 frames,
    * and pulseTicks paces the 2-unit drift in y after frame 220.
    */
   int blinkTicks;
   int pulseTicks;
   /**
    * Frame value handed to setSlotFrame during phase 1; it starts at 112, 120 or 128 depending on
    * weapon class and counts down to 0.
    */
   int timer;
   /**
    * Filled by loadTitleImage and shared by several HUD draw commands in buildUi; clearTitleSprite
    * drops only the sprite reference.
    */
   Renderer3 titleSprite;
   StridedByteBuffer titleTexture;
   StridedByteBuffer titleOverlay;
   /**
    * Resource pack ids in this class are -1 while nothing is loaded. Each release method unlocks a
    * pack only when its id is 0 or more and then sets the id back to -1, so a repeated release
    * does nothing.
    */
   int backgroundPack;
   /**
    * Slot returned by the sprite manager's addSprite, which releaseBackground needs to clear that
    * slot.
    */
   int backgroundSpriteId;
   Renderer3 backgroundSprite;
   int battleIconPack;
   Renderer3 battleIconSprite;
   StridedByteBuffer battleIconOti;
   StridedByteBuffer battleIconAob;
   int jobMagicPack;
   Renderer3 kuroSprite;
   StridedByteBuffer kuroOti;
   StridedByteBuffer kuroAob;
   Renderer3 siroSprite;
   StridedByteBuffer siroOti;
   StridedByteBuffer siroAob;
   /**
    * One entry per player unit, filled by the first and second passes of loadJobIcons and released
    * by releaseJobIcons.
    */
   Renderer3[] jobSpritesNormal;
   Renderer3[] jobSpritesShadow;
   StridedByteBuffer jobOti;
   StridedByteBuffer jobAob;
   /**
    * Body and shadow sprites for the nine enemy slots, indexed like game.enemyUnits and the
    * enemyFlagsA/enemyFlagsB renderers they are attached to.
    */
   Renderer3[] actorSprites;
   Renderer3[] actorShadowSprites;
   /**
    * Pack holding the enemy images; loadEnemySpritesWithFlag unlocks the previous pack before each
    * load, so only the most recently loaded pack id is kept here.
    */
   int bossPack;
    
   /**
    * Starts with every pack id at -1, every sprite reference null, and sprite arrays sized for 4
    * player units and 9 enemy slots.
    */
   public BattleScreen(BoardScreen game)
   {
      this.backgroundPack = -1;
      this.backgroundSpriteId = -1;
      this.backgroundSprite = null;
      this.battleIconPack = -1;
      this.battleIconSprite = null;
      this.battleIconOti = null;
      this.battleIconAob = null;
      this.jobMagicPack = -1;
      this.kuroSprite = null;
      this.kuroOti = null;
      this.kuroAob = null;
      this.siroSprite = null;
      this.siroOti = null;
      this.siroAob = null;
      this.jobSpritesNormal = new Renderer3[4];
      this.jobSpritesShadow = new Renderer3[4];
      this.jobOti = null;
      this.jobAob = null;
      this.actorSprites = new Renderer3[9];
      this.actorShadowSprites = new Renderer3[9];
      this.bossPack = -1;
      this.game = game;
      this.phase = 0;
      this.fadeAlpha = 0;
      this.frameCount = 0;
      this.blinkTicks = 0;
      this.pulseTicks = 0;
      this.timer = 0;
      this.titleSprite = null;
      this.titleTexture = null;
      this.titleOverlay = null;
   }
    
   /**
    * Returns enemy slot index (0 to 8) to the empty state: both renderers inactive and tick 0. The
    * defeated flag is cleared, so stepSlotAnimation returns early from then on, and the unit index
    * is set to 255, the same empty marker spawnUnits uses.
    */
   private void resetSlot(int index)
   {
      this.game.enemyFlagsA[index].setActive(false);
      this.game.enemyFlagsB[index].setActive(false);
      this.game.enemyCooldowns[index] = 0;
      this.game.enemyDefeated[index] = false;
      this.game.enemyUnits[index].index = 255;
   }
    
   /**
    * Releases the widgets built by buildUi, then every pack and sprite this class holds. The loop
    * bounds (6 panels, 3 dialogs, 2 icon sets, 4, 9 and 1 list-box effects, 6 buttons, 6 labels)
    * match the counts buildUi creates. Entries buildUi creates are released and nulled, while
    * panels and dialogs are only stopped and hidden, because buildUi reinitialises those same
    * objects with initWindow.
    */
   public void Init()
   {
      BackButton soundFx = this.game.getSoundFx();
      MenuView keyBindings = this.game.getKeyBindings();
      LayerBuilder mouse = this.game.getMouse();
      Stage touch = this.game.getTouch();
      SpriteGroup resourceLoader = this.game.getResourceLoader();
      Transition[] labels = this.game.getLabels();
      Layer[] buttons = this.game.getButtons();
      Effect[] listBoxA = this.game.getListBoxA();
      Effect[] listBoxB = this.game.getListBoxB();
      Effect[] listBoxC = this.game.getListBoxC();
      AnimationBase[] iconSets = this.game.getIconSets();
      ContainerNode menuState = this.game.getMenuState();
      ScrollingTiles messageBox = this.game.getMessageBox();
      BaseDrawable overlay = this.game.getOverlay();
      SliderWidget hud = this.game.getHud();
      DriftNode[] dialogs = this.game.getDialogs();
      LabelNode[] panels = this.game.getPanels();
      messageBox.stop();
      messageBox.setVisible(false);
      messageBox.release();
      menuState.detach();
      menuState.setVisible(false);
      menuState.release();
      for(int i = 0; i < 6; ++i)
      {
         panels[i].stop();
         panels[i].setVisible(false);
      }
      for(int i = 0; i < 3; ++i)
      {
         dialogs[i].stop();
         dialogs[i].setVisible(false);
      }
      for(int i = 0; i < 2; ++i)
      {
         if(iconSets[i] != null)
         {
            iconSets[i].stop();
            iconSets[i].setVisible(false);
            iconSets[i].release();
            iconSets[i] = null;
         }
      }
      hud.detach();
      hud.dispose();
      if(overlay != null)
      {
         overlay.detach();
         overlay.setVisible(false);
         overlay.releaseResources();
      }
      for(int i = 0; i < 4; ++i)
      {
         if(listBoxC[i] != null)
         {
            listBoxC[i].stop();
            listBoxC[i].setVisible(false);
            listBoxC[i].release();
            listBoxC[i] = null;
         }
      }
      for(int i = 0; i < 9; ++i)
      {
         if(listBoxB[i] != null)
         {
            listBoxB[i].stop();
            listBoxB[i].setVisible(false);
            listBoxB[i].release();
            listBoxB[i] = null;
         }
      }
      for(int i = 0; i < 1; ++i)
      {
         if(listBoxA[i] != null)
         {
            listBoxA[i].stop();
            listBoxA[i].setVisible(false);
            listBoxA[i].release();
            listBoxA[i] = null;
         }
      }
      for(int i = 0; i < 6; ++i)
      {
         if(buttons[i] != null)
         {
            buttons[i].detach();
            buttons[i].reset();
            buttons[i].release();
            buttons[i] = null;
         }
      }
      for(int i = 0; i < 6; ++i)
      {
         if(labels[i] != null)
         {
            labels[i].stop();
            labels[i].reset();
            labels[i].release();
            labels[i] = null;
         }
      }
      soundFx.detach();
      soundFx.setVisible(false);
      hud.dispose();
      resourceLoader.reset();
      touch.release2();
      mouse.release();
      keyBindings.reset();
      soundFx.prepare();

      // Each release method guards its own state, so any of them may already have been called
      // before Init.
      this.releaseBackground();
      this.clearTitleSprite();
      this.releaseBattleIcons();
      this.releaseJobMagic();
      this.releaseJobIcons();
      this.releaseActorSprites();
   }
    
   void loadBackground(int id)
   {
      // Unlocks any previous background first so only one background pack stays locked.
      if(this.backgroundPack >= 0)
      {
         this.releaseBackground();
      }

      // One-element array used as an out parameter: loadBitmap writes the image size into size[0],
      // which the Renderer3 constructor then takes.
      int[] size = new int[]
      {
         0
      };
      // Names use two lowercase hex digits of id: id 10 gives bg_0a.pck and bg_0a.png.
      String packName = "bg_" + String.format("%02x", new Object[] {Integer.valueOf(id)}) + ".pck";
      this.backgroundPack = Engine.instance().loadResource(4, packName);
      String imageName = "bg_" + String.format("%02x", new Object[] {Integer.valueOf(id)}) + ".png";
      StridedByteBuffer image = Engine.instance().loadBitmap(this.backgroundPack, imageName, size);
      this.backgroundSprite = new Renderer3(image, size[0], 3, 1, 2);
      // The returned id is kept so releaseBackground can clear this sprite-manager slot.
      this.backgroundSpriteId = Engine.instance().getSpriteManager().addSprite(this.backgroundSprite, 2);
   }
    
   void setSlotFrameDefault(int slot, int frame)
   {
      this.setSlotFrame(slot, frame, 0);
   }
    
   /**
    * Applies frame to enemy board slot slot (4 to 12, so index = slot - 4) on both its body
    * renderer (enemyFlagsA) and its shadow renderer (enemyFlagsB). The renderer mode depends on
    * the unit's type. Types 0 and 1 always use mode 1 and ignore the mode argument. Types 2 and 3
    * map mode 2 to 8, mode 1 to 4 and anything else to 2. Any other type returns without changing
    * either renderer.
    */
   void setSlotFrame(int slot, int frame, int mode)
   {
      int index = slot - 4;
      ParticleEffectRenderer shadow;
      switch(this.game.enemyUnits[index].type)
      {
      case 0:
         this.game.enemyFlagsA[index].setMode(1);
         this.game.enemyFlagsA[index].markFading(frame);
         this.game.enemyFlagsB[index].setMode(1);
         shadow = this.game.enemyFlagsB[index];
         break;
      case 1:
         // Type 1 ignores frames outside 0 to 130, leaving both renderers as they were.
         if(frame < 0 || frame > 130)
         {
            return;
         }

         this.game.enemyFlagsA[index].setMode(1);
         this.game.enemyFlagsA[index].markFading(frame);
         this.game.enemyFlagsB[index].setMode(1);
         shadow = this.game.enemyFlagsB[index];
         break;
      case 2:
      case 3:
         if(mode == 2)
         {
            this.game.enemyFlagsA[index].setMode(8);
            this.game.enemyFlagsA[index].markFading(frame);
            this.game.enemyFlagsB[index].setMode(8);
            shadow = this.game.enemyFlagsB[index];
         }
         else if(mode == 1)
         {
            this.game.enemyFlagsA[index].setMode(4);
            this.game.enemyFlagsA[index].markFading(frame);
            this.game.enemyFlagsB[index].setMode(4);
            shadow = this.game.enemyFlagsB[index];
         }
         else
         {
            this.game.enemyFlagsA[index].setMode(2);
            this.game.enemyFlagsA[index].markFading(frame);
            this.game.enemyFlagsB[index].setMode(2);
            shadow = this.game.enemyFlagsB[index];
         }
         break;
      default:
         return;
      }

      // Reached only from the handled type cases, so the shadow gets the same frame as the body.
      shadow.markFading(frame);
   }
    
   void loadEnemySprites(int id, int slot, int offsetX, int offsetY, int cell)
   {
      this.loadEnemySpritesWithFlag(id, slot, offsetX, offsetY, cell, false);
   }
    
   /**
    * Loads body and shadow images for enemy slot and attaches them to that slot's renderers. Ids
    * 128 to 144 come from a boss pack named from id - 128. Ids below 128 and above 144 come from
    * the ms2 pack named by game.lastEventCode, the latter with their image index shifted down by
    * 17. The caller's offsets are replaced for every boss and for a few large ids, and raised
    * moves only the shadow 12 back.
    */
   void loadEnemySpritesWithFlag(int id, int slot, int offsetX, int offsetY, int cell, boolean raised)
   {
      // Unlocks the previous call's pack before loading, so spawning several enemies keeps only
      // the last loaded pack locked.
      if(this.bossPack >= 0)
      {
         Engine.instance().setResourceLocked(this.bossPack, false);
         this.bossPack = -1;
      }

      int[] size = new int[]
      {
         0
      };
      int[] shadowSize = new int[]
      {
         0
      };
      StridedByteBuffer image;
      StridedByteBuffer shadowImage;
      if(id >= 128 && id <= 144)
      {
         int bossIndex = id - 128;
         // bossIndex gets two hex digits: id 139 gives bossIndex 11, boss_0b.pck, and the offset
         // case (0, -16).
         String packName = "boss_" + String.format("%02x", new Object[] {Integer.valueOf(bossIndex)}) + ".pck";
         this.bossPack = Engine.instance().loadResource(4, packName);
         String imageName = "boss_" + String.format("%02x", new Object[] {Integer.valueOf(bossIndex)}) + ".png";
         image = Engine.instance().loadBitmap(this.bossPack, imageName, size);
         String shadowName = "boss_" + String.format("%02x", new Object[] {Integer.valueOf(bossIndex)}) + "_s.png";
         shadowImage = Engine.instance().loadBitmap(this.bossPack, shadowName, shadowSize);
         // Every boss index replaces the caller's offsets; indices without a listed case get (0,
         // 0).
         switch(bossIndex)
         {
         case 0:
            offsetX = 0;
            offsetY = -3;
            break;
         case 11:
         case 12:
            offsetX = 0;
            offsetY = -16;
            break;
         case 15:
            offsetX = -20;
            offsetY = -5;
            break;
         default:
            offsetX = 0;
            offsetY = 0;
         }
      }
      else if(id < 128)
      {
         // The pack is chosen by the current event code (three hex digits) and the image by the
         // enemy id; id 5 gives ms_05.png in that pack.
         String packName = "ms2_" + String.format("%03x", new Object[] {Integer.valueOf(this.game.lastEventCode)}) + ".pck";
         this.bossPack = Engine.instance().loadResource(4, packName);
         String imageName = "ms_" + String.format("%02x", new Object[] {Integer.valueOf(id)}) + ".png";
         image = Engine.instance().loadBitmap(this.bossPack, imageName, size);
         String shadowName = "ms_" + String.format("%02x", new Object[] {Integer.valueOf(id)}) + "_s.png";
         shadowImage = Engine.instance().loadBitmap(this.bossPack, shadowName, shadowSize);
      }
      else
      {
         // Ids above 144 are shifted down by 17 for their image names: id 197 gives monsterIndex
         // 180, ms_b4.png and the offset (0, -19).
         int monsterIndex = id - 17;
         String packName = "ms2_" + String.format("%03x", new Object[] {Integer.valueOf(this.game.lastEventCode)}) + ".pck";
         this.bossPack = Engine.instance().loadResource(4, packName);
         String imageName = "ms_" + String.format("%02x", new Object[] {Integer.valueOf(monsterIndex)}) + ".png";
         image = Engine.instance().loadBitmap(this.bossPack, imageName, size);
         String shadowName = "ms_" + String.format("%02x", new Object[] {Integer.valueOf(monsterIndex)}) + "_s.png";
         shadowImage = Engine.instance().loadBitmap(this.bossPack, shadowName, shadowSize);

         // Only monster indices 178 to 185 (ids 195 to 202) override the offsets; other ids keep
         // the caller's values.
         switch(monsterIndex)
         {
         case 178:
         case 180:
            offsetX = 0;
            offsetY = -19;
            break;
         case 179:
         case 181:
         case 183:
            offsetX = 0;
            offsetY = -24;
            break;
         case 182:
         case 184:
         case 185:
            offsetX = 0;
            offsetY = -27;
         }
      }

      this.actorSprites[slot] = new Renderer3(image, size[0], 3, 1, 4);
      this.game.enemyFlagsA[slot].attach(this.actorSprites[slot], 8);
      ParticleEffectRenderer renderer = this.game.enemyFlagsA[slot];
      float x = offsetX;
      renderer.setOffset(x, offsetY);
      Enemy unit = this.game.enemyUnits[slot];
      // Stores the sprite's width and height in the unit; the height later sets the length of the
      // default defeat sequence, which runs height >> 1 ticks.
      unit.posX = this.actorSprites[slot].getWidth2();
      unit.height = this.actorSprites[slot].getHeight2();
      // The shadow is optional: with no shadow image, the slot keeps only its body renderer
      // attached.
      if(shadowImage != null)
      {
         this.actorShadowSprites[slot] = new Renderer3(shadowImage, shadowSize[0], 3, 1, 4);
         this.game.enemyFlagsB[slot].attach(this.actorShadowSprites[slot], 3);
         // spawnUnits raises the body by passing y - 12 together with raised, so adding 12 here
         // puts the shadow back at the slot's original y.
         if(raised)
         {
            offsetY += 12;
         }

         // Ids 125 and 126 draw their shadow a further 8 higher in y.
         if(id < 128)
         {
            switch(id)
            {
            case 125:
            case 126:
               offsetY += 8;
            }
         }

         this.game.enemyFlagsB[slot].setOffset(x, offsetY);
         // cell is the z value of the slot's layout entry.
         this.game.enemyFlagsB[slot].setCell(1, cell);
      }
   }
    
   void startBattle()
   {
      this.restart(false);
   }
    
   /**
    * Builds the battle in a fixed order: the stage reference (needed by advanceOutro), background,
    * enemies, player job layers, then the HUD. loadJobIcons and buildUi record draw-list indices
    * from drawList.getCount() as they append, so reordering these calls changes every stored layer
    * index.
    */
   void attachStage(EffectPlayer stage)
   {
      this.stage = stage;
      this.startBattle();
      this.initUnits();
      this.game.playSoundForClass();
      this.initJobs();
      this.buildUi();
      this.game.drawTurnOrder();
      this.game.drawHpBars();
      this.game.drawMpBars();
      this.game.drawCommandList();
      this.game.playCueFor(5);
   }
    
   /**
    * Only reloads the background for game.lastEventArg; forced is not read.
    */
   void restart(boolean forced)
   {
      this.loadBackground(this.game.lastEventArg);
   }
    
   /**
    * fillButtonArrays fills the one-element arrays as out parameters, and the overlay buffer wraps
    * resourceBytes from offset 0.
    */
   void loadTitleImage()
   {
      Renderer3[] sprites = new Renderer3[1];
      StridedByteBuffer[] textures = new StridedByteBuffer[1];
      Engine.instance().fillButtonArrays(sprites, textures);
      this.titleSprite = sprites[0];
      this.titleTexture = textures[0];
      this.titleOverlay = new StridedByteBuffer(resourceBytes, 0);
   }
    
   /**
    * Clears the four template queues and nine enemy units, then fills slots from the roster row
    * for game.lastEventCode. Each of the row's four parts gives an id (0xFF for none) and a
    * min/max count. The count is drawn from RandomSeed and copies are placed until the layout's
    * slots run out; any remainder is dropped. queuedTypes[j] records a part's id only if at least
    * one copy was placed, and queuedCounts[j] counts the copies.
    */
   void spawnUnits(boolean forced)
   {
      // Unlocks the previous enemy pack and drops all old enemy sprites before new ones are loaded
      // into the same slots.
      this.releaseActorSprites();
      int slot = 0;

      for(int i = 0; i < 4; ++i)
      {
         this.game.queuedTypes[i] = 255;
         this.game.queuedCounts[i] = 0;
      }

      for(int i = 0; i < 9; ++i)
      {
         this.game.enemyUnits[i].reset();
         this.game.enemyUnits[i].index = 255;
      }
      BoardScreen board = this.game;
      board.tableIndex = Roster.getStateRow(board.lastEventCode).kind;
      BoardScreen counters = this.game;
      // layerText counts spawned enemies: applyUnitTemplate adds 1 for each placed unit.
      counters.layerText = 0;
      SlotPlacement[] slots;
      int maxSlots;

      // tableIndex picks the slot layout and the cap on slots. The cap of 0 for layout B is not
      // read, because case 1 below keeps its own slot ranges; any other tableIndex leaves slots
      // null and spawns nothing.
      switch(this.game.tableIndex)
      {
      case 0:
        slots = ActionTables.toSlots(ActionTables.layoutA);
        maxSlots = 9;
        break;
      case 1:
        slots = ActionTables.toSlots(ActionTables.layoutB);
        maxSlots = 0;
        break;
      case 2:
        slots = ActionTables.toSlots(ActionTables.layoutC);
        maxSlots = 4;
        break;
      case 3:
        slots = ActionTables.toSlots(ActionTables.layoutD);
        maxSlots = 1;
        break;
      case 4:
        slots = ActionTables.toSlots(ActionTables.layoutE);
        maxSlots = 1;
        break;
      case 5:
        slots = ActionTables.toSlots(ActionTables.layoutG);
        maxSlots = 9;
        break;
      case 6:
        slots = ActionTables.toSlots(ActionTables.layoutF);
        maxSlots = 1;
        break;
      default:
        slots = null;
        maxSlots = 0;
      }

      switch(this.game.tableIndex)
      {
      case 0:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        for (int j = 0; j < 4; j++)
        {
          Template row = Roster.getStateRow(game.lastEventCode);
          int id = row.parts[j].id;
          int max = row.parts[j].max;
          int min = row.parts[j].min;
          if (id != 0xFF)
          {
            // Count in min..max from the seed's upper bits: min 1, max 3 and seed >> 16 = 7 give 7
            // % 3 + 1 = 2 copies.
            int count = (int) (RandomSeed.getSeed() >> 16) % (max - min + 1) + min;
            if (count > 0 && slot < maxSlots)
              game.queuedTypes[j] = id;
            while (count > 0 && slot < maxSlots)
            {
              applyUnitTemplate(slot, id);
              int x = slots[slot].x;
              int y = slots[slot].y;
              int mode = slots[slot].z;
              // For ids that game.isAllowedKey accepts, the body is placed 12 higher in y, and the
              // raised flag keeps the shadow at the unshifted y.
              if (game.isAllowedKey(id))
              {
                y -= 12;
                game.enemyUnits[slot].layout(x, y);
                loadEnemySpritesWithFlag(id, slot, x, y, mode, true);
              }
              else
              {
                game.enemyUnits[slot].layout(x, y);
                loadEnemySprites(id, slot, x, y, mode);
              }
              slot++;
              game.queuedCounts[j]++;
              count--;
            }
          }
        }
        break;
      case 1:
      {
        // slots 2..7 take type-0 enemies, slots 0..1 take the others
        int largeSlot = 0;
        int smallSlot = 2;
        for (int j = 0; j < 4; j++)
        {
          Template row = Roster.getStateRow(game.lastEventCode);
          int id = row.parts[j].id;
          int max = row.parts[j].max;
          int min = row.parts[j].min;
          if (id != 0xFF)
          {
            // This layout uses the seed value without the 16-bit shift used above.
            int count = (int) RandomSeed.getSeed() % (max - min + 1) + min;
            // typeFlags is looked up once per part, so every copy of one id goes to the same slot
            // range; smallSlot < 8 caps that range at six copies.
            if (ActionTables.typeFlags[id] == 0)
            {
              if (count > 0 && smallSlot < 8)
                game.queuedTypes[j] = id;
              while (count > 0 && smallSlot < 8)
              {
                applyUnitTemplate(smallSlot, id);
                int x = slots[smallSlot].x;
                int y = slots[smallSlot].y;
                int mode = slots[smallSlot].z;
                if (game.isAllowedKey(id))
                {
                  y -= 12;
                  game.enemyUnits[smallSlot].layout(x, y);
                  loadEnemySpritesWithFlag(id, smallSlot, x, y, mode, true);
                }
                else
                {
                  game.enemyUnits[smallSlot].layout(x, y);
                  loadEnemySprites(id, smallSlot, x, y, mode);
                }
                smallSlot++;
                game.queuedCounts[j]++;
                count--;
              }
            }
            else
            {
              if (count > 0 && largeSlot < 2)
                game.queuedTypes[j] = id;
              while (count > 0 && largeSlot < 2)
              {
                applyUnitTemplate(largeSlot, id);
                int x = slots[largeSlot].x;
                int y = slots[largeSlot].y;
                int mode = slots[largeSlot].z;
                // Slots 0 and 1 never take the raised placement, and here the sprite is loaded
                // before the unit's layout is set, the reverse of the other branches.
                loadEnemySprites(id, largeSlot, x, y, mode);
                game.enemyUnits[largeSlot].layout(x, y);
                largeSlot++;
                game.queuedCounts[j]++;
                count--;
              }
            }
          }
        }
        break;
      }
      default:
        break;
      }
   }
    
   /**
    * Loads BattleIcon.pck and picks the Jpn image for level 0 or 1 and the Eng image otherwise;
    * the sprite and its .aob and .oti data feed the damage, effect and action draw commands in
    * buildUi.
    */
   void loadBattleIcons()
   {
      int[] size = new int[]
      {
         0
      };
      this.battleIconPack = Engine.instance().loadResource(4, "BattleIcon.pck");
      String imageName;
      switch(LevelState.getLevel())
      {
      case 0:
      case 1:
         imageName = "BattleIcon_Jpn.png";
         break;
      default:
         imageName = "BattleIcon_Eng.png";
         break;
      }

      StridedByteBuffer image = Engine.instance().loadBitmap(this.battleIconPack, imageName, size);
      this.battleIconSprite = new Renderer3(image, size[0], 3, 1, 3);
      this.battleIconAob = Engine.instance().loadTexture(this.battleIconPack, "BattleIcon.aob");
      this.battleIconOti = Engine.instance().loadTexture(this.battleIconPack, "BattleIcon.oti");
   }
    
   /**
    * Advances the player unit's movement flow TimeScale.scale times inside a pushPause/popPause
    * pair. Every exit, including the early return, pops once, so the pause depth stays balanced.
    * Each sub-step adds flow.offsetX and flow.offsetY to the player layer's current source
    * position, so the offsets act as per-step velocities. The shadow layer (getEnemyLayer,
    * textured with the _s image) and the label layer are placed relative to that move.
    */
   void stepEffect(int unit)
   {
      FlowState flow = this.game.stateFlowA[unit];
      DrawState playerLayer = this.game.getPlayerLayer(unit);
      DrawState enemyLayer = this.game.getEnemyLayer(unit);
      DrawState labelLayer = this.game.getLabelLayer(unit);
      int steps = TimeScale.scale;
      TimeScale.pushPause();
      for(int i = 0; i < steps; ++i)
      {
         int sourceX = playerLayer.getSourceX();
         int sourceY = playerLayer.getSourceY();
         // A flow that is neither alive nor visible ends the whole call, skipping the remaining
         // sub-steps.
         if(!flow.alive && !flow.visible)
         {
            TimeScale.popPause();
            return;
         }

         // delay counts down to 0; while it stays 0 the flow is advanced on every sub-step, and a
         // negative delay does neither.
         if(flow.delay > 0)
         {
            --flow.delay;
         }
         else if(flow.delay == 0)
         {
            this.game.advanceStateFlow(unit);
         }

         // First sub-step only. The vertical offset is flow.frame * 9, at most 90 since frame is
         // asserted to be 10 or less. Bit 28 (268435456) of the pose flags is set or cleared on
         // all three layers from flow.highlight; -268435457 is that bit inverted.
         if(!flow.started)
         {
            Assert.check(flow.frame <= 10);
            playerLayer.setOffsetY(flow.frame * 9);
            enemyLayer.setOffsetY(flow.frame * 9);
            labelLayer.setOffsetY(flow.frame * 9);
            // Kind 2 flips tile 4 on the player and shadow layers; every other kind flips tile 0.
            if(flow.kind == 2)
            {
               playerLayer.setTileFlipped(4, true);
               enemyLayer.setTileFlipped(4, true);
            }
            else
            {
               playerLayer.setTileFlipped(0, true);
               enemyLayer.setTileFlipped(0, true);
            }

            flow.started = true;
            if(flow.highlight)
            {
               playerLayer.orPoseFlags(268435456);
               enemyLayer.orPoseFlags(268435456);
               labelLayer.orPoseFlags(268435456);
            }
            else
            {
               playerLayer.andPoseFlags(-268435457);
               enemyLayer.andPoseFlags(-268435457);
               labelLayer.andPoseFlags(-268435457);
            }
         }

         playerLayer.setSourceX(flow.offsetX + sourceX);
         playerLayer.setSourceY(flow.offsetY + sourceY);
         int shadowY;
         // The shadow takes x minus 1 when its pose bit 28 is set and x plus 1 otherwise, and y
         // plus 1. Kind 13 instead pins y to the unit's row, unit * 42 + 76 in screen units (unit
         // 2 gives 160), the same row spacing as the spawn positions in loadJobIcons.
         if((enemyLayer.getPoseFlags() & 268435456) != 0)
         {
            enemyLayer.setSourceX(flow.offsetX + sourceX - 1);
            if(flow.kind != 13)
            {
               shadowY = flow.offsetY + sourceY;
            }
            else
            {
               shadowY = Assert.screenY(unit * 42 + 76);
            }
         }
         else
         {
            enemyLayer.setSourceX(flow.offsetX + sourceX + 1);
            if(flow.kind != 13)
            {
               shadowY = flow.offsetY + sourceY;
            }
            else
            {
               shadowY = Assert.screenY(unit * 42 + 76);
            }
         }

         enemyLayer.setSourceY(shadowY + 1);
         int labelX;
         // The label layer is offset by minus 10 in x when its own bit 28 is set and by plus 10
         // otherwise, and shares the player's y.
         if((labelLayer.getPoseFlags() & 268435456) != 0)
         {
            labelX = sourceX + flow.offsetX - 10;
         }
         else
         {
            labelX = sourceX + flow.offsetX + 10;
         }

         labelLayer.setSourceX(labelX);
         labelLayer.setSourceY(sourceY + flow.offsetY);
         // Kinds 7 and 14 count their sub-steps. If bit 3 (value 8) of the first action state's
         // flags is set, blending turns on at count 11 and off at count 13, a two-step flash.
         if(flow.kind == 7 || flow.kind == 14)
         {
            ++flow.counter;
            if((this.game.actionStates[0].flags & 8) != 0)
            {
               if(flow.counter == 11)
               {
                  this.game.setBlend(true);
               }
               else if(flow.counter == 13)
               {
                  this.game.setBlend(false);
               }
            }
         }
      }

      TimeScale.popPause();
   }
    
   /**
    * Loads the kuro and siro images with their .aob and .oti data from JobMagic.pck, each with its
    * own size out parameter. buildUi draws them as the extra and badge layers, so this must run
    * before those draw commands are added.
    */
   void loadJobMagic()
   {
      this.jobMagicPack = Engine.instance().loadResource(4, "JobMagic.pck");
      int[] kuroSize = new int[] {0};
      StridedByteBuffer kuroImage = Engine.instance().loadBitmap(this.jobMagicPack, "kuro0001.png", kuroSize);
      this.kuroSprite = new Renderer3(kuroImage, kuroSize[0], 3, 1, 3);
      this.kuroAob = Engine.instance().loadTexture(this.jobMagicPack, "kuro0001.aob");
      this.kuroOti = Engine.instance().loadTexture(this.jobMagicPack, "kuro0001.oti");
      int[] siroSize = new int[] {0};
      StridedByteBuffer siroImage = Engine.instance().loadBitmap(this.jobMagicPack, "siro0001.png", siroSize);
      this.siroSprite = new Renderer3(siroImage, siroSize[0], 3, 1, 3);
      this.siroAob = Engine.instance().loadTexture(this.jobMagicPack, "siro0001.aob");
      this.siroOti = Engine.instance().loadTexture(this.jobMagicPack, "siro0001.oti");
   }
    
   /**
    * Appends three passes of four player draw commands: the job image at layerBaseUnit + i, the _s
    * image at layerBaseEnemy + i, and a dimmed, hidden copy of the job image at layerStatusB + i.
    * The second and third bases are read from drawList.getCount() just before their pass. The
    * first pass also rebuilds each player unit's state and picks its first action.
    */
   void loadJobIcons()
   {
      // A first-unit mode of 6 or more selects the Job_Change pack; its id is kept in
      // game.selectedEntry so releaseJobIcons can unlock it.
      if(6 <= this.game.units[0].mode)
      {
         this.game.selectedEntry = Engine.instance().loadResource(4, "Job_Change.pck");
      }
      else
      {
         this.game.selectedEntry = Engine.instance().loadResource(4, "Job_Normal.pck");
      }

      DrawList drawList = this.game.getDrawQueue();
      this.jobAob = Engine.instance().loadTexture(this.game.selectedEntry, "Job.aob");
      this.jobOti = Engine.instance().loadTexture(this.game.selectedEntry, "Job.oti");

      ParticleSpawn[] spawns;
      for (int i = 0; i < 4; i++)
      {
        int mode = game.units[i].mode;
        int[] size = new int[]
        {
          0
        };
        // Unit i stands at screen (392 + 14 * i, 76 + 42 * i), so unit 3 is at (434, 202).
        spawns = new ParticleSpawn[]
        {
          new ParticleSpawn(Assert.screenX(392), Assert.screenY(76), 1),
          new ParticleSpawn(Assert.screenX(406), Assert.screenY(118), 1),
          new ParticleSpawn(Assert.screenX(420), Assert.screenY(160), 1),
          new ParticleSpawn(Assert.screenX(434), Assert.screenY(202), 1)
        };
        // Two lowercase hex digits of the unit's mode: mode 10 gives JOB0a.png.
        String imageName = "JOB" + String.format("%02x", new Object[] {Integer.valueOf(mode)}) + ".png";
        StridedByteBuffer image = Engine.instance().loadBitmap(this.game.selectedEntry, imageName, size);
        this.jobSpritesNormal[i] = new Renderer3(image, size[0], 3, 1, 3);
        this.jobSpritesNormal[i].onRefresh(3);
        drawList.addLayeredSprite(this.jobSpritesNormal[i], this.jobOti, this.jobAob, spawns[i], 0, 0,
                                  this.game.layerBaseUnit + i, true);
        this.game.getPlayerLayer(i).setTexture(this.jobSpritesNormal[i]);
        this.game.getPlayerLayer(i).setClip(this.jobOti);
        this.game.getPlayerLayer(i).setBounds(this.jobAob);
        this.game.getPlayerLayer(i).setOffsetY(0);
        this.game.getPlayerLayer(i).setFullOpacity();
        this.game.getPlayerLayer(i).useAdditiveMode();
        // The unit state is rebuilt from the converted spawn position, then its stats and state
        // are reset and its action chosen, in that order and only in this first pass.
        this.applyEnemyTemplate(i, spawns[i].x, spawns[i].y);
        this.game.resetUnitStats(i);
        this.game.resetUnitState(i);
        this.game.chooseUnitAction(i);
      }

      // Shadow pass: the same positions as the first pass, built with the _s image and a last
      // spawn argument of 2.
      this.game.layerBaseEnemy = drawList.getCount();
      spawns = new ParticleSpawn[]
      {
        new ParticleSpawn(Assert.screenX(392), Assert.screenY(76), 2),
        new ParticleSpawn(Assert.screenX(406), Assert.screenY(118), 2),
        new ParticleSpawn(Assert.screenX(420), Assert.screenY(160), 2),
        new ParticleSpawn(Assert.screenX(434), Assert.screenY(202), 2)
      };

      for (int i = 0; i < 4; i++)
      {
        int mode = game.units[i].mode;
        int[] size = new int[]
        {
          0
        };
        String imageName = "JOB" + String.format("%02x", new Object[] {Integer.valueOf(mode)}) + "_s.png";
        StridedByteBuffer image = Engine.instance().loadBitmap(this.game.selectedEntry, imageName, size);
        this.jobSpritesShadow[i] = new Renderer3(image, size[0], 3, 1, 3);
        this.jobSpritesShadow[i].onRefresh(3);
        drawList.addLayeredSprite(this.jobSpritesShadow[i], this.jobOti, this.jobAob, spawns[i], 0, 0,
                                  this.game.layerBaseEnemy + i, true);
        this.game.getEnemyLayer(i).setTexture(this.jobSpritesShadow[i]);
        this.game.getEnemyLayer(i).setClip(this.jobOti);
        this.game.getEnemyLayer(i).setBounds(this.jobAob);
        this.game.getEnemyLayer(i).setOffsetY(0);
        this.game.getEnemyLayer(i).useAdditiveMode();
        this.game.getEnemyLayer(i).setFullOpacity();
      }

      // Label pass: positions 12 further in x than the first pass, so unit 0 is at (404, 76).
      this.game.layerStatusB = drawList.getCount();
      spawns = new ParticleSpawn[]
      {
        new ParticleSpawn(Assert.screenX(404), Assert.screenY(76), 1),
        new ParticleSpawn(Assert.screenX(418), Assert.screenY(118), 1),
        new ParticleSpawn(Assert.screenX(432), Assert.screenY(160), 1),
        new ParticleSpawn(Assert.screenX(446), Assert.screenY(202), 1)
      };

      for (int i = 0; i < 4; i++)
      {
        int mode = game.units[i].mode;
        int[] size = new int[]
        {
          0
        };
        String imageName = "JOB" + String.format("%02x", new Object[] {Integer.valueOf(mode)}) + ".png";
        StridedByteBuffer image = Engine.instance().loadBitmap(this.game.selectedEntry, imageName, size);
        // The draw index is stored so the label can be relinked below; these sprites live in
        // game.layerTransforms and are released by releaseJobIcons.
        this.game.layerIds[i] = this.game.layerStatusB + i;
        this.game.layerTransforms[i] = new Renderer3(image, size[0], 3, 1, 3);
        this.game.layerTransforms[i].onRefresh(3);
        drawList.addLayeredSprite(this.game.layerTransforms[i], this.jobOti, this.jobAob, spawns[i], 0, 0,
                                  this.game.layerStatusB + i, true);
        this.game.getLabelLayer(i).setTexture(this.game.layerTransforms[i]);
        this.game.getLabelLayer(i).setClip(this.jobOti);
        this.game.getLabelLayer(i).setBounds(this.jobAob);
        this.game.getLabelLayer(i).setOffsetY(0);
        this.game.getLabelLayer(i).setFullOpacity();
        // The copy is dimmed to brightness 154 and hidden.
        this.game.getLabelLayer(i).getTexture().setBrightness(154);
        this.game.getLabelLayer(i).clearVisible();
        this.game.getLabelLayer(i).useAdditiveMode();
        drawList.relink(i, this.game.layerIds[i], false);
      }

   }
    
   void releaseBackground()
   {
      if(this.backgroundPack >= 0)
      {
         Engine.instance().setResourceLocked(this.backgroundPack, false);
         this.backgroundPack = -1;
      }

      if(this.backgroundSprite != null)
      {
         // The sprite-manager slot is cleared before the sprite itself is released.
         Engine.instance().getSpriteManager().clearSlot(this.backgroundSpriteId);
         this.backgroundSprite.release();
         this.backgroundSprite = null;
      }
   }
    
   /**
    * Drops only the sprite reference; titleTexture and titleOverlay keep their buffers until
    * loadTitleImage replaces them.
    */
   void clearTitleSprite()
   {
      if(this.titleSprite != null)
      {
         this.titleSprite = null;
      }
   }
    
   /**
    * Unlocks the icon pack and releases its sprite; the .aob and .oti references are replaced on
    * the next loadBattleIcons.
    */
   void releaseBattleIcons()
   {
      if(this.battleIconPack >= 0)
      {
         Engine.instance().setResourceLocked(this.battleIconPack, false);
         this.battleIconPack = -1;
      }

      if(this.battleIconSprite != null)
      {
         this.battleIconSprite.release();
         this.battleIconSprite = null;
      }
   }
    
   void releaseJobMagic()
   {
      if(this.jobMagicPack >= 0)
      {
         Engine.instance().setResourceLocked(this.jobMagicPack, false);
         this.jobMagicPack = -1;
      }

      if(this.kuroSprite != null)
      {
         this.kuroSprite.release();
         this.kuroSprite = null;
      }

      if(this.siroSprite != null)
      {
         this.siroSprite.release();
         this.siroSprite = null;
      }
   }
    
   /**
    * Undoes loadJobIcons: it unlocks the job pack stored in game.selectedEntry and releases the
    * sprites of all three passes, including the label copies kept in game.layerTransforms.
    */
   public void releaseJobIcons()
   {
      if(this.game.selectedEntry >= 0)
      {
         Engine.instance().setResourceLocked(this.game.selectedEntry, false);
         this.game.selectedEntry = -1;
      }

      for(int i = 0; i < 4; ++i)
      {
         if(this.jobSpritesNormal[i] != null)
         {
            this.jobSpritesNormal[i].release();
            this.jobSpritesNormal[i] = null;
         }

         if(this.jobSpritesShadow[i] != null)
         {
            this.jobSpritesShadow[i].release();
            this.jobSpritesShadow[i] = null;
         }

         if(this.game.layerTransforms[i] != null)
         {
            this.game.layerTransforms[i].release();
            this.game.layerTransforms[i] = null;
         }
      }

      this.jobOti = null;
      this.jobAob = null;
   }
    
   /**
    * Each enemy renderer is stopped before the sprite attached to it is released; the null checks
    * let this run when some slots were never filled.
    */
   void releaseActorSprites()
   {
      if(this.bossPack >= 0)
      {
         Engine.instance().setResourceLocked(this.bossPack, false);
         this.bossPack = -1;
      }

      for(int i = 0; i < 9; ++i)
      {
         if(this.game.enemyFlagsA[i] != null)
         {
            this.game.enemyFlagsA[i].stop();
         }

         if(this.actorSprites[i] != null)
         {
            this.actorSprites[i].release();
            this.actorSprites[i] = null;
         }

         if(this.game.enemyFlagsB[i] != null)
         {
            this.game.enemyFlagsB[i].stop();
         }

         if(this.actorShadowSprites[i] != null)
         {
            this.actorShadowSprites[i].release();
            this.actorShadowSprites[i] = null;
         }
      }

   }
    
   void initJobs()
   {
      this.loadJobIcons();
   }
    
   /**
    * Loads the title, battle icon and job magic images, then appends the fixed HUD commands. Each
    * layer field is set to drawList.getCount() just before its command is added, so it holds that
    * command's index. The widget part after the draw list creates the labels, buttons, list-box
    * effects and icon sets that Init later releases, with the same counts.
    */
   void buildUi()
   {
      this.loadTitleImage();
      this.loadBattleIcons();
      this.loadJobMagic();
      // Only entries 0 to 3 are used below.
      ParticleSpawn[] spawns = new ParticleSpawn[]
      {
         new ParticleSpawn(264, Assert.screenY(48 - Assert.screenYShift() * 2 + 200), 0),
         new ParticleSpawn(48, 124, 0),
         new ParticleSpawn(110, 20, 0),
         new ParticleSpawn(110, 80, 0),
         new ParticleSpawn(0, 0, 1),
         new ParticleSpawn(0, 0, 0),
         new ParticleSpawn(0, 0, 0)
      };
      DrawList drawList = this.game.getDrawQueue();
      this.game.layerSkill = drawList.getCount();
      drawList.addFrame(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 6);
      this.game.getTextLayer().useAdditiveMode();
      this.game.getTextLayer().markUpdated();
      this.game.getTextLayer().clearVisible();
      this.game.getTextLayer().setLayerValue(24);
      this.game.layerTimer = drawList.getCount();
      drawList.addFrame(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 7);
      this.game.getTimerLayer().useAdditiveMode();
      this.game.getTimerLayer().markUpdated();
      this.game.getTimerLayer().clearVisible();
      this.game.getTimerLayer().setLayerValue(24);
      this.game.layerCountB = drawList.getCount();
      drawList.addFrame(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 9);
      this.game.getPortraitLayer().useAdditiveMode();
      this.game.getPortraitLayer().markUpdated();
      this.game.getPortraitLayer().clearVisible();
      this.game.getPortraitLayer().setLayerValue(24);
      this.game.layerEffect = drawList.getCount();
      drawList.addSprite(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 12);
      this.game.getEffectLayer().clearVisible();
      this.game.getEffectLayer().setLayerValue(24);
      this.game.layerCount = drawList.getCount();
      drawList.addSprite(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 4);
      this.game.getCountLayer().setTexture(this.titleSprite);
      this.game.getCountLayer().setClip(this.titleTexture);
      this.game.getCountLayer().setBounds(this.titleOverlay);
      this.game.getCountLayer().setSourceX(Assert.screenX(384));
      this.game.getCountLayer().setSourceY(Assert.screenY(48 - Assert.screenYShift() * 2 + 196));
      this.game.getCountLayer().clearVisible();
      this.game.getCountLayer().setLayerValue(24);
      // Thirteen damage frames at consecutive indices from layerDamage, indexed 0 to 12 like the
      // board slots (players 0 to 3, enemies 4 to 12); updateBattlers keeps the first four
      // following their units.
      this.game.layerDamage = drawList.getCount();

      for(int i = 0; i < 13; ++i)
      {
         drawList.addFrame(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 0);
         this.game.getDamageLayer(i).useAdditiveMode();
         this.game.getDamageLayer(i).clearVisible();
         this.game.getDamageLayer(i).setSourceX(this.game.computeX(i, 9));
         this.game.getDamageLayer(i).setSourceY(this.game.computeY(i, 9));
         this.game.getDamageLayer(i).setPoseY(1);
      }

      this.game.layerIcon = drawList.getCount();
      drawList.addFrame(this.kuroSprite, this.kuroOti, this.kuroAob, spawns[2], this.game.layerHudA, 0);
      this.game.getExtraLayer().useSolidMode();
      this.game.getExtraLayer().clearVisible();
      this.game.getExtraLayer().setBlendValue(1);
      this.game.layerBadge = drawList.getCount();
      drawList.addFrame(this.siroSprite, this.siroOti, this.siroAob, spawns[3], this.game.layerHudB, 0);
      this.game.getBadgeLayer().useSolidMode();
      this.game.getBadgeLayer().clearVisible();
      this.game.getBadgeLayer().setBlendValue(1);
      // Three action sprites at consecutive indices from layerAction, the first with frame
      // argument 10 and the other two with 23.
      this.game.layerAction = drawList.getCount();
      drawList.addSprite(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 10);
      this.game.getActionLayer(0).clearVisible();
      this.game.getActionLayer(0).setPoseY(2);
      drawList.addSprite(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 23);
      this.game.getActionLayer(1).clearVisible();
      this.game.getActionLayer(1).setPoseY(2);
      drawList.addSprite(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 23);
      this.game.getActionLayer(2).clearVisible();
      this.game.getActionLayer(2).setPoseY(2);
      this.game.layerMenu = drawList.getCount();
      drawList.addSprite(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 20);
      this.game.getMenuLayer().setTexture(this.titleSprite);
      this.game.getMenuLayer().setClip(this.titleTexture);
      this.game.getMenuLayer().setBounds(this.titleOverlay);
      this.game.getMenuLayer().clearVisible();
      this.game.getMenuLayer().setLayerValue(24);
      this.game.getMenuLayer().setAlpha(-1593835521);
      this.game.layerTitle = drawList.getCount();
      drawList.addSprite(this.titleSprite, this.titleTexture, this.titleOverlay, spawns[1], this.game.layerPlayerC, 24);
      this.game.getTitleLayer().setTexture(this.titleSprite);
      this.game.getTitleLayer().setClip(this.titleTexture);
      this.game.getTitleLayer().setBounds(this.titleOverlay);
      this.game.getTitleLayer().clearVisible();
      this.game.getTitleLayer().setLayerValue(24);
      this.game.getTitleLayer().setAlpha(-1593835521);
      // The battle's fixed sprites are in: five digit layers per slot follow (BattleAgent.updateAnimators).
      this.game.flushedSprites = drawList.getCount();
      // 65 = 5 digit sprites × 13 slots, each appended hidden at its index counted from
      // flushedSprites.
      for(int i = 0; i < 65; ++i)
      {
         drawList.addSprite(this.battleIconSprite, this.battleIconOti, this.battleIconAob, spawns[0], this.game.layerEnemyA, 0);
         drawList.getCommand(this.game.flushedSprites + i).clearVisible();
      }
      BackButton soundFx = this.game.getSoundFx();
      MenuView keyBindings = this.game.getKeyBindings();
      LayerBuilder mouse = this.game.getMouse();
      Stage touch = this.game.getTouch();
      SpriteGroup resourceLoader = this.game.getResourceLoader();
      Transition[] labels = this.game.getLabels();
      Layer[] buttons = this.game.getButtons();
      Effect[] listBoxA = this.game.getListBoxA();
      Effect[] listBoxB = this.game.getListBoxB();
      Effect[] listBoxC = this.game.getListBoxC();
      SliderWidget hud = this.game.getHud();
      DriftNode[] dialogs = this.game.getDialogs();
      LabelNode[] panels = this.game.getPanels();
      ContainerNode menuState = this.game.getMenuState();
      ScrollingTiles messageBox = this.game.getMessageBox();
      AnimationBase[] iconSets = this.game.getIconSets();
      soundFx.load(3, 1);
      soundFx.attach(Engine.instance().getRenderer());
      soundFx.setFrame(24);
      soundFx.setActive(false);
      soundFx.setVisible(true);
      keyBindings.load(3, 1);

      // Labels are created first because the buttons take them as children and the panels below
      // name them as owners.
      for(int i = 0; i < 6; ++i)
      {
         labels[i] = keyBindings.createEffect(i);
         labels[i].setActive(true);
         labels[i].setZOrder(i);
         // Label i takes its position from BattleUiData.slotLayouts[i].
         labels[i].setPosition(BattleUiData.slotLayouts[i].position.posX, BattleUiData.slotLayouts[i].position.posY);
      }

      mouse.load(Engine.instance().loadTextureInCommon("window.png"), 3, 1);

      for(int i = 0; i < 6; ++i)
      {
         buttons[i] = mouse.createLayer();
         buttons[i].setActive(true);
         buttons[i].setZOrder(i);
         buttons[i].setChild(labels[i]);
         menuState.addChild(buttons[i]);
         labels[i].setParent(menuState);
      }

      touch.load(3, 1);

      // Effect type 1 for nine entries, type 2 for four and type 0 for one; Init's loops release
      // exactly these counts.
      for(int i = 0; i < 9; ++i)
      {
         listBoxB[i] = touch.createEffect(1);
         listBoxB[i].attach(Engine.instance().getRenderer());
         listBoxB[i].setFrame(2);
         listBoxB[i].setActive(false);
         listBoxB[i].start();
         listBoxB[i].setVisible(true);
      }

      for(int i = 0; i < 4; ++i)
      {
         listBoxC[i] = touch.createEffect(2);
         listBoxC[i].attach(Engine.instance().getRenderer());
         listBoxC[i].setFrame(2);
         listBoxC[i].setActive(false);
         listBoxC[i].start();
         listBoxC[i].setVisible(true);
      }

      for(int i = 0; i < 1; ++i)
      {
         listBoxA[i] = touch.createEffect(0);
         listBoxA[i].attach(Engine.instance().getRenderer());
         listBoxA[i].setFrame(2);
         listBoxA[i].setActive(false);
         listBoxA[i].start();
         listBoxA[i].setVisible(true);
      }

      hud.setup(3, 1);
      hud.attach(Engine.instance().getRenderer());
      hud.setFrame(24);
      hud.setActive(false);
      hud.setVisible(true);
      resourceLoader.resize(Engine.instance().loadTextureInCommon(UiAssets.buttonImages[1].fileName), 3, 1);

      for(int i = 0; i < 2; ++i)
      {
         iconSets[i] = resourceLoader.createAnimation(i + 0);
         iconSets[i].attach(Engine.instance().getRenderer());
         iconSets[i].setFrame(24);
         iconSets[i].setActive(false);
         iconSets[i].start();
         iconSets[i].setVisible(true);
         iconSets[i].setTarget(0);
         iconSets[i].setPinned(true);
         iconSets[i].start();
      }

      // drawCommands is made current before each dialog and panel starts.
      for(int i = 0; i < 3; ++i)
      {
         dialogs[i].initWindow(15);
         dialogs[i].attach(Engine.instance().getRenderer());
         dialogs[i].setFrame(16);
         dialogs[i].setActive(false);
         this.game.drawCommands.makeCurrent();
         dialogs[i].start();
         dialogs[i].setVisible(true);
         dialogs[i].setSource(this.game.drawCommands);
         dialogs[i].setTarget(1);
         dialogs[i].start();
      }

      for(int i = 0; i < 6; ++i)
      {
         panels[i].initWindow(21);
         panels[i].attach(Engine.instance().getRenderer());
         panels[i].setFrame(21);
         panels[i].setActive(false);
         this.game.drawCommands.makeCurrent();
         panels[i].start();
         panels[i].setVisible(true);
         panels[i].setFont(this.game.drawCommands);
         panels[i].setOwner(labels[i]);
      }

      // The menu container holding the six buttons and the message box drawing to game.renderer
      // are started last.
      menuState.attach(Engine.instance().getRenderer());
      menuState.setFrame(24);
      menuState.setActive(true);
      menuState.attach();
      menuState.setVisible(true);
      messageBox.setSink(this.game.renderer);
      messageBox.attach(Engine.instance().getRenderer());
      messageBox.setFrame(2);
      messageBox.setActive(true);
      messageBox.start();
   }
    
   void initUnits()
   {
      this.spawnDefaultUnits();
   }
    
   void spawnDefaultUnits()
   {
      this.spawnUnits(false);
   }
    
   /**
    * Per-frame update: players 0 to 3 step their flows and their damage frames follow
    * computeX/computeY. Then enemy board slots 4 to 12 each run TimeScale.scale animation steps
    * inside their own pause bracket.
    */
   void updateBattlers()
   {
      for(int i = 0; i < 4; ++i)
      {
         this.stepEffect(i);
         this.game.getDamageLayer(i).setSourceX(this.game.computeX(i, 9));
         this.game.getDamageLayer(i).setSourceY(this.game.computeY(i, 9));
      }

      for(int slot = 4; slot < 13; ++slot)
      {
         int steps = TimeScale.scale;
         TimeScale.pushPause();

         for(int i = 0; i < steps; ++i)
         {
            this.stepSlotAnimation(slot);
         }

         TimeScale.popPause();
      }

   }
    
   /**
    * Runs one tick of the defeated-enemy sequence for board slot slot (enemy index slot - 4); the
    * tick is read from and written back to game.enemyCooldowns[index]. The labelled breaks choose
    * the stored tick. break done keeps nextTick as set (0 unless assigned). break keepTick stores
    * tick + 1. break nextPhase also moves to the next phase and zeroes frameCount. break finish
    * runs the shared ending below the switch.
    */
   void stepSlotAnimation(int slot)
   {
      int index = slot - 4;
      int eventCode = this.game.lastEventCode;
      int tick = this.game.enemyCooldowns[index];
      int shakeX = this.game.offsetX;
      int weaponClass = this.game.getWeaponClass();
      // Only slots flagged as defeated animate; resetSlot clears the flag, which ends the
      // sequence.
      if(!this.game.enemyDefeated[index])
      {
        return;
      }

      int nextTick = 0;
      done:
      {
         int advancedTick;
         keepTick:
         {
            nextPhase:
            {
               finish:
               switch(weaponClass)
               {
               case 0:
                  advancedTick = tick + 1;
                  // Tick 0 starts the sequence: counters reset, timer 112, sounds 26 and 181, and
                  // sprite sheet B takes sheet A's pack ids.
                  if(tick == 0)
                  {
                     this.fadeAlpha = 0;
                     this.phase = 0;
                     this.frameCount = 0;
                     this.step = 0;
                     this.stepCounter = 0;
                     this.blinkTicks = 0;
                     this.pulseTicks = 0;
                     this.timer = 112;
                     Engine.instance().playSound(26);
                     SeManager.resumeSystemSe(181);
                     this.game.spriteSheetB.setPckIds(this.game.spriteSheetA.getPckIds());
                  }

                  // shake the screen and the sprites while the effect runs
                  if(this.phase >= 1)
                  {
                     // Bit 1 of the tick flips every two ticks, so ticks 2 and 3 shift by -2 from
                     // game.offsetX and ticks 4 and 5 by +2; channel 3 also carries the base
                     // offset of -16 that the ending restores.
                     if((advancedTick & 2) != 0)
                     {
                        shakeX -= 2;
                     }
                     else
                     {
                        shakeX += 2;
                     }

                     Engine.instance().getSpriteManager().getChannel(3).setOffset(shakeX + -16.0F, -16.0F);
                     this.game.enemyFlagsA[index].translate(shakeX, 0.0F);
                     this.game.enemyFlagsB[index].translate(shakeX, 0.0F);
                  }

                  switch(this.phase)
                  {
                  // Phase 0 waits for advanceOutro, which completes on its 109th call, while
                  // updating only kind-1 effect nodes.
                  case 0:
                     if(this.advanceOutro())
                     {
                        ++this.phase;
                     }

                     for(SortedNode node = this.game.spriteSheetB.root; node != null; node = node.next)
                     {
                        if(node.payload.kind == 1)
                        {
                           node.payload.update();
                        }
                     }
                     break;
                  case 1:
                     // Effects are added in batches at frames 10, 20, 30, 40 and 50; at frame 100
                     // every non-kind-1 node is frozen with speed and frame time 0.
                     switch(this.frameCount)
                     {
                     case 10:
                        this.game.spriteSheetB.addEffect(85, 194, 1, 13, -125.0F, 13.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 3, 14, -154.0F, 15.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 5, 15, -178.0F, 17.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 5, 17, -142.0F, 31.0F, 0, 1200, 4, 2);
                        break;
                     case 20:
                        this.game.spriteSheetB.addEffect(85, 194, 2, 18, -98.0F, 13.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 1, 19, -80.0F, 56.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 2, 20, -68.0F, 15.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 4, 21, -60.0F, 17.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 3, 22, -38.0F, 17.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 3, 23, -28.0F, 20.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 3, 24, -208.0F, 20.0F, 0, 1200, 4, 2);
                        break;
                     case 30:
                        this.game.spriteSheetB.addEffect(85, 194, 7, 2, -114.0F, 70.0F, 0, 1200, 4, 2);
                        this.game.spriteSheetB.addEffect(85, 194, 0, 3, -98.0F, 50.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 0, 4, -78.0F, 48.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 1, 5, -135.0F, 50.0F, 0, 1200, 4, 11);
                        break;
                     case 40:
                        this.game.spriteSheetB.addEffect(85, 194, 1, 6, -155.0F, 48.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 2, 7, -175.0F, 46.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 2, 8, -195.0F, 43.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 3, 9, -221.0F, 39.0F, 0, 1200, 4, 11);
                        break;
                     case 50:
                        this.game.spriteSheetB.addEffect(85, 194, 4, 10, -57.0F, 46.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 5, 11, -37.0F, 45.0F, 0, 1200, 4, 11);
                        this.game.spriteSheetB.addEffect(85, 194, 6, 12, -9.0F, 39.0F, 0, 1200, 4, 11);
                        break;
                     case 100:
                        for(SortedNode node = this.game.spriteSheetB.root; node != null; node = node.next)
                        {
                           if(node.payload.kind != 1)
                           {
                              node.payload.setSpeed(0.0F);
                              node.payload.setFrameTime(0.0F);
                           }
                        }
                        break;
                     default:
                        break;
                     }

                     if(this.frameCount >= 100 && this.frameCount <= 132)
                     {
                        // Integer division: rate is 0 for frames 100 to 131 and 1 only at 132, so
                        // the frozen nodes get speed 1 on that frame.
                        int rate = (this.frameCount - 100) / 32;

                        for(SortedNode node = this.game.spriteSheetB.root; node != null; node = node.next)
                        {
                           if(node.payload.kind != 1)
                           {
                              node.payload.setSpeed(rate);
                           }
                        }
                     }

                     this.setSlotFrame(slot, this.timer, 1);
                     // timer drops once per 7 frames, so 112 reaches 0 after 784 frames.
                     if(this.timer > 0 && ++this.blinkTicks == 7)
                     {
                        --this.timer;
                        this.blinkTicks = 0;
                     }

                     // From frame 221, both renderers move +2 in y every 7 frames.
                     if(this.frameCount > 220 && ++this.pulseTicks == 7)
                     {
                        this.pulseTicks = 0;
                        this.game.enemyFlagsA[index].translate(0.0F, 2.0F);
                        this.game.enemyFlagsB[index].translate(0.0F, 2.0F);
                     }

                     for(SortedNode node = this.game.spriteSheetB.root; node != null; node = node.next)
                     {
                        // Non-kind-1 nodes are updated only after frame 100.
                        if(node.payload.kind == 1 || this.frameCount > 100 && node.payload.kind != 1)
                        {
                           node.payload.update();
                        }
                     }

                     ++this.frameCount;
                     // Phase 1 lasts until frameCount passes 1200.
                     if(this.frameCount > 1200)
                     {
                        break nextPhase;
                     }
                     break;
                  case 2:
                     // Phase 2 of class 0 ends on its 32nd frame: the slot is reset, the channel
                     // offset restored, and sheet B's pack ids, effects and nodes cleared. It does
                     // not go through the shared ending.
                     if(++this.frameCount != 32)
                     {
                        break;
                     }

                     this.resetSlot(index);
                     Engine.instance().getSpriteManager().getChannel(3).setOffset(-16.0F, -16.0F);
                     this.game.spriteSheetB.setPckIds(new int[] {-1, -1, -1, -1});
                     this.game.spriteSheetB.releaseEffects();
                     this.game.spriteSheetB.clearNodes();
                     break;
                  default:
                     break;
                  }
                  break keepTick;
               case 1:
               case 2:
               case 3:
               case 4:
               case 7:
                  advancedTick = tick + 1;
                  // Tick 0 for classes 1 to 4 and 7: fadeAlpha 255, timer 120, and the sound flag
                  // cleared.
                  if(tick == 0)
                  {
                     this.fadeAlpha = 255;
                     this.phase = 0;
                     this.frameCount = 0;
                     this.bossSoundPlayed = 0;
                     this.timer = 120;
                     this.step = 0;
                     this.stepCounter = 0;
                  }

                  if(this.phase >= 1)
                  {
                     if((advancedTick & 2) != 0)
                     {
                        shakeX -= 2;
                     }
                     else
                     {
                        shakeX += 2;
                     }

                     Engine.instance().getSpriteManager().getChannel(3).setOffset(shakeX + -16.0F, -16.0F);
                     this.game.enemyFlagsA[index].translate(shakeX, 0.0F);
                     this.game.enemyFlagsB[index].translate(shakeX, 0.0F);
                  }

                  switch(this.phase)
                  {
                  case 0:
                     // Phase 0 uses advanceIntro, which completes on its 85th call.
                     if(this.advanceIntro())
                     {
                        ++this.phase;
                     }
                     break;
                  case 1:
                     this.setSlotFrameDefault(slot, this.timer);
                     // The timer drops on ticks with bit 3 set, eight ticks out of every sixteen,
                     // so 120 lasts about 240 ticks.
                     if(this.timer > 0 && (advancedTick & 8) != 0)
                     {
                        --this.timer;
                     }

                     ++this.frameCount;
                     // Sound 277 plays once, on the first frame after 300; phase 1 ends after
                     // frame 480.
                     if(this.frameCount > 300 && this.bossSoundPlayed == 0)
                     {
                        Engine.instance().playSound(277);
                        this.bossSoundPlayed = 1;
                     }

                     if(this.frameCount > 480)
                     {
                        break nextPhase;
                     }
                     break;
                  case 2:
                     // Phase 2 ends on its 16th frame through break finish, which resets the slot
                     // and stops sound 277.
                     if(++this.frameCount != 16)
                     {
                        break;
                     }
                     break finish;
                  default:
                     break;
                  }
                  break keepTick;
               // Class 5 has no phases: the tick drives everything, and nextTick stays 0 on the
               // last tick.
               case 5:
               {
                  if(tick == 0)
                  {
                     SeManager.resumeSystemSe(276);
                  }

                  // Each frame value lasts four ticks (tick >> 2); event 124 uses the 32-entry
                  // table, other events the 48-entry table.
                  this.setSlotFrameDefault(slot, eventCode == 124 ? frameOrderTop[tick >> 2] : frameOrderLong[tick >> 2]);
                  // Shift binds looser than subtraction, so this is (length - 1) << 2, giving 124
                  // or 188. Sound 276 plays again 96 ticks before that, at tick 28 or 92.
                  int lastTick = (eventCode == 124 ? frameOrderTop.length : frameOrderLong.length) - 1 << 2;
                  if(tick == lastTick - 96)
                  {
                     Engine.instance().playSound(276);
                  }

                  // The body and shadow move by -2 or +2 in x, switching every two ticks.
                  if((tick & 2) != 0)
                  {
                     this.game.enemyFlagsA[index].translate(-2.0F, 0.0F);
                     this.game.enemyFlagsB[index].translate(-2.0F, 0.0F);
                  }
                  else
                  {
                     this.game.enemyFlagsA[index].translate(2.0F, 0.0F);
                     this.game.enemyFlagsB[index].translate(2.0F, 0.0F);
                  }

                  // At the last tick the slot is reset and sound 276 stopped; nextTick stays 0.
                  if(tick + 1 > lastTick)
                  {
                     this.resetSlot(index);
                     Engine.instance().stopSound(276);
                     break done;
                  }

                  nextTick = tick + 1;
                  break done;
               }
               case 8:
                  // Class 8 follows the same phases as classes 1 to 4 and 7 but starts with timer
                  // 128, uses advanceOutro and shows frames in mode 2.
                  advancedTick = tick + 1;
                  if(tick == 0)
                  {
                     this.fadeAlpha = 255;
                     this.phase = 0;
                     this.frameCount = 0;
                     this.bossSoundPlayed = 0;
                     this.timer = 128;
                     this.step = 0;
                     this.stepCounter = 0;
                  }

                  if(this.phase >= 1)
                  {
                     if((advancedTick & 2) != 0)
                     {
                        shakeX -= 2;
                     }
                     else
                     {
                        shakeX += 2;
                     }

                     Engine.instance().getSpriteManager().getChannel(3).setOffset(shakeX + -16.0F, -16.0F);
                     this.game.enemyFlagsA[index].translate(shakeX, 0.0F);
                     this.game.enemyFlagsB[index].translate(shakeX, 0.0F);
                  }

                  switch(this.phase)
                  {
                  case 0:
                     if(this.advanceOutro())
                     {
                        ++this.phase;
                     }
                     break;
                  case 1:
                     this.setSlotFrame(slot, this.timer, 2);
                     // frameCount & 17 is 0 only when bits 0 and 4 are both clear (frames 0, 2,
                     // ..., 14 of every 32), so the timer drops on 24 frames out of 32.
                     if(this.timer > 0 && (this.frameCount & 17) != 0)
                     {
                        --this.timer;
                     }

                     ++this.frameCount;
                     if(this.frameCount > 300 && this.bossSoundPlayed == 0)
                     {
                        Engine.instance().playSound(277);
                        this.bossSoundPlayed = 1;
                     }

                     if(this.frameCount > 480)
                     {
                        break nextPhase;
                     }
                     break;
                  case 2:
                     if(++this.frameCount != 16)
                     {
                        break;
                     }
                     break finish;
                  default:
                     break;
                  }
                  break keepTick;
               // Other weapon classes take patternShort for type 0, patternLong for type 1 and
               // frame 0 for any other type, one entry per tick.
               default:
               {
                  int type = this.game.enemyUnits[index].type;
                  // The run lasts half the sprite height: a height of 64 gives lastTick 31, so
                  // ticks 0 to 31 play and tick 31 resets the slot.
                  int lastTick = (this.game.enemyUnits[index].height >> 1) - 1;
                  this.setSlotFrameDefault(slot, type == 0 ? patternShort[tick] : type == 1 ? patternLong[tick] : 0);
                  if(tick + 1 > lastTick)
                  {
                     this.resetSlot(index);
                     break done;
                  }

                  nextTick = tick + 1;
                  break done;
               }
               }

               // the effect has ended
               this.resetSlot(index);
               // Sound 277 stops and channel 3 returns to its base offset (-16, -16); nextTick
               // stays 0.
               Engine.instance().stopSound(277);
               Engine.instance().getSpriteManager().getChannel(3).setOffset(-16.0F, -16.0F);
               break done;
            }

            ++this.phase;
            this.frameCount = 0;
         }

         nextTick = advancedTick;
      }

      // Every path stores its tick here, so even after resetSlot this write decides the stored
      // value.
      this.game.enemyCooldowns[index] = nextTick;
   }
    
   /**
    * Fills enemy unit slot from the stat preset for id, sets its index and type, counts it in
    * game.layerText and rolls its morale; applyEnemyStats then runs on the filled unit. The
    * modifiers are set to zero just before they are applied, so the additions and status masks
    * leave the preset values unchanged.
    */
   void applyUnitTemplate(int slot, int id)
   {
      Enemy unit = this.game.enemyUnits[slot];
      Stats preset = StatsRegistry.createPreset(id);
      unit.reset();
      unit.curHp = 0;
      unit.curMp = 0;
      unit.curAtk = 0;
      unit.curDef = 0;
      unit.baseHp = preset.hp;
      unit.hp = preset.maxHp;
      unit.currentHp = preset.maxHp;
      unit.level = 1;
      unit.baseAtk = preset.atk;
      unit.baseDef = preset.def;
      unit.baseMag = preset.mag;
      unit.baseSpd = preset.spd;
      unit.baseLuck = preset.luck;
      unit.skillA = preset.skillA;
      unit.skillB = preset.skillB;
      unit.exp = 0;
      unit.evade = preset.evade;
      unit.block = preset.block;
      unit.critical = preset.critical;
      unit.status = preset.status;
      unit.element = preset.element;
      unit.weapon = preset.weapon;
      unit.armor = preset.armor;
      unit.modC = 0;
      unit.modB = 0;
      unit.modZ = 0;
      unit.modY = 0;
      unit.addStatus = 0;
      unit.clearStatus = 0;
      unit.baseLuck += unit.modC;
      unit.baseSpd += unit.modB;
      unit.baseDef += unit.modZ;
      unit.baseAtk += unit.modY;
      unit.status |= unit.addStatus;
      unit.status &= ~unit.clearStatus;
      unit.index = id;
      // typeFlags gives the type that setSlotFrame, spawnUnits and the default defeat branch all
      // branch on.
      unit.type = ActionTables.typeFlags[id];
      BoardScreen board = this.game;
      board.layerText += 1;
      // Morale is randomBelow(48) + 2 before the bonus, so a roll of 10 gives 12, or 32 with the
      // bonus.
      unit.morale = this.game.randomBelow(48) + 2;
      unit.weight = preset.weight;
      // Morale (BattleAgent.canAct's stay test) gets an extra 20 unless the weapon class is 6.
      if(this.game.getWeaponClass() != 6)
      {
         unit.morale += 20;
      }
      this.game.applyEnemyStats(slot);

   }
    
   /**
    * Rebuilds a player unit's state from its source record and stores the spawn position x and y
    * in x and y (EffectPlayer's moves start from it and bring the player back to it).
    */
   void applyEnemyTemplate(int unitIndex, int x, int y)
   {
      EnemyUnit state = this.game.playerUnits[unitIndex];
      EncoderState source = this.game.units[unitIndex];
      IntRect2 savedStatsD = new IntRect2();
      IntRect2 savedStatsA = new IntRect2();
      IntRect2 savedStatsB = new IntRect2();
      IntRect2 savedStatsE = new IntRect2();
      IntRect2 savedStatsC = new IntRect2();
      // When hasMidBit holds for the save header's total, the five stat rectangles survive
      // state.reset(): they are saved here and put back below. Otherwise four of them are cleared
      // after the reset.
      if(CostEstimator.hasMidBit(GameState4.getGame().saveData.header.total))
      {
         savedStatsD = state.statsD;
         savedStatsA = state.statsA;
         savedStatsB = state.statsB;
         savedStatsE = state.statsE;
         savedStatsC = state.statsC;
      }

      state.reset();
      state.status = source.level;
      state.dmgTaken = 0;
      state.healed = 0;
      state.statusFlags = 0;
      state.alpha = 255;
      state.active = 1;
      state.currentHp = source.limitX;
      state.hp = CostEstimator.scaledMaxHeight(source);
      state.mp = source.offsetX;
      state.maxMp = CostEstimator.scaledMaxWidth(source);
      state.motion = CostEstimator.motionBits(source);
      state.chroma = CostEstimator.chromaCost(source);
      state.residual = CostEstimator.residualCost(source);
      state.lumaBits = CostEstimator.lumaScore(source);
      state.lumaTotal = CostEstimator.estimateTotal(source);
      state.neighbor = CostEstimator.neighborCost(source);
      state.chromaAlt = CostEstimator.chromaCostAlt(source);
      state.extra = source.flagQ;
      state.bonusA = 0;
      state.bonusB = 0;
      state.flags = 0;
      // Each non-zero subgroup ORs in column 6 of its interCostTable row.
      if(source.subgroupV != 0)
      {
         state.flags |= interCostTable[source.subgroupV][6];
      }

      if(source.subgroupW != 0)
      {
         state.flags |= interCostTable[source.subgroupW][6];
      }

      if(source.subgroupX != 0)
      {
         state.flags |= interCostTable[source.subgroupX][6];
      }

      if(source.subgroupY != 0)
      {
         state.flags |= interCostTable[source.subgroupY][6];
      }

      state.spanT = source.spanT;
      state.modA = 0;
      state.modB = 0;
      state.modC = 0;
      state.modD = 0;
      state.addFlags = 0;
      state.clearFlags = 0;
      state.level = 0;
      state.xp = 0;
      state.lumaBits += state.modA;
      state.residual += state.modB;
      state.chroma += state.modC;
      state.motion += state.modD;
      state.flags |= state.addFlags;
      state.flags &= ~state.clearFlags;
      // cellCount is residual / 32 + 1 (residual 70 gives 3), doubled when group is 0 and the mode
      // is 2 or 8.
      state.cellCount = state.residual / 32 + 1;
      state.ready = false;
      // With no group, group is derived from kind (kind << 1) only for modes 2 and 8; otherwise
      // groupF and groupE come from columns 7 and 6 of intraCostTable.
      if(source.group == 0)
      {
         if(source.mode == 2 || source.mode == 8)
         {
            state.group = source.kind << 1;
            state.cellCount <<= 1;
         }
         else
         {
            state.group = 0;
         }

         state.groupF = 0;
         state.groupE = 0;
      }
      else
      {
         state.group = source.group;
         state.groupF = intraCostTable[source.group][7];
         state.groupE = intraCostTable[source.group][6];
      }

      state.frame = 0;
      state.x = x;
      state.y = y;
      state.timerB = 0;
      state.zAlpha = 255;
      state.zOrder = 0;
      state.step = 0;
      state.radius = 12;
      state.span = 12;
      state.speed = 12;
      if(CostEstimator.hasMidBit(GameState4.getGame().saveData.header.total))
      {
         state.statsD = savedStatsD;
         state.statsA = savedStatsA;
         state.statsB = savedStatsB;
         state.statsE = savedStatsE;
         state.statsC = savedStatsC;
      }
      else
      {
         state.statsA.clear();
         state.statsB.clear();
         state.statsC.clear();
         state.statsE.clear();
      }
      this.game.applyUnitStats(unitIndex);

   }
    
   /**
    * Runs one call of the eight-step intro and returns true only when it completes. Steps 0, 3 and
    * 5 wait phaseLimits calls, then turn blending on with a sound. Steps 1, 4 and 6 wait 6 calls
    * and turn it off. Step 2 waits 20 calls and sets the sound volume to 0.5. Step 7 resets the
    * counters. Counting every step, the 85th call returns true.
    */
   boolean advanceIntro()
   {
      int weaponClass = this.game.getWeaponClass();
      int current = this.step;
      switch(current)
      {
      case 0:
      case 3:
      case 5:
         // stepCounter is pre-incremented, so a limit of 16 is reached on the 16th call of the
         // step.
         if(++this.stepCounter != phaseLimits[current >> 1])
         {
            return false;
         }

         this.game.setBlend(true);
         SeManager.resumeSystemSe(weaponClass == 0 ? 322 : 321);
         break;
      case 1:
      case 4:
      case 6:
         if(++this.stepCounter != 6)
         {
            return false;
         }

         this.game.setBlend(false);
         break;
      case 2:
         if(++this.stepCounter != 20)
         {
            return false;
         }

         // Sound 277 resumes here for every class but 0; the phase-2 ending in stepSlotAnimation
         // later stops it.
         Engine.instance().setSoundVolume(-1, 0.5F);
         if(weaponClass != 0)
         {
            SeManager.resumeSystemSe(277);
         }
         break;
      case 7:
         // Leaves step and stepCounter at 0 so the next sequence starts from step 0.
         this.fadeAlpha = this.game.getWeaponClass() == 7 ? 59 : 47;
         this.frameCount = 0;
         this.stepCounter = 0;
         this.step = 0;
         return true;
      default:
         return false;
      }

      // Shared tail for completed steps: the next step starts with a fresh count.
      this.stepCounter = 0;
      ++this.step;
      return false;
   }
    

   /**
    * Works like advanceIntro, but steps 5 and 6 run a white colour fade on the attached stage
    * instead of a third flash, so it completes on its 109th call. The fade's listeners and
    * updaters are attached in step 5 and detached in step 6, and the two must stay paired.
    */
   boolean advanceOutro()
   {
      int weaponClass = this.game.getWeaponClass();
      int current = this.step;
      switch(current)
      {
      case 0:
      case 3:
         if(++this.stepCounter != phaseLimits[current >> 1])
         {
            return false;
         }

         this.game.setBlend(true);
         if(weaponClass == 0)
         {
            SeManager.resumeSystemSe(322);
            break;
         }

         SeManager.resumeSystemSe(321);
         break;
      case 1:
      case 4:
         if(++this.stepCounter != 6)
         {
            return false;
         }

         this.game.setBlend(false);
         break;
      case 2:
         if(++this.stepCounter != 20)
         {
            return false;
         }

         Engine.instance().setSoundVolume(-1, 0.5F);
         if(weaponClass != 0)
         {
            SeManager.resumeSystemSe(277);
         }
         break;
      case 5:
      {
         // Step 5 resets the counter and advances the step itself, because it returns from within
         // the case instead of reaching the shared tail.
         if(++this.stepCounter != phaseLimits[current >> 1])
         {
            return false;
         }

         RenderQueue particles = Engine.instance().getRenderer();
         this.stage.colorState.setColor(1.0F, 1.0F, 1.0F);
         this.stage.colorState.startFadeOut(1);
         particles.attachRenderer(20, this.stage.colorState.getListeners());
         particles.addUpdater(this.stage.colorState.getUpdatables());
         if(weaponClass == 0)
         {
            SeManager.resumeSystemSe(322);
         }
         else
         {
            SeManager.resumeSystemSe(321);
         }

         this.stepCounter = 0;
         ++this.step;
         if(weaponClass == 0)
         {
            // Class 0 adds one more effect and sets the frame time of the first kind-1 node to 0;
            // the search returns without a change when no kind-1 node exists.
            this.game.spriteSheetB.addEffect(85, 194, 8, 1, -116.0F, 60.0F, 0, 144, 4, 11);

            SortedNode node;
            for(node = this.game.spriteSheetB.root; node.payload.kind != 1; node = node.next)
            {
               if(node.next == null)
               {
                  return false;
               }
            }

            node.payload.setFrameTime(0.0F);
            return false;
         }

         // Class 8 sets the first enemy renderer's target alpha to 1 when that renderer is active.
         if(weaponClass == 8 && this.game.enemyFlagsA[0].isActive())
         {
            this.game.enemyFlagsA[0].getTarget().setAlpha(1.0F);
         }

         return false;
      }
      case 6:
      {
         // The threshold is set before the counter rises: 1 on the first call, 29/30 on the
         // second, down to 1/30 on the 30th, which then detaches the fade and resets the colour
         // state.
         this.stage.colorState.setThreshold((30 - this.stepCounter) / 30.0F);
         if(++this.stepCounter != 30)
         {
            return false;
         }

         RenderQueue particles = Engine.instance().getRenderer();
         particles.detachRenderer(20, this.stage.colorState.getListeners());
         particles.removeUpdater(this.stage.colorState.getUpdatables());
         this.stage.colorState.reset();
         break;
      }
      case 7:
         this.fadeAlpha = this.game.getWeaponClass() == 7 ? 59 : 47;
         this.frameCount = 0;
         this.stepCounter = 0;
         this.step = 0;
         return true;
      default:
         return false;
      }

      this.stepCounter = 0;
      ++this.step;
      return false;
   }
    
}
