// Stand-in written for this project's build: replaces Firebase's RemoteMessage, the payload handed
// to FirebaseMessagingService.onMessageReceived. Tests can make one in two ways:
//  - new RemoteMessage(bundle), with FCM's wire keys: "from" (getFrom), plain string keys (getData),
//    and "gcm.n.title" / "gcm.n.body" (getNotification(); present when any "gcm.n." or
//    "gcm.notification." key is set, or "gcm.n.e" is "1");
//  - new RemoteMessage.Builder(to).addData(k, v).setMessageId(id).build(), as in FCM (no sender,
//    no notification part).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    /** Reads a message from the extras FCM delivers. */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new LinkedHashMap<>();
        String title = null;
        String body = null;
        boolean hasNotification = false;
        String sender = null;
        String target = null;
        String id = null;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                String text = value == null ? null : String.valueOf(value);
                if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                    String name = key.startsWith("gcm.n.") ? key.substring(6) : key.substring(17);
                    if (name.equals("e")) {
                        hasNotification |= "1".equals(text);
                    } else {
                        hasNotification = true;
                    }
                    if (name.equals("title")) {
                        title = text;
                    } else if (name.equals("body")) {
                        body = text;
                    }
                } else if (key.equals("from")) {
                    sender = text;
                } else if (key.equals("google.to")) {
                    target = text;
                } else if (key.equals("google.message_id") || key.equals("message_id")) {
                    id = text;
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("message_type") && !key.equals("collapse_key")
                        && value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.to = target;
        this.messageId = id;
        this.data = map;
        this.notification = hasNotification ? new Notification(title, body) : null;
    }

    private RemoteMessage(String to, String messageId, Map<String, String> data) {
        this.from = null;
        this.to = to;
        this.messageId = messageId;
        this.data = new LinkedHashMap<>(data);
        this.notification = null;
    }

    /** Sender of the message (a sender id or "/topics/..."), or null. */
    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The data payload; empty, never null, when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();
        private String messageId;

        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder clearData() {
            data.clear();
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, data);
        }
    }
}
