// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

/** Outcome of QBChatDialog.sendMessage (called on the Android main thread). */
public interface QBChatDialogMessageSentListener {

    void processMessageSent(String dialogId, QBChatMessage message);

    void processMessageFailed(String dialogId, QBChatMessage message);
}
