// Stand-in for the publisher's SDK: reads the channels from the manifest's meta-data and shows a plain exit dialog.
package com.drateno.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

public class Drateno4GameBasic {
	public interface Drateno4GameExitListener {
		void onGameExit(boolean confirmed);
	}

	private static final Drateno4GameBasic INSTANCE = new Drateno4GameBasic();
	private Activity currentActivity;

	public static Drateno4GameBasic getInstance() {
		return INSTANCE;
	}

	public String getPublishChannelName(Context context) {
		return metaData(context, "DRATENO_PUBLISH_CHANNEL");
	}

	public String getPayChannelName(Context context) {
		return metaData(context, "DRATENO_PAY_CHANNEL");
	}

	public boolean isMusicAvailable(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void exitGame(Activity activity, Drateno4GameExitListener listener) {
		currentActivity = activity;
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("Exit", (dialog, which) -> listener.onGameExit(true))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onGameExit(false)).show();
	}

	private String metaData(Context context, String name) {
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
