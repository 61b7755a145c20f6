/*
 * Launches the TripleTriad game screen when first created and finishes as soon as that screen
 * returns. It passes on its own intent extras together with the player ID and region ID, then
 * returns RESULT_OK with a flag telling the caller whether the exit was caused by leaving the
 * session. That flag is static, set through setExitByOutOfSession, and reset after each report.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import unnamed.AppLogger;
import unnamed.Session;

public class GameActivity extends BaseActivity {
    private final GameActivity self = this;
    
    private Session session;
    
    /**
     * Read from the string resources once, when the class is loaded, and sent to the game under
     * the "language" key.
     */
    public static final String regionId = ServiceApplication.getStringRes(R.string.app_region_id);
    
    private String playerId;
    
    /**
     * Static, so a value set from anywhere holds until the next finishWithResult reports and
     * clears it.
     */
    private static boolean exitByOutOfSession = false;
        
        private String gameId;
        
        /**
         * Both IDs stay null if the intent is null or lacks the extras.
         */
        private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        
        playerId = intent.getStringExtra("GameActivity:PlayerId");
        gameId = intent.getStringExtra("GameActivity:GameId");
        AppLogger.logDebug("mPlayerId: " + playerId);
        AppLogger.logDebug("mGameId: " + gameId);
        }
    
    public static void setExitByOutOfSession(boolean flag) {
        GameActivity.exitByOutOfSession = flag;
    }
    
    private void startTripleTriad() {
        Intent startIntent = new Intent(this, TripleTriadActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            startIntent.putExtras(extra);
        }
        // These are put after the forwarded extras, so they replace any extras with the same keys.
        startIntent.putExtra("playerID" , playerId);
        startIntent.putExtra("language" , regionId);
        // Uses request code 0; onActivityResult ignores the code and result and always finishes.
        startActivityForResult(startIntent, 0);
    }
    
    public void finishWithResult() {
        session = null;
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("GameActivity:ExitByOutOfSession", GameActivity.exitByOutOfSession);
        // Reset right after being read, so the next report starts false unless it is set again.
        GameActivity.exitByOutOfSession = false;
        result.putExtras(bundle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishWithResult();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        // savedInstanceState is null only on a fresh start, so recreating the activity does not
        // launch a second game.
        if (savedInstanceState == null) {
            startTripleTriad();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
