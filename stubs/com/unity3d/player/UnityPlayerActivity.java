// Stand-in for the Unity engine's player activity: a plain Activity, so that MainActivity runs without Unity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's activity builds and shows the player view, while this one shows nothing.
 */
public class UnityPlayerActivity extends Activity {
}
