/*
 * Static entry points for Unity callers; each method forwards its arguments unchanged to the
 * matching DeepLinkManager method, so callback handling and token rules are exactly those of
 * DeepLinkManager.
 */
package games.h365.sdk;

import android.app.Activity;

public class H365UnitySDK {

    public static void openURL(Activity startActivity, String url, DeepLinkCallback callback) {
        DeepLinkManager.openURL(startActivity, url, callback);
    }

    public static void openURLForPayment(Activity startActivity, String url, String paymentId, String serviceToken, DeepLinkCallback callback) {
        DeepLinkManager.openPaymentURL(startActivity, url, paymentId, serviceToken, callback);
    }

    /**
     * A null or empty serviceToken makes TokenManager throw IllegalArgumentException before the
     * callback runs.
     */
    public static void setTokenToPreference(Activity startActivity, String serviceToken, DeepLinkCallback callback) {
        DeepLinkManager.setToken(startActivity, serviceToken, callback);
    }

    public static void getTokenFromPreference(Activity startActivity, DeepLinkCallback callback) {
        DeepLinkManager.getToken(startActivity, callback);
    }

    public static void cleanTokenFromPreference(Activity startActivity, DeepLinkCallback callback) {
        DeepLinkManager.cleanToken(startActivity, callback);
    }

}
