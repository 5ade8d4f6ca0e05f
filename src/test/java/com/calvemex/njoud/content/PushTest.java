/*
 * Simulates a tapped notification: openPush starts SplashActivity with "type" and "type_id"
 * extras, follows the activities it starts to the main screen, and each test checks which page
 * that main screen shows. setUp signs in first and closes the main screen that sign-in opened, so
 * each test works only with the screen its push leads to. The "qa" tests answer through
 * QATest.answer and read the result from ShopServer's account record. The "news" test waits for
 * the article's title to load.
 */
package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.fragments.pages.news.NewsDetailFragment;
import com.calvemex.njoud.fragments.staticIcons.qa.QAFragment;
import com.calvemex.njoud.fragments.staticIcons.qa.QuestionAnswerFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

/** The "qa" and "news" pushes: the notification's extras open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // The session stays signed in; only the main screen opened by sign-in is finished.
        ContentSteps.signIn().finish();
    }

    private static MainActivity openPush(String type, String id) {
        // SplashActivity reads the push from its launch intent, so the extras go on the intent it
        // is built with rather than on a later one.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", type).putExtra("type_id", id);
        // Follows started activities for up to 8000 ms; the cast assumes the chain ends at
        // MainActivity.
        return (MainActivity) AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class, push).setup().get(), 8000);
    }

    @Test
    public void qaPushOpensItsSetAndAWrongAnswerLeavesTheCountsAlone() {
        MainActivity main = openPush("qa", "7");
        QuestionAnswerFragment qa = ContentSteps.page(main, QuestionAnswerFragment.class);
        // Row 1 on the first question is the wrong answer (QATest's all-right path picks row 0
        // there), so the set is not passed.
        QATest.answer(qa, 0, 1);
        QATest.answer(qa, 1, 1);
        // The finishing dialog marks the end of the set; only after it shows are the server's
        // records read.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        JsonObject sara = ShopServer.account("sara");
        // Set 7 is the id the push carried; its status stays "0", the supporter count stays 0 and
        // the level stays "fan".
        assertEquals("0", sara.getAsJsonObject("qa_status").get("7").getAsString());
        assertEquals(0, sara.getAsJsonObject("follower").get("supporter_count").getAsInt());
        assertEquals("fan", sara.getAsJsonObject("follower").get("currentStatus").getAsString());
    }

    @Test
    public void qaPushOpensItsSetOnceSoBackReachesTheList() {
        MainActivity main = openPush("qa", "7");
        ContentSteps.page(main, QuestionAnswerFragment.class);
        // Back from the question page must land on the set list, which would not happen if the
        // push had stacked the set twice.
        main.onBackPressed();
        RecyclerView sets = ContentSteps.page(main, QAFragment.class).getView().findViewById(R.id.rv_qa);
        ContentSteps.row(sets, 1, 0);
        // The condition never holds, so this waits the full 500 ms, giving any late second
        // navigation time to replace the list before the check.
        AppTestSupport.runUntil(() -> false, 500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof QAFragment);
    }

    @Test
    public void newsPushOpensItsArticle() {
        MainActivity main = openPush("news", "3");
        TextView title = ContentSteps.page(main, NewsDetailFragment.class).getView().findViewById(R.id.news_title);
        // Polls for up to 5000 ms because the article for id 3 arrives after the page is shown.
        assertTrue(AppTestSupport.runUntil(() -> title.getText().toString().equals("أوشحة حرير جديدة"), 5000));
    }
}
