/*
 * Stand-in for the Unity player activity (the Unity engine is not rebuilt here). A plain Activity
 * that MainActivity extends; it shows no game view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
