/*
 * In-memory cache of the QuickBlox users seen so far, keyed by user id, shared by the chat screens.
 */
package com.calvemex.njoud.chatUtils.qb;

import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QbUsersHolder {

    private static QbUsersHolder instance;

    private final Map<Integer, QBUser> usersById;

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }

    private QbUsersHolder() {
        usersById = new HashMap<>();
    }

    public void putUsers(Collection<QBUser> users) {
        if (users == null) {
            return;
        }
        for (QBUser user : users) {
            putUser(user);
        }
    }

    public void putUser(QBUser user) {
        if (user != null && user.getId() != null) {
            usersById.put(user.getId(), user);
        }
    }

    /** The cached user, or null when that id has not been loaded. */
    public QBUser getUserById(Integer id) {
        if (id == null) {
            return null;
        }
        return usersById.get(id);
    }

    /** The cached users among the ids; ids not loaded yet are skipped. */
    public List<QBUser> getUsersByIds(Collection<Integer> ids) {
        List<QBUser> users = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                QBUser user = getUserById(id);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    public void clear() {
        usersById.clear();
    }
}
