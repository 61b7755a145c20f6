/*
 * Lays out a run of up to 32 entries given as a zero-terminated byte string, maps each byte to an
 * entry index through a table of unsigned shorts, and draws them in one batch. loadData must run
 * before initialize. initialize calls readIndexes, which needs count and lengths from loadData and
 * the table set by the parent's initialize. Flags can shift the origin left by the run's full or
 * half table width, or up by half the width, before draw walks the indexes.
 */
package unnamed;

public class SizedBlockDecoder extends BlockDecoder
{
	protected byte[] lengths = new byte[32];
    protected int[] indexes = new int[32];
    protected int count = 0;
    protected int marker = 0;

    // Number of bytes from the given start before the first zero byte
    public static int stringLength(byte[] bytes, int from) {
        // Null gives 0, and bytes with no zero after from are counted to the end of the array.
        int len = 0;
        if (bytes != null) {
            for (int i = from; i < bytes.length; ++i) {
                if (bytes[i] == 0) break;
                ++len;
            }
        }
        return len;
    }

    @Override
    public void initialize(
        int x,
        int y,
        MessageSource chars,
        StridedByteBuffer buf,
        SpriteBatch canvas,
        FontFace layout,
        int depth)
    {
        super.initialize(x, y, chars, buf, canvas, layout, depth);
        // The index table starts 4 bytes into buf. Its slot 32, at byte 64, gives the marker index
        // that draw only steps over.
        StridedByteBuffer view = new StridedByteBuffer(buf);
        view.advance(4);
        this.marker = view.getUnsignedShort(64);
        this.readIndexes(buf);
        // 0x40 subtracts half the total table width. If 0x100 is also set, readIndexes has already
        // subtracted the full total, so widths summing to 40 move originX by 60 in all.
        if ((this.flags & 0x40) != 0) {
            int sum = 0;
            int i = 0;
            while (i < this.count) {
                int index = this.indexes[i];
                sum += this.table.readEntry4(index);
                ++i;
            }
            this.originX -= sum >> 1;
        }
        if ((this.flags & 0x80) != 0) {
            this.originY -= this.width >> 1;
        }
        // Replaces the parent's choice, so mode 1 never holds here, even when 0x20000 is set.
        if ((this.flags & 0x200) != 0) {
            this.mode = 0;
        } else {
            this.mode = 2;
        }
    }

    @Override
    public void loadData(StridedByteBuffer buf) {
        byte[] raw = buf.getData();
        int offset = buf.getOffset();
        this.count = stringLength(raw, offset);
        // A run longer than 32 would not fit lengths or indexes, so it is dropped and count is set
        // to 0.
        if (this.count > 32) {
            Assert.check(false, "over size");
            this.count = 0;
            return;
        }
        // Clears bytes left over from an earlier, longer run.
        MemoryFill.fillBytes(0, this.lengths, this.lengths.length);
        int i = 0;
        while (i < this.count) {
            this.lengths[i] = raw[offset + i];
            ++i;
        }
    }

    protected void readIndexes(StridedByteBuffer buf) {
        StridedByteBuffer view = new StridedByteBuffer(buf);
        view.advance(4);
        for (int i = 0; i < this.count; ++i) {
            // Each byte is read as 0..255 and selects a 2-byte slot. For example, byte 3 reads the
            // unsigned short at view offset 6.
            this.indexes[i] = view.getUnsignedShort((this.lengths[i] & 255) * 2);
        }
        if ((this.flags & 0x100) != 0) {
            int sum = 0;
            int i = 0;
            while (i < this.count) {
                sum += this.table.readEntry4(this.indexes[i]);
                ++i;
            }
            this.originX -= sum;
        }
    }

    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        int[] pos = new int[] { this.originX };
        int[] aux = new int[] { this.originY };
        this.canvas.setTextureId(this.precision);
        this.canvas.begin(this.count);
        for (int i = 0; i < this.count; ++i) {
            int index = this.indexes[i];
            // Marker entries draw nothing but still move x by their advance.
            if (index != this.marker) {
                boolean[] split = new boolean[] { false };
                boolean consumed = this.decodeRange(index, pos, aux, split);
                // Only the masked path can set split. The run stops at the first entry that sets
                // it without finishing.
                if (!consumed && split[0]) {
                    break;
                }
            } else {
                pos[0] += this.lengthFor(index);
            }
        }
        // The batch is flushed after the loop, also when the loop broke early.
        this.canvas.draw();
    }
}
