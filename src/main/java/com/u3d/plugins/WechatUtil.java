package com.u3d.plugins;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

/**
 * Holds the game's WeChat API, the one that WXEntryActivity hands WeChat's intents to.
 */
public class WechatUtil {
	/** The game's WeChat app id, as the WeChat Open Platform registered it; set it here. */
	public static String APP_ID = "wx0000000000000000";

	/** The "cmd" of every login and share answer sent to Unity. */
	public static String WX_CMD = "wx_resp";

	private static IWXAPI api;

	public static IWXAPI GetAPI() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, APP_ID);
		}
		return api;
	}
}
