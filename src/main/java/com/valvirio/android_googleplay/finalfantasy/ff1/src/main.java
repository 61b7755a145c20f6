package com.valvirio.android_googleplay.finalfantasy.ff1.src;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import javax.microedition.khronos.opengles.GL10;

import msf.lib.MActivityGL;

import unnamed.AgbBootstrap;
import unnamed.FieldMapScene;
import unnamed.Engine;
import unnamed.GameLoop;
import unnamed.GlRenderer;
import unnamed.LicenseScreen;
import unnamed.Scene;
import unnamed.SoundManager3;

/**
 * The Java-engine game's activity. Its game thread (onGameLoop) passes the licence gate on
 * LicenseScreen, then starts the engine and runs the game; the GL thread draws the frames it
 * hands over.
 */
public class main extends MActivityGL
{
    /** Width and height of the virtual screen. */
    private static final int SCREEN_W = 480, SCREEN_H = 320;

    private static main instance;
    /** Screen pixels per virtual pixel. */
    private static float scale = 1.0F;
    private static final Director director = new Director();
    /** True while the game thread is past the licence gate. */
    private static volatile boolean gameStarted = false;

    /**
     * Frame timing for the engine: endFrame marks the end of a frame and getFrameRate returns
     * its rate, 1 / its length in milliseconds, which Engine.updateFrameSkip turns into the 60 Hz
     * ticks it took (0.06 / rate: 2 at 30 frames a second, 4 at 15).
     */
    public static class Director
    {
        private long last = System.nanoTime();
        private double frameRate;

        public void endFrame()
        {
            long now = System.nanoTime();
            frameRate = 1.0E6D / (now - last);
            last = now;
        }

        public double getFrameRate()
        {
            return frameRate;
        }
    }

    /** Releases the memory a finished scene left. */
    public static void collectGarbage()
    {
        System.gc();
    }

    public static main getInstance()
    {
        return instance;
    }

    public static Context getContext()
    {
        return instance;
    }

    public static float getScale()
    {
        return scale;
    }

    /** Turns the touch mapping by angle degrees (0 or 180). */
    public static void setTouchRotation(float angle)
    {
        getCanvas().setTouchRotation(angle);
    }

    public static Director getDirector()
    {
        return director;
    }

    /** Closes the game from the game thread. */
    public void postExitApp()
    {
        postRunnable(new Runnable() {
            public void run() {
                exitApp();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGlInit(Context context, GL10 gl)
    {
        GlRenderer.setGl(gl);
        SoundManager3.init(context);
    }

    @Override
    public void onGlSurfaceChanged(GL10 gl, int width, int height)
    {
        scale = Math.min(width / (float)SCREEN_W, height / (float)SCREEN_H);
        GlRenderer.setScreenWidth(width);
        GlRenderer.setScreenHeight(height);
        GlRenderer.configureFrame(0, 0, SCREEN_W, SCREEN_H, 1.0F);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (Engine.getExistingInstance() == null)
        {
            return;
        }
        // Each frame's vertex data is allocated from the start of GlRenderer's pool again.
        GlRenderer.resetBufferOffset();
        if (gameStarted)
        {
            Engine.getExistingInstance().drawFrame();
        }
        else
        {
            LicenseScreen.draw();
        }
        GameLoop.resume();
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event)
    {
        return false;
    }

    /** The game thread: the licence gate, then the game. */
    @Override
    public void onGameLoop()
    {
        Engine.getInstance();
        LicenseScreen.start(this);
        while (licenseStatus == -1)
        {
            GameLoop.pause();
            GameLoop.waitWhilePaused();
        }
        if (licenseStatus != 0)
        {
            postRunnable(new Runnable() {
                public void run() {
                    showDialog(licenseStatus);
                }
            });
            return;
        }
        gameStarted = true;
        AgbBootstrap.initializeAgb();
        AgbBootstrap.runMain();
    }

    @Override
    public void onPauseGame()
    {
        // On the field the pause suspends the game: the engine's next frame writes the suspend save.
        if (Scene.getCurrent() instanceof FieldMapScene)
        {
            ((FieldMapScene) Scene.getCurrent()).input.beginSuspendSave();
        }
        if (Engine.getExistingInstance() != null)
        {
            Engine.getExistingInstance().setSoundMuted(true);
        }
    }

    @Override
    public void onResumeGame()
    {
        if (Engine.getExistingInstance() != null)
        {
            Engine.getExistingInstance().resumeGame();
        }
        SoundManager3.resumeAll();
    }
}
