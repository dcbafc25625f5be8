/*
 * Bridge that lets mirror playback size the surface, show progress, query readiness and request
 * exit.
 */
package com.syvovio.ippphone;

import android.view.SurfaceHolder;

public interface MirrorViewBridge
{
    public void setSurfaceSize(int width, int height);
	
	public void setProgressVisible(boolean visible);
	
	public SurfaceHolder getSurfaceHolder();
	
	public boolean isSurfaceReady();
	
	public void exitMirrorActivity();
}
