/*
 * Keeps one process-wide Realm handle and offers table-level reads and bulk deletes over the app's
 * cached models. The first with(...) call, from any kind of Android component, builds the single
 * instance, and every later call returns that same object whatever argument is passed. Realm
 * instances are confined to the thread that opened them, so every method must run on the thread
 * that made that first call. Reads return live RealmResults or findFirst objects tied to this
 * Realm. Each clear method wipes whole tables inside one transaction.
 */
package com.calvemex.njoud.realmHelper;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;

import com.calvemex.njoud.models.ChatUser;
import com.calvemex.njoud.models.FixedIcon;
import com.calvemex.njoud.models.FriendshipLevelDB;
import com.calvemex.njoud.models.LastOrderDate;
import com.calvemex.njoud.models.LoginHistory;
import com.calvemex.njoud.models.SBChatUser;
import com.calvemex.njoud.models.response.CurrencyModel;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.models.response.address.CountryList;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class RealmController {
    /**
     * Created lazily by the first with(...) call and never reset, so getInstance() returns null
     * until then.
     */
    private static RealmController instance;

    private final Realm realm;

    public RealmController(Application application) {
        // Uses Realm's default configuration, so that configuration must be set up before the
        // first with(...) call.
        realm = Realm.getDefaultInstance();
    }

    /**
     * getActivity() must be non-null the first time this runs, or the call fails. After that, the
     * fragment is not touched.
     */
    public static RealmController with(Fragment fragment) {

        if (instance == null) {
            instance = new RealmController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static RealmController with(Activity activity) {

        if (instance == null) {
            instance = new RealmController(activity.getApplication());
        }
        return instance;
    }

    public static RealmController with(Service fileSendService) {

        if (instance == null) {
            instance = new RealmController(fileSendService.getApplication());
        }
        return instance;
    }


    public static RealmController with(Application application) {

        if (instance == null) {
            instance = new RealmController(application);
        }
        return instance;
    }

    /**
     * Returns null if no with(...) overload has run yet.
     */
    public static RealmController getInstance() {

        return instance;
    }

    public Realm getRealm() {

        return realm;
    }

    public void refresh() {

        // Moves this Realm to the latest committed version so that results show writes made on
        // other threads.
        realm.refresh();
    }

    /**
     * Icons and CountryList are deleted in one transaction, so both deletions are committed
     * together.
     */
    public void clearAll() {

        realm.beginTransaction();
        realm.delete(Icons.class);
        realm.delete(CountryList.class);
        realm.commitTransaction();
    }

    public void clearCountryList() {
        realm.beginTransaction();
        realm.delete(CountryList.class);
        realm.commitTransaction();
    }


    /**
     * Icons DB functionality
     */

    public long getIconsCount() {

        // Counts rows in the database without loading the Icons objects.
        return realm.where(Icons.class).count();
    }

    public RealmResults<Icons> getIcons() {

        return realm.where(Icons.class).findAll();
    }

    public RealmResults<Icons> getMainIcons() {

        // Top-level icons are those whose parent field equals the string "0". It is a string
        // compare, so a parent stored as "00" would not match.
        return realm.where(Icons.class).equalTo(RealmConstants.ColumnNames.PARENT, "0").findAll();
    }

    public RealmResults<CountryList> getCountryList() {

        return realm.where(CountryList.class).findAll();
    }

    public RealmResults<CurrencyModel> getCurrency() {

        return realm.where(CurrencyModel.class).findAll();
    }

    public void clearIcons() {

        realm.beginTransaction();
        realm.delete(Icons.class);
        realm.commitTransaction();
    }


    public LastOrderDate getLastOrderDate(String userId) {
        // findFirst returns null when no row has this userId. If several rows match, only the
        // first is returned.
        return realm.where(LastOrderDate.class).equalTo("userId", userId).findFirst();
    }

    public RealmResults<FriendshipLevelDB> getFriendshipLevelCount() {

        return realm.where(FriendshipLevelDB.class).findAll();
    }


    public RealmResults<LoginHistory> getLoginHistory() {

        return realm.where(LoginHistory.class).findAll();
    }

    public LoginHistory getLoginHistoryByPrimaryKey(String primaryKeyValue) {

        // The key is matched against the "date" field. Returns null when nothing matches.
        return realm.where(LoginHistory.class).equalTo("date", primaryKeyValue).findFirst();
    }

    /**
     * Single-row overload of the no-argument method. It matches on "id" and returns null if
     * absent.
     */
    public FriendshipLevelDB getFriendshipLevelCount(Integer keyValue) {

        return realm.where(FriendshipLevelDB.class).equalTo("id", keyValue).findFirst();
    }

    /**
     * Application notifications REALM database
     */

    public RealmResults<NotificationModel> getNotifications() {

        return realm.where(NotificationModel.class).findAll();
    }

    public List<NotificationModel> getNotifications(String lanugageId) {

        // Filters on languageId. The live RealmResults is returned through the List interface.
        return realm.where(NotificationModel.class).equalTo("languageId", lanugageId).findAll();
    }

    public void clearNotification() {

        realm.beginTransaction();
        realm.delete(NotificationModel.class);
        realm.commitTransaction();
    }

    public void clearLoginHistory() {
        realm.beginTransaction();
        realm.delete(LoginHistory.class);
        realm.commitTransaction();
    }

    /* Fixed icons */
    public long getFixedIconsCount() {

        return realm.where(FixedIcon.class).count();
    }

    public RealmResults<FixedIcon> getFixedIcons() {

        return realm.where(FixedIcon.class).findAll();
    }

    public void clearFixedIcons() {

        realm.beginTransaction();
        realm.delete(FixedIcon.class);
        realm.commitTransaction();
    }

    /**
     * Clears the per-user tables in one transaction. Icons, FixedIcon and the chat and
     * verification tables are left in place.
     */
    public void clearUserSpecificDb() {

        realm.beginTransaction();
        realm.delete(CountryList.class);
        realm.delete(CurrencyModel.class);
        realm.delete(FriendshipLevelDB.class);
        realm.delete(LastOrderDate.class);
        realm.delete(LoginHistory.class);
        realm.delete(NotificationModel.class);
        realm.commitTransaction();
    }

    public RealmResults<NotificationModel> getNotificationById(Integer notiifcationId) {
        // Returns every row with this notiifcationId, not just the first, so callers get an empty
        // result rather than null when none match.
        return realm.where(NotificationModel.class).equalTo("notiifcationId", notiifcationId).findAll();
    }


    public RealmResults<ChatUser> getChatUsers() {
        return realm.where(ChatUser.class).findAll();
    }

    public RealmResults<SBChatUser> getSBChatUsers() {
        return realm.where(SBChatUser.class).findAll();
    }

    public RealmResults<SBChatUser> getSBChatUsersAutocomplete(String key) {
        // Case-insensitive prefix match on mUserId. For example, key "ab" matches "Abc" and "abd"
        // but not "cab".
        return realm.where(SBChatUser.class).beginsWith("mUserId", key, Case.INSENSITIVE).findAll();
    }

    public RealmResults<IsVerifiedUser> isVerifiedUsers() {
        return realm.where(IsVerifiedUser.class).findAll();
    }

    public RealmResults<GetVerifiedAdmin> getVerifiedAdmins() {
        return realm.where(GetVerifiedAdmin.class).findAll();
    }
}
