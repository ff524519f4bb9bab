/*
 * Robolectric tests of SocialPlugin's Google sign-in, leaderboard and player calls. They are
 * driven by static fields the tests set before acting: GooglePlayServicesUtil.availability,
 * GoogleApiClient.signInResult and Players.signInPlayer. The listener appends "ok" or "failed" to
 * heard, so each test checks exactly which sign-in outcomes were reported and in what order.
 * FACEBOOK and AMAZON plugins, and a device without Play Services, must accept every call without
 * effect. restore puts the statics back so later tests start from a successful sign-in setup.
 */
package com.lanvario.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanvario.social.game.GamePlayer;
import com.lanvario.social.game.ResultCallback;
import com.lanvario.social.game.SignInListener;
import com.torrario.ad.TestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialPluginTest {
    /**
     * Captured when the test object is built, so restore can put the original player back after
     * any test that swaps it.
     */
    private final Player me = Players.signInPlayer;
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;

    private final SignInListener listener = new SignInListener() {
        public void onSignInFailed() { heard.add("failed"); }
        public void onSignInSucceeded() { heard.add("ok"); }
    };

    @Before
    public void setUp() {
        TestGame.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        GoogleApiClient.signInResult = ConnectionResult.SUCCESS;
        Players.signInPlayer = me;
    }

    /**
     * The last constructor argument turns auto sign-in on, so onStart alone connects and reports
     * success when signInResult allows it.
     */
    private SocialPlugin signedIn() {
        SocialPlugin plugin = new SocialPlugin(activity, SocialPlugin.GOOGLE, listener, true);
        plugin.onStart();
        return plugin;
    }

    @Test
    public void autoSignInOnStartAndSignOut() {
        SocialPlugin plugin = signedIn();
        assertTrue(plugin.isSinedIn());
        assertEquals("[ok]", heard.toString());

        // After signOut, stopping and starting again must neither reconnect nor report anything
        // new to the listener.
        plugin.signOut();
        plugin.onStop();
        plugin.onStart();
        assertFalse(plugin.isSinedIn());
        assertEquals("[ok]", heard.toString());
    }

    @Test
    public void autoSignInOffWaitsForTheUserAndTheSignInScreen() {
        // With auto sign-in off, onStart connects nothing, and the listener hears nothing until
        // signIn.
        SocialPlugin plugin = new SocialPlugin(activity, SocialPlugin.GOOGLE, listener, false);
        plugin.onStart();
        assertFalse(plugin.isSinedIn());
        assertTrue(heard.isEmpty());

        // SIGN_IN_REQUIRED makes the connect fail with a resolution, so signIn opens the sign-in
        // screen for a result instead of failing.
        GoogleApiClient.signInResult = ConnectionResult.SIGN_IN_REQUIRED;
        plugin.signIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectionResult.ACTION_SIGN_IN, screen.intent.getAction());
        assertTrue(heard.isEmpty());

        // Changed before the result comes back so that the connect started by RESULT_OK succeeds.
        GoogleApiClient.signInResult = ConnectionResult.SUCCESS; // the user signs in there
        plugin.onActivityResult(screen.requestCode, Activity.RESULT_OK, null);
        assertTrue(plugin.isSinedIn());
        assertEquals("[ok]", heard.toString());
    }

    @Test
    public void signInFailureReachesTheListener() {
        SocialPlugin plugin = new SocialPlugin(activity, SocialPlugin.GOOGLE, listener, false);
        // NETWORK_ERROR offers no sign-in screen, so the failure reaches the listener at once.
        GoogleApiClient.signInResult = ConnectionResult.NETWORK_ERROR;
        plugin.signIn();
        assertEquals("[failed]", heard.toString());

        GoogleApiClient.signInResult = ConnectionResult.SIGN_IN_REQUIRED;
        plugin.signIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the screen counts as a second failure and leaves the plugin signed out.
        plugin.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[failed, failed]", heard.toString());
        assertFalse(plugin.isSinedIn());
    }

    @Test
    public void submittedScoreComesBackRankedThroughTheCallback() {
        SocialPlugin plugin = signedIn();
        plugin.submitScore("lb.callback", 400);
        // The lower score sent second does not replace 400 in what the load returns.
        plugin.submitScore("lb.callback", 100);
        final List<List<GamePlayer>> got = new ArrayList<List<GamePlayer>>();
        plugin.loadPlayerCenteredScores("lb.callback", 5, new ResultCallback<List<GamePlayer>>() {
            public void onResult(List<GamePlayer> result) { got.add(result); }
        });
        GamePlayer p = got.get(0).get(0);
        // Only the signed-in player has scored, so the list holds one entry, ranked 1.
        assertEquals(1, got.get(0).size());
        assertEquals(me.getPlayerId(), p.id);
        assertEquals("400", p.score);
        assertEquals("1", p.rank);
        assertEquals(1, p.rankInt);
    }

    @Test
    public void cachedScoresArriveOnALaterCall() throws Exception {
        SocialPlugin plugin = signedIn();
        plugin.submitScore("lb.cached", 500);

        // The first call returns null and starts loading. Later calls return the cached list once
        // it arrives, polled every 20 ms for at most about 2 seconds (100 × 20 ms).
        assertNull(plugin.loadPlayerCenteredScores("lb.cached", 5));
        List<GamePlayer> list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            Thread.sleep(20);
            list = plugin.loadPlayerCenteredScores("lb.cached", 5);
        }
        assertEquals(1, list.size());
        assertEquals(me.getPlayerId(), list.get(0).id);
        assertEquals("500", list.get(0).score);
        assertEquals("1", list.get(0).rank);
    }

    @Test
    public void currentPlayerIsTheSignedInOne() {
        GamePlayer p = signedIn().getCurrentPlayer();
        assertEquals(me.getPlayerId(), p.id);
        assertEquals(me.getDisplayName(), p.getName());
    }

    @Test
    public void leaderboardsOpenTheirScreens() {
        SocialPlugin plugin = signedIn();
        plugin.showAllLeaderboards();
        // Each screen is started as a plain activity whose action names the leaderboard view; the
        // single-board screen carries the id as an extra.
        assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
        plugin.showLeaderboard("lb.show");
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARD_SCORES, board.getAction());
        assertEquals("lb.show", board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signedOutThereIsNoPlayerNorLeaderboardScreen() {
        SocialPlugin plugin = new SocialPlugin(activity, SocialPlugin.GOOGLE, listener, false);
        plugin.onStart();
        // Without a sign-in there is no player, and showLeaderboard starts nothing.
        assertNull(plugin.getCurrentPlayer());
        plugin.showLeaderboard("lb.show");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookAndAmazonHaveNoBackendSoCallsDoNothing() {
        for (int plat : new int[] {SocialPlugin.FACEBOOK, SocialPlugin.AMAZON}) {
            SocialPlugin plugin = new SocialPlugin(activity, plat, listener, true);
            plugin.onStart();
            plugin.signIn();
            plugin.submitScore("lb.none", 10);
            plugin.showAllLeaderboards();
            plugin.showLeaderboard("lb.none");
            // A null callback is accepted on these platforms, since nothing is ever called back.
            plugin.loadPlayerCenteredScores("lb.none", 5, null);
            assertNull(plugin.loadPlayerCenteredScores("lb.none", 5));
            assertNull(plugin.getCurrentPlayer());
            assertFalse(plugin.isAvailable());
            assertFalse(plugin.isSinedIn());
        }
        // Across both platforms, no sign-in outcome was reported and no screen was started.
        assertTrue(heard.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesCallsDoNothing() {
        // With Play Services reported missing, even auto sign-in on start connects nothing, the
        // listener hears nothing and no screen opens.
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
        SocialPlugin plugin = signedIn();
        plugin.signIn();
        plugin.submitScore("lb.missing", 10);
        plugin.showAllLeaderboards();
        assertFalse(plugin.isAvailable());
        assertFalse(plugin.isSinedIn());
        assertTrue(heard.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
