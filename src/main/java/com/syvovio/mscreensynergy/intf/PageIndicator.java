package com.syvovio.mscreensynergy.intf;

/**
 * Lets a caller select the current view by its position.
 */
public interface PageIndicator {
	/**
	 * Sets the current view identified by its position.
	 * 
	 * @param index
	 *            Position of the view to select.
	 */
	public void setCurrentView(int index);

}
