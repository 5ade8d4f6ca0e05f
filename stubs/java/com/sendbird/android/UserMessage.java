// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** A text message sent by a user. */
public class UserMessage extends BaseMessage {
    UserMessage(SendBirdServer.MsgRec rec) {
        super(rec);
    }

    public String getMessage() {
        return rec.text;
    }

    public Sender getSender() {
        return sender();
    }
}
