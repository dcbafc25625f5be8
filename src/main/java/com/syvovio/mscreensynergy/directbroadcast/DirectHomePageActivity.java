/*
 * Shows a tabbed screen of categories: a horizontally scrolling RadioGroup of titles above a
 * ViewPager with one Category_Fragment per title, plus an underline image that slides under the
 * selected title. onCreate builds the title list first, then the tab buttons and the pages from
 * that same list, so button ids, page indexes and title indexes line up; an optional "className"
 * intent extra picks the starting tab. Tab clicks go through setChecked and page swipes go through
 * MyOnPageChangeListener, and both move the underline and scroll the title strip. A static handler
 * lets other code dismiss the progress dialog and finish the screen.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DirectHomePageActivity extends ChFragmentActivity {

	public static final String CLASSNAME_STRING = "className";
	
	/**
	 * Static so other code can post to it; onCreate sets it and finish clears it.
	 */
	public static DirectHomeActivityHandler directHomeHandler = null; // 直播主页面消息处理

	private FragmentManager fragmentManager;
	private ViewPager viewpager;
	private int screenW = 0;// 屏幕宽度
	/**
	 * Page count set in initViewPager; setChecked ignores any index outside 0 to ViewCount-1.
	 */
	private int ViewCount = 0;
	// 在menuGroup中最多可显示的菜单项数
	private int ShowTitleCount = 5;
	/**
	 * Width of one tab, so that ShowTitleCount tabs exactly span the screen.
	 */
	private int perItemWidth = 0;// 每个RadioButton 所占宽度

	private HorizontalScrollView horizonscroll;

	private RadioGroup menuGroup;
	private ImageView tablineImage;// 滑动图片

	private List<Fragment> listViews;// Tab页面
	private int currIndex = 0; // 当前页卡编号

	// position相关
	private float scroolX_from = 0;// viewPage 滑动x起点
	/**
	 * Together with rightScrollCount, counts the onPageScrolled calls in the current gesture that
	 * moved the underline left or right; the larger count decides which way the title strip
	 * follows.
	 */
	private int leftScrollCount = 0;// 左滑动页面次数
	private int rightScrollCount = 0;// 右滑动页面次数
	/**
	 * Makes onPageScrolled take its snapshot of the checked tab and the visible tab range only
	 * once per gesture.
	 */
	private boolean FIRST_FLAG = false;// 指示显示的第一个关键标志
	private int titleshowLeft = 0;// 未滑动前显示Tab 左边第一个Tab下标
	private int titleshowRight = 0;// 未滑动前显示Tab 右边第一个Tab下标

	private int checkedid = 0;// 选中Tab id;

	private Drawable verticalDivideLine = null;

	private List<String> tabTitle = new ArrayList<String>();

	public MyProgressDialog progressdiag = null;

	LinearLayout layoutWaitingMirror = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the usage timer that finish reports.
		ReportInfo.setStartTime();
		String directClass = getIntent().getStringExtra(CLASSNAME_STRING);
		setContentView(R.layout.direct_mainpage);

		fragmentManager = getSupportFragmentManager();
		initprograssdialog();
		
		directHomeHandler = new DirectHomeActivityHandler(this);
		
		// Order matters: initParams fills tabTitle, which initMenuGroup and initViewPager both
		// iterate, and setChecked relies on the ViewCount that initViewPager sets.
		initParams();
		initTittleBarButton();
		initMenuGroup();
		initViewPager();

		// An unknown class name maps to index 0, so the first tab is shown as in the no-extra
		// case.
		if(directClass != null){
			int index = getIndexOfClass(directClass);
			
			Config.debugPrint("DirectHomePage", "index="+index);
			setChecked(index);
		}else{
			setChecked(0);
		}
	}

	/**
	 * 初始化标题栏显示文字内容
	 */
	private void initParams() {
		// Demo mode adds an extra title in front, which shifts every other tab up by one;
		// getIndexOfClass mirrors this shift.
		if (Config.isDemo) {
			tabTitle.add(getString(R.string.direct_hote));
		}
		tabTitle.add(getString(R.string.direct_TV));
		tabTitle.add(getString(R.string.direct_movie));
		tabTitle.add(getString(R.string.direct_entertainment));
		tabTitle.add(getString(R.string.direct_children));
		tabTitle.add(getString(R.string.direct_sport));
		tabTitle.add(getString(R.string.direct_finance));
		tabTitle.add(getString(R.string.direct_technology));
		tabTitle.add(getString(R.string.direct_comprehensive));
		
	}
	
	/**
	 * Compares the name, ignoring case, with the same string resources that initParams uses and
	 * returns that tab's position; an unmatched name gives 0. For example, the TV string yields 1
	 * in demo mode and 0 otherwise.
	 */
	private int getIndexOfClass(String directClass){
		int index = 0;
		if(Config.isDemo){
			String hote = getResources().getString(R.string.direct_hote);
			String tv = getResources().getString(R.string.direct_TV);
			String movie = getResources().getString(R.string.direct_movie);
			String entertainment = getResources().getString(R.string.direct_entertainment);
			String children = getResources().getString(R.string.direct_children);
			String sport = getResources().getString(R.string.direct_sport);
			String finance = getResources().getString(R.string.direct_finance);
			String technology = getResources().getString(R.string.direct_technology);
			String comparce = getResources().getString(R.string.direct_comprehensive);
			
			if(directClass.equalsIgnoreCase(hote)){
				index = 0;
			}else if(directClass.equalsIgnoreCase(tv)){
				index = 1;
			}else if(directClass.equalsIgnoreCase(movie)){
				index = 2;
			}else if(directClass.equalsIgnoreCase(entertainment)){
				index = 3;
			}else if(directClass.equalsIgnoreCase(children)){
				index = 4;
			}else if(directClass.equalsIgnoreCase(sport)){
				index = 5;
			}else if(directClass.equalsIgnoreCase(finance)){
				index = 6;
			}else if(directClass.equalsIgnoreCase(technology)){
				index = 7;
			}else if(directClass.equalsIgnoreCase(comparce)){
				index = 8;
			}else{
				index = 0;
			}
		}else{
			String tv = getResources().getString(R.string.direct_TV);
			String movie = getResources().getString(R.string.direct_movie);
			String entertainment = getResources().getString(R.string.direct_entertainment);
			String children = getResources().getString(R.string.direct_children);
			String sport = getResources().getString(R.string.direct_sport);
			String finance = getResources().getString(R.string.direct_finance);
			String technology = getResources().getString(R.string.direct_technology);
			String comparce = getResources().getString(R.string.direct_comprehensive);
			
			if(directClass.equalsIgnoreCase(tv)){
				index = 0;
			}else if(directClass.equalsIgnoreCase(movie)){
				index = 1;
			}else if(directClass.equalsIgnoreCase(entertainment)){
				index = 2;
			}else if(directClass.equalsIgnoreCase(children)){
				index = 3;
			}else if(directClass.equalsIgnoreCase(sport)){
				index = 4;
			}else if(directClass.equalsIgnoreCase(finance)){
				index = 5;
			}else if(directClass.equalsIgnoreCase(technology)){
				index = 6;
			}else if(directClass.equalsIgnoreCase(comparce)){
				index = 7;
			}else{
				index = 0;
			}
		}
		
		return index;
	}
	
	/**
	 * 过程指示对话框显示初始化
	 */
	private void initprograssdialog(){
		progressdiag = new MyProgressDialog(this);
		progressdiag.setparams(this);
		progressdiag.setCanceledOnTouchOutside(false);
		// Cancelling the dialog dismisses it and closes the whole screen, not just the dialog.
		progressdiag.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 过程指示框cancel取消事件处理
			@Override
			public void onCancel(DialogInterface dialog) {

				if (progressdiag.isShowing()) {
					progressdiag.dismiss();
				}

				if (this != null) {
					DirectHomePageActivity.this.finish();
				} else {
					System.out.println("activity == null");
				}
			}
		});
	}

	/**
	 * 标题栏按键初始化
	 */
	private void initTittleBarButton() {

		// Tapping the title text behaves like the return button and finishes the screen.
		TextView typeNameTextView = (TextView)findViewById(R.id.typeNameTextView);  
		typeNameTextView.setText(getResources().getString(R.string.drectbroadcast));
		typeNameTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton returnButton = (ImageButton)findViewById(R.id.returnBtn);  
		returnButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		ImageButton searchbtn = (ImageButton) findViewById(R.id.searchImageBtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DirectHomePageActivity.this, SearchUIManager.class);
				startActivity(intent);
			}
		});
		
		ImageButton menuBtn = (ImageButton)findViewById(R.id.menu);
		menuBtn.setOnClickListener(new MenuOnClickListener(this));
		
		// 小助手图标添加点击事件
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		ImageButton takeAwayBtn = (ImageButton) findViewById(R.id.takeAwayImageBtn);
		takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));
	}

	/**
	 * 初始化主页面标题栏显示
	 */
	private void initMenuGroup() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// For example, 1080 / 5 = 216; the integer division has already dropped any fraction, so
		// the rounding that follows leaves the value unchanged.
		perItemWidth = (screenW / ShowTitleCount);
		perItemWidth = (int) new BigDecimal(perItemWidth).setScale(0,
				BigDecimal.ROUND_HALF_UP).floatValue();// 四舍五入
		
		verticalDivideLine=getResources().getDrawable(R.drawable.direct_tab_dividerline);
		// The divider is 2 pixels wide and half the tab-strip height tall, and it is attached as
		// each button's right-hand drawable.
		verticalDivideLine.setBounds(0, 0, 2, (int)getResources().getDimension(R.dimen.direct_classify_tab_hight)/2);
		
		LinearLayout.LayoutParams paramsradiobtn = new LinearLayout.LayoutParams(
				perItemWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);

		menuGroup = (RadioGroup) findViewById(R.id.radiogroup);
		LayoutInflater mInflater = LayoutInflater.from(this);

		menuGroup.removeAllViews();
		for (int i = 0; i < tabTitle.size(); i++) {

			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.direct_classity_tab_radiobutton, null);
			// Setting the background alpha to 0 hides the button's background.
			rb.getBackground().setAlpha(0);
			// The button id equals its index in tabTitle, so the checked id passed to setChecked
			// is also the page index.
			rb.setId(i);
			rb.setText(tabTitle.get(i));
			rb.setCompoundDrawables(null, null, verticalDivideLine, null);
			rb.setLayoutParams(paramsradiobtn);
			menuGroup.addView(rb);

		}
		menuGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setChecked(checkedId);
					}
				});

		// 滑动图片
		tablineImage = (ImageView) findViewById(R.id.tab_line);
		

		// The bitmap is decoded only to read its size. The matrix scales its width to one tab
		// width and its height to one seventh of the tab-strip height; for example, a
		// 100-pixel-wide bitmap with 216-pixel tabs gets an x scale of 2.16.
		int bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getWidth();// 获取图片宽度
		float bmpH = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_claaasify_tab_line).getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) perItemWidth / (float) bmpW, getResources().getDimension(R.dimen.direct_classify_tab_hight)/7/bmpH);
		tablineImage.setImageMatrix(matrix);
		horizonscroll  =(HorizontalScrollView)findViewById(R.id.horizontalscroll);

	}

	/**
	 * 初始化填充ViewPager
	 */
	private void initViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewPager);
		listViews=new ArrayList<Fragment>();

		for (int i = 0; i < tabTitle.size(); i++) {
			Bundle bundle=new Bundle();
			bundle.putString("type", tabTitle.get(i));
			Category_Fragment item_fragment=new Category_Fragment();
			item_fragment.setArguments(bundle);
			listViews.add(item_fragment);
		}
		ViewCount = listViews.size();
		viewpager.setAdapter(new DirectViewPagerAdapter(listViews,fragmentManager));
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置监听,选中选项页面滑动变化时调用(三个动作)

	}

	/**
	 * 选择当前标题菜单项
	 * 
	 * @param Targetindex
	 */
	public void setChecked(final int Targetindex) {

		// Out-of-range indexes, such as -1, are silently ignored.
		if (Targetindex < ViewCount && Targetindex > -1) {

			// 如果切换的与当前编号不一样(点击切换),
			if (viewpager.getCurrentItem() != Targetindex) {
				System.out.println(" ***** click ******");
				// Underline target x equals the tab index times the tab width; for example, index
				// 3 with 216-pixel tabs gives 648.
				float toScrollX = perItemWidth * Targetindex;

				// Starts from the x of currIndex; setFillAfter keeps the line at the target after
				// the animation ends.
				Animation animation = new TranslateAnimation(perItemWidth
						* currIndex, toScrollX, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(100);
				tablineImage.startAnimation(animation);

				/**
				 * 点击,如果点击的是最左边或者最右边一个选项 横向滚动条滚动
				 */
			new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// After 200 ms, a tab at index 5 or higher is scrolled to the left edge of
						// the strip; tabs 0 to 4 leave the scroll position as it is.
						int tableCountInOnePage = 5;
						// 点击Tab 横向滚动条偏移
						if (Targetindex >= tableCountInOnePage)
							horizonscroll
									.smoothScrollTo(perItemWidth
											* Targetindex, 0);

					}
				}, 200);

				// Recorded so that the next onPageScrolled animation starts from the new underline
				// position.
				scroolX_from = toScrollX;
				// Switches without the page animation; the pager's onPageSelected then updates
				// currIndex.
				viewpager.setCurrentItem(Targetindex, false);// 参数false 去除滑动效果instantly
				menuGroup.getChildAt(Targetindex).performClick();// 模拟选中项
			} else {

				// The page already matches, so only the button is checked.
				menuGroup.getChildAt(Targetindex).performClick();

			}

		}
	}

	/**
	 * 可以手动滑动
	 * ViewPager 页卡切换监听
	 * 
	 * @see ViewPager.OnPageChangeListener
	 * @see ViewPager#setCurrentItem()
	 * @see ViewPager#setOnPageChangeListener
	 * 
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * 页卡选中事件
		 *             选中页面编号
		 */
		@Override
		public void onPageSelected(int position) {

			// 当选中页面改变时,需要更新RadioGroup 对应选项RadioButton(模拟点击)
			menuGroup.getChildAt(position).performClick();
			// currIndex becomes the start x for the next setChecked animation.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The page's pixel offset is scaled from page width down to tab width. For example,
			// with a 1080-pixel page, 216-pixel tabs, arg0 2 and arg2 540, scroll_x is 108 and
			// toScrollX is 432 + 108 = 540.
			float max = viewpager.getWidth();
			float scroll_x = (perItemWidth / max) * arg2;
			float toScrollX = perItemWidth * arg0 + scroll_x;// 页面翻倍的时,scrollX也翻倍
			Animation animation = new TranslateAnimation(scroolX_from,
					toScrollX, 0, 0);
			// An unchanged position counts for neither direction.
			if (toScrollX > scroolX_from) {// 向右滑动
				rightScrollCount++;
			} else if (toScrollX < scroolX_from) {// 向左滑动
				leftScrollCount++;
			}
			scroolX_from = toScrollX;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(100);

			tablineImage.startAnimation(animation);

			// Snapshot taken at the start of a gesture: for example, a strip scrollX of 432 with
			// 216-pixel tabs gives left 2 and right 6.
			if (!FIRST_FLAG) {
				checkedid = menuGroup.getCheckedRadioButtonId();
				titleshowLeft = horizonscroll.getScrollX() / perItemWidth;
				titleshowRight = titleshowLeft + ShowTitleCount - 1;
				
				FIRST_FLAG = true;
			}

			/**
			 *  arg0 滑动下标， 
			 *  positionOffset（arg1）：当前页面偏移的百分比
			 *  positionOffsetPixels(arg2)：当前页面偏移的像素位置
			 */

			// 未选中的Tab选中 || Tab显示后翻一页后选中一个
			/*如果当前选中的tab停留在显示的最左或者最右第二个*/

			// "<<<向左翻tab,最后到达第二个tab"
			if (titleshowLeft >= checkedid || checkedid >= titleshowRight) {
				// "向右翻页".. 最后达到显示框右边倒数第二个位置
				if (checkedid <= titleshowLeft) {
					// The checked tab sat at or left of the visible left edge, and the gesture has
					// gone left at least as often as right, so the strip keeps the underline's
					// position at its left edge.
					if (rightScrollCount <= leftScrollCount) {
						horizonscroll.smoothScrollTo(perItemWidth * arg0
								+ (int) scroll_x, 0);
					}

				} else if (rightScrollCount > leftScrollCount) {

					// The checked tab sat at or right of the visible right edge, and the gesture
					// went right more often, so the strip keeps the underline in the last of the
					// five visible slots; for example, arg0 6 with 216-pixel tabs and no offset
					// scrolls to (6 - 4) * 216 = 432.
					horizonscroll.smoothScrollTo(
							(arg0 - (ShowTitleCount - 1)) * perItemWidth
									+ (int) scroll_x, 0);

				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Resetting at both idle and the start of a drag clears the counts and the snapshot,
			// so each gesture starts fresh.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE
					|| arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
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
	public void finish() {
		// Clears the static field so other code no longer finds this screen's handler, then
		// reports the time measured since onCreate.
		directHomeHandler = null;
		ReportInfo.ReportSubClassUsedTime("直播");
		super.finish();
	}
	
	/**
	 * 直播页面使用的有的Handler
	 * 主要用来消息传递处理
	 *
	 */
	public static class DirectHomeActivityHandler extends Handler{
		/**
		 * A weak reference, so a queued message does not keep a finished activity alive;
		 * handleMessage drops messages once the activity is gone or finishing.
		 */
		WeakReference<DirectHomePageActivity> myDriectActivity;
		public DirectHomeActivityHandler(DirectHomePageActivity mainActivity){
			  myDriectActivity = new WeakReference<DirectHomePageActivity>(mainActivity);
		}
	    @Override
	    public void handleMessage(final Message msg) {
	        super.handleMessage(msg);
	        final DirectHomePageActivity activity = myDriectActivity.get();
	        if(activity == null || activity.isFinishing()){
	    		return;
	    	}
	        // Only what 20007 is handled: it dismisses the dialog if one exists and finishes the
	        // activity; all other codes are ignored.
	        switch (msg.what) {
	        case 20007:// 关闭过程指示框并退出页面
	        	if(activity.progressdiag != null){
					activity.progressdiag.dismiss();
				}
	        	activity.finish();
	        	break;
	        }
	    }
	}
}
