/*
 * Exercises the member info screen. The memberInfo helper creates a private channel between the
 * signed-in user and Noura, opens it, taps Noura's name on her message and waits for the profile.
 * A plain user's profile has no deactivate entry, and blocking must reach SendBirdServer. An
 * admin, once the is_chat_admin flag is set, deactivates Noura. Noura then appears in the picker's
 * deactivated list while the active Sara does not, and Noura's own next opening of the chat shows
 * the chat_disabled_by_admin dialog.
 */
package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.activities.sendbird.MemberInfoActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.fragments.sendbird.DeactiveUsersFragment;
import com.sendbird.android.SendBirdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Member info (profile, block; deactivate by a chat admin) and the deactivated users. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // Sara is created here with the nickname "Sara". In the admin test, she is the active user
        // who must not appear among the deactivated ones.
        SendBirdServer.createUser("sara", "Sara", "");
    }

    /** Opens member info from the sender's name on the message and waits for the profile. */
    private static Activity memberInfo(String me) {
        String url = SendBirdServer.createChannel(me, Arrays.asList("noura"), true, me + "&&noura", "privateChannel");
        SendBirdServer.createUser("noura", "Noura", "");
        SendBirdServer.sendMessage("noura", url, "Hi");
        GroupChannelActivity chat = ChatSteps.openChannel(url);
        // Tapping the sender's nickname on the "Hi" row is what opens member info.
        ChatSteps.waitForRow(chat, R.id.recycler_group_chat, "Hi").findViewById(R.id.text_group_chat_nickname).performClick();
        Activity info = ChatSteps.next(chat);
        assertEquals(MemberInfoActivity.class, info.getClass());
        // The helper returns only once the content shows "Alotaibi", so callers act on a profile
        // that has loaded.
        assertTrue(AppTestSupport.runUntil(() -> ChatSteps.shows(info.findViewById(android.R.id.content), "Alotaibi"), 10000));
        return info;
    }

    /**
     * Presses the positive button of the latest dialog. The cast fails if that dialog is not an
     * AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void memberBlockedFromMemberInfoIsBlockedInTheService() {
        ChatSteps.signIn("sara", "Secret123");
        Activity info = memberInfo("sara");
        // For Sara, who is not a chat admin, the deactivate entry is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.text_activate_deactivate).getVisibility());
        info.findViewById(R.id.text_block_unblock).performClick();
        confirm();
        // Blocking is checked on the server, in Sara's list of blocked users.
        assertTrue(AppTestSupport.runUntil(() -> SendBirdServer.getBlockedUserIds("sara").contains("noura"), 10000));
    }

    @Test
    public void chatAdminDeactivatesAMemberWhoIsListedAndRefusedChat() {
        ChatSteps.signIn("admin_huda", "Admin999");
        Activity list = ChatSteps.openChat();
        // The admin flag is awaited before member info opens, so the deactivate entry is in place
        // there.
        assertTrue(AppTestSupport.runUntil(() -> SharedPreferenceHandler.getInstance(list).getBoolean("is_chat_admin"), 10000));
        Activity info = memberInfo("admin_huda");
        info.findViewById(R.id.text_activate_deactivate).performClick();
        confirm();
        // Member info finishes after deactivating, and only then is Noura's active state read from
        // the server.
        assertTrue(AppTestSupport.runUntil(info::isFinishing, 10000));
        assertFalse(SendBirdServer.getUser("noura").isActive);

        list.findViewById(R.id.fab_group_channel_list).performClick();
        Activity picker = ChatSteps.next(list);
        picker.findViewById(R.id.layout_deactive_user).performClick();
        FragmentManager fm = ((FragmentActivity) picker).getSupportFragmentManager();
        assertTrue(AppTestSupport.runUntil(() -> fm.findFragmentById(R.id.container_create_group_channel) instanceof DeactiveUsersFragment, 10000));
        RecyclerView deactivated = fm.findFragmentById(R.id.container_create_group_channel).getView().findViewById(R.id.recycler_select_user);
        AppTestSupport.waitForRow(deactivated, "Noura");
        // Sara is active, so she must not be listed even though she exists as a user.
        assertNull(AppTestSupport.row(deactivated, "Sara"));

        ChatSteps.signIn("noura", "Noura2024");
        ChatSteps.openChat();
        // The refusal appears as a dialog shown when Noura opens the chat. Its message must be the
        // chat_disabled_by_admin string.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(list.getString(R.string.chat_disabled_by_admin),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
