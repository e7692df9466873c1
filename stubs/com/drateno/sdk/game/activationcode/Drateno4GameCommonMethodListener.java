// Stand-in for the publisher's SDK: the activation-code check's callback.
package com.drateno.sdk.game.activationcode;

public interface Drateno4GameCommonMethodListener {
	void callback(String result);
}
