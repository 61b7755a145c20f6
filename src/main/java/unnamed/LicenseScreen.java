/*
 * Runs the static screen shown while a license check is in progress. start resets touch state,
 * enables touch capture and asks the activity to check the license. draw shows a centered checking
 * message with up to three dots, onGameLoop paints the 480 by 320 screen black, and onTouch
 * records touches and forwards them.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;

import msf.lib.MActivityGL;

public class LicenseScreen
{
    private static final String[] labels = {
        "doLicenseCheck", "SUCCESS", "FAILED", "ERROR" };

    private static int phase = 0;
    private static MActivityGL activity = null;

    private static boolean touchActive = false;
    private static int buttonMask = 0;
    private static Point touchPoint = null;
    private static int touchCount = 0;
    private static Point startPoint = null;
    private static int dotTick = 0;
    private static int lastPressed;

    public static void draw()
    {
        GlRenderer.beginFrame();
        GlRenderer.clearState();
        GlRenderer.disable(2929);
        GlRenderer.setTexEnv(8448, 6408);
        GlRenderer.setTexWrap(33071, 33071);
        Engine.getExistingInstance().getRenderer().getScheduler().apply();
        String checking = ResourceStrings.getString2(AppResources.StringIds.checking_license);
        String dot = ResourceStrings.getString2(AppResources.StringIds.checking_license_dot);
        int textWidth = TextMap.measureText(checking);
        // Centers on a 480 by 320 screen using the width without dots, so the dots extend to the
        // right: a 200-pixel message starts at x = 140.
        int x = (480 - textWidth) / 2;
        int y = (320 - TextMap.getTextSize()) / 2;
        // Cycles through 0 to 3 dots: a dotTick of 6 gives 2.
        int numDots = dotTick % 4;

        for (int i = 0; i < numDots; i++)
        {
            checking = checking + dot;
        }

        GlRenderer.setColorInt(0xFFFFFFFF);
        GlRenderer.drawText(checking, x, y);
        GlRenderer.endFrame();
    }

    public static void start(MActivityGL activity)
    {
        dotTick = 0;
        lastPressed = -1;
        phase = 0;
        LicenseScreen.activity = activity;
        resetState();
        setTouchActive(true);
        LicenseScreen.activity.checkLicense();
    }

    private static void setTouchActive(boolean active)
    {
        touchActive = active;
    }

    /**
     * While touch is active, sets bits 1, 2, 4 and 8 for MotionEvent down, up, move and cancel,
     * and keeps the last position. touchPoint exists by then because start calls resetState before
     * enabling touch. Every event also goes to the TouchTracker when one exists, and the method
     * always returns false.
     */
    public static boolean onTouch(MotionEvent event)
    {
        if (touchActive)
        {
            int action = event.getAction();

            switch (action)
            {
                case 0: buttonMask |= 1; break;
                case 1: buttonMask |= 2; break;
                case 2: buttonMask |= 4; break;
                case 3: buttonMask |= 8; break;
                default: break;
            }

            touchPoint.x = (int)event.getX();
            touchPoint.y = (int)event.getY();
        }

        TouchTracker tracker = TouchInput.getTracker();

        if (tracker != null)
        {
            int action = event.getAction();

            switch (action)
            {
                case 0: tracker.onTouchDown(event);   break;
                case 1: tracker.onTouchUp(event);     break;
                case 2: tracker.onTouchMove(event);   break;
                case 3: tracker.onTouchCancel(event);
                default: break;
            }
        }

        return false;
    }

    public static void onGameLoop()
    {
        GlRenderer.beginFrame();
        GlRenderer.clearState();
        GlRenderer.disable(2929);
        GlRenderer.setTexEnv(8448, 6408);
        GlRenderer.setTexWrap(33071, 33071);
        Engine.getExistingInstance().getRenderer().getScheduler().apply();
        GlRenderer.setColorInt(0xFF000000);
        GlRenderer.drawQuad(0, 0, 480, 320);
        GlRenderer.endFrame();
    }

    private static void resetState()
    {
        buttonMask = 0;
        touchPoint = new Point();
        touchCount = 0;
        startPoint = new Point();
    }
}
