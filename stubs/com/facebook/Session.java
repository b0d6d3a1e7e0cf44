// Stand-in for the Facebook Android SDK 3 Session: no Facebook login here. Opening the active session
// always succeeds at once; the user it signs in is the one a test or run put in with setSignedInUser.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private static GraphUser signedInUser;

    private SessionState state = SessionState.CLOSED;
    private String accessToken;
    private Date expirationDate;

    /** Puts the Facebook user the next sessions sign in (null: none); drops any earlier session. */
    public static void setSignedInUser(GraphUser user) {
        signedInUser = user;
        activeSession = null;
    }

    static GraphUser getSignedInUser() {
        return signedInUser;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, StatusCallback callback) {
        Session session = new Session();
        session.state = SessionState.OPENED;
        session.accessToken = "local-" + UUID.randomUUID().toString();
        session.expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);
        activeSession = session;
        if (callback != null) {
            callback.call(session, session.state, null);
        }
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void close() {
        state = SessionState.CLOSED;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
