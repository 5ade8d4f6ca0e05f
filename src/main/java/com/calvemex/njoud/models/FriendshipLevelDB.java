package com.calvemex.njoud.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm object keyed by level id that keeps the local answer count of one friendship level. Saving
 * the same id again replaces the stored count.
 */
public class FriendshipLevelDB extends RealmObject {

    /**
     * Level number 1 to 5 (follower, fan, supporter, dear, exceptional).
     */
    @PrimaryKey
    private int id;
    private Integer count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
