/*
 * Connects a Cocos2d-x game's native code to Android services: channel lookups through a game SDK,
 * SMS payment, activation codes, exit dialogs, memory checks and Umeng game analytics. Every
 * method is static and reads the Activity stored by init, so init must run before any other call.
 * Native code calls the public methods, and results flow back through the native callback methods,
 * such as the payment and activation-code callbacks. Remote config switches, fetched by key
 * through UMGameAgent, decide whether optional features show.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.game.UMGameAgent;
import com.drateno.attach.utils.Drateno4AttachUtils;
import com.drateno.sdk.game.Drateno4GameBasic;
import com.drateno.sdk.game.Drateno4GameSmsPay;
import com.drateno.sdk.game.Drateno4GameSmsPayListener;
import com.drateno.sdk.game.activationcode.Drateno4GameCommonMethod;
import com.drateno.sdk.game.activationcode.Drateno4GameCommonMethodListener;

import org.json.JSONException;
import org.json.JSONObject;

public class A10xHelper {
	/**
	 * Shared by all methods; it stays null until init runs, so any earlier call fails when it
	 * dereferences it.
	 */
	private static Activity sActivity = null;

	/**
	 * The Activity is stored first because initMusic, and getChannelName beneath it, read
	 * sActivity. On Android 5.0 or later it also starts an A10LoadBattleEffectTask with an empty
	 * string argument.
	 */
	public static void init(Activity aActivity) {
		sActivity = aActivity;
		initMusic();
		getRunningAppProcessInfo();
		if (isAndroid5()) {
			A10LoadBattleEffectTask task = new A10LoadBattleEffectTask();
			task.execute("");
		}
	}

	/**
	 * Asks the SDK for the publish channel name and logs it. Callers compare the result by prefix
	 * and call methods on it without a null check.
	 */
	public static String getChannelName() {
		String myChannel = Drateno4GameBasic.getInstance().getPublishChannelName(
				sActivity);
		Log.i("A10X", "myChannelName====" + myChannel);
		return myChannel;
	}

	/**
	 * Only on the exact "cmcc" channel does it pass the SDK's music-availability flag to the
	 * native sound switch; on other channels the native sound state is left as it is.
	 */
	public static void initMusic() {
		String myChannel = getChannelName();
		if (myChannel.equals("cmcc")) {
			boolean musicEnabled = Drateno4GameBasic.getInstance()
					.isMusicAvailable(sActivity);
			Log.i("A10X", "musicEable=====" + musicEnabled);
			nativeSwitchSound(musicEnabled);
		}
	}

	/**
	 * Returns available system memory in bytes, as reported by ActivityManager.
	 */
	public static long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		MemoryInfo memoryInfo = new MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上
		ActivityManager mActivityManager = (ActivityManager) sActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	@SuppressLint("NewApi")
	public static boolean getSystemLowMemory() {

		ActivityManager mActivityManager = (ActivityManager) sActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo = new MemoryInfo();
		mActivityManager.getMemoryInfo(outInfo);
		boolean isLowMemory = outInfo.lowMemory;
		// Integer division truncates to whole MiB, so 536870911 bytes gives 511 and returns true.
		// The result is also true whenever the system sets lowMemory, whatever the size.
		long availMemMiB = outInfo.availMem / 1024 / 1024;
		return (isLowMemory || availMemMiB < 512);
	}

	/**
	 * Uses the pay channel, not the publish channel that getChannelName returns, so the two may
	 * differ.
	 */
	public static boolean isTelecomPayChannel() {
		String payChannel = Drateno4GameBasic.getInstance().getPayChannelName(
				sActivity);
		return payChannel.startsWith("telecom");
	}

	public static boolean isShowDisclaimer() {
		String channel = getChannelName();
		return channel.startsWith("telecom");
	}

	/**
	 * Builds a per-channel remote config key, for example "ActivateCode_abc" for channel "abc".
	 * Only the exact value "on" enables it; a missing value or any other value gives false.
	 */
	public static boolean isActCodeOpen() {
		String myChannel = getChannelName();
		String keyString = "ActivateCode_" + myChannel;
		String status = UMGameAgent.getConfigParams(sActivity, keyString);
		if (status != null) {
			return status.equals("on");
		}
		return false;
	}

	public static boolean isAndroid5() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * The remote switch is read for every channel, but it only counts when the channel starts with
	 * "qihu".
	 */
	public static boolean isShowSocial() {
		String channel = getChannelName();

		String status = UMGameAgent.getConfigParams(sActivity, "ShowSocialButtom");
		if (channel.startsWith("qihu")) {
			if (status != null) {
				return status.equals("on");
			}
		}
		return false;
	}

	/**
	 * Defaults to 1 when the remote value is missing or not an integer, so "abc" gives 1 and "5"
	 * gives 5.
	 */
	public static int getGiftOpenRate() {
		String status = UMGameAgent.getConfigParams(sActivity, "GiftOpenRate");
		int openRate = 1;
		if (status != null) {
			try {
				openRate = Integer.parseInt(status);
			} catch (Exception e) {
				openRate = 1;
			}
		}
		return openRate;
	}

	/**
	 * Implemented in the native library; the Java side only declares it.
	 */
	public native static void nativePreLoadBattleEffect();

	public native static void nativeSwitchSound(boolean param);

	public static void getRunningAppProcessInfo() {
		ActivityManager mActivityManager = (ActivityManager) sActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Starts an SDK payment for the product id. The listener reports each outcome to native code
	 * with the same id, so native code can match the result to the purchase.
	 */
	public static void buy(final String finalPid) {
		Log.i("A10X", "================buy()=======proudctId==" + finalPid);
		Drateno4GameSmsPay.getInstance().startPay(sActivity, finalPid,
				new Drateno4GameSmsPayListener() {

					// Native code is told of the purchase before analytics are recorded. Ids match
					// case-insensitively, and an id not listed reports the purchase but records no
					// payment event.
					@Override
					public void onSuccess() {
						nativePaySucessCallback(finalPid);
						Log.i("A10X", "================onSuccess()");
						// Each branch records money, coins and source 3; for example "product_5"
						// records 5 money and 560 coins.
						if ("product_newr".equalsIgnoreCase(finalPid)) {
							umPay(0.1, 100, 3);
						} else if ("product_super".equalsIgnoreCase(finalPid)) {
							umPay(20, 3000, 3);
						} else if ("product_2".equalsIgnoreCase(finalPid)) {
							umPay(2, 200, 3);
						} else if ("product_5".equalsIgnoreCase(finalPid)) {
							umPay(5, 560, 3);
						} else if ("product_10".equalsIgnoreCase(finalPid)) {
							umPay(10, 1250, 3);
						} else if ("product_15".equalsIgnoreCase(finalPid)) {
							umPay(15, 2200, 3);
						} else if ("product_extreme".equalsIgnoreCase(finalPid)) {
							umPay(30, 5000, 3);
						} else if ("product_fly_3".equalsIgnoreCase(finalPid)) {
							umPay(3, 300, 3);
						} else if ("product_coin_2".equalsIgnoreCase(finalPid)
								|| "product_yue_2".equalsIgnoreCase(finalPid)
								|| "product_zhen_2".equalsIgnoreCase(finalPid)) {
							// These products record money only, with a coin count of 0.
							umPay(2, 0, 3);
						} else if ("product_coin_10".equalsIgnoreCase(finalPid)
								|| "product_zhen_10".equalsIgnoreCase(finalPid)
								|| "product_yue_10".equalsIgnoreCase(finalPid)
								|| "product_full_10".equalsIgnoreCase(finalPid)) {
							umPay(10, 0, 3);
						}

					}

					// Failure and cancel only notify native code; no analytics event is recorded
					// for them.
					@Override
					public void onFailed() {
						nativePayFailCallback(finalPid);
						Log.i("A10X", "================onFailed()");
					}

					@Override
					public void onCanceled() {
						nativePayCanceledCallback(finalPid);
						Log.i("A10X", "================onCanceled()");
					}
				});
	}

	public static native void nativePaySucessCallback(String pid);

	public static native void nativePayFailCallback(String pid);

	public static native void nativePayCanceledCallback(String pid);

	public static void openActCodeUI() {
		Log.i("liutag", "openActCodeUI=================点开激活码");
		// Uses the SDK's current activity rather than sActivity. Command 1 with null arguments
		// opens the activation-code UI, and the result arrives as a JSON string.
		Drateno4GameCommonMethod.excuteCommonMethod(
				Drateno4GameBasic.getInstance().getCurrentActivity(), 1, null,
				new Drateno4GameCommonMethodListener() {
					@Override
					public void callback(String result) {
						try {
							JSONObject json = new JSONObject(result);
							Log.i("liutag",
									"code callback jsontext===" + json.toString());
							// getInt throws JSONException when "state" is missing or not numeric,
							// and the catch block then drops the whole result. optString returns
							// an empty string for a missing "error".
							int state = json.getInt("state");

							String error = json.optString("error");

							switch (state) {
							case 0:
								Log.e("AC", "0 message =" + error);
								break;
							case 1:
								Log.e("AC", "1 message =" + error);
								// State 1 is the only case that reaches native code, and it always
								// passes the fixed code "actCode" instead of any value from the
								// JSON.
								nativeActCodeSucessCallback("actCode");
								break;
							case 2:
								Log.e("AC", "2 message =" + error);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public static native void nativeActCodeSucessCallback(String code);

	public static void openSocial() {
		Log.i("A10X", "360   open social");
	}

	/**
	 * Picks the exit flow by channel prefix. The fallback branch shows the SDK exit dialog, whose
	 * listener finishes the activity only when the exit is confirmed.
	 */
	public static void closeGame() {
		String channel = getChannelName();

		if (channel.startsWith("baidu")) {
			String status = UMGameAgent.getConfigParams(sActivity,
					"ShowBaiduDuoku");
			Log.i("A10X", "baidu   status==" + status);
			// A remote "on" switch sends this channel to the attach utility's exit; any other
			// value, or none, falls back to the SDK dialog.
			if (status != null && status.equals("on")) {
				Drateno4AttachUtils.exitGame(sActivity);
			} else {
				Drateno4GameBasic.getInstance().exitGame(sActivity,
						new Drateno4GameBasic.Drateno4GameExitListener() {
							@Override
							public void onGameExit(boolean confirmed) {
								// A true result confirms exit and finishes the activity. False
								// only shows a toast.
								if (confirmed) {
									Toast.makeText(sActivity, "仙剑诀确认退出", Toast.LENGTH_SHORT).show();
									sActivity.finish();
								} else {
									Toast.makeText(sActivity, "仙剑诀取消退出", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		} else if (channel.startsWith("qihoo") || channel.startsWith("qihu")) {
			// Both channel prefixes hand exit to the attach utility's quit call, which receives
			// true.
			Drateno4AttachUtils.do360SdkQuit(sActivity, true);
		} else {
			Drateno4GameBasic.getInstance().exitGame(sActivity,
					new Drateno4GameBasic.Drateno4GameExitListener() {
						@Override
						public void onGameExit(boolean confirmed) {
							if (confirmed) {
								Toast.makeText(sActivity, "仙剑诀确认退出", Toast.LENGTH_SHORT).show();
								sActivity.finish();
							} else {
								Toast.makeText(sActivity, "仙剑诀取消退出", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Opens a fixed page in the browser for each channel prefix. Channels matching neither prefix
	 * get the last page, although isShowMoreGame returns false for them.
	 */
	public static void showMoreGame() {
		String channel = getChannelName();
		if (channel.startsWith("telecom")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.play.cn"));
			sActivity.startActivity(intent);
		} else if (channel.startsWith("cmcc")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://g.10086.cn"));
			sActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.baidu.com"));
			sActivity.startActivity(intent);
		}
	}

	public static boolean isShowMoreGame() {
		String channel = getChannelName();
		return channel.startsWith("telecom") || channel.startsWith("cmcc");
	}

	/**
	 * Turns a missing config value into an empty string, so native callers always get a non-null
	 * string.
	 */
	public static String getOnlineConfig(String key) {
		String value = UMGameAgent.getConfigParams(sActivity, key);
		return value != null ? value : "";
	}

	public static void umEvent(String eventID, String value) {
		UMGameAgent.onEvent(sActivity, eventID, value);
	}

	/**
	 * Each um* method forwards its arguments unchanged to the matching UMGameAgent call.
	 */
	public static void umPay(double money, int coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}

	public static void umBuy(String eventID, int coin, double money) {
		UMGameAgent.buy(eventID, coin, money);
	}

	public static void umBonusGold(int coin, int source) {
		UMGameAgent.bonus(coin, source);
	}

	public static void umBonusItem(String eventID, int count, double factPrice,
			int source) {
		UMGameAgent.bonus(eventID, count, factPrice, source);
	}

	public static void umUseItem(String eventID, int count, double factPrice) {
		UMGameAgent.use(eventID, count, factPrice);
	}
}
