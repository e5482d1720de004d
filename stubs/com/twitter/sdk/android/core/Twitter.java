// Stand-in for Twitter Kit's Twitter: the in-memory server needs no set-up.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
