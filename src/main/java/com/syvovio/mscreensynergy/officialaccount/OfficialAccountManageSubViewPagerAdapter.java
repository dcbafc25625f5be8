/*
 * Feeds the activity's fragment list to a state-saving ViewPager adapter and reads the list by
 * reference, so refills by the activity show up without a new adapter. Every page is reported as
 * changed, and any index past the end of the list falls back to page 0.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class OfficialAccountManageSubViewPagerAdapter extends FixedFragmentStatePagerAdapter {

    public List<OfficialAccountListFragment> mListViews;

    public OfficialAccountManageSubViewPagerAdapter(List<OfficialAccountListFragment> mListViews, FragmentManager fm) {
        super(fm);
        this.mListViews = mListViews;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position < mListViews.size()) {
            fragment = mListViews.get(position);
        } else {
            fragment = mListViews.get(0);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }
}
