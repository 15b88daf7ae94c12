package com.u3d.plugins;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the plug-in's JSON messages to the game: one game object and method take them all.
 */
public class UnityAppInterface {
	public static String UNITY_OBJECT = "AndroidBridge";
	public static String UNITY_METHOD = "OnAndroidMessage";

	/** The "cmd" of a mini-program launch answer. */
	public static String CMD_WX_LAUNCH_MINIPROGRAM = "wx_launch_miniprogram";

	public static void SendMessageToUnity(String json) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json);
	}
}
