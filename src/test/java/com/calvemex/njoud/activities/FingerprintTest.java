/*
 * Robolectric tests of fingerprint sign-in. setUp resets the host and gives the emulated phone a
 * fingerprint sensor, one enrolled finger, a secure lock screen and the fingerprint permission.
 * Each test first signs in by password and accepts the offer to link the fingerprint, then starts
 * the program again and uses the fingerprint button. The sensor's shadow is taken from the
 * activity under test, so the success and failure callbacks reach that screen's prompt.
 */
package com.calvemex.njoud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Fingerprint sign-in with the account saved at an earlier sign-in that linked the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // the phone: a fingerprint sensor with one enrolled finger, a secure lock screen
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor(app).setIsHardwareDetected(true);
        sensor(app).setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Granted to the application so that permission checks for fingerprint use pass.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @Test
    public void linkedFingerprintTouchOpensMainScreen() {
        signInAndLinkFingerprint();

        // the next start shows the sign-in screen with the fingerprint button
        Activity again = startProgram();
        View button = again.findViewById(R.id.btn_fingerprint_login);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // A failed touch only shows the failure toast. No activity may be queued to start, so the
        // user can try again on the same prompt.
        sensor(again).authenticationFails();
        assertEquals(again.getString(R.string.fingerprint_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());

        sensor(again).authenticationSucceeds();
        // The successful touch must lead to the main screen and close the prompt on the way.
        assertEquals(MainActivity.class, AppTestSupport.follow(again, 5000).getClass());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void afterLogoutTheFingerprintSignsInAgainWithThePasswordKeptEncrypted() {
        Activity main = signInAndLinkFingerprint();
        // The value saved for fingerprint sign-in must exist and must not contain the password as
        // typed.
        String kept = SharedPreferenceHandler.getInstance(main).getString("password");
        assertFalse(kept.isEmpty());
        assertFalse("no plain password", kept.contains("Secret123"));

        AppHelper.logout(main);
        ShopServer.reset(); // the shop no longer knows the old session
        Activity again = startProgram();
        again.findViewById(R.id.btn_fingerprint_login).performClick();
        sensor(again).authenticationSucceeds();
        Activity home = AppTestSupport.follow(again, 8000);
        assertEquals(MainActivity.class, home.getClass());
        // After the server reset, this token can only match if the fingerprint sign-in fetched a
        // new one from the server.
        assertEquals(ShopServer.tokenOf("sara"), SharedPreferenceHandler.getInstance(home).getString("token"));
    }

    /** Signs in once, without auto sign-in, and accepts the offer to link the fingerprint; returns the main screen. */
    private static Activity signInAndLinkFingerprint() {
        Activity login = startProgram();
        ((Switch) login.findViewById(R.id.switch_auto_login)).setChecked(false);
        // With auto sign-in off, the next start stops at the sign-in screen, which startProgram
        // asserts.
        AppTestSupport.signIn(login, "sara", "Secret123");
        // Sign-in goes over the network, so the offer to link the fingerprint appears only after
        // the looper has handled the reply. Up to 10 seconds are allowed, and the positive button
        // accepts the offer.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity main = AppTestSupport.follow(login, 5000);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static ShadowFingerprintManager sensor(Context context) {
        // Robolectric's shadow of the fingerprint service, used to set the hardware state and to
        // fire success or failure.
        return Shadow.extract(context.getSystemService(FingerprintManager.class));
    }

    private static Activity startProgram() {
        // Starts from the splash screen and follows started activities for up to 5 seconds. Every
        // caller expects to land on the sign-in screen.
        Activity a = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        assertEquals(LoginActivity.class, a.getClass());
        return a;
    }
}
