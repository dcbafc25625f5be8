package com.syvovio.ippphone;

public interface MirrorListener {
	void onMirrorStarted();

	void onMirrorError();

	void onMirrorCompletion();
}
