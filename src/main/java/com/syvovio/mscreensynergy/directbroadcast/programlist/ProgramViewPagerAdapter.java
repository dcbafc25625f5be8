/*
 * Supplies a view pager with fragments taken from a caller-supplied list, which is kept by
 * reference in a public field.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ProgramViewPagerAdapter  extends FragmentPagerAdapter{ 
	public List<Fragment> mListFragments;
	
	public ProgramViewPagerAdapter(List<Fragment> mListViews,FragmentManager fm) { 
		super(fm); 
		this.mListFragments = mListViews; 
	} 
		
		@Override 
		public Fragment getItem(int position) { 
			// A position beyond the list falls back to the first fragment, and the page count
			// always equals the list size.
			if(position<mListFragments.size()){
				return mListFragments.get(position); 
			}else{
				return mListFragments.get(0); 
			}
			
		} 
		
		@Override 
		public int getCount() { 
			return mListFragments.size(); 
		} 
}
