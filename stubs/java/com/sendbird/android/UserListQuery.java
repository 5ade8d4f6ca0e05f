// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through application users (optionally only some ids), the current user's blocked users,
 * or a channel's banned users. Each next() reads the service's current state.
 */
public class UserListQuery {
    static final int ALL = 0, BLOCKED = 1, BANNED = 2;

    public interface UserListQueryResultHandler {
        void onResult(List<User> list, SendBirdException e);
    }

    private final int kind;
    private final SendBirdServer.ChannelRec channel;
    private final List<String> userIds;
    private int limit = 20;
    private int offset;
    private boolean hasNext = true;
    private boolean loading;

    UserListQuery(int kind, SendBirdServer.ChannelRec channel, List<String> userIds) {
        this.kind = kind;
        this.channel = channel;
        this.userIds = userIds;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public synchronized boolean hasNext() {
        return hasNext;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void next(final UserListQueryResultHandler handler) {
        SendBirdException err = null;
        List<User> result = new ArrayList<>();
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
                    List<User> all = matchingLocked(me);
                    result = SendBirdServer.page(all, offset, limit < 1 ? 20 : limit);
                    offset += result.size();
                    hasNext = offset < all.size();
                }
            }
        }
        post(handler, err == null ? result : null, err, true);
    }

    private void post(final UserListQueryResultHandler handler, final List<User> list,
                      final SendBirdException e, final boolean endsLoading) {
        SendBirdServer.post(new Runnable() {
            @Override
            public void run() {
                if (endsLoading) {
                    synchronized (UserListQuery.this) {
                        loading = false;
                    }
                }
                if (handler != null) {
                    handler.onResult(list, e);
                }
            }
        });
    }

    private List<User> matchingLocked(SendBirdServer.UserRec me) {
        if (kind == BLOCKED) {
            return SendBirdServer.usersOf(me.blocked);
        }
        if (kind == BANNED) {
            return SendBirdServer.usersOf(channel.banned);
        }
        List<String> ids = new ArrayList<>();
        for (String id : SendBirdServer.users.keySet()) {
            if (userIds == null || userIds.contains(id)) {
                ids.add(id);
            }
        }
        return SendBirdServer.usersOf(ids);
    }
}
