/*
 * Drives the app's chat screens end to end under Robolectric, against the in-process QBChatServer
 * stub and, for blocking, the ShopServer stub. Each test signs a user in through the login screen,
 * opens the dialog list from the main menu and waits for the chat service to log in. It then
 * either creates a dialog through the floating button and the user picker, or opens one the stub
 * already holds. Finally it checks what the stub recorded: history, inboxes, push events,
 * occupants or privacy lists. setUp registers the chat users first, and chatRequest carries the
 * last chat launch so its result can be handed back. The helpers depend on call order: pickUsers
 * takes the picker request the caller has just started, and followChat takes the chat request.
 */
package com.calvemex.njoud.quickblox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.ChatActivity;
import com.calvemex.njoud.activities.DialogsActivity;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.RegisterTest;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.adapters.ChatAdapter;
import com.quickblox.chat.QBChatServer;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.ShopServer;

/** The QuickBlox dialog list, new private and group chats and their conversations. */
@RunWith(RobolectricTestRunner.class)
public class QuickbloxChatTest {

    /**
     * Chat-user ids that the stub returns on creation; tests compare them with occupants, inbox
     * owners and push recipients.
     */
    private int nouraId;
    private int hudaId;
    /**
     * Set by followChat and read when the chat's result is fed back to the dialog list; only the
     * latest chat launch is kept.
     */
    private Intent chatRequest;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startHost();
        // The service side: the accounts' chat users, with the chat password the dialog list logs in with.
        QBChatServer.createUser("sara", "YOUR_CHAT_PASSWORD");
        // sara's id is not kept; tests that need it look it up with findUserId, or with
        // getChatUserId once her chat session is open.
        nouraId = QBChatServer.createUser("noura", "YOUR_CHAT_PASSWORD");
        hudaId = QBChatServer.createUser("admin_huda", "YOUR_CHAT_PASSWORD");
    }

    /** Signs sara in through the sign-in screen, then opens the dialog list as the main menu does. */
    private DialogsActivity openDialogs() {
        // A fresh login activity is built and set up on each call, so every call is a full sign-in
        // followed by a new dialog list.
        return openDialogs(signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sara", "Secret123"));
    }

    private static MainActivity signIn(Activity login, String username, String password) {
        AppTestSupport.signIn(login, username, password);
        // follow waits up to 8000 for the login screen to start its next activity and returns it;
        // a failed sign-in would give some other class, which the assertion catches.
        Activity main = AppTestSupport.follow(login, 8000);
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** Messages, from the main screen's menu. */
    private static DialogsActivity openDialogs(MainActivity main) {
        // Selecting the menu entry only records a started intent; the shadow hands it over, and
        // start builds the dialog list from it.
        main.onMenuItemSelected(R.string.menu_chat_quickblox);
        DialogsActivity dialogs = (DialogsActivity) AppTestSupport.start(shadowOf(main).getNextStartedActivity());
        // Chat login happens asynchronously after the list opens, so callers get a list whose chat
        // session is already up, which later getChatUserId calls rely on.
        assertTrue(AppTestSupport.runUntil(() -> QBChatService.getInstance().isLoggedIn(), 5000));
        return dialogs;
    }

    /** Picks the users by login in the user picker that the caller has just opened, and hands the result back. */
    private void pickUsers(Activity caller, String... logins) {
        // Takes the most recent started-for-result intent, so this must run right after the tap
        // that opens the picker; any other start in between would be taken instead.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity select = AppTestSupport.start(request.intent);
        ListView list = select.findViewById(R.id.list_select_users);
        // Rows arrive asynchronously; for one login it waits until at least two rows are loaded,
        // and for two logins at least three.
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= logins.length + 1, 5000));
        for (String login : logins) {
            // Each login is compared case-insensitively against every row, so a login with no row
            // is silently skipped and only the later assertions fail.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (login.equalsIgnoreCase(((QBUser) list.getAdapter().getItem(i)).getLogin())) {
                    // getView builds a row for position i, and clicking its checkbox layout makes
                    // the selection without the list being laid out on screen.
                    list.getAdapter().getView(i, null, list).findViewById(R.id.layout_checkbox_user).performClick();
                }
            }
        }
        // The picker ignores a done tap within 2 s of the device's start: let the user take that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Done is sent straight to onOptionsItemSelected with a fake menu item; the picker must
        // finish in response, as checked next.
        select.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_people_action_done));
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // are passed back to the caller by hand.
        shadowOf(caller).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private ChatActivity followChat(DialogsActivity dialogs) {
        // Dialog creation is asynchronous, so the test polls with peek, which leaves the request
        // in place, before taking it.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(dialogs).peekNextStartedActivityForResult() != null, 5000));
        chatRequest = shadowOf(dialogs).getNextStartedActivityForResult().intent;
        // start builds ChatActivity from that exact intent, so the dialog extra that dialogOf
        // reads is the one the dialog list sent.
        return (ChatActivity) AppTestSupport.start(chatRequest);
    }

    /**
     * Creates a private dialog with noura, sends a text and checks it in the dialog history, in
     * noura's inbox and in a push addressed to her alone, then receives a reply and deletes the
     * dialog.
     */
    @Test
    public void privateChatSendsReceivesAndIsDeleted() {
        DialogsActivity dialogs = openDialogs();
        dialogs.findViewById(R.id.fab_dialogs_new_chat).performClick();
        pickUsers(dialogs, "noura");
        ChatActivity chat = followChat(dialogs);
        StickyListHeadersListView messages = chat.findViewById(R.id.list_chat_messages);
        assertTrue(AppTestSupport.runUntil(() -> messages.getAdapter() != null, 5000));

        ((EditText) chat.findViewById(R.id.edit_chat_message)).setText("Hello Noura");
        chat.onSendChatClick(null);
        // dialogOf reads the dialog the chat was launched with, so this is the stub's id for the
        // newly created dialog.
        String dialogId = dialogOf(chat).getDialogId();
        List<QBChatMessage> history = QBChatServer.getHistory(dialogId);
        // History and inbox are checked right after onSendChatClick without waiting; only the push
        // event is polled for.
        assertEquals("Hello Noura", history.get(history.size() - 1).getBody());
        List<QBChatMessage> inbox = QBChatServer.getReceivedMessages(nouraId);
        assertEquals("Hello Noura", inbox.get(inbox.size() - 1).getBody());
        assertTrue(AppTestSupport.runUntil(() -> !QBChatServer.getPushEvents().isEmpty(), 3000));
        // The first push event must name noura as its only recipient, so sara as sender is left
        // out.
        assertEquals(Arrays.asList(nouraId), QBChatServer.getPushEvents().get(0).getUserIds());

        // A stub-side send from noura reaches the open chat through the chat connection; the poll
        // waits until the adapter's last row shows it.
        QBChatServer.sendMessage(nouraId, dialogId, "Hi Sara");
        assertTrue(AppTestSupport.runUntil(() -> {
            ChatAdapter a = (ChatAdapter) messages.getAdapter();
            return a.getCount() > 0 && "Hi Sara".equals(a.getItem(a.getCount() - 1).getBody());
        }, 5000));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_delete));
        assertTrue(AppTestSupport.runUntil(chat::isFinishing, 5000));
        // Delete finishes the chat with a result; once that result is handed back, the list must
        // show zero rows and its empty layout.
        shadowOf(dialogs).receiveResult(chatRequest, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        RecyclerView list = dialogs.findViewById(R.id.recycler_view_dialogs);
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getItemCount() == 0
                && dialogs.findViewById(R.id.layout_chat_empty).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Picks a generated 40x30 PNG through the gallery entry of the attachment chooser and checks
     * that the sent message carries exactly one photo attachment.
     */
    @Test
    public void pickedImageIsSentAsAttachment() throws Exception {
        DialogsActivity dialogs = openDialogs();
        dialogs.findViewById(R.id.fab_dialogs_new_chat).performClick();
        pickUsers(dialogs, "noura");
        ChatActivity chat = followChat(dialogs);
        File picture = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real image file is written so the Uri handed back below points at decodable image
            // data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the chooser is used, so the gallery step runs with the storage read
        // permission already held.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        chat.onAttachmentsClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Position 1 in the chooser dialog's list is taken as the gallery entry; the
        // ACTION_GET_CONTENT assertion confirms it.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A visible preview container shows that the image was loaded; idling the main looper
        // afterwards drains queued work before the send.
        assertTrue(AppTestSupport.runUntil(() -> chat.findViewById(R.id.layout_attachment_preview_container).getVisibility() == View.VISIBLE, 5000));
        shadowOf(Looper.getMainLooper()).idle();

        chat.onSendChatClick(null);
        List<QBChatMessage> history = QBChatServer.getHistory(dialogOf(chat).getDialogId());
        QBChatMessage sent = history.get(history.size() - 1);
        assertEquals(1, sent.getAttachments().size());
        assertEquals(QBAttachment.PHOTO_TYPE, sent.getAttachments().iterator().next().getType());
    }

    /**
     * Seeds a dialog from noura to sara with 60 messages before sign-in, opens it from the first
     * row, and expects all 60 loaded in order, m1 first and m60 last.
     */
    @Test
    public void dialogListOpensChatWithHistoryInPages() throws Exception {
        // sara is the only other occupant and has no other dialog, so this one is expected as row
        // 0 of her list.
        String dialogId = QBChatServer.createDialog(nouraId, null, null, QBChatServer.findUserId("sara"));
        for (int i = 1; i <= 60; i++) {
            QBChatServer.sendMessage(nouraId, dialogId, "m" + i);
        }
        DialogsActivity dialogs = openDialogs();
        RecyclerView list = dialogs.findViewById(R.id.recycler_view_dialogs);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the test
        // polls before clicking.
        assertTrue(AppTestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = followChat(dialogs);
        assertEquals(dialogId, dialogOf(chat).getDialogId());
        StickyListHeadersListView messages = chat.findViewById(R.id.list_chat_messages);
        // The count must reach exactly 60, so loading too few messages or loading duplicates both
        // fail.
        assertTrue(AppTestSupport.runUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 60, 5000));
        ChatAdapter shown = (ChatAdapter) messages.getAdapter();
        assertEquals("m1", shown.getItem(0).getBody());
        assertEquals("m60", shown.getItem(59).getBody());
    }

    /**
     * Creates a named group with noura and admin_huda, renames it, adds a new user, leaves it, and
     * checks both the server state and the notices noura received.
     */
    @Test
    public void groupOfThreeIsCreatedRenamedJoinedAndLeft() throws Exception {
        DialogsActivity dialogs = openDialogs();
        dialogs.findViewById(R.id.fab_dialogs_new_chat).performClick();
        pickUsers(dialogs, "noura", "admin_huda");
        // Picking two users leads to the name dialog rather than straight to the chat, and it is
        // the latest dialog shown.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_group_Name)).setText("Friends");
        name.findViewById(R.id.btn_confirm).performClick();
        ChatActivity chat = followChat(dialogs);
        String dialogId = dialogOf(chat).getDialogId();
        // Read after followChat, while sara's chat session is logged in, so it gives her id.
        int saraId = QBChatServer.getChatUserId();
        QBChatDialog created = QBChatServer.getDialog(dialogId, null);
        assertEquals("Friends", created.getName());
        assertTrue(created.getOccupants().containsAll(Arrays.asList(saraId, nouraId, hudaId)));
        assertTrue(AppTestSupport.runUntil(() -> ((StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages)).getAdapter() != null, 5000));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_edit_group_name));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_group_Name)).setText("Best friends");
        rename.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "Best friends".equals(QBChatServer.getDialog(dialogId, null).getName()), 5000));

        // Created only here, after the group exists, so adding lama changes an existing dialog.
        int lamaId = QBChatServer.createUser("lama", "YOUR_CHAT_PASSWORD");
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_add));
        // The add menu opens the same picker for result from the chat, so pickUsers hands the
        // result to ChatActivity.
        pickUsers(chat, "lama");
        assertTrue(AppTestSupport.runUntil(() -> QBChatServer.getDialog(dialogId, null).getOccupants().contains(lamaId), 5000));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_leave));
        assertTrue(AppTestSupport.runUntil(chat::isFinishing, 5000));
        assertFalse(QBChatServer.getDialog(dialogId, null).getOccupants().contains(saraId));
        assertTrue(QBChatServer.getDialog(dialogId, null).getOccupants().containsAll(Arrays.asList(nouraId, hudaId)));
        // Each body is followed by '|', so a check can anchor the end of a notice; for example
        // "Sara added Lama|" does not match "Sara added Lamar|".
        StringBuilder told = new StringBuilder();
        for (QBChatMessage m : QBChatServer.getReceivedMessages(nouraId)) {
            told.append(m.getBody()).append('|');
        }
        // The created notice is matched without '|' because the member names follow it.
        assertTrue(told.toString(), told.toString().contains("Sara created a group with "));
        assertTrue(told.toString(), told.toString().contains("Sara changed the group name to Best friends|"));
        assertTrue(told.toString(), told.toString().contains("Sara added Lama|"));
        assertTrue(told.toString(), told.toString().contains("Sara has left the group|"));
    }

    /**
     * Blocking noura from the chat must put her login in sara's backend account and a deny USER_ID
     * item with her id in sara's active privacy list; a second block tap lifts it.
     */
    @Test
    public void blockingPutsUserOnActivePrivacyListAndBackendUntilUnblocked() {
        DialogsActivity dialogs = openDialogs();
        dialogs.findViewById(R.id.fab_dialogs_new_chat).performClick();
        pickUsers(dialogs, "noura");
        ChatActivity chat = followChat(dialogs);
        assertTrue(AppTestSupport.runUntil(() -> ((StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages)).getAdapter() != null, 5000));
        int saraId = QBChatServer.getChatUserId();

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_block));
        // The account's blocked array is compared as JSON text, so the check looks for the quoted
        // login.
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.account("sara").getAsJsonArray("blocked").toString().contains("\"noura\""), 5000));
        boolean listed = false;
        for (QBPrivacyListItem item : QBChatServer.getActivePrivacyList(saraId).getItems()) {
            // |= keeps listed true once any item matches; a match must be a USER_ID item that
            // denies, with noura's id as its value.
            listed |= item.getType() == QBPrivacyListItem.Type.USER_ID && !item.isAllow()
                    && String.valueOf(nouraId).equals(item.getValueForType());
        }
        assertTrue(listed);
        // A null from sendMessage means the stub refused noura's message while she is blocked.
        assertNull(QBChatServer.sendMessage(nouraId, dialogOf(chat).getDialogId(), "Still there?"));

        // The same menu entry is tapped again to unblock; the poll then retries sending until the
        // stub accepts a message.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_action_block));
        assertTrue(AppTestSupport.runUntil(() -> QBChatServer.sendMessage(nouraId, dialogOf(chat).getDialogId(), "Back?") != null, 5000));
    }

    /**
     * Registers a new account from the splash screen and checks that it gets a chat user able to
     * message the seed user noura.
     */
    @Test
    public void newAccountGetsItsChatUserAndReachesASeedUser() {
        // The splash screen leads to the login screen, from which registerAndActivate creates and
        // activates maha before she signs in.
        Activity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        DialogsActivity dialogs = openDialogs(signIn(RegisterTest.registerAndActivate(login, "maha", "Maha12345"), "maha", "Maha12345"));
        dialogs.findViewById(R.id.fab_dialogs_new_chat).performClick();
        pickUsers(dialogs, "noura");
        ChatActivity chat = followChat(dialogs);
        assertTrue(AppTestSupport.runUntil(() -> ((StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages)).getAdapter() != null, 5000));
        ((EditText) chat.findViewById(R.id.edit_chat_message)).setText("Hello from Maha");
        chat.onSendChatClick(null);
        List<QBChatMessage> inbox = QBChatServer.getReceivedMessages(nouraId);
        assertEquals("Hello from Maha", inbox.get(inbox.size() - 1).getBody());
    }

    /**
     * With two groups by admin_huda, one holding sara and one holding noura, the list after a
     * sign-out and a second sign-in on the same device must show only the second user's groups.
     */
    @Test
    public void nextAccountOnThePhoneListsItsOwnDialogs() throws Exception {
        QBChatServer.createDialog(hudaId, QBDialogType.GROUP, "Sara and Huda", QBChatServer.findUserId("sara"));
        QBChatServer.createDialog(hudaId, QBDialogType.GROUP, "Noura and Huda", nouraId);
        MainActivity main = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sara", "Secret123");
        DialogsActivity dialogs = openDialogs(main);
        AppTestSupport.waitForRow(dialogs.findViewById(R.id.recycler_view_dialogs), "Sara and Huda");
        // The list is finished first, so the sign-out runs from the main screen with no dialog
        // list left open.
        dialogs.finish();

        main.onMenuItemSelected(R.string.logout);
        Activity login = AppTestSupport.follow(main, 3000);
        assertEquals(LoginActivity.class, login.getClass());
        assertNull(QBChatServer.getChatUserId()); // sara's chat ends with her sign-out
        RecyclerView list = openDialogs(signIn(login, "noura", "Noura2024")).findViewById(R.id.recycler_view_dialogs);
        AppTestSupport.waitForRow(list, "Noura and Huda");
        // row returns null when no row has that title, so sara's group must be absent from noura's
        // list.
        assertNull(AppTestSupport.row(list, "Sara and Huda"));
    }

    /**
     * A group message from sara, with no privacy list set up, must push to both other members.
     */
    @Test
    public void groupMessageWithoutPrivacyListPushesToTheOtherMembers() throws Exception {
        // noura creates the group with sara and admin_huda as the other occupants.
        QBChatServer.createDialog(nouraId, QBDialogType.GROUP, "Friends", QBChatServer.findUserId("sara"), hudaId);
        DialogsActivity dialogs = openDialogs();
        AppTestSupport.waitForRow(dialogs.findViewById(R.id.recycler_view_dialogs), "Friends").performClick();
        ChatActivity chat = followChat(dialogs);
        assertTrue(AppTestSupport.runUntil(() -> ((StickyListHeadersListView) chat.findViewById(R.id.list_chat_messages)).getAdapter() != null, 5000));
        ((EditText) chat.findViewById(R.id.edit_chat_message)).setText("Hello all");
        chat.onSendChatClick(null);
        assertTrue(AppTestSupport.runUntil(() -> !QBChatServer.getPushEvents().isEmpty(), 3000));
        // Compared as sets because the order of recipients is not fixed; sara must not be among
        // them.
        assertEquals(new HashSet<>(Arrays.asList(nouraId, hudaId)), new HashSet<>(QBChatServer.getPushEvents().get(0).getUserIds()));
    }

    /**
     * The whole dialog travels as a serializable extra under EXTRA_DIALOG_ID, so this returns the
     * dialog object, not just an id string.
     */
    private static QBChatDialog dialogOf(ChatActivity chat) {
        return (QBChatDialog) chat.getIntent().getSerializableExtra(ChatActivity.EXTRA_DIALOG_ID);
    }
}
