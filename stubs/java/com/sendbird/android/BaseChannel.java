// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.io.File;

/** A live view of one channel held by {@link SendBirdServer}. */
public abstract class BaseChannel {

    public interface SendUserMessageHandler {
        void onSent(UserMessage userMessage, SendBirdException e);
    }

    public interface SendFileMessageHandler {
        void onSent(FileMessage fileMessage, SendBirdException e);
    }

    final SendBirdServer.ChannelRec rec;

    BaseChannel(SendBirdServer.ChannelRec rec) {
        this.rec = rec;
    }

    public String getUrl() {
        return rec.url;
    }

    public String getName() {
        synchronized (SendBirdServer.LOCK) {
            return rec.name;
        }
    }

    public String getCustomType() {
        synchronized (SendBirdServer.LOCK) {
            return rec.customType;
        }
    }

    public String getData() {
        synchronized (SendBirdServer.LOCK) {
            return rec.data;
        }
    }

    public UserMessage sendUserMessage(String message, SendUserMessageHandler handler) {
        return sendUserMessage(new UserMessageParams(message), handler);
    }

    public UserMessage sendUserMessage(UserMessageParams params, final SendUserMessageHandler handler) {
        SendBirdException err;
        SendBirdServer.MsgRec m;
        synchronized (SendBirdServer.LOCK) {
            err = memberCheckLocked();
            if (err == null) {
                m = SendBirdServer.addMessageLocked(rec, SendBirdServer.MsgRec.USER, SendBirdServer.currentUserId,
                        params.message, params.customType, params.data);
                SendBirdServer.deliverLocked(rec, m);
            } else {
                m = new SendBirdServer.MsgRec(0, SendBirdServer.MsgRec.USER, rec.url, SendBirdServer.currentUserId,
                        params.message, params.customType, params.data, System.currentTimeMillis());
            }
        }
        final UserMessage msg = new UserMessage(m);
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onSent(msg, e);
                }
            });
        }
        return msg;
    }

    /** Sends a file message whose URL is the file's own file: URI (nothing is uploaded). */
    public FileMessage sendFileMessage(File file, String name, String type, int size, String data,
                                       final SendFileMessageHandler handler) {
        SendBirdException err;
        SendBirdServer.MsgRec m;
        synchronized (SendBirdServer.LOCK) {
            err = memberCheckLocked();
            if (err == null && file == null) {
                err = new SendBirdException("Invalid file.", SendBirdServer.ERR_INVALID_PARAMETER);
            }
            if (err == null) {
                m = SendBirdServer.addMessageLocked(rec, SendBirdServer.MsgRec.FILE, SendBirdServer.currentUserId,
                        null, null, data);
            } else {
                m = new SendBirdServer.MsgRec(0, SendBirdServer.MsgRec.FILE, rec.url, SendBirdServer.currentUserId,
                        null, null, data, System.currentTimeMillis());
            }
            // In the SendBird SDK the file is uploaded and getUrl gives the remote URL of the
            // stored copy. In this stub the URL stays a local file: URI, so it resolves only where
            // the file was sent from.
            m.url = file == null ? "" : file.toURI().toString();
            m.name = name != null ? name : file == null ? "" : file.getName();
            m.mime = type;
            m.size = size;
            if (err == null) {
                SendBirdServer.deliverLocked(rec, m);
            }
        }
        final FileMessage msg = new FileMessage(m);
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onSent(msg, e);
                }
            });
        }
        return msg;
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(rec);
    }

    /** Null when the current user may act on this channel as a member. Call under LOCK. */
    SendBirdException memberCheckLocked() {
        SendBirdException[] errs = new SendBirdException[1];
        if (SendBirdServer.sessionLocked(errs) == null) {
            return errs[0];
        }
        if (!rec.members.contains(SendBirdServer.currentUserId)) {
            return new SendBirdException("Not a member of the channel.", SendBirdServer.ERR_NOT_A_MEMBER);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseChannel && ((BaseChannel) o).rec.url.equals(rec.url);
    }

    @Override
    public int hashCode() {
        return rec.url.hashCode();
    }
}
