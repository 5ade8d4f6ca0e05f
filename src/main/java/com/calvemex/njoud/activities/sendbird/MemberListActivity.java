/*
 * Shows the members of one chat channel, with the current user first, once the chat connection is
 * up. onCreate reads the channel URL and builds the list adapter, and it loads the verified users
 * and admins from Realm. onResume registers a connection handler, and each onConnected callback
 * runs a chain of calls: fetch the channel, refresh it, query its operators, query its banned
 * users, then sort the members. Each step starts the next one from its own callback. This means
 * isOperators and isBannedUsers are filled in before the adapter receives them together with
 * mChannel.
 */
package com.calvemex.njoud.activities.sendbird;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.sendbird.UserListAdapter;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.OperatorListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserListQuery;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends AppCompatActivity {
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_LIST";
    public static final String EXTRA_CHANNEL_URL = "EXTRA_CHANNEL_URL";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_USER_NICKNAME = "EXTRA_USER_NICKNAME";
    public static final String EXTRA_USER_PROFILE_URL = "EXTRA_USER_PROFILE_URL";
    public static final String EXTRA_USER_BLOCKED_BY_ME = "EXTRA_USER_BLOCKED_BY_ME";

    /**
     * Set only by getChannelFromUrl. Every later step in the chain reads it, so none of them may
     * run before the fetch succeeds.
     */
    private GroupChannel mChannel;
    private String mChannelUrl;

    private List<IsVerifiedUser> isVerifiedUsers;
    private List<GetVerifiedAdmin> getVerifiedAdmins;
    private List<User> isOperators;
    /**
     * Starts as an empty list and is replaced by the result of the banned-user query before
     * setMemberList hands it to the adapter.
     */
    private List<User> isBannedUsers;

    private RecyclerView mRecyclerView;
    private UserListAdapter mListAdapter;
    private LinearLayoutManager mLayoutManager;
    private OperatorListQuery operatorUserListQuery;
    private UserListQuery userListQuery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);

        mChannelUrl = getIntent().getStringExtra(EXTRA_CHANNEL_URL);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_member_list);
        mListAdapter = new UserListAdapter(MemberListActivity.this, mChannelUrl, true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_member_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // These Realm lists are loaded once here and passed unchanged to every setUserList call.
        isVerifiedUsers = RealmController.with(this).isVerifiedUsers();
        getVerifiedAdmins = RealmController.with(this).getVerifiedAdmins();
        isBannedUsers = new ArrayList<>();

        setUpRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading starts only from this callback, so nothing is fetched until ConnectionManager
        // reports a connection. The handler is keyed by CONNECTION_HANDLER_ID so that onPause can
        // remove it.
        ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
            @Override
            public void onConnected(boolean reconnect) {
                getChannelFromUrl(mChannelUrl);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the handler while paused stops reconnects from starting new fetch chains for a
        // screen that is not visible.
        ConnectionManager.removeConnectionManagementHandler(CONNECTION_HANDLER_ID);
    }

    private void setUpRecyclerView() {
        mLayoutManager = new LinearLayoutManager(MemberListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(MemberListActivity.this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void getChannelFromUrl(String channelUrl) {
        GroupChannel.getChannel(channelUrl, new GroupChannel.GroupChannelGetHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                // On an error the chain stops here, and the list keeps whatever the adapter last
                // held.
                if (e == null) {
                    mChannel = groupChannel;

                    // The refresh runs before any member or operator data is read, so the later
                    // steps see the channel's latest state.
                    refreshChannel();
                }
            }
        });
    }

    private void refreshChannel() {
        mChannel.refresh(new GroupChannel.GroupChannelRefreshHandler() {
            @Override
            public void onResult(SendBirdException e) {
                if (e == null) {
                    isOperator();
                }
            }
        });
    }

    private void setMemberList(List<Member> userList) {

        // Without a current user ID there is nothing to compare against, so the adapter is left
        // untouched.
        if (SendBird.getCurrentUser().getUserId() == null) {
            return;
        }

        List<Member> sortedUserList = new ArrayList<>();

        // The current user should be the first in member list.
        for (int i = 0; i < userList.size(); i++) {
            Member user = userList.get(i);
            if (user.getUserId().equals(SendBird.getCurrentUser().getUserId())) {
                sortedUserList.add(user);
                // Stops at the first match, so at most one entry for the current user is placed at
                // the front.
                break;
            }
        }

        // The second pass keeps the other members in their original order and skips every entry
        // with the current ID. For example, members [B, A, C] with A as the current user become
        // [A, B, C]. If the current user is absent, the order does not change.
        for (int i = 0; i < userList.size(); i++) {
            Member user = userList.get(i);
            if (!user.getUserId().equals(SendBird.getCurrentUser().getUserId())) {
                sortedUserList.add(user);
            }
        }

        mListAdapter.setUserList(sortedUserList, isVerifiedUsers, getVerifiedAdmins,
                isBannedUsers,mChannel,isOperators);
    }

    private void isOperator() {
        operatorUserListQuery = mChannel.createOperatorListQuery();
        operatorUserListQuery.next(new OperatorListQuery.OperatorListQueryResultHandler() {
            @Override
            public void onResult(List<User> list, SendBirdException e) {
                // The operator list is stored, and the banned-user query follows. Both lists must
                // be ready before setMemberList runs.
                if (e != null) {
                    return;
                }
                isOperators = list;
                getBannedUserList();
            }
        });
    }

    private void getBannedUserList() {
        userListQuery = mChannel.createBannedUserListQuery();
        userListQuery.next(new UserListQuery.UserListQueryResultHandler() {
            @Override
            public void onResult(List<User> list, SendBirdException e) {
                if (e == null) {
                    isBannedUsers = list;
                }
                // This is the last step of the chain. The member list comes from the channel
                // refreshed earlier, not from a separate query.
                setMemberList(mChannel.getMembers());
            }
        });
    }
}
