// Stand-in for the payment SDK's screen, a billing service that is not rebuilt here. It reads TOKEN and
// COID and answers unpaid (RESULT_CANCELED) unless a test in this package has set paid; paid, it
// answers result code 1 with an SDKRESULT built from the COID.
package com.nordaro.gpclientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SdkActivity extends Activity {
	static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = getIntent().getStringExtra("TOKEN");
		String coid = getIntent().getStringExtra("COID");
		Log.i("SdkActivity", "payment for coid = " + coid + " with token = " + token + ", paid = " + paid);
		if (paid) {
			setResult(1, new Intent().putExtra("SDKRESULT", "paid:" + coid));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
