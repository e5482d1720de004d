// Stand-in for Twitter Kit's TwitterAuthConfig: the in-memory server asks for no app key.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
