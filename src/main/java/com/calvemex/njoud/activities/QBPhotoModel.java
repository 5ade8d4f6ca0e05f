package com.calvemex.njoud.activities;

/**
 * One entry of the JSON array a private chat dialog keeps in its photo field: a participant's
 * QuickBlox user id and the URL of that user's profile picture.
 */
public class QBPhotoModel {

    private Integer userIds;
    private String photoUrl;

    public QBPhotoModel() {
    }

    public QBPhotoModel(Integer userIds, String photoUrl) {
        this.userIds = userIds;
        this.photoUrl = photoUrl;
    }

    public Integer getUserIds() {
        return userIds;
    }

    public void setUserIds(Integer userIds) {
        this.userIds = userIds;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
