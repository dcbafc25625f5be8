/*
 * Shows one TV channel's schedule as a seven-page swipeable pager, with today in the middle.
 * initViews reads the channel name and code from the launching intent and sets up the toolbar with
 * a back arrow. It then attaches a ChannelDayPagerAdapter whose pages are day-schedule fragments
 * running from three days before to three days after the current date. Tab titles are weekday
 * names computed from the same offset, so each label matches the date its page loads.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;

import java.util.Calendar;

public class TvChannelDetailActivity extends BaseActivity {

  private String channelName;
  private String channelCode;
  private TvChannelDetailActivity.ChannelDayPagerAdapter dayAdapter;
  private ViewPager viewPager;
  private TabLayout tabLayout;

  /**
   * Depends on the layout already being set, since every findViewById here reads it; onCreate
   * calls it right after setContentView.
   */
  private void initViews() {
    Intent intent = getIntent();

    channelName = intent.getStringExtra("channelName");
    channelCode = intent.getStringExtra("channelCode");
    TextView tv_title = (TextView) findViewById(R.id.tv_channel_detail_title);
    viewPager = (ViewPager) findViewById(R.id.tv_channel_detail_container);
    tabLayout = (TabLayout) findViewById(R.id.tv_channel_detail_tabs);

    Toolbar mToolbar = (Toolbar) findViewById(R.id.tv_channel_detail_toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    tv_title.setText(channelName);
    dayAdapter = new ChannelDayPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(dayAdapter);
    // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so it has
    // to run after setAdapter, and getTabAt(3) below only exists after this call.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabTextColors(
        getResources().getColorStateList(R.color.tab_text_color_theater));
    // The middle tab (index 3) is today
    tabLayout.getTabAt(3).select();
    mToolbar.setNavigationIcon(R.drawable.back);
    mToolbar.setNavigationOnClickListener((view) -> {
      onBackPressed();
    });
    showTvStatusBar(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tv_channel_detail);
    ButterKnife.bind(this);
    initViews();
  }

  /**
   * Page i shows the date offset by i - 3 days from now, so the seven pages cover today and the
   * three days on either side.
   */
  private class ChannelDayPagerAdapter extends FragmentPagerAdapter {

    private String[] weekdayNames = {
            getString(R.string.channel_sunday),
            getString(R.string.channel_monday),
            getString(R.string.channel_tuesday),
            getString(R.string.channel_wednesday),
            getString(R.string.channel_thursday),
            getString(R.string.channel_friday),
            getString(R.string.channel_saturday)
    };

    /**
     * Caches one fragment per page, so getItem builds each day's fragment once and returns the
     * same instance afterwards.
     */
    private TvDirectFragment[] fragments = new TvDirectFragment[7];

    public ChannelDayPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
      if (fragments[position] == null) {
        Calendar calendar = Calendar.getInstance();
        // Position 0 becomes three days ago and position 6 three days ahead; the time of day is
        // whenever the page was first requested.
        calendar.add(Calendar.DATE, position - 3);
        fragments[position] = TvDirectFragment.newInstance(calendar, channelCode);
      }
      return fragments[position];
    }

    @Override
    public int getCount() {
      return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index into
      // weekdayNames, which starts at Sunday.
      int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
      // Adding 7 keeps the left side non-negative, because Java's % can return a negative result.
      // For example, if today is Monday (1), position 0 gives (1 - 3 + 7) % 7 = 5, which is
      // Friday.
      int shiftDay = (today + (position - 3) + 7) % 7;
      return weekdayNames[shiftDay];
    }
  }
}
