// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** A message from the service administrator (no sender). */
public class AdminMessage extends BaseMessage {
    AdminMessage(SendBirdServer.MsgRec rec) {
        super(rec);
    }

    public String getMessage() {
        return rec.text;
    }
}
