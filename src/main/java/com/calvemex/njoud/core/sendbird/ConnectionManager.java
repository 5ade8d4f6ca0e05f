/*
 * Thin layer over SendBird's static connect, disconnect and connection-handler calls, where every
 * handler the caller passes may be null. login and logout pass SendBird's results through
 * unchanged. Each screen registers a handler under an id to learn when the connection is usable,
 * and removes it later by the same id.
 */
package com.calvemex.njoud.core.sendbird;

import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

/**
 * Connects the signed-in user to SendBird and tells the screens when the connection is there,
 * at once when it already is, or after a (re)connection.
 */
public class ConnectionManager {

    public interface ConnectionManagementHandler {
        /** Called when the connection is there; reconnect is true when it was made again. */
        void onConnected(boolean reconnect);
    }

    public static void login(String userId, final SendBird.ConnectHandler handler) {
        SendBird.connect(userId, new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (handler != null) {
                    handler.onConnected(user, e);
                }
            }
        });
    }

    public static void logout(final SendBird.DisconnectHandler handler) {
        SendBird.disconnect(new SendBird.DisconnectHandler() {
            @Override
            public void onDisconnected() {
                if (handler != null) {
                    handler.onDisconnected();
                }
            }
        });
    }

    public static void addConnectionManagementHandler(String handlerId, final ConnectionManagementHandler handler) {
        SendBird.addConnectionHandler(handlerId, new SendBird.ConnectionHandler() {
            // Reconnect start and failure are ignored, so a handler hears only about success.
            @Override
            public void onReconnectStarted() {
            }

            @Override
            public void onReconnectSucceeded() {
                if (handler != null) {
                    handler.onConnected(true);
                }
            }

            @Override
            public void onReconnectFailed() {
            }
        });

        // This check runs after registering. An open connection is reported once, right away, with
        // reconnect false; later reconnections arrive through onReconnectSucceeded with true.
        if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) {
            if (handler != null) {
                handler.onConnected(false);
            }
        }
    }

    public static void removeConnectionManagementHandler(String handlerId) {
        SendBird.removeConnectionHandler(handlerId);
    }
}
