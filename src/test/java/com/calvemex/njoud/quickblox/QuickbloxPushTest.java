/*
 * Checks the app's push handling with Robolectric against the ShopServer stub. Two tests sign sara
 * in and wait for her backend account's push_key to equal the Firebase token, one issued before
 * sign-in and one sent on an explicit onTokenRefresh. The third feeds a hand-built FCM data bundle
 * to the messaging service and reads back the notification it posted.
 */
package com.calvemex.njoud.quickblox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.firebase.MyFirebaseInstanceIDService;
import com.calvemex.njoud.firebase.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** A refreshed push token reaches the backend; a chat push that the host delivers is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class QuickbloxPushTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    @Test
    public void tokenIssuedBeforeSignInReachesTheBackendAfterSignIn() {
        // Fetched before any sign-in, so the test shows the token is sent once a signed-in account
        // exists.
        String token = FirebaseInstanceId.getInstance().getToken();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "sara", "Secret123");
        AppTestSupport.follow(login, 8000);
        // push_key is compared as a JSON primitive, so a missing key and a different string both
        // keep the poll failing.
        assertTrue(AppTestSupport.runUntil(() -> new JsonPrimitive(token).equals(ShopServer.account("sara").get("push_key")), 5000));
    }

    @Test
    public void refreshedTokenReachesTheBackend() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "sara", "Secret123");
        // signed in, the main screen not opened yet
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 8000));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The key must differ before the refresh, so the later pass comes from onTokenRefresh; a
        // missing key prints as "null".
        assertNotEquals(token, String.valueOf(ShopServer.account("sara").get("push_key")));

        // setupService creates the service through its lifecycle, and the callback is then invoked
        // directly.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertTrue(AppTestSupport.runUntil(() -> new JsonPrimitive(token).equals(ShopServer.account("sara").get("push_key")), 5000));
    }

    @Test
    public void receivedChatPushAfterPlainSignInShowsNotification() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "sara", "Secret123");
        AppTestSupport.follow(login, 8000);
        // sara has blocked another user, whose id holds noura's: noura's messages still show
        SharedPreferenceHandler.getInstance(login).saveString("blocked user ids", "1000021,");
        Bundle fcm = new Bundle();
        fcm.putString("from", "1234567890");
        // The assertion below expects this message field verbatim as the notification's content
        // text.
        fcm.putString("message", "Noura : Hi Sara");
        fcm.putString("from_id", "100002");
        fcm.putString("type", "chat");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(fcm));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the service posts it under; any other id returns
        // null and the test fails.
        Notification shown = shadowOf(manager).getNotification(4124);
        assertEquals("Noura : Hi Sara", shadowOf(shown).getContentText().toString());
    }
}
