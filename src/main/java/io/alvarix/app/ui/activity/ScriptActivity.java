/*
 * Shows the page section's HTML script in a web view. loadFromStorage extracts the script,
 * isValidActivity rejects an empty one, and configView loads it once through WebViewHelper with
 * the project's address as base url. The view client toggles the progress bar for each page load.
 * Permission results, back presses and teardown are passed to WebViewHelper.
 */
package io.alvarix.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import io.alvarix.app.R;
import io.alvarix.app.ui.component.PageSectionContentScript;
import io.alvarix.app.ui.helper.WebViewHelper;

/**
 * Runs a page section's script (raw HTML with its scripts) in a web view, with the project's web
 * address as the base url.
 */
public class ScriptActivity extends BasePageSectionActivity implements WebViewHelper.Callback {

    private final static String LOG_CLASS = "ScriptActivity";

    private WebView webView;
    private ProgressBar progressBar;

    private String script;
    private boolean isLoaded;

    /**
     * Both clients are created in onCreate and handed to WebViewHelper through the getters above.
     */
    private WebViewHelper.BaseWebViewClient mWebClient;
    private WebViewHelper.BaseWebChromeClient mWebChromeClient;

    @Override
    public WebViewHelper.BaseWebViewClient getWebViewClient() {
        return mWebClient;
    }

    @Override
    public WebViewHelper.BaseWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * The progress bar stays visible from the start to the finish of each page load.
     */
    private class ScriptWebViewClient extends WebViewHelper.BaseWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_script);

        mWebClient = new ScriptWebViewClient();
        mWebChromeClient = new WebViewHelper.BaseWebChromeClient(this);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Reset first, so that a section without script content leaves script null and
        // isValidActivity fails.
        script = null;
        if (pageSection != null && pageSection.content instanceof PageSectionContentScript) {
            script = ((PageSectionContentScript) pageSection.content).script;
        }
    }

    @Override
    public boolean isValidActivity() {
        return super.isValidActivity() && !TextUtils.isEmpty(script);
    }

    @Override
    public void findView() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void configView() {
        // configView runs on every resume; the script is loaded once so it keeps its state.
        if (isLoaded) return;
        isLoaded = true;

        WebViewHelper.initWebView(this, webView, this);
        // Uses a null base url when the project has no virtuweb address.
        String baseUrl = (project == null || TextUtils.isEmpty(project.virtuweb)) ? null : project.virtuweb;
        webView.loadDataWithBaseURL(baseUrl, script, "text/html", "UTF-8", null);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission request held by the chrome client, together with the grant
        // results, to WebViewHelper.
        WebViewHelper.onRequestPermissionsResultWithUrl(mContext, mWebChromeClient.getPermissionRequest(), webView, null, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A true result means WebViewHelper handled back, so the activity stays open.
        if (WebViewHelper.onBackPressed(webView)) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Web view teardown runs after the base class's onDestroy.
        WebViewHelper.onDestroy(webView);
    }
}
