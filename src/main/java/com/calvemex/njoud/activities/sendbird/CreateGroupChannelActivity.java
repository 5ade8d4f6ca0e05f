/*
 * Lets the user pick members and name a new group chat, creates it through SendBird, and returns
 * its URL to the caller. SelectUserFragment reports each pick through onUserSelected, which fills
 * mSelectedIds and makes the create icon tappable only while at least one id is held. Tapping the
 * icon opens a name dialog. Confirming calls createGroupChannelWithName, whose asynchronous
 * callback caches the members in Realm, may post an opening message, sets RESULT_OK with
 * EXTRA_NEW_CHANNEL_URL, and finishes. Both toolbar controls act only while mCurrentState is
 * STATE_SELECT_USERS.
 */
package com.calvemex.njoud.activities.sendbird;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.fragments.sendbird.SelectDistinctFragment;
import com.calvemex.njoud.fragments.sendbird.SelectUserFragment;
import com.calvemex.njoud.models.SBChatUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelParams;
import com.sendbird.android.Member;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserMessage;
import com.sendbird.android.UserMessageParams;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupChannelActivity extends BaseActivity implements
        SelectUserFragment.UsersSelectedListener,
        SelectDistinctFragment.DistinctSelectedListener {

    public static final String TAG = "CreateGroupChannel";
    /**
     * Result extra key under which the created channel's URL goes back with RESULT_OK.
     */
    public static final String EXTRA_NEW_CHANNEL_URL = "EXTRA_NEW_CHANNEL_URL";
    /**
     * Argument key, set to true on the SelectUserFragment that this activity adds first.
     */
    public final static String IS_FROM_INITIAL_SCREEN_CHAT = "IS_FROM_INITIAL_SCREEN_CHAT";

    // Group Channel creation state related variables.
    public final static int STATE_SELECT_USERS = 0;
    /**
     * Values stored in mCurrentState. The field starts at 0, so the activity counts as
     * STATE_SELECT_USERS until setState sets another value.
     */
    public final static int STATE_SELECT_DISTINCT = 1;

    private Toolbar mToolbar;
    private Button mNextButton;
    private ImageView mCreateImageView;

    // Variables in Fragment1/2
    private int mCurrentState;
    /**
     * Ids picked in SelectUserFragment, in pick order. onUserSelected keeps this list in step, and
     * its size decides whether the create icon accepts taps.
     */
    private List<String> mSelectedIds;
    /**
     * Distinct flag for the new channel. The create-icon handler overwrites it from
     * PreferenceUtils before each dialog, so a value stored by onDistinctSelected does not last
     * along that path.
     */
    private boolean mIsDistinct = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group_channel);

        mSelectedIds = new ArrayList<>();

        // On recreation the fragment manager restores the fragment already in the container.
        // Adding it only on a fresh start keeps a second copy from stacking.
        if (savedInstanceState == null) {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean(IS_FROM_INITIAL_SCREEN_CHAT, true);
            Fragment newFragment = SelectUserFragment.newInstance();
            newFragment.setArguments(mBundle);
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.container_create_group_channel, newFragment)
                    .commit();
        }

        mNextButton = (Button) findViewById(R.id.button_create_group_channel_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the distinct-choice step onto the back stack, so Back returns to user
                // selection.
                if (mCurrentState == STATE_SELECT_USERS) {
                    Fragment newFragment = SelectDistinctFragment.newInstance();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_create_group_channel, newFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        // setOnClickListener leaves the button enabled, so disabling it has to come after the
        // listener is set.
        mNextButton.setEnabled(false);

        mCreateImageView = (ImageView) findViewById(R.id.imageview_create_group_channel_create);
        mCreateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == STATE_SELECT_USERS) {
                    // Reads the distinct choice fresh from preferences on every tap, replacing
                    // whatever onDistinctSelected stored.
                    mIsDistinct = PreferenceUtils.getGroupChannelDistinct();

                    showGroupNameDialog(mSelectedIds, mIsDistinct);
                }
            }
        });
        // Registering the listener made the view clickable. This resets it, so taps do nothing
        // until onUserSelected records at least one id.
        mCreateImageView.setClickable(false);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_create_group_channel);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.select_users_create_chat);
        }
    }

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: // Action bar back button
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records which creation step is showing, and both steps hide the Next button. Any other value
     * leaves mCurrentState and the button unchanged.
     */
    public void setState(int state) {
        if (state == STATE_SELECT_USERS) {
            mCurrentState = STATE_SELECT_USERS;

            mNextButton.setVisibility(View.GONE);

        } else if (state == STATE_SELECT_DISTINCT) {
            mCurrentState = STATE_SELECT_DISTINCT;

            mNextButton.setVisibility(View.GONE);
        }
    }

    public void setDeactivateActionBarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.txt_deactivated_users);
        }
    }

    public void setCreateNewChatActionBarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_users_create_chat);
        }
    }

    /**
     * Shows or hides the create icon, and changes nothing when there is no support action bar.
     * Visibility is separate from clickability, which onUserSelected controls.
     */
    public void setTickVisibility(boolean isEnabled) {
        if (getSupportActionBar() != null) {
            if (isEnabled) {
                mCreateImageView.setVisibility(View.VISIBLE);
            } else {
                mCreateImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserSelected(boolean isSelected, String userId) {
        if (isSelected) {
            mSelectedIds.add(userId);
        } else {
            mSelectedIds.remove(userId);
        }

        if (mSelectedIds.size() > 0) {
            mCreateImageView.setClickable(true);
        } else {
            mCreateImageView.setClickable(false);
        }
    }

    @Override
    public void onDistinctSelected(boolean isDistinct) {
        mIsDistinct = isDistinct;
    }

    /**
     * Creates a channel straight from the ids and distinct flag. On error it returns silently and
     * the activity stays open. On success it returns the URL and finishes, like
     * createGroupChannelWithName, but without the Realm write or the opening message.
     */
    private void createGroupChannel(List<String> userIds, boolean isDistinct) {
        GroupChannel.createChannelWithUserIds(userIds, isDistinct, new GroupChannel.GroupChannelCreateHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                if (e != null) {    // Error.
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_NEW_CHANNEL_URL, groupChannel.getUrl());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Builds params with the chosen members, the name, the custom type groupChannel (which
     * GroupChannelActivity.setChannelImage checks to show the group icon), and the current user as
     * the only operator. It then creates the channel asynchronously. By the time the callback
     * runs, the name dialog has already closed.
     */
    public void createGroupChannelWithName(List<String> userIds, boolean isDistinct, final String name) {
        GroupChannelParams groupChannelParams = new GroupChannelParams();
        groupChannelParams.addUserIds(userIds);
        groupChannelParams.setName(name);
        groupChannelParams.setCustomType("groupChannel");
        groupChannelParams.setDistinct(false);

        List<String> onlyOuruserID = new ArrayList<>();
        onlyOuruserID.add(PreferenceUtils.getUserId());
        groupChannelParams.setOperatorUserIds(onlyOuruserID);

        GroupChannel.createChannel(groupChannelParams, new GroupChannel.GroupChannelCreateHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                // Error code 400300 gets a non-cancelable dialog whose OK finishes the activity.
                // Any other error matches neither branch, so the user stays on this screen with no
                // message.
                if (e != null && e.getCode() == 400300) {

                    // Showing a dialog from an asynchronous callback can throw if the activity
                    // window is gone. Any such exception is printed and ignored, and the activity
                    // stays open.
                    try {
                        new AlertDialog.Builder(CreateGroupChannelActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(getString(R.string.chat_disabled_by_admin))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                } else if (e == null) {
                    // Members are cached and the opening message queued before the result is set,
                    // so both are started before finish() runs.
                    addUserToRealm(groupChannel);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_NEW_CHANNEL_URL, groupChannel.getUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Copies each member's nickname, profile URL and user id into SBChatUser objects and writes
     * them all in one Realm transaction. A channel with no members writes an empty list. The
     * opening message is sent from inside the transaction, and only when the channel has no last
     * message yet.
     */
    private void addUserToRealm(final GroupChannel groupChannel) {
        final List<SBChatUser> sbChatUsers = new ArrayList<>();
        final List<Member> members = groupChannel.getMembers();
        //Realm Changes
        RealmController.with(CreateGroupChannelActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (int i = 0; i < members.size(); i++) {
                    SBChatUser sbChatUser = new SBChatUser();
                    sbChatUser.setmNickname(members.get(i).getNickname());
                    sbChatUser.setmProfileUrl(members.get(i).getProfileUrl());
                    sbChatUser.setmUserId(members.get(i).getUserId());
                    sbChatUsers.add(sbChatUser);
                }

                realm.insertOrUpdate(sbChatUsers);
                Log.d(TAG, "Chat Users added in Realm");

                if (groupChannel.getLastMessage() == null)
                    sendFirstMessageToGroup(groupChannel);
            }
        });
    }

    /**
     * Posts the creation summary as a user message with custom type custom_message. The send is
     * asynchronous, and the callback only logs, whether or not e is set.
     */
    private void sendFirstMessageToGroup(GroupChannel groupChannel) {
        UserMessageParams params = new UserMessageParams(createCreationMessage(groupChannel));
        params.setCustomType("custom_message");
        groupChannel.sendUserMessage(params, new BaseChannel.SendUserMessageHandler() {
            @Override
            public void onSent(UserMessage userMessage, SendBirdException e) {
                Log.d(TAG, "first message");
            }
        });
    }

    /**
     * Starts with the creator's nickname and the creation label, then appends each member whose
     * nickname differs, ignoring case, from the creator's, as space, name, comma, space. Example
     * with creator A, label L and members A, B, C: the text builds to "A L  B,  C, ", trims to "A
     * L  B,  C,", and loses its trailing comma to give "A L  B,  C". With no other members the
     * result is just "A L".
     */
    private String createCreationMessage(GroupChannel groupChannel) {
        List<Member> memberList = groupChannel.getMembers();
        String msg = PreferenceUtils.getNickname() + " " + getString(R.string.txt_create_grup) + " ";
        for (int i = 0; i < memberList.size(); i++) {
            if (!memberList.get(i).getNickname().equalsIgnoreCase(PreferenceUtils.getNickname())) {
                msg = msg + " " + memberList.get(i).getNickname() + ", ";
            }
        }

        msg = msg.trim();
        if (msg.endsWith(",")) {
            msg = msg.substring(0, msg.length() - 1);
        }

        return msg;
    }

    /**
     * Opens a themed dialog with no title bar that asks for the group name. Confirm requires text
     * that is non-empty after trimming, but passes the untrimmed text as the name, and dismisses
     * the dialog right after starting creation. The mIsDistinct parameter shadows the field of the
     * same name.
     */
    private void showGroupNameDialog(final List<String> selectedIds, final boolean mIsDistinct) {
        final Dialog dialog = new Dialog(CreateGroupChannelActivity.this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group_name);

        FloatingActionButton btnFab = (FloatingActionButton) dialog.findViewById(R.id.btn_confirm);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        final EditText etGroupName = (EditText) dialog.findViewById(R.id.et_group_Name);

        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(etGroupName.getText().toString().trim())) {

                    createGroupChannelWithName(selectedIds, mIsDistinct, etGroupName.getText().toString());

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
}
