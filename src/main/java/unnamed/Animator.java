/*
 * Sends draw requests to layer drawers and to a music-player effect spawner, and keeps a flag
 * value per window plus a RenderItemManager of window items. Every draw method fills the one
 * static Dispatcher (and the one-slot static array), passes it on, and reads any returned effect
 * back from it, so that object is shared by all Animator instances and rewritten by each call.
 * Each dispatcher setup takes the flag value of either the current window or a named window.
 * initWindows allocates the window list and sets all 27 flags to 1; the placing and creating
 * methods then add items to it.
 */
package unnamed;

public class Animator implements Disposable {
   /**
    * Single slot reused as the dispatcher array for drawWithCall and for the quad and overlay
    * draws, so none of them allocates an array per call.
    */
   private static Dispatcher[] sharedDrawCalls = new Dispatcher[1];
   private static Dispatcher sharedDrawCall = new Dispatcher();
   protected int[] bounds;
   private RenderItemManager windowList;
   /**
    * One flag value per window number 0 to 26; setFlags and setCurrentWindow ignore numbers from
    * 27 up, and getWindowType logs them.
    */
   private int[] windowFlags;
   public EmptyLayerDrawer clipList;
   public NullLayerDrawer drawList;
   public NullLayerDrawer overlayList;
   public NullLayerDrawer backList;
   /**
    * Passed into every dispatcher setup; set by setLayer and zeroed by initWindows.
    */
   private int layer;
   /**
    * Stays below 27 because setCurrentWindow drops larger numbers; it indexes windowFlags in
    * currentFlags.
    */
   private int currentWindow;

   public Animator() {
      this.bounds = new int[4];
      this.windowList = new RenderItemManager();
      this.windowFlags = new int[27];
      this.clipList = new EmptyLayerDrawer();
      this.drawList = new NullLayerDrawer();
      this.overlayList = new NullLayerDrawer();
      this.backList = new NullLayerDrawer();
      // Flags start at 0 here; initWindows raises them all to 1.
      MemoryFill.fill(this.windowFlags, 0);
      this.layer = 0;
      this.currentWindow = 0;
   }

   private int currentFlags() {
      return this.windowFlags[this.currentWindow];
   }

   /**
    * Options become dispatcher flags: base 8, or 520 with bit 128; bit 1 adds 4096, bit 8 adds
    * 256, and 65536 is always added. Bit 4 raises the depth passed to spawnCharEffect from 2 to 3.
    * For options 129 the flags are 520 | 4096 | 65536 = 70152 and the depth stays 2.
    */
   public BlockDecoder drawWindow(int id, int x, int y, int frame, short attribute, short options, boolean enabled, short window) {
      // Returns null when disabled or when MusicPlayer is not initialised.
      if (enabled && MusicPlayer.isInitialized()) {
         int flags = 8;
         if ((options & 128) != 0) {
            flags = 520;
         }

         if ((options & 1) != 0) {
            flags |= 4096;
         }

         // A frame of 0 is passed on as -1; every other value, negative ones included, goes
         // through unchanged.
         if (frame == 0) {
            frame = -1;
         }

         if ((options & 8) != 0) {
            flags |= 256;
         }

         flags |= 65536;
         int depth = 2;
         if ((options & 4) != 0) {
            depth = 3;
         }

         // The window's type comes from getWindowType, so a window number of 27 or more logs a
         // diagnostic and falls back to 0 if the assertion returns.
         sharedDrawCall.setupFull(flags, this.getWindowType(window), this.layer, frame, 0, attribute);
         MusicPlayer.getInstance().spawnCharEffect(x, y, window, 9, id, depth, sharedDrawCall);
         // The effect is read from the shared dispatcher after spawnCharEffect has used it.
         return sharedDrawCall.effect;
      } else {
         return null;
      }
   }

   /**
    * drawWindow in the current window: value is drawn from the number page as drawWindow draws its
    * id.
    */
   public BlockDecoder drawNumber(int value, int x, int y, int frame, short attribute, short options, boolean enabled) {
      return this.drawWindow(value, x, y, frame, attribute, options, enabled, (short)this.currentWindow);
   }

   /**
    * Stores call in the shared slot, which still refers to it after this returns, then draws
    * through drawWithCalls.
    */
   public BlockDecoder drawWithCall(int id, int x, int y, Dispatcher call) {
      sharedDrawCalls[0] = call;
      return this.drawWithCalls(id, x, y, sharedDrawCalls);
   }

   /**
    * Draws only while the manager is active; calls needs at least one element, since the returned
    * effect is that of calls[0].
    */
   public BlockDecoder drawWithCalls(int id, int x, int y, Dispatcher[] calls) {
      boolean active = ManagerAccess.getManager().isActive();
      if (active) {
         this.drawList.drawLayer(null, 0, id, x, y, 0, true, calls);
         return calls[0].effect;
      } else {
         return null;
      }
   }

   /**
    * Empties the buckets of the window list; window flags, layer and current window are kept.
    */
   public void flush() {
      this.windowList.clearBuckets();
   }

   public void setLayer(int layer) {
      this.layer = layer;
   }

   /**
    * Draws with frame -1 and attribute 0 via drawQuadFlags.
    */
   public void drawQuad(int id, int x, int y) {
      this.drawQuadFlags(id, x, y, -1, (short)0);
   }

   /**
    * Same as drawQuad but with the given frame; drawQuadFlags turns 0 into -1.
    */
   public void drawQuadAt(int id, int x, int y, int frame) {
      this.drawQuadFlags(id, x, y, frame, (short)0);
   }

   /**
    * Sets up the shared dispatcher with type 1, the current window's flags, the layer and the
    * frame, and draws into drawList.
    */
   public void drawQuadFlags(int id, int x, int y, int frame, short attribute) {
      if (ManagerAccess.getManager().isActive()) {
         if (frame == 0) {
            frame = -1;
         }

         sharedDrawCall.setupWithFrame(1, this.currentFlags(), this.layer, frame);
         sharedDrawCalls[0] = sharedDrawCall;
         this.drawList.drawLayer(null, 0, id, x, y, 0, true, sharedDrawCalls);
      }
   }

   /**
    * Mode bits become flags: base 1, or 65 with bit 2; bit 4 adds 128, bit 128 adds 512, bit 8
    * adds 256. Bit 16 sends the quad to overlayList with flag 2048 and offset 18; otherwise it
    * goes to drawList with flag 1024 and offset 10. For mode 18 the flags are 65 | 2048 = 2113,
    * drawn on the overlay list.
    */
   public void drawQuadMode(int id, int x, int y, int frame, short attribute, int mode) {
      if (ManagerAccess.getManager().isActive()) {
         if (frame == 0) {
            frame = -1;
         }

         int flags = 1;
         if ((mode & 2) != 0) {
            flags = 65;
         }

         if ((mode & 4) != 0) {
            flags |= 128;
         }

         if ((mode & 128) != 0) {
            flags |= 512;
         }

         if ((mode & 8) != 0) {
            flags |= 256;
         }

         NullLayerDrawer target;
         if ((mode & 16) != 0) {
            sharedDrawCall.setupWithOffsetX(flags | 2048, this.currentFlags(), this.layer, frame, 18);
            sharedDrawCalls[0] = sharedDrawCall;
            target = this.overlayList;
         } else {
            sharedDrawCall.setupWithOffsetX(flags | 1024, this.currentFlags(), this.layer, frame, 10);
            sharedDrawCalls[0] = sharedDrawCall;
            target = this.drawList;
         }

         target.drawLayer(null, 0, id, x, y, 0, true, sharedDrawCalls);
      }

   }

   public void setRect(int index, int value, ShortRect rect) {
      this.windowList.updatePosition(index, value, rect);
   }

   public void setVisible(int bucket, boolean enabled) {
      this.windowList.setBucketEnabled(bucket, enabled);
   }

   /** Shows or hides only the window's items of the given type. */
   public void setItemVisible(int bucket, int type, boolean enabled) {
      this.windowList.setTypeEnabled(bucket, type, enabled);
   }

   /** Gives the window's items of the given type the four colours of palette. */
   public void applyPalette(int bucket, int type, int[] palette) {
      this.windowList.updatePalette(bucket, type, palette);
   }

   /** Hands cursor to the window's items of the given type, as their onParam. */
   public void applyCursor(int bucket, int type, Extent cursor) {
      this.windowList.updateParam(bucket, type, cursor);
   }

   /**
    * Empties every item in the window's bucket.
    */
   public void select(short bucket) {
      this.windowList.clearBucket(bucket);
   }

   /**
    * Removes the window's items whose type matches; nothing is stored as a frame.
    */
   public void setFrame(short bucket, int type) {
      this.windowList.removeByType(bucket, type);
   }

   /**
    * Numbers from 27 up are ignored; the short flags value is widened into the int table.
    */
   public void setFlags(short window, short flags) {
      if (window < 27) {
         this.windowFlags[window] = flags;
      }

   }

   /**
    * When clear is set, either the whole bucket or only items of this type are removed first. The
    * current window then switches, even when the palette has fewer than four entries and nothing
    * is created. The new item carries the window's flag value in left, the type in top, the given
    * rect and the window.png texture; a failed create goes to Assert.check.
    */
   public void placeSprite(short window, short type, int[] palette, int paletteLength, ShortRect rect, boolean clear, boolean clearAll) {
      if (clear) {
         if (clearAll) {
            this.windowList.clearBucket(window);
         } else {
            this.windowList.removeByType(window, type);
         }
      }

      this.setCurrentWindow(window);
      WindowData data = new WindowData();
      if (paletteLength < 4) {
         return;
      }

      MemoryFill.copyInto(data.palette, palette);
      data.left = this.windowFlags[window];
      data.top = (int)type;
      data.windowFlags = 1;
      data.rect = rect;
      data.image = Engine.getExistingInstance().loadTextureByName("window.png");
      if (this.windowList.create(window, data, 1, 1) == null) {
         Assert.check(false, "failed CreateDrawWindow");
      }

   }

   /**
    * Clears as placeSprite does, then types 55 and above stop before the current window changes.
    * Otherwise, with at least four palette entries, the data and the window list go to
    * WindowLayouts.dispatchWindowLayout, which is chosen by type.
    */
   public void createWindowSimple(short window, short type, int[] palette, int paletteLength, boolean clear, boolean clearAll) {
      if (clear) {
         if (clearAll) {
            this.windowList.clearBucket(window);
         } else {
            this.windowList.removeByType(window, type);
         }
      }

      if (type >= 55) {
         return;
      }

      this.setCurrentWindow(window);
      WindowData data = new WindowData();
      if (paletteLength < 4) {
         return;
      }

      MemoryFill.copyInto(data.palette, palette);
      data.left = this.windowFlags[window];
      data.top = (int)type;
      WindowLayouts.dispatchWindowLayout(type, this.windowList, data, window);
   }

   /**
    * Like drawQuadFlags, but draws into overlayList and returns the effect read back from the
    * shared slot, or null while the manager is inactive.
    */
   public BlockDecoder drawOverlay(int id, int x, int y, int frame, short attribute) {
      boolean active = ManagerAccess.getManager().isActive();
      if (active) {
         if (frame == 0) {
            frame = -1;
         }

         sharedDrawCall.setupWithFrame(1, this.currentFlags(), this.layer, frame);
         sharedDrawCalls[0] = sharedDrawCall;
         this.overlayList.drawLayer(null, 0, id, x, y, 0, true, sharedDrawCalls);
         return sharedDrawCalls[0].effect;
      } else {
         return null;
      }
   }

   /**
    * Flushes the window list's delete queue; all other state is untouched.
    */
   public void reset() {
      this.windowList.flushDeleteQueue();
   }

   /**
    * Numbers from 27 up leave the current window unchanged.
    */
   public void setCurrentWindow(int window) {
      if (window < 27) {
         this.currentWindow = window;
      }

   }

   /**
    * Resets layer and current window to 0 and clears the list before allocating; a count of 0
    * means 4 buckets. If allocation fails, Assert.check is called and the flags keep their old
    * values; on success all 27 flags become 1.
    */
   public void initWindows(short count) {
      this.layer = 0;
      this.currentWindow = 0;
      this.windowList.clearAll();
      short windowCount;
      if (count == 0) {
         windowCount = 4;
      } else {
         windowCount = count;
      }

      if (!this.windowList.allocate(windowCount, 1)) {
         Assert.check(false, "failed CreateDrawWindowList()");
      } else {
         MemoryFill.fill(this.windowFlags, 1);
      }
   }

   /**
    * Writes size through a StridedByteBuffer view on SharedBuffers.palette that starts at 8 +
    * window * 2, for example offset 14 for window 3. The window's flag comes from the low two bits
    * of size: 0, 1, 2 and 3 give 10, 8, 3 and 1, so size 6 gives 3.
    */
   public void setWindowSize(short window, int size) {
      MemoryFill.writeView(new StridedByteBuffer(SharedBuffers.palette, 8 + window * 2), size, 16);
      this.windowFlags[window] = new int[]{10, 8, 3, 1}[size & 3];
   }

   public int layerState(int window) {
      return this.getWindowType((short)window);
   }

   /**
    * For numbers from 27 up, logs a diagnostic and calls Assert.failCode(0); 0 is returned only if
    * that call returns.
    */
   public short getWindowType(short window) {
      if (window < 27) {
         return (short)this.windowFlags[window];
      } else {
         DiagnosticLog.log("指定のウィンドウ番号が不正です\n");
         Assert.failCode(0);
         return 0;
      }
   }

   /**
    * Same as clearWindows.
    */
   public void flushAll() {
      this.clearWindows();
   }

   /**
    * Same as initWindows(0): four buckets and all flags set to 1.
    */
   public void resetWindow() {
      this.initWindows((short)0);
   }

   public void clearWindows() {
      this.windowList.clearAll();
   }
}
