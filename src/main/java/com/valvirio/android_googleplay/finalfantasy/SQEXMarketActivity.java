package com.valvirio.android_googleplay.finalfantasy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

/**
 * The Java-engine game's launcher, as the portal's GameTarget names it: opens the game activity
 * and closes.
 */
public class SQEXMarketActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, main.class));
        finish();
    }
}
