/*
 * Robolectric tests of the forgotten-password flow. The first test follows from the splash screen
 * to sign-in and on to the request screen, where a username and month and day spinners are
 * submitted. A correct answer opens the reset screen, which takes the code the server last issued
 * plus a new password and then returns to sign-in. The second test checks that the number of days
 * in the day spinner follows the chosen month.
 */
package com.calvemex.njoud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Forgotten password (username with day-month of birth), reset with the code, sign in anew. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    @Test
    public void rightBirthDateGivesResetCodeAndNewPasswordSignsIn() {
        Activity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        login.findViewById(R.id.btn_forgot_password).performClick();
        Activity request = AppTestSupport.follow(login, 2000);
        assertEquals(ReguestForgotPassword.class, request.getClass());

        // sara was born on 5 November: the 6th is refused and nothing opens
        ((EditText) request.findViewById(R.id.et_username)).setText("sara");
        ((Spinner) request.findViewById(R.id.spnr_month)).setSelection(10);
        ((Spinner) request.findViewById(R.id.spnr_day)).setSelection(5);
        // Spinner positions are zero-based: month 10 is November and day 5 is the 6th, so this
        // submit sends a wrong date.
        request.findViewById(R.id.btn_submit).performClick();
        String refused = request.getString(R.string.user_or_dob_incorrect);
        assertTrue(AppTestSupport.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Checked only after the refusal toast has appeared, so the reply has already been
        // handled.
        assertNull(shadowOf(request).getNextStartedActivity());

        ((Spinner) request.findViewById(R.id.spnr_day)).setSelection(4);
        // Day position 4 is the 5th, which matches the birth date, so this submit must open the
        // reset screen.
        request.findViewById(R.id.btn_submit).performClick();
        Activity reset = AppTestSupport.follow(request, 5000);
        assertEquals(ResetPassword.class, reset.getClass());

        ((EditText) reset.findViewById(R.id.et_otp)).setText(ShopServer.lastResetCode());
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("Fresh2026");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("Fresh2026");
        // The code comes from ShopServer.lastResetCode, which reads the code the accepted request
        // produced. The new password is typed twice so that the confirm field matches.
        reset.findViewById(R.id.btn_submit).performClick();
        Activity again = AppTestSupport.follow(reset, 5000);
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals(again.getString(R.string.password_reset_successfully), ShadowToast.getTextOfLatestToast());

        // Signing in with the new password shows that the reset reached the server, not only the
        // screen.
        AppTestSupport.signIn(again, "sara", "Fresh2026");
        assertEquals(MainActivity.class, AppTestSupport.follow(again, 10000).getClass());
    }

    @Test
    public void dayListFollowsTheChosenMonth() {
        Activity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        login.findViewById(R.id.btn_forgot_password).performClick();
        Activity request = AppTestSupport.follow(login, 2000);
        Spinner month = request.findViewById(R.id.spnr_month);
        Spinner day = request.findViewById(R.id.spnr_day);
        // Position 1 is February, which must give 29 days, and position 3 is April with 30.
        // runUntil is used because the day list may change only after the selection callback runs
        // on the looper.
        month.setSelection(1);
        assertTrue(AppTestSupport.runUntil(() -> day.getCount() == 29, 2000));
        month.setSelection(3);
        assertTrue(AppTestSupport.runUntil(() -> day.getCount() == 30, 2000));
    }
}
