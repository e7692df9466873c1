// Stand-in for the publisher's activation-code check, a licence server: it always refuses.
package com.drateno.sdk.game.activationcode;

import android.app.Activity;

public class Drateno4GameCommonMethod {
	public static void excuteCommonMethod(Activity activity, int type, String param,
			Drateno4GameCommonMethodListener listener) {
		listener.callback("{\"state\":0,\"error\":\"no activation server\"}");
	}
}
