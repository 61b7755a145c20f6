/*
 * Holds one placement record handed to a renderer update: kind, grid row and column, frame,
 * offsets, scale, alpha, flags, a tick, an owned ShortEdgeRect and an optional effect decoder.
 * Every setup method calls reset first, so any field it does not name ends at zero, with rect
 * cleared and effect null, instead of keeping an earlier value.
 */
package unnamed;

public class Dispatcher {
    public int kind;
    public int frame;
    public int col;
    public int row;
    public int offsetX;
    public int offsetY;
    public int scale;
    public int alpha;
    public int flags;
    public int tick;
    public ShortEdgeRect rect;
    public BlockDecoder effect;

    public Dispatcher() {
        // Must run before anything else, because reset() calls rect.clear() and needs the
        // rect to exist.
        allocate();
        // The default constructor and setupAt start frame at -1, while reset leaves it at 0.
        this.frame = -1;
        this.tick = 0;
    }

    public Dispatcher(int value, int row, int col, int frame) {
        allocate();
        this.kind = value;
        this.row = row;
        this.col = col;
        this.frame = frame;
        this.tick = 0;
    }

    private void allocate() {
        this.rect = new ShortEdgeRect();
    }

    /**
     * Keeps the same rect object and only clears it.
     */
    public void reset() {
        this.kind = 0;
        this.col = 0;
        this.row = 0;
        this.frame = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.scale = 0;
        this.alpha = 0;
        this.flags = 0;
        this.tick = 0;
        this.rect.clear();
        this.effect = null;
    }

    public void setupAt(int kind, int row, int col) {
        reset();
        this.kind = kind;
        this.row = row;
        this.col = col;
        this.frame = -1;
        this.tick = 0;
    }

    public void setupWithFrame(int kind, int row, int col, int frame) {
        reset();
        this.kind = kind;
        this.row = row;
        this.col = col;
        this.frame = frame;
        this.tick = 0;
    }

    /**
     * offsetY stays at the zero that reset gave it.
     */
    public void setupWithOffsetX(int kind, int row, int col, int frame, int x) {
        reset();
        this.kind = kind;
        this.row = row;
        this.col = col;
        this.frame = frame;
        this.offsetX = x;
        this.tick = 0;
    }

    /**
     * Scale, alpha, flags and effect keep their reset values.
     */
    public void setupFull(int kind, int row, int col, int frame, int x, int y) {
        reset();
        this.kind = kind;
        this.row = row;
        this.col = col;
        this.frame = frame;
        this.offsetX = x;
        this.offsetY = y;
        this.tick = 0;
    }
}
