package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments that the owner may refill before notifyDataSetChanged.
 */
public class FragmentVPAdapter extends FragmentStatePagerAdapter {
	private final List<? extends Fragment> fragments;

	public FragmentVPAdapter(List<? extends Fragment> fragments, FragmentManager fm, Activity activity) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// a refill replaces every page, so none is kept
		return POSITION_NONE;
	}
}
