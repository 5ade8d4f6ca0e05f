package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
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

/** Job 34: the push token reaches SendBird and the shop; a chat push for an offline user opens its channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        SendBirdServer.createUser("noura", "Noura", "");
    }

    @Test
    public void pushForAMessageOpensItsChannel() {
        ChatSteps.signIn("sara", "Secret123");
        ChatSteps.deliverPushToken();
        String url = SendBirdServer.createChannel("noura", Arrays.asList("sara"), true, "noura&&sara", "privateChannel");
        List<Map<String, String>> pushes = new ArrayList<>();
        SendBirdServer.setPushListener((user, token, data) -> pushes.add(data));
        ConnectionManager.logout(null);
        SendBirdServer.sendMessage("noura", url, "Are you there?");
        assertTrue(AppTestSupport.runUntil(() -> !pushes.isEmpty(), 5000));

        RemoteMessage message = new RemoteMessage.Builder(FirebaseInstanceId.getInstance().getToken())
                .setData(pushes.get(0)).build();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message);
        Intent opens = ChatSteps.notificationIntent(service);
        assertEquals(GroupChannelActivity.class.getName(), opens.getComponent().getClassName());
        Activity chat = AppTestSupport.start(opens);
        ChatSteps.waitForRow(chat, R.id.recycler_group_chat, "Are you there?");
    }
}
