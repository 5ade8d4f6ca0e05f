// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.request;

import com.quickblox.core.request.QBRequestGetBuilder;

/**
 * History query. Fields: _id, chat_dialog_id, message, date_sent, sender_id, recipient_id,
 * created_at, read (1/0 for the current user) and any custom property name. Default order
 * date_sent ascending; by default fetching marks the dialog's messages as read.
 */
public class QBMessageGetBuilder extends QBRequestGetBuilder {

    private boolean markAsRead = true;

    public QBMessageGetBuilder markAsRead(boolean markAsRead) {
        this.markAsRead = markAsRead;
        return this;
    }

    public boolean isMarkAsRead() {
        return markAsRead;
    }
}
