// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.Serializable;
import java.util.Date;

/** A push event: the message text and the ids of the users it goes to. */
public class QBEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private QBNotificationType notificationType = QBNotificationType.PUSH;
    private QBEnvironment environment = QBEnvironment.DEVELOPMENT;
    private QBEventType type = QBEventType.ONE_SHOT;
    private QBPushType pushType;
    private String message;
    private StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
    private Integer senderId;
    private Date createdAt;

    public QBEvent() {
    }

    public QBEvent copy() {
        QBEvent e = new QBEvent();
        e.id = id;
        e.name = name;
        e.notificationType = notificationType;
        e.environment = environment;
        e.type = type;
        e.pushType = pushType;
        e.message = message;
        e.userIds = new StringifyArrayList<>(userIds == null ? new StringifyArrayList<Integer>() : userIds);
        e.senderId = senderId;
        e.createdAt = createdAt;
        return e;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(QBNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public QBEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public QBEventType getType() {
        return type;
    }

    public void setType(QBEventType type) {
        this.type = type;
    }

    public QBPushType getPushType() {
        return pushType;
    }

    public void setPushType(QBPushType pushType) {
        this.pushType = pushType;
    }

    /** The payload as given (often a JSON object string). */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StringifyArrayList<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(StringifyArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    /** Id of the user whose session created the event (set by the service). */
    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "QBEvent{id=" + id + ", type=" + notificationType + ", env=" + environment + ", userIds="
                + userIds + ", message='" + message + "'}";
    }
}
