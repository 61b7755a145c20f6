/*
 * Moves something tile to tile through its Mover and keeps the shared inventory header, animation
 * tile and camera in step. startAt parks the Mover on the tile under a pixel position, stores
 * facing and position in GameState4, and moves the camera. moveTo is then called each frame. It
 * advances the Mover, records the per-frame delta in pos, converts the position to screen
 * coordinates and picks the walk frame.
 */
package unnamed;

public class Walker {
    public PieceAction timer;
    public Mover mover;
    public Coord pos;
    public byte mode;
    public short subMode;
    public byte dirX;
    public byte dirY;

    public Walker() {
        PieceAction timer = new PieceAction();
        this.timer = timer;
        Mover mover = new Mover();
        this.mover = mover;
        Coord pos = new Coord();
        this.pos = pos;
    }

    public void update() {
        this.timer.run();
    }

    public void startAt(Coord position, int dir, Camera camera) {
        Mover mover = this.mover;
        this.mover.pos.second = (short)0;
        mover.pos.first = (short)0;
        this.mover.vel.second = (short)0;
        mover.vel.first = (short)0;
        this.mover.start.second = (short)0;
        mover.start.first = (short)0;
        this.mover.frame = (short)0;
        // duration 1 rather than 0 keeps advance's division defined, and stepCount 1 allows one
        // step.
        this.mover.duration = (short)1;
        // Pixel to tile by integer division, so 40 becomes 2; negative values round toward zero.
        short x = (short)(position.first / 16);
        mover.last.first = x;
        mover.target.first = x;
        short y = (short)(position.second / 16);
        mover.last.second = y;
        mover.target.second = y;
        this.mover.phase = 0;
        this.mover.stepCount = 1;
        this.mover.dirIndex = dir;

        GameState4 ctx = GameState4.getInstance();
        this.pos.first = (short)0;
        this.pos.second = (short)0;
        // Only a changed facing reselects the timer animation, so repeated calls with the same dir
        // keep its state.
        if (ctx.inventory.header.stats.count != dir) {
            ctx.inventory.header.stats.count = dir;
            this.timer.select(dir, 3);
        }
        if (ctx.inventory.version == 0)
            this.timer.tile.setIndex(0);

        ctx.inventory.header.stats.pos.copyFrom(position);
        // The camera origin is placed 120 left of and 80 above the stored position.
        camera.lookAt(ctx.inventory.header.stats.pos.first - 120,
                       ctx.inventory.header.stats.pos.second - 80);
    }

    private static int lastFrame;
    private static int frameCounter;

    public boolean moveTo(Coord position, Camera camera, MapSpriteTable resources) {
        GameState4 ctx = GameState4.getInstance();

        short oldX = position.first;
        short oldY = position.second;

        // advance overwrites position with the new point, and the old values saved above give the
        // delta.
        boolean moving = this.mover.advance(position, camera);

        this.pos.first = (short)(position.first - oldX);
        this.pos.second = (short)(position.second - oldY);

        position.first = (short)camera.toScreenX(position.first);
        position.second = (short)camera.toScreenY(position.second);

        // The counter resets whenever the engine's frame skip changes, so it reaches 8 only after
        // at least nine calls at the same frame skip.
        ++frameCounter;
        if (frameCounter > 8)
            frameCounter = 8;
        int tick = Engine.getInstance().getFrameSkipValue();
        if (tick != lastFrame) {
            lastFrame = tick;
            frameCounter = 0;
        }

        if (moving) {
            if (ctx.inventory.version == 0) {
                short[] tbl = { 0, 0, 1, 1, 0, 0, 1, 1 };
                int tableIndex = BlockTable.kindOf(this.timer.tile.getIndex());
                // The frame scales the block kind by progress: kind 2, frame 4 and duration 8 give
                // 2*4/8 = 1.
                int idx = tableIndex * this.mover.frame / this.mover.duration;
                int i = idx;
                // With kind 2, duration 8, frame skip 6 or more and a counter held at 8, tbl
                // supplies the frame instead. Frames 2, 3, 6 and 7 give 1 and the rest give 0.
                if (BlockTable.kindOf(this.timer.tile.getIndex()) == 2 &&
                               this.mover.duration == 8 &&
                               tick >= 6 &&
                               frameCounter == 8)
                    i = tbl[this.mover.frame] & 1;
                this.timer.tile.setIndex(i);
            }
            return true;
        } else {
            if (ctx.inventory.version == 0)
                this.timer.tile.setIndex(0);
            return false;
        }
    }
}
