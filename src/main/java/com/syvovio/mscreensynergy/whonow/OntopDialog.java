/*
 * Puts a popup view in its own system-alert window through WindowManager, independent of any
 * Activity, placed under the title bar. The constructor calls dismiss, inflates the view in initUI
 * and clears isShown. show adds the window only while MainActivity.isInApp is true, removing any
 * earlier copy first, and dismiss removes it again. Tapping the view sends a "please_open_it" 0
 * message through WhoNow.sendWhoNowMsg2Tv and reopens the saved WhoNow page when one exists. The
 * no-button clears WhoNow.dlgBegin and the saved data and sets reported2Server.
 */
package com.syvovio.mscreensynergy.whonow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在最顶层显示的悬浮对话框，添加在独立的窗口上，不依附于Activity。
 */
public class OntopDialog {

    /** 上下文对象引用 */
    private Context        applicationCtx = null;
    /** 弹出显示的控件 */
    private View           childView      = null;
    /** 窗口管理器 */
    private WindowManager  wManager       = null;
    /** 表示当前是否已显示 */
    private boolean        isShown        = false;

    public OntopDialog(Context context) {
        // 以免重复执行
        dismiss();
        // The application context keeps the window from holding a reference to any Activity.
        this.applicationCtx = context.getApplicationContext();
        this.wManager = (WindowManager) applicationCtx.getSystemService(Context.WINDOW_SERVICE);
        initUI();
        isShown = false;
    }
    
    /** 返回是否已显示 */
    public boolean isShown() {
        return isShown;
    }

    /** 显示悬浮窗 */
    public void show() {
        // 如果不在应用内，则不要弹出
        if (MainActivity.isInApp) {
                // Removing first prevents adding a view that is already attached, which
                // WindowManager rejects with an exception.
                dismiss();
                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
                // This window type needs the system-alert-window permission.
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                wmParams.format = PixelFormat.RGBA_8888;
                // NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it.
                // NOT_FOCUSABLE keeps key input away from it.
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmParams.height = (int) applicationCtx.getResources().getDimension(R.dimen.whonow_popup_height);
                wmParams.windowAnimations = R.style.playcontrollerWindowAnim;
                // 顶部对齐，不遮挡标题
                wmParams.gravity = Gravity.TOP;
                // With TOP gravity, y is an offset down from the top edge, here the title bar
                // height.
                wmParams.y = (int) applicationCtx.getResources().getDimension(R.dimen.public_titile_height);
    
                    if (wManager == null) {
                        wManager = (WindowManager) applicationCtx.getSystemService(Context.WINDOW_SERVICE);
                    }
                    // childView is null after a failed removal in dismiss, so a fresh view is
                    // inflated.
                    if (childView == null) {
                        initUI();
                    }
                    wManager.addView(childView, wmParams);
            // If addView throws, this line is skipped and isShown stays false, as set by dismiss.
            isShown = true;
        }
    }

    /** 关闭悬浮窗 */
    public void dismiss() {
        isShown = false;
        if (childView != null && wManager != null) {
            try {
                // On failure the view is hidden and dropped, so the next show inflates a new one
                // instead of reusing a view whose window state is unknown.
                wManager.removeView(childView);
            } catch (Exception e) {
                e.printStackTrace();
                childView.setVisibility(View.GONE);
                childView = null;
            }
        }
    }
    
    /** 初始化界面和点击事件 */
    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) applicationCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the layout's own root params. The window size comes
        // from wmParams in show.
        childView = layoutInflater.inflate(R.layout.whonow_popup, null);
        TextView view = (TextView) childView.findViewById(R.id.whonow_begin_txt);
        ImageButton btnNo  = (ImageButton) childView.findViewById(R.id.whonow_begin_no);
        childView.setClickable(true);
        childView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // State is reset before the message is sent. dismiss runs only if building the
                    // JSON succeeds.
                    WhoNow.progName = null;
                    WhoNow.reported2Server = false;
                    JSONObject msgData = new JSONObject();
                    msgData.put("please_open_it", 0);
                    WhoNow.sendWhoNowMsg2Tv(0, msgData, 2, null);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the popup is closed, and only when saved data exists. It reuses the
                // saved type and selection.
                if (WhoNow.getOldData() != null) {
                    WhoNow.showActivity(WhoNow.oldType, WhoNow.oldSel, WhoNow.getOldData());
                }
            }
        });
        btnNo .setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                try {
                    JSONObject msgData = new JSONObject();
                    msgData.put("please_open_it", 1);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 恢复各个值，避免重复跳转
                WhoNow.dlgBegin = null;
                WhoNow.clearOldData();
                WhoNow.reported2Server = true;
            }
        });
    }

}
