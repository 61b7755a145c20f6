/*
 * Shows a launch image and then, on each resume, waits 200 ms, fades the image out and starts
 * MainActivity in a fresh task. onPause cancels the pending runnable and removes the fade
 * listener, so a paused splash never navigates. The next resume starts the delay and the fade
 * again. The handler is created in onResume, and onPause uses it, which relies on Android always
 * calling onResume before onPause.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvirio.ffportal.googleplay.R;

public class SplashActivity extends BaseActivity {

    private final SplashActivity activity = this;
    /**
     * Skips the fade when the activity is already finishing, for example after navigateToMain has
     * run.
     */
    private Runnable fadeStarter = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }
            launchImage.startAnimation(createFadeOutAnimation());
        }
    };
    private Handler handler;
    private ImageView launchImage;


    private Animation createFadeOutAnimation() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.activity_fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigateToMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    private void navigateToMain() {
        // Guards against starting MainActivity twice once finish has been called.
        if (activity.isFinishing()) {
            return;
        }
        // NEW_TASK with CLEAR_TASK empties the task before MainActivity starts, so Back cannot
        // return to the splash. NO_ANIMATION and the zero transition suppress any switch
        // animation.
        Intent intent = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        launchImage = (ImageView) findViewById(R.id.launch_image);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a delayed fade that has not yet started.
        handler.removeCallbacks(fadeStarter);

        Animation animation = launchImage.getAnimation();
        if (animation != null) {
            // Without a listener, a fade already in progress no longer reaches navigateToMain when
            // it ends.
            animation.setAnimationListener(null);
            launchImage.setAnimation(animation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler(Looper.getMainLooper());
        // A new Handler is created on each resume; 200L is the delay in milliseconds before the
        // fade starts.
        handler.postDelayed(fadeStarter, 200L);
    }
}
