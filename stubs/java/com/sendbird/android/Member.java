// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

/** A channel member; blocked state is seen from the current user. */
public class Member extends User {
    Member(SendBirdServer.UserRec rec) {
        super(rec);
    }

    public boolean isBlockedByMe() {
        synchronized (SendBirdServer.LOCK) {
            SendBirdServer.UserRec me = SendBirdServer.currentUserId == null
                    ? null : SendBirdServer.users.get(SendBirdServer.currentUserId);
            return me != null && me.blocked.contains(rec.id);
        }
    }
}
