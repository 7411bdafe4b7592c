/*
 * Hosts the login web flow. authenticate starts the activity with the URL as an extra, and the
 * first onResume loads that URL through WebViewController with the "auth" callback path. The
 * intentLaunched flag, kept across recreation through the saved state, marks the page as opened;
 * the next resume passes the current intent to DeepLinkManager.receiveLoginData and finishes.
 * onNewIntent replaces the stored intent, so that resume sees the returning intent instead of the
 * starting one.
 */
package games.h365.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import games.h365.sdk.DeepLinkManager;
import games.h365.sdk.util.WebViewController;

public class AuthenticationActivity extends Activity {

    private static final String TAG = AuthenticationActivity.class.getSimpleName();
    private static final String EXTRA_AUTHORIZE_URL = "games.h365.sdk.activity.EXTRA_AUTHORIZE_URL";
    private static final String EXTRA_INTENT_LAUNCHED = "games.h365.sdk.activity.EXTRA_INTENT_LAUNCHED";
    public static final String CALLBACK_PATH = "auth";

    private boolean intentLaunched;
    private WebViewController webViewController;

    public static void authenticate(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(EXTRA_AUTHORIZE_URL, url);
        // If an instance already sits in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the launching intent and the
        // returned data URI would never reach receiveLoginData.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restoring the flag stops a recreated activity from opening the page a second time.
            intentLaunched = savedInstanceState.getBoolean(EXTRA_INTENT_LAUNCHED, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_INTENT_LAUNCHED, intentLaunched);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = getIntent();
        handleResumeIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewController != null) {
            webViewController = null;
        }
    }

    // First resume opens the web page; a later resume carries the callback data back.
    private void handleResumeIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        // With no extras and nothing launched there is no URL to open, so the activity simply
        // closes.
        if (!intentLaunched && extras == null) {
            finish();
        } else if (!intentLaunched) {
            String url = extras.getString(EXTRA_AUTHORIZE_URL);
            if (url != null && !url.isEmpty()) {
                intentLaunched = true;
                launch(url);
            } else {
                finish();
            }
        } else {
            // Any resume after the launch counts as the return, even if the intent holds no data
            // URI; receiveLoginData then reports "".
            deliverAuthentication(intent);
            finish();
        }
    }

    private void launch(final String url) {
        webViewController = new WebViewController();
        WebViewController.loadURL(this, url, CALLBACK_PATH);
    }

    private void deliverAuthentication(final Intent intent) {
        DeepLinkManager.receiveLoginData(intent);
    }
}
