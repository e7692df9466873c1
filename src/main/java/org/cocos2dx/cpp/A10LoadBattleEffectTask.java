/*
 * Runs the native battle-effect preload on a background thread.
 */
package org.cocos2dx.cpp;

import android.os.AsyncTask;

public class A10LoadBattleEffectTask extends AsyncTask<String, Void, Void> {
	@Override
	protected Void doInBackground(String... params) {
		A10xHelper.nativePreLoadBattleEffect();
		return null;
	}
}
