/*
 * Shows a web page inside a WebView, with the URL and toolbar title read from the WEB_URL and
 * TITLE extras. The progress bar from the layout stays visible until the WebViewClient reports the
 * page finished. Leaving by back or the toolbar's up arrow drops the last entry of the
 * application's navigation-flow list before finishing.
 */
package com.calvemex.njoud.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.utilities.Utils;

import java.util.ArrayList;

/**
 * The WebViewActivity class where webview is present.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * The Webview present in the screen.
     */
    private WebView webView;
    /**
     * Web url string.
     */
    private String webUrl = "";
    /**
     * Web url key string.
     */
    public static final String WEB_URL = "web url";
    /**
     * Title key string.
     */
    public static final String TITLE = "title";
    /**
     * Title string.
     */
    private String title = "";
    /**
     * The Progress bar present in the activity.
     */
    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar is present for the up arrow and the
        // title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progress_bar);

        if (getIntent().getExtras() != null) {
            webUrl = getIntent().getExtras().getString(WEB_URL);
            title = getIntent().getExtras().getString(TITLE);
        }

        // The title goes through Utils.singleHtmlConvert before it is shown.
        getSupportActionBar().setTitle(Utils.singleHtmlConvert(title));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        if (!webUrl.contains("http")) {
            // Add a scheme when the URL has none.
            webUrl = "http://" + webUrl;
        }

        webView.loadUrl(webUrl);
        Log.e("Web url ", webUrl);
        webView.setHorizontalScrollBarEnabled(false);

        // Setting a WebViewClient keeps links loading inside this WebView rather than in an
        // external browser. It is attached after loadUrl, on the same thread, before the page can
        // finish.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow runs the same back handling, including the nav-flow pop. The item
                // is then still passed to super.
                onBackPressed();
                value = super.onOptionsItemSelected(item);
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        CoreApplication application = ((CoreApplication) getApplication());
        ArrayList<String> list = application.getNavFlow();
        // The list always keeps its first entry; the last entry is removed only when more than one
        // remains.
        if (list != null && list.size() > 1)
            list.remove(list.size() - 1);
        // The transition is set before super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.from_top, R.anim.from_top);
        super.onBackPressed();
    }
}
