// Stand-in for Twitter Kit's Media model.
package com.twitter.sdk.android.core.models;

public class Media {
    public final long mediaId;

    public Media(long mediaId) {
        this.mediaId = mediaId;
    }
}
