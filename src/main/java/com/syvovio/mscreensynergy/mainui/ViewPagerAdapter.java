package com.syvovio.mscreensynergy.mainui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvovio.mscreensynergy.directbroadcast.DirectViewPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends DirectViewPagerAdapter {

	public ViewPagerAdapter(List<Fragment> mListViews, FragmentManager fm) {
		super(mListViews, fm);
	}
}
