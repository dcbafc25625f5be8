package com.syvovio.ippphone;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

/**
 * Shows or hides the floating window's menu buttons one after another, springing out on SHOW.
 */
public class SpringAnimation {

	public static void startAnimations(ViewGroup menus, ZoomAnimation.Direction direction, int[] screenSize) {
		if (menus == null) {
			return;
		}
		for (int i = 0; i < menus.getChildCount(); i++) {
			final View child = menus.getChildAt(i);
			ZoomAnimation animation = new ZoomAnimation(direction, 200 + 40 * i);
			if (direction == ZoomAnimation.Direction.SHOW) {
				animation.setInterpolator(new OvershootInterpolator());
				child.setVisibility(View.VISIBLE);
			} else {
				animation.setInterpolator(new AccelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation a) {
					}

					@Override
					public void onAnimationEnd(Animation a) {
						child.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation a) {
					}
				});
			}
			child.startAnimation(animation);
		}
	}
}
