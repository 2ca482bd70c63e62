// Stand-in for the Unity engine's UnityPlayer: the game's activity, and the messages sent to its objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "object method argument", in the order sent. */
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Records only; Unity instead delivers it to the named object's method.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(gameObject + " " + method + " " + argument);
    }
}
