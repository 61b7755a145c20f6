/*
 * Global static timing state. It holds a multiplier applied by scaleValue and scaleInt, a nestable
 * pause that forces the multiplier to 1 and restores it on the outermost pop, a flag bitfield, and
 * a time value with its delta.
 */
package unnamed;

public class TimeScale {
    public static int scale = 1;
    private static int savedScale;
    private static int pauseDepth;
    /**
     * Starts as -1, so every bit reads as set until cleared.
     */
    public static int flags = -1;
    public static double time;
    public static double timeDelta;

    public static float scaleValue(float value){
        return value * scale;
    }

    public static void resetTime(){
        timeDelta = 0.0;
    }

    public static void setFlag(int bit){
        // Java masks a shift count to 0..31, so bit 33 acts as bit 1.
        flags |= 1 << bit;
    }

    public static boolean isFlagSet(int bit){
        return (flags & (1 << bit)) != 0;
    }

    public static void clearFlag(int bit){
        flags &= ~(1 << bit);
    }

    public static double getTime(){
        return time;
    }

    public static int scaleInt(int value){
        return value * scale;
    }

    public static void pushPause(){
        // Only the first push saves scale; nested pushes just count.
        if(pauseDepth++ == 0){
            savedScale = scale;
            scale = 1;
        }
    }

    public static void popPause(){
        // Only the pop that brings the depth back to 0 restores scale. A pop without a matching
        // push makes the depth negative.
        if(--pauseDepth == 0){
            scale = savedScale;
            savedScale = 0;
            pauseDepth = 0;
        }
    }

    public static void resetPauseDepth(){
        pauseDepth = 0;
    }
}
