// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBBackend;

import org.jivesoftware.smack.SmackException;

import java.util.Collection;

/** System messages: user-to-user notices outside dialogs (e.g. "a dialog was created"). */
public class QBSystemMessagesManager {

    QBSystemMessagesManager() {
    }

    /**
     * Sends the message to its recipientId (required) as the logged-in chat user; the service
     * sets id, sender and date on it.
     */
    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBBackend.sendSystemFromClient(message);
    }

    public void addSystemMessageListener(QBSystemMessageListener listener) {
        QBBackend.addSystemListener(listener);
    }

    public void removeSystemMessageListener(QBSystemMessageListener listener) {
        QBBackend.removeSystemListener(listener);
    }

    public Collection<QBSystemMessageListener> getSystemMessageListeners() {
        return QBBackend.getSystemListeners();
    }
}
