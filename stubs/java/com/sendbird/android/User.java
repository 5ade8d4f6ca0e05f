// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** A live view of one user held by {@link SendBirdServer}. */
public class User {
    public enum ConnectionStatus {
        NON_AVAILABLE, ONLINE, OFFLINE
    }

    public interface MetaDataHandler {
        void onResult(Map<String, String> map, SendBirdException e);
    }

    public interface DeleteMetaDataHandler {
        void onResult(SendBirdException e);
    }

    final SendBirdServer.UserRec rec;

    User(SendBirdServer.UserRec rec) {
        this.rec = rec;
    }

    public String getUserId() {
        return rec.id;
    }

    public String getNickname() {
        synchronized (SendBirdServer.LOCK) {
            return rec.nickname;
        }
    }

    public String getProfileUrl() {
        synchronized (SendBirdServer.LOCK) {
            return rec.profileUrl;
        }
    }

    public boolean isActive() {
        synchronized (SendBirdServer.LOCK) {
            return rec.active;
        }
    }

    public ConnectionStatus getConnectionStatus() {
        synchronized (SendBirdServer.LOCK) {
            // This stub gives only ONLINE or OFFLINE and never NON_AVAILABLE, which the SendBird
            // SDK gives when a user's connection status is not known.
            return SendBirdServer.isOnlineLocked(rec) ? ConnectionStatus.ONLINE : ConnectionStatus.OFFLINE;
        }
    }

    public long getLastSeenAt() {
        synchronized (SendBirdServer.LOCK) {
            return rec.lastSeenAt;
        }
    }

    public Map<String, String> getMetaData() {
        synchronized (SendBirdServer.LOCK) {
            return new LinkedHashMap<>(rec.metaData);
        }
    }

    public String getMetaData(String key) {
        synchronized (SendBirdServer.LOCK) {
            return rec.metaData.get(key);
        }
    }

    /** Adds the entries to this user's metadata; only the current user may change their own. */
    public void createMetaData(final Map<String, String> metaDataMap, final MetaDataHandler handler) {
        SendBirdException err = ownerCheck();
        final Map<String, String> created = new LinkedHashMap<>();
        if (err == null && metaDataMap != null) {
            synchronized (SendBirdServer.LOCK) {
                rec.metaData.putAll(metaDataMap);
                created.putAll(metaDataMap);
            }
        }
        final SendBirdException e = err;
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(e == null ? created : null, e);
                }
            });
        }
    }

    public void deleteAllMetaData(final DeleteMetaDataHandler handler) {
        final SendBirdException e = ownerCheck();
        if (e == null) {
            synchronized (SendBirdServer.LOCK) {
                rec.metaData.clear();
            }
        }
        if (handler != null) {
            SendBirdServer.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(e);
                }
            });
        }
    }

    private SendBirdException ownerCheck() {
        SendBirdException e = SendBirdServer.checkSession();
        if (e == null && !rec.id.equals(SendBirdServer.currentUserId)) {
            e = new SendBirdException("Not authorized.", SendBirdServer.ERR_NOT_AUTHORIZED);
        }
        return e;
    }
}
