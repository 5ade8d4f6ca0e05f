// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.server;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.StoringMechanism;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.GenericQueryRule;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-memory QuickBlox service behind the SDK classes: users and the REST session, dialogs and
 * their history, the chat connection of this process (one logged-in chat user), privacy lists,
 * push subscriptions/events and uploaded files. All state is guarded by {@link #LOCK}; every
 * listener and callback is posted to the Android main looper.
 *
 * <p>Internal to the stand-in SDK: app code uses the SDK classes, tests use
 * {@code com.quickblox.chat.QBChatServer}.
 */
public final class QBBackend {

    private static final String TAG = "QBBackend";

    public static final String KEY_TOTAL_ENTRIES = "total_entries";
    public static final String KEY_CURRENT_PAGE = "current_page";
    public static final String KEY_PER_PAGE = "per_page";
    public static final String KEY_SKIP = "skip";
    public static final String KEY_LIMIT = "limit";

    public static final Object LOCK = new Object();

    private QBBackend() {
    }

    // ================================================================== records

    static final class UserRec {
        int id;
        String login;
        String password;
        String email;
        String fullName;
        String phone;
        String website;
        String externalId;
        String facebookId;
        String twitterId;
        String customData;
        Integer fileId;
        List<String> tags = new ArrayList<>();
        long createdAt;
        long updatedAt;
        long lastRequestAt;
    }

    static final class DialogRec {
        String id;
        QBDialogType type;
        String name;
        String photo;
        int ownerId;
        final LinkedHashSet<Integer> occupants = new LinkedHashSet<>();
        final Set<Integer> hiddenFor = new LinkedHashSet<>();
        long createdAt;
        long updatedAt;
        String lastMessage;
        long lastMessageDateSent;
        Integer lastMessageUserId;
        final List<QBChatMessage> messages = new ArrayList<>();
        long seq;
    }

    static final class PrivacyRec {
        final Map<String, List<QBPrivacyListItem>> lists = new LinkedHashMap<>();
        String active;
        String def;
    }

    static final class FileRec {
        int id;
        String uid;
        String name;
        String contentType;
        long size;
        boolean isPublic;
        String tags;
        String url;
        long createdAt;
    }

    // ================================================================== state

    static Context context;
    static String appId;
    static String authKey;
    static String authSecret;
    static String accountKey;
    static StoringMechanism storingMechanism = StoringMechanism.SECURED;
    static boolean pushEnabled = true;

    static final Map<Integer, UserRec> users = new LinkedHashMap<>();
    static final Map<String, DialogRec> dialogs = new LinkedHashMap<>();
    static final Map<Integer, PrivacyRec> privacy = new HashMap<>();
    static final List<QBSubscription> subscriptions = new ArrayList<>();
    static final List<QBEvent> events = new ArrayList<>();
    static final Map<Integer, List<String>> pushInbox = new HashMap<>();
    static final Map<Integer, FileRec> files = new LinkedHashMap<>();
    static final Map<Integer, List<QBChatMessage>> inbox = new HashMap<>();
    static final Map<Integer, List<QBChatMessage>> systemInbox = new HashMap<>();

    /**
     * In this stub, user ids come from this counter and count up from 100001 in each process;
     * reset() does not rewind it. The service assigns user ids itself.
     */
    static int nextUserId = 100001;
    static int nextFileId = 1;
    static int nextSubscriptionId = 1;
    static int nextEventId = 1;
    static long nextObjectNo = 1;
    static long nextSeq = 1;

    // REST session
    static String sessionToken;
    static Integer sessionUserId;

    // Chat client of this process
    static Integer chatUserId;
    static QBUser chatUser;
    static final Set<String> joined = new LinkedHashSet<>();
    static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    static final List<QBChatDialogMessageListener> incomingListeners = new CopyOnWriteArrayList<>();
    static final List<QBSystemMessageListener> systemListeners = new CopyOnWriteArrayList<>();
    static final List<QBPrivacyListListener> privacyListeners = new CopyOnWriteArrayList<>();
    static final Map<String, List<QBChatDialogMessageListener>> dialogListeners = new HashMap<>();
    static final Map<String, List<QBChatDialogMessageSentListener>> sentListeners = new HashMap<>();

    // ================================================================== helpers

    /**
     * Posts to the Android main looper. (Only on a plain JVM without any main looper, where no
     * Android code could run anyway, the runnable runs at once.)
     */
    public static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
            return;
        }
        new Handler(main).post(r);
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A 24-hex-digit id like the service's object ids. */
    static String newObjectId() {
        long n = nextObjectNo++;
        return String.format(Locale.US, "%08x%016x", nowSeconds(), n);
    }

    static QBResponseException error(int status, String message) {
        return new QBResponseException(status, message);
    }

    static QBResponseException notFound() {
        return error(404, "Entity you are looking for was not found.");
    }

    static QBResponseException forbidden() {
        return error(403, "You don't have appropriate permissions to perform this operation");
    }

    /** The user of the REST session (falling back to the chat user); 401 when there is none. */
    static int requireUserLocked() throws QBResponseException {
        // This stub authorises requests by the stored REST user id, or by the chat user when no
        // REST user is set, and never checks the session token string. The service authorises each
        // request by its token.
        Integer id = sessionUserId != null ? sessionUserId : chatUserId;
        if (id == null || !users.containsKey(id)) {
            throw error(401, "Token is required");
        }
        return id;
    }

    static void requireChatLocked() throws SmackException.NotConnectedException {
        if (chatUserId == null) {
            throw new SmackException.NotConnectedException("You are not connected to chat");
        }
    }

    static void safely(String what, Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            Log.w(TAG, what + " listener threw", e);
        }
    }

    // ================================================================== settings / session

    public static void init(Context ctx, String applicationId, String key, String secret) {
        synchronized (LOCK) {
            context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            appId = applicationId;
            authKey = key;
            authSecret = secret;
        }
    }

    public static void setAccountKey(String key) {
        synchronized (LOCK) {
            accountKey = key;
        }
    }

    public static String getAccountKey() {
        synchronized (LOCK) {
            return accountKey;
        }
    }

    public static String getApplicationId() {
        synchronized (LOCK) {
            return appId;
        }
    }

    public static String getAuthKey() {
        synchronized (LOCK) {
            return authKey;
        }
    }

    public static String getAuthSecret() {
        synchronized (LOCK) {
            return authSecret;
        }
    }

    public static Context getContext() {
        synchronized (LOCK) {
            return context;
        }
    }

    public static void setStoringMechanism(StoringMechanism mechanism) {
        synchronized (LOCK) {
            storingMechanism = mechanism;
        }
    }

    public static StoringMechanism getStoringMechanism() {
        synchronized (LOCK) {
            return storingMechanism;
        }
    }

    public static void setPushEnabled(boolean enabled) {
        synchronized (LOCK) {
            pushEnabled = enabled;
        }
    }

    public static boolean isPushEnabled() {
        synchronized (LOCK) {
            return pushEnabled;
        }
    }

    /** Creates a session; with a user (login or email + password) it is that user's session. */
    public static String createSession(QBUser user) throws QBResponseException {
        synchronized (LOCK) {
            Integer uid = null;
            if (user != null) {
                uid = authenticateLocked(user.getLogin(), user.getEmail(), user.getPassword()).id;
            }
            sessionToken = UUID.randomUUID().toString().replace("-", "");
            sessionUserId = uid;
            return sessionToken;
        }
    }

    public static void deleteSession() {
        synchronized (LOCK) {
            sessionToken = null;
            sessionUserId = null;
        }
    }

    public static String getSessionToken() {
        synchronized (LOCK) {
            return sessionToken;
        }
    }

    public static Integer getSessionUserId() {
        synchronized (LOCK) {
            return sessionUserId;
        }
    }

    /** The chat user if logged in to chat, else the REST session user, else null. */
    public static Integer currentUserIdOrNull() {
        synchronized (LOCK) {
            return chatUserId != null ? chatUserId : sessionUserId;
        }
    }

    // ================================================================== users

    static QBUser toUser(UserRec r) {
        QBUser u = new QBUser(r.id);
        u.setLogin(r.login);
        u.setEmail(r.email);
        u.setFullName(r.fullName);
        u.setPhone(r.phone);
        u.setWebsite(r.website);
        u.setExternalId(r.externalId);
        u.setFacebookId(r.facebookId);
        u.setTwitterId(r.twitterId);
        u.setCustomData(r.customData);
        u.setFileId(r.fileId);
        u.setTags(new StringifyArrayList<>(r.tags));
        u.setCreatedAt(new Date(r.createdAt * 1000L));
        u.setUpdatedAt(new Date(r.updatedAt * 1000L));
        u.setLastRequestAt(r.lastRequestAt == 0 ? null : new Date(r.lastRequestAt * 1000L));
        return u;
    }

    static UserRec findByLoginLocked(String login) {
        if (login == null) {
            return null;
        }
        for (UserRec r : users.values()) {
            if (login.equalsIgnoreCase(r.login)) {
                return r;
            }
        }
        return null;
    }

    static UserRec findByEmailLocked(String email) {
        if (email == null) {
            return null;
        }
        for (UserRec r : users.values()) {
            if (email.equalsIgnoreCase(r.email)) {
                return r;
            }
        }
        return null;
    }

    static UserRec authenticateLocked(String login, String email, String password) throws QBResponseException {
        UserRec r = login != null && !login.isEmpty() ? findByLoginLocked(login) : findByEmailLocked(email);
        if (r == null || password == null || !password.equals(r.password)) {
            throw error(401, "Unauthorized");
        }
        r.lastRequestAt = nowSeconds();
        return r;
    }

    /** Creates a user; login (or email) and a password of at least 8 characters are required. */
    public static QBUser signUp(QBUser user) throws QBResponseException {
        synchronized (LOCK) {
            if (user == null) {
                throw error(422, "user is required");
            }
            String login = user.getLogin();
            String email = user.getEmail();
            List<String> errors = new ArrayList<>();
            if ((login == null || login.trim().isEmpty()) && (email == null || email.trim().isEmpty())) {
                errors.add("login: can't be blank");
            }
            if (user.getPassword() == null || user.getPassword().length() < 8) {
                errors.add("password: is too short (minimum is 8 characters)");
            }
            if (login != null && findByLoginLocked(login) != null) {
                errors.add("login: has already been taken");
            }
            if (email != null && !email.isEmpty() && findByEmailLocked(email) != null) {
                errors.add("email: has already been taken");
            }
            if (!errors.isEmpty()) {
                throw new QBResponseException(422, errors);
            }
            UserRec r = new UserRec();
            r.id = nextUserId++;
            r.login = login;
            r.password = user.getPassword();
            r.email = email;
            copyProfile(user, r);
            r.createdAt = r.updatedAt = nowSeconds();
            users.put(r.id, r);
            return toUser(r);
        }
    }

    static void copyProfile(QBUser from, UserRec r) {
        if (from.getFullName() != null) {
            r.fullName = from.getFullName();
        }
        if (from.getPhone() != null) {
            r.phone = from.getPhone();
        }
        if (from.getWebsite() != null) {
            r.website = from.getWebsite();
        }
        if (from.getExternalId() != null) {
            r.externalId = from.getExternalId();
        }
        if (from.getFacebookId() != null) {
            r.facebookId = from.getFacebookId();
        }
        if (from.getTwitterId() != null) {
            r.twitterId = from.getTwitterId();
        }
        if (from.getCustomData() != null) {
            r.customData = from.getCustomData();
        }
        if (from.getFileId() != null) {
            r.fileId = from.getFileId();
        }
        if (from.getTags() != null) {
            r.tags = new ArrayList<>(from.getTags());
        }
    }

    /** Signs in (login or email + password); the REST session becomes this user's. */
    public static QBUser signIn(String login, String email, String password) throws QBResponseException {
        synchronized (LOCK) {
            UserRec r = authenticateLocked(login, email, password);
            sessionToken = UUID.randomUUID().toString().replace("-", "");
            sessionUserId = r.id;
            return toUser(r);
        }
    }

    public static void signOut() {
        synchronized (LOCK) {
            sessionUserId = null;
        }
    }

    /**
     * Updates the session user's own profile with the non-null fields of the given user. A new
     * password needs oldPassword equal to the current one.
     */
    public static QBUser updateUser(QBUser user) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            UserRec r;
            if (user.getId() != null) {
                r = users.get(user.getId());
            } else {
                r = user.getLogin() != null ? findByLoginLocked(user.getLogin()) : users.get(me);
            }
            if (r == null) {
                throw notFound();
            }
            if (r.id != me) {
                throw forbidden();
            }
            List<String> errors = new ArrayList<>();
            if (user.getLogin() != null && !user.getLogin().equalsIgnoreCase(r.login)
                    && findByLoginLocked(user.getLogin()) != null) {
                errors.add("login: has already been taken");
            }
            if (user.getEmail() != null && !user.getEmail().equalsIgnoreCase(r.email)
                    && findByEmailLocked(user.getEmail()) != null) {
                errors.add("email: has already been taken");
            }
            boolean newPassword = user.getPassword() != null && !user.getPassword().equals(r.password);
            if (newPassword) {
                if (user.getOldPassword() == null || !user.getOldPassword().equals(r.password)) {
                    errors.add("old_password: is invalid");
                } else if (user.getPassword().length() < 8) {
                    errors.add("password: is too short (minimum is 8 characters)");
                }
            }
            if (!errors.isEmpty()) {
                throw new QBResponseException(422, errors);
            }
            if (user.getLogin() != null) {
                r.login = user.getLogin();
            }
            if (user.getEmail() != null) {
                r.email = user.getEmail();
            }
            if (newPassword) {
                r.password = user.getPassword();
            }
            copyProfile(user, r);
            r.updatedAt = nowSeconds();
            return toUser(r);
        }
    }

    public static void deleteUser(int id) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            if (!users.containsKey(id)) {
                throw notFound();
            }
            if (id != me) {
                throw forbidden();
            }
            users.remove(id);
            if (sessionUserId != null && sessionUserId == id) {
                sessionUserId = null;
            }
        }
    }

    public static QBUser getUser(int id) throws QBResponseException {
        synchronized (LOCK) {
            UserRec r = users.get(id);
            if (r == null) {
                throw notFound();
            }
            return toUser(r);
        }
    }

    public static QBUser getUserByLogin(String login) throws QBResponseException {
        synchronized (LOCK) {
            UserRec r = findByLoginLocked(login);
            if (r == null) {
                throw notFound();
            }
            return toUser(r);
        }
    }

    public static QBUser getUserByEmail(String email) throws QBResponseException {
        synchronized (LOCK) {
            UserRec r = findByEmailLocked(email);
            if (r == null) {
                throw notFound();
            }
            return toUser(r);
        }
    }

    /** Field values of a user for "filter[]" rules. */
    static Object userField(UserRec r, String field) {
        switch (field) {
            case "id":
                return r.id;
            case "login":
                return r.login;
            case "email":
                return r.email;
            case "full_name":
                return r.fullName;
            case "phone":
                return r.phone;
            case "website":
                return r.website;
            case "external_user_id":
                return r.externalId;
            case "facebook_id":
                return r.facebookId;
            case "twitter_id":
                return r.twitterId;
            case "custom_data":
                return r.customData;
            case "created_at":
                return r.createdAt;
            case "updated_at":
                return r.updatedAt;
            case "last_request_at":
                return r.lastRequestAt;
            default:
                return null;
        }
    }

    /** "type field op value", e.g. "string login eq bob", "number id in 1,2", "date created_at gt 123". */
    static boolean matchesFilter(UserRec r, String rule) throws QBResponseException {
        String[] parts = rule.trim().split("\\s+", 4);
        if (parts.length < 4) {
            throw error(422, "filter: bad format: " + rule);
        }
        Object actual = userField(r, parts[1]);
        String op = parts[2];
        String value = parts[3];
        switch (op) {
            case "eq":
                return QBRequestGetBuilder.same(actual, value);
            case "ne":
                return !QBRequestGetBuilder.same(actual, value);
            case "gt":
                return actual != null && QBRequestGetBuilder.compare(actual, value) > 0;
            case "lt":
                return actual != null && QBRequestGetBuilder.compare(actual, value) < 0;
            case "ge":
                return actual != null && QBRequestGetBuilder.compare(actual, value) >= 0;
            case "le":
                return actual != null && QBRequestGetBuilder.compare(actual, value) <= 0;
            case "in":
                for (String v : value.split(",")) {
                    if (QBRequestGetBuilder.same(actual, v.trim())) {
                        return true;
                    }
                }
                return false;
            case "br": {
                String[] b = value.split(",");
                return actual != null && b.length == 2 && QBRequestGetBuilder.compare(actual, b[0].trim()) >= 0
                        && QBRequestGetBuilder.compare(actual, b[1].trim()) <= 0;
            }
            default:
                throw error(422, "filter: unknown operator " + op);
        }
    }

    /**
     * Users matching the builder's "filter[]" rules plus the given predicate, ordered by id (or by
     * an "order" rule "asc|desc type field"), paged by page/perPage (perPage 1..100).
     */
    static ArrayList<QBUser> queryUsersLocked(QBPagedRequestBuilder builder, Collection<?> ids,
                                              String loginsOrTagsField, Collection<String> values,
                                              String fullNameLike, Bundle... bundles) throws QBResponseException {
        QBPagedRequestBuilder b = builder == null ? new QBPagedRequestBuilder() : builder;
        List<UserRec> matched = new ArrayList<>();
        Set<String> idSet = null;
        if (ids != null) {
            idSet = new LinkedHashSet<>();
            for (Object o : ids) {
                if (o != null) {
                    idSet.add(String.valueOf(o).trim());
                }
            }
        }
        String orderField = null;
        boolean asc = true;
        for (GenericQueryRule rule : b.getRules()) {
            if ("order".equals(rule.getParamName()) && rule.getParamValue() != null) {
                String[] p = String.valueOf(rule.getParamValue()).trim().split("\\s+");
                if (p.length >= 3) {
                    asc = !"desc".equalsIgnoreCase(p[0]);
                    orderField = p[2];
                }
            }
        }
        outer:
        for (UserRec r : users.values()) {
            if (idSet != null && !idSet.contains(String.valueOf(r.id))) {
                continue;
            }
            if (values != null) {
                boolean any = false;
                for (String v : values) {
                    if ("login".equals(loginsOrTagsField) && v != null && v.equalsIgnoreCase(r.login)) {
                        any = true;
                    } else if ("tags".equals(loginsOrTagsField) && r.tags.contains(v)) {
                        any = true;
                    } else if ("email".equals(loginsOrTagsField) && v != null && v.equalsIgnoreCase(r.email)) {
                        any = true;
                    }
                }
                if (!any) {
                    continue;
                }
            }
            if (fullNameLike != null && (r.fullName == null
                    || !r.fullName.toLowerCase(Locale.US).contains(fullNameLike.toLowerCase(Locale.US)))) {
                continue;
            }
            for (GenericQueryRule rule : b.getRules()) {
                String name = rule.getParamName();
                if (name != null && name.startsWith("filter") && rule.getParamValue() != null
                        && !matchesFilter(r, String.valueOf(rule.getParamValue()))) {
                    continue outer;
                }
            }
            matched.add(r);
        }
        if (orderField != null) {
            final String f = orderField;
            final boolean ascending = asc;
            Collections.sort(matched, new Comparator<UserRec>() {
                @Override
                public int compare(UserRec x, UserRec y) {
                    int c = QBRequestGetBuilder.compare(userField(x, f), userField(y, f));
                    if (c == 0) {
                        c = Integer.compare(x.id, y.id);
                    }
                    return ascending ? c : -c;
                }
            });
        }
        int perPage = b.getPerPage() <= 0 ? 10 : Math.min(b.getPerPage(), 100);
        int page = Math.max(1, b.getPage());
        int from = Math.min(matched.size(), (page - 1) * perPage);
        int to = Math.min(matched.size(), from + perPage);
        ArrayList<QBUser> out = new ArrayList<>();
        for (UserRec r : matched.subList(from, to)) {
            out.add(toUser(r));
        }
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                bundle.putInt(KEY_CURRENT_PAGE, page);
                bundle.putInt(KEY_PER_PAGE, perPage);
                bundle.putInt(KEY_TOTAL_ENTRIES, matched.size());
            }
        }
        return out;
    }

    public static ArrayList<QBUser> getUsers(QBPagedRequestBuilder builder, Bundle... bundles) throws QBResponseException {
        synchronized (LOCK) {
            return queryUsersLocked(builder, null, null, null, null, bundles);
        }
    }

    public static ArrayList<QBUser> getUsersByIds(Collection<?> ids, QBPagedRequestBuilder builder,
                                                  Bundle... bundles) throws QBResponseException {
        synchronized (LOCK) {
            return queryUsersLocked(builder, ids == null ? Collections.emptyList() : ids, null, null, null, bundles);
        }
    }

    /** field: "login", "email" or "tags". */
    public static ArrayList<QBUser> getUsersByValues(String field, Collection<String> values,
                                                     QBPagedRequestBuilder builder, Bundle... bundles)
            throws QBResponseException {
        synchronized (LOCK) {
            return queryUsersLocked(builder, null, field,
                    values == null ? Collections.<String>emptyList() : values, null, bundles);
        }
    }

    public static ArrayList<QBUser> getUsersByFullName(String fullName, QBPagedRequestBuilder builder,
                                                       Bundle... bundles) throws QBResponseException {
        synchronized (LOCK) {
            return queryUsersLocked(builder, null, null, null, fullName == null ? "" : fullName, bundles);
        }
    }

    // ================================================================== chat connection

    /**
     * Logs this process in to chat as the user (id or login, and the password or the session
     * token). Logging in again as the same user succeeds; as another user fails.
     */
    public static void chatLogin(QBUser user) throws QBResponseException {
        synchronized (LOCK) {
            if (user == null) {
                throw error(422, "user is required");
            }
            UserRec r = user.getId() != null ? users.get(user.getId()) : findByLoginLocked(user.getLogin());
            if (r == null || user.getPassword() == null
                    || !(user.getPassword().equals(r.password) || user.getPassword().equals(sessionToken))) {
                throw error(401, "Unauthorized: not-authorized");
            }
            if (chatUserId != null) {
                if (chatUserId == r.id) {
                    chatUser = user;
                    user.setId(r.id);
                    return;
                }
                throw error(0, "You have already logged in chat");
            }
            chatUserId = r.id;
            user.setId(r.id);
            if (user.getLogin() == null) {
                user.setLogin(r.login);
            }
            chatUser = user;
            if (sessionUserId == null) {
                sessionUserId = r.id;
            }
            r.lastRequestAt = nowSeconds();
        }
        for (final ConnectionListener l : connectionListeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    safely("connected", new Runnable() {
                        @Override
                        public void run() {
                            // In this stub both callbacks get null. Smack passes the
                            // XMPPConnection to connected and authenticated, so a listener that
                            // uses that argument sees null here.
                            l.connected(null);
                            l.authenticated(null, false);
                        }
                    });
                }
            });
        }
    }

    /** Logs out of chat (no-op when not logged in); groups are left. */
    public static void chatLogout() {
        boolean was;
        synchronized (LOCK) {
            was = chatUserId != null;
            chatUserId = null;
            chatUser = null;
            joined.clear();
        }
        if (was) {
            for (final ConnectionListener l : connectionListeners) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        safely("connectionClosed", new Runnable() {
                            @Override
                            public void run() {
                                l.connectionClosed();
                            }
                        });
                    }
                });
            }
        }
    }

    /** Logs out and forgets every client listener. */
    public static void chatDestroy() {
        chatLogout();
        synchronized (LOCK) {
            connectionListeners.clear();
            incomingListeners.clear();
            systemListeners.clear();
            privacyListeners.clear();
            dialogListeners.clear();
            sentListeners.clear();
        }
    }

    public static boolean isChatLoggedIn() {
        synchronized (LOCK) {
            return chatUserId != null;
        }
    }

    /** The user object given to the chat login (its id set), or null. */
    public static QBUser getChatUser() {
        synchronized (LOCK) {
            return chatUser;
        }
    }

    public static Integer getChatUserId() {
        synchronized (LOCK) {
            return chatUserId;
        }
    }

    /** Simulated network drop and reconnection: reconnectingIn(0), then reconnectionSuccessful(). */
    public static void simulateReconnection() {
        for (final ConnectionListener l : connectionListeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    safely("reconnection", new Runnable() {
                        @Override
                        public void run() {
                            l.reconnectingIn(0);
                            l.reconnectionSuccessful();
                        }
                    });
                }
            });
        }
    }

    public static void addConnectionListener(ConnectionListener l) {
        addOnce(connectionListeners, l);
    }

    public static void removeConnectionListener(ConnectionListener l) {
        connectionListeners.remove(l);
    }

    public static Collection<ConnectionListener> getConnectionListeners() {
        return snapshot(connectionListeners);
    }

    // ---------------------------------------------------------------- listener registries

    private static <T> void addOnce(List<T> listeners, T l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    private static <T> Collection<T> snapshot(List<T> listeners) {
        return Collections.unmodifiableList(new ArrayList<>(listeners));
    }

    public static void addIncomingListener(QBChatDialogMessageListener l) {
        addOnce(incomingListeners, l);
    }

    public static void removeIncomingListener(QBChatDialogMessageListener l) {
        incomingListeners.remove(l);
    }

    public static Collection<QBChatDialogMessageListener> getIncomingListeners() {
        return snapshot(incomingListeners);
    }

    public static void addSystemListener(QBSystemMessageListener l) {
        addOnce(systemListeners, l);
    }

    public static void removeSystemListener(QBSystemMessageListener l) {
        systemListeners.remove(l);
    }

    public static Collection<QBSystemMessageListener> getSystemListeners() {
        return snapshot(systemListeners);
    }

    public static void addPrivacyListener(QBPrivacyListListener l) {
        addOnce(privacyListeners, l);
    }

    public static void removePrivacyListener(QBPrivacyListListener l) {
        privacyListeners.remove(l);
    }

    public static Collection<QBPrivacyListListener> getPrivacyListeners() {
        return snapshot(privacyListeners);
    }

    public static void addDialogListener(String dialogId, QBChatDialogMessageListener l) {
        synchronized (LOCK) {
            List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                dialogListeners.put(dialogId, list);
            }
            if (l != null && !list.contains(l)) {
                list.add(l);
            }
        }
    }

    public static void removeDialogListener(String dialogId, QBChatDialogMessageListener l) {
        synchronized (LOCK) {
            List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
            if (list != null) {
                list.remove(l);
            }
        }
    }

    public static Collection<QBChatDialogMessageListener> getDialogListeners(String dialogId) {
        synchronized (LOCK) {
            List<QBChatDialogMessageListener> list = dialogListeners.get(dialogId);
            return list == null ? Collections.<QBChatDialogMessageListener>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(list));
        }
    }

    public static void addSentListener(String dialogId, QBChatDialogMessageSentListener l) {
        synchronized (LOCK) {
            List<QBChatDialogMessageSentListener> list = sentListeners.get(dialogId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                sentListeners.put(dialogId, list);
            }
            if (l != null && !list.contains(l)) {
                list.add(l);
            }
        }
    }

    public static void removeSentListener(String dialogId, QBChatDialogMessageSentListener l) {
        synchronized (LOCK) {
            List<QBChatDialogMessageSentListener> list = sentListeners.get(dialogId);
            if (list != null) {
                list.remove(l);
            }
        }
    }

    public static Collection<QBChatDialogMessageSentListener> getSentListeners(String dialogId) {
        synchronized (LOCK) {
            List<QBChatDialogMessageSentListener> list = sentListeners.get(dialogId);
            return list == null ? Collections.<QBChatDialogMessageSentListener>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(list));
        }
    }

    // ================================================================== dialogs

    static boolean visibleLocked(DialogRec d, int viewer) {
        if (d.type == QBDialogType.PUBLIC_GROUP) {
            return true;
        }
        return d.occupants.contains(viewer) && !d.hiddenFor.contains(viewer);
    }

    static int unreadLocked(DialogRec d, int viewer) {
        int n = 0;
        for (QBChatMessage m : d.messages) {
            if (m.getSenderId() != null && m.getSenderId() != viewer && !m.getReadIds().contains(viewer)) {
                n++;
            }
        }
        return n;
    }

    static String displayName(UserRec r) {
        if (r == null) {
            return null;
        }
        return r.fullName != null && !r.fullName.isEmpty() ? r.fullName : r.login;
    }

    static QBChatDialog toDialogLocked(DialogRec d, Integer viewer) {
        QBChatDialog c = new QBChatDialog(d.id);
        c.setType(d.type);
        c.setRoomJid((appId == null ? "0" : appId) + "_" + d.id + "@muc.chat.quickblox.com");
        String name = d.name;
        if (d.type == QBDialogType.PRIVATE) {
            for (Integer o : d.occupants) {
                if (viewer == null || !o.equals(viewer)) {
                    name = displayName(users.get(o));
                    break;
                }
            }
        }
        c.setName(name);
        c.setPhoto(d.photo);
        c.setOccupantsIds(new ArrayList<>(d.occupants));
        c.setUserId(d.ownerId);
        c.setLastMessage(d.lastMessage);
        c.setLastMessageDateSent(d.lastMessageDateSent);
        c.setLastMessageUserId(d.lastMessageUserId);
        c.setUnreadMessageCount(viewer == null ? 0 : unreadLocked(d, viewer));
        c.setCreatedAt(new Date(d.createdAt * 1000L));
        c.setUpdatedAt(new Date(d.updatedAt * 1000L));
        return c;
    }

    static Map<String, Object> dialogFieldsLocked(DialogRec d, int viewer) {
        Map<String, Object> f = new HashMap<>();
        f.put("_id", d.id);
        f.put("type", d.type.getCode());
        f.put("name", d.name);
        f.put("photo", d.photo);
        f.put("user_id", d.ownerId);
        f.put("occupants_ids", new ArrayList<>(d.occupants));
        f.put("last_message", d.lastMessage);
        f.put("last_message_date_sent", d.lastMessageDateSent);
        f.put("last_message_user_id", d.lastMessageUserId);
        f.put("created_at", d.createdAt);
        f.put("updated_at", d.updatedAt);
        f.put("unread_messages_count", unreadLocked(d, viewer));
        return f;
    }

    static void checkUsersExistLocked(Collection<Integer> ids) throws QBResponseException {
        List<Integer> missing = new ArrayList<>();
        for (Integer id : ids) {
            if (id == null || !users.containsKey(id)) {
                missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            throw error(422, "occupants_ids: users not found: " + missing);
        }
    }

    static List<Integer> toIds(Collection<?> values) throws QBResponseException {
        List<Integer> out = new ArrayList<>();
        for (Object v : values) {
            if (v instanceof QBUser) {
                out.add(((QBUser) v).getId());
            } else if (v instanceof Number) {
                out.add(((Number) v).intValue());
            } else if (v != null) {
                try {
                    out.add(Integer.parseInt(String.valueOf(v).trim()));
                } catch (NumberFormatException e) {
                    throw error(422, "occupants_ids: invalid id " + v);
                }
            }
        }
        return out;
    }

    /**
     * Creates a dialog as the current user, who always becomes an occupant and the owner. With no
     * type: PRIVATE for exactly one other occupant, else GROUP. A PRIVATE dialog needs exactly one
     * other occupant; an existing private dialog of the same two users is returned instead.
     */
    public static QBChatDialog createDialog(QBChatDialog draft) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            return createDialogLocked(me, draft.getType(), draft.getName(), draft.getPhoto(),
                    draft.getOccupants() == null ? new ArrayList<Integer>() : draft.getOccupants());
        }
    }

    static QBChatDialog createDialogLocked(int me, QBDialogType type, String name, String photo,
                                           Collection<Integer> occupantIds) throws QBResponseException {
        LinkedHashSet<Integer> others = new LinkedHashSet<>();
        for (Integer id : occupantIds) {
            if (id != null && id != me) {
                others.add(id);
            }
        }
        checkUsersExistLocked(others);
        if (type == null) {
            type = others.size() == 1 ? QBDialogType.PRIVATE : QBDialogType.GROUP;
        }
        if (type == QBDialogType.PRIVATE) {
            if (others.size() != 1) {
                throw error(422, "occupants_ids: private dialog must have exactly one occupant besides you");
            }
            int other = others.iterator().next();
            for (DialogRec d : dialogs.values()) {
                if (d.type == QBDialogType.PRIVATE && d.occupants.size() == 2 && d.occupants.contains(me)
                        && d.occupants.contains(other)) {
                    d.hiddenFor.remove(me);
                    return toDialogLocked(d, me);
                }
            }
        }
        DialogRec d = new DialogRec();
        d.id = newObjectId();
        d.type = type;
        d.name = type == QBDialogType.PRIVATE ? null : (name == null ? "" : name);
        d.photo = photo;
        d.ownerId = me;
        d.occupants.add(me);
        if (type != QBDialogType.PUBLIC_GROUP) {
            d.occupants.addAll(others);
        }
        d.createdAt = d.updatedAt = nowSeconds();
        d.seq = nextSeq++;
        dialogs.put(d.id, d);
        return toDialogLocked(d, me);
    }

    /**
     * The current user's dialogs (PUBLIC_GROUP ones are visible to everybody), optionally of one
     * type, filtered/sorted/paged by the builder. Default order: last activity (last message date,
     * else creation) newest first; default limit 100.
     */
    public static ArrayList<QBChatDialog> getDialogs(QBDialogType type, QBRequestGetBuilder builder,
                                                     Bundle params) throws QBResponseException {
        synchronized (LOCK) {
            final int me = requireUserLocked();
            QBRequestGetBuilder b = builder == null ? new QBRequestGetBuilder() : builder;
            List<DialogRec> list = new ArrayList<>();
            final Map<DialogRec, Map<String, Object>> fields = new HashMap<>();
            for (DialogRec d : dialogs.values()) {
                if (!visibleLocked(d, me) || (type != null && d.type != type)) {
                    continue;
                }
                Map<String, Object> f = dialogFieldsLocked(d, me);
                if (b.accepts(f)) {
                    list.add(d);
                    fields.put(d, f);
                }
            }
            final String sortField = b.getSortField();
            final boolean asc = b.isSortAscending();
            Collections.sort(list, new Comparator<DialogRec>() {
                @Override
                public int compare(DialogRec x, DialogRec y) {
                    if (sortField != null) {
                        int c = QBRequestGetBuilder.compare(fields.get(x).get(sortField), fields.get(y).get(sortField));
                        if (c == 0) {
                            c = Long.compare(x.seq, y.seq);
                        }
                        return asc ? c : -c;
                    }
                    long ax = x.lastMessageDateSent > 0 ? x.lastMessageDateSent : x.createdAt;
                    long ay = y.lastMessageDateSent > 0 ? y.lastMessageDateSent : y.createdAt;
                    int c = Long.compare(ay, ax);
                    return c != 0 ? c : Long.compare(y.seq, x.seq);
                }
            });
            int limit = b.getLimit() <= 0 ? 100 : Math.min(b.getLimit(), 100);
            int skip = Math.max(0, b.getSkip());
            int from = Math.min(skip, list.size());
            int to = Math.min(list.size(), from + limit);
            ArrayList<QBChatDialog> out = new ArrayList<>();
            for (DialogRec d : list.subList(from, to)) {
                out.add(toDialogLocked(d, me));
            }
            if (params != null) {
                params.putInt(KEY_SKIP, skip);
                params.putInt(KEY_LIMIT, limit);
                params.putInt(KEY_TOTAL_ENTRIES, list.size());
            }
            return out;
        }
    }

    public static QBChatDialog getDialog(String dialogId) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null || !(visibleLocked(d, me) || d.occupants.contains(me))) {
                throw notFound();
            }
            return toDialogLocked(d, me);
        }
    }

    /**
     * Updates a dialog as the current user (an occupant): name (not for private dialogs) and photo
     * when non-null on the given dialog, occupants added/removed through the builder. Only the
     * owner may remove other users; anybody may remove themselves. Occupants of a private dialog
     * cannot change.
     */
    public static QBChatDialog updateDialog(QBChatDialog dialog, QBDialogRequestBuilder builder)
            throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            DialogRec d = dialogs.get(dialog.getDialogId());
            if (d == null) {
                throw notFound();
            }
            if (!d.occupants.contains(me) && d.ownerId != me) {
                throw forbidden();
            }
            List<Integer> add = builder == null ? new ArrayList<Integer>()
                    : toIds(builder.getPushAll(QBDialogRequestBuilder.OCCUPANTS_IDS));
            List<Integer> remove = builder == null ? new ArrayList<Integer>()
                    : toIds(builder.getPullAll(QBDialogRequestBuilder.OCCUPANTS_IDS));
            if (d.type == QBDialogType.PRIVATE && (!add.isEmpty() || !remove.isEmpty())) {
                throw error(403, "Occupants of a private dialog can't be changed");
            }
            checkUsersExistLocked(add);
            for (Integer id : remove) {
                if (id != me && d.ownerId != me && d.occupants.contains(id)) {
                    throw forbidden();
                }
            }
            for (Integer id : add) {
                d.occupants.add(id);
                d.hiddenFor.remove(id);
            }
            for (Integer id : remove) {
                d.occupants.remove(id);
            }
            if (d.type != QBDialogType.PRIVATE && dialog.getName() != null) {
                d.name = dialog.getName();
            }
            if (dialog.getPhoto() != null) {
                d.photo = dialog.getPhoto();
            }
            d.updatedAt = nowSeconds();
            QBChatDialog out = toDialogLocked(d, me);
            if (d.occupants.isEmpty() && d.type != QBDialogType.PUBLIC_GROUP) {
                dialogs.remove(d.id);
            }
            if (!d.occupants.contains(me)) {
                joined.remove(d.id);
            }
            return out;
        }
    }

    /**
     * Deletes a dialog for the current user: without force a private dialog is hidden from them
     * (until a new message arrives) and a group dialog drops them from its occupants; with force
     * the owner deletes it for everybody.
     */
    public static void deleteDialog(String dialogId, boolean force) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null) {
                throw notFound();
            }
            if (!d.occupants.contains(me) && d.ownerId != me) {
                throw forbidden();
            }
            if (force) {
                if (d.ownerId != me) {
                    throw forbidden();
                }
                dialogs.remove(dialogId);
                joined.remove(dialogId);
                return;
            }
            if (d.type == QBDialogType.PRIVATE) {
                d.hiddenFor.add(me);
            } else {
                d.occupants.remove(me);
                joined.remove(dialogId);
                if (d.occupants.isEmpty()) {
                    dialogs.remove(dialogId);
                }
            }
        }
    }

    /** Deletes each dialog it can; returns the ids deleted. */
    public static ArrayList<String> deleteDialogs(Collection<String> ids, boolean force) throws QBResponseException {
        synchronized (LOCK) {
            requireUserLocked();
        }
        ArrayList<String> done = new ArrayList<>();
        for (String id : ids) {
            try {
                deleteDialog(id, force);
                done.add(id);
            } catch (QBResponseException e) {
                Log.d(TAG, "delete " + id + ": " + e.getMessage());
            }
        }
        return done;
    }

    // ================================================================== messages

    static Map<String, Object> messageFields(QBChatMessage m, int viewer) {
        Map<String, Object> f = new HashMap<>();
        for (Map.Entry<String, String> e : m.getProperties().entrySet()) {
            f.put(e.getKey(), e.getValue());
        }
        f.put("_id", m.getId());
        f.put("chat_dialog_id", m.getDialogId());
        f.put("message", m.getBody());
        f.put("date_sent", m.getDateSent());
        f.put("sender_id", m.getSenderId());
        f.put("recipient_id", m.getRecipientId());
        f.put("created_at", m.getDateSent());
        f.put("updated_at", m.getDateSent());
        f.put("read", m.getReadIds().contains(viewer) ? 1 : 0);
        List<String> types = new ArrayList<>();
        for (com.quickblox.chat.model.QBAttachment a : m.getAttachments()) {
            types.add(a.getType());
        }
        f.put("attachments.type", types);
        return f;
    }

    /**
     * A dialog's saved messages for an occupant: filtered/sorted/paged by the builder (default
     * date_sent ascending, limit 100); unless markAsRead(false), the dialog's messages become read
     * by the viewer.
     */
    public static ArrayList<QBChatMessage> getMessages(String dialogId, QBMessageGetBuilder builder,
                                                       Bundle params) throws QBResponseException {
        synchronized (LOCK) {
            final int me = requireUserLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null) {
                throw notFound();
            }
            if (!d.occupants.contains(me) && d.type != QBDialogType.PUBLIC_GROUP) {
                throw forbidden();
            }
            QBMessageGetBuilder b = builder == null ? new QBMessageGetBuilder() : builder;
            List<Integer> order = new ArrayList<>();
            final List<Map<String, Object>> fields = new ArrayList<>();
            for (int i = 0; i < d.messages.size(); i++) {
                Map<String, Object> f = messageFields(d.messages.get(i), me);
                fields.add(f);
                if (b.accepts(f)) {
                    order.add(i);
                }
            }
            final String sortField = b.getSortField() == null ? "date_sent" : b.getSortField();
            final boolean asc = b.getSortField() == null || b.isSortAscending();
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer x, Integer y) {
                    int c = QBRequestGetBuilder.compare(fields.get(x).get(sortField), fields.get(y).get(sortField));
                    if (c == 0) {
                        c = Integer.compare(x, y);
                    }
                    return asc ? c : -c;
                }
            });
            int limit = b.getLimit() <= 0 ? 100 : Math.min(b.getLimit(), 100);
            int skip = Math.max(0, b.getSkip());
            int from = Math.min(skip, order.size());
            int to = Math.min(order.size(), from + limit);
            ArrayList<QBChatMessage> out = new ArrayList<>();
            for (Integer i : order.subList(from, to)) {
                out.add(d.messages.get(i).copy());
            }
            if (b.isMarkAsRead()) {
                for (QBChatMessage m : d.messages) {
                    if (m.getSenderId() != null && m.getSenderId() != me) {
                        m.getReadIds().add(me);
                    }
                }
            }
            if (params != null) {
                params.putInt(KEY_SKIP, skip);
                params.putInt(KEY_LIMIT, limit);
            }
            return out;
        }
    }

    /** Marks messages (all when ids is null or empty) of a dialog as read by the current user. */
    public static void markMessagesRead(String dialogId, Collection<String> ids) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null) {
                throw notFound();
            }
            for (QBChatMessage m : d.messages) {
                if ((ids == null || ids.isEmpty() || ids.contains(m.getId()))
                        && m.getSenderId() != null && m.getSenderId() != me) {
                    m.getReadIds().add(me);
                }
            }
        }
    }

    /** Total unread count over the dialogs (all when null/empty); per-dialog counts go into params. */
    public static Integer totalUnread(Set<String> dialogIds, Bundle params) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            int total = 0;
            for (DialogRec d : dialogs.values()) {
                if (!visibleLocked(d, me) || (dialogIds != null && !dialogIds.isEmpty() && !dialogIds.contains(d.id))) {
                    continue;
                }
                int n = unreadLocked(d, me);
                total += n;
                if (params != null) {
                    params.putInt(d.id, n);
                }
            }
            return total;
        }
    }

    public static void markRead(String dialogId, QBChatMessage message) throws SmackException.NotConnectedException {
        synchronized (LOCK) {
            requireChatLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null || message == null) {
                return;
            }
            for (QBChatMessage m : d.messages) {
                if (m.getId() != null && m.getId().equals(message.getId())) {
                    m.getReadIds().add(chatUserId);
                    message.getReadIds().add(chatUserId);
                }
            }
        }
    }

    public static void markDelivered(String dialogId, QBChatMessage message) throws SmackException.NotConnectedException {
        synchronized (LOCK) {
            requireChatLocked();
            DialogRec d = dialogs.get(dialogId);
            if (d == null || message == null) {
                return;
            }
            for (QBChatMessage m : d.messages) {
                if (m.getId() != null && m.getId().equals(message.getId())) {
                    m.getDeliveredIds().add(chatUserId);
                    message.getDeliveredIds().add(chatUserId);
                }
            }
        }
    }

    // ---------------------------------------------------------------- privacy check

    static List<QBPrivacyListItem> effectiveListLocked(int userId) {
        PrivacyRec p = privacy.get(userId);
        if (p == null) {
            return null;
        }
        String name = p.active != null ? p.active : p.def;
        return name == null ? null : p.lists.get(name);
    }

    /** Whether owner's effective list denies other (optionally only mutual-block items). */
    static boolean deniesLocked(int owner, int other, QBPrivacyListItem.Type type, boolean mutualOnly) {
        List<QBPrivacyListItem> items = effectiveListLocked(owner);
        if (items == null) {
            return false;
        }
        for (QBPrivacyListItem item : items) {
            if (item.getType() == type && item.getValueForType() != null
                    && item.getValueForType().trim().equals(String.valueOf(other))) {
                if (item.isAllow()) {
                    return false;
                }
                return !mutualOnly || item.isMutualBlock();
            }
        }
        return false;
    }

    static boolean blockedLocked(int from, int to, QBDialogType dialogType) {
        QBPrivacyListItem.Type t = dialogType == QBDialogType.PRIVATE || dialogType == null
                ? QBPrivacyListItem.Type.USER_ID : QBPrivacyListItem.Type.GROUP_USER_ID;
        return deniesLocked(to, from, t, false) || deniesLocked(from, to, t, true);
    }

    // ---------------------------------------------------------------- sending

    public static void sendFromClient(QBChatDialog dialog, QBChatMessage message) throws SmackException.NotConnectedException {
        final String dialogId = dialog.getDialogId();
        boolean ok;
        synchronized (LOCK) {
            requireChatLocked();
            ok = sendLocked(chatUserId, dialogId, message) != null;
        }
        final QBChatMessage m = message;
        for (final QBChatDialogMessageSentListener l : getSentListeners(dialogId)) {
            final boolean sent = ok;
            post(new Runnable() {
                @Override
                public void run() {
                    safely("sent", new Runnable() {
                        @Override
                        public void run() {
                            if (sent) {
                                l.processMessageSent(dialogId, m);
                            } else {
                                l.processMessageFailed(dialogId, m);
                            }
                        }
                    });
                }
            });
        }
    }

    public static void sendFromClientAsync(final QBChatDialog dialog, final QBChatMessage message,
                                    final QBEntityCallback<Void> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ok;
                    synchronized (LOCK) {
                        requireChatLocked();
                        ok = sendLocked(chatUserId, dialog.getDialogId(), message) != null;
                    }
                    if (callback != null) {
                        if (ok) {
                            callback.onSuccess(null, new Bundle());
                        } else {
                            callback.onError(error(403, "Message was not sent: not an occupant of the dialog or blocked"));
                        }
                    }
                } catch (SmackException.NotConnectedException e) {
                    if (callback != null) {
                        callback.onError(new QBResponseException(String.valueOf(e.getMessage())));
                    }
                }
            }
        });
    }

    /**
     * Sends message (filled in place: id, sender, dialog, date) from sender into the dialog;
     * stores it when save_to_history is "1" and delivers it. Null when the dialog is unknown, the
     * sender is not an occupant, or (private dialog) a privacy list blocks it.
     */
    static QBChatMessage sendLocked(final int sender, final String dialogId, QBChatMessage message) {
        DialogRec d = dialogs.get(dialogId);
        if (d == null || (!d.occupants.contains(sender) && d.type != QBDialogType.PUBLIC_GROUP)) {
            return null;
        }
        message.setDialogId(dialogId);
        message.setSenderId(sender);
        if (message.getId() == null) {
            message.setId(newObjectId());
        }
        if (message.getDateSent() == 0) {
            message.setDateSent(nowSeconds());
        }
        Integer privateRecipient = null;
        if (d.type == QBDialogType.PRIVATE) {
            for (Integer o : d.occupants) {
                if (o != sender) {
                    privateRecipient = o;
                }
            }
            message.setRecipientId(privateRecipient);
            if (privateRecipient != null && blockedLocked(sender, privateRecipient, d.type)) {
                return null;
            }
        }
        QBChatMessage stored = null;
        if (message.isSaveToHistory()) {
            stored = message.copy();
            stored.setReadIds(Collections.singleton(sender));
            stored.setDeliveredIds(Collections.singleton(sender));
            d.messages.add(stored);
            d.lastMessage = message.getBody();
            d.lastMessageDateSent = message.getDateSent();
            d.lastMessageUserId = sender;
            d.updatedAt = nowSeconds();
            d.hiddenFor.clear();
        }
        List<Integer> recipients = new ArrayList<>();
        for (Integer o : d.occupants) {
            if (o != sender) {
                recipients.add(o);
            }
        }
        if (d.type != QBDialogType.PRIVATE && chatUserId != null && chatUserId == sender && joined.contains(dialogId)) {
            recipients.add(sender); // the room echoes a group message to its sender
        }
        for (Integer r : recipients) {
            if (r != sender && d.type != QBDialogType.PRIVATE && blockedLocked(sender, r, d.type)) {
                continue;
            }
            final QBChatMessage copy = message.copy();
            if (stored != null && r != sender) {
                stored.getDeliveredIds().add(r);
            }
            if (chatUserId != null && chatUserId.equals(r)) {
                final List<QBChatDialogMessageListener> targets = new ArrayList<>();
                List<QBChatDialogMessageListener> own = dialogListeners.get(dialogId);
                if (own != null) {
                    targets.addAll(own);
                }
                targets.addAll(incomingListeners);
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (final QBChatDialogMessageListener l : targets) {
                            safely("message", new Runnable() {
                                @Override
                                public void run() {
                                    l.processMessage(dialogId, copy, sender);
                                }
                            });
                        }
                    }
                });
            } else if (r != sender) {
                // In this stub only this process's chat user has a live connection. A copy for any
                // other recipient is queued in the in-memory inbox, which serverInbox reads,
                // instead of being delivered over XMPP.
                inboxOf(inbox, r).add(copy);
            }
        }
        return message;
    }

    static List<QBChatMessage> inboxOf(Map<Integer, List<QBChatMessage>> map, int userId) {
        List<QBChatMessage> l = map.get(userId);
        if (l == null) {
            l = new ArrayList<>();
            map.put(userId, l);
        }
        return l;
    }

    /** REST message creation as the current user; delivered to chat too when sendToChat. */
    public static QBChatMessage createMessage(QBChatMessage message, boolean sendToChat) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            DialogRec d = dialogs.get(message.getDialogId());
            if (d == null) {
                throw notFound();
            }
            if (!d.occupants.contains(me)) {
                throw forbidden();
            }
            message.setSaveToHistory(true);
            if (!sendToChat) {
                message.setDialogId(d.id);
                message.setSenderId(me);
                if (message.getId() == null) {
                    message.setId(newObjectId());
                }
                if (message.getDateSent() == 0) {
                    message.setDateSent(nowSeconds());
                }
                QBChatMessage stored = message.copy();
                stored.setReadIds(Collections.singleton(me));
                d.messages.add(stored);
                d.lastMessage = message.getBody();
                d.lastMessageDateSent = message.getDateSent();
                d.lastMessageUserId = me;
                d.updatedAt = nowSeconds();
                d.hiddenFor.clear();
                return message.copy();
            }
            QBChatMessage sent = sendLocked(me, d.id, message);
            if (sent == null) {
                throw forbidden();
            }
            return sent.copy();
        }
    }

    /** Deletes messages of the current user's dialogs (only the sender's own without force). */
    public static void deleteMessages(Collection<String> ids, boolean force) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            for (DialogRec d : dialogs.values()) {
                Iterator<QBChatMessage> it = d.messages.iterator();
                while (it.hasNext()) {
                    QBChatMessage m = it.next();
                    if (ids.contains(m.getId()) && d.occupants.contains(me)
                            && (force || (m.getSenderId() != null && m.getSenderId() == me))) {
                        it.remove();
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- system messages

    public static void sendSystemFromClient(QBChatMessage message) throws SmackException.NotConnectedException {
        synchronized (LOCK) {
            requireChatLocked();
            if (message.getRecipientId() == null) {
                throw new IllegalArgumentException("A system message needs a recipient id");
            }
            sendSystemLocked(chatUserId, message.getRecipientId(), message);
        }
    }

    static void sendSystemLocked(final int sender, int recipient, QBChatMessage message) {
        message.setSenderId(sender);
        message.setRecipientId(recipient);
        if (message.getId() == null) {
            message.setId(newObjectId());
        }
        if (message.getDateSent() == 0) {
            message.setDateSent(nowSeconds());
        }
        if (blockedLocked(sender, recipient, QBDialogType.PRIVATE)) {
            return;
        }
        final QBChatMessage copy = message.copy();
        if (chatUserId != null && chatUserId == recipient) {
            final List<QBSystemMessageListener> targets = new ArrayList<>(systemListeners);
            post(new Runnable() {
                @Override
                public void run() {
                    for (final QBSystemMessageListener l : targets) {
                        safely("system message", new Runnable() {
                            @Override
                            public void run() {
                                l.processMessage(copy);
                            }
                        });
                    }
                }
            });
        } else {
            // As with dialog messages, this stub queues a system message for anyone other than
            // this process's chat user in systemInbox, where serverInbox reads it, instead of
            // delivering it.
            inboxOf(systemInbox, recipient).add(copy);
        }
    }

    // ---------------------------------------------------------------- group rooms

    public static void joinAsync(final String dialogId, final QBEntityCallback<Void> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                QBResponseException failure = null;
                synchronized (LOCK) {
                    DialogRec d = dialogs.get(dialogId);
                    if (chatUserId == null) {
                        failure = error(0, "You are not connected to chat");
                    } else if (d == null) {
                        failure = notFound();
                    } else if (d.type == QBDialogType.PRIVATE) {
                        failure = error(422, "Private dialogs can't be joined");
                    } else if (!d.occupants.contains(chatUserId) && d.type != QBDialogType.PUBLIC_GROUP) {
                        failure = error(403, "Forbidden: not-allowed (you are not an occupant of this dialog)");
                    } else {
                        joined.add(dialogId);
                    }
                }
                if (callback != null) {
                    if (failure == null) {
                        callback.onSuccess(null, new Bundle());
                    } else {
                        callback.onError(failure);
                    }
                }
            }
        });
    }

    public static void leave(String dialogId) throws SmackException.NotConnectedException {
        synchronized (LOCK) {
            requireChatLocked();
            joined.remove(dialogId);
        }
    }

    public static boolean isJoined(String dialogId) {
        synchronized (LOCK) {
            return chatUserId != null && joined.contains(dialogId);
        }
    }

    // ================================================================== privacy lists

    static QBPrivacyList listCopyLocked(PrivacyRec p, String name) {
        List<QBPrivacyListItem> items = new ArrayList<>();
        for (QBPrivacyListItem i : p.lists.get(name)) {
            items.add(i.copy());
        }
        QBPrivacyList l = new QBPrivacyList(name, items);
        l.setActiveList(name.equals(p.active));
        l.setDefaultList(name.equals(p.def));
        return l;
    }

    static XMPPException.XMPPErrorException itemNotFound(String name) {
        return new XMPPException.XMPPErrorException("Privacy list not found: " + name,
                new XMPPError(XMPPError.Condition.item_not_found));
    }

    static PrivacyRec privacyOf(int userId) {
        PrivacyRec p = privacy.get(userId);
        if (p == null) {
            p = new PrivacyRec();
            privacy.put(userId, p);
        }
        return p;
    }

    public static List<QBPrivacyList> getPrivacyLists() throws SmackException.NotConnectedException {
        synchronized (LOCK) {
            requireChatLocked();
            PrivacyRec p = privacyOf(chatUserId);
            List<QBPrivacyList> out = new ArrayList<>();
            for (String name : p.lists.keySet()) {
                out.add(listCopyLocked(p, name));
            }
            return out;
        }
    }

    public static QBPrivacyList getPrivacyList(String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        synchronized (LOCK) {
            requireChatLocked();
            PrivacyRec p = privacyOf(chatUserId);
            if (name == null || !p.lists.containsKey(name)) {
                throw itemNotFound(name);
            }
            return listCopyLocked(p, name);
        }
    }

    /** Stores (creates or replaces) the list for the chat user and pushes it to the listeners. */
    public static void setPrivacyList(QBPrivacyList list)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        final String name;
        final List<QBPrivacyListItem> copies = new ArrayList<>();
        synchronized (LOCK) {
            requireChatLocked();
            if (list == null || list.getName() == null || list.getName().isEmpty()) {
                throw new XMPPException.XMPPErrorException("A privacy list needs a name",
                        new XMPPError(XMPPError.Condition.bad_request));
            }
            name = list.getName();
            if (list.getItems() != null) {
                for (QBPrivacyListItem i : list.getItems()) {
                    if (i != null) {
                        copies.add(i.copy());
                    }
                }
            }
            privacyOf(chatUserId).lists.put(name, copies);
        }
        notifyPrivacy(name, copies);
    }

    static void notifyPrivacy(final String name, final List<QBPrivacyListItem> items) {
        for (final QBPrivacyListListener l : privacyListeners) {
            final List<QBPrivacyListItem> own = new ArrayList<>();
            for (QBPrivacyListItem i : items) {
                own.add(i.copy());
            }
            post(new Runnable() {
                @Override
                public void run() {
                    safely("privacy", new Runnable() {
                        @Override
                        public void run() {
                            if (own.isEmpty()) {
                                l.updatedPrivacyList(name);
                            } else {
                                l.setPrivacyList(name, own);
                            }
                        }
                    });
                }
            });
        }
    }

    public static void deletePrivacyList(String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        synchronized (LOCK) {
            requireChatLocked();
            PrivacyRec p = privacyOf(chatUserId);
            if (name == null || p.lists.remove(name) == null) {
                throw itemNotFound(name);
            }
            if (name.equals(p.active)) {
                p.active = null;
            }
            if (name.equals(p.def)) {
                p.def = null;
            }
        }
        notifyPrivacy(name, new ArrayList<QBPrivacyListItem>());
    }

    /** Makes the named list active (null: no active list). */
    public static void setActive(String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        synchronized (LOCK) {
            requireChatLocked();
            PrivacyRec p = privacyOf(chatUserId);
            if (name != null && !p.lists.containsKey(name)) {
                throw itemNotFound(name);
            }
            p.active = name;
        }
    }

    /** Makes the named list the default (null: no default list). */
    public static void setDefault(String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        synchronized (LOCK) {
            requireChatLocked();
            PrivacyRec p = privacyOf(chatUserId);
            if (name != null && !p.lists.containsKey(name)) {
                throw itemNotFound(name);
            }
            p.def = name;
        }
    }

    // ================================================================== push

    public static ArrayList<QBSubscription> createSubscription(QBSubscription s) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            if (s.getRegistrationID() == null || s.getRegistrationID().isEmpty()) {
                throw error(422, "push_token: client_identification_sequence is required");
            }
            QBSubscription existing = null;
            for (QBSubscription x : subscriptions) {
                if (x.getUserId() == me && eq(x.getRegistrationID(), s.getRegistrationID())) {
                    existing = x;
                }
            }
            // A device belongs to one user: drop other users' subscriptions of the same device.
            Iterator<QBSubscription> it = subscriptions.iterator();
            while (it.hasNext()) {
                QBSubscription x = it.next();
                if (x.getUserId() != me && (eq(x.getRegistrationID(), s.getRegistrationID())
                        || (s.getDeviceUdid() != null && eq(x.getDeviceUdid(), s.getDeviceUdid())))) {
                    it.remove();
                }
            }
            if (existing == null) {
                existing = s.copy();
                existing.setId(nextSubscriptionId++);
                existing.setUserId(me);
                subscriptions.add(existing);
            } else {
                existing.setEnvironment(s.getEnvironment());
                existing.setDeviceUdid(s.getDeviceUdid());
            }
            s.setId(existing.getId());
            s.setUserId(me);
            ArrayList<QBSubscription> out = new ArrayList<>();
            for (QBSubscription x : subscriptions) {
                if (x.getUserId() == me) {
                    out.add(x.copy());
                }
            }
            return out;
        }
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static ArrayList<QBSubscription> getSubscriptions() throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            ArrayList<QBSubscription> out = new ArrayList<>();
            for (QBSubscription x : subscriptions) {
                if (x.getUserId() == me) {
                    out.add(x.copy());
                }
            }
            return out;
        }
    }

    public static void deleteSubscription(int id) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            Iterator<QBSubscription> it = subscriptions.iterator();
            while (it.hasNext()) {
                QBSubscription x = it.next();
                if (x.getId() == id) {
                    if (x.getUserId() != me) {
                        throw forbidden();
                    }
                    it.remove();
                    return;
                }
            }
            throw notFound();
        }
    }

    /**
     * Records a push event from the current user to the listed users; each recipient with a
     * subscription gets the message in its push inbox.
     */
    public static QBEvent createEvent(QBEvent event) throws QBResponseException {
        synchronized (LOCK) {
            int me = requireUserLocked();
            List<String> errors = new ArrayList<>();
            if (event.getMessage() == null || event.getMessage().isEmpty()) {
                errors.add("message: can't be blank");
            }
            if (event.getUserIds() == null || event.getUserIds().isEmpty()) {
                errors.add("No recipients. At least one user should be specified for notification");
            }
            if (!errors.isEmpty()) {
                throw new QBResponseException(422, errors);
            }
            QBEvent stored = event.copy();
            stored.setId(nextEventId++);
            stored.setSenderId(me);
            stored.setCreatedAt(new Date());
            events.add(stored);
            // This stub sends no push notification. The event's message text goes into the
            // in-memory push inbox of each listed user who has at least one subscription, where
            // serverPushes reads it. Each user gets it once, however many subscriptions they have
            // or however often their id is listed.
            for (Integer uid : new LinkedHashSet<>(stored.getUserIds())) {
                for (QBSubscription s : subscriptions) {
                    if (uid != null && uid.equals(s.getUserId())) {
                        List<String> l = pushInbox.get(uid);
                        if (l == null) {
                            l = new ArrayList<>();
                            pushInbox.put(uid, l);
                        }
                        l.add(stored.getMessage());
                        break;
                    }
                }
            }
            return stored.copy();
        }
    }

    // ================================================================== content

    public static QBFile upload(File file, boolean isPublic, String tags, String type) throws QBResponseException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw error(422, "file: can't be read: " + file);
        }
        File dir;
        synchronized (LOCK) {
            // This stub does not send uploaded content to the service. It copies the file into a
            // quickblox-content folder in the app cache directory, or in the JVM temp directory
            // when there is no context.
            File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            dir = new File(base, "quickblox-content");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw error(500, "storage unavailable");
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        String name = file.getName();
        File copy = new File(dir, uid + "_" + name);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw error(500, "upload failed: " + e.getMessage());
        }
        synchronized (LOCK) {
            FileRec r = new FileRec();
            r.id = nextFileId++;
            r.uid = uid;
            r.name = name;
            r.contentType = type != null ? type : guessType(name);
            r.size = copy.length();
            r.isPublic = isPublic;
            r.tags = tags;
            // The public URL is the file: URI of the local copy, not a remote address as the
            // service returns. deleteFile parses this URI back to delete the copy.
            r.url = Uri.fromFile(copy).toString();
            r.createdAt = nowSeconds();
            files.put(r.id, r);
            return toFile(r);
        }
    }

    static String guessType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    static QBFile toFile(FileRec r) {
        QBFile f = new QBFile();
        f.setId(r.id);
        f.setUid(r.uid);
        f.setName(r.name);
        f.setContentType(r.contentType);
        f.setSize(r.size);
        f.setPublic(r.isPublic);
        f.setTags(r.tags);
        f.setPublicUrl(r.url);
        f.setCreatedAt(new Date(r.createdAt * 1000L));
        return f;
    }

    public static QBFile getFile(int id) throws QBResponseException {
        synchronized (LOCK) {
            FileRec r = files.get(id);
            if (r == null) {
                throw notFound();
            }
            return toFile(r);
        }
    }

    public static void deleteFile(int id) throws QBResponseException {
        synchronized (LOCK) {
            FileRec r = files.remove(id);
            if (r == null) {
                throw notFound();
            }
            new File(Uri.parse(r.url).getPath()).delete();
        }
    }

    public static String fileUrlForUid(String uid) {
        synchronized (LOCK) {
            for (FileRec r : files.values()) {
                if (r.uid.equals(uid)) {
                    return r.url;
                }
            }
            return null;
        }
    }

    // ================================================================== service side (tests)

    /** Forgets everything (users, dialogs, lists, pushes, files, sessions, listeners). */
    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            dialogs.clear();
            privacy.clear();
            subscriptions.clear();
            events.clear();
            pushInbox.clear();
            files.clear();
            inbox.clear();
            systemInbox.clear();
            sessionToken = null;
            sessionUserId = null;
            chatUserId = null;
            chatUser = null;
            joined.clear();
            connectionListeners.clear();
            incomingListeners.clear();
            systemListeners.clear();
            privacyListeners.clear();
            dialogListeners.clear();
            sentListeners.clear();
        }
    }

    public static int serverCreateUser(QBUser user) throws QBResponseException {
        return signUp(user).getId();
    }

    public static String serverCreateDialog(int creatorId, QBDialogType type, String name,
                                            Collection<Integer> occupantIds) throws QBResponseException {
        synchronized (LOCK) {
            if (!users.containsKey(creatorId)) {
                throw notFound();
            }
            return createDialogLocked(creatorId, type, name, null, occupantIds).getDialogId();
        }
    }

    public static QBChatDialog serverGetDialog(String dialogId, Integer viewerId) {
        synchronized (LOCK) {
            DialogRec d = dialogs.get(dialogId);
            return d == null ? null : toDialogLocked(d, viewerId);
        }
    }

    /** Sends as senderId; null when not sent (unknown dialog, not an occupant, blocked). */
    public static QBChatMessage serverSend(int senderId, String dialogId, QBChatMessage message) {
        synchronized (LOCK) {
            QBChatMessage m = sendLocked(senderId, dialogId, message);
            return m == null ? null : m.copy();
        }
    }

    public static void serverSendSystem(int senderId, int recipientId, QBChatMessage message) {
        synchronized (LOCK) {
            sendSystemLocked(senderId, recipientId, message);
        }
    }

    public static List<QBChatMessage> serverHistory(String dialogId) {
        synchronized (LOCK) {
            List<QBChatMessage> out = new ArrayList<>();
            DialogRec d = dialogs.get(dialogId);
            if (d != null) {
                for (QBChatMessage m : d.messages) {
                    out.add(m.copy());
                }
            }
            return out;
        }
    }

    public static List<QBChatMessage> serverInbox(int userId, boolean system) {
        synchronized (LOCK) {
            List<QBChatMessage> l = (system ? systemInbox : inbox).get(userId);
            List<QBChatMessage> out = new ArrayList<>();
            if (l != null) {
                for (QBChatMessage m : l) {
                    out.add(m.copy());
                }
            }
            return out;
        }
    }

    public static QBPrivacyList serverActiveList(int userId) {
        synchronized (LOCK) {
            PrivacyRec p = privacy.get(userId);
            if (p == null || p.active == null || !p.lists.containsKey(p.active)) {
                return null;
            }
            return listCopyLocked(p, p.active);
        }
    }

    public static QBPrivacyList serverList(int userId, String name) {
        synchronized (LOCK) {
            PrivacyRec p = privacy.get(userId);
            if (p == null || name == null || !p.lists.containsKey(name)) {
                return null;
            }
            return listCopyLocked(p, name);
        }
    }

    public static void serverSetActiveList(int userId, QBPrivacyList list) {
        synchronized (LOCK) {
            PrivacyRec p = privacyOf(userId);
            if (list == null) {
                p.active = null;
                return;
            }
            List<QBPrivacyListItem> copies = new ArrayList<>();
            if (list.getItems() != null) {
                for (QBPrivacyListItem i : list.getItems()) {
                    copies.add(i.copy());
                }
            }
            p.lists.put(list.getName(), copies);
            p.active = list.getName();
        }
    }

    public static List<QBEvent> serverEvents() {
        synchronized (LOCK) {
            List<QBEvent> out = new ArrayList<>();
            for (QBEvent e : events) {
                out.add(e.copy());
            }
            return out;
        }
    }

    public static List<String> serverPushes(int userId) {
        synchronized (LOCK) {
            List<String> l = pushInbox.get(userId);
            return l == null ? new ArrayList<String>() : new ArrayList<>(l);
        }
    }

    public static QBUser serverGetUser(int id) {
        synchronized (LOCK) {
            UserRec r = users.get(id);
            return r == null ? null : toUser(r);
        }
    }

    public static Integer serverFindUserId(String login) {
        synchronized (LOCK) {
            UserRec r = findByLoginLocked(login);
            return r == null ? null : r.id;
        }
    }
}
