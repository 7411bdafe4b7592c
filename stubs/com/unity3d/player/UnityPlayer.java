// Stand-in for the Unity engine's UnityPlayer: Unity is a host program and is not rebuilt here.
// UnitySendMessage writes what would reach the game object to the Android log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
