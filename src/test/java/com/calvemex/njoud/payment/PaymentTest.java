/*
 * Runs purchase flows end to end against ShopServer. PaymentSteps signs in, puts the scarf in the
 * cart, opens checkout and plays the host side of the card payment page. Outcomes are read from
 * the server through status(), which joins an order's order_status_id and payment_status as in
 * "23/paid", or from the app's screens, preferences and toasts. Tests that call
 * ShopServer.setGatewayPaid(true) before completePayment see the order paid, and the others see it
 * cancelled. Later tests follow a paid order through delivery tracking and cupboard rating, and
 * check option prices, size measures, address editing and the checkout total.
 */
package com.calvemex.njoud.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.widget.CustomProgressDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Options and size graphics on the way to checkout and card payment, cashier, delivery tracking, cupboard and rating. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() {
        // Only the host is started here; each test signs in itself, some through
        // PaymentSteps.paidOrder.
        AppTestSupport.startHost();
    }

    /**
     * Reads the order as the server holds it, so the assertions do not depend on what the app
     * displays: "0/pending" right after checkout, then "7/cancelled" or "23/paid".
     */
    private static String status(String orderId) {
        JsonObject o = ShopServer.order(orderId);
        return o.get("order_status_id").getAsString() + "/" + o.get("payment_status").getAsString();
    }

    @Test
    public void unpaidGatewayCancelsTheOrder() throws Exception {
        MainActivity main = PaymentSteps.signIn();
        PaymentSteps.buyScarf(main);
        Activity page = PaymentSteps.checkout(main);
        String orderId = page.getIntent().getStringExtra("order_id");
        // The order already exists on the server, unpaid, before the gateway is involved.
        assertEquals("0/pending", status(orderId));

        PaymentSteps.completePayment(page);
        // The app reports the gateway's result to the shop after completePayment returns, so the
        // status is polled.
        assertTrue(AppTestSupport.runUntil(() -> "7/cancelled".equals(status(orderId)), 5000));
        assertEquals(page.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.runUntil(page::isFinishing, 3000));
        // The failed payment leaves the cart with its single scarf line on the server.
        assertEquals(1, ShopServer.account("sara").get("cart_lines").getAsInt());
    }

    @Test
    public void leavingThePaymentPageCancelsTheOrder() {
        MainActivity main = PaymentSteps.signIn();
        PaymentSteps.buyScarf(main);
        Activity page = PaymentSteps.checkout(main);
        String orderId = page.getIntent().getStringExtra("order_id");
        // Leaving without any gateway exchange must still cancel the order, and the page must
        // finish.
        page.onBackPressed();
        assertTrue(AppTestSupport.runUntil(() -> "7/cancelled".equals(status(orderId)) && page.isFinishing(), 5000));
    }

    @Test
    public void expiredSessionOnThePaymentPageSendsBackToSignIn() {
        MainActivity main = PaymentSteps.signIn();
        PaymentSteps.buyScarf(main);
        Activity page = PaymentSteps.checkout(main);
        ShopServer.reset(); // the shop no longer knows the session
        // The back press makes the app contact the shop; with the session unknown, the app is
        // followed to LoginActivity within 8000 ms.
        page.onBackPressed();
        assertEquals(LoginActivity.class, AppTestSupport.follow(page, 8000).getClass());
    }

    @Test
    public void paidGatewayConfirmsTheOrderAndEmptiesTheCart() throws Exception {
        MainActivity main = PaymentSteps.paidOrder();
        JsonObject order = ShopServer.orders("sara").get(0);
        assertEquals("23/paid", status(order.get("order_id").getAsString()));
        assertEquals(0, ShopServer.account("sara").get("cart_lines").getAsInt());
        // Both the server's cart and the app's stored "cart_count" are back to 0.
        assertEquals(0, SharedPreferenceHandler.getInstance(main).getInt("cart_count"));
    }

    @Test
    public void paidOrderIsTrackedThroughItsStepsThenRatedInTheCupboard() throws Exception {
        MainActivity main = PaymentSteps.paidOrder();
        String orderId = ShopServer.orders("sara").get(0).get("order_id").getAsString();
        String label = main.getString(R.string.order_id) + " - " + orderId;
        // Each pair is an order status set on the server and the tracking view expected visible
        // for it: 23 shows step one, 25 shows step two and 3 shows step three.
        int[][] steps = {{23, R.id.status_one_large}, {25, R.id.status_two_large}, {3, R.id.status_three_large}};
        for (int[] step : steps) {
            ShopServer.setOrderStatus(orderId, String.valueOf(step[0]));
            // Selecting the delivery icon again makes the list load afresh, so it reflects the
            // status just set.
            main.onFixedIconSelected("delivery");
            View row = AppTestSupport.waitForRow(PaymentSteps.waitForView(main, R.id.rv_delivery_items), label);
            assertEquals("step of status " + step[0], View.VISIBLE, row.findViewById(step[1]).getVisibility());
        }
        ShopServer.setOrderStatus(orderId, "5");
        main.onFixedIconSelected("delivery");
        RecyclerView tracked = PaymentSteps.waitForView(main, R.id.rv_delivery_items);
        // The row of order 901 proves that the list has loaded before the next line checks that
        // this order's row is absent.
        AppTestSupport.waitForRow(tracked, main.getString(R.string.order_id) + " - 901");
        assertNull("a delivered order leaves the tracking", AppTestSupport.row(tracked, label));

        main.onFixedIconSelected("cupboard");
        // The cupboard opens on its own tabs; the paid scarf is listed under accessories.
        PaymentSteps.<View>waitForView(main, R.id.accessories).performClick();
        RecyclerView cupboard = PaymentSteps.waitForView(main, R.id.rv_cupboard);
        AppTestSupport.waitForRow(cupboard, label).findViewById(R.id.btn_more_details).performClick();
        View item = AppTestSupport.waitForRow(cupboard, label);
        ((RatingBar) item.findViewById(R.id.product_rating)).setRating(4);
        rateButton(item).performClick();
        assertTrue(AppTestSupport.runUntil(() -> main.getString(R.string.product_rated_successfully).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // After reopening, the rating is read back from the server: 4 stars, shown as an indicator
        // that can no longer be changed.
        main.goBack();
        PaymentSteps.<View>waitForView(main, R.id.accessories).performClick();
        View again = AppTestSupport.waitForRow(PaymentSteps.waitForView(main, R.id.rv_cupboard), label);
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.product_rating)).getRating(), 0f);
        assertTrue(((RatingBar) again.findViewById(R.id.product_rating)).isIndicator());
    }

    /** The row's rate button (the adapter gives it the row's position as its id). */
    private static View rateButton(View row) {
        ArrayList<View> found = new ArrayList<>();
        // Because the button's id is the row's position, it is found by its "rate" text, and
        // exactly one such view must exist in the row.
        row.findViewsWithText(found, row.getContext().getString(R.string.rate), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void cashierChecksOutAndReachesThePayment() throws Exception {
        MainActivity main = PaymentSteps.signIn();
        PaymentSteps.buyScarf(main);
        // The cashier icon shows the same cart lines; its checkout button goes straight to the
        // payment page, skipping the checkout screen.
        main.onFixedIconSelected("cashier");
        RecyclerView lines = PaymentSteps.waitForView(main, R.id.rv_cart_items);
        assertTrue(AppTestSupport.runUntil(() -> lines.getAdapter().getItemCount() == 1, 5000));
        main.findViewById(R.id.btn_checkout).performClick();
        Activity page = PaymentSteps.paymentPage(main);
        String orderId = page.getIntent().getStringExtra("order_id");
        ShopServer.setGatewayPaid(true);
        PaymentSteps.completePayment(page);
        assertTrue(AppTestSupport.runUntil(() -> "23/paid".equals(status(orderId)), 5000));
    }

    @Test
    public void optionsMeasuresAndAddressKeepTheirValuesAndCheckoutShowsTheTotal() {
        MainActivity main = PaymentSteps.signIn();
        main.productSelected("51"); // rose abaya: colours pink and beige (+15), then sizes
        TextView price = detail(main, "420.00");
        // Colour beige (row 0, cell 1) adds 15: 420.00 + 15 = 435.00. The size (row 1, cell 0)
        // adds nothing.
        option(main, 0, 1).performClick();
        option(main, 1, 0).performClick();
        assertEquals("435.00", price.getText().toString().trim());
        main.findViewById(R.id.btn_buy_now).performClick();
        PaymentSteps.waitForView(main, R.id.btn_proceed);
        // Back from the cart returns to the detail at its base price with the choices reset, so
        // both colours are offered again.
        main.onBackPressed();
        detail(main, "420.00");
        assertEquals("both colours offered again", 2, ((RecyclerView) option(main, 0, 0).getParent()).getAdapter().getItemCount());

        main.productSelected("50"); // black abaya: sizes S, M, L (+20) and size graphics
        price = detail(main, "350.00");
        // Size L (cell 2) adds 20: 350.00 + 20 = 370.00.
        option(main, 0, 2).performClick();
        assertEquals("370.00", price.getText().toString().trim());
        main.findViewById(R.id.size_graphics).performClick();
        ViewGroup measures = PaymentSteps.waitForView(main, R.id.frame);
        // The measures frame fills in after it opens; more than two children means its fields are
        // present.
        assertTrue(AppTestSupport.runUntil(() -> measures.getChildCount() > 2, 5000));
        for (int i = 0; i < measures.getChildCount(); i++) {
            if (measures.getChildAt(i) instanceof EditText) {
                ((EditText) measures.getChildAt(i)).setText("40");
            }
        }
        main.findViewById(R.id.save).performClick();
        // The frame closes on save, and the price shows the base 350.00 again, with the L
        // surcharge no longer applied.
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.frame) == null, 3000));
        assertEquals("350.00", price.getText().toString().trim());
        option(main, 0, 1).performClick(); // M after all
        assertEquals("350.00", price.getText().toString().trim());
        // This second buy adds the black abaya at 350.00 next to the rose abaya at 435.00 already
        // in the cart.
        main.findViewById(R.id.btn_buy_now).performClick();

        PaymentSteps.waitForView(main, R.id.btn_change_address).performClick();
        EditText address = PaymentSteps.waitForView(main, R.id.address_edit);
        // Waiting until no progress dialog shows and the field is filled keeps setText from being
        // overwritten by the loaded address.
        assertTrue(AppTestSupport.runUntil(() -> !isLoading() && address.getText().length() > 0, 5000));
        address.setText("5 Olaya St 12");
        main.findViewById(R.id.btn_edit).performClick();
        // The edit is checked on the server's first saved address, not on the screen.
        assertTrue(AppTestSupport.runUntil(() -> "5 Olaya St 12".equals(ShopServer.account("sara").getAsJsonArray("addresses")
                .get(0).getAsJsonObject().get("address_1").getAsString()), 5000));
        PaymentSteps.waitForView(main, R.id.btn_proceed).performClick();
        PaymentSteps.waitForView(main, R.id.btn_make_payment);
        TextView total = main.findViewById(R.id.tv_payable_amount);
        assertTrue(AppTestSupport.runUntil(() -> total.getText().toString().contains("785.00"), 5000)); // 435 + 350
    }

    /** The product detail once its price shows; returns the price. */
    private static TextView detail(MainActivity main, String price) {
        TextView shown = PaymentSteps.waitForView(main, R.id.product_price);
        // The options panel must be shown as well as the price, since option() reads its rows.
        assertTrue(AppTestSupport.runUntil(() -> shown.getText().toString().trim().equals(price)
                && main.findViewById(R.id.ll_options_parent).isShown(), 8000));
        return shown;
    }

    /** The cell at position in the detail's option row (colour first, then size). */
    private static View option(MainActivity main, int row, int position) {
        // Row 0 holds the colours and row 1 the sizes; each row's cells sit in its own rv_type
        // list.
        RecyclerView values = ((ViewGroup) main.findViewById(R.id.ll_options_parent)).getChildAt(row).findViewById(R.id.rv_type);
        AppTestSupport.row(values, "");
        // getChildAt indexes the laid-out cells, which matches the option's position only while
        // every cell is on screen.
        return values.getChildAt(position);
    }

    private static boolean isLoading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The app shows a CustomProgressDialog during its requests; true while the latest one is
        // still showing.
        return d instanceof CustomProgressDialog && d.isShowing();
    }
}
