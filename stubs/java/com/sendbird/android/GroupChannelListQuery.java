// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pages through the current user's group channels, latest activity first (last message time,
 * or creation time for a channel without messages).
 */
public class GroupChannelListQuery {

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> list, SendBirdException e);
    }

    private int limit = 20;
    private boolean includeEmpty = true;
    private String nicknameContains;
    private String channelNameContains;
    private int offset;
    private boolean hasNext = true;
    private boolean loading;

    GroupChannelListQuery() {
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** false leaves out channels that have no message yet. */
    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /** Only channels with a member (other than the current user) whose nickname contains this. */
    public void setNicknameContainsFilter(String nickname) {
        this.nicknameContains = nickname;
    }

    /** Only channels whose name contains this (case-insensitive). */
    public void setChannelNameContainsFilter(String channelName) {
        this.channelNameContains = channelName;
    }

    public synchronized boolean hasNext() {
        return hasNext;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void next(final GroupChannelListQueryResultHandler handler) {
        SendBirdException err;
        List<GroupChannel> result = new ArrayList<>();
        synchronized (this) {
            if (loading) {
                post(handler, null, new SendBirdException("Query in progress.", SendBirdServer.ERR_QUERY_IN_PROGRESS), false);
                return;
            }
            loading = true;
            synchronized (SendBirdServer.LOCK) {
                SendBirdException[] errs = new SendBirdException[1];
                SendBirdServer.UserRec me = SendBirdServer.sessionLocked(errs);
                err = errs[0];
                if (me != null && hasNext) {
                    List<GroupChannel> all = matchingLocked(me.id);
                    result = SendBirdServer.page(all, offset, limit < 1 ? 20 : limit);
                    offset += result.size();
                    hasNext = offset < all.size();
                }
            }
        }
        post(handler, err == null ? result : null, err, true);
    }

    private void post(final GroupChannelListQueryResultHandler handler, final List<GroupChannel> list,
                      final SendBirdException e, final boolean endsLoading) {
        SendBirdServer.post(new Runnable() {
            @Override
            public void run() {
                if (endsLoading) {
                    synchronized (GroupChannelListQuery.this) {
                        loading = false;
                    }
                }
                if (handler != null) {
                    handler.onResult(list, e);
                }
            }
        });
    }

    private List<GroupChannel> matchingLocked(String me) {
        List<SendBirdServer.ChannelRec> found = new ArrayList<>();
        for (SendBirdServer.ChannelRec c : SendBirdServer.channels.values()) {
            if (!c.members.contains(me) || (!includeEmpty && c.messages.isEmpty())) {
                continue;
            }
            if (channelNameContains != null && !channelNameContains.isEmpty()
                    && !c.name.toLowerCase().contains(channelNameContains.toLowerCase())) {
                continue;
            }
            if (nicknameContains != null && !nicknameContains.isEmpty() && !hasNickname(c, me)) {
                continue;
            }
            found.add(c);
        }
        Collections.sort(found, new Comparator<SendBirdServer.ChannelRec>() {
            @Override
            public int compare(SendBirdServer.ChannelRec a, SendBirdServer.ChannelRec b) {
                long ta = a.last() == null ? a.createdAt : a.last().createdAt;
                long tb = b.last() == null ? b.createdAt : b.last().createdAt;
                return ta == tb ? 0 : ta > tb ? -1 : 1;
            }
        });
        List<GroupChannel> out = new ArrayList<>();
        for (SendBirdServer.ChannelRec c : found) {
            out.add(new GroupChannel(c));
        }
        return out;
    }

    private boolean hasNickname(SendBirdServer.ChannelRec c, String me) {
        for (String id : c.members) {
            SendBirdServer.UserRec u = SendBirdServer.users.get(id);
            if (!id.equals(me) && u != null
                    && u.nickname.toLowerCase().contains(nicknameContains.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
