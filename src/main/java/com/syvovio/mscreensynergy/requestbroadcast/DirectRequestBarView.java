/*
 * A detail panel for one video: it shows the poster, score and info lines, holds a swipeable set
 * of episode, synopsis and related pages, and pushes the video to a connected TV. fillData shows
 * cached JSON at once through getCacheData, then requests fresh data. A "1000" response is cached,
 * fills the info views and builds the pager through setPagerInfo. Tab clicks and page swipes both
 * pass through clickNavigationBtn, which moves the indicator line. The push button checks the TV,
 * copies data into Constant's static fields, and play builds a JSON command off the main thread,
 * then hands it to playHandler for PlayControlBar.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers playHandler, an anonymous Handler subclass stored as a field of this
 * view.
 */
@SuppressLint("HandlerLeak")
public class DirectRequestBarView extends RelativeLayout {

	private static final String TAG = "DirectRequestBarView  RequestBroadcastCyf";
	private Context mContext = null;
	private ScrollView customScrollView = null;
	private RelativeLayout pushTotv = null;
	private ImageView pushtoTvIcon = null;
	private TextView scoreText, infoName, infoType, infoYear, infoCountry,
			infoDirector, infoCast, infoStarring;

	// 视频信息
	public String videoID, curEntrance;
	/**
	 * Stays null until the cache or the network response fills it; the push click handler checks
	 * for null before using it.
	 */
	private VideoDetailData videoData;
	private DataCache dataCache;
	private DisplayImageOptions posterImgOptions;

	// --分集界面
	private VideoDViewEpisoder fragmentEpisoder = null;
	// 剧情简介界面
	private VideoDViewIntro fragmentIntro = null;
	// 相关推荐界面
	private VideoDViewRelated fragmentRelated = null;
	// 页卡内容
	private MyViewPager mPager = null;
	// 导航背景
	private LinearLayout btnBg = null;
	// 页卡切换导航线
	private ImageView tabLineimageView = null;
	// 选中分集按钮
	private RadioButton episoder_rdbtn = null;
	// 选中剧情简介按钮
	private RadioButton intro_rdbtn = null;
	// 选中相关推荐按钮
	private RadioButton related_rdbtn = null;
	/**
	 * play picks the first provider whose episode count reaches this value, so the default of 1
	 * selects the first provider with any episodes.
	 */
	public int curEpsioder = 1;
	public int videoTimeStamp = 0;
	/**
	 * Read only in calFragmentHeightDynamic, where its size gives the row count for variety shows.
	 */
	public List<HashMap<String, Object>> jsList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Handed out through getRelatedList and copied into Constant.curRelatedList when the push
	 * button is clicked.
	 */
	public List<HashMap<String, Object>> relatedList = new ArrayList<HashMap<String, Object>>();

	private ImageLoader imgLoader = ImageLoader.getInstance();
	private MyPagerAdapter vpadapter = null;
	private List<View> listViews = null;

	/**
	 * Width in pixels of one tab slot, rounded to a whole number. Indicator offsets are multiples
	 * of it, e.g. tab 2 of 360-pixel slots sits at 720.
	 */
	private float mPerItemWidth = 0;
	// 页卡总数
	private int ViewCount = 0;

	// 导航线开始移动
	private float scroolX_from = 0;
	// 当前页卡编号
	public int currIndex = 1;

	private ImageView posterImg;

	// 模式： 0为电影，1为电视剧
	private int mType = 0;

	// 分集列表、剧情简介、相关推荐的高度
	private int jsHeight = 0, jqjjHeight = 0, rtjHeight = 0;
	// 页卡选中时值为true,页卡滚动时值为false
	private boolean animEnded = true;

	/**
	 * Set only after a successful network response, so cached data alone does not stop fillData
	 * from requesting again.
	 */
	public boolean isFillData = false;

	HttpRequest httpRequest;

	public DirectRequestBarView(Context context) {
		this(context, null);
	}

	/**
	 * The layout must be inflated into this view before initUI, because initUI looks up its
	 * children with findViewById.
	 */
	public DirectRequestBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.direct_req_bar_layout,
				this);
		// Resets the shared episode number each time a panel is constructed; the push click later
		// sets it to 1.
		Constant.curEpisoder = 0;
		httpRequest = new HttpRequest();
		initUI();
	}

	/**
	 * Builds only the static parts. The pager, tab buttons and indicator line wait for network
	 * data in setPagerInfo, because their layout depends on the video type.
	 */
	private void initUI() {
		posterImgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.vdetail_poster_default) // 加载中显示，加载完毕后消失。
				.showImageForEmptyUri(R.drawable.vdetail_poster_default) // 链接地址错误时显示
				.showImageOnFail(R.drawable.vdetail_poster_default)// 加载失败时显示
				.build();

		dataCache = new DataCache(mContext);

		// 获取控件
		customScrollView = (ScrollView) findViewById(R.id.directReqRevolkScrollView);
		pushTotv = (RelativeLayout) findViewById(R.id.pushBtn);
		pushtoTvIcon = (ImageView) findViewById(R.id.pushtoTvIcon);
		scoreText = (TextView) findViewById(R.id.scoreText);
		infoName = (TextView) findViewById(R.id.info_name);
		infoType = (TextView) findViewById(R.id.infoType);
		infoYear = (TextView) findViewById(R.id.infoYear);
		infoCountry = (TextView) findViewById(R.id.infoCountry);
		infoDirector = (TextView) findViewById(R.id.infoDirector);
		infoCast = (TextView) findViewById(R.id.infoCast);
		infoStarring = (TextView) findViewById(R.id.infoCast_starring);
		posterImg = (ImageView) findViewById(R.id.posterImg);
		pushTotv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks short-circuit, so the version is only checked once a TV is connected;
				// checkTV itself shows a notice and powers the TV on when none is connected.
				if (checkTV() && checkTvVersion()) {

					if (videoData == null) {
						ChToast.makeTextAtMiddleScreen(mContext, "数据加载中,请稍后再试",
								Toast.LENGTH_SHORT);
						return;
					}
					videoData.getEpisodeCount();
					// Constant must be filled before checkData, because checkData reads
					// Constant.curVideoData and not this view's videoData.
					Constant.curEpisoder = 1;
					Constant.entrance = curEntrance;
					Constant.curVideoData = getVideoData();
					Constant.curRelatedList = getRelatedList();
					if (checkData()) {
						// The control bar is constructed before play(), which reads
						// PlayControlBar's static provider, episode and URL values.
						new PlayControlBar(mContext, 1);
						play();
						// fragmentEpisoder is null for movies, so only series refresh the episode
						// page.
						if (fragmentEpisoder != null) {
							fragmentEpisoder.refresh();
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化ViewPager,fragmentEpisoder,fragmentIntro
	 * 
	 */
	private void InitViewPager() {

		// Page order decides the indices the tab buttons and onPageSelected use: for series it is
		// episodes 0, synopsis 1, related 2; for movies it is synopsis 0, related 1.
		Utils.LOG(TAG, "InitViewPager()");

		fragmentEpisoder = new VideoDViewEpisoder(mContext, this);
		fragmentIntro = new VideoDViewIntro(mContext);
		fragmentRelated = new VideoDViewRelated(mContext, this);

		mPager = (MyViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		// 电视剧
		if (mType == 1) {
			listViews.add(fragmentEpisoder);
		} else {
			// Clearing the reference makes later null checks, such as the one in the push click
			// handler, skip the episode page for movies.
			fragmentEpisoder = null;
		}
		listViews.add(fragmentIntro);
		listViews.add(fragmentRelated);
		// 页卡总数
		ViewCount = listViews.size();
		// With the limit equal to the page count, every page stays attached, so destroyItem is not
		// triggered by ordinary swiping.
		mPager.setOffscreenPageLimit(ViewCount);
		mPager.setPageMargin(20);
		vpadapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(vpadapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Function: 初始化切换页卡线
	 */
	private void initNavigationLineImageView() {
		// The tab line is scaled to one slot wide and to a seventh of the tab height. setScale(0,
		// 4) is HALF_UP rounding, e.g. 1000/3 = 333.33 becomes 333. ViewCount must already be set
		// by InitViewPager, or the division gives infinity.
		Utils.LOG(TAG, "initNavigationLineImageView()");
		tabLineimageView = (ImageView) findViewById(R.id.tab_line);
		float bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getWidth();
		float bmpH = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getHeight();
		/* 设置初始化图片的宽度 */
		mPerItemWidth = (float) PhoneBaceInfo.getPhoneScreenWidth() / ViewCount;
		mPerItemWidth = new BigDecimal(mPerItemWidth).setScale(0, 4)
				.floatValue();
		Matrix matrix = new Matrix();
		matrix.postScale(mPerItemWidth / bmpW, (getResources().getDimension(
				R.dimen.direct_classify_tab_hight) / 7)
				/ bmpH);
		tabLineimageView.setImageMatrix(matrix);
		tabLineimageView.setVisibility(VISIBLE);
	}

	/**
	 * Same scaling as initNavigationLineImageView, but one slot is the screen height divided by
	 * the page count, for when the orientation swaps the screen axes.
	 */
	private void initNavigLineWhenOrientChange() {
		Utils.LOG(TAG, "initNavigLineWhenOrientChange()");
		tabLineimageView = (ImageView) findViewById(R.id.tab_line);
		float bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getWidth();
		float bmpH = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getHeight();
		/* 设置初始化图片的宽度 */
		mPerItemWidth = (float) PhoneBaceInfo.getPhoneScreenHeight()
				/ ViewCount;
		mPerItemWidth = new BigDecimal(mPerItemWidth).setScale(0, 4)
				.floatValue();
		Matrix matrix = new Matrix();
		matrix.postScale(mPerItemWidth / bmpW, (getResources().getDimension(
				R.dimen.direct_classify_tab_hight) / 7)
				/ bmpH);
		tabLineimageView.setImageMatrix(matrix);
		tabLineimageView.setVisibility(VISIBLE);
	}

	// 设置唯一选择按钮
	@SuppressWarnings("static-access")
	private void initNavigationButton() {
		// For series the episode button is shown and indices run episode 0, synopsis 1, related 2.
		// For movies it is GONE and synopsis and related shift down to 0 and 1, with a different
		// tab background.
		Utils.LOG(TAG, "initNavigationButton()");
		// 分集按钮
		episoder_rdbtn = (RadioButton) findViewById(R.id.f_episoder);
		episoder_rdbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNavigationBtn(episoder_rdbtn, 0);
			}
		});
		btnBg = (LinearLayout) findViewById(R.id.button_layout);
		// 电视剧
		if (mType == 1) {
			episoder_rdbtn.setVisibility(View.VISIBLE);
			btnBg.setBackgroundResource(R.drawable.vdetail_tab_bg);
		}
		// 电影
		else {
			episoder_rdbtn.setVisibility(View.GONE);
			btnBg.setBackgroundResource(R.drawable.vdetail_tab_bg2);
		}

		// 简介按钮
		intro_rdbtn = (RadioButton) findViewById(R.id.f_intro);
		intro_rdbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == 1) {
					clickNavigationBtn(intro_rdbtn, 1);
				} else {
					clickNavigationBtn(intro_rdbtn, 0);
				}

			}
		});
		// 相关推荐按钮
		related_rdbtn = (RadioButton) findViewById(R.id.f_related);
		related_rdbtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == 1) {
					clickNavigationBtn(related_rdbtn, 2);
				} else {
					clickNavigationBtn(related_rdbtn, 1);
				}
			}
		});
	}
	
	/**
	 * Function: 点击选择tab动作
	 * 
	 * @param rdbtn
	 * @param Targetindex
	 */
	@SuppressWarnings("static-access")
	public void clickNavigationBtn(RadioButton rdbtn, int Targetindex) {

		// Animates the line from the slot of currIndex to the target slot. It does not change
		// currIndex; onPageSelected does that after calling here, so the old index is still the
		// start point. setCurrentItem fires onPageSelected, which calls back with the same index;
		// the pager then already matches, so the loop stops.
		Config.debugPrint("MainActivity",
				" clickNavigationBtn currIndex=" + currIndex
						+ " mPerItemWidth=" + mPerItemWidth);

		rdbtn.setChecked(true);
		// An out-of-range index only checks the button; the line and the pager stay where they
		// are.
		if ((Targetindex < ViewCount) && (Targetindex > -1)) {

			float to_position = mPerItemWidth * Targetindex;
			// 动画移动方向
			Animation animation = new TranslateAnimation(mPerItemWidth
					* currIndex, to_position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			tabLineimageView.startAnimation(animation);
			// Stored so the next onPageScrolled animation starts where this one ended.
			scroolX_from = to_position;

			if (mPager.getCurrentItem() != Targetindex) {
				mPager.setCurrentItem(Targetindex, false);
			}
		}
	}

	/**
	 * 填充数据
	 */
	public void fillData() {
		
		// videoID must be set before this call, as it keys both the cache entry and the request.
		Utils.LOG(TAG, "fillData()");

		if (!isFillData) {
			// 获取缓存信息
			getCacheData();
			// 网络请求数据
			httpRequest.getVideoDetailInfo(videoID, "VER_LARGE",
					new HttpOnStatus() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResult(String result) {
							if (result != null) {
								try {
									JSONObject resJson = new JSONObject(result);
									// "1000" means success and "1001" shows the server message;
									// any other code, a null result or a parse failure leaves the
									// panel as it is and isFillData false.
									if (resJson.getString("code").equals("1000")) {
										Utils.LOG(TAG,
												"直播关联点播获取到的内容："+ result);
										JSONObject video = resJson
												.getJSONArray("resources")
												.getJSONObject(0);
										videoData = new VideoDetailData(video);
										// The whole response is cached, not just the resource, so
										// getCacheData can parse it with the same code path.
										dataCache.putJson(
												"videoData" + videoID,
												result.toString());
										// setPagerInfo runs only here, so the pager is built once
										// from network data. An exception inside it is caught and
										// leaves isFillData false.
										setVideoDetailInfo();
										setPagerInfo();
										isFillData = true;
									} else if (resJson.getString("code")
											.equals("1001")) {
										ChToast.makeText(mContext,
												resJson.getString("message"),
												Toast.LENGTH_SHORT);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			// 控制滚动条返回顶部
			if (customScrollView != null) {
				// The scroll resets each time fillData runs while data is still missing.
				customScrollView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * 获取缓存数据
	 */
	private void getCacheData() {
		
		// Cached data only fills the info views; the pager is left for the network response.
		Utils.LOG(TAG, "getCacheData()");
		
		String JsonVideoData = dataCache.getData("videoData" + videoID);
		if (JsonVideoData != null) {
			try {
				JSONObject resJson = new JSONObject(JsonVideoData);
				if (resJson.getString("code").equals("1000")) {
					JSONObject video = resJson.getJSONArray("resources")
							.getJSONObject(0);
					videoData = new VideoDetailData(video);
					// 设置视频详细信息
					setVideoDetailInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置PagerView信息
	 */
	private void setPagerInfo() {

		// mType is 0 only for model "movie" with exactly one episode; multi-episode movies and
		// variety shows get the series layout.
		Utils.LOG(TAG, "setPagerInfo()");

		if (videoData.getModel().equals("movie")
				&& videoData.getEpisodeCount() == 1) {
			mType = 0;
		} else {
			mType = 1;
		}
		// Order matters: InitViewPager sets ViewCount and mPager before the indicator line divides
		// by ViewCount and before the height is applied to mPager.
		InitViewPager();
		// 初始化按钮
		initNavigationButton();
		// 初始化选择导航条
		initNavigationLineImageView();
		// 剧情简介
		fragmentIntro.setSummary(videoData.getSummary());
		// 分集页面
		if (mType == 1) {
			fragmentEpisoder.showEpisoderInfo();
		}
		// 动态计算页卡高度
		calFragmentHeightDynamic();

		// 数据发生变化时,提示适配器更改数据源。
		vpadapter.notifyDataSetChanged();
	}

	/**
	 * 动态计算分集列表、剧情简介PagerView的高度 Function:
	 */
	@SuppressWarnings("static-access")
	private void calFragmentHeightDynamic() {
		
		// Series height grows with episode rows of five. 3 episodes give 0 rows: 6 item heights
		// plus 3 margins. 20 give 4 rows: 11 heights and 10 spacings. 23 give 4 rows, one partial:
		// 12 heights and 11 spacings. Variety shows use the jsList size instead.
		Utils.LOG(TAG, "calFragmentHeightDynamic() ");

		if (mContext != null && videoData != null) {
			if (!videoData.getModel().equals("variety")) {
				Utils.LOG(TAG, "电视剧");
				if (1 == mType) {
					int curVideocount = videoData.getEpisodeCount();
					Utils.LOG(TAG, "总集数： " + curVideocount);
					int gridViewRows = curVideocount / 5;
					Utils.LOG(TAG, "行数： " + gridViewRows);
					// 行数为1
					if (gridViewRows == 0) {
						Utils.LOG(TAG, "行数为1");
						int marginHeight = (int) (3 * mContext.getResources().getDimension(R.dimen.vdetail_default_margin));
						int contentHeight = (int) (6 * mContext.getResources()
								.getDimension(R.dimen.vdetail_js_height));
						int spaceHeight = 0;
						Utils.LOG(TAG, "上下边缘高度：" + marginHeight + "  内容高度： "
								+ contentHeight + "  竖直间隔高度： " + spaceHeight);
						jsHeight = marginHeight + contentHeight + spaceHeight;
					}
					// 集数是5的倍数
					else if (curVideocount % 5 == 0) {
						Utils.LOG(TAG, "集数为5的倍数");
						int marginHeight = (int) (3 * mContext.getResources().getDimension(R.dimen.vdetail_default_margin));
						int contentHeight = (int) ((gridViewRows + 7) * mContext.getResources()
								.getDimension(R.dimen.vdetail_js_height));
						int spaceHeight = (int) ((gridViewRows + 6) * mContext.getResources()
								.getDimension(
										R.dimen.jsGridView_verticalSpacing));
						Utils.LOG(TAG, "上下边缘高度：" + marginHeight + "  内容高度： "
								+ contentHeight + "  竖直间隔高度： " + spaceHeight);
						jsHeight = marginHeight + contentHeight + spaceHeight;
					}
					// 剩下情况集数为非5的倍数
					else {
						Utils.LOG(TAG, "行数加1");
						int marginHeight = (int) (3 * mContext.getResources().getDimension(R.dimen.vdetail_default_margin));
						int contentHeight = (int) ((gridViewRows + 8) * mContext.getResources()
								.getDimension(R.dimen.vdetail_js_height));
						int spaceHeight = (int) ((gridViewRows + 7) * mContext.getResources()
								.getDimension(
										R.dimen.jsGridView_verticalSpacing));
						Utils.LOG(TAG, "上下边缘高度：" + marginHeight + "  内容高度： "
								+ contentHeight + "  竖直间隔高度： " + spaceHeight);
						jsHeight = marginHeight + contentHeight + spaceHeight;
					}
				}
				// 电影
				else if (mType == 0) {
					Utils.LOG(TAG, "电影");
					jsHeight = 0;
				}
			}
			// 综艺节目
			else {
				Utils.LOG(TAG, "综艺节目");
				if (jsList != null) {
					int listViewRows = jsList.size();
					jsHeight = (int) ((3 * mContext.getResources().getDimension(R.dimen.vdetail_poster_margin)
							+ (listViewRows + 8) * mContext.getResources()
									.getDimension(R.dimen.font_small_size) + (listViewRows + 7) * mContext
							.getResources().getDimension(
									R.dimen.jsGridView_verticalSpacing)));
				}
			}
		}
		Utils.LOG(TAG, "分集列表高度： " + jsHeight);

		// Synopsis space is fixed: ten lines of middle text, nine line gaps and two margins,
		// whatever the summary length.
		jqjjHeight = (int) (10 * mContext.getResources().getDimension(R.dimen.font_middle_size)
				+ 9 * mContext.getResources().getDimension(R.dimen.infoText_lineSpacing)
				+ mContext.getResources().getDimension(R.dimen.vdetail_default_margin) + mContext
				.getResources().getDimension(R.dimen.vdetail_poster_margin));
		Utils.LOG(TAG, "剧情简介高度： " + jqjjHeight);

		// Movies use the synopsis height only. Series take the larger of the synopsis and episode
		// heights, then both add the play controller height.
		int maxHeight = jqjjHeight;
		// 电影
		if (mType == 0) {
			Utils.LOG(TAG, "电影类型设置高度");
		}
		// 电视剧
		else {
			Utils.LOG(TAG, "电视剧类型设置高度");
			maxHeight = maxHeight > jsHeight ? maxHeight : jsHeight;
		}
		// 加上底部播放控制栏的高度
		maxHeight += (int) mContext.getResources().getDimension(
				R.dimen.playcontroller_height);
		Utils.LOG(TAG, "最高的为：" + maxHeight);

		// Width fills the parent; the height is fixed to the computed pixel value.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
		mPager.setLayoutParams(params);
	}

	/**
	 * 设置视频详细信息
	 */
	private void setVideoDetailInfo() {
		
		// The try block means a missing field stops the remaining lines from being filled rather
		// than throwing to the caller. The score text comes from getStatus, and the cast label and
		// the cast names go into separate views.
		Utils.LOG(TAG, "setVideoDetailInfo() ");
		
		try {
			// 视频名称
			infoName.setText(videoData.getName());
			// 视频缩略图
			imgLoader.displayImage(videoData.getPoster(), posterImg,
					posterImgOptions);
			// 评分
			scoreText.setText(videoData.getStatus());
			// 类型
			infoType.setText(getResources().getText(R.string.type) + "："
					+ videoData.getTag());
			// 年份
			infoYear.setText(getResources().getText(R.string.year) + "："
					+ videoData.getYear());
			// 地区
			infoCountry.setText(getResources().getText(R.string.area) + "："
					+ videoData.getCountry());
			// 导演
			infoDirector.setText(getResources().getText(R.string.director)
					+ "：" + videoData.getDirector());
			// 主演--
			infoCast.setText(getResources().getText(R.string.cast) + "：");
			infoStarring.setText(videoData.getCast());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 内容适配器
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * A page object is its own view: instantiateItem adds the view and returns it, so
		 * isViewFromObject compares by reference. destroyItem removes the view at the given
		 * position.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Maps the selected page to its tab button using the same mType layout as
		 * initNavigationButton. currIndex is updated only after clickNavigationBtn, which animates
		 * from the old index.
		 */
		@SuppressWarnings("static-access")
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				if (mType == 1) {
					clickNavigationBtn(episoder_rdbtn, 0);
				} else {
					clickNavigationBtn(intro_rdbtn, 0);
				}
				break;
			case 1:
				if (mType == 1) {
					clickNavigationBtn(intro_rdbtn, 1);
				} else {
					clickNavigationBtn(related_rdbtn, 1);
				}
				break;
			case 2:
				clickNavigationBtn(related_rdbtn, 2);
				break;
			}
			currIndex = position;
			animEnded = true;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the left page and arg2 its pixel offset; the offset is scaled by slot width
			// over screen width. With a 1080 screen and three 360 slots, an offset of 540 gives
			// 180, so page 1 maps to 540, capped at one slot past the page.
			animEnded = false;
			// 为最终位置与屏幕分辨率宽度的比值
			float shallowX = mPerItemWidth / PhoneBaceInfo.getPhoneScreenWidth();
			float scroll_x = shallowX * arg2;
			if (scroll_x > mPerItemWidth) {
				scroll_x = mPerItemWidth;
			}
			float to_position = mPerItemWidth * arg0 + scroll_x;

			// 动画移动方向
			Animation animation = new TranslateAnimation(scroolX_from,
					to_position, 0, 0);

			// The position is recorded whether or not an animation starts, so the next animation
			// begins from it.
			scroolX_from = to_position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// 动画时间
			animation.setDuration(100);
			if (animEnded) {
				tabLineimageView.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 播放视频
	 */
	public void play() {
		// If no provider covers curEpsioder, setCurProvider is not called and the previous
		// selection stays in place.
		Log.i("KS", "开始播放指令");
		for (int i = 0; i < videoData.getProviderList().size(); i++) {
			if (curEpsioder <= videoData.getProviderList().get(i)
					.getEpisodeCount()) {
				// 找到要播的片源提供商
				PlayControlBar.setCurProvider(i);
				break;
			}
		}
		// The JSON is built on a worker thread and posted to playHandler, so PlayControlBar.play
		// runs on the looper of the thread that created this view. A JSONException leaves the
		// fields put before the error and still sends the message.
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();

				try {
					json.put("videoTimeStamp", PlayControlBar.getTimeStamp());
					String provider = PlayControlBar.getCurProviderStr();
					json.put("provider", provider);
					String movieUrl = PlayControlBar
							.getMovieUrl(PlayControlBar.getCurEpsioder(), 0);
					json.put("movieUrl", movieUrl);
					json.put("playList",
							PlayControlBar.getPlayList(
									PlayControlBar.getCurEpsioder(), 0));
					// isCompress is sent as the string "true" or "false", decided by the connected
					// TV's support for pushtoTvCompress.
					if (VersionCompatibility.isTvSupport(VersionCompatibility.pushtoTvCompress, null)) {
						json.put("isCompress", "true");
					} else {
						json.put("isCompress", "false");
					}
					json.put("movieId", videoData.getId());
					json.put("movieName", PlayControlBar.getDetailMovieName());
					json.put("videoThumbID", videoData.getPoster());
					json.put("videoSource", provider);
					json.put("phoneID", PhoneBaceInfo.getPhoneID());
					json.put("videoEpsideID", PlayControlBar.getCurEpsioder());
				} catch (JSONException e) {
					Log.i("KS", "出错了" + e.toString());

				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				playHandler.sendMessage(msg);
			};

			;
		}.start();
		// The icon switches to "on" at once, before the worker thread or the handler has run.
		pushtoTvIcon.setBackgroundResource(R.drawable.push_to_tv_on);
	}

	/**
	 * Only what == 1 is handled; it resets the progress bar before sending the command.
	 */
	private Handler playHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				PlayControlBar.popUpdateAVProgressBar(0);
				JSONObject json = (JSONObject) msg.obj;
				PlayControlBar.play(json);
				Log.i("KS", "播放json=" + json.toString());
				Log.i(TAG, "播放json=" + json.toString());
			}
		};
	};

	public VideoDetailData getVideoData() {
		return videoData;
	}

	public List<HashMap<String, Object>> getRelatedList() {
		return relatedList;
	}

	/**
	 * When no device is connected, this shows the bind-TV notice, asks the TV to power on and
	 * returns false, so the caller stops.
	 */
	public boolean checkTV() {
		boolean isTvSuport = false;
		if (LANTvControl.isConnectDevice()) {
			isTvSuport = true;
		} else {
			ChToast.makeTextAtMiddleScreen(mContext, getResources().getString(
					R.string.bind_TV_notice), Toast.LENGTH_SHORT);
			LANTvControl.tvPowerOn();
		}
		return isTvSuport;
	}

	/**
	 * Checks the connected TV's support for requestVod through VersionCompatibility.
	 */
	public boolean checkTvVersion() {
		boolean isTvSuport = VersionCompatibility.isTvSupport(VersionCompatibility.requestVod, mContext);
		return isTvSuport;
	}

	/**
	 * Fails on a null Constant.curVideoData, a null provider list or an empty one, each with the
	 * same data-error toast. It needs Constant.curVideoData set first, as the push click handler
	 * does.
	 */
	public boolean checkData() {
		boolean getResult = false;
		if (Constant.curVideoData == null) {
			Utils.LOG(TAG, "当前视频数据为空");
			Toast.makeText(mContext,
					mContext.getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (Constant.curVideoData.getProviderList() == null) {
			Utils.LOG(TAG, "当前视频片源提供商列表为空");
			Toast.makeText(mContext,
					mContext.getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (Constant.curVideoData.getProviderList().size() == 0) {
			Utils.LOG(TAG, "当前视频片源提供商列表大小为0");
			Toast.makeText(mContext,
					mContext.getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else {
			getResult = true;
		}
		return getResult;
	}
}
