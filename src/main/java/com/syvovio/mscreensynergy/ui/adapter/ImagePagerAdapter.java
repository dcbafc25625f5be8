/*
 * Pages a ViewPager through a fixed list of ready-made ImageViews: instantiateItem attaches the
 * view at a position to the container, and destroyItem detaches it again.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private List<ImageView> images;

	public ImagePagerAdapter(List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(images.get(position));
		// Returning the view itself as the page key is what lets isViewFromObject match pages by
		// plain identity.
		return images.get(position);
	}

}
