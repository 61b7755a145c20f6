/*
 * Moves ten draw commands, indexes 0 to 9, along ten fixed cubic Bezier curves and steps their
 * animations. reset puts each command at its curve's start, gives all of them one progress value
 * and picks a direction. update then moves each progress by four times its step per call,
 * evaluates the curve, writes the screen position into the command and shows it, or hides it once
 * progress reaches 8192. Each command's animation frame advances every interval updates, counted
 * by one frame counter shared by all ten.
 */
package unnamed;

public class CurveAnimator {
    /**
     * One curve per command, four control points each, in 12-bit fixed point; all ten start at
     * (551000, 526930), which shifts down to (134, 128) and reaches the screen helpers as (268,
     * 256), and all ten end at x 982984.
     */
    public static final Point2[][] controlPoints = new Point2[][]{
        {
            new Point2(551000, 526930),
            new Point2(246848, 59566),
            new Point2(863968, 522348),
            new Point2(982984, 91640)
        },
        {
            new Point2(551000, 526930),
            new Point2(176320, 22910),
            new Point2(718504, 329904),
            new Point2(982984, 41238)
        },
        {
            new Point2(551000, 526930),
            new Point2(282112, 316158),
            new Point2(647976, 403216),
            new Point2(982984, 73312)
        },
        {
            new Point2(551000, 526930),
            new Point2(127832, 320740),
            new Point2(718504, 412380),
            new Point2(982984, 73312)
        },
        {
            new Point2(551000, 526930),
            new Point2(57304, 361978),
            new Point2(718504, 302412),
            new Point2(982984, 100804)
        },
        {
            new Point2(551000, 526930),
            new Point2(233624, 68730),
            new Point2(506920, 375724),
            new Point2(982984, 45820)
        },
        {
            new Point2(551000, 526930),
            new Point2(57304, 361978),
            new Point2(718504, 119132),
            new Point2(982984, 64148)
        },
        {
            new Point2(551000, 526930),
            new Point2(268888, 361978),
            new Point2(506920, 339068),
            new Point2(982984, 45820)
        },
        {
            new Point2(551000, 526930),
            new Point2(304152, 0),
            new Point2(753768, 641480),
            new Point2(982984, 54984)
        },
        {
            new Point2(551000, 526930),
            new Point2(110200, 242846),
            new Point2(489288, 453618),
            new Point2(982984, 45820)
        }
    };
    /**
     * Per command, interval is how many updates pass between frame advances, and step times 4 is
     * the progress change per update. Spec 0 gains 24 per update, so starting from 0 its command
     * is hidden on the 342nd update.
     */
    public static final FrameSpec[] frameSpecs = new FrameSpec[]{
        new FrameSpec(8, 6),
        new FrameSpec(9, 3),
        new FrameSpec(10, 5),
        new FrameSpec(8, 3),
        new FrameSpec(9, 4),
        new FrameSpec(10, 5),
        new FrameSpec(8, 4),
        new FrameSpec(9, 4),
        new FrameSpec(10, 3),
        new FrameSpec(8, 6)
    };
    private int frameCounter;
    /**
     * Nonzero makes update subtract instead of add; reset sets it from startProgress.
     */
    private short reverse;
    /**
     * Last integer position of each command, before doubling for the screen.
     */
    private SpriteState[] points;
    private int[] progress;
    private int[] frameIndices;

    public CurveAnimator() {
        this.points = new SpriteState[10];

        for(int index = 0; index < this.points.length; ++index) {
            this.points[index] = new SpriteState();
        }

        this.progress = new int[10];
        this.frameIndices = new int[10];
    }

    // Cubic Bezier evaluation in 12-bit fixed point
    private void interpolate(Point2[] curve, int t, Point2 out) {
        long inverse = (long)(4096 - t);
        long inverseSquared = inverse * inverse >> 12;
        long weight1 = (long)t * inverseSquared >> 12;
        long weight0 = inverseSquared * inverse >> 12;
        int tSquared = t * t >> 12;
        long weight2 = (long)tSquared * inverse >> 12;
        long weight3 = (long)(tSquared * t >> 12);
        out.x = (int)((DataUtil.wrapUnsigned32((long)curve[0].x * weight0) >> 12) + (DataUtil.wrapUnsigned32((long)curve[1].x * 3L * weight1) >> 12) + (DataUtil.wrapUnsigned32((long)curve[2].x * 3L * weight2) >> 12) + (DataUtil.wrapUnsigned32((long)curve[3].x * weight3) >> 12));
        out.y = (int)((DataUtil.wrapUnsigned32((long)curve[0].y * weight0) >> 12) + (DataUtil.wrapUnsigned32((long)curve[1].y * 3L * weight1) >> 12) + (DataUtil.wrapUnsigned32((long)curve[2].y * 3L * weight2) >> 12) + (DataUtil.wrapUnsigned32((long)curve[3].y * weight3) >> 12));
    }

    public void update(DrawList list) {
        for(int index = 0; index < 10; ++index) {
            FrameSpec spec = frameSpecs[index];
            // Each command's own frame count sets its wrap point.
            int lastFrame = list.getCommand(index).getAnimation().getFrameCount() - 1;
            if (this.reverse != 0) {
                this.progress[index] -= spec.step << 2;
            } else {
                this.progress[index] += spec.step << 2;
            }

            // Only progress below 8192 is drawn; a value at or above it hides the command.
            if (this.progress[index] < 8192) {
                Point2 position = new Point2(this.points[index].srcX, this.points[index].srcY);
                this.interpolate(controlPoints[index], this.progress[index], position);
                // Shifts the fixed-point result down to integers, then doubles them for
                // Assert.screenX and Assert.screenY.
                this.points[index].srcX = position.x >> 12;
                this.points[index].srcY = position.y >> 12;
                list.getCommand(index).setSourceX(Assert.screenX(this.points[index].srcX << 1));
                list.getCommand(index).setSourceY(Assert.screenY(this.points[index].srcY << 1));
                list.getCommand(index).markVisible();
                if (this.frameCounter % spec.interval == 0) {
                    this.frameIndices[index]++;
                    // Index lastFrame itself is never shown: with 5 frames, lastFrame is 4 and the
                    // indices cycle 1, 2, 3, 0.
                    if (this.frameIndices[index] >= lastFrame) {
                        this.frameIndices[index] = 0;
                    }

                    list.getCommand(index).getAnimation().seek(this.frameIndices[index]);
                }
            } else {
                list.getCommand(index).clearVisible();
            }
        }

        // Counted after the loop, so the first update after reset sees 0, a multiple of every
        // interval, and all ten advance a frame.
        ++this.frameCounter;
    }

    public void reset(DrawList list, int startProgress) {
        this.frameCounter = 0;
        // Taken from command 0 only; its animation needs at least two frames, or the modulo below
        // divides by zero and throws ArithmeticException.
        int lastFrame = list.getCommand(0).getAnimation().getFrameCount() - 1;

        for(int index = 0; index < 10; ++index) {
            // Staggers the starting frames by index; for example, index 3 with interval 8 and
            // lastFrame 4 gives 3 % 32 = 3.
            this.frameIndices[index] = index % (frameSpecs[index].interval * lastFrame);
            this.points[index].srcX = controlPoints[index][0].x >> 12;
            this.points[index].srcY = controlPoints[index][0].y >> 12;
            list.getCommand(index).setSourceX(Assert.screenX(this.points[index].srcX << 1));
            list.getCommand(index).setSourceY(Assert.screenY(this.points[index].srcY << 1));
            // Every command starts from the same progress.
            this.progress[index] = startProgress;
        }

        if (startProgress != 0) {
            this.reverse = 1;
        } else {
            this.reverse = 0;
        }

    }

    /**
     * interval is stored as a short; step stays an int.
     */
    public static class FrameSpec {
        public short interval;
        public int step;

        public FrameSpec(int interval, int step) {
            this.interval = (short)interval;
            this.step = step;
        }
    }
}
