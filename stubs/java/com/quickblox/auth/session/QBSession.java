// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.auth.session;

import java.io.Serializable;

/** A REST session: its token and, for a user session, the user id (else null). */
public class QBSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String token;
    private final Integer userId;
    private final String appId;

    public QBSession(String token, Integer userId, String appId) {
        this.token = token;
        this.userId = userId;
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "QBSession{userId=" + userId + "}";
    }
}
