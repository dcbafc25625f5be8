/*
 * Abstract base for the guide fragments, giving them a shared set of callbacks and helpers.
 * Subclasses get their page listener through registerPageClickListener and their context and
 * dialog listener through the two register methods, then report progress through
 * dialogEventListener. Work done on background threads returns to the handler's thread by posting
 * any message to mHandler, which answers every message with updateCurrentPageInfo(""). The class
 * also clears the support Fragment's child manager on detach and offers static helpers for the
 * keyboard, JSON parsing and phone-number checks.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syvovio.mscreensynergy.collect.JsonUtil;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    public interface onPageClickListener {
        public void onGetGuidePageInfo();

        public void onTurn2SelNet();

        public void onTurn2ApkListPage(String city);

        public void onTurnRegisterPage();

        public void onTurnLoginPage();

        public void onTurn2CitySelPage();

        public void onInputPWDCallBack(String pwdStr, String confirm);

        public void onWebConnectError();

        public void onSelWifiCallBack(ScanResult scanResult);

        public void onNetSelCallBack(boolean result);

        public void onRetryCallBack();

        public void onSubScribeCallBack(String str);

        public void onNextCallBack(String tipStr);

        public void onNextCallBack(String pagename, String pageInfo);

        public void onWaitDeviceConnect();

    }

    public interface onDialogEventListener {
        public void onDialogShowEvent(String msg);

        public void onDialogDismissEvent();

    }

    protected onDialogEventListener dialogEventListener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; the message's contents are ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCurrentPageInfo("");
        }
    };
    protected Context mContext;
    protected onPageClickListener pageClickListener;
    protected String pageInfoStr = null;

    public abstract void IPPCallBack(String pagename, String info);

    public abstract void updateCurrentPageInfo(String pageInfo);

    public abstract void registerPageClickListener(onPageClickListener listener,
                                                   String pageData);

    public abstract void onIppDeviceFindService(boolean result);

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's private child-manager field after the
            // normal detach. If that field does not exist or cannot be written, onDetach throws a
            // RuntimeException wrapping the cause.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method manager reports itself active; flag 0
        // requests no special hide behaviour.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void registeApplicationContext(Context context) {
        mContext = context;
    }

    public void registerDialogListener(onDialogEventListener lis) {
        dialogEventListener = lis;
    }

    public static Object parseJsonToBean(String data, Class<?> cls) {
        return JsonUtil.fromJson(data, cls);
    }

    //判断是否为合法手机账号
    public static boolean isPhoneNumberLegal(String accountStr) {
        boolean result;
        // The regex alone already fixes the length at 11: a 1, then two digits, then eight digits.
        // After the leading 1, the next two digits must be 3x, 5x or one of 47, 70, 80-82, 85-89.
        // So 147 followed by eight digits passes, while 146 followed by eight digits fails; null
        // returns false.
        if (accountStr != null && accountStr.length() == 11 && accountStr.matches(
                "^[1]([3][0-9]{1}|[5][0-9]{1}|47|70|80|81|82|85|86|87|88|89)[0-9]{8}$")) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
