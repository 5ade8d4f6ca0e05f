/*
 * Drives a chat screen for one QuickBlox dialog passed in the start intent. onCreate registers
 * message, sent and privacy listeners and builds the views; initChat then joins group dialogs
 * before loadDialogUsers sets the title and starts paged history loading. Incoming messages go to
 * showMessage, buffered until the history adapter exists, and sendChatMessage also sends a push
 * event to unblocked occupants. Blocking edits a privacy list, sends it off the main thread in
 * SetPrivacyList, then reports the block to the app's server; the block menu title doubles as the
 * current state. Back and delete hand the dialog id to the caller as the activity result.
 */
package com.calvemex.njoud.activities;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.AttachmentPreviewAdapter;
import com.calvemex.njoud.adapters.ChatAdapter;
import com.calvemex.njoud.chatUtils.AttachmentPreviewAdapterView;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.chatUtils.PaginationHistoryListener;
import com.calvemex.njoud.chatUtils.QbChatDialogMessageListenerImp;
import com.calvemex.njoud.chatUtils.QbDialogUtils;
import com.calvemex.njoud.chatUtils.VerboseQbChatConnectionListener;
import com.calvemex.njoud.chatUtils.qb.QbDialogHolder;
import com.calvemex.njoud.chatUtils.qb.QbUsersHolder;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackWrapper;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.ImageUtils;
import com.calvemex.njoud.core.utilities.Toaster;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.BlockUserRequest;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Receives picked images through image_attachment as an ImageUtils.ImageAttachmentListener; the
 * rest of the state below is shared between chat SDK callbacks, Retrofit callbacks and the menu
 * handlers.
 */
public class ChatActivity extends BaseActivity implements ImageUtils.ImageAttachmentListener {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Key used three ways: for the serialized dialog in the start intent, for the dialog id string
     * in saved state, and for the dialog id in the result set by sendDialogId.
     */
    public static final String EXTRA_DIALOG_ID = "dialogId";
    private static final int REQUEST_CODE_ATTACHMENT = 721;
    private static final int REQUEST_CODE_SELECT_PEOPLE = 752;
    /**
     * Set to "1" on every outgoing message by sendChatMessage.
     */
    private static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
    /**
     * Result extra holding the id of a dialog removed by deleteChat.
     */
    public static final String DELETE_DIALOG_ID = "delete_dialog_id";
    /**
     * Intent extra key for the isCreate flag; a true value makes loadDialogUsers send a one-time
     * created-group message.
     */
    private static final String ACTION_CREATE = "ACTION_CREATE";

    private StickyListHeadersListView messagesListView;
    private EditText messageEditText;
    private ProgressBar progressBar;

    private QBChatDialog qbChatDialog;
    private ChatAdapter chatAdapter;

    private ConnectionListener chatConnectionListener;
    private Snackbar snackbar;

    private AttachmentPreviewAdapter attachmentPreviewAdapter;

    /**
     * Messages that arrive before loadChatHistory builds chatAdapter; they are merged in once,
     * skipping any already in the first page.
     */
    private ArrayList<QBChatMessage> unShownMessages;
    private LinearLayout attachmentPreviewContainerLayout;
    private ChatMessageListener chatMessageListener;
    private ImageUtils imageUtils;

    /**
     * Number of history messages to skip on the next loadChatHistory call; raised by one page when
     * a load starts and lowered again on failure.
     */
    private int skipPagination = 0;
    /**
     * userId comes from shared preferences and marks the current user in occupant filters and push
     * recipients; recipientId is the private dialog's other party.
     */
    private Integer userId, recipientId = -1;
    private boolean isBlockOrBlockClicked = false;
    /**
     * True while the recipient is on the privacy list; onSendChatClick then shows the unblock
     * prompt instead of sending anything.
     */
    private boolean isBlocked = false;
    /**
     * Tells SetPrivacyList.onPostExecute whether the list it just sent was for a block (true) or
     * an unblock (false).
     */
    private boolean isCurrentActionBlock = true;
    /**
     * Set only around the placeholder block in handlePrivacy; onPostExecute clears it after that
     * task.
     */
    private boolean isDummyBlock = false;
    /**
     * Known members of this dialog, filled by loadUsersFromQb and loadDialogUsers; updateDialog
     * compares selections against it to find newly added users.
     */
    private ArrayList<QBUser> mUserList;
    private QBPrivacyListsManager privacyListsManager;
    /**
     * Working copy of the privacy list; handlePrivacy and filterBlockedUser reload it from the
     * application, while blockUser and unblockUser edit and send it.
     */
    private QBPrivacyList privacyLists;
    /**
     * Assigned in onCreateOptionsMenu; its title is compared in handleBlockOrUnBLockUser to pick
     * block or unblock, so it must exist before any privacy handling runs.
     */
    private MenuItem menuItemBlock;
    private boolean isCreate = false;
    private String userLogin = "";
    /**
     * Id passed to blockUser for the placeholder entry when handlePrivacy finds no privacy list at
     * all.
     */
    private Integer DummyBlockUser = 1234;
    /**
     * Display name set by setChatNameToActionBar; it is used as the title, as the rename dialog's
     * initial text and as the username sent by blockUserInServer.
     */
    private String chatName = "";
    private boolean isAdded = false;
    /**
     * Cleared by setPrivacyList when the chat connection is down; onPostExecute reads it and sets
     * it back to true for the next task.
     */
    private boolean isPrivacyListSent = true;

    QBPrivacyListListener privacyListListener = new QBPrivacyListListener() {
        @Override
        public void setPrivacyList(String listName, List<QBPrivacyListItem> listItem) {
        }

        @Override
        public void updatedPrivacyList(String listName) {
        }
    };

    /**
     * Only logs the outcome of each send; a failure here changes no view and starts no retry.
     */
    QBChatDialogMessageSentListener qbChatMessageSentListener = new QBChatDialogMessageSentListener() {

        @Override
        public void processMessageSent(String s, QBChatMessage qbChatMessage) {
            Log.e("Message sent", "Successfull Message : " + s);
        }

        @Override
        public void processMessageFailed(String s, QBChatMessage qbChatMessage) {

            Log.e("Message sent", "Failed Message : " + s);
        }
    };


    /**
     * Passes the dialog as a serializable extra and isCreate under ACTION_CREATE; the caller
     * receives the result under the given request code.
     */
    public static void startForResult(Activity activity, int code, Boolean isCreate, QBChatDialog dialog) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialog);
        intent.putExtra(ACTION_CREATE, isCreate);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_chat));
        privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        if (privacyListsManager != null) {
            privacyListsManager.addPrivacyListListener(privacyListListener);
        }
        Log.v(TAG, "onCreate ChatActivity on Thread ID = " + Thread.currentThread().getId());
        mUserList = new ArrayList<>();
        imageUtils = new ImageUtils(this);
        // The dialog must be in the intent; it is bound to the chat service before any listeners
        // are added to it.
        qbChatDialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_DIALOG_ID);
        qbChatDialog.initForChat(QBChatService.getInstance());
        qbChatDialog.addMessageSentListener(qbChatMessageSentListener);
        chatMessageListener = new ChatMessageListener();
        SharedPreferenceHandler.getInstance(this).saveBoolean("is in chat screen", true);
        if (getIntent().getExtras() != null) {
            isCreate = getIntent().getBooleanExtra(ACTION_CREATE, false);
        }
        qbChatDialog.addMessageListener(chatMessageListener);
        // The current user's id and login come from shared preferences, not from the chat session.
        userId = SharedPreferenceHandler.getInstance(this).getInt("chate user_id");
        recipientId = qbChatDialog.getRecipientId();
        userLogin = SharedPreferenceHandler.getInstance(this).getString("chate lgin");
        // The connection listener is only created here; onResume attaches it and onPause detaches
        // it.
        initChatConnectionListener();
        // initViews must run before initChat, because joinGroupChat shows progressBar and sending
        // needs the attachment preview adapter.
        initViews();
        initChat();
        loadUsersFromQb();
        // Only private dialogs have their photo data rewritten.
        if (qbChatDialog.getType() == QBDialogType.PRIVATE) {
            updateDialogImage();
        }
    }

    /**
     * Rewrites the dialog's photo field, a JSON list of QBPhotoModel entries keyed by user id, so
     * the current user's entry carries the profile image from shared preferences, then saves the
     * dialog through updateGroupChatDialog. Any exception inside the try ends the method without a
     * change being sent.
     */
    private void updateDialogImage() {
        try {
            Integer occupantId = 0;
            List<Integer> occupants = qbChatDialog.getOccupants();
            // Duplicates are removed in place through a HashSet, which may reorder the list;
            // occupantId ends as the last id that passes filterBlockedUser and is not the current
            // user, e.g. occupants [5, 8] with userId 5 gives 8.
            if (occupants != null) {
                Set<Integer> setIds = new HashSet<>();
                setIds.addAll(occupants);
                occupants.clear();
                occupants.addAll(setIds);
                for (Integer occupant : filterBlockedUser(occupants)) {
                    if (occupant != null && !(String.valueOf(occupant)).equalsIgnoreCase("" + userId)) {
                        occupantId = occupant;
                    }
                }
            }
            QBUser currentUser = ChatHelper.getCurrentUser();
            String photo = qbChatDialog.getPhoto();
            ArrayList<QBPhotoModel> realModelList = new Gson().fromJson(photo, new TypeToken<List<QBPhotoModel>>() {
            }.getType());
            // With existing photo JSON only the entry whose user id matches the current user is
            // updated; other entries are kept as they are.
            if (realModelList != null) {
                for (QBPhotoModel qbPhotoModel : realModelList) {
                    if (String.valueOf(qbPhotoModel.getUserIds()).equalsIgnoreCase(String.valueOf(currentUser.getId()))) {
                        qbPhotoModel.setPhotoUrl(SharedPreferenceHandler.getInstance(this).getString("profile_image"));
                    }
                }
                String photoJson = new Gson().toJson(realModelList);
                qbChatDialog.setPhoto(photoJson);
            } else {
                QBUser userById = QbUsersHolder.getInstance().getUserById(occupantId);
                ArrayList<QBPhotoModel> photoModelArrayList = new ArrayList<>();
                photoModelArrayList.add(new QBPhotoModel(userById.getId(), userById.getCustomData()));
                photoModelArrayList.add(new QBPhotoModel(currentUser.getId(), SharedPreferenceHandler.getInstance(this).getString("profile_image")));
                String photoJson = new Gson().toJson(photoModelArrayList);
                qbChatDialog.setPhoto(photoJson);
            }

            QBDialogRequestBuilder qbRequestBuilder = new QBDialogRequestBuilder();
            QBRestChatService.updateGroupChatDialog(qbChatDialog, qbRequestBuilder)
                    .performAsync(new QbEntityCallbackWrapper<QBChatDialog>(new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                            Log.e("updated photo", qbChatDialog.getPhoto());
                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    }) {
                        @Override
                        public void onSuccess(QBChatDialog qbDialog, Bundle bundle) {
                            super.onSuccess(qbDialog, bundle);

                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Reads the application's privacy list to set the block menu title and isBlocked for this
     * recipient. If the list has items but none names the recipient, the title and isBlocked keep
     * their current values.
     */
    private void handlePrivacy() {
        CoreApplication application = (CoreApplication) getApplication();
        privacyLists = application.getPrivacyList();
        if (privacyLists != null) {
            List<QBPrivacyListItem> items = privacyLists.getItems();
            if (items != null && items.size() > 0) {
                for (QBPrivacyListItem item : items) {
                    if (item.getType().equals(QBPrivacyListItem.Type.USER_ID)) {
                        String currentChatId = "" + qbChatDialog.getRecipientId();
                        // Ids are compared as strings, so a recipient id of 42 matches only the
                        // value "42".
                        if (item.getValueForType().equals(currentChatId)) {
                            menuItemBlock.setTitle(getString(R.string.menu_unblock_chat));
                            isBlocked = true;
                            break;
                        }
                    }
                }
            } else {
                isBlocked = false;
                menuItemBlock.setTitle(getString(R.string.menu_block_chat));
            }
        } else {
            isDummyBlock = true;
            // When no privacy list exists, a list holding one item is created and sent.
            // isDummyBlock makes onPostExecute skip the title change and the server call, and then
            // it is reset.
            blockUser(DummyBlockUser);
            isBlocked = false;
            menuItemBlock.setTitle(getString(R.string.menu_block_chat));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (qbChatDialog != null) {
            outState.putString(EXTRA_DIALOG_ID, qbChatDialog.getDialogId());
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // qbChatDialog is normally already set by onCreate from the intent; the lookup by saved id
        // runs only when it is still null.
        if (qbChatDialog == null) {
            qbChatDialog = QbDialogHolder.getInstance()
                    .getChatDialogById(savedInstanceState.getString(EXTRA_DIALOG_ID));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so reconnection handling runs only while this screen
        // is in the foreground.
        ChatHelper.getInstance().addConnectionListener(chatConnectionListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatHelper.getInstance().removeConnectionListener(chatConnectionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onCreate; the message listener may already be gone
        // through releaseChat on back.
        qbChatDialog.removeMessageListrener(chatMessageListener);
        qbChatDialog.removeMessageSentListener(qbChatMessageSentListener);
        if (privacyListsManager != null) {
            privacyListsManager.removePrivacyListListener(privacyListListener);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the dialog id; group rooms are also left here.
        releaseChat();
        sendDialogId();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        MenuItem menuItemEditGroupName = menu.findItem(R.id.menu_chat_action_edit_group_name);
        MenuItem menuItemLeave = menu.findItem(R.id.menu_chat_action_leave);
        MenuItem menuItemAdd = menu.findItem(R.id.menu_chat_action_add);
        MenuItem menuItemDelete = menu.findItem(R.id.menu_chat_action_delete);
        // Stored for handlePrivacy and the block action, both of which change its title.
        menuItemBlock = menu.findItem(R.id.menu_chat_action_block);
        MenuItem menuItemInfo = menu.findItem(R.id.menu_chat_action_info);

        // Private dialogs keep block and delete; group dialogs keep info, leave, rename and add
        // instead.
        if (qbChatDialog.getType() == QBDialogType.PRIVATE) {

            handlePrivacy();
            menuItemInfo.setVisible(false);
            menuItemLeave.setVisible(false);
            menuItemEditGroupName.setVisible(false);
            menuItemAdd.setVisible(false);
        } else {
            menuItemBlock.setVisible(false);
            menuItemDelete.setVisible(false);
        }

        return true;
    }

    /**
     * Fetches the first page of up to 100 users, stores them in the application and QbUsersHolder,
     * and keeps in mUserList those whose ids are among the dialog's occupants or its owner. Users
     * beyond that first page are not considered.
     */
    private void loadUsersFromQb() {
        Bundle bundle = new Bundle();
        QBPagedRequestBuilder qbPagedRequestBuilder = new QBPagedRequestBuilder();
        qbPagedRequestBuilder.setPage(1);
        qbPagedRequestBuilder.setPerPage(100);
        QBUsers.getUsers(qbPagedRequestBuilder, bundle).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> result, Bundle params) {
                CoreApplication application = (CoreApplication) getApplication();
                application.setUserList(result);
                List<Integer> occupantsId = qbChatDialog.getOccupants();
                // The dialog's user id is appended so its creator counts as a member even when
                // absent from the occupant list.
                occupantsId.add(qbChatDialog.getUserId());
                QbUsersHolder.getInstance().putUsers(result);
                mUserList = getUserList(result, occupantsId);
            }

            @Override
            public void onError(QBResponseException responseException) {

            }
        });
    }

    /**
     * Keeps users of result whose id is in occupants, in result order; the break stops at the
     * first match, so each user appears once even when an id repeats, e.g. occupants [3, 3] adds
     * user 3 once.
     */
    private ArrayList<QBUser> getUserList(ArrayList<QBUser> result, List<Integer> occupants) {
        ArrayList<QBUser> userList = new ArrayList<>();
        for (QBUser user : result) {
            for (Integer id : occupants) {
                if (user.getId().equals(id)) {
                    userList.add(user);
                    break;
                }
            }
        }
        return userList;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; only unmatched ids fall through to the superclass.
        boolean superVal = true;
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_chat_action_info:
                ChatInfoActivity.start(this, qbChatDialog);
                break;
            case R.id.menu_chat_action_add:
                SelectUsersActivity.startForResult(this, REQUEST_CODE_SELECT_PEOPLE, qbChatDialog);
                break;
            case R.id.menu_chat_action_block:
                handleBlockOrUnBLockUser();
                break;
            case R.id.menu_chat_action_delete:
                deleteChat();
                break;
            case R.id.menu_chat_action_edit_group_name:
                showGroupNameDialog();
                break;
            case R.id.menu_chat_action_leave:
                leaveGroupChat();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                superVal = super.onOptionsItemSelected(item);
        }

        return superVal;
    }

    /**
     * Opens a rename dialog prefilled with chatName with the cursor at its end. Confirming with an
     * empty field shows a toast and keeps the dialog open.
     */
    private void showGroupNameDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group_name);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.edit_group_name);
        FloatingActionButton btnFab = (FloatingActionButton) dialog.findViewById(R.id.btn_confirm);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        EditText etGroupName = (EditText) dialog.findViewById(R.id.et_group_Name);
        etGroupName.setText(chatName);
        if (!TextUtils.isEmpty(etGroupName.getText())) {
            etGroupName.setSelection(etGroupName.getText().length());
        }
        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etGroupName.getText())) {
                    if (qbChatDialog != null) {
                        qbChatDialog.setName(etGroupName.getText().toString());
                        // Passing mUserList itself means checkUsers finds no new users, so
                        // updateDialog only sends the rename message when the name differs from
                        // chatName.
                        updateDialog(mUserList);
                    }
                    dialog.dismiss();
                } else {
                    showToast(getString(R.string.please_enter_group_name));
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The block title means the recipient is not blocked yet, so that title triggers a block; any
     * other title triggers an unblock.
     */
    private void handleBlockOrUnBLockUser() {
        isBlockOrBlockClicked = true;
        if (menuItemBlock.getTitle().equals(getString(R.string.menu_block_chat))) {
            blockUser(qbChatDialog.getRecipientId());
        } else {
            unblockUser();
        }
    }

    /**
     * This removes the first USER_ID item that matches the recipient from privacyLists, then sends
     * that list. It returns with no change when nothing matches, and with an empty or
     * missing list it only resets the title to "block".
     */
    private void unblockUser() {
        if (privacyLists != null) {
            List<QBPrivacyListItem> items = privacyLists.getItems();
            if (items != null && items.size() > 0) {
                QBPrivacyListItem listItem = null;
                for (QBPrivacyListItem item : items) {
                    if (item.getType().equals(QBPrivacyListItem.Type.USER_ID)) {
                        String currentChatId = "" + qbChatDialog.getRecipientId();
                        if (item.getValueForType().equals(currentChatId)) {
                            listItem = item;
                            break;
                        }
                    }
                }
                if (listItem == null) {
                    return;
                }
                items.remove(listItem);
                // Marks the task as an unblock so onPostExecute resets the title to block.
                isCurrentActionBlock = false;
                new SetPrivacyList().execute(privacyLists);
            } else {
                menuItemBlock.setTitle(getString(R.string.menu_block_chat));
            }
        } else {
            menuItemBlock.setTitle(getString(R.string.menu_block_chat));
        }
    }

    /**
     * Appends a deny, mutual USER_ID item for recipantId to privacyLists, first creating a list
     * named "public" with no items if none is held, then sends it in SetPrivacyList. The name
     * matches the one setPrivacyList marks active.
     */
    private void blockUser(Integer recipantId) {
        List<QBPrivacyListItem> items;
        if (privacyLists == null) {
            privacyLists = new QBPrivacyList();
            privacyLists.setName("public");
            privacyLists.setItems(new ArrayList<QBPrivacyListItem>());
        }
        items = privacyLists.getItems();
        QBPrivacyListItem item = new QBPrivacyListItem();
        item.setAllow(false);
        item.setType(QBPrivacyListItem.Type.USER_ID);
        item.setValueForType("" + recipantId);
        item.setMutualBlock(true);
        // The new item is always last; onPostExecute relies on that when it removes the last item
        // after a failed send.
        items.add(item);
        privacyLists.setItems(items);
        isCurrentActionBlock = true;
        new SetPrivacyList().execute(privacyLists);
    }

    /**
     * The XMPP privacy calls block, so they run in doInBackground and not on the main thread.
     * Errors inside setPrivacyList are logged; a lost chat connection is also flagged, so that
     * onPostExecute does not carry out a block that was not applied.
     */
    private class SetPrivacyList extends AsyncTask<QBPrivacyList, Void, String> {
        /**
         * Kept so onPostExecute can roll back and store the same list object that was sent.
         */
        private QBPrivacyList qbPrivacyList;

        @Override
        protected String doInBackground(QBPrivacyList... params) {
            qbPrivacyList = params[0];
            setPrivacyList(qbPrivacyList);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Trace for a failed real block: isSent is false, the action is a block and not a
            // dummy, so the last item is removed and a toast shows; the else branch then leaves
            // the title alone and dismisses the dialog.
            boolean isSent = isPrivacyListSent;
            isPrivacyListSent = true;
            if (!isSent && isCurrentActionBlock && !isDummyBlock) {
                // The block did not reach the chat connection, so the item blockUser appended is
                // taken back and the user is told.
                qbPrivacyList.getItems().remove(qbPrivacyList.getItems().size() - 1);
                showToast(getString(R.string.connection_error));
            }
            // Runs in every case, after any rollback, so preferences see the list as it now
            // stands.
            AppHelper.updateBlockedUsersInPref(qbPrivacyList, ChatActivity.this);
            // A real block that reached the chat connection flips the title and then calls the
            // server, which dismisses the progress dialog. All other cases dismiss it here.
            if (isCurrentActionBlock && !isDummyBlock && isSent) {
                isBlocked = true;
                menuItemBlock.setTitle(getString(R.string.menu_unblock_chat));
                blockUserInServer();
            } else {
                // An unblock resets the title and isBlocked here; a dummy block changes neither.
                if (!isCurrentActionBlock && !isDummyBlock) {
                    isBlocked = false;
                    menuItemBlock.setTitle(getString(R.string.menu_block_chat));
                }
                isDummyBlock = false;
                dismissDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog that onPostExecute or blockUserInServer later dismisses.
            showDialog();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }

    /**
     * Reports the block to the app's web API with the app version, OS version and stored token,
     * naming the user by chatName. It shows the progress dialog again, since onPostExecute does
     * not dismiss before calling it.
     */
    private void blockUserInServer() {
        API service = ApiClient.getClient().create(API.class);
        showDialog();
        String token = SharedPreferenceHandler.getInstance(this).getString("token");
        BlockUserRequest request = new BlockUserRequest();
        request.setUsername(chatName);
        Call<CommonResponse> call = service.blockUserInServer(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, request);
        call.enqueue(new retrofit2.Callback<CommonResponse>() {

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                try {
                    Log.e("On response", "currency");
                    if (response != null) {
                        // A 403 ends the session and returns before the dialog is dismissed or any
                        // toast is shown.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        }
                        // An app error in the body is handed to handleAppVersionChange and ends
                        // the callback without the blocked toast.
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        if (response.code() == 200) {
                            CommonResponse commonResponse = response.body();
                            if (commonResponse.getSucess()) {

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other response, whatever its code or success flag, reaches this point and
                // shows the blocked toast.
                dismissDialog();
                showToast(getString(R.string.the_user_have_been_blocked));

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                try {
                    Log.e("On failure", "currency");
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A network failure only dismisses the dialog; the local privacy list keeps the
                // block.
                dismissDialog();
            }
        });
    }

    /**
     * Runs on the AsyncTask's worker thread: sends the list, makes the list named "public" active,
     * and stores the list in the application for filterBlockedUser and handlePrivacy. A list with
     * null items is neither sent nor stored.
     */
    private void setPrivacyList(QBPrivacyList list) {
        try {
            CoreApplication application = (CoreApplication) getApplication();
            if (list.getItems() != null) {
                if (list.getItems().size() == 0)
                    list.setItems(new ArrayList<QBPrivacyListItem>());
                if (privacyListsManager != null) {
                    privacyListsManager.setPrivacyList(list);
                    privacyListsManager.setPrivacyListAsActive("public");
                }
                application.setPrivacyList(list);
            }
        } catch (SmackException.NotConnectedException e) {
            // Only this exception clears isPrivacyListSent; the other two are logged and leave it
            // true, so onPostExecute treats those sends as done.
            e.printStackTrace();
            isPrivacyListSent = false;
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }

    }

    private void getPrivacyList() {
        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
        if (privacyListsManager != null) {
            privacyListsManager.addPrivacyListListener(privacyListListener);
        }

        try {
            if (privacyListsManager != null) {
                privacyLists = privacyListsManager.getPrivacyList("public");
            }
            CoreApplication application = (CoreApplication) getApplication();
            application.setPrivacyList(privacyLists);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the result without finishing; onBackPressed, the only caller, finishes right after.
     */
    private void sendDialogId() {
        Intent result = new Intent();
        result.putExtra(EXTRA_DIALOG_ID, qbChatDialog.getDialogId());
        setResult(RESULT_OK, result);
    }

    /**
     * Sends the left-the-group message with isShowMessage false, so it goes out even before the
     * group is joined and is not added locally, then exits the dialog; success removes it from
     * QbDialogHolder and finishes without setting a result.
     */
    private void leaveGroupChat() {
        showDialog();
        String leave = getString(R.string.has_left_the_group);
        // XXX in the string resource is replaced by the capitalized login.
        leave = leave.replace("XXX", Utils.setFirstCharaUpperCase(userLogin));
        sendChatMessage(leave, null, false);
        ChatHelper.getInstance().exitFromDialog(qbChatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbDialog, Bundle args) {
                dismissDialog();
                QbDialogHolder.getInstance().deleteDialog(qbDialog);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageUtils sees every result first, so picker results reach image_attachment; only
        // RESULT_OK from the people picker updates the dialog.
        imageUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_SELECT_PEOPLE) {
                // The people picker returns the chosen users under qb_users.
                ArrayList<QBUser> selectedUsers = (ArrayList<QBUser>) data.getSerializableExtra("qb_users");
                updateDialog(selectedUsers);

            }
        }
    }

    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.list_chat_messages);
    }

    /**
     * When not blocked, attachments and text are handled separately: all previews must be uploaded
     * before any attachment is sent, e.g. 2 uploaded of 3 shows a wait toast and sends none, while
     * typed text is still sent.
     */
    public void onSendChatClick(View view) {
        if (isBlocked) {
            showUnBlockDialog();
        } else {
            int totalAttachmentsCount = attachmentPreviewAdapter.getCount();
            Collection<QBAttachment> uploadedAttachments = attachmentPreviewAdapter.getUploadedAttachments();
            if (!uploadedAttachments.isEmpty()) {
                if (uploadedAttachments.size() == totalAttachmentsCount) {
                    for (QBAttachment attachment : uploadedAttachments) {
                        sendChatMessage(null, attachment, true);
                    }
                } else {
                    Toaster.shortToast(getString(R.string.chat_wait_for_attachments_to_upload));
                }
            }

            String text = messageEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sendChatMessage(text, null, true);
            }
        }
    }

    private void showUnBlockDialog() {
        try {
            String message = getString(R.string.unblock_the_user);
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.menu_unblock_chat),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    unblockUser();
                                }

                            })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAttachmentsClick(View view) {
        imageUtils.imagepicker(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d("Fragment", "onRequestPermissionsResult: " + requestCode);
        imageUtils.request_permission_result(requestCode, permissions, grantResults);
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap bitmap, Uri uri) {
        // The compressed copy's path becomes the file; when that file is missing the picked bitmap
        // is written to it before the preview adapter receives it.
        String compressedImage = Utils.compressImage(uri.toString(), this);
        File file = new File(compressedImage);
        Log.e("SIZE", file.length() + "");
        if (!file.exists()) {
            imageUtils.store_image(file, bitmap);
        }
        attachmentPreviewAdapter.add(file);
    }

    /**
     * With an adapter the message is appended and the list scrolled to the end; before
     * loadChatHistory creates the adapter, messages are buffered in unShownMessages.
     */
    public void showMessage(QBChatMessage message) {
        if (chatAdapter != null) {
            chatAdapter.add(message);
            scrollMessageListDown();
        } else {
            if (unShownMessages == null) {
                unShownMessages = new ArrayList<>();
            }
            unShownMessages.add(message);
        }
    }

    /**
     * Sets the toolbar with a back arrow and builds the attachment preview adapter, which hides
     * the preview row at zero attachments and offers the picker again after an upload error.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        messagesListView = (StickyListHeadersListView) _findViewById(R.id.list_chat_messages);
        messageEditText = (EditText) _findViewById(R.id.edit_chat_message);
        progressBar = (ProgressBar) _findViewById(R.id.progress_chat);
        attachmentPreviewContainerLayout = (LinearLayout) _findViewById(R.id.layout_attachment_preview_container);
        attachmentPreviewAdapter = new AttachmentPreviewAdapter(
                this,
                new AttachmentPreviewAdapter.OnAttachmentCountChangedListener() {
                    @Override
                    public void onAttachmentCountChanged(int count) {
                        attachmentPreviewContainerLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                    }
                },
                new AttachmentPreviewAdapter.OnAttachmentUploadErrorListener() {
                    @Override
                    public void onAttachmentUploadError(QBResponseException e) {
                        showErrorSnackbar(0, e, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAttachmentsClick(v);
                            }
                        });
                    }
                });
        AttachmentPreviewAdapterView previewAdapterView = (AttachmentPreviewAdapterView) _findViewById(
                R.id.adapter_view_attachment_preview);
        previewAdapterView.setAdapter(attachmentPreviewAdapter);
    }

    /**
     * Builds a push event for the dialog's unblocked occupants other than the sender; the payload
     * is a JSON map with the message, a default sound, type chat and the sender id, which replaces
     * the plain message set just before it.
     */
    private void sendPushMessage(String message) {
        QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(ApiClient.QB_CHAT_ENVIRONMENT);
        // Text longer than 40 characters is cut to 40 and ellipsized, e.g. 50 characters become 40
        // plus "...", 43 in all; exactly 40 are kept unchanged.
        if (message.length() > 40) {
            message = message.substring(0, 40);
            message = message + "...";
        }
        String messageString = Utils.setFirstCharaUpperCase(userLogin) + " : " + message;
        qbEvent.setMessage(messageString);
        final HashMap<String, String> iosMessage = new HashMap<String, String>();
        iosMessage.put("message", messageString);
        iosMessage.put("ios_sound", "default");
        iosMessage.put("type", "chat");
        iosMessage.put("from_id", "" + userId);
        String jsonMessage = new Gson().toJson(iosMessage);
        qbEvent.setMessage(jsonMessage);
        StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
        if (qbChatDialog != null) {
            List<Integer> occupants = qbChatDialog.getOccupants();
            if (occupants != null) {
                // Deduplicating rewrites the dialog's occupant list in place before filtering.
                Set<Integer> setIds = new HashSet<Integer>();
                setIds.addAll(occupants);
                occupants.clear();
                occupants.addAll(setIds);
                // Push recipients exclude blocked users and the sender. Without a privacy list or
                // its items, filterBlockedUser lets every occupant pass.
                for (Integer occupant : filterBlockedUser(occupants)) {
                    if (occupant != null && !(String.valueOf(occupant)).equalsIgnoreCase("" + userId)) {
                        userIds.add(occupant);
                    }
                }
            }
        }
        qbEvent.setUserIds(userIds);
        QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {

            @Override
            public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                Log.e("PUSH", "SEND");
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("PUSH", "ERROR");
            }
        });


    }

    /**
     * This returns only occupants that pass the block check. When the application has no privacy
     * list, or a list with null or no items, every occupant passes. It also refreshes the
     * privacyLists field from the application.
     */
    private List<Integer> filterBlockedUser(List<Integer> occupants) {
        // Works on a copy so occupants can be iterated while blocked ids are removed; remove gets
        // an Integer, so it removes by value, not by index.
        List<Integer> filteredOccupants = new ArrayList<>(occupants);
        CoreApplication application = (CoreApplication) getApplication();
        privacyLists = application.getPrivacyList();
        if (privacyLists != null) {
            List<QBPrivacyListItem> items = privacyLists.getItems();
            if (items != null) {
                if (items.size() > 0) {
                    // Example: one USER_ID item "7", occupants [5, 7, 9] and userId 5 remove 5 and
                    // 7 and return [9].
                    for (Integer occupant : occupants) {
                        Boolean isBlocked = false;
                        for (QBPrivacyListItem item : items) {
                            if (item.getType().equals(QBPrivacyListItem.Type.USER_ID)) {
                                // An occupant is dropped when any USER_ID item's value equals
                                // its id, or when its own id equals the current userId, so the
                                // current user is filtered out as well.
                                if (item.getValueForType().equals("" + occupant)) {
                                    isBlocked = true;
                                } else {
                                    if ((String.valueOf(occupant)).equals("" + userId)) {
                                        isBlocked = true;
                                    }
                                }
                            }
                        }
                        if (isBlocked) {
                            filteredOccupants.remove(occupant);
                        }
                    }
                }
            }
        }
        return filteredOccupants;
    }

    /**
     * Sends one message to the dialog and a push for it. An attachment replaces the body with the
     * attachment string, which the push then uses. isShowMessage false skips the not-joined check
     * for groups and the local echo for private dialogs.
     */
    private void sendChatMessage(String text, QBAttachment attachment, Boolean isShowMessage) {
        QBChatMessage chatMessage = new QBChatMessage();
        if (attachment != null) {
            chatMessage.addAttachment(attachment);
            text = getString(R.string.chat_attachment);
            chatMessage.setBody(text);
        } else {
            chatMessage.setBody(text);
        }

        chatMessage.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
        // dateSent is in seconds, hence the division of the millisecond clock by 1000.
        chatMessage.setDateSent(System.currentTimeMillis() / 1000);
        chatMessage.setMarkable(true);
        // A group not yet joined stops only user-visible sends; nothing is sent and no push goes
        // out.
        if (!QBDialogType.PRIVATE.equals(qbChatDialog.getType()) && !qbChatDialog.isJoined() && isShowMessage) {
            Toaster.shortToast("You're still joining a group chat, please wait a bit");
        } else {
            try {
                qbChatDialog.sendMessage(chatMessage);
                // The push follows only a send that did not throw; a NotConnectedException skips
                // it and keeps the text and attachment preview.
                sendPushMessage(text);
                if (QBDialogType.PRIVATE.equals(qbChatDialog.getType()) && isShowMessage) {
                    showMessage(chatMessage);
                }
                // On success the sent attachment leaves the preview, or the input box is cleared
                // for text.
                if (attachment != null) {
                    attachmentPreviewAdapter.remove(attachment);
                } else {
                    messageEditText.setText("");
                }
            } catch (SmackException.NotConnectedException e) {
                Log.w(TAG, e);
                Toaster.shortToast("Can't send a message, You are not connected to chat");
            }
        }
    }

    /**
     * Group and public group dialogs must be joined before users and history load; private dialogs
     * load users directly. Any other type is reported and the activity finishes.
     */
    private void initChat() {
        switch (qbChatDialog.getType()) {
            case GROUP:
            case PUBLIC_GROUP:
                joinGroupChat();
                break;

            case PRIVATE:
                loadDialogUsers();
                break;

            default:
                Toaster.shortToast(String.format("%s %s", getString(R.string.chat_unsupported_type),
                        qbChatDialog.getType().name()));
                finish();
                break;
        }
    }

    /**
     * Shows the progress bar, which stays until loadChatHistory ends or the join fails; a later
     * success dismisses any error snackbar from an earlier attempt.
     */
    private void joinGroupChat() {
        progressBar.setVisibility(View.VISIBLE);
        ChatHelper.getInstance().join(qbChatDialog, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle b) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                loadDialogUsers();
            }

            @Override
            public void onError(QBResponseException e) {
                progressBar.setVisibility(View.GONE);
                snackbar = showErrorSnackbar(R.string.connection_error, e, null);
            }
        });
    }


    /**
     * Errors while leaving are only logged, so back navigation continues.
     */
    private void leaveGroupDialog() {
        try {
            ChatHelper.getInstance().leaveChatDialog(qbChatDialog);
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Stops message delivery to this screen and leaves group rooms; private dialogs need no leave.
     */
    private void releaseChat() {
        qbChatDialog.removeMessageListrener(chatMessageListener);
        if (!QBDialogType.PRIVATE.equals(qbChatDialog.getType())) {
            leaveGroupDialog();
        }
    }

    /**
     * Saves the user list to the dialog, then uses the returned dialog. New members, by login, are
     * announced once mUserList is known; a changed group name is announced and shown in the title;
     * finally users and history reload. Errors offer a retry with the same users.
     */
    private void updateDialog(final ArrayList<QBUser> selectedUsers) {
        ChatHelper.getInstance().updateDialogUsers(qbChatDialog, selectedUsers, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                qbChatDialog = dialog;
                if (mUserList != null && mUserList.size() > 0) {
                    ArrayList<String> newUser = checkUsers(mUserList, selectedUsers);
                    if (newUser != null && newUser.size() > 0) {
                        String message = getString(R.string.added_user_to_the_chat);
                        message = message.replace("YYY", Utils.setFirstCharaUpperCase(userLogin));
                        String usersList = "";
                        // Names are joined with commas and the and string before the last, e.g. A,
                        // B and C; two give A and B, one gives just A.
                        for (int i = 0; i < newUser.size(); i++) {
                            String userLogin = newUser.get(i);
                            usersList += Utils.setFirstCharaUpperCase((userLogin));
                            if (i < newUser.size() - 2) {
                                usersList += ", ";
                            } else if (i == newUser.size() - 2) {
                                usersList = usersList + " " + getString(R.string.and) + " ";
                            }
                        }
                        message = message.replace("XXX", Utils.setFirstCharaUpperCase(usersList));
                        sendChatMessage(message, null, true);
                        // The selection becomes the known member list only when someone was added.
                        mUserList = selectedUsers;
                    }
                }
                if (qbChatDialog.getType().equals(QBDialogType.PUBLIC_GROUP) || qbChatDialog.getType().equals(QBDialogType.GROUP)) {
                    if (!chatName.equalsIgnoreCase(qbChatDialog.getName())) {
                        chatName = qbChatDialog.getName();
                        getSupportActionBar().setTitle(chatName);
                        String groupmessage = getString(R.string.group_name_changed_message);
                        groupmessage = groupmessage.replace("XXX", Utils.setFirstCharaUpperCase(userLogin));
                        groupmessage = groupmessage.replace("YYY", qbChatDialog.getName());
                        sendChatMessage(groupmessage, null, true);
                    }
                }
                loadDialogUsers();
            }

            @Override
            public void onError(QBResponseException e) {
                showErrorSnackbar(R.string.chat_info_add_people_error, e,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog(selectedUsers);
                            }
                        });
            }
        });
    }

    /**
     * Returns logins of selected users not found in mUserList, compared ignoring case; selected
     * users with an empty login or the text null are skipped.
     */
    private ArrayList<String> checkUsers(ArrayList<QBUser> mUserList, ArrayList<QBUser> selectedUsers) {
        ArrayList<String> users = new ArrayList<>();
        for (QBUser selectedUser : selectedUsers) {
            Boolean isPresent = false;
            if (!TextUtils.isEmpty(selectedUser.getLogin()) && !(selectedUser.getLogin().equalsIgnoreCase("null"))) {
                for (QBUser qbUser : mUserList) {
                    if (qbUser.getLogin().equalsIgnoreCase(selectedUser.getLogin())) {
                        isPresent = true;
                    }
                }
                if (isPresent == false) {
                    String newUserName = selectedUser.getLogin();
                    users.add(newUserName);
                }
            }
        }
        return users;
    }

    /**
     * Fetches the dialog's users; when isCreate or isAdded is set and other users exist, it stores
     * them, sends a created or added announcement naming everyone but the current user, and clears
     * isCreate so it is sent once. Either way it then sets the title and loads history.
     */
    private void loadDialogUsers() {
        ChatHelper.getInstance().getUsersFromDialog(qbChatDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                if (users != null && users.size() > 0) {
                    if (isCreate || isAdded) {
                        ArrayList<QBUser> occupants = new ArrayList<>();
                        for (int i = 0; i < users.size(); i++) {
                            QBUser qbUser = users.get(i);
                            if (qbUser != null) {
                                // The current user is excluded by login, compared ignoring case.
                                if (!(qbUser.getLogin().equalsIgnoreCase(userLogin))) {
                                    occupants.add(qbUser);
                                }
                            }
                        }
                        String usersList = "";
                        if (occupants.size() > 0) {
                            // mUserList keeps all fetched users, including the current one.
                            mUserList = users;
                            QbUsersHolder.getInstance().putUsers(occupants);
                            for (int i = 0; i < occupants.size(); i++) {
                                QBUser qbUser = occupants.get(i);
                                if (qbUser != null) {
                                    usersList += Utils.setFirstCharaUpperCase((qbUser.getLogin()));
                                    if (i < occupants.size() - 2) {
                                        usersList += ", ";
                                    } else if (i == occupants.size() - 2) {
                                        usersList = usersList + " " + getString(R.string.and) + " ";
                                    }
                                }
                            }
                            String message = "";
                            if (isCreate) {
                                message = getString(R.string.created_a_group_with);
                                message = message.replace("XXX", Utils.setFirstCharaUpperCase(userLogin)).replace("YYY", usersList);
                            } else if (isAdded) {
                                message = Utils.setFirstCharaUpperCase(userLogin) + " " + getString(R.string.added) + " " + usersList;
                            }
                            sendChatMessage(message, null, true);
                            isCreate = false;
                        }
                    }
                }
                setChatNameToActionBar();
                loadChatHistory();
            }

            @Override
            public void onError(QBResponseException e) {
                showErrorSnackbar(R.string.chat_load_users_error, e,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDialogUsers();
                            }
                        });
            }
        });
    }

    /**
     * Only GROUP uses the dialog name with a fallback string; PUBLIC_GROUP and PRIVATE take their
     * name from QbDialogUtils. The shown title is capitalized, while chatName keeps the raw value.
     */
    private void setChatNameToActionBar() {
        if (qbChatDialog.getType().equals(QBDialogType.GROUP)) {
            if (!TextUtils.isEmpty(qbChatDialog.getName())) {
                chatName = qbChatDialog.getName();
            } else {
                chatName = getString(R.string.group_chat);
            }
        } else {
            chatName = QbDialogUtils.getDialogName(qbChatDialog);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(Utils.setFirstCharaUpperCase(chatName));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    /**
     * Loads one page starting at skipPagination. The first page builds chatAdapter, merges
     * buffered messages and attaches it; later pages, requested by the adapter's pagination
     * listener, are added to it and the selection moves to index messages.size().
     */
    private void loadChatHistory() {
        ChatHelper.getInstance().loadChatHistory(qbChatDialog, skipPagination,
                new QBEntityCallback<ArrayList<QBChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                        // Each page is reversed before it reaches the adapter.
                        Collections.reverse(messages);
                        if (chatAdapter == null) {
                            chatAdapter = new ChatAdapter(ChatActivity.this, qbChatDialog, messages);
                            chatAdapter.setPaginationHistoryListener(new PaginationHistoryListener() {
                                @Override
                                public void downloadMore() {
                                    loadChatHistory();
                                }
                            });
                            chatAdapter.setOnItemInfoExpandedListener(new ChatAdapter.OnItemInfoExpandedListener() {
                                @Override
                                public void onItemInfoExpanded(final int position) {
                                    if (isLastItem(position)) {
                                        // Scroll down overlapped by expanded time for the last list item
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                messagesListView.setSelection(position);
                                            }
                                        });
                                    } else {
                                        // Scroll down to see time to the middle of ListView
                                        messagesListView.smoothScrollToPosition(position);
                                    }
                                }

                                private boolean isLastItem(int position) {
                                    return position == (chatAdapter.getCount() - 1);
                                }
                            });
                            if (unShownMessages != null && !unShownMessages.isEmpty()) {
                                List<QBChatMessage> chatList = chatAdapter.getList();
                                for (QBChatMessage message : unShownMessages) {
                                    if (!chatList.contains(message)) {
                                        chatAdapter.add(message);
                                    }
                                }
                            }
                            messagesListView.setAdapter(chatAdapter);
                            messagesListView.setAreHeadersSticky(false);
                            messagesListView.setDivider(null);
                        } else {
                            chatAdapter.addList(messages);
                            messagesListView.setSelection(messages.size());
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        progressBar.setVisibility(View.GONE);
                        // Undoes the increment made when the call started, so a retry asks for the
                        // same page.
                        skipPagination -= ChatHelper.CHAT_HISTORY_ITEMS_PER_PAGE;
                        snackbar = showErrorSnackbar(R.string.connection_error, e, null);
                    }
                });
        // Raised as soon as the request starts, not on success, so with a page size P the calls
        // skip 0, P, 2P and so on.
        skipPagination = skipPagination + ChatHelper.CHAT_HISTORY_ITEMS_PER_PAGE;
    }


    private void scrollMessageListDown() {
        // Selects the last index so the newest shown message is visible.
        messagesListView.setSelection(messagesListView.getCount() - 1);
    }

    /**
     * Deletes the dialog and returns its id under DELETE_DIALOG_ID before finishing; on error a
     * snackbar offers a retry that calls this method again.
     */
    private void deleteChat() {
        showDialog();
        ChatHelper.getInstance().deleteDialog(qbChatDialog, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                dismissDialog();
                Intent result = new Intent();
                result.putExtra(DELETE_DIALOG_ID, qbChatDialog.getDialogId());
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                dismissDialog();
                showErrorSnackbar(R.string.dialogs_deletion_error, e,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteChat();
                            }
                        });
            }
        });
    }

    private void initChatConnectionListener() {
        chatConnectionListener = new VerboseQbChatConnectionListener(getSnackbarAnchorView()) {
            @Override
            public void reconnectionSuccessful() {
                super.reconnectionSuccessful();
                // A reconnection restarts history from skip 0 only for a GROUP dialog, which is
                // rejoined here.
                switch (qbChatDialog.getType()) {
                    case GROUP:
                        // Join active room if we're in Group Chat
                        skipPagination = 0;
                        // Clearing the adapter makes the next loadChatHistory build a fresh one
                        // from skip 0; joinGroupChat touches views, so it is posted to the UI
                        // thread.
                        chatAdapter = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                joinGroupChat();
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Forwards every incoming dialog message to showMessage.
     */
    public class ChatMessageListener extends QbChatDialogMessageListenerImp {
        @Override
        public void processMessage(String s, QBChatMessage qbChatMessage, Integer integer) {
            showMessage(qbChatMessage);
        }
    }

}
