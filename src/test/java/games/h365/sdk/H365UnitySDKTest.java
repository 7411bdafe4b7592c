/*
 * Drives each H365UnitySDK entry point from a real bridge activity and follows every screen hop by
 * taking the next started intent and building it. Callback results are collected in order, so each
 * test can assert both what was delivered and that nothing else was. The tests cover the login
 * deep link, backing out, recreation mid-login, payment headers, a missing payment id, and
 * storing, reading and clearing the token. They also cover how the page routes the URLs it is sent
 * to.
 */
package games.h365.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordaro.gpclientsdk.UnityBridgeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import games.h365.sdk.activity.AuthenticationActivity;
import games.h365.sdk.activity.PaymentActivity;
import games.h365.sdk.auth.TokenManager;
import games.h365.sdk.util.WebViewController;

@RunWith(RobolectricTestRunner.class)
public class H365UnitySDKTest {

    /**
     * Deep links here are scheme and host, then the package name, then a path such as auth or
     * payment; the page routes them by that path.
     */
    private static final String DEEP_LINK = "h365://h365.games/games.h365.sdk/";
    private static final String LOGIN_URL = "https://h365.games/login";

    /**
     * Each callback result is appended here, so an empty list means the callback was never called.
     */
    private final List<String> results = new ArrayList<>();
    private final DeepLinkCallback callback = results::add;
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
    }

    /**
     * Pops the next started intent from `from`'s shadow and asserts its target class. If nothing
     * was started the intent is null, and getComponent throws.
     */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup();
    }

    private static WebView webViewOf(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The page goes to url; returns whether the WebView keeps it. */
    private static boolean navigate(Activity page, String url) {
        WebView webView = webViewOf(page);
        return !shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Opens the page directly with a chosen callback path, skipping the auth and payment
     * activities, so that only the page's URL routing is under test.
     */
    private Activity openPage(String callbackPath) {
        WebViewController.loadURL(game, LOGIN_URL, callbackPath);
        return startNext(game, WebViewController.class).get();
    }

    @Test
    public void loginDeliversDeepLinkToCallback() {
        H365UnitySDK.openURL(game, LOGIN_URL, callback);
        ActivityController<AuthenticationActivity> auth = startNext(game, AuthenticationActivity.class);
        Activity page = startNext(auth.get(), WebViewController.class).get();
        assertEquals(LOGIN_URL, shadowOf(webViewOf(page)).getLastLoadedUrl());

        // False means the page overrode the deep link instead of loading it, and started
        // AuthenticationActivity with the link.
        assertFalse(navigate(page, DEEP_LINK + "auth?code=42"));
        // Delivering the page's intent to the waiting auth activity and resuming it is what hands
        // the link to the callback.
        auth.pause().newIntent(nextStarted(page, AuthenticationActivity.class)).resume();

        assertEquals(List.of(DEEP_LINK + "auth?code=42"), results);
        assertTrue(auth.get().isFinishing());
    }

    @Test
    public void backingOutOfLoginPageDeliversEmptyAndCloses() {
        H365UnitySDK.openURL(game, LOGIN_URL, callback);
        ActivityController<AuthenticationActivity> auth = startNext(game, AuthenticationActivity.class);
        // Resuming with no new intent stands for the user backing out of the page; the result is
        // an empty string and the activity finishes.
        auth.pause().resume();

        assertEquals(List.of(""), results);
        assertTrue(auth.get().isFinishing());
    }

    @Test
    public void recreatedLoginActivityStillDeliversDeepLink() {
        H365UnitySDK.openURL(game, LOGIN_URL, callback);
        ActivityController<AuthenticationActivity> auth = startNext(game, AuthenticationActivity.class);
        Activity page = startNext(auth.get(), WebViewController.class).get();
        Bundle saved = new Bundle();
        // Destroys the auth activity while the page stays open, as when the system reclaims it.
        auth.pause().stop().saveInstanceState(saved).destroy();

        navigate(page, DEEP_LINK + "auth?code=7");
        // Rebuilt from the original intent and the saved state, the new instance still gets the
        // link to the callback registered before destruction.
        AuthenticationActivity recreated = Robolectric.buildActivity(AuthenticationActivity.class, auth.getIntent())
                .create(saved).start().newIntent(nextStarted(page, AuthenticationActivity.class)).resume().get();

        assertEquals(List.of(DEEP_LINK + "auth?code=7"), results);
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void paymentPageGetsHeadersAndClosesOnDeepLink() {
        H365UnitySDK.openURLForPayment(game, "https://h365.games/pay", "pay-1", "service-1", callback);
        ActivityController<PaymentActivity> payment = startNext(game, PaymentActivity.class);
        Activity page = startNext(payment.get(), WebViewController.class).get();
        ShadowWebView webView = shadowOf(webViewOf(page));
        assertEquals("https://h365.games/pay", webView.getLastLoadedUrl());
        // The payment id and service token go as exactly these two request headers.
        assertEquals(Map.of("paymentId", "pay-1", "serviceToken", "service-1"), webView.getLastAdditionalHttpHeaders());

        navigate(page, DEEP_LINK + "payment?status=done");
        payment.pause().newIntent(nextStarted(page, PaymentActivity.class)).resume();

        assertTrue(payment.get().isFinishing());
        // A payment deep link closes the payment activity without calling the callback.
        assertEquals(List.of(), results);
    }

    @Test
    public void paymentWithoutPaymentIdClosesWithoutOpeningPage() {
        // With an empty payment id, PaymentActivity finishes at once and never opens the page.
        H365UnitySDK.openURLForPayment(game, "https://h365.games/pay", "", "service-1", callback);
        PaymentActivity payment = startNext(game, PaymentActivity.class).get();

        assertTrue(payment.isFinishing());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void storedTokenReachesCallbackAndPreferences() {
        H365UnitySDK.setTokenToPreference(game, "token-1", callback);

        assertEquals(List.of("token-1"), results);
        // The token is stored, so a new TokenManager on the same context reads it back.
        assertEquals("token-1", new TokenManager(game).getToken());
    }

    @Test
    public void nullOrEmptyTokenIsRefusedWithoutCallback() {
        // Null and empty tokens both throw before the callback is reached.
        assertThrows(IllegalArgumentException.class, () -> H365UnitySDK.setTokenToPreference(game, null, callback));
        assertThrows(IllegalArgumentException.class, () -> H365UnitySDK.setTokenToPreference(game, "", callback));
        assertEquals(List.of(), results);
    }

    @Test
    public void readTokenIsStoredOneOrEmpty() {
        H365UnitySDK.getTokenFromPreference(game, callback);
        new TokenManager(game).saveToken("token-2");
        H365UnitySDK.getTokenFromPreference(game, callback);

        // Reading before anything is saved yields an empty string rather than null.
        assertEquals(List.of("", "token-2"), results);
    }

    @Test
    public void removedTokenReadsBackEmpty() {
        new TokenManager(game).saveToken("token-3");
        H365UnitySDK.cleanTokenFromPreference(game, callback);
        H365UnitySDK.getTokenFromPreference(game, callback);

        // Clearing reports a fixed message, and the next read yields an empty string.
        assertEquals(List.of("The token is removed", ""), results);
    }

    @Test
    public void pageKeepsWebLinksAndHandsOtherSchemesToTheirApp() {
        Activity page = openPage(AuthenticationActivity.CALLBACK_PATH);
        assertTrue(navigate(page, "https://h365.games/next"));
        assertNull(shadowOf(page).getNextStartedActivity());

        Uri mail = Uri.parse("mailto:help@h365.games");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an app for this mailto view intent, so the page hands the link off by starting
        // a view intent carrying its URI.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, mail), mailApp);
        assertFalse(navigate(page, mail.toString()));
        assertEquals(mail, shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void unhandledSchemeAndUnknownCallbackPathStartNothing() {
        Activity page = openPage("other");
        // With no app for the scheme, and with a deep link whose path does not match the page's
        // callback path, the page still overrides the load but starts nothing.
        assertFalse(navigate(page, "market://details?id=games.h365.sdk"));
        assertFalse(navigate(page, DEEP_LINK + "auth?code=1"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
