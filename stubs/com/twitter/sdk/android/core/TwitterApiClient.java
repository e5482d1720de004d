// Stand-in for Twitter Kit's TwitterApiClient: the Twitter server in memory.
package com.twitter.sdk.android.core;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.mock.Calls;

public class TwitterApiClient {
    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> issuedTokens = new HashSet<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public static TwitterAuthToken issueToken() {
        TwitterAuthToken token = new TwitterAuthToken(Long.toHexString(random.nextLong()), Long.toHexString(random.nextLong()));
        issuedTokens.add(token.token);
        return token;
    }

    /**
     * Returns this client, where Twitter Kit returns a separate MediaService; the statuses and
     * account getters do the same.
     */
    public TwitterApiClient getMediaService() {
        return this;
    }

    public TwitterApiClient getStatusesService() {
        return this;
    }

    public TwitterApiClient getAccountService() {
        return this;
    }

    public Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
        return Calls.defer(() -> {
            // As on a device: no blocking call on the main thread.
            if (Looper.getMainLooper().isCurrentThread()) {
                throw new NetworkOnMainThreadException();
            }
            Buffer buffer = new Buffer();
            media.writeTo(buffer);
            if (buffer.size() == 0) {
                throw new IOException("media is empty");
            }
            long mediaId = random.nextLong() & Long.MAX_VALUE;
            uploads.put(String.valueOf(mediaId), buffer.readByteArray());
            return Calls.response(new Media(mediaId));
        });
    }

    public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
            Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds) {
        // The whole mediaIds string is looked up as one key, so a comma-separated list of ids,
        // which Twitter accepts, is reported as unknown.
        byte[] media = uploads.get(mediaIds);
        if (media == null) {
            return Calls.failure(new IOException("unknown media id " + mediaIds));
        }
        Log.i("Twitter", "tweeted \"" + status + "\" with media " + mediaIds + " (" + media.length + " bytes)");
        return Calls.response(new Tweet());
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        if (!issuedTokens.contains(session.getAuthToken().token)) {
            return Calls.failure(new IOException("token not issued"));
        }
        return Calls.response(new User());
    }
}
