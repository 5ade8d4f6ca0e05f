/*
 * Shows a list of chat users to start a chat or pick group members, and keeps the list filtered by
 * search and free of the current user. Each resume reloads the verified lists from Realm, then
 * refreshList logs in, getBlockedList fetches blocked users, and loadInitialUserList runs a
 * SendBird user query whose pages are cached into Realm, stripped of the current user and handed
 * to the adapter. Typed text is matched against that Realm cache to build an id filter for a fresh
 * query, and scrolling to the end pulls more pages from the same query. The
 * IS_FROM_INITIAL_SCREEN_CHAT argument chooses between an initial screen with create-group and
 * deactivated-user shortcuts and a plain member-selection screen with the host's tick shown.
 */
package com.calvemex.njoud.fragments.sendbird;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.sendbird.CreateGroupChannelActivity;
import com.calvemex.njoud.adapters.sendbird.SelectableUserListAdapter;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.SBChatUser;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserListQuery;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SelectUserFragment extends BaseFragment {

    /**
     * Implemented by the host activity, which gets the user id and the new checked state each time
     * a row is toggled in the adapter.
     */
    public interface UsersSelectedListener {
        void onUserSelected(boolean isSelected, String mSelectedItemUserId);
    }

    private static final String LOG_TAG = SelectUserFragment.class.getSimpleName();
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_GROUP_CHAT";

    /**
     * Page size of the first load; later pages ask for five fewer, so 15 and then 10 per page.
     */
    private static final int USER_LIST_LIMIT = 15;

    /**
     * Ids of users in the Realm cache that match the current search text; when non-empty they take
     * priority over the raw text in loadInitialUserList.
     */
    private ArrayList<String> mSearchedUserIds = new ArrayList<>();
    private ArrayList<String> mExistingInRealmIds = new ArrayList<>();
    /**
     * Blocked users from the server, passed to the adapter with every first page; reset to empty
     * on each resume until getBlockedList replaces it.
     */
    private List<User> blockedUsers;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private EditText etSearch;

    private ImageView btnClearSearch, imageViewCreateGroup, imageViewDeactiveUser;
    private TextView textViewCreateGroup, textViewDeactiveUser;
    private LinearLayout layoutCreateGroup, layoutDeactiveUser;

    private SelectableUserListAdapter mListAdapter;

    /**
     * The newest user query; paging calls next() on it to get the page after the last one, and
     * result handlers compare against it to drop replies from replaced queries.
     */
    private UserListQuery mUserListQuery;
    private UsersSelectedListener mListener;

    /**
     * Shared by performSearch, which fills it with Realm matches, and addUsersToRealm, which
     * replaces it with the users of the page being cached.
     */
    private List<SBChatUser> sbChatUsers = new ArrayList<>();

    private List<IsVerifiedUser> isVerifiedUsers = new ArrayList<>();
    private List<GetVerifiedAdmin> getVerifiedAdmins = new ArrayList<>();

    /**
     * Set only when the keyboard search action is used and reset to null by clearSearch;
     * getBlockedList passes it on as the filter.
     */
    private String mSearch;
    private boolean isFromInitialLaunch = false;
    private boolean isChatAdmin = false;

    public static SelectUserFragment newInstance() {
        SelectUserFragment fragment = new SelectUserFragment();

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_user, container, false);
        // Keeps the soft keyboard hidden when the screen first opens, even though the search field
        // is on it.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean yields false when the key is absent, so a fragment with no such argument,
            // or no arguments at all, opens in selection mode.
            isFromInitialLaunch = bundle.getBoolean("IS_FROM_INITIAL_SCREEN_CHAT");
        }

        ((CreateGroupChannelActivity) getActivity()).setCreateNewChatActionBarTitle();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_select_user);
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        btnClearSearch = (ImageView) rootView.findViewById(R.id.clear_search);

        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Runs on every keystroke: empty text restores the unfiltered list, any other text
                // starts a new search.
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
                // Other editor actions return false so the field keeps its default handling for
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearch = etSearch.getText().toString();
                    Log.d("Search", "" + mSearch);
                    performSearch(mSearch);
                    return true;
                }
                return false;
            }
        });

        // Admin flag from preferences; it decides whether the deactivated-users shortcut appears
        // on the initial screen.
        isChatAdmin = SharedPreferenceHandler.getInstance(getActivity()).getBoolean("is_chat_admin");
        imageViewCreateGroup = (ImageView) rootView.findViewById(R.id.image_create_group);
        textViewCreateGroup = (TextView) rootView.findViewById(R.id.text_create_group);
        layoutCreateGroup = (LinearLayout) rootView.findViewById(R.id.layout_create_group);
        imageViewDeactiveUser = (ImageView) rootView.findViewById(R.id.image_deactive_user);
        textViewDeactiveUser = (TextView) rootView.findViewById(R.id.text_deactive_user);
        layoutDeactiveUser = (LinearLayout) rootView.findViewById(R.id.layout_deactive_user);

        // The deactivated-user row starts hidden in both modes and is shown below only on the
        // initial screen for an admin.
        imageViewDeactiveUser.setVisibility(View.GONE);
        textViewDeactiveUser.setVisibility(View.GONE);
        layoutDeactiveUser.setVisibility(View.GONE);

        if (isFromInitialLaunch) {
            imageViewCreateGroup.setVisibility(View.VISIBLE);
            textViewCreateGroup.setVisibility(View.VISIBLE);
            layoutCreateGroup.setVisibility(View.VISIBLE);

            ((CreateGroupChannelActivity) getActivity()).setTickVisibility(false);

            if (isChatAdmin) {
                imageViewDeactiveUser.setVisibility(View.VISIBLE);
                textViewDeactiveUser.setVisibility(View.VISIBLE);
                layoutDeactiveUser.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewCreateGroup.setVisibility(View.GONE);
            textViewCreateGroup.setVisibility(View.GONE);
            layoutCreateGroup.setVisibility(View.GONE);
            ((CreateGroupChannelActivity) getActivity()).setTickVisibility(true);
        }

        imageViewCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCreateGroup();
            }
        });

        textViewCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCreateGroup();
            }
        });

        layoutCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCreateGroup();
            }
        });

        imageViewDeactiveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDeactiveUsers();
            }
        });

        textViewDeactiveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDeactiveUsers();
            }
        });

        layoutDeactiveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDeactiveUsers();
            }
        });

        // Created before the recycler view is set up so setUpRecyclerView can attach it and the
        // scroll listener can read its item count.
        mListAdapter = new SelectableUserListAdapter(getActivity(), false, !isFromInitialLaunch);
        mListAdapter.setItemCheckedChangeListener(new SelectableUserListAdapter.OnItemCheckedChangeListener() {
            @Override
            public void OnItemChecked(User user, boolean isChecked) {
                if (isChecked) {
                    // Forwards the checked state and the user id unchanged to the host activity.
                    mListener.onUserSelected(true, user.getUserId());
                } else {
                    mListener.onUserSelected(false, user.getUserId());
                }
            }
        });

        // The host must implement UsersSelectedListener, or this cast throws ClassCastException;
        // the adapter callback reads the field only when a row is toggled, after this assignment.
        mListener = (UsersSelectedListener) getActivity();

        setUpRecyclerView();

        ((CreateGroupChannelActivity) getActivity()).setState(0);

        return rootView;
    }

    /**
     * Pushes a new instance of this fragment with the flag false, so it opens in member-selection
     * mode; Back returns to the initial list.
     */
    private void navigateToCreateGroup() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_INITIAL_SCREEN_CHAT", false);

        Fragment fragment = SelectUserFragment.newInstance();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.container_create_group_channel, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Replaces this list with the deactivated-users screen in the same container and keeps this
     * one on the back stack.
     */
    private void navigateToDeactiveUsers() {
        Fragment fragment = DeactiveUsersFragment.newInstance();

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.container_create_group_channel, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Logs in with the stored user id before any query, and on success continues to
     * getBlockedList, which then loads the first page.
     */
    private void refreshList() {
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {

            @Override
            public void onConnected(User user, SendBirdException e) {

                if (e != null) {
                    // Code 800220 only shows a toast, 400300 shows a blocking dialog, and any
                    // other error stops the chain without feedback.
                    if (e.getCode() == 800220) {
                        if (getContext() != null) showToast(getContext().getString(R.string.no_internet_connection));
                    } else if (e.getCode() == 400300) {
                        try {
                            // Building or showing the dialog can throw if the fragment is no
                            // longer attached when the callback arrives; the catch only prints the
                            // trace.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.chat_disabled_by_admin))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().finish();
                                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                                    // CLEAR_TASK together with NEW_TASK wipes the
                                                    // current task, so MainActivity becomes its only
                                                    // activity and Back cannot return to the chat
                                                    // screens.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            })
                                    .show();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return;
                }

                getBlockedList();
            }
        });
    }

    /**
     * Fetches one page of the current user's blocked list; the result feeds the adapter so it can
     * treat those users differently.
     */
    private void getBlockedList() {
        UserListQuery userListQuery = SendBird.createBlockedUserListQuery();
        userListQuery.next(new UserListQuery.UserListQueryResultHandler() {
            @Override
            public void onResult(List<User> list, SendBirdException e) {

                if (e != null) {
                    // Code 800101 restarts the whole chain through refreshList, which logs in
                    // again and retries this query.
                    if (e.getCode() == 800101) {
                        refreshList();
                    } else if (e.getCode() == 400300) {
                        try {
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.chat_disabled_by_admin))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().finish();
                                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            })
                                    .show();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return;
                }

                blockedUsers = list;

                // mSearch is null until a search is submitted, and again once it is cleared, which
                // makes the load use the unfiltered query.
                loadInitialUserList(USER_LIST_LIMIT, mSearch);
            }
        });
    }

    /**
     * Drops the local id matches and the submitted text, so loadInitialUserList falls through to
     * the unfiltered query.
     */
    private void clearSearch() {
        mSearchedUserIds.clear();
        mSearch = null;
        loadInitialUserList(USER_LIST_LIMIT, mSearch);
    }

    /**
     * Reloads everything on every resume, including a return from the create-group or
     * deactivated-user screens on the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the admin flag so a change made elsewhere shows the shortcut on return; it only
        // turns the row on and never hides it again here.
        if (isFromInitialLaunch) {
            isChatAdmin = SharedPreferenceHandler.getInstance(getActivity()).getBoolean("is_chat_admin");
            if (isChatAdmin) {
                imageViewDeactiveUser.setVisibility(View.VISIBLE);
                textViewDeactiveUser.setVisibility(View.VISIBLE);
                layoutDeactiveUser.setVisibility(View.VISIBLE);
            }
        }

        // Verified users and admins are read from Realm before the load starts, so every first
        // page passed to the adapter uses the current lists.
        isVerifiedUsers = RealmController.with(getActivity()).isVerifiedUsers();
        getVerifiedAdmins = RealmController.with(getActivity()).getVerifiedAdmins();

        blockedUsers = new ArrayList<>();

        refreshList();
    }

    /**
     * A linear layout with vertical dividers, plus a scroll listener that requests the next page
     * once the last row is visible.
     */
    private void setUpRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 15 rows, seeing position 14 when a scroll state changes asks for 10 more;
                // this fires on each state change while the end is in view.
                if (mLayoutManager.findLastVisibleItemPosition() == mListAdapter.getItemCount() - 1) {
                    loadNextUserList(USER_LIST_LIMIT - 5);
                }
            }
        });
    }

    /**
     * Matches the text against users cached in Realm by earlier loads, so only users already
     * fetched once can be found by name.
     */
    private void performSearch(String userName) {
        btnClearSearch.setVisibility(View.VISIBLE);
        sbChatUsers = RealmController.with(getActivity()).getSBChatUsersAutocomplete(userName);
        Log.d("sbChat", "" + sbChatUsers.size());
        // The matched ids become the filter of a new server query for the same text.
        addUsersIdToList(sbChatUsers, userName);
    }

    private void addUsersIdToList(List<SBChatUser> sbChatUsers, String userName) {
        // Cleared first so ids matched by an earlier search do not leak into this one.
        mSearchedUserIds.clear();

        if (sbChatUsers.size() > 0) {
            for (int i = 0; i < sbChatUsers.size(); i++) {
                mSearchedUserIds.add(sbChatUsers.get(i).getmUserId());
            }
        }

        // When nothing matched, the list stays empty and loadInitialUserList sends the text itself
        // as a single user id, for example "abc" asks the server for the user whose id is exactly
        // "abc".
        loadInitialUserList(USER_LIST_LIMIT, userName);
    }

    /**
     * Picks the query source by priority: the locally matched ids when any exist, otherwise the
     * raw search text used as a single user id, otherwise an unfiltered user list when the text is
     * null, as clearSearch leaves it.
     */
    private void loadInitialUserList(int limit, String nickName) {
        if (mSearchedUserIds.size() == 0) {
            if (nickName == null) {
                mUserListQuery = SendBird.createUserListQuery();
            } else {
                // Reached with no local matches and non-null text, so the text is tried as an
                // exact user id.
                List<String> userID = new ArrayList<String>();
                userID.add(nickName);
                mUserListQuery = SendBird.createUserListQuery(userID);
            }
        } else {
            mUserListQuery = SendBird.createUserListQuery(mSearchedUserIds);
        }

        mUserListQuery.setLimit(limit);                                // Set page-size
        final UserListQuery query = mUserListQuery;
        mUserListQuery.next(new UserListQuery.UserListQueryResultHandler() {
            @Override
            public void onResult(List<User> list, SendBirdException e) {
                // A newer search may replace mUserListQuery before this reply arrives; the older
                // result is dropped so it cannot overwrite the list for the newer text.
                if (query != mUserListQuery) {
                    return;
                }
                if (e != null) {
                    if (e.getCode() == 800220) {
                        if (getContext() != null) showToast(getContext().getString(R.string.no_internet_connection));
                    } else if (e.getCode() == 400300) {
                        try {
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.chat_disabled_by_admin))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().finish();
                                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            })
                                    .show();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    return;
                }

                // Every fetched page is cached before the current user is removed, which is what
                // lets later searches find these users through Realm.
                addUsersToRealm(list);

                list = removeCurrentUserFromList(list);

                // The first page replaces the adapter's whole list together with the blocked and
                // verified lists.
                mListAdapter.setUserList(list, blockedUsers, mExistingInRealmIds, isVerifiedUsers, getVerifiedAdmins);
            }
        });
    }

    /**
     * Copies the nickname, profile URL and id of each user into a new SBChatUser and writes the
     * batch with insertOrUpdate inside one transaction, which executeTransaction runs on the
     * calling thread.
     */
    private void addUsersToRealm(List<User> list) {
        sbChatUsers = new ArrayList<>();
        RealmController.with(getActivity()).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < list.size(); i++) {
                    SBChatUser sbChatUser = new SBChatUser();
                    sbChatUser.setmNickname(list.get(i).getNickname());
                    sbChatUser.setmProfileUrl(list.get(i).getProfileUrl());
                    sbChatUser.setmUserId(list.get(i).getUserId());

                    sbChatUsers.add(sbChatUser);
                }

                realm.insertOrUpdate(sbChatUsers);
                Log.d(LOG_TAG, "Chat Users added in Realm");
            }
        });
    }

    /**
     * Continues the current query so the next page follows the last one; nothing happens before
     * the first load has created a query.
     */
    private void loadNextUserList(int limit) {
        if (mUserListQuery != null) {
            mUserListQuery.setLimit(limit);                                // Set page-size
            mUserListQuery.next(new UserListQuery.UserListQueryResultHandler() {
                @Override
                public void onResult(List<User> list, SendBirdException e) {
                    if (e != null) {
                        if (e.getCode() == 800220) {
                            if (getContext() != null) showToast(getContext().getString(R.string.no_internet_connection));
                        } else if (e.getCode() == 400300) {
                            try {
                                new AlertDialog.Builder(getActivity())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage(getString(R.string.chat_disabled_by_admin))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        getActivity().finish();
                                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(i);
                                                    }
                                                })
                                        .show();

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        return;
                    }

                    dismissDialog();
                    // Caches this page into Realm before anything is removed from it, the same as
                    // the first page.
                    addUsersToRealm(list);
                    // Next pages are appended after removing the current user, like the first
                    // page.
                    list = removeCurrentUserFromList(list);
                    // Appends each user of the new page at the end of the existing list.
                    for (final User user : list) {
                        mListAdapter.addLast(user);
                    }
                }
            });
        }
    }

    /**
     * Compares the stored user id case-insensitively with each entry, removes matches from the
     * given list in place, and returns that same list.
     */
    private List<User> removeCurrentUserFromList(List<User> list) {
        for (int i = 0; i < list.size(); i++) {
            if (PreferenceUtils.getUserId().equalsIgnoreCase(list.get(i).getUserId())) {
                list.remove(list.get(i));
            }
        }
        return list;
    }
}
