/*
 * Routes navigation inside the WebView. URLs starting with this app's deep link become an intent
 * for the activity named by the callback path. Other non-web schemes go to any app that can view
 * them, and http, https, file and javascript URLs load normally.
 */
package games.h365.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import games.h365.sdk.activity.AuthenticationActivity;
import games.h365.sdk.activity.PaymentActivity;

class WebViewCustomClient extends WebViewClient {
    private Activity activity;
    private String callBackActivity;

    WebViewCustomClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean overriding = true;

        // Returning true keeps the WebView from loading the URL itself; a non-web URL that no app
        // can open is dropped silently.
        if (isDeepLink(url)) handleDeepLink(url);
        else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")  && !url.startsWith("javascript:")) {
            // check if the given URL has an app to perform "ACTION_VIEW" on
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager pm = view.getContext().getPackageManager();
            ActivityInfo activityInfo = intent.resolveActivityInfo(pm, 0);
            if (activityInfo != null) {
                view.getContext().startActivity(intent);
            }
        } else {
            overriding = false;
        }
        return overriding;
    }

    void setCallBackActivity(String callBackActivity) {
        this.callBackActivity = callBackActivity;
    }

    boolean isDeepLink(String url) {
        String link = DeepLinkHelper.getDeepLinkURL(activity);
        return url.startsWith(link);
    }

    void handleDeepLink(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = null;
        // Only the two known callback paths open an activity; any other value leaves the deep link
        // unhandled.
        if (callBackActivity.equals(AuthenticationActivity.CALLBACK_PATH)) {
            intent = new Intent(activity, AuthenticationActivity.class);
        }
        else if (callBackActivity.equals(PaymentActivity.CALLBACK_PATH)) {
            intent = new Intent(activity, PaymentActivity.class);
        }

        if (intent != null) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity,
            // passing the URI through onNewIntent, and closes activities stacked above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
