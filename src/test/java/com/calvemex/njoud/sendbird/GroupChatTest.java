/*
 * Exercises group chat from the channel list. The first test creates a named group in the user
 * picker, hands the picker's result back to the list by hand, and checks the member count and the
 * title. It then checks read receipts after one member reads, and removes a member from the member
 * list. The second test signs in a chat admin, who pages and searches the deactivated users. It
 * then switches to a plain member and checks that she has her own channel options and picker. It
 * also checks a member's verified badge and that leaving a channel removes its row.
 */
package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.CreateGroupChannelActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.activities.sendbird.MemberListActivity;
import com.calvemex.njoud.activities.sendbird.ReadMemberListActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.fragments.sendbird.DeactiveUsersFragment;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A named group with its first message, its members (removing one), read receipts; the list's options, the pickers. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Before
    public void setUp() {
        // Noura and Huda exist before any sign-in, so the user picker can list them.
        AppTestSupport.startHost();
        SendBirdServer.createUser("noura", "Noura", "");
        SendBirdServer.createUser("admin_huda", "Huda", "");
    }

    @Test
    public void namedGroupShowsItsFirstMessageMembersAndReaders() {
        ChatSteps.signIn("sara", "Secret123");
        GroupChannelActivity chat = ChatSteps.openChat();
        // The test waits for the channel list to finish loading before it uses the button.
        assertTrue(AppTestSupport.runUntil(() -> chat.findViewById(R.id.progress_channels).getVisibility() != View.VISIBLE, 10000));
        chat.findViewById(R.id.fab_group_channel_list).performClick();
        // ChatSteps.next waits for the activity that the button starts and then launches it.
        Activity picker = ChatSteps.next(chat);
        // The group entry is tapped first. Both Noura and Huda are then selected before the create
        // button is pressed.
        picker.findViewById(R.id.layout_create_group).performClick();
        ChatSteps.waitForRow(picker, R.id.recycler_select_user, "Noura").performClick();
        ChatSteps.waitForRow(picker, R.id.recycler_select_user, "Huda").performClick();
        picker.findViewById(R.id.imageview_create_group_channel_create).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_group_Name)).setText("Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppTestSupport.runUntil(picker::isFinishing, 10000));
        // Robolectric does not pass a finished activity's result back to the activity that started
        // it. The test does this with receiveResult, giving CreateGroupChannelActivity as the
        // request's target.
        shadowOf(chat).receiveResult(new Intent(chat, CreateGroupChannelActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String url = shadowOf(picker).getResultIntent().getStringExtra(CreateGroupChannelActivity.EXTRA_NEW_CHANNEL_URL);
        // Three members: Sara, who created the group, and the two users she picked.
        assertEquals(3, SendBirdServer.getMemberIds(url).size());
        // The group's first message row shows Noura's name. The row is kept so that its text can
        // be long-pressed below.
        View first = ChatSteps.waitForRow(chat, R.id.recycler_group_chat, "Noura");
        assertTrue(ChatSteps.shows(chat.findViewById(R.id.toolbar_group_channel), "Trip"));

        // Only Noura marks the channel as read, so the receipts split into Noura as read and Huda
        // as unread.
        SendBirdServer.markAsRead("noura", url);
        // A long press on the message text opens the list of who has read it.
        first.findViewById(R.id.text_group_chat_message).performLongClick();
        Activity readers = ChatSteps.next(chat);
        assertEquals(ReadMemberListActivity.class, readers.getClass());
        ChatSteps.waitForRow(readers, R.id.recycler_read_member_list, "Noura");
        ChatSteps.waitForRow(readers, R.id.recycler_unread_member_list, "Huda");

        // clickMenuItem returns true only if the activity handled the menu item.
        assertTrue(shadowOf(chat).clickMenuItem(R.id.action_group_chat_members));
        Activity members = ChatSteps.next(chat);
        assertEquals(MemberListActivity.class, members.getClass());
        ChatSteps.waitForRow(members, R.id.recycler_member_list, "Noura");
        ChatSteps.waitForRow(members, R.id.recycler_member_list, "Huda").performClick();
        // Tapping a member shows an options dialog. The item at position 1, the second option,
        // removes her from the channel.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);
        // The member list finishes after the removal, so the server is checked only once it has.
        assertTrue(AppTestSupport.runUntil(members::isFinishing, 10000));
        assertFalse(SendBirdServer.getMemberIds(url).contains("admin_huda"));
    }

    @Test
    public void adminSearchesDeactivatedUsersThenTheNextAccountHasHerOwnPickerChannelOptionsAndVerifiedMembers() {
        // A group named "Trip" with the false flag and no custom type. "Packing list" is its last
        // message, which identifies its row in the list.
        String trip = SendBirdServer.createChannel("noura", Arrays.asList("sara", "admin_huda"), false, "Trip", "");
        SendBirdServer.sendMessage("noura", trip, "Packing list");
        // The %02d format gives the names "Guest 01" to "Guest 16".
        for (int i = 1; i <= 16; i++) { // more deactivated users than a page holds
            SendBirdServer.createUser("guest" + i, String.format("Guest %02d", i), "");
            SendBirdServer.setActive("guest" + i, false);
        }
        ChatSteps.signIn("admin_huda", "Admin999");
        Activity admin = ChatSteps.openChat();
        // The admin flag and the end of loading are both awaited, because the deactivated-user
        // entry is used straight after.
        assertTrue(AppTestSupport.runUntil(() -> SharedPreferenceHandler.getInstance(admin).getBoolean("is_chat_admin")
                && admin.findViewById(R.id.progress_channels).getVisibility() != View.VISIBLE, 10000));
        admin.findViewById(R.id.fab_group_channel_list).performClick();
        FragmentActivity adminPicker = (FragmentActivity) ChatSteps.next(admin);
        adminPicker.findViewById(R.id.layout_deactive_user).performClick();
        // A one-element array lets the lambda keep the fragment it finds for use after the wait.
        Fragment[] page = new Fragment[1];
        assertTrue(AppTestSupport.runUntil(() -> (page[0] = adminPicker.getSupportFragmentManager()
                .findFragmentById(R.id.container_create_group_channel)) instanceof DeactiveUsersFragment, 10000));
        RecyclerView deactivated = page[0].getView().findViewById(R.id.recycler_select_user);
        // "Guest 01" shows that the first page has loaded.
        AppTestSupport.waitForRow(deactivated, "Guest 01");
        ((EditText) page[0].getView().findViewById(R.id.et_search)).setText("guest1"); // a new search starts at its first page
        // As a user id, "guest1" is the start of guest1 and of guest10 to guest16, eight users in
        // all. "Guest 10" must be among the results.
        AppTestSupport.waitForRow(deactivated, "Guest 10");

        // Sara signs in on the same device after the admin, so nothing from the admin session may
        // show in her screens.
        ChatSteps.signIn("sara", "Secret123");
        GroupChannelActivity chat = ChatSteps.openChat();
        ChatSteps.waitForRow(chat, R.id.recycler_group_channel_list, "Packing list").performLongClick();
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));
        // For Sara, a plain member, the first channel option is "Leave channel".
        assertEquals("Leave channel", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        // The dialog is closed before the picker is opened.
        ShadowDialog.getLatestDialog().dismiss();

        chat.findViewById(R.id.fab_group_channel_list).performClick();
        Activity picker = ChatSteps.next(chat);
        // The deactivated-user entry stays hidden for Sara, unlike for the admin.
        assertEquals(View.GONE, picker.findViewById(R.id.layout_deactive_user).getVisibility());
        ChatSteps.waitForRow(picker, R.id.recycler_select_user, "Huda");
        ((EditText) picker.findViewById(R.id.et_search)).setText("Nou");
        // "Nou" hides Huda. Noura must then be listed, and clearing the search brings Huda back.
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.row(picker.findViewById(R.id.recycler_select_user), "Huda") == null, 10000));
        ChatSteps.waitForRow(picker, R.id.recycler_select_user, "Noura");
        picker.findViewById(R.id.clear_search).performClick();
        ChatSteps.waitForRow(picker, R.id.recycler_select_user, "Huda");
        picker.finish();

        // The Trip channel is opened directly by its url, as a push would open it.
        GroupChannelActivity group = ChatSteps.openChannel(trip);
        assertTrue(shadowOf(group).clickMenuItem(R.id.action_group_chat_members));
        Activity members = ChatSteps.next(group);
        View huda = ChatSteps.waitForRow(members, R.id.recycler_member_list, "Huda");
        // Huda's verified badge is visible in the member list.
        assertEquals("verified, not an operator", View.VISIBLE, huda.findViewById(R.id.image_verified_status).getVisibility());

        // leaving the trip takes it off the channel list
        ChatSteps.waitForRow(chat, R.id.recycler_group_channel_list, "Packing list").performLongClick();
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));
        AlertDialog channelOptions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the "Leave channel" item checked earlier.
        channelOptions.getListView().performItemClick(null, 0, 0);
        // The wait is for a new dialog object, the confirmation, so that the options dialog is not
        // clicked twice.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != channelOptions, 2000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once Sara has left, the Trip row disappears from the list that is still open.
        assertTrue(AppTestSupport.runUntil(() -> AppTestSupport.row(chat.findViewById(R.id.recycler_group_channel_list), "Packing list") == null, 10000));
    }
}
