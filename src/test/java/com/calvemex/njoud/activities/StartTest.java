/*
 * Checks that the launcher, SplashActivity, with no saved session moves on to LoginActivity and
 * that the screen has its username and password fields. setUp starts the stub host before each
 * test.
 */
package com.calvemex.njoud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher activity with no session leads to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    @Test
    public void launcherWithoutSessionOpensSignIn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // follow waits up to 5000 for the activity the splash starts next.
        Activity next = AppTestSupport.follow(splash, 5000);
        assertEquals(LoginActivity.class, next.getClass());
        assertNotNull(next.findViewById(R.id.username));
        assertNotNull(next.findViewById(R.id.password));
    }
}
