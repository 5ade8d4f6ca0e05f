// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.core.server.QBBackend;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.Collection;
import java.util.List;

/**
 * The logged-in chat user's privacy lists (synchronous, like the XMPP calls; safe off the main
 * thread). The service blocks messages by the active list, or by the default list when none is
 * active. Every call throws NotConnectedException without a chat login; a missing list is an
 * XMPPErrorException with condition item_not_found.
 */
public class QBPrivacyListsManager {

    QBPrivacyListsManager() {
    }

    /** All lists (copies), each flagged active/default. */
    public List<QBPrivacyList> getPrivacyLists() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        return QBBackend.getPrivacyLists();
    }

    /** The named list (a copy). */
    public QBPrivacyList getPrivacyList(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        return QBBackend.getPrivacyList(name);
    }

    /** Creates or replaces the list with the given name and items. */
    public void setPrivacyList(QBPrivacyList list) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.setPrivacyList(list);
    }

    public void deletePrivacyList(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.deletePrivacyList(name);
    }

    public void setPrivacyListAsActive(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.setActive(name);
    }

    public void setPrivacyListAsDefault(String name) throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.setDefault(name);
    }

    /** No active list any more. */
    public void declineActivePrivacyList() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.setActive(null);
    }

    /** No default list any more. */
    public void declineDefaultPrivacyList() throws SmackException.NotConnectedException,
            XMPPException.XMPPErrorException, SmackException.NoResponseException {
        QBBackend.setDefault(null);
    }

    public void addPrivacyListListener(QBPrivacyListListener listener) {
        QBBackend.addPrivacyListener(listener);
    }

    public void removePrivacyListListener(QBPrivacyListListener listener) {
        QBBackend.removePrivacyListener(listener);
    }

    public Collection<QBPrivacyListListener> getPrivacyListListeners() {
        return QBBackend.getPrivacyListeners();
    }
}
