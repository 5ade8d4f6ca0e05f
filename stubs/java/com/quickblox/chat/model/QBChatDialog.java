// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.QBBackend;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A dialog as the client sees it (a snapshot: re-fetch to see others' changes). Chat actions
 * (send, listeners, join) go to the in-memory chat service by dialog id, so any copy of the same
 * dialog can be used. Two dialogs are equal when their ids are equal.
 */
public class QBChatDialog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dialogId;
    private String roomJid;
    private String name;
    private String photo;
    private QBDialogType type;
    private ArrayList<Integer> occupantsIds = new ArrayList<>();
    private Integer userId;
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private Integer unreadMessageCount;
    private Date createdAt;
    private Date updatedAt;

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    // ------------------------------------------------------------------ chat

    /** Binds this dialog to the chat service; sending and listeners work after this. */
    public void initForChat(QBChatService chatService) {
        // Nothing to bind: the in-memory chat service routes by dialog id.
    }

    public void initForChat(String dialogId, QBDialogType type, QBChatService chatService) {
        this.dialogId = dialogId;
        this.type = type;
    }

    /**
     * Sends the message as the logged-in chat user. The service sets id, sender, dialog id and
     * (when 0) the date sent on this object. It is stored in history when the "save_to_history"
     * property is "1", and delivered to the other occupants (and, for a joined group, echoed back
     * to this user's listeners). Sent/failed listeners hear about it on the main thread.
     *
     * @throws SmackException.NotConnectedException when not logged in to chat
     */
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBBackend.sendFromClient(this, message);
    }

    /** Sends a text message (saved to history). */
    public void sendMessage(String text) throws SmackException.NotConnectedException {
        QBChatMessage m = new QBChatMessage();
        m.setBody(text);
        m.setSaveToHistory(true);
        sendMessage(m);
    }

    /** Sends and reports the outcome through the callback instead of an exception. */
    public void sendMessage(QBChatMessage message, QBEntityCallback<Void> callback) {
        QBBackend.sendFromClientAsync(this, message, callback);
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        QBBackend.addDialogListener(dialogId, listener);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        QBBackend.removeDialogListener(dialogId, listener);
    }

    public void removeMessageListener(QBChatDialogMessageListener listener) {
        removeMessageListrener(listener);
    }

    public Collection<QBChatDialogMessageListener> getMessageListeners() {
        return QBBackend.getDialogListeners(dialogId);
    }

    public void addMessageSentListener(QBChatDialogMessageSentListener listener) {
        QBBackend.addSentListener(dialogId, listener);
    }

    public void removeMessageSentListener(QBChatDialogMessageSentListener listener) {
        QBBackend.removeSentListener(dialogId, listener);
    }

    public Collection<QBChatDialogMessageSentListener> getMessageSentListeners() {
        return QBBackend.getSentListeners(dialogId);
    }

    /** Joins a group dialog's room (needs chat login and membership); callback on the main thread. */
    public void join(QBEntityCallback<Void> callback) {
        QBBackend.joinAsync(dialogId, callback);
    }

    /** Same as {@link #join(QBEntityCallback)}; the history argument (any object) is ignored. */
    public void join(Object discussionHistory, QBEntityCallback<Void> callback) {
        join(callback);
    }

    /** Leaves the group room (no longer joined; the user stays an occupant). */
    public void leave() throws XMPPException, SmackException.NotConnectedException {
        QBBackend.leave(dialogId);
    }

    /** True while the logged-in user has joined this group dialog's room. */
    public boolean isJoined() {
        return QBBackend.isJoined(dialogId);
    }

    /** Marks the message read by the logged-in user. */
    public void readMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        QBBackend.markRead(dialogId, message);
    }

    /** Marks the message delivered to the logged-in user. */
    public void deliverMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        QBBackend.markDelivered(dialogId, message);
    }

    /**
     * For a private dialog, the occupant who is not the logged-in chat user; -1 when there is none
     * (group dialogs, or no chat user).
     */
    public Integer getRecipientId() {
        Integer me = QBBackend.currentUserIdOrNull();
        if (type == QBDialogType.PRIVATE && occupantsIds != null) {
            for (Integer id : occupantsIds) {
                if (id != null && !id.equals(me)) {
                    return id;
                }
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ fields

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    /** The live occupant id list of this snapshot. */
    public List<Integer> getOccupants() {
        return occupantsIds;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        this.occupantsIds = occupantsIds == null ? new ArrayList<Integer>() : new ArrayList<>(occupantsIds);
    }

    /** Id of the dialog's creator (owner). */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Seconds since the epoch; 0 when no message was saved yet. */
    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    public Integer getLastMessageUserId() {
        return lastMessageUserId;
    }

    public void setLastMessageUserId(Integer lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QBChatDialog)) {
            return false;
        }
        QBChatDialog other = (QBChatDialog) o;
        return dialogId != null && dialogId.equals(other.dialogId);
    }

    @Override
    public int hashCode() {
        return dialogId != null ? dialogId.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "QBChatDialog{id='" + dialogId + "', type=" + type + ", name='" + name + "', occupants="
                + occupantsIds + ", owner=" + userId + ", lastMessage='" + lastMessage + "'}";
    }
}
