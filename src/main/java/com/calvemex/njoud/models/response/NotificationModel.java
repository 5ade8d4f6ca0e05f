/*
 * Holds a notification both as a Gson-decoded record and as a Realm-stored row. Gson fills the
 * annotated fields from snake_case keys, while the primary key is not in the JSON mapping and is
 * set separately. On a managed instance, Realm's generated proxy overrides the accessors, so reads
 * and writes must go through the getters and setters, not the fields.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NotificationModel extends RealmObject {
    @SerializedName("notification_title")
    @Expose
    private String notification_title;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key is spelled "notiifcation_id". Being an Integer, the field is null rather than
     * zero when absent.
     */
    @SerializedName("notiifcation_id")
    @Expose
    private Integer notiifcationId;
    @SerializedName("notification_description")
    @Expose
    private String notificationDescription;
    @SerializedName("language_id")
    @Expose
    private String languageId;
    @SerializedName("notification_action")
    @Expose
    private String notificationAction;
    /**
     * This is Realm's primary key and is not filled by Gson, so it must be set before saving.
     * copyToRealm rejects a second object with an existing key, and copyToRealmOrUpdate replaces
     * that row.
     */
    @PrimaryKey
    private String primaryKey;

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getNotiifcationId() {
        return notiifcationId;
    }

    public void setNotiifcationId(Integer notiifcationId) {
        this.notiifcationId = notiifcationId;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getNotificationAction() {
        return notificationAction;
    }

    public void setNotificationAction(String notificationAction) {
        this.notificationAction = notificationAction;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
