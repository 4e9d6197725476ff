package io.alvarix.app.ui.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Shared set-up for the in-app web views: settings, link handling, and the camera/microphone
 * requests a page makes, which are forwarded to the runtime permissions of the app.
 */
public class WebViewHelper {

    /**
     * Request code of the runtime permission prompt started for a page's permission request.
     */
    public static final int RC_WEB_PERMISSION = 501;

    private WebViewHelper() {
        // No Instance
    }

    /**
     * Implemented by the screen that owns the web view, so the helper installs its clients.
     */
    public interface Callback {
        BaseWebViewClient getWebViewClient();

        BaseWebChromeClient getWebChromeClient();
    }

    /**
     * Keeps http and https pages in the web view; mail and phone links go to their apps, and any
     * other scheme is offered to the system.
     */
    public static class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false leaves loading to the web view itself.
            if (TextUtils.isEmpty(url)) return false;
            Context context = view.getContext();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            if (url.startsWith("mailto:")) {
                // Everything after the first colon is passed on, a query part included.
                IntentUtils.launchMailIntent(context, url.substring(url.indexOf(":") + 1), "");
                return true;
            }
            if (url.startsWith("tel:")) {
                IntentUtils.launchCallIntent(context, url.substring(url.indexOf(":") + 1));
                return true;
            }
            // True is returned for every scheme other than http and https, even when no app opens
            // it, so the web view never tries to load such a url itself.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app takes this scheme; the page stays where it is.
            }
            return true;
        }
    }

    /**
     * Grants a page's camera or microphone request when the app holds the matching runtime
     * permission; otherwise it keeps the request and asks the user, and
     * onRequestPermissionsResultWithUrl answers it.
     */
    public static class BaseWebChromeClient extends WebChromeClient {
        private final Activity activity;
        private PermissionRequest permissionRequest;

        public BaseWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest getPermissionRequest() {
            return permissionRequest;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only camera and microphone are mapped; a request for nothing but other resources is
            // denied outright.
            String[] permissions = getAndroidPermissions(request.getResources());
            if (permissions.length == 0) {
                request.deny();
                return;
            }
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // Only the permissions not yet held go into the prompt.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                request.grant(request.getResources());
                return;
            }
            // One request is held at a time; a later request that also needs a prompt replaces
            // this one.
            permissionRequest = request;
            // The result reaches the activity's onRequestPermissionsResult with RC_WEB_PERMISSION,
            // which should pass it on to onRequestPermissionsResultWithUrl.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), RC_WEB_PERMISSION);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // Compared by identity, so cancelling some other request leaves the held one in place.
            if (request == permissionRequest) {
                permissionRequest = null;
            }
        }
    }

    private static String[] getAndroidPermissions(String[] resources) {
        ArrayList<String> permissions = new ArrayList<>();
        if (resources != null) {
            for (String resource : resources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
        }
        // A null resource list gives an empty array, which the caller treats as a denial.
        return permissions.toArray(new String[0]);
    }

    /**
     * Applies the settings and the callback's clients, without loading anything.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(Activity activity, WebView webView, Callback callback) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        if (callback != null) {
            // Each getter is called twice, so it has to return the same instance both times.
            if (callback.getWebViewClient() != null) {
                webView.setWebViewClient(callback.getWebViewClient());
            }
            if (callback.getWebChromeClient() != null) {
                webView.setWebChromeClient(callback.getWebChromeClient());
            }
        }
    }

    public static void initWebViewWithUrl(Activity activity, WebView webView, String url, Callback callback) {
        initWebView(activity, webView, callback);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Answers the page's pending request with the user's choice. When no request is pending any
     * more (the page went away meanwhile) and the permissions were granted, the url is loaded
     * again so the page can ask once more.
     */
    public static void onRequestPermissionsResultWithUrl(Context context, PermissionRequest request, WebView webView,
                                                         String url, int requestCode, String[] permissions,
                                                         int[] grantResults) {
        // Results with other request codes are ignored, so a screen can pass every result through
        // here.
        if (requestCode != RC_WEB_PERMISSION) return;

        // An empty result array, as when the prompt is interrupted, counts as a denial.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            // A single denied permission denies the whole request.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (request != null) {
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else if (granted && webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * @return true when the web view went back a page, false when the caller should close.
     */
    public static boolean onBackPressed(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static void onDestroy(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        // The screen's clients are dropped before destroy so no callback reaches it while the view
        // is torn down.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new WebViewClient());
        // Last, because the web view must not be used after destroy.
        webView.destroy();
    }
}
