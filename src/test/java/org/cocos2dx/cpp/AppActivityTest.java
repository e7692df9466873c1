/*
 * Robolectric tests that drive A10xHelper through a real AppActivity. A shadow replaces its native
 * methods, so each call into native code becomes one string in calls. Channels are set through the
 * package's meta-data and online switches through the preferences file that the UMGameAgent stub
 * reads. Analytics are checked through the log lines that stub writes. Every test starts from
 * start(), whose activity setup runs onCreate and therefore A10xHelper.init. Tests then assert on
 * calls, log tags, toasts, started intents and dialogs.
 */
package org.cocos2dx.cpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import com.drateno.sdk.game.Drateno4GameSmsPay;
import com.drateno.sdk.game.Drateno4GameSmsPayListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.Native.class)
public class AppActivityTest {
	/**
	 * Static and shared by the shadow and the tests, so start() must clear it. After a fresh setup
	 * the tests expect it to hold just "preload".
	 */
	static final List<String> calls = new ArrayList<>();

	/** Records the calls into the game's C++ side. */
	@Implements(A10xHelper.class)
	public static class Native {
		/**
		 * Each native method is recorded with its argument, so the list order is the order in
		 * which the helper reached native code.
		 */
		@Implementation
		protected static void nativePreLoadBattleEffect() {
			calls.add("preload");
		}

		@Implementation
		protected static void nativeSwitchSound(boolean on) {
			calls.add("sound " + on);
		}

		@Implementation
		protected static void nativePaySucessCallback(String pid) {
			calls.add("paid " + pid);
		}

		@Implementation
		protected static void nativePayFailCallback(String pid) {
			calls.add("failed " + pid);
		}

		@Implementation
		protected static void nativePayCanceledCallback(String pid) {
			calls.add("canceled " + pid);
		}

		@Implementation
		protected static void nativeActCodeSucessCallback(String code) {
			calls.add("actCode " + code);
		}
	}

	/** Test code alone: keeps the purchase's listener, so that a test can answer it. */
	@Implements(Drateno4GameSmsPay.class)
	public static class PaySdk {
		/**
		 * Overwritten on every startPay, so a test can only answer the latest purchase.
		 */
		static Drateno4GameSmsPayListener listener;

		@Implementation
		protected void startPay(Activity activity, String pid, Drateno4GameSmsPayListener l) {
			// No callback is made here, so the purchase stays open until the test calls the
			// listener itself.
			listener = l;
		}
	}

	/**
	 * Reassigned by tests that rebuild the activity after changing channels, so that init sees the
	 * new values.
	 */
	AppActivity activity;

	@Before
	public void start() {
		// Cleared before setup so that entries from earlier tests do not leak in and setup's own
		// calls are kept.
		calls.clear();
		// Makes AsyncTasks run inline on the calling thread, so the preload has already been
		// recorded when setupActivity returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	/**
	 * Writes into the meta-data Bundle that the package manager hands out. The Drateno4GameBasic
	 * stub reads these keys on each call, so new values apply without restarting.
	 */
	void setChannels(String publish, String pay) {
		Context app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		meta.putString("DRATENO_PUBLISH_CHANNEL", publish);
		meta.putString("DRATENO_PAY_CHANNEL", pay);
	}

	void setOnline(String key, String value) {
		// commit() writes synchronously, so the very next helper call reads the new value.
		activity.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	List<String> umLogs() {
		// Only the UMGameAgent stub logs under this tag, one line per analytics call, in call
		// order.
		return ShadowLog.getLogsForTag("UMGameAgent").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void startRunsInitForTheChannel() {
		// With no setChannels call, the manifest's own meta-data gives the channel that init logs
		// first.
		assertEquals("myChannelName====baidu", ShadowLog.getLogsForTag("A10X").get(0).msg);
		assertEquals(List.of("preload"), calls);
	}

	@Test
	public void channelQuestionsAndMoreGames() {
		// Each row holds the publish channel, the pay channel, the expected more-game, disclaimer
		// and telecom-pay flags, and the data of the intent that more-games starts. Rows 1 and 2
		// show that telecom pay follows the pay channel: "cmcc" then gives false and "telecom2"
		// gives true.
		String[][] cases = { { "telecom1", "cmcc", "true true false", "http://www.play.cn" },
				{ "cmcc", "telecom2", "true false true", "http://g.10086.cn" },
				{ "qihu", "baidu", "false false false", "http://www.baidu.com" } };
		for (String[] c : cases) {
			setChannels(c[0], c[1]);
			assertEquals(c[0], A10xHelper.getChannelName());
			assertEquals(c[2], A10xHelper.isShowMoreGame() + " " + A10xHelper.isShowDisclaimer() + " "
					+ A10xHelper.isTelecomPayChannel());
			A10xHelper.showMoreGame();
			// getNextStartedActivity consumes the intent, so each pass reads only its own.
			assertEquals(c[3], shadowOf(activity).getNextStartedActivity().getDataString());
		}
		// The stub reports music only in RINGER_MODE_NORMAL, so the first call records "sound
		// true" and the call after silencing records "sound false".
		setChannels("cmcc", "cmcc");
		A10xHelper.initMusic();
		activity.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		A10xHelper.initMusic();
		assertEquals(List.of("preload", "sound true", "sound false"), calls);
	}

	@Test
	public void memory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 512 << 20 is 536870912 bytes. Taking one byte off turns low memory on, so exactly this
		// much still counts as enough.
		info.availMem = 512L << 20;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
		assertEquals(512L << 20, A10xHelper.getSystemAvaialbeMemorySize());
		assertFalse(A10xHelper.getSystemLowMemory());
		info.availMem--;
		assertTrue(A10xHelper.getSystemLowMemory());
		info.availMem = 1L << 30;
		// The system's lowMemory flag wins even with 1 << 30 bytes free.
		info.lowMemory = true;
		assertTrue(A10xHelper.getSystemLowMemory());
	}

	@Test
	public void onlineSwitches() {
		// With no online parameters, the activation code is closed and the gift rate is 1.
		assertFalse(A10xHelper.isActCodeOpen());
		assertEquals(1, A10xHelper.getGiftOpenRate());
		// The activation key carries the channel as a suffix. Values other than "on" and a
		// non-numeric rate leave the defaults in place.
		setOnline("ActivateCode_baidu", "off");
		setOnline("GiftOpenRate", "many");
		assertFalse(A10xHelper.isActCodeOpen());
		assertEquals(1, A10xHelper.getGiftOpenRate());
		setOnline("ActivateCode_baidu", "on");
		setOnline("GiftOpenRate", "5");
		setOnline("ShowSocialButtom", "on");
		assertTrue(A10xHelper.isActCodeOpen());
		assertEquals(5, A10xHelper.getGiftOpenRate());
		// "on" alone does not show the social button on this channel.
		assertFalse(A10xHelper.isShowSocial());
		// On the new channel the suffixed activation key is unset, so the code closes again, while
		// the social button now follows ShowSocialButtom.
		setChannels("qihu360", "qihu360");
		assertFalse(A10xHelper.isActCodeOpen());
		assertTrue(A10xHelper.isShowSocial());
		setOnline("ShowSocialButtom", "off");
		assertFalse(A10xHelper.isShowSocial());
	}

	@Test
	public void onlineConfigReadsTheKey() {
		setOnline("GiftOpenRate", "3");
		assertEquals("3", A10xHelper.getOnlineConfig("GiftOpenRate"));
		// A key that is missing reads as "", although the stub's getConfigParams returns null for
		// it.
		assertEquals("", A10xHelper.getOnlineConfig("Unset"));
	}

	@Test
	public void unpaidPurchaseCallsFail() {
		// The default pay stub answers onFailed straight away, so the failure is recorded with no
		// analytics.
		A10xHelper.buy("product_5");
		assertEquals(List.of("preload", "failed product_5"), calls);
		assertEquals(List.of(), umLogs());
	}

	/**
	 * PaySdk replaces the pay stub's startPay, and instrumentedPackages lets Robolectric shadow a
	 * class from that package. Callbacks pass the product id on unchanged. Only the listed
	 * product, even written "PRODUCT_5", is expected to log one pay record, [5.0, 560, 3].
	 */
	@Test
	@Config(shadows = PaySdk.class, instrumentedPackages = "com.drateno.sdk.game")
	public void paidPurchaseReportsListedProducts() {
		A10xHelper.buy("PRODUCT_5");
		PaySdk.listener.onSuccess();
		A10xHelper.buy("product_unknown");
		PaySdk.listener.onSuccess();
		A10xHelper.buy("product_2");
		PaySdk.listener.onCanceled();
		assertEquals(List.of("preload", "paid PRODUCT_5", "paid product_unknown", "canceled product_2"), calls);
		assertEquals(List.of("pay [5.0, 560, 3]"), umLogs());
	}

	@Test
	public void refusedActivationCodeCallsNoSuccess() {
		A10xHelper.openActCodeUI();
		// The stub's refusal has state 0, which the helper logs with its error under AC and
		// without any native success call.
		assertEquals("0 message =no activation server", ShadowLog.getLogsForTag("AC").get(0).msg);
		assertEquals(List.of("preload"), calls);
	}

	/**
	 * Shows the exit dialog, presses a button, then runs the work posted to the main looper, so
	 * the toast and the finish have happened before the asserts.
	 */
	void clickExit(int button) {
		A10xHelper.closeGame();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void exitDialogConfirmFinishesAndCancelDoesNot() {
		// Both channels are expected to go through the dialog, where cancel keeps the activity and
		// confirm finishes it.
		for (String channel : new String[] { "baidu", "cmcc" }) {
			setChannels(channel, channel);
			activity = Robolectric.setupActivity(AppActivity.class);
			clickExit(BUTTON_NEGATIVE);
			assertFalse(activity.isFinishing());
			assertEquals("仙剑诀取消退出", ShadowToast.getTextOfLatestToast());
			clickExit(BUTTON_POSITIVE);
			assertTrue(activity.isFinishing());
			assertEquals("仙剑诀确认退出", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void channelSdksQuit() {
		// With ShowBaiduDuoku on, these channels are expected to finish at once, with no dialog
		// shown at any point in this test.
		setOnline("ShowBaiduDuoku", "on");
		for (String channel : new String[] { "baidu", "qihoo", "qihu" }) {
			setChannels(channel, channel);
			activity = Robolectric.setupActivity(AppActivity.class);
			A10xHelper.closeGame();
			assertTrue(activity.isFinishing());
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void analyticsHandArgumentsOn() {
		// Each um* call is expected to pass its arguments to UMGameAgent in the same order.
		A10xHelper.umEvent("e", "v");
		A10xHelper.umPay(1.5, 2, 3);
		A10xHelper.umBuy("b", 4, 5.5);
		A10xHelper.umBonusGold(6, 7);
		A10xHelper.umBonusItem("i", 8, 9.5, 10);
		A10xHelper.umUseItem("u", 11, 12.5);
		assertEquals(List.of("onEvent [e, v]", "pay [1.5, 2, 3]", "buy [b, 4, 5.5]", "bonus [6, 7]",
				"bonus [i, 8, 9.5, 10]", "use [u, 11, 12.5]"), umLogs());
		A10xHelper.openSocial();
		// Index 1 because init's channel line is the first A10X entry.
		assertEquals("360   open social", ShadowLog.getLogsForTag("A10X").get(1).msg);
	}
}
