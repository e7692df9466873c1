// Stand-in for the publisher's SMS billing: no payment can be made here, so every purchase answers unpaid.
package com.drateno.sdk.game;

import android.app.Activity;

public class Drateno4GameSmsPay {
	private static final Drateno4GameSmsPay INSTANCE = new Drateno4GameSmsPay();

	public static Drateno4GameSmsPay getInstance() {
		return INSTANCE;
	}

	public void startPay(Activity activity, String productId, Drateno4GameSmsPayListener listener) {
		listener.onFailed();
	}
}
