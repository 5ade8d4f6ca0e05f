// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A chat message: body, custom string properties, attachments, sender/recipient, dialog id and
 * the date sent in seconds. The service sets the id when the message is sent. Two messages are
 * equal when their ids are equal (no id: only the same object).
 */
public class QBChatMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";

    private String id;
    private String dialogId;
    private String body;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private boolean markable;
    private boolean delayed;
    private final HashMap<String, String> properties = new HashMap<>();
    private ArrayList<QBAttachment> attachments = new ArrayList<>();
    private LinkedHashSet<Integer> readIds = new LinkedHashSet<>();
    private LinkedHashSet<Integer> deliveredIds = new LinkedHashSet<>();

    public QBChatMessage() {
    }

    /** A deep copy (attachments and id sets copied). */
    public QBChatMessage copy() {
        QBChatMessage m = new QBChatMessage();
        m.id = id;
        m.dialogId = dialogId;
        m.body = body;
        m.senderId = senderId;
        m.recipientId = recipientId;
        m.dateSent = dateSent;
        m.markable = markable;
        m.delayed = delayed;
        m.properties.putAll(properties);
        for (QBAttachment a : attachments) {
            m.attachments.add(a.copy());
        }
        m.readIds = new LinkedHashSet<>(readIds);
        m.deliveredIds = new LinkedHashSet<>(deliveredIds);
        return m;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** Seconds since the epoch; 0 until set (the service then uses the send time). */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public boolean isMarkable() {
        return markable;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    /** The property value (a String), or null. */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    /** The live property map. */
    public Map<String, String> getProperties() {
        return properties;
    }

    /** Same as setting the "save_to_history" property to "1" (true) or removing it. */
    public void setSaveToHistory(boolean save) {
        setProperty(PROPERTY_SAVE_TO_HISTORY, save ? "1" : null);
    }

    public boolean isSaveToHistory() {
        return "1".equals(properties.get(PROPERTY_SAVE_TO_HISTORY));
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    public void removeAttachment(QBAttachment attachment) {
        attachments.remove(attachment);
    }

    /** The live attachment list (empty when none). */
    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Collection<QBAttachment> attachments) {
        this.attachments = attachments == null ? new ArrayList<QBAttachment>() : new ArrayList<>(attachments);
    }

    /** Ids of users who read the message. */
    public Collection<Integer> getReadIds() {
        return readIds;
    }

    public void setReadIds(Collection<Integer> readIds) {
        this.readIds = readIds == null ? new LinkedHashSet<Integer>() : new LinkedHashSet<>(readIds);
    }

    /** Ids of users the message was delivered to. */
    public Collection<Integer> getDeliveredIds() {
        return deliveredIds;
    }

    public void setDeliveredIds(Collection<Integer> deliveredIds) {
        this.deliveredIds = deliveredIds == null ? new LinkedHashSet<Integer>() : new LinkedHashSet<>(deliveredIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QBChatMessage)) {
            return false;
        }
        QBChatMessage other = (QBChatMessage) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "QBChatMessage{id='" + id + "', dialogId='" + dialogId + "', senderId=" + senderId
                + ", body='" + body + "', properties=" + properties + ", attachments=" + attachments + "}";
    }
}
