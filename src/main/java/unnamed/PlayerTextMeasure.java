/*
 * A TextRenderer that offers three views of its core's font texture, starting at byte offsets 4,
 * 260 and 280, each made from its own copyFontTexture call. countChars combines them: it decodes a
 * row into codes and sums the table's entries for those codes.
 */
package unnamed;

public class PlayerTextMeasure extends TextRenderer {
    /**
     * An inactive renderer reports 0. The decoded codes land in result, and only the first index
     * of them are summed.
     */
    public int countChars(int list, int index) {
        if (isActive()) {
            int[] result = new int[64];
            PatternDecoder.decodeRow(4096, list, index, newLayer(), newLayerLarge(), result);
            EntryBuffer data = newCharTable();
            int total = 0;
            for (int i = 0; i < index; i++)
                total += data.readEntry4(result[i]);
            return total;
        }
        return 0;
    }

    public FontDrawer getCore() {
        if (isActive())
            return this.core;
        return null;
    }

    public StridedByteBuffer newLayer() {
        if (isActive()) {
            StridedByteBuffer buf = new StridedByteBuffer(this.core.copyFontTexture());
            buf.advance(4);
            return buf;
        }
        return null;
    }

    public StridedByteBuffer newLayerLarge() {
        if (isActive()) {
            StridedByteBuffer buf = new StridedByteBuffer(this.core.copyFontTexture());
            buf.advance(260);
            return buf;
        }
        return null;
    }

    public EntryBuffer newCharTable() {
        if (isActive()) {
            StridedByteBuffer buf = new StridedByteBuffer(this.core.copyFontTexture());
            buf.advance(280);
            return new EntryBuffer(buf);
        }
        return null;
    }
}
