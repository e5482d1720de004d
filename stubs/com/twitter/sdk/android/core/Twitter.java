// Stand-in for Twitter Kit's Twitter: creates the TwitterCore once.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        if (TwitterCore.instance == null) {
            TwitterCore.instance = new TwitterCore();
        }
    }
}
