// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.auth;

import android.os.Bundle;

import com.quickblox.auth.session.QBSession;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.LocalRequest;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBBackend;
import com.quickblox.users.model.QBUser;

/** REST sessions. Each call returns a request; nothing happens until performAsync()/perform(). */
public class QBAuth {

    private QBAuth() {
    }

    /** An application session (no user). */
    public static Performer<QBSession> createSession() {
        return createSession(null);
    }

    /** A user session (login or email + password); the user becomes the session user. */
    public static Performer<QBSession> createSession(final QBUser user) {
        return new LocalRequest<QBSession>() {
            @Override
            protected QBSession run(Bundle params) throws QBResponseException {
                String token = QBBackend.createSession(user);
                Integer uid = QBBackend.getSessionUserId();
                if (user != null && uid != null) {
                    user.setId(uid);
                }
                return new QBSession(token, uid, QBBackend.getApplicationId());
            }
        };
    }

    public static Performer<Void> deleteSession() {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) {
                QBBackend.deleteSession();
                return null;
            }
        };
    }

    /** The current session, or an error when there is none. */
    public static Performer<QBSession> getSession() {
        return new LocalRequest<QBSession>() {
            @Override
            protected QBSession run(Bundle params) throws QBResponseException {
                String token = QBBackend.getSessionToken();
                if (token == null) {
                    throw new QBResponseException(401, "Token is required");
                }
                return new QBSession(token, QBBackend.getSessionUserId(), QBBackend.getApplicationId());
            }
        };
    }
}
