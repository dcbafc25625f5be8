/*
 * Shows two collection tabs in a NoScrollViewPager, one page per fragment, switched by two radio
 * buttons above it. Selecting a page recolors the tabs and slides a half-screen bottom line
 * between them, using currIndex to know where the line starts. The clear button opens a confirm
 * dialog that asks the fragment of the current page to delete all its entries. clearBtn is static,
 * so other code can show or hide it through setClearBtnVisibility and read it through
 * getClearBtnVisibility. ReportInfo gets a start time in onCreate and the used time in finish.
 */
package com.syvovio.mscreensynergy.collect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.view.NoScrollViewPager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;

import java.util.ArrayList;

public class CollectActivity extends ChFragmentActivity {

	/** cursor 占位控制 */
	private ImageView ivBottomLine = null;
	/** 当前 页码 ，以便 占位控制偏移计算 */
	private int currIndex = 0;
	/** bottomLine 初始位移 ，以便 占位控制偏移计算 */
	private int offset = 0;

	private static final String TAG = "CollectActivity";

	/**
	 * Width in pixels of the default display, written by calScreeSize on each onCreate.
	 */
	public static int screenWidth = 0;
	
	/** 清空按钮 */
	private static ImageButton clearBtn;

	private ImageButton returnBtn;

	/** 我点播的帖子 */
	private MyRequestbroadcaastFragment myRequestFragment = null;
	/** 我收藏的账号 */
	private MyFindFragment myFindlFragment = null;

	private RadioButton rbMyRequest;
	private RadioButton rbMyFind;

	private float bottomLineWidth;
	/**
	 * Distance in pixels the bottom line moves to reach the second tab. It is half the screen
	 * width and is set in initWidth.
	 */
	private int position_one;

	private Resources resources;

	private Context context = null;

	private Button okButton = null;
	private Button cancelButton = null;

	/** 滑动界面 */
	private NoScrollViewPager mPager;
	/** 各页面的 fragment 列表 */
	private ArrayList<Fragment> fragmentsList;

	private ChProgressDialog pDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		resources = getResources();

		// 屏幕大小
		calScreeSize();
		// 上方 title
		initTitle();
		// topBar 上 两个 radiobutton
		initRadioButtons();
		// bottomLine 占位初始化
		initWidth();
		// viewpager  和 适配器
		initViewPager();
		// 上下文
		context = this;
		
		// 记录进入时间
		ReportInfo.setStartTime();

	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 只释放本界面的按钮，新界面可能已设置了自己的按钮
		if (clearBtn == findViewById(R.id.collect_clear)) {
			clearBtn = null;
		}
		super.onDestroy();
	}

	/** 计算屏幕大小 */
	private void calScreeSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/** 上方 title response */
	private void initTitle() {
		returnBtn = (ImageButton) findViewById(R.id.collect_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.collect_title);
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Stored in the static field, which replaces any button held by an earlier screen of this
		// class.
		clearBtn = (ImageButton) findViewById(R.id.collect_clear);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delButtonResponse();
			}
		});

		// 初始化进度条
		pDialog = new ChProgressDialog(CollectActivity.this);
		pDialog.setCancelable(false);// 设置返回键无效

		// 第一次进入，如果数据为空，则隐藏。
		if(RequestCollectFileManager.mCollectItemList.size() == 0 && FindCollectFileManager.mFindCollectItemList.size() == 0)
		{
			// Hidden when both shared collection lists are empty on entry.
			clearBtn.setVisibility(View.GONE);
		}
	}

	private void initRadioButtons() {
		rbMyRequest = (RadioButton) findViewById(R.id.requestbroadcastCollect);
		rbMyFind = (RadioButton) findViewById(R.id.findCollect);

		// The index given to each listener is the page it shows: 0 for the first tab and 1 for the
		// second.
		rbMyRequest.setOnClickListener(new MyOnClickListener(0));
		rbMyFind.setOnClickListener(new MyOnClickListener(1));
	}

	/** 配置 ViewPager 和 适配器 */
	private void initViewPager() {

		mPager = (NoScrollViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		// 加载各页面数据
		myRequestFragment = new MyRequestbroadcaastFragment();
		myFindlFragment = new MyFindFragment();

		// The order of fragmentsList sets the page numbers used by currIndex, the tab listeners
		// and the clear dialog: 0 is myRequestFragment and 1 is myFindlFragment.
		fragmentsList.add(myRequestFragment);
		fragmentsList.add(myFindlFragment);

		// 给ViewPager设置适配器
		mPager.setAdapter(new MyCollecttPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		// 给ViewPager设置当前页为0
		mPager.setCurrentItem(0);
		// 设置页面切换监听
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/** bottoLine 占位控制 */
	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		DisplayMetrics dm = new DisplayMetrics();
		// 获取分辨率宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Example: on a 1080-pixel-wide screen the line is 540 pixels wide and position_one is
		// 540, so the line covers exactly one of the two tabs.
		ivBottomLine.getLayoutParams().width = (int) (screenW / (2.0));// 初始化滚动条宽

		offset = 0;// 图片移动距离
		position_one = (int) (screenW / (2.0)); 
	}

	/** 移除当前页的全部收藏，弹出确认对话框 */
	public void delButtonResponse() 
	{
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show comes before setContentView, so the custom layout replaces the dialog's own content
		// instead of being replaced when the dialog first builds it.
		dlg.show();
		dlg.getWindow().setContentView(R.layout.dialog_dtv_update);
		TextView msg_TextView = (TextView) dlg.getWindow().findViewById(R.id.msg_textview);
		cancelButton = (Button) dlg.getWindow().findViewById(R.id.btn_cancel);
		okButton = (Button) dlg.getWindow().findViewById(R.id.btn_ok);
		// 此处设置为"确定"，之前为固件的"更新"，字符串设置不一致，需此处用之前设定值覆盖
		okButton.setText(context.getString(R.string.ok_btn));

		// false 表示点击Dialog之外的区域无效
		dlg.setCanceledOnTouchOutside(false);

		// The message and the delete target both follow currIndex, which the page listener keeps
		// equal to the shown page.
		if (currIndex == 0) {
			msg_TextView.setText(context.getString(R.string.del_all_collected_film));
		}// 帖子收藏
		if (1 == currIndex) {
			msg_TextView.setText(context.getString(R.string.del_all_collected_account));
		}// 删除所有博客收藏账号

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (currIndex == 0 && myRequestFragment != null) {

					myRequestFragment.deleteCollect(-1);// 删除所有帖子
					// The dialog closes only after a delete is requested. If the fragment for the
					// page is null, the OK button leaves the dialog open.
					dlg.cancel();
				}

				if (1 == currIndex && myFindlFragment != null) {
					myFindlFragment.deleteCollect(-1);// 删除所有博客收藏账号
					dlg.cancel();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	@Override
	public void finish() {
		// 我的板块点击次数和使用时长
		ReportInfo.ReportSubClassUsedTime("我的板块");

		super.finish();
	}

	/**
	 * Does nothing while no screen shows the button (before initTitle, after onDestroy).
	 */
	public static void setClearBtnVisibility(Integer visibility) {
		if (clearBtn != null) {
			clearBtn.setVisibility(visibility);
		}
	}

	public static int getClearBtnVisibility() {
		if (clearBtn == null) {
			// When no live button exists the result is GONE, the same as for a hidden button.
			return View.GONE;
		}
		Log.d(TAG, "clearBtn.getVisibility() "+ clearBtn.getVisibility());
		return clearBtn.getVisibility();
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			Log.d(TAG, "MyOnClickListener");
			index = i;
		}

		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick()");
			// Changing the page fires onPageSelected, which recolors the tabs and moves the line.
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Viewpager切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			Log.d(TAG, "MyOnPageChangeListener-----onPageSelected()");

			switch (position) {
			case 0:
				// The line moves only when coming from the other page, and reselecting the current
				// page only sets its color. Example with position_one at 540: going from page 1 to
				// page 0 slides the line from x 540 back to 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					rbMyFind.setTextColor(resources
							.getColor(R.color.blog_content_color));
				}
				rbMyRequest.setTextColor(resources
						.getColor(R.color.title_background));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,	0);
					rbMyRequest.setTextColor(resources
							.getColor(R.color.blog_content_color));
				}
				rbMyFind.setTextColor(resources
						.getColor(R.color.title_background));
				break;
			}
			// currIndex is updated after the switch, because the switch reads the previous page to
			// choose the animation.
			currIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
