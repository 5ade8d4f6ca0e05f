/*
 * Tests the notification settings screen, a list of five switches opened from the main menu, whose
 * states the ShopServer stub keeps per account under notification_status. Each change is checked
 * against the stub's stored status, the Firebase topics subscribed, and side effects such as
 * SendBird push tokens and the login reminder notification. setUp clears the subscribed topics
 * first, so a test's topic checks see only what its own sign-in and clicks subscribed. Alarms and
 * notifications are read through Robolectric shadows, and runUntil polls where the app answers
 * later.
 */
package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Switch;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.firebase.sendbird.MyFirebaseInstanceIDService;
import com.calvemex.njoud.fragments.menus.NotificationFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/** The notification switches, kept by the shop, with their topics, push and reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        FirebaseMessaging.getInstance().clearSubscribedTopics();
    }

    /** The switch at row position of the notification screen, opened from the menu. */
    static Switch setting(MainActivity main, int position) {
        // The menu item is opened on each call, so the helper also works right after a fresh
        // sign-in.
        main.onMenuItemSelected(R.string.notifications);
        RecyclerView list = ContentSteps.page(main, NotificationFragment.class).getView().findViewById(R.id.rv_qa);
        // The list must hold exactly 5 rows; the switch is the row's first child view.
        return (Switch) ((ViewGroup) ContentSteps.row(list, 5, position)).getChildAt(0);
    }

    private static boolean shopHas(String id, String status) {
        // Polls until the id is present and its stored value, a string such as 0 or 1, equals
        // status.
        return AppTestSupport.runUntil(() -> ShopServer.account("sara").getAsJsonObject("notification_status").has(id)
                && status.equals(ShopServer.account("sara").getAsJsonObject("notification_status").get(id).getAsString()), 5000);
    }

    @Test
    public void newsSwitchedOffIsKeptAndShownOffAtTheNextSignIn() {
        MainActivity main = ContentSteps.signIn();
        // Row 1 is the news switch, stored at the shop under id 2.
        Switch news = setting(main, 1);
        assertTrue(news.isChecked());
        news.performClick();
        // Off is stored as 0, on as 1.
        assertTrue(shopHas("2", "0"));
        news.performClick();
        assertTrue(shopHas("2", "1"));
        // On again subscribes news_ar; off unsubscribes it.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news_ar"));
        news.performClick();
        assertTrue(shopHas("2", "0"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news_ar"));

        main.onMenuItemSelected(R.string.logout);
        Activity login = AppTestSupport.follow(main, 5000);
        // After logout and a new sign-in the switch is read from the shop, so it shows off.
        assertFalse(setting(ContentSteps.signIn(login), 1).isChecked());
    }

    @Test
    public void settingsThatAreOnAreSetUpAtSignInWithNoSwitchTouched() throws Exception {
        MainActivity main = ContentSteps.signIn();
        // With no switch touched, sign-in alone subscribes these three topics.
        assertEquals("[newproduct_ar, news_ar, qa_ar]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());
        PendingIntent reminder = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation;
        NotificationManager shown = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        reminder.send();
        // sara's reminder is on, so firing the alarm shows the notification.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(shown).getNotification(Constant.REMIND_LOGIN_NOTIFICATION_ID) != null, 3000));

        // Cleared so the check for noura sees only what her own alarm shows.
        shown.cancelAll();
        main.onMenuItemSelected(R.string.logout);
        Activity login = AppTestSupport.follow(main, 5000);
        AppTestSupport.signIn(login, "noura", "Noura2024"); // her login reminder is off at the shop
        MainActivity noura = (MainActivity) AppTestSupport.follow(login, 10000);
        // Her alarm is fired the same way; with her reminder off nothing must show.
        shadowOf((AlarmManager) noura.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        AppTestSupport.runUntil(() -> false, 300);
        assertEquals(0, shadowOf(shown).size());
    }

    @Test
    public void chatPushSwitchUnregistersAndRegistersTheToken() {
        // the host's token event, as Firebase sends it when the app first runs
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        MainActivity main = ContentSteps.signIn();
        // Sign-in registers the token with SendBird under sara.
        assertFalse(SendBirdServer.getPushTokens("sara").isEmpty());
        // Row 2 is the chat push switch.
        Switch chat = setting(main, 2);
        chat.performClick();
        // Off removes sara's token; the next click adds it back. Both are polled because the calls
        // finish later.
        assertTrue(AppTestSupport.runUntil(() -> SendBirdServer.getPushTokens("sara").isEmpty(), 5000));
        chat.performClick();
        assertTrue(AppTestSupport.runUntil(() -> !SendBirdServer.getPushTokens("sara").isEmpty(), 5000));
    }

    @Test
    public void loginReminderSwitchDecidesWhetherTheReminderShows() throws Exception {
        MainActivity main = ContentSteps.signIn();
        PendingIntent reminder = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation;
        NotificationManager shown = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Row 4 is the login reminder switch; the first click turns it off.
        Switch remind = setting(main, 4);
        remind.performClick();
        reminder.send();
        AppTestSupport.runUntil(() -> false, 300);
        // Fired while off, the reminder shows nothing after a 300 wait.
        assertEquals(0, shadowOf(shown).size());
        remind.performClick();
        reminder.send();
        // Switched back on, the same alarm shows the reminder notification.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(shown).getNotification(Constant.REMIND_LOGIN_NOTIFICATION_ID) != null, 3000));
    }
}
