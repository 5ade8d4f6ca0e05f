// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

import java.io.Serializable;

/**
 * One privacy rule. With type USER_ID, valueForType is a user id: allow=false blocks messages
 * from that user to the list's owner; mutualBlock also blocks messages from the owner to that
 * user. GROUP_USER_ID does the same for group dialogs.
 */
public class QBPrivacyListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        USER_ID,
        GROUP_USER_ID
    }

    private Type type = Type.USER_ID;
    private String valueForType;
    private boolean allow;
    private boolean mutualBlock;

    public QBPrivacyListItem() {
    }

    public QBPrivacyListItem copy() {
        QBPrivacyListItem i = new QBPrivacyListItem();
        i.type = type;
        i.valueForType = valueForType;
        i.allow = allow;
        i.mutualBlock = mutualBlock;
        return i;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getValueForType() {
        return valueForType;
    }

    public void setValueForType(String valueForType) {
        this.valueForType = valueForType;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public boolean isMutualBlock() {
        return mutualBlock;
    }

    public void setMutualBlock(boolean mutualBlock) {
        this.mutualBlock = mutualBlock;
    }

    @Override
    public String toString() {
        return "QBPrivacyListItem{type=" + type + ", value='" + valueForType + "', allow=" + allow
                + ", mutualBlock=" + mutualBlock + "}";
    }
}
