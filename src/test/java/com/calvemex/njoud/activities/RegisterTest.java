/*
 * Drives the registration wizard in RegisterActivity page by page under Robolectric against the
 * ShopServer stub, then opens the activation link the stub prints, resolved through the package
 * manager like a browser link. Each test starts from the sign-in screen reached from
 * SplashActivity. wizardAtUsername passes the language and mobile pages, and fillFromUsername or
 * the test itself fills the rest. next presses a page's Next button and waits until no progress
 * dialog shows and the pager is at the expected index. Pages are found by fragment class among the
 * activity's attached fragments. registerAndActivate is public and static, so other test classes
 * can create and activate accounts through the same steps.
 */
package com.calvemex.njoud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.widget.CustomProgressDialog;
import com.calvemex.njoud.fragments.registeration.ConfirmFragment;
import com.calvemex.njoud.fragments.registeration.DOBFragment;
import com.calvemex.njoud.fragments.registeration.EmailFragment;
import com.calvemex.njoud.fragments.registeration.GenderFragment;
import com.calvemex.njoud.fragments.registeration.LanguageFragment;
import com.calvemex.njoud.fragments.registeration.MobileFragment;
import com.calvemex.njoud.fragments.registeration.PasswordFragment;
import com.calvemex.njoud.fragments.registeration.UsernameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** The registration wizard, then the printed activation link opened on the device. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Sign-in screen that setUp reaches from the launcher; the second test replaces it with its
     * own controller's activity so it can drive that screen's lifecycle.
     */
    private Activity login;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // follow waits up to 5000 for the activity the splash starts next; with no saved session
        // that is the sign-in screen.
        login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
    }

    @Test
    public void registerStepByStepRefusingTakenUsernameThenActivationLinkLetsItSignIn() {
        RegisterActivity reg = wizardAtUsername(login);
        type(reg, UsernameFragment.class, R.id.et_username, "sara"); // taken: refused at its step
        // Expecting index 2 means staying on the username page, which the mobile step reached; the
        // refusal keeps the pager there while a dialog shows why.
        next(reg, UsernameFragment.class, 2);
        // dialogMessage reads the standard message view of the latest dialog, so the refusal must
        // be the most recent dialog shown.
        assertEquals(reg.getString(R.string.username_used), dialogMessage());
        // Same activity and wizard: the corrected username continues from index 2 to the confirm
        // page at 7.
        fillFromUsername(reg, "maha", "Maha12345");
        // The confirm page shows the number typed on the mobile page, 512345678, with the +966
        // prefix in front.
        assertEquals("+966512345678", ((TextView) page(reg, ConfirmFragment.class).findViewById(R.id.mob_no)).getText().toString());
        page(reg, ConfirmFragment.class).findViewById(R.id.btn_confirm).performClick();
        // Confirming leaves the wizard for RegisterationConfirmActivity.
        assertEquals(RegisterationConfirmActivity.class, AppTestSupport.follow(reg, 5000).getClass());
        // The account exists at the stub but stays inactive until its link is opened; its dob
        // starts with the year set at spinner position 15.
        assertFalse(ShopServer.account("maha").get("active").getAsBoolean());
        assertEquals("1995", ShopServer.account("maha").get("dob").getAsString().substring(0, 4));

        // The newest printed link is the last one in the stub's list.
        String link = ShopServer.printedLinks().get(ShopServer.printedLinks().size() - 1);
        // The link carries the code the stub last issued, in its otpverify query parameter.
        assertEquals("https://www.store-otp.example/?otpverify=" + ShopServer.lastActivationCode(), link);
        Activity next = openLink(login, link);
        assertEquals(LoginActivity.class, next.getClass());
        assertEquals(next.getString(R.string.account_activated), ShadowToast.getTextOfLatestToast());
        // The activated account now signs in and reaches MainActivity, with a 10000 limit for the
        // sign-in call.
        AppTestSupport.signIn(next, "maha", "Maha12345");
        assertEquals(MainActivity.class, AppTestSupport.follow(next, 10000).getClass());
    }

    @Test
    public void birthdayPickedDayMonthYearKeepsItsDayAndTheSignInScreenThenKeepsWhatIsTyped() {
        // Own controller for the sign-in screen, so the test can pause, stop and restart it while
        // the wizard runs in front.
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class).setup();
        login = signIn.get();
        RegisterActivity reg = wizardAtUsername(login);
        // The sign-in screen goes to the background, as it would behind the wizard.
        signIn.pause().stop();
        type(reg, UsernameFragment.class, R.id.et_username, "maha");
        next(reg, UsernameFragment.class, 3);
        type(reg, EmailFragment.class, R.id.et_email, "maha@example.com");
        next(reg, EmailFragment.class, 4);
        page(reg, GenderFragment.class).findViewById(R.id.tv_female).performClick();
        next(reg, GenderFragment.class, 5);
        // Day is picked before month and year; each pick waits, so the day must survive the page
        // rebuilding its lists, which the dob check below proves.
        pick(reg, R.id.spnr_day, 14); // 15
        pick(reg, R.id.spnr_month, 5); // June
        pick(reg, R.id.spnr_year, 15); // 1995
        next(reg, DOBFragment.class, 6);
        type(reg, PasswordFragment.class, R.id.et_password, "Maha12345");
        type(reg, PasswordFragment.class, R.id.et_confirm_password, "Maha12345");
        next(reg, PasswordFragment.class, 7);
        page(reg, ConfirmFragment.class).findViewById(R.id.btn_confirm).performClick();
        Activity confirmed = AppTestSupport.follow(reg, 5000);
        // The stored dob must keep the picked day and month, not only the year.
        assertEquals("1995-06-15", ShopServer.account("maha").get("dob").getAsString());

        confirmed.findViewById(R.id.registeration_confirm_parent).performClick();
        // The sign-in screen comes back to the front before the username is typed into it.
        signIn.restart().resume();
        ((EditText) login.findViewById(R.id.username)).setText("maha");
        signIn.pause().stop().restart().resume(); // away to the activation link's message and back
        // The typed username must survive the stop and restart, so the screen must not clear the
        // field on resume.
        assertEquals("maha", ((EditText) login.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void wrongActivationCodeShowsInvalidOtp() {
        // A code the stub never issued still resolves to the sign-in screen, which then shows the
        // invalid code toast.
        Activity next = openLink(login, "https://www.store-otp.example/?otpverify=000000wrong");
        assertEquals(LoginActivity.class, next.getClass());
        assertEquals(next.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the sign-in screen: registers the account through the wizard (mobile 512345678, email
     * username@example.com, male, 1995) and opens its printed activation link; returns the sign-in screen.
     */
    public static Activity registerAndActivate(Activity login, String username, String password) {
        RegisterActivity reg = wizardAtUsername(login);
        fillFromUsername(reg, username, password);
        page(reg, ConfirmFragment.class).findViewById(R.id.btn_confirm).performClick();
        // Waiting for the confirm screen means the account's link has been printed before the list
        // is read.
        AppTestSupport.follow(reg, 5000);
        // Returns whatever the link leads to; in the first test that is the sign-in screen with
        // the activated toast.
        return openLink(login, ShopServer.printedLinks().get(ShopServer.printedLinks().size() - 1));
    }

    /** Opens the sign-in screen's register button and passes the language and mobile steps. */
    private static RegisterActivity wizardAtUsername(Activity login) {
        login.findViewById(R.id.btn_register).performClick();
        // The cast throws ClassCastException if the register button leads anywhere but
        // RegisterActivity.
        RegisterActivity reg = (RegisterActivity) AppTestSupport.follow(login, 2000);
        // The language page at index 0 needs no input; Next moves to 1.
        next(reg, LanguageFragment.class, 1);
        // The number goes in without its country code.
        type(reg, MobileFragment.class, R.id.et_mobile, "512345678");
        next(reg, MobileFragment.class, 2);
        return reg;
    }

    /** From the username page to the confirm page: the username, its email, male, 1995 and the password. */
    private static void fillFromUsername(RegisterActivity reg, String username, String password) {
        type(reg, UsernameFragment.class, R.id.et_username, username);
        next(reg, UsernameFragment.class, 3);
        type(reg, EmailFragment.class, R.id.et_email, username + "@example.com");
        next(reg, EmailFragment.class, 4);
        // This helper always registers a male user; the second test picks female through its own
        // steps.
        page(reg, GenderFragment.class).findViewById(R.id.tv_male).performClick();
        next(reg, GenderFragment.class, 5);
        ((Spinner) page(reg, DOBFragment.class).findViewById(R.id.spnr_year)).setSelection(15); // 1995
        // Only the year spinner was set, with no wait like pick's, so day and month keep whatever
        // the page shows first.
        next(reg, DOBFragment.class, 6);
        type(reg, PasswordFragment.class, R.id.et_password, password);
        type(reg, PasswordFragment.class, R.id.et_confirm_password, password);
        next(reg, PasswordFragment.class, 7);
    }

    /** The link as the phone's browser hands it on: resolved through the manifest's filters. */
    private static Activity openLink(Activity from, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity matches the VIEW intent against the intent filters in the manifest.
        ResolveInfo target = from.getPackageManager().resolveActivity(view, 0);
        // An explicit component makes start open exactly the resolved activity.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // start launches the intent, and follow waits for wherever that activity leads.
        return AppTestSupport.follow(AppTestSupport.start(view), 5000);
    }

    /**
     * Returns the view of the first attached fragment of the class; getView is null if that
     * fragment has no view yet.
     */
    private static View page(RegisterActivity reg, Class<? extends Fragment> cls) {
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Thrown as an AssertionError, so JUnit reports a failure rather than an error.
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Picks the spinner's item and lets the page answer it (the day list follows month and year). */
    private static void pick(RegisterActivity reg, int spinnerId, int position) {
        ((Spinner) page(reg, DOBFragment.class).findViewById(spinnerId)).setSelection(position);
        // The condition never holds, so this waits out the whole 300 limit and gives the page time
        // to answer the selection.
        AppTestSupport.runUntil(() -> false, 300);
    }

    private static void type(RegisterActivity reg, Class<? extends Fragment> cls, int id, String text) {
        ((EditText) page(reg, cls).findViewById(id)).setText(text);
    }

    /** Presses the page's Next button and waits until the wizard shows the expected page. */
    private static void next(RegisterActivity reg, Class<? extends Fragment> cls, int expectedPage) {
        page(reg, cls).findViewById(R.id.btn_next).performClick();
        ViewPager pager = reg.findViewById(R.id.register_pager);
        // Both checks are needed: when the expected index is the current one, as for the refused
        // username, the wait ends only once the progress dialog is gone.
        assertTrue(AppTestSupport.runUntil(() -> !isLoading() && pager.getCurrentItem() == expectedPage, 5000));
    }

    private static boolean isLoading() {
        // Only the latest dialog is checked, so once another dialog appears after the progress
        // dialog, loading counts as over.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CustomProgressDialog && d.isShowing();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getText on a dialog with no standard message view ends in a NullPointerException.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
