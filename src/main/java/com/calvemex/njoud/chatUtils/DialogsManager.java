/*
 * Keeps QbDialogHolder in step with chat traffic outside the open chat: tells the occupants of a
 * newly created dialog about it with a system message, recognises such notices, and records
 * incoming messages on their dialogs (loading a dialog not held yet). Registered callbacks hear
 * about each change.
 */
package com.calvemex.njoud.chatUtils;

import android.os.Bundle;
import android.util.Log;

import com.calvemex.njoud.chatUtils.qb.QbDialogHolder;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackImpl;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DialogsManager {

    private static final String TAG = DialogsManager.class.getSimpleName();

    public static final String PROPERTY_OCCUPANTS_IDS = "occupants_ids";
    public static final String PROPERTY_DIALOG_TYPE = "dialog_type";
    public static final String PROPERTY_DIALOG_NAME = "dialog_name";
    public static final String PROPERTY_NOTIFICATION_TYPE = "notification_type";
    public static final String CREATING_DIALOG = "creating_dialog";

    /**
     * A copy-on-write set lets listeners be added or removed while a notify loop is iterating, and
     * it ignores a listener added twice.
     */
    private final Set<ManagingDialogsCallbacks> managingDialogsCallbackListener = new CopyOnWriteArraySet<>();

    /** True for the system message that announces a new dialog. */
    public boolean isMessageCreatingDialog(QBChatMessage systemMessage) {
        // Only the notification-type property decides; a null message is simply not a creation
        // notice.
        return systemMessage != null
                && CREATING_DIALOG.equals(systemMessage.getProperty(PROPERTY_NOTIFICATION_TYPE));
    }

    /** Sends every other occupant of the new dialog a system message about it. */
    public void sendSystemMessageAboutCreatingDialog(QBSystemMessagesManager systemMessagesManager, QBChatDialog dialog) {
        // Missing inputs return early, so listeners hear nothing in that case.
        if (systemMessagesManager == null || dialog == null || dialog.getOccupants() == null) {
            return;
        }
        QBUser currentUser = ChatHelper.getCurrentUser();
        for (Integer recipientId : dialog.getOccupants()) {
            // The sender skips itself and any null id; with no logged-in user, every non-null
            // occupant gets the notice.
            if (recipientId == null || (currentUser != null && recipientId.equals(currentUser.getId()))) {
                continue;
            }
            // A new message is built for each recipient because the recipient id is set on the
            // message itself.
            QBChatMessage systemMessage = buildSystemMessageAboutCreatingDialog(dialog);
            systemMessage.setRecipientId(recipientId);
            // A failed send is only logged and the loop goes on, so listeners are told of the
            // creation even if some occupants were not reached.
            try {
                systemMessagesManager.sendSystemMessage(systemMessage);
            } catch (SmackException.NotConnectedException e) {
                Log.w(TAG, e);
            }
        }
        notifyListenersDialogCreated(dialog);
    }

    private QBChatMessage buildSystemMessageAboutCreatingDialog(QBChatDialog dialog) {
        QBChatMessage qbChatMessage = new QBChatMessage();
        qbChatMessage.setDialogId(dialog.getDialogId());
        // Occupant ids travel as one comma-joined string, e.g. [5, 7, 9] becomes "5,7,9".
        qbChatMessage.setProperty(PROPERTY_OCCUPANTS_IDS, joinIds(dialog.getOccupants()));
        // The dialog type is sent as its code in text form, not as the enum.
        qbChatMessage.setProperty(PROPERTY_DIALOG_TYPE, String.valueOf(dialog.getType().getCode()));
        // A dialog without a name leaves the name property out rather than sending it empty.
        if (dialog.getName() != null) {
            qbChatMessage.setProperty(PROPERTY_DIALOG_NAME, dialog.getName());
        }
        qbChatMessage.setProperty(PROPERTY_NOTIFICATION_TYPE, CREATING_DIALOG);
        return qbChatMessage;
    }

    private static String joinIds(Iterable<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Records a message that arrived in any dialog: a held dialog is updated in place, any other
     * is loaded and added to QbDialogHolder.
     */
    public void onGlobalMessageReceived(String dialogId, QBChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        // When the holder reports that it updated a held dialog, listeners get only the dialog id;
        // otherwise the whole dialog is fetched before anyone is told.
        if (QbDialogHolder.getInstance().updateDialog(dialogId, chatMessage)) {
            notifyListenersDialogUpdated(dialogId);
        } else {
            ChatHelper.getInstance().getDialogById(dialogId, new QbEntityCallbackImpl<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                    // Only a successful fetch reaches here, so listeners hear onNewDialogLoaded
                    // and not onDialogUpdated for a dialog that was not held.
                    loadNewDialog(chatDialog);
                }
            });
        }
    }

    private void loadNewDialog(QBChatDialog chatDialog) {
        // The dialog is added before listeners are notified, so they can already find it in
        // QbDialogHolder.
        QbDialogHolder.getInstance().addDialog(chatDialog);
        notifyListenersNewDialogLoaded(chatDialog);
    }

    private void notifyListenersDialogCreated(final QBChatDialog chatDialog) {
        for (ManagingDialogsCallbacks listener : getManagingDialogsCallbackListeners()) {
            listener.onDialogCreated(chatDialog);
        }
    }

    private void notifyListenersDialogUpdated(final String dialogId) {
        for (ManagingDialogsCallbacks listener : getManagingDialogsCallbackListeners()) {
            listener.onDialogUpdated(dialogId);
        }
    }

    private void notifyListenersNewDialogLoaded(final QBChatDialog chatDialog) {
        for (ManagingDialogsCallbacks listener : getManagingDialogsCallbackListeners()) {
            listener.onNewDialogLoaded(chatDialog);
        }
    }

    public void addManagingDialogsCallbackListener(ManagingDialogsCallbacks listener) {
        if (listener != null) {
            managingDialogsCallbackListener.add(listener);
        }
    }

    public void removeManagingDialogsCallbackListener(ManagingDialogsCallbacks listener) {
        managingDialogsCallbackListener.remove(listener);
    }

    /**
     * The live set is returned, not a copy, so changes made through it change who is notified.
     */
    public Set<ManagingDialogsCallbacks> getManagingDialogsCallbackListeners() {
        return managingDialogsCallbackListener;
    }

    /** What a screen hears about dialog changes. */
    public interface ManagingDialogsCallbacks {

        /**
         * Called after the creation notices have been sent to the other occupants.
         */
        void onDialogCreated(QBChatDialog chatDialog);

        /**
         * Called with the id of a held dialog that an incoming message has just updated.
         */
        void onDialogUpdated(String dialogId);

        /**
         * Called once a dialog that was not held has been fetched and added to the holder.
         */
        void onNewDialogLoaded(QBChatDialog chatDialog);
    }
}
