// Stand-in for Twitter Kit's TwitterCore: the active session is kept in memory.
package com.twitter.sdk.android.core;

public class TwitterCore {
    public static TwitterCore instance;
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Twitter is not initialized");
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Builds a new client on each call, where Twitter Kit caches one per session.
     */
    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    public static class SessionManager {
        private TwitterSession activeSession;

        public TwitterSession getActiveSession() {
            return activeSession;
        }

        public void setActiveSession(TwitterSession session) {
            activeSession = session;
        }
    }
}
