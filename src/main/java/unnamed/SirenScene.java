/*
 * Plays a siren scene: onStart sets the channel lengths, loads ff1_siren.png into a
 * palette-cycling sprite and resumes system SE 123; getResult runs TimeScale.scale frames per
 * call, then queues the buffers to draw; onFrame sweeps palette columns; close frees the texture
 * and the drawer.
 */
package unnamed;

public class SirenScene
        extends BaseSoundScene
        implements Disposable {
    private static final int[] keyTable = new int[0];
    private short[] paletteBuffer = new short[256];
    private PaletteCycleSprite sirenDrawer = new PaletteCycleSprite();
    private Renderer3 sirenTexture = null;
    private int columnIndex;
    private int frame;

    @Override
    protected void onStart(int resourceId) {
        this.channelsA[0].length = 8000;
        this.channelsA[1].length = 5132;
        this.channelsA[2].length = 0;
        this.channelsA[3].length = 0;
        this.channelsA[4].length = 0;
        this.channelsA[5].length = 0;
        this.channelsA[6].length = 15937;
        this.channelsA[7].length = 4104;
        this.channelsA[8].length = 0;
        this.channelsA[9].length = 0;
        int[] size = new int[1];
        StridedByteBuffer img = Engine.getExistingInstance().loadBitmap(resourceId, "ff1_siren.png", size);
        this.sirenTexture = new Renderer3(img, size[0], 3, 1, 3);
        this.sirenDrawer.setRenderer(this.sirenTexture);
        // The sprite sits at twice the source position, shifted 16 left and 48 up; for example,
        // srcX 100 and srcY 80 give 184 and 112.
        int x = this.spriteState.srcX * 2 - 16;
        int y = this.spriteState.srcY * 2 - 0 - 48;
        this.sirenDrawer.setOffset(x, y);
        this.sirenDrawer.startAnimation(4, 0, 15);
        this.sirenDrawer.setColor(-1291845633);
        this.sirenDrawer.setBlendMode(0);
        this.sirenDrawer.submit();
        this.sirenDrawer.bindTexture(10);
        this.sirenDrawer.setPlaying(true);
        this.frame = 0;
        this.columnIndex = 0;
        SeManager.resumeSystemSe(123);
    }

    @Override
    public void close() {
        super.close();
        if (this.sirenTexture != null) {
            this.sirenTexture.release();
            this.sirenTexture = null;
        }
        this.sirenDrawer.release();
    }

    @Override
    public int getResult() {
        // Only the last step's value is returned: 1 when scale is 0, 32 once a step began at frame
        // 48 or later, and otherwise 2 or 4 by the key bit. Starting at frame 47, one step gives 4
        // or 2, and the next step returns 32.
        int result = 1;
        int scale = TimeScale.scale;
        TimeScale.pushPause();
        for (int i = 0; i < scale; ++i) {
            result = 4;
            if (this.frame < 48 && (1 << (this.frame & 7) & keyTable[this.frame >> 8]) != 0) {
                result = 2;
            }
            this.onFrame();
            ++this.frame;
            if (this.frame <= 48) continue;
            result = 32;
        }
        TimeScale.popPause();
        this.drawer.add(this.bufferA);
        this.drawer.add(this.ctrl);
        return result;
    }

    @Override
    protected void onFrame() {
        // Acts only on frames 0, 3, 6 and so on, so the 16 columns take frames 0 to 45 and the
        // fill starts at frame 48.
        if (this.frame % 3 > 0) {
            return;
        }
        // copy one 16-entry palette column per step, then reset the buffer
        if (this.columnIndex < 16) {
            // Column 2 copies paletteBuffer 32 to 47 into palette entries 160 to 175.
            for (int i = 0; i < 16; ++i) {
                this.palette[i + 160] = this.paletteBuffer[this.columnIndex * 16 + i];
            }
            ++this.columnIndex;
        } else if (this.columnIndex == 16) {
            // columnIndex stays at 16, so this fill repeats on every third frame after the sweep.
            MemoryFill.fillViewBits(40960, this.buffer, 2048, 16);
        }
    }
}
