// Stand-in for the Unity engine's UnityPlayerActivity, the activity a Unity game runs in.
package com.unity3d.player;

/**
 * A plain class: the bridge only extends it, and as an android.app.Activity here (android-all 35,
 * whose Context has a hidden destroy()) it would clash with the bridge's static destroy().
 */
public class UnityPlayerActivity {
}
