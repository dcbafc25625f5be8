/*
 * Builds the TV tab: a five-slot banner pager with a dot indicator and a caption, a list of
 * category recommendations inside a pull-to-refresh layout, and buttons that open the live,
 * channel, history, favourites and search screens. onCreate makes the Handler and ErrorHelper,
 * then onCreateView binds the views, builds the pager and indicator, sets the live buttons and
 * calls refreshAll(true). refreshAll submits VodManager tasks whose listeners fill the shared
 * bannerItems and categories fields, and it falls back to a CacheTask's stored result when a load
 * fails. The Handler drives banner auto-scroll; becoming hidden, dragging and view destruction
 * clear its queue. While the fragment is attached, LiveFlag events re-check whether the live
 * buttons should show.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.VodService;
import com.syvovio.mscreensynergy.data.vod.bean.Category;
import com.syvovio.mscreensynergy.data.vod.bean.ranking.RankingItem;
import com.syvovio.mscreensynergy.tv.LiveFlag;
import com.syvovio.mscreensynergy.tv.TvStatusManager;
import com.syvovio.mscreensynergy.task.CacheTask;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.adapter.ImagePagerAdapter;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.TvCollectionActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.WatchHistoryActivity;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.view.ErrorHelper;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TabTVFragment extends BaseFragment {

    @Bind(R.id.vodSections)
    RecyclerView vodsections;
    @Bind(R.id.pic_pager)
    ViewPager viewPager;

    @Bind(R.id.pic_page_indicator)
    LinearLayout mIndicator;
    @Bind(R.id.banner_name)
    TextView bannerName;
    @Bind(R.id.refreshLayout)
    CHSwipeRefreshLayout refreshLayout;

    @Bind(R.id.DirectPlayButton)
    View mDirectPlayButton;

    @Bind(R.id.channelButton)
    View channelButton;

    @Bind(R.id.DirectPlayButton_divider)
    View mDirectPlayButton_divider;

    @Bind(R.id.channelButton_divider)
    View channelButton_divider;

    @Bind(R.id.banner_container)
    View banner_container;

    @Bind(R.id.contentParent)
    View contentParent;

    private ErrorHelper errorHelper;

    private View rootView;

    /**
     * Stays null until the first banner result arrives, which is why updateBannerName and the
     * banner listeners test it for null as well as for emptiness.
     */
    private List<NamedItem> bannerItems;
    /**
     * Holds the five pager slots made in setupBannerPager; its size is both the page count and the
     * modulus for auto-scroll.
     */
    private List<ImageView> bannerImages = new ArrayList<>();
    /**
     * Replaced by reference with each loaded list; an empty list means nothing is on screen yet,
     * which decides whether failures show the full error view.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * Created in onCreate, so a visibility callback that arrives earlier sees null;
     * scheduleAutoScroll returns early in that case.
     */
    private Handler handler;

    /**
     * When true, updateLiveTvButtons hides the live buttons even if the TV reports live support.
     */
    private boolean directPlayHidden = false;

    /**
     * Null until refreshAll runs; it then holds whatever VodService reports as the player source.
     */
    private String vodKey;

    /**
     * Leaves the caption unchanged when the page has no loaded item. For example, with three
     * banners and page index 4, 3 > 4 fails, so the text stays as it was.
     */
    private void updateBannerName(int currentIndex) {
        if (bannerItems != null && bannerItems.size() > currentIndex) {
            bannerName.setText(bannerItems.get(currentIndex).getName());
        }
    }

    private void refreshDirectTv() {
        // A RemoteException is logged rather than rethrown, so refreshAll still goes on to read
        // vodKey.
        try {
            TvStatusManager.getInstance().refreshLiveStatus(null);
        } catch (RemoteException e) {
            FileLogger.errorWithThrowable(TAG, "refreshDirectTv", e);
        }
    }

    /**
     * Marks only the child whose position equals selectIndex. For selectIndex 2 with five bars,
     * bar 2 gets the selected drawable and bars 0, 1, 3 and 4 get the unselected one.
     */
    private void updateIndicator(int selectIndex) {
        Log.d(TAG, "updateIndicator()---index:" + selectIndex);

        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            View child = mIndicator.getChildAt(i);
            if (selectIndex == i)
                ((ImageView) child).setImageResource(R.drawable.indicator_bar_selected);
            else
                ((ImageView) child).setImageResource(R.drawable.indicator_bar_unselected);
        }
    }

    /**
     * preferCache=false sets ignoreCache, which forces a fresh fetch. refreshAll decides which
     * one is used.
     */
    private void loadRecommendations(boolean preferCache) {
        // setUseCache takes the caller's choice, and the listener is registered against the
        // current activity before submit starts the task.
        VodManager.getInstance().loadCategories()
                .setUseCache(preferCache)
                .addActivityListener(getActivity(), new TaskListener<Void, List<Category>>() {

                    // Each call installs a fresh CategoryAdapter over the new list rather than
                    // updating the old adapter.
                    private void showCategories(List<Category> categorys) {
                        vodsections.setFocusable(false);

                        categories = categorys;
                        assert vodsections != null;
                        vodsections.setLayoutManager(new LinearLayoutManager(getActivity()));
                        vodsections.setAdapter(
                                new CategoryAdapter(getActivity(), categories));

                        // The spinner is stopped and the error view cleared in a runnable posted
                        // through the application's queue handler rather than inline. The error is
                        // cleared only when the list has entries.
                        CHiQApplication.getInstance().getQueueHandler().post(0, new Runnable() {
                            @Override
                            public void run() {
                                stopRefreshing();

                                // 隐藏掉错误提示
                                if (categories.size() > 0) {
                                    errorHelper.hideError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onTaskStart(Task<Void, List<Category>> task) {
                        // The spinner appears after 100 ms. The error view is cleared only when no
                        // categories are shown yet, so a retry from the error screen swaps the
                        // message for the spinner.
                        CHiQApplication.getInstance().getQueueHandler().postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(true);
                                if (categories.size() == 0)
                                    errorHelper.hideError();
                            }
                        }, 100);
                    }

                    @Override
                    public void onTaskFail(Task<Void, List<Category>> task, Throwable throwable) {
                        Log.e(TAG, "获取点播推荐数据失败", throwable);
                        // If the failed task is a CacheTask holding a non-null result, the cached
                        // list is shown and the method returns; the spinner then stops through
                        // showCategories.
                        if (task instanceof CacheTask) {
                            // This local shadows the field; showCategories is what assigns the
                            // field.
                            List<Category> categories = ((CacheTask<Void, List<Category>>) task).getResult();
                            if (categories != null) {
                                showCategories(categories);
                                showToast(getContext().getString(R.string.tv_vod_fail_to_get_recommand_use_cache_instead));
                                Log.i(TAG, "获取点播推荐数据失败, 使用缓冲数据");
                                return;
                            }
                        }
                        showToast(getContext().getString(R.string.tv_vod_fail_to_get_recommand));
                        // The posted runnable reads the field categories, not the local above.
                        // With nothing shown yet it puts the network error over contentParent with
                        // a retry; otherwise it keeps the stale list and clears any error.
                        CHiQApplication.getInstance().getQueueHandler().post(0, new Runnable() {
                            @Override
                            public void run() {
                                stopRefreshing();
                                showToast(R.string.vod_fail_get_suggest);
                                if (categories.size() == 0) {
                                    errorHelper.showError(contentParent, R.string.network_error_try_again, R.drawable.no_network, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retrying prefers the cache, the same as the first
                                            // load in onCreateView.
                                            refreshAll(true);
                                        }
                                    });
                                } else {
                                    errorHelper.hideError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onTaskSuccess(Task<Void, List<Category>> task, List<Category> categorys) {
                        Log.i(TAG, "获取点播推荐数据成功 " + categorys.size());
                        showCategories(categorys);
                    }
                }).submit();
    }

    private void stopRefreshing()
    {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Mirrors loadRecommendations for the ranking list that feeds the banner, but it has no
     * spinner or error view; the banner container is just shown or hidden.
     */
    private void loadBanners(boolean preferCache) {
        VodManager.getInstance().loadRankingList()
                .setUseCache(preferCache)
                .addActivityListener(getActivity(), new TaskListener<String, List<RankingItem>>() {

                    // bannerItems is cleared and refilled rather than replaced, so
                    // updateBannerName reads the same list object across loads.
                    private void showBanners(List<RankingItem> items) {
                        if (bannerItems == null) {
                            bannerItems = new ArrayList<>();
                        } else {
                            bannerItems.clear();
                        }
                        bannerItems.addAll(items);

                        int index = 0;
                        // index runs in step with the loop, so item i fills slot i of
                        // bannerImages. Each slot's tag holds its item, and the click handler
                        // reads the item back from the tag.
                        for (RankingItem item : items) {
                            ImageLoader.getInstance().displayImage(items.get(index).getIcon(), bannerImages.get(index));
                            bannerImages.get(index).setTag(item);
                            bannerImages.get(index).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                    // The clicked item is passed to the detail screen as JSON
                                    // under "vod", along with a boolean "RETRIVE" extra set to
                                    // true.
                                    intent.putExtra("vod", new Gson().toJson((RankingItem)v.getTag()));
                                    intent.putExtra("RETRIVE", true);
                                    startActivity(intent);
                                }
                            });
                            index++;
                        }

                        // After each load the caption, indicator and pager all go back to the
                        // first slot so they agree.
                        updateBannerName(0);
                        updateIndicator(0);
                        viewPager.setCurrentItem(0);
                        // The container is shown only when there is at least one banner. An empty
                        // result keeps the state set in onTaskStart, which hides it when nothing
                        // was loaded before.
                        if (bannerItems != null && bannerItems.size() > 0) {
                            banner_container.setVisibility(View.VISIBLE);
                            banner_container.requestLayout();
                        }
                    }

                    @Override
                    public void onTaskStart(Task<String, List<RankingItem>> task) {
                        // 仅在无任何数据时才隐藏广告条
                        if (bannerItems == null || bannerItems.size() == 0) {
                            banner_container.setVisibility(View.GONE);
                            banner_container.requestLayout();
                        }
                    }

                    @Override
                    public void onTaskFail(Task<String, List<RankingItem>> task, Throwable throwable) {
                        Log.e(TAG, "获取广告栏数据失败", throwable);
                        // Same cache fallback as for categories: a CacheTask with a non-null
                        // result is displayed, and the failure toast says cached data is in use.
                        if (task instanceof CacheTask) {
                            List<RankingItem> items = ((CacheTask<String, List<RankingItem>>) task).getResult();
                            if (items != null) {
                                showBanners(items);
                                showToast(getContext().getString(R.string.tv_vod_fail_to_get_banner_use_cache_instead));
                                Log.i(TAG, "获取广告栏数据失败, 使用缓冲数据");
                                return;
                            }
                        }
                        showToast(getContext().getString(R.string.tv_vod_fail_to_get_banner));
                        // Without a cache the existing banners stay; the container is hidden only
                        // when there is nothing to show.
                        if (bannerItems == null || bannerItems.size() == 0) {
                            banner_container.setVisibility(View.GONE);
                            banner_container.requestLayout();
                        }
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<RankingItem>> task, List<RankingItem> items) {
                        Log.i(TAG, "获取广告栏数据成功");
                        showBanners(items);
                    }
                }).submit();
    }

    /**
     * The slots are created once per view, before any data arrives; showBanners later fills them
     * with images. The indicator is built alongside them, so bars and pages both number five.
     */
    private void setupBannerPager() {
        bannerImages.clear();
        for (int i = 0; i < 5; i++) {
            bannerImages.add(new ImageView(getContext()));
            bannerImages.get(i).setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            bannerImages.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        setupIndicator();
        viewPager.setAdapter(new ImagePagerAdapter(bannerImages));
        // A limit of 3 keeps up to three pages alive on each side of the current one, so from any
        // of the five positions every page stays in memory.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Posting and removing go through the same Handler, so a drag cancels any pending
            // auto-advance.
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged()---");
                // Auto-scroll resumes once a drag settles and is
                // cancelled while the user drags.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                } else {
                    handler.removeCallbacksAndMessages(null);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Both manual swipes and auto-scroll land here, keeping the bar and the caption in
            // step with the page.
            @Override
            public void onPageSelected(int index) {
                Log.d(TAG, "onPageSelected()---");
                updateIndicator(index);
                updateBannerName(index);
            }
        });
    }

    /**
     * Adds five square bars of indicator_bar_size, with bar 0 starting as selected. Bars 1 to 4
     * get a left margin of indicator_bar_space, so four gaps separate five bars.
     */
    private void setupIndicator() {
        int indicator_bar_size = getResources().getDimensionPixelSize(R.dimen.indicator_bar_size);
        int indicator_bar_space = getResources().getDimensionPixelSize(R.dimen.indicator_bar_space);
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams bar_params = new LinearLayout.LayoutParams(indicator_bar_size, indicator_bar_size);
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(i == 0 ? R.drawable.indicator_bar_selected : R.drawable.indicator_bar_unselected);
            if (i > 0) {
                bar_params.setMargins(indicator_bar_space, 0, 0, 0);
            }
            iv.setLayoutParams(bar_params);
            mIndicator.addView(iv);
        }
    }

    /**
     * All four live views share one visibility value. Layout is then requested on the direct play
     * button's parent so the row resizes once they are hidden.
     */
    private void updateLiveTvButtons() {
        int visible;
        // 设置隐藏或不支持直播时隐藏直播按钮
        if (directPlayHidden || !TvStatusManager.getInstance().hasLiveUiSection()) {
            visible = View.GONE;
            FileLogger.info(TAG, "updateLiveTv no direct");
        } else {
            visible = View.VISIBLE;
            FileLogger.info(TAG, "updateLiveTv has direct");
        }
        mDirectPlayButton.setVisibility(visible);
        channelButton.setVisibility(visible);
        mDirectPlayButton_divider.setVisibility(visible);
        channelButton_divider.setVisibility(visible);

        mDirectPlayButton.getParent().requestLayout();
    }

    /**
     * 设置轮播间隔时间
     */
    private void scheduleAutoScroll() {
        if (handler == null)
            return;
        // Pending callbacks are removed first, so repeated calls leave at most one advance queued,
        // three seconds out.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (viewPager != null && bannerImages.size() > 0) {
                        // The next index wraps with the modulus. With five slots and current item
                        // 4, (4 + 1) % 5 = 0, returning to the first banner.
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerImages.size());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reschedules even after an exception. The loop stops only when the user drags,
                // the tab becomes hidden or its view is destroyed.
                scheduleAutoScroll();
            }
        }, 3000);
    }

    // 获取点播视频来源
    public String getVodKey()
    {
        // Returns null before the first refreshAll and the last source read after that.
        return vodKey;
    }

    public void refreshAll(boolean preferCache)
    {
        Log.d(TAG, "refreshAll()");
        loadBanners(preferCache);
        loadRecommendations(preferCache);
        refreshDirectTv();

        vodKey = VodService.getInstance().getVodPlayerSource();
    }

    // 继承基类方法
    @Override
    public String getReportModuleName() {
        // The fragment's TAG is used as its module name for reporting.
        return TAG;
    }
    // -----------------EventBus监听------------------
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits LiveFlag delivery to the attached
        // period.
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
    }
    // -----------------Activity生命周期------------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible starts the banner rotation, and being hidden stops it. The Handler null
        // check covers calls that arrive before onCreate.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            scheduleAutoScroll();
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FileLogger.info(TAG, "onCreateView");

        // rootView is cleared first, so each call inflates the layout, binds the views and starts
        // loading anew.
        rootView = null;
        if (rootView == null) {// 缓存不存在的情况， 创建并缓存
            rootView = inflater.inflate(R.layout.fragment_tv, null);
            // initViews
            ButterKnife.bind(this, rootView);
            // ButterKnife.bind must come first, since the pager, indicator, live buttons and
            // refresh layout set up next are all bound fields.
            setupBannerPager();
            updateLiveTvButtons();
            refreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // a pull asks the server anew (the cache answers only when that fails)
                    refreshAll(false);
                }
            });

            // The initial load is allowed to use cached data.
            refreshAll(true);

        } else { // 缓存存在的情况下，删掉当前的父视图
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileLogger.info(TAG, "onDestroyView");
        // Removing all callbacks stops the auto-scroll loop, which would otherwise keep
        // rescheduling itself against the destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are created here, before onCreateView uses them.
        errorHelper = new ErrorHelper();
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Each handled id maps to one screen. An id outside the switch leaves intent null, so nothing
     * is started.
     */
    @OnClick({R.id.DirectPlayButton, R.id.channelButton, R.id.favButton, R.id.historyButton, R.id.search_button})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.DirectPlayButton:
                intent = new Intent(getContext(), TvLiveCatergoryActivity.class);
                break;
            case R.id.channelButton:
                intent = new Intent(getContext(), TvChannelActivity.class);
                break;
            case R.id.historyButton:
                intent = new Intent(getContext(), WatchHistoryActivity.class);
                break;
            case R.id.favButton:
                intent = new Intent(getContext(), TvCollectionActivity.class);
                break;
            case R.id.search_button:
                intent = new Intent(getContext(), SearchActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /* *****************Event消息处理***********************/
    @Subscribe
    public void onLiveSupportChange(LiveFlag flag) {
        // Failures are logged rather than thrown back into the event bus. One case is a LiveFlag
        // that arrives while the views are not bound.
        try {
            updateLiveTvButtons();
        } catch (Throwable ex) {
            FileLogger.errorWithThrowable(TAG, "onLiveSupportChange fail", ex);
        }
    }
}
