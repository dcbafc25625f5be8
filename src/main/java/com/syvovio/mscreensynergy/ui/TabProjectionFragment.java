/*
 * Shows local photo folders and local videos as two tabbed pages in a ViewPager. Each view
 * creation builds a new adapter on the child fragment manager. That adapter makes each page lazily
 * and keeps it. The tab strip is then tied to the pager, and each tab gets an icon and a title.
 * The visibility hint given to this fragment is passed on to the page currently shown.
 */
package com.syvovio.mscreensynergy.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.tabProjection.LocalVideosFragment;
import com.syvovio.mscreensynergy.ui.tabProjection.TabLocalPicFoldersFragment;

/**
 * 多媒体投屏, 本地文件列表
 */
public class TabProjectionFragment extends BaseFragment {
    /**
     * Indexed by page position: 0 is photos and 1 is videos, matching getItem. tabTitles also
     * feeds getPageTitle.
     */
    private static final int[] tabIcons = new int[]{
            R.drawable.tab_icon_photo
            , R.drawable.tab_icon_video
    };

    private static final int[] tabTitles = new int[]{
            R.string.tab_title_photo
            , R.string.tab_title_video
    };

    private TabProjectionFragment.ProjectionPagerAdapter pagerAdapter;
    private View rootView;
    private ViewPager viewPager;

    @Override
    public String getReportModuleName() {
        return TAG;
    }


    private void initTabs(TabLayout tabs)
    {
        // The tab count follows getCount, which is 2, so both arrays cover every tab.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(R.layout.tab_projection_tablayout);

            View tabView = tab.getCustomView();

            ImageView iconView = (ImageView) tabView.findViewById(R.id.imageView);
            iconView.setImageResource(tabIcons[i]);

            TextView textView = (TextView) tabView.findViewById(R.id.textView);
            textView.setText(tabTitles[i]);
        }

        // Marks the initially selected tab's custom view as selected so its selected-state look
        // shows at once.
        tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().setSelected(true);
    }


    @Override
    public View onCreateView( LayoutInflater inflater
                            , ViewGroup container
                            , Bundle savedInstanceState)
    {
        Log.i("TabProjectionFragment", "onCreateView , rootView is " + (rootView == null ? "null" : rootView.toString()));
        // Inflating with a null parent applies no layout parameters from the container. rootView
        // is replaced on each call, and the log line above shows the previous one.
        rootView = inflater.inflate(R.layout.fragment_projection, null);

        // Each new adapter starts with no cached pages.
        pagerAdapter = new TabProjectionFragment.ProjectionPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        initTabs(tabs);

        return rootView;
    }

    /**
     * 初始化ViewPager的Page内容
     */
    public class ProjectionPagerAdapter
            extends FragmentPagerAdapter
    {
        private Fragment videoFragment;
        private Fragment photoFragment;

        public ProjectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Makes the page on the first call and returns the same instance afterwards; positions
         * other than 0 and 1 give null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (photoFragment == null) {
                        photoFragment = new TabLocalPicFoldersFragment();
                    }
                    return photoFragment;
                case 1:
                    if (videoFragment == null) {
                        videoFragment = new LocalVideosFragment();
                    }
                    return videoFragment;
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A detached fragment has no Context, and an index out of range throws; both are
            // caught and give an empty title.
            try {
                return (getContext().getString(tabTitles[position]));
            } catch (Exception e) {
                return ("");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Going through getItem may create the current page here if it was not made yet.
            pagerAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        } catch (NullPointerException e) { //在界面刚开始加载的时候可能有空指针异常, 直接消耗即可
        }
    }
}
