/*
 * Drives one share under Robolectric. It passes the PNG named by the image property to
 * ShareTwitter, builds the TwitterShareActivity from the intent that call started and answers that
 * activity's sign-in with RESULT_OK. It then waits for the reply to Unity, with all logs printed
 * to standard output.
 */
package com.selnenex.overseashare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part once: mvn -q test -Dtest=ShareTwitterExample -Dimage=PATH
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTwitterExample {
    @Test
    public void share() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without -Dimage, getProperty gives null and Paths.get throws NullPointerException before
        // anything is shared.
        OverseaShareManager.getInstance().ShareTwitter(Files.readAllBytes(Paths.get(System.getProperty("image"))));
        Intent started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        TwitterShareActivity activity = Robolectric.buildActivity(TwitterShareActivity.class, started).setup().get();
        // The user signs in on the screen that the activity asked for.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // There is no timeout here: if no Unity line is ever logged, this loop never ends.
        while (ShadowLog.getLogsForTag("Unity").isEmpty()) {
            Thread.sleep(10);
        }
    }
}
