/*
 * Stand-in for the Unity engine's UnityPlayer, which this project does not rebuild: only what the
 * plug-in uses. In the game, the engine's jar takes its place.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** The game's activity; the engine sets it when the game starts. */
	public static Activity currentActivity;

	/** Logs what the game gets: game object, method, then the message as it came. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
