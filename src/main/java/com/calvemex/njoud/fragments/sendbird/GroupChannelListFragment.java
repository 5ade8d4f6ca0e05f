/*
 * Shows the signed-in user's SendBird group channels in a RecyclerView, with live search,
 * swipe-to-refresh, paging on scroll, per-channel options and a button that opens channel
 * creation. Each refresh runs one chain of asynchronous steps: a network check, then the
 * verified-admin list is fetched and stored in Realm, then the verified-user list is fetched and
 * stored, then a SendBird login, then a channel query filtered by mSearch whose result replaces
 * the adapter's content. The search, clear and swipe handlers set the shared fields mSearch and
 * isFromSearch before each refresh, and isFromSearch decides whether the empty placeholder may
 * appear. onResume logs in and registers connection and channel handlers under fixed ids, and
 * onPause removes them under the same ids. Choosing a channel swaps this fragment for a chat
 * fragment on the back stack.
 */
package com.calvemex.njoud.fragments.sendbird;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.CreateGroupChannelActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.adapters.sendbird.GroupChannelListAdapter;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdminResponse;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUserResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;
import com.sendbird.android.GroupChannelParams;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The class itself implements the leave-handler interface, but every leave started from this
 * screen passes its own anonymous handler instead.
 */
public class GroupChannelListFragment extends BaseFragment implements GroupChannel.GroupChannelLeaveHandler {

    private static final String LOG_TAG = GroupChannelListFragment.class.getSimpleName();

    /**
     * onResume registers the SendBird channel handler under this id and onPause removes it under
     * the same id, so the two strings must stay identical.
     */
    private static final String CHANNEL_HANDLER_ID = "CHANNEL_HANDLER_GROUP_CHANNEL_LIST";
    /**
     * This id has the same pairing for the connection-management handler: onResume adds it and
     * onPause removes it.
     */
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_GROUP_CHANNEL_LIST";

    /**
     * The create-channel button, the empty-state layout and onStartNewChatClick all start the
     * creation screen with this code, and onActivityResult acts only on this code.
     */
    public static final int INTENT_REQUEST_NEW_GROUP_CHANNEL = 302;
    public static final String EXTRA_GROUP_CHANNEL_URL = "GROUP_CHANNEL_URL";

    /**
     * This is the page size set on each new channel query, so it covers the first page and every
     * page that loadNextChannelList later pulls from the same query.
     */
    private static final int CHANNEL_LIST_LIMIT = 15;
    private static final String IS_FROM_SEARCH = "IS_FROM_SEARCH";

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private GroupChannelListAdapter mChannelListAdapter;
    private FloatingActionButton mCreateChannelFab;
    private GroupChannelListQuery mChannelListQuery;
    private ProgressBar mProgressBar;
    private LinearLayout mlayoutEmpty, mlayoutFull;

    private EditText etSearch;

    private ImageView btnClearSearch;
    /**
     * Stays false until the first channel-list result reaches the adapter. While false, the create
     * button shows a wait toast and scroll paging does nothing.
     */
    private boolean isLoaded;
    /**
     * This is the channel-name filter given to the query. It starts null, search input sets it to
     * the typed text, and swipe refresh and clearSearch reset it to an empty string.
     */
    private String mSearch;
    /**
     * createNewChannel appends member ids here. The list is created once in the constructor and
     * lives as long as the fragment instance.
     */
    private List<String> userIdList;
    /**
     * Set to true the first time the stored admin list contains the current user. After that, the
     * admin-online call and the chat-admin check do not run again for this instance.
     */
    private boolean isAnAdmin = false;
    /**
     * An empty string means createNewChannel found no member other than the current user.
     */
    private String otherMemberUserId = "";

    /**
     * Holds the list from the last successful admin response and is also handed to the adapter. It
     * stays null until such a response arrives.
     */
    private List<GetVerifiedAdmin> getVerifiedAdmins;
    /**
     * Holds the list from the last successful verified-user response and is passed to the adapter
     * with each new channel list. It stays null until such a response arrives.
     */
    private List<IsVerifiedUser> isVerifiedUsers;

    public static GroupChannelListFragment newInstance() {
        GroupChannelListFragment fragment = new GroupChannelListFragment();
        return fragment;
    }

    private ArrayList<String> mSearchedUserList;
    /**
     * True after a search or a clear. In that state the next result always shows the full layout,
     * even when no channel matches. Swipe refresh and reconnect set it to false, so an empty
     * result can show the placeholder.
     */
    private boolean isFromSearch;


    public GroupChannelListFragment() {
        userIdList = new ArrayList<>();
        isFromSearch = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("LIFECYCLE", "GroupChannelListFragment onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_group_channel_list, container, false);
        // A retained instance keeps its fields, such as the admin lists and isAnAdmin, when the
        // activity is recreated, but onCreateView still runs again and rebuilds the views and the
        // adapter.
        setRetainInstance(true);
        // The keyboard stays hidden when the screen opens, even though it contains the search
        // field. The casts that follow require the host to be GroupChannelActivity and would throw
        // a ClassCastException under any other activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ((GroupChannelActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.chat));
        ((GroupChannelActivity) getActivity()).setMyLogoImage(false);
        // initUI must run first: it finds the RecyclerView and creates the adapter, and
        // setUpRecyclerView and setUpChannelListAdapter both dereference them.
        initUI(rootView);
        setUpRecyclerView();
        setUpChannelListAdapter();
        return rootView;
    }

    /**
     * This starts creation with the same request code as the other entry points, so the new
     * channel URL is handled by onActivityResult.
     */
    public void onStartNewChatClick(View view) {
        Intent intent = new Intent(getContext(), CreateGroupChannelActivity.class);
        startActivityForResult(intent, INTENT_REQUEST_NEW_GROUP_CHANNEL);
    }

    private void initUI(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_group_channel_list);
        mCreateChannelFab = rootView.findViewById(R.id.fab_group_channel_list);
        mSwipeRefresh = rootView.findViewById(R.id.swipe_layout_group_channel_list);
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        btnClearSearch = (ImageView) rootView.findViewById(R.id.clear_search);
        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires the TextWatcher below, and its empty branch calls
                // clearSearch as well.
                etSearch.setText("");
                clearSearch();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a full refresh chain: two API calls, a login and a channel
                // query. An empty field goes through clearSearch, which keeps isFromSearch true.
                if (TextUtils.isEmpty(s)) {
                    clearSearch();
                } else {
                    performSearch(s.toString());
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. Any other action returns false,
                // so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearch = etSearch.getText().toString();
                    Log.d("Search", "" + mSearch);
                    performSearch(mSearch);
                    handled = true;
                }
                return handled;
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                // Swipe refresh drops the name filter and leaves search mode, so an empty result
                // can show the placeholder. The text in the search field is not cleared.
                mSearch = "";
                isFromSearch = false;
                refresh();
            }
        });

        mCreateChannelFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Creation is blocked until the first channel list has arrived.
                if (isLoaded) {
                    Intent intent = new Intent(getContext(), CreateGroupChannelActivity.class);
                    startActivityForResult(intent, INTENT_REQUEST_NEW_GROUP_CHANNEL);
                } else {
                    showToast(getContext().getString(R.string.plz_wait));
                }
            }
        });

        // This is reset on every view creation. Returning from the chat fragment on the back stack
        // rebuilds the view, so creation stays blocked until the list reloads.
        isLoaded = false;

        mChannelListAdapter = new GroupChannelListAdapter(getActivity());
        // load() is paired with adapter.save() in onPause.
        mChannelListAdapter.load();

        mlayoutEmpty = rootView.findViewById(R.id.layout_chat_empty);
        // Both content layouts stay hidden and the progress bar stays visible until a channel-list
        // result chooses which layout to show.
        mlayoutEmpty.setVisibility(View.GONE);
        mlayoutFull = rootView.findViewById(R.id.layout_full_channels);
        mlayoutFull.setVisibility(View.GONE);
        mProgressBar = rootView.findViewById(R.id.progress_channels);
        mProgressBar.setVisibility(View.VISIBLE);

        // No isLoaded check is needed here: this layout only becomes visible in the same callback
        // that sets isLoaded to true.
        rootView.findViewById(R.id.layout_chat_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateGroupChannelActivity.class);
                startActivityForResult(intent, INTENT_REQUEST_NEW_GROUP_CHANNEL);
            }
        });


    }

    private void clearSearch() {
        mSearch = "";
        // isFromSearch stays true even with an empty filter, so after a clear the full layout is
        // shown even if the list is empty.
        isFromSearch = true;
        refresh();
    }

    private void performSearch(String s) {
        // The clear button is made visible for any non-empty search.
        btnClearSearch.setVisibility(View.VISIBLE);
        mSearch = s.toString();
        isFromSearch = true;
        refresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The "is in chat screen" preference is set to true in onResume and to false in onPause
        // and here.
        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("is in chat screen", false);
    }


    @Override
    public void onResume() {
        Log.d("LIFECYCLE", "GroupChannelListFragment onResume()");
        // The dialog is dismissed in the error branches below, in the refresh chain, or in
        // refreshChannelList.
        showDialog();
        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("is in chat screen", true);
        // On login error 400300 the chat-disabled alert appears; it cannot be cancelled, and its
        // OK button finishes the activity. Any other login error only dismisses the dialog. On
        // success, the list is loaded through the connection handler registered below, not
        // directly from here.
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (e != null) {
                    if (e.getCode() == 400300) {
                        try {
                            // The activity may be gone by the time the callback arrives, so the
                            // alert is built only while one is still attached.
                            if (getActivity() != null) {
                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage(getString(R.string.chat_disabled_by_admin))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().finish();
                                            }
                                        }).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        dismissDialog();
                    }
                } else {
                    // Each time the connection handler reports a connection, it leaves search mode
                    // and runs the full refresh chain.
                    ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
                        @Override
                        public void onConnected(boolean reconnect) {
                            isFromSearch = false;
                            refresh();
                        }
                    });
                }
            }
        });

        // The handler is registered again on each resume and removed on each pause under the same
        // id, so at most one copy is active at a time.
        SendBird.addChannelHandler(CHANNEL_HANDLER_ID, new SendBird.ChannelHandler() {
            @Override
            public void onMessageReceived(BaseChannel channel, BaseMessage message) {
            }

            @Override
            public void onChannelChanged(BaseChannel channel) {
                // An updated channel follows the same clearMap-then-update order that
                // refreshChannelList uses before it sets a new list.
                mChannelListAdapter.clearMap();
                mChannelListAdapter.updateOrInsert(channel);
            }

            @Override
            public void onTypingStatusUpdated(GroupChannel groupChannel) {
                // Typing changes redraw the whole list, because the adapter is not told which row
                // changed.
                mChannelListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUserLeft(GroupChannel groupChannel, User user) {
                Log.e(LOG_TAG, "User left");
            }


        });

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // The Home item logs out of SendBird. Setting handled to true keeps the item from
            // reaching super.
            ConnectionManager.logout(new SendBird.DisconnectHandler() {
                @Override
                public void onDisconnected() {
                }

            });
            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        // The adapter state is saved before the handlers that update it are removed.
        mChannelListAdapter.save();
        Log.d("LIFECYCLE", "Preference " + PreferenceUtils.getUserId());
        Log.d("LIFECYCLE", "GroupChannelListFragment onPause()");
        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("is in chat screen", false);
        // Both handlers are removed by their ids, so channel events and reconnects after a pause
        // no longer touch the adapter or start a refresh.
        ConnectionManager.removeConnectionManagementHandler(CONNECTION_HANDLER_ID);
        SendBird.removeChannelHandler(CHANNEL_HANDLER_ID);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTENT_REQUEST_NEW_GROUP_CHANNEL:
                // A RESULT_OK result is expected to carry an Intent; a null Intent would throw
                // here. The URL is read under the literal key "EXTRA_NEW_CHANNEL_URL", and if it
                // is absent nothing happens.
                if (resultCode == Activity.RESULT_OK) {
                    String newChannelUrl = data.getStringExtra("EXTRA_NEW_CHANNEL_URL");
                    if (newChannelUrl != null) {
                        enterGroupChannel(newChannelUrl);
                    }
                } else {
                    Log.d("GrChLIST", "resultCode not STATUS_OK");
                }
                break;
        }
    }

    private void setUpRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mChannelListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging fires on any scroll-state change while the last adapter row is visible.
                // For example, with 15 rows the last index is 14, so seeing position 14 loads the
                // next page. With an empty list, both sides are -1 (NO_POSITION), so it also
                // fires, and only isLoaded stops it.
                if (mLayoutManager.findLastVisibleItemPosition() == mChannelListAdapter.getItemCount() - 1) {
                    loadNextChannelList();
                }
            }
        });
    }

    private void setUpChannelListAdapter() {
        // A tap opens the chat, and a long press opens the options dialog.
        mChannelListAdapter.setOnItemClickListener(new GroupChannelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GroupChannel channel) {
                enterGroupChannel(channel);

            }
        });

        mChannelListAdapter.setOnItemLongClickListener(new GroupChannelListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(GroupChannel channel) {
                showChannelOptionsDialog(channel);
            }

        });
    }

    private void createNewChannel(GroupChannel channel) {
        // For a private channel, each member other than the current user is recorded, and that
        // member's id and the current user's id are appended. For members [me, A], userIdList
        // becomes [A, me].
        if (channel.getCustomType().equalsIgnoreCase("privateChannel")) {
            for (int i = 0; i < channel.getMembers().size(); i++) {
                if (!channel.getMembers().get(i).getUserId().equalsIgnoreCase(PreferenceUtils.getUserId())) {
                    otherMemberUserId = channel.getMembers().get(i).getUserId();
                    userIdList.add(otherMemberUserId);
                    userIdList.add(PreferenceUtils.getUserId());
                }
            }
        }
        // The new channel is created inside the leave callback, so it starts only after the leave
        // finishes. The leave error is logged, and creation still goes ahead.
        channel.leave(new GroupChannel.GroupChannelLeaveHandler() {
            @Override
            public void onResult(SendBirdException e) {
                if (e != null) {
                    Log.e(LOG_TAG, " leave e = " + e.getMessage());
                }

                // Creation happens only when another member was recorded. The channel is private,
                // distinct, and named "<me>&&<other>", for example "me&&A", and then opened.
                if (otherMemberUserId != "" && userIdList != null) {
                    GroupChannelParams groupChannelParams = new GroupChannelParams();
                    groupChannelParams.addUserIds(userIdList);
                    groupChannelParams.setCustomType("privateChannel");
                    groupChannelParams.setDistinct(true);
                    groupChannelParams.setName(PreferenceUtils.getUserId() + "&&" + otherMemberUserId);


                    GroupChannel.createChannel(groupChannelParams, new GroupChannel.GroupChannelCreateHandler() {
                        @Override
                        public void onResult(GroupChannel groupChannel, SendBirdException e) {
                            if (e != null) {
                                Log.e(LOG_TAG, " createChannel e = " + e.getMessage());
                            }
                            Log.e(LOG_TAG, " createChannel groupChannel = " + groupChannel.getUrl());
                            enterGroupChannel(groupChannel);
                        }
                    });
                }
            }
        });
    }

    private void showChannelOptionsDialog(final GroupChannel channel) {
        // The push option label depends on the current push setting of the channel
        final boolean pushCurrentlyEnabled = channel.isPushEnabled();
        final String[] options;

        if (pushCurrentlyEnabled) {
            // Both arrays keep "Leave" at index 0 and the push toggle at index 1, which is what
            // the which checks below rely on.
            options = new String[]{"Leave channel", "Turn push notifications OFF"};
        } else {
            options = new String[]{"Leave channel", "Turn push notifications ON"};
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Channel options")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving needs a second confirmation. Cancel has a null listener, so it
                        // just closes the dialog.
                        if (which == 0) {
                            // Leave channel option clicked
                            // Show confirmation alert before leaving the channel
                            AlertDialog.Builder leaveDialogBuilder = new AlertDialog.Builder(getActivity());

                            leaveDialogBuilder
                                    .setTitle("Leave channel " + channel.getName() + "?")
                                    .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            leaveChannel(channel);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .create().show();
                        } else if (which == 1) {
                            // Push preference menu clicked
                            // Update GroupChannel object with preference toggle by user
                            setChannelPushPreferences(channel, !pushCurrentlyEnabled);
                        }
                    }
                })
                .create().show();
    }

    private void setChannelPushPreferences(final GroupChannel channel, final boolean on) {
        // A toast reports the outcome in both cases. The error branch returns early, so the
        // success text never shows after a failure.
        channel.setPushPreference(on, new GroupChannel.GroupChannelSetPushPreferenceHandler() {
            @Override
            public void onResult(SendBirdException e) {
                String toastMsg;

                if (e != null) {
                    // Error!
                    e.printStackTrace();
                    toastMsg = "Error: " + e.getMessage();
                    Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                    return;
                }

                toastMsg = on ? "Push notifications have been turned ON" : "Push notifications have been turned OFF";
                Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void enterGroupChannel(GroupChannel channel) {
        // When a user clicks a group channel from the list
        String channelUrl = channel.getUrl();
        enterGroupChannel(channelUrl);
    }

    void enterGroupChannel(String channelUrl) {
        // Shows the chat fragment for the group channel
        GroupChatFragment fragment = GroupChatFragment.newInstance(channelUrl);
        getFragmentManager().beginTransaction()
                .replace(R.id.container_group_channel, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void refresh() {
        // This is the start of the refresh chain. Without a network, the swipe spinner and dialog
        // are stopped here and no request is made.
        showDialog();
        final API service = ApiClient.getClient().create(API.class);
        // The access token is read from preferences and passed unchanged to every API call in the
        // chain.
        final String accessToken = SharedPreferenceHandler.getInstance(getActivity()).getString("token");
        if (Utils.isNetWorkAvailable(getActivity())) {
            getVerifiedAdmins(service, accessToken);
        } else {
            showToast(getString(R.string.no_internet_connection));
            if (mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
            dismissDialog();
        }
    }

    private boolean includedInAdminUsers(final String userId) {
        boolean isAdmin = false;
        // A null list means no admin data yet, so the result is false. Matching uses
        // case-sensitive equals, while checkProvisionToDisableChat compares ignoring case.
        if (getVerifiedAdmins != null) {
            for (int i = 0; i < getVerifiedAdmins.size(); i++) {
                if (userId.equals(getVerifiedAdmins.get(i).getUsername())) {
                    isAdmin = true;
                }
            }
        }
        return isAdmin;
    }

    private void getVerifiedAdmins(final API service, final String accessToken) {
        // If the fragment is detached, nothing is sent, and that also ends the chain before the
        // user list and channel query.
        if (getContext() != null) {
            Call<GetVerifiedAdminResponse> call = service.getVerifiedAdminList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken);
            call.enqueue(new retrofit2.Callback<GetVerifiedAdminResponse>() {
                @Override
                public void onResponse(Call<GetVerifiedAdminResponse> call, final Response<GetVerifiedAdminResponse> response) {
                    // A 403 ends the session, and an app error hands off to version handling. Both
                    // return early and end the chain; every other outcome continues to
                    // isVerifiedUsers.
                    if (response != null && response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    } else if (response.body() != null && response.body().getApperror() != null) {
                        dismissDialog();
                        AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        return;
                    } else if (response.code() == 200 && response.body() != null) {
                        try {
                            //Delete and then update
                            RealmController.with(getActivity()).getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.delete(GetVerifiedAdmin.class);
                                }
                            });
                            RealmController.with(getActivity()).getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    getVerifiedAdmins = new ArrayList<GetVerifiedAdmin>();
                                    // The field ends up pointing at the response's own list, and
                                    // that list is what the adapter later receives.
                                    getVerifiedAdmins = response.body().getGetvarifiredadmin();
                                    realm.insertOrUpdate(getVerifiedAdmins);
                                    // Because isAnAdmin is set before the two calls, repeated
                                    // refreshes on the same instance send the admin-online notice
                                    // only once.
                                    if (includedInAdminUsers(PreferenceUtils.getUserId()) && !isAnAdmin) {
                                        isAnAdmin = true;
                                        pushNotifyAdminOnline(service, accessToken);
                                        checkProvisionToDisableChat();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "getVerifiedAdmins e = " + e.getMessage());
                        }
                    }
                    // Reached after a successful response and after any other non-403,
                    // non-app-error response, so a storage failure does not stop the chain.
                    isVerifiedUsers(service, accessToken);
                }

                @Override
                public void onFailure(Call<GetVerifiedAdminResponse> call, Throwable t) {
                    try {
                        // Even after a failure the chain continues to the user list and the
                        // channel query. The catch absorbs errors such as getString being called
                        // on a detached fragment.
                        isVerifiedUsers(service, accessToken);
                        dismissDialog();
                        showToast(getString(R.string.api_error));
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * The chat-admin flag is only ever set to true here; AppHelper.removeUserDetail clears it at
     * sign-in and logout. Any disable-chat value containing the character '1' counts, and
     * usernames match ignoring case.
     */
    private void checkProvisionToDisableChat() {
        // The list is non-null here, because the caller runs this only after includedInAdminUsers
        // found the user in it. Every entry is scanned without stopping at the first match.
        for (int i = 0; i < getVerifiedAdmins.size(); i++) {
            if (getVerifiedAdmins.get(i).getUsername().equalsIgnoreCase(PreferenceUtils.getUserId())) {
                if (getVerifiedAdmins.get(i).getDisableChat().contains("1")) {
                    SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getActivity());
                    sharedPreferenceHandler.saveBoolean("is_chat_admin", true);
                }
            }
        }
    }


    private void pushNotifyAdminOnline(final API service, final String accessToken) {
        if (getContext() != null) {
            // The response body is ignored. Only a 403 leads to action, which ends the session.
            retrofit2.Call<ResponseBody> call = service.notifyAdminOnline(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Admin Online", "Success");
                    if (response != null && response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Admin Online", "Failed " + t.getMessage());
                }
            });
        }
    }

    private void isVerifiedUsers(final API service, final String accessToken) {
        if (getContext() != null) {
            // This mirrors the admin fetch: the same 403 and app-error early returns, and the same
            // Realm delete-then-insert. It ends by logging in to SendBird.
            Call<IsVerifiedUserResponse> call = service.getIsVerifiedUser(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken);
            call.enqueue(new retrofit2.Callback<IsVerifiedUserResponse>() {
                @Override
                public void onResponse(Call<IsVerifiedUserResponse> call, final Response<IsVerifiedUserResponse> response) {
                    if (response != null && response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    } else if (response.body() != null && response.body().getApperror() != null) {
                        dismissDialog();
                        AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        return;
                    } else if (response.code() == 200 && response.body() != null) {
                        try {
                            //Delete and then update
                            RealmController.with(getActivity()).getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.delete(IsVerifiedUser.class);
                                }
                            });
                            RealmController.with(getActivity()).getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    isVerifiedUsers = new ArrayList<IsVerifiedUser>();
                                    isVerifiedUsers = response.body().getIsvarifireduser();
                                    realm.insertOrUpdate(isVerifiedUsers);
                                }
                            });
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "isVerifiedUsers e = " + e.getMessage());
                        }
                    }
                    // Reached after any non-403, non-app-error response, including ones whose
                    // storage failed.
                    connectToSendbird();
                }

                @Override
                public void onFailure(Call<IsVerifiedUserResponse> call, Throwable t) {
                    try {
                        // The failure branch also continues to the channel query. Its toast
                        // appears only in debug builds.
                        connectToSendbird();
                        dismissDialog();
                        if (ConfigFile.isDebug) {
                            showToast(getString(R.string.api_error));
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void connectToSendbird() {
        // The channel list is refreshed whether or not this login reports an error. Any failure
        // then surfaces through the query's own error handling.
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                refreshChannelList(CHANNEL_LIST_LIMIT);
            }
        });
    }

    private void refreshChannelList(int numChannels) {
        // A new query is created on every refresh and replaces the previous one, so paging
        // restarts from the first page with the current filter.
        mChannelListQuery = GroupChannel.createMyGroupChannelListQuery();
        mChannelListQuery.setLimit(numChannels);
        mChannelListQuery.setNicknameContainsFilter("");
        // Channels without messages are excluded, and the channel name must contain mSearch.
        mChannelListQuery.setIncludeEmpty(false);
        mChannelListQuery.setChannelNameContainsFilter(mSearch);
        mChannelListQuery.next(new GroupChannelListQuery.GroupChannelListQueryResultHandler() {
            @Override
            public void onResult(List<GroupChannel> list, SendBirdException e) {
                if (e != null) {
                    // Error.
                    e.printStackTrace();
                    // Codes 800101 and 400300 both get the chat-disabled alert. Every error
                    // returns before the layouts or the adapter change, so the list already shown
                    // stays.
                    if (e.getCode() == 800101 || e.getCode() == 400300) {
                        try {
                            if (getActivity() != null) {
                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage(getString(R.string.chat_disabled_by_admin))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().finish();
                                            }
                                        }).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                if (!isFromSearch) {
                    // Outside search mode, the full layout needs at least one channel with more
                    // than one member. For example, [a 1-member channel, a 3-member channel] shows
                    // the list, while two 1-member channels show the placeholder. In search mode
                    // the list layout is shown even for zero results.
                    if (list.size() > 0 && checkMemberCountMoreThanOne(list)) {
                        mlayoutFull.setVisibility(View.VISIBLE);
                        mlayoutEmpty.setVisibility(View.GONE);
                    } else {
                        mlayoutFull.setVisibility(View.GONE);
                        mlayoutEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    mlayoutFull.setVisibility(View.VISIBLE);
                    mlayoutEmpty.setVisibility(View.GONE);
                }
                mChannelListAdapter.clearMap();
                // 1-member channels are dropped before the adapter sees them. The two verified
                // lists passed along may still be null if their fetches failed.
                list = removeSingleMemberChannels(list);
                mChannelListAdapter.setGroupChannelList(list, isVerifiedUsers, getVerifiedAdmins);
                // From here on, the create button works and scroll paging may load more pages.
                isLoaded = true;
            }
        });
        // The dialog is dismissed and the spinner stopped as soon as the query is sent, without
        // waiting for its result.
        dismissDialog();
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private boolean checkMemberCountMoreThanOne(List<GroupChannel> channelList) {
        for (int j = 0; j < channelList.size(); j++) {
            // This counts with getMemberCount, while removeSingleMemberChannels uses
            // getMembers().size().
            if (channelList.get(j).getMemberCount() > 1) {
                return true;
            }
        }
        return false;
    }

    private List<GroupChannel> removeSingleMemberChannels(List<GroupChannel> channelList) {
        // The result is a new list; the caller's list is not changed. For channels with 1, 2 and 1
        // members, only the 2-member channel is kept.
        List<GroupChannel> channelList1 = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getMembers().size() > 1) {
                channelList1.add(channelList.get(i));
            }
        }
        return channelList1;
    }

    private void loadNextChannelList() {
        // This pulls the next page from the query saved by the last refresh, so results follow the
        // same filter and limit.
        if (isLoaded) {
            mChannelListQuery.next(new GroupChannelListQuery.GroupChannelListQueryResultHandler() {
                @Override
                public void onResult(List<GroupChannel> list, SendBirdException e) {
                    if (e != null) {
                        // Error.
                        e.printStackTrace();
                        return;
                    }

                    // Each channel of the page is appended as returned, without the member-count
                    // filter that the first page goes through.
                    for (GroupChannel channel : list) {
                        mChannelListAdapter.addLast(channel);
                    }
                }
            });
        }
    }

    /**
     * An error is shown as a toast; on success the list is refreshed after leaving.
     */
    private void leaveChannel(final GroupChannel channel) {
        channel.leave(new GroupChannel.GroupChannelLeaveHandler() {
            @Override
            public void onResult(SendBirdException e) {
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The refresh reruns the whole chain with the current mSearch and isFromSearch
                // values.
                refresh();
            }
        });
    }

    @Override
    public void onResult(SendBirdException e) {
        // This only logs. The leaves in this class report through their own anonymous handlers
        // instead.
        Log.e(LOG_TAG, "Group leaved");
    }
}
