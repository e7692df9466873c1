// Stand-in for the publisher's SDK: the SMS billing's callback.
package com.drateno.sdk.game;

public interface Drateno4GameSmsPayListener {
	void onSuccess();

	void onFailed();

	void onCanceled();
}
