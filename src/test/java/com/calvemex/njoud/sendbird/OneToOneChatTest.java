/*
 * Exercises a one-to-one chat from end to end. Sara opens the channel list, picks Noura in the
 * user picker and lands in a new GroupChannelActivity. The channel url is read from that
 * activity's intent extra and checked against SendBirdServer's members, messages and channels. A
 * reply sent as Noura on the server must then appear beside Sara's own message.
 */
package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** A one-to-one chat started from the user picker, a message out and a reply in. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        SendBirdServer.createUser("noura", "Noura", "");
    }

    @Test
    public void messageReachesTheOtherMemberAndTheReplyArrives() {
        ChatSteps.signIn("sara", "Secret123");
        GroupChannelActivity list = ChatSteps.openChat();
        // The test waits for the channel list to finish loading before opening the picker.
        assertTrue(AppTestSupport.runUntil(() -> list.findViewById(R.id.progress_channels).getVisibility() != View.VISIBLE, 10000));
        list.findViewById(R.id.fab_group_channel_list).performClick();
        Activity picker = ChatSteps.next(list);

        // Tapping a single user without group mode opens the conversation straight away, which is
        // why ChatSteps.next is called on the picker.
        AppTestSupport.waitForRow(picker.findViewById(R.id.recycler_select_user), "Noura").performClick();
        Activity chat = ChatSteps.next(picker);
        assertEquals(GroupChannelActivity.class, chat.getClass());
        String url = chat.getIntent().getStringExtra("groupChannelUrl");
        // The members are compared as sets, so the order the server returns them in does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("noura", "sara")), new HashSet<>(SendBirdServer.getMemberIds(url)));

        assertTrue(AppTestSupport.runUntil(() -> ChatSteps.shows(chat.findViewById(R.id.toolbar_group_channel), "Noura"), 10000));
        ((EditText) chat.findViewById(R.id.edittext_group_chat_message)).setText("Hello Noura");
        chat.findViewById(R.id.button_group_chat_send).performClick();
        // The message must reach the server. The channel must also be among Noura's channels, so
        // she can see it too.
        assertTrue(AppTestSupport.runUntil(() -> SendBirdServer.getMessageTexts(url).contains("Hello Noura"), 5000));
        assertTrue(SendBirdServer.getChannelUrls("noura").contains(url));

        // The reply is sent on the server while the chat is open, so it must arrive live. Sara's
        // message must still be in the list.
        SendBirdServer.sendMessage("noura", url, "Hi Sara");
        RecyclerView messages = chat.findViewById(R.id.recycler_group_chat);
        AppTestSupport.waitForRow(messages, "Hi Sara");
        AppTestSupport.waitForRow(messages, "Hello Noura");
    }
}
