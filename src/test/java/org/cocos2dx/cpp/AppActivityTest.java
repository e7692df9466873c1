package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.Native.class)
public class AppActivityTest {
	static final List<String> calls = new ArrayList<>();

	/** Records the calls into the game's C++ side. */
	@Implements(A10xHelper.class)
	public static class Native {
		@Implementation
		protected static void nativePreLoadBattleEffect() {
			calls.add("preload");
		}

		@Implementation
		protected static void nativeSwitchSound(boolean on) {
			calls.add("sound " + on);
		}
	}

	AppActivity activity;

	@Before
	public void start() {
		calls.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(AppActivity.class);
	}

	@Test
	public void startRunsInitForTheChannel() {
		assertEquals("myChannelName====baidu", ShadowLog.getLogsForTag("A10X").get(0).msg);
		assertEquals(List.of("preload"), calls);
	}

	void setOnline(String key, String value) {
		activity.getSharedPreferences("umeng_online_params", 0).edit().putString(key, value).commit();
	}

	@Test
	public void onlineConfigReadsTheKey() {
		setOnline("GiftOpenRate", "3");
		assertEquals("3", A10xHelper.getOnlineConfig("GiftOpenRate"));
		assertEquals("", A10xHelper.getOnlineConfig("Unset"));
	}
}
