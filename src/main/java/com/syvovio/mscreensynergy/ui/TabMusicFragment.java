/*
 * Builds the music home screen: a paging banner of recommended entries with an indicator row, four
 * shortcut buttons, and a grid of category entries, all filled by two chained HTTP calls.
 * loadImageServer runs first and stores the image server URL in a static field exposed through
 * getImageServerUrl. Its success starts loadHomePage, whose response fills gridItems, hotItems and
 * recItems and then calls showPager and showGrid. Pull-to-refresh reruns the same chain with
 * refreshing set, so the full-screen progress is not shown. The banner advances through delayed
 * pageHandler messages with what 2000: each page selection queues the next index three seconds
 * later, and onStop and onDestroy remove pending messages.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.music.GridItemPosition;
import com.syvovio.mscreensynergy.data.music.MusicApi;
import com.syvovio.mscreensynergy.data.music.MusicEntry;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicCategoriesInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpResponse;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicImageServerInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;
import com.syvovio.mscreensynergy.task.HttpRequest;
import com.syvovio.mscreensynergy.task.HttpCallback;
import com.syvovio.mscreensynergy.ui.adapter.MusicGridAdapter;
import com.syvovio.mscreensynergy.ui.adapter.MusicPagerAdapter;
import com.syvovio.mscreensynergy.ui.music.CenterButton;
import com.syvovio.mscreensynergy.ui.music.MusicDetailActivity;
import com.syvovio.mscreensynergy.ui.music.MusicSearchActivity;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐主页
 */

public class TabMusicFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private RecyclerView recyclerView;
    private CHSwipeRefreshLayout swipeRefreshLayout;
    private MusicPagerAdapter pagerAdapter;
    /**
     * Grid entries, rebuilt on every home-page load. GridSpacingDecoration reads this list in its
     * constructor, so it must be filled before a decoration is created.
     */
    private ArrayList<MusicEntry> gridItems = new ArrayList<>();
    /**
     * Static, so it is shared across instances and outlives this fragment. It keeps its last value
     * if the server list comes back empty.
     */
    private static String imageServerUrl;
    /**
     * Banner entries. Its size is also the point where the auto-paging index wraps back to 0.
     */
    private ArrayList<MusicEntry> recItems = new ArrayList<>();
    //热门
    private ArrayList<MusicEntry> hotItems = new ArrayList<>();
    /**
     * Number of banner pages. It is 4 until a load replaces it with the recommended list's size,
     * and it sets both the offscreen page limit and the number of indicator dots.
     */
    private int pageCount = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * its messages change the view pager from that thread.
     */
    private Handler pageHandler = new PageHandler();
    /**
     * Grid column count. It is 3 until onCreate reads it from resources, and it serves both as the
     * GridLayoutManager span count and in the spacing edge calculations.
     */
    private int columnCount = 3;
    /**
     * True during a pull-to-refresh. It suppresses the full-screen progress.
     */
    private boolean refreshing = false;
    /**
     * True once the page listener is registered on the current view pager.
     */
    private boolean pageListenerAdded = false;

    public static String getImageServerUrl() {
        return imageServerUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TabMusicFragment", "onCreate()---");
        columnCount = getResources().getInteger(R.integer.music_column_num);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_main, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recItems != null) {
            recItems.clear();
        }
        if (gridItems != null) {
            gridItems.clear();
        }
        hotItems.clear();
        recItems.clear();
        cancelPageMessage();
        Log.e("TabMusicFragment", "onDestroy()---");
    }

    @Override
    public void onPause() {
        Log.d("TabMusicFragment", "onPause---");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recItems.size() > 0 && viewPager != null)
            sendPageMessage(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPageMessage();
        Log.e("TabMusicFragment", "onStop()---");
    }

    @Override
    public String getReportModuleName() {
        return getString(R.string.main_tab_music);
    }

    /**
     * Marks the dot at index as selected and every other dot unselected. Each indicator child is
     * cast to ImageView, which is the only view type showPager adds.
     */
    private void updateIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View selectedView = indicatorLayout.getChildAt(i);
            if (index == i) {
                ((ImageView) selectedView).setImageResource(R.drawable.indicator_bar_selected);
            } else {
                ((ImageView) selectedView).setImageResource(R.drawable.indicator_bar_unselected);
            }
        }
    }

    // 轮播图自动翻页
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    if (viewPager != null) {
                        if (msg.arg1 >= recItems.size()) {
                            msg.arg1 = 0;
                        }
                        viewPager.setCurrentItem(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works out once, per adapter position, whether a cell lies on the top row, bottom row, left
     * edge or right edge, and turns those flags into item offsets. Each item with span above 1
     * adds one to wideCount, so it counts as filling two columns. The flag list is fixed at
     * construction, so showGrid replaces the decoration each time the data changes.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private ArrayList<GridItemPosition> cells = new ArrayList<>();
        private int spacing;
        private int wideCount = 0;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            // wideCount is raised before the item's own checks, so a wide item already counts its
            // extra column. Example with 3 columns and a wide first item: i=0 gives wideCount 1,
            // top row (0<2) and left edge; i=1 gives (1+1)%3=2, right edge and top row; i=2 gives
            // 3%3=0, left edge and not top row.
            for (int i = 0; i < gridItems.size(); i++) {
                GridItemPosition gridItemPosition = new GridItemPosition();
                if (gridItems.get(i).getSpan() > 1) wideCount++;

                //第一行
                if (i < columnCount - wideCount) {
                    gridItemPosition.setTopRow(true);
                }
                //最左端
                if ((wideCount + i) % columnCount == 0 || i == 0) {
                    gridItemPosition.setLeftEdge(true);
                }
                //最右端
                if ((wideCount + i) % columnCount == columnCount - 1) {
                    gridItemPosition.setRightEdge(true);
                }
                //最后一行
                int itemSize = gridItems.size() - columnCount + wideCount > 0 ?
                        gridItems.size() - columnCount + wideCount : 0;
                if (i >= itemSize) {
                    gridItemPosition.setBottomRow(true);
                }

                cells.add(gridItemPosition);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (cells.get(parent.getChildAdapterPosition(view)).isLeftEdge()) outRect.left = 0;
            else outRect.left = spacing;

            if (cells.get(parent.getChildAdapterPosition(view)).isRightEdge()) outRect.right = 0;
            else outRect.right = spacing;

            if (cells.get(parent.getChildAdapterPosition(view)).isTopRow()) outRect.top = 0;
            else outRect.top = spacing * 2;

            // 左右边距都为6时，各减2
            if (outRect.left == outRect.right && outRect.right == 6) {
                outRect.left = spacing - 2;
                outRect.right = spacing - 2;
            }
            // 右边距为0、左边距为默认值时，左边距加2
            if (outRect.right == 0 && outRect.left == spacing) {
                outRect.left = outRect.left + 2;
            }
            // 左边距为0、右边距为默认值时：非第一行右边距加2，第一行减2
            if (outRect.left == 0 && outRect.right == spacing) {
                if (outRect.top != 0) {
                    outRect.right = outRect.right + 2;
                } else {
                    outRect.right = outRect.right - 2;
                }
            }
        }
    }

    /**
     * Resets the per-view flags because onCreateView can run again with a new view pager. It then
     * wires pull-to-refresh and the four buttons and starts the first load.
     */
    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.music_pager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.music_page_indicator);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.music_recycler_grid_layout);
        recyclerView.setFocusable(false);

        refreshing = false;
        pageListenerAdded = false;
        swipeRefreshLayout = (CHSwipeRefreshLayout) rootView.findViewById(R.id.music_main_page_SwipeRefreshLayout);
        swipeRefreshLayout.setEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loadImageServer so that its onStart skips the full-screen progress.
                // Every success and failure path of the chain clears it again.
                refreshing = true;
                loadImageServer();
            }
        });

        CenterButton buttonLocal = (CenterButton) rootView.findViewById(R.id.music_local_btn);
        CenterButton buttonHot = (CenterButton) rootView.findViewById(R.id.music_hot_btn);
        CenterButton buttonCollection = (CenterButton) rootView.findViewById(R.id.music_collection_btn);
        CenterButton buttonSearch = (CenterButton) rootView.findViewById(R.id.music_search_btn);
        buttonLocal.setOnClickListener(this);
        buttonHot.setOnClickListener(this);
        buttonCollection.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        //加载图片服务器信息
        loadImageServer();
    }

    /**
     * First step of every load: fetches the image server list, keeps the first entry's image URL,
     * and only then loads the home page, so getImageServerUrl is set before the home-page data
     * arrives. A failure here ends the chain and clears both progress indicators.
     */
    private void loadImageServer() {
        MusicApi.getImageServer().setCallback(new HttpCallback<String, List<MusicImageServerInfo>>() {
            @Override
            public void onStart(HttpRequest<String, List<MusicImageServerInfo>> stringListHttpRequest) {
                if (!refreshing) {
                    showLoadingProgress();
                }
            }

            @Override
            public void onSuccess(HttpRequest<String, List<MusicImageServerInfo>> stringListHttpRequest, List<MusicImageServerInfo> musicImageServerInfos) {
                if (musicImageServerInfos.size() > 0) {
                    imageServerUrl = musicImageServerInfos.get(0).getUrl_img();
                }
                Log.e("TabMusicFragment", "get the music image server ip is " + imageServerUrl);
                loadHomePage();
            }

            @Override
            public void onFailure(HttpRequest<String, List<MusicImageServerInfo>> stringListHttpRequest, Throwable throwable) {
                Log.e("TabMusicFragment", "get image server ip failed reason is  " + throwable.getMessage());
                hideLoadingProgress();
                swipeRefreshLayout.setRefreshing(false);
                if (refreshing) refreshing = false;
            }
        }).start();
    }

    /**
     * Given to the banner adapter through setProgressListener, it maps play-task progress
     * callbacks onto this fragment's loading progress.
     */
    private MusicUtil.IPlayMediaFileProgressListener progressListener = new MusicUtil.IPlayMediaFileProgressListener() {
        @Override
        public void showProgress() {
            showLoadingProgress();
        }

        @Override
        public void hideProgress() {
            hideLoadingProgress();
        }
    };

    @Override
    public void onClick(View view) {
        Log.d("TabMusicFragment", "onClick()---");
        Intent intent;
        switch (view.getId()) {
            case R.id.music_local_btn:
                openMusicDetail(0);
                break;
            case R.id.music_hot_btn:
                openMusicDetail(1);
                break;
            case R.id.music_collection_btn:
                openMusicDetail(2);
                break;
            case R.id.music_search_btn:
                intent = new Intent(getContext(), MusicSearchActivity.class);
                intent.putExtra("search_type", R.string.music_search);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * type selects the MusicDetailActivity page and is also put into the "type" extra. For the hot
     * page, group id, title and action come from the first hot entry and are left out if no hot
     * data has loaded. Type 6 sends no title, and any other type starts the activity with no
     * extras.
     */
    private void openMusicDetail(int type) {
        Intent intent = new Intent(getContext(), MusicDetailActivity.class);
        switch (type) {
            case 0:
                intent.putExtra("type", 0);
                intent.putExtra("title", getContext().getResources().getString(R.string.music_local));
                break;
            case 1:
                intent.putExtra("type", 1);
                if (hotItems != null && hotItems.size() > 0){
                    intent.putExtra("group_id", hotItems.get(0).getGroupId());
                    intent.putExtra("title", hotItems.get(0).getName());
                    intent.putExtra("onclick",hotItems.get(0).getAction());
                }
                break;
            case 2:
                intent.putExtra("type", 2);
                intent.putExtra("title", getContext().getResources().getString(R.string.music_collection));
                break;
            case 6:
                intent.putExtra("type", 6);
                break;
        }
        startActivity(intent);
    }

    /**
     * Replaces the banner adapter with a new one over items and resets to the first page. It then
     * rebuilds pageCount indicator dots and queues the first auto-page to index 1.
     */
    private void showPager(List<MusicEntry> items) {
        pagerAdapter = new MusicPagerAdapter(items, getContext());
        pagerAdapter.setViewPager(viewPager);
        pagerAdapter.setProgressListener(progressListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setCurrentItem(0);
        // The listener is added only once per view pager, so a refresh does not stack a second one.
        if (!pageListenerAdded) {
            pageListenerAdded = true;
            viewPager.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int position) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            updateIndicator(position);
                            // Removing the queued message first keeps one auto-page pending, so a
                            // manual swipe restarts the 3-second timer instead of adding a second
                            // one.
                            if (pageHandler.hasMessages(2000))
                                cancelPageMessage();
                            sendPageMessage(position + 1);
                        }
                    }
            );
        }

        int size = getResources().getDimensionPixelSize(R.dimen.indicator_bar_size);
        int space = getResources().getDimensionPixelSize(R.dimen.indicator_bar_space);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);

        // Cleared first so that a refresh does not append a second set of dots.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            lp = new LinearLayout.LayoutParams(size, size);
            if (i == 0) {
                imageView.setImageResource(R.drawable.indicator_bar_selected);
            } else {
                imageView.setImageResource(R.drawable.indicator_bar_unselected);
            }
            if (i > 0) {
                lp.setMargins(space, 0, 0, 0);
            }
            imageView.setLayoutParams(lp);
            indicatorLayout.addView(imageView);
        }
        sendPageMessage(1);
    }

    /**
     * Queues a request to show page cur after 3 seconds, and PageHandler wraps cur to 0 past the
     * last banner. Older messages are not removed here, so callers that need a single pending
     * message cancel first.
     */
    private void sendPageMessage(int cur) {
        Message message = new Message();
        message.what = 2000;
        message.arg1 = cur;
        pageHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Rebuilds gridItems and hotItems from the response in a fixed order: up to two topic entries,
     * then the HD, artist and MV groups, each group's first entry tagged and given type 3, 4 or 5.
     * Every group that is present is read at index 0, so it must not be empty. The banner is
     * rebuilt only when rec is present, while the grid is always rebuilt and both progress
     * indicators are cleared.
     */
    private void loadHomePage() {
        MusicApi.getHomePageLayout().setCallback(new HttpCallback<String, MusicHttpResponse>() {
            @Override
            public void onStart(HttpRequest<String, MusicHttpResponse> stringMusicHttpResponseHttpRequest) {
                Log.e("TabMusicFragment", "get getHomePageLayout start");
            }

            @Override
            public void onSuccess(HttpRequest<String, MusicHttpResponse> stringMusicHttpResponseHttpRequest, MusicHttpResponse musicHttpResponse) {
                gridItems.clear();
                hotItems.clear();

                if (musicHttpResponse.getTopic() != null) {
                    //主题推荐
                    musicHttpResponse.getTopic().get(0).setSpan(2);
                    List<MusicCategoriesInfo> topic = new ArrayList<>();
                    // Caps topics at two: 5 topics give size 2, and 1 topic gives 1. With
                    // columnCount 3, the first topic at span 2 and the second at span 1 fill one
                    // row.
                    int size = musicHttpResponse.getTopic().size() > 2 ? 2 : musicHttpResponse.getTopic().size();
                    for (int i = 0; i < size; i++) {
                        topic.add(musicHttpResponse.getTopic().get(i));
                    }
                    gridItems.addAll(topic);
                }
                if (musicHttpResponse.getHD() != null) {
                    //现场
                    musicHttpResponse.getHD().get(0).setTag(true);
                    musicHttpResponse.getHD().get(0).setType(3);
                    gridItems.addAll(musicHttpResponse.getHD());
                }
                if (musicHttpResponse.getArtist() != null) {
                    //歌手
                    musicHttpResponse.getArtist().get(0).setTag(true);
                    musicHttpResponse.getArtist().get(0).setType(4);
                    gridItems.addAll(musicHttpResponse.getArtist());
                }
                if (musicHttpResponse.getMV() != null) {
                    //MV
                    musicHttpResponse.getMV().get(0).setTag(true);
                    musicHttpResponse.getMV().get(0).setType(5);
                    gridItems.addAll(musicHttpResponse.getMV());
                }
                if (musicHttpResponse.getHot() != null) {
                    //热门歌曲
                    hotItems.addAll(musicHttpResponse.getHot());
                }
                if (musicHttpResponse.getRec() != null) {
                    // Set before showPager, which uses it for the offscreen limit and the dot
                    // count, so the dots match the pages.
                    pageCount = musicHttpResponse.getRec().size();
                    recItems.clear();
                    recItems.addAll(musicHttpResponse.getRec());
                    showPager(recItems);
                }
                showGrid(gridItems);
                hideLoadingProgress();
                swipeRefreshLayout.setRefreshing(false);
                if (refreshing) refreshing = false;
            }

            @Override
            public void onFailure(HttpRequest<String, MusicHttpResponse> stringMusicHttpResponseHttpRequest, Throwable throwable) {
                Log.e("TabMusicFragment", "get getHomePageLayout failed");
                hideLoadingProgress();
                swipeRefreshLayout.setRefreshing(false);
                if (refreshing) refreshing = false;
            }
        }).start();

    }

    /**
     * Sets a new adapter and a GridLayoutManager with columnCount spans, taking each item's span
     * from its MusicEntry. The span lookup reads items by position, so items must be the same list
     * the adapter holds.
     */
    private void showGrid(List<MusicEntry> items) {

        MusicGridAdapter musicGridAdapter = new MusicGridAdapter(getContext());
        musicGridAdapter.setData(items);

        recyclerView.setAdapter(musicGridAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return items.get(i).getSpan();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The spacing is worked out from this load's groups, so the last load's is dropped.
        if (recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecorationAt(0);
        // Half of music_chunk_space is used, so the inner sides of two neighbouring cells add up
        // to the full gap, and the doubled top offset equals it as well.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.music_chunk_space) / 2));
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Removes every queued auto-page message. onStop, onDestroy and the page-change listener call
     * it before requeuing or leaving the screen.
     */
    private void cancelPageMessage() {
        pageHandler.removeMessages(2000);
    }
}
