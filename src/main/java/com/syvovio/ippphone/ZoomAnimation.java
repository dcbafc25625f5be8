package com.syvovio.ippphone;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Grows a menu button out of the left edge (SHOW) or shrinks it back into it (HIDE).
 */
public class ZoomAnimation extends ScaleAnimation {

	public enum Direction {
		SHOW, HIDE
	}

	public ZoomAnimation(Direction direction, long duration) {
		super(direction == Direction.SHOW ? 0f : 1f, direction == Direction.SHOW ? 1f : 0f,
				direction == Direction.SHOW ? 0f : 1f, direction == Direction.SHOW ? 1f : 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(duration);
	}
}
