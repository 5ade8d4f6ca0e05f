/*
 * Shows a paged list of deactivated users fetched from the SendBird platform API and lets the user
 * search it. Typed text is first matched against users stored locally in Realm, and if any match,
 * their ids joined by commas become the query instead of the text. All requests go through
 * getAllDeactiveUserList, which uses the isAPIRunning flag and the mNext cursor: an initial load
 * replaces the list and resets the cursor, and a load on scrolling to the end appends the next
 * page. Each returned page is written into Realm as SBChatUser records, which later searches match
 * against.
 */
package com.calvemex.njoud.fragments.sendbird;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.CreateGroupChannelActivity;
import com.calvemex.njoud.adapters.sendbird.DeactiveUserListAdapter;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.CommonSendBirdObject;
import com.calvemex.njoud.models.SBChatUser;
import com.calvemex.njoud.models.response.DeactiveUserResponse;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.SBApiClient;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserListQuery;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Must be hosted by CreateGroupChannelActivity, because onCreateView casts its activity to that
 * type to set the action bar title.
 */
public class DeactiveUsersFragment extends BaseFragment {
    /**
     * Sent as the page size of every request.
     */
    private static final int USER_LIST_LIMIT = 15;
    private static final String LOG_TAG = DeactiveUsersFragment.class.getSimpleName();

    private UserListQuery mUserListQuery;
    private DeactiveUserListAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private EditText etSearch;
    private ImageView btnClearSearch;
    private String mSearch;
    /**
     * Ids of Realm users matching the typed text; when this holds any id, searches send the ids
     * instead of the text.
     */
    private ArrayList<String> mSearchedUserIds = new ArrayList<>();//For API Search API
    /**
     * Comma-joined form of mSearchedUserIds with a trailing comma, so ids a and b give "a,b,".
     */
    private String mSearchUserIdForAPI = "";//For API Search API
    private ArrayList<String> mExistingInRealmIds = new ArrayList<>();//For Realm

    /**
     * Holds the Realm autocomplete result and is also replaced by addUsersToRealm, so it reflects
     * whichever of the two ran last.
     */
    private List<SBChatUser> sbChatUsers = new ArrayList<>();

    public DeactiveUsersFragment() {
        // Required empty public constructor
    }

    public static DeactiveUsersFragment newInstance() {
        DeactiveUsersFragment fragment = new DeactiveUsersFragment();
        return fragment;
    }

    /**
     * Read from Realm once in onCreateView and handed to the adapter with each initial page,
     * together with getVerifiedAdmins.
     */
    private List<IsVerifiedUser> isVerifiedUsers = new ArrayList<>();
    private List<GetVerifiedAdmin> getVerifiedAdmins = new ArrayList<>();
    /**
     * Paging cursor from the last response; an empty value makes appended pages be ignored.
     */
    private String mNext = "";
    /**
     * Set while a request is in flight so loadInitialUserList and the scroll listener skip
     * starting another; onResume and the re-request in onResponse do not check it.
     */
    private boolean isAPIRunning = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deactive_users, container, false);
        // Keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mRecyclerView = rootView.findViewById(R.id.recycler_select_user);
        etSearch = rootView.findViewById(R.id.et_search);
        btnClearSearch = rootView.findViewById(R.id.clear_search);

        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which calls clearSearch as well,
                // so clearSearch runs twice and the second load is skipped if the first is still
                // running.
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
                // Every edit searches again, and emptying the field returns to the unfiltered
                // list.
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only this path stores the text in mSearch; typing passes the text along
                    // without storing it.
                    mSearch = etSearch.getText().toString();
                    Log.d("Search", "" + mSearch);
                    performSearch(mSearch);
                    handled = true;
                }
                return handled;
            }
        });

        // The adapter must exist before setUpRecyclerView attaches it.
        mListAdapter = new DeactiveUserListAdapter(getActivity());
        ((CreateGroupChannelActivity) getActivity()).setDeactivateActionBarTitle();

        setUpRecyclerView();

        // Read before the first load so the adapter receives these lists with the first page.
        isVerifiedUsers = RealmController.with(getActivity()).isVerifiedUsers();
        getVerifiedAdmins = RealmController.with(getActivity()).getVerifiedAdmins();

        getBlockedList();

        return rootView;
    }

    /**
     * Queries SendBird's blocked users and, once that answer arrives, starts the first load with
     * mSearch, which is still null on first open; the answer itself is not used.
     */
    private void getBlockedList() {
        UserListQuery userListQuery = SendBird.createBlockedUserListQuery();
        userListQuery.next(new UserListQuery.UserListQueryResultHandler() {
            @Override
            public void onResult(List<User> list, SendBirdException e) {
                loadInitialUserList(mSearch);
            }
        });
    }

    /**
     * With the id list empty, currentQuery falls back to the field text for later pages and
     * resumes.
     */
    private void clearSearch() {
        mSearchedUserIds.clear();
        mSearch = "";
        loadInitialUserList(mSearch);
    }

    /**
     * The query that responses and next pages must match: the field text when no Realm ids
     * matched, otherwise the joined id list.
     */
    private String currentQuery() {
        return mSearchedUserIds.size() == 0 ? etSearch.getText().toString() : mSearchUserIdForAPI;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the list again with the current search and as an initial load,
        // replacing what is shown.
        getAllDeactiveUserList(currentQuery(), true);
    }

    public interface UsersSelectedListener {
        void onUserSelected(boolean isSelected, String userId);
    }

    private void setUpRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on any scroll-state change while the last row is visible; with an empty
                // adapter the last visible position is -1, which equals 0 - 1, so it loads too.
                if (mLayoutManager.findLastVisibleItemPosition() == mListAdapter.getItemCount() - 1) {
                    if (!isAPIRunning) {
                        // false makes the request use the current mNext cursor and append.
                        getAllDeactiveUserList(currentQuery(), false);
                    }
                }
            }
        });
    }

    private void performSearch(String mSearch) {
        btnClearSearch.setVisibility(View.VISIBLE);
        // Matches locally stored users by the typed text.
        sbChatUsers = RealmController.with(getActivity()).getSBChatUsersAutocomplete(mSearch);
        Log.d("sbChat", "" + sbChatUsers.size());
        addUsersIdToList(sbChatUsers, mSearch);
    }

    private void addUsersIdToList(List<SBChatUser> sbChatUsers, String mSearch) {
        mSearchedUserIds.clear();
        if (sbChatUsers.size() > 0) {
            for (int i = 0; i < sbChatUsers.size(); i++) {
                mSearchedUserIds.add(sbChatUsers.get(i).getmUserId());
            }
        }

        // With no match this stays empty and loadInitialUserList searches by the text instead.
        mSearchUserIdForAPI = "";
        for (int i = 0; i < mSearchedUserIds.size(); i++) {
            mSearchUserIdForAPI = mSearchUserIdForAPI + mSearchedUserIds.get(i) + ",";
        }
        loadInitialUserList(mSearch);
    }

    private void loadInitialUserList(String mSearch) {
        // Without a network nothing is requested and only a toast is shown.
        if (Utils.isNetWorkAvailable(getActivity())) {
            // No matching ids means the text itself is sent as the search.
            if (mSearchedUserIds.size() == 0) {
                if (!isAPIRunning) {
                    getAllDeactiveUserList(mSearch, true);
                }
            } else {
                if (!isAPIRunning) {
                    getAllDeactiveUserList(mSearchUserIdForAPI, true);
                }
            }
        } else {
            showToast(getString(R.string.no_internet_connection));
        }
    }


    private void getAllDeactiveUserList(String search, boolean initial) {
        // Cleared in both onResponse and onFailure.
        isAPIRunning = true;
        API service = SBApiClient.getClient().create(API.class);
        String url = "https://api.sendbird.com/v3/users";
        String activeMode = "deactivated";
        // An initial load starts at the first page; later pages send the current mNext cursor.
        // USER_LIST_LIMIT caps the page size. search is either the typed text or a comma-joined
        // list of user ids.
        Call<DeactiveUserResponse> call = service.getAllDeactivateUsers(url, "YOUR_SENDBIRD_API_TOKEN", initial ? "" : mNext, USER_LIST_LIMIT, activeMode, search);
        call.enqueue(new retrofit2.Callback<DeactiveUserResponse>() {
            @Override
            public void onResponse(Call<DeactiveUserResponse> call, final Response<DeactiveUserResponse> response) {
                Log.e("Deactive Users", "Success");
                isAPIRunning = false;
                // A newer search was entered while this one ran, so the current one is requested.
                if (initial && !TextUtils.equals(TextUtils.isEmpty(search) ? "" : search, currentQuery())) {
                    getAllDeactiveUserList(currentQuery(), true);
                    return;
                }
                // A non-200 status or an empty body leaves the list and cursor unchanged.
                if (response.code() == 200 && response.body() != null) {
                    DeactiveUserResponse deactiveUserResponse = response.body();
                    if (deactiveUserResponse.getUsers() != null) {
                        final List<CommonSendBirdObject> list = deactiveUserResponse.getUsers();
                        if (list.size() > 0) {
                            //add user list to Realm
                            addUsersToRealm(list);
                            if (initial) {
                                // The signed-in user is dropped only from initial pages; appended
                                // pages are added unfiltered.
                                List<CommonSendBirdObject> finalList = removeCurrentUserFromList(list);
                                mListAdapter.setUserList(finalList, isVerifiedUsers, getVerifiedAdmins);
                                // A missing next cursor becomes empty, which stops later appends.
                                mNext = deactiveUserResponse.getNext() != null ? deactiveUserResponse.getNext() : "";
                            } else {
                                // Appends only while a cursor is held, then takes the page's
                                // cursor for the next request.
                                if (!mNext.equalsIgnoreCase("")) {
                                    for (CommonSendBirdObject commonSendBirdObject : list) {
                                        mListAdapter.addLast(commonSendBirdObject);
                                        mNext = deactiveUserResponse.getNext();
                                    }
                                }
                            }
                        } else {
                            // An empty initial page empties the list. An empty later page
                            // leaves it as it is.
                            if (initial) {
                                // Resetting the cursor here stops scroll loads from appending to
                                // the cleared list.
                                mListAdapter.clear();
                                mNext = "";
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeactiveUserResponse> call, Throwable t) {
                // A failure leaves the list and cursor unchanged; only the flag is reset.
                isAPIRunning = false;
                Log.e("Deactive Users", "Failed " + t.getMessage());
            }
        });
    }

    /**
     * Converts each entry to an SBChatUser holding nickname, profile URL and id, and writes them
     * all with insertOrUpdate inside one Realm transaction.
     */
    private void addUsersToRealm(final List<CommonSendBirdObject> list) {
        // Replaces the autocomplete result, so afterwards sbChatUsers holds the last stored page.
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
     * Compares ids case-insensitively with the signed-in user's stored id and removes matches from
     * the given list itself, which is then returned.
     */
    private List<CommonSendBirdObject> removeCurrentUserFromList(List<CommonSendBirdObject> list) {
        for (int i = 0; i < list.size(); i++) {
            if (PreferenceUtils.getUserId().equalsIgnoreCase(list.get(i).getUserId())) {
                list.remove(list.get(i));
            }
        }
        return list;
    }
}
