// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** The user who sent a message. */
public class Sender extends User {
    Sender(SendBirdServer.UserRec rec) {
        super(rec);
    }
}
