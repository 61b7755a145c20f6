/*
 * Holds the game-wide state as a singleton: a player profile, an inventory, a save bundle and a
 * counter block. The save bundle holds a header of packed flag bytes, per-unit state records and
 * an item table. Methods pack and unpack setting bits in the header, clamp unit stats, stack items
 * in the table, and advance play-time counters. Effect helpers read amounts from the static tables
 * supplied by the implemented interfaces and pass them to MusicPlayer. The constructor calls
 * restart, so a new instance starts as after reset(false). getGame and getInstance return null
 * until createInstance has run.
 */
package unnamed;

public class GameState4 implements ThresholdTable, CostTableSet, ScoreTableSet, TableConstants {
   /**
    * Set only by createInstance and never replaced afterwards.
    */
   private static GameState4 instance;

   public Profile player = new Profile();
   public GameState3 inventory = new GameState3();
   public StateBundle saveData = new StateBundle();
   public BlockInfo counters = new BlockInfo();

   public boolean dirty;
   /**
    * Set to -1 by reset.
    */
   public int selected;
   public int lastIndex;
   /**
    * Filled by reset with the current frame rate from getScale, truncated to an int and then to a
    * byte.
    */
   public byte timeScale;
   /**
    * Grows by 60 for each real second counted by updateClock and is zeroed by reset; once it would
    * pass the unsigned maximum it is held at -1, which has every bit set.
    */
   public long elapsedSeconds;
   /**
    * Static, so it is shared by all instances; 0 means updateClock has not run yet. Otherwise it
    * holds the last epoch second that updateClock consumed.
    */
   public static int lastSecond;

   /**
    * Alias for getInstance; returns null before createInstance.
    */
   public static GameState4 getGame() {
      return getInstance();
   }

   public static float getScale() {
      return FrameTimer.getCurrentFps();
   }

   /**
    * Not synchronized; a later call keeps the existing instance.
    */
   public static void createInstance() {
      if(instance == null) {
         instance = new GameState4();
      }
   }

   public static GameState4 getInstance() {
      return instance;
   }

   private GameState4() {
      this.restart();
   }

   /**
    * Stores the flag as 1 or 0; isFlagged treats any nonzero byte as set.
    */
   public void setFlag(boolean v) {
      this.saveData.header.flagF = (byte)(v ? 1 : 0);
   }

   public boolean isFlagged() {
      return this.saveData.header.flagF != 0;
   }

   /**
    * The header byte flagE is laid out as bit 0 (isEnabled), bits 1-2 (phase/mode), bits 3-4
    * (level) and bit 5 (speed/audio). This clears bit 0 with mask -2 and ORs in only the low bit
    * of newValue, so passing 3 stores 1.
    */
   public void setPhaseBit(int newValue) {
      this.saveData.header.flagE &= -2;
      SubState header = this.saveData.header;
      header.flagE = (byte)(header.flagE | newValue & 1);
   }

   public boolean isEnabled() {
      return (this.saveData.header.flagE & 1) != 0;
   }

   /**
    * Reads bits 1-2 with mask 6, so the result is 0 to 3; this is the field setModeBits writes.
    */
   public byte getPhase() {
      return (byte)((this.saveData.header.flagE & 6) >> 1);
   }

   /**
    * Clears bits 1-2 with mask -7, then ORs in newValue shifted left by one without masking it, so
    * only 0 to 3 stay inside the field. For example, 2 gives flagE & 6 == 4, which getPhase reads
    * back as 2.
    */
   public void setModeBits(int newValue) {
      this.saveData.header.flagE &= -7;
      SubState header = this.saveData.header;
      header.flagE = (byte)(header.flagE | newValue << 1);
   }

   /**
    * Returns 0 whatever flagE holds; getSetting reports this value for index 2.
    */
   public byte getDefaultMode() {
      return 0;
   }

   /**
    * Clears bits 3-4 with mask -25 and ORs in newValue << 3 without masking, so keep newValue
    * within 0 to 3.
    */
   public void setLevelBits(int newValue) {
      this.saveData.header.flagE &= -25;
      SubState header = this.saveData.header;
      header.flagE = (byte)(header.flagE | newValue << 3);
   }

   /**
    * Clears bit 5 with mask -33 and ORs in newValue << 5. It then copies the resulting bit into
    * ButtonStateTracker.clickCount (1 if set, 0 if clear) and passes it to onStateChanged.
    */
   public void setAudioBit(int newValue) {
      this.saveData.header.flagE &= -33;
      SubState header = this.saveData.header;
      header.flagE = (byte)(header.flagE | newValue << 5);
      if(this.getSpeedBits() == 1) {
         ButtonStateTracker.clickCount = 1;
      } else {
         ButtonStateTracker.clickCount = 0;
      }

      this.onStateChanged(this.getSpeedBits());
   }

   /**
    * Empty hook, called with the new clickCount by setAudioBit, setMenuState and refreshAudio.
    */
   public void onStateChanged(int state) {
   }

   public byte getSpeedBits() {
      return (byte)((this.saveData.header.flagE & 32) >> 5);
   }

   /**
    * Unpacks a byte laid out like flagE and writes each field through the singleton rather than
    * through this. Example: 43 (binary 101011) gives phase bit 1, mode 1, level 1 and audio bit 1.
    */
   public void applySettings(int bits) {
      getGame().setPhaseBit(bits & 1);
      getGame().setModeBits((bits & 6) >> 1);
      getGame().setLevelBits((bits & 24) >> 3);
      getGame().setAudioBit((bits & 32) >> 5);
   }

   /**
    * Index 0 gives the enable bit, 1 the phase, 2 the default mode (always 0) and 3 the speed bit;
    * any other index gives 0.
    */
   public byte getSetting(int index) {
      byte value = 0;
      switch(index) {
      case 0:
         value = (byte)(this.isEnabled()?1:0);
         break;
      case 1:
         value = this.getPhase();
         break;
      case 2:
         value = this.getDefaultMode();
         break;
      case 3:
         value = this.getSpeedBits();
         break;
      }

      return value;
   }

   /**
    * Sets clickCount to 2, a value setAudioBit never writes, and notifies the hook; refreshAudio
    * restores the stored bit.
    */
   public void setMenuState() {
      ButtonStateTracker.clickCount = 2;
      this.onStateChanged(ButtonStateTracker.clickCount);
   }

   public void refreshAudio() {
      ButtonStateTracker.clickCount = this.getSpeedBits();
      this.onStateChanged(ButtonStateTracker.clickCount);
   }

   /**
    * The first four calls are overwritten by the second set: the phase bit is set for regions 0
    * and 1 and cleared for any other region, then mode 0, level 1 and audio 0 are written again.
    * Through setAudioBit, clickCount also ends at 0.
    */
   public void resetBits() {
      this.setPhaseBit(1);
      this.setModeBits(0);
      this.setLevelBits(1);
      this.setAudioBit(0);
      switch(LocaleUtil.getRegion()) {
      case 0:
      case 1:
         this.setPhaseBit(1);
         break;
      default:
         this.setPhaseBit(0);
      }

      this.setModeBits(0);
      this.setLevelBits(1);
      this.setAudioBit(0);
   }

   /**
    * A request above limitY stores limitY; anything else, including a negative value, is stored as
    * a short.
    */
   public void setUnitHealth(int unitIndex, int health) {
      if(this.saveData.states[unitIndex].limitY < health) {
         this.saveData.states[unitIndex].limitX = this.saveData.states[unitIndex].limitY;
      } else {
         this.saveData.states[unitIndex].limitX = (short)health;
      }

   }

   /**
    * limitX is a short, so the compound add wraps past 32767 before the cap is checked. The cap is
    * CostEstimator.scaledMaxHeight for this unit, not the limitY that setUnitHealth uses.
    */
   public void healUnit(int unitIndex, int amount) {
      this.saveData.states[unitIndex].limitX += amount;
      if(this.saveData.states[unitIndex].limitX > CostEstimator.scaledMaxHeight(this.saveData.states[unitIndex])) {
         this.saveData.states[unitIndex].limitX = (short)CostEstimator.scaledMaxHeight(this.saveData.states[unitIndex]);
      }

   }

   /**
    * A unit already at 0 is left untouched. If the damage would reach 0 or below, non-lethal
    * damage leaves 1, while lethal damage stores 0 and sets flagL to 1. Example: limitX 10 and
    * damage 12 give 1 if non-lethal, or 0 with flagL 1 if lethal.
    */
   public void damageUnit(int unitIndex, int damage, boolean lethal) {
      if(this.saveData.states[unitIndex].limitX != 0) {
         int remaining = this.saveData.states[unitIndex].limitX - damage;
         if(remaining <= 0) {
            if(!lethal) {
               this.saveData.states[unitIndex].limitX = 1;
            } else {
               this.saveData.states[unitIndex].limitX = 0;
               this.saveData.states[unitIndex].flagL = 1;
            }
         } else {
            this.saveData.states[unitIndex].limitX = (short)remaining;
         }

      }
   }

   /**
    * Halves and rounds up by checking the low bit of the old value, so 7 becomes 4 and 8 becomes
    * 4.
    */
   public void halveUnit(int unitIndex) {
      short previous = this.saveData.states[unitIndex].limitX;
      this.saveData.states[unitIndex].limitX = (short)(this.saveData.states[unitIndex].limitX / 2);
      if((previous & 1) != 0) {
         this.saveData.states[unitIndex].limitX++;
      }

   }

   /**
    * First clears bit 0 of flagL, the bit a lethal damageUnit sets. States 0, 1 and 3 then set
    * limitX to 1, state 2 restores it to limitY, and any other state only clears the bit.
    */
   public void setUnitState(int unitIndex, int state) {
      this.saveData.states[unitIndex].flagL &= -2;
      switch(state) {
      case 0:
      case 1:
      case 3:
         this.saveData.states[unitIndex].limitX = 1;
         break;
      case 2:
         this.saveData.states[unitIndex].limitX = this.saveData.states[unitIndex].limitY;
         break;
      }

   }

   /**
    * Same cap pattern as setUnitHealth, applied to offsetX with offsetY as the limit.
    */
   public void setUnitEnergy(int unitIndex, int energy) {
      if(this.saveData.states[unitIndex].offsetY < energy) {
         this.saveData.states[unitIndex].offsetX = this.saveData.states[unitIndex].offsetY;
      } else {
         this.saveData.states[unitIndex].offsetX = (short)energy;
      }

   }

   /**
    * Mirrors healUnit for offsetX, capped at CostEstimator.scaledMaxWidth; the short add can wrap
    * in the same way.
    */
   public void addUnitEnergy(int unitIndex, int energy) {
      this.saveData.states[unitIndex].offsetX += energy;
      if(this.saveData.states[unitIndex].offsetX > CostEstimator.scaledMaxWidth(this.saveData.states[unitIndex])) {
         this.saveData.states[unitIndex].offsetX = (short)CostEstimator.scaledMaxWidth(this.saveData.states[unitIndex]);
      }

   }

   /**
    * Same as getEnergyCost with variant 0.
    */
   public int getValue(int type) {
      return this.getEnergyCost(type, 0);
   }

   /**
    * Type 0 is not stacked: it sets a StateHelper status flag and returns 0. Other types look
    * through the first 186 entries for a matching (first, second) pair. Without a match, the loop
    * below stops at the first slot where first or second is 0, takes that slot and zeroes its
    * count. If no slot stops the loop, the write at entries.length throws
    * ArrayIndexOutOfBoundsException. The count is kept in flag.
    */
   public int addItem(int itemType, int itemId, int amount) {
      Record[] statusList = this.saveData.table.entries;
      boolean statusFound = false;
      int i;
      if(itemType == 0) {
         this.applyStatus(itemId);
         return 0;
      } else {
         for(i = 0; i < 186; ++i) {
            if(statusList[i].first == itemType && statusList[i].second == itemId) {
               statusFound = true;
               break;
            }
         }

         if(!statusFound) {
            i = 0;

            // find the first empty slot
            for(; i < statusList.length && (statusList[i].first != 0 && statusList[i].second != 0); ++i) {
               ;
            }

            statusList[i].first = itemType;
            statusList[i].second = itemId;
            statusList[i].flag = 0;
         }

         // The sum is capped at 99, and a return of 1 means the cap was reached. Example: 95 held
         // plus 10 stores 99 and returns 1.
         int newAmount = statusList[i].flag + amount;
         if(newAmount > 99) {
            statusList[i].flag = 99;
            return 1;
         } else {
            statusList[i].flag = (byte)newAmount;
            return 0;
         }
      }
   }

   /**
    * Type 0 clears the status flag and returns 1. Otherwise the entry is found by its (type,
    * itemId) pair, and 0 is returned if none exists. Removing at least the held count empties the
    * slot and returns 1; removing less lowers the count and returns 0. Example: 5 held, remove 5,
    * and the slot is cleared.
    */
   public int removeItem(int type, int itemId, int amount) {
      Record[] items = this.saveData.table.entries;
      if(type == 0) {
         this.removeStatus(itemId);
         return 1;
      } else {
         int index = 0;

         while(items[index].first != type || items[index].second != itemId) {
            ++index;
            if(index >= items.length) {
               return 0;
            }
         }

         int remaining = items[index].flag - amount;
         if(remaining <= 0) {
            items[index].first = 0;
            items[index].second = 0;
            items[index].flag = 0;
            return 1;
         } else {
            items[index].flag = (byte)remaining;
            return 0;
         }
      }
   }

   /**
    * Scans only the first four unit states. Type 2 counts units whose group equals itemId. Type 3
    * checks four subgroup fields per unit, so one unit can add up to 4. Any other type returns 0.
    */
   public int countMatching(int type, int itemId) {
      int index = 0;
      EncoderState[] states = this.saveData.states;
      int count;
      switch(type) {
      case 2:
         count = 0;

         while(index < 4) {
            if(states[index].group == itemId) {
               ++count;
            }

            ++index;
         }

         return count;
      case 3:
         count = 0;

         while(true) {
            if(index >= 4) {
               return count;
            }

            if(states[index].subgroupV == itemId) {
               ++count;
            }

            if(states[index].subgroupW == itemId) {
               ++count;
            }

            if(states[index].subgroupX == itemId) {
               ++count;
            }

            if(states[index].subgroupY == itemId) {
               ++count;
            }

            ++index;
         }
      default:
         return 0;
      }
   }

   /**
    * Status ids map to StateHelper flags counted down from 256; for example, status 3 uses flag
    * 253.
    */
   public void applyStatus(int statusId) {
      StateHelper.setFlag(256 - statusId, true);
   }

   public void removeStatus(int statusId) {
      StateHelper.setFlag(256 - statusId, false);
   }

   /**
    * Type 0 gives 1 or 0 from the status flag. For other types, a table entry must exist or the
    * result is 0; its count is then added to countMatching. Unit matches are therefore counted
    * only while such an entry exists.
    */
   public int getAmount(int type, int itemId) {
      Record[] records = this.saveData.table.entries;
      if(type == 0) {
         return StateHelper.isFlagSet(256 - itemId)?1:0;
      } else {
         boolean found = false;

         int index;
         for(index = 0; index < 186; ++index) {
            if(records[index].first == type && records[index].second == itemId) {
               found = true;
               break;
            }
         }

         if(!found) {
            return 0;
         } else {
            return records[index].flag + this.countMatching(type, itemId);
         }
      }
   }

   /**
    * Classifies a tile by its coefTableB row. If column 1 is 18, the listed column-5 values give
    * 1. Other column-5 values give 1, except in mode 1, where 22 and 51 give 2 and the rest give
    * 0. If column 1 is not 18, column 3 equal to 4 gives 1. In mode 1, column 3 equal to 1 gives 3
    * when the low four bits of column 1 are zero (for example 32) and 1 otherwise. In mode 2,
    * column 3 equal to 2 gives 1. Everything else gives 0.
    */
   public int getTileKind(short tileId, short mode) {
      switch(coefTableB[tileId][1]) {
      case 18:
         switch(coefTableB[tileId][5]) {
         case 1:
            return 1;
         case 9:
            return 1;
         case 12:
            return 1;
         case 13:
            return 1;
         case 17:
            return 1;
         case 18:
            return 1;
         case 20:
            return 1;
         case 21:
            return 1;
         case 25:
            return 1;
         case 28:
            return 1;
         case 29:
            return 1;
         default:
            if(mode == 1) {
               switch(coefTableB[tileId][5]) {
               case 22:
                  return 2;
               case 51:
                  return 2;
               default:
                  return 0;
               }
            }

            return 1;
         }
      default:
         if(coefTableB[tileId][3] == 4) {
            return 1;
         } else {
            switch(mode) {
            case 1:
               if(coefTableB[tileId][3] == 1) {
                  return (coefTableB[tileId][1] & 15) == 0?3:1;
               }
               break;
            case 2:
               if(coefTableB[tileId][3] == 2) {
                  return 1;
               }
            }

            return 0;
         }
      }
   }

   public void addScore(int amount) {
      // The sum is clamped into 0 to 999999, so a negative amount also subtracts without going
      // below 0.
      this.saveData.table.countB = DataUtil.clamp(this.saveData.table.countB + amount, 0, 999999);
   }

   public void subtractScore(int amount) {
      this.saveData.table.countB = DataUtil.clamp(this.saveData.table.countB - amount, 0, 999999);
   }

   /**
    * Sets bit 16 of state.kind before spawning; logEvent2 differs only in passing 3 instead of 2.
    * Nothing happens until MusicPlayer is initialized.
    */
   public void logEvent(int value, int x, int y, int z, Dispatcher state) {
      if(MusicPlayer.isInitialized()) {
         state.kind |= 65536;
         MusicPlayer.getInstance().spawnCharEffect(x, y, z, 9, value, 2, state);
      }

   }

   public void logEvent2(int value, int x, int y, int z, Dispatcher state) {
      if(MusicPlayer.isInitialized()) {
         state.kind |= 65536;
         MusicPlayer.getInstance().spawnCharEffect(x, y, z, 9, value, 3, state);
      }

   }

   /**
    * Forwards to the seven-argument energy overload with variant 0 and no highlight.
    */
   public void logEvent(int x, int y, int z, Dispatcher state, int energyType) {
      this.logEvent(x, y, z, state, energyType, 0, false);
   }

   /**
    * Forwards to the eight-argument table overload with variant 0 and no highlight.
    */
   public void logEvent(int x, int y, int z, Dispatcher state, int type, int level) {
      this.logEvent(x, y, z, state, type, level, 0, false);
   }

   /**
    * Forwards to the seven-argument logEvent2 with variant 0.
    */
   public void logEvent2(int x, int y, int z, Dispatcher state, int type, int level) {
      this.logEvent2(x, y, z, state, type, level, 0);
   }

   public void logEvent(int x, int y, int z, Dispatcher state, int type, int level, int variant) {
      this.logEvent(x, y, z, state, type, level, variant, false);
   }

   /**
    * Spawns nothing unless energyType is positive. Variant 1 also sets state.scale to 1. The
    * amount comes from getEnergyCost, the kind is 7, and highlight selects mode 3 instead of 2.
    */
   public void logEvent(int x, int y, int z, Dispatcher state, int energyType, int variant, boolean highlight) {
      if(MusicPlayer.isInitialized()) {
         if(energyType > 0) {
            if(variant == 1) {
               state.scale = 1;
            }

            int cost = this.getEnergyCost(energyType, variant);
            int effectMode = highlight ? 3 : 2;
            MusicPlayer.getInstance().spawnEffect(x, y, z, 7, cost, effectMode, state);
         }

      }
   }

   /**
    * Takes its amount from hasTableEntry (column 1) and uses type + 3 as the effect kind, so type
    * 0 gives kind 3 and type 3 gives kind 6. Nothing spawns unless level is positive.
    */
   public void logEvent2(int x, int y, int z, Dispatcher state, int type, int level, int variant) {
      if(MusicPlayer.isInitialized()) {
         if(level > 0) {
            int value = this.hasTableEntry(type, level, variant);
            MusicPlayer.getInstance().spawnEffect(x, y, z, type - 1 + 4, value, 2, state);
         }

      }
   }

   /**
    * Passes type itself as the effect kind and takes the amount from getTableValue, which is 0
    * past the type's level limit. Variant 1 sets state.scale to 1 before the spawn.
    */
   public void logEvent(int x, int y, int z, Dispatcher state, int type, int level, int variant, boolean highlight) {
      if(MusicPlayer.isInitialized()) {
         if(level > 0) {
            int value = this.getTableValue(type, level, variant);
            if(variant == 1) {
               state.scale = 1;
            }

            int effectMode = highlight ? 3 : 2;
            MusicPlayer.getInstance().spawnEffect(x, y, z, type, value, effectMode, state);
         }

      }
   }

   /**
    * Counterpart of the energy overload that uses getEnergyGain and kind 8, always in mode 2, and
    * leaves state.scale alone.
    */
   public void logEvent4(int x, int y, int z, Dispatcher state, int energyType, int variant) {
      if(MusicPlayer.isInitialized()) {
         if(energyType > 0) {
            int gain = this.getEnergyGain(energyType, variant);
            MusicPlayer.getInstance().spawnEffect(x, y, z, 8, gain, 2, state);
         }

      }
   }

   public void logEvent3(int x, int y, int z, Dispatcher state, int energyType, int variant) {
      this.logEvent(x, y, z, state, energyType, variant, false);
   }

   /**
    * Counts up one step per call and stops at 99999999.
    */
   public void advanceTime() {
      if(this.saveData.table.countC < 99999999L) {
         ++this.saveData.table.countC;
      }

   }

   /**
    * On the first call this seeds lastSecond, so nothing is added. Each later call adds the
    * seconds passed to countD, capped at 359959. It adds 60 times that to elapsedSeconds, using an
    * unsigned compare so the value sticks at -1 instead of wrapping. A clock set backwards gives a
    * negative delta that lowers countD. Example: 3 seconds add 3 and 180. Always returns 0.
    */
   public int updateClock() {
      int currentTime = (int)(System.currentTimeMillis() / 1000L);
      if(lastSecond == 0) {
         lastSecond = currentTime;
      }

      int secondsElapsed = currentTime - lastSecond;
      this.saveData.table.countD += secondsElapsed;
      if(this.saveData.table.countD > 359959) {
         this.saveData.table.countD = 359959;
      }

      if(Long.compareUnsigned(this.elapsedSeconds, -1L - (long)((currentTime - lastSecond) * 60)) > 0) {
         this.elapsedSeconds = -1L;
      } else {
         this.elapsedSeconds += (long)((currentTime - lastSecond) * 60);
      }

      // Equivalent to assigning currentTime, so the next call measures from this call's time.
      lastSecond += secondsElapsed;
      return 0;
   }

   public void restart() {
      this.reset(false);
   }

   /**
    * Without preserveSettings, resetBits first rewrites the header bits and clickCount. Then the
    * inventory, player, item table and counters are cleared. codeJ is cleared here because
    * resetCounters leaves it.
    */
   public void reset(boolean preserveSettings) {
      if(!preserveSettings) {
         this.resetBits();
      }

      StateHelper.resetState(this.inventory);
      this.player.score = 0;
      this.player.hidden = false;
      this.selected = -1;
      this.clearItems();
      this.resetCounters();
      this.counters.codeJ = 0;
      this.counters.codeK = 0;
      // counts must hold at least four elements for this copy.
      System.arraycopy(new int[]{-65536, -8388608, -12582912, -8388608}, 0, this.saveData.header.counts, 0, 4);
      // Bits 0 and 2 of total and bit 1 of flagC are ORed in, so their other bits survive a reset.
      this.saveData.header.total |= 1;
      SubState header = this.saveData.header;
      header.total |= 4;
      this.saveData.header.flagC |= 2;
      this.timeScale = (byte)((int)getScale());
      this.elapsedSeconds = 0L;
      this.dirty = false;
   }

   /**
    * The calls run in this order: MusicPlayer reset, frame start, a flush with batching on, font
    * load, then batching off. Batching stays on through both the flush and the font load.
    */
   public void refreshRender() {
      MusicPlayer.getInstance().resetAndUpdate();
      Engine.getCore().beginFrame();
      Engine.getCore().setBatching(true);
      Engine.getCore().flush();
      MusicPlayer.getInstance().loadFonts();
      Engine.getCore().setBatching(false);
   }

   /**
    * variant is ignored. The cost is column 0 of tableE and the gain is column 1.
    */
   public int getEnergyCost(int type, int variant) {
      return tableE[type][0];
   }

   public int getEnergyGain(int type, int variant) {
      return tableE[type][1];
   }

   public int getTableValue(int type, int level) {
      return this.getTableValue(type, level, 0);
   }

   /**
    * A level counts as valid only up to 37, 44, 68 or 76 for types 0 to 3. Any other type, or a
    * level over the limit, returns 0 instead of indexing coefTableA. Negative levels are not
    * rejected. Example: type 1 at level 45 returns 0.
    */
   public int getTableValue(int type, int level, int variant) {
      boolean valid = false;
      switch(type) {
      case 0:
         if(level <= 37) {
            valid = true;
         }
         break;
      case 1:
         if(level <= 44) {
            valid = true;
         }
         break;
      case 2:
         if(level <= 68) {
            valid = true;
         }
         break;
      case 3:
         if(level <= 76) {
            valid = true;
         }
      }

      return valid?coefTableA[type][level][0]:0;
   }

   public int getTableFlag(int type, int level) {
      return this.hasTableEntry(type, level, 0);
   }

   /**
    * Uses the same level limits as getTableValue but returns the int in column 1, not a yes/no
    * value.
    */
   public int hasTableEntry(int type, int level, int variant) {
      boolean valid = false;
      switch(type) {
      case 0:
         if(level <= 37) {
            valid = true;
         }
         break;
      case 1:
         if(level <= 44) {
            valid = true;
         }
         break;
      case 2:
         if(level <= 68) {
            valid = true;
         }
         break;
      case 3:
         if(level <= 76) {
            valid = true;
         }
      }

      return valid?coefTableA[type][level][1]:0;
   }

   /**
    * Arguments go to the fields out of name order: first to thirdByte, second to firstByte, third
    * to secondByte, fourth to fourthByte. Each is truncated to a byte. setEntryW through setEntryZ
    * use the same mapping.
    */
   public void setEntryV(int index, int first, int second, int third, int fourth) {
      this.counters.partsV[index].thirdByte = (byte)first;
      this.counters.partsV[index].firstByte = (byte)second;
      this.counters.partsV[index].secondByte = (byte)third;
      this.counters.partsV[index].fourthByte = (byte)fourth;
   }

   public void setEntryW(int index, int first, int second, int third, int fourth) {
      this.counters.partsW[index].thirdByte = (byte)first;
      this.counters.partsW[index].firstByte = (byte)second;
      this.counters.partsW[index].secondByte = (byte)third;
      this.counters.partsW[index].fourthByte = (byte)fourth;
   }

   public void setEntryX(int index, int first, int second, int third, int fourth) {
      this.counters.partsX[index].thirdByte = (byte)first;
      this.counters.partsX[index].firstByte = (byte)second;
      this.counters.partsX[index].secondByte = (byte)third;
      this.counters.partsX[index].fourthByte = (byte)fourth;
   }

   public void setEntryY(int index, int first, int second, int third, int fourth) {
      this.counters.partsY[index].thirdByte = (byte)first;
      this.counters.partsY[index].firstByte = (byte)second;
      this.counters.partsY[index].secondByte = (byte)third;
      this.counters.partsY[index].fourthByte = (byte)fourth;
   }

   public void setEntryZ(int index, int first, int second, int third, int fourth) {
      this.counters.partsZ[index].thirdByte = (byte)first;
      this.counters.partsZ[index].firstByte = (byte)second;
      this.counters.partsZ[index].secondByte = (byte)third;
      this.counters.partsZ[index].fourthByte = (byte)fourth;
   }

   /**
    * Returns the live ByteQuad, not a copy. resetCounters replaces these objects, so a reference
    * held across a reset goes stale.
    */
   public ByteQuad getEntryV(int index) {
      return this.counters.partsV[index];
   }

   public ByteQuad getEntryW(int index) {
      return this.counters.partsW[index];
   }

   public ByteQuad getEntryX(int index) {
      return this.counters.partsX[index];
   }

   public ByteQuad getEntryY(int index) {
      return this.counters.partsY[index];
   }

   public ByteQuad getEntryZ(int index) {
      return this.counters.partsZ[index];
   }

   /**
    * Replaces indexes 0 to 3 of each parts array with fresh ByteQuad objects; codeJ is not touched
    * here.
    */
   public void resetCounters() {
      this.counters.typeA = 0;
      this.counters.typeB = 0;
      this.counters.typeC = 0;
      this.counters.span = 0;
      this.counters.typeD = 0;
      this.counters.codeG = 0;
      this.counters.codeH = 0;
      this.counters.codeF = 0;
      this.counters.listL[0] = 0;
      this.counters.listL[1] = 0;
      this.counters.listL[2] = 0;
      this.counters.listL[3] = 0;
      this.counters.codeI = 0;
      this.counters.listM[0] = 0;
      this.counters.listM[1] = 0;
      this.counters.listM[2] = 0;
      this.counters.listM[3] = 0;
      this.counters.codeK = 0;
      this.counters.codeN = 0;
      this.counters.codeO = 0;
      this.counters.codeP = 0;
      this.counters.codeQ = 0;
      this.counters.codeR = 0;
      this.counters.codeS = 0;
      this.counters.wideSpan = 0;

      for(int i = 0; i < 4; ++i) {
         this.counters.partsV[i] = new ByteQuad();
         this.counters.partsW[i] = new ByteQuad();
         this.counters.partsX[i] = new ByteQuad();
         this.counters.partsY[i] = new ByteQuad();
         this.counters.partsZ[i] = new ByteQuad();
      }

   }

   /**
    * Clears all 186 slots, the same count that addItem and getAmount scan.
    */
   public void clearItems() {
      for(int i = 0; i < 186; ++i) {
         this.saveData.table.entries[i].second = 0;
         this.saveData.table.entries[i].first = 0;
         this.saveData.table.entries[i].flag = 0;
      }

   }

   /**
    * Any other negative id pops that many items, floored at 0; for example, count 5 with -3 gives
    * 2, and with -8 gives 0. A non-negative id is fetched from table tableIndex, and a negative
    * slot on the result pops the same way. Otherwise, unless the slot is 32767, the entry at that
    * slot in table placed.item.kind has its item pushed. The Assert keeps the stack under 64.
    * Returns null for direct ids and the fetched entry otherwise.
    */
   public Placed advanceChain(int entryId, int tableIndex) {
      // 32767 marks the end of a chain and clears it
      if(entryId == 32767) {
         this.inventory.items.count = 0;
         return null;
      } else if(entryId < 0) {
         this.inventory.items.count += entryId;
         if(this.inventory.items.count < 0) {
            this.inventory.items.count = 0;
         }

         return null;
      } else {
         Placed placed = entryArray[tableIndex].fetch(entryId);
         if(placed.slot < 0) {
            this.inventory.items.count += placed.slot;
            if(this.inventory.items.count < 0) {
               this.inventory.items.count = 0;
            }

            return placed;
         } else {
            if(placed.slot != 32767) {
               Assert.check(this.inventory.items.count < 64);
               Placed linked = entryArray[placed.item.kind].fetch(placed.slot);
               this.inventory.items.slots[this.inventory.items.count++] = linked.item;
            }

            return placed;
         }
      }
   }
}
