/*
 * Feeds a fixed list of fragments to a ViewPager, one page for each list entry.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class RequestViewPagerAdapter  extends FixedFragmentStatePagerAdapter {
	
	public List<Fragment> mListViews;  
	
	public RequestViewPagerAdapter(List<Fragment> mListViews,FragmentManager fm) {
		super(fm);
		this.mListViews = mListViews;  
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed on
		// notifyDataSetChanged, so pages are rebuilt from getItem.
		return PagerAdapter.POSITION_NONE;
	};

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		
		// A position past the end of the list falls back to the first fragment.
		if(position < mListViews.size()){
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
