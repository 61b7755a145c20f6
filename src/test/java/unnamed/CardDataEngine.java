package unnamed;

import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

/** Test helper: the engine singletons built as TripleTriadActivity's start builds them. */
final class CardDataEngine {
    static FragmentActivity start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EngineLoopThread engine = new EngineLoopThread();
        engine.init(activity);
        AppController.initialize(engine);
        return activity;
    }
}
