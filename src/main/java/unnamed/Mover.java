/*
 * Runs a grid step animation over a series of per-frame calls. start or startLinear sets velocity,
 * start point, duration and step count. After that, step (out and back) or advance (tile to tile)
 * is called once per frame and returns false when the last step ends. advance writes the position
 * into the caller's Coord. At each step boundary it updates last and finds the next target tile
 * through the camera.
 */
package unnamed;

public class Mover {
    /**
     * Indexed by dir: 0 is +y, 1 is -y, 2 is +x and 3 is -x, each a 16-unit step.
     */
    private static final Coord[] OFFSETS = { new Coord(0, 16), new Coord(0, -16), new Coord(16, 0), new Coord(-16, 0) };
    public Coord pos;
    public Coord vel;
    public Coord start;
    public Coord last;
    public Coord target;
    public short frame;
    public short duration;
    public int phase;
    public int stepCount;
    public int dirIndex;

    public Mover() {
        Coord pos = new Coord();
        this.pos = pos;
        Coord vel = new Coord();
        this.vel = vel;
        Coord start = new Coord();
        this.start = start;
        Coord last = new Coord();
        this.last = last;
        Coord target = new Coord();
        this.target = target;
    }

    /**
     * vel is a full 16-unit step. target is the cell one step from origin, found through the
     * camera and TileUtil.
     */
    public void start(Coord origin, int dir, int duration, int steps, Camera camera) {
        this.vel.copyFrom(OFFSETS[dir]);
        this.start.first = origin.first;
        this.start.second = origin.second;
        this.frame = 0;
        this.duration = (short)duration;
        this.target.first = (short)TileUtil.pixelToTile(camera.toScreenX(this.start.first + this.vel.first));
        this.target.second = (short)TileUtil.pixelToTile(camera.toScreenY(this.start.second + this.vel.second));
        this.phase = 0;
        this.stepCount = steps;
        this.dirIndex = dir;
    }

    /**
     * Sets up a vertical move of delta per frame from the current pos. stepCount 2 makes step run
     * phase 0 out and phase 1 back.
     */
    public void startLinear(short delta, int duration) {
        this.vel.first = 0;
        this.vel.second = delta;
        this.start.copyFrom(this.pos);
        this.frame = 0;
        this.duration = (short)duration;
        this.phase = 0;
        this.stepCount = 2;
    }

    /**
     * vel is multiplied by the frame count, not divided by duration. With delta 2 and duration 4,
     * phase 0 moves pos.second to start+8 and phase 1 returns it to start+0 at its frame 4. Only
     * phases 0 and 1 are handled, so a stepCount above 2 reaches the assert.
     */
    public boolean step() {
        boolean running;
        int off;

        this.frame++;
        short frame = this.frame;
        short duration = this.duration;

        // phase 0 moves away from the start, phase 1 moves back
        switch (this.phase) {
            case 0:
                this.pos.first = (short)(this.vel.first * frame + this.start.first);
                this.pos.second = (short)(this.vel.second * frame + this.start.second);
                break;
            case 1:
                off = duration - frame;
                this.pos.first = (short)(this.vel.first * off + this.start.first);
                this.pos.second = (short)(this.vel.second * off + this.start.second);
                break;
            default:
                Assert.check(false);
                break;
        }

        // At the last frame the phase advances. frame resets only if another phase remains, so
        // after the final phase it stays at duration.
        if (frame < duration) {
            running = true;
        }
        else {
            this.phase++;
            if (this.phase < this.stepCount) {
                this.frame = 0;
                running = true;
            }
            else {
                running = false;
            }
        }

        return running;
    }

    /**
     * Linear interpolation with integer division, out = start + vel*frame/duration. With vel.first
     * 16, duration 8 and start 32, frame 3 gives 32+48/8 = 38 and frame 8 reaches 48. duration
     * must be non-zero.
     */
    public boolean advance(Coord out, Camera camera) {
        this.frame++;
        short frame = this.frame;
        short duration = this.duration;
        out.first = (short)(this.vel.first * frame / duration + this.start.first);
        out.second = (short)(this.vel.second * frame / duration + this.start.second);

        boolean running;
        if (frame < duration) {
            running = true;
        }
        else {
            // last takes the tile just reached. If a step remains, start moves to the arrival
            // point and target is recomputed one vel ahead.
            this.last.first = this.target.first;
            this.last.second = this.target.second;
            this.phase++;
            if (this.phase < this.stepCount) {
                this.frame = 0;
                this.start.first = out.first;
                this.start.second = out.second;
                this.target.first = (short)TileUtil.pixelToTile(camera.toScreenX(this.start.first + this.vel.first));
                this.target.second = (short)TileUtil.pixelToTile(camera.toScreenY(this.start.second + this.vel.second));
                running = true;
            }
            else {
                running = false;
            }
        }

        return running;
    }
}
