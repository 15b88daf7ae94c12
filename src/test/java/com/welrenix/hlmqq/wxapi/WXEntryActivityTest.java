package com.welrenix.hlmqq.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.u3d.plugins.UnityAppInterface;
import com.u3d.plugins.WechatUtil;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts WXEntryActivity as WeChat does, and reads what the game got from the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private Activity game;

	@Before
	public void startGame() {
		UnityPlayer.currentActivity = game = Robolectric.setupActivity(Activity.class);
	}

	/** WeChat's intent: the message's bundle, its token, and the checksum that the SDK's send adds. */
	private Intent fromWx(Consumer<Bundle> message) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = game.getPackageName();
		args.launchMode = 1;
		args.bundle = new Bundle();
		args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		message.accept(args.bundle);
		// Robolectric records the started activity instead of launching it, and
		// getNextStartedActivity pops it, so each call returns its own intent.
		MMessageActV2.send(game, args);
		return shadowOf(game).getNextStartedActivity();
	}

	private ActivityController<WXEntryActivity> start(Intent intent) {
		// Only create runs, which is where the tests expect the answer to be sent and the activity
		// to finish.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create();
	}

	/** The last message the game got, or null. */
	private JSONObject received() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		if (logs.isEmpty()) {
			return null;
		}
		// Only the last entry is read, so each answer in a loop is checked against its own
		// message.
		String msg = logs.get(logs.size() - 1).msg;
		// The logged text is "object.method message". The object and method names hold no space,
		// so everything after the first space is the JSON, even when it contains spaces, as "level
		// 3" does.
		return new JSONObject(msg.substring(msg.indexOf(' ') + 1));
	}

	/**
	 * Every answer must also close the activity; finishing is asserted before the message is read.
	 */
	private JSONObject answer(BaseResp resp) throws Exception {
		assertTrue(start(fromWx(resp::toBundle)).get().isFinishing());
		return received();
	}

	private static String json(String singleQuoted) {
		return singleQuoted.replace('\'', '"');
	}

	@Test
	public void loginAnswerReachesTheGame() throws Exception {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c";
		resp.url = "u";
		resp.state = "s";
		resp.lang = "l";
		resp.country = "n";
		String[] tags = {"Get_Auth", "transaction_on_login"};
		for (int i = 0; i < tags.length; i++) {
			resp.transaction = tags[i];
			// The expected actiontype is 0 for "Get_Auth" (i = 0) and 8 for "transaction_on_login"
			// (i = 1). Both tags yield type 1 and the same fields.
			assertEquals(json("{'cmd':'" + WechatUtil.WX_CMD + "','type':1,'errCode':0,'transaction':'" + tags[i] + "','actiontype':"
					+ i * 8 + ",'code':'c','url':'u','state':'s','lang':'l','country':'n'}"), answer(resp).toString());
		}
	}

	@Test
	public void shareAnswersCarryTheirActionType() throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		String[] tags = {"Share_Text", "Share_Image", "Share_Video", "Share_Music", "Share_Emoji", "Share_WebPage", "Share_File"};
		for (int i = 0; i < tags.length; i++) {
			resp.transaction = tags[i];
			// The tags map in order to actiontypes 1 to 7, so "Share_File" gives 7.
			assertEquals(i + 1, answer(resp).getInt("actiontype"));
		}
		// The transaction is still "Share_File" from the loop, which is why the expected
		// actiontype is 7. A failed answer adds errStr, which the success answers lack.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		resp.errStr = "cancelled";
		assertEquals(json("{'cmd':'" + WechatUtil.WX_CMD + "','type':2,'errCode':-2,'errStr':'cancelled','transaction':'Share_File','actiontype':7}"),
				answer(resp).toString());
	}

	@Test
	public void miniProgramAnswerCarriesItsExtMsg() throws Exception {
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.transaction = "launch";
		resp.extMsg = "level 3";
		assertEquals(json("{'cmd':'" + UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM + "','msg':'level 3'}"), answer(resp).toString());
	}

	@Test
	public void answerUnderUnknownTransactionStillReachesTheGame() throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = "other";
		assertEquals(-1, answer(resp).getInt("actiontype"));
	}

	@Test
	public void requestsFromWeChatOnlyCloseTheActivity() throws Exception {
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		show.message = new WXMediaMessage();
		assertTrue(start(fromWx(show::toBundle)).get().isFinishing());
		assertTrue(start(fromWx(new GetMessageFromWX.Req()::toBundle)).get().isFinishing());
		// The log is empty for each test, so null shows that neither request sent anything.
		assertNull(received());
	}

	@Test
	public void secondAnswerArrivesThroughOnNewIntent() throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = "Share_Text";
		ActivityController<WXEntryActivity> controller = start(fromWx(resp::toBundle));
		resp.transaction = "Share_File";
		Intent second = fromWx(resp::toBundle);
		controller.newIntent(second);
		// The activity must replace its intent with the new one.
		assertSame(second, controller.get().getIntent());
		assertEquals(7, received().getInt("actiontype"));
	}

	@Test
	public void intentNotFromWeChatReachesNothing() throws Exception {
		// Nothing is asserted about finishing, only that the game receives nothing.
		start(new Intent());
		assertNull(received());
	}
}
