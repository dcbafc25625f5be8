/*
 * Shows a numeric setting with '-' and '+' tap areas and reports each change to the TV. The
 * constructor parses the JSON into an ItemProgressData and then calls addValue, which inflates the
 * layout, binds the number text and makes this view the click listener of both side layouts.
 * onClick moves the value by one within minValue..maxValue, asks mHandler to redraw the number,
 * then calls onReportData. onReportData serializes the value on the calling thread and sends it
 * from a new thread, and reportLock with the two sequence counters keeps an older send from
 * following a newer one.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemProgressData;

/**
 * Name : SettingMenuProgressBar.java
 * Function : ProgressBar扩展选项view
 */
public class SettingMenuProgressBar extends DefineBaseView implements View.OnClickListener
{
    /**
     * 参数对象
     */
    private ItemProgressData itemProgressData;

    /**
     * LayoutInflater对象
     */
    private LayoutInflater inflater;
    /**
     * progress的view对象
     */
    private View progressView;
    
    /**
     * '-'的view对象
     */
    private View left_view;

    /**
     * '+'的view对象
     */
    private View right_view;

    /**
     * '-'图标对象
     */
    private ImageView leftView;

    /**
     * '+'图标对象
     */
    private ImageView rightView;

    /**
     * progress上显示的数字的TextView对象
     */
    private TextView numTextView;

    /**
     * 线程对象
     */
   
    private Thread mThread;

    /**
     * 上报顺序锁及序号
     */
    private final Object reportLock = new Object();
    /**
     * reportSeq counts reports as they are queued, and sentSeq holds the highest sequence that has
     * been sent; both are read and written only under reportLock.
     */
    private int reportSeq = 0;
    private int sentSeq = 0;
    
    /**
     *  '-'点击事件响应速度
     */
    private static int OptitionTime = 300;
    
    /**
     * 左侧增减按钮所在的布局
     */
    private LinearLayout left_layout;
    /**
     * 右侧增减按钮所在的布局
     */
    private LinearLayout right_layout;
    
    Handler myHandler = new Handler();
    
    /**
     * 标志是否+ 1， false表示- 1 ； true表示+1
     * */
    boolean flag = false;
    
    /** 标志是否终止线程 */
    boolean interruptThread = false;
  
    /**
     * Steps the value by one toward flag's direction, then, while interruptThread is false,
     * schedules itself again after OptitionTime (300 ms) and asks for a redraw of the number.
     */
    Runnable doRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Bounds are checked before each step, so with value equal to maxValue a '+' tick
            // leaves the value unchanged.
            if (flag && itemProgressData.value < itemProgressData.maxValue){
                itemProgressData.value += 1;
            }
            else if (!flag && itemProgressData.value > itemProgressData.minValue) {
                itemProgressData.value -= 1;
            }
            
            // 如果需要终止，则不执行后面的语句
            if (!interruptThread) {
                mHandler.postDelayed(doRunnable, OptitionTime);
                mHandler.sendEmptyMessage(0);
            }
        }
    };
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the view; any message, whatever its content, rewrites the number from the current
     * value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            numTextView.setText(itemProgressData.getValue()+"");
            super.handleMessage(msg);
        }

    };

    public SettingMenuProgressBar(Context context, String jsonData)
    {
        super(context, null);
        this.itemProgressData = (ItemProgressData) parseJsonToBean(jsonData, ItemProgressData.class);
        // Must run after parsing, because addValue reads itemProgressData to show the starting
        // number; if parsing gave null, the text keeps its layout default.
        addValue();
    }
    
    @Override
    public void onReadResourceValue()
    {
    }

    /**
     * 上报设置项的数据
     */
    @Override
    public void onReportData()
    {
        // Each report starts a new thread, so the send stays off the UI thread. The value is
        // serialized before the thread starts, and a report older than one already sent is dropped.
        final String jsonStr = JsonUtil.toJson(itemProgressData,ItemProgressData.class);
        // The name and JSON are captured before the thread starts, so each send carries the value
        // as it was at that click, not a later one.
        final String name = itemProgressData.name;
        final int seq;
        synchronized (reportLock) {
            // Example: two quick clicks queue seq 1 and 2; if thread 2 runs first it sets sentSeq
            // to 2, and thread 1 then sees 1 < 2 and returns, so the older value never overwrites
            // the newer one on the TV.
            seq = ++reportSeq;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (reportLock) {
                    if (seq < sentSeq) {
                        return;
                    }
                    sentSeq = seq;
                    // The send stays inside the lock, so two sends never overlap and the sentSeq
                    // update and its send happen as one step.
                    LANTvControl.setConnectReq2TV(name, jsonStr);
                }
            }
        });
        mThread.start();
    }

    public View addValue()
    {
        View view = ((FragmentActivity) mContext).getLayoutInflater()
                .inflate(R.layout.menu_numprogress_layout, null);
        numTextView = (TextView) view.findViewById(R.id.num);
        left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
        
        left_layout.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        
        if (itemProgressData != null)
        {
            numTextView.setText(itemProgressData.getValue() + "");
        }
        return view;
    }
 
    @Override
    public void onClick(View v)
    {
        // Clicks do nothing unless the data was parsed and isEnable is exactly 1; any other
        // isEnable value locks the control.
        if (itemProgressData != null && (itemProgressData.isEnable==1))
        {
            if (v.getId() == R.id.left_layout) {
                // 已经是最小值
                if (itemProgressData.value <= itemProgressData.minValue){
                    return;
                }
                itemProgressData.value -=1;
            }
            else if (v.getId() == R.id.right_layout){
                // 已经是最大值
                if (itemProgressData.value >= itemProgressData.maxValue){
                    return;
                }
                itemProgressData.value += 1;
            }
            
            // The redraw goes through mHandler while the report goes to its own thread; a click at
            // a bound returns earlier and neither redraws nor reports.
            mHandler.sendEmptyMessage(0);
            onReportData();
        }
    }

}
