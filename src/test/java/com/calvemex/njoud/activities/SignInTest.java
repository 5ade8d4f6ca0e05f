/*
 * Tests sign-in, session restore from the launcher, the main screen's icons, the update dialog for
 * an old app version, the birthday push route, the login reminder alarm and the language switch
 * under Robolectric. setUp starts the stub host before each test. Most tests reach the sign-in
 * screen from SplashActivity and use signInAsSara, which waits until the main screen's icon list
 * has rows. The state these tests read back is kept in the ShopServer stub, in
 * SharedPreferenceHandler keys such as token and remin login, in Realm through RealmController,
 * and in Robolectric's shadows of toasts, dialogs, alarms and notifications.
 */
package com.calvemex.njoud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.realmHelper.RealmController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Sign-in, session restore, the main screen and the checks every call shares. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    private static Activity loginScreen() {
        return AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
    }

    /** Signs sara in through the sign-in screen and returns the main screen with its icons loaded. */
    static MainActivity signInAsSara() {
        Activity login = loginScreen();
        AppTestSupport.signIn(login, "sara", "Secret123");
        Activity main = AppTestSupport.follow(login, 10000);
        assertEquals(MainActivity.class, main.getClass());
        RecyclerView icons = main.findViewById(R.id.rv_category_list);
        // The main screen counts as ready once its adapter exists with at least one row; callers
        // then check the exact count.
        assertTrue("home icons shown", AppTestSupport.runUntil(() -> icons.getAdapter() != null && icons.getAdapter().getItemCount() > 0, 5000));
        return (MainActivity) main;
    }

    @Test
    public void signInOpensMainScreenWithIconsAndFixedIcons() {
        MainActivity main = signInAsSara();
        RecyclerView icons = main.findViewById(R.id.rv_category_list);
        // The stub gives sara four home icons; the same count is read back from Realm after a
        // restart.
        assertEquals(4, icons.getAdapter().getItemCount());
        LinearLayout fixedIcons = main.findViewById(R.id.fixed_icons);
        // The fixed icons are polled until all 8 child views are there.
        assertTrue(AppTestSupport.runUntil(() -> fixedIcons.getChildCount() == 8, 3000));
        // The saved token must be the one the stub issued for sara.
        assertEquals(ShopServer.tokenOf("sara"), SharedPreferenceHandler.getInstance(main).getString("token"));
    }

    @Test
    public void wrongPasswordShowsTheWarningAndLeavesNoSession() {
        Activity login = loginScreen();
        AppTestSupport.signIn(login, "sara", "Wrong1234");
        // The result is ignored; the assertion below reports a missing toast.
        AppTestSupport.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(login.getString(R.string.username_or_password_invalid), ShadowToast.getTextOfLatestToast());
        // No token is saved after the refusal; getString gives an empty string here.
        assertEquals("", SharedPreferenceHandler.getInstance(login).getString("token"));
        // A short 500 wait: the screen should not move on, so follow returns the sign-in screen
        // itself.
        assertEquals(LoginActivity.class, AppTestSupport.follow(login, 500).getClass());
    }

    @Test
    public void savedSessionRestartsIntoMainWithoutSignIn() {
        // Finishing the main screen keeps the saved token and Realm icons for the next launch.
        signInAsSara().finish();
        Activity next = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8000);
        assertEquals(MainActivity.class, next.getClass());
        // The icon count comes from Realm, as saved during the first run.
        assertEquals(4, RealmController.with(next).getMainIcons().size());
    }

    @Test
    public void unknownTokenSendsBackToSignIn() {
        MainActivity main = signInAsSara();
        // After the reset the stub no longer knows the saved token.
        ShopServer.reset();
        // The flag is cleared so the new main screen does not treat its icons as up to date.
        SharedPreferenceHandler.getInstance(main).saveBoolean("icon db updated", false);
        // Built directly, without the splash, so the main screen itself must send the user back to
        // sign-in.
        Activity next = AppTestSupport.follow(Robolectric.buildActivity(MainActivity.class).setup().get(), 8000);
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void oldAppVersionShowsTheUpdateDialog() {
        Activity login = loginScreen();
        // The minimum version is raised only after the sign-in screen is open, so the check that
        // shows the dialog happens during sign-in.
        ShopServer.setMinAppVersion("9999");
        AppTestSupport.signIn(login, "sara", "Secret123");
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is identified by its positive button, which carries the update string.
        assertEquals(login.getString(R.string.update), dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void birthdayPushOpensTheBirthdayScreen() {
        // Signed in first, so the launcher has a session when the push arrives.
        signInAsSara();
        // Extras shaped like a push message delivered to the launcher: type birthday, an id and a
        // discount.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", "birthday").putExtra("type_id", "1").putExtra("discount", "20");
        Activity next = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class, intent).setup().get(), 5000);
        assertEquals(BirthdayScreen.class, next.getClass());
        // The discount extra reaches the birthday screen unchanged.
        assertEquals("20", next.getIntent().getStringExtra("discount"));
    }

    @Test
    public void loginReminderAlarmShowsItsNotificationOnlyWhenEnabled() {
        MainActivity main = signInAsSara();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Signing in schedules the reminder; the next scheduled alarm is taken as that reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the reminder preference off, firing the alarm must show nothing.
        SharedPreferenceHandler.getInstance(main).saveBoolean("remin login", false);
        fire(alarm);
        assertEquals(0, shadowOf(notifications).size());
        // The same alarm fired again with the preference on must show the reminder notification.
        SharedPreferenceHandler.getInstance(main).saveBoolean("remin login", true);
        fire(alarm);
        assertNotNull(shadowOf(notifications).getNotification(Constant.REMIND_LOGIN_NOTIFICATION_ID));
    }

    @Test
    public void languageSwitchRestartsSignInInArabic() {
        Activity login = loginScreen();
        // English first, so the switch to Arabic afterwards is a real change.
        login.findViewById(R.id.lang_english).performClick();
        // A language change restarts the screen; follow returns the new activity.
        Activity english = AppTestSupport.follow(login, 2000);
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        english.findViewById(R.id.lang_arabic).performClick();
        Activity arabic = AppTestSupport.follow(english, 2000);
        assertEquals(LoginActivity.class, arabic.getClass());
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        try {
            // send delivers the alarm's PendingIntent as the system would when it goes off; any
            // exception becomes a test failure.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A fixed 200 wait for the broadcast to be handled; the condition never holds.
        AppTestSupport.runUntil(() -> false, 200);
    }
}
