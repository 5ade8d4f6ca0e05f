// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.auth.session;

import com.quickblox.core.server.QBBackend;

/** The current REST session. */
public class QBSessionManager {

    private static final QBSessionManager INSTANCE = new QBSessionManager();

    private QBSessionManager() {
    }

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    /** The session, or null when none was created. */
    public QBSession getActiveSession() {
        String token = QBBackend.getSessionToken();
        return token == null ? null : new QBSession(token, QBBackend.getSessionUserId(), QBBackend.getApplicationId());
    }

    public String getToken() {
        return QBBackend.getSessionToken();
    }

    public boolean isValidActiveSession() {
        return QBBackend.getSessionToken() != null;
    }

    public void deleteActiveSession() {
        QBBackend.deleteSession();
    }
}
