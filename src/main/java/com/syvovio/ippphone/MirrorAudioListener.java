package com.syvovio.ippphone;

public interface MirrorAudioListener {
	void onMirrorAudioStarted();

	void onMirrorError();

	void onMirrorCompletion();
}
