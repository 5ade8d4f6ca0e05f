package com.calvemex.njoud.sendbird;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.firebase.sendbird.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** Steps the chat tests share: the real sign-in, opening the chat, reading and tapping the screens. */
final class ChatSteps {

    private ChatSteps() {
    }

    /** Signs in through LoginActivity and waits until the session is saved and SendBird answered. */
    static void signIn(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, user, password);
        // The SendBird connection is made (or refused) as soon as the user id is saved.
        assertTrue("signed in as " + user, AppTestSupport.runUntil(() -> user.equals(PreferenceUtils.getUserId())
                && (SendBird.getCurrentUser() == null || user.equals(SendBird.getCurrentUser().getUserId())), 10000));
        // MainActivity, which the sign-in opens after its last call, is not part of the chat tests:
        // wait for it, so that it is not taken for the next screen a chat test opens.
        AppTestSupport.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    /** Opens the chat as MainActivity's entry does. */
    static GroupChannelActivity openChat() {
        return Robolectric.buildActivity(GroupChannelActivity.class).setup().get();
    }

    /** Waits for the next activity the app starts and starts it. */
    static Activity next(Activity from) {
        AppTestSupport.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity started", intent);
        return AppTestSupport.start(intent);
    }

    /** The host hands the device's push token to the app, which registers it with SendBird and the shop. */
    static void deliverPushToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        String user = PreferenceUtils.getUserId();
        assertTrue("token registered", AppTestSupport.runUntil(() -> SendBirdServer.getPushTokens(user).contains(token)
                && ("\"" + token + "\"").equals(String.valueOf(ShopServer.account(user).get("push_key"))), 10000));
    }

    /** The intent that the latest notification opens. */
    static Intent notificationIntent(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertTrue("a notification", !all.isEmpty());
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /** Opens the conversation of the channel, as a push or a new chat does. */
    static GroupChannelActivity openChannel(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChannelActivity.class);
        intent.putExtra("groupChannelUrl", url);
        return Robolectric.buildActivity(GroupChannelActivity.class, intent).setup().get();
    }

    /** Every text shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the list with that id to appear in the activity and show a row with the text. */
    static View waitForRow(Activity activity, int listId, String text) {
        View[] found = new View[1];
        assertTrue("a row showing " + text, AppTestSupport.runUntil(() -> activity.findViewById(listId) != null
                && (found[0] = AppTestSupport.row(activity.findViewById(listId), text)) != null, 10000));
        return found[0];
    }
}
