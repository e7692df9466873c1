// Stand-in for the channel SDKs' quit (Baidu Duoku, 360): each finishes the activity.
package com.drateno.attach.utils;

import android.app.Activity;

public class Drateno4AttachUtils {
	public static void exitGame(Activity activity) {
		activity.finish();
	}

	public static void do360SdkQuit(Activity activity, boolean quit) {
		activity.finish();
	}
}
