/*
 * Listener contract for mirror session events: refresh, exit and integer status.
 */
package com.syvovio.ippphone;

public interface MirrorSessionListener
{
	public void onRefresh();
	public void onExit();
	public void onStatus(int status);
}
