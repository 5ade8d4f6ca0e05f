package com.calvemex.njoud.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps the payment tests share: the real sign-in, a product into the cart through the app, and
 * the host's part of the payment page (the WebView loads nothing under Robolectric).
 */
final class PaymentSteps {

    private PaymentSteps() {
    }

    /** Signs sara in through the sign-in screen and returns the main screen. */
    static MainActivity signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "sara", "Secret123");
        Activity main = opened(login);
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** The activity that the app starts next from this one, started as a device would. */
    static Activity opened(Activity from) {
        assertTrue("an activity started", AppTestSupport.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppTestSupport.start(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the silk scarf (product 53) and presses buy now, which adds it and opens the cart. */
    static void buyScarf(MainActivity main) {
        main.productSelected("53");
        View buyNow = waitForView(main, R.id.btn_buy_now);
        TextView name = main.findViewById(R.id.product_name);
        assertTrue("product loaded", AppTestSupport.runUntil(() -> name.getText().toString().matches("Silk scarf|وشاح حرير"), 8000));
        buyNow.performClick();
        waitForView(main, R.id.btn_proceed);
        RecyclerView lines = main.findViewById(R.id.rv_cart_items);
        assertTrue("cart shows the scarf", AppTestSupport.runUntil(() -> lines.getAdapter().getItemCount() == 1, 5000));
        assertEquals(1, ShopServer.account("sara").get("cart_lines").getAsInt());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T waitForView(Activity activity, int id) {
        View[] found = new View[1];
        assertTrue("view " + activity.getResources().getResourceEntryName(id),
                AppTestSupport.runUntil(() -> (found[0] = activity.findViewById(id)) != null && found[0].isShown(), 8000));
        return (T) found[0];
    }

    /** From the cart: proceed, then make the payment on the checkout screen; returns the payment page. */
    static Activity checkout(MainActivity main) {
        main.findViewById(R.id.btn_proceed).performClick();
        waitForView(main, R.id.btn_make_payment).performClick();
        return paymentPage(main);
    }

    /** Signs in, buys the scarf and pays for it with the gateway set to paid; returns the main screen it leads to. */
    static MainActivity paidOrder() throws Exception {
        MainActivity main = signIn();
        buyScarf(main);
        Activity page = checkout(main);
        ShopServer.setGatewayPaid(true);
        completePayment(page);
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.order_successfull_message), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = opened(page);
        assertEquals(MainActivity.class, next.getClass());
        return (MainActivity) next;
    }

    /** The payment page the app opened, once it has its RSA-encrypted amount and page set up. */
    static Activity paymentPage(Activity from) {
        Activity page = opened(from);
        assertEquals("com.calvemex.njoud.CCAvenue.CCAvenueWebPage", page.getClass().getName());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(web).getJavascriptInterface("HTMLOUT") != null, 10000));
        return page;
    }

    /**
     * The host's part of the payment page: posts the form to the gateway (the stand-in) with the
     * amount the app encrypted, follows the gateway's page to the merchant's response page, lets
     * the app see that page load, and hands its HTML to the interface the app registered, as the
     * JavaScript the app loads would.
     */
    static void completePayment(Activity page) throws Exception {
        Intent in = page.getIntent();
        String encVal = ReflectionHelpers.getField(page, "encVal");
        assertNotNull("amount encrypted with the merchant's RSA key", encVal);
        Map<String, String> form = new LinkedHashMap<>();
        for (String k : new String[] {"access_code", "merchant_id", "order_id", "redirect_url", "cancel_url"}) {
            form.put(k, in.getStringExtra(k));
        }
        form.put("enc_val", encVal);
        String gatewayPage = post("https://secure.ccavenue.ae/transaction/initTrans", form);

        Matcher action = Pattern.compile("<form method=\"POST\" action=\"([^\"]*)\"").matcher(gatewayPage);
        assertTrue(action.find());
        Map<String, String> hidden = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(gatewayPage);
        while (input.find()) {
            hidden.put(input.group(1), input.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
        }
        String responseUrl = action.group(1).replace("&amp;", "&");
        String responsePage = post(responseUrl, hidden);

        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(responseUrl);
        assertTrue(AppTestSupport.runUntil(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:window.HTMLOUT.processHTML"), 5000));
        Matcher body = Pattern.compile("<body>(.*)</body>", Pattern.DOTALL).matcher(responsePage);
        assertTrue(body.find());
        Object bridge = shadow.getJavascriptInterface("HTMLOUT");
        Method processHTML = bridge.getClass().getDeclaredMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        processHTML.invoke(bridge, "<head>" + body.group(1));
    }

    private static String post(String url, Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
