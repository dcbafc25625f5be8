/*
 * Draws a two-state switch from three bitmaps and turns the touch's x position into
 * ItemOptionData.value 0 or 1. onTouch records x on down and move, and when isEnable is 1 it
 * redraws and sets the value by whether x falls left or right of half the background width. The
 * new value then goes to the callback or, when no callback was given, to the TV as JSON from a new
 * thread. onDraw applies the same half-width test to pick the background and knob position, and
 * onMeasure sizes the view to the on background, so initImageResource must decode the bitmaps
 * before any of these run.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.menu.MenuBaseViewManger;

/**
 * Name : SlipSwitch.java
 * Function : 滑动开关自定义view
 */
public class SlipSwitch extends View implements View.OnTouchListener
{

    private boolean isSwitchValue;
    private ItemOptionData itemData;
    private Bitmap switch_on_Bkg;
    private Bitmap switch_off_Bkg;
    private Bitmap slip_Btn;
    private Rect on_Rect;
    private Rect off_Rect;
    private float currentX;
    private float previousX;
    private Thread mThread;
 // 菜单激励事件接口
    private MenuBaseViewManger.onDataChangeCallBack callBack = null;
    
    public SlipSwitch(Context context, ItemOptionData itemOption){
        super(context, null);
        isSwitchValue = true;
        this.itemData = itemOption;
        setOnTouchListener(this);
        initImageResource();
    }
    
    public SlipSwitch(Context context, ItemOptionData itemOptions,
            MenuBaseViewManger.onDataChangeCallBack interfaceCallback)
    {
        super(context, null);
        callBack = interfaceCallback; 
        isSwitchValue = true;
        this.itemData = itemOptions;
        setOnTouchListener(this);
        initImageResource();
    }


    private void initImageResource()
    {
        switch_on_Bkg =  BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_on);
        switch_off_Bkg =  BitmapFactory.decodeResource(this.getResources(),
                R.drawable.switch_off);
        slip_Btn = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.btn_slip);
        on_Rect =new Rect(switch_off_Bkg.getWidth() -slip_Btn.getWidth(), 0, switch_off_Bkg.getWidth(), slip_Btn.getHeight());
        off_Rect = new Rect(0,0,slip_Btn.getWidth() , slip_Btn.getHeight());
        
        // Value 1 puts currentX at full width, right of the half-way mark, so the switch draws on;
        // value 0 puts it at 0; any other value leaves the field at its default 0, which draws
        // off.
        if (itemData.getValue() == 1){
            currentX = switch_on_Bkg.getWidth();
        }
        else if (itemData.getValue() == 0){
            currentX = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        // Example: for a 100 px background the threshold is 100 / 2 = 50 (integer division), so
        // currentX 49.9 draws off and 50 draws on.
        if (currentX < (switch_on_Bkg.getWidth() / 2))
        {
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
        }
        else
        {
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
        }
        float left_SlipBtn;
        if (currentX < (switch_on_Bkg.getWidth() / 2))
        {
            // Off keeps the knob 5 px from the left edge; on keeps it 5 px from the right edge.
            left_SlipBtn = 5;
        }
        else
        {
            left_SlipBtn = switch_on_Bkg.getWidth() - slip_Btn.getWidth() - 5;
        }
        // Centers the knob vertically with a 1 px shift: a 40 px background and 30 px knob give
        // (40 - 30) / 2 + 1 = 6.
        float top_SlipBtn = (switch_off_Bkg.getHeight() - slip_Btn.getHeight()) / 2 + 1f;
        canvas.drawBitmap(slip_Btn, left_SlipBtn, top_SlipBtn, paint);
    }
    
    /**
     * 上报设置项的数据
     */
    private void onReportData()
    {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Serialized when the thread runs, so it carries itemData as it is at that moment.
                String jsonString = JsonUtil.toJson(itemData, ItemOptionData.class);
                LANTvControl.setConnectReq2TV(itemData.name,jsonString);
            }
        });
        mThread.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A down beyond the background's right or bottom edge is refused with false and
                // leaves currentX and the value unchanged.
                if (event.getX() > switch_on_Bkg.getWidth()
                        || event.getY() > switch_on_Bkg.getHeight())
                {
                    return false;
                }
                else
                {
                    previousX = event.getX();
                    currentX = previousX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // currentX follows the finger even past the bitmap edges; only its side of the
                // half-way mark matters.
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting leaves currentX where the finger was, so the switch stays on that side.
                break;
        }
        
        // This runs for every accepted event, each move included, so a drag can recompute the
        // value and report or call back many times.
        if (itemData.isEnable == 1)
        {
            invalidate();
            if (currentX < (switch_on_Bkg.getWidth() / 2))
            {   itemData.value = 0;         
            }
            else
            {     itemData.value = 1;         
            }
            
            if(itemData.type == DataType.item_net_cable)
            {             
                // Net cable items always go to the callback, so they must be built with the
                // three-argument constructor.
                callBack.dataChange(itemData.value);
            }
            else if (isSwitchValue && callBack==null)
            {
                onReportData();// 上报滑动按钮的数据对象
            }
            else{
                callBack.dataChange(itemData.value);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored; the view is always exactly the size of the on background
        // bitmap.
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
    }
}
