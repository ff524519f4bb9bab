/*
 * Hosts the ad plug-in as a game would: onCreate sets its log level to 0 and starts it with this
 * activity. Each later lifecycle callback and the back key go to the shared AdPlugin.inst, after
 * super on the way up and before super on the way down.
 */
package com.cosplay.example;

import android.app.Activity;
import android.os.Bundle;

import com.torrario.ad.AdPlugin;

/**
 * The game's Activity: loads the plug-in and forwards its lifecycle and back key, as a game does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPlugin.inst.setLogLevel(0);
        AdPlugin.inst.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdPlugin.inst.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdPlugin.inst.onResume();
    }

    @Override
    protected void onPause() {
        AdPlugin.inst.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdPlugin.inst.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdPlugin.inst.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reaches the activity only when the plug-in returns false.
        if (!AdPlugin.inst.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
