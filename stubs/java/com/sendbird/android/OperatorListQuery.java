// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/** Pages through a channel's operators. */
public class OperatorListQuery {

    public interface OperatorListQueryResultHandler {
        void onResult(List<User> list, SendBirdException e);
    }

    private final SendBirdServer.ChannelRec channel;
    private int limit = 20;
    private int offset;
    private boolean hasNext = true;

    OperatorListQuery(SendBirdServer.ChannelRec channel) {
        this.channel = channel;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public synchronized boolean hasNext() {
        return hasNext;
    }

    public void next(final OperatorListQueryResultHandler handler) {
        SendBirdException err;
        List<User> result = new ArrayList<>();
        synchronized (this) {
            synchronized (SendBirdServer.LOCK) {
                SendBirdException[] errs = new SendBirdException[1];
                SendBirdServer.sessionLocked(errs);
                err = errs[0];
                if (err == null && hasNext) {
                    List<User> all = SendBirdServer.usersOf(channel.operators);
                    // Pages by an offset into the operators read at each call, so operators added
                    // or removed between calls shift later pages; the SDK pages with a
                    // server-issued token.
                    result = SendBirdServer.page(all, offset, limit < 1 ? 20 : limit);
                    offset += result.size();
                    hasNext = offset < all.size();
                }
            }
        }
        final SendBirdException e = err;
        final List<User> list = e == null ? result : null;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(list, e);
                }
            });
        }
    }
}
