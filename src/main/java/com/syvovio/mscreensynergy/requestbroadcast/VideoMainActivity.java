/*
 * Shows a paged video browser: a ViewPager of fragments with a matching row of radio-button tabs
 * in a horizontal scroll strip and an animated underline image below them. Pages 0 and 1 are fixed
 * catalog and recommendation fragments. One OneCatalogFragment per quick-catalog entry read from
 * the DataCache JSON is appended after them, each with its own tab. Tab clicks, pager swipes and
 * page selection all go through setChecked, so the pager, the checked tab and the underline stay
 * on the same index. The static refreshFlag stops a reload when returning from another screen,
 * unless onActivityResult clears it.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMainActivity extends ChFragmentActivity {
	public static final String TAG = "VideoMainActivity RequestBroadcastCyf";

	private Context mContext = null;

	private DataCache dataCache;

	private ImageButton takeAwayBtn = null;
	private ImageButton searchBtn = null;
	private ImageButton menuBtn = null;
	private ImageButton backBtn = null;

	private ImageView tabLineimageView = null;
	private TextView typeNameTextView = null;

	private AllCatalogFragment acFragment = null;
	private RecommendFragment rcFragment = null;
	public List<Fragment> listViews = new ArrayList<Fragment>();

	/**
	 * Starts at 1 to match the setChecked(1) call in onCreate. It is the slot the underline
	 * animation starts from, and only onPageSelected updates it.
	 */
	private int currIndex = 1; // 图片滑动指针
	/**
	 * Pixel x where the underline currently sits. Both setChecked and animToItem start their next
	 * animation from here.
	 */
	private float scroolX_from = 0;

	private int leftScrollCount = 0;
	private int rightScrollCount = 0;
	private boolean FIRST_FLAG = false;
	private int titleshowLeft = 0;
	private int titleshowRight = 0;
	private int checkedid = 0;
	/**
	 * Number of tabs that fit across the screen. Each tab is screen width / 5, so 1080 px gives
	 * 216 px per tab.
	 */
	private int ShowTitleCount = 5;
	private int perItemWidth = 0;

	public int screenW = 0;
	public int screenWidth = 0;
	public int screenHeight = 0;

	public RequestViewPagerAdapter vAdapter;
	private ViewPager mPager;
	private FragmentManager fragmentManager;

	private RadioGroup menuGroup;
	private HorizontalScrollView horizonscroll;
	private LinearLayout titleLayout;
	private LayoutInflater mInflater;
	private Drawable drawable;
	private LinearLayout.LayoutParams paramsradiobtn;

	private String platformVersion = "";

	/**
	 * Static, so it outlives this activity instance. Once a load succeeds, later refreshTabData
	 * calls are skipped while more than two tabs exist.
	 */
	private static boolean refreshFlag = false;
	/**
	 * Row i holds the categoryId of quick-catalog entry i and then its label. Tab and page i + 2
	 * are built from row i.
	 */
	public String[][] infoStrings;

	private LinearLayout layoutWaitingMirror;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_video_main_layout);
		Utils.LOG(TAG, "onCreate()");
		mContext = this;
		fragmentManager = getSupportFragmentManager();
		if (TvBaceInfo.getTvPlatform() != null) {
			platformVersion = TvBaceInfo.getTvPlatform();
		}
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		initUI();
		setChecked(1);
		ReportInfo.setStartTime();
	}

	private void initUI() {
		initTittleBtn();
		InitViewPager();

	}

	private void initTittleBtn() {

		DisplayMetrics dm = new DisplayMetrics();
		dataCache = new DataCache(mContext);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Every tab button, the underline scale and all scroll offsets use this width.
		perItemWidth = screenW / ShowTitleCount;

		// 标签icon
		drawable = getResources().getDrawable(R.drawable.tab_vertical_line);
		// Compound drawables are drawn at their bounds, so the divider is set to 2 px wide and
		// half the tab height.
		drawable.setBounds(0, 0, 2,
				(int) getResources().getDimension(R.dimen.direct_classify_tab_hight) / 2);
		// 显示类别标签
		menuGroup = (RadioGroup) findViewById(R.id.radiogroup);
		menuGroup.removeAllViews();
		addRadioButton(Constant.tabTitle);
		RadioButton rButton = (RadioButton) menuGroup.getChildAt(0);
		// The first tab has nothing to its left, so its divider is removed.
		rButton.setCompoundDrawables(null, null, null, null);
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// addRadioButton gives each button its child index as its id, so checkedId can be
				// used directly as a page index.
				setChecked(checkedId);
			}
		});

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleLayout.setMinimumWidth(screenWidth);

		tabLineimageView = (ImageView) findViewById(R.id.tab_line);
		// 设置底部滚动条的宽度位普通条目宽度
		int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line).getWidth();
		float bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line).getHeight();
		Matrix matrix = new Matrix();
		// Stretches the underline bitmap to one tab width and to one seventh of the tab height.
		matrix.postScale(((float) perItemWidth / bmpW), (getResources().getDimension(R.dimen.direct_classify_tab_hight) / 7)
				/ bmpH);
		tabLineimageView.setImageMatrix(matrix);

		horizonscroll = (HorizontalScrollView) findViewById(R.id.horizontalscroll);

		typeNameTextView = (TextView) findViewById(R.id.typeNameTextView);
		typeNameTextView.setText(mContext.getResources().getText(R.string.TV_title));
		typeNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		backBtn = (ImageButton) findViewById(R.id.returnBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);

		takeAwayBtn = (ImageButton) findViewById(R.id.takeAwayImageBtn);
		takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));
		searchBtn = (ImageButton) findViewById(R.id.searchImageBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VideoMainActivity.this, SearchUIManager.class);
				startActivity(intent);
			}
		});
		menuBtn = (ImageButton) findViewById(R.id.menu);
		menuBtn.setOnClickListener(new MenuOnClickListener(this));
	}

	private void InitViewPager() {

		acFragment = new AllCatalogFragment();
		rcFragment = new RecommendFragment();
		// Clearing first keeps the fixed pages at indices 0 and 1 if this runs again.
		// setFragmentInfo keeps exactly these two pages and appends after them.
		listViews.clear();
		listViews.add(acFragment);
		listViews.add(rcFragment);
		vAdapter = new RequestViewPagerAdapter(listViews, fragmentManager);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(vAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setOffscreenPageLimit(1);

		refreshTabData();

		// 筛选dialog的高度只要减去公共头部的高度就行了
		Constant.filterDlgHeight = screenHeight
				- (int) getResources().getDimension(R.dimen.public_titile_height);

		Log.v("LH", "filterDlgHeight" + Constant.filterDlgHeight + "----screenHeight"
				+ screenHeight + "---public_titile_height"
				+ Dp2Px(this, getResources().getDimension(R.dimen.public_titile_height)));
	}

	/**
	 * 刷新标签iteml
	 */
	public void refreshTabData() {
		try {
			// A return from another screen keeps the tabs already built. The flag alone is not
			// enough: the tabs must also exist.
			if (refreshFlag && menuGroup.getChildCount() > 2)// 从主页面返回不刷新
				return;

			// The cache key adds the TV platform string, so each platform has its own
			// quick-catalog list. A missing entry leaves only the fixed tabs.
			if (null == dataCache.getData("quickCatlgList" + platformVersion))// 快捷目录缓存不存在，直接返回
				return;

			JSONArray jsonArray = null;
			jsonArray = new JSONArray(dataCache.getData("quickCatlgList"
					+ platformVersion));

			infoStrings = new String[jsonArray.length()][2];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				infoStrings[i][0] = jo.getString("categoryId");// 快捷目录ID
				infoStrings[i][1] = jo.getString("label");// 快捷目录label 名称
			}
			// Rebuilds the dynamic tabs and pages, then clicks tab 1. That click goes through
			// onCheckedChanged to setChecked(1).
			setFragmentInfo(jsonArray.length());
			menuGroup.getChildAt(1).performClick();
			refreshFlag = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setChecked(int Targetindex) {
		// setChecked does nothing if the pager is already on the target page. That check ends the
		// loop performClick → onCheckedChanged → setChecked after one step. It also turns the
		// click in onPageSelected into a no-op.
		if (Targetindex < listViews.size() && Targetindex > -1
				&& mPager.getCurrentItem() != Targetindex) {
			System.out.println(" ***** click ******");
			float toScrollX = perItemWidth * Targetindex;
			// Moves the underline from the currIndex slot to the target slot. For example,
			// currIndex 1 to target 3 with 216 px tabs animates from 216 to 648.
			Animation animation = new TranslateAnimation(perItemWidth * currIndex, toScrollX, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			tabLineimageView.startAnimation(animation);
			scroolX_from = toScrollX;
			// Passing false jumps to the page with no slide.
			mPager.setCurrentItem(Targetindex, false);
			menuGroup.getChildAt(Targetindex).performClick();
		}
	}

	public void setFragmentInfo(int length) {
		String[] info = new String[length];
		// Removes the tab and the page at the same last index together, so the buttons and
		// listViews stay index-aligned down to the two fixed entries.
		while (listViews.size() > 2) {
			int i = listViews.size() - 1;
			menuGroup.removeViewAt(i);
			listViews.remove(i);// 除掉原存在的标签，更新数据
		}
		for (int i = 0; i < length; i++) {
			info[i] = infoStrings[i][1];
		}
		addRadioButton(info);
		for (int i = 0; i < length; i++) {
			OneCatalogFragment oc = new OneCatalogFragment();
			oc.setCategoryId(infoStrings[i][0], oc);// 快捷目录ID/标签名称
			listViews.add(oc);
		}
		// The adapter must be told about the new pages, or the pager keeps the old count.
		vAdapter.notifyDataSetChanged();
	}

	public void addRadioButton(String[] info) {
		// Fixed-width tabs keep tab i at x = perItemWidth * i, which the underline and scroll math
		// rely on.
		paramsradiobtn = new LinearLayout.LayoutParams(perItemWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mInflater = LayoutInflater.from(mContext);
		for (int i = 0; i < info.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.direct_classity_tab_radiobutton, null);
			// 将当前按钮默认透明
			rb.getBackground().setAlpha(0);
			// RadioButton count开始
			int count = menuGroup.getChildCount();
			// The id equals the child index the button is about to take.
			rb.setId(count);
			rb.setText(info[i]);
			rb.setSingleLine();
			rb.setEllipsize(TextUtils.TruncateAt.END);
			rb.setCompoundDrawables(drawable, null, null, null);
			menuGroup.addView(rb, paramsradiobtn);
		}
	}

	/**
	 * 头标偏移量.
	 * 
	 * @param position
	 *            The now selected position.
	 * @param positionOffsetPixels
	 *            The position offset pixels.
	 */
	private void animToItem(int position, int positionOffsetPixels) {
		// Turns the pager's pixel offset into underline pixels. With a 1080 px pager and 216 px
		// tabs, position 2 at offset 540 gives 432 + 108 = 540.
		float shallowX = (float) perItemWidth / mPager.getWidth();
		float scroll_x = shallowX * positionOffsetPixels;
		float toScrollX = perItemWidth * position + scroll_x;
		Animation animation = new TranslateAnimation(scroolX_from, toScrollX, 0, 0);
		// These counters record which way the underline moved more often during the current
		// gesture. They choose between the two scroll branches below.
		if (toScrollX > scroolX_from)// horizonscroll右滚动
			rightScrollCount++;
		else if (toScrollX < scroolX_from)// horizonscroll左滚动
			leftScrollCount++;
		scroolX_from = toScrollX;

		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(100);
		tabLineimageView.startAnimation(animation);

		// Runs once per gesture and records the checked tab and the visible tab window. A scrollX
		// of 432 gives tabs 2 through 6.
		if (!FIRST_FLAG) {
			checkedid = menuGroup.getCheckedRadioButtonId();
			titleshowLeft = horizonscroll.getScrollX() / perItemWidth;
			titleshowRight = titleshowLeft + ShowTitleCount - 1;
			FIRST_FLAG = true;
		}

		// 只有当目标按钮不在可视范围内才向前向后滚动，并且设置偏移量
		if (titleshowLeft < checkedid && checkedid < titleshowRight) {
			// 不用做移动
		} else if (checkedid > titleshowLeft) {
			// 判断horizonscroll的滚动方向
			if (rightScrollCount > leftScrollCount) {
				// Scrolls so that tab position becomes the last visible tab. For example, position 7
				// gives (7 - 5 + 1) * 216 = 648, which shows tabs 3 to 7.
				horizonscroll.smoothScrollTo(
						perItemWidth * (position - ShowTitleCount + 1) + (int) scroll_x, 0);
			}
		} else if (checkedid <= titleshowLeft) {
			// 判断horizonscroll的滚动方向
			if (rightScrollCount <= leftScrollCount)// 往左跳
				horizonscroll.smoothScrollTo(
						perItemWidth * (position) + (int) scroll_x, 0);
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int Targetindex) {
			// The click keeps the checked tab in step when the user swipes instead of tapping.
			currIndex = Targetindex;
			menuGroup.getChildAt((Targetindex)).performClick();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffsetPixels is the page offset in pixels, not an index.
			animToItem(position, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// SCROLL_STATE_IDLE 页已经选择 ；SCROLL_STATE_DRAGGING 被拖着；SCROLL_STATE_SETTLING
			// 固定住（设置）。
			if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Clears the per-gesture state, so the next animToItem call records a fresh window
				// and fresh direction counts.
				checkedid = 0;
				rightScrollCount = 0;
				leftScrollCount = 0;
				titleshowLeft = 0;
				titleshowRight = 0;
				FIRST_FLAG = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing the static flag lets refreshTabData reload. Result code 20 is the only case
		// that reloads the tabs here.
		refreshFlag = false;
		if (resultCode == 20) {
			refreshTabData();
		}
	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Multiplies by screen density and rounds to the nearest pixel. For example, 48 dp at
		// density 2.0 gives 96.5, which becomes 96.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void finish() {
		// Reports the time spent under the "点播" label. The back button and the title both end up
		// here.
		ReportInfo.ReportSubClassUsedTime("点播");
		super.finish();
	}
}
