// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.core.server.QBBackend;

import java.util.Collection;

/** Listeners that hear every incoming dialog message of the logged-in chat user. */
public class QBIncomingMessagesManager {

    QBIncomingMessagesManager() {
    }

    public void addDialogMessageListener(QBChatDialogMessageListener listener) {
        QBBackend.addIncomingListener(listener);
    }

    public void removeDialogMessageListrener(QBChatDialogMessageListener listener) {
        QBBackend.removeIncomingListener(listener);
    }

    public void removeDialogMessageListener(QBChatDialogMessageListener listener) {
        removeDialogMessageListrener(listener);
    }

    public Collection<QBChatDialogMessageListener> getDialogMessageListeners() {
        return QBBackend.getIncomingListeners();
    }
}
