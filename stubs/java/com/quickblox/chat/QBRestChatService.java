// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.LocalRequest;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBBackend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * REST side of chat: dialogs and history, as the current session user. Every call returns a
 * request; nothing happens until performAsync()/perform().
 */
public class QBRestChatService {

    private QBRestChatService() {
    }

    /** Creates a dialog (see QBBackend.createDialog for the rules). */
    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new LocalRequest<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return QBBackend.createDialog(dialog);
            }
        };
    }

    /** The user's dialogs, optionally of one type (null: all); bundle: skip, limit, total_entries. */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type,
                                                                   final QBRequestGetBuilder builder) {
        return new LocalRequest<ArrayList<QBChatDialog>>() {
            @Override
            protected ArrayList<QBChatDialog> run(Bundle params) throws QBResponseException {
                return QBBackend.getDialogs(type, builder, params);
            }
        };
    }

    /** Number of the user's dialogs matching the builder. */
    public static Performer<Integer> getChatDialogsCount(final QBRequestGetBuilder builder, final Bundle bundle) {
        return new LocalRequest<Integer>() {
            @Override
            protected Integer run(Bundle params) throws QBResponseException {
                QBRequestGetBuilder b = builder == null ? new QBRequestGetBuilder() : builder;
                int skip = b.getSkip();
                int limit = b.getLimit();
                b.setSkip(0);
                b.setLimit(100);
                Bundle counts = new Bundle();
                QBBackend.getDialogs(null, b, counts);
                b.setSkip(skip);
                b.setLimit(limit);
                int total = counts.getInt(QBBackend.KEY_TOTAL_ENTRIES);
                if (bundle != null) {
                    bundle.putInt(QBBackend.KEY_TOTAL_ENTRIES, total);
                }
                return total;
            }
        };
    }

    public static Performer<QBChatDialog> getChatDialogById(final String dialogId) {
        return new LocalRequest<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return QBBackend.getDialog(dialogId);
            }
        };
    }

    /**
     * Updates name/photo (when non-null on the dialog) and occupants (through the builder, may be
     * null). Returns the updated dialog.
     */
    public static Performer<QBChatDialog> updateGroupChatDialog(final QBChatDialog dialog,
                                                                final QBDialogRequestBuilder builder) {
        return new LocalRequest<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return QBBackend.updateDialog(dialog, builder);
            }
        };
    }

    public static Performer<QBChatDialog> updateChatDialog(QBChatDialog dialog, QBDialogRequestBuilder builder) {
        return updateGroupChatDialog(dialog, builder);
    }

    /** Without force: deleted for the current user only; with force: by the owner for everybody. */
    public static Performer<Void> deleteDialog(final String dialogId, final boolean forceDelete) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.deleteDialog(dialogId, forceDelete);
                return null;
            }
        };
    }

    /** Deletes each dialog it can; result: the ids deleted. */
    public static Performer<ArrayList<String>> deleteDialogs(final Collection<String> dialogIds,
                                                             final boolean forceDelete, final Bundle bundle) {
        return new LocalRequest<ArrayList<String>>() {
            @Override
            protected ArrayList<String> run(Bundle params) throws QBResponseException {
                return QBBackend.deleteDialogs(dialogIds, forceDelete);
            }
        };
    }

    /** A page of the dialog's saved messages (see QBMessageGetBuilder). */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog,
                                                                      final QBMessageGetBuilder builder) {
        return new LocalRequest<ArrayList<QBChatMessage>>() {
            @Override
            protected ArrayList<QBChatMessage> run(Bundle params) throws QBResponseException {
                return QBBackend.getMessages(dialog.getDialogId(), builder, params);
            }
        };
    }

    /** Stores a message in its dialog (dialogId must be set); also sent to chat when sendToChat. */
    public static Performer<QBChatMessage> createMessage(final QBChatMessage message, final boolean sendToChat) {
        return new LocalRequest<QBChatMessage>() {
            @Override
            protected QBChatMessage run(Bundle params) throws QBResponseException {
                return QBBackend.createMessage(message, sendToChat);
            }
        };
    }

    public static Performer<Void> deleteMessages(final Set<String> messageIds, final boolean forceDelete) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.deleteMessages(messageIds, forceDelete);
                return null;
            }
        };
    }

    public static Performer<Void> deleteMessage(String messageId, boolean forceDelete) {
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        ids.add(messageId);
        return deleteMessages(ids, forceDelete);
    }

    /** Marks messages read by the current user (all of the dialog when messageIds is null/empty). */
    public static Performer<Void> markMessagesAsRead(final String dialogId, final StringifyArrayList<String> messageIds) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.markMessagesRead(dialogId, messageIds);
                return null;
            }
        };
    }

    /** Total unread count (all dialogs when dialogIds is null/empty); per-dialog counts in the bundle. */
    public static Performer<Integer> getTotalUnreadMessagesCount(final Set<String> dialogIds, final Bundle bundle) {
        return new LocalRequest<Integer>() {
            @Override
            protected Integer run(Bundle params) throws QBResponseException {
                Integer total = QBBackend.totalUnread(dialogIds, params);
                if (bundle != null) {
                    QBBackend.totalUnread(dialogIds, bundle);
                }
                return total;
            }
        };
    }
}
