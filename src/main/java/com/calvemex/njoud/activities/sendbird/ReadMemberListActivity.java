/*
 * Shows two lists for one channel message: the members who have read it and those who have not.
 * The message is taken from CoreApplication, so it must be stored there before this screen opens.
 * The channel URL comes from the intent. After ConnectionManager reports a connection, the channel
 * is fetched and refreshed. Both lists are then computed against that message, each reordered to
 * put the current user first, and given to its own adapter and RecyclerView.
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
import com.calvemex.njoud.adapters.sendbird.ReadUnreadListAdapter;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;

import java.util.ArrayList;
import java.util.List;

public class ReadMemberListActivity extends AppCompatActivity {
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_LIST";
    public static final String EXTRA_CHANNEL_URL = "EXTRA_CHANNEL_URL";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_USER_NICKNAME = "EXTRA_USER_NICKNAME";
    public static final String EXTRA_USER_PROFILE_URL = "EXTRA_USER_PROFILE_URL";
    public static final String EXTRA_USER_BLOCKED_BY_ME = "EXTRA_USER_BLOCKED_BY_ME";

    private static final String LOG_TAG = ReadMemberListActivity.class.getSimpleName();

    /**
     * Read once in onCreate and used as the reference message for both the read and the unread
     * lookups.
     */
    private BaseMessage baseMessage;
    private GroupChannel mChannel;
    private String mChannelUrl;

    private RecyclerView mRecyclerViewReadMembers;
    private RecyclerView mRecyclerViewUnReadMembers;
    /**
     * Two separate adapters, one per RecyclerView. Each one only ever receives its own subset of
     * the members.
     */
    private ReadUnreadListAdapter mReadListAdapter;
    private ReadUnreadListAdapter mUnreadListAdapter;
    private LinearLayoutManager mLayoutReadManager;
    private LinearLayoutManager mLayoutUnreadManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_unread_member_list);

        mChannelUrl = getIntent().getStringExtra(EXTRA_CHANNEL_URL);

        CoreApplication coreApplication = CoreApplication.getInstance();
        baseMessage = coreApplication.getBaseMessage();

        mRecyclerViewReadMembers = (RecyclerView) findViewById(R.id.recycler_read_member_list);
        mRecyclerViewUnReadMembers = (RecyclerView) findViewById(R.id.recycler_unread_member_list);
        mReadListAdapter = new ReadUnreadListAdapter(ReadMemberListActivity.this, mChannelUrl, true);
        mUnreadListAdapter = new ReadUnreadListAdapter(ReadMemberListActivity.this, mChannelUrl, true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_member_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setUpRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading starts only from this callback. Every reported connection runs the
        // fetch-and-refresh sequence again.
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

        // Removes the handler by the same ID it was added with, so no fetch starts while the
        // screen is paused.
        ConnectionManager.removeConnectionManagementHandler(CONNECTION_HANDLER_ID);
    }

    /**
     * Both lists get the same setup: a vertical linear layout with divider lines. Each list needs
     * its own LinearLayoutManager.
     */
    private void setUpRecyclerView() {
        mLayoutReadManager = new LinearLayoutManager(ReadMemberListActivity.this);
        mRecyclerViewReadMembers.setLayoutManager(mLayoutReadManager);
        mRecyclerViewReadMembers.setAdapter(mReadListAdapter);
        mRecyclerViewReadMembers.addItemDecoration(new DividerItemDecoration(ReadMemberListActivity.this, DividerItemDecoration.VERTICAL));

        mLayoutUnreadManager = new LinearLayoutManager(ReadMemberListActivity.this);
        mRecyclerViewUnReadMembers.setLayoutManager(mLayoutUnreadManager);
        mRecyclerViewUnReadMembers.setAdapter(mUnreadListAdapter);
        mRecyclerViewUnReadMembers.addItemDecoration(new DividerItemDecoration(ReadMemberListActivity.this, DividerItemDecoration.VERTICAL));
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
                // On an error nothing is updated, and both lists keep their previous contents.
                if (e == null) {
                    mChannel = groupChannel;
                    refreshChannel();
                }
            }
        });
    }

    private void refreshChannel() {
        mChannel.refresh(new GroupChannel.GroupChannelRefreshHandler() {
            @Override
            public void onResult(SendBirdException e) {
                // Both lists are built from the same successful refresh, so together they reflect
                // a single snapshot of read status.
                if (e == null) {
                    setReadMembers();
                    setUnreadMembers();
                }
            }
        });
    }

    private void setReadMembers() {
        // Uses the channel state from the refresh just completed, checked against the message from
        // CoreApplication.
        List<Member> memberListIfReads = mChannel.getReadMembers(baseMessage);

        memberListIfReads = setMemberList(memberListIfReads);
        mReadListAdapter.setMemberList(memberListIfReads);
    }

    private void setUnreadMembers() {
        List<Member> memberListIfUnread = mChannel.getUnreadMembers(baseMessage);
        memberListIfUnread = setMemberList(memberListIfUnread);
        mUnreadListAdapter.setMemberList(memberListIfUnread);

    }

    /**
     * Returns a new list and leaves the input unchanged. The current user's first matching entry
     * goes at the front, followed by all other members in their original order. For example, [B,
     * A, C] with A as the current user becomes [A, B, C]. An empty input gives an empty list.
     */
    private List<Member> setMemberList(List<Member> userList) {
        List<Member> sortedUserList = new ArrayList<>();

        // The current user should be the first in member list.
        for (int i = 0; i < userList.size(); i++) {
            Member user = userList.get(i);
            if (user.getUserId().equals(SendBird.getCurrentUser().getUserId())) {
                sortedUserList.add(user);
                break;
            }
        }

        // Skips every entry with the current user's ID, so the current user never appears twice
        // even if the input holds duplicates.
        for (int i = 0; i < userList.size(); i++) {
            Member user = userList.get(i);
            if (!user.getUserId().equals(SendBird.getCurrentUser().getUserId())) {
                sortedUserList.add(user);
            }
        }
        return sortedUserList;
    }

}
