// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.request;

import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.users.model.QBUser;

/** Occupant changes for a dialog update (push_all / pull_all of occupants_ids). */
public class QBDialogRequestBuilder extends QBRequestUpdateBuilder {

    public static final String OCCUPANTS_IDS = "occupants_ids";

    public QBDialogRequestBuilder addUsers(Integer... userIds) {
        pushAll(OCCUPANTS_IDS, (Object[]) userIds);
        return this;
    }

    public QBDialogRequestBuilder addUsers(QBUser... users) {
        for (QBUser u : users) {
            if (u != null && u.getId() != null) {
                pushAll(OCCUPANTS_IDS, u.getId());
            }
        }
        return this;
    }

    public QBDialogRequestBuilder removeUsers(Integer... userIds) {
        pullAll(OCCUPANTS_IDS, (Object[]) userIds);
        return this;
    }

    public QBDialogRequestBuilder removeUsers(QBUser... users) {
        for (QBUser u : users) {
            if (u != null && u.getId() != null) {
                pullAll(OCCUPANTS_IDS, u.getId());
            }
        }
        return this;
    }
}
