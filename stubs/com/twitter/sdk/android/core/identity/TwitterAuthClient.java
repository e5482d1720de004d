// Stand-in for Twitter Kit's TwitterAuthClient: RESULT_OK from the sign-in screen signs in.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_SIGN_IN = "com.twitter.sdk.android.core.identity.SIGN_IN";
    static final int REQUEST_CODE = 140;
    private final TwitterCore core = TwitterCore.getInstance();
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The data intent is ignored and a fresh token is issued here, whereas Twitter Kit takes
        // the token from the sign-in screen's result.
        if (resultCode == Activity.RESULT_OK) {
            TwitterSession session = new TwitterSession(TwitterApiClient.issueToken());
            core.getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("sign-in cancelled"));
        }
    }
}
