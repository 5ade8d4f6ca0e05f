// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.messages;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.LocalRequest;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBBackend;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;

/**
 * Push subscriptions and events, as the session user. An event needs a message and at least one
 * user id; the in-memory service records it and hands the message to each recipient that has a
 * subscription (tests read them through QBChatServer).
 */
public class QBPushNotifications {

    private QBPushNotifications() {
    }

    public static Performer<QBEvent> createEvent(final QBEvent event) {
        return new LocalRequest<QBEvent>() {
            @Override
            protected QBEvent run(Bundle params) throws QBResponseException {
                QBEvent stored = QBBackend.createEvent(event);
                event.setId(stored.getId());
                return stored;
            }
        };
    }

    /** Subscribes this device (registrationID = push token); result: the user's subscriptions. */
    public static Performer<ArrayList<QBSubscription>> createSubscription(final QBSubscription subscription) {
        return new LocalRequest<ArrayList<QBSubscription>>() {
            @Override
            protected ArrayList<QBSubscription> run(Bundle params) throws QBResponseException {
                return QBBackend.createSubscription(subscription);
            }
        };
    }

    public static Performer<ArrayList<QBSubscription>> getSubscriptions() {
        return new LocalRequest<ArrayList<QBSubscription>>() {
            @Override
            protected ArrayList<QBSubscription> run(Bundle params) throws QBResponseException {
                return QBBackend.getSubscriptions();
            }
        };
    }

    public static Performer<Void> deleteSubscription(final int subscriptionId) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.deleteSubscription(subscriptionId);
                return null;
            }
        };
    }
}
