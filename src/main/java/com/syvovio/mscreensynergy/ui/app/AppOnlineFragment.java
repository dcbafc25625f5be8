/*
 * Shows the online app catalogue: a ViewPager of poster menus with indicator bars and a caption,
 * above one row of app icons per category. The pager advances on its own three seconds after each
 * page change. onCreateView calls loadAll once. loadAll first shows posters and categories from
 * JSON cache files, then requests both from AppApi and writes each successful result back to its
 * file. If the menu request fails, one fallback fetches menu categories and retries with a chosen
 * menu id. Installed package names from onAppListChanged are shared with both adapters and the
 * detail screen, and auto-scroll runs only between onResume and onPause.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.app.AppApi;
import com.syvovio.mscreensynergy.data.app.bean.HwAppInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwCategoryInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuCategoryInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuInfo;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.adapter.BannerPagerAdapter;
import com.syvovio.mscreensynergy.ui.adapter.OnlineAppAdapter;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.view.EmptyHintView;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * APP管理-网络资源Fragment
 */
public class AppOnlineFragment extends AppBaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    /**
     * Static, so a menu id picked in loadRecommendedMenu is reused by later refreshes and by every
     * later instance of this fragment in the same process.
     */
    private static String currentMenuId = "9164";
    /**
     * The cache files live under AppConfig's external path. The loadCached methods read them, and
     * the network success handlers overwrite them.
     */
    private static final String posterCachePath =
            AppConfig.getExternalPath() + "/Cache/OnlineAppPoster";
    private static final String contentCachePath =
            AppConfig.getExternalPath() + "/Cache/OnlineAppContent";

    private View rootView;
    @Bind(R.id.app_online_empty_hint_view)
    protected EmptyHintView mEmptyHintView;
    @Bind(R.id.app_online_pager)
    protected ViewPager mPager;
    @Bind(R.id.app_online_page_indicator)
    protected LinearLayout mIndicator;
    @Bind(R.id.app_online_content_layout)
    protected LinearLayout mContentLayout;
    @Bind(R.id.app_online_poster_name_view)
    protected TextView mPosterNameView;
    @Bind(R.id.app_online_poster_name_layout)
    protected RelativeLayout mPosterNameLayout;
    @Bind(R.id.app_online_swipe_refresh_layout)
    protected CHSwipeRefreshLayout mCHSwipeRefreshLayout;

    private List<HwMenuInfo> menuList;
    private BannerPagerAdapter posterAdapter;
    private OnlineAppAdapter appGridAdapter;
    /**
     * Set on the first menu failure and never reset, so this instance tries the fallback at most
     * once; later failures go straight to the cached-data check.
     */
    private boolean recommendFallbackTried = false;
    /**
     * Set when either cache file parses. The failure handlers read it to keep the empty hint
     * hidden, because cached content is already on screen.
     */
    private boolean hasCachedData = false;
    private Handler parentHandler;
    /**
     * True between onResume and onPause; onPageSelected schedules the next auto-scroll only while
     * it is set.
     */
    private boolean resumed = false;
    /**
     * The page that the next auto-scroll targets. Message 85 overwrites it with its arg1, and
     * onResume advances it by one.
     */
    private int currentPage = 0;
    /**
     * Rebuilt in place by onAppListChanged. The same list object goes to BannerPagerAdapter,
     * OnlineAppAdapter and the detail Intent.
     */
    private ArrayList<CharSequence> packageNames = new ArrayList<>();

    // 更新广告Poster并修改当前页码currentPage
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 85: {
                    // arg1 carries the target page, and out-of-range values wrap to 0. For
                    // example, with three menus a message for page 3 shows page 0, and the
                    // resulting onPageSelected(0) schedules page 1.
                    currentPage = msg.arg1;

                    // Skipped until the views are bound and setMenus has run.
                    if (mPager != null && menuList != null) {
                        if (currentPage < 0 || currentPage >= menuList.size()) {
                            currentPage = 0;
                        }

                        mPager.setCurrentItem(currentPage);
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 填充GridView
     *
     * @param gridView - GridView
     * @param apps     - 应用List
     */
    private void bindAppGrid(GridView gridView, List<HwAppInfo> apps) {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.app_online_icon_size);
        int iconSpace = getResources().getDimensionPixelSize(R.dimen.app_online_icon_space);
        int iconPadding = getResources().getDimensionPixelSize(R.dimen.app_online_icon_padding);

        // Each call replaces appGridAdapter, so the field holds the adapter of the most recently
        // bound grid.
        appGridAdapter = new OnlineAppAdapter(getContext(), apps);

        // The width fits every icon in one row: n icons, n-1 gaps and padding on both sides. For
        // example, icon 60, space 10, padding 8 and 4 apps give (60+10)*4-10+8*2 = 286 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((iconSize + iconSpace) * apps.size() - iconSpace + iconPadding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        gridView.setLayoutParams(layoutParams);
        // 设置图标左右的padding为iconPadding
        gridView.setPadding(iconPadding, 0, iconPadding, 0);
        // One column per app keeps all icons in a single row.
        gridView.setNumColumns(apps.size());
        gridView.setColumnWidth(iconSize);
        gridView.setHorizontalSpacing(iconSpace);
        gridView.setAdapter(appGridAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void loadAll(boolean showProgress) {
        if (showProgress) {
            showLoadingProgress();
        }
        // 加载缓存
        loadCachedMenus();
        loadCachedCategories();
        // 加载菜单
        loadMenus(currentMenuId);
        // 加载分类
        loadCategories();
        // 设置点击事件的监听器
        mEmptyHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAll(true);
            }
        });
        // Pull-to-refresh skips the cache, reloads from the network and posts message 67 to
        // parentHandler.
        mCHSwipeRefreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenus(currentMenuId);
                loadCategories();
                parentHandler.sendEmptyMessage(67);
            }
        });
    }

    /**
     * 加载菜单，即广告海报Poster
     *
     * @param typeId - 菜单标识
     */
    private void loadMenus(String typeId) {
        AppApi.getMenus(typeId).addActivityListener(getActivity(),
                new TaskListener<String, List<HwMenuInfo>>() {
                    @Override
                    public void onTaskStart(Task<String, List<HwMenuInfo>> task) {
                    }

                    @Override
                    public void onTaskFail(Task<String, List<HwMenuInfo>> task, Throwable throwable) {
                        // The first failure switches to loadRecommendedMenu, which calls loadMenus
                        // again with a new id if it succeeds.
                        if (!recommendFallbackTried) {
                            recommendFallbackTried = true;
                            loadRecommendedMenu();
                            return;
                        }

                        // When cached content is shown, the empty hint stays hidden despite the
                        // failure.
                        if (hasCachedData) {
                            setEmptyHintShown(false);
                        }
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<HwMenuInfo>> task, List<HwMenuInfo> menus) {
                        setMenus(menus);
                        // setMenus has already shown page 0, so scheduling page 1 moves to the
                        // second poster three seconds later.
                        currentPage = 1;
                        scheduleAutoScroll(currentPage);

                        // A null serialisation leaves the previous cache file as it was.
                        String menusJson = HwMenuInfo.toJsonString(menus);
                        if (menusJson != null) {
                            CommonUtil.writeFile(menusJson, posterCachePath);
                        }
                    }
                }
        ).submit();
    }

    /**
     * 控制空白提示的显隐
     *
     * @param hidden - 为true时显示空白提示并禁用刷新
     */
    private void setEmptyHintShown(boolean shown) {
        // Pull-to-refresh is enabled only while content is visible; while the hint shows, its
        // click listener is the retry path.
        mEmptyHintView.setVisibility(shown ? View.VISIBLE : View.GONE);
        mCHSwipeRefreshLayout.setEnabled(!shown);
    }

    /**
     * 建立海报滑动界面的指示器
     *
     * @param count - 指示器长度
     */
    private void buildIndicators(int count) {
        mIndicator.removeAllViews();
        // 获取指示器长宽
        int barSize = getResources().getDimensionPixelSize(R.dimen.indicator_bar_size);
        int barSpace = getResources().getDimensionPixelSize(R.dimen.indicator_bar_space);
        // 指示器样式参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(barSize, barSize);

        // Each bar gets its own LayoutParams so the margin does not carry over. Bars after the
        // first get a left margin of barSpace, so three bars take 3*barSize+2*barSpace px.
        for (int i = 0; i < count; i++) {
            layoutParams = new LinearLayout.LayoutParams(barSize, barSize);
            ImageView bar = new ImageView(getContext());
            // 第一项同时显示第一张海报名
            if (i == 0) {
                // The caption starts with the first menu's title, matching the page that setMenus
                // selects.
                mPosterNameView.setText(menuList.get(0).getTitle());
            }
            // 依据指示器所在位置设置bar的图片
            bar.setImageResource(i == 0 ? R.drawable.indicator_bar_selected : R.drawable.indicator_bar_unselected);
            // 设置bar之间的视觉间隔
            if (i > 0) {
                layoutParams.setMargins(barSpace, 0, 0, 0);
            }

            bar.setLayoutParams(layoutParams);
            mIndicator.addView(bar);
        }

        // INVISIBLE, unlike GONE, keeps the caption's space in the layout when there are no
        // posters.
        mPosterNameLayout.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 打开应用详情，依据appId来确定当前页面要显示的详情
     *
     * @param appId - 应用id
     */
    private void openAppDetail(String appId) {
        Intent detailIntent = new Intent(getContext(), AppDetailActivity.class);
        detailIntent.putExtra("app_id", appId);
        // The detail screen receives the installed package names along with the app id.
        detailIntent.putCharSequenceArrayListExtra("tv_app_list", packageNames);
        startActivity(detailIntent);
    }

    /**
     * 将获取的菜单对象进行load
     *
     * @param orgMenus - 菜单对象集合
     */
    private void setMenus(List<HwMenuInfo> orgMenus) {
        // Each call builds a fresh list. Only menus with type 0 become poster pages, and null
        // input gives zero pages.
        menuList = new ArrayList<>();
        if (orgMenus != null) {
            // 只留下type为0的海报菜单对象
            for (HwMenuInfo menu : orgMenus) {
                if (menu.getType() == 0) {
                    menuList.add(menu);
                }
            }
        }

        posterAdapter = new BannerPagerAdapter(getActivity(), menuList, packageNames);
        // 加载的广告Poster对象和应用列表传进posterAdapter，然后为mPager设置适配器
        mPager.setAdapter(posterAdapter);
        // An offscreen limit equal to the page count keeps every poster page alive once it has
        // been created.
        mPager.setOffscreenPageLimit(menuList.size());
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(this);
        // 建立指示器
        buildIndicators(menuList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
    }


    /**
     * 更新指示器，并重新安排自动切换poster
     *
     * @param position - 当前选中的页
     */
    @Override
    public void onPageSelected(int position) {
        selectIndicator(position);

        // 取消自动滑动，界面处于前台时重新安排下一页的自动滚动
        cancelAutoScroll();
        if (resumed) {
            // Scheduling position+1 advances one poster per three seconds; past the last page, the
            // handler wraps back to 0.
            scheduleAutoScroll(position + 1);
        }
    }

    public void setParentHandler(Handler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onIpListChanged() {
        // Nothing to do here.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so loadAll runs once per instance, and later calls return the same
        // view with its loaded content.
        if (rootView == null) {
            // 初始化布局
            rootView = inflater.inflate(R.layout.fragment_app_online, container, false);
            // 映射控件
            ButterKnife.bind(this, rootView);
            // 加载分页布局和网络联网动作
            loadAll(false);

        }

        return rootView;
    }

    @Override
    public void onAppListChanged() {
        // A null appList clears the names, so both adapters get an empty list.
        if (appList != null) {
            packageNames.clear();
            for (IppAppInfo app : appList) {
                packageNames.add(app.getPackageName());
            }
        } else {
            packageNames.clear();
        }

        // These adapters are null until categories or menus have been shown, so the calls here are
        // skipped before then.
        if (appGridAdapter != null) {
            appGridAdapter.setTitles(packageNames);
        }

        if (posterAdapter != null) {
            posterAdapter.setAppList(packageNames);
        }
    }

    /**
     * 选中海报指示器
     *
     * @param position - 确定指示器当前对象
     */
    private void selectIndicator(int position) {

        // Only the bar at position gets the selected image; every other bar is reset.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            View bar = mIndicator.getChildAt(i);
            // 依据position进行相应节点的指示器更新
            ((ImageView) bar).setImageResource(position == i ?
                    R.drawable.indicator_bar_selected : R.drawable.indicator_bar_unselected);
        }
        // 更新即将显示的栏目名
        mPosterNameView.setText(menuList.get(position).getTitle());
    }

    /**
     * 显示分类菜单的具体栏目与映射的应用列表，在loadCachedCategories和loadCategories中调用
     *
     * @param categories - 分类菜单栏目list
     */
    private void showCategories(List<HwCategoryInfo> categories) {
        // The hint stays on unless at least one category row is added.
        boolean needShowHint = true;

        // Null or empty input leaves any existing rows in place and shows the hint. loadCategories
        // uses this on failure and then hides the hint again if cached data exists.
        if (categories != null && categories.size() > 0) {
            // 移除旧的映射，应对每次重新请求更新数据
            mContentLayout.removeAllViews();
            // 设置布局的渲染器，用于渲染分类列表
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // 遍历分类菜单栏目
            for (HwCategoryInfo category : categories) {
                // 填充并获取分类菜单栏目的布局view
                View categoryView = inflater.inflate(R.layout.item_online_app_category, null);
                // 设置该栏目的标题
                ((TextView) categoryView.findViewById(R.id.item_online_app_title_view))
                        .setText(category.getTitle());
                // 获取该栏目内的应用列表并存入apps
                List<HwAppInfo> apps = category.getApp();
                // 若该栏目内应用列表不空，则填充相应网格GridView
                if (apps != null) {
                    // 应用网格gridView和列表apps映射
                    GridView gridView = (GridView) categoryView.findViewById(R.id.item_online_app_content_layout);
                    // 填充GridView
                    bindAppGrid(gridView, apps);
                }

                mContentLayout.addView(categoryView);
                // 未空则不需要添加提示
                needShowHint = false;
            }
        }
        // 否则显示空白帮助界面
        setEmptyHintShown(needShowHint);
    }

    /**
     * 建立自动滑动信息message并执行
     */
    private void scheduleAutoScroll(int page) {
        // Nothing is scheduled while there are no poster menus.
        if (menuList != null && menuList.size() > 0) {
            // Message code 85 is also what cancelAutoScroll removes; arg1 holds the page.
            Message msg = autoScrollHandler.obtainMessage(85, page, 0);
            // 延时3s后显示广告
            autoScrollHandler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * 初始化时加载本地缓存的海报菜单
     */
    private void loadCachedMenus() {
        // readFile按路径读取字符串
        String jsonString = CommonUtil.readFile(posterCachePath);
        if (jsonString != null) {
            // If parsing gives null, hasCachedData is left unchanged and nothing is shown.
            List<HwMenuInfo> menus = HwMenuInfo.toJsonObjects(jsonString);
            if (menus != null) {
                hasCachedData = true;
                // 设置来自本地Json串的栏目菜单进予显示
                setMenus(menus);
                currentPage = 1;
                scheduleAutoScroll(currentPage);
            }
        }
    }

    /**
     * 初始化时显示本地缓存的栏目列表
     */
    private void loadCachedCategories() {
        String jsonString = CommonUtil.readFile(contentCachePath);
        if (jsonString != null) {
            List<HwCategoryInfo> categories = HwCategoryInfo.toJsonObjects(jsonString);
            if (categories != null) {
                hasCachedData = true;
                showCategories(categories);
            }
        }
    }

    /**
     * 加载分类栏目
     */
    private void loadCategories() {
        AppApi.getCategories().addActivityListener(getActivity(),
                new TaskListener<String, List<HwCategoryInfo>>() {
                    @Override
                    public void onTaskStart(Task<String, List<HwCategoryInfo>> task) {
                    }

                    @Override
                    public void onTaskFail(Task<String, List<HwCategoryInfo>> task, Throwable throwable) {
                        showCategories(null);

                        if (hasCachedData) {
                            setEmptyHintShown(false);
                        }
                        // 隐藏刷新
                        mCHSwipeRefreshLayout.setRefreshing(false);
                        hideLoadingProgress();
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<HwCategoryInfo>> task, List<HwCategoryInfo> categories) {
                        showCategories(categories);

                        String categoriesJson = HwCategoryInfo.toJsonString(categories);
                        if (categoriesJson != null) {
                            CommonUtil.writeFile(categoriesJson, contentCachePath);
                        }
                        // 隐藏刷新
                        mCHSwipeRefreshLayout.setRefreshing(false);
                        hideLoadingProgress();
                    }
                }
        ).submit();
    }

    /**
     * 加载推荐菜单
     */
    private void loadRecommendedMenu() {
        AppApi.getMenuCategories().addActivityListener(
                getActivity(),
                new TaskListener<String, List<HwMenuCategoryInfo>>() {
                    @Override
                    public void onTaskStart(Task<String, List<HwMenuCategoryInfo>> task) {
                    }

                    @Override
                    public void onTaskFail(Task<String, List<HwMenuCategoryInfo>> task, Throwable throwable) {
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<HwMenuCategoryInfo>> task, List<HwMenuCategoryInfo> categories) {
                        // Matches menu titles against the R.string.recommended text and uses the
                        // first match, or else the first category. An empty result or a failure
                        // loads nothing.
                        if (categories.size() > 0) {
                            boolean foundRecommendedMenu = false;

                            for (HwMenuCategoryInfo category : categories) {
                                if (getResources().getString(R.string.recommended)
                                        .equals(category.getTitle())) {
                                    foundRecommendedMenu = true;
                                    // The static id makes later refreshes and new instances
                                    // request this menu. If this loadMenus fails, the fallback
                                    // flag is already set, so nothing more is tried.
                                    currentMenuId = category.getMenuid();
                                    loadMenus(currentMenuId);
                                    break;
                                }
                            }
                            // 再次loadMenus
                            if (!foundRecommendedMenu) {
                                currentMenuId = categories.get(0).getMenuid();
                                loadMenus(currentMenuId);
                            }
                        }
                    }
                }
        ).submit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 获取被点击的应用模型class对象
        HwAppInfo app = (HwAppInfo) adapterView.getItemAtPosition(position);
        // 设置应用详情
        openAppDetail(app.getAppid());
    }

    /**
     * 取消滑动的Message
     */
    private void cancelAutoScroll() {
        // Removing message 85 drops any pending auto-scroll.
        if (autoScrollHandler.hasMessages(85)) {
            autoScrollHandler.removeMessages(85);
        }
    }

    @Override
    public void onPause() {
        // Clearing resumed stops onPageSelected from scheduling new auto-scrolls while the
        // fragment is paused.
        resumed = false;
        cancelAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Resuming continues with the page after the last target. For example, pausing at page 2
        // with three menus schedules page 3, which wraps to 0.
        currentPage++;
        scheduleAutoScroll(currentPage);
    }
}
