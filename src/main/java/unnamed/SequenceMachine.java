/*
 * Runs a unit-by-unit menu phase and the result screens after it as a set of per-frame state
 * machines, each of which does one step per call and returns. updatePhase keeps its phase in
 * game.levelsA[3] and sends the current unit to tickSlot to open the command menu, to handleInput
 * to move on the command grid, or to runSetup, runMain, runSpecial or runAlt to run the chosen
 * command; setMode and applyAction are the target picker those commands share. startSequence
 * builds the queue of acting units in slots and total, and index walks that queue forward when a
 * unit finishes and back when it cancels. stepReset and stepFinish step through the closing
 * screens under game.levelsA[2], with stepSearch and stepPlay as their sub-steps. All of these
 * share the single state field, so only one of them can be part-way through at a time, and the
 * hand-off points set state back to 0.
 */
package unnamed;

class SequenceMachine {

   /**
    * Nine sound ids that stepFinish pauses, in array order, on its first step.
    */
   static final int[] presetIds = new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108};
   /**
    * Owner of every layer, cursor, renderer and unit that the machine drives. release sets it to
    * null, so no method may run after release.
    */
   BoardScreen game;
   /**
    * Read by tickSlot: when false, every opening of the command menu clears the unit's grid
    * position, its stats records and its radius, speed and span picks. init sets it from the save
    * header.
    */
   boolean enabled;
   /**
    * Fixed pool of seven range records that stepSearch refills each time it starts, one per
    * nonzero count, with low holding the kind and high holding the count. Only the first
    * entryCount are live.
    */
   IntRange[] entries;
   /**
    * Unit slot that stepReset phase 3 tests with levelMap and that stepSearch reads
    * game.units[slot] from. It runs from 0 to 4, and 4 ends the scan.
    */
   int slot;
   /**
    * Frame counter for stepReset and stepFinish. The value 255 is also a marker that stepReset
    * phase 2 and stepPlay read, letting them skip their wait for a press.
    */
   int timer;
   /**
    * Sub-step of whichever routine is running. tickSlot, runSetup, runMain, runSpecial, runAlt,
    * tickCountdown, stepSearch, stepPlay and updatePhase phase 15 all share it, so callers set it
    * to 0 before starting another routine; a stale value would start the next one part-way
    * through.
    */
   int state;
   /**
    * Countdown for tickCountdown, which sets 60 or 20, and for updatePhase phases 5 and 6;
    * startSequence sets it to 8.
    */
   int delay;
   /**
    * Position in slots of the unit now choosing. Phase 10 moves it forward, phase 11 moves it
    * back, and checkPending jumps it to total to mark the whole queue done.
    */
   int index;
   /**
    * Read position in entries while stepSearch shows banners; reset to 0 by stepSearch state 0.
    */
   int entryIndex;
   /**
    * Number of live records in entries; 0 makes stepSearch finish at once.
    */
   int entryCount;
   /**
    * Queue of unit indices (0 to 3) that may act this turn, packed from the front. Unused entries
    * hold 255.
    */
   int[] slots;
   /**
    * Number of live entries in slots. 0 means no unit can act, and startSequence then returns
    * false.
    */
   int total;
   /**
    * Next roll that stepReset phase 0 passes to rollUnitAction. Only the constructor sets it to 0;
    * it climbs to 43 and stays there, and the rolls run only while it is 42 or below.
    */
   int progress;
   int mode;
   int pending;


   /**
    * Sizes the entries pool to seven and the queue to four, fills the queue with 255 for empty and
    * zeroes the counters. enabled stays false until init reads the save.
    */
   public SequenceMachine(BoardScreen game) {
      this.game = game;
      this.entries = new IntRange[7];
      this.slots = new int[4];

      for(int i = 0; i < 7; ++i) {
         this.entries[i] = new IntRange();
      }

      this.delay = this.state = this.timer = this.mode = 0;
      this.pending = 0;
      this.slots[0] = this.slots[1] = this.slots[2] = this.slots[3] = 255;
      this.index = 0;
      this.total = 0;
      this.progress = 0;
   }

   /**
    * Copies the four values of hit rect 1 into a new ShortRect, so the renderer gets its own
    * object and not the table's. Every path that closes a command screen pairs it with buildRect0,
    * placing this one at 0 and the other at 21.
    */
   private ShortRect buildRect1() {
      return new ShortRect(BattleUiData.hitRects[1].rect.first, BattleUiData.hitRects[1].rect.second, BattleUiData.hitRects[1].rect.third, BattleUiData.hitRects[1].rect.fourth);
   }

   /**
    * The same copy for hit rect 0, which the closing paths place at 21.
    */
   private ShortRect buildRect0() {
      return new ShortRect(BattleUiData.hitRects[0].rect.first, BattleUiData.hitRects[0].rect.second, BattleUiData.hitRects[0].rect.third, BattleUiData.hitRects[0].rect.fourth);
   }

   /**
    * Sends the current player unit straight into command 0. Phase 2 with command 0 makes the next
    * updatePhase call run runSetup from its state 0, and the cursor is reset and put on slot 0.
    * statsB.right and idleCounter are zeroed. updatePhase phase 0 calls this once the menu opens,
    * and handleInput calls it when nothing is selected and no button fired.
    */
   private void reset() {
      EnemyUnit unit = this.game.getPlayerAction();
      this.game.idleCounter = 0;
      this.game.levelsA[3] = 2;
      this.state = 0;
      this.game.getCursor().resetState();
      this.game.getCursor().selectSlot(0);
      this.game.getCursor().handleInput();
      unit.statsB.right = 0;
      unit.command = 0;
   }

   /**
    * Runs one frame of target picking for an action code and returns 0 while still choosing, 1 on
    * confirm and 2 on cancel. Codes 16 and 2 pass value to the game's selectSkillTarget or
    * selectTarget and return what those give; any unknown code returns 0. For codes 4, 1 and 8 the
    * result comes from the button bits and the hit test, as worked out below. Any nonzero result
    * redraws the turn order and command list and clears the title and menu layers.
    */
   int applyAction(int action, int[] value) {
      // result starts as cancel and confirmed starts as confirm, and each is overwritten only when
      // its button bit is absent. Cancel therefore wins over confirm: with both bits 1 and 2 set,
      // both sounds play and 2 is returned.
      int result = 2;
      int confirmed = 1;
      int touched = 0;
      // In the hit value, bit 4 counts as a touch that confirms, and bit 1 or 2 highlights a
      // choice. pendingIndex works as a one-shot latch, with -1 meaning nothing highlighted. Sound
      // 100 and the icon draw happen once, on the frame a highlight starts, and the row reset and
      // turn-order redraw happen once, on the frame it ends.
      if(action == 4) {
         int hit = this.game.getCursor().checkSlotTouch(value[0]);
         int pendingIndex = this.game.getCursor().getPendingIndex();
         if((hit & 4) != 0) {
            touched = 1;
         } else if((hit & 3) != 0) {
            if(pendingIndex == -1) {
               SeManager.resumeSystemSe(100);
               this.game.drawStatusIcons(value[0]);
            }

            this.game.getCursor().setSlotRows(2);
            this.game.getCursor().setPendingIndex(0);
         } else {
            if(pendingIndex != -1) {
               this.game.getCursor().setSlotRows(0);
               this.game.drawTurnOrder();
            }

            this.game.getCursor().setPendingIndex(-1);
         }

         // Example: no buttons and hit 4 make confirmed equal touched, 1, so the result is 1. No
         // buttons and no touch give 0. Triggered 2 with a touch still gives 2.
         if((ButtonStateTracker.triggered & 1) != 0) {
            SeManager.resumeSystemSe(101);
         } else {
            confirmed = touched;
         }

         if((ButtonStateTracker.triggered & 2) != 0) {
            SeManager.resumeSystemSe(111);
         } else {
            result = confirmed;
         }
      } else if(action == 1 || action == 8) {
         if(action == 8) {
            int[] hitIndex = new int[]{-1};
            int hit = this.game.getCursor().findSlotHit(hitIndex);
            int pendingIndex = this.game.getCursor().getPendingIndex();
            if((hit & 4) == 0) {
               if((hit & 3) != 0) {
                  if(pendingIndex == -1) {
                     SeManager.resumeSystemSe(100);
                     this.game.drawStatusIcons(254);
                  }

                  this.game.getCursor().setSlotRows(2);
                  this.game.getCursor().setPendingIndex(0);
               } else {
                  if(pendingIndex != -1) {
                     this.game.getCursor().setSlotRows(0);
                     this.game.drawTurnOrder();
                  }

                  this.game.getCursor().setPendingIndex(-1);
               }
            } else {
               this.game.getCursor().setPendingIndex(-1);
               touched = 1;
            }
         } else {
            int[] hitIndex = new int[]{-1};
            int hit = this.game.getCursor().findButtonHit(hitIndex);
            int pendingIndex = this.game.getCursor().getPendingIndex();
            if((hit & 4) == 0) {
               if((hit & 3) != 0) {
                  if(pendingIndex == -1) {
                     SeManager.resumeSystemSe(100);
                     this.game.drawItemRow(254);
                  }

                  this.game.getCursor().highlightSlotRow(2);
                  this.game.getCursor().setPendingIndex(0);
               } else {
                  if(pendingIndex != -1) {
                     this.game.getCursor().highlightSlotRow(0);
                     this.game.drawCommandList();
                  }

                  this.game.getCursor().setPendingIndex(-1);
               }
            } else {
               touched = 1;
            }
         }

         if((ButtonStateTracker.triggered & 1) != 0) {
            SeManager.resumeSystemSe(101);
         } else {
            confirmed = touched;
         }

         if((ButtonStateTracker.triggered & 2) != 0) {
            SeManager.resumeSystemSe(111);
         } else {
            result = confirmed;
         }

         // commitSelection runs for confirm and cancel alike, before the shared redraw below; it
         // runs only for codes 1 and 8.
         if(result != 0) {
            this.game.commitSelection();
         }
      } else if(action == 16) {
         result = this.game.selectSkillTarget(value);
      } else if(action == 2) {
         result = this.game.selectTarget(value);
      } else {
         result = 0;
      }

      if(result == 0) {
         return result;
      } else {
         this.game.drawTurnOrder();
         this.game.drawCommandList();
         this.game.getTitleLayer().clear();
         this.game.getMenuLayer().clear();
         return result;
      }
   }

   /**
    * Drops the machine's references. Any later call would throw NullPointerException on game or
    * slots, so this has to be the last call made on the object.
    */
   public void release() {
      this.slots = null;
      this.entries = null;
      this.game = null;
   }

   /**
    * Sub-machine for command 0, driven each frame by updatePhase phase 2. State 0 opens a code-2
    * target picker seeded from unit.radius. State 1 feeds each pick back into radius until
    * applyAction confirms or cancels or the pointer lands on a command slot. State 2 waits before
    * ending the unit. Confirm returns early, so only cancel and the slot touch reach the flag
    * clear after the switch.
    */
   void runSetup(EnemyUnit unit) {
      switch(this.state) {
      case 0: {
         this.game.playCueFor(19);
         // The picker works on a one-element array so that setMode can clamp the value, and radius
         // is written back at once. Example: a radius of 3 or 13 becomes 12, and a radius of 8
         // stays 8.
         int[] value = new int[]{unit.radius};
         this.setMode(2, value);
         unit.radius = value[0];
         ++this.state;
         break;
      }
      case 1: {
         int[] value = new int[]{unit.radius};
         int result = this.applyAction(2, value);
         unit.radius = value[0];
         switch(result) {
         // Confirm: only the chosen target button stays shown. After clamping, radius runs from 4
         // to 12, so radius - 4 indexes buttons 0 to 8; for example, radius 7 shows button 3. The
         // return skips the flag clear below.
         case 1:
            ++this.state;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setButtonVisible(unit.radius - 4, true);
            this.game.getCursor().setSlotValue(unit.radius - 4, 1);
            this.game.getCursor().setPendingIndex(-1);
            return;
         // Cancel: the unit goes to phase 11, which steps back to the previous queued unit. The
         // levelsA[3] = 0 just below is overwritten by 11 before anything reads it.
         case 2:
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            this.game.levelsA[3] = 0;
            this.state = 0;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.game.levelsA[3] = 11;
            // Calling tickSlot with state 0 and then again with state forced to 2 runs both its
            // menu reopen and its restore in this same frame, without waiting in its state 1 for
            // the action sequence it may start. state is put back to 0 afterwards for the next
            // routine.
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 2;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 0;
            this.game.getCursor().resetSlots();
            break;
         // Neither confirmed nor cancelled. When the pointer is on a command slot, the unit goes
         // back to phase 1, the grid input, with the cursor on slot 0. Sound 100 plays only when
         // the slot touched is this command's own slot 0. With no slot under the pointer, the
         // picker keeps running next frame.
         default:
            int touchedSlot = this.game.getCursor().findSlotUnderInput();
            if(touchedSlot == -1) {
               return;
            }

            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            this.game.levelsA[3] = 1;
            this.state = 0;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 2;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 0;
            this.game.getCursor().selectSlot(0);
            this.game.getCursor().handleInput();
            if(touchedSlot == 0) {
               SeManager.resumeSystemSe(100);
            }
            break;
         }

         // 4294967039 is 0xFFFFFEFF, so this clears bit 256 of flags and keeps every other
         // bit. The AND runs in long because the mask does not fit an int; the cast back keeps the
         // low 32 bits. Only the cancel and touched-slot paths get here, since confirm and an
         // untouched pointer return earlier.
         unit.flags = (int)((long)unit.flags & 4294967039L);
         break;
      }
      case 2:
         // Wait until hasPressedEnemyIcon clears before ending the unit (phase 10) with the confirm sound.
         if(this.game.getCursor().hasPressedEnemyIcon() != 0) {
            break;
         }

         this.game.levelsA[3] = 10;
         this.state = 0;
         SeManager.resumeSystemSe(101);
         break;
      default:
         break;
      }

   }

   /**
    * Opens the command menu for one unit and returns true on the call that finishes. State 0
    * clears the unit's command to 255 and redraws. A unit already at its home slot goes straight
    * to the restore; any other unit is moved and given action sequence 4, and state 1 waits until
    * that sequence is idle and no slot is pressed. State 2 unlocks the game, shows the unit's
    * header, enables the command slots from game.flags, places the menu cursor and puts state back
    * to 0.
    */
   boolean tickSlot(int unitIndex) {
      EnemyUnit unit = this.game.playerUnits[unitIndex];
      switch(this.state) {
      case 0:
         unit.command = 255;
         this.game.clearSlot();
         this.game.drawCommandList();
         this.game.drawTurnOrder();
         if(this.game.isAtHomeSlot(unitIndex)) {
            this.state = 2;
            break;
         }

         this.game.syncUnitPosition(unitIndex);
         this.game.startActionSequence(unitIndex, 4);
         ++this.state;
         break;
      case 1:
         if(this.game.isStateActive(unitIndex) || this.game.getCursor().hasPressedSlot() != 0) {
            break;
         }

         ++this.state;
      // Reached by falling through from state 1, so the restore runs in the same frame the wait
      // ends.
      case 2:
         this.game.resetUnitState(unitIndex);
         this.game.getCursor().setHeaderVisible(unitIndex, true);
         this.game.locked = false;
         // With enabled false, each menu opening forgets earlier picks. The command grid goes back
         // to step 0, and radius, speed and span go back to 12, the value setMode uses for an
         // out-of-range code-2 pick.
         if(!this.enabled) {
            unit.step = 0;
            unit.statsA.clear();
            unit.statsB.clear();
            unit.statsC.clear();
            unit.statsE.clear();
            unit.statsD.clear();
            unit.radius = unit.speed = unit.span = 12;
            unit.step = 0;
         }

         // step is top * 4 + left on the command grid (see handleInput), so on row 1 the column is
         // step - 4, and computeX/computeY take the column. Example: step 5 gives column 1.
         int step = unit.step;
         this.game.getCursor().applySlotFlags(this.game.flags);
         // Row 0 holds commands 0 to 3 and row 1 holds commands 4 and 5. Commands 0, 1, 3 and 5
         // are disabled by game.flags bits 1, 2, 16 and 128, while commands 2 and 4 are always on.
         // After applySlotFlags, setSlotEnabled is called only for the row the cursor is on.
         if(unit.statsD.top == 0) {
            if((this.game.flags & 1) != 0) {
               this.game.getCursor().setSlotEnabled(0, false);
            } else {
               this.game.getCursor().setSlotEnabled(0, true);
            }

            if((this.game.flags & 2) != 0) {
               this.game.getCursor().setSlotEnabled(1, false);
            } else {
               this.game.getCursor().setSlotEnabled(1, true);
            }

            this.game.getCursor().setSlotEnabled(2, true);
            if((this.game.flags & 16) != 0) {
               this.game.getCursor().setSlotEnabled(3, false);
            } else {
               this.game.getCursor().setSlotEnabled(3, true);
            }
         } else {
            this.game.getCursor().setSlotEnabled(4, true);
            if((this.game.flags & 128) != 0) {
               this.game.getCursor().setSlotEnabled(5, false);
            } else {
               this.game.getCursor().setSlotEnabled(5, true);
            }

            step -= 4;
         }

         this.game.getMenuLayer().setSourceX(this.game.computeX(step, 5));
         this.game.getMenuLayer().setSourceY(this.game.computeY(step, 5));
         this.state = 0;
         return true;
      default:
         break;
      }
      return false;
   }

   /**
    * Empties the unit queue, sets index and total to 0, and reads enabled from the save header's
    * total through CostEstimator.hasMidBit.
    */
   void init() {
      for(int i = 0; i < 4; ++i) {
         this.slots[i] = 255;
      }

      this.index = 0;
      this.total = 0;
      this.enabled = CostEstimator.hasMidBit(GameState4.getGame().saveData.header.total);
   }

   /**
    * Opens a target picker for action code newMode on the current unit and records newMode in
    * mode, for any code; an unknown code opens nothing but only clears the two layers. value
    * carries the starting pick in and the adjusted pick out. The pick is passed to selectTarget or
    * selectSkillTarget, so the matching applyAction branch starts from it.
    */
   void setMode(int newMode, int[] value) {
      int current = this.game.getCurrentUnit();
      this.game.getMenuLayer().clear();
      this.game.getTitleLayer().clear();
      switch(newMode) {
      // Codes 1 and 8 store the code itself in the unit's link and show buttons or trays. Code 4
      // stores the unit's own index there.
      case 1:
         this.game.playerUnits[current].link = 1;
         this.game.getCursor().setAllButtonsVisible(true);
         this.game.getCursor().highlightSlotRow(0);
         break;
      case 2:
         // Code 2 keeps picks from 4 to 12 and maps anything else to 12. Example: 3, 13 and 255
         // all become 12, and 9 stays 9.
         if (value[0] < 4 || value[0] >= 13) {
            value[0] = 12;
         }
         this.game.selectTarget(value);
         this.game.getCursor().setAllButtonsVisible(true);
         this.game.getCursor().highlightSlotRow(0);
         break;
      case 4:
         value[0] = this.game.getCurrentUnit();
         this.game.selectSkillTarget(value);
         this.game.playerUnits[current].link = current;
         this.game.getCursor().setStatusVisible(current, true);
         this.game.getCursor().setSlotRows(0);
         break;
      case 8:
         this.game.playerUnits[current].link = 8;
         this.game.getCursor().setTraysVisible(true);
         this.game.getCursor().setSlotRows(0);
         break;
      // Code 16 maps 255, and any other value of 4 or more, to 0 before selecting.
      case 16:
         if (value[0] == 255) {
            value[0] = 0;
         }
         if (value[0] >= 4) {
            value[0] = 0;
         }
         this.game.selectSkillTarget(value);
         this.game.getCursor().setTraysVisible(true);
         this.game.getCursor().setSlotRows(0);
         break;
      default:
         break;
      }
      this.mode = newMode;
   }

   /**
    * Sub-machine for command 1, keeping its pick in unit.span. State 0 swaps in the command's
    * screen. State 1 acts on the code from readInput. States 2 and 3 run the shared target picker.
    * State 4 waits to end the unit. States 10 to 14 wait for a held piece to be dropped and then
    * leave by a code that state 1 parked.
    */
   void runMain(EnemyUnit unit) {
      int span = unit.span;
      // The picker's action code comes from column 1 of ScoreTableData.tableE for the unit's
      // moveIndex, so moveIndex must be a valid row of that table.
      int action = ScoreTableData.tableE[unit.moveIndex][1];
      int current = this.state;
      switch(current) {
      case 0: {
         this.game.resetLayer(3);
         ++this.state;
         // This screen places hit rects 5 and 4 at 21 and 0; the paths that close it put back hit
         // rects 1 and 0 at 0 and 21.
         ShortRect upper = new ShortRect(BattleUiData.hitRects[5].rect.first, BattleUiData.hitRects[5].rect.second, BattleUiData.hitRects[5].rect.third, BattleUiData.hitRects[5].rect.fourth);
         ShortRect lower = new ShortRect(BattleUiData.hitRects[4].rect.first, BattleUiData.hitRects[4].rect.second, BattleUiData.hitRects[4].rect.third, BattleUiData.hitRects[4].rect.fourth);
         this.game.renderer.setRect(0, 21, upper);
         this.game.renderer.setRect(0, 0, lower);
         this.game.drawCommands.selectPage(0);
         MusicPlayer.getInstance().setStageRange(0, 24);
         MusicPlayer.getInstance().setStageRange(0, 25);
         MusicPlayer.getInstance().setStageRange(0, 22);
         MusicPlayer.getInstance().setStageRange(0, 23);
         this.game.drawCommands.removeByCode(2, 19);
         this.game.runOpeningEvent(6);
         // While the screen is up, the slots, the message box output and the sound effects are off
         // and the labels are shown; the closing paths turn all of these back.
         this.game.getCursor().setAllSlotsActive(false);
         this.game.getMessageBox().setSink(null);
         this.game.getSoundFx().setActive(false);
         this.game.getCursor().setLabelsVisible(true);
         this.game.getCursor().selectTray(0);
         this.game.getCursor().setLayout(0);
         break;
      }
      case 1: {
         // readInput returns 0 while nothing has happened. Codes 1 and 2 are handled here. Codes
         // 250, 251, 253 and 254 are parked in states 14, 13, 11 and 10. Any other code, 252
         // included, changes no state and returns.
         int input = this.game.readInput();
         if(input == 0) {
            return;
         }

         // Codes 250 to 254 leave the screen up; states 10 to 14 tear it down once nothing is
         // held. Any other code resets layer 4 and clears the menu and title layers at once.
         switch(input) {
         case 250:
         case 251:
         case 252:
         case 253:
         case 254:
            break;
         default:
            this.game.resetLayer(4);
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            break;
         }

         switch(input) {
         // Code 1: idleCounter takes the unit's span, and the picker opens next frame in state 2.
         case 1: {
            this.game.idleCounter = span;
            ++this.state;
            this.game.drawCommands.selectPage(1);
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.drawCommands.removeByCode(0, 2);
            MusicPlayer.getInstance().setStageRange(0, 2);
            MusicPlayer.getInstance().setStage(3);
            MusicPlayer.getInstance().setStage(1);
            this.game.drawCommands.removeByCode(0, 25);
            MusicPlayer.getInstance().setStageRange(0, 25);
            break;
         }
         // Code 2: back to the command menu through phase 0, with the same closing steps as code
         // 1.
         case 2: {
            this.game.levelsA[3] = 0;
            this.state = 0;
            this.game.drawCommands.selectPage(1);
            this.game.drawCommands.removeByCode(0, 2);
            MusicPlayer.getInstance().setStageRange(0, 2);
            MusicPlayer.getInstance().setStage(3);
            MusicPlayer.getInstance().setStage(1);
            this.game.drawCommands.removeByCode(0, 25);
            MusicPlayer.getInstance().setStageRange(0, 25);
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            break;
         }
         default:
            switch(input) {
            case 250:
               this.state = 14;
               break;
            case 251:
               this.state = 13;
               break;
            case 253:
               this.state = 11;
               break;
            case 254:
               this.state = 10;
               break;
            default:
               break;
            }
            return;
         }

         // Shared by codes 1 and 2 only, since every other code has returned. It turns back on
         // what state 0 turned off and selects window 1 of the renderer.
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         this.game.getCursor().setAllSlotsActive(true);
         this.game.getMessageBox().setSink(this.game.renderer);
         this.game.getSoundFx().setActive(true);
         this.game.getCursor().setLabelsVisible(false);
         this.game.getCursor().clearTrays();
         this.game.getCursor().resetState();
         this.game.getCursor().setPendingIndex(-1);
         this.game.renderer.select((short)1);
         break;
      }
      case 2: {
         // Runs once and then falls into state 3, so the first pick is handled in the same frame.
         int[] value = new int[]{unit.span};
         this.setMode(action, value);
         unit.span = value[0];
         ++this.state;
      }
      case 3: {
         int[] value = new int[]{unit.span};
         int result = this.applyAction(action, value);
         unit.span = value[0];
         // Confirm: the unit waits in state 4 with only its pick shown, by action code. Code 1
         // shows all buttons on row 1, code 2 shows button span - 4, codes 4 and 16 show status
         // and meter entry span, and code 8 shows the trays on row 1.
         switch(result) {
         case 1:
            ++this.state;
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setTraysVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.game.getSoundFx().setActive(true);
            this.game.getCursor().setLabelsVisible(false);
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            switch(action) {
            case 1:
               this.game.getCursor().setAllButtonsVisible(true);
               this.game.getCursor().highlightSlotRow(1);
               break;
            case 2:
               this.game.getCursor().setButtonVisible(unit.span - 4, true);
               this.game.getCursor().setSlotValue(unit.span - 4, 1);
               break;
            case 4:
            case 16:
               this.game.getCursor().setStatusVisible(unit.span, true);
               this.game.getCursor().setMeterValue(unit.span, 1);
               break;
            case 8:
               this.game.getCursor().setTraysVisible(true);
               this.game.getCursor().setSlotRows(1);
               break;
            default:
               break;
            }
            return;
         // Cancel steps back one unit through phase 11, using the same tickSlot pair as runSetup.
         case 2:
            this.state = 0;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setTraysVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.game.levelsA[3] = 11;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 2;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 0;
            this.game.getCursor().resetSlots();
            break;
         // Pointer on a command slot: the unit goes back to the command grid on slot 1, with sound
         // 100 only when slot 1 itself was touched.
         default:
            int touchedSlot = this.game.getCursor().findSlotUnderInput();
            if(touchedSlot == -1) {
               return;
            }

            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            this.game.levelsA[3] = 1;
            this.state = 0;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setTraysVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 2;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 0;
            this.game.getCursor().selectSlot(1);
            this.game.getCursor().handleInput();
            if(touchedSlot == 1) {
               SeManager.resumeSystemSe(100);
            }
            break;
         }

         unit.flags = (int)((long)unit.flags & 4294967039L);
         break;
      }
      case 4: {
         // Ending waits until both the enemy icon and the tab are released. Phase 10 then moves
         // the queue forward, and the rects and message box output are restored.
         if(this.game.getCursor().hasPressedEnemyIcon() != 0 || this.game.getCursor().hasPressedTab() != 0) {
            break;
         }

         this.game.levelsA[3] = 10;
         this.state = 0;
         ShortRect upper = this.buildRect1();
         ShortRect lower = this.buildRect0();
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         this.game.getMessageBox().setSink(this.game.renderer);
         SeManager.resumeSystemSe(101);
         break;
      }
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
         // A held piece postpones the exit. On the frame it clears, states 10 and 11 play sound
         // 111 and return to the command menu through phase 0. States 12 to 14 tear the screen
         // down the same way and then switch to another command.
         if(this.game.getCursor().hasHeldPiece() != 0) {
            break;
         }

         if(current == 10 || current == 11) {
            SeManager.resumeSystemSe(111);
         }

         this.game.resetLayer(4);
         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         this.game.levelsA[3] = 0;
         this.state = 0;
         this.game.drawCommands.selectPage(1);
         this.game.drawCommands.removeByCode(0, 2);
         MusicPlayer.getInstance().setStageRange(0, 2);
         MusicPlayer.getInstance().setStage(3);
         MusicPlayer.getInstance().setStage(1);
         this.game.drawCommands.removeByCode(0, 25);
         MusicPlayer.getInstance().setStageRange(0, 25);
         ShortRect upper = this.buildRect1();
         ShortRect lower = this.buildRect0();
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         this.game.getCursor().setAllSlotsActive(true);
         this.game.getMessageBox().setSink(this.game.renderer);
         this.game.getSoundFx().setActive(true);
         this.game.getCursor().setLabelsVisible(false);
         this.game.getCursor().clearTrays();
         this.game.getCursor().resetState();
         this.game.getCursor().setPendingIndex(-1);
         this.game.renderer.select((short)1);
         if(current != 12 && current != 13 && current != 14) {
            this.state = 0;
            break;
         }

         // retrySlots maps states 12, 13 and 14 to commands 1, 3 and 4. Example: state 13 selects
         // slot 3 and sets step to 3, so the forced confirm in handleInput sets command 3 and
         // runSpecial opens in this same frame. If game.flags disables that command, handleInput
         // returns 0, step is put back and the unit is left on the command grid in phase 1.
         int[] retrySlots = new int[]{1, 3, 4};
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 2;
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 0;
         unit.flags = (int)((long)unit.flags & 4294967039L);
         this.game.getCursor().selectSlot(retrySlots[current - 12]);
         // triggered and step are saved so that the forced confirm does not carry into the rest of
         // the frame; triggered is restored after the switch.
         int savedTrigger = ButtonStateTracker.triggered;
         int savedStep = this.game.getPlayerAction().step;
         // replay the menu choice as if it had been confirmed
         ButtonStateTracker.triggered = 1;
         this.game.getPlayerAction().step = retrySlots[current - 12];
         switch(this.handleInput()) {
         case 1:
            this.game.idleCounter = 0;
            this.game.levelsA[3] = 2;
            this.state = 0;
            this.game.getCursor().resetState();
            SeManager.resumeSystemSe(101);
            switch(unit.command) {
            case 1:
               this.runMain(unit);
               break;
            case 3:
               this.runSpecial(unit);
               break;
            case 4:
               this.runAlt(unit);
               break;
            default:
               break;
            }
            break;
         case 2:
            this.game.levelsA[3] = 11;
            this.state = 0;
            break;
         default:
            this.game.getPlayerAction().step = savedStep;
            this.game.levelsA[3] = 1;
            this.state = 0;
            break;
         }

         ButtonStateTracker.triggered = savedTrigger;
         break;
      }
      default:
         break;
      }

   }

   /**
    * Sub-machine for command 3. It keeps its pick in unit.speed and a remembered choice in
    * unit.statsB, where bit 128 of top marks that a choice is stored. State 0 opens either the
    * move list (state 1) or, with a remembered choice, the skill screen (state 4) seeded from it.
    * States 2 and 3 run the target picker, state 5 waits to end the unit, and states 20 to 24
    * close the skill screen before leaving.
    */
   void runSpecial(EnemyUnit unit) {
      IntRect2 stored = unit.statsB;
      // As in runMain, the picker's action code comes from column 1 of tableE for the unit's
      // moveIndex.
      int action = ScoreTableData.tableE[unit.moveIndex][1];
      int current = this.state;
      switch(current) {
      case 0:
         // statsE keeps statsC as it was before this command, so the check after the switch can
         // put statsC back.
         unit.statsE.copyFrom(unit.statsC);
         // Example: stored.top 133 has bit 128 set, so statsC.top becomes 5, statsC.left takes
         // stored.left, and the move list is skipped.
         if((stored.top & 128) != 0) {
            unit.statsC.top = stored.top & 127;
            unit.statsC.left = stored.left;
            this.game.setScript(5, 1);
            this.state = 4;
            ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
            ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.drawCommands.selectPage(0);
            MusicPlayer.getInstance().setStageRange(0, 24);
            MusicPlayer.getInstance().setStageRange(0, 25);
            MusicPlayer.getInstance().setStageRange(0, 22);
            this.game.drawCommands.removeByCode(0, 23);
            MusicPlayer.getInstance().setStageRange(0, 23);
            MusicPlayer.getInstance().setStageRange(2, 19);
            this.game.getMessageBox().setSink(null);
         } else {
            this.game.setScript(5, 0);
            ++this.state;
            ShortRect portrait = new ShortRect(BattleUiData.hitRects[7].rect.first, BattleUiData.hitRects[7].rect.second, BattleUiData.hitRects[7].rect.third, BattleUiData.hitRects[7].rect.fourth);
            this.game.renderer.placeSprite((short)1, (short)1, GameState4.getGame().saveData.header.counts, 4, portrait, false, false);
            this.game.renderer.setVisible(0, false);
            this.game.drawCommands.selectPage(0);
            MusicPlayer.getInstance().setStageRange(0, 24);
            MusicPlayer.getInstance().setStageRange(0, 25);
            MusicPlayer.getInstance().setStageRange(0, 22);
            MusicPlayer.getInstance().setStageRange(2, 19);
            this.game.drawCommands.removeByCode(0, 23);
            MusicPlayer.getInstance().setStageRange(0, 23);
         }

         this.game.runOpeningEvent(7);
         this.game.getCursor().setAllSlotsActive(false);
         this.game.getMessageBox().setSink(null);
         this.game.getSoundFx().setActive(false);
         this.game.getCursor().setLabelsVisible(true);
         this.game.getCursor().selectTray(1);
         // Layout 2 goes with state 4 and layout 1 with state 1, here and in every later switch
         // between the two.
         if ((stored.top & 128) != 0) {
            this.game.getCursor().setLayout(2);
         } else {
            this.game.getCursor().setLayout(1);
         }
         break;
      case 1: {
         // handleMoveInput returns 255 to open state 4 with a cleared pick, 0 for no input, 1 to
         // confirm the move and 2 to cancel. Codes 250, 252, 253 and 254 leave through states 14,
         // 12, 11 and 10, and 251 changes no state.
         int input = this.game.handleMoveInput();
         if(input == 255) {
            unit.statsC.top = 0;
            unit.statsC.left = 0;
            this.game.setScript(5, 1);
            this.state = 4;
            this.game.renderer.setVisible(0, true);
            ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
            ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.renderer.setFrame((short)1, 1);
            this.game.drawCommands.removeByCode(0, 23);
            MusicPlayer.getInstance().setStageRange(1, 1);
            this.game.drawCommands.removeByCode(1, 1);
            MusicPlayer.getInstance().setStageRange(1, 5);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(2);
            break;
         }

         if(input == 0) {
            break;
         }

         switch(input) {
         case 250:
         case 251:
         case 252:
         case 253:
         case 254:
            break;
         default:
            this.game.resetLayer(6);
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            break;
         }

         // Both icon sets are hidden for every nonzero code, including the codes that only change
         // state.
         this.game.getIconSets()[0].setVisible(false);
         this.game.getIconSets()[1].setVisible(false);
         switch(input) {
         case 1: {
            // moveIndex 0 ends the unit at once in phase 10 with no target. Any other move goes to
            // the picker in state 2 and hides renderer entry 1.
            if(unit.moveIndex == 0) {
               this.game.levelsA[3] = 10;
               this.state = 0;
               ShortRect upper = this.buildRect1();
               ShortRect lower = this.buildRect0();
               this.game.renderer.setRect(0, 0, upper);
               this.game.renderer.setRect(0, 21, lower);
               this.game.renderer.select((short)1);
               this.game.renderer.setVisible(0, true);
            } else {
               ++this.state;
               ShortRect upper = this.buildRect1();
               ShortRect lower = this.buildRect0();
               this.game.renderer.setRect(0, 0, upper);
               this.game.renderer.setRect(0, 21, lower);
               this.game.renderer.setVisible(0, true);
               this.game.renderer.setVisible(1, false);
            }

            this.game.drawCommands.selectPage(1);
            MusicPlayer.getInstance().setStage(1);
            this.game.drawCommands.removeByCode(0, 1);
            MusicPlayer.getInstance().setStageRange(0, 1);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getMessageBox().setSink(this.game.renderer);
            this.game.getSoundFx().setActive(true);
            this.game.getCursor().setLabelsVisible(false);
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setPendingIndex(-1);
            this.game.drawCommands.removeByCode(0, 2);
            MusicPlayer.getInstance().setStageRange(0, 2);
            MusicPlayer.getInstance().setStage(3);
            MusicPlayer.getInstance().setStage(1);
            this.game.drawCommands.removeByCode(0, 25);
            MusicPlayer.getInstance().setStageRange(0, 25);
            break;
         }
         case 2: {
            this.game.levelsA[3] = 0;
            this.state = 0;
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.renderer.select((short)1);
            this.game.renderer.setVisible(0, true);
            this.game.drawCommands.selectPage(1);
            MusicPlayer.getInstance().setStage(1);
            this.game.drawCommands.removeByCode(0, 1);
            MusicPlayer.getInstance().setStageRange(0, 1);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getMessageBox().setSink(this.game.renderer);
            this.game.getSoundFx().setActive(true);
            this.game.getCursor().setLabelsVisible(false);
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setPendingIndex(-1);
            break;
         }
         case 250:
            this.state = 14;
            break;
         case 252:
            this.state = 12;
            break;
         case 253:
            this.state = 11;
            break;
         case 254:
            this.state = 10;
            break;
         default:
            break;
         }
         break;
      }
      // Runs once and then falls into state 3, so the first pick is handled in the same frame.
      case 2: {
         int[] value = new int[]{unit.speed};
         this.setMode(action, value);
         unit.speed = value[0];
         ++this.state;
      }
      case 3: {
         int[] value = new int[]{unit.speed};
         int result = this.applyAction(action, value);
         unit.speed = value[0];
         // Confirm goes to state 5 here, not state 4, and shows the pick by action code in the
         // same way as runMain.
         switch(result) {
         case 1:
            this.state = 5;
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setTraysVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            if (action != 4 && action != 16) {
               if (action == 8) {
                  this.game.getCursor().setTraysVisible(true);
                  this.game.getCursor().setSlotRows(1);
               } else if (action == 1) {
                  this.game.getCursor().setAllButtonsVisible(true);
                  this.game.getCursor().highlightSlotRow(1);
               } else if (action == 2) {
                  this.game.getCursor().setButtonVisible(unit.speed - 4, true);
                  this.game.getCursor().setSlotValue(unit.speed - 4, 1);
               }
            } else {
               this.game.getCursor().setStatusVisible(unit.speed, true);
               this.game.getCursor().setMeterValue(unit.speed, 1);
            }
            break;
         // Cancel clears the slot, selects window 1 and steps back one unit through phase 11.
         case 2:
            this.game.clearSlot();
            this.state = 0;
            this.game.renderer.select((short)1);
            this.game.getCursor().setAllButtonsVisible(false);
            this.game.getCursor().setTraysVisible(false);
            this.game.getCursor().setPendingIndex(-1);
            this.game.levelsA[3] = 11;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 2;
            this.tickSlot(this.game.getCurrentUnit());
            this.state = 0;
            this.game.getCursor().resetSlots();
            unit.flags = (int)((long)unit.flags & 4294967039L);
            break;
         // Pointer on a command slot: the unit goes back to the command grid on slot 3, with sound
         // 100 only when slot 3 itself was touched.
         default:
            int touchedSlot = this.game.getCursor().findSlotUnderInput();
            if (touchedSlot != -1) {
               this.game.getMenuLayer().clear();
               this.game.getTitleLayer().clear();
               this.game.levelsA[3] = 1;
               this.state = 0;
               this.game.getCursor().setAllButtonsVisible(false);
               this.game.getCursor().setTraysVisible(false);
               this.game.getCursor().setPendingIndex(-1);
               this.tickSlot(this.game.getCurrentUnit());
               this.state = 2;
               this.tickSlot(this.game.getCurrentUnit());
               this.state = 0;
               this.game.getCursor().selectSlot(3);
               this.game.getCursor().handleInput();
               if (touchedSlot == 3) {
                  SeManager.resumeSystemSe(100);
               }
               unit.flags = (int)((long)unit.flags & 4294967039L);
            }
            break;
         }
         break;
      }
      case 4: {
         // Compares statsC.top before and after handleSkillInput, so the action icons are redrawn
         // only when top changes.
         IntRect2 target = this.game.getPlayerAction().statsC;
         int previousTop = target.top;
         int input = this.game.handleSkillInput();
         if (previousTop != target.top) {
            this.game.drawActionIcons();
         }

         if (input == 0) {
            break;
         }

         switch (input) {
         case 250:
         case 251:
         case 252:
         case 253:
         case 254:
            break;
         default:
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            break;
         }

         // Code 1 confirms: moveIndex 0 ends the unit in phase 10, and any other move opens the
         // picker in state 2. Code 2 goes back to the move list in state 1 and puts the portrait
         // back. Codes 250, 252, 253 and 254 park in states 24, 22, 21 and 20.
         switch (input) {
         case 1: {
            this.game.resetLayer(6);
            if (unit.moveIndex == 0) {
               this.game.levelsA[3] = 10;
               this.state = 0;
            } else {
               this.state = 2;
            }

            this.game.renderer.setVisible(0, true);
            this.game.drawCommands.selectPage(1);
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.renderer.setFrame((short)0, 4);
            this.game.drawCommands.removeByCode(0, 4);
            this.game.renderer.setFrame((short)3, 4);
            MusicPlayer.getInstance().setStageRange(1, 4);
            this.game.renderer.setFrame((short)1, 4);
            this.game.drawCommands.removeByCode(1, 4);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getMessageBox().setSink(this.game.renderer);
            this.game.getSoundFx().setActive(true);
            this.game.getCursor().setLabelsVisible(false);
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setPendingIndex(-1);
            this.game.renderer.select((short)1);
            break;
         }
         case 2: {
            this.game.setScript(5, 0);
            this.state = 1;
            this.game.renderer.setVisible(0, false);
            this.game.drawCommands.removeByCode(0, 4);
            this.game.renderer.setFrame((short)3, 4);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            this.game.renderer.setFrame((short)0, 4);
            this.game.drawCommands.removeByCode(0, 4);
            MusicPlayer.getInstance().setStageRange(1, 4);
            this.game.drawCommands.removeByCode(1, 4);
            ShortRect portrait = new ShortRect(BattleUiData.hitRects[7].rect.first, BattleUiData.hitRects[7].rect.second, BattleUiData.hitRects[7].rect.third, BattleUiData.hitRects[7].rect.fourth);
            this.game.renderer.placeSprite((short)1, (short)1, GameState4.getGame().saveData.header.counts, 4, portrait, false, false);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(1);
            this.game.getCursor().setPendingIndex(-1);
            break;
         }
         case 250:
            this.state = 24;
            break;
         case 252:
            this.state = 22;
            break;
         case 253:
            this.state = 21;
            break;
         case 254:
            this.state = 20;
            break;
         default:
            break;
         }

         // state can be 0 or 2 here only after code 1, so only a confirmed choice is remembered in
         // statsB, with bit 128 set; the next state 0 reopens the skill screen from it. Example:
         // statsC.top 5 and left 2 store top 133 and left 2.
         if (this.state == 0 || this.state == 2) {
            stored.top = unit.statsC.top | 128;
            stored.left = unit.statsC.left;
         }
         break;
      }
      // Waits until the enemy icon and the tab are both released, then ends the unit in phase 10
      // with sound 101.
      case 5:
         if (this.game.getCursor().hasPressedEnemyIcon() != 0 || this.game.getCursor().hasPressedTab() != 0) {
            break;
         }

         this.game.levelsA[3] = 10;
         this.state = 0;
         this.game.renderer.select((short)1);
         SeManager.resumeSystemSe(101);
         break;
      case 20:
      case 21:
      case 22:
      case 23:
      case 24: {
         // States 20 to 24 first wait for the held piece, then forget the remembered choice and
         // close the skill screen. State 21 returns to the move list with sound 111 and stops
         // there.
         if (this.game.getCursor().hasHeldPiece() != 0) {
            break;
         }

         unit.statsB.left = 0;
         unit.statsB.top = 0;
         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         this.game.setScript(5, 0);
         this.game.renderer.setVisible(0, false);
         this.game.drawCommands.removeByCode(0, 4);
         this.game.renderer.setFrame((short)3, 4);
         this.game.drawCommands.removeByCode(1, 5);
         MusicPlayer.getInstance().setStageRange(1, 5);
         this.game.renderer.setFrame((short)0, 4);
         this.game.drawCommands.removeByCode(0, 4);
         MusicPlayer.getInstance().setStageRange(1, 4);
         this.game.drawCommands.removeByCode(1, 4);
         ShortRect portrait = new ShortRect(BattleUiData.hitRects[7].rect.first, BattleUiData.hitRects[7].rect.second, BattleUiData.hitRects[7].rect.third, BattleUiData.hitRects[7].rect.fourth);
         this.game.renderer.placeSprite((short)1, (short)1, GameState4.getGame().saveData.header.counts, 4, portrait, false, false);
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         if (this.state == 21) {
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(1);
            this.state = 1;
            SeManager.resumeSystemSe(111);
            break;
         }

         // the remaining states continue as their 10..14 counterparts
         this.state -= 10;
      }
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
         // previous is read after the fall-through from 20 to 24, so it already holds the 10 to 14
         // value.
         int previous = this.state;
         if (this.game.getCursor().hasHeldPiece() != 0) {
            break;
         }

         if (previous == 10 || previous == 11) {
            SeManager.resumeSystemSe(111);
         }

         this.game.resetLayer(6);
         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         this.game.levelsA[3] = 0;
         this.state = 0;
         ShortRect upper = this.buildRect1();
         ShortRect lower = this.buildRect0();
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         this.game.renderer.setVisible(0, true);
         this.game.drawCommands.selectPage(1);
         this.game.drawCommands.removeByCode(0, 1);
         MusicPlayer.getInstance().setStageRange(0, 1);
         MusicPlayer.getInstance().setStage(1);
         MusicPlayer.getInstance().setStage(2);
         MusicPlayer.getInstance().setStage(3);
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         this.game.renderer.select((short)1);
         this.game.getCursor().setAllSlotsActive(true);
         this.game.getMessageBox().setSink(this.game.renderer);
         this.game.getSoundFx().setActive(true);
         this.game.getCursor().setLabelsVisible(false);
         this.game.getCursor().clearTrays();
         this.game.getCursor().resetState();
         this.game.getCursor().setPendingIndex(-1);
         if (previous != 12 && previous != 13 && previous != 14) {
            this.state = 0;
            break;
         }

         // Same command switch as in runMain: states 12, 13 and 14 retry commands 1, 3 and 4 with
         // a forced confirm.
         int[] retrySlots = new int[]{1, 3, 4};
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 2;
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 0;
         unit.flags = (int)((long)unit.flags & 4294967039L);
         this.game.getCursor().selectSlot(retrySlots[previous - 12]);
         int savedTrigger = ButtonStateTracker.triggered;
         int savedStep = this.game.getPlayerAction().step;
         ButtonStateTracker.triggered = 1;
         this.game.getPlayerAction().step = retrySlots[previous - 12];
         switch (this.handleInput()) {
         case 1:
            this.game.idleCounter = 0;
            this.game.levelsA[3] = 2;
            this.state = 0;
            this.game.getCursor().resetState();
            SeManager.resumeSystemSe(101);
            switch (unit.command) {
            case 1:
               this.runMain(unit);
               break;
            case 3:
               this.runSpecial(unit);
               break;
            case 4:
               this.runAlt(unit);
               break;
            default:
               break;
            }
            break;
         case 2:
            this.game.levelsA[3] = 11;
            this.state = 0;
            break;
         default:
            this.game.getPlayerAction().step = savedStep;
            this.game.levelsA[3] = 1;
            this.state = 0;
            break;
         }

         ButtonStateTracker.triggered = savedTrigger;
         break;
      }
      default:
         break;
      }

      // When the phase is no longer 2 after this call, statsC is restored from the copy made in
      // state 0. A confirmed choice lives on only in statsB.
      if (this.game.levelsA[3] != 2) {
         unit.statsC.copyFrom(unit.statsE);
      }
   }

   /**
    * Shows a stage banner and returns true once it has run out. Stages 2 and 1 draw quad modes 3
    * and 2 and wait 60; any other stage draws nothing and waits 20. State 1 decrements before
    * testing, so the call that returns true is the 60th (or 20th) call in state 1, one after the
    * call in state 0. That call plays cue 5, removes the banner and resets state and delay to 0.
    */
   boolean tickCountdown() {
      switch(this.state) {
      case 0:
         // The two banner branches differ only in the quad mode they draw.
         if(this.game.stage == 2) {
            this.game.runOpeningEvent(5);
            this.delay = 60;
            this.game.drawCommands.selectList(1);
            this.game.renderer.setCurrentWindow(1);
            this.game.drawCommands.makeCurrent();
            this.game.drawCommands.eraseList(0);
            this.game.renderer.setLayer(5);
            this.game.renderer.drawQuadMode(3, 240, 8, -1, (short)5, 2);
         } else if(this.game.stage == 1) {
            this.game.runOpeningEvent(5);
            this.delay = 60;
            this.game.drawCommands.selectList(1);
            this.game.renderer.setCurrentWindow(1);
            this.game.drawCommands.makeCurrent();
            this.game.drawCommands.eraseList(0);
            this.game.renderer.setLayer(5);
            this.game.renderer.drawQuadMode(2, 240, 8, -1, (short)5, 2);
         } else {
            this.delay = 20;
         }

         this.state++;
         break;
      case 1:
         if(--this.delay == 0) {
            this.game.playCueFor(5);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            this.state = 0;
            this.delay = 0;
            return true;
         }
         break;
      default:
         break;
      }

      return false;
   }

   /**
    * Sub-machine for command 4. State 0 opens its item screen. State 1 reads handleItemInput, and
    * code 1 there opens the target screen in state 2 with script 15. State 2 reads
    * handleTargetInput. Codes 251 to 254 park in states 13 to 10 from state 1 and in 23 to 20 from
    * state 2. States 20 to 23 first restore and reapply statsC; then 21 returns to state 1, and
    * the others drop by 10 and leave the command.
    */
   void runAlt(EnemyUnit unit) {
      int current = this.state;
      // State 5 is tested before the switch: it waits for the enemy icon and the tab to be
      // released, then ends the unit in phase 10 and selects window 1.
      if(current == 5) {
         if(this.game.getCursor().hasPressedEnemyIcon() != 0 || this.game.getCursor().hasPressedTab() != 0) {
            return;
         }

         this.game.levelsA[3] = 10;
         this.state = 0;
         this.game.renderer.select((short)1);
         return;
      }

      switch(current) {
      case 0: {
         this.game.idleCounter = 0;
         this.game.resetLayer(13);
         ++this.state;
         ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
         ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         this.game.drawCommands.selectPage(0);
         MusicPlayer.getInstance().setStageRange(0, 24);
         MusicPlayer.getInstance().setStageRange(0, 25);
         MusicPlayer.getInstance().setStageRange(0, 22);
         this.game.drawCommands.removeByCode(0, 23);
         MusicPlayer.getInstance().setStageRange(0, 23);
         this.game.runOpeningEvent(8);
         this.game.getCursor().setAllSlotsActive(false);
         this.game.getMessageBox().setSink(null);
         this.game.getSoundFx().setActive(false);
         this.game.getCursor().setLabelsVisible(true);
         this.game.getCursor().selectTray(2);
         this.game.getCursor().setLayout(3);
         return;
      }
      case 1: {
         IntRect2 target = this.game.getPlayerAction().statsC;
         int previousTop = target.top;
         // Compares statsC.top before and after handleItemInput, so the action icons are redrawn
         // only when top changes.
         int input = this.game.handleItemInput();
         if(previousTop != target.top) {
            this.game.drawActionIcons();
         }

         if(input == 0) {
            return;
         }

         switch(input) {
         case 250:
         case 251:
         case 252:
         case 253:
         case 254:
            break;
         default:
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            break;
         }

         switch(input) {
         // Code 1 returns at once, so the tail after the switch does not run. Only code 2 in this
         // state and code 1 in state 2 reach that tail, which hides the labels, clears the trays
         // and the cursor state, and selects window 1.
         case 1: {
            ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
            ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            MusicPlayer.getInstance().setStageRange(1, 4);
            this.game.drawCommands.removeByCode(1, 4);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            // statsE keeps the player action's statsC as it was before the target screen, so
            // backing out of the screen can put statsC back.
            this.game.getPlayerAction().statsE.copyFrom(this.game.getPlayerAction().statsC);
            this.game.setScript(15, this.game.scriptArg);
            // The menu cursor is placed from computeX/computeY(0, 10), not from the command grid's
            // (column, 5).
            this.game.getMenuLayer().setSourceX(this.game.computeX(0, 10));
            this.game.getMenuLayer().setSourceY(this.game.computeY(0, 10));
            ++this.state;
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(4);
            this.game.getCursor().setPendingIndex(-1);
            return;
         }
         // Code 2 leaves the command and returns to the command menu through phase 0.
         case 2: {
            this.game.resetLayer(14);
            this.game.levelsA[3] = 0;
            this.state = 0;
            this.game.drawCommands.selectPage(1);
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.renderer.setFrame((short)0, 4);
            this.game.drawCommands.removeByCode(0, 4);
            MusicPlayer.getInstance().setStageRange(1, 4);
            this.game.drawCommands.removeByCode(1, 4);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getMessageBox().setSink(this.game.renderer);
            this.game.getSoundFx().setActive(true);
            break;
         }
         case 251:
            this.state = 13;
            return;
         case 252:
            this.state = 12;
            return;
         case 253:
            this.state = 11;
            return;
         case 254:
            this.state = 10;
            return;
         default:
            return;
         }
         break;
      }
      case 2: {
         // handleTargetInput: code 1 closes both screens, restores statsC and returns to the
         // command menu through phase 0. Code 2 restores and reapplies statsC and reopens the item
         // screen in state 1. Codes 251 to 254 park in states 23 to 20.
         int input = this.game.handleTargetInput();
         if(input == 0) {
            return;
         }

         switch(input) {
         case 1: {
            this.game.drawCommands.selectPage(1);
            ShortRect upper = this.buildRect1();
            ShortRect lower = this.buildRect0();
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.drawCommands.removeByCode(0, 4);
            this.game.drawCommands.removeByCode(1, 2);
            MusicPlayer.getInstance().setStageRange(0, 4);
            MusicPlayer.getInstance().setStageRange(1, 2);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            this.game.getPlayerAction().statsC.copyFrom(this.game.getPlayerAction().statsE);
            this.game.resetLayer(14);
            this.game.levelsA[3] = 0;
            this.state = 0;
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().setAllSlotsActive(true);
            this.game.getMessageBox().setSink(this.game.renderer);
            this.game.getSoundFx().setActive(true);
            this.game.getCursor().restoreSlots();
            break;
         }
         // Back to the item screen: statsC is restored from the copy and applied to the current
         // unit, so the screen shows the values from before the target screen.
         case 2: {
            this.state = 0;
            IntRect2 target = this.game.getPlayerAction().statsC;
            target.copyFrom(this.game.getPlayerAction().statsE);
            this.game.applyStats(target, this.game.getCurrentUnit());
            this.game.idleCounter = 0;
            this.game.resetLayer(13);
            this.state = 1;
            ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
            ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
            this.game.renderer.setRect(0, 0, upper);
            this.game.renderer.setRect(0, 21, lower);
            this.game.drawCommands.removeByCode(0, 4);
            this.game.drawCommands.removeByCode(1, 2);
            MusicPlayer.getInstance().setStageRange(0, 4);
            MusicPlayer.getInstance().setStageRange(1, 2);
            this.game.drawCommands.removeByCode(1, 5);
            MusicPlayer.getInstance().setStageRange(1, 5);
            MusicPlayer.getInstance().getDrawer().flushFontBatch();
            this.game.getCursor().restoreSlots();
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(3);
            this.game.getCursor().setPendingIndex(-1);
            return;
         }
         case 251:
            this.state = 23;
            return;
         case 252:
            this.state = 22;
            return;
         case 253:
            this.state = 21;
            return;
         case 254:
            this.state = 20;
            return;
         default:
            return;
         }
         break;
      }
      case 20:
      case 21:
      case 22:
      case 23:
      case 24: {
         // Waits until no piece is held, then undoes the target screen in the same way as code 2
         // in state 2.
         if(this.game.getCursor().hasHeldPiece() != 0) {
            return;
         }

         IntRect2 target = this.game.getPlayerAction().statsC;
         target.copyFrom(this.game.getPlayerAction().statsE);
         this.game.applyStats(target, this.game.getCurrentUnit());
         this.game.idleCounter = 0;
         this.game.resetLayer(13);
         ShortRect upper = new ShortRect(BattleUiData.hitRects[10].rect.first, BattleUiData.hitRects[10].rect.second, BattleUiData.hitRects[10].rect.third, BattleUiData.hitRects[10].rect.fourth);
         ShortRect lower = new ShortRect(BattleUiData.hitRects[9].rect.first, BattleUiData.hitRects[9].rect.second, BattleUiData.hitRects[9].rect.third, BattleUiData.hitRects[9].rect.fourth);
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         this.game.drawCommands.removeByCode(0, 4);
         this.game.drawCommands.removeByCode(1, 2);
         MusicPlayer.getInstance().setStageRange(0, 4);
         MusicPlayer.getInstance().setStageRange(1, 2);
         this.game.drawCommands.removeByCode(1, 5);
         MusicPlayer.getInstance().setStageRange(1, 5);
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         this.game.getCursor().restoreSlots();
         if(this.state == 21) {
            this.game.getCursor().clearTrays();
            this.game.getCursor().resetState();
            this.game.getCursor().setLayout(3);
         }

         if(this.state == 21) {
            this.state = 1;
            SeManager.resumeSystemSe(111);
            return;
         }

         // the remaining states continue as their 10..14 counterparts
         this.state -= 10;
      }
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
         int previous = this.state;
         if(this.game.getCursor().hasHeldPiece() != 0) {
            return;
         }

         if (previous == 10 || previous == 11) {
            SeManager.resumeSystemSe(111);
         }

         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         this.game.resetLayer(14);
         this.game.levelsA[3] = 0;
         this.state = 0;
         this.game.drawCommands.selectPage(1);
         ShortRect upper = this.buildRect1();
         ShortRect lower = this.buildRect0();
         this.game.renderer.setRect(0, 0, upper);
         this.game.renderer.setRect(0, 21, lower);
         this.game.renderer.setFrame((short)0, 4);
         this.game.drawCommands.removeByCode(0, 4);
         MusicPlayer.getInstance().setStageRange(1, 4);
         this.game.drawCommands.removeByCode(1, 4);
         this.game.drawCommands.removeByCode(1, 5);
         MusicPlayer.getInstance().setStageRange(1, 5);
         MusicPlayer.getInstance().getDrawer().flushFontBatch();
         this.game.getCursor().setAllSlotsActive(true);
         this.game.getMessageBox().setSink(this.game.renderer);
         this.game.getSoundFx().setActive(true);
         this.game.getCursor().setLabelsVisible(false);
         this.game.getCursor().clearTrays();
         this.game.getCursor().resetState();
         this.game.getCursor().setPendingIndex(-1);
         this.game.renderer.select((short)1);
         if (previous != 12 && previous != 13 && previous != 14) {
            this.state = 0;
            return;
         }

         // Same command switch as in runMain: states 12, 13 and 14 retry commands 1, 3 and 4 with
         // a forced confirm.
         int[] retrySlots = new int[]{1, 3, 4};
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 2;
         this.tickSlot(this.game.getCurrentUnit());
         this.state = 0;
         unit.flags = (int) ((long) unit.flags & 4294967039L);
         this.game.getCursor().selectSlot(retrySlots[previous - 12]);
         int savedTrigger = ButtonStateTracker.triggered;
         int savedStep = this.game.getPlayerAction().step;
         ButtonStateTracker.triggered = 1;
         this.game.getPlayerAction().step = retrySlots[previous - 12];
         switch (this.handleInput()) {
         case 1:
            this.game.idleCounter = 0;
            this.game.levelsA[3] = 2;
            this.state = 0;
            this.game.getCursor().resetState();
            SeManager.resumeSystemSe(101);
            switch (unit.command) {
            case 1:
               this.runMain(unit);
               break;
            case 3:
               this.runSpecial(unit);
               break;
            case 4:
               this.runAlt(unit);
               break;
            default:
               break;
            }
            break;
         case 2:
            this.game.levelsA[3] = 11;
            this.state = 0;
            break;
         default:
            this.game.getPlayerAction().step = savedStep;
            this.game.levelsA[3] = 1;
            this.state = 0;
            break;
         }

         ButtonStateTracker.triggered = savedTrigger;
         return;
      }
      default:
         return;
      }

      // Closing tail, reached only through the two break paths in states 1 and 2.
      this.game.getCursor().setLabelsVisible(false);
      this.game.getCursor().clearTrays();
      this.game.getCursor().resetState();
      this.game.getCursor().setPendingIndex(-1);
      this.game.renderer.select((short)1);
   }

   /**
    * Starts a turn. It resets every unit, builds the queue in slots and total, enters phase 6 with
    * delay 8 and makes the head of the queue current. It returns false after hiding the turn
    * display when no unit can act, which always happens on stage 2, because the stage test keeps
    * every unit out of the queue.
    */
   boolean startSequence() {
      this.game.prepareTurn();
      this.game.drawCommandList();
      this.game.drawTurnOrder();
      this.game.clearMarkers();
      this.game.clearHighlights();
      this.game.clearEffects();
      // Phase 6 tests delay-- == 0, so starting from 8 it moves to phase 0 on the ninth call and
      // leaves delay at -1.
      this.game.levelsA[3] = 6;
      this.delay = 8;
      this.state = 0;

      this.total = 0;
      this.index = 0;

      for(int i = 0; i < 4; ++i) {
         EnemyUnit unit = this.game.playerUnits[i];
         unit.slotIndex = i;
         unit.command = 255;
         unit.moveIndex = 0;
         unit.link = 13;
         this.game.applyUnitStats(i);
         this.game.resetUnitState(i);
         this.game.chooseUnitAction(i);
         // slots[i] is cleared before a unit may be packed at slots[total]. Since total never
         // exceeds i, the clear never erases an entry already packed. Example: with units 0 and 2
         // actionable, slots ends as {0, 2, 255, 255} and total as 2.
         this.slots[i] = 255;
         if(this.game.stage != 2 && this.game.isUnitActionable(i)) {
            this.slots[this.total] = i;
            ++this.total;
            unit.flags = (int)((long)unit.flags & 4294967039L);
         }
      }

      // With an empty queue, the current unit is left unchanged, and updatePhase must not be
      // driven for this turn.
      if(this.total == 0) {
         this.game.getEffectLayer().clear();
         this.game.getCountLayer().clear();
         this.game.getSoundFx().setActive(false);
         this.game.getCursor().layoutSlotsUp();
         this.game.getCursor().applySlotFlags(0);
         return false;
      } else {
         this.game.setCurrentUnit(this.slots[this.index]);
         this.game.getSoundFx().setActive(true);
         this.game.getSoundFx().useUpFrame();
         this.game.getCursor().showSlots();
         return true;
      }
   }

   /**
    * When the game is locked and no unit has finished choosing yet (index 0), ends the choosing
    * for the whole queue at once. Every queued unit gets command 5 and action state 11, with
    * sequence 5 for the first unit and 11 for the rest. It returns false and changes nothing in
    * any other case.
    */
   boolean checkPending() {
      if(!this.game.locked) {
         return false;
      } else if(this.index != 0) {
         return false;
      } else {
         for(int i = 0; i < this.total; ++i) {
            int unitIndex = this.slots[i];
            this.game.playerUnits[unitIndex].command = 5;
            if(i == 0) {
               this.game.startActionSequence(unitIndex, 5);
            } else {
               this.game.startActionSequence(unitIndex, 11);
            }

            this.game.setActionState(unitIndex, 11);
         }

         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         this.game.playCueFor(19);
         this.game.locked = false;
         // index jumps to total, so phase 12, which the caller sets when this returns true, ends
         // the whole phase once the current unit's sequence is idle.
         this.index = this.total;
         this.game.getTextLayer().clear();
         this.game.getTimerLayer().clear();
         this.game.drawCommands.removeByCode(2, 19);
         return true;
      }
   }

   /**
    * Advances the menu phase by one step, reading and writing the phase in game.levelsA[3], and
    * returns true only from phase 12, once every queued unit has finished and the current unit's
    * sequence is idle. Nothing runs while a script is active, that is while scriptIndex is not
    * 255. Phase 0 opens the menu, 1 reads the command grid, 2 runs the chosen command, 5 and 6 are
    * delays, 10 and 11 finish the unit and move forward or back, and 14 to 16 reopen the menu and
    * replay the grid.
    */
   boolean updatePhase() {
      int current = this.game.getCurrentUnit();
      EnemyUnit unit = this.game.getPlayerAction();
      if(this.game.scriptIndex != 255) {
         return false;
      } else {
         switch(this.game.levelsA[3]) {
         case 0:
            // Once the menu is open, reset puts the unit into command 0's setup in phase 2.
            if (this.tickSlot(current)) {
               this.game.levelsA[3] = 2;
               unit.command = 0;
               this.reset();
            }
            unit.flags = (int)((long)unit.flags & 4294967039L);
            return false;
         case 1:
            // checkPending runs only while bit 0x80 of game.flags is clear. When it fires, the
            // queue is done and phase 12 takes over.
            if ((this.game.flags & 0x80) == 0 && this.checkPending()) {
               this.game.levelsA[3] = 12;
               return false;
            }
            switch (this.handleInput()) {
            // A confirmed command waits in phase 16 with its slot held; once the slot is no longer
            // filled, phase 16 plays sound 101 and phase 2 runs the command.
            case 1:
               this.game.idleCounter = 0;
               this.game.levelsA[3] = 16;
               this.game.getCursor().setAllSlotsActive(true);
               this.game.getCursor().holdSlot(unit.step);
               this.state = 0;
               this.game.getCursor().resetState();
               return false;
            case 2:
               this.game.levelsA[3] = 11;
               this.state = 0;
               return false;
            default:
               return false;
            }
         case 2:
            switch (unit.command) {
            case 0:
               this.runSetup(unit);
               break;
            case 1:
               this.runMain(unit);
               break;
            case 2:
               // Command 2 has no sub-machine: it marks bit 256 (the agent halves the damage the unit
               // takes) and ends the unit at once. The other paths in this class clear that bit.
               unit.flags = (int)((long)unit.flags | 256L);
               this.game.levelsA[3] = 10;
               break;
            case 3:
               this.runSpecial(unit);
               break;
            case 4:
               this.runAlt(unit);
               break;
            case 5:
               this.game.levelsA[3] = 10;
               break;
            default:
               break;
            }

            // After the command's step, a return to the menu (phase 0) resets the slots and a
            // finished unit (phase 10) confirms them.
            switch(this.game.levelsA[3]) {
            case 0:
               this.game.getCursor().resetSlots();
               break;
            case 10:
               this.game.getCursor().confirmSlots();
               break;
            default:
               break;
            }

            return false;
         case 5:
            // Both delay phases test before decrementing, so a delay of N lasts N + 1 calls.
            if (this.delay-- == 0) {
               this.game.levelsA[3] = 0;
            }
            return false;
         case 6:
            if (this.delay-- == 0) {
               this.game.levelsA[3] = 0;
            }
            return false;
         case 10:
            // Waits until the unit's command slot empties, then hides the unit's header and starts
            // action sequence 5. Example with total 3: index moving 0 to 1 or 1 to 2 makes the
            // next queued unit current in phase 0, while 2 to 3 reaches total and goes to phase
            // 12.
            if (this.game.getCursor().isSlotFilled(unit.step) != 0) {
               return false;
            }
            this.game.getCursor().setHeaderVisible(current, false);
            this.game.getCursor().resetSlots();
            this.game.startActionSequence(current, 5);
            this.game.chooseUnitAction(current);
            this.game.drawCommandList();
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            this.game.playCueFor(19);
            this.game.getTextLayer().clear();
            this.game.getTimerLayer().clear();
            if (++this.index < this.total) {
               this.game.setCurrentUnit(this.slots[this.index]);
               this.game.levelsA[3] = 0;
               return false;
            }
            this.game.levelsA[3] = 12;
            return false;
         // Phase 11 runs the same teardown as phase 10 without waiting for the slot to empty, then
         // moves back in the queue.
         case 11:
            this.game.getCursor().setHeaderVisible(current, false);
            this.game.getCursor().resetSlots();
            this.game.startActionSequence(current, 5);
            this.game.chooseUnitAction(current);
            this.game.playCueFor(19);
            this.game.getMenuLayer().clear();
            this.game.getTitleLayer().clear();
            this.game.getTextLayer().clear();
            this.game.getTimerLayer().clear();
            // Stepping back from the first unit has no earlier unit. Phase 12 then waits for its
            // sequence and, since index is below total, reopens that unit's menu through phase 0.
            if (this.index == 0) {
               this.game.levelsA[3] = 12;
               return false;
            }
            this.game.setCurrentUnit(this.slots[--this.index]);
            this.game.levelsA[3] = 0;
            return false;
         case 12:
            // Phase 12 waits for the current unit's sequence to go idle. With index equal to total
            // it syncs and resets that unit and ends the phase; otherwise it reopens the current
            // unit's menu.
            if (!this.game.isStateActive(current)) {
               if (this.index == this.total) {
                  this.game.syncUnitPosition(current);
                  this.game.resetUnitState(current);
                  return true;
               }
               this.game.levelsA[3] = 0;
            }
            return false;
         case 13:
            // Phase 13 sets command 12 and goes back to phase 0 to reopen the menu.
            unit.command = 12;
            this.game.levelsA[3] = 0;
            return false;
         case 14:
            // Works like phase 0, but when the menu is open it puts the unit on command slot 0 in
            // phase 15 and does not enter command 0's setup.
            if (this.tickSlot(current)) {
               this.game.levelsA[3] = 15;
               unit.step = 0;
               this.game.getCursor().selectSlot(unit.step);
            }
            unit.flags = (int)((long)unit.flags & 4294967039L);
            return false;
         case 15:
            switch (this.state) {
            case 0:
               // Phase 15 waits for slot 0 to empty, then replays a confirm on the current step
               // with triggered forced to 1. A permitted step starts phase 2, and a disabled one
               // leaves the unit in phase 1. triggered is restored afterwards.
               if (this.game.getCursor().isSlotFilled(unit.step) == 0) {
                  this.state++;
               }
               return false;
            case 1:
               if ((this.game.flags & 0x80) == 0 && this.checkPending()) {
                  this.game.levelsA[3] = 12;
                  this.state = 0;
                  return false;
               }
               int savedTrigger = ButtonStateTracker.triggered;
               ButtonStateTracker.triggered = 1;
               switch (this.handleInput()) {
               case 1:
                  this.game.idleCounter = 0;
                  this.game.levelsA[3] = 2;
                  this.state = 0;
                  this.game.getCursor().resetState();
                  break;
               case 2:
                  this.game.levelsA[3] = 11;
                  this.state = 0;
                  break;
               default:
                  this.game.levelsA[3] = 1;
                  this.state = 0;
                  break;
               }
               ButtonStateTracker.triggered = savedTrigger;
               return false;
            default:
               return false;
            }
         // Phase 16 waits for the held slot to empty before running the confirmed command in phase
         // 2.
         case 16:
            if (this.game.getCursor().isSlotFilled(unit.step) == 0) {
               this.game.levelsA[3] = 2;
               SeManager.resumeSystemSe(101);
            }
            return false;
         default:
            return false;
         }
      }
   }

   /**
    * Runs the closing result sequence one call at a time under game.levelsA[2], and returns true
    * only in phase 5, after setting paused. Phase 0 runs the rolls and shares out score, 1 waits
    * and shows the score banner, 2 waits for a press and shows the lines banner, 3 and 4 walk unit
    * slots 0 to 3 through stepSearch, and 6 and 7 hand out items through stepPlay.
    */
   boolean stepReset() {
      switch(this.game.levelsA[2]) {
      case 0: {
         int[] selected = new int[4];
         // progress starts at 0 for weapon classes 5 and 6 and at 21 otherwise, then one
         // rollUnitAction call runs per call up to 42: 43 calls for classes 5 and 6, 22 for the
         // rest. The start is chosen only while progress is 0, which for classes 5 and 6 means
         // only on the first call.
         if(this.progress == 0) {
            switch(this.game.getWeaponClass()) {
            case 5:
            case 6:
               this.progress = 0;
               break;
            default:
               this.progress = 21;
               break;
            }
         }

         if(this.progress <= 42) {
            this.game.rollUnitAction(this.progress, 42);
            ++this.progress;
            return false;
         }

         // After the last roll, the sound kept in lastSelection[1] is released and the slot marked
         // -1, and system sound 18 is stopped.
         Engine.getInstance().releaseSound(this.game.lastSelection[1]);
         this.game.lastSelection[1] = -1;
         SeManager.stopSystemSe(18);
         this.game.playCueFor(19);
         this.game.runOpeningEvent(0);
         this.game.getMenuLayer().clear();
         this.game.getTitleLayer().clear();
         int count = 0;

         // Each selectable unit starts sequence 13 and is packed into selected, so count is the
         // number of selectable units.
         for(int i = 0; i < 4; ++i) {
            selected[i] = 255;
            if(this.game.isUnitSelectable(i)) {
               this.game.startActionSequence(i, 13);
               selected[count] = i;
               ++count;
            }
         }

         // Except for weapon class 7, score is split evenly over the selected units by integer
         // division with a floor of 1, and each unit gets the share through addSpeed. Example: 100
         // over 3 gives 33 each, 2 over 3 gives 0 raised to 1, and 0 stays undivided and becomes
         // 1.
         if(this.game.getWeaponClass() != 7) {
            if(this.game.score > 0) {
               this.game.score /= count;
            }

            if(this.game.score == 0) {
               this.game.score = 1;
            }

            for(int i = 0; i < count; ++i) {
               this.game.addSpeed(selected[i], this.game.score);
            }
         }

         this.timer = 30;
         ++this.game.levelsA[2];
         return false;
      }
      case 1:
         // Phase 1 shows the score banner after 30 calls. A zero score skips the banner and sets
         // timer to 255, so phase 2 does not wait for a press.
         if(--this.timer == 0) {
            ++this.game.levelsA[2];
            if(this.game.score == 0) {
               this.timer = 255;
               return false;
            }

            this.game.runOpeningEvent(5);
            this.game.uiFrame.slot = this.game.score;
            this.game.drawCommands.selectList(1);
            this.game.renderer.setCurrentWindow(1);
            this.game.drawCommands.makeCurrent();
            this.game.drawCommands.eraseList(0);
            this.game.renderer.setLayer(5);
            this.game.renderer.drawQuadMode(4, 240, 8, -1, (short)5, 2);
         }
         return false;
      case 2: {
         int triggered = ButtonStateTracker.triggered;
         // A pending cursor action counts as the confirm bit, and it is cleared on every call
         // either way.
         int input = this.game.getCursor().getLastActionCode() != -1 ? 1 : triggered;
         this.game.getCursor().clearLastAction();
         if((input & 1) == 0 && this.timer != 255) {
            return false;
         }

         this.timer = 0;
         this.game.drawCommands.removeByCode(1, 5);
         // No lines: phase 3 starts with no banner and timer left at 255, which lets stepPlay's
         // first call skip its wait. Otherwise the lines are added to the game's score and shown
         // with quad mode 5.
         if(this.game.lines == 0) {
            ++this.game.levelsA[2];
            this.timer = 255;
            this.slot = 0;
            return false;
         }

         GameState4.getGame().addScore(this.game.lines);
         ++this.game.levelsA[2];
         this.slot = 0;
         this.game.uiFrame.slot = this.game.lines;
         this.game.drawCommands.selectList(1);
         this.game.renderer.setCurrentWindow(1);
         this.game.drawCommands.makeCurrent();
         this.game.drawCommands.eraseList(0);
         this.game.renderer.drawQuadMode(5, 240, 8, -1, (short)5, 2);
         return false;
      }
      case 3:
         // Slot 4 means all four slots are done, and the items come next in phase 7. slot is not
         // advanced after a stepSearch run, so the same slot is tested again on return and left
         // only when levelMap returns false.
         if(this.slot == 4) {
            this.game.levelsA[2] = 7;
            this.state = 0;
            return false;
         }

         if(this.game.levelMap(this.slot)) {
            this.state = 0;
            this.game.levelsA[2] = 4;
            return false;
         }

         ++this.slot;
         return false;
      case 4:
         if(this.stepSearch()) {
            this.game.levelsA[2] = 3;
         }
         return false;
      case 5:
         this.game.paused = true;
         return true;
      case 6:
      case 7:
         // Phases 6 and 7 both run stepPlay. When it runs out of items, phase 5 ends the sequence
         // on the next call.
         if(this.stepPlay()) {
            this.game.levelsA[2] = 5;
            this.state = 0;
            return false;
         }
         return false;
      default:
         return false;
      }
   }

   /**
    * Shows one slot's counts one banner per press and returns true after the last. Every call
    * first waits for the confirm bit, so state 0's header banner also waits for a press. State 0
    * collects the nonzero counts from the decoder state into entries and returns true at once if
    * there are none. States 1, 2 and 3 then show a kind-0 banner, a kind-1 banner and one banner
    * for each remaining entry.
    */
   boolean stepSearch() {
      int triggered = ButtonStateTracker.triggered;
      int input = this.game.getCursor().getLastActionCode() != -1 ? 1 : triggered;
      this.game.getCursor().clearLastAction();
      if((input & 1) == 0) {
         return false;
      }

      int amount = 0;
      switch(this.state) {
      case 0: {
         // The order of kinds fixes the order of the banners. Kinds 0 and 1 can only be the first
         // two entries, which is what states 1 and 2 check for.
         int[] kinds = new int[]{0, 1, 5, 6, 7, 8, 9};
         int[] counts = this.game.getDecoderState().values;
         this.entryIndex = 0;
         this.entryCount = 0;

         for(int i = 0; i < 7; ++i) {
            if(counts[kinds[i]] > 0) {
               IntRange entry = this.entries[this.entryCount];
               entry.low = kinds[i];
               entry.high = counts[kinds[i]];
               ++this.entryCount;
            }
         }

         this.game.drawCommands.removeByCode(1, 5);
         this.game.uiFrame.value = this.game.units[this.slot].size;
         this.game.uiFrame.mode = 2;
         this.game.drawCommands.selectList(1);
         this.game.renderer.setCurrentWindow(1);
         this.game.drawCommands.makeCurrent();
         this.game.drawCommands.eraseList(0);
         this.game.renderer.drawQuadMode(6, 240, 8, -1, (short)5, 2);
         ++this.state;
         return this.entryCount == 0;
      }
      case 1:
         // When the current entry is not kind 0, amount stays 0 and the code falls into state 2 in
         // the same call; a state stops the call early only after it has drawn a banner. Example:
         // counts of 3 for kind 0 and 2 for kind 6 give entries (0,3) and (6,2). One press shows
         // quad 7 with 3, and the next passes through state 2 and shows kind 6 in state 3.
         if(this.entries[this.entryIndex].low == 0) {
            amount = this.entries[this.entryIndex++].high;
            if(amount > 0) {
               this.game.uiFrame.slot = amount;
               this.game.drawCommands.removeByCode(1, 5);
               this.game.drawCommands.selectList(1);
               this.game.renderer.setCurrentWindow(1);
               this.game.drawCommands.makeCurrent();
               this.game.drawCommands.eraseList(0);
               this.game.renderer.drawQuadMode(7, 240, 8, -1, (short)5, 2);
            }
         }

         ++this.state;
         if(this.entryIndex == this.entryCount) {
            return true;
         }

         if(amount > 0) {
            return false;
         }
      case 2:
         if(this.entries[this.entryIndex].low == 1) {
            amount = this.entries[this.entryIndex++].high;
            if(amount > 0) {
               this.game.uiFrame.slot = amount;
               this.game.drawCommands.removeByCode(1, 5);
               this.game.drawCommands.selectList(1);
               this.game.renderer.setCurrentWindow(1);
               this.game.drawCommands.makeCurrent();
               this.game.drawCommands.eraseList(0);
               this.game.renderer.drawQuadMode(8, 240, 8, -1, (short)5, 2);
            }
         }

         ++this.state;
         if(this.entryIndex == this.entryCount) {
            return true;
         }

         if(amount > 0) {
            return false;
         }
      case 3: {
         // Kinds 5 to 9 map to quad modes 9 to 13; for example, kind 7 gives offset 2 and mode 11.
         // state stays 3, so each further press shows the next entry.
         int offset = this.entries[this.entryIndex++].low - 5;
         this.game.drawCommands.removeByCode(1, 5);
         this.game.drawCommands.selectList(1);
         this.game.renderer.setCurrentWindow(1);
         this.game.drawCommands.makeCurrent();
         this.game.drawCommands.eraseList(0);
         this.game.renderer.drawQuadMode(offset + 9, 240, 8, -1, (short)5, 2);
         return this.entryIndex == this.entryCount;
      }
      default:
         return false;
      }
   }

   /**
    * Awards one item group per press from the nine entries of game.slots, using state as the scan
    * position, and returns true once the scan passes the last entry. Entries with category 0 or
    * below are skipped. The first entry found is added through a single addItem call together with
    * every later entry that has the same category and itemIndex, and the group is shown with quad
    * mode 14.
    */
   boolean stepPlay() {
      // A timer of 255, left by stepReset when no banner was shown, skips the wait once; timer
      // then becomes 0, so later calls wait for a press.
      if(this.timer != 255) {
         int triggered = ButtonStateTracker.triggered;
         int input = this.game.getCursor().getLastActionCode() != -1 ? 1 : triggered;
         this.game.getCursor().clearLastAction();
         if((input & 1) == 0) {
            return false;
         }
      }

      this.timer = 0;

      int category;
      int itemIndex;
      do {
         if(this.state >= 9) {
            return true;
         }

         category = this.game.slots[this.state].category;
         itemIndex = this.game.slots[this.state].itemIndex;
         ++this.state;
      } while(category <= 0);

      // Example: entries 2, 5 and 7 all holding (3, 4) give one award of count 3, and entries 5
      // and 7 are zeroed so the scan passes over them.
      int count = 1;

      // merge later entries for the same item into one award
      for(int i = this.state; i < 9; ++i) {
         if(category == this.game.slots[i].category && itemIndex == this.game.slots[i].itemIndex) {
            ++count;
            this.game.slots[i].category = 0;
         }
      }

      this.game.drawCommands.removeByCode(1, 5);
      this.game.renderer.setFrame((short)1, 5);
      this.game.runOpeningEvent(5);
      GameState4.getGame().addItem(category, itemIndex, count);
      int value = GameState4.getGame().getTableValue(category, itemIndex);
      this.game.uiFrame.param = value;
      this.game.uiFrame.value = category;
      this.game.uiFrame.mode = 1;
      this.game.drawCommands.selectList(1);
      this.game.renderer.setCurrentWindow(1);
      this.game.drawCommands.makeCurrent();
      this.game.drawCommands.eraseList(0);
      this.game.renderer.drawQuadMode(14, 240, 8, -1, (short)5, 2);
      return false;
   }

   /**
    * Runs the final closing sequence under game.levelsA[2]. Phase 0 sets the volume, pauses the
    * preset sounds, releases the sound kept in lastSelection[0] and stops system sound 20. Phase 1
    * waits and then shows quad mode 15. Phase 2 sets paused and returns true on a confirm. This
    * routine reads ButtonStateTracker.pressed, where stepReset reads triggered.
    */
   boolean stepFinish() {
      switch(this.game.levelsA[2]) {
      case 0:
         // setSoundVolume is called with id -1 and 1.0 before the preset sounds are paused one by
         // one.
         Engine.getInstance().setSoundVolume(-1, 1.0F);

         for(int i = 0; i < presetIds.length; ++i) {
            Engine.getInstance().pauseSound(presetIds[i]);
         }

         Engine.getInstance().releaseSound(this.game.lastSelection[0]);
         this.game.lastSelection[0] = -1;
         SeManager.stopSystemSe(20);
         this.game.playCueFor(19);
         this.game.runOpeningEvent(0);
         ++this.game.levelsA[2];
         this.timer = 30;
         break;
      case 1:
         // timer counts down from 30, and the banner is drawn on the call that finds it at 0, the
         // 31st call in this phase.
         if(this.timer > 0) {
            --this.timer;
         } else {
            this.game.runOpeningEvent(5);
            this.game.drawCommands.makeCurrent();
            this.game.drawCommands.eraseList(0);
            this.game.drawCommands.selectList(1);
            this.game.renderer.setCurrentWindow(1);
            this.game.renderer.setLayer(5);
            this.game.renderer.drawQuadMode(15, 240, 8, -1, (short)5, 2);
            ++this.game.levelsA[2];
         }
         break;
      case 2: {
         // A pending cursor action counts as the confirm bit here too, and it is cleared on every
         // call.
         int pressed = ButtonStateTracker.pressed;
         int input = this.game.getCursor().getLastActionCode() != -1 ? 1 : pressed;
         this.game.getCursor().clearLastAction();
         if((input & 1) == 0) {
            return false;
         }

         this.game.paused = true;
         return true;
      }
      default:
         break;
      }

      return false;
   }

   /**
    * Moves the cursor on the six-entry command grid kept in the player action's statsD (row in
    * top, column in left) and in unit.step, then confirms, cancels or refreshes. It returns 1 on a
    * permitted confirm, with command and statsD.right set to step. It returns 2 on cancel, with
    * command set to 255. It returns 0 otherwise, including on a confirm of a disabled command.
    * step stays equal to top * 4 + left, so row 0 holds steps 0 to 3 and row 1 holds steps 4 and
    * 5.
    */
   int handleInput() {
      EnemyUnit unit = this.game.getPlayerAction();
      int step = unit.step;
      IntRect2 grid = unit.statsD;
      // The switch matches exact triggered values, so a direction pressed together with confirm or
      // cancel moves nothing. The values 80, 96, 144 and 160 are left or right combined with 16 or
      // 32, and they act as plain left or right.
      switch(ButtonStateTracker.triggered) {
      case 16:
      case 32:
         // 16 or 32 toggles the row and keeps the column, clamping columns 2 and 3 to 1 on row 1.
         // Example: row 0 column 3 (step 3) goes to row 1 column 1, step 5.
         if(grid.top == 1) {
            grid.top = 0;
            step = grid.left;
         } else if(grid.top == 0) {
            grid.top = 1;
            if(grid.left >= 2) {
               grid.left = 1;
            }

            step = grid.top * 4 + grid.left;
         }

         SeManager.resumeSystemSe(100);
         break;
      case 64:
      case 80:
      case 96:
         // Left steps backward round a single ring 0, 1, 2, 3, 4, 5. Leaving column 0 of row 0
         // wraps to row 1 column 1 (step 5), and leaving column 0 of row 1 wraps to row 0 column 3
         // (step 3). Example: step 4 goes to step 3.
         if(grid.top == 0) {
            if(step > 0) {
               --step;
            } else {
               step = 3;
            }

            if(grid.left == 0) {
               grid.left = 1;
               grid.top = 1;
               step = grid.top * 4 + grid.left;
            } else if(grid.left > 0) {
               grid.left = grid.left - 1;
            }
         } else {
            if(step > 4) {
               --step;
            } else {
               step = 5;
            }

            if(grid.left == 0) {
               grid.left = 3;
               grid.top = 0;
               step = grid.left;
            } else if(grid.left > 0) {
               grid.left = grid.left - 1;
            }
         }

         SeManager.resumeSystemSe(100);
         break;
      case 128:
      case 144:
      case 160:
         // Right walks the same ring forward: step 3 goes to step 4, and step 5 goes back to step
         // 0.
         if(grid.top == 0) {
            if(step < 3) {
               ++step;
            } else {
               step = 0;
            }

            if(grid.left == 3) {
               grid.left = 0;
               grid.top = 1;
               step = grid.top * 4 + grid.left;
            } else if(grid.left < 3) {
               grid.left = grid.left + 1;
            }
         } else {
            if(step < 5) {
               ++step;
            } else {
               step = 4;
            }

            if(grid.left == 1) {
               grid.left = 0;
               grid.top = 0;
               step = grid.left;
            } else if(grid.left < 1) {
               grid.left = grid.left + 1;
            }
         }

         SeManager.resumeSystemSe(100);
         break;
      default:
         break;
      }

      if((ButtonStateTracker.triggered & 1) != 0) {
         // disabled commands refuse confirmation
         if(step == 0 && (this.game.flags & 1) != 0 || step == 1 && (this.game.flags & 2) != 0 || step == 3 && (this.game.flags & 16) != 0 || step == 5 && (this.game.flags & 128) != 0) {
            // Steps 2 and 4 have no flag and are always accepted. A refused step plays sound 102
            // and resets the slots.
            SeManager.resumeSystemSe(102);
            this.game.getCursor().resetSlots();
            return 0;
         }

         // unit.step is not written on confirm, so the step confirmed is the one unit.step held on
         // entry; the retry paths set it beforehand.
         grid.right = step;
         unit.command = step;
         return 1;
      } else if((ButtonStateTracker.triggered & 2) != 0) {
         unit.command = 255;
         SeManager.resumeSystemSe(111);
         return 2;
      } else {
         // No button: refreshes the slot enables for the cursor's row as tickSlot does, moves the
         // menu cursor to the column and stores step.
         this.game.getCursor().applySlotFlags(this.game.flags);
         if(grid.top == 0) {
            if((this.game.flags & 1) != 0) {
               this.game.getCursor().setSlotEnabled(0, false);
            } else {
               this.game.getCursor().setSlotEnabled(0, true);
            }

            if((this.game.flags & 2) != 0) {
               this.game.getCursor().setSlotEnabled(1, false);
            } else {
               this.game.getCursor().setSlotEnabled(1, true);
            }

            this.game.getCursor().setSlotEnabled(2, true);
            if((this.game.flags & 16) != 0) {
               this.game.getCursor().setSlotEnabled(3, false);
            } else {
               this.game.getCursor().setSlotEnabled(3, true);
            }
         } else if(grid.top == 1) {
            this.game.getCursor().setSlotEnabled(4, true);
            if((this.game.flags & 128) != 0) {
               this.game.getCursor().setSlotEnabled(5, false);
            } else {
               this.game.getCursor().setSlotEnabled(5, true);
            }
         }

         this.game.getMenuLayer().setSourceX(this.game.computeX(grid.left, 5));
         this.game.getMenuLayer().setSourceY(this.game.computeY(grid.left, 5));
         unit.step = step;
         // With nothing selected on the cursor and no button at all this frame, reset puts the
         // unit straight back into command 0's setup in phase 2.
         if(this.game.getCursor().getSelectedIndex() == -1 && ButtonStateTracker.triggered == 0) {
            this.reset();
         }

         return 0;
      }
   }
}
