/*
 * Shows the launch screen and, once the permission check completes, waits one second. It then
 * either shows an ad in mAdLayout or opens MainActivity and finishes. Message 0 on delayHandler
 * drives both cases. The ad listener clears adPending and resends message 0, so that second pass
 * always leads to MainActivity.
 */
package com.syvovio.mscreensynergy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ad.AdManager;

/**
 * [Main enter]
 * 启动页面
 *
 */
public class StartActivity extends BaseActivity {

    @Bind(R.id.launch_ad_layout) protected RelativeLayout mAdLayout;

    private boolean adPending = false;
    private AdManager adManager;

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // && short-circuits, so adManager is consulted only when adPending is true.
                    if (adPending && adManager.hasAdToShow()) {
                        adManager.setAdContainer(mAdLayout);
                        adManager.setListener(adListener);
                        adManager.show();
                    } else {
                        startPage(MainActivity.class);
                        finish();
                    }
                    break;
            }
        }
    };

    private AdManager.AdListener adListener = new AdManager.AdListener() {
        @Override
        public void onAdSkipped() {
            adPending = false;
            delayHandler.sendEmptyMessage(0);
        }

        @Override
        public void onAdFinished() {
            adPending = false;
            delayHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        CheckPermissionFragment.checkOrRequest(this, new Runnable() {

            @Override
            public void run() {
                delayHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing a pending message 0 keeps a destroyed activity from opening MainActivity.
        delayHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Not calling super keeps the back key from closing the launch screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing 欢迎界面按返回键不处理任何事件
    }
}
