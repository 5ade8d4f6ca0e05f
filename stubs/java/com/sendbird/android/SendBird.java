// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK entry point. State lives in {@link SendBirdServer}; every callback is posted to the
 * Android main thread.
 */
public class SendBird {

    public enum ConnectionState {
        CONNECTING, OPEN, CLOSED
    }

    public enum PushTokenRegistrationStatus {
        SUCCESS, PENDING, ERROR
    }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    /** Reconnection events; this service never drops a connection, so they are not raised. */
    public interface ConnectionHandler {
        void onReconnectStarted();

        void onReconnectSucceeded();

        void onReconnectFailed();
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    public interface UserBlockHandler {
        void onBlocked(User user, SendBirdException e);
    }

    public interface UserUnblockHandler {
        void onUnblocked(SendBirdException e);
    }

    public interface RegisterPushTokenWithStatusHandler {
        void onRegistered(PushTokenRegistrationStatus status, SendBirdException e);
    }

    public interface UnregisterPushTokenHandler {
        void onUnregistered(SendBirdException e);
    }

    /** Channel events, raised when another user acts on a channel the current user is in. */
    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        public void onChannelChanged(BaseChannel channel) {
        }

        public void onReadReceiptUpdated(GroupChannel channel) {
        }

        public void onTypingStatusUpdated(GroupChannel channel) {
        }

        public void onUserLeft(GroupChannel channel, User user) {
        }
    }

    /**
     * This stub ignores the Context and always returns true, keeping only the app id that connect
     * checks; the SDK uses the context for its own setup.
     */
    public static boolean init(String appId, Context context) {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.appId = appId;
        }
        return true;
    }

    /** Signs userId in (creating the user when new); a deactivated user gets error 400300. */
    public static void connect(final String userId, final ConnectHandler handler) {
        SendBirdException err = null;
        User user = null;
        synchronized (SendBirdServer.LOCK) {
            if (SendBirdServer.appId == null) {
                err = new SendBirdException("SendBird instance hasn't been initialized.",
                        SendBirdServer.ERR_NOT_INITIALIZED);
            } else if (userId == null || userId.isEmpty()) {
                err = new SendBirdException("Invalid user id.", SendBirdServer.ERR_INVALID_PARAMETER);
            } else {
                SendBirdServer.UserRec u = SendBirdServer.ensureUserLocked(userId);
                if (!u.active) {
                    err = new SendBirdException("User has been deactivated.", SendBirdServer.ERR_USER_DEACTIVATED);
                } else {
                    // The state goes from CLOSED straight to OPEN inside this call, so
                    // getConnectionState never reports CONNECTING here, unlike the SDK while its
                    // socket is opening.
                    SendBirdServer.actAs(userId);
                    user = new User(u);
                    if (SendBirdServer.pendingPushToken != null) {
                        registerLocked(u, SendBirdServer.pendingPushToken, SendBirdServer.pendingPushUnique);
                        SendBirdServer.pendingPushToken = null;
                    }
                }
            }
            if (err != null) {
                SendBirdServer.actAs(null);
            }
        }
        final SendBirdException e = err;
        final User u = user;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onConnected(u, e);
                }
            });
        }
    }

    public static void disconnect(final DisconnectHandler handler) {
        SendBirdServer.actAs(null);
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onDisconnected();
                }
            });
        }
    }

    public static ConnectionState getConnectionState() {
        synchronized (SendBirdServer.LOCK) {
            return SendBirdServer.state;
        }
    }

    /** The signed-in user, or null when not connected. */
    public static User getCurrentUser() {
        synchronized (SendBirdServer.LOCK) {
            if (SendBirdServer.currentUserId == null) {
                return null;
            }
            return new User(SendBirdServer.users.get(SendBirdServer.currentUserId));
        }
    }

    public static void addConnectionHandler(String id, ConnectionHandler handler) {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.connectionHandlers.put(id, handler);
        }
    }

    public static ConnectionHandler removeConnectionHandler(String id) {
        synchronized (SendBirdServer.LOCK) {
            return SendBirdServer.connectionHandlers.remove(id);
        }
    }

    public static void addChannelHandler(String id, ChannelHandler handler) {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.channelHandlers.put(id, handler);
        }
    }

    public static ChannelHandler removeChannelHandler(String id) {
        synchronized (SendBirdServer.LOCK) {
            return SendBirdServer.channelHandlers.remove(id);
        }
    }

    /** Sets nickname and profile URL of the current user; null leaves a value unchanged. */
    public static void updateCurrentUserInfo(String nickname, String profileUrl, final UserInfoUpdateHandler handler) {
        SendBirdException err;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (me != null) {
                if (nickname != null) {
                    me.nickname = nickname;
                }
                if (profileUrl != null) {
                    me.profileUrl = profileUrl;
                }
            }
        }
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onUpdated(e);
                }
            });
        }
    }

    public static void blockUser(User user, UserBlockHandler handler) {
        blockUserWithUserId(user == null ? null : user.getUserId(), handler);
    }

    public static void blockUserWithUserId(String userId, final UserBlockHandler handler) {
        SendBirdException err;
        User blocked = null;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (me != null) {
                SendBirdServer.UserRec target = userId == null ? null : SendBirdServer.users.get(userId);
                if (target == null) {
                    err = new SendBirdException("User not found.", SendBirdServer.ERR_NOT_FOUND);
                } else {
                    me.blocked.add(userId);
                    blocked = new User(target);
                }
            }
        }
        final SendBirdException e = err;
        final User u = blocked;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onBlocked(u, e);
                }
            });
        }
    }

    public static void unblockUser(User user, UserUnblockHandler handler) {
        unblockUserWithUserId(user == null ? null : user.getUserId(), handler);
    }

    public static void unblockUserWithUserId(String userId, final UserUnblockHandler handler) {
        SendBirdException err;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (me != null) {
                if (userId == null || !SendBirdServer.users.containsKey(userId)) {
                    err = new SendBirdException("User not found.", SendBirdServer.ERR_NOT_FOUND);
                } else {
                    me.blocked.remove(userId);
                }
            }
        }
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onUnblocked(e);
                }
            });
        }
    }

    /** Every user of the application, in creation order. */
    public static UserListQuery createUserListQuery() {
        return new UserListQuery(UserListQuery.ALL, null, null);
    }

    /** The users with the given ids, in creation order. */
    public static UserListQuery createUserListQuery(List<String> userIds) {
        return new UserListQuery(UserListQuery.ALL, null,
                userIds == null ? new ArrayList<String>() : new ArrayList<>(userIds));
    }

    /** The users the current user has blocked, in blocking order. */
    public static UserListQuery createBlockedUserListQuery() {
        return new UserListQuery(UserListQuery.BLOCKED, null, null);
    }

    /**
     * Registers the FCM token for the current user; unique drops the user's other tokens. Before
     * a connection the token is kept and status PENDING is reported; it is registered on connect.
     */
    public static void registerPushTokenForCurrentUser(String token, boolean unique,
                                                       final RegisterPushTokenWithStatusHandler handler) {
        SendBirdException err = null;
        PushTokenRegistrationStatus status;
        synchronized (SendBirdServer.LOCK) {
            if (token == null || token.isEmpty()) {
                err = new SendBirdException("Invalid push token.", SendBirdServer.ERR_INVALID_PARAMETER);
                status = PushTokenRegistrationStatus.ERROR;
            } else if (SendBirdServer.currentUserId == null
                    || SendBirdServer.state != ConnectionState.OPEN) {
                SendBirdServer.pendingPushToken = token;
                SendBirdServer.pendingPushUnique = unique;
                status = PushTokenRegistrationStatus.PENDING;
            } else {
                SendBirdException[] errs = new SendBirdException[1];
                SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
                err = errs[0];
                if (me != null) {
                    registerLocked(me, token, unique);
                    status = PushTokenRegistrationStatus.SUCCESS;
                } else {
                    status = PushTokenRegistrationStatus.ERROR;
                }
            }
        }
        final SendBirdException e = err;
        final PushTokenRegistrationStatus s = status;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onRegistered(s, e);
                }
            });
        }
    }

    private static void registerLocked(SendBirdServer.UserRec me, String token, boolean unique) {
        // A device token belongs to one user at a time.
        for (SendBirdServer.UserRec u : SendBirdServer.users.values()) {
            u.pushTokens.remove(token);
        }
        if (unique) {
            me.pushTokens.clear();
        }
        me.pushTokens.add(token);
    }

    public static void unregisterPushTokenForCurrentUser(String token, UnregisterPushTokenHandler handler) {
        unregister(token == null ? Arrays.asList((String) null) : Arrays.asList(token), handler);
    }

    public static void unregisterPushTokenAllForCurrentUser(UnregisterPushTokenHandler handler) {
        unregister(null, handler);
    }

    private static void unregister(List<String> tokens, final UnregisterPushTokenHandler handler) {
        SendBirdException err;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (me != null) {
                if (tokens == null) {
                    me.pushTokens.clear();
                } else if (tokens.get(0) == null || tokens.get(0).isEmpty()) {
                    err = new SendBirdException("Invalid push token.", SendBirdServer.ERR_INVALID_PARAMETER);
                } else {
                    me.pushTokens.remove(tokens.get(0));
                }
            }
        }
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onUnregistered(e);
                }
            });
        }
    }
}
