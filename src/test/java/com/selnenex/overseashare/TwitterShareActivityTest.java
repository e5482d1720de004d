/*
 * Runs the share flow under Robolectric against the in-memory Twitter stubs. Each test starts a
 * share with share and may answer the sign-in screen with signIn. assertUnity then waits for the
 * JSON sent to Unity, and some tests also check the tweets logged under the Twitter tag.
 */
package com.selnenex.overseashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareActivityTest {
    private static final byte[] SHOT = {(byte) 0x89, 'P', 'N', 'G'};

    /**
     * Twitter.initialize builds a core only while instance is null, so clearing it gives each test
     * an empty SessionManager. The stub server's static issued tokens and uploads are not cleared.
     */
    @Before
    public void reset() {
        // As in a new process.
        TwitterCore.instance = null;
        ShadowLog.reset();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TwitterShareActivity share(byte[] shot) {
        OverseaShareManager.getInstance().ShareTwitter(shot);
        Intent started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        return Robolectric.buildActivity(TwitterShareActivity.class, started).setup().get();
    }

    /** Answers the sign-in screen; fails when none was asked for. */
    private void signIn(TwitterShareActivity activity, int resultCode) {
        // If nothing was started, getNextStartedActivity gives null and getAction throws, which
        // fails the test.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwitterAuthClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, resultCode, null);
    }

    // Waits up to 5 s: a share reports from its own thread.
    private static void assertUnity(int code, String msg) {
        List<ShadowLog.LogItem> logs;
        // Polls once per millisecond up to 5000 times, about 5 s; if the list is still empty,
        // get(-1) below throws and the test fails.
        for (int i = 0; (logs = ShadowLog.getLogsForTag("Unity")).isEmpty() && i < 5000; i++) {
            LockSupport.parkNanos(1_000_000);
        }
        // Only the latest Unity line is checked, and endsWith skips the
        // OverseaShareManager.OnShareResult prefix that the stub player adds.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(
                "{\"event\":\"event.share.result.twitter\",\"code\":" + code + ",\"msg\":\"" + msg + "\"}"));
    }

    @Test
    public void firstShareSignsInUploadsAndTweets() {
        signIn(share(SHOT), Activity.RESULT_OK);
        assertUnity(0, "twitter share done");
        // The media id is matched by \d+ because upload draws it at random; 4 bytes is the length
        // of SHOT.
        String tweet = ShadowLog.getLogsForTag("Twitter").get(0).msg;
        assertTrue(tweet, tweet.matches("tweeted \"Check out this screenshot!\" with media \\d+ \\(4 bytes\\)"));
    }

    @Test
    public void sessionThatServerAcceptsSharesWithoutSignIn() {
        signIn(share(SHOT), Activity.RESULT_OK);
        assertUnity(0, "twitter share done");
        // After this reset, no started activity means the share reused the stored session without
        // sign-in, and one Twitter line means one tweet.
        ShadowLog.reset();
        assertNull(shadowOf(share(SHOT)).getNextStartedActivity());
        assertUnity(0, "twitter share done");
        assertEquals(1, ShadowLog.getLogsForTag("Twitter").size());
    }

    @Test
    public void sessionThatServerRejectsSignsInAgain() {
        // Plants a session whose token the stub server never issued, so its verifyCredentials
        // fails; the share must still sign in and succeed.
        Twitter.initialize(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("never-issued", "secret")));
        signIn(share(SHOT), Activity.RESULT_OK);
        assertUnity(0, "twitter share done");
    }

    @Test
    public void cancelledSignInReportsLoginFailed() {
        signIn(share(SHOT), Activity.RESULT_CANCELED);
        assertUnity(4000, "login failed");
        assertTrue(ShadowLog.getLogsForTag("Twitter").isEmpty());
    }

    @Test
    public void missingScreenshotFailsWithoutSignIn() {
        assertNull(shadowOf(share(null)).getNextStartedActivity());
        assertUnity(4000, "share failed!bitmap is null");
    }

    @Test
    public void emptyScreenshotFailsUpload() {
        // Sign-in succeeds, but the stub upload throws on zero bytes, so no tweet is logged.
        signIn(share(new byte[0]), Activity.RESULT_OK);
        assertUnity(4000, "twitter share failed!");
        assertTrue(ShadowLog.getLogsForTag("Twitter").isEmpty());
    }
}
