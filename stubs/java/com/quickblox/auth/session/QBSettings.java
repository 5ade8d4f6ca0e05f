// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.LogLevel;
import com.quickblox.core.StoringMechanism;
import com.quickblox.core.server.QBBackend;

/** Application credentials and SDK options, kept by the in-memory service. */
public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();

    private LogLevel logLevel = LogLevel.DEBUG;

    private QBSettings() {
    }

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public QBSettings init(Context context, String applicationId, String authorizationKey,
                           String authorizationSecret) {
        QBBackend.init(context, applicationId, authorizationKey, authorizationSecret);
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        QBBackend.setAccountKey(accountKey);
        return this;
    }

    public String getAccountKey() {
        return QBBackend.getAccountKey();
    }

    public String getApplicationId() {
        return QBBackend.getApplicationId();
    }

    public String getAuthorizationKey() {
        return QBBackend.getAuthKey();
    }

    public String getAuthorizationSecret() {
        return QBBackend.getAuthSecret();
    }

    public Context getContext() {
        return QBBackend.getContext();
    }

    public QBSettings setStoringMehanism(StoringMechanism mechanism) {
        QBBackend.setStoringMechanism(mechanism);
        return this;
    }

    public StoringMechanism getStoringMehanism() {
        return QBBackend.getStoringMechanism();
    }

    public QBSettings setEnablePushNotification(boolean enabled) {
        QBBackend.setPushEnabled(enabled);
        return this;
    }

    public boolean isEnablePushNotification() {
        return QBBackend.isPushEnabled();
    }

    /**
     * Only recorded in this stub and read by nothing, whereas the SDK uses the level to decide how
     * much it logs.
     */
    public QBSettings setLogLevel(LogLevel level) {
        logLevel = level;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
