/*
 * Shows the detail screen for one video-on-demand item that arrives as JSON in the "vod" intent
 * extra. onCreate parses that item, binds the views and hides the root. It then submits a worker
 * that loads the full VodDetail and installs the layout listeners. When the load succeeds,
 * populateDetail fills the header, the pager tabs and the favourite button, and then the root is
 * shown. When isSingleMovie holds, the pager drops the episode tab and a send-to-TV button runs a
 * player check that opens ControllerActivity. Pre-draw listeners record the measured sizes of the
 * title block and the poster, and the app-bar offset listener uses them to shrink, fade and slide
 * the header as the bar collapses.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.AppInitializer;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.ProviderItemFinder;
import com.syvovio.mscreensynergy.data.vod.VodItemHolder;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.VodPlayHelper;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordDao;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryStore;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.ImageBlur;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoDetailActivity extends BaseActivity {
    /**
     * Titles are indexed by page position. In two-tab mode the first entry is skipped, so every
     * position shifts by one.
     */
    private static final String[] tabTitles = { "分集列表", "剧情简介", "相关推荐"  };

    @Bind(R.id.tabs) TabLayout tabLayout;
    @Bind(R.id.tabContainer) ViewPager viewPager;
    @Bind(R.id.app_bar) AppBarLayout appBarLayout;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView toolbar_title;
    @Bind(R.id.sendToTvBtn) View sendToTvBtn;
    @Bind(R.id.detailImageBackground) ImageView detailImageBackground;
    @Bind(R.id.video_detail_title_container) View video_detail_title_container;
    @Bind(R.id.collapseLayout) View collapseLayout;
    @Bind(R.id.detailImageReal) ImageView detailImage;
    @Bind(R.id.right_texts) View right_texts;
    @Bind(R.id.root) View root;
    @Bind(R.id.imageView_fav) ImageView favBtn;
    @Bind(R.id.detailTextView2) TextView yearTextView;
    @Bind({R.id.detailTitle, R.id.detailTextView1, R.id.detailTextView3, R.id.detailTextView4,
            R.id.detailTextView5}) List<TextView> detailTextViews;

    /**
     * Created in onCreate but attached to the ViewPager only in populateDetail, because getCount
     * and getItem read vodDetail.
     */
    private DetailPagerAdapter pagerAdapter;

    private VodItem vodItem;
    /**
     * Null until the detail load succeeds. The adapter, isSingleMovie, the send and favourite
     * handlers and the poster listener all read it.
     */
    private VodDetail vodDetail;

    /**
     * Last vertical offset handled. It starts at 0, the offset of a fully expanded bar, so
     * repeated offsets are ignored.
     */
    private int appBarOffset;
    /**
     * Height of collapseLayout, recorded by the title pre-draw listener. The offset listener
     * treats the bar as fully collapsed when the offset reaches minus this value.
     */
    private int collapseHeight;
    /**
     * Poster size recorded by the poster pre-draw listener. It stays 0 until that listener runs,
     * and the offset listener does nothing while the width is still 0.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Builds a new DAO on each call and treats any stored record with this detail's id as a
     * favourite.
     */
    private boolean isFavorite(VodDetail vod) {
        CollectionRecordDao dao = new CollectionRecordDao(this.getApplicationContext());
        return dao.findById(vod.getId()) != null;
    }

    /**
     * Negative heights are clamped, so -3 becomes 0. This matters because toolbar and poster
     * heights are computed by subtraction and scaling.
     */
    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height < 0 ? 0 : height;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * Caches each tab's fragment in a field, so each one is built only once for each adapter
     * instance.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        private Fragment episodeFragment;
        private Fragment dramaFragment;
        private Fragment relatedFragment;

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Recomputed on every call through isSingleMovie, which reads vodDetail.
            return isSingleMovie() ? 2 : 3;
        }

        /**
         * Index 0 is the episode list, index 1 is the summary passed as the "detail" argument, and
         * any other index is the related list for this detail's id.
         */
        private Fragment getFragment(int index) {
            switch (index) {
                case 0:
                    if (episodeFragment == null) {
                        episodeFragment = VideoEpisodeFragment.newInstance(vodDetail, vodDetail.useShortName());
                    }
                    return episodeFragment;

                case 1:
                    if (dramaFragment == null) {
                        dramaFragment = new MovieDramaFragment();
                        Bundle b = new Bundle();
                        b.putString("detail", vodDetail.getSummary());
                        dramaFragment.setArguments(b);
                    }
                    return dramaFragment;

                default:
                    if (relatedFragment == null) {
                        relatedFragment = RelativePlayableListFragment.newInstance(vodDetail.getId());
                    }
                    return relatedFragment;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // without the episode tab the positions start at the summary tab
            if (getCount() != 3) {
                position += 1;
            }
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This mirrors getItem's shift. In two-tab mode, position 0 gets tabTitles[1] and
            // position 1 gets tabTitles[2].
            return tabTitles[getCount() == 3 ? position : position + 1];
        }
    }

    /**
     * Called once from onCreate, right after the detail load is submitted. Each pre-draw listener
     * removes itself once it has done its work.
     */
    private void setupLayoutListeners() {

        video_detail_title_container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Worked example: a title block of 300 with collapseLayout at 200 gives
                // titleOffset 100. With a toolbar of 56, the app bar and the background become 356
                // and the toolbar becomes 56 + 100 - 5 = 151.
                int totalHeight = video_detail_title_container.getHeight();
                int fixedHeight = collapseLayout.getHeight();
                int titleOffset = totalHeight - fixedHeight;
                Log.i("VideoDetailActivity", "tilte height: " + totalHeight + " = " + titleOffset + " + " + fixedHeight);
                collapseHeight = fixedHeight;

                setViewHeight(appBarLayout, toolbar.getHeight() + totalHeight);
                setViewHeight(detailImageBackground, toolbar.getHeight() + totalHeight);
                setViewHeight(toolbar, toolbar.getHeight() + titleOffset - 5);
                toolbar.requestLayout();

                // Pins the title block at its measured height so that later relayouts keep it the
                // same size.
                setViewHeight(video_detail_title_container, totalHeight);
                // The listener must not run again, because each pass adds titleOffset to the
                // toolbar's current height and the toolbar would keep growing.
                video_detail_title_container.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        detailImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Waits until the poster is wider than its padding, meaning it has been laid out
                // with room for content. Returning true keeps the listener registered and lets the
                // frame draw.
                if (detailImage.getWidth() <= detailImage.getPaddingLeft() + detailImage.getPaddingRight()) {
                    return true;
                }

                iconWidth = detailImage.getWidth();
                iconHeight = detailImage.getHeight();
                Log.v("VideoDetailActivity", "left icon size : " + iconWidth + " " + iconHeight);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) right_texts.getLayoutParams();
                // Places the texts just right of the fully expanded poster. The offset listener
                // later scales this margin.
                layoutParams.leftMargin = iconWidth;
                right_texts.setLayoutParams(layoutParams);
                right_texts.requestLayout();

                detailImage.getViewTreeObserver().removeOnPreDrawListener(this);

                // The poster's drawable must be a BitmapDrawable at this point. The crop keeps
                // half the bitmap's height at half scale. For a 400x600 bitmap with no icon URL,
                // it takes rows 150 to 449 and produces a 200x150 image. When an icon URL is
                // present, it starts at row 0 instead.
                Bitmap blurSource = ((BitmapDrawable) detailImage.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.setScale(0.5f, 0.5f);
                Bitmap cropped = Bitmap.createBitmap(blurSource, 0,
                        (vodDetail.getIcon() == null || vodDetail.getIcon().length() == 0) ? blurSource.getHeight() / 4 : 0,
                        blurSource.getWidth(), blurSource.getHeight() / 2, m, false);
                // The blurred crop becomes the app bar background, which the title listener sized
                // to toolbar plus title height.
                Bitmap blured = ImageBlur.blur(cropped, 10, true);
                detailImageBackground.setImageBitmap(blured);
                detailImageBackground.requestLayout();
                System.gc();

                return true;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when the bar is expanded and more negative values as it
                // collapses.
                if (appBarOffset == verticalOffset) {
                    return;
                }

                appBarOffset = verticalOffset;

                Log.v("VideoDetailActivity", "onOffsetChanged " + verticalOffset);
                // Without both measurements there is nothing to scale against. Dividing by a zero
                // collapseHeight would also give no usable ratio.
                if (iconWidth <= 0 || collapseHeight <= 0) {
                    return;
                }

                // move the texts along with the shrinking icon
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) right_texts.getLayoutParams();
                // With f = 1 + offset/collapseHeight, take iconWidth 200, iconHeight 300,
                // collapseHeight 200 and offset -100. Then f is 0.5, so the margin is 100 and the
                // alpha is 0.5. The height becomes 300 × (1 - 0.25) = 225, because the height
                // shrinks at half the rate. At offset -200 the result is margin 0, alpha 0 and
                // height 150.
                layoutParams.leftMargin = (int) (iconWidth * (1.0f + (float) verticalOffset / collapseHeight));
                right_texts.setLayoutParams(layoutParams);
                video_detail_title_container.requestLayout();

                detailImage.setAlpha(1.0f + (float) verticalOffset / collapseHeight);
                setViewHeight(detailImage, (int) (iconHeight * (1.0f + (float) verticalOffset / collapseHeight * 0.5f)));
            }
        });
    }

    /**
     * Runs from the load's success callback, once vodDetail is set. The pager adapter is attached
     * here for that reason.
     */
    private void populateDetail() {
        final boolean vTVPlaybleOnly = isSingleMovie();
        // The send button is visible only in single-movie mode. Otherwise it is hidden and has no
        // click handler.
        sendToTvBtn.setVisibility(vTVPlaybleOnly ? View.VISIBLE : View.GONE);

        if (vTVPlaybleOnly) {
            sendToTvBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Uses the same id -1 lookup that isSingleMovie performed to confirm that
                        // a playable item exists.
                        ProviderItemFinder itemFinder = new ProviderItemFinder(vodDetail);
                        final VodItemHolder holder = itemFinder.findItemById(-1);
                        FileLogger.info("VideoDetailActivity", "start to play  " + holder.item.getID() + " " + holder.item.getTitle() + " " + holder.item.getPlayPage());
                        // The player check runs on the IppThread dispatcher and is tied to this
                        // activity. A negative integer result means the check failed.
                        Worker.<String, Integer>of(VodPlayHelper.createPlayerChecker(vodDetail.getCurrentProviderName(),
                                holder.item, vodDetail))
                                .setDispatcher(IppThread.getInstance())
                                .bindActivity((BaseActivity) sendToTvBtn.getContext())
                                .addActivityListener((BaseActivity) sendToTvBtn.getContext(), new TaskListener<String, Integer>() {

                                    @Override
                                    public void onTaskStart(Task<String, Integer> task) {
                                    }

                                    @Override
                                    public void onTaskSuccess(Task<String, Integer> task, Integer result) {
                                        Log.d("VideoDetailActivity", "onTaskSucess");
                                        // History is saved before the result is checked, so failed
                                        // attempts are recorded as well.
                                        new HistoryStore(getApplicationContext()).save(VodPlayHelper.buildHistoryRecord(vodDetail, holder.item));

                                        if (result < 0) {
                                            Log.e("VideoDetailActivity", "startVodPlayer result=" + result);
                                            showToast(R.string.fail_to_vod);
                                            return;
                                        }

                                        startActivity(new Intent(VideoDetailActivity.this,
                                                com.syvovio.mscreensynergy.ui.ControllerActivity.class));
                                    }

                                    @Override
                                    public void onTaskFail(Task<String, Integer> task, Throwable throwable) {
                                        FileLogger.errorWithThrowable("VideoDetailActivity", "播放VOD失败", throwable);
                                        // A ServerException's own message is shown to the user.
                                        // Any other failure gets the generic failure string.
                                        if (throwable instanceof ServerException) {
                                            showToast(throwable.getMessage());
                                        } else {
                                            showToast(R.string.fail_to_vod);
                                        }
                                    }
                                }).submit();
                    } catch (Throwable t) {
                        FileLogger.errorWithThrowable("VideoDetailActivity", "播放VOD失败", t);
                        if (t instanceof ServerException) {
                            showToast(t.getMessage());
                        } else {
                            showToast(R.string.fail_to_vod);
                        }
                    }
                }
            });
        }

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_title.setText("影片详情");
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_text_color_theater));
        // setupWithViewPager builds the tabs from getPageTitle, so there are two or three tabs
        // depending on isSingleMovie.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the app bar drawn above the pager where they overlap.
        appBarLayout.bringToFront();

        viewPager.canScrollHorizontally(0);

        // Loads the icon into the poster view. The poster pre-draw listener later takes this
        // view's drawable to build the blurred background.
        ImageLoader.getInstance().displayImage(vodDetail.getIcon(), detailImage, AppInitializer.getFallbackImageOptions());

        // Entries fill the text views in list order. Entries past the fifth are ignored, and views
        // past the list length are left untouched. The year is set or hidden only inside the loop,
        // so an empty list leaves the year view as it is.
        List<String> detailList = vodDetail.getDetailList();

        int i = 0;
        int length = detailList.size();
        for (TextView textView : detailTextViews) {
            if (i < length) {
                if (vodDetail.getYear() != null) {
                    yearTextView.setText(vodDetail.getStringOrUnknow(String.format(this.getString(R.string.tv_detail_year)) + "  " + vodDetail.getYear()));
                } else if (vodDetail.getYear() == null) {
                    yearTextView.setVisibility(View.GONE);
                }
                textView.setText(detailList.get(i)); // 设置影片信息文本
                textView.setVisibility(View.VISIBLE);
            } else {
                break;
            }
            i++;
        }

        updateFavButton();
    }

    /**
     * The icon shows the state stored at load time. The click handler re-reads the DAO on every
     * click, so it toggles against whatever is stored at that moment.
     */
    private void updateFavButton() {
        if (isFavorite(vodDetail)) {
            favBtn.setImageResource(R.drawable.ic_favorite3);
        } else {
            favBtn.setImageResource(R.drawable.ic_favorite2);
        }

        favBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectionRecordDao cdao = new CollectionRecordDao(getApplicationContext());
                if (isFavorite(vodDetail)) {
                    cdao.deleteById(vodDetail.getId());
                    favBtn.setImageResource(R.drawable.ic_favorite2);
                    // Only removing a favourite shows a toast. Adding one just swaps the icon.
                    showToast(R.string.collected_cancel);
                } else {
                    cdao.save(VodPlayHelper.buildCollectionRecord(vodDetail));
                    favBtn.setImageResource(R.drawable.ic_favorite3);
                }
            }
        });
    }

    /**
     * Returns true only when the total episode count is exactly 1, the model is "movie", and the
     * provider lookup for id -1 yields an item. Any exception, such as one from a null vodDetail,
     * is logged and returns false.
     */
    public boolean isSingleMovie() {
        try {
            if (vodDetail.getTotalEpisodeNum() != 1) {
                return false;
            }

            if (!TextUtils.equals(vodDetail.getModel(), "movie")) {
                return false;
            }

            ProviderItemFinder itemFinder = new ProviderItemFinder(vodDetail);
            VodItemHolder holder = itemFinder.findItemById(-1);
            if (holder == null || holder.item == null) {
                return false;
            }

            return true;
        } catch (Exception e) {
            FileLogger.errorWithThrowable("VideoDetailActivity", "解析getTotalEpisodeNum异常", e);
            return false;
        }
    }

    /**
     * On a missing intent or an unparsed "vod" extra, the activity finishes before any layout is
     * set. Otherwise the root stays hidden until the detail load either reveals it or finishes the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            showToast("影片详情缺少必要参数");
            finish();
            return;
        }

        String strVod = getIntent().getStringExtra("vod");
        if (strVod != null) {
            // When the "vod" extra is absent, vodItem stays null and the check below ends the
            // activity.
            vodItem = new Gson().fromJson(strVod, VodItem.class);
        }

        getIntent().getBooleanExtra("RETRIVE", false);
        if (vodItem == null) {
            showToast("查询影片详情出错， 请重试");
            finish();
            return;
        }

        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);

        // Kept invisible so the screen is never shown without its detail data. Only the success
        // callback makes it visible.
        root.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        showTvStatusBar(true);

        {// 查询影片详细信息
            VodManager vodManager = VodManager.getInstance();
            Worker<String, VodDetail> worker = vodManager.loadVodDetail();
            // Loads the detail for this item's id. Because the worker is bound to this activity,
            // its callbacks are delivered through it.
            worker.setFixedResult(vodItem.getId()).bindActivity(this).addActivityListener(this, new TaskListener<String, VodDetail>() {

                @Override
                public void onTaskStart(Task<String, VodDetail> task) {
                }

                @Override
                public void onTaskSuccess(Task<String, VodDetail> task, VodDetail result) {
                    Log.i("VideoDetailActivity", "sucess " + result.toString());
                    vodDetail = result;

                    populateDetail();
                    root.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTaskFail(Task<String, VodDetail> task, Throwable throwable) {
                    showToast("加载数据失败， 请稍后重试");
                    finish();
                }
            }).submit();
        }

        // These listeners are installed before the detail arrives. The size listeners act once
        // layout passes occur, and the offset listener stays idle until both sizes have been
        // recorded.
        setupLayoutListeners();
    }
}
