/*
 * Runs a sequence of network checks and shows each result in its own status row. setupViews first
 * checks that Wi-Fi is on and connected, and otherwise marks every row failed and stops. If Wi-Fi
 * is connected, it shows the SSID and chains TestStep runnables so the LAN, WAN, server and delay
 * tests run one after another. Each step reports its start and finish through the shared handler,
 * and the mDestroyed flag turns every pending callback into a no-op once the activity is
 * destroyed.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.nettest.BaiduLanTestTask;
import com.syvovio.mscreensynergy.nettest.LanTestTask;
import com.syvovio.mscreensynergy.nettest.NetDelayTestTask;
import com.syvovio.mscreensynergy.nettest.ServerTestTask;
import com.syvovio.mscreensynergy.nettest.TestTask;
import com.syvovio.mscreensynergy.view.AppToolBar;
import com.syvovio.mscreensynergy.view.NetStatusLayout;

public class NetworkTestActivity extends AppCompatActivity {

    /**
     * The activity is created on the main thread, so runnables that test listeners post here run
     * there; handleMessage adds nothing to the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Bind(R.id.toolbar)             AppToolBar mToolbar;

    @Bind(R.id.text_ssid)                  TextView mTextSSID;
    @Bind(R.id.layout_wifi_ssid)           NetStatusLayout mSSIDStatus;
    @Bind(R.id.layout_lan_status)          NetStatusLayout mLanStatus;
    @Bind(R.id.layout_wan_status)          NetStatusLayout mWanStatus;
    @Bind(R.id.layout_server_status)       NetStatusLayout mServerStatus;
    @Bind(R.id.layout_router_status)       NetStatusLayout mRouterStatus;
    @Bind(R.id.layout_delay_status)        NetStatusLayout mDelayStatus;

    /**
     * Set in onDestroy and checked by TestStep and each posted runnable, so callbacks that arrive
     * after destruction do not touch views.
     */
    private boolean mDestroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);
        // setupViews calls methods on the bound fields, so binding must come first.
        ButterKnife.bind(this);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // This clears only handler's queue. The first step was posted on mLanStatus, so
        // TestStep.run relies on mDestroyed instead.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setupViews() {
        mToolbar.setAppTitle(R.string.network_test);
        mToolbar.setContentInsetsAbsolute(0, 0);

        mSSIDStatus.setTestTitle(getString(R.string.nettest_ssid));
        mLanStatus.setTestTitle(getString(R.string.nettest_lan));
        mWanStatus.setTestTitle(getString(R.string.nettest_wan));
        mServerStatus.setTestTitle(getString(R.string.nettest_chiq_server));
        mDelayStatus.setTestTitle(getString(R.string.nettest_net_delay));
        mRouterStatus.setTestTitle(getString(R.string.nettest_router_load));

        mRouterStatus.setVisibility(View.GONE);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // With Wi-Fi disabled or not connected, no test starts and every row shows failure,
        // including the hidden router row.
        if (wifiManager.getWifiState() != android.net.wifi.WifiManager.WIFI_STATE_ENABLED){
            markAllFailed();
            return;
        }
        if (!isWifiConnected(this)) {
            markAllFailed();
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
        // The quotes that getSSID puts around a UTF-8 name are removed before display, so "Home"
        // is shown as Home.
        if (TextUtils.isEmpty(ssid)) {
            mSSIDStatus.onTestEnd(TestTask.STATUS_FAIL, null);
        }else {
            mSSIDStatus.onTestEnd(TestTask.STATUS_GOOD, ssid.replace("\"", ""));
        }

        // Tests run one after another: LAN, WAN, server, delay
        TestStep delayStep = new TestStep(mDelayStatus, new NetDelayTestTask(this), null, null);
        // Steps are built last-to-first because each one needs its successor, and a step with a
        // null next ends the chain. Every step here gets a null ssid, which TestStep passes to
        // TestTask.start.
        TestStep serverStep = new TestStep(mServerStatus, new ServerTestTask(this), null, delayStep);
        TestStep wanStep = new TestStep(mWanStatus, new BaiduLanTestTask(this), null, serverStep);
        TestStep lanStep = new TestStep(mLanStatus, new LanTestTask(this), null, wanStep);
        // The LAN step starts 500 ms after setup and is posted on the view rather than on handler.
        mLanStatus.postDelayed(lanStep, 500);
    }

    private void markAllFailed() {
        mSSIDStatus.onTestEnd(TestTask.STATUS_FAIL, getString(R.string.wifi_disable));
        mLanStatus.onTestEnd(TestTask.STATUS_FAIL, null);
        mWanStatus.onTestEnd(TestTask.STATUS_FAIL, null);
        mServerStatus.onTestEnd(TestTask.STATUS_FAIL, null);
        mDelayStatus.onTestEnd(TestTask.STATUS_FAIL, null);
        mRouterStatus.onTestEnd(TestTask.STATUS_FAIL, null);
    }

    /**
     * Returns false when the context is null or no Wi-Fi NetworkInfo is available; otherwise
     * returns whether that network is connected.
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * One link in the test chain: it runs tester, updates status when the test starts and ends,
     * then runs next.
     */
    class TestStep implements Runnable {

        NetStatusLayout status;
        TestTask tester;
        String ssid;
        Runnable next;

        TestStep(NetStatusLayout status, TestTask tester, String ssid, Runnable next) {
            this.status = status;
            this.tester = tester;
            this.ssid = ssid;
            this.next = next;
        }

        @Override
        public void run() {
            // A null tester also ends the chain, since next is never reached.
            if (tester == null || mDestroyed) {
                return;
            }


            tester.start(ssid, new TestTask.Listener() {

                @Override
                public void onStart() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            TestStep.this.status.onTestStart();
                        }
                    });
                }

                @Override
                public void onFinish(final int status) {
                    // Waits 1000 ms before showing the result and tester's description, then calls
                    // next.run directly on the handler's thread, so each test begins at least a
                    // second after the previous one ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            TestStep.this.status.onTestEnd(status, tester.getDescription());
                            if (next != null) {
                                next.run();
                            }
                        }
                    }, 1000);
                }
            });

        }
    }
}
