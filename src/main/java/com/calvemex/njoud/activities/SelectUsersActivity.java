/*
 * Lets the user pick chat users from the QuickBlox user list, with paging and login search, and
 * returns at least two selected users to the calling activity. loadUsersFromQb fetches 50 users
 * per page, either unfiltered using page or filtered by exact login using searchPage. Unfiltered
 * pages accumulate in mAllUserList and search pages in mSearchedUserList. setUsersList copies
 * whichever is active into mUserList and the adapter. A scroll listener requests the next page
 * when the last row shows, and isScrollEnd stops it after a short page. Clearing the search text
 * resets the search state and shows the full list again without reloading it.
 */
package com.calvemex.njoud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.CheckboxUsersAdapter;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.utilities.Toaster;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.ChatUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.GenericQueryRule;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectUsersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The count comes from the adapter's selection, which includes any occupants of a passed
     * dialog that were preselected when the adapter was built.
     */
    public static final int MINIMUM_CHAT_OCCUPANTS_SIZE = 2;
    public static final String EXTRA_QB_USERS = "qb_users";
    private static final String EXTRA_QB_DIALOG = "qb_dialog";
    /**
     * Menu taps within two seconds of the last accepted tap are ignored.
     */
    private static final long CLICK_DELAY = TimeUnit.SECONDS.toMillis(2);
    private static final String ACTION_SEARCH = "action_search";

    private long lastClickTime = 0;

    private ListView usersListView;
    private ProgressBar progressBar;
    private CheckboxUsersAdapter usersAdapter;
    /**
     * mAllUserList holds every unfiltered page loaded so far, mSearchedUserList holds the pages of
     * the current search, and mUserList is the copy given to the adapter.
     */
    private ArrayList<QBUser> mUserList, mAllUserList, mSearchedUserList;
    private QBChatDialog dialog;
    private Integer userId = 0;
    /**
     * preLast stores the lastItem value that already triggered a load. page is the current
     * unfiltered page number, starting at 1.
     */
    private int preLast = 0, page = 1;
    private EditText etSearch;
    private ImageView btnClearSearch;
    private boolean isSearched = false;
    private int searchPage = 1;
    private String mSearch = "";
    /**
     * Set when a page returns fewer than 50 users. performSearch and clearSearch both reset it,
     * and it blocks further scroll loads in either mode.
     */
    private boolean isScrollEnd = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectUsersActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int code) {
        startForResult(activity, code, null);
    }

    /**
     * A null dialog is stored as a null extra, so onCreate reads it back as null.
     */
    public static void startForResult(Activity activity, int code, QBChatDialog dialog) {
        Intent intent = new Intent(activity, SelectUsersActivity.class);
        intent.putExtra(EXTRA_QB_DIALOG, dialog);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.coordinator_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_users);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Null when the screen was opened with start or the two-argument startForResult.
        dialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_QB_DIALOG);

        progressBar = (ProgressBar) findViewById(R.id.progress_select_users);
        usersListView = (ListView) findViewById(R.id.list_select_users);

        etSearch = findViewById(R.id.et_search);
        btnClearSearch = findViewById(R.id.clear_search);
        btnClearSearch.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or with the clear button, restores the unfiltered
                // list without a network call.
                if (TextUtils.isEmpty(s)) {
                    clearSearch();
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search discards previous results. An empty query starts no request.
                    mSearchedUserList = new ArrayList<>();
                    mSearch = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(mSearch))
                        performSearch(mSearch);
                    handled = true;
                }
                return handled;
            }
        });

        // The first unfiltered page is requested before the scroll listener is attached.
        loadUsersFromQb("");
        handleProductPagination();
    }

    private void handleProductPagination() {
        usersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    if (isScrollEnd)
                        return;
                    // lastItem equals totalItemCount when the last row is on screen. For example,
                    // first 40 plus 10 visible of 50 gives 50 == 50, so the next page loads.
                    final int lastItem = firstVisibleItem + visibleItemCount;

                    if (lastItem == totalItemCount) {
                        // After a page loads, the total grows (50 to 100), so the new lastItem
                        // differs from preLast and can trigger again. Before any data arrives,
                        // lastItem and preLast are both 0, so nothing loads. preLast is only
                        // stored when the network is up, so an offline attempt can retry on the
                        // next scroll.
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            if (Utils.isNetWorkAvailable(SelectUsersActivity.this)) {
                                preLast = lastItem;
                                if (isSearched) {
                                    searchPage = searchPage + 1;
                                    loadUsersFromQb(mSearch);
                                } else {
                                    page = page + 1;
                                    loadUsersFromQb("");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Paging state is reset before fetching page 1 of the query, so the scroll listener pages
     * through search results.
     */
    private void performSearch(String searchKey) {
        isScrollEnd = false;
        searchPage = 1;
        preLast = 0;
        isSearched = true;
        loadUsersFromQb(searchKey);
        btnClearSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_select_users, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: an accepted tap at 1000 ms and another at 2500 ms gives a 1500 ms gap, under
        // 2000, so the second tap only reaches super. lastClickTime changes only on accepted taps.
        if (SystemClock.uptimeMillis() - lastClickTime < CLICK_DELAY) {
            return super.onOptionsItemSelected(item);
        }
        lastClickTime = SystemClock.uptimeMillis();

        switch (item.getItemId()) {
            case R.id.menu_select_people_action_done:
                // The adapter exists only after the first successful load, so Done does nothing
                // before then.
                if (usersAdapter != null) {
                    List<QBUser> users = usersAdapter.getSelectedUsers();
                    if (users.size() >= MINIMUM_CHAT_OCCUPANTS_SIZE) {
                        passResultToCallerActivity();
                    } else {
                        Toaster.shortToast(getString(R.string.select_users_choose_users));
                    }
                }
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is set before super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.from_top, R.anim.from_top);
        super.onBackPressed();
    }

    private void passResultToCallerActivity() {
        Intent result = new Intent();

        // The selection is copied into an ArrayList so it can be stored as a Serializable extra
        // under EXTRA_QB_USERS.
        ArrayList<QBUser> selectedUsers = new ArrayList<>(usersAdapter.getSelectedUsers());
        result.putExtra(EXTRA_QB_USERS, selectedUsers);

        setResult(RESULT_OK, result);

        finish();
    }

    private void loadUsersFromQb(String search) {
        Bundle params = new Bundle();
        progressBar.setVisibility(View.VISIBLE);

        // An empty search string selects the unfiltered request using page; any other string takes
        // the filtered branch using searchPage.
        if (TextUtils.isEmpty(search)) {
            QBPagedRequestBuilder qbPagedRequestBuilder = new QBPagedRequestBuilder();
            qbPagedRequestBuilder.setPage(page);
            qbPagedRequestBuilder.setPerPage(50);
            ArrayList<GenericQueryRule> rules = new ArrayList<>();
            qbPagedRequestBuilder.setRules(rules);

            QBUsers.getUsers(qbPagedRequestBuilder, params).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                @Override
                public void onSuccess(ArrayList<QBUser> result, Bundle params) {
                    if (result != null) {
                        if (mAllUserList == null)
                            mAllUserList = new ArrayList<>();
                        // Example: 120 users come back as pages of 50, 50 and 20, and the third
                        // page sets the flag. With exactly 100, a third request returns 0 users
                        // and sets it.
                        if (result != null && result.size() < 50)
                            isScrollEnd = true;
                        // Unfiltered pages are always appended and published to CoreApplication,
                        // even during a search, but the adapter is refreshed only when no search
                        // is active.
                        mAllUserList.addAll(result);
                        CoreApplication application = (CoreApplication) getApplication();
                        application.setUserList(mAllUserList);
                        if (!isSearched)
                            setUsersList(mAllUserList);

                        // The users currently shown are written to Realm as ChatUser rows of id
                        // and custom data through insertOrUpdate. The search bar becomes visible
                        // once some users are listed.
                        if (mUserList != null && mUserList.size() > 0) {
                            final List<ChatUser> chatUsers = new ArrayList<>();
                            for (QBUser qbUser : mUserList) {
                                chatUsers.add(new ChatUser(qbUser.getId(), qbUser.getCustomData()));
                            }

                            RealmController.with(SelectUsersActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmController.with(SelectUsersActivity.this).getRealm().insertOrUpdate(chatUsers);
                                }
                            });
                            findViewById(R.id.search_parent).setVisibility(View.VISIBLE);
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(QBResponseException e) {
                    Toast.makeText(SelectUsersActivity.this, getString(R.string.no_users_found), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {

            QBPagedRequestBuilder qbPagedRequestBuilder = new QBPagedRequestBuilder();
            qbPagedRequestBuilder.setPage(searchPage);
            qbPagedRequestBuilder.setPerPage(50);

            ArrayList<GenericQueryRule> rules = new ArrayList<>();
            // The QuickBlox filter matches logins equal to the whole search text, so partial
            // matches are not returned.
            GenericQueryRule genericQueryRule = new GenericQueryRule("filter[]", "string login eq " + search);
            rules.add(genericQueryRule);
            qbPagedRequestBuilder.setRules(rules);

            QBUsers.getUsers(qbPagedRequestBuilder, params).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                @Override
                public void onSuccess(ArrayList<QBUser> users, Bundle bundle) {
                    if (users != null) {

                        if (users != null && users.size() < 50)
                            isScrollEnd = true;
                        // Page 1 starts a new result list, so a new search replaces old results;
                        // later pages append.
                        if (mSearchedUserList == null || searchPage == 1)
                            mSearchedUserList = new ArrayList<>();

                        mSearchedUserList.addAll(users);

                        mUserList = new ArrayList<>();
                        setUsersList(mSearchedUserList);

                        if (mUserList != null && mUserList.size() > 0) {
                            findViewById(R.id.search_parent).setVisibility(View.VISIBLE);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(QBResponseException e) {
                    Toast.makeText(SelectUsersActivity.this, getString(R.string.no_users_found), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * mUserList is always replaced by a fresh copy, so the adapter never holds the accumulating
     * lists themselves. The adapter is built once and updated through setData after that.
     */
    private void setUsersList(ArrayList<QBUser> userList) {
        if (mUserList == null)
            mUserList = new ArrayList<>();
        mUserList = new ArrayList<>();
        mUserList.addAll(userList);

        if (usersAdapter == null) {
            setUserInAdapter(mUserList);
        } else
            usersAdapter.setData(mUserList);
    }

    /**
     * When a dialog was passed, its user id goes to the adapter and its occupants are preselected.
     * Otherwise userId stays 0.
     */
    private void setUserInAdapter(ArrayList<QBUser> userlist) {
        if (dialog != null)
            userId = dialog.getUserId();
        usersAdapter = new CheckboxUsersAdapter(this, mUserList, userId);
        if (dialog != null)
            usersAdapter.addSelectedUsers(dialog.getOccupants());
        usersListView.setAdapter(usersAdapter);
    }

    private boolean isEditingChat() {
        return getIntent().getSerializableExtra(EXTRA_QB_DIALOG) != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search:
                // Setting empty text fires the search watcher, which calls clearSearch.
                etSearch.setText("");
                break;
        }
    }

    /**
     * page is left as it was, so unfiltered scrolling continues from the last loaded page. Because
     * isScrollEnd and preLast are reset, reaching the end again requests page + 1 even after the
     * full list had ended; an empty reply then sets the flag again.
     */
    private void clearSearch() {
        isScrollEnd = false;
        mSearch = "";
        searchPage = 1;
        preLast = 0;
        isSearched = false;
        btnClearSearch.setVisibility(View.GONE);
        setUsersList(mAllUserList);
    }
}
