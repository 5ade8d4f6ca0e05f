// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBBackend;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Service-side entry point of the in-memory QuickBlox stand-in, for tests and a harness: it acts
 * as users other than the app's logged-in chat user. Not part of the real SDK.
 *
 * <p>Delivery: a message sent into a dialog reaches the app's listeners (on the main looper) when
 * the app's chat user is logged in and is another occupant; for every other occupant it is put in
 * that user's inbox ({@link #getReceivedMessages}). Private messages blocked by a privacy list are
 * neither stored nor delivered.
 */
public final class QBChatServer {

    private QBChatServer() {
    }

    /** Forgets all users, dialogs, messages, lists, pushes, sessions and app listeners. */
    public static void reset() {
        QBBackend.reset();
    }

    /** Creates a user (password at least 8 characters); returns its id. */
    public static int createUser(String login, String password) throws QBResponseException {
        return createUser(login, password, null, null);
    }

    public static int createUser(String login, String password, String fullName, String customData)
            throws QBResponseException {
        QBUser u = new QBUser(login, password);
        u.setFullName(fullName);
        u.setCustomData(customData);
        return QBBackend.serverCreateUser(u);
    }

    /** The user, or null. */
    public static QBUser getUser(int userId) {
        return QBBackend.serverGetUser(userId);
    }

    /** Id of the user with that login (case-insensitive), or null. */
    public static Integer findUserId(String login) {
        return QBBackend.serverFindUserId(login);
    }

    /** Id of the app's logged-in chat user, or null. */
    public static Integer getChatUserId() {
        return QBBackend.getChatUserId();
    }

    /**
     * Creates a dialog owned by creatorId (who is always an occupant); type null picks PRIVATE for
     * one other occupant, else GROUP. An existing private dialog of the pair is reused. Returns
     * the dialog id.
     */
    public static String createDialog(int creatorId, QBDialogType type, String name, Integer... occupantIds)
            throws QBResponseException {
        return QBBackend.serverCreateDialog(creatorId, type, name, Arrays.asList(occupantIds));
    }

    /** The dialog as viewerId sees it (null viewer: no per-user fields), or null when unknown. */
    public static QBChatDialog getDialog(String dialogId, Integer viewerId) {
        return QBBackend.serverGetDialog(dialogId, viewerId);
    }

    /** Sends a text (saved to history) as senderId; the sent message, or null when refused. */
    public static QBChatMessage sendMessage(int senderId, String dialogId, String body) {
        QBChatMessage m = new QBChatMessage();
        m.setBody(body);
        m.setSaveToHistory(true);
        m.setMarkable(true);
        return sendMessage(senderId, dialogId, m);
    }

    /**
     * Sends the message (properties/attachments as set; stored only with save_to_history "1") as
     * senderId; the sent message, or null when refused.
     */
    public static QBChatMessage sendMessage(int senderId, String dialogId, QBChatMessage message) {
        return QBBackend.serverSend(senderId, dialogId, message);
    }

    /** Sends a system message with these properties from senderId to recipientId. */
    public static void sendSystemMessage(int senderId, int recipientId, Map<String, String> properties) {
        QBChatMessage m = new QBChatMessage();
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                m.setProperty(e.getKey(), e.getValue());
            }
        }
        QBBackend.serverSendSystem(senderId, recipientId, m);
    }

    /** The dialog's saved messages in send order (copies; empty for an unknown dialog). */
    public static List<QBChatMessage> getHistory(String dialogId) {
        return QBBackend.serverHistory(dialogId);
    }

    /** Dialog messages delivered to userId while it was not the app's chat user. */
    public static List<QBChatMessage> getReceivedMessages(int userId) {
        return QBBackend.serverInbox(userId, false);
    }

    /** System messages delivered to userId while it was not the app's chat user. */
    public static List<QBChatMessage> getReceivedSystemMessages(int userId) {
        return QBBackend.serverInbox(userId, true);
    }

    /** userId's active privacy list (a copy), or null. */
    public static QBPrivacyList getActivePrivacyList(int userId) {
        return QBBackend.serverActiveList(userId);
    }

    /** userId's privacy list with that name (a copy), or null. */
    public static QBPrivacyList getPrivacyList(int userId, String name) {
        return QBBackend.serverList(userId, name);
    }

    /** Stores the list for userId and makes it active (null: no active list). */
    public static void setActivePrivacyList(int userId, QBPrivacyList list) {
        QBBackend.serverSetActiveList(userId, list);
    }

    /** Every push event created so far (copies). */
    public static List<QBEvent> getPushEvents() {
        return QBBackend.serverEvents();
    }

    /** Push messages delivered to userId's subscriptions. */
    public static List<String> getPushes(int userId) {
        return QBBackend.serverPushes(userId);
    }

    /** Tells the app's connection listeners that the connection dropped and came back. */
    public static void simulateReconnection() {
        QBBackend.simulateReconnection();
    }
}
