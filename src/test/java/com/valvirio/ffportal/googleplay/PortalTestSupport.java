package com.valvirio.ffportal.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import com.valvirio.ffportal.googleplay.ui.activity.MainActivity;
import com.valvirio.ffportal.googleplay.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConfig;
import unnamed.PortalApiServer;
import unnamed.Purchase;

/** Shared set-up of the portal tests: the API stand-in, fresh singletons, and what the screen shows. */
public final class PortalTestSupport {
    private PortalTestSupport() {
    }

    /** Starts the API stand-in for the default host's keys and points the app at it. */
    public static PortalApiServer startServer() throws Exception {
        resetSingletons();
        PortalApiServer server = new PortalApiServer("<EN_AUTH_KEY>", "<EN_AUTH_SECRET>");
        System.setProperty("ffportal.base_url", server.start());
        return server;
    }

    public static void stopServer(PortalApiServer server) {
        server.stop();
        System.clearProperty("ffportal.base_url");
    }

    /** The app keeps process-wide singletons; each test starts with new ones. */
    public static void resetSingletons() throws Exception {
        for (String name : new String[] {"unnamed.RequestManager", "unnamed.CookieHttpStack", "unnamed.NcmbRegistrar",
                "unnamed.CookieSyncHelper", "unnamed.UrlRouter", "unnamed.UrlPolicy"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(unnamed.EventBus.class, "bus", new Bus(ThreadEnforcer.MAIN));
        ApiConfig.host = null;
    }

    private static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Puts a paid purchase on record in the billing stand-in's store (its "BillingStandIn" preferences, as its purchase flow writes them). */
    public static void putPurchase(Context context, Purchase purchase) {
        context.getApplicationContext().getSharedPreferences("BillingStandIn", Context.MODE_PRIVATE).edit()
                .putString("purchase:" + purchase.getSku(), purchase.getSignature() + "\n" + purchase.getOriginalJson()).commit();
    }

    /** The portal as the launcher starts it: SplashActivity fades out into MainActivity, made from the intent it sends. */
    public static ActivityController<MainActivity> startFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the condition holds (the API answers come from Volley's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The dialogs shown now: dialog fragments of the activity and other shown dialogs. */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> list = new ArrayList<Dialog>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    list.add(((DialogFragment) f).getDialog());
                }
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The texts on screen: the activity's visible views, then each dialog's. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog d : dialogs(activity)) {
            texts.add("[dialog]");
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            texts.add("(" + v.getContentDescription() + ")");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity and its dialogs into target/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        for (Dialog d : dialogs(activity)) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
