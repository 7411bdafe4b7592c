/*
 * Hosts the payment web page. openPaymentURL passes the URL, payment id and service token as
 * extras, and the first onResume loads the URL through WebViewController with both ids in a header
 * bundle and the "payment" callback path. Unlike the login activity, intentLaunched is reset in
 * each onCreate and is not saved. Any resume after the launch simply finishes the activity without
 * delivering a result to DeepLinkManager.
 */
package games.h365.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import games.h365.sdk.util.WebViewController;

public class PaymentActivity extends Activity {

    public static final String CALLBACK_PATH = "payment";
    private static final String TAG = PaymentActivity.class.getSimpleName();
    private static final String EXTRA_URL = "games.h365.sdk.EXTRA_URL";
    private static final String EXTRA_PAYMENT_ID = "games.h365.sdk.EXTRA_PAYMENT_ID";
    private static final String EXTRA_SERVICE_TOKEN = "games.h365.sdk.EXTRA_SERVICE_TOKEN";
    private static final String HEADER_KEY_PAYMENT_ID = "paymentId";
    private static final String HEADER_KEY_SERVICE_TOKEN = "serviceToken";

    private boolean intentLaunched;
    private WebViewController webViewController;

    public static void openPaymentURL(@NonNull Context context, @NonNull String url, @NonNull String paymentId, @NonNull String serviceToken) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAYMENT_ID, paymentId);
        intent.putExtra(EXTRA_SERVICE_TOKEN, serviceToken);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for onResume; once intentLaunched is true, that next resume
        // closes the activity.
        setIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the flag is not restored, a recreated activity loads the page again if its
        // intent still holds the extras.
        intentLaunched = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        handleResumeIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewController != null) {
            webViewController = null;
        }
    }

    private void handleResumeIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (!intentLaunched && extras != null) {
            String url = extras.getString(EXTRA_URL);
            String paymentId = extras.getString(EXTRA_PAYMENT_ID);
            String serviceToken = extras.getString(EXTRA_SERVICE_TOKEN);
            // serviceToken is not checked, so a null or empty token still opens the page; a
            // missing URL or payment id closes the activity at once.
            if (url != null && !url.isEmpty() && paymentId != null && !paymentId.isEmpty()) {
                intentLaunched = true;
                launch(url, paymentId, serviceToken);
            } else {
                finish();
            }
        } else {
            // Covers both a start without extras and the resume after the page was already opened.
            finish();
        }
    }

    private void launch(String url, String paymentId, String serviceToken) {
        Bundle headers = new Bundle();
        headers.putString(HEADER_KEY_PAYMENT_ID, paymentId);
        headers.putString(HEADER_KEY_SERVICE_TOKEN, serviceToken);
        webViewController = new WebViewController();
        WebViewController.loadURL(this, url, headers, CALLBACK_PATH);
    }
}
