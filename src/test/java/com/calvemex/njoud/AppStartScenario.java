package com.calvemex.njoud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start harness: the shop stand-in server up, then the manifest's launcher activity, the main
 * looper run for a while, each activity that it opens followed; prints the visible activity and
 * its texts and writes a PNG of its screen (-Dstart.png).
 * -Dstart.user / -Dstart.password: sign in with that account on the sign-in screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartScenario {

    @Test
    public void start() throws Exception {
        AppTestSupport.startHost();
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        activity = AppTestSupport.follow(activity, 4000);
        String user = System.getProperty("start.user");
        if (user != null && !user.isEmpty() && activity instanceof com.calvemex.njoud.activities.LoginActivity) {
            AppTestSupport.signIn(activity, user, System.getProperty("start.password", ""));
            activity = AppTestSupport.follow(activity, 8000);
            AppTestSupport.runUntil(() -> false, 2000);
        }
        System.out.println("visible: " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "  ");
        writePng(activity.getWindow().getDecorView(), png.getAbsoluteFile());
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? " hint=\"" + ((TextView) v).getHint() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text + hint);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // nothing draws a frame under the host before this one: the first draw starts the images'
        // cross-fades (Glide's), the looper runs past them, the second draw shows their end
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
