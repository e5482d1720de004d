/*
 * Shares a bitmap held by OverseaShareManager to Twitter as a tweet with an attached image, then
 * closes the activity. onCreate starts the SDK and checks that bitmap bytes exist. If a session is
 * stored, its credentials are verified; otherwise, or if the check fails, the TwitterAuthClient
 * login runs, and its result arrives through onActivityResult. Sharing runs on a new thread that
 * uploads the image, then posts a status carrying the media id. The outcome goes to CallUnity
 * under "event.share.result.twitter" with code 0 or 4000, and finish() follows every outcome
 * except the asynchronous verify step.
 */
package com.selnenex.overseashare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TwitterShareActivity extends Activity {
    /**
     * Created in onCreate; onActivityResult forwards to it, so it must exist before any login
     * result comes back.
     */
    TwitterAuthClient authClient;
    /**
     * Set true after a successful login or credential check, and reset to false at the start of
     * onCreate.
     */
    private boolean _isVerifySession;


    /**
     * One boolean outcome callback, shared by the login, verify and share steps.
     */
    public interface TwitterLogicCallback {
        void onComplete(boolean isSuccess);
    }

    /**
     * A failed login reports code 4000 with "login failed" and finishes, so no share is attempted;
     * a successful one goes on to tryShareLogic.
     */
    private void tryLoginLogic(){
        this.getAuth(new TwitterLogicCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if(isSuccess){
                    tryShareLogic();
                }
                else{
                    OverseaShareManager.getInstance().CallUnity("event.share.result.twitter", 4000, "login failed");
                    finish();
                }
            }
        });
    }

    /**
     * authorize starts the login flow from this activity; either callback sets _isVerifySession
     * before passing the outcome on.
     */
    private void getAuth(final TwitterLogicCallback callback) {
        authClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                _isVerifySession = false;
                callback.onComplete(false);
            }

            @Override
            public void success(Result<TwitterSession> result) {
                _isVerifySession = true;
                callback.onComplete(true);
            }
        });
    }

    /**
     * Blocks on the media upload, so it must run off the main thread. It reports false when there
     * are no bitmap bytes, when there is no active session, or when the upload yields no Media;
     * otherwise the result of the status post arrives later through enqueue.
     */
    private void tryShare(TwitterLogicCallback callback) {
        byte[] bitmapBytes =  OverseaShareManager.getBitmapBytes();
        if(bitmapBytes!=null){
            final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if(session != null) {
                Media media = null;
                try {
                    // The bytes are sent with the image/png media type whatever their actual
                    // format.
                    RequestBody mediaBody = RequestBody.create(MediaType.parse("image/png"), bitmapBytes);
                    media = TwitterCore.getInstance()
                            .getApiClient(session)
                            .getMediaService()
                            .upload(mediaBody, null, null)
                            .execute()
                            .body();

                } catch (IOException | TwitterException e) {
                    // The exception is only printed; media stays null, so the flow falls through
                    // to the false result below.
                    e.printStackTrace();
                }
                if (media != null) {
                    TwitterCore.getInstance()
                            .getApiClient(session)
                            .getStatusesService()
                            .update("Check out this screenshot!", null, null,
                                    null, null, null, null,
                                    null, String.valueOf(media.mediaId))
                            .enqueue(new Callback<Tweet>() {
                                @Override
                                public void failure(TwitterException e) {
                                    callback.onComplete(false);
                                }

                                @Override
                                public void success(Result<Tweet> result) {
                                    callback.onComplete(true);
                                }
                            });
                }
                else{
                    callback.onComplete(false);
                }
            }
            else{
                callback.onComplete(false);
            }
        }else{
            callback.onComplete(false);
            // The callback runs before the warning is logged, and through tryShareLogic that
            // callback already calls finish().
            Log.w("share", "#share failed!bitmap is null");
        }
    }

    /**
     * Reports the share result to Unity on one event name: code 0 on success, 4000 on any failure.
     * Runs off the main thread: the upload blocks.
     */
    private void tryShareLogic(){
        new Thread(() -> tryShare(new TwitterLogicCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    OverseaShareManager.getInstance().CallUnity("event.share.result.twitter", 0, "twitter share done");
                }else{
                    OverseaShareManager.getInstance().CallUnity("event.share.result.twitter", 4000, "twitter share failed!");
                }
                // Runs after either outcome, so the activity closes once any share attempt ends.
                finish();
            }
        })).start();
    }

    /**
     * Asks the API to verify the active session's credentials, with all three options false. A
     * failure does not clear _isVerifySession; the caller decides whether to fall back to login.
     */
    private void verifySession(TwitterLogicCallback callback){
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(session != null) {
            TwitterCore.getInstance()
                    .getApiClient(session)
                    .getAccountService()
                    .verifyCredentials(false, false, false)
                    .enqueue(new Callback<User>() {
                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    callback.onComplete(false);
                }

                @Override
                public void success(Result<User> result) {
                    _isVerifySession=true;
                    callback.onComplete(true);
                }
            });
        }
        else{
            callback.onComplete(false);
        }

    }

    /**
     * True only when a session is stored; whether it is still valid is checked separately by
     * verifySession.
     */
    public boolean isLogin()
    {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(session != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback passed to authorize in getAuth would not fire.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _isVerifySession=false;
        super.onCreate(savedInstanceState);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                "consumer_key",
                "consumer_secret");

        TwitterConfig config = new TwitterConfig.Builder(this)
                .twitterAuthConfig(authConfig)
                .build();

        // Must come before TwitterCore.getInstance() and the TwitterAuthClient construction below,
        // both of which rely on the initialized SDK.
        Twitter.initialize(config);
        authClient = new TwitterAuthClient();

        // The bitmap is checked before any network work; without it the activity reports 4000 and
        // finishes straight away.
        if( OverseaShareManager.getBitmapBytes() != null){
            if(isLogin()){
                if(_isVerifySession){
                    tryShareLogic();
                }else{
                    // An existing session is checked first; if it is no longer valid, log in again
                    verifySession(new TwitterLogicCallback() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            if (isSuccess) {
                                tryShareLogic();
                            }else{
                                tryLoginLogic();
                            }
                        }
                    });
                }
            }
            else{
                tryLoginLogic();
            }
        }else{
            OverseaShareManager.getInstance().CallUnity("event.share.result.twitter", 4000, "share failed!bitmap is null");
            Log.w("share", "#share failed!bitmap is null");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
