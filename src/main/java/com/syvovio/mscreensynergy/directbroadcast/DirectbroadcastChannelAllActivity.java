/*
 * Screen for browsing all live channels: three fragments in a ViewPager, one per channel group,
 * with three radio-button tabs above and an underline image that slides under the chosen tab. Tab
 * clicks set the pager page, and the page-change listener then moves the underline from the old
 * tab's x offset to the new one and recolours the tab labels. A static weak-reference handler lets
 * other code end the screen by sending message 20007, which dismisses the progress dialog and
 * finishes. Every exit path goes through finish, which reports usage time; the matching start time
 * is recorded in onCreate.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Class Description
 *      直播分类列表Activity界面
 */
public class DirectbroadcastChannelAllActivity extends ChFragmentActivity implements View.OnClickListener {
    private static final String TAG = "DirectbroadcastChannelAllActivity   AllChannel";
    /**
     * Set at the end of onCreate and cleared in onDestroy if it still points at this activity.
     */
    public static Context instance = null;//全局context

    private ViewPager mPager;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Static so other classes can post to it; created in onCreate and set to null in onDestroy, so
     * senders must check for null.
     */
    public static DirectAllChannelActivityHandler allChannelHandler;
    public static Handler mHandler = null;

    /**
     * Holds the activity through a WeakReference so the static handler does not keep a destroyed
     * activity alive, and ignores messages once the activity is gone or finishing.
     */
    public static class DirectAllChannelActivityHandler extends Handler {

        WeakReference<DirectbroadcastChannelAllActivity> myDriectActivity;
        public DirectAllChannelActivityHandler(DirectbroadcastChannelAllActivity mainActivity) {
            myDriectActivity = new WeakReference<DirectbroadcastChannelAllActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DirectbroadcastChannelAllActivity activity = myDriectActivity.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Reads progressdiag, which onCreate creates before this handler exists.
                case 20007:
                    activity.progressdiag.dismiss();
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    private ImageView ivBottomLine = null;// 动画图片下划线
    private RadioButton cctv_rdbtn = null;//RadioButton
    private RadioButton tv_rdbtn = null;//RadioButton
    private RadioButton localChanel_rdbtn = null;//RadioButton
    /**
     * Index of the page shown before the current change; onPageSelected uses it to pick where the
     * underline animation starts.
     */
    private int currIndex = 0;// 当前页卡编号
    private int offset = 0;// 动画图片偏移量
    /**
     * Left x offsets of the second and third tabs, in pixels, set by initWidth.
     */
    private int position_one;
    private int position_two;

    public static int screenWidth = 0;

    public MyProgressDialog progressdiag = null;
    LinearLayout layoutWaitingMirror = null;

    private ImageButton takeawaybtn;

    private Resources resources;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.direct_all);
        resources = getResources();

        // Must run before the handler is created, since message 20007 dismisses this dialog.
        initprograssdialog();
        allChannelHandler = new DirectAllChannelActivityHandler(this);

        initTitle();
        initRadioButtons();
        // Sets the tab offsets before the pager and its page listener are attached.
        initWidth();
        initViewPager();
        // Start of the usage timing that finish reports.
        ReportInfo.setStartTime();

        instance = this;
    }

    @Override
    public void onPause() {
        super.onPause();

    }// end onPause()

    @Override
    public void onDestroy() {
        allChannelHandler = null;
        // Clears the static only if it still points here, so a newer instance that has already
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "------onResume()------");
        super.onResume();
    }// end onResume()

    /**
     * <p>Description: 初始化直播分类列表等待旋转<br>
     * <p>-======================<br>
     * <p>Parameters:void
     */
    private void initprograssdialog() {
        progressdiag = new MyProgressDialog(this);
        progressdiag.setparams(this);
        progressdiag.setCanceledOnTouchOutside(false);
        // Cancelling the dialog also ends the screen; inside the anonymous class "this" is the
        // listener, so the null check passes and finish always runs.
        progressdiag.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        if (progressdiag.isShowing()) {
                            progressdiag.dismiss();
                        }
                        if (this != null) {
                            finish();
                        }else{
                            System.out.println("activity == null");
                        }

                    }
                });
    }

    /**
     * <p>Description: 初始化Title控件<br>
     * <p>----------------------<br>
     * <p>Parameters:void
     */
    private void initTitle() {
        ImageButton returnbtn = (ImageButton) findViewById(R.id.returnBtn);
        returnbtn.setOnClickListener(this);

        TextView typeNameTextView = (TextView) findViewById(R.id.typeNameTextView);
        typeNameTextView.setText(getResources().getString(R.string.direct_all));
        // The title text shares the activity's onClick with the return button, so tapping either
        // one closes the screen.
        typeNameTextView.setOnClickListener(this);

        takeawaybtn = (ImageButton) findViewById(R.id.takeAwayImageBtn);
        layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);

        takeawaybtn.setOnClickListener(
                new TakeAwayOnClickListener(this)
        );

        ImageButton searchbtn = (ImageButton) findViewById(R.id.searchImageBtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DirectbroadcastChannelAllActivity.this, SearchUIManager.class);
                startActivity(intent);
            }
        });

        ImageButton menuBtn = (ImageButton) findViewById(R.id.menu);
        menuBtn.setOnClickListener(new MenuOnClickListener(this));
    }

    /**
     * <p>Description:初始话界面中上方的CCTV频道 3个分类RadioButton <br>
     * <p>-----------------------<br>
     * <p>Parameters:
     */
    private void initRadioButtons() {
        cctv_rdbtn = (RadioButton) findViewById(R.id.cctvChannel);
        tv_rdbtn = (RadioButton) findViewById(R.id.tvChannel);
        localChanel_rdbtn = (RadioButton) findViewById(R.id.localChannel);

        // The indexes given to the listeners match the order in which initViewPager adds the
        // fragments.
        cctv_rdbtn.setOnClickListener(new MyOnClickListener(0));
        tv_rdbtn.setOnClickListener(new MyOnClickListener(1));
        localChanel_rdbtn.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * <p>Description: 初始化viewPager <br>
     * <p>-----------------------<br>
     * <p>Parameters:void
     */
    private void initViewPager() {
        mPager = (ViewPager)findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();
        CCTVChannelFragment cctvChannelFragment = new CCTVChannelFragment();
        TvChannelFragment tvChannelFragment = new TvChannelFragment();
        LocalChannelFragment localChannelFragment = new LocalChannelFragment();

        fragmentsList.add(cctvChannelFragment);
        fragmentsList.add(tvChannelFragment);
        fragmentsList.add(localChannelFragment);

        // A limit of 3 keeps all pages in memory, so switching tabs does not rebuild any fragment.
        mPager.setOffscreenPageLimit(3);
        //给ViewPager设置适配器
        mPager.setAdapter(new DirectViewPagerAdapter(fragmentsList, getSupportFragmentManager()));
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
    }

    /**
     * <p>Description: 初始化动态变换的下划线<br>
     * <p>-----------------------<br>
     * <p>Parameters:void
     */
    private void initWidth() {
        ivBottomLine = (ImageView)findViewById(R.id.tab_line);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Each tab gets one third of the screen width; on a 1080-pixel-wide screen that is 360,
        // making position_one 360 and position_two 720.
        ivBottomLine.getLayoutParams().width = (int)(screenW / 3.0);

        offset = 0;
        position_one = (int)(screenW / 3.0);
        position_two = position_one * 2;

        ivBottomLine = (ImageView)findViewById(R.id.tab_line);
        // The tab-line bitmap is decoded twice, once for its width and once for its height.
        float bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.direct_claaasify_tab_line).getWidth();
        float bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.direct_claaasify_tab_line).getHeight();
        int mPerItemWidth = (int)(screenW / 3.0);
        mPerItemWidth = (int) new BigDecimal(mPerItemWidth).setScale(0, BigDecimal.ROUND_HALF_UP)
                .floatValue();

        Matrix matrix = new Matrix();
        // Scales the bitmap horizontally to one tab width and vertically to one seventh of the
        // tab-height dimension; for example, a 90-pixel-wide bitmap under a 360-pixel tab gets an
        // x scale of 4.
        matrix.postScale(mPerItemWidth / bmpW, getResources().getDimension(R.dimen.direct_classify_tab_hight) / 7/ bmpH);
        ivBottomLine.setImageMatrix(matrix);

        // Offsets are set again from the rounded per-tab width, replacing the values set above.
        offset = 0;
        position_one=mPerItemWidth;
        position_two=position_one*2;
    }

    /**
     * <p>Description: 监听RadioButton<br>
     * <p>-----------------------<br>
     * <p>Description:
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which moves the underline and recolours the
            // labels.
            mPager.setCurrentItem(index);
        }
    }

    /**
     * <p>Description: 定义viewPager滚动监听器<br>
     * <p>-----------------------<br>
     * <p>Parameters:
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            // Each case turns the previous tab black and the new one red; for example, going from
            // page 0 to 2 translates the underline from offset 0 to position_two. If currIndex
            // already equals the new page, no animation is built.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one,0,0,0);
                        tv_rdbtn.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two,0,0,0);
                        localChanel_rdbtn.setTextColor(resources.getColor(R.color.black));
                    }
                    cctv_rdbtn.setTextColor(resources.getColor(R.color.red_text));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset,position_one,0,0);
                        cctv_rdbtn.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two,position_one,0,0);
                        localChanel_rdbtn.setTextColor(resources.getColor(R.color.black));
                    }
                    tv_rdbtn.setTextColor(resources.getColor(R.color.red_text));
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset,position_two,0,0);
                        cctv_rdbtn.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one,position_two,0,0);
                        tv_rdbtn.setTextColor(resources.getColor(R.color.black));
                    }
                    localChanel_rdbtn.setTextColor(resources.getColor(R.color.red_text));
                    break;
            }
            currIndex = arg0;
            if(animation!=null){
                // The view never really moves, so fillAfter keeps the drawn position; each
                // animation therefore starts from the old tab's absolute offset rather than from
                // 0.
                animation.setFillAfter(true);//action结束后保持动画结束时效果(UI保持在动画结束位置)
                animation.setDuration(300);//action动画时间
                ivBottomLine.startAnimation(animation);//启动
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override
        public void onPageScrollStateChanged(int arg0) { }
    }


    /**
     * <p>Description: 控件的点击事件<br>
     * <p>-----------------------<br>
     * <p>Parameters:
     * @param v  被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Every view that registers this activity as its listener simply closes the screen.
        finish();
    }

    @Override
    public void finish() {
        //上报用户使用时间业务
        ReportInfo.ReportSubClassUsedTime("\u76f4\u64ad");

        super.finish();
    }
}
