/*
 * Checks that the manifest's launcher is UnityBridgeActivity and that it comes up resumed. It also
 * checks the billing round trip: onInvokeSDK starts SdkActivity for a result, and the bridge sends
 * a message to the game only when that result says paid.
 */
package com.nordaro.gpclientsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeActivityTest {

	@After
	public void unpaid() {
		// paid is static and would outlive a test, so it is reset here and each test starts
		// unpaid.
		SdkActivity.paid = false;
	}

	@Test
	public void launcherActivityIsUnityBridgeAndComesUpResumed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ActivityInfo launcher = context.getPackageManager().resolveActivity(main, 0).activityInfo;
		assertEquals(UnityBridgeActivity.class.getName(), launcher.name);

		Class<? extends UnityBridgeActivity> type = Class.forName(launcher.name).asSubclass(UnityBridgeActivity.class);
		assertTrue(Robolectric.buildActivity(type, main).setup().get().isResumed());
	}

	private List<String> invokeSdk() {
		UnityBridgeActivity game = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
		game.onInvokeSDK("token-1", "coid-1");
		Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(SdkActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("token-1", request.getStringExtra("TOKEN"));
		assertEquals("coid-1", request.getStringExtra("COID"));

		SdkActivity sdk = Robolectric.buildActivity(SdkActivity.class, request).setup().get();
		shadowOf(game).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		// UnityPlayer.UnitySendMessage logs under this tag as object.method(message), so the list
		// holds each message sent to the game, in order.
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void paidSdkResultReachesUnity() {
		SdkActivity.paid = true;
		// SdkActivity answers code 1 with SDKRESULT "paid:coid-1", and the bridge forwards it to
		// object Main Camera, method getSdkMessage.
		assertEquals(List.of("Main Camera.getSdkMessage(paid:coid-1)"), invokeSdk());
	}

	@Test
	public void unpaidSdkResultSendsNothingToUnity() {
		// Unpaid, SdkActivity answers RESULT_CANCELED and the bridge sends nothing.
		assertEquals(List.of(), invokeSdk());
	}
}
