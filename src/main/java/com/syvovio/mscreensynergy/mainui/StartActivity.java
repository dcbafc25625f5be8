/*
 * Splash screen. onCreate first fills static state that later screens read: screen size, version,
 * model, output path, and MainActivity's preferences, cache, DPI and message database. It also
 * asks for the home role info. A message is then scheduled 500 ms ahead; when it runs, it opens
 * MainActivity and finishes this activity. The handler holds the activity only weakly, and
 * onDestroy removes the pending message.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.messagecenter.MessageDatabase;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.update.CurrentVersion;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.lang.ref.WeakReference;

public class StartActivity extends Activity {

    public static final int START_MAINACTIVITY = 0;
    private  StartActiviytHandler myhandler=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        // Created before the thread below starts, because the thread posts to it. Being created on
        // the main thread, it handles messages there.
        myhandler=new StartActiviytHandler(this);
        initBaseInfo();

        LocalSharedPreferences.initTvSharePre(this);

        //替换信息初始化
        VersionCompatibility.initAlartString(this);

        // These statics are set before MainActivity starts; OwnerFragment later reads
        // MainActivity.sharedPref for the saved avatar URL.
        MainActivity.sharedPref = new SharedPref(this, "chiq_preference");
        MainActivity.datacache = new DataCache(this);
        MainActivity.xDPI = getResources().getDisplayMetrics().xdpi;
        MainActivity.ippDataBaseAdapter = MessageDatabase.getInstance(this);
        UserInstantInfoFrac.getInstance().getUserHomeRoleInfo();
        new Thread() {
            @Override
            public void run() {
                Message msg = myhandler.obtainMessage();
                msg.what = START_MAINACTIVITY;
                // The splash stays for about 500 ms before MainActivity opens.
                myhandler.sendMessageDelayed(msg, 500);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // If the splash is closed early, the pending message is dropped and MainActivity is not
        // started.
        myhandler.removeMessages(START_MAINACTIVITY);
        super.onDestroy();
    }

    private void initBaseInfo() {
        //屏幕分辨率
        WindowManager wm = this.getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        PhoneBaceInfo.setPhoneScreenWidth(width);
        PhoneBaceInfo.setPhoneScreenHeight(height);

        //版本信息
        String verName = CurrentVersion.getVerName(this);
        PhoneBaceInfo.setCurrentVersionName(verName);
        PhoneBaceInfo.setPhoneOSVersion();
        PhoneBaceInfo.setPhoneModel();
        //输出目录路径
        MainActivity.OUT_STORAGE_PATH = this.getFilesDir().getAbsolutePath() + "/";
    }

    private void startMainActivity() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    public static class StartActiviytHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the activity after it is gone.
         */
        WeakReference<StartActivity> startActivity;

        StartActiviytHandler(StartActivity fragment) {
            startActivity = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StartActivity myActivity = startActivity.get();
            // Nothing is done if the activity has been collected or is already finishing.
            if (myActivity == null || myActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case START_MAINACTIVITY:
                    myActivity.startMainActivity();
                    break;
                default:
                    break;
            }
        }
    }
}
