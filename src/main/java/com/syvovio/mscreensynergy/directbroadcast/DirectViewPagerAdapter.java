/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with the page count
 * equal to the list size.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Class Description 
 * 直播的ViewPagerAdapte
 */

public class DirectViewPagerAdapter extends FragmentPagerAdapter {
	public List<Fragment> mListViews;
	
	public DirectViewPagerAdapter(List<Fragment> mListViews,FragmentManager fm) {
		super(fm);
		this.mListViews = mListViews;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// A position past the end falls back to the first fragment instead of throwing.
		if(position<mListViews.size()){
			fragment = mListViews.get(position);
		}else{
			fragment = mListViews.get(0);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}
}
