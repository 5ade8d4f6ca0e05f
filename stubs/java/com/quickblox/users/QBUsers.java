// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.LocalRequest;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBBackend;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Users. Each call returns a request; nothing happens until performAsync()/perform(). List calls
 * page with QBPagedRequestBuilder (page from 1, 1..100 per page, default 10) and put
 * current_page, per_page and total_entries into the result Bundle (and into the bundle given,
 * if any). Returned users never carry a password.
 */
public class QBUsers {

    private QBUsers() {
    }

    /** Creates the user (login or email, password of at least 8 characters). */
    public static Performer<QBUser> signUp(final QBUser user) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return QBBackend.signUp(user);
            }
        };
    }

    /** Creates the user, then signs in as them (the REST session becomes theirs). */
    public static Performer<QBUser> signUpSignInTask(final QBUser user) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                QBBackend.signUp(user);
                return QBBackend.signIn(user.getLogin(), user.getEmail(), user.getPassword());
            }
        };
    }

    /** Signs in with login (or email) and password; the REST session becomes this user's. */
    public static Performer<QBUser> signIn(final QBUser user) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                QBUser u = QBBackend.signIn(user.getLogin(), user.getEmail(), user.getPassword());
                user.setId(u.getId());
                return u;
            }
        };
    }

    public static Performer<QBUser> signIn(String login, String password) {
        return signIn(new QBUser(login, password));
    }

    public static Performer<QBUser> signInByEmail(String email, String password) {
        QBUser u = new QBUser();
        u.setEmail(email);
        u.setPassword(password);
        return signIn(u);
    }

    /** Ends the user part of the session. */
    public static Performer<Void> signOut() {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) {
                QBBackend.signOut();
                return null;
            }
        };
    }

    /**
     * Updates the signed-in user's own profile from the non-null fields (user id, else login,
     * else the session user). A new password needs oldPassword.
     */
    public static Performer<QBUser> updateUser(final QBUser user) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return QBBackend.updateUser(user);
            }
        };
    }

    public static Performer<Void> deleteUser(final int userId) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.deleteUser(userId);
                return null;
            }
        };
    }

    public static Performer<QBUser> getUser(final int userId) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return QBBackend.getUser(userId);
            }
        };
    }

    public static Performer<QBUser> getUserByLogin(final String login) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return QBBackend.getUserByLogin(login);
            }
        };
    }

    public static Performer<QBUser> getUserByEmail(final String email) {
        return new LocalRequest<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                return QBBackend.getUserByEmail(email);
            }
        };
    }

    /** All users in id order, filtered by "filter[]" rules and sorted by an "order" rule if given. */
    public static Performer<ArrayList<QBUser>> getUsers(QBPagedRequestBuilder builder) {
        return getUsers(builder, null);
    }

    public static Performer<ArrayList<QBUser>> getUsers(final QBPagedRequestBuilder builder, final Bundle bundle) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsers(builder, params, bundle);
            }
        };
    }

    /** Users with these ids (unknown ids are skipped). */
    public static Performer<ArrayList<QBUser>> getUsersByIDs(Collection<?> ids, QBPagedRequestBuilder builder) {
        return getUsersByIDs(ids, builder, null);
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<?> ids,
                                                          final QBPagedRequestBuilder builder, final Bundle bundle) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsersByIds(ids, builder, params, bundle);
            }
        };
    }

    public static Performer<ArrayList<QBUser>> getUsersByLogins(Collection<String> logins, QBPagedRequestBuilder builder) {
        return getUsersByLogins(logins, builder, null);
    }

    public static Performer<ArrayList<QBUser>> getUsersByLogins(final Collection<String> logins,
                                                             final QBPagedRequestBuilder builder, final Bundle bundle) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsersByValues("login", logins, builder, params, bundle);
            }
        };
    }

    public static Performer<ArrayList<QBUser>> getUsersByEmails(final Collection<String> emails,
                                                             final QBPagedRequestBuilder builder) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsersByValues("email", emails, builder, params);
            }
        };
    }

    /** Users having any of the tags. */
    public static Performer<ArrayList<QBUser>> getUsersByTags(final Collection<String> tags,
                                                           final QBPagedRequestBuilder builder) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsersByValues("tags", tags, builder, params);
            }
        };
    }

    /** Users whose full name contains the text (case-insensitive). */
    public static Performer<ArrayList<QBUser>> getUsersByFullName(final String fullName,
                                                               final QBPagedRequestBuilder builder) {
        return new LocalRequest<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) throws QBResponseException {
                return QBBackend.getUsersByFullName(fullName, builder, params);
            }
        };
    }
}
