/*
 * Shows a web page in a full-screen WebView hosted by its own activity, which loadURL starts with
 * a URL, optional request headers and a callback path passed as intent extras. onCreate builds the
 * WebView and its WebViewCustomClient. onResume reads the extras, hands the callback path to that
 * client and loads the URL once. onDestroy saves cookies and tears the view down. The client
 * instance is shared between these steps, so initImpl must run before handleResumeIntent.
 */
package games.h365.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewController extends Activity {
    private static String TAG = WebViewController.class.getSimpleName();

    private static final String EXTRA_URL = "games.h365.sdk.util.WebViewController.EXTRA_URL";
    private static final String EXTRA_HEADERS = "games.h365.sdk.util.WebViewController.EXTRA_HEADERS";
    private static final String EXTRA_CALLBACK_ACTIVITY_PATH = "games.h365.sdk.util.WebViewController.EXTRA_CALLBACK_ACTIVITY_PATH";

    /**
     * Created on first use by initImpl and kept for the activity's lifetime; destroyImpl only
     * removes the WebView from it.
     */
    private FrameLayout layout = null;

    private WebView webView;
    private Activity activity;
    private WebViewCustomClient webViewCustomClient;
    /**
     * Set by launchImpl; it stops onResume from loading the page again each time the activity
     * returns to the foreground.
     */
    private boolean urlLoaded;
    private String callBackActivityPath;

    /**
     * Starts the activity without headers, so handleResumeIntent reads a null header bundle and
     * launchImpl uses the plain loadUrl call.
     */
    public static void loadURL(@NonNull Context context, @NonNull String url, @NonNull String callBackActivityPath) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CALLBACK_ACTIVITY_PATH, callBackActivityPath);
        context.startActivity(intent);
    }

    /**
     * Each header name must map to a String value in the bundle, because launchImpl reads the
     * values with getString.
     */
    public static void loadURL(@NonNull Context context, @NonNull String url, @NonNull Bundle headers, @NonNull String callBackActivityPath) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HEADERS, headers);
        intent.putExtra(EXTRA_CALLBACK_ACTIVITY_PATH, callBackActivityPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.urlLoaded = false;
        this.activity = this;
        // onCreate runs on the UI thread, where runOnUiThread executes the Runnable at once, so
        // the WebView and client exist before onResume calls handleResumeIntent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initImpl();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!urlLoaded) {
             Intent intent = getIntent();
             handleResumeIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyImpl();
            }
        });
    }

    /**
     * Finishes the activity when the intent has no extras, or when the URL is missing or empty.
     * Otherwise the callback path reaches the client before the page loads, so deep links met
     * while loading are routed to the right activity.
     */
    private void handleResumeIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) finish();
        else {
            String url = extras.getString(EXTRA_URL);
            final Bundle headers = extras.getBundle(EXTRA_HEADERS);
            this.callBackActivityPath = extras.getString(EXTRA_CALLBACK_ACTIVITY_PATH);
            webViewCustomClient.setCallBackActivity(callBackActivityPath);

            if (url != null && !url.isEmpty()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchImpl(url, headers);
                    }
                });
            } else {
                finish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initImpl() {
        webView = new WebView(activity);

        // Enable WebView debugging for Android 4.4 (API level 19) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                String packageName = activity.getPackageName();
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(packageName, 0);
                // Remote debugging of page contents is turned on only when the app's manifest
                // marks it debuggable; a failed package lookup leaves it off.
                if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Exception e) {
                // DO Nothing
            }
        }

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webViewCustomClient = new WebViewCustomClient(activity);
        webView.setWebViewClient(webViewCustomClient);
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // JavaScript runs in the page, while on API 16 and above pages loaded from file URLs are
        // denied access to other file and universal origins.
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and above, page media may start playing without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // WebView put it to to self layout
        if (layout == null) {
            layout = new FrameLayout(activity);
            // addContentView places the layout over the window without an earlier setContentView,
            // and MATCH_PARENT here and below makes the WebView fill the screen.
            activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
        }
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
    }

    private void launchImpl(String url, Bundle headers) {
        if (headers == null){
           webView.loadUrl(url);
        }
        else {
            Map<String, String> httpHeaders = new HashMap<>();
            // Bundle.getString returns null for a value that is not a String, so such a header
            // goes into the map with a null value.
            for (String key: headers.keySet()) {
                httpHeaders.put(key, headers.getString(key));
            }

            webView.loadUrl(url, httpHeaders);
        }

        urlLoaded = true;
    }

    /**
     * Cookies are first written to persistent storage, through CookieManager.flush on API 21 and
     * above or CookieSyncManager on older releases, so cookies set by the page outlast the
     * activity. Loading is then stopped and the view detached from the layout before
     * WebView.destroy, and both fields are cleared.
     */
    private void destroyImpl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
        }
        else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
            cookieSyncManager.sync();
        }

        webView.stopLoading();
        layout.removeView(webView);
        webView.destroy();

        webView = null;
        webViewCustomClient = null;
    }
}
