/*
 * Tests the contact screen, opened from the main menu after a real sign-in as sara. A message sent
 * with a chosen subject reaches the ShopServer stub with sara's username. A message of only spaces
 * is refused by a toast, and the stub records nothing. setUp keeps the screen's root view in
 * screen for both tests.
 */
package com.calvemex.njoud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.fragments.menus.ContactUsFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** A message with its subject reaches the shop; a blank one is refused on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Root view of ContactUsFragment, taken once the fragment is in the main container.
     */
    private View screen;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        MainActivity main = ContentSteps.signIn();
        main.onMenuItemSelected(R.string.contact_us);
        screen = ContentSteps.page(main, ContactUsFragment.class).getView();
    }

    @Test
    public void messageWithItsSubjectReachesTheShop() {
        // cv_return picks the subject the stub then records as Return.
        screen.findViewById(R.id.cv_return).performClick();
        ((EditText) screen.findViewById(R.id.et_query)).setText("The scarf from order 900 is the wrong colour.");
        screen.findViewById(R.id.btn_send).performClick();
        // A showing support AlertDialog is taken as the sign of success; only then is the stub
        // read.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Exactly one message, so the click sent it only once.
        assertEquals(1, ShopServer.contactMessages().size());
        JsonObject message = ShopServer.contactMessages().get(0);
        assertEquals("Return", message.get("subject").getAsString());
        assertEquals("The scarf from order 900 is the wrong colour.", message.get("message").getAsString());
        assertEquals("sara", message.get("username").getAsString());
    }

    @Test
    public void blankMessageIsRefusedWithoutACall() {
        ((EditText) screen.findViewById(R.id.et_query)).setText("   ");
        // Only spaces, so the screen must trim the text before checking it for empty.
        screen.findViewById(R.id.btn_send).performClick();
        // A fixed wait, so any call the click made would have reached the stub before the checks.
        AppTestSupport.runUntil(() -> false, 500);
        assertEquals(screen.getContext().getString(R.string.contact_us_empty_query_message), ShadowToast.getTextOfLatestToast());
        assertTrue(ShopServer.contactMessages().isEmpty());
    }
}
