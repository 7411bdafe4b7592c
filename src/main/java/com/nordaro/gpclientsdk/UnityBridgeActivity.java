/*
 * Unity player activity that opens SdkActivity with a token and an id, then forwards the string
 * SdkActivity returns to a Unity scene object. onInvokeSDK sends both strings as extras with
 * request code 1, and onActivityResult passes SDKRESULT on only when the result code is 1.
 */
package com.nordaro.gpclientsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.savegame.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityBridgeActivity extends UnityPlayerActivity {
	Context mContext;
	
    @Override public void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate, so it executes before the Unity player activity sets
        // itself up.
        SavesRestoringPortable.DoSmth(this);

    	super.onCreate(savedInstanceState);
    	// onInvokeSDK uses this field as the Intent context; it is set only after super.onCreate
    	// returns.
    	mContext = this;
    } 


	@Override 
	public void onResume() {
		 super.onResume();
		 Log.i("UnityTestActivity", "onResume BEGIN");
	}


	public void onInvokeSDK(String token, String coid){

		Log.i("UnityTestActivity", "onInvokeSDK BEGIN coid = " + coid);

		Intent intent = new Intent(mContext, SdkActivity.class);
		intent.putExtra("TOKEN", token);
		intent.putExtra("COID", coid);
		startActivityForResult(intent, 1);

	}


	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		 
		// Only the result code is tested, not the request code, so any started activity that
		// returns code 1 reaches this branch.
		if(resultCode==1)
		{
		    //data passed back from SdkActivity to UnityBridgeActivity
			String SDKRESULT = intent.getStringExtra("SDKRESULT");
		    	 
			Log.i("ActivityResult", "SDKRESULT = "+SDKRESULT);
		    //here SDKRESULT variable contains data sent back from SdkActivity to UnityBridgeActivity
		    
		    UnityPlayer.UnitySendMessage("Main Camera", "getSdkMessage", SDKRESULT);
		}
	}

}
