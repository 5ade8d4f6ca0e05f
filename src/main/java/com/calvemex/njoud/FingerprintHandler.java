/*
 * Runs a fingerprint scan through the support library's FingerprintManagerCompat and passes the
 * outcome on to the screen. A caller builds it with a Context, then calls startAuth with a
 * manager, a crypto object and a FingerprintAuthCallBack. A match or a mismatch goes to that
 * callback, while errors are shown as a message by update. startAuth stores the CancellationSignal
 * it creates, and cancel uses that same signal to stop the running scan.
 */
package com.calvemex.njoud;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.widget.Toast;

@TargetApi(23)
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private Context context;
    private FingerprintAuthCallBack onAuthCallBack;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    public void startAuth(FingerprintManagerCompat manager, FingerprintManagerCompat.CryptoObject cryptoObject,FingerprintAuthCallBack onAuthCallBack) {
        this.onAuthCallBack = onAuthCallBack;
        cancellationSignal = new CancellationSignal();
        // The signal is created before this check, so cancel still works without the permission;
        // but without USE_FINGERPRINT the method returns before authenticate is called, and no
        // callback ever fires.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The flags are 0 and the Handler is null, so results arrive through this object's own
        // overrides.
        manager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }

    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        update("Fingerprint Authentication error\n" + errString, false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        if(onAuthCallBack != null){
            onAuthCallBack.onFingerprintAuthenticationFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        if(onAuthCallBack != null){
            onAuthCallBack.onFingerprintAuthenticationSucceeded();
        }
    }

    public void update(String message, Boolean success) {
        // The cast assumes the context is an Activity. If the login coordinator layout is not
        // found, the message falls back to a short Toast.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ((Activity) context).findViewById(R.id.login_coordinator_layout);
        if (coordinatorLayout != null) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

            snackbar.show();
        }else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
    public interface FingerprintAuthCallBack{
        void onFingerprintAuthenticationFailed();
        void onFingerprintAuthenticationSucceeded();
    }
}
