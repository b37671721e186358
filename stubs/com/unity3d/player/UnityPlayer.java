// Stand-in for Unity's UnityPlayer: no engine here, so each message to the game is one log line.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	// the game's Activity, set by the host
	public static Activity currentActivity;

	/**
	 * Only logs; Unity calls the named object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
