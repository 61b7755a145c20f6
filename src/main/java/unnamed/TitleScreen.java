/*
 * Runs the game's title screen as a fade transition and reports the menu cursor the player left it
 * on. launch builds the screen, calls runTransition and reads the cursor before unlinkPalette
 * tears everything down. onFadeStart picks a starting state from entryMode, builds the layers, GPU
 * register bindings, text and sprites, and starts a palette blend. onFadeMiddle then loops once
 * per frame: it runs the numbered state machine TimeScale.scale times, advances the blend, queues
 * register and palette tasks when their dirty flags are set, and flushes the menu renderer. The
 * loop stops once states 17, 18 or 19 clear its running flag, and onFadeEnd then restores the fade
 * settings saved at the start.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class TitleScreen
  extends FadeTransition
  implements Disposable
{
  /**
   * Scaled horizontal coordinate 158; handleSelect uses it as the source X of the menu's draw
   * command 0.
   */
  public static final int ENTRY_COLOR = Assert.scaleX(158);
  public static final int TEXT_COLOR = Assert.scaleX(170);
  /**
   * Static, so every instance shares one primitive list; each text line reconfigures it with
   * setupWithFrame before use.
   */
  private static Dispatcher primitiveList = new Dispatcher();
  public TextureLayer layerA;
  public AltTextureLayer layerB;
  public OneStateWidget effectLayer;
  public TextRenderer uiLayout;
  /**
   * Drives onFadeMiddle: 0–3 are the intro animation, 4–5 the flashing prompt, 6–7 the main menu,
   * 14–15 the return sub-menu, 16–17 the timed entry for entryMode 2, and 18–19 leave the loop.
   */
  public int state;
  /**
   * Bound for cursor wrapping in moveCursor; set by setMenuCount, plus one when continueEnabled.
   */
  public int menuCount;
  /**
   * 0 to 3, derived from the constructor's mode argument; picks the exit state in handleMainInput.
   */
  public int mode;
  public AnimatedButton[] sprites;
  public boolean continueEnabled;
  public ListenerWidget[] windows;
  private int frameCounter;
  /**
   * Height in pixels of panel 0 that animateBar has revealed, capped at 142.
   */
  private int slideOffset;
  private int cursorIndex;
  private FontFace background;
  private ButtonPool spriteFactory;
  private TitleAssets titleAssets;
  private DrawList menuRenderer;
  private TexturedQuad logoSprite;
  private TitleLogo titleLogo;
  /**
   * When set, the next frame queues paletteTask, which carries the layerParams register writes.
   */
  private boolean dirty;
  /**
   * savedState and savedCursor hold the main-menu choice while the return sub-menu is open;
   * handleReturnInput restores them.
   */
  private int savedState;
  private int savedCursor;
  /**
   * Counts consecutive frames spent in state 4 and resets to 0 in any other state.
   */
  private int idleCounter;
  private int entryMode;
  /**
   * 0 means no blend; 1 is a plain blend; 2 also adds one to state when the blend finishes.
   */
  private int scrollState;
  private int scrollStep;
  /**
   * scrollAccum grows by scrollStep each frame, and its bits above the low 8 give the blend
   * progress from 0 to 32.
   */
  private int scrollAccum;
  private boolean paletteDirty;
  /**
   * paletteFrom and paletteTo are the 512-entry end points passed to the palette blend in
   * updateScroll.
   */
  private short[] paletteFrom = new short[512];
  private short[] paletteTo = new short[512];
  /**
   * 22 slots; resetLayers binds each one to a GPU register view, and the states then change only
   * their lengths. onFadeStart hands the whole array to paletteTask.
   */
  private BufferSlot[] layerParams = new BufferSlot[22];
  private ShortCopyTask blendState;
  /**
   * Four sprite slots, each drawing a sub-rectangle of the title logo texture. animateBar grows
   * panel 0, animateSlideIn widens panel 1, and resetPanels or handleSelect place panels 2 and 3.
   */
  private SpriteSlot[] panels;
  private TitleInputHandler inputHandler;
  private FadeParams fadeParams;
  
  /**
   * A mode of 2, 3 or 4 becomes this.mode 1, 2 or 3, and the argument collapses to 2 so that
   * setMenuCount gives 3 entries. Any other value keeps this.mode 0 and gives count + 1 entries.
   * For example, mode 3 gives this.mode 2 and menuCount 3, and menuCount becomes 4 if
   * continueEnabled is nonzero.
   */
  public TitleScreen(int entryMode, int mode, int cursor, int continueEnabled)
  {
    int k = 0;
    for (k = 0; k < layerParams.length; k++) {
      layerParams[k] = new BufferSlot();
    }
    blendState = new ShortCopyTask();
    panels = new SpriteSlot[4];
    windows = new ListenerWidget['\002'];
    for (k = 0; k < 2; k++) {
      windows[k] = new ListenerWidget();
    }
    inputHandler = new TitleInputHandler(this);
    state = 0;
    menuCount = 10;
    idleCounter = 0;
    this.mode = 0;
    switch (mode)
    {
    case 2: 
      this.mode = 1;
      mode = 2;
      break;
    case 3: 
      this.mode = 2;
      mode = 2;
      break;
    case 4: 
      this.mode = 3;
      mode = 2;
      break;
    }
    this.entryMode = entryMode;
    
    setMenuCount(mode);
    // Runs before the continue entry is counted, so an index equal to the base count is already
    // out of range and clamps to 2.
    setCursor(cursor);
    sprites = new AnimatedButton['\002'];
    
    // Paired with ButtonStateTracker.pop in unlinkPalette.
    ButtonStateTracker.push(inputHandler);
    this.continueEnabled = (continueEnabled != 0);
    savedCursor = getCursor();
    savedState = getState();
    if (this.continueEnabled) {
      menuCount += 1;
    }
  }
  
  /**
   * Returns the final cursor index. For example, it is 7 after the idle timeout in onFadeMiddle.
   */
  public static int launch(int entryMode, int mode, int cursor, int continueEnabled)
  {
    GameState4.getGame().setMenuState();
    TitleScreen screen = new TitleScreen(entryMode, mode, cursor, continueEnabled);
    screen.runTransition();
    int result = screen.getCursor();
    
    // Pops the input handler and releases every texture, sprite and layer the screen built.
    screen.unlinkPalette();
    
    GameState4.getGame().refreshAudio();
    return result;
  }
  
  private void drawMenuEntries(int entryIdx, int entryCount, boolean addCancel)
  {
    uiLayout.clear();
    switch (LevelState.getLevel())
    {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
    default: 
      int[] iconIds = { 0, 1, 19, 21, 22, 23, 24, 8 };
      int i = 0;
      
      for (; i < entryCount; i++)
      {
        // The shared list is reset before each line because updateState draws with whatever setup
        // it currently holds.
        primitiveList.setupWithFrame(524289, 1, 0, -13619152);
        // Two-byte buffer holding the single 16-bit icon id for this line.
        StridedByteBuffer cmd = new StridedByteBuffer(new byte[2], 0);
        // in the third mode the sub-menu skips one entry after its first line
        int adj = mode == 2 && entryIdx == 4 && i != 0 ? 1 : 0;
        cmd.setShort(0, iconIds[(i + entryIdx + adj)]);
        uiLayout.updateState(190, i * 36 + 174, cmd, primitiveList);
      }
      if (addCancel)
      {
        primitiveList.setupWithFrame(524289, 1, 0, -13619152);
        StridedByteBuffer cmd = new StridedByteBuffer(new byte[2], 0);
        cmd.setShort(0, iconIds[7]);
        uiLayout.updateState(190, i * 36 + 174, cmd, primitiveList);
      }
      menuRenderer.getCommand(0).markVisible();
    }
  }
  
  /**
   * Builds the list chosen by the mode parameter, which shadows the field. It moves command 0 to
   * scaled (158, 172 + 36·cursor), two pixels above the matching text line, and snaps the panels
   * to their final layout. It sets state last; state 6 calls it as handleSelect(7, 0).
   */
  private void handleSelect(int newState, int mode)
  {
    switch (mode)
    {
    // With continueEnabled the list comes from drawOptions' tables rather than the shared icon
    // table.
    case 0: 
      if (!continueEnabled) {
        drawMenuEntries(0, menuCount, false);
      } else {
        drawOptions(0, menuCount);
      }
      break;
    case 1: 
    case 2: 
      drawMenuEntries(4, 2, true);
      break;
    case 3: 
      drawMenuEntries(4, 3, true);
    }
    menuRenderer.getCommand(0).setSourceX(ENTRY_COLOR);
    menuRenderer.getCommand(0).setSourceY(Assert.scaleY(cursorIndex * 36 + 172));
    menuRenderer.getCommand(0).markVisible();
    
    // Same final rectangles as resetPanels, so entering the menu straight from entryMode 3 shows
    // the finished logo without the intro.
    panels[0].setBounds(64, 0, 348, 145);
    panels[0].setUvRect(2, 2, 348, 145);
    panels[1].setBounds(64, 140, 348, 4);
    panels[1].setUvRect(2, 142, 348, 4);
    panels[2].setBounds(265, 147, 136, 18);
    panels[2].setUvRect(355, 2, 136, 18);
    panels[3].setBounds(72, 307, 335, 11);
    panels[3].setUvRect(2, 158, 335, 11);
    
    // Register slot lengths for the menu view; slots 11–14 and 19 are cleared in case state 16 or
    // 5 set them.
    layerParams[0].length = 7488;
    
    layerParams[14].length = (layerParams[13].length = 0);
    layerParams[19].length = (layerParams[11].length = layerParams[12].length = 0);
    
    dirty = true;
    frameCounter = 0;
    state = newState;
    menuRenderer.getCommand(0).setSourceY(Assert.scaleY(cursorIndex * 36 + 172));
  }
  
  /**
   * Uses the 2-entry table when entryCount is 2, otherwise the 4-entry one. For example, menuCount
   * 4 (3 entries plus continue) gives offset 1 and ids 0, 1, 25, 19 on lines y 174, 210, 246 and
   * 282.
   */
  private void drawOptions(int entryIdx, int entryCount)
  {
    uiLayout.clear();
    int[][] iconIds = { { 0, 25 }, { 0, 1, 25, 19 } };
    int offset = entryCount == 2 ? 0 : 1;
    switch (LevelState.getLevel())
    {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
    default: 
      for (int i = 0; i < entryCount; i++)
      {
        primitiveList.setupWithFrame(524289, 1, 0, -13619152);
        StridedByteBuffer cmd = new StridedByteBuffer(new byte[2], 0);
        cmd.setShort(
          0, iconIds[offset][(i + entryIdx + (mode == 2 && entryIdx == 4 && i != 0 ? 1 : 0))]);
        uiLayout.updateState(190, i * 36 + 174, cmd, primitiveList);
      }
      menuRenderer.getCommand(0).markVisible();
    }
  }
  
  /**
   * Bit 0x40 is checked first and moves up with wrap, so it wins over the other bits. Bits 0x80
   * and 0x10 move down and 0x20 moves up. With no such bit the method returns before repositioning
   * command 0. With count 4, a down move from 3 gives 0 and an up move from 0 gives 3.
   */
  private void moveCursor(int count)
  {
    if ((ButtonStateTracker.triggered & 0x40) == 0)
    {
      if ((ButtonStateTracker.triggered & 0x80) != 0)
      {
        if (cursorIndex >= count - 1) {
          cursorIndex = 0;
        } else {
          cursorIndex += 1;
        }
      }
      else if ((ButtonStateTracker.triggered & 0x20) != 0)
      {
        if (cursorIndex <= 0) {
          cursorIndex = (count - 1);
        } else {
          cursorIndex -= 1;
        }
      }
      else if ((ButtonStateTracker.triggered & 0x10) != 0)
      {
        if (cursorIndex >= count - 1) {
          cursorIndex = 0;
        } else {
          cursorIndex += 1;
        }
      }
      else {
        return;
      }
    }
    else if (cursorIndex > 0) {
      cursorIndex -= 1;
    } else {
      cursorIndex = (count - 1);
    }
    menuRenderer.getCommand(0).setSourceY(Assert.scaleY(cursorIndex * 36 + 172));
  }
  
  /**
   * Panels and the logo sprite are released only while titleLogo is loaded, and its pack is
   * unlocked before the logo itself is released. Each released field is then set to null.
   * layerParams is nulled too, so resetLayers and handleSelect must not run after this.
   */
  private void releaseResources()
  {
    if ((titleLogo != null) && (titleLogo.isLoaded()))
    {
      if (panels != null)
      {
        for (int i = 0; i < 4; i++) {
          if (panels[i] != null)
          {
            panels[i].dispose();
            panels[i] = null;
          }
        }
        panels = null;
      }
      if (logoSprite != null)
      {
        logoSprite.release();
        logoSprite = null;
      }
      Engine.getInstance().setResourceLocked(titleLogo.packHandle, false);
      titleLogo.release();
      titleLogo = null;
    }
    if (titleAssets.renderer != null) {
      titleAssets.renderer = null;
    }
    if (uiLayout != null)
    {
      uiLayout.close();
      uiLayout = null;
    }
    if (menuRenderer != null)
    {
      menuRenderer.removeRange(0, 1);
      menuRenderer.clear();
      menuRenderer = null;
    }
    if (inputHandler != null)
    {
      inputHandler.resetSelection();
      inputHandler.updateLayers();
      inputHandler = null;
    }
    if (sprites != null)
    {
      for (int i = 0; i < 2; i++) {
        if (sprites[i] != null)
        {
          sprites[i].stop();
          sprites[i].detach();
          sprites[i].release();
          sprites[i] = null;
        }
      }
      sprites = null;
    }
    if (effectLayer != null)
    {
      effectLayer.stop();
      effectLayer.detach();
      effectLayer.release();
      effectLayer = null;
    }
    if (spriteFactory != null)
    {
      spriteFactory.stop();
      spriteFactory.detach();
      spriteFactory.release();
      spriteFactory = null;
    }
    fadeParams = null;
    layerParams = null;
    main.collectGarbage();
  }
  
  /**
   * Creates two hidden texture layers and a button pool loaded from the first button image, then
   * two hidden sprites from that pool. sprites must already be allocated by the constructor.
   */
  private void loadTextures()
  {
    paletteFrom[0] = 32767;
    MemoryFill.fillViewValue(
      3, 65535, 
      
      GpuRegisterViews.getViewC0(), 98304, 16);
    
    layerA = new TextureLayer();
    layerA.initWindow(15);
    layerA.setListener(Engine.getInstance().getRenderer());
    layerA.setFrame(12);
    layerA.setVisible(false);
    layerA.attach();
    
    layerB = new AltTextureLayer();
    layerB.initWindow(12);
    layerB.setListener(Engine.getInstance().getRenderer());
    layerB.setFrame(12);
    layerB.setVisible(false);
    layerB.attach();
    
    spriteFactory = new ButtonPool();
    spriteFactory.load(Engine.getInstance().loadTextureByName(UiAssets.buttonImages[0].fileName), 3, 1);
    for (int i = 0; i < 2; i++)
    {
      sprites[i] = spriteFactory.createSprite();
      sprites[i].setListener(Engine.getInstance().getRenderer());
      sprites[i].setFrame(12);
      sprites[i].setVisible(false);
      sprites[i].attach();
    }
  }
  
  /**
   * Binds the 22 slots to their register views in a fixed, non-sequential order, for example slot
   * 9 to A18 and slot 6 to A20. It zeroes every length from slot 5 up and then applies the lengths
   * for the current state. onFadeStart calls it after choosing state, so only 0, 5, 6 and 16 reach
   * a specific case here.
   */
  private void resetLayers()
  {
    frameCounter = 0;
    slideOffset = -145;
    dirty = true;
    scrollStep = (scrollAccum = 0);
    
    layerParams[0].data = GpuRegisterViews.getViewA0();
    layerParams[1].data = GpuRegisterViews.getViewA8();
    layerParams[2].data = GpuRegisterViews.getViewA10();
    layerParams[3].data = GpuRegisterViews.getViewA12();
    layerParams[4].data = GpuRegisterViews.getViewA14();
    layerParams[5].data = GpuRegisterViews.getViewA16();
    layerParams[9].data = GpuRegisterViews.getViewA18();
    layerParams[6].data = GpuRegisterViews.getViewA20();
    layerParams[10].data = GpuRegisterViews.getViewA22();
    layerParams[7].data = GpuRegisterViews.getViewA24();
    layerParams[11].data = GpuRegisterViews.getViewA26();
    layerParams[8].data = GpuRegisterViews.getViewA28();
    layerParams[12].data = GpuRegisterViews.getViewA30();
    layerParams[13].data = GpuRegisterViews.getViewA72();
    layerParams[14].data = GpuRegisterViews.getViewA74();
    layerParams[15].data = GpuRegisterViews.getViewA64();
    layerParams[16].data = GpuRegisterViews.getViewA68();
    layerParams[17].data = GpuRegisterViews.getViewA66();
    layerParams[18].data = GpuRegisterViews.getViewA70();
    layerParams[19].data = GpuRegisterViews.getViewA80();
    layerParams[20].data = GpuRegisterViews.getViewA82();
    layerParams[21].data = GpuRegisterViews.getView84();
    
    layerParams[0].length = 32576;
    layerParams[1].length = 7424;
    layerParams[2].length = 7689;
    layerParams[3].length = 7946;
    layerParams[4].length = 7691;
    layerParams[5].length = (layerParams[9].length =
      layerParams[6].length =
      layerParams[10].length =
      layerParams[7].length =
      layerParams[11].length =
      layerParams[8].length =
      layerParams[12].length =
      layerParams[13].length =
      layerParams[14].length =
      
      layerParams[15].length =
      layerParams[16].length =
      layerParams[17].length =
      layerParams[18].length =
      layerParams[19].length =
      layerParams[20].length =
      layerParams[21].length = 0);
    
    switch (state)
    {
    case 0: 
      layerParams[0].length = 28224;
      layerParams[13].length = 3074;
      layerParams[14].length = 0;
      break;
    case 5: 
      layerParams[0].length = 7232;
      layerParams[13].length = 0;
      layerParams[14].length = 0;
      layerParams[19].length = 3152;
      layerParams[11].length = 0;
      layerParams[12].length = 0;
      break;
    case 6: 
      layerParams[0].length = 7488;
      layerParams[13].length = 0;
      layerParams[14].length = 0;
      layerParams[11].length = 0;
      layerParams[12].length = 0;
      // Set after the reset to 0 at the top, so state 6 starts with frameCounter at 100.
      frameCounter = 100;
      break;
    case 4: 
      break;
    case 16: 
      layerParams[0].length = 3136;
      layerParams[13].length = 0;
      layerParams[14].length = 0;
      layerParams[11].length = -24;
      layerParams[12].length = -24;
      break;
    case 1: 
    case 2: 
    case 3: 
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
    case 15: 
    case 17: 
    case 18: 
    case 19: 
    case 20: 
    default: 
      break;
    }
  }
  
  /**
   * Does nothing for the first 30 frames. After that the left edge moves from 338 by 2.04 px per
   * frame down to 48, and the right edge moves by 0.522 px per frame up to 432. The bar is clipped
   * to x ≥ 64 and width ≤ 348. The left edge clamps at frame 173, and the span reaches 432 − 48 =
   * 384 at frame 211, when state 2 begins.
   */
  private void animateSlideIn()
  {
    if (++frameCounter < 30) {
      return;
    }
    int left = 338;
    int right = 338;
    int barX = 64;
    int barWidth = 348;
    int textX = 2;
    int textWidth = 348;
    
    left = left - (int)((frameCounter - 30) * 2.04F);
    if (left < 48) {
      left = 48;
    }
    right = right + (int)((frameCounter - 30) * 0.522F);
    if (right > 432) {
      right = 432;
    }
    int span = right - left;
    barX = left;
    if (barX < 64) {
      barX = 64;
    }
    barWidth = span;
    if (barWidth > 348) {
      barWidth = 348;
    }
    // texture columns start 62 pixels left of the screen position
    textX = left - 62;
    if (textX < 2) {
      textX = 2;
    }
    textWidth = barWidth;
    panels[1].setBounds(barX, 140, barWidth, 4);
    panels[1].setUvRect(textX, 142, textWidth, 4);
    if (span == 384)
    {
      frameCounter = 0;
      state = 2;
    }
  }
  
  /**
   * slideOffset is frameCounter·1.36 truncated, so 104 frames give 141 and frame 105 gives 142.8 →
   * 142, which ends the reveal and moves to state 3. Panel 0 grows upward from y 140 while its
   * texture rectangle grows down from v 0.
   */
  private void animateBar()
  {
    frameCounter += 1;
    
    slideOffset = ((int)(frameCounter * 1.36F));
    if (slideOffset > 142) {
      slideOffset = 142;
    }
    panels[0].setBounds(64, 140 - slideOffset, 348, slideOffset);
    
    panels[0].setUvRect(2, 0, 348, slideOffset);
    if (slideOffset >= 142)
    {
      slideOffset = (frameCounter = 0);
      state = 3;
    }
  }
  
  /**
   * Bits 0x9 confirm and open the menu via state 6. Otherwise col = (frame & 127) >> 2, mirrored
   * above 16 and clamped to 15, traces a 128-frame triangle wave. The masked OR keeps col's low
   * byte unchanged. Frame 40 gives col 10 and alpha nibble 15 − 10 = 5; frame 72 gives 18,
   * mirrored to 14, nibble 1.
   */
  private void animateFlash()
  {
    if ((ButtonStateTracker.triggered & 0x9) != 0)
    {
      Engine.getInstance().playSound(101);
      state = 6;
      frameCounter = 0;
    }
    else
    {
      int col = (frameCounter & 0x7F) >> 2;
      if (col >= 16)
      {
        if (col > 32) {
          col = 32;
        }
        col = 32 - col;
      }
      col = (col | 16 - col << 8) & 0xFF;
      if (col > 15) {
        col = 15;
      }
      DrawerUpdate filter = new DrawerUpdate(0, 0, 0, 0, 15 - col << 28 | 0xFF, 4);
      uiLayout.drawAt(0, 0, filter);
      
      frameCounter += 1;
    }
  }
  
  /**
   * Waits until the overlay fade is idle. A touch of type 0–3 jumps the cursor to that entry and
   * hides command 0. A held type 0–3 in phase two counts as a confirm, and no held touch shows
   * command 0 again. Bit 0x1 confirms, bit 0x2 goes back to state 3, and any other input moves the
   * cursor.
   */
  private void handleMainInput()
  {
    if (!Engine.getInstance().isOverlayFadeIdle()) {
      return;
    }
    int prevCursor = cursorIndex;
    int inputState = ButtonStateTracker.triggered;
    
    inputHandler.getTouchFlags();
    int hitArea = inputHandler.getLastType();
    switch (hitArea)
    {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
      prevCursor = 0 + hitArea;
      cursorIndex = prevCursor;
      menuRenderer.getCommand(0).setSourceY(Assert.scaleY(cursorIndex * 36 + 172));
      
      hitArea = 1;
      break;
    case 7: 
      hitArea = 0;
      break;
    default: 
      hitArea = 0;
      int touched = inputHandler.getHeldType();
      if (touched != -1) {
        // a released touch on one of the entries confirms it
        if ((inputHandler.isInPhaseTwo() != 0) && 
          ((touched == 0) || (touched == 1) || (touched == 2) || (touched == 3)))
        {
          inputState = 1;
          hitArea = 2;
        }
      }
      else if (inputHandler.getHeldType() == -1)
      {
        hitArea = 2;
      }
      break;
    }
    inputHandler.clearLastType();
    switch (hitArea)
    {
    case 1: 
      menuRenderer.getCommand(0).clearVisible();
      break;
    case 2: 
      menuRenderer.getCommand(0).markVisible();
    }
    if ((inputState & 0x1) != 0)
    {
      Engine.getInstance().playSound(101);
      
      // Index of the entry that leads to a sub-menu state; every other index exits through state
      // 18.
      int option = !continueEnabled ? 2 : 3;
      if ((savedCursor = cursorIndex) == option)
      {
        state = 8;
        
        switch (mode)
        {
        case 1: 
          state = 8;
          break;
        case 2: 
          state = 10;
          break;
        case 3: 
          state = 12;
          break;
        }
        cursorIndex = 0;
      }
      else
      {
        state = 18;
      }
      // savedCursor and savedState are stored before the continue adjustments below, so
      // handleReturnInput can restore them.
      savedState = state;
      if (continueEnabled)
      {
        // For example, with menuCount 4 and the cursor on 2, state is 18 and the cursor becomes 8,
        // which launch returns. The cursor on 0 instead moves to state 14, the return sub-menu.
        int confirmIdx = menuCount == 2 ? 1 : 2;
        if (cursorIndex == confirmIdx) {
          cursorIndex = 8;
        } else if (cursorIndex != 9) {
          state = 14;
        }
      }
      inputHandler.resetSelection();
      inputHandler.clearLastType();
    }
    else if ((inputState & 0x2) != 0)
    {
      Engine.getInstance().playSound(111);
      
      // Returns without setting dirty; state 3 rebuilds the prompt through resetPanels.
      state = 3;
      
      inputHandler.resetSelection();
      inputHandler.clearLastType();
      return;
    }
    else
    {
      moveCursor(menuCount);
      if (prevCursor != cursorIndex) {
        Engine.getInstance().playSound(100);
      }
    }
    dirty = true;
  }
  
  /**
   * Touch types 4 and 5 map to cursor 0 and 1; with touch flag 0x4 they act as confirm and cancel.
   * Confirm restores the saved main-menu cursor and state, so that choice goes ahead. Cancel
   * restores the cursor and returns to state 6, which redraws the menu. Both deactivate the input
   * handler that state 14 activated.
   */
  private void handleReturnInput()
  {
    int prevCursor = cursorIndex;
    int inputState = ButtonStateTracker.triggered;
    int inputType = inputHandler.getTouchFlags();
    int hitArea = inputHandler.getLastType();
    switch (hitArea)
    {
    case 4: 
      prevCursor = hitArea - 4;
      cursorIndex = prevCursor;
      if ((inputType & 0x4) != 0) {
        inputState = 1;
      }
      break;
    case 5: 
      prevCursor = hitArea - 4;
      cursorIndex = prevCursor;
      if ((inputType & 0x4) != 0) {
        inputState = 2;
      }
      break;
    }
    inputHandler.clearLastType();
    if ((inputState & 0x1) != 0)
    {
      Engine.getInstance().playSound(101);
      cursorIndex = savedCursor;
      state = savedState;
      
      inputHandler.setActive(false);
      inputHandler.resetSelection();
      inputHandler.clearLastType();
    }
    else if ((inputState & 0x2) != 0)
    {
      Engine.getInstance().playSound(111);
      cursorIndex = savedCursor;
      state = 6;
      inputHandler.setActive(false);
      inputHandler.resetSelection();
      inputHandler.clearLastType();
      return;
    }
    else if (prevCursor != cursorIndex) {
      Engine.getInstance().playSound(100);
    }
    dirty = true;
  }
  
  /**
   * Draws the single prompt glyph, snaps all four panels to their final rectangles and moves to
   * state 4. State 3 calls it once the palette blend is idle, which also cuts the intro short
   * after a skip.
   */
  private void resetPanels()
  {
    drawCursor();
    
    panels[0].setBounds(64, 0, 348, 145);
    panels[0].setUvRect(2, 2, 348, 145);
    panels[1].setBounds(64, 140, 348, 4);
    panels[1].setUvRect(2, 142, 348, 4);
    panels[2].setBounds(265, 147, 136, 18);
    panels[2].setUvRect(355, 2, 136, 18);
    panels[3].setBounds(72, 307, 335, 11);
    panels[3].setUvRect(2, 158, 335, 11);
    
    layerParams[0].length = 7232;
    
    dirty = true;
    frameCounter = 0;
    state = 4;
  }
  
  /**
   * For example, startScroll value 8 gives step 1024, so progress runs 0, 4, …, 32 over nine
   * frames and the tenth call ends the blend. Value 128 gives step 64 and ends on call 132. When
   * state 17 starts a kind-2 blend, finishing it moves state to 18.
   */
  private void updateScroll()
  {
    if (scrollState == 0) {
      return;
    }
    int progress = scrollAccum >> 8;
    if (progress > 32)
    {
      // a finished scroll of kind 2 advances to the next state
      if (scrollState == 2) {
        state += 1;
      }
      scrollAccum = 0;
      
      scrollState = 0;
      return;
    }
    BitUtil.blendPixels(palette, paletteFrom, paletteTo, 512, progress);
    
    blendState.dest = GpuRegisterViews.getViewBase0();
    blendState.data = palette;
    blendState.length = 512;
    
    paletteDirty = true;
    scrollAccum += scrollStep;
  }
  
  /**
   * Calls the superclass first. It then pops the handler pushed in the constructor, releases
   * resources, and unlinks the blend task and both texture layers.
   */
  @Override
  public void unlinkPalette()
  {
    super.unlinkPalette();
    
    ButtonStateTracker.pop();
    releaseResources();
    background = null;
    if (blendState != null)
    {
      blendState.unlink();
      blendState = null;
    }
    if (layerA != null)
    {
      layerA.release();
      layerA = null;
    }
    if (layerB != null)
    {
      layerB.release();
      layerB = null;
    }
  }
  
  /**
   * An index at or above menuCount becomes 2; for example, index 5 with menuCount 3 gives 2.
   */
  public void setCursor(int index)
  {
    cursorIndex = (index >= menuCount ? 2 : index);
  }
  
  /**
   * 65535 tells startScroll to leave paletteFrom as it is.
   */
  public void setScrollSpeed(int direction, int value)
  {
    startScroll(direction, value, 65535);
  }
  
  /**
   * value must be positive. Full progress needs scrollAccum ≥ 32·256 = 8192, so a step of
   * 8192/value makes value roughly the blend length in frames; value 128 gives step 64. paletteTo
   * takes the current palette, and any bg other than 65535 fills paletteFrom.
   */
  public void startScroll(int direction, int value, int bg)
  {
    Assert.check(value > 0);
    
    scrollState = direction;
    scrollAccum = 0;
    scrollStep = (8192 / value);
    
    MemoryFill.copyObjectsScaled(palette, paletteTo, 1024, 16);
    if (bg != 65535) {
      MemoryFill.fillShortsDivided(bg, paletteFrom, 1024, 16);
    }
  }
  
  /**
   * Hook called once per frame in onFadeMiddle after the state ticks; empty here.
   */
  public void onTick() {}
  
  /**
   * Clears the text layout and draws glyph id 3 at (240, 208); resetPanels uses it for the state-4
   * prompt.
   */
  public void drawCursor()
  {
    uiLayout.clear();
    primitiveList.setupWithFrame(65, 1, 0, -16776961);
    
    StridedByteBuffer cmd = new StridedByteBuffer(new byte[2], 0);
    cmd.setShort(0, 3);
    uiLayout.updateState(240, 208, cmd, primitiveList);
    
    menuRenderer.getCommand(0).markVisible();
  }
  
  public int getCursor()
  {
    return cursorIndex;
  }
  
  /**
   * Saves the inherited fade step, colour and mode so that states 18/19 and onFadeEnd can restore
   * them. entryMode 1 starts flashing (state 5), 2 runs the timed sequence (state 16) with a
   * 128-frame blend, and 3 opens the menu (state 6). 0 and any other value play the intro (state
   * 0). Setup order matters: resetLayers reads the state chosen here, and createMenu needs panels
   * and inputHandler.
   */
  @Override
  public void onFadeStart()
  {
    fadeParams = new FadeParams((short)0, (short)0, 0);
    
    fadeParams.step = ((short)getFadeStep());
    fadeParams.color = ((short)getFadeColor());
    fadeParams.mode = getFadeMode();
    int scrollSpeed;
    switch (entryMode)
    {
    case 1: 
      SeManager.stopSystemSe(1);
      state = 5;
      scrollSpeed = 8;
      break;
    case 2: 
      // Filled before setScrollSpeed, which passes the 65535 sentinel, so the blend for state 16
      // starts from this fill.
      MemoryFill.fillShortsDivided(2047, paletteFrom, 1024, 16);
      state = 16;
      scrollSpeed = 128;
      break;
    case 3: 
      if (!Engine.getInstance().isSoundPlaying(1)) {
        SeManager.stopSystemSe(1);
      }
      state = 6;
      scrollSpeed = 8;
      break;
    case 0: 
      SeManager.stopSystemSe(1);
      state = 0;
      scrollSpeed = 8;
      break;
    default: 
      state = 0;
      scrollSpeed = 8;
    }
    loadTextures();
    resetLayers();
    createMenu();
    switch (entryMode)
    {
    case 0: 
    case 1: 
    case 3: 
      SeManager.stopSystemSe(1);
    }
    paletteTask.colors = layerParams;
    paletteTask.colorCount = layerParams.length;
    
    // Snapshots all 512 palette entries from the register view as the starting palette.
    ShortView view = new ShortView(GpuRegisterViews.getViewBase0());
    for (int i = 0; i < 512; i++) {
      palette[i] = ((short)view.getByte(i));
    }
    Engine.getInstance().showOverlay();
    setFadeMode(-1);
    setScrollSpeed(1, scrollSpeed);
    setFadeColor(65535);
    
    Engine.getInstance().setOverlayFadeColor(255.0F, 255.0F, 255.0F);
    Engine.getInstance().startOverlayFadeIn(32);
    
    blendState.dest = GpuRegisterViews.getViewBase0();
    blendState.data = palette;
    blendState.length = 512;
    
    // Both flags are set so the first frame queues the register task and the palette task.
    dirty = (paletteDirty = dirty = true);
    
    activate(true);
  }
  
  /**
   * Each pass of the while loop is one frame. The state machine runs TimeScale.scale ticks under a
   * paused TimeScale, and then the blend, task queueing, idle check and flush run once. States 17,
   * 18 and 19 clear running, which stops the tick loop at once and ends the while loop after that
   * frame finishes.
   */
  @Override
  public void onFadeMiddle()
  {
    Engine.getInstance().setOverlayFadeColor(255.0F, 255.0F, 255.0F);
    Engine.getInstance().startOverlayFadeIn(8);
    Engine.getInstance().setClearColor(-1);
    
    int running = 1;
    while (running != 0)
    {
      ButtonStateTracker.update();
      BitUtil.reset();
      uiLayout.makeCurrent();
      uiLayout.selectPage(0);
      
      int tickRate = TimeScale.scale;
      TimeScale.pushPause();
      for (int tick = 0; tick < tickRate; tick++)
      {
        switch (state)
        {
        // State 0 falls into 1 on the same tick. Bits 0xF0F skip the intro to state 3, and the
        // slide waits until the opening blend is over.
        case 0: 
          state = 1;
        case 1: 
          if ((ButtonStateTracker.triggered & 0xF0F) != 0) {
            state = 3;
          }
          if (scrollState == 0) {
            animateSlideIn();
          }
          break;
        case 2: 
          if ((ButtonStateTracker.triggered & 0xF0F) != 0) {
            state = 3;
          }
          animateBar();
          break;
        // Holds in state 3 until the palette blend finishes, then shows the prompt.
        case 3: 
          if (scrollState == 0) {
            resetPanels();
          }
          break;
        case 5: 
          state = 4;
        case 4: 
          animateFlash();
          break;
        // Builds the menu once and lays out touch regions for it; handleSelect has already moved
        // state to 7.
        case 6: 
          handleSelect(7, 0);
          
          inputHandler.setupLayout(0);
          inputHandler.layoutButtons(0);
          break;
        case 7: 
          handleMainInput();
          
          break;
        case 14: 
          inputHandler.setActive(true);
          inputHandler.setupLayout(4);
          state = 15;
          break;
        case 15: 
          handleReturnInput();
          
          break;
        // Bit 0x8 leaves through state 19. Frames spent blending are not counted. The
        // post-increment compares the old value, so the 122nd counted tick (old value 121) moves
        // to state 17.
        case 16: 
          if ((ButtonStateTracker.triggered & 0x8) != 0)
          {
            frameCounter = 0;
            state = 19;
          }
          else if (scrollState != 0) {
            break;
          } else if (frameCounter++ > 120)
          {
            frameCounter = 0;
            state = 17;
          }
          break;
        // The first tick starts a 128-frame kind-2 blend with bg 32767 filled into paletteFrom.
        // Bit 0x8 still leaves through state 19.
        case 17: 
          if (frameCounter++ == 0)
          {
            startScroll(2, 128, 32767);
          }
          else if ((ButtonStateTracker.triggered & 0x8) != 0)
          {
            frameCounter = 0;
            state = 19;
          }
          else
          {
            if (scrollState != 0) {
              break;
            }
            Engine.getInstance().showOverlay();
            setFadeMode(-1);
            state = 18;
            running = 0;
          }
          break;
        // States 18 and 19 both restore the saved fade settings and stop the loop; the overlay is
        // shown again when the saved mode is −1.
        case 18: 
          setFadeStep(fadeParams.step);
          setFadeColor(fadeParams.color);
          setFadeMode(fadeParams.mode);
          if (fadeParams.mode == -1) {
            Engine.getInstance().showOverlay();
          }
          running = 0;
          break;
        case 19: 
          setFadeStep(fadeParams.step);
          setFadeColor(fadeParams.color);
          setFadeMode(fadeParams.mode);
          if (fadeParams.mode == -1) {
            Engine.getInstance().showOverlay();
          }
          running = 0;
          break;
        case 8: 
        case 9: 
        case 10: 
        case 11: 
        case 12: 
        case 13: 
        case 20: 
        default: 
          break;
        }
        if (running == 0) {
          break;
        }
        ButtonStateTracker.refresh();
      }
      TimeScale.popPause();
      
      onTick();
      
      // Runs once per frame rather than per tick, so blend lengths count frames whatever
      // TimeScale.scale is.
      updateScroll();
      if (dirty)
      {
        dirty = false;
        tasks.add(paletteTask);
      }
      if (paletteDirty)
      {
        paletteDirty = false;
        tasks.add(blendState);
      }
      RandomSeed.getSeed();
      // idling on the press-start prompt too long leaves with cursor 7
      if (state == 4)
      {
        // The equality fires once, on the 3761st consecutive frame in state 4.
        if (idleCounter++ == 3760)
        {
          state = 18;
          cursorIndex = 7;
          Engine.getInstance().setSoundPitch(1, 1.0F);
        }
      }
      else {
        idleCounter = 0;
      }
      // Submits the tasks queued this frame along with the menu's draw command.
      menuRenderer.flush(tasks);
      
      activate(true);
    }
    setFadeColor(65535);
    Engine.getInstance().setOverlayFadeColor(255.0F, 255.0F, 255.0F);
    Engine.getInstance().startOverlayFadeOut(8);
  }
  
  /**
   * count + 1 for counts below 10, otherwise 0; for example, 2 gives 3 entries.
   */
  public void setMenuCount(int count)
  {
    menuCount = (count >= 10 ? 0 : count + 1);
  }
  
  /**
   * Restores the saved fade settings, then sets step 8 and mode 0. It copies palette entries
   * 256–511 back from the register view. After the idle timeout (cursor 7) it runs one extra fade
   * with colour 0 and step 1 before restoring the saved step.
   */
  @Override
  public void onFadeEnd()
  {
    setFadeStep(fadeParams.step);
    setFadeColor(fadeParams.color);
    setFadeMode(fadeParams.mode);
    
    Engine.getInstance().setClearColor(-16777216);
    setFadeStep(8);
    setFadeColor(fadeParams.color);
    setFadeMode(0);
    
    ShortView view = new ShortView(GpuRegisterViews.getViewBase0());
    for (int i = 0; i < 256; i++) {
      palette[(i + 256)] = ((short)view.getByte(i + 256));
    }
    if (cursorIndex == 7)
    {
      setFadeColor(0);
      setFadeStep(1);
      runFade(1);
      setFadeStep(fadeParams.step);
    }
    else
    {
      setFadeColor(65535);
    }
  }
  
  public int getState()
  {
    return state;
  }
  
  /**
   * Loads the localized font from the two message files and builds a draw list whose command 0 is
   * the menu cursor used everywhere else. The title logo pack loads synchronously, and all four
   * panels share one quad of its texture. Panel 0 starts at zero height and panel 1 at zero width
   * for the intro animations, and inputHandler.setupButtons runs last.
   */
  public void createMenu()
  {
    String[] font = { "new_game.msg", "save_load.msg" };
    uiLayout = new TextRenderer();
    DoubleBufferUtils.loadLocalizedFont(uiLayout, "fm_title", font, (short)2);
    background = new FontFace();
    uiLayout.setFontFace(background);
    
    Renderer3[] texInfos = new Renderer3[1];
    StridedByteBuffer[] buffers = new StridedByteBuffer[1];
    Engine.getInstance().fillButtonArrays(texInfos, buffers);
    
    titleAssets = new TitleAssets();
    titleAssets.renderer = texInfos[0];
    titleAssets.texture = buffers[0];
    titleAssets.palette = new StridedByteBuffer(ResourceConstants.resourceBytes, 0);
    
    ParticleSpawn[] spawns = { new ParticleSpawn(0, 0, 0) };
    
    menuRenderer = new DrawList();
    // Runs exactly once, for command 0.
    for (int i = 0; i <= 0; i++)
    {
      menuRenderer.addSprite(
        titleAssets.renderer, titleAssets.texture, titleAssets.palette, 
        spawns[0], i, 20);
      menuRenderer.getCommand(i).setTexture(titleAssets.renderer);
      menuRenderer.getCommand(i).setClip(titleAssets.texture);
      menuRenderer.getCommand(i).setBounds(titleAssets.palette);
      menuRenderer.getCommand(i).markVisible();
    }
    titleLogo = new TitleLogo();
    titleLogo.packHandle = Engine.getInstance().loadResourceWait(3, "title_logo.pck", 0, null);
    titleLogo.texture = Engine.getInstance().loadTexture(titleLogo.packHandle, "title_ff1.png");
    titleLogo.loaded = true;
    
    logoSprite = new TexturedQuad();
    logoSprite.load(titleLogo.texture, 0, 0, 1, 1);
    for (int i = 0; i < 4; i++)
    {
      panels[i] = new SpriteSlot();
      panels[i].setTarget(Engine.getInstance().getRenderer());
      panels[i].setIndex(0);
      
      panels[i].setSprite(logoSprite);
    }
    for (int i = 0; i < 4; i++) {
      panels[i].activate();
    }
    // Panel 0 sits at y 140 with no height and panel 1 at x 338 with no width; animateBar and
    // animateSlideIn grow them from there.
    panels[0].setBounds(64, 140, 348, 0);
    panels[1].setBounds(338, 140, 0, 4);
    panels[2].setBounds(0, 0, 0, 0);
    panels[3].setBounds(0, 0, 0, 0);
    panels[0].setUvRect(2, 32, 348, 110);
    panels[1].setUvRect(338, 142, 0, 4);
    
    panels[2].setUvRect(0, 0, 0, 0);
    panels[3].setUvRect(0, 0, 0, 0);
    // Only levels 0 and 1 mark panel 2 dirty.
    switch (LevelState.getLevel())
    {
    case 0: 
    case 1: 
      panels[2].setDirty(true);
      break;
    case 2: 
    case 3: 
    default: 
      panels[2].setDirty(false);
    }
    inputHandler.setupButtons();
  }
}
