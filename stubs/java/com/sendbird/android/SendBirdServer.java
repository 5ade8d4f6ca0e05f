// Stand-in for the SendBird Android SDK, written for this project's build: an in-memory chat
// service with no network. This class is that service: the one process-wide store behind the
// SDK classes, plus a small service-side entry point for tests, a harness and the Platform API
// HTTP stand-in.
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory SendBird service. Everything the SDK classes read or change lives here, guarded
 * by {@link #LOCK}. The "client" side (what SendBird.connect sets) is the single signed-in user of
 * this process; every other user can only act through the static methods below.
 *
 * <p>Tests / harness (acting as other users):
 * <ul>
 * <li>{@code reset()} - forget every user, channel, message and the client session.</li>
 * <li>{@code createUser(userId, nickname, profileUrl)} - create or update a user.</li>
 * <li>{@code actAs(userId)} - make userId the client's current, connected user right away (no
 * callbacks), creating it if new; null disconnects.</li>
 * <li>{@code createChannel(creatorId, memberIds, distinct, name, customType)} - channel url.</li>
 * <li>{@code sendMessage(userId, channelUrl, text)} / {@code sendMessage(userId, channelUrl, text,
 * customType, data)} - message id; the client's ChannelHandlers get onMessageReceived and
 * onChannelChanged when the client user is a member and not the sender.</li>
 * <li>{@code sendAdminMessage(channelUrl, text)}, {@code markAsRead(userId, channelUrl)},
 * {@code setTyping(userId, channelUrl, typing)}, {@code leaveChannel(userId, channelUrl)}.</li>
 * <li>{@code listUserIds()}, {@code getBlockedUserIds(userId)}, {@code blockUser(userId,
 * targetId)}, {@code setActive(userId, active)}, {@code setOnline(userId, online)},
 * {@code getChannelUrls(userId)}, {@code getMessageTexts(channelUrl)},
 * {@code getMemberIds(channelUrl)}, {@code getPushTokens(userId)},
 * {@code setPushListener(listener)} (called for members who are offline, have push on for the
 * channel and a registered token, with an FCM-like data map holding "message" and "sendbird").</li>
 * </ul>
 *
 * <p>Platform API side (for the HTTP stand-in of https://api.sendbird.com/v3/users):
 * <ul>
 * <li>{@code UserPage listUsers(String activeMode, String userIds, String token, int limit)} -
 * GET /v3/users. activeMode "activated" (default when null/empty), "deactivated" or "all";
 * userIds a comma-separated id filter (null/empty: none); token the "next" value of the previous
 * page (null/empty: first page; unknown: IllegalArgumentException); limit 1..100 (otherwise 10).
 * The page's next is "" on the last page.</li>
 * <li>{@code UserInfo setActive(String userId, boolean active)} - PUT /v3/users/{id} with
 * is_active; null when the user does not exist.</li>
 * <li>{@code UserInfo getUser(String userId)} - the user, or null.</li>
 * </ul>
 * UserInfo has public fields userId, nickname, profileUrl, isActive, isOnline, lastSeenAt and
 * metadata (a copy).
 */
public final class SendBirdServer {

    /** A user as the Platform API reports it. */
    public static final class UserInfo {
        public final String userId;
        public final String nickname;
        public final String profileUrl;
        public final boolean isActive;
        public final boolean isOnline;
        public final long lastSeenAt;
        public final Map<String, String> metadata;

        UserInfo(UserRec u) {
            userId = u.id;
            nickname = u.nickname;
            profileUrl = u.profileUrl;
            isActive = u.active;
            isOnline = isOnlineLocked(u);
            lastSeenAt = u.lastSeenAt;
            metadata = new LinkedHashMap<>(u.metaData);
        }
    }

    /** One page of listUsers: the users and the token of the next page ("" when none). */
    public static final class UserPage {
        public final List<UserInfo> users;
        public final String next;

        UserPage(List<UserInfo> users, String next) {
            this.users = users;
            this.next = next;
        }
    }

    /** Receives the pushes the service would send through FCM. */
    public interface PushListener {
        void onPush(String userId, String token, Map<String, String> data);
    }

    // ---------------------------------------------------------------- records (package-private)

    static final class UserRec {
        final String id;
        String nickname = "";
        String profileUrl = "";
        final Map<String, String> metaData = new LinkedHashMap<>();
        boolean active = true;
        boolean online;
        long lastSeenAt;
        final Set<String> blocked = new LinkedHashSet<>();
        final List<String> pushTokens = new ArrayList<>();

        UserRec(String id) {
            this.id = id;
        }
    }

    static final class ChannelRec {
        final String url;
        String name;
        String customType = "";
        String data = "";
        boolean distinct;
        final long createdAt;
        final List<String> members = new ArrayList<>();
        final Set<String> operators = new LinkedHashSet<>();
        final Set<String> banned = new LinkedHashSet<>();
        final Set<String> pushOff = new LinkedHashSet<>();
        final Set<String> typing = new LinkedHashSet<>();
        final Map<String, Long> readTs = new HashMap<>();
        final List<MsgRec> messages = new ArrayList<>();

        ChannelRec(String url, long createdAt) {
            this.url = url;
            this.createdAt = createdAt;
        }

        MsgRec last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    static final class MsgRec {
        static final int USER = 0, FILE = 1, ADMIN = 2;
        final long id;
        final int type;
        final String channelUrl;
        final String senderId; // null for admin messages
        final String text;
        final String customType;
        final String data;
        final long createdAt;
        String url, name, mime;
        int size;

        MsgRec(long id, int type, String channelUrl, String senderId, String text,
               String customType, String data, long createdAt) {
            this.id = id;
            this.type = type;
            this.channelUrl = channelUrl;
            this.senderId = senderId;
            this.text = text;
            this.customType = customType == null ? "" : customType;
            this.data = data == null ? "" : data;
            this.createdAt = createdAt;
        }
    }

    // ---------------------------------------------------------------- state

    static final Object LOCK = new Object();
    static final Map<String, UserRec> users = new LinkedHashMap<>();
    static final Map<String, ChannelRec> channels = new LinkedHashMap<>();
    static long nextMessageId = 1;
    static long nextChannelNo = 1;
    static long lastTs;
    static PushListener pushListener;

    // Client session (the SDK's view).
    static String appId;
    static String currentUserId;
    static SendBird.ConnectionState state = SendBird.ConnectionState.CLOSED;
    static String pendingPushToken;
    static boolean pendingPushUnique;
    static final Map<String, SendBird.ChannelHandler> channelHandlers = new LinkedHashMap<>();
    static final Map<String, SendBird.ConnectionHandler> connectionHandlers = new LinkedHashMap<>();

    private SendBirdServer() {
    }

    // ---------------------------------------------------------------- helpers for the SDK classes

    static final int ERR_NOT_AUTHORIZED = 400108;
    static final int ERR_NOT_FOUND = 400201;
    static final int ERR_USER_DEACTIVATED = 400300;
    static final int ERR_NOT_INITIALIZED = 800100;
    static final int ERR_CONNECTION_REQUIRED = 800101;
    static final int ERR_INVALID_PARAMETER = 800110;
    static final int ERR_QUERY_IN_PROGRESS = 800170;
    static final int ERR_NOT_A_MEMBER = 900020;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static long nowLocked() {
        long t = System.currentTimeMillis();
        // Timestamps from here strictly increase even within one millisecond (clock 1000 with
        // lastTs 1000 gives 1001), which a real server does not promise; the createdAt < before
        // cursor of PreviousMessageListQuery relies on this so no message sharing a timestamp is
        // skipped.
        lastTs = t > lastTs ? t : lastTs + 1;
        return lastTs;
    }

    static UserRec ensureUserLocked(String userId) {
        UserRec u = users.get(userId);
        if (u == null) {
            u = new UserRec(userId);
            users.put(userId, u);
        }
        return u;
    }

    static boolean isOnlineLocked(UserRec u) {
        // Other users never hold a connection in this service, so their presence is only the flag
        // set by setOnline; the client user also counts as online while its session is OPEN, so it
        // gets no pushes then.
        return u.online || (u.id.equals(currentUserId) && state == SendBird.ConnectionState.OPEN);
    }

    /** The client's usable current user, or null after filling err[0]. Call under LOCK. */
    static UserRec sessionLocked(SendBirdException[] err) {
        if (currentUserId == null || state != SendBird.ConnectionState.OPEN) {
            err[0] = new SendBirdException("Connection must be made.", ERR_CONNECTION_REQUIRED);
            return null;
        }
        UserRec me = users.get(currentUserId);
        if (me == null || !me.active) {
            err[0] = new SendBirdException("User has been deactivated.", ERR_USER_DEACTIVATED);
            return null;
        }
        return me;
    }

    static SendBirdException checkSession() {
        synchronized (LOCK) {
            SendBirdException[] err = new SendBirdException[1];
            sessionLocked(err);
            return err[0];
        }
    }

    static boolean clientReceivesLocked(ChannelRec c, String actorId) {
        return currentUserId != null && state == SendBird.ConnectionState.OPEN
                && !currentUserId.equals(actorId) && c.members.contains(currentUserId);
    }

    interface Event {
        void fire(SendBird.ChannelHandler h);
    }

    /** Posts the event to a snapshot of the client's channel handlers. */
    static void fireLocked(final Event e) {
        final List<SendBird.ChannelHandler> hs = new ArrayList<>(channelHandlers.values());
        if (hs.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (SendBird.ChannelHandler h : hs) {
                    e.fire(h);
                }
            }
        });
    }

    static ChannelRec createChannelLocked(String creatorId, List<String> userIds, List<String> operatorIds,
                                          boolean distinct, String name, String customType, String data) {
        List<String> ids = new ArrayList<>();
        if (userIds != null) {
            for (String id : userIds) {
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        if (!ids.contains(creatorId)) {
            ids.add(creatorId);
        }
        if (distinct) {
            Set<String> wanted = new LinkedHashSet<>(ids);
            for (ChannelRec c : channels.values()) {
                if (c.distinct && new LinkedHashSet<>(c.members).equals(wanted)) {
                    return c;
                }
            }
        }
        long now = nowLocked();
        // Urls here are the prefix plus a counter that restarts at 1 after reset, so the same url
        // can come back across resets; SendBird's own channel urls carry a random part.
        ChannelRec c = new ChannelRec("sendbird_group_channel_" + (nextChannelNo++), now);
        c.name = name == null ? "Group Channel" : name;
        c.customType = customType == null ? "" : customType;
        c.data = data == null ? "" : data;
        c.distinct = distinct;
        for (String id : ids) {
            ensureUserLocked(id);
            c.members.add(id);
            c.readTs.put(id, 0L);
        }
        if (operatorIds != null) {
            c.operators.addAll(operatorIds);
        }
        channels.put(c.url, c);
        return c;
    }

    static MsgRec addMessageLocked(ChannelRec c, int type, String senderId, String text,
                                   String customType, String data) {
        long now = nowLocked();
        MsgRec m = new MsgRec(nextMessageId++, type, c.url, senderId, text, customType, data, now);
        c.messages.add(m);
        if (senderId != null) {
            c.readTs.put(senderId, now);
            c.typing.remove(senderId);
        }
        return m;
    }

    /** Client delivery and pushes for a message that was just stored. Call under LOCK. */
    static void deliverLocked(final ChannelRec c, final MsgRec m) {
        if (clientReceivesLocked(c, m.senderId)) {
            UserRec me = users.get(currentUserId);
            if (m.senderId == null || me == null || !me.blocked.contains(m.senderId)) {
                final GroupChannel ch = new GroupChannel(c);
                final BaseMessage msg = BaseMessage.wrap(m);
                fireLocked(new Event() {
                    @Override
                    public void fire(SendBird.ChannelHandler h) {
                        h.onMessageReceived(ch, msg);
                        h.onChannelChanged(ch);
                    }
                });
            }
        }
        final PushListener pl = pushListener;
        if (pl == null) {
            return;
        }
        UserRec sender = m.senderId == null ? null : users.get(m.senderId);
        for (String memberId : c.members) {
            UserRec u = users.get(memberId);
            if (u == null || memberId.equals(m.senderId) || isOnlineLocked(u) || c.pushOff.contains(memberId)
                    || u.pushTokens.isEmpty() || (m.senderId != null && u.blocked.contains(m.senderId))) {
                continue;
            }
            final Map<String, String> payload = pushPayloadLocked(c, m, sender);
            for (final String token : u.pushTokens) {
                final String uid = memberId;
                post(new Runnable() {
                    @Override
                    public void run() {
                        pl.onPush(uid, token, new LinkedHashMap<>(payload));
                    }
                });
            }
        }
    }

    private static Map<String, String> pushPayloadLocked(ChannelRec c, MsgRec m, UserRec sender) {
        Map<String, String> data = new LinkedHashMap<>();
        String text = m.type == MsgRec.FILE ? m.name : m.text;
        String senderName = sender == null ? "" : (sender.nickname.isEmpty() ? sender.id : sender.nickname);
        data.put("message", sender == null ? text : senderName + ": " + text);
        try {
            JSONObject channel = new JSONObject();
            channel.put("channel_url", c.url);
            channel.put("name", c.name);
            channel.put("custom_type", c.customType);
            JSONObject sb = new JSONObject();
            sb.put("channel", channel);
            sb.put("channel_type", "group_messaging");
            sb.put("type", m.type == MsgRec.FILE ? "FILE" : m.type == MsgRec.ADMIN ? "ADMM" : "MESG");
            sb.put("message_id", m.id);
            sb.put("message", text);
            sb.put("custom_type", m.customType);
            sb.put("created_at", m.createdAt);
            if (sender != null) {
                JSONObject s = new JSONObject();
                s.put("id", sender.id);
                s.put("name", sender.nickname);
                s.put("profile_url", sender.profileUrl);
                sb.put("sender", s);
            }
            data.put("sendbird", sb.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    static ChannelRec channelOrFail(String url, String userId) {
        ChannelRec c = channels.get(url);
        if (c == null) {
            throw new IllegalArgumentException("No channel " + url);
        }
        if (userId != null && !c.members.contains(userId)) {
            throw new IllegalArgumentException(userId + " is not a member of " + url);
        }
        return c;
    }

    // ---------------------------------------------------------------- tests / harness

    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            channels.clear();
            nextMessageId = 1;
            nextChannelNo = 1;
            pushListener = null;
            currentUserId = null;
            state = SendBird.ConnectionState.CLOSED;
            pendingPushToken = null;
            channelHandlers.clear();
            connectionHandlers.clear();
        }
    }

    /** Creates the user, or updates nickname / profile URL of an existing one (null: unchanged). */
    public static void createUser(String userId, String nickname, String profileUrl) {
        synchronized (LOCK) {
            UserRec u = ensureUserLocked(userId);
            if (nickname != null) {
                u.nickname = nickname;
            }
            if (profileUrl != null) {
                u.profileUrl = profileUrl;
            }
        }
    }

    /** Makes userId the client's connected current user now (no callbacks); null disconnects. */
    public static void actAs(String userId) {
        synchronized (LOCK) {
            if (currentUserId != null) {
                users.get(currentUserId).lastSeenAt = nowLocked();
            }
            if (userId == null) {
                currentUserId = null;
                state = SendBird.ConnectionState.CLOSED;
                return;
            }
            ensureUserLocked(userId);
            currentUserId = userId;
            state = SendBird.ConnectionState.OPEN;
        }
    }

    public static String createChannel(String creatorId, List<String> memberIds, boolean distinct,
                                       String name, String customType) {
        synchronized (LOCK) {
            ensureUserLocked(creatorId);
            final ChannelRec c = createChannelLocked(creatorId, memberIds, null, distinct, name, customType, null);
            if (clientReceivesLocked(c, creatorId)) {
                final GroupChannel ch = new GroupChannel(c);
                fireLocked(new Event() {
                    @Override
                    public void fire(SendBird.ChannelHandler h) {
                        h.onChannelChanged(ch);
                    }
                });
            }
            return c.url;
        }
    }

    public static long sendMessage(String userId, String channelUrl, String text) {
        return sendMessage(userId, channelUrl, text, null, null);
    }

    public static long sendMessage(String userId, String channelUrl, String text, String customType, String data) {
        synchronized (LOCK) {
            ChannelRec c = channelOrFail(channelUrl, userId);
            MsgRec m = addMessageLocked(c, MsgRec.USER, userId, text, customType, data);
            deliverLocked(c, m);
            return m.id;
        }
    }

    public static long sendAdminMessage(String channelUrl, String text) {
        synchronized (LOCK) {
            ChannelRec c = channelOrFail(channelUrl, null);
            MsgRec m = addMessageLocked(c, MsgRec.ADMIN, null, text, null, null);
            deliverLocked(c, m);
            return m.id;
        }
    }

    public static void markAsRead(String userId, String channelUrl) {
        synchronized (LOCK) {
            final ChannelRec c = channelOrFail(channelUrl, userId);
            c.readTs.put(userId, nowLocked());
            if (clientReceivesLocked(c, userId)) {
                final GroupChannel ch = new GroupChannel(c);
                fireLocked(new Event() {
                    @Override
                    public void fire(SendBird.ChannelHandler h) {
                        h.onReadReceiptUpdated(ch);
                    }
                });
            }
        }
    }

    public static void setTyping(String userId, String channelUrl, boolean typing) {
        synchronized (LOCK) {
            final ChannelRec c = channelOrFail(channelUrl, userId);
            if (typing) {
                c.typing.add(userId);
            } else {
                c.typing.remove(userId);
            }
            if (clientReceivesLocked(c, userId)) {
                final GroupChannel ch = new GroupChannel(c);
                fireLocked(new Event() {
                    @Override
                    public void fire(SendBird.ChannelHandler h) {
                        h.onTypingStatusUpdated(ch);
                    }
                });
            }
        }
    }

    public static void leaveChannel(String userId, String channelUrl) {
        synchronized (LOCK) {
            final ChannelRec c = channelOrFail(channelUrl, userId);
            leaveLocked(c, userId);
            if (clientReceivesLocked(c, userId)) {
                final GroupChannel ch = new GroupChannel(c);
                final User u = new User(users.get(userId));
                fireLocked(new Event() {
                    @Override
                    public void fire(SendBird.ChannelHandler h) {
                        h.onUserLeft(ch, u);
                        h.onChannelChanged(ch);
                    }
                });
            }
        }
    }

    static void leaveLocked(ChannelRec c, String userId) {
        c.members.remove(userId);
        c.operators.remove(userId);
        c.typing.remove(userId);
        c.readTs.remove(userId);
        c.pushOff.remove(userId);
    }

    public static List<String> listUserIds() {
        synchronized (LOCK) {
            return new ArrayList<>(users.keySet());
        }
    }

    public static List<String> getBlockedUserIds(String userId) {
        synchronized (LOCK) {
            UserRec u = users.get(userId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.blocked);
        }
    }

    public static void blockUser(String userId, String targetId) {
        synchronized (LOCK) {
            ensureUserLocked(targetId);
            ensureUserLocked(userId).blocked.add(targetId);
        }
    }

    public static void setOnline(String userId, boolean online) {
        synchronized (LOCK) {
            UserRec u = ensureUserLocked(userId);
            if (u.online && !online) {
                u.lastSeenAt = nowLocked();
            }
            u.online = online;
        }
    }

    public static List<String> getChannelUrls(String userId) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (ChannelRec c : channels.values()) {
                if (c.members.contains(userId)) {
                    out.add(c.url);
                }
            }
            return out;
        }
    }

    public static List<String> getMemberIds(String channelUrl) {
        synchronized (LOCK) {
            return new ArrayList<>(channelOrFail(channelUrl, null).members);
        }
    }

    /** Texts of the channel's messages, oldest first (file messages give their name). */
    public static List<String> getMessageTexts(String channelUrl) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (MsgRec m : channelOrFail(channelUrl, null).messages) {
                out.add(m.type == MsgRec.FILE ? m.name : m.text);
            }
            return out;
        }
    }

    public static List<String> getPushTokens(String userId) {
        synchronized (LOCK) {
            UserRec u = users.get(userId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.pushTokens);
        }
    }

    public static void setPushListener(PushListener listener) {
        synchronized (LOCK) {
            pushListener = listener;
        }
    }

    // ---------------------------------------------------------------- Platform API side

    public static UserPage listUsers(String activeMode, String userIds, String token, int limit) {
        String mode = activeMode == null || activeMode.isEmpty() ? "activated" : activeMode;
        if (!mode.equals("activated") && !mode.equals("deactivated") && !mode.equals("all")) {
            throw new IllegalArgumentException("Invalid active_mode " + activeMode);
        }
        int size = limit < 1 || limit > 100 ? 10 : limit;
        int offset = 0;
        if (token != null && !token.isEmpty()) {
            try {
                offset = Integer.parseInt(token);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid token " + token);
            }
            if (offset < 0) {
                throw new IllegalArgumentException("Invalid token " + token);
            }
        }
        Set<String> idFilter = null;
        if (userIds != null && !userIds.isEmpty()) {
            idFilter = new LinkedHashSet<>();
            for (String id : userIds.split(",")) {
                idFilter.add(id.trim());
            }
        }
        synchronized (LOCK) {
            List<UserRec> all = new ArrayList<>();
            for (UserRec u : users.values()) {
                if ((idFilter == null || idFilter.contains(u.id))
                        && (mode.equals("all") || u.active == mode.equals("activated"))) {
                    all.add(u);
                }
            }
            List<UserInfo> page = new ArrayList<>();
            for (int i = offset; i < all.size() && i < offset + size; i++) {
                page.add(new UserInfo(all.get(i)));
            }
            // The next token here is just the decimal index of the first user of the following
            // page in the filtered list (offset 0, size 10, 25 users gives "10"), unlike the
            // Platform API's opaque token, so users added or removed between calls shift later
            // pages.
            String next = offset + size < all.size() ? String.valueOf(offset + size) : "";
            return new UserPage(page, next);
        }
    }

    public static UserInfo setActive(String userId, boolean active) {
        synchronized (LOCK) {
            UserRec u = users.get(userId);
            if (u == null) {
                return null;
            }
            u.active = active;
            return new UserInfo(u);
        }
    }

    public static UserInfo getUser(String userId) {
        synchronized (LOCK) {
            UserRec u = users.get(userId);
            return u == null ? null : new UserInfo(u);
        }
    }

    static List<User> usersOf(Iterable<String> ids) {
        List<User> out = new ArrayList<>();
        for (String id : ids) {
            UserRec u = users.get(id);
            if (u != null) {
                out.add(new User(u));
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset >= all.size()) {
            return new ArrayList<>(Collections.<T>emptyList());
        }
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }
}
