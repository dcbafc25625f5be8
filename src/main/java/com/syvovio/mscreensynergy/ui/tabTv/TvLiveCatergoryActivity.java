/*
 * Builds the live-TV category pager by overriding three hooks of OnlineTheaterActivity. setupPages
 * installs an adapter of nine TvDirectFragment pages, setupToolbarAndTabs makes the tabs
 * scrollable, and setupViews sets the title. The first page loads recommended programs in style 1,
 * and every other page loads style 2 with its own title as the tag.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvovio.mscreensynergy.R;

public class TvLiveCatergoryActivity extends OnlineTheaterActivity {

  protected TvLiveCatergoryActivity.CategoryPagerAdapter pagerAdapter;

  @Override
  protected void setupPages() {
    pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
  }

  @Override
  protected void setupToolbarAndTabs() {
    // The base setup runs first, and only the tab mode is changed afterwards.
    super.setupToolbarAndTabs();
    // The nine titles scroll instead of being squeezed into
    // fixed widths.
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
  }

  @Override
  protected void setupViews() {
    mTitle.setText(getString(R.string.direct_title));
  }

  public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {
            getString(R.string.direct_live),
            getString(R.string.direct_tv),
            getString(R.string.direct_movie),
            getString(R.string.direct_fun),
            getString(R.string.direct_child),
            getString(R.string.direct_sport),
            getString(R.string.direct_finance),
            getString(R.string.direct_tech),
            getString(R.string.direct_mix)
    };

    /**
     * Sized from titles, so adding a title also adds a page and its cache slot.
     */
    private TvDirectFragment[] fragments = new TvDirectFragment[titles.length];

    public CategoryPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
      if (fragments[position] == null) {
        // Position 0 creates a style-1 fragment with no type. Any other position passes its title
        // as the tag; for example, position 5 sends the sport title on to loadChannelPrograms.
        if (position == 0) {
          fragments[position] = TvDirectFragment
                  .newInstance(1, null);
        } else {
          fragments[position] = TvDirectFragment
                  .newInstance(2, titles[position]);
        }
      }
      return fragments[position];
    }

    @Override
    public int getCount() {
      return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }
  }
}
