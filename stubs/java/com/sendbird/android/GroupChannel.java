// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/**
 * A group channel. Objects are live views of the service's channel, so refresh only checks that
 * the channel still exists. Per-user values (unread count, push preference, blocked state) are
 * those of the current user.
 */
public class GroupChannel extends BaseChannel {

    public interface GroupChannelCreateHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }

    public interface GroupChannelRefreshHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelLeaveHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelSetPushPreferenceHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelBanHandler {
        void onResult(SendBirdException e);
    }

    GroupChannel(SendBirdServer.ChannelRec rec) {
        super(rec);
    }

    // ---------------------------------------------------------------- static

    /**
     * Creates a channel with the given users plus the current user. A distinct channel with
     * exactly the same members is returned instead of a new one.
     */
    public static void createChannel(GroupChannelParams params, final GroupChannelCreateHandler handler) {
        SendBirdException err = null;
        GroupChannel ch = null;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (me != null) {
                for (String id : params.userIds) {
                    if (id == null || !SendBirdServer.users.containsKey(id)) {
                        err = new SendBirdException("User not found: " + id, SendBirdServer.ERR_NOT_FOUND);
                        break;
                    }
                }
                if (err == null) {
                    ch = new GroupChannel(SendBirdServer.createChannelLocked(me.id, params.userIds,
                            params.operatorUserIds, params.distinct, params.name, params.customType, params.data));
                }
            }
        }
        final SendBirdException e = err;
        final GroupChannel c = ch;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(c, e);
                }
            });
        }
    }

    public static void createChannelWithUserIds(List<String> userIds, boolean isDistinct,
                                                GroupChannelCreateHandler handler) {
        GroupChannelParams params = new GroupChannelParams();
        params.addUserIds(userIds);
        params.setDistinct(isDistinct);
        createChannel(params, handler);
    }

    public static void getChannel(String channelUrl, final GroupChannelGetHandler handler) {
        SendBirdException err;
        GroupChannel ch = null;
        synchronized (SendBirdServer.LOCK) {
            SendBirdException[] errs = new SendBirdException[1];
            SendBirdServer.sessionLocked(errs);
            err = errs[0];
            if (err == null) {
                SendBirdServer.ChannelRec c = channelUrl == null ? null : SendBirdServer.channels.get(channelUrl);
                if (c == null) {
                    err = new SendBirdException("Channel not found.", SendBirdServer.ERR_NOT_FOUND);
                } else {
                    ch = new GroupChannel(c);
                }
            }
        }
        final SendBirdException e = err;
        final GroupChannel c = ch;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(c, e);
                }
            });
        }
    }

    /** The current user's channels. */
    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    // ---------------------------------------------------------------- instance

    public void refresh(GroupChannelRefreshHandler handler) {
        SendBirdException e = SendBirdServer.checkSession();
        synchronized (SendBirdServer.LOCK) {
            if (e == null && SendBirdServer.channels.get(rec.url) != rec) {
                e = new SendBirdException("Channel not found.", SendBirdServer.ERR_NOT_FOUND);
            }
        }
        done(e, handler);
    }

    public boolean isDistinct() {
        synchronized (SendBirdServer.LOCK) {
            return rec.distinct;
        }
    }

    public List<Member> getMembers() {
        synchronized (SendBirdServer.LOCK) {
            return membersLocked(rec.members);
        }
    }

    public int getMemberCount() {
        synchronized (SendBirdServer.LOCK) {
            return rec.members.size();
        }
    }

    public BaseMessage getLastMessage() {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.MsgRec m = rec.last();
            return m == null ? null : BaseMessage.wrap(m);
        }
    }

    /** Messages from others (and admin messages) newer than the current user's read mark. */
    public int getUnreadMessageCount() {
        synchronized (SendBirdServer.LOCK) {
            String me = SendBirdServer.currentUserId;
            if (me == null || !rec.members.contains(me)) {
                return 0;
            }
            SendBirdServer.UserRec u = SendBirdServer.users.get(me);
            long read = readTsLocked(me);
            int n = 0;
            for (SendBirdServer.MsgRec m : rec.messages) {
                if (m.createdAt > read && !me.equals(m.senderId)
                        && (m.senderId == null || !u.blocked.contains(m.senderId))) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Marks every message as read by the current user. */
    public void markAsRead() {
        synchronized (SendBirdServer.LOCK) {
            if (memberCheckLocked() == null) {
                rec.readTs.put(SendBirdServer.currentUserId, SendBirdServer.nowLocked());
            }
        }
    }

    /** How many members, besides the sender and the current user, have not read the message. */
    public int getReadReceipt(BaseMessage message) {
        return readers(message, false).size();
    }

    /** Members, besides the sender and the current user, who have read the message. */
    public List<Member> getReadMembers(BaseMessage message) {
        return readers(message, true);
    }

    /** Members, besides the sender and the current user, who have not read the message. */
    public List<Member> getUnreadMembers(BaseMessage message) {
        return readers(message, false);
    }

    private List<Member> readers(BaseMessage message, boolean read) {
        synchronized (SendBirdServer.LOCK) {
            List<String> ids = new ArrayList<>();
            if (message == null || message.rec.senderId == null) {
                return membersLocked(ids);
            }
            for (String id : rec.members) {
                if (id.equals(message.rec.senderId) || id.equals(SendBirdServer.currentUserId)) {
                    continue;
                }
                if ((readTsLocked(id) >= message.rec.createdAt) == read) {
                    ids.add(id);
                }
            }
            return membersLocked(ids);
        }
    }

    public boolean isTyping() {
        return !getTypingMembers().isEmpty();
    }

    /** Members typing now, other than the current user. */
    public List<Member> getTypingMembers() {
        synchronized (SendBirdServer.LOCK) {
            List<String> ids = new ArrayList<>(rec.typing);
            ids.remove(SendBirdServer.currentUserId);
            return membersLocked(ids);
        }
    }

    public void startTyping() {
        synchronized (SendBirdServer.LOCK) {
            if (memberCheckLocked() == null) {
                rec.typing.add(SendBirdServer.currentUserId);
            }
        }
    }

    public void endTyping() {
        synchronized (SendBirdServer.LOCK) {
            if (SendBirdServer.currentUserId != null) {
                rec.typing.remove(SendBirdServer.currentUserId);
            }
        }
    }

    public boolean isPushEnabled() {
        synchronized (SendBirdServer.LOCK) {
            return SendBirdServer.currentUserId != null && !rec.pushOff.contains(SendBirdServer.currentUserId);
        }
    }

    public void setPushPreference(boolean pushOn, GroupChannelSetPushPreferenceHandler handler) {
        SendBirdException e;
        synchronized (SendBirdServer.LOCK) {
            e = memberCheckLocked();
            if (e == null) {
                if (pushOn) {
                    rec.pushOff.remove(SendBirdServer.currentUserId);
                } else {
                    rec.pushOff.add(SendBirdServer.currentUserId);
                }
            }
        }
        done(e, handler);
    }

    public void leave(GroupChannelLeaveHandler handler) {
        SendBirdException e;
        synchronized (SendBirdServer.LOCK) {
            e = memberCheckLocked();
            if (e == null) {
                SendBirdServer.leaveLocked(rec, SendBirdServer.currentUserId);
            }
        }
        done(e, handler);
    }

    /** Bans the user (removing them from the members); only operators may ban. */
    public void banUser(User user, String description, int seconds, GroupChannelBanHandler handler) {
        SendBirdException e;
        synchronized (SendBirdServer.LOCK) {
            e = memberCheckLocked();
            if (e == null && !rec.operators.contains(SendBirdServer.currentUserId)) {
                e = new SendBirdException("Not authorized. Operator only.", SendBirdServer.ERR_NOT_AUTHORIZED);
            }
            if (e == null && user == null) {
                e = new SendBirdException("Invalid user.", SendBirdServer.ERR_INVALID_PARAMETER);
            }
            if (e == null) {
                // This stub ignores the description and seconds arguments, so the ban never ends
                // on its own; in the SendBird SDK, seconds sets how long the ban lasts.
                SendBirdServer.leaveLocked(rec, user.getUserId());
                rec.banned.add(user.getUserId());
            }
        }
        done(e, handler);
    }

    public OperatorListQuery createOperatorListQuery() {
        return new OperatorListQuery(rec);
    }

    public UserListQuery createBannedUserListQuery() {
        return new UserListQuery(UserListQuery.BANNED, rec, null);
    }

    // ---------------------------------------------------------------- helpers

    private long readTsLocked(String userId) {
        Long t = rec.readTs.get(userId);
        return t == null ? 0L : t;
    }

    static List<Member> membersLocked(List<String> ids) {
        List<Member> out = new ArrayList<>();
        for (String id : ids) {
            SendBirdServer.UserRec u = SendBirdServer.users.get(id);
            if (u != null) {
                out.add(new Member(u));
            }
        }
        return out;
    }

    private static void done(final SendBirdException e, final Object handler) {
        if (handler == null) {
            return;
        }
        SendBirdServer.post(new Runnable() {
            @Override
            public void run() {
                if (handler instanceof GroupChannelRefreshHandler) {
                    ((GroupChannelRefreshHandler) handler).onResult(e);
                } else if (handler instanceof GroupChannelLeaveHandler) {
                    ((GroupChannelLeaveHandler) handler).onResult(e);
                } else if (handler instanceof GroupChannelSetPushPreferenceHandler) {
                    ((GroupChannelSetPushPreferenceHandler) handler).onResult(e);
                } else if (handler instanceof GroupChannelBanHandler) {
                    ((GroupChannelBanHandler) handler).onResult(e);
                }
            }
        });
    }
}
