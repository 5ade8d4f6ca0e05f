package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.SplashActivity;

import org.robolectric.Robolectric;

/** Steps the content tests share: a real sign-in, the page on screen, a list row. */
final class ContentSteps {

    private ContentSteps() {
    }

    /** From the launcher through the sign-in screen to the main screen, as sara. */
    static MainActivity signIn() {
        Activity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        return signIn(login);
    }

    static MainActivity signIn(Activity login) {
        AppTestSupport.signIn(login, "sara", "Secret123");
        Activity main = AppTestSupport.follow(login, 10000);
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** Waits for a page of the given class in the main container and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " shown", AppTestSupport.runUntil(() -> cls.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.main_container)), 5000));
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Waits until the list holds count rows and returns the row at position, laid out. */
    static View row(RecyclerView list, int count, int position) {
        assertTrue("rows: " + count, AppTestSupport.runUntil(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == count, 5000));
        list.scrollToPosition(position);
        AppTestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
