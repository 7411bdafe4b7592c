/*
 * Routes SDK requests to the login and payment activities and to token storage, and reports
 * results through one shared static callback. Each entry point overwrites callback with the
 * caller's delegate, so only the latest delegate receives later results. Token calls answer at
 * once on the calling thread, while login data arrives later through receiveLoginData, which
 * AuthenticationActivity calls when it resumes after opening the page.
 */
package games.h365.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import games.h365.sdk.activity.AuthenticationActivity;
import games.h365.sdk.activity.PaymentActivity;
import games.h365.sdk.auth.TokenManager;

public class DeepLinkManager {
  
    /**
     * One slot for all requests: a later call of any entry point replaces the delegate an earlier
     * login is waiting on.
     */
    private static DeepLinkCallback callback;

    public static void openURL(Activity startActivity, final String url, DeepLinkCallback delegate) {
        DeepLinkManager.callback = delegate;
        AuthenticationActivity.authenticate(startActivity, url);
    }

    public static void openPaymentURL(Activity startActivity, final String url, final String paymentId, final String serviceToken,
        DeepLinkCallback delegate){
        DeepLinkManager.callback = delegate;
        PaymentActivity.openPaymentURL(startActivity, url, paymentId, serviceToken);
    }

    public static void setToken(Activity startActivity, final String token, DeepLinkCallback delegate){
        DeepLinkManager.callback = delegate;
        TokenManager tokenManager = new TokenManager(startActivity);
        tokenManager.saveToken(token);
        // saveToken throws IllegalArgumentException for a null or empty token, so onSuccess is not
        // reached in that case.
        callback.onSuccess(token);
    }

    public static void getToken(Activity startActivity, DeepLinkCallback delegate){
        DeepLinkManager.callback = delegate;
        TokenManager tokenManager = new TokenManager(startActivity);
        String token = tokenManager.getToken();
        // getToken gives "" when nothing is stored, so the delegate receives "" rather than null.
        callback.onSuccess(token);
    }

    public static void cleanToken(Activity startActivity, DeepLinkCallback delegate){
        DeepLinkManager.callback = delegate;
        TokenManager tokenManager = new TokenManager(startActivity);
        tokenManager.clearToken();
        // The delegate receives a fixed message rather than the removed token.
        callback.onSuccess("The token is removed");
    }

    public static void receiveLoginData(Intent intent){
        // Nothing is delivered until some entry point has set a callback; a null intent, or one
        // without a data URI, is reported as "".
        if (callback != null){
            Uri data = intent == null ? null : intent.getData();
            String loginData = data == null ? "" : data.toString();
            callback.onSuccess(loginData);
        }
    }
}
