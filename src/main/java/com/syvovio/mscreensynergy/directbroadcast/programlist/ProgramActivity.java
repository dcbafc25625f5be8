/*
 * Shows one channel's program schedule as a strip of thirteen day tabs above a ViewPager of day
 * pages, covering six days before today through six days after, with today at index 6. onCreate
 * reads the weekday and the channel extras, then builds the tabs and pages in matching order so
 * that a tab's view id equals its page index, and selects page 6. Tab checks and page selections
 * both go through setChecked, while onPageScrolled slides the underline and scrolls the title
 * strip to follow a drag. finish caches the shared reservation list as JSON and syncs it before
 * closing. The back key, return button, title tap, dialog cancel and the handler's message all
 * close the screen through finish.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.MyProgressDialog;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 一级界面<br>
 * 1-周一到周日导航<br>
 * 2-完成时间，当前时间计算<br>
 * 
 */
public class ProgramActivity extends ChFragmentActivity implements
		View.OnClickListener {
	// 水平线图片分割线
	private Drawable verticalDivideLine = null;
	// 屏幕宽度
	private int screenW = 0;
	// 每个item宽度
	private float perItemWidth = 0;
	// 屏幕显示几个title，其他的需要滚动
	private int ShowTitleCount = 7;

	private ViewPager viewpager;
	private FragmentManager fragmentManager;
	// 子页面的listview
	private List<Fragment> listViews;
	// view总数
	private int ViewCount = 0;

	// 当前页面
	public int currIndex = 6;
	// 标签title
	private RadioGroup menuGroup;
	private ImageView tablineImage;

	/**
	 * Left edge of the tab underline, in pixels, where the last animation ended; setChecked and
	 * onPageScrolled start each new animation from it so the line does not jump.
	 */
	private float scroolX_from = 0;
	/**
	 * Count the onPageScrolled callbacks that moved the underline left or right since the last
	 * idle or drag start; the larger count decides which way the title strip may scroll.
	 */
	private int leftScrollCount = 0;
	private int rightScrollCount = 0;
	/**
	 * False until the first onPageScrolled of a gesture records the checked tab and the visible
	 * title window in the fields below; onPageScrollStateChanged sets it back to false.
	 */
	private boolean FIRST_FLAG = false;
	private int titleshowLeft = 0;
	private int titleshowRight = 0;
	private HorizontalScrollView horizonscroll;

	// 当前时间
	public Map<String, Integer> time = null;

	public String ChannelName = "";
	public String channelCode = "";
	public String logoPath = "";
	public int ChannelIndex = 0;
	private int checkedid = 0;

	// 今天是周几
	public int weekday = 0;
	
	/**
	 * Static and set in onCreate; finish sets it back to null so the field does not keep pointing
	 * at a closed screen.
	 */
	public static  ProgramActivityHandler programActivityHandler = null;
	
	public  MyProgressDialog progressDialog;
	/**
	 * Static, so it is shared by every instance: finish sends its entries to SyncManager as one
	 * deletion batch and then empties it.
	 */
	public static ArrayList<ReserveProgamItem> deleteReservrList = new ArrayList<ReserveProgamItem>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_programlist_main_layout);
		fragmentManager = getSupportFragmentManager();
		initprograssdialog();
		programActivityHandler = new ProgramActivityHandler(this);
		// Order matters: initparams must run before inittitle, because weekday picks the tab
		// names, and before initviewpager, because logoPath goes into each page's bundle;
		// setChecked needs the ViewCount that initviewpager sets.
		initparams();
		inittitle();
		initviewpager();
		ReportInfo.setStartTime();
		// currIndex starts at 6, today's page. The pager's current item is still 0 here, so
		// setChecked moves to page 6 and checks tab 6.
		setChecked(currIndex);
		// Posted so it runs after layout, when the strip has a width. Scrolling by three tab
		// widths shows tabs 3 to 9, which puts today's tab 6 in the middle of the seven visible.
		horizonscroll.post(new Runnable() {
			public void run() {
				horizonscroll.scrollTo((int) perItemWidth * 3, 1000);
			}
		});
		
	}
	private  void initprograssdialog(){
		progressDialog = new MyProgressDialog(this);
		progressDialog.setparams( this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog also closes the activity through finish, so the reservation
		// caching and sync still run.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (this != null) {
					finish();
				} else {
					System.out.println("activity == null");
				}
			}
		});
		
	}
	/**
	 * 获取数据和时间参数等
	 * @Title: initparams
	 */
	private void initparams() {
		time = new SystemCurrentTime().GetSystemCurrentTime();
		// Converts the weekday so that 0 indexes the first entry of the day-name list (the Monday
		// string) and 6 the last. A raw 0 wraps to 6 and every other value drops by one; for
		// example, raw 3 becomes 2.
		weekday = time.get("weekDay");
		if (weekday == 0) {
			weekday = 6;
		} else {
			weekday--;
		}
		Intent intent = getIntent();
		ChannelName = intent.getStringExtra("ChannelName");
		// Falls back to -1 when the extra is missing; the string extras are null when missing.
		ChannelIndex = intent.getIntExtra("ChannelIndex", -1);
		channelCode = intent.getStringExtra("channelCode");
		logoPath = intent.getStringExtra("logoPath");
		System.out.println(
				"ChannelName == " + ChannelName + "---- ChannelIndex == " + ChannelIndex+" channelCode="+channelCode);
	}

	/**
	 * 标题
	 * @Title: inittitle
	 */
	private void inittitle() {
		ImageButton returnbtn = (ImageButton) findViewById(R.id.returnBtn);
		returnbtn.setOnClickListener(this);
		TextView channeltext = (TextView) findViewById(R.id.typeNameTextView);
		channeltext.setText(ChannelName);
		channeltext.setOnClickListener(this);
		ImageButton takeawaybtn = (ImageButton) findViewById(R.id.takeAwayImageBtn);
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		takeawaybtn.setOnClickListener(new TakeAwayOnClickListener(this));
		ImageButton searchbtn = (ImageButton) findViewById(R.id.searchImageBtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ProgramActivity.this, SearchUIManager.class);
				startActivity(intent);
			}
		});
		ImageButton menuBtn = (ImageButton) findViewById(R.id.menu);
		menuBtn.setOnClickListener(new MenuOnClickListener(this));
		menuGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// 获取窗口管理器
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tab width is the screen width split into seven and rounded half-up to whole pixels. For
		// example, 1080 / 7 = 154.29 gives 154; all scroll and underline positions are multiples
		// of this width.
		screenW = dm.widthPixels;
		// 获取分辩率宽度
		perItemWidth = ((float) screenW / ShowTitleCount);
		BigDecimal bd = new BigDecimal(perItemWidth);
		perItemWidth = bd.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

		// 设置每个导航Item分割线
		verticalDivideLine = getResources().getDrawable(
				R.drawable.direct_tab_dividerline);
		// The divider is 2 px wide and half the tab bar height, and it is drawn on the right of
		// every tab.
		verticalDivideLine.setBounds(0, 0, 2, (int) getResources().getDimension(
				R.dimen.direct_classify_tab_hight) / 2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) perItemWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		menuGroup = (RadioGroup) findViewById(R.id.radiogroup);
		LayoutInflater mInflater = LayoutInflater.from(this);
		menuGroup.removeAllViews();
		Resources rs = getResources();
		ArrayList<String> list = new ArrayList<String>();
		List<String> targetlist = new ArrayList<String>();
		list.add(rs.getString(R.string.direct_Monday));
		list.add(rs.getString(R.string.direct_Tuesday));
		list.add(rs.getString(R.string.direct_Wednesday));
		list.add(rs.getString(R.string.direct_Thursday));
		list.add(rs.getString(R.string.direct_Friday));
		list.add(rs.getString(R.string.direct_Saturday));
		list.add(rs.getString(R.string.direct_Sunday));
		// addAll copies the list's contents before appending, so these two calls grow seven names
		// to fourteen and then to twenty-eight, enough for every window below.
		list.addAll(list);
		list.addAll(list);
		// Takes thirteen names starting the day after weekday, so position 6 is list[weekday + 7],
		// today's name again, with six days on each side. For example, weekday 2 takes entries 3
		// to 15, starting with the Thursday string, and position 6 is the Wednesday string.
		switch (weekday) {
			case 0:
				targetlist.addAll(list.subList(1, 14));
				break;
			case 1:
				targetlist.addAll(list.subList(2, 15));
				break;
			case 2:
				targetlist.addAll(list.subList(3, 16));
				break;
			case 3:
				targetlist.addAll(list.subList(4, 17));
				break;
			case 4:
				targetlist.addAll(list.subList(5, 18));
				break;
			case 5:
				targetlist.addAll(list.subList(6, 19));
				break;
			case 6:
				targetlist.addAll(list.subList(7, 20));
				break;
			default:
				break;
		}
		for (int i = 0; i < targetlist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.direct_program_tab_radiobutton, null);
			rb.getBackground().setAlpha(0);
			// The view id equals the tab's position, which is also its page index, so
			// onCheckedChanged can pass checkedId straight to setChecked.
			rb.setId(i);
			rb.setText(targetlist.get(i));
			rb.setLayoutParams(params);
			rb.setCompoundDrawables(null, null, verticalDivideLine, null);
			// Position 6 is today, so it is drawn in red.
			if (i == 6) {
				rb.setTextColor(getResources().getColor(R.color.red_text));
			}
			menuGroup.addView(rb);
		}
		((RadioButton) menuGroup.getChildAt(0)).setChecked(true);
		// The listener is attached after tab 0 is checked, so that first check does not move the
		// pager.
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setChecked(checkedId);
			}
		});
		tablineImage = (ImageView) findViewById(R.id.tab_line);
		// The underline bitmap is scaled to exactly one tab width and one seventh of the tab bar
		// height.
		int bmpW = ((BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line)).getWidth());
		float bmpH = ((BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line)).getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(perItemWidth / bmpW,
				(getResources().getDimension(R.dimen.direct_classify_tab_hight))
						/ 7 / bmpH);
		tablineImage.setImageMatrix(matrix);
		horizonscroll = (HorizontalScrollView) findViewById(R.id.horizontalscroll);
	}

	/**
	 * viewpager初始化
	 * @Title: initviewpager
	 */
	private void initviewpager() {
		viewpager = (ViewPager) findViewById(R.id.viewPager);
		listViews = new ArrayList<Fragment>();
		// Day offsets -6 to 6 map to pages 0 to 12, so page 6 is today and each page matches the
		// tab at the same position. Negative offsets get the past-day fragment and positive ones
		// the future-day fragment.
		for (int i = -6; i < 7; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("day", i);
			bundle.putString("logoPath", logoPath);
			if (i < 0) {
				PastDay_Fragment pastDayFragment = new PastDay_Fragment();
				pastDayFragment.setArguments(bundle);
				listViews.add(pastDayFragment);
			} else if (i > 0) {
				FutureDay_Fragment futureDayFragment = new FutureDay_Fragment();
				futureDayFragment.setArguments(bundle);
				listViews.add(futureDayFragment);
			} else {
				CurrentDay_Fragment currentDayFragment = new CurrentDay_Fragment();
				currentDayFragment.setArguments(bundle);
				listViews.add(currentDayFragment);
			}
		}
		// This is 13 here; setChecked ignores any index outside 0 to ViewCount - 1.
		ViewCount = listViews.size();
		viewpager.setPageMargin(20);
		viewpager.setAdapter(new ProgramViewPagerAdapter(listViews,
				fragmentManager));
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 设置viewumpager 滚动
	 * @Title: setChecked
	 * @param Targetindex
	 */
	public void setChecked(int Targetindex) {
		if (Targetindex < ViewCount && Targetindex > -1) {
			// This guard ends the round trip: the tab click below checks the tab, which calls
			// setChecked again, but by then the pager already sits on Targetindex, so nothing
			// repeats.
			if (viewpager.getCurrentItem() != Targetindex) {
				float toScrollX = perItemWidth * Targetindex;
				// The underline slides from the tab at currIndex to the target tab in 100 ms and
				// stays there because fill-after is set.
				TranslateAnimation animation = new TranslateAnimation(
						perItemWidth * currIndex, toScrollX, 0f, 0f);
				animation.setFillAfter(true);
				animation.setDuration(100);
				tablineImage.startAnimation(animation);
				scroolX_from = toScrollX;
				// There is no smooth scroll, so the pager jumps straight to the page and
				// onPageSelected fires for it.
				viewpager.setCurrentItem(Targetindex, false);
				menuGroup.getChildAt(Targetindex).performClick();
			}
		}
	}

	/**
	 * 监听事件
	 * @ClassName: MyOnPageChangeListener
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Clicking the tab checks it, which reaches setChecked. The pager is already on this
			// position, so setChecked does nothing more; currIndex is updated only afterwards.
			menuGroup.getChildAt(position).performClick();
			currIndex = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Maps the pager's pixel offset onto the tab strip as offset × tab width / pager
			// width. For example, with a 1080 px pager, 154 px tabs, position 3 and a 540 px
			// offset, the fraction is 77, so the underline moves to 462 + 77 = 539.
			float shallowX = perItemWidth / viewpager.getWidth();
			float scroll_x = shallowX * arg2;
			float toScrollX = perItemWidth * arg0 + scroll_x;
			TranslateAnimation animation = new TranslateAnimation(
					scroolX_from, toScrollX, 0f, 0f);
			if (toScrollX > scroolX_from) {
				rightScrollCount++;
			} else if (toScrollX < scroolX_from) {
				leftScrollCount++;
			}
			scroolX_from = toScrollX;
			animation.setFillAfter(true);
			animation.setDuration(100);
			tablineImage.startAnimation(animation);

			// On the first callback of a gesture, records the checked tab and the seven visible
			// tabs, taking the left one from the strip's scroll offset divided by the tab width.
			if (FIRST_FLAG == false) {
				checkedid = menuGroup.getCheckedRadioButtonId();
				titleshowLeft = (int) (horizonscroll.getScrollX() / perItemWidth);
				titleshowRight = titleshowLeft + ShowTitleCount - 1;
				FIRST_FLAG = true;
			}
			// The strip scrolls only when the checked tab is at or beyond an edge of that window,
			// and only in the direction that most callbacks moved.
			if (titleshowLeft < checkedid && titleshowRight > checkedid) {
				// 选中项仍在可见范围内，无需滚动标题栏
			} else {
				if (checkedid <= titleshowLeft) {
					if (rightScrollCount <= leftScrollCount) {
						// Puts tab arg0 at the left edge of the strip, shifted by the drag
						// fraction.
						horizonscroll.smoothScrollTo((int) (arg0 * perItemWidth)
								+ (int) scroll_x, 0);
					}
				} else {
					if (rightScrollCount > leftScrollCount) {
						// Puts tab arg0 at the right edge, so the left edge is tab arg0 - 6. For
						// example, with arg0 9 and 154 px tabs, (9 + 1 - 7) × 154 = 462, which
						// shows tabs 3 to 9, plus the drag fraction.
						horizonscroll.smoothScrollTo((arg0 + 1 - ShowTitleCount)
								* (int) perItemWidth + (int) scroll_x, 0);
					}
				}
			}
		}

		public void onPageScrollStateChanged(int arg0) {
			// Resetting only on idle and dragging, not on settling, keeps one
			// window and one count through a drag and its settle.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE || arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				checkedid = 0;
				rightScrollCount = 0;
				leftScrollCount = 0;
				titleshowLeft = 0;
				titleshowRight = 0;
				FIRST_FLAG = false;
			}
		}

	}
	LinearLayout layoutWaitingMirror = null;
	/**
	 * 关闭界面<br>
	 * 缓存并同步预约节目列表<br>
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		ReportInfo.ReportSubClassUsedTime("直播");
			// Nothing is cached or synced when the shared order list is null.
			if (LANTvControl.hwOrderList != null) {
			String actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
			// With a user id, the list is cached under that user's key and synced; without one, it
			// is only cached under the default key.
			if(!TextUtils.isEmpty(actionRole)){
				MainActivity.datacache.putJson(Config.reservation + actionRole, HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
				// An empty list clears all reserve records through SyncManager, which makes any
				// pending deletions moot, so they are dropped.
				if(LANTvControl.hwOrderList.size() == 0){
					SyncManager.getInstance().clearRecords(SyncData.ACTION_CLEAR_RECORDS, SyncData.TYPE_RESERVE);
					deleteReservrList.clear();
				}else{
					// Pending deletions are sent before the full list is uploaded, and the static
					// list is then emptied so the next close does not send them again.
					if(deleteReservrList.size() != 0){
						SyncManager.getInstance().deleteRecord(SyncData.ACTION_DELETE_RECORDS, SyncData.TYPE_RESERVE, HttpUtilForJson.getJSONArrayByReserve_fullParam(deleteReservrList).toString());
						deleteReservrList.clear();
					}
					SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_RESERVE, HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
				}
				
			}
			else{
				MainActivity.datacache.putJson(Config.reservation + "default", HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
			}
		}
		// Drops the static reference before the activity closes.
		programActivityHandler = null;
		super.finish();
	}
	/**
	 * Handles the return button and the channel name text; both close the screen.
	 */
	public void onClick(View v) {
		finish();

	}
	public static class ProgramActivityHandler extends Handler {

		/**
		 * Held weakly, so a queued message does not keep a closed activity in memory.
		 */
		WeakReference<ProgramActivity> myProgramActivity;

		public ProgramActivityHandler(ProgramActivity mainActivity) {

			myProgramActivity = new WeakReference<ProgramActivity>(mainActivity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgramActivity activity= myProgramActivity.get();
			// Messages that arrive after the activity is gone or already closing are ignored.
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			// Dismisses the progress dialog and closes the screen.
			case 20007:
				activity.progressDialog.dismiss();
				activity.finish();
				break;

			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and routed through finish, so the reservation cache and sync run before
		// closing.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

}
