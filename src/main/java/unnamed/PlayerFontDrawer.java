/*
 * Builds a font holding only the glyphs of player names, taken from an existing FontDrawer.
 * createPlayerFont copies the source image header and color map, flips the source pixels
 * vertically, packs each name's glyphs into a 128-wide sheet with fillGlyphTable, flips the sheet
 * back into the image and loads it into primitiveBatch. It then keeps a glyph table in
 * fontTexture, builds one message page with one entry per player plus an empty closing one through
 * createMessage, and sets up four draw lists. release flushes and drops these parts.
 */
package unnamed;

public class PlayerFontDrawer extends FontDrawer implements MeshOwner {

    private StridedByteBuffer fontBuffer;

    public PlayerFontDrawer() {
        fontBuffer = null;
    }

    /**
     * Glyphs are located in dst through each code's x, y and width in sourceTable and packed side
     * by side into src; grid row r starts r * glyphWidth * glyphHeight bytes into src, which is r
     * * glyphHeight lines when glyphWidth is the line stride. Each glyph's packed x, y and width
     * go to glyphTable entry glyphIndex, which counts across all rows.
     */
    private void fillGlyphTable(StridedByteBuffer src, StridedByteBuffer dst, int glyphWidth, int atlasWidth, EntryBuffer glyphTable, EntryBuffer sourceTable, int glyphHeight, int[][] glyphMap, int gridRows, int gridCols) {
        StridedByteBuffer baseDst = new StridedByteBuffer(dst);
        StridedByteBuffer baseSrc = new StridedByteBuffer(src);

        int mapCol = 0;
        int mapRow = 0;
        int outY = 0;
        int glyphIndex = 0;

        for (int gridRow = 0; gridRow < gridRows; gridRow++) {
            StridedByteBuffer rowSrc = new StridedByteBuffer(baseSrc);
            rowSrc.advance(gridRow * glyphWidth * glyphHeight);

            int outX = 0;
            for (int gridCol = 0; gridCol < gridCols; gridCol++) {
                // mapRow only moves on the 0xFFFF marker, so a name must end within gridCols codes
                // for the next grid row to start on the next name.
                int code = glyphMap[mapRow][mapCol];
                // 0xFFFF ends a name row
                if (code == 0xFFFF) {
                    mapRow++;
                    mapCol = 0;
                    break;
                }

                StridedByteBuffer cellDst = new StridedByteBuffer(baseDst);
                cellDst.advance(sourceTable.readEntry0(code) + sourceTable.readEntry2(code) * atlasWidth);

                StridedByteBuffer cellSrc = new StridedByteBuffer(rowSrc);
                StridedByteBuffer cellCursor = new StridedByteBuffer(cellDst);

                for (int r = 0; r < glyphHeight; r++) {
                    MemoryFill.copyView(cellCursor, cellSrc, sourceTable.readEntry4(code), 8);
                    cellSrc.advance(glyphWidth);
                    cellCursor.advance(atlasWidth);
                }

                // Widths are padded to even: a 5-wide glyph moves the packed x by 6.
                rowSrc.advance(sourceTable.readEntry4(code) + (sourceTable.readEntry4(code) & 1));

                glyphTable.writeEntry0(glyphIndex, outX);
                glyphTable.writeEntry2(glyphIndex, outY);
                glyphTable.writeEntry4(glyphIndex, sourceTable.readEntry4(code));

                outX += glyphTable.readEntry4(glyphIndex) + (sourceTable.readEntry4(code) & 1);
                glyphIndex++;
                mapCol++;
            }

            outY += glyphHeight;
        }
    }

    private boolean createMessage(int[][] glyphMap, int playerCount, int maxNameLength) {
        int slots = playerCount + 1;
        int[] lengths = new int[slots];
        int rowIdx = 0;
        int totalChars = 0;

        for (int p = 0; p < playerCount; p++) {
            int len = 0;
            // Each name row of glyphMap is counted up to its 0xFFFF marker and checked against
            // maxNameLength.
            while (glyphMap[rowIdx][len] != 0xFFFF) {
                if (len > maxNameLength) {
                    Assert.check(false, "cDrawFontPlayer::CreateMsgData() over player name length");
                }
                len++;
            }
            lengths[p] = len;
            totalChars += len;
            rowIdx++;
        }

        // The extra slot is an empty entry after the last name.
        lengths[playerCount] = 0;

        // 16-byte header, one offset per slot, then the character codes
        int dataOffset = (slots << 2) + 16;
        // Example: names of 3 and 4 codes give 3 slots, data at 3 * 4 + 16 = 28 and a size of 28 +
        // 7 * 2 = 42 bytes.
        int totalSize = dataOffset + (totalChars << 1);
        StridedByteBuffer bytes = new StridedByteBuffer(new byte[totalSize], 0);
        StridedByteBuffer view = new StridedByteBuffer(bytes);

        PackedRecord record = new PackedRecord(0, 0x54455854, 1, slots, totalSize);
        record.writeTo(view);
        view.advance(16);

        for (int s = 0; s < slots; s++) {
            view.setInt(0, dataOffset);
            // Offsets step by name length: 28, 31 and 35 in that example.
            dataOffset += lengths[s];
            view.advance(4);
        }

        for (int c = 0; c < totalChars; c++) {
            // Each byte written is its running index c, truncated to a byte.
            view.putByte(0, (byte) c);
            view.advance(1);
        }

        pages = new MessageSource[1];
        pages[0] = new MessageSource();
        if (pages[0] == null) {
            Assert.fail("cDrawFontPlayer::CreatePlayerDrawFont\tfaild create message");
            return false;
        }

        pages[0].setData(bytes);
        pageCount = 1;
        setCurrentPage(0);
        return true;
    }

    @Override
    public void release() {
        if (drawLists != null) {
            flushAll();
            drawLists = null;
            drawListCount = 0;
            currentList = 0;
        }

        if (pages != null) {
            for (int i = 0; i < pageCount; i++) {
                pages[i].clear();
            }
            pages = null;
            pageCount = 0;
            currentPage = 0;
        }

        if (fontTexture != null) {
            fontTexture = null;
        }

        if (fontBuffer != null) {
            primitiveBatch.release();
            fontBuffer = null;
        }

        if (fontCode != null) {
            fontCode = null;
        }
    }

    public boolean createPlayerFont(FontDrawer source, int[][] glyphMap, int playerCount, int maxNameLength, int reserved1, int reserved2) {
        // A null source or map, or a zero player count or name length, returns false before
        // anything is allocated.
        if (source == null || glyphMap == null || playerCount == 0 || maxNameLength == 0) {
            return false;
        }

        byte mapType;
        StridedByteBuffer pixels;
        ImageHeader header;
        // Line height times players, rounded up to a multiple of 8: 12 * 3 = 36 becomes 40.
        int atlasHeight = ((source.getTopOffset() * playerCount + 7) >> 3) << 3;
        SpriteBatch batch = source.getDrawList();

        mapType = batch.getColorMapType();
        int idLength = batch.getIdLength();
        int colorMapSize = batch.getColorMapSize();
        int pixelCount = batch.getPixelCount();

        // 128 bytes per line, one byte per pixel: 40 lines take 5120 bytes.
        int atlasDataSize = atlasHeight * 128;
        int fontBufCapacity;
        if (mapType != 0) {
            // The first 18 bytes hold the image header, followed by the id field, the color map
            // and the atlas pixels.
            fontBufCapacity = idLength + colorMapSize + atlasDataSize + 18;
        } else {
            Assert.failCode(0);
            fontBufCapacity = 18;
        }

        StridedByteBuffer bytes = new StridedByteBuffer(new byte[fontBufCapacity], 0);
        pixels = new StridedByteBuffer(new byte[pixelCount], 0);

        StridedByteBuffer pixelWriter;
        if (mapType != 0) {
            StridedByteBuffer writer = new StridedByteBuffer(bytes);
            ImageHeader srcHeader = batch.getHeader();
            srcHeader.writeHeader(writer);
            header = new ImageHeader(writer);
            writer.advance(18);

            if (idLength > 0) {
                MemoryFill.copyView(batch.createHeaderStream(), writer, idLength, 8);
                writer.advance(idLength);
            }
            if (colorMapSize > 0) {
                MemoryFill.copyView(batch.getPixelData(0), writer, colorMapSize, 8);
                writer.advance(colorMapSize);
            }

            pixelWriter = new StridedByteBuffer(writer);
            if (pixelCount > 0) {
                // flip the source image vertically
                StridedByteBuffer stream = batch.createImageStream();
                int outIndex = 0;
                for (int row = header.height - 1; row >= 0; row--) {
                    for (int col = 0; col < header.width; col++) {
                        pixels.putByte(outIndex, (byte) stream.getUnsignedByte(row * header.width + col));
                        outIndex++;
                    }
                }
            }
        } else {
            Assert.failCode(0);
            pixelWriter = null;
            header = null;
        }

        int cellCount = playerCount * maxNameLength;
        // 280 bytes come before the glyph entries, then 6 bytes per cell: 3 players of 8 codes
        // give 280 + 96 + 48 = 424 bytes.
        int fontTextureSize = 280 + (cellCount << 2) + (cellCount << 1);
        StridedByteBuffer fontTextureBuf = new StridedByteBuffer(new byte[fontTextureSize], 0);
        MemoryFill.fillViewBits(0, fontTextureBuf, fontTextureSize, 8);

        // The first two shorts hold the line height and the cell count.
        fontTextureBuf.setShort(0, (short) source.getTopOffset());
        fontTextureBuf.setShort(2, (short) cellCount);

        EntryBuffer glyphTable = new EntryBuffer(new StridedByteBuffer(fontTextureBuf));
        glyphTable.advance(280);

        int atlasWidth = batch.getWidth();
        batch.getHeight();

        StridedByteBuffer sheetData = new StridedByteBuffer(new byte[pixelCount], 0);
        MemoryFill.fillViewBits(0, sheetData, atlasDataSize, 8);

        // The source font's table has the same layout, so its glyph entries also start at byte
        // 280.
        EntryBuffer sourceTable = new EntryBuffer(new StridedByteBuffer(source.copyFontTexture()));
        sourceTable.advance(280);

        // The flipped source image is passed as dst and the zeroed sheet as src, with the source
        // width as both strides.
        fillGlyphTable(sheetData, pixels, atlasWidth, atlasWidth, glyphTable, sourceTable,
                source.getTopOffset(), glyphMap, playerCount, maxNameLength);

        if (mapType != 0) {
            int outIndex = 0;
            // The sheet is flipped back while 128 bytes per line are copied into the space after
            // the color map.
            for (int row = atlasHeight - 1; row >= 0; row--) {
                for (int col = 0; col < 128; col++) {
                    pixelWriter.putByte(outIndex, (byte) sheetData.getUnsignedByte(row * atlasWidth + col));
                    outIndex++;
                }
            }
        } else {
            Assert.failCode(0);
        }

        // The copied header gets the new 128 by atlasHeight size and is written back at the start
        // of the image bytes.
        header.width = (short) 128;
        header.height = (short) atlasHeight;
        header.writeHeader(bytes);

        fontBuffer = bytes;
        fontTexture = fontTextureBuf;

        // On a failed load, false is returned with fontBuffer and fontTexture already set.
        if (!primitiveBatch.load(bytes, 0, 0, 0, 0)) {
            Assert.fail("cDrawFontPlayer::CreatePlayerDrawFont() failed sprite load");
            return false;
        }

        createMessage(glyphMap, playerCount, maxNameLength);

        // Four empty draw lists are created and the first is made current.
        drawLists = new IntrusiveList[4];
        if (drawLists == null) {
            Assert.fail("cDrawFontPlayer::CreatePlayerDrawFont() failed new m_plDraw");
            return false;
        }

        for (int i = 0; i < 4; i++) {
            drawLists[i] = new IntrusiveList<>();
        }
        drawListCount = 4;

        setCurrentList(0);
        return true;
    }

}
