/*
 * Shows the detail page for one video. It reads the video id and entrance from the launching
 * intent, shows any cached detail data at once, then requests fresh detail JSON, caches it and
 * builds a tab pager whose tabs depend on whether the video is a single-episode movie. A second
 * request fills the related-video list that the related tab displays. Pushing to TV checks the
 * connection, the TV version and the data, and stores the current video in Constant's static
 * fields. play() then builds a JSON command on a worker thread and hands it through playHandler to
 * PlayControlBar on the UI thread, while a broadcast receiver registered in onCreate and
 * unregistered in onDestroy keeps the push icon and episode tab current.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.ViewPagerAdapter;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * playHandler is an anonymous Handler subclass that holds an implicit reference to this activity;
 * the annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class VideoDetailActivity extends ChFragmentActivity {

	public static final String TAG = "VideoDetailActivity RequestBroadcastCyf";

	private Context mContext;
	/**
	 * Created in onCreate before initUI and fillData, and used for both the detail request and the
	 * related-list request.
	 */
	HttpRequest httpRequest;
	private Button backBtn, addBtn,takeAwayBtn;
	private RelativeLayout pushTotv;
	private ImageView pushtoTvIcon;
	private TextView titleText, scoreText;
	// 视频详情控件
	private TextView infoName, infoType, infoYear, infoCountry, infoDirector,
			infoCast, infoStarring;
	/**
	 * Read from the intent extra "id"; it is the request key and the suffix of the cache key
	 * "videoData" + videoID.
	 */
	public String videoID;
	/**
	 * Stays null until either the cached JSON or the network JSON parses, which is why the collect
	 * and push handlers test for null.
	 */
	private VideoDetailData videoData;
	private ImageView posterImg;
	private DisplayImageOptions posterImgOptions;
	/**
	 * Holds the raw detail response string under "videoData" + videoID so the next visit can show
	 * it before the network answers.
	 */
	private DataCache dataCache;

	/**
	 * Set back to null in InitViewPager when there is no episode tab, so the receiver and push
	 * handler skip refresh().
	 */
	private VideoDFragmentEpisoder fragmentEpisoder = null;
	private VideoDFragmentIntro fragmentIntro = null;
	private VideoDFragmentRelated fragmentRelated = null;
	private ViewPager mPager = null;
	private LinearLayout btnBg = null;
	private ImageView tabLineimageView = null;
	private RadioButton episoder_rdbtn = null;
	private RadioButton intro_rdbtn = null;
	private RadioButton related_rdbtn = null;
	// 选集Data 所需数据
	public int curEpsioder = 1;// 当前所选择的集数
	public int videoTimeStamp = 0;
	public List<HashMap<String, Object>> jsList = new ArrayList<HashMap<String, Object>>();
	// 关联视频Data 所需数据
	public List<HashMap<String, Object>> relatedList = new ArrayList<HashMap<String, Object>>();

	private ImageLoader imgLoader = ImageLoader.getInstance();

	private ViewPagerAdapter vpadapter = null;
	private List<Fragment> listViews = null;
	/**
	 * One tab's width in pixels: screen width divided by ViewCount, rounded half up; all tab-line
	 * offsets are multiples of it.
	 */
	private float mPerItemWidth = 0;// 每个item的宽度
	private int ViewCount = 0;// 标签页的数量
	/**
	 * X position the tab line last animated to; the next scroll animation starts from here.
	 */
	private float scroolX_from = 0;// 动画运动前x的值
	/**
	 * Index of the selected page; clickNavigationBtn starts its tab-line animation at
	 * mPerItemWidth * currIndex.
	 */
	public int currIndex = 1;
	private int mType = 0;// 0-没有选集标签， 1-有选集标签

	private FragmentManager fragmentManager = null;
	/**
	 * Set false on every onPageScrolled call and true again in onPageSelected.
	 */
	private boolean animEnded = true;

	/**
	 * Shown during the detail request and, for videos over 250 episodes, while a push is prepared;
	 * playHandler dismisses it.
	 */
	public ChProgressDialog proDialog;
	/**
	 * Copied into Constant.entrance when the video is pushed to TV.
	 */
	public String curEntrance;

	/**
	 * 播放json拼接完成后，由playHandler调用PlayControlBar进行播放
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; play() sends exactly that from its worker thread with the
			// finished JSON as obj.
			if (msg.what == 1) {
				// Dismisses the dialog the push handler shows for long series before the JSON is
				// built.
				proDialog.dismiss();
				// 将进度条的数值设为0
				PlayControlBar.popUpdateAVProgressBar(0);
				JSONObject json = (JSONObject) msg.obj;
				Utils.LOG(TAG, "调用PlayControlBar的播放命令");
				// Runs on the main thread because the Handler was created there without an
				// explicit Looper.
				PlayControlBar.play(json);
				Log.i("KS", "播放json=  " + json.toString());
				Log.i(TAG, "播放json=  " + json.toString());
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vdetail_layout);

		// Called before this instance is stored in Constant.vdAct, so it still sees the value set
		// by any earlier detail activity.
		Constant.closeLastVDAct();
		Constant.vdAct = this;
		mContext = this;
		// Reset here; the push handler sets it to 1 when playback is started.
		Constant.curEpisoder = 0;
		
		Intent intent = getIntent();
		// getExtras() can return null; the resulting exception finishes the activity.
		try {
			videoID = intent.getExtras().getString("id");
			curEntrance = intent.getExtras().getString("entrance");

		} catch (Exception e) {
			finish();
		}

		// Must exist before fillData, which issues the detail request through it.
		httpRequest = new HttpRequest();
		initUI();

		fillData();// 填充数据

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("playcontrol.stop");
		intentFilter.addAction("playcontrol.update");

		playReciever = new PlayingBroadcast() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// A stop broadcast restores the idle push icon that play() switched to the "on"
				// image.
				if ("playcontrol.stop".equals(intent.getAction())) {
					pushtoTvIcon.setBackgroundResource(R.drawable.push_to_tv);
				} else if ("playcontrol.update".equals(intent.getAction())) {
					// fragmentEpisoder is null for single-episode movies, so only series refresh
					// their episode list.
					if (fragmentEpisoder != null) {
						fragmentEpisoder.refresh();
					}
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(playReciever, intentFilter);
		// The start time recorded here is followed by ReportSubClassUsedTime in finish().
		ReportInfo.setStartTime();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initUI() {

		// The poster is cached in memory and on disk, and the default poster is shown while
		// loading, for an empty URI and on failure.
		posterImgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.vdetail_poster_default)
				.showImageForEmptyUri(R.drawable.vdetail_poster_default)
				.showImageOnFail(R.drawable.vdetail_poster_default).build();

		dataCache = new DataCache(this);
		proDialog = new ChProgressDialog(this);

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addBtn = (Button) findViewById(R.id.AddBtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stays false unless addCollectItem returns true; false leads to the
				// already-collected toast.
				boolean flag = false;
				if (getVideoData() == null) {
					ChToast.makeTextAtMiddleScreen(mContext,
							getResources().getString(R.string.no_collect_video), Toast.LENGTH_SHORT);
				} else {
					try {
						String vid = getVideoData().getId();
						String vPoster = getVideoData().getPoster();
						String vname = getVideoData().getName();
						String vstatus = getVideoData().getStatus();

						flag = RequestCollectFileManager
								.getInstance(mContext).addCollectItem(vid,
										vPoster, vname, vstatus);
					} catch (NullPointerException e) {
						
						ChToast.makeTextAtMiddleScreen(mContext,
								getResources().getString(R.string.no_collect_video), Toast.LENGTH_SHORT);
					} catch (JSONException e) {
						e.printStackTrace();
						ChToast.makeTextAtMiddleScreen(mContext,
								getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
						// Returns early so a JSON error shows only the data-error toast.
						return;
					}
					if (flag) {
						ChToast.makeTextAtMiddleScreen(mContext,
								getResources().getString(R.string.collect_done), Toast.LENGTH_SHORT);

						// The collect event is reported only when addCollectItem returned true.
						ReportInfo.collectVod(
								getVideoData().getTag(),
								getVideoData().getName()
						);
					} else {
	
						ChToast.makeTextAtMiddleScreen(mContext,
								getResources().getString(R.string.already_collected), Toast.LENGTH_SHORT);
					}
				}

			}
		});

		pushTotv = (RelativeLayout) findViewById(R.id.pushBtn);
		pushtoTvIcon = (ImageView) findViewById(R.id.pushtoTvIcon);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		scoreText = (TextView) findViewById(R.id.scoreText);

		infoName = (TextView) findViewById(R.id.info_name);
		infoType = (TextView) findViewById(R.id.infoType);
		infoYear = (TextView) findViewById(R.id.infoYear);
		infoCountry = (TextView) findViewById(R.id.infoCountry);
		infoDirector = (TextView) findViewById(R.id.infoDirector);
		infoCast = (TextView) findViewById(R.id.infoCast);

		infoStarring = (TextView) findViewById(R.id.infoCast_starring);
		posterImg = (ImageView) findViewById(R.id.posterImg);

		pushTotv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Short-circuit: the version check runs only when a device is connected, and
				// checkTV itself shows the connect notice.
				if (checkTV() && checkTvVersion()) {
					if (videoData == null) {
						ChToast.makeTextAtMiddleScreen(VideoDetailActivity.this, "数据加载中,请稍后再试",
								Toast.LENGTH_SHORT);
						return;
					}
					// Only very long series get the progress dialog, since building their play
					// JSON can take a while.
					if (videoData.getEpisodeCount() > 250) {
						proDialog.show();
					}
					// These Constant fields must be set before checkData, which validates
					// Constant.curVideoData rather than videoData.
					Constant.curEpisoder = 1;
					Constant.entrance = curEntrance;
					Constant.curVideoData = getVideoData();
					Constant.curRelatedList = getRelatedList();
					if (!checkData()) {
						// Dismissing is harmless when the dialog was never shown for a short
						// series.
						proDialog.dismiss();
						return;
					}
					// The control bar is created before play(), which reads its static provider,
					// episode and URL state.
					new PlayControlBar(VideoDetailActivity.this, 1);

					Utils.LOG(TAG, "点击推送到电视布局启播");
					play();
					if (fragmentEpisoder != null) {
						fragmentEpisoder.refresh();
					}
				}
			}
		});

		initTakeAway();
	}

	// 初始化ViewPager组件
	private void InitViewPager() {
		fragmentManager = getSupportFragmentManager();

		fragmentEpisoder = new VideoDFragmentEpisoder();
		fragmentIntro = new VideoDFragmentIntro();
		fragmentRelated = new VideoDFragmentRelated();
		mPager = (ViewPager) findViewById(R.id.vPager);

		listViews = new ArrayList<Fragment>();
		// With mType 1 the pages are episodes, intro, related (3); otherwise intro, related (2),
		// so every later index depends on mType.
		if (mType == 1) {
			listViews.add(fragmentEpisoder);
		} else {
			fragmentEpisoder = null;
		}
		listViews.add(fragmentIntro);
		listViews.add(fragmentRelated);
		ViewCount = listViews.size();
		// Keeping every page offscreen-alive means no fragment is recreated, so the references
		// held here stay valid.
		mPager.setOffscreenPageLimit(ViewCount);
		// 设置page间的间距
		mPager.setPageMargin(20);

		vpadapter = new ViewPagerAdapter(listViews, fragmentManager);
		mPager.setAdapter(vpadapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化标签滚动条图片
	 */
	private void initNavigationLineImageView() {

		tabLineimageView = (ImageView) findViewById(R.id.tab_line);

		float bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getWidth();
		float bmpH = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Needs ViewCount from InitViewPager, which setPagerInfo calls first. For example, 1080 px
		// with 3 tabs gives 360, and 1081 / 3 = 360.33 rounds to 360.
		mPerItemWidth = (float) PhoneBaceInfo.getPhoneScreenWidth() / ViewCount;
		mPerItemWidth = new BigDecimal(mPerItemWidth).setScale(0,
				BigDecimal.ROUND_HALF_UP).floatValue();
		Matrix matrix = new Matrix();
		// Scales the bitmap to one tab width and to one seventh of the tab bar height.
		matrix.postScale(mPerItemWidth / bmpW, getResources().getDimension(
				R.dimen.direct_classify_tab_hight)
				/ 7f / bmpH);

		tabLineimageView.setImageMatrix(matrix);
		tabLineimageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化标签按钮
	 */
	private void initNavigationButton() {

		episoder_rdbtn = (RadioButton) findViewById(R.id.f_episoder);
		episoder_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNavigationBtn(episoder_rdbtn, 0);
			}
		});
		btnBg = (LinearLayout) findViewById(R.id.button_layout);
		// Without an episode tab the button is removed from layout, so intro becomes page 0 and
		// related page 1.
		if (mType == 1) {
			episoder_rdbtn.setVisibility(View.VISIBLE);
			btnBg.setBackgroundResource(R.drawable.vdetail_tab_bg);
		} else {
			episoder_rdbtn.setVisibility(View.GONE);
			btnBg.setBackgroundResource(R.drawable.vdetail_tab_bg2);
		}

		intro_rdbtn = (RadioButton) findViewById(R.id.f_intro);
		intro_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the intro button to page 1 when the episode tab exists, otherwise to page
				// 0.
				if (mType == 1) {
					clickNavigationBtn(intro_rdbtn, 1);
				} else {
					clickNavigationBtn(intro_rdbtn, 0);
				}
			}
		});

		related_rdbtn = (RadioButton) findViewById(R.id.f_related);
		related_rdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Related is the last page: index 2 with three tabs, 1 with two.
				if (mType == 1) {
					clickNavigationBtn(related_rdbtn, 2);
				} else {
					clickNavigationBtn(related_rdbtn, 1);
				}
			}
		});
	}

	/**
	 * ViewPager页面选择动作监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Reverse of the button mapping: a page index picks a button according to mType; case
			// 2 occurs only with three pages.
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
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			animEnded = false;
			float shallowX = mPerItemWidth / PhoneBaceInfo.getPhoneScreenWidth();
			float scroll_x = positionOffsetPixels * shallowX;
			// Clamped so the line never passes the next tab during one swipe.
			if (scroll_x > mPerItemWidth) {
				scroll_x = mPerItemWidth;
			}
			// Example: position 1, scroll 180, width 360 gives 540.
			float toScrollX = (mPerItemWidth * position) + scroll_x;
			Animation animation = new TranslateAnimation(scroolX_from,
					toScrollX, 0, 0);
			scroolX_from = toScrollX;
			animation.setFillAfter(true);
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
	 * 根据选择的标签进行切换
	 * @param rdbtn：点击的RadioButton
	 * @param Targetindex：需要转换到的页面下标
	 */
	public void clickNavigationBtn(RadioButton rdbtn, int Targetindex) {
		Config.debugPrint("MainActivity", " clickNavigationBtn currIndex="
				+ currIndex + " mPerItemWidth=" + mPerItemWidth);
		rdbtn.setChecked(true);
		// Indexes outside 0..ViewCount-1 only check the button and move nothing.
		if (Targetindex < ViewCount && Targetindex > -1) {
			float toScrollX = mPerItemWidth * Targetindex;
			Animation animation = new TranslateAnimation(mPerItemWidth
					* currIndex, toScrollX, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			tabLineimageView.startAnimation(animation);
			scroolX_from = toScrollX;
			// setCurrentItem fires onPageSelected, which calls back here with the same index; this
			// test stops that from looping.
			if (mPager.getCurrentItem() != Targetindex) {
				mPager.setCurrentItem(Targetindex, false);
			}
		}
	}

	/**
	 * 请求视频信息数据
	 */
	private void fillData() {
		// Cached data fills the header first; the pager is built only after the network reply
		// succeeds.
		getCacheData();

		httpRequest.getVideoDetailInfo(videoID, "VER_LARGE", new HttpOnStatus() {
			@Override
			public void onStart() {
				proDialog.show();
			}

			@Override
			public void onResult(String result) {
				proDialog.cancel();

				if (result != null) {
					try {
						JSONObject resJson = new JSONObject(result);
						// Code "1000" is success; "1001" carries a message shown as a toast, and
						// any other code is ignored.
						if (resJson.getString("code").equals("1000")) {
							Utils.LOG(TAG, "视频详情： " + result);

							JSONObject video = resJson.getJSONArray(
									"resources").getJSONObject(0);
							videoData = new VideoDetailData(video);
							// The whole response string is cached, so getCacheData can parse it
							// the same way next time.
							dataCache.putJson("videoData" + videoID,
									result.toString());
							setVideoDetailInfo();

							// Called only after videoData is set, since setPagerInfo reads its
							// model, episode count and summary.
							setPagerInfo();
						} else if (resJson.getString("code").equals("1001")) {
							ChToast.makeTextAtMiddleScreen(mContext,
									resJson.getString("message"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 从缓存中获取视频数据
	 */
	private void getCacheData() {
		String JsonVideoData = dataCache.getData("videoData" + videoID);

		if (JsonVideoData != null) {
			try {
				JSONObject resJson = new JSONObject(JsonVideoData);
				// Same parsing as the network path; any failure leaves videoData unchanged and is
				// only logged.
				if (resJson.getString("code").equals("1000")) {
					JSONObject video = resJson.getJSONArray("resources")
							.getJSONObject(0);
					videoData = new VideoDetailData(video);
					setVideoDetailInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 配置界面
	 */
	private void setPagerInfo() {

		// Only a "movie" with exactly one episode drops the episode tab; every other model or
		// count keeps it.
		if (videoData.getModel().equals("movie")
				&& videoData.getEpisodeCount() == 1) {
			mType = 0;
		} else {
			mType = 1;
		}
		// Order matters: the pager sets ViewCount, the buttons read mType, and the tab line
		// divides by ViewCount.
		InitViewPager();
		initNavigationButton();
		initNavigationLineImageView();

		fragmentIntro.setSummary(videoData.getSummary());
		if (mType == 1) {
			fragmentEpisoder.showEpisoderInfo();
		}

		httpRequest.getRelatedVideoList(videoID, "VER_MIDDLE",
				new HttpOnStatus() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String result) {
						if (result != null) {
							try {
								JSONObject resJson = new JSONObject(result);
								if (resJson.getString("code").equals("1000")) {
									Utils.LOG(TAG, "关联信息：  " + result);
									// Cleared before refilling, so a repeated response does not
									// duplicate entries.
									relatedList.clear();
									JSONArray resources = resJson
											.getJSONArray("resources");
									for (int i = 0; i < resources.length(); i++) {
										HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
										itemHashMap.put("id",
												resources.getJSONObject(i)
														.getString("id"));
										// The server's "name" field is stored under "label".
										itemHashMap.put("label",
												resources.getJSONObject(i)
														.getString("name"));
										if (resources.getJSONObject(i).has(
												"icon")) {
											itemHashMap.put(
													"img",
													resources
															.getJSONObject(i)
															.getString("icon"));
										} else {
											// Missing icons become an empty string, so every item
											// has an "img" key, while "status" is added only when
											// present.
											itemHashMap.put("img", "");
										}

										if (resources.getJSONObject(i).has(
												"status")) {
											itemHashMap
													.put("status",
															resources
																	.getJSONObject(
																			i)
																	.getString(
																			"status"));
										}
										relatedList.add(itemHashMap);
									}
									// Called once the whole list is built, so the fragment reads a
									// complete relatedList.
									fragmentRelated.showRelated();
								} else if (resJson.getString("code").equals(
										"1001")) {
									ChToast.makeTextAtMiddleScreen(mContext,
											resJson.getString("message"), Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 配置视频信息
	 */
	private void setVideoDetailInfo() {
		// Used by both the cache and network paths; an exception stops at the failing field and
		// keeps what was already set.
		try {
			infoName.setText(videoData.getName());
			imgLoader.displayImage(videoData.getPoster(), posterImg,
					posterImgOptions);
			// The score view shows the video's status field.
			scoreText.setText(videoData.getStatus());
			infoType.setText(getResources().getText(R.string.type) + "："
					+ videoData.getTag());
			infoYear.setText(getResources().getText(R.string.year) + "："
					+ videoData.getYear());
			infoCountry.setText(getResources().getText(R.string.area) + "："
					+ videoData.getCountry());

			infoDirector.setText(getResources().getText(R.string.director)
					+ "：" + videoData.getDirector());
			infoCast.setText(getResources().getText(R.string.cast) + "：");

			infoStarring.setText(videoData.getCast());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public VideoDetailData getVideoData() {
		return videoData;
	}

	public List<HashMap<String, Object>> getRelatedList() {
		return relatedList;
	}

	/**
	 * 拼接播放用的json，并通过playHandler交给PlayControlBar处理
	 */
	public void play() {
		Utils.LOG(TAG, "play()");
		Log.i("KS", "开始播放指令");
		// Picks the first provider whose episode count is at least curEpsioder; with curEpsioder 1
		// and counts [0, 20], provider 1 is chosen. If none matches, setCurProvider is not called.
		for (int i = 0; i < videoData.getProviderList().size(); i++) {
			if (curEpsioder <= videoData.getProviderList().get(i)
					.getEpisodeCount()) {
				PlayControlBar.setCurProvider(i);
				break;
			}
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				// On JSONException the partly filled object is still sent, so the control bar gets
				// whatever fields were put before the failure.
				try {
					json.put("videoTimeStamp", PlayControlBar.getTimeStamp());
					String provider = PlayControlBar.getCurProviderStr();
					json.put("provider", provider);
					String movieUrl = PlayControlBar.getMovieUrl(
							PlayControlBar.getCurEpsioder(), 0);
					json.put("movieUrl", movieUrl);

					json.put("movieId", videoData.getId());
					json.put("playList",
							PlayControlBar.getPlayList(
									PlayControlBar.getCurEpsioder(), 0));
					// Tells the TV whether it should expect a compressed payload, based on its
					// reported capability.
					if (VersionCompatibility.isTvSupport(VersionCompatibility.pushtoTvCompress, null)) {
						json.put("isCompress", "true");
					} else {
						json.put("isCompress", "false");
					}
					
					String movieName = PlayControlBar.getDetailMovieName();
					json.put("movieName",movieName);
					json.put("videoThumbID",videoData.getPoster());
					
					//传一个视频源的id
					json.put("videoSource",provider);
					json.put("phoneID", PhoneBaceInfo.getPhoneID());
					json.put("videoEpsideID", PlayControlBar.getCurEpsioder());
				} catch (JSONException e) {
					Log.i("KS", "出错了" + e.toString());
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				playHandler.sendMessage(msg);
			}
		}.start();
		// Set at once, before the worker thread finishes; the "playcontrol.stop" broadcast
		// restores it.
		pushtoTvIcon.setBackgroundResource(R.drawable.push_to_tv_on);
	}

	/**
	 * 检测是否已经连接上设备
	 * @return true-连接上设备，否则false
	 */
	public boolean checkTV() {
		boolean flag = false;
		// When no device is connected, shows the bind notice, asks LANTvControl to power the TV on
		// and returns false.
		if (!LANTvControl.isConnectDevice()) {
			Toast.makeText(this, getResources().getText(R.string.bind_TV_notice),
					Toast.LENGTH_SHORT).show();
			LANTvControl.tvPowerOn();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 检测推送版本
	 * @return true-新版本，false-旧版本
	 */
	public boolean checkTvVersion() {
		boolean isTvSuport = false;
		isTvSuport = VersionCompatibility.isTvSupport(VersionCompatibility.requestVod, this);
		return isTvSuport;
	}

	/**
	 * 检测数据
	 * @return true-数据正常，false-数据为空
	 */
	public boolean checkData() {
		// Each of the three failure cases logs its own reason but shows the same data-error toast.
		boolean isSuccess = false;
		// 判断 当前视频数据是否为空
		if (Constant.curVideoData == null) {
			Utils.LOG(TAG, "当前视频数据为空");
			Toast.makeText(this, getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		}
		// 判断 当前视频片源提供商列表是否为空
		else if (Constant.curVideoData.getProviderList() == null) {
			Utils.LOG(TAG, "当前视频片源提供商列表为空");
			Toast.makeText(this, getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (Constant.curVideoData.getProviderList().size() == 0) {
			Utils.LOG(TAG, "当前视频片源提供商列表大小为0");
			Toast.makeText(this, getResources().getText(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	private PlayingBroadcast playReciever;

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from unregistering are ignored so destruction always completes.
			unregisterReceiver(playReciever);
		} catch (Exception e) {
		}
	}
	
	private LinearLayout layoutWaitingMirror;
	private void initTakeAway() {
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		takeAwayBtn = (Button) findViewById(R.id.takeawayBtn);
		// The click is delegated to TakeAwayOnClickListener, which receives this activity.
		takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));
	}
	
	@Override
	public void finish(){
		// Every close path, including the back button and the title tap, reports usage time under
		// "点播" before finishing.
		ReportInfo.ReportSubClassUsedTime("点播");
		super.finish();
	}

}
