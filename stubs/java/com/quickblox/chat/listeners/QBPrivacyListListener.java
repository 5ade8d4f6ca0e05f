// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBPrivacyListItem;

import java.util.List;

/**
 * Privacy list pushes from the service after the user's lists change (called on the Android main
 * thread): setPrivacyList with the items of a non-empty list, updatedPrivacyList for an emptied
 * or deleted list.
 */
public interface QBPrivacyListListener {

    void setPrivacyList(String listName, List<QBPrivacyListItem> listItem);

    void updatedPrivacyList(String listName);
}
