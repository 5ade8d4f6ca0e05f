/*
 * Chat connection listener that logs every connection event and keeps the user informed with a
 * snackbar on the given view while the connection is lost, dismissing it once reconnected.
 * Subclasses override an event and call super to keep this behaviour.
 */
package com.calvemex.njoud.chatUtils;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.calvemex.njoud.R;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class VerboseQbChatConnectionListener implements ConnectionListener {

    private static final String TAG = VerboseQbChatConnectionListener.class.getSimpleName();

    private final View rootView;
    /**
     * The snackbar now showing a lost connection, or null once a reconnection has dismissed it.
     * Holding it keeps later error events from stacking new snackbars.
     */
    private Snackbar snackbar;

    public VerboseQbChatConnectionListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "connected()");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i(TAG, "authenticated()");
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "connectionClosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // Only an unexpected close raises the snackbar; connectionClosed above only logs.
        Log.i(TAG, "connectionClosedOnError(): " + e.getLocalizedMessage());
        showSnackbar(R.string.connection_error);
    }

    @Override
    public void reconnectingIn(int seconds) {
        // Logs one countdown tick in five to keep the log short: 10 and 5 are logged, 7 and 0 are
        // not. The snackbar request still runs on every tick and is skipped while one is showing.
        if (seconds % 5 == 0 && seconds != 0) {
            Log.i(TAG, "reconnectingIn(): " + seconds);
        }
        showSnackbar(R.string.connection_error);
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i(TAG, "reconnectionSuccessful()");
        // Clearing the field after dismissing lets the next lost connection build a new snackbar.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public void reconnectionFailed(Exception error) {
        Log.i(TAG, "reconnectionFailed(): " + error.getLocalizedMessage());
    }

    private void showSnackbar(int messageId) {
        // With no root view, events are only logged. A snackbar the user has swiped away is no
        // longer shown, so the next error event shows a new one.
        if (rootView == null || (snackbar != null && snackbar.isShown())) {
            return;
        }
        snackbar = Snackbar.make(rootView, messageId, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }
}
