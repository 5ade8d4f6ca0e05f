// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** A message stored by {@link SendBirdServer}; messages never change once sent. */
public abstract class BaseMessage {
    final SendBirdServer.MsgRec rec;

    BaseMessage(SendBirdServer.MsgRec rec) {
        this.rec = rec;
    }

    static BaseMessage wrap(SendBirdServer.MsgRec rec) {
        switch (rec.type) {
            case SendBirdServer.MsgRec.FILE:
                return new FileMessage(rec);
            case SendBirdServer.MsgRec.ADMIN:
                return new AdminMessage(rec);
            default:
                return new UserMessage(rec);
        }
    }

    Sender sender() {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.UserRec u = rec.senderId == null ? null : SendBirdServer.users.get(rec.senderId);
            return u == null ? null : new Sender(u);
        }
    }

    public long getMessageId() {
        return rec.id;
    }

    public String getChannelUrl() {
        return rec.channelUrl;
    }

    public long getCreatedAt() {
        return rec.createdAt;
    }

    public String getCustomType() {
        return rec.customType;
    }

    public String getData() {
        return rec.data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseMessage && ((BaseMessage) o).rec.id == rec.id;
    }

    @Override
    public int hashCode() {
        return (int) (rec.id ^ (rec.id >>> 32));
    }
}
