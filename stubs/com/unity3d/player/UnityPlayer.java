// Stand-in for the Unity engine's message entry: each message the game would get is written to the log
// under the tag "Unity", as "gameObject.method message", so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    /**
     * Unity would call the named method on the named GameObject, but this stub delivers nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
