package com.calvemex.njoud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import com.quickblox.chat.QBChatServer;
import com.sendbird.android.SendBirdServer;

import devicestub.AndroidKeyStoreProvider;
import io.realm.Realm;
import stubserver.ShopServer;

/**
 * The host's side for tests and the start harness: the stand-in server, the main looper run while
 * the app's calls go out, and the activities the app starts followed as a device would.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the shop stand-in (once per JVM) and puts every stand-in's state back to its start:
     * the shop's seed data, empty chat services and an empty Realm.
     */
    public static void startHost() {
        ShopServer.start();
        ShopServer.reset();
        SendBirdServer.reset();
        QBChatServer.reset();
        if (Realm.getDefaultConfiguration() != null) {
            Realm.deleteRealm(Realm.getDefaultConfiguration());
        }
        // the device's key store (a device part the JVM lacks), installed as on a phone
        if (Security.getProvider(AndroidKeyStoreProvider.NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Follows the activities that the app starts (each started as a device would) for up to millis; returns the last. */
    public static Activity follow(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Activity current = activity;
        while (System.currentTimeMillis() < end) {
            final Activity from = current;
            runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, Math.max(1, end - System.currentTimeMillis()));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                break;
            }
            current = start(next);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the account into the sign-in screen and presses its sign-in button. */
    public static void signIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The row of the list that shows the text (in any of its visible text views), laid out as on a screen, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static View waitForRow(RecyclerView list, String text) {
        View[] found = new View[1];
        assertTrue("a row showing " + text, runUntil(() -> (found[0] = row(list, text)) != null, 10000));
        return found[0];
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
