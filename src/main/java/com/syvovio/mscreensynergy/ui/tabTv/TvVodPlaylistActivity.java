/*
 * Browses video-on-demand content with one tab per category from VodManager. setupToolbarAndTabs
 * loads the categories, closing with a toast if there are none. It then sizes the fragment cache,
 * runs the base setup, selects the tab matching the intent's "ID" and shows the filter and search
 * buttons. The filter button opens TvFilterActivity with the current page's filters and category
 * ID, and onActivityResult applies the returned filters to that page and refreshes it. An
 * IppManager listener added in onCreate and removed in onDestroy also refreshes the current page
 * when onTvChanged fires. PlaylistPagerAdapter shares categories and playlistFragments with the
 * activity and finds the current page through mViewPager.getCurrentItem.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.Category;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ui.TvFilterActivity;

import java.util.List;

public class TvVodPlaylistActivity extends OnlineTheaterActivity {
  private List<Category> categories;
  private PlayableListFragment[] playlistFragments;
  protected TvVodPlaylistActivity.PlaylistPagerAdapter pagerAdapter;
  private TvVodPlaylistActivity.VodTvListener tvListener;

  /**
   * The loop has no break, so the last category with a matching ID wins. A missing extra (-1) or
   * no match leaves tab 0; for example, ID 7 held by the category at index 2 selects tab 2.
   */
  private void selectCurrentCategory() {
    int id = getIntent().getIntExtra("ID", -1);
    int index = 0;
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).getCategoryId() == id) {
        index = i;
      }
    }
    TabLayout.Tab tab = mTabLayout.getTabAt(index);
    if (tab != null) {
      tab.select();
    }
  }

  @Override
  protected void setupPages() {
    pagerAdapter = new PlaylistPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
  }


  @Override
  protected void setupToolbarAndTabs() {
    categories = VodManager.getInstance().getCategories();
    if (categories == null) {
      showToast(R.string.vod_fail_get_cat);
      finish();
      return;
    }
    // getCount returns this array's length, so it must exist before the pager asks for its page
    // count.
    playlistFragments = new PlayableListFragment[categories.size()];
    super.setupToolbarAndTabs();
    // Runs after the base setup so the tabs can exist; if getTabAt returns null, nothing is
    // selected.
    selectCurrentCategory();
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    vod_btn_filter.setVisibility(View.VISIBLE);
    vod_btn_filter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(TvVodPlaylistActivity.this,
                TvFilterActivity.class);
        // Passes the current page's filters and category ID so the filter screen starts from that
        // page's state.
        intent.putExtra("filters", pagerAdapter.getCurrentFilters());
        intent.putExtra("CAT_ID", pagerAdapter.getCurrentCategoryId());
        startActivityForResult(intent, 0);
      }
    });
    vod_btn_search.setVisibility(View.VISIBLE);
    vod_btn_search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(TvVodPlaylistActivity.this, SearchActivity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  protected void setupViews() {
    mTitle.setText(R.string.vod_title);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Switches only on the result code, so request code 0 is never checked. Only RESULT_OK acts,
    // and it reads its extras from data.
    switch (resultCode) {
      case RESULT_OK:
        String[] filters = data.getStringArrayExtra("filters");
        pagerAdapter.applyFilters(filters);
        // Filters go to the current page only, and then that page reloads; other pages keep their
        // own filters.
        pagerAdapter.refreshCurrent();
        break;
      case RESULT_CANCELED:
        break;
      default:
        break;
    }
  }

  public class PlaylistPagerAdapter extends FragmentPagerAdapter {

    public PlaylistPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int i) {
      return getFragment(i);
    }

    /**
     * getFragment creates the current page's fragment if it is missing, so filters always reach a
     * fragment.
     */
    public void applyFilters(String[] filters) {
      int pos = mViewPager.getCurrentItem();
      PlayableListFragment fragment = getFragment(pos);
      fragment.setFilters(filters);
    }

    @Override
    public int getCount() {
      return playlistFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
      return categories.get(i).getName();
    }

    public int getCurrentCategoryId() {
      int pos = mViewPager.getCurrentItem();
      return categories.get(pos).getCategoryId();
    }

    /**
     * Creates each page's fragment once and caches it in playlistFragments. getItem and the
     * current-page helpers all go through here, so they reach the same instance.
     */
    public PlayableListFragment getFragment(int i) {

      if (playlistFragments[i] == null) {
        playlistFragments[i] = PlayableListFragment.newInstance(
                categories.get(i).getCategoryId());
      }
      return playlistFragments[i];
    }

    public String[] getCurrentFilters() {
      int pos = mViewPager.getCurrentItem();
      PlayableListFragment fragment = getFragment(pos);
      return fragment.getFilters();
    }

    public void refreshCurrent() {
      int pos = mViewPager.getCurrentItem();
      PlayableListFragment fragment = getFragment(pos);
      fragment.refresh();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tvListener = new TvVodPlaylistActivity.VodTvListener();
    // Paired with removeListener in onDestroy so the manager stops calling this activity after it
    // is gone.
    IppManager.getInstance().addListener(tvListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (tvListener != null) {
      IppManager.getInstance().removeListener(tvListener);
    }
  }

  /**
   * Of the four callbacks, only onTvChanged does anything.
   */
  private class VodTvListener extends ITvCallback.TvCallbackStub {

    @Override
    public void onTvFound(IppTvInfo tv) {

    }

    @Override
    public void onTvLost(IppTvInfo tv) {

    }

    @Override
    public void onTvChanged(IppTvInfo tv) {
      // pagerAdapter stays null until setupPages runs, so a callback that arrives earlier is
      // ignored.
      if (pagerAdapter != null) {
        pagerAdapter.refreshCurrent();
      }
    }

    @Override
    public void onTvStateChanged(IppTvInfo tv) {

    }
  }
}
