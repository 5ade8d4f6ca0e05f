/*
 * Shows the signed-in user's chat dialogs in a list, logs into the chat service first when no
 * session exists, and keeps the list current afterwards. onCreate either calls login, whose
 * success runs initChatDialog and fetches the privacy list, or calls initChatDialog directly;
 * initChatDialog builds the UI, registers message listeners and loads dialogs from the server into
 * the shared QbDialogHolder, which updateDialogsAdapter then copies into the adapter. Incoming
 * chat and system messages, local "new-push-event" broadcasts and results from the user picker and
 * chat screen all end in loadDialogsFromQb, loadUpdatedDialog or updateDialogsAdapter. The
 * isProcessingResultInProgress flag is set while a load or dialog creation is pending and changes
 * how the home button is handled. Occupants of private dialogs are fetched in batches of up to 50
 * and stored in Realm so the adapter can show their custom data.
 */
package com.calvemex.njoud.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.DialogsAdapter;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.chatUtils.DialogsManager;
import com.calvemex.njoud.chatUtils.ErrorUtils;
import com.calvemex.njoud.chatUtils.ProgressDialogFragment;
import com.calvemex.njoud.chatUtils.QbChatDialogMessageListenerImp;
import com.calvemex.njoud.chatUtils.gcm.GooglePlayServicesHelper;
import com.calvemex.njoud.chatUtils.qb.QbDialogHolder;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackImpl;
import com.calvemex.njoud.chatUtils.qb.callback.QbEntityCallbackTwoTypeWrapper;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.ChatUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class DialogsActivity extends BaseActivity implements DialogsManager.ManagingDialogsCallbacks {

    /**
     * Request code used when opening ChatActivity; in onActivityResult its result either names one
     * dialog to reload or triggers a full reload from the first page.
     */
    public static final int REQUEST_DIALOG_ID_FOR_UPDATE = 165;
    /**
     * Request code for SelectUsersActivity; a successful result carries the picked users under the
     * "qb_users" extra.
     */
    private static final int REQUEST_SELECT_PEOPLE = 174;
    private RecyclerView recycler_view_dialogs;
    private LinearLayout emptyHintLayout;
    private DialogsAdapter dialogsAdapter;
    private FloatingActionButton fab;

    private ProgressBar progressBar;
    private QBChatDialogMessageListener allDialogsMessagesListener;
    private QBSystemMessagesManager systemMessagesManager;
    private QBIncomingMessagesManager incomingMessagesManager;
    private SystemMessagesListener systemMessagesListener;
    private DialogsManager dialogsManager;
    private QBUser currentUser;
    private Menu menu;
    private String TAG = "DialogsActivity";
    private PushBroadcastReceiver pushBroadcastReceiver;
    private GooglePlayServicesHelper googlePlayServicesHelper;
    private QBPrivacyList privacyLists;
    private QBPrivacyListListener privacyListListener;
    /**
     * Stored chat users read from Realm in onCreate and handed to the adapter; saveChatUsers
     * writes fetched users into the same store.
     */
    private RealmResults<ChatUser> mChatUsers;
    private QBChatService chatService;
    private ProgressBar updateProgressBar;
    /**
     * Paging offset for dialog requests; each place that sets it sets it to 0, so every reload
     * asks for the first page.
     */
    private int skipRecords = 0;
    /**
     * Request builder shared by every loadDialogsFromQb call; it is created in initUI, so it
     * exists only once initChatDialog has run.
     */
    private QBRequestGetBuilder requestBuilder;
    private ActionMode currentActionMode;
    private ProgressDialog dialogProgress;
    /**
     * True while a dialog load, single-dialog reload or dialog creation is pending; each success
     * and error callback sets it back to false.
     */
    private boolean isProcessingResultInProgress;

    /**
     * Launches the screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DialogsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialogs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);


        googlePlayServicesHelper = new GooglePlayServicesHelper();
        updateProgressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
        mChatUsers = RealmController.with(this).getChatUsers();
        pushBroadcastReceiver = new PushBroadcastReceiver();
        //reset the logout retry flag
        SharedPreferenceHandler.getInstance(this).saveBoolean("is logged out tried", false);
        // Both listener instances are created before any login, so registerQbChatListeners can
        // attach these same objects and unregisterQbChatListeners can remove them again in
        // onDestroy.
        allDialogsMessagesListener = new AllDialogsMessageListener();
        systemMessagesListener = new SystemMessagesListener();
        privacyListInit();
        // Builds the chat user from the username saved in preferences and the same password string
        // that updateUser later sends as the old password.
        QBUser user = new QBUser(SharedPreferenceHandler.getInstance(this).getString("username"), "YOUR_CHAT_PASSWORD");
        chatService = QBChatService.getInstance();
        // With an existing session, login is skipped and the privacy list is fetched by the
        // PrivacyList task in onResume rather than by login's success callback.
        if (!chatService.isLoggedIn()) {
            login(user);
        } else {
            initChatDialog();
        }
    }

    /**
     * Both callbacks are empty; the listener exists so getPrivacyList and onDestroy have one
     * instance to add and remove.
     */
    private void privacyListInit() {
        privacyListListener = new QBPrivacyListListener() {
            @Override
            public void setPrivacyList(String s, List<QBPrivacyListItem> list) {

            }

            @Override
            public void updatedPrivacyList(String s) {

            }
        };
    }

    /**
     * Fetches the list named "public" with a blocking call that can throw connection and response
     * errors, which is why onResume runs it through the PrivacyList task on a background thread.
     */
    private void getPrivacyList() {
        QBPrivacyListsManager privacyListsManager = chatService.getPrivacyListsManager();
        if (privacyListsManager != null) {
            // Removing before adding keeps the listener registered once even though this runs on
            // every resume.
            privacyListsManager.removePrivacyListListener(privacyListListener);
            privacyListsManager.addPrivacyListListener(privacyListListener);
            try {
                // If any of the three exceptions is thrown, privacyLists keeps its previous value
                // (null on the first run), so the application copy is not updated and the check
                // below works with the older list.
                privacyLists = privacyListsManager.getPrivacyList("public");
                CoreApplication application = (CoreApplication) getApplication();
                application.setPrivacyList(privacyLists);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            }

            if (privacyLists != null) {
                // Copies the blocked users found in the list into shared preferences through
                // AppHelper.
                AppHelper.updateBlockedUsersInPref(privacyLists, this);
            }

        }
    }


    /**
     * Must run only after the chat session is logged in, because it reads the current user from
     * ChatHelper and attaches listeners to the service's managers; both paths from onCreate reach
     * it only at that point.
     */
    private void initChatDialog() {
        dialogsManager = new DialogsManager();
        currentUser = ChatHelper.getCurrentUser();
        initUI();
        updateUser(currentUser);
        registerQbChatListeners();

        // Both branches make the same call, so the holder is always cleared and refilled with the
        // server's first page whether or not cached dialogs exist.
        if (QbDialogHolder.getInstance().getDialogs().size() > 0) {
            loadDialogsFromQb(false, true);
        } else {
            loadDialogsFromQb(false, true);
        }
    }

    /**
     * Stores the profile image value from preferences as the user's custom data on the server;
     * success and failure are only logged.
     */
    private void updateUser(QBUser currentUser) {
        String profileImage = SharedPreferenceHandler.getInstance(this).getString("profile_image");
        currentUser.setCustomData(profileImage);
        currentUser.setOldPassword("YOUR_CHAT_PASSWORD");
        QBUsers.updateUser(currentUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                Log.e("Custom Data", qbUser.getCustomData());
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("Custom Data", e.getLocalizedMessage());
            }
        });

    }


    /**
     * Shows the blocking progress dialog, then on success saves the user to preferences, builds
     * the screen and loads the privacy list. On the first failure it calls logout, which retries
     * login; once the "is logged out tried" flag is set, a failure shows a snackbar whose retry
     * button calls login again. Trace: fail with flag false, logout sets it true and logs in
     * again, fail again and the snackbar appears, so there is at most one automatic retry per
     * onCreate.
     */
    private void login(final QBUser user) {
        showDialog();


        ChatHelper.getInstance().login(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                SharedPreferenceHandler.getInstance(DialogsActivity.this).saveQbUser(user);
                initChatDialog();
                dismissDialog();
                // The privacy list is fetched here on the callback's thread, not through the
                // PrivacyList task.
                getPrivacyList();
            }

            @Override
            public void onError(QBResponseException e) {
                Boolean isLogoutTried = SharedPreferenceHandler.getInstance(DialogsActivity.this).getBoolean("is logged out tried");
                if (!isLogoutTried) {
                    logout(user);
                } else {
                    dismissDialog();
                    ErrorUtils.showSnackbar(getSnackbarAnchorView(), R.string.login_chat_login_error, e, R.string.retry,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    login(user);
                                }
                            });
                }
            }
        });
    }

    /**
     * If the flag is already set a retry snackbar is shown first; either way the session is logged
     * out and login is called again, and the flag is set to true on both success and error so the
     * next failing login stops at the snackbar instead of looping.
     */
    private void logout(final QBUser user) {
        Boolean isLogoutTried = SharedPreferenceHandler.getInstance(DialogsActivity.this).getBoolean("is logged out tried");
        if (isLogoutTried) {

            ErrorUtils.showSnackbar(getSnackbarAnchorView(), R.string.login_chat_login_error,
                    null, R.string.retry,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login(user);
                        }
                    });
        }

        QBChatService.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {

                SharedPreferenceHandler.getInstance(DialogsActivity.this).saveBoolean("is logged out tried", true);
                login(user);
            }

            @Override
            public void onError(QBResponseException e) {

                SharedPreferenceHandler.getInstance(DialogsActivity.this).saveBoolean("is logged out tried", true);
                login(user);
            }
        });

    }


    /**
     * ErrorUtils snackbars shown by this screen anchor to the root layout.
     */
    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.layout_root);
    }


    /**
     * The managers can be null, and each registration is then skipped. Registering this activity
     * with DialogsManager routes its created, updated and loaded callbacks into
     * updateDialogsAdapter.
     */
    private void registerQbChatListeners() {
        incomingMessagesManager = QBChatService.getInstance().getIncomingMessagesManager();
        systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
        if (incomingMessagesManager != null) {
            incomingMessagesManager.addDialogMessageListener(
                    allDialogsMessagesListener != null ? allDialogsMessagesListener : new AllDialogsMessageListener());
        }
        if (systemMessagesManager != null) {
            systemMessagesManager.addSystemMessageListener(systemMessagesListener != null ? systemMessagesListener :
                    new SystemMessagesListener());
        }

        if (dialogsManager != null) {
            dialogsManager.addManagingDialogsCallbackListener(this);
        }
    }

    /**
     * Removes the same instances added in registerQbChatListeners; a null manager means nothing
     * was added there.
     */
    private void unregisterQbChatListeners() {
        if (incomingMessagesManager != null) {
            incomingMessagesManager.removeDialogMessageListrener(allDialogsMessagesListener);
        }

        if (systemMessagesManager != null) {
            systemMessagesManager.removeSystemMessageListener(systemMessagesListener);
        }

        if (dialogsManager != null) {
            dialogsManager.removeManagingDialogsCallbackListener(this);
        }
    }

    /**
     * Marks the chat screen as visible in preferences, refreshes the privacy list in the
     * background only when already logged in, and listens for local "new-push-event" broadcasts
     * while in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        googlePlayServicesHelper.checkPlayServicesAvailable(this);
        SharedPreferenceHandler.getInstance(DialogsActivity.this).saveBoolean("is in chat screen", true);


        if (chatService.isLoggedIn()) {
            new PrivacyList().execute();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver,
                new IntentFilter("new-push-event"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so push broadcasts reload the list only while
        // the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
    }

    /**
     * Clears the visibility flag and detaches every listener so chat and privacy callbacks stop
     * reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferenceHandler.getInstance(DialogsActivity.this).saveBoolean("is in chat screen", false);
        unregisterQbChatListeners();
        QBPrivacyListsManager privacyListsManager = chatService.getPrivacyListsManager();
        if (privacyListsManager != null) {
            privacyListsManager.removePrivacyListListener(privacyListListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = true;

        // While a load or creation is pending, every item, the home button included, goes to the
        // base class instead of calling finish here.
        if (isProcessingResultInProgress) {
            isProcessed = super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;

                default:
                    isProcessed = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return isProcessed;
    }

    /**
     * Works on a copy so the caller's list keeps the current user. Returns true only when exactly
     * one other user remains and the holder already has a private dialog with them; for example
     * [me, A] becomes [A] and checks A, while [me, A, B] returns false. Any exception also yields
     * false.
     */
    private boolean isPrivateDialogExist(ArrayList<QBUser> allSelectedUsers) {
        boolean exist = false;
        try {
            ArrayList<QBUser> selectedUsers = new ArrayList<>();
            selectedUsers.addAll(allSelectedUsers);
            selectedUsers.remove(ChatHelper.getCurrentUser());

            if (selectedUsers.size() == 1) {
                exist = QbDialogHolder.getInstance().hasPrivateDialogWithUser(selectedUsers.get(0));
            }
        } catch (Exception e) {

        }
        return exist;
    }


    /**
     * Fetches one dialog by id, adds it to the holder and refreshes the adapter; on error it only
     * hides the progress bar. Both callbacks clear the processing flag.
     */
    private void loadUpdatedDialog(String dialogId) {
        updateProgressBar.setVisibility(View.VISIBLE);
        ChatHelper.getInstance().getDialogById(dialogId, new QbEntityCallbackImpl<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle bundle) {
                updateProgressBar.setVisibility(View.GONE);
                isProcessingResultInProgress = false;
                QbDialogHolder.getInstance().addDialog(result);
                updateDialogsAdapter();
            }

            @Override
            public void onError(QBResponseException e) {
                updateProgressBar.setVisibility(View.GONE);
                isProcessingResultInProgress = false;
            }
        });
    }

    /**
     * Resets paging to the first page and reloads with the holder cleared and the progress dialog
     * shown.
     */
    private void updateDialogsList() {
        requestBuilder.setSkip(skipRecords = 0);
        loadDialogsFromQb(false, true);
    }

    public void onStartNewChatClick(View view) {
        // The picked users return through onActivityResult under REQUEST_SELECT_PEOPLE.
        SelectUsersActivity.startForResult(this, REQUEST_SELECT_PEOPLE);
        this.overridePendingTransition(R.anim.bottom, R.anim.stay);
    }

    //    ===========================Initialise UI================================
    private void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recycler_view_dialogs = (RecyclerView) findViewById(R.id.recycler_view_dialogs);
        recycler_view_dialogs.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view_dialogs.setLayoutManager(layoutManager);

        emptyHintLayout = (LinearLayout) findViewById(R.id.layout_chat_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_dialogs);
        fab = (FloatingActionButton) findViewById(R.id.fab_dialogs_new_chat);


        // The adapter starts from whatever dialogs the holder already has, so cached dialogs show
        // before the server load finishes.
        dialogsAdapter = new DialogsAdapter(this, new ArrayList<>(QbDialogHolder.getInstance().getDialogs().values()));
        dialogsAdapter.setChatUsers(mChatUsers);
        TextView header = (TextView) LayoutInflater.from(this).inflate(R.layout.include_list_hint_header, recycler_view_dialogs, false);
        header.setText(R.string.dialogs_list_hint);
        recycler_view_dialogs.setAdapter(dialogsAdapter);

        // A fresh builder is created on each UI build; callers that reload later reset its skip to
        // 0 explicitly.
        requestBuilder = new QBRequestGetBuilder();
    }

    /**
     * With silentUpdate false both the progress dialog and the inline progress bar are shown; push
     * broadcasts pass true and reload without the dialog. On success, clearDialogHolder empties
     * the holder before the new dialogs are added; a null or empty result shows the empty hint
     * with an empty list. An error shows its message in a toast and leaves the holder unchanged.
     */
    private void loadDialogsFromQb(final boolean silentUpdate, final boolean clearDialogHolder) {
        isProcessingResultInProgress = true;
        if (!silentUpdate) {
            showDialog();
            progressBar.setVisibility(View.VISIBLE);
        }
        ChatHelper.getInstance().getDialogs(requestBuilder, new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle bundle) {
                isProcessingResultInProgress = false;
                progressBar.setVisibility(View.GONE);
                dismissDialog();

                if (clearDialogHolder) {
                    QbDialogHolder.getInstance().clear();
                }

                if (dialogs != null && dialogs.size() != 0) {
                    QbDialogHolder.getInstance().addDialogs(dialogs);
                    updateDialogsAdapter();
                    emptyHintLayout.setVisibility(View.GONE);

                } else {
                    dialogsAdapter.setChatUsers(mChatUsers);
                    dialogsAdapter.updateList(new ArrayList<QBChatDialog>());
                    emptyHintLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                isProcessingResultInProgress = false;
                progressBar.setVisibility(View.GONE);
                dismissDialog();
                Toast.makeText(DialogsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, cancel included, goes to the else branch, which removes
        // the dialog named by the "delete_dialog_id" extra from the holder before refreshing.
        if (resultCode == RESULT_OK) {
            isProcessingResultInProgress = true;

            if (requestCode == REQUEST_SELECT_PEOPLE) {
                // The picker returns the users as a serialized ArrayList, and the cast relies on
                // that.
                ArrayList<QBUser> selectedUsers = (ArrayList<QBUser>) data.getSerializableExtra("qb_users");

                if (isPrivateDialogExist(selectedUsers)) {
                    // Removing the current user leaves the other participant at index 0, matching
                    // the check in isPrivateDialogExist.
                    selectedUsers.remove(ChatHelper.getCurrentUser());
                    QBChatDialog existingPrivateDialog = QbDialogHolder.getInstance().getPrivateDialogWithUser(
                            selectedUsers.get(0));
                    isProcessingResultInProgress = false;
                    // An existing private dialog is reopened instead of creating a duplicate; the
                    // flag is cleared first because no request is started.
                    ChatActivity.startForResult(this, REQUEST_DIALOG_ID_FOR_UPDATE, false, existingPrivateDialog);

                } else {
                    // More than two users, for example the current user plus two others, first
                    // asks for a group name; smaller selections create the dialog straight away
                    // with an empty name.
                    if (selectedUsers != null && selectedUsers.size() > 2) {
                        showGroupNameDialog(selectedUsers);

                    } else {
                        if (selectedUsers != null) {

                            if (selectedUsers.size() > 2) {
                                ProgressDialogFragment.show(getSupportFragmentManager(), R.string.create_group);

                            } else {
                                ProgressDialogFragment.show(getSupportFragmentManager(), R.string.create_chat);
                            }
                        }
                        createDialog(selectedUsers, "");

                    }
                }
            } else if (requestCode == REQUEST_DIALOG_ID_FOR_UPDATE) {
                // A non-empty "dialogId" extra reloads just that dialog; a missing or empty one
                // reloads the whole list from the first page.
                if (data != null) {
                    String dialogId = data.getStringExtra("dialogId");
                    if (!TextUtils.isEmpty(dialogId)) {
                        loadUpdatedDialog(dialogId);
                    } else {
                        updateDialogsList();
                    }
                } else {
                    isProcessingResultInProgress = false;
                    updateDialogsList();
                }
            }


        } else {
            if (data != null) {
                String dialogId = data.getStringExtra("delete_dialog_id");
                Map<String, QBChatDialog> dialogs = QbDialogHolder.getInstance().getDialogs();
                dialogs.remove(dialogId);
            }
            updateDialogsAdapter();

        }
    }

    /**
     * Shows the group-name dialog. Confirming with non-empty text shows a progress fragment,
     * creates the dialog and closes; an empty name keeps it open with a toast. The close button
     * clears the processing flag without creating anything.
     */
    private void showGroupNameDialog(final ArrayList<QBUser> selectedUsers) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group_name);

        FloatingActionButton btnFab = (FloatingActionButton) dialog.findViewById(R.id.btn_confirm);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        final EditText etGroupName = (EditText) dialog.findViewById(R.id.et_group_Name);


        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(etGroupName.getText())) {

                    if (selectedUsers != null) {

                        if (selectedUsers.size() > 2) {
                            ProgressDialogFragment.show(getSupportFragmentManager(), R.string.create_group);

                        } else {
                            ProgressDialogFragment.show(getSupportFragmentManager(), R.string.create_chat);
                        }
                    }
                    createDialog(selectedUsers, etGroupName.getText().toString());
                    dialog.dismiss();
                } else {
                    showToast(getString(R.string.please_enter_group_name));
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProcessingResultInProgress = false;
                dialog.dismiss();
            }
        });

        // now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * isCreate is true only for more than two users and is passed on to ChatActivity, so three
     * users give true and two give false. On success, DialogsManager sends a system message about
     * the new dialog before the chat screen opens for result; on error the progress fragment is
     * hidden and a toast shown. Both callbacks clear the processing flag.
     */
    private void createDialog(final ArrayList<QBUser> selectedUsers, String name) {
        Boolean isCreate = false;
        if (selectedUsers != null) {
            if (selectedUsers.size() > 2) {
                isCreate = true;
            }
        }
        final Boolean finalIsCreate = isCreate;
        ChatHelper.getInstance().createDialogWithSelectedUsers(selectedUsers,
                name,
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        isProcessingResultInProgress = false;
                        if (dialogsManager != null) {
                            dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);
                        }
                        ChatActivity.startForResult(DialogsActivity.this, REQUEST_DIALOG_ID_FOR_UPDATE, finalIsCreate, dialog);
                        ProgressDialogFragment.hide(getSupportFragmentManager());
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        isProcessingResultInProgress = false;
                        ProgressDialogFragment.hide(getSupportFragmentManager());
                        showToast(getString(R.string.dialogs_creation_error));
                    }
                }
        );
    }

    /**
     * Rebuilds the adapter list from the holder's current values and, when there are any, starts
     * fetching the occupants of private dialogs; the callback passed is empty because
     * saveChatUsers refreshes the adapter itself when users arrive. A null adapter means the UI is
     * not built yet, and nothing happens.
     */
    private void updateDialogsAdapter() {
        if (dialogsAdapter != null) {
            if (QbDialogHolder.getInstance().getDialogs() != null) {
                Collection<QBChatDialog> values;
                values = QbDialogHolder.getInstance().getDialogs().values();
                if (values != null && values.size() > 0) {
                    getUsersFromDialogs(getPrivateDialogs(values), new QBEntityCallback<ArrayList<QBChatDialog>>() {
                        @Override
                        public void onSuccess(ArrayList<QBChatDialog> qbDialogs, Bundle bundle) {

                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });
                    emptyHintLayout.setVisibility(View.GONE);
                    // Copies the holder's values into a new list so the adapter gets a snapshot
                    // rather than the map's view.
                    dialogsAdapter.updateList(new ArrayList<QBChatDialog>(values));
                } else {
                    dialogsAdapter.updateList(new ArrayList<QBChatDialog>());
                    emptyHintLayout.setVisibility(View.VISIBLE);
                }
            } else {

                dialogsAdapter.updateList(new ArrayList<QBChatDialog>());
                emptyHintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps only PRIVATE-type dialogs, so occupants of group dialogs are not fetched by
     * updateDialogsAdapter.
     */
    private ArrayList<QBChatDialog> getPrivateDialogs(Collection<QBChatDialog> values) {
        ArrayList<QBChatDialog> chatDialogArrayList = new ArrayList<>();
        for (QBChatDialog chatDialog : values) {
            if (chatDialog.getType() == QBDialogType.PRIVATE) {
                chatDialogArrayList.add(chatDialog);
            }
        }
        return chatDialogArrayList;
    }

    /**
     * Each DialogsManager callback simply rebuilds the list from the holder.
     */
    @Override
    public void onDialogCreated(QBChatDialog chatDialog) {
        updateDialogsAdapter();
    }

    @Override
    public void onDialogUpdated(String dialogId) {
        updateDialogsAdapter();
    }

    @Override
    public void onNewDialogLoaded(QBChatDialog chatDialog) {
        updateDialogsAdapter();
    }

    // Loads the occupants of the given dialogs and stores their custom data in Realm
    private void getUsersFromDialogs(ArrayList<QBChatDialog> dialogs,
                                     QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        // Gathers every occupant plus the last-message sender of each dialog; the HashSet then
        // drops duplicates, so the order of ids is not kept.
        List<Integer> userIds = new ArrayList<>();
        for (QBChatDialog dialog : dialogs) {
            userIds.addAll(dialog.getOccupants());
            userIds.add(dialog.getLastMessageUserId());
        }

        Set<Integer> userIdSet = new HashSet<>(userIds);
        List<Integer> uniqueUserIds = new ArrayList<>();
        uniqueUserIds.addAll(userIdSet);

        // With no private dialogs the id list is empty and nothing is requested.
        if (uniqueUserIds != null && uniqueUserIds.size() > 0) {
            // Ceiling division into batches of 50: 120 ids give (120+49)/50 = 3, and the subList
            // bounds below cover indexes 0–49, 50–99 and 100–119. From 1 to 50 ids the result is 1
            // and the single-request branch runs.
            Integer times = (uniqueUserIds.size() + 49) / 50;
            if (times.intValue() > 1) {
                for (int i = 1; i <= times.intValue(); i++) {
                    List<Integer> userIdList = new ArrayList<>();
                    userIdList = uniqueUserIds.subList((i - 1) * 50, Math.min(i * 50, uniqueUserIds.size()));
                    // Page size equals the batch size and the page is 1, so each request returns
                    // the whole batch in one page.
                    QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder(userIdList.size(), 1);
                    QBUsers.getUsersByIDs(userIdList, pagedRequestBuilder)
                            .performAsync(new QbEntityCallbackTwoTypeWrapper<ArrayList<QBUser>, ArrayList<QBChatDialog>>(callback) {
                                @Override
                                public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                                    saveChatUsers(users);
                                }
                            });
                }
            } else {
                QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder(uniqueUserIds.size(), 1);
                QBUsers.getUsersByIDs(uniqueUserIds, pagedRequestBuilder)
                        .performAsync(new QbEntityCallbackTwoTypeWrapper<ArrayList<QBUser>, ArrayList<QBChatDialog>>(callback) {
                            @Override
                            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                                saveChatUsers(users);
                            }
                        });
            }
        }
    }

    /**
     * Maps each user to a ChatUser of id and custom data, writes them all in one Realm transaction
     * with insertOrUpdate, then notifies the adapter so rows redraw with the stored data.
     */
    private void saveChatUsers(ArrayList<QBUser> users) {
        final List<ChatUser> chatUsers = new ArrayList<>();
        for (QBUser qbUser : users) {
            chatUsers.add(new ChatUser(qbUser.getId(), qbUser.getCustomData()));
        }
        RealmController.with(DialogsActivity.this).getRealm()
                .executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmController.with(DialogsActivity.this).getRealm().insertOrUpdate(chatUsers);
                    }
                });
        if (dialogsAdapter != null) {
            dialogsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any local "new-push-event" reloads the first page silently with the holder cleared; the
     * "message" extra is only logged, and any exception is swallowed.
     */
    private class PushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("message");

                Log.v(TAG, "Received broadcast " + intent.getAction() + " with data: " + message);
                requestBuilder.setSkip(skipRecords = 0);
                loadDialogsFromQb(true, true);

            } catch (Exception e) {
            }
        }
    }


    /**
     * Ignores messages with no sender or sent by the current user; the rest go to DialogsManager,
     * whose callbacks refresh the list, and play the message sound.
     */
    private class AllDialogsMessageListener extends QbChatDialogMessageListenerImp {

        @Override
        public void processMessage(final String dialogId, final QBChatMessage qbChatMessage, Integer senderId) {

            if (senderId != null && !senderId.equals(ChatHelper.getCurrentUser().getId())) {
                if (dialogsManager != null) {
                    dialogsManager.onGlobalMessageReceived(dialogId, qbChatMessage);

                }

                AppHelper.playMessageSound(DialogsActivity.this);
            }
        }
    }

    /**
     * Reloads the whole list with the progress dialog only for system messages that DialogsManager
     * recognises as dialog-creation notices; the sound plays for every system message.
     */
    private class SystemMessagesListener implements QBSystemMessageListener {

        @Override
        public void processMessage(final QBChatMessage qbChatMessage) {
            if (dialogsManager != null && dialogsManager.isMessageCreatingDialog(qbChatMessage)) {
                loadDialogsFromQb(false, true);
            }
            AppHelper.playMessageSound(DialogsActivity.this);
        }

        @Override
        public void processError(QBChatException e, QBChatMessage qbChatMessage) {

        }
    }

    /**
     * Runs getPrivacyList off the main thread because its fetch blocks; the returned string is not
     * used and the other hooks are empty.
     */
    private class PrivacyList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            getPrivacyList();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
