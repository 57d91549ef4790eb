// Stand-in for Unisound speech (plain stand-in): receives engine results, events and errors.
package com.unisound.client;

public interface SpeechUnderstanderListener {
	void onResult(int type, String jsonResult);

	void onEvent(int type, int timeMs);

	void onError(int type, String errorMsg);
}
