/*
 * Lets a blocking load drive frames through static flags. pause renders one engine frame, sets
 * paused and requests a canvas render. waitWhilePaused yields until resume runs updateFrame and
 * clears paused; paused is volatile so the spinning thread sees that change.
 */
package unnamed;

import msf.lib.MActivityGL;

public class GameLoop
{
    public static boolean running = false;
    protected static volatile boolean paused = false;

    protected static EventQueue eventQueue = new EventQueue();
    protected static TaskQueue taskQueue = new TaskQueue(eventQueue);

    public static byte frameSkip = 2;

    public static void pause()
    {
        if (Engine.getExistingInstance() != null)
        {
            Engine.getExistingInstance().renderFrame();

            paused = true;

            MActivityGL.getCanvas().requestRender();
        }
    }

    public static void resume()
    {
        Engine.getExistingInstance().updateFrame();

        paused = false;
    }

    public static void waitWhilePaused()
    {
        while (paused)
        {
            Thread.yield();
        }
    }

    public static byte getFrameSkip()
    {
        return frameSkip;
    }

    /**
     * 60 divided by the current rate, truncated: a rate of 30 gives 2.
     */
    public static int getFps()
    {
        return (int) (60 / FrameTimer.getCurrentFps());
    }

    public static void trace(String msg)
    {
        log(msg);
    }

    public static void log(String msg) {}
}
