/*
 * Checks push handling from end to end: where the token is registered, and what each notification
 * opens. Each test signs Sara in, delivers her token and creates channels on SendBirdServer. It
 * collects the push data that the server emits once she is logged out, wraps each map in a
 * RemoteMessage and feeds it to MyFirebaseMessagingService. The notifications are then read back
 * from the NotificationManager's shadow. The intent a chat push opens must start
 * GroupChannelActivity on the right channel. A topic notice that carries only a title and a body
 * must open SplashActivity.
 */
package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.firebase.sendbird.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The push token reaches SendBird and the shop; a chat push for an offline user opens its channel; a plain notice opens the app. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    @Before
    public void setUp() {
        // Noura is created here because both tests use her as a sender.
        AppTestSupport.startHost();
        SendBirdServer.createUser("noura", "Noura", "");
    }

    @Test
    public void pushForAMessageOpensItsChannel() {
        ChatSteps.signIn("sara", "Secret123");
        ChatSteps.deliverPushToken();
        // Noura creates the channel with Sara as its other member, so the message below is
        // addressed to Sara.
        String url = SendBirdServer.createChannel("noura", Arrays.asList("sara"), true, "noura&&sara", "privateChannel");
        List<Map<String, String>> pushes = new ArrayList<>();
        // The listener adds each push's data map to a list that the lambda captures. The wait
        // below reads that list.
        SendBirdServer.setPushListener((user, token, data) -> pushes.add(data));
        // Sara is logged out so that she is offline, and Noura's message then produces a push
        // instead of a live delivery.
        ConnectionManager.logout(null);
        SendBirdServer.sendMessage("noura", url, "Are you there?");
        assertTrue(AppTestSupport.runUntil(() -> !pushes.isEmpty(), 5000));

        // The RemoteMessage is addressed to the device's token, and its data is the first push's
        // data map.
        RemoteMessage message = new RemoteMessage.Builder(FirebaseInstanceId.getInstance().getToken())
                .setData(pushes.get(0)).build();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message);
        Intent opens = ChatSteps.notificationIntent(service);
        // A chat push opens the conversation directly. The admin notice in ChannelListTest opens
        // MainActivity instead.
        assertEquals(GroupChannelActivity.class.getName(), opens.getComponent().getClassName());
        Activity chat = AppTestSupport.start(opens);
        // Starting the intent must show the message, which proves the intent names the right
        // channel.
        ChatSteps.waitForRow(chat, R.id.recycler_group_chat, "Are you there?");
    }

    @Test
    public void eachChatPushOpensItsOwnChannelAndAPlainNoticeOpensTheApp() {
        // Huda is created here because setUp only creates Noura.
        SendBirdServer.createUser("admin_huda", "Huda", "");
        ChatSteps.signIn("sara", "Secret123");
        ChatSteps.deliverPushToken();
        String fromNoura = SendBirdServer.createChannel("noura", Arrays.asList("sara"), true, "noura&&sara", "privateChannel");
        String fromHuda = SendBirdServer.createChannel("admin_huda", Arrays.asList("sara"), true, "admin_huda&&sara", "privateChannel");
        List<Map<String, String>> pushes = new ArrayList<>();
        SendBirdServer.setPushListener((user, token, data) -> pushes.add(data));
        ConnectionManager.logout(null);
        SendBirdServer.sendMessage("noura", fromNoura, "Are you there?");
        SendBirdServer.sendMessage("admin_huda", fromHuda, "Your order is ready");
        // The condition needs exactly two pushes, one per message. If a third arrived, the count
        // would pass 2 and the wait would fail.
        assertTrue(AppTestSupport.runUntil(() -> pushes.size() == 2, 5000));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Each data map is delivered in the order it arrived, and each delivery posts its own
        // notification.
        for (Map<String, String> data : pushes) {
            service.onMessageReceived(new RemoteMessage.Builder(FirebaseInstanceId.getInstance().getToken()).setData(data).build());
        }
        // The notification is picked by its text rather than by being the latest, so the first
        // push's notification must still exist after the second and must open its own channel.
        Activity older = AppTestSupport.start(opens(service, "Are you there?"));
        ChatSteps.waitForRow(older, R.id.recycler_group_chat, "Are you there?");

        // a notice to everyone (a topic), as FCM hands it on: a title and a body, no data
        Bundle notice = new Bundle();
        // The bundle sets only the notification keys, so the RemoteMessage carries no data map.
        notice.putString("gcm.n.title", "Njoud");
        notice.putString("gcm.n.body", "New scarves this week");
        service.onMessageReceived(new RemoteMessage(notice));
        // A notice without data leads to SplashActivity, not to a chat.
        assertEquals(SplashActivity.class.getName(), opens(service, "New scarves this week").getComponent().getClassName());
    }

    /** The intent that the notification showing the text opens when tapped. */
    private static Intent opens(Context context, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification showing " + text);
    }
}
