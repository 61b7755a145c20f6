/*
 * Draws one tile-map layer each frame. render does nothing unless prepareLayer has set a non-zero
 * activeFlag and a layerData with a first sprite renderer, and the layer is enabled. It then
 * either covers the screen with fade and tint quads around a sprite draw (drawTintedFrame) or
 * scans the visible map cells (drawTiles). drawTiles wraps the shared camera cursor into the map
 * and emits base tile quads into one buffer. It queues extra sprites into the static placements
 * and edgePlacements pools, draws those in later passes, and finishes with renderEdgeMarkers. The
 * setTint, blendTint, setFade, setBlend and save/restore methods only adjust the values read at
 * draw time.
 */
package unnamed;

public class TileMapLayer extends EventSource {
  /**
   * A reusable record of screen position, sprite index and pass layer; instances are pooled in
   * static arrays and overwritten through place, not allocated per frame.
   */
  class Placement {
    int x;
    int y;
    int sprite;
    int layer;

    private Placement() {}

    public void place(int x, int y, int sprite, int layer) {
      this.x = x;
      this.y = y;
      this.sprite = sprite;
      this.layer = layer;
    }
  }

  /**
   * Pairs of tile id and group index; lookupTileOverride returns the second value of the first
   * pair whose first value equals the tile id.
   */
  private static final int[][] edgeTable = new int[][] {
      {0x92, 3}, {0x93, 3},
      {0x94, 2}, {0xa0, 2},
      {0xa1, 2}, {0xc2, 3},
      {0xc3, 3}, {0xc4, 3},
      {0xc5, 2}, {0xd5, 2},
      {0xd6, 2}, {0xd9, 3},
      {0xe0, 2}, {0xe1, 2}};

  /**
   * Shared by every layer and allocated by the first constructor call only; drawTiles refills both
   * pools from index 0 on each call.
   */
  private static Placement[] placements;
  private static Placement[] edgePlacements;
  private static TileDefIndex tileDefIndex;
  /**
   * The lookupData that tileDefIndex was last built from. It is static, so layers with different
   * lookup data rebuild the shared index whenever they alternate.
   */
  private static StridedByteBuffer lastSpriteData;

  /**
   * The flags last passed to prepareLayer; the constructor's instance has every field zero.
   */
  private LayerFlags state;
  private int layerType;
  /**
   * Zero makes render and prepareLayer stop early; the value 2 forces a span of 256 and allows the
   * frameX - 1 slot fallback.
   */
  private int activeFlag;
  private int spanWidth;
  private int slotIndex;
  /**
   * Added to the offset only in the first sprite draw of drawTintedFrame; the fade redraw uses the
   * offset alone.
   */
  private int scrollX;
  private int scrollY;
  private boolean enabled;

  private LayerData layerData;
  private float offsetX;
  private float offsetY;
  private float shiftX;
  private float shiftY;

  /**
   * Passed as the colour to setColorInt at the start of render; it starts at -1.
   */
  private int tag;
  /**
   * Snapshot values written by restoreTint and read by saveTint and setBlend.
   */
  private float savedFade;
  private float fade;
  private int savedTintR;
  private int savedTintG;
  private int savedTintB;
  private int tintR;
  private int tintG;
  private int tintB;

  public TileMapLayer() {
    if (placements == null) {
      placements = new Placement[552];
      for (int i = 0; i < placements.length; i++) {
        placements[i] = new Placement();
      }
    }

    if (edgePlacements == null) {
      edgePlacements = new Placement[276];
      for (int i = 0; i < edgePlacements.length; i++) {
        edgePlacements[i] = new Placement();
      }
    }

    state = new LayerFlags((short) 0);
    layerType = -1;
    activeFlag = 0;
    state.reset();
    spanWidth = 0;
    slotIndex = -1;
    scrollX = 0;
    scrollY = 0;
    enabled = false;

    layerData = null;
    offsetX = -16;
    offsetY = -16;
    shiftX = 0;
    shiftY = 0;
    tag = -1;
    savedFade = 0;
    fade = 0;
    savedTintB = 0;
    savedTintG = 0;
    savedTintR = 0;
    tintR = 0;
    tintG = 0;
    tintB = 0;
  }

  /**
   * Draws a second tile pass from the edge set's 16-bit tile data over the same scan window as
   * drawTiles. It reads dataA when layerType is 2 and dataB otherwise. cursor.flipped selects
   * index 1 or 0 for both the data and the renderer. If the chosen renderer is null, the other one
   * is used; the outer check ensures at least one is set.
   */
  private void renderEdgeMarkers(int tileY, int mapWidth, int mapHeight, int startPixelY, int subY,
      int startCol, int screenStart, int screenEnd) {
    if (this.layerData.edgeSet != null &&
        (this.layerData.edgeSet.renderers[0] != null || this.layerData.edgeSet.renderers[1] != null)) {
      TileCursor cursor = Engine.getInstance().getSpriteManager().getConfig();

      boolean variant = Camera.getInstance().getMapId() == 0x2f;

      boolean override = cursor.flipped;
      StridedByteBuffer edgeData = layerType == 2 ? new StridedByteBuffer(this.layerData.edgeSet.dataA[override ? 1 : 0], 8)
          : new StridedByteBuffer(this.layerData.edgeSet.dataB[override ? 1 : 0], 8);
      Renderer3 renderer = this.layerData.edgeSet.renderers[override ? 1 : 0];

      if (renderer == null) {
        renderer = this.layerData.edgeSet.renderers[override ? 0 : 1];
      }

      renderer.invalidate();
      BufferCursor buffer = GlRenderer.allocateBuffer(0x3000);
      BufferCursor saved = new BufferCursor();
      BufferCursor cursorPos = new BufferCursor();
      saved.copyFrom(buffer);
      cursorPos.copyFrom(buffer);
      int quads = 0;

      int curY = startPixelY;
      // Map rows advance 16 pixels but the screen doubles them: with subY 10, curY 16 gives
      // screenY 22. The scan stops at curY 176 or screenY 320.
      for (int row = tileY; curY < 176; row++) {
        int screenY = -subY + (curY << 1);

        if (screenY >= 320) {
          break;
        }

        int col = startCol;
        for (int screenX = screenStart; screenX < screenEnd; screenX += 32) {
          // Wraps out-of-range cells into the map; with mapWidth 20, col -1 maps to 19 and col 25
          // to 5.
          int tileIdx = (row < 0 ? mapHeight + row : row) % mapHeight * mapWidth
              + (col < 0 ? mapWidth + col : col % mapWidth);
          // Each entry is two bytes, hence the shift.
          int tileInfo = edgeData.getUnsignedShort(tileIdx << 1);
          // decode leaves its results in static TileInfo fields, so they must be read before the
          // next decode call.
          TileInfo.decode(tileInfo);

          if (TileInfo.tileId == 0 || (variant && TileInfo.tileId == 1)) {
            col++;
            continue;
          }

          if (renderer.fillTileVertices(cursorPos, (float) screenX, (float) screenY, TileInfo.tileId, TileInfo.mirrorX,
              TileInfo.mirrorY)) {
            cursorPos.advance(48);
            quads++;
          }

          col++;
        }

        curY += 16;
      }

      // The draw starts from saved, which still points at the buffer start, because cursorPos has
      // moved past the written quads.
      if (quads > 0) {
        GlRenderer.setFilter(9728, 9728);
        GlRenderer.drawBuffered(5, 10486019, 4, quads, saved);
      }
    }
  }

  /**
   * Rebuilds the shared tileDefIndex from the entry offsets after the leading count. A count of zero
   * or less keeps the previous index.
   */
  private void buildSpriteIndex(StridedByteBuffer data) {
    if (this.layerData.lookupData == null) {
      return;
    }

    StridedByteBuffer lookup = this.layerData.lookupData;
    int count = lookup.getIntLE(0);

    if (count > 0) {
      // This view skips the leading 4-byte count; each following little-endian int is an offset
      // passed to addEntry along with the whole lookup buffer.
      StridedByteBuffer entries = new StridedByteBuffer(this.layerData.lookupData, 4);
      tileDefIndex = new TileDefIndex();

      for (int i = 0; i < count; i++) {
        tileDefIndex.addEntry(this.layerData.lookupData, entries.getIntLE(i * 4));
      }

      tileDefIndex.finish();
    }
  }

  private void drawTintedFrame(Renderer3 sprite) {
    BufferCursor buffer;
    int alphaBits;
    int alpha;
    int d1;
    int s3;
    if (fade != 0) {
      buffer = GlRenderer.allocateBuffer(96);
      // The four 3-float vertices at bytes 0, 12, 24 and 36 become (0,0), (0,320), (480,0) and
      // (480,320), a 4-vertex strip covering a 480 by 320 screen. Offsets 12 to 32 copy the corner
      // values, so the corners must be written first.
      buffer.putFloat(0, 0.0f);
      buffer.putFloat(4, 0.0f);
      buffer.putFloat(8, 0.0f);
      buffer.putFloat(36, 480.0f);
      buffer.putFloat(40, 320.0f);
      buffer.putFloat(44, 0.0f);
      buffer.putFloat(12, buffer.getFloat(0));
      buffer.putFloat(16, buffer.getFloat(40));
      buffer.putFloat(20, buffer.getFloat(44));
      buffer.putFloat(24, buffer.getFloat(36));
      buffer.putFloat(28, buffer.getFloat(4));
      buffer.putFloat(32, buffer.getFloat(8));
      GlRenderer.disable(3553);
      GlRenderer.enable(3042);
      // With fade 0.5, alphaBits is 127 and alpha is 0x7F7F, so the later setColorInt receives
      // 0x7F7F7F7F.
      alphaBits = (int) (255 * fade);
      alpha = alphaBits | (alphaBits << 8);
      GlRenderer.setColorInt(-1);
      GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
      GlRenderer.drawArrays(5, 8388992, 4, buffer);
      GlRenderer.enable(3553);
      GlRenderer.setColorInt(alpha | (alpha << 16));
      GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
    }
    sprite.invalidate();
    // This draw adds the scroll to the offset; the fade redraw further down does not.
    sprite.drawTiles(offsetX + scrollX, offsetY + scrollY, shiftX, shiftY, sprite.getTextureWidth(),
        sprite.getTextureHeight());
    if (tintR > 0 || tintG > 0 || tintB > 0) {
      buffer = GlRenderer.allocateBuffer(96);
      buffer.putFloat(0, 0.0f);
      buffer.putFloat(4, 0.0f);
      buffer.putFloat(8, 0.0f);
      buffer.putFloat(36, 480.0f);
      buffer.putFloat(40, 320.0f);
      buffer.putFloat(44, 0.0f);
      buffer.putFloat(12, buffer.getFloat(0));
      buffer.putFloat(16, buffer.getFloat(40));
      buffer.putFloat(20, buffer.getFloat(44));
      buffer.putFloat(24, buffer.getFloat(36));
      buffer.putFloat(28, buffer.getFloat(4));
      buffer.putFloat(32, buffer.getFloat(8));
      GlRenderer.disable(3553);
      GlRenderer.enable(3042);
      // d1 starts with only its top byte set. Positive tints are ORed in with blue lowest, then
      // green, then red; tintR 100 alone gives 0xFF640000.
      d1 = -16777216;
      GlRenderer.setBlendFunc(32774, 770, 1, 0, 0);
      if (tintB > 0) {
        d1 = d1 | (tintB & 255);
      }
      if (tintG > 0) {
        d1 = d1 | ((tintG & 255) << 8);
      }
      if (tintR > 0) {
        d1 = d1 | ((tintR & 255) << 16);
      }
      GlRenderer.setColorInt(d1);
      GlRenderer.drawArrays(5, 8388992, 4, buffer);
      GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
      GlRenderer.enable(3553);
    }
    if (tintR < 0 || tintG < 0 || tintB < 0) {
      buffer = GlRenderer.allocateBuffer(96);
      buffer.putFloat(0, 0.0f);
      buffer.putFloat(4, 0.0f);
      buffer.putFloat(8, 0.0f);
      buffer.putFloat(36, 480.0f);
      buffer.putFloat(40, 320.0f);
      buffer.putFloat(44, 0.0f);
      buffer.putFloat(12, buffer.getFloat(0));
      buffer.putFloat(16, buffer.getFloat(40));
      buffer.putFloat(20, buffer.getFloat(44));
      buffer.putFloat(24, buffer.getFloat(36));
      buffer.putFloat(28, buffer.getFloat(4));
      buffer.putFloat(32, buffer.getFloat(8));
      GlRenderer.disable(3553);
      GlRenderer.enable(3042);
      d1 = -16777216;
      GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
      // Subtraction binds before the mask, so tintB -55 gives 310 & 255 = 54.
      if (tintB < 0) {
        d1 = d1 | (255 - tintB & 255);
      }
      if (tintG < 0) {
        d1 = d1 | ((255 - tintG & 255) << 8);
      }
      if (tintR < 0) {
        d1 = d1 | ((255 - tintR & 255) << 16);
      }
      GlRenderer.setColorInt(d1);
      GlRenderer.drawArrays(5, 8388992, 4, buffer);
      GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
      GlRenderer.enable(3553);
    }
    // Redraws the sprite with a colour from 1 - fade. Fade 0.25 gives s3 191 and the colour
    // 0xBFBF0000.
    if (fade != 0) {
      GlRenderer.enable(3042);
      GlRenderer.enable(3553);
      s3 = (int) (255 * (1 - fade)) & 255;
      GlRenderer.setColorInt((s3 | (s3 << 8)) << 16);
      GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
      sprite.drawTiles(offsetX, offsetY, shiftX, shiftY, sprite.getTextureWidth(), sprite.getTextureHeight());
    }
  }

  /**
   * Returns null when no index has been built or this layer has no lookup data.
   */
  private TileDef findTileEntry(int tileId, int paletteIndex) {
    if (tileDefIndex == null || this.layerData.lookupData == null)
      return null;

    return tileDefIndex.find(tileId, paletteIndex);
  }

  /**
   * Returns 0 (no group) when the layer has no cellLayers or paletteIndex is odd. For example,
   * tile id 0xa0 with paletteIndex 0 yields 2.
   */
  private int lookupTileOverride(int tileId, int paletteIndex) {
    if (this.layerData.cellLayers == null || (paletteIndex & 1) != 0)
      return 0;

    for (int i = 0; i < MathUtils.lengthOf(edgeTable); i++) {
      if (edgeTable[i][0] == tileId)
        return edgeTable[i][1];
    }

    return 0;
  }

  private void drawTiles() {
    // In overlay mode, builds the view matrix as identity times the sprite manager's view matrix.
    // It scales the first row by scaleX and the second by scaleY, then loads it into matrix slot
    // 2.
    boolean overlay = this.layerData.overlayFlag != 0;
    if (overlay) {
      GlUtils.setupView();
      Mat4 m = new Mat4();
      MathUtil2.identity(m);
      MathUtil2.multiply(m, m, Engine.getInstance().getSpriteManager().getViewMatrix());
      Scale s = Engine.getInstance().getSpriteManager().getScale();
      m.row0.first *= s.scaleX;
      m.row0.second *= s.scaleX;
      m.row0.third *= s.scaleX;
      m.row1.first *= s.scaleY;
      m.row1.second *= s.scaleY;
      m.row1.third *= s.scaleY;
      GlRenderer.setMatrix(2, m);
    }
    TileCursor cursor = Engine.getInstance().getSpriteManager().getConfig();
    // Four views into tileData, 256 bytes apart; a non-zero byte at a tile id in bank i lets that
    // tile's base quad be drawn.
    StridedByteBuffer[] tileData = new StridedByteBuffer[4];
    for (int i = 0; i < MathUtils.lengthOf(tileData); i++) {
      tileData[i] = new StridedByteBuffer(this.layerData.tileData);
      tileData[i].advance(i * 256);
    }

    // paletteIndex ends up 0 to 3. It is 0 or 2 from the flip flag, forced to 0 in overlay mode,
    // and plus 1 for layerType 2, which also lowers the overlay vertex alpha from 0.6 to 0.4.
    int paletteIndex = cursor.flipped ? 2 : 0;
    if (overlay) {
      paletteIndex = 0;
    }
    float alpha = 0.6f;
    if (this.layerType == 2) {
      paletteIndex++;
      alpha = 0.4f;
    }
    Renderer3 primaryRenderer = this.layerData.sprites[paletteIndex];
    primaryRenderer.invalidate();
    StridedByteBuffer tileDataByte = new StridedByteBuffer(this.layerData.spriteData);
    int width = this.layerData.width;
    int height = this.layerData.height;
    // Writes the wrapped position back into the shared cursor; with width 10, posX -20 becomes
    // 140.
    if (cursor.posX < 0) {
      cursor.posX += width * 16;
    }
    cursor.posX %= (width << 4);
    if (cursor.posY < 0) {
      cursor.posY += height * 16;
    }
    cursor.posY %= (height << 4);
    // posX 37 gives startTileX 2 and subTileX 5, so the non-overlay row starts at screen x -10.
    int startTileX = cursor.posX / 16;
    int subTileX = cursor.posX % 16;
    int startTileY = cursor.posY / 16;
    int subTileY = cursor.posY % 16;
    int screenStart;
    int screenEnd;
    int startPixelY;
    // Overlay mode widens the window by four 32-pixel columns on each side and starts two rows
    // higher. That gives screenStart 128 pixels further left and screenEnd 608 instead of 480.
    if (overlay) {
      startTileY -= 2;
      startTileX -= 4;
      screenStart = ((-subTileX) << 1) - 128;
      startPixelY = -32;
      screenEnd = 608;
    } else {
      screenStart = (-subTileX) << 1;
      startPixelY = 0;
      screenEnd = 480;
    }
    int subY = subTileY << 1;
    short[] spriteRemap = Engine.getInstance().getSpriteManager().getSpriteRemap();
    // Buffer sizing: non-overlay with screenStart -10 gives drawCols (490 / 32) + 1 = 16 and
    // drawRows 12. Each quad takes 48 bytes, or 80 in overlay mode.
    int drawRows = ((176 - startPixelY) >> 4) + 1;
    int drawCols = (screenEnd - screenStart) / 32 + 1;
    BufferCursor saved = new BufferCursor();
    BufferCursor cursorPos = new BufferCursor();
    int vertexSize;
    int glEnum;
    if (overlay) {
      vertexSize = 80 * drawCols * drawRows;
      glEnum = 387;
    } else {
      vertexSize = 48 * drawCols * drawRows;
      glEnum = 10486019;
    }
    BufferCursor buffer = GlRenderer.allocateBuffer(vertexSize);
    saved.copyFrom(buffer);
    cursorPos.copyFrom(buffer);

    // The shared index is rebuilt only when this layer's lookup buffer is a different object from
    // the one last used.
    if (lastSpriteData != this.layerData.lookupData) {
      lastSpriteData = this.layerData.lookupData;
      buildSpriteIndex(tileDataByte);
    }

    int spriteCount = 0;
    int quadCount = 0;
    int edgeCount = 0;
    // In overlay mode, once a row passes screenY 160, the window narrows back by four columns on
    // each side. This happens only once per call.
    boolean splitDone = true;
    for (int row = startTileY, py = startPixelY; py < 176; row++, py += 16) {
      int screenY = -subY + (py << 1);
      if (screenY >= 320) {
        break;
      }
      if (overlay && splitDone && screenY > 160) {
        startTileX += 4;
        screenStart += 128;
        screenEnd -= 128;
        splitDone = false;
      }
      for (int col = startTileX, px = screenStart; px < screenEnd; col++, px += 32) {
        int tileIdx = (row < 0 ? height + row : row) % height * width
            + (col < 0 ? width + col : col % width);
        int tileId = tileDataByte.getUnsignedShort(tileIdx * 2);
        // spriteRemap replaces the raw id. In overlay mode, a cell-index lookup may then override
        // it, unless it returns -1.
        if (spriteRemap != null) {
          tileId = spriteRemap[tileId];
        }
        int mappedTileId = tileId;
        if (overlay) {
          int remapped = LookupTable.findByCode(tileIdx);
          if (remapped != -1) {
            mappedTileId = remapped;
          }
        }
        TileDef tileEntry = findTileEntry(mappedTileId, paletteIndex);
        if (overlay) {
          // Ids below 255 use bank 0, others bank 2, plus 1 for layerType 2. Id 300 with layerType
          // 2 gives bank 3 and localTile 44.
          int bank = mappedTileId < 255 ? 0 : 2;
          if (this.layerType == 2) {
            bank++;
          }
          int localTile = mappedTileId % 256;
          if (tileData[bank].getUnsignedByte(localTile) != 0) {
            // The base tile is drawn only for an absent or blank entry. A tile whose bank equals
            // paletteIndex is written now; others are deferred to edgePlacements and drawn later
            // with the bank-2 or bank-3 renderer.
            if (tileEntry == null || tileEntry.isBlank()) {
              if (paletteIndex == bank) {
                primaryRenderer.fillCellVertices(px, screenY, localTile, cursorPos, alpha, 0.0f);
                cursorPos.advance(80);
                quadCount++;
              } else {
                edgePlacements[edgeCount].place(px, screenY, localTile, bank);
                edgeCount++;
              }
            }
            if (tileEntry != null) {
              int baseOffset = tileEntry.getSpriteOffset();
              // Up to two sprites per entry, stopping at the first negative index. Each sprite's
              // offset follows the previous span: with offset 4 and a first span of 3, the sprites
              // use baseIndex + 4 and then baseIndex + 7.
              for (int j = 0; j < 2 && tileEntry.getSpriteIndex(j) >= 0; j++) {
                BankSprite sprite = this.layerData.spriteBank.sprites[tileEntry.getSpriteIndex(j)];
                placements[spriteCount].place(px, screenY, sprite.baseIndex + baseOffset, tileEntry.getLayer());
                baseOffset += sprite.span;
                spriteCount++;
              }
            }
          }
        } else {
          if ((tileEntry == null || tileEntry.isBlank())
              && tileData[paletteIndex].getUnsignedByte(mappedTileId) != 0) {
            // A group is looked up only when there is no entry. A positive group draws the cell
            // directly through drawCell instead of adding a buffered quad.
            int groupIndex = tileEntry == null ? lookupTileOverride(mappedTileId, paletteIndex) : 0;
            if (groupIndex > 0) {
              primaryRenderer.drawCell(px, screenY, mappedTileId, this.layerData.cellLayers[0].paletteOffset, groupIndex);
            } else {
              // A false return writes nothing, so the cursor and count stay put.
              if (primaryRenderer.fillCellQuad(px, screenY, mappedTileId, cursorPos, 0.0f)) {
                cursorPos.advance(48);
                quadCount++;
              }
            }
          }
          if (tileEntry != null) {
            int baseOffset = tileEntry.getSpriteOffset();
            for (int j = 0; j < 2 && tileEntry.getSpriteIndex(j) >= 0; j++) {
              BankSprite sprite = this.layerData.spriteBank.sprites[tileEntry.getSpriteIndex(j)];
              placements[spriteCount].place(px, screenY, sprite.baseIndex + baseOffset, tileEntry.getLayer());
              baseOffset += sprite.span;
              spriteCount++;
            }
          }
        }
      }
    }

    if (quadCount > 0) {
      GlRenderer.setFilter(9728, 9728);
      GlRenderer.drawBuffered(5, glEnum, 4, quadCount, saved);
    }
    // Draws the deferred overlay tiles with sprites[3] for layerType 2, otherwise sprites[2], in a
    // buffer of 80 bytes per tile.
    if (overlay) {
      int paletteIdx = this.layerType == 2 ? 3 : 2;
      primaryRenderer = this.layerData.sprites[paletteIdx];
      primaryRenderer.invalidate();
      buffer = GlRenderer.allocateBuffer(edgeCount * 80);
      saved.copyFrom(buffer);
      cursorPos.copyFrom(saved);
      quadCount = 0;
      for (int i = 0; i < edgeCount; i++) {
        primaryRenderer.fillCellVertices(edgePlacements[i].x, edgePlacements[i].y, edgePlacements[i].sprite, cursorPos,
            alpha, 0);
        cursorPos.advance(80);
        quadCount++;
      }
      if (quadCount > 0) {
        GlRenderer.setFilter(9728, 9728);
        GlRenderer.drawBuffered(5, 387, 4, quadCount, saved);
      }
    }

    // Pass 0 and pass 1 draw only the placements whose layer equals the pass, so placements with
    // any other layer value are not drawn. A null renderer ends the passes.
    for (int pass = 0; pass < 2; pass++) {
      Renderer3 renderer = this.layerData.altSprites[pass];
      if (renderer == null) {
        break;
      }
      renderer.invalidate();
      int bufferSize;
      if (overlay) {
        bufferSize = spriteCount * 80;
      } else {
        bufferSize = spriteCount * 48;
      }
      buffer = GlRenderer.allocateBuffer(bufferSize);
      saved.copyFrom(buffer);
      cursorPos.copyFrom(saved);

      quadCount = 0;
      for (int i = 0; i < spriteCount; i++) {
        if (placements[i].layer == pass) {
          if (overlay) {
            renderer.fillCellVertices(placements[i].x, placements[i].y, placements[i].sprite, cursorPos, alpha, 0);
            cursorPos.advance(80);
            quadCount++;
          } else {
            if (renderer.fillCellQuad(placements[i].x, placements[i].y, placements[i].sprite, cursorPos, 0)) {
              cursorPos.advance(48);
              quadCount++;
            }
          }
        }
      }

      if (quadCount > 0) {
        GlRenderer.setFilter(9728, 9728);
        GlRenderer.drawBuffered(5, glEnum, 4, quadCount, saved);
      }
    }

    // NOTE: Draw edge markers
    renderEdgeMarkers(startTileY, width, height, startPixelY, subY, startTileX, screenStart, screenEnd);
  }

  /**
   * Returns bits 0-1 of the current state.
   */
  public int getVariant() {
    return state.layer;
  }

  public void setFade(float value) {
    if (value > 1) {
      value = 1;
    }
    if (value < 0) {
      value = 0;
    }
    fade = value;
  }

  public void setOffset(float x, float y) {
    offsetX = x;
    offsetY = y;
  }

  public void setScroll(int x, int y) {
    scrollX = x;
    scrollY = y;
  }

  /**
   * Each channel is clamped to [-255, 255]. drawTintedFrame adds positive channels in one pass and
   * handles negative channels in another.
   */
  public void setTint(int r, int g, int b) {
    if (r > 255) {
      r = 255;
    }
    if (r < -255) {
      r = -255;
    }
    if (g > 255) {
      g = 255;
    }
    if (g < -255) {
      g = -255;
    }
    if (b > 255) {
      b = 255;
    }
    if (b < -255) {
      b = -255;
    }
    tintR = r;
    tintG = g;
    tintB = b;
  }

  /**
   * Linearly interpolates the current tint toward the target, with the weight clamped to [0, 1].
   * tintR 100, target -100 and weight 0.25 give 50. The int cast truncates toward zero.
   */
  public void blendTint(int targetR, int targetG, int targetB, float weight) {
    if (weight > 1) {
      weight = 1;
    }
    if (weight < 0) {
      weight = 0;
    }
    float inv = 1 - weight;
    int originR = tintR;
    int originG = tintG;
    int originB = tintB;
    int blendedR = (int) ((originR * inv) + (targetR * weight));
    int blendedG = (int) ((originG * inv) + (targetG * weight));
    int blendedB = (int) ((originB * inv) + (targetB * weight));
    if (blendedR > 255) {
      blendedR = 255;
    }
    if (blendedR < -255) {
      blendedR = -255;
    }
    if (blendedG > 255) {
      blendedG = 255;
    }
    if (blendedG < -255) {
      blendedG = -255;
    }
    if (blendedB > 255) {
      blendedB = 255;
    }
    if (blendedB < -255) {
      blendedB = -255;
    }
    tintR = blendedR;
    tintG = blendedG;
    tintB = blendedB;
  }

  /**
   * layerType is always stored, but a disabled layer or a zero flag returns before state and
   * layerData change. Later steps pick the layer slot by frameX, reduce modes 2 and 3 to 0 unless
   * modeState accepts this layerType, and apply the mode and getCountC to every non-null sprite
   * and altSprite.
   */
  public void prepareLayer(int layerType, int flag, LayerFlags state, boolean[] flags, boolean flagParam,
      Fader modeState, boolean extraFlag) {
    this.layerType = layerType;
    if (!enabled) {
      return;
    }
    activeFlag = flag;
    if (activeFlag == 0) {
      return;
    }
    int stateSize;
    // Reads the previous state's mirrorY, since this.state is replaced only below.
    if (this.state.mirrorY == 1) {
      stateSize = 16 * 16;
    } else {
      stateSize = 16;
    }
    if (activeFlag == 2) {
      stateSize = 16 * 16;
    }
    // flags[0] is set only when the span is 256 and flagParam is true; it is never cleared here.
    if (stateSize == 16 * 16 && flagParam) {
      flags[0] = true;
    }
    spanWidth = stateSize;
    this.state = state;
    layerData = Engine.getInstance().getSpriteManager().findSlotByCode(this.state.frameX);
    // Only activeFlag 2 falls back to slot frameX - 1, and only when frameX is above 0.
    if (layerData == null && activeFlag == 2 && this.state.frameX > 0) {
      layerData = Engine.getInstance().getSpriteManager().findSlotByCode(this.state.frameX - 1);
    }
    if (layerData == null) {
      int tileSize;
      if (activeFlag != 2) {
        tileSize = 16 * 16 * 4;
      } else {
        tileSize = 16 * 16;
      }
      int layerSize;
      if (spanWidth == 16) {
        layerSize = 32;
      } else {
        layerSize = 64;
      }
      // Size comparison whose result is not used
      long requiredSize = (long) (this.state.frameX * 16384) + layerSize * tileSize;
      int sizeOrder = requiredSize < 98304L ? -1 : requiredSize == 98304L ? 0 : 1;
    }
    int mode = modeState.getMode();
    switch (mode) {
      case 2:
        if (!modeState.isFlagInMode2(this.layerType)) {
          mode = 0;
        }
        break;
      case 3:
        if (!modeState.isFlagInMode3(this.layerType)) {
          mode = 0;
        }
        break;
    }
    if (layerData != null) {
      for (int i = 0; i < MathUtils.lengthOf(layerData.sprites); i++) {
        if (layerData.sprites[i] != null) {
          layerData.sprites[i].setEffect(mode, modeState.getCountC());
        }
      }
      for (int i = 0; i < MathUtils.lengthOf(layerData.altSprites); i++) {
        if (layerData.altSprites[i] != null) {
          layerData.altSprites[i].setEffect(mode, modeState.getCountC());
        }
      }
    }
  }

  /**
   * Registers the listeners only when the slot changes, detaching from the old slot first.
   */
  public void attach(int slot, RenderQueue updater) {
    if (slot != slotIndex) {
      detach(updater);
      slotIndex = slot;
      updater.attachRenderer(slot, getListeners());
    }
  }

  /**
   * A slot of -1 means not attached, so detaching twice is harmless.
   */
  public void detach(RenderQueue updater) {
    int slot = slotIndex;
    if (slot >= 0) {
      updater.detachRenderer(slot, getListeners());
    }
    slotIndex = -1;
  }

  public void setVisible(boolean visible) {
    enabled = visible;
  }

  public int getTag() {
    return tag;
  }

  /**
   * Scales the saved snapshot by 1 - value, so value 0 restores the saved fade and tint and value
   * 1 clears them. savedTintR 200 with value 0.5 gives tintR 100.
   */
  public void setBlend(float value) {
    if (value > 1) {
      value = 1;
    }
    if (value < 0) {
      value = 0;
    }
    float remaining = 1 - value;

    fade = remaining * savedFade;

    int offsetR = 0;
    int blendedR = (int) ((remaining * savedTintR) + (value * offsetR));
    int offsetG = 0;
    int blendedG = (int) ((remaining * savedTintG) + (value * offsetG));
    int offsetB = 0;
    int blendedB = (int) ((remaining * savedTintB) + (value * offsetB));

    if (blendedR > 255) {
      blendedR = 255;
    }
    if (blendedR < -255) {
      blendedR = -255;
    }
    if (blendedG > 255) {
      blendedG = 255;
    }
    if (blendedG < -255) {
      blendedG = -255;
    }
    if (blendedB > 255) {
      blendedB = 255;
    }
    if (blendedB < -255) {
      blendedB = -255;
    }
    tintR = blendedR;
    tintG = blendedG;
    tintB = blendedB;
  }

  /**
   * Leaves the saved snapshot unchanged.
   */
  public void clearTint() {
    fade = 0;
    tintR = 0;
    tintG = 0;
    tintB = 0;
  }

  /**
   * Copies the saved snapshot into the current fade and tint.
   */
  public void saveTint() {
    tintR = savedTintR;
    tintG = savedTintG;
    tintB = savedTintB;
    fade = savedFade;
  }

  /**
   * Copies the current fade and tint into the saved snapshot that saveTint and setBlend read.
   */
  public void restoreTint() {
    savedTintR = tintR;
    savedTintG = tintG;
    savedTintB = tintB;
    savedFade = fade;
  }

  @Override
  public void render() {
    Renderer3 sprite = null;
    if (layerData != null) {
      sprite = layerData.sprites[0];
    }

    if (activeFlag == 0 || sprite == null || !enabled) {
      return;
    }
    GlUtils.setupStates();
    // drawTintedFrame changes the colour again when fade or tint are set; drawTiles draws with
    // this colour as it stands.
    GlRenderer.setColorInt(tag);
    if (sprite.getMode() == 2) {
      drawTintedFrame(sprite);
    } else {
      drawTiles();
    }
  }
}
