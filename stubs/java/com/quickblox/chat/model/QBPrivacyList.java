// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A named list of privacy rules; the manager reports whether it is the active/default one. */
public class QBPrivacyList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<QBPrivacyListItem> items = new ArrayList<>();
    private boolean activeList;
    private boolean defaultList;

    public QBPrivacyList() {
    }

    public QBPrivacyList(String name, List<QBPrivacyListItem> items) {
        this.name = name;
        setItems(items);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The live item list (null only if set to null). */
    public List<QBPrivacyListItem> getItems() {
        return items;
    }

    public void setItems(List<QBPrivacyListItem> items) {
        this.items = items;
    }

    public boolean isActiveList() {
        return activeList;
    }

    public void setActiveList(boolean activeList) {
        this.activeList = activeList;
    }

    public boolean isDefaultList() {
        return defaultList;
    }

    public void setDefaultList(boolean defaultList) {
        this.defaultList = defaultList;
    }

    @Override
    public String toString() {
        return "QBPrivacyList{name='" + name + "', items=" + items + ", active=" + activeList
                + ", default=" + defaultList + "}";
    }
}
