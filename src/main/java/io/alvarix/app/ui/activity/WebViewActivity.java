/*
 * Shows a web page whose title, start URL and optional finish URL arrive as intent extras "title",
 * "url" and "url_done". Reaching the finish URL, whether by a page start or by an intercepted
 * navigation, ends the activity with RESULT_OK. A back press the helper does not consume ends it
 * with RESULT_CANCELED. The page and chrome clients are created in onCreate and reach
 * WebViewHelper through the Callback getters. Setup, permission results, back handling and
 * teardown are delegated to that helper.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import io.alvarix.app.R;
import io.alvarix.app.ui.helper.WebViewHelper;

public class WebViewActivity extends BaseHeaderActivity implements WebViewHelper.Callback {

    /*
     * ==============================================================================
     * Constants
     * ==============================================================================
     */
    private static final String LOG_CLASS = "WebViewActivity";

    /*
     * ==============================================================================
     * Variable
     * ==============================================================================
     */
    private ProgressBar progressBar;
    private WebView webView;

    private String url;
    private String urlDone;

    private WebViewHelper.BaseWebViewClient mWebClient;

    private WebViewHelper.BaseWebChromeClient mWebChromeClient;

    /*
     * ==============================================================================
     * WebView Override
     * ==============================================================================
     */
    @Override
    public WebViewHelper.BaseWebViewClient getWebViewClient() {
        return mWebClient;
    }

    @Override
    public WebViewHelper.BaseWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * Compares the URL exactly against url_done. When no finish URL was given this never matches.
     * On a match it sets RESULT_OK and finishes, and it returns true so callers can stop the load.
     */
    private boolean checkUrlDone(String url) {
        if (TextUtils.isEmpty(urlDone)) return false;
        if (urlDone.equals(url)) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    private class MyWebViewClient extends WebViewHelper.BaseWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            checkUrlDone(url);

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the web view from loading the finish URL once the activity is
            // already finishing.
            if (checkUrlDone(url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class MyWebViewChromeClient extends WebViewHelper.BaseWebChromeClient {

        public MyWebViewChromeClient() {
            super(WebViewActivity.this);
        }

        // Load the link of the requested new window in this WebView
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            // Rather than opening a second window, reads the touched link from the hit test result
            // and loads it in this same web view. The url field is updated too, so later
            // permission handling uses that page.
            WebView.HitTestResult href = view.getHitTestResult();
            url = href.getExtra();
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title passed in the intent always wins. Without one, the first page title received
            // is kept and reused for later pages, because mPageTitle is no longer empty.
            if (TextUtils.isEmpty(mPageTitle)) {
                mPageTitle = title;
            }
            setActionBarTitle(mPageTitle);
        }
    }

    /*
     * ==============================================================================
     * Required Override
     * ==============================================================================
     */
    @Override
    public boolean isValidActivity() {
        return true;
    }

    /*
     * ==============================================================================
     * UI Override
     * ==============================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set which content to display
        setupActivity(LOG_CLASS, R.layout.activity_webview);

        // Get the page title and urls from the intent
        Intent intent = getIntent();
        mPageTitle = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        urlDone = intent.getStringExtra("url_done");

        // Both clients must exist before initWebViewWithUrl runs, since this activity is passed as
        // its Callback and the getters return these fields.
        mWebClient = new MyWebViewClient();
        mWebChromeClient =  new MyWebViewChromeClient();

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        WebViewHelper.initWebViewWithUrl(this, webView, url, this);
    }

    /**
     * These base-class hooks are left empty; all view setup happens in onCreate.
     */
    @Override
    public void findView() {
    }

    @Override
    public void configView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the helper the chrome client's pending permission request and the current URL
        // together with the grant results.
        WebViewHelper.onRequestPermissionsResultWithUrl(mContext, getWebChromeClient().getPermissionRequest(), webView, url, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // When the helper reports that it handled the press, the activity stays open.
        if (WebViewHelper.onBackPressed(webView)) return;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewHelper.onDestroy(webView);
    }
}
