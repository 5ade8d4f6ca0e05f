// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Walks a channel's history backwards from the newest message, one page per load. */
public class PreviousMessageListQuery {

    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    private final SendBirdServer.ChannelRec channel;
    private long before = Long.MAX_VALUE;
    private boolean hasMore = true;
    private boolean loading;

    PreviousMessageListQuery(SendBirdServer.ChannelRec channel) {
        this.channel = channel;
    }

    public synchronized boolean hasMore() {
        return hasMore;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Loads up to limit messages older than those already loaded; reverse true gives them newest
     * first, false oldest first.
     */
    public void load(int limit, boolean reverse, final MessageListQueryResult handler) {
        SendBirdException err;
        List<BaseMessage> result = new ArrayList<>();
        synchronized (this) {
            if (loading) {
                post(handler, null, new SendBirdException("Query in progress.", SendBirdServer.ERR_QUERY_IN_PROGRESS), false);
                return;
            }
            // The page is read from memory on the calling thread and only the callback is posted,
            // so loading stays true just until the main thread runs that callback, not for a
            // network round trip as in the SDK.
            loading = true;
            synchronized (SendBirdServer.LOCK) {
                SendBirdException[] errs = new SendBirdException[1];
                SendBirdServer.sessionLocked(errs);
                err = errs[0];
                if (err == null && hasMore) {
                    List<SendBirdServer.MsgRec> older = new ArrayList<>();
                    for (SendBirdServer.MsgRec m : channel.messages) {
                        if (m.createdAt < before) {
                            older.add(m);
                        }
                    }
                    int from = Math.max(0, older.size() - Math.max(1, limit));
                    for (SendBirdServer.MsgRec m : older.subList(from, older.size())) {
                        result.add(BaseMessage.wrap(m));
                    }
                    if (!result.isEmpty()) {
                        before = result.get(0).getCreatedAt();
                    }
                    hasMore = from > 0;
                    if (reverse) {
                        Collections.reverse(result);
                    }
                }
            }
        }
        post(handler, err == null ? result : null, err, true);
    }

    private void post(final MessageListQueryResult handler, final List<BaseMessage> list,
                      final SendBirdException e, final boolean endsLoading) {
        SendBirdServer.post(new Runnable() {
            @Override
            public void run() {
                if (endsLoading) {
                    synchronized (PreviousMessageListQuery.this) {
                        loading = false;
                    }
                }
                if (handler != null) {
                    handler.onResult(list, e);
                }
            }
        });
    }
}
