/*
 * Walks one Q&A set through the UI as the signed-in account, from the fixed "qa" icon through the
 * set list to each question page, then checks what ShopServer recorded. The static answer helper,
 * also used by PushTest, waits for the question page at a position to appear among the
 * QuestionAnswerFragment's child fragments, taps an answer row and presses next, so calls must go
 * in question order. Answering row 0 and then row 1 is the all-right path: set 7's status becomes
 * "1", the supporter count rises to 1 and the level becomes "supporter".
 */
package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.fragments.staticIcons.qa.QAFragment;
import com.calvemex.njoud.fragments.staticIcons.qa.QuestionAnswerFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

/** A Q&A set answered to the end; its status and the friendship counts reach the shop. */
@RunWith(RobolectricTestRunner.class)
public class QATest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        main = ContentSteps.signIn();
    }

    @Test
    public void allAnswersRightUpdatesStatusAndRaisesTheCount() {
        // The fixed icons are found by tag, not by id.
        main.findViewById(R.id.fixed_icons).findViewWithTag("qa").performClick();
        RecyclerView sets = ContentSteps.page(main, QAFragment.class).getView().findViewById(R.id.rv_qa);
        // The first set in the list is the one the server records under id "7".
        ContentSteps.row(sets, 1, 0).performClick();
        QuestionAnswerFragment qa = ContentSteps.page(main, QuestionAnswerFragment.class);
        answer(qa, 0, 0);
        answer(qa, 1, 1);
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        JsonObject sara = ShopServer.account("sara");
        // qa_status is keyed by set id; "1" marks the set as passed, where PushTest's wrong answer
        // leaves "0".
        assertEquals("1", sara.getAsJsonObject("qa_status").get("7").getAsString());
        JsonObject follower = sara.getAsJsonObject("follower");
        assertEquals(1, follower.get("supporter_count").getAsInt());
        assertEquals("supporter", follower.get("currentStatus").getAsString());
    }

    /** Picks the answer at the given row of question number position and presses next/finish. */
    static void answer(QuestionAnswerFragment qa, int position, int row) {
        // Question pages are child fragments created as the pager moves on, so the page for
        // position may not exist yet when the previous answer was just sent.
        AppTestSupport.runUntil(() -> question(qa, position) != null, 5000);
        View page = question(qa, position).getView();
        RecyclerView answers = page.findViewById(R.id.rv_answers);
        ((ViewGroup) ContentSteps.row(answers, 2, row)).getChildAt(0).performClick();
        // On the last question this button finishes the set instead of moving on.
        page.findViewById(R.id.next).performClick();
    }

    /**
     * Returns the child fragment whose "POSITION" argument matches, counting only fragments that
     * already have a view, or null when none does.
     */
    private static Fragment question(QuestionAnswerFragment qa, int position) {
        for (Fragment f : qa.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("POSITION") == position) return f;
        }
        return null;
    }
}
