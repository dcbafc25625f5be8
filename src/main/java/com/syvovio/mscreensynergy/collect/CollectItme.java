/*
 * Holds one public SlideView reference and declares no other instance fields.
 */
package com.syvovio.mscreensynergy.collect;

import com.syvovio.mscreensynergy.history.SlideView;

public class CollectItme {
	private static final long serialVersionUID = 1L;
	public SlideView slideView;
}
