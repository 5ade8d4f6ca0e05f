// Stand-in for the SendBird Android SDK, written for this project's build (in-memory, no network).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/** What to create a group channel with; the creator is always added as a member. */
public class GroupChannelParams {
    final List<String> userIds = new ArrayList<>();
    List<String> operatorUserIds;
    boolean distinct;
    String name;
    String customType;
    String data;

    public GroupChannelParams() {
    }

    public GroupChannelParams addUserIds(List<String> ids) {
        if (ids != null) {
            userIds.addAll(ids);
        }
        return this;
    }

    public GroupChannelParams setDistinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public GroupChannelParams setName(String name) {
        this.name = name;
        return this;
    }

    public GroupChannelParams setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    public GroupChannelParams setData(String data) {
        this.data = data;
        return this;
    }

    public GroupChannelParams setOperatorUserIds(List<String> ids) {
        this.operatorUserIds = ids == null ? null : new ArrayList<>(ids);
        return this;
    }
}
