/*
 * Shows a floating menu of remote controls for a connected TV and runs each control's action. The
 * constructor inflates the layout, stores the context, menu container, animations and handler in
 * static fields, and wires the controls. Each control is wired twice, on its RelativeLayout
 * wrapper and on the ButtonExtend inside it, and both do the same thing. The controls send TV key
 * codes, toggle the TV screen, start listen-only playback, open an all-app popup, or hide the
 * window. The static floatWindowHandler takes state updates from elsewhere, and the static show
 * and hide methods work only after a view has been constructed.
 */
package com.syvovio.ippphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.DirectBroadcastAdapter;
import com.syvovio.mscreensynergy.directbroadcast.DirectBroadcastItem;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayAudioOnClickListener;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.ArrayList;

/**
 * 
 * @description 用于显示魔屏悬浮窗控制按钮
 * @fileName FloatWindowSmallView.java
 * 
 */
public class FloatWindowSmallView extends LinearLayout {
    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * 用于显示全部控制按钮
     */
    private static ViewGroup menusWrapper;

    /**
     * Static, so each new instance reloads both animations and replaces the previous ones.
     */
    private static Animation animRotateClockwise;
    private static Animation animRotateAntiClockwise;

    /**
     * Assigned at the end of the constructor and null until then, so callers must check it before
     * sending; codes 0 and 1 set the screen toggle label, and the INNER_ codes from 0x10 upward
     * drive visibility, hiding and the audio-only switch.
     */
    public static Handler floatWindowHandler;

    /**
     * 记录ALL APP弹出键盘
     */
    AllApp3288PopupWindow menuWindow;

    /**
     * 判断是否显示悬浮窗上的移动按钮
     */
    public static boolean areMenusShowing = false;

    /**
     * 上下文context对象
     */
    static Context smallViewContext;

    /**
     * 打开关闭
     */
    ButtonExtend float_close_open;
    /**
     * Its text also serves as the screen toggle's state: the click handlers compare it with string
     * resources to choose close, open or ignore, and floatWindowHandler rewrites it when a new
     * state arrives.
     */
    TextView float_close_open_text;
    RelativeLayout float_close_open_layout;
    /**
     * 返回主界面
     */
    ButtonExtend float_main;
    RelativeLayout float_main_layout;
    /**
     * 退出
     */
    ButtonExtend float_back;
    RelativeLayout float_back_layout;
    /**
     * 退出带走看
     */
    ButtonExtend float_cut;
    RelativeLayout float_cut_layout;
    /**
     * 转向带走听
     */
    ButtonExtend float_listenonly;
    RelativeLayout float_listenonly_layout;
    /**
     * 全部应用按钮
     */
    ButtonExtend float_3288_allapp;
    RelativeLayout float_3288_allapp_layout;
    /**
     * 隐藏悬浮窗按钮
     */
    ButtonExtend float_hide;

    static View tool_float_imageview;

    private RelativeLayout direct_broadcast_main_mirror_layout;

    RelativeLayout float_dtvchange_layout;

    private RelativeLayout direct_broadcast_hw_epg_layout;

    ButtonExtend float_tool;

    ButtonExtend float_exchange;

    ButtonExtend float_dtvchange;

    ButtonExtend float_menu;

    Handler mirror_epghandler;

    private LinearLayout waitilngLinearlayout;

    private DirectBroadcastItem broadcastItem;

    private GridView broadcastGridview = null;

    private DirectBroadcastAdapter broadcastAdapter = null;

    private final int NUM = 8;

    private ArrayList<DirectBroadcastItem> broadcastItemList = new ArrayList<>();

    private int downLoadImageItemSize = 0;

    private final int getImageSizeOneTime = 8;

    public static final String wikiID = "wikiid";
    String programmeType = "";

    public static final String EPGChannelName = "epgchannelname";
    public static final String GET_EPG_ERROR_RESEAN = "errorReseam";

    private TextView textTitle = null;

    private LinearLayout direct_broadcast_layout = null;

    private ImageButton returnButton = null;

    private LayoutInflater epgFramInflater = null;

    /**
     * Builds a toast with a bare LinearLayout holding a 20sp black TextView, using the static
     * context of the most recently built view.
     */
    public void toastMessage(String message) {

        Toast msgToast = new Toast(smallViewContext);

        LinearLayout layout = new LinearLayout(smallViewContext);
        TextView textView = new TextView(smallViewContext);
        textView.setText(message);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(20);
        layout.addView(textView);
        msgToast.setView(layout);
        msgToast.show();
        msgToast.setGravity(Gravity.BOTTOM, -280, 100);
    }

    public static Dialog epgbuilder;

    /**
     * Message codes for floatWindowHandler; they sit above the plain codes 0 and 1, which the
     * handler also accepts.
     */
    public static final int INNER_GET_HW_EPG = 0x0a;
    public static final int INNER_GET_HW_EPG_FAILE = 0x0b;
    public static final int INNER_CHANGE_CHANNEL = 0x0c;
    public static final int INNER_SHOW_CLASSIFY_EPG = 0x0d;
    public static final int INNER_NO_SUCH_TYPE_CHANNEL = 0x0e;
    public static final int INNER_HAS_SUCH_TYPE_CHANNEL = 0x0f;
    public static final int INNER_NOT_SUPPURT_OPEN_CLOSE_SCREEN = 0x10;
    public static final int INNER_HIDE_FLOATWINDOW_SHOW_FICKER = 0x11;
    public static final int INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR = 0x12;
    public static final int INNER_NO_3288_MODE = 0x13;
    public static final int INNER_3288_MODE_INSERT = 0x14;

    private Vibrator myVibrator = null;
    /**
     * Length in milliseconds of the haptic pulse given by Vibrator.vibrate on each control press.
     */
    private final int vibratorTime = 50;

    /**
     * Passed to every AllApp3288PopupWindow; a click on any popup item dismisses the popup
     * currently held in menuWindow.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            v.getId();
        }

    };
    /**
     * 请求电视关闭后变音频的控制标志
     */
    public static boolean req_audio_inmirror = false;

    /**
     * Must run before any static method here, since showLinearMenus, hideLinearMenus and
     * clickHidenButton read smallViewContext and menusWrapper, which only this constructor sets.
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        // Static and overwritten by each new instance; the all-app handlers later cast it to
        // Activity, so the view has to be built with an Activity whose layout contains
        // mirror_view.
        smallViewContext = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Inflating with this as root attaches the layout's children to this view, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        menusWrapper = (ViewGroup) findViewById(R.id.menus_wrapper);

        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        myVibrator = (Vibrator) smallViewContext
                .getSystemService(Context.VIBRATOR_SERVICE);

        float_close_open_text = (TextView) findViewById(R.id.float_close_open_text);
        float_close_open = (ButtonExtend) findViewById(R.id.float_close_open);
        float_main = (ButtonExtend) findViewById(R.id.float_main);
        float_back = (ButtonExtend) findViewById(R.id.float_back);
        float_cut = (ButtonExtend) findViewById(R.id.float_cut);
        float_hide = (ButtonExtend) findViewById(R.id.float_hide);
        float_listenonly = (ButtonExtend) findViewById(R.id.float_listenonly);
        float_3288_allapp = (ButtonExtend) findViewById(R.id.float_all3288app);

        float_close_open_layout = (RelativeLayout) findViewById(R.id.float_close_open_layout);
        float_main_layout = (RelativeLayout) findViewById(R.id.float_main_layout);
        float_back_layout = (RelativeLayout) findViewById(R.id.float_back_layout);
        float_cut_layout = (RelativeLayout) findViewById(R.id.float_cut_layout);
        float_listenonly_layout = (RelativeLayout) findViewById(R.id.float_listenonly_layout);
        float_3288_allapp_layout = (RelativeLayout) findViewById(R.id.float_3288_layout);

        float_close_open_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the label shows closing, opening or the getting-state text, a change is in
                // progress and the click is ignored. Only floatWindowHandler codes 0 and 1 restore
                // a clickable label, so no second request is sent in the middle of a change.
                if (float_close_open_text.getText().toString()
                        .equals(getResources().getString(R.string.closing_screen))
                        || float_close_open_text
                                .getText()
                                .toString()
                                .equals(getResources().getString(R.string.opening_screen))
                        || float_close_open_text
                                .getText()
                                .toString()
                                .equals(getResources()
                                        .getString(R.string.gettingclosestate))) {
                    // 屏幕状态切换中，不做处理
                } else {
                    myVibrator.vibrate(vibratorTime);

                    // Example: the label reads close_screen, so closeTv is called. If it returns
                    // true, the label becomes closing_screen and later clicks are ignored. If it
                    // returns false, a toast asks the user to confirm the TV is connected and the
                    // label stays, so the next press retries.
                    if (float_close_open_text.getText().equals(
                            getResources().getString(R.string.close_screen))) {
                        boolean closeTvRes = LANTvControl.closeTv();
                        if (!closeTvRes) {
                            ChToast.makeTextAtMiddleScreen(smallViewContext,
                                    "请确认已连接电视", Toast.LENGTH_SHORT);
                        } else {
                            float_close_open_text.setText(getResources()
                                    .getString(R.string.closing_screen));
                        }
                    }
                    else if (float_close_open_text.getText().equals(
                            getResources().getString(R.string.open_screen))) {
                        boolean openTvRes = LANTvControl.openTv();
                        if (!openTvRes) {
                            ChToast.makeTextAtMiddleScreen(smallViewContext,
                                    "请确认已连接电视", Toast.LENGTH_SHORT);
                        } else {
                            float_close_open_text.setText(getResources()
                                    .getString(R.string.opening_screen));
                        }
                    }
                }
            }
        });

        float_main_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                // Sends a fixed key code to the TV through LANTvControl; the float_main button
                // below sends the same code.
                LANTvControl.setTVKey(0x0000101c);

            }
        });

        float_back_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                // Same key code as the float_back button listener below.
                LANTvControl.setTVKey(0x00000004);

            }
        });
        float_cut_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                myVibrator.vibrate(vibratorTime);
                // The loading window is created with DeviceDiscoverService's context rather than
                // this view's context. Message 7 goes to MirrorViewActivity only while that
                // activity is running and its handler exists.
                MyTakeLoadingWindowManager
                        .createLoadingWindow(DeviceDiscoverService
                                .getContext());
                if (MirrorViewActivity.mirrorHandler != null
                        && MirrorViewActivity.actvityRunning)
                {
                    MirrorViewActivity.mirrorHandler
                            .sendEmptyMessage(7);
                }
                // EVENT_TAKEAWAY_FINISH is sent only while Config.record_flag is set and
                // PlayControlBar has a live handler.
                if (Config.record_flag && PlayControlBar.mHandler != null) {
                    System.out.println("发送退出带走看的消息");
                    PlayControlBar.mHandler
                            .sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                }

            }
        });
        /**
         * 带走听
         */
        float_listenonly_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isTvSupport returns false for this capability, the click does nothing at
                // all, not even a vibration.
                if (VersionCompatibility.isTvSupport(
                        7,
                        smallViewContext)) {
                    myVibrator.vibrate(vibratorTime);
                    System.out.println("切换至带走听");
                    // Set before the listen-only listener runs and cleared again at the end of
                    // change2AudioOnlyInMirror, which runs when floatWindowHandler receives
                    // INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR.
                    req_audio_inmirror = true;
                    TakeAwayAudioOnClickListener mListener = new TakeAwayAudioOnClickListener(
                            DeviceDiscoverService.getContext());
                    // Hands the click to a TakeAwayAudioOnClickListener built on the service
                    // context, passing along the clicked view.
                    mListener.onClick(v);
                    // Unlike the float_listenonly button below, this wrapper does not also require
                    // MirrorViewActivity.actvityRunning before sending EVENT_TAKEAWAY_FINISH.
                    if (Config.record_flag && PlayControlBar.mHandler != null) {
                        System.out.println("发送退出带走看的消息");
                        PlayControlBar.mHandler
                                .sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                    }
                    // Tells exactly one playback bar, or the main activity, to show
                    // listen-with-phone state.
                    setPlayCtrlBarState();
                }
            }
        });

        float_3288_allapp_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                // Pressing again while the popup is open closes it; otherwise a fresh popup is
                // built with the current ip_3288_mode and placed at the top-left of mirror_view
                // with no gravity.
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                } else {
                    menuWindow = new AllApp3288PopupWindow(smallViewContext,
                            itemsOnClick, LANTvControl.ip_3288_mode);
                    menuWindow.showAtLocation((View) ((Activity) smallViewContext)
                            .findViewById(R.id.mirror_view), Gravity.NO_GRAVITY, 0,
                            0); // 设置layout在PopupWindow中显示的位置
                }
            }
        });

        float_close_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (float_close_open_text.getText().toString()
                        .equals(getResources().getString(R.string.closing_screen))
                        || float_close_open_text
                                .getText()
                                .toString()
                                .equals(getResources().getString(R.string.opening_screen))
                        || float_close_open_text
                                .getText()
                                .toString()
                                .equals(getResources()
                                        .getString(R.string.gettingclosestate))) {
                    // 屏幕状态切换中，不做处理
                } else {
                    // Same guard and close/open flow as the wrapper layout's listener above.
                    myVibrator.vibrate(vibratorTime);

                    if (float_close_open_text.getText().equals(
                            getResources().getString(R.string.close_screen))) {
                        boolean closeTvRes = LANTvControl.closeTv();
                        if (!closeTvRes) {
                            ChToast.makeTextAtMiddleScreen(smallViewContext,
                                    "请确认已连接电视", Toast.LENGTH_SHORT);
                        } else {
                            float_close_open_text.setText(getResources()
                                    .getString(R.string.closing_screen));
                        }
                    }
                    else if (float_close_open_text.getText().equals(
                            getResources().getString(R.string.open_screen))) {
                        boolean openTvRes = LANTvControl.openTv();
                        if (!openTvRes) {
                            ChToast.makeTextAtMiddleScreen(smallViewContext,
                                    "请确认已连接电视", Toast.LENGTH_SHORT);
                        } else {
                            float_close_open_text.setText(getResources()
                                    .getString(R.string.opening_screen));
                        }
                    }
                }
            }
        });

        float_main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                // Same fixed key code as the main wrapper layout.
                LANTvControl.setTVKey(0x0000101c);

            }
        });

        float_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                LANTvControl.setTVKey(0x00000004);

            }
        });
        float_cut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                MyTakeLoadingWindowManager
                        .createLoadingWindow(DeviceDiscoverService
                                .getContext());
                // Same sequence as the cut wrapper: loading window, message 7 to the mirror
                // activity if it is running, then EVENT_TAKEAWAY_FINISH when recording.
                if (MirrorViewActivity.mirrorHandler != null
                        && MirrorViewActivity.actvityRunning) {
                    MirrorViewActivity.mirrorHandler
                            .sendEmptyMessage(7);
                }
                if (Config.record_flag && PlayControlBar.mHandler != null) {
                    System.out.println("发送退出带走看的消息");
                    PlayControlBar.mHandler
                            .sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                }

            }
        });
        /**
         * 带走听
         */
        float_listenonly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VersionCompatibility.isTvSupport(
                        7,
                        smallViewContext)) {
                    myVibrator.vibrate(vibratorTime);
                    System.out.println("启动带走听");
                    req_audio_inmirror = true;
                    TakeAwayAudioOnClickListener mListener = new TakeAwayAudioOnClickListener(
                            DeviceDiscoverService.getContext());
                    mListener.onClick(v);
                    // This variant also requires the mirror activity to be running before sending
                    // EVENT_TAKEAWAY_FINISH.
                    if (Config.record_flag && PlayControlBar.mHandler != null
                            && MirrorViewActivity.actvityRunning) {
                        System.out.println("发送退出带走看的消息");
                        PlayControlBar.mHandler
                                .sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                    }
                    setPlayCtrlBarState();
                }
            }
        });

        float_3288_allapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                } else {
                    menuWindow = new AllApp3288PopupWindow(smallViewContext,
                            itemsOnClick, LANTvControl.ip_3288_mode);
                    menuWindow.showAtLocation((View) ((Activity) smallViewContext)
                            .findViewById(R.id.mirror_view), Gravity.NO_GRAVITY, 0,
                            0); // 设置layout在PopupWindow中显示的位置
                }
            }
        });

        // Hiding is wired on the button only; clickHidenButton does nothing unless the menus are
        // showing.
        float_hide.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myVibrator.vibrate(vibratorTime);
                clickHidenButton();
            }
        });

        // Static animations shared by all instances, loaded from the rotate resources with the
        // current context.
        animRotateClockwise = AnimationUtils.loadAnimation(smallViewContext,
                R.anim.rotate_clockwise);
        animRotateAntiClockwise = AnimationUtils.loadAnimation(
                smallViewContext, R.anim.rotate_anticlockwise);
        // A handler made without a Looper binds to the constructing thread's looper, so this view
        // must be built on a looper thread. The field is static: each new view replaces the
        // handler, and senders reach only the latest view. Codes
        // 0x0a to 0x0f have no case here and are ignored.
        floatWindowHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                // Codes 0 and 1 end a screen change: each makes the toggle visible again and sets
                // a label and icon that the click guard accepts.
                case 0:
                    float_close_open_layout.setVisibility(View.VISIBLE);
                    float_close_open_text.setText(getResources().getString(
                            R.string.open_screen));
                    float_close_open
                            .setBackgroundResource(R.drawable.mirrortool_open);
                    break;
                case 1:
                    float_close_open_layout.setVisibility(View.VISIBLE);
                    float_close_open_text.setText(getResources().getString(
                            R.string.close_screen));
                    float_close_open
                            .setBackgroundResource(R.drawable.mirrortool_close);
                    break;
                // Removes the toggle from the layout completely, so neither its wrapper nor its
                // button can be pressed.
                case INNER_NOT_SUPPURT_OPEN_CLOSE_SCREEN:
                    float_close_open_layout.setVisibility(View.GONE);
                    break;
                // Hides the menus first, which also notifies the mirror activity, and then removes
                // the small window.
                case INNER_HIDE_FLOATWINDOW_SHOW_FICKER: {
                    hideLinearMenus();
                    MyWindowManager.removeSmallWindow(smallViewContext);
                }
                    break;
                case INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR: {
                    change2AudioOnlyInMirror();
                }
                    break;
                // These two codes switch only the all-app wrapper's visibility; the button inside
                // it is hidden along with it.
                case INNER_NO_3288_MODE: {
                    float_3288_allapp_layout.setVisibility(View.GONE);
                }
                    break;
                case INNER_3288_MODE_INSERT: {
                    float_3288_allapp_layout.setVisibility(View.VISIBLE);
                }
                    break;
                }

                // Handler's own handleMessage does nothing, so this call has no effect on any
                // code.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Static entry point. When the menus are hidden it does nothing, so no hide-key report is
     * sent; otherwise it reports, hides the menus and removes the window, in that order.
     */
    public static void clickHidenButton() {
        if (areMenusShowing) {
            ReportInfo.reportRemoteControl_HIDEKey();
            hideLinearMenus();
            MyWindowManager.removeSmallWindow(smallViewContext);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens the menus on a rightward swipe from the left edge. Example: press at raw x 40 and
        // release at 180, and the menus show. Release at 30 does nothing, and a press at 150 never
        // qualifies, because it must start below 100 px.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 手机屏幕被点击，记录x值得改变
            xDownInScreen = event.getRawX();
            System.out.println("【zhangsan】按下：" + xDownInScreen);
            break;
        case MotionEvent.ACTION_UP:
            // 离开
            System.out.println("【zhangsan】抬起后x：" + event.getRawX());
            if (xDownInScreen < 100) {
                if (event.getRawX() > xDownInScreen) {
                    showLinearMenus();
                }
            }
            break;
        }

        return false;
    }

    /**
     * Must be called before updateViewPosition or seekViewPosition, since both write to mParams.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {

        // Subtracts the finger's offset inside the view so the grabbed point stays under the
        // finger. Example: xInScreen 500 and xInView 40 give x 460.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        if (windowManager != null)
            windowManager.updateViewLayout(this, mParams);
    }

    private void seekViewPosition() {

        // Pins the window to the left edge (x 0) and keeps only the vertical position from the
        // finger.
        mParams.x = 0;
        mParams.y = (int) (yInScreen - yInView);
        if (windowManager != null)
            windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 显示悬浮窗控制按钮
     */

    public static void showLinearMenus() {

        // The screen size is passed to the spring animation. The animation and message 100 to the
        // mirror activity fire only on a change from hidden, so repeated calls are harmless.
        int[] size = getScreenSize(smallViewContext);

        if (!areMenusShowing) {
            SpringAnimation.startAnimations(menusWrapper,
                    ZoomAnimation.Direction.SHOW, size);
            if (MirrorViewActivity.mirrorHandler != null)
                MirrorViewActivity.mirrorHandler.sendEmptyMessage(100);
        }
        areMenusShowing = true;
    }

    /**
     * 隐藏悬浮窗控制按钮
     */
    public static void hideLinearMenus() {

        // Unlike showLinearMenus, this runs the hide animation and sends message 99 on every call,
        // even if the menus are already hidden.
        int[] size = getScreenSize(smallViewContext);

        SpringAnimation.startAnimations(menusWrapper,
                ZoomAnimation.Direction.HIDE, size);
        if (MirrorViewActivity.mirrorHandler != null)
            MirrorViewActivity.mirrorHandler.sendEmptyMessage(99);
        areMenusShowing = false;
    }

    /**
     * Returns {width, height} of the default display. With a null context it returns {1280, 720},
     * so callers always get two elements; for example, a 1920x1080 display gives {1920, 1080}.
     */
    public static int[] getScreenSize(Context c) {
        int screenWidth = 0;
        int screenHeight = 0;
        int[] size;

        if (c != null) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
            screenHeight = wm.getDefaultDisplay().getHeight();
            size = new int[] { screenWidth, screenHeight };
        } else {
            size = new int[] { 1280, 720 };
        }

        return size;
    }

    /**
     * Tries playback bars in fixed priority order and messages only the first one still open:
     * local media, then CIFS, then PlayControlBar, then the official-account bar, and the main
     * activity if none is open. If the chosen bar's handler is null, nothing is sent and lower
     * bars are not tried. Example: local media closed and CIFS open means only CifsPlayCtrlBar's
     * handler gets the event.
     */
    private void setPlayCtrlBarState() {
        /**
         * 编写优先级的逻辑。
         */
        if (!LocalMediaPlayCtrlBar.isClosed()) {
            if (LocalMediaPlayCtrlBar.mHandler != null)
                LocalMediaPlayCtrlBar.mHandler
                        .sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
        } else if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
            if (CifsPlayCtrlBar.mHandler != null)
                CifsPlayCtrlBar.mHandler
                        .sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
        } else if (!PlayControlBar.isClosed) {
            if (PlayControlBar.mHandler != null)
                PlayControlBar.mHandler
                        .sendEmptyMessage(PlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
        } else if (!OAPlayControlBar.isClosed) {
            if (OAPlayControlBar.mHandler != null)
                OAPlayControlBar.mHandler
                        .sendEmptyMessage(OAPlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
        } else {
            Log.v("LH", "启动带走听播控条");
            if (MainActivity.mainActivityHandler != null)
                MainActivity.mainActivityHandler
                        .sendEmptyMessage(MainActivity.SHOW_TAKE_AWAY_TO_LISTEN);
        }
        // Runs whichever branch was taken above, whenever MenuOnClickListener has a handler.
        if (MenuOnClickListener.mHandler != null)
            MenuOnClickListener.mHandler
                    .sendEmptyMessage(437);

    }

    /**
     * 投影中切换为纯听模式的方法
     */
    private void change2AudioOnlyInMirror() {
        System.out.println("[FloatWindowSmallView&&zhangsan]change2AudioOnlyInMirror");
        // Switches the mirror view to audio-only before recording the mode in Config.AvMode, so
        // both agree once this method returns.
        MirrorView.getInstance().V2AOnly(Config.AUDIO_ONLY);
        Config.AvMode = Config.AUDIO_ONLY;
        // The fixed key code is sent only when getMute() returns 0.
        if (LANTvControl.getMute() == 0) {
            LANTvControl.setTVKey(0x000000a4);
        }
        MirrorView.getInstance().watch2ListenOnly();
        setPlayCtrlBarState();
        // Clears the flag set by the listen-only handlers, which ends the request started there.
        req_audio_inmirror = false;
    }

}
