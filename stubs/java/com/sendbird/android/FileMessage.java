// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** A file message sent by a user; the URL is where the file was at send time. */
public class FileMessage extends BaseMessage {
    FileMessage(SendBirdServer.MsgRec rec) {
        super(rec);
    }

    public String getUrl() {
        return rec.url;
    }

    public String getName() {
        return rec.name;
    }

    public String getType() {
        return rec.mime;
    }

    public int getSize() {
        return rec.size;
    }

    public Sender getSender() {
        return sender();
    }
}
