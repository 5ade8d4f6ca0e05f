/*
 * Tests the news list opened from the fourth home icon. The first page holds 15 rows; scrolling to
 * the last one loads a second page, bringing it to 17. An article then opens in
 * NewsDetailFragment, and going back shows a list of 15 again. Another test checks that an item's
 * web link starts WebViewActivity with its URL.
 */
package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.WebViewActivity;
import com.calvemex.njoud.fragments.pages.news.NewsDetailFragment;
import com.calvemex.njoud.fragments.pages.news.NewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news icon's list, its second page, an article and an article's link. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        main = ContentSteps.signIn();
        RecyclerView icons = main.findViewById(R.id.rv_category_list);
        // Position 3 of the four home icons opens the news list.
        ContentSteps.row(icons, 4, 3).performClick();
    }

    @Test
    public void newsListPagesOnScrollAndOpensAnArticle() {
        RecyclerView list = ContentSteps.page(main, NewsFragment.class).getView().findViewById(R.id.rv_news);
        // Scrolling to the last of the 15 rows makes the list load its next page.
        ContentSteps.row(list, 15, 14);
        // Row 16 exists only once the second page has added its 2 rows.
        ContentSteps.row(list, 17, 16).performClick();
        TextView title = ContentSteps.page(main, NewsDetailFragment.class).getView().findViewById(R.id.news_title);
        assertEquals("عودة أوشحة الشتاء", title.getText().toString());
        main.goBack();
        // back on the list: the first page again, not the second page appended twice
        RecyclerView again = ContentSteps.page(main, NewsFragment.class).getView().findViewById(R.id.rv_news);
        // 15 rows again means the list restarted at its first page.
        ContentSteps.row(again, 15, 0);
    }

    @Test
    public void articleLinkOpensTheWebPage() {
        RecyclerView list = ContentSteps.page(main, NewsFragment.class).getView().findViewById(R.id.rv_news);
        ContentSteps.row(list, 15, 3).findViewById(R.id.open_in_web).performClick();
        // Under Robolectric the start is only recorded, so the next started intent is read instead
        // of a new activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The extra must hold the URL of the item at row 3.
        assertEquals("https://www.shop.example/index.php?route=information/gifts", next.getStringExtra(WebViewActivity.WEB_URL));
    }
}
