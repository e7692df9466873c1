// Stand-in for Umeng's game analytics: online parameters come from a SharedPreferences file, and each
// analytics call is logged as one line with its arguments.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;
import java.util.Arrays;

public class UMGameAgent {
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).getString(key, null);
	}

	public static void onEvent(Context context, String eventId, String value) {
		record("onEvent", eventId, value);
	}

	public static void pay(double money, int coin, int source) {
		record("pay", money, coin, source);
	}

	public static void buy(String item, int number, double price) {
		record("buy", item, number, price);
	}

	public static void bonus(int coin, int trigger) {
		record("bonus", coin, trigger);
	}

	public static void bonus(String item, int number, double price, int trigger) {
		record("bonus", item, number, price, trigger);
	}

	public static void use(String item, int number, double price) {
		record("use", item, number, price);
	}

	private static void record(String call, Object... args) {
		Log.i("UMGameAgent", call + " " + Arrays.toString(args));
	}
}
