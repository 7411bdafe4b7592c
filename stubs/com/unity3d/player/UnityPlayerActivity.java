// Stand-in for the Unity engine's player activity: Unity is a host program and is not rebuilt here.
// It is a plain Activity that only logs where the real one would set up the Unity player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UnityPlayerActivity", "Unity player set up (stand-in)");
    }
}
