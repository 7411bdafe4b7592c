/*
 * Runs the app under Robolectric the way a host would. It resolves the manifest's launcher intent,
 * starts that activity, calls each H365UnitySDK entry point on it, and prints every callback
 * result and log line. Each screen the SDK opens is followed by hand: the next started intent is
 * taken from the starting activity's shadow and built. The login is finished by feeding the page a
 * deep link. The billing request is answered by starting SdkActivity and returning its result.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordaro.gpclientsdk.UnityBridgeActivity;

import games.h365.sdk.DeepLinkCallback;
import games.h365.sdk.H365UnitySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what the host does: Android launches the manifest's launcher activity, then this plays Unity's
 * part on it and prints each result that comes back. Run: mvn -B -ntp -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Prints each result in the shape of the call the host would receive, so the output reads as a
     * transcript; every SDK call below gets this one instance.
     */
    private final DeepLinkCallback unity = result -> System.out.println("callback.onSuccess(\"" + result + "\")");

    /** Starts the activity that the intent names, as Android would. */
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component and narrows it to Activity; asSubclass
        // throws ClassCastException if that class is not an Activity, and an intent with no
        // component fails with NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ActivityController<? extends Activity> startNext(Activity from) throws ClassNotFoundException {
        // Takes the intent from the last startActivity call that `from` made off its shadow's
        // queue; if `from` started nothing, that intent is null and start fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static WebView webViewOf(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the page's layout: the WebView must be the first child of the first view under
        // the content root, or this cast or lookup fails.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the SDK's own log lines, to standard output.
        ShadowLog.stream = System.out;
        Context android = RuntimeEnvironment.getApplication();
        Intent launch = android.getPackageManager().getLaunchIntentForPackage(android.getPackageName());
        System.out.println("Android launches " + launch.getComponent().getClassName());
        UnityBridgeActivity game = (UnityBridgeActivity) start(launch).get();

        System.out.println("> setTokenToPreference(\"service-token-1\")");
        H365UnitySDK.setTokenToPreference(game, "service-token-1", unity);
        System.out.println("> getTokenFromPreference()");
        H365UnitySDK.getTokenFromPreference(game, unity);

        System.out.println("> openURL(\"https://h365.games/login\")");
        H365UnitySDK.openURL(game, "https://h365.games/login", unity);
        ActivityController<? extends Activity> auth = startNext(game);
        Activity page = startNext(auth.get()).get();
        WebView webView = webViewOf(page);
        System.out.println("page loaded " + shadowOf(webView).getLastLoadedUrl());
        String deepLink = "h365://h365.games/" + game.getPackageName() + "/auth?code=example";
        System.out.println("page goes to " + deepLink);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, deepLink);
        // The page answered the deep link by starting the auth activity again. Delivering that
        // intent to the paused auth activity and then resuming it is what passes the link to the
        // callback.
        auth.pause().newIntent(shadowOf(page).getNextStartedActivity()).resume();

        System.out.println("> openURLForPayment(\"https://h365.games/pay\", \"payment-1\", \"service-token-1\")");
        H365UnitySDK.openURLForPayment(game, "https://h365.games/pay", "payment-1", "service-token-1", unity);
        // Follows both hops, bridge to payment activity and payment activity to page, and then
        // prints the URL and the extra headers that the page loaded with.
        webView = webViewOf(startNext(startNext(game).get()).get());
        System.out.println("page loaded " + shadowOf(webView).getLastLoadedUrl()
                + " with headers " + shadowOf(webView).getLastAdditionalHttpHeaders());

        System.out.println("> cleanTokenFromPreference()");
        H365UnitySDK.cleanTokenFromPreference(game, unity);
        System.out.println("> getTokenFromPreference()");
        H365UnitySDK.getTokenFromPreference(game, unity);

        System.out.println("> onInvokeSDK(\"service-token-1\", \"coid-1\")");
        game.onInvokeSDK("service-token-1", "coid-1");
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity sdk = start(request).get();
        System.out.println("SdkActivity answers result code " + shadowOf(sdk).getResultCode());
        // Hands SdkActivity's result code and data back to the bridge activity as the answer to
        // its request, so the bridge's onActivityResult decides what to forward.
        shadowOf(game).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }
}
