/*
 * Opens a drop-down popup menu of three items under the clicked view and dispatches each item: QR
 * scanning, the remote-control screen, and a take-away listening toggle handed to
 * TakeAwayAudioOnClickListener. The context, popup, menu adapter and item labels are static, so
 * the most recently constructed listener and the last built popup are what the static helpers use.
 * A static Handler rewrites the third label when the listening mode changes and refreshes the
 * adapter once a menu has been built, and checkIfShowTakeAwayCtrlBar lets other code open a
 * ListenControlBar when audio-only mode is active and no bar is shown.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.ui.qrcodescanner.CaptureActivity;
import com.syvovio.mscreensynergy.telecontroller.TelecontrollerActivity;
import com.syvovio.mscreensynergy.widget.ListenControlBar;

/**
 *
 * 点击监听类
 *
 */

public class MenuOnClickListener implements View.OnClickListener {
    /**
     * Static and overwritten by each constructor, so static methods act on the context of the last
     * listener created; showMenu casts it to Activity.
     */
    private static Context mContext = null;

    private static final String TAG = "MenuOnClickListener localMedia cifs playCtrlBar";

    private static PopupWindow pop;

    /**
     * Shared label array; index 2 is rewritten by both showMenu and the handler, and the adapter
     * reads the array directly, so notifyDataSetChanged shows the new text.
     */
    public static String[] strs = {"扫一扫", "遥控器", "带走听"};
    private static ArrayAdapter<String> menuAdapter;
    private ListView menulistView = null;

    private View popView = null;

    /**
     * Replaced by every new instance, so senders must post to its current value.
     */
    public static Handler mHandler = null;

    public MenuOnClickListener(Context context) {
        mContext = context;
        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one, such as the UI thread.
        mHandler = new MenuOnClickListenerHandle();
    }

    @Override
    public void onClick(View v) {
        showMenu(v);
    }

    /**
     * 菜单栏弹出窗口
     */
    protected void showMenu(final View v) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new popup is built on every click; the one previously held in pop is replaced, not
        // reused.
        popView = inflater.inflate(R.layout.menu_listview, (ViewGroup)(((Activity) mContext).findViewById(R.id.listlayout)));
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow(popView, v, pop);
        //根据当前播放状态设置strs[2]菜单字符串
        if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
            MenuOnClickListener.strs[2] = "切换回电视播音";
        } else {
            MenuOnClickListener.strs[2] = "带走听";
        }
        // Stored statically so the handler can refresh the list while the menu is open.
        MenuOnClickListener.menuAdapter = new ArrayAdapter<String>(mContext, R.layout.menu_list_item, strs);
        menulistView = (ListView) popView.findViewById(R.id.menulist);
        menulistView.setAdapter(MenuOnClickListener.menuAdapter);

        menulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Positions follow the order of strs; each item dismisses the popup before acting,
                // and item 2 forwards position 2 to the take-away listener, which performs the
                // mode switch.
                switch (pos) {
                    case 0:
                        Log.v("", "扫一扫");
                        hidepopwindow();
                        mContext.startActivity(new Intent(mContext, CaptureActivity.class));
                        break;
                    case 1:
                        Log.v("", "遥控器");
                        hidepopwindow();
                        mContext.startActivity(new Intent(mContext, TelecontrollerActivity.class));
                        break;
                    case 2://带走听
                        System.out.println("------pos is 2");
                        hidepopwindow();
                        new TakeAwayAudioOnClickListener(mContext).onItemClick(parent, view, 2, 0L);
                        break;
                    default:
                        break;
                }
            }


        });

    }

    /**
     * 提供给外界判断是否弹出带走听音控制条的方法
     */
    public static void checkIfShowTakeAwayCtrlBar() {
        LogUtils.Logger.log(TAG, "current config mode = ", LANTvControl.getAvMode() + "ListenControlBar  = " + ListenControlBar.currentShowState, null);

        // Opens the bar only when none is shown and the mode is audio-only, dismissing this menu
        // first so it does not stay open over the bar.
        if (ListenControlBar.currentShowState == ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
            if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
                //如果自己的菜单popview不为空，则先隐藏
                if (pop != null) {
                    hidepopwindow();
                }
                new ListenControlBar(mContext, 0);
            }
        }
    }

    /**
     * 隐藏popwindow
     */

    protected static void hidepopwindow() {
        // Expects showMenu to have run at least once so that pop is set.
        pop.dismiss();
    }

    /**
     * The pop parameter shadows the static field. It is called with the freshly created popup,
     * which is not yet showing, so the else branch applies: transparent background, outside
     * touches off, and a drop-down shifted left by the popup view's current width.
     */
    private void popWindow(View popupview, View v, PopupWindow pop) {
        if (pop == null) {
            pop.setBackgroundDrawable(new ColorDrawable(0));
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(v, -popupview.getWidth(), 0);
            pop.update();
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
            pop.setBackgroundDrawable(new ColorDrawable(0));
            pop.setOutsideTouchable(false);
            pop.showAsDropDown(v, -popupview.getWidth(), 0);
            pop.update();
        }
    }

    //Handler处理自己弹出的菜单界面
    private static class MenuOnClickListenerHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The two codes named in the inline comments switch the third label to the
            // listen-on-TV text or back; the refresh is skipped until a menu has built the
            // adapter.
            switch (msg.what) {
                case 437: // EVENT_LISTEN_TV_WIHT_PHONE
                    Utils.LOG(TAG, "message: EVENT_LISTEN_TV_WIHT_PHONE ");
                    MenuOnClickListener.strs[2] = "切换回电视播音";
                    if (MenuOnClickListener.menuAdapter != null) {
                        MenuOnClickListener.menuAdapter.notifyDataSetChanged();
                    }
                    break;
                case 438: // EVENT_LISTEN_TV
                    Utils.LOG(TAG, "message: EVENT_LISTEN_TV ");
                    MenuOnClickListener.strs[2] = "带走听";
                    if (MenuOnClickListener.menuAdapter != null) {
                        MenuOnClickListener.menuAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
