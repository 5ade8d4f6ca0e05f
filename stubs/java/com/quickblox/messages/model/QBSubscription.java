// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

import java.io.Serializable;

/** A device's push subscription: channel, environment, device id and push token. */
public class QBSubscription implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer userId;
    private QBNotificationChannel notificationChannel = QBNotificationChannel.GCM;
    private QBEnvironment environment = QBEnvironment.DEVELOPMENT;
    private String deviceUdid;
    private String registrationID;

    public QBSubscription() {
    }

    public QBSubscription(QBNotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public QBSubscription copy() {
        QBSubscription s = new QBSubscription(notificationChannel);
        s.id = id;
        s.userId = userId;
        s.environment = environment;
        s.deviceUdid = deviceUdid;
        s.registrationID = registrationID;
        return s;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public QBNotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public void setNotificationChannel(QBNotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public QBEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    @Override
    public String toString() {
        return "QBSubscription{id=" + id + ", userId=" + userId + ", channel=" + notificationChannel
                + ", udid='" + deviceUdid + "'}";
    }
}
