package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppController;
import unnamed.CardGameServer;
import unnamed.TripleTriadScene;
import unnamed.Vec2;

/** The quit dialog the back key opens: its No button returns to the running scene, Yes shuts the game down. */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
    private CardGameServer server;
    private TripleTriadScene root;

    @Before
    public void openTheQuitDialog() throws Exception {
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        CardGameStartTest.Launch l = CardGameStartTest.launch();
        assertEquals("TitleScene (state 1)", CardGameStartTest.last(CardGameStartTest.until("TitleScene (state 1)", 6000)));
        root = (TripleTriadScene) AppController.getListener();
        l.game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        l.game.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CardGameStartTest.frames(12);
        assertEquals(7, root.getLayer());
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.finish();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    /** A tap at a point of the 2D view, as the screen reports it in pixels. */
    private static void tap(float x, float y) throws Exception {
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        float density = AppController.graphicRenderer.pipeline.getDensity();
        float px = x / density + size.x / 2, py = size.y / 2 - y / density;
        AppController.inputManager.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        CardGameStartTest.frames(2);
        AppController.inputManager.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        CardGameStartTest.frames(12);
    }

    /** The layout puts Yes and No 130 units left and right of the dialog's centre, 120 below it. */
    @Test
    public void noReturnsToTheRunningScene() throws Exception {
        tap(130, -120);
        assertEquals(2, root.getLayer());
    }

    @Test
    public void aTapBesideTheButtonsAnswersNothing() throws Exception {
        tap(0, 150);
        assertEquals(7, root.getLayer());
    }

    @Test
    public void yesShutsTheGameDown() throws Exception {
        tap(-130, -120);
        assertEquals(6, root.getLayer());
    }
}
