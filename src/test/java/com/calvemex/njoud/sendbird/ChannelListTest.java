/*
 * Exercises the chat channel list against SendBirdServer and ShopServer. The first test seeds two
 * channels, signs in through ChatSteps and checks three things: the list follows a newly sent
 * message, the search box filters rows, and a tapped row opens its conversation inside the same
 * GroupChannelActivity. The second test compares a plain user with an admin opening the chat. Only
 * the admin makes ShopServer record a push, and only the admin gets the is_chat_admin flag. That
 * push is then rebuilt as an FCM bundle and handed to MyFirebaseMessagingService, whose
 * notification must open MainActivity with the admin's id.
 */
package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.firebase.sendbird.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import stubserver.ShopServer;

/** The channel list (refresh chain, search, opening a channel) and the admin-online notice. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * JUnit runs this before every test method, so each test below begins right after
     * AppTestSupport.startHost.
     */
    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    @Test
    public void listShowsChannelsWithTheirLastMessageSearchesByNameAndOpensOne() {
        // The returned string is the channel url that sendMessage and the lookups take. The name
        // follows the "creator&&member" form with the "privateChannel" type, as in the other chat
        // tests.
        String fromSara = SendBirdServer.createChannel("sara", Arrays.asList("noura"), true, "sara&&noura", "privateChannel");
        SendBirdServer.sendMessage("sara", fromSara, "Hello Noura");
        String fromHuda = SendBirdServer.createChannel("admin_huda", Arrays.asList("noura"), true, "admin_huda&&noura", "privateChannel");
        SendBirdServer.sendMessage("admin_huda", fromHuda, "Welcome");
        // Noura signs in only after both channels and their messages exist, so the list's first
        // load already holds both rows.
        ChatSteps.signIn("noura", "Noura2024");

        GroupChannelActivity chat = ChatSteps.openChat();
        RecyclerView list = chat.findViewById(R.id.recycler_group_channel_list);
        // "Welcome" is the last message of Huda's channel, so finding it shows the first load has
        // finished.
        AppTestSupport.waitForRow(list, "Welcome");
        // This message is sent while the list is on screen, so Sara's row can only show "Still
        // there?" if the list refreshes on live messages.
        SendBirdServer.sendMessage("sara", fromSara, "Still there?");
        AppTestSupport.waitForRow(list, "Still there?");
        ((EditText) chat.findViewById(R.id.et_search)).setText("sara");
        // The search can take effect after setText returns, so the test waits until Huda's row is
        // gone rather than checking at once.
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.row(list, "Welcome") == null, 10000));

        // Sara's row is the only one left after the search, and tapping it must load that
        // channel's history. "Hello Noura" is its first message.
        AppTestSupport.waitForRow(list, "Still there?").performClick();
        ChatSteps.waitForRow(chat, R.id.recycler_group_chat, "Hello Noura");
    }

    @Test
    public void adminOpeningTheChatTellsTheOthersWhoGetAPushOpeningMain() {
        // Sara registers her push token first, so a later push addressed to her has somewhere to
        // go.
        ChatSteps.signIn("sara", "Secret123");
        ChatSteps.deliverPushToken();
        GroupChannelActivity plain = ChatSteps.openChat();
        // The test waits until loading has finished, so the empty push list below reflects a
        // completed load and not one that has not run yet.
        assertTrue(AppTestSupport.runUntil(() -> plain.findViewById(R.id.progress_channels).getVisibility() != View.VISIBLE, 10000));
        assertTrue(ShopServer.pushes().isEmpty());
        assertFalse(SharedPreferenceHandler.getInstance(plain).getBoolean("is_chat_admin"));

        ChatSteps.signIn("admin_huda", "Admin999");
        Activity admin = ChatSteps.openChat();
        // Only the admin's opening of the chat should make ShopServer record a push.
        assertTrue(AppTestSupport.runUntil(() -> !ShopServer.pushes().isEmpty(), 10000));
        JsonObject push = ShopServer.pushes().get(0);
        // The push is addressed to Sara, the other user who has already used the chat.
        assertEquals("sara", push.get("username").getAsString());
        assertTrue(SharedPreferenceHandler.getInstance(admin).getBoolean("is_chat_admin"));

        // The test signs back in as Sara, so the notification is handled for the user it was meant
        // for.
        ChatSteps.signIn("sara", "Secret123");
        // FCM's RemoteMessage reads the title and body of a notification from the gcm.n.title and
        // gcm.n.body keys. Each entry of the push's data object is copied in as a plain string
        // key. getAsString throws if a data value is an object or an array.
        Bundle fcm = new Bundle();
        fcm.putString("gcm.n.title", push.getAsJsonObject("notification").get("title").getAsString());
        fcm.putString("gcm.n.body", push.getAsJsonObject("notification").get("body").getAsString());
        for (Map.Entry<String, JsonElement> e : push.getAsJsonObject("data").entrySet()) {
            fcm.putString(e.getKey(), e.getValue().getAsString());
        }
        // The service is created through Robolectric's lifecycle, and the rebuilt message is
        // delivered to it directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(fcm));
        Intent opens = ChatSteps.notificationIntent(admin);
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The notification carries the admin's user id as type_id for MainActivity to act on.
        assertEquals("admin_huda", opens.getStringExtra("type_id"));
    }
}
