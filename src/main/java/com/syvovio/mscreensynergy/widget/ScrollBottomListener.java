/*
 * Callback contract with one no-argument method, scrollBottom, that returns nothing.
 */
package com.syvovio.mscreensynergy.widget;

public interface ScrollBottomListener {

	void scrollBottom();
}
