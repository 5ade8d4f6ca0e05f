/*
 * Realm record caching a chat user's nickname and profile URL, keyed by the string user id.
 */
package com.calvemex.njoud.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SBChatUser  extends RealmObject {

    @PrimaryKey
    private String mUserId;
    private String mNickname;
    private String mProfileUrl;

    /**
     * Realm requires a public no-argument constructor; the fields are then set only through the
     * setters.
     */
    public SBChatUser(){}

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmProfileUrl() {
        return mProfileUrl;
    }

    public void setmProfileUrl(String mProfileUrl) {
        this.mProfileUrl = mProfileUrl;
    }

}
