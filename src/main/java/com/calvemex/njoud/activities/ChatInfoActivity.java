/*
 * Shows the people in one QuickBlox chat dialog as a plain list of names. start() puts the dialog
 * into the intent as a Serializable extra, and onCreate reads it back, sets the toolbar title to
 * the dialog's name and calls loadDialogUsers. loadDialogUsers shows the progress bar, asks
 * ChatHelper for the dialog's users and fills the list from the callback. A failed load shows an
 * error snackbar whose action runs the same load again.
 */
package com.calvemex.njoud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.chatUtils.QbDialogUtils;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.utilities.Utils;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * Lists the occupants of a chat dialog by name, loaded from QuickBlox when the screen opens.
 */
public class ChatInfoActivity extends BaseActivity {

    /**
     * Key shared by start and onCreate; the two must agree, or the dialog read in onCreate is
     * null.
     */
    private static final String EXTRA_DIALOG = "dialog";

    private QBChatDialog qbDialog;
    private ListView usersListView;
    private ProgressBar progressBar;

    public static void start(Activity activity, QBChatDialog qbDialog) {
        Intent intent = new Intent(activity, ChatInfoActivity.class);
        intent.putExtra(EXTRA_DIALOG, qbDialog);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must stay below it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        usersListView = (ListView) findViewById(R.id.list_chat_info_users);
        progressBar = (ProgressBar) findViewById(R.id.progress_chat_info);

        // The dialog must be loaded here before the title and loadDialogUsers use it.
        qbDialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
        getSupportActionBar().setTitle(Utils.setFirstCharaUpperCase(QbDialogUtils.getDialogName(qbDialog)));
        loadDialogUsers();
    }

    @Override
    protected View getSnackbarAnchorView() {
        // Root layout given as the anchor for this screen's snackbars, such as the load-error one.
        return findViewById(R.id.layout_chat_info_root);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like back, so the
        // previous screen resumes instead of a new one starting.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDialogUsers() {
        progressBar.setVisibility(View.VISIBLE);
        ChatHelper.getInstance().getUsersFromDialog(qbDialog, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                // Hidden in both callbacks, so the bar does not stay visible after a load ends
                // either way.
                progressBar.setVisibility(View.GONE);
                ArrayList<String> names = new ArrayList<>();
                for (QBUser user : users) {
                    // The full name is preferred; a null or empty full name falls back to the
                    // login, and a null login becomes "". Example: fullName "" and login "sara"
                    // give setFirstCharaUpperCase("sara").
                    String name = !TextUtils.isEmpty(user.getFullName()) ? user.getFullName() : user.getLogin();
                    names.add(Utils.setFirstCharaUpperCase(name == null ? "" : name));
                }
                // A new adapter on each load replaces the old list, so a retry after an error does
                // not add names twice.
                usersListView.setAdapter(new ArrayAdapter<>(ChatInfoActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(QBResponseException e) {
                progressBar.setVisibility(View.GONE);
                showErrorSnackbar(R.string.chat_load_users_error, e, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reruns the whole load, so the progress bar shows again.
                        loadDialogUsers();
                    }
                });
            }
        });
    }
}
