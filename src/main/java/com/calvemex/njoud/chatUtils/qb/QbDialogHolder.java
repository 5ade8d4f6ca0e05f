/*
 * In-memory list of the user's chat dialogs, keyed by dialog id and kept in the order the dialogs
 * were loaded, shared by the dialogs list, the chat screen and logout.
 */
package com.calvemex.njoud.chatUtils.qb;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QbDialogHolder {

    private static QbDialogHolder instance;

    private final Map<String, QBChatDialog> dialogsMap;

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    private QbDialogHolder() {
        dialogsMap = new LinkedHashMap<>();
    }

    /** The live map: callers may remove entries from it. */
    public Map<String, QBChatDialog> getDialogs() {
        return dialogsMap;
    }

    public QBChatDialog getChatDialogById(String dialogId) {
        if (dialogId == null) {
            return null;
        }
        return dialogsMap.get(dialogId);
    }

    public void clear() {
        dialogsMap.clear();
    }

    /** Adds the dialog, or replaces the held copy that has the same id. */
    public void addDialog(QBChatDialog dialog) {
        if (dialog != null && dialog.getDialogId() != null) {
            dialogsMap.put(dialog.getDialogId(), dialog);
        }
    }

    public void addDialogs(List<QBChatDialog> dialogs) {
        if (dialogs == null) {
            return;
        }
        for (QBChatDialog dialog : dialogs) {
            addDialog(dialog);
        }
    }

    /**
     * Records an incoming message on the held dialog (last message, its date and sender, one more
     * unread) and moves the dialog to the top of the list. Returns false when the dialog is not
     * held.
     */
    public boolean updateDialog(String dialogId, QBChatMessage qbChatMessage) {
        QBChatDialog updatedDialog = getChatDialogById(dialogId);
        if (updatedDialog == null || qbChatMessage == null) {
            return false;
        }
        updatedDialog.setLastMessage(qbChatMessage.getBody());
        updatedDialog.setLastMessageDateSent(qbChatMessage.getDateSent());
        updatedDialog.setLastMessageUserId(qbChatMessage.getSenderId());
        Integer unreadCount = updatedDialog.getUnreadMessageCount();
        updatedDialog.setUnreadMessageCount(unreadCount == null ? 1 : unreadCount + 1);

        Map<String, QBChatDialog> reordered = new LinkedHashMap<>();
        reordered.put(dialogId, updatedDialog);
        reordered.putAll(dialogsMap);
        dialogsMap.clear();
        dialogsMap.putAll(reordered);
        return true;
    }

    public void deleteDialog(QBChatDialog chatDialog) {
        if (chatDialog != null) {
            deleteDialog(chatDialog.getDialogId());
        }
    }

    public void deleteDialog(String dialogId) {
        if (dialogId != null) {
            dialogsMap.remove(dialogId);
        }
    }

    public boolean hasPrivateDialogWithUser(QBUser user) {
        return getPrivateDialogWithUser(user) != null;
    }

    /** The held private dialog whose occupants include the user, or null. */
    public QBChatDialog getPrivateDialogWithUser(QBUser user) {
        if (user == null || user.getId() == null) {
            return null;
        }
        for (QBChatDialog chatDialog : dialogsMap.values()) {
            if (QBDialogType.PRIVATE.equals(chatDialog.getType())
                    && chatDialog.getOccupants() != null
                    && chatDialog.getOccupants().contains(user.getId())) {
                return chatDialog;
            }
        }
        return null;
    }
}
