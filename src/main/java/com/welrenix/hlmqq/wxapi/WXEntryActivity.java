/*
 * Receives WeChat SDK callbacks. The delivered intent is handed to the API object from WechatUtil,
 * which calls back onReq or onResp on this activity. Responses are turned into a JSON string and
 * passed to Unity through UnityAppInterface.SendMessageToUnity, after which the activity finishes.
 * Transaction strings set on outgoing requests are mapped to a numeric action type, so the
 * receiver can tell which operation completed.
 */
package com.welrenix.hlmqq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.u3d.plugins.UnityAppInterface;
import com.u3d.plugins.WechatUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String TAG = "MicroMsg.WXEntryActivity";

	/**
	 * Transaction tags compared with resp.transaction in onResp. Their position in that if-chain
	 * gives actiontype 0 through 8.
	 */
	public static String transaction_Get_Auth = "Get_Auth";
	public static String transaction_Share_Text = "Share_Text";
	public static String transaction_Share_Image = "Share_Image";
	public static String transaction_Share_Video = "Share_Video";
	public static String transaction_Share_Music = "Share_Music";
	public static String transaction_Share_Emoji = "Share_Emoji";
	public static String transaction_Share_WebPage = "Share_WebPage";
	public static String transaction_Share_File = "Share_File";
	public static String transaction_on_login = "transaction_on_login";

	/**
	 * Keeps the activity only through a weak reference, so a queued message does not keep a
	 * finished activity reachable. handleMessage has only a default branch.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;
		public MyHandler(WXEntryActivity activity){
			wxEntryActivityWeakReference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			// handleIntent dispatches the intent to onReq or onResp. Exceptions are only printed
			// here.
			WechatUtil.GetAPI().handleIntent(intent, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one from
		// onCreate.
		setIntent(intent);
		WechatUtil.GetAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the activity just closes
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				break;
			default:
				break;
		}

		// The activity is finished for every request type, since none of them is processed.
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wechat callback",resp.transaction);
		try {
			// Stays -1 when the transaction matches none of the tags. For example, "Share_Image"
			// matches the third tag and gives 2.
			int actiontype = -1;
			if(resp.transaction.equals(transaction_Get_Auth)){
				actiontype = 0;
			}
			else if(resp.transaction.equals(transaction_Share_Text)){
				actiontype = 1;
			}
			else if(resp.transaction.equals(transaction_Share_Image)){
				actiontype = 2;
			}
			else if(resp.transaction.equals(transaction_Share_Video)){
				actiontype = 3;
			}
			else if(resp.transaction.equals(transaction_Share_Music)){
				actiontype = 4;
			}
			else if(resp.transaction.equals(transaction_Share_Emoji)){
				actiontype = 5;
			}
			else if(resp.transaction.equals(transaction_Share_WebPage)){
				actiontype = 6;
			}
			else if(resp.transaction.equals(transaction_Share_File)){
				actiontype = 7;
			}
			else if(resp.transaction.equals(transaction_on_login)){
				actiontype = 8;
			}
			Log.e("wechat callback","actiontype = " + actiontype);
			// launch mini program response
			if (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {
				String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
				JSONObject json = new JSONObject();
				json.put("cmd", UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM);
				json.put("msg", extMsg);
				Log.e("wechat callback","json19 = " + json.toString());
				UnityAppInterface.SendMessageToUnity(json.toString());
			}
			else {
				JSONObject json = new JSONObject();

				json.put("cmd", WechatUtil.WX_CMD);
				json.put("type", resp.getType());
				json.put("errCode", resp.errCode);
				json.put("errStr", resp.errStr);
				json.put("transaction", resp.transaction);
				json.put("actiontype", actiontype);

				// Only the Get_Auth (0) and transaction_on_login (8) responses are cast to
				// SendAuth.Resp so the login code and related fields can be added to the JSON.
				if(actiontype == 0 || actiontype == 8){
					final SendAuth.Resp response = (SendAuth.Resp) resp;
					if (null != response) {
						json.put("code", response.code);
						json.put("url", response.url);
						json.put("state", response.state);
						json.put("lang", response.lang);
						json.put("country", response.country);
					}
				}
				UnityAppInterface.SendMessageToUnity(json.toString());
				Log.e("wechat callback","jsonelse = " + json.toString());
			}

		} catch (Exception ex) {
			// An exception, such as a JSONException from put, is printed and does not stop the
			// finish call below.
			ex.printStackTrace();
		}

		// The activity is finished after every response, including failed ones, so control returns
		// to the app.
		this.finish();
	}
}
