/*
 * Holds the shared state for a scene that runs a palette fade and queues two draw tasks. init
 * points twenty BufferSlot entries at GpuRegisterViews views, fills a 2048-byte buffer and aims a
 * BlitTask16 at it. flush switches the PaletteCopyTask to the second slot set, refills the buffer
 * and adds both tasks to the TaskList. setMode arms a fade, and each update call advances it by
 * blending palette with two 512-entry work arrays. init must run before flush or update, because
 * both use the TaskList and palette that init stores.
 */
package unnamed;

public class BaseSoundScene {
    /**
     * Two parallel sets of ten slots over the same register views: every channelsA slot has length
     * 0, while channelsB takes its first four lengths from the views.
     */
    protected BufferSlot[] channelsA = new BufferSlot[10];
    protected BufferSlot[] channelsB = new BufferSlot[10];
    protected BlitTask16 bufferA;
    protected PaletteCopyTask ctrl;
    protected StridedByteBuffer buffer;
    protected short[] palette;
    protected short[] tempA;
    protected short[] mixBuffer;
    protected TaskList drawer;
    protected SpriteState spriteState;
    private int mode;
    /**
     * phase is a fade position with 8 fractional bits, and step is added to it on each update
     * call.
     */
    private int phase;
    private int step;

    public BaseSoundScene() {
        for (int i = 0; i < 10; ++i) {
            this.channelsA[i] = new BufferSlot();
            this.channelsB[i] = new BufferSlot();
        }
        this.bufferA = new BlitTask16();
        this.ctrl = new PaletteCopyTask();
        this.buffer = new StridedByteBuffer(new byte[2048], 0);
        this.tempA = new short[512];
        this.mixBuffer = new short[512];
    }

    protected static StridedByteBuffer createBuffer() {
        return BufferUtil.createSmallBuffer(20);
    }

    protected void onStart(int resourceId) {
    }

    protected void setMode(int mode, int durationTicks) {
        Assert.check(durationTicks > 0);
        this.mode = mode;
        this.phase = 0;
        // Spreads 8192 over the duration: durationTicks 32 gives step 256, so phase>>>8 climbs
        // 0,1,...,32 over 33 update calls and the fade ends on the 34th.
        this.step = 8192 / durationTicks;
        // Modes 1 and 2 prepare tempA and mixBuffer, the arrays that update blends with palette;
        // mode 1 fills mixBuffer from 32767, and mode 2 fills tempA from it and copies from
        // palette.
        if (mode == 1) {
            MemoryFill.copyObjectsScaled(this.mixBuffer, this.tempA, 1024, 16);
            MemoryFill.fillShortsDivided(32767, this.mixBuffer, 1024, 16);
        } else if (mode == 2) {
            MemoryFill.fillShortsDivided(32767, this.tempA, 1024, 16);
            MemoryFill.copyObjectsScaled(this.palette, this.mixBuffer, 1024, 16);
        }
    }

    public void init(TaskList dl, short[] palette, SpriteState spriteState, int resourceId) {
        this.drawer = dl;
        this.spriteState = spriteState;
        this.palette = palette;
        this.channelsB[0].data = GpuRegisterViews.getViewA0();
        this.channelsB[1].data = GpuRegisterViews.getViewA8();
        this.channelsB[2].data = GpuRegisterViews.getViewA74();
        this.channelsB[3].data = GpuRegisterViews.getViewA72();
        this.channelsB[4].data = GpuRegisterViews.getViewA64();
        this.channelsB[5].data = GpuRegisterViews.getViewA68();
        this.channelsB[6].data = GpuRegisterViews.getViewA80();
        this.channelsB[7].data = GpuRegisterViews.getViewA82();
        this.channelsB[8].data = GpuRegisterViews.getViewA16();
        this.channelsB[9].data = GpuRegisterViews.getViewA18();
        // Only the first four channelsB slots get a length, read as the unsigned short at offset 0
        // of their view.
        this.channelsB[0].length = GpuRegisterViews.getViewA0().getUnsignedShort(0);
        this.channelsB[1].length = GpuRegisterViews.getViewA8().getUnsignedShort(0);
        this.channelsB[2].length = GpuRegisterViews.getViewA74().getUnsignedShort(0);
        this.channelsB[3].length = GpuRegisterViews.getViewA72().getUnsignedShort(0);
        this.channelsB[4].length = 0;
        this.channelsB[5].length = 0;
        this.channelsB[6].length = 0;
        this.channelsB[7].length = 0;
        this.channelsB[8].length = 0;
        this.channelsB[9].length = 0;
        this.channelsA[0].data = GpuRegisterViews.getViewA0();
        this.channelsA[1].data = GpuRegisterViews.getViewA8();
        this.channelsA[2].data = GpuRegisterViews.getViewA74();
        this.channelsA[3].data = GpuRegisterViews.getViewA72();
        this.channelsA[4].data = GpuRegisterViews.getViewA64();
        this.channelsA[5].data = GpuRegisterViews.getViewA68();
        this.channelsA[6].data = GpuRegisterViews.getViewA80();
        this.channelsA[7].data = GpuRegisterViews.getViewA82();
        this.channelsA[8].data = GpuRegisterViews.getViewA16();
        this.channelsA[9].data = GpuRegisterViews.getViewA18();
        this.channelsA[0].length = 0;
        this.channelsA[1].length = 0;
        this.channelsA[2].length = 0;
        this.channelsA[3].length = 0;
        this.channelsA[4].length = 0;
        this.channelsA[5].length = 0;
        this.channelsA[6].length = 0;
        this.channelsA[7].length = 0;
        this.channelsA[8].length = 0;
        this.channelsA[9].length = 0;
        // Until the first flush, the copy task reads channelsA, whose lengths are all zero.
        this.ctrl.colors = this.channelsA;
        this.ctrl.colorCount = this.channelsA.length;
        MemoryFill.fillViewBits(40960, this.buffer, 2048, 16);
        // mode, phase and step are reset after onStart, so a fade armed by setMode inside onStart
        // is cleared.
        this.onStart(resourceId);
        this.mode = 0;
        this.phase = 0;
        this.step = 0;
        this.bufferA.dest = BaseSoundScene.createBuffer();
        this.bufferA.src = this.buffer;
        this.bufferA.count = 2048;
    }

    public void close() {
        this.ctrl.unlink();
        this.bufferA.unlink();
    }

    public int getResult() {
        return 0;
    }

    /**
     * Needs drawer from init. Points the copy task at channelsB and queues it, then refills the
     * buffer with 416 and queues bufferA behind it, so ctrl is always ahead in the list.
     */
    public void flush() {
        this.ctrl.colors = this.channelsB;
        this.ctrl.colorCount = this.channelsB.length;
        this.drawer.add(this.ctrl);
        MemoryFill.fillViewBits(416, this.buffer, 2048, 16);
        this.drawer.add(this.bufferA);
    }

    protected void update() {
        // Mode 0 means no fade is running.
        if (this.mode == 0) {
            return;
        }
        int scale = this.phase >>> 8;
        // Past scale 32 the fade is finished and the scene drops back to mode 0.
        if (scale > 32) {
            this.phase = 0;
            this.mode = 0;
            return;
        }
        BitUtil.blendPixels(this.palette, this.tempA, this.mixBuffer, 512, scale);
        this.phase += this.step;
    }

    protected void onFrame() {
    }
}
