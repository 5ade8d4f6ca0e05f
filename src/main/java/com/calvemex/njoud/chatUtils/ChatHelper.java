/*
 * Single entry point of the chat screens to QuickBlox: session and chat login, the connection
 * listeners, dialogs (load, create, update occupants, leave, delete), group joining and history
 * paging, and the users of a dialog. Loaded dialogs and users are kept in QbDialogHolder and
 * QbUsersHolder. Every callback runs on the main thread.
 */
package com.calvemex.njoud.chatUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calvemex.njoud.chatUtils.qb.QbDialogHolder;
import com.calvemex.njoud.chatUtils.qb.QbUsersHolder;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackTwoTypeWrapper;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackWrapper;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatHelper {

    private static final String TAG = ChatHelper.class.getSimpleName();

    public static final int DIALOG_ITEMS_PER_PAGE = 100;
    public static final int CHAT_HISTORY_ITEMS_PER_PAGE = 50;
    private static final int USERS_PER_PAGE = 100;
    private static final String CHAT_HISTORY_ITEMS_SORT_FIELD = "date_sent";

    private static ChatHelper instance;

    private final QBChatService qbChatService;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /** The logged-in chat user (its id set), or null when not logged in to chat. */
    public static QBUser getCurrentUser() {
        return QBChatService.getInstance().getUser();
    }

    private ChatHelper() {
        qbChatService = QBChatService.getInstance();
    }

    public boolean isLogged() {
        return qbChatService.isLoggedIn();
    }

    /**
     * Creates the user's REST session (which sets the user's id) and then logs in to chat with the
     * same login and password.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        QBAuth.createSession(user).performAsync(new QbEntityCallbackTwoTypeWrapper<QBSession, Void>(callback) {
            @Override
            public void onSuccess(QBSession session, Bundle bundle) {
                if (session.getUserId() != null) {
                    user.setId(session.getUserId());
                }
                loginToChat(user, callback);
            }
        });
    }

    private void loginToChat(final QBUser user, final QBEntityCallback<Void> callback) {
        if (qbChatService.isLoggedIn() && getCurrentUser() != null && getCurrentUser().equals(user)) {
            callback.onSuccess(null, new Bundle());
            return;
        }
        qbChatService.login(user, new QbEntityCallbackWrapper<Void>(callback));
    }

    public void addConnectionListener(ConnectionListener listener) {
        qbChatService.addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        qbChatService.removeConnectionListener(listener);
    }

    /** Joins the room of a group dialog; needed before sending to it or hearing from it. */
    public void join(QBChatDialog chatDialog, final QBEntityCallback<Void> callback) {
        chatDialog.join(new QbEntityCallbackWrapper<Void>(callback));
    }

    /** Leaves the room of a group dialog; the user stays one of its occupants. */
    public void leaveChatDialog(QBChatDialog chatDialog) throws XMPPException, SmackException.NotConnectedException {
        chatDialog.leave();
    }

    /**
     * A page of the user's dialogs (the builder's skip; at most DIALOG_ITEMS_PER_PAGE), newest
     * activity first. The occupants and last senders are loaded into QbUsersHolder before the
     * callback; failing to load them does not fail the request.
     */
    public void getDialogs(QBRequestGetBuilder customObjectRequestBuilder, final QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        QBRequestGetBuilder requestBuilder = customObjectRequestBuilder != null ? customObjectRequestBuilder : new QBRequestGetBuilder();
        requestBuilder.setLimit(DIALOG_ITEMS_PER_PAGE);

        QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(
                new QbEntityCallbackWrapper<ArrayList<QBChatDialog>>(callback) {
                    @Override
                    public void onSuccess(final ArrayList<QBChatDialog> dialogs, final Bundle bundle) {
                        Set<Integer> userIds = new LinkedHashSet<>();
                        for (QBChatDialog dialog : dialogs) {
                            if (dialog.getOccupants() != null) {
                                userIds.addAll(dialog.getOccupants());
                            }
                            if (dialog.getLastMessageUserId() != null) {
                                userIds.add(dialog.getLastMessageUserId());
                            }
                        }
                        loadUsersByIds(userIds, new QBEntityCallback<ArrayList<QBUser>>() {
                            @Override
                            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                                callback.onSuccess(dialogs, bundle);
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Log.w(TAG, "dialog users not loaded: " + e.getMessage());
                                callback.onSuccess(dialogs, bundle);
                            }
                        });
                    }
                });
    }

    public void getDialogById(String dialogId, final QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.getChatDialogById(dialogId).performAsync(new QbEntityCallbackWrapper<QBChatDialog>(callback));
    }

    /**
     * Creates a dialog with the selected users (the current user among them is left out): a
     * private dialog for one other user, else a group dialog named by the given name (or after the
     * users when the name is empty). An existing private dialog with that user is returned
     * instead. The dialog goes into QbDialogHolder.
     */
    public void createDialogWithSelectedUsers(final List<QBUser> users, String chatName,
                                              final QBEntityCallback<QBChatDialog> callback) {
        final List<QBUser> otherUsers = new ArrayList<>();
        QBUser currentUser = getCurrentUser();
        if (users != null) {
            for (QBUser user : users) {
                if (user != null && !user.equals(currentUser)) {
                    otherUsers.add(user);
                }
            }
        }
        QBChatDialog dialog = DialogUtils.buildDialog(otherUsers.toArray(new QBUser[otherUsers.size()]));
        if (!TextUtils.isEmpty(chatName) && !QBDialogType.PRIVATE.equals(dialog.getType())) {
            dialog.setName(chatName);
        }

        QBRestChatService.createChatDialog(dialog).performAsync(new QbEntityCallbackWrapper<QBChatDialog>(callback) {
            @Override
            public void onSuccess(QBChatDialog createdDialog, Bundle bundle) {
                QbDialogHolder.getInstance().addDialog(createdDialog);
                QbUsersHolder.getInstance().putUsers(users);
                super.onSuccess(createdDialog, bundle);
            }
        });
    }

    /**
     * Deletes the dialog for the current user only (a private dialog is hidden until a new message
     * comes) and drops it from QbDialogHolder.
     */
    public void deleteDialog(final QBChatDialog qbDialog, final QBEntityCallback<Void> callback) {
        QBRestChatService.deleteDialog(qbDialog.getDialogId(), false).performAsync(new QbEntityCallbackWrapper<Void>(callback) {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                QbDialogHolder.getInstance().deleteDialog(qbDialog);
                super.onSuccess(result, bundle);
            }
        });
    }

    /**
     * Leaves a group dialog for good: its room is left and the current user is removed from its
     * occupants. The callback gets the dialog as it is after the removal.
     */
    public void exitFromDialog(final QBChatDialog qbDialog, final QBEntityCallback<QBChatDialog> callback) {
        try {
            if (qbDialog.isJoined()) {
                leaveChatDialog(qbDialog);
            }
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Log.w(TAG, e);
        }

        QBUser currentUser = getCurrentUser();
        QBDialogRequestBuilder qbRequestBuilder = new QBDialogRequestBuilder();
        if (currentUser != null) {
            qbRequestBuilder.removeUsers(currentUser.getId());
        }

        QBRestChatService.updateGroupChatDialog(qbDialog, qbRequestBuilder).performAsync(
                new QbEntityCallbackWrapper<QBChatDialog>(callback) {
                    @Override
                    public void onSuccess(QBChatDialog updatedDialog, Bundle bundle) {
                        QbDialogHolder.getInstance().deleteDialog(qbDialog);
                        super.onSuccess(updatedDialog, bundle);
                    }
                });
    }

    /**
     * Saves the dialog's name and adds those of the given users who are not occupants yet.
     * Occupants missing from the list are kept: the list only ever grows here. The callback gets
     * the updated dialog, which also replaces the copy in QbDialogHolder.
     */
    public void updateDialogUsers(QBChatDialog qbDialog, final List<QBUser> newQbDialogUsersList,
                                  final QBEntityCallback<QBChatDialog> callback) {
        List<Integer> occupants = qbDialog.getOccupants();
        Set<Integer> addedUserIds = new LinkedHashSet<>();
        if (newQbDialogUsersList != null) {
            for (QBUser user : newQbDialogUsersList) {
                if (user != null && user.getId() != null
                        && (occupants == null || !occupants.contains(user.getId()))) {
                    addedUserIds.add(user.getId());
                }
            }
        }

        QBDialogRequestBuilder qbRequestBuilder = new QBDialogRequestBuilder();
        if (!addedUserIds.isEmpty()) {
            qbRequestBuilder.addUsers(addedUserIds.toArray(new Integer[addedUserIds.size()]));
        }

        QBRestChatService.updateGroupChatDialog(qbDialog, qbRequestBuilder).performAsync(
                new QbEntityCallbackWrapper<QBChatDialog>(callback) {
                    @Override
                    public void onSuccess(QBChatDialog updatedDialog, Bundle bundle) {
                        QbDialogHolder.getInstance().addDialog(updatedDialog);
                        QbUsersHolder.getInstance().putUsers(newQbDialogUsersList);
                        super.onSuccess(updatedDialog, bundle);
                    }
                });
    }

    /**
     * One page (CHAT_HISTORY_ITEMS_PER_PAGE) of the dialog's saved messages from the given
     * offset, newest first. Senders not cached yet are loaded into QbUsersHolder before the
     * callback; failing to load them does not fail the request.
     */
    public void loadChatHistory(QBChatDialog dialog, int skipPagination,
                                final QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        messageGetBuilder.setSkip(skipPagination);
        messageGetBuilder.setLimit(CHAT_HISTORY_ITEMS_PER_PAGE);
        messageGetBuilder.sortDesc(CHAT_HISTORY_ITEMS_SORT_FIELD);

        QBRestChatService.getDialogMessages(dialog, messageGetBuilder).performAsync(
                new QbEntityCallbackWrapper<ArrayList<QBChatMessage>>(callback) {
                    @Override
                    public void onSuccess(final ArrayList<QBChatMessage> messages, final Bundle bundle) {
                        Set<Integer> unknownSenderIds = new LinkedHashSet<>();
                        for (QBChatMessage message : messages) {
                            Integer senderId = message.getSenderId();
                            if (senderId != null && QbUsersHolder.getInstance().getUserById(senderId) == null) {
                                unknownSenderIds.add(senderId);
                            }
                        }
                        if (unknownSenderIds.isEmpty()) {
                            callback.onSuccess(messages, bundle);
                            return;
                        }
                        loadUsersByIds(unknownSenderIds, new QBEntityCallback<ArrayList<QBUser>>() {
                            @Override
                            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                                callback.onSuccess(messages, bundle);
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Log.w(TAG, "message senders not loaded: " + e.getMessage());
                                callback.onSuccess(messages, bundle);
                            }
                        });
                    }
                });
    }

    /** The occupants of the dialog (also put into QbUsersHolder). */
    public void getUsersFromDialog(QBChatDialog dialog, final QBEntityCallback<ArrayList<QBUser>> callback) {
        Set<Integer> userIds = new LinkedHashSet<>();
        if (dialog.getOccupants() != null) {
            userIds.addAll(dialog.getOccupants());
        }
        loadUsersByIds(userIds, callback);
    }

    /** Loads the users (the first USERS_PER_PAGE of them) into QbUsersHolder, then calls back. */
    private void loadUsersByIds(final Collection<Integer> userIds, final QBEntityCallback<ArrayList<QBUser>> callback) {
        if (userIds.isEmpty()) {
            callback.onSuccess(new ArrayList<QBUser>(), new Bundle());
            return;
        }
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder(Math.min(userIds.size(), USERS_PER_PAGE), 1);
        QBUsers.getUsersByIDs(userIds, requestBuilder).performAsync(new QbEntityCallbackWrapper<ArrayList<QBUser>>(callback) {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                QbUsersHolder.getInstance().putUsers(users);
                super.onSuccess(users, bundle);
            }
        });
    }
}
