// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBBackend;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.IOException;
import java.util.Collection;

/**
 * The chat connection of this process: one logged-in chat user at a time. Connection listeners
 * hear connected/authenticated (with a null connection) after login, connectionClosed after
 * logout, and reconnectingIn/reconnectionSuccessful when a test simulates a reconnection. The
 * managers are always available; their network operations need a login.
 */
public class QBChatService {

    private static final QBChatService INSTANCE = new QBChatService();
    private static boolean debugEnabled;
    private static ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
    private static int defaultPacketReplyTimeout = 10000;

    private final QBIncomingMessagesManager incomingMessagesManager = new QBIncomingMessagesManager();
    private final QBSystemMessagesManager systemMessagesManager = new QBSystemMessagesManager();
    private final QBPrivacyListsManager privacyListsManager = new QBPrivacyListsManager();
    private boolean useStreamManagement;
    private boolean reconnectionAllowed = true;

    /** Connection options; recorded only. */
    public static class ConfigurationBuilder {
        private int socketTimeout;
        private boolean keepAlive = true;
        private boolean useTls = true;
        private boolean autojoinEnabled;
        private boolean autoMarkDelivered = true;
        private boolean reconnectionAllowed = true;
        private boolean allowListenNetwork = true;
        private int port = 5223;

        public ConfigurationBuilder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public ConfigurationBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public ConfigurationBuilder setUseTls(boolean useTls) {
            this.useTls = useTls;
            return this;
        }

        public ConfigurationBuilder setAutojoinEnabled(boolean autojoinEnabled) {
            this.autojoinEnabled = autojoinEnabled;
            return this;
        }

        public ConfigurationBuilder setAutoMarkDelivered(boolean autoMarkDelivered) {
            this.autoMarkDelivered = autoMarkDelivered;
            return this;
        }

        public ConfigurationBuilder setReconnectionAllowed(boolean reconnectionAllowed) {
            this.reconnectionAllowed = reconnectionAllowed;
            return this;
        }

        public ConfigurationBuilder setAllowListenNetwork(boolean allowListenNetwork) {
            this.allowListenNetwork = allowListenNetwork;
            return this;
        }

        public ConfigurationBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }

        public boolean isKeepAlive() {
            return keepAlive;
        }

        public boolean isUseTls() {
            return useTls;
        }

        public boolean isAutojoinEnabled() {
            return autojoinEnabled;
        }

        public boolean isAutoMarkDelivered() {
            return autoMarkDelivered;
        }

        public boolean isReconnectionAllowed() {
            return reconnectionAllowed;
        }

        public boolean isAllowListenNetwork() {
            return allowListenNetwork;
        }

        public int getPort() {
            return port;
        }
    }

    private QBChatService() {
    }

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    /**
     * Only recorded in this stub, where nothing is logged; in the SDK this turns on debug output
     * for the XMPP connection.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setConfigurationBuilder(ConfigurationBuilder builder) {
        configurationBuilder = builder == null ? new ConfigurationBuilder() : builder;
    }

    public static ConfigurationBuilder getConfigurationBuilder() {
        return configurationBuilder;
    }

    /**
     * Stored but never used here, since no packets are sent; in the SDK it sets how long a chat
     * request waits for a reply.
     */
    public static void setDefaultPacketReplyTimeout(int timeout) {
        defaultPacketReplyTimeout = timeout;
    }

    public static int getDefaultPacketReplyTimeout() {
        return defaultPacketReplyTimeout;
    }

    /**
     * The timeout is ignored in this stub, while the SDK applies it when connecting.
     */
    public static void setDefaultConnectionTimeout(int timeout) {
    }

    /**
     * The interval is ignored in this stub, while the SDK uses it to send presence periodically.
     */
    public static void setDefaultAutoSendPresenceInterval(int seconds) {
    }

    public void setUseStreamManagement(boolean use) {
        useStreamManagement = use;
    }

    public boolean isUseStreamManagement() {
        return useStreamManagement;
    }

    public void setReconnectionAllowed(boolean allowed) {
        reconnectionAllowed = allowed;
    }

    public boolean isReconnectionAllowed() {
        return reconnectionAllowed;
    }

    /**
     * Logs in to chat as the user (id or login, plus the password). The user object given
     * becomes {@link #getUser()} with its id set. Callback on the main thread.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        QBBackend.post(new Runnable() {
            @Override
            public void run() {
                try {
                    QBBackend.chatLogin(user);
                } catch (QBResponseException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null, new Bundle());
                }
            }
        });
    }

    /** Synchronous login. */
    public void login(QBUser user) throws XMPPException, IOException, SmackException {
        try {
            QBBackend.chatLogin(user);
        } catch (QBResponseException e) {
            throw new SmackException(e.getMessage());
        }
    }

    /** Logs out (also when not logged in); callback on the main thread. */
    public void logout(final QBEntityCallback<Void> callback) {
        QBBackend.post(new Runnable() {
            @Override
            public void run() {
                QBBackend.chatLogout();
                if (callback != null) {
                    callback.onSuccess(null, new Bundle());
                }
            }
        });
    }

    /** Synchronous logout. */
    public void logout() throws SmackException.NotConnectedException {
        QBBackend.chatLogout();
    }

    /** Logs out and drops every listener. */
    public void destroy() {
        QBBackend.chatDestroy();
    }

    public boolean isLoggedIn() {
        return QBBackend.isChatLoggedIn();
    }

    /** The user given to login (id set), or null when not logged in. */
    public QBUser getUser() {
        return QBBackend.getChatUser();
    }

    public void addConnectionListener(ConnectionListener listener) {
        QBBackend.addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        QBBackend.removeConnectionListener(listener);
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        return QBBackend.getConnectionListeners();
    }

    public QBIncomingMessagesManager getIncomingMessagesManager() {
        return incomingMessagesManager;
    }

    public QBSystemMessagesManager getSystemMessagesManager() {
        return systemMessagesManager;
    }

    public QBPrivacyListsManager getPrivacyListsManager() {
        return privacyListsManager;
    }
}
