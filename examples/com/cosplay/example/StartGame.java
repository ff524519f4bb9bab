/*
 * Runs GameActivity under Robolectric and sends log output to stdout. setup() takes the activity
 * through create, start and resume, then queued main-looper tasks run. Back is pressed and the
 * looper drained again, and then the activity is paused, stopped and destroyed.
 */
package com.cosplay.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game in its host (Robolectric) and prints the plug-in's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper();
        game.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        game.pause().stop().destroy();
    }
}
