/*
 * Runs a payment for one order inside a WebView and then confirms or cancels that order with the
 * app's backend. onCreate reads the order id and starts RenderView. In the background, RenderView
 * posts the access code and order id to the key URL from the intent, reads a "token" from the JSON
 * reply, and RSA-encrypts the amount and currency into encVal. On the UI thread it sets up the
 * WebView and posts a form with the intent extras, billing details and encVal to the gateway. When
 * the gateway's response handler page loads, injected script passes the page body to processHTML,
 * which calls either the confirmation API or the cancel API. Back and the toolbar's up arrow also
 * cancel the order; the isBackPressed flag then makes the cancel callbacks close the activity.
 */
package com.calvemex.njoud.CCAvenue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.CCAvenue.utility.RSAUtility;
import com.calvemex.njoud.CCAvenue.utility.ServiceHandler;
import com.calvemex.njoud.CCAvenue.utility.ServiceUtility;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.core.widget.CustomProgressDialog;
import com.calvemex.njoud.models.request.CancelRequest;
import com.calvemex.njoud.models.request.CommonResponses;
import com.calvemex.njoud.models.request.PaymentConfirmRequest;
import com.calvemex.njoud.models.response.PaymentResponse;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CCAvenueWebPage extends BaseActivity {
    /**
     * Created and shown in RenderView.onPreExecute and dismissed in onPostExecute; the API
     * callbacks go through showDialog/dismissDialog instead.
     */
    private CustomProgressDialog dialog;
    /**
     * Kept as a field so the background task can read the extras: access_code, order_id,
     * rsa_key_url, amount, currency, merchant_id, redirect_url and cancel_url.
     */
    Intent mainIntent;
    /**
     * Set only in doInBackground, and only when a non-empty token came back; otherwise it stays
     * null and enc_val is left out of the posted form.
     */
    String encVal;
    private WebView webview;
    String html;

    Boolean isPaymentDone = false;
    private ProgressBar progressBar;

    /**
     * Overwritten in onCreate by the "order_id" extra, so it is null if that extra is missing.
     * Both backend calls send this same id.
     */
    private String orderId = "";
    /**
     * True only when the cancel came from back or up. The cancel callbacks then finish the
     * activity whatever the outcome. A cancel after a failed transaction leaves it open unless the
     * server reports success.
     */
    private boolean isBackPressed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccavenue_web_page);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setTitle(getString(R.string.title_activity_ccavenue_web_page));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mainIntent = getIntent();
        orderId = mainIntent.getStringExtra("order_id");
        // Must start after mainIntent is assigned, because doInBackground reads its extras.
        new RenderView().execute(); // Calling async task to get display content
    }

    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.coordinator_layout);
    }

    @Override
    public void onBackPressed() {
        // Set before the call so the callbacks can see it. super.onBackPressed is not called here,
        // so the screen closes only from the cancel callbacks.
        isBackPressed = true;
        callCancelOrderAPI(orderId, "Failed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the up arrow through the same cancel path as the hardware back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * API Private Methods
     */
    private void callPaymentConfirmationAPI(String orderId) {
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);
        String lang = "ar";
        String curLang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
        if ("ARABIC".equalsIgnoreCase(curLang)) {
            lang = "ar";
        } else if ("ENGLISH".equals(curLang)) {
            lang = "en-gr";
        }
        String token = sharedPreferenceHandler.getString("token");
        PaymentConfirmRequest params = new PaymentConfirmRequest(orderId);
        Call<PaymentResponse> callRequest = service.paymentConfirmation(AppHelper.getAppVersion(getContext()), 1, token, lang, params);
        callRequest.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                try {
                    PaymentResponse cartItemListModel = response.body();
                    // A 403 ends the session and returns early, before any dismissDialog call.
                    if (response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    }
                    if (response != null && cartItemListModel != null) {
                        // A non-null apperror hands control to the version-change handling, and
                        // the order result is not shown.
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        // On success the stored cart count is reset to 0 and a non-cancelable
                        // dialog is shown. The date is recorded as the last order date for the
                        // stored user id, e.g. "2024-05-09" in yyyy-MM-dd form.
                        if (cartItemListModel.getSuccess()) {
                            sharedPreferenceHandler.saveInt("cart_count", 0);
                            showOrderSuccessffulDialogMessage(getString(R.string.order_successfull_message));

                            String currentDate = Utils.changeDateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd");
                            AppHelper.setLastOrderDate(RealmController.with(CCAvenueWebPage.this), currentDate, sharedPreferenceHandler.getString("id"));
                        } else {
                            showToast(getString(R.string.checkout_failed));
                        }

                    }
                    // Also reached when the body is null, so the dialog is dismissed for error
                    // codes other than 403.
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                try {
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showToast(t.getLocalizedMessage());
                    }

                    // Reached only after the gateway page has already shown Success, and this path
                    // gives the user the same outcome as a confirmed order: cart count cleared and
                    // the success dialog.
                    sharedPreferenceHandler.saveInt("cart_count", 0);
                    showOrderSuccessffulDialogMessage(getString(R.string.order_successfull_message));
                    dismissDialog();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * May be called from the JavaScript bridge thread, so the progress bar is shown through
     * runOnUiThread. The responseMsg argument is not sent with the request; only the order id goes
     * in CancelRequest.
     */
    private void callCancelOrderAPI(String orderId, String responseMsg) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){

        }
        API service = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);
        String token = sharedPreferenceHandler.getString("token");
        CancelRequest params = new CancelRequest(orderId);
        Call<CommonResponses> callRequest = service.cancelOrder(AppHelper.getAppVersion(getContext()), 1, token, params);
        callRequest.enqueue(new Callback<CommonResponses>() {
            @Override
            public void onResponse(Call<CommonResponses> call, Response<CommonResponses> response) {
                try {
                    CommonResponses cartItemListModel = response.body();
                    if (response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    }
                    if (response != null && cartItemListModel != null) {
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        if (cartItemListModel.getSuccess()) {
                            // The qualified super call bypasses this class's onBackPressed, which
                            // would start another cancel request.
                            CCAvenueWebPage.super.onBackPressed();
                            overridePendingTransition(R.anim.from_top, R.anim.stay);
                        }

                    }
                    dismissDialog();
                    // When back started the cancel, the activity closes even if the server did not
                    // report success.
                    if (isBackPressed) {
                        finish();
                        overridePendingTransition(R.anim.from_top, R.anim.stay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommonResponses> call, Throwable t) {
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showToast(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed outside the try so the activity still closes on back even if dismissing
                // or logging throws.
                if (isBackPressed) {
                    finish();
                    overridePendingTransition(R.anim.from_top, R.anim.stay);
                }
            }
        });
    }

    /**
     * Not cancelable, so the only way out is OK, which opens the main screen.
     */
    private void showOrderSuccessffulDialogMessage(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        showOrderConfirmation();
                    }

                })
                .show();
    }

    private void showOrderConfirmation() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish() takes this payment page off the stack, so back from MainActivity does not
        // return to it.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
    }


    @Override
    public void showToast(String msg) {
        // The "" prefix turns a null message into the text "null" instead of failing.
        Toast.makeText(this, "" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * onPreExecute shows the blocking dialog, doInBackground does the network call and the
     * encryption, and onPostExecute builds and loads the WebView on the UI thread.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new CustomProgressDialog(CCAvenueWebPage.this);
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... args) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("access_code", mainIntent.getStringExtra("access_code")));
            params.add(new BasicNameValuePair("order_id", mainIntent.getStringExtra("order_id")));
            // The reply is read below as JSON holding the key in "token".
            String vResponse = sh.makeServiceCall(mainIntent.getStringExtra("rsa_key_url"), 2, params);

            System.out.println(vResponse);

            // The RSA key is returned in the "token" field of the JSON response
            String token = "";
            try {
                // Invalid JSON leaves token as "", which skips the encryption below.
                token = new JSONObject(vResponse).getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Encrypts only if the token is non-empty and the raw reply does not contain the text
            // "ERROR" anywhere.
            if (!ServiceUtility.chkNull(token).equals("") && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams("amount", mainIntent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency", mainIntent.getStringExtra("currency")));
                if (vEncVal != null) {
                    // Cuts the last character from the built string before encrypting, so the
                    // plaintext ends with the currency value.
                    encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), token);    //encr
                    System.out.println("ENCVAL : " + encVal);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            webview = (WebView) findViewById(R.id.webview);

            // The cache is cleared and turned off so each load of the payment pages comes from the
            // server.
            webview.clearCache(true);

            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAppCacheEnabled(false);
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Exposed to page script as HTMLOUT. WebView calls processHTML off the UI thread,
            // which is why the view changes go through runOnUiThread.
            class MyJavaScriptInterface {

                @SuppressWarnings("unused")
                @android.webkit.JavascriptInterface
                public void processHTML(final String html) {
                    // process the html as needed by the app
                    runOnUiThread(new Runnable() {
                        public void run() {
                            webview.setVisibility(View.GONE);
                        }
                    });

                    // Success is found by a plain substring match on the body. For example, a body
                    // containing "order_status":"Failure" takes the else branch: a failure toast
                    // and a cancel. isBackPressed is false there, so the page stays open unless
                    // the cancel succeeds.
                    if (html.indexOf("\"order_status\":\"Success\"") != -1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                findViewById(R.id.tv_successfull).setVisibility(View.VISIBLE);
                            }
                        });
                        isPaymentDone = true;
                        callPaymentConfirmationAPI(orderId);
                    } else {
                        showToast(getString(R.string.transaction_failed));
                        String resMsg = "Transaction Cancelled!";
                        callCancelOrderAPI(orderId, resMsg);
                    }

                }
            }

            // The name must match window.HTMLOUT in the script injected from onPageFinished.
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");


            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.e("Loaded Url", url);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);
                    // Hidden after every page finishes loading. callCancelOrderAPI shows it again.
                    progressBar.setVisibility(View.GONE);

                    Log.e("Url", url);

                    // Only the response handler page triggers extraction. The script prefixes
                    // '<head>' to the body's inner HTML and passes it to processHTML.
                    if (url.indexOf("/ccavResponseHandlerJson.php") != -1) {
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.body.innerHTML);");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String url) {

                    Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();

                }
            });


            StringBuffer params = new StringBuffer();
            params.append(ServiceUtility.addToPostParams("access_code", mainIntent.getStringExtra("access_code")));
            params.append(ServiceUtility.addToPostParams("merchant_id", mainIntent.getStringExtra("merchant_id")));
            params.append(ServiceUtility.addToPostParams("order_id", mainIntent.getStringExtra("order_id")));
            params.append(ServiceUtility.addToPostParams("redirect_url", mainIntent.getStringExtra("redirect_url")));
            params.append(ServiceUtility.addToPostParams("cancel_url", mainIntent.getStringExtra("cancel_url")));

            String curLang = SharedPreferenceHandler.getInstance(CCAvenueWebPage.this).getString("com.calvemex.njoud.language");
            // The language field is sent only for Arabic; any other setting leaves it out.
            if ("ARABIC".equalsIgnoreCase(curLang)) {
                params.append(ServiceUtility.addToPostParams("language", "ar"));
            }

            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(CCAvenueWebPage.this);
            Address address = AppHelper.getUserAddress(sharedPreferenceHandler);
            String firstName = address.getFirstname();
            String userName = sharedPreferenceHandler.getString("username");
            String lastName = address.getLastname();
            // Builds the billing name as first name plus " " plus last name. With only a last
            // name, e.g. "Ali", it becomes " Ali" with a leading space. With neither, it falls
            // back to the stored username.
            String userName1 = "";
            if (!TextUtils.isEmpty(firstName)) {
                userName1 = firstName;
            }
            if (!TextUtils.isEmpty(lastName)) {
                userName1 = userName1 + " " + lastName;
            }
            if (TextUtils.isEmpty(userName1)) {
                userName1 = userName;
            }
            params.append(ServiceUtility.addToPostParams("billing_name", userName1));
            if (!TextUtils.isEmpty(address.getAddress1())) {
                // Newlines become spaces so a multi-line address goes as a single line.
                String address1 = address.getAddress1().replace("\n", " ");
                params.append(ServiceUtility.addToPostParams("billing_address", address1));
            }
            params.append(ServiceUtility.addToPostParams("billing_country", address.getCountryName()));
            // A telephone of "0" is treated like an empty one, and the stored account telephone is
            // sent instead.
            if (!TextUtils.isEmpty(address.getTelephone()) && !address.getTelephone().equalsIgnoreCase("0")) {
                params.append(ServiceUtility.addToPostParams("billing_tel", address.getTelephone()));
            } else {
                params.append(ServiceUtility.addToPostParams("billing_tel", sharedPreferenceHandler.getString("telephone")));
            }
            params.append(ServiceUtility.addToPostParams("billing_state", address.getZoneName()));
            params.append(ServiceUtility.addToPostParams("billing_city", address.getCity()));
            params.append(ServiceUtility.addToPostParams("billing_zip", address.getPostcode()));
            params.append(ServiceUtility.addToPostParams("billing_email", sharedPreferenceHandler.getString("email")));

            if (encVal != null) {
                // URL-encoded because it is carried inside a form-encoded body.
                params.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));
            }

            // Drops the last character of the built body, the same way the encrypted string is
            // trimmed.
            String vPostParams = params.substring(0, params.length() - 1);
            try {
                // Posted as UTF-8 bytes. This catch covers only exceptions thrown while posting;
                // load errors that come later reach onReceivedError as a toast.
                webview.postUrl("https://secure.ccavenue.ae/transaction/initTrans", EncodingUtils.getBytes(vPostParams, "UTF-8"));
            } catch (Exception e) {
                showToast("Exception occured while opening webview.");
            }
        }
    }

}
