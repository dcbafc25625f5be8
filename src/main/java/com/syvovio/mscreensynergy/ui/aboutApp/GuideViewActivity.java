/*
 * Shows the usage guide as a full-screen horizontal pager of four picture pages. setupPages places
 * an invisible blank page at each end and opens on the first real page. Swiping onto either blank
 * page vibrates, finishes the activity and slides it out in the swipe's direction. The adapter,
 * the page list and the page-change listener all index the same six-entry list, so positions 0 and
 * 5 are the exits and 1 to 4 are the pictures.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.VibratorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用指南
 * <p/>
 */
public class GuideViewActivity extends BaseActivity {

    /**
     * The pager, its page list and the individual pages are kept as fields so the adapter and the
     * page listener can reach them after setupPages returns.
     */
    private ViewPager guideViewPager;
    private List<View> pageViews;
    private View page1;
    private View page2;
    private View page3;
    private View page4;
    private View leadingBlankView;
    private View trailingBlankView;

    private void setupPages() {
        guideViewPager = (ViewPager)findViewById(R.id.guide_viewpager);
        guideViewPager.setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater inflater = getLayoutInflater();
        // All four pages come from one layout and differ only by background. Inflating with a null
        // parent means the layout's root layout params are not applied.
        page1 = inflater.inflate(R.layout.guide_view_watchtv, null);
        page2 = inflater.inflate(R.layout.guide_view_watchtv, null);
        page3 = inflater.inflate(R.layout.guide_view_watchtv, null);
        page4 = inflater.inflate(R.layout.guide_view_watchtv, null);
        // A failure to set a background is logged, and the guide still opens with that page left
        // as inflated.
        try {
            page1.setBackgroundResource(R.drawable.watch_tv1);
            page2.setBackgroundResource(R.drawable.watch_tv2);
            page3.setBackgroundResource(R.drawable.watch_tv3);
            page4.setBackgroundResource(R.drawable.watch_tv4);
        } catch (Exception e) {
            FileLogger.logThrowable(e);
        }

        // add invisible blank views so that swiping past either end closes the guide
        leadingBlankView = new View(this);
        leadingBlankView.setBackgroundColor(Color.TRANSPARENT);
        trailingBlankView = new View(this);
        trailingBlankView.setBackgroundColor(Color.TRANSPARENT);
        // Order matters: index 0 is the leading blank, 1 to 4 are the pictures and 5 is the
        // trailing blank, matching the cases in onPageSelected.
        pageViews = new ArrayList<>();
        pageViews.add(leadingBlankView);
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        pageViews.add(page4);
        pageViews.add(trailingBlankView);

        // pager adapter
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough to match a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a single fixed view instance, so it is added when the pager asks
                // for it and removed in destroyItem before it can be added again.
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

        };
        guideViewPager.setAdapter(pagerAdapter);
        // Starting at index 1 without animation hides the leading blank page, so the user first
        // sees page 1.
        guideViewPager.setCurrentItem(1, false);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping right from page 1 selects 0 and leaves with a slide to the
                // right; swiping left from page 4 selects 5 and leaves with a slide to the left.
                switch (position) {
                    case 0:
                        // The vibration signals that the swipe closed the guide, and the zero
                        // enter animation leaves the screen underneath still while this one slides
                        // out.
                        VibratorHelper.vibrateBriefly(getApplicationContext());
                        finish();
                        overridePendingTransition(0, R.anim.guide_viewpager_slide_out_right);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    case 5:
                        VibratorHelper.vibrateBriefly(getApplicationContext());
                        finish();
                        overridePendingTransition(0, R.anim.guide_viewpager_slide_out_left);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected String getReportModuleName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the guide is laid out without the status bar
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_watchtv);
        setupPages();
    }

}
