/*
 * Shows the channel screen as an OnlineTheaterActivity. It sets the title to the channel heading
 * and gives the pager an adapter with four pages, each a TvDirectFragment for one channel group.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvovio.mscreensynergy.R;

public class TvChannelActivity extends OnlineTheaterActivity {
    protected ChannelPagerAdapter pagerAdapter;

    @Override
    protected void setupViews() {
        mTitle.setText(getString(R.string.channel_title));
    }

    @Override
    protected void setupPages() {
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setupToolbarAndTabs() {
        super.setupToolbarAndTabs();
    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles are read from resources when the adapter is constructed. Their order fixes
         * which group sits at positions 0 to 3.
         */
        private String[] channelNames = {TvChannelActivity.this.getString(R.string.channel_frequent),
        TvChannelActivity.this.getString(R.string.channel_center),
        TvChannelActivity.this.getString(R.string.channel_star), TvChannelActivity.this.getString(R.string.channel_local)};

        // 缓存已创建的fragment
        private TvDirectFragment[] channelFragments = new TvDirectFragment[channelNames.length];

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is built on its first request and kept in the array, so a position
            // always returns the same instance. Every page is built with the same first argument,
            // 3, and differs only by its name.
            if (channelFragments[position] == null)
                channelFragments[position] = TvDirectFragment.newInstance(3, channelNames[position]);
            return channelFragments[position];
        }

        @Override
        public int getCount() {
            // The count comes from the fragment array, whose length follows channelNames, so there
            // are four pages.
            return channelFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelNames[position];
        }
    }
}
