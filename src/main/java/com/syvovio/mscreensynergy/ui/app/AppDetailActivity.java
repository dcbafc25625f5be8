/*
 * Shows one TV app's details and lets the user start, uninstall or download-and-install it on the
 * connected TV. onCreate reads the app id and the TV's installed package list from the intent.
 * initViews first paints any cached JSON for that id, then queues a network fetch through the
 * handler; a successful fetch repaints the page and rewrites the cache. Install progress arrives
 * through InstallStatusListener, which is registered only between onStart and onStop, and every
 * view update from it or from the background uninstall check goes through the handler.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.chiq3.IppAppInstallCode;
import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.app.AppApi;
import com.syvovio.mscreensynergy.data.app.bean.HwAppDetailInfo;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.view.EmptyHintView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AppDetailActivity extends BaseActivity {

    @Bind(R.id.app_detail_icon)
    protected ImageView mIconView;
    @Bind(R.id.app_detail_name)
    protected TextView mTitleView;
    @Bind(R.id.app_detail_type)
    protected TextView mTypeView;
    @Bind(R.id.app_detail_version)
    protected TextView mVersionView;
    @Bind(R.id.app_detail_size)
    protected TextView mSizeView;
    @Bind(R.id.app_detail_desc)
    protected TextView mDescView;
    @Bind(R.id.app_detail_rating)
    protected RatingBar mRatingView;
    @Bind(R.id.app_detail_desc_pic_content_layout)
    protected LinearLayout mPicConLayout;
    @Bind(R.id.app_detail_installed_button_layout)
    protected RelativeLayout mInstalledLayout;
    @Bind(R.id.app_detail_empty_hint_view)
    protected EmptyHintView mEmptyHintView;
    @Bind(R.id.app_detail_start_btn)
    protected Button mStartBtn;
    @Bind(R.id.app_detail_uninstall_btn)
    protected Button mUninstallBtn;
    @Bind(R.id.app_detail_download_btn)
    protected Button mDownloadBtn;
    @Bind(R.id.app_detail_desc_pic_scroll_view)
    protected HorizontalScrollView mDescPicScrollView;
    @Bind(R.id.app_detail_page_scroll_view)
    protected AppCustomScrollView mPageScrollView;

    private IppManager ippManager;

    private InstallStatusListener installListener;

    /**
     * Computed once when the class loads; each app's detail JSON is stored under this folder in a
     * file named by its app id.
     */
    private static final String cacheDir = AppConfig.getExternalPath() + "/Cache/";

    /**
     * Set only when cached JSON parses and is shown; a later network failure then leaves that
     * content visible instead of showing the empty hint.
     */
    private boolean hasCache = false;

    private String appId;

    private String apkPackage;

    private String downloadUrl;

    /**
     * Handler message codes. For MSG_DOWNLOAD_STATUS, arg1 carries a string resource id; for
     * MSG_INSTALL_STATUS, the raw install state; for MSG_CHECK_TV_APP, 0 means the app may be
     * uninstalled.
     */
    private static final int MSG_DOWNLOAD_STATUS = 49;
    private static final int MSG_INSTALL_STATUS = 50;
    private static final int MSG_DETAIL_DATA = 48;
    private static final int MSG_CHECK_TV_APP = 51;

    /**
     * Package names of apps already on the TV, taken from the intent; when it is null, every app
     * counts as not installed.
     */
    private ArrayList<String> tvAppList;

    /**
     * Created without a looper argument, so it handles messages on the thread that builds the
     * activity; background callers post here to change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DETAIL_DATA: {
                    String id = (String) msg.obj;
                    loadDetail(id);
                    break;
                }
                case MSG_DOWNLOAD_STATUS:
                    int resId = msg.arg1;
                    mDownloadBtn.setText(resId);
                    break;
                case MSG_INSTALL_STATUS:
                    //安装状态，更新按钮
                    if (msg.arg1 == IppAppInstallCode.APP_STATE_INSTALLED
                            || msg.arg1 == IppAppInstallCode.APP_STATE_UNINSTALLED_FAIL) {
                        // An uninstall failure means the app is still on the TV, so it is treated
                        // like installed.
                        updateButtons(true);
                    } else if (msg.arg1 == IppAppInstallCode.APP_STATE_UNINSTALLED
                            || msg.arg1 == IppAppInstallCode.APP_STATE_INSTALLED_FAIL
                            || msg.arg1 == IppAppInstallCode.APP_STATE_DECRYPTION_FAIL
                            || msg.arg1 == IppAppInstallCode.APP_STATE_DOWN_FAIL) {
                        // Uninstalled, or any install, decryption or download failure, returns the
                        // page to the download state; other states leave the buttons as they are.
                        updateButtons(false);
                    }
                    break;
                case MSG_CHECK_TV_APP:
                    // Only the uninstall button depends on the TV's answer; the start button stays
                    // enabled.
                    mUninstallBtn.setEnabled(msg.arg1 == 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so status callbacks reach the page only while it is visible; updates
        // arriving while it is stopped are missed.
        ippManager.addListener(installListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ippManager.removeListener(installListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        // Views must be bound before initViews, which reads and fills them.
        ButterKnife.bind(this);

        appId = getIntent().getStringExtra("app_id");
        tvAppList = getIntent().getStringArrayListExtra("tv_app_list");
        // Both must exist before onStart registers the listener, which holds because onCreate runs
        // first.
        ippManager = IppManager.getInstance();
        installListener = new InstallStatusListener();

        initViews();
        showTvStatusBar(true);
    }

    private void showDetail(HwAppDetailInfo info) {
        // Cleared first because this runs once for cached data and again for fresh data; without
        // it the screenshots would be added twice.
        mPicConLayout.removeAllViews();
        CommonUtil.displayImage(info.getIcon(), mIconView, R.drawable.ic_launcher);
        boolean installed = false;
        // Installed means the detail's package name appears in the TV package list, checked by a
        // linear scan.
        if (tvAppList != null) {
            for (String s : tvAppList) {
                if (s.equals(info.getApkpkgname())) {
                    installed = true;
                    break;
                }
            }
        }
        // Stored before updateButtons, because its background check and the button handlers read
        // these fields.
        apkPackage = info.getApkpkgname();
        downloadUrl = info.getFileurl();
        updateButtons(installed);
        mTitleView.setText(info.getTitle());
        mTypeView.setText(" " + info.getCategory());
        mVersionView.setText(" " + (info.getVer() == null ? "" : info.getVer()));
        mSizeView.setText(String.format(getResources().getString(R.string.app_size), formatSize(info.getSize())));
        mDescView.setText(info.getDescription());
        mRatingView.setRating(info.getLevel());
        String apppic = info.getApppic();
        if (apppic != null && !apppic.isEmpty()) {
            // Screenshot URLs are separated by semicolons; a value made only of separators, such
            // as ";;", splits to an empty array, which the length check skips.
            String[] ones = apppic.split(";");
            if (ones.length > 0) {
                for (int i = 0; i < ones.length; i++) {
                    ImageView tmpView = new ImageView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.app_detail_poster_width),
                            getResources().getDimensionPixelSize(R.dimen.app_detail_poster_height));
                    // Margins are in raw pixels: the first picture gets 24 on the left, middle
                    // ones 18 on the left, and the last 18 on the left and 24 on the right. A
                    // single picture takes only the first branch, so it has no right margin.
                    if (i == 0) {
                        lp.setMargins(24, 0, 0, 0);
                    } else if (i == ones.length - 1) {
                        lp.setMargins(18, 0, 24, 0);
                    } else {
                        lp.setMargins(18, 0, 0, 0);
                    }
                    tmpView.setLayoutParams(lp);
                    CommonUtil.displayImage(ones[i], tmpView, R.drawable.ic_preloading_desc);
                    mPicConLayout.addView(tmpView);
                }
            }
        }
    }

    /**
     * Divides by 1024 and keeps at most two decimals, dropping trailing zeros: 1536 gives "1.5"
     * and 2048 gives "2".
     */
    private String formatSize(int bytesSize) {
        double r = bytesSize;
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(r / 1024);
    }

    private void loadDetail(String id) {
        AppApi.getAppDetail(id)
                .addActivityListener(this, new TaskListener<String, HwAppDetailInfo>() {
                    @Override
                    public void onTaskStart(Task<String, HwAppDetailInfo> task) {

                    }

                    @Override
                    public void onTaskSuccess(Task<String, HwAppDetailInfo> task, HwAppDetailInfo result) {
                        showEmptyHint(false);
                        showDetail(result);
                        // The fresh result overwrites the cache file for this app id whenever it
                        // serializes to JSON.
                        String json = HwAppDetailInfo.toJsonString(result);
                        if (json != null) {
                            CommonUtil.writeFile(json, cacheDir + appId);
                        }
                        hideLoadingProgress();
                    }

                    @Override
                    public void onTaskFail(Task<String, HwAppDetailInfo> task, Throwable error) {
                        // With cached content already on screen the failure is silent; otherwise
                        // the empty hint offers a retry.
                        if (!hasCache) {
                            showEmptyHint(true);
                        }
                        hideLoadingProgress();
                    }
                }).submit();
    }

    private void updateButtons(boolean installed) {
        if (installed) {
            mStartBtn.setEnabled(true);
            mUninstallBtn.setEnabled(true);
            mUninstallBtn.setText(R.string.uninstall);

            mDownloadBtn.setVisibility(View.GONE);
            mInstalledLayout.setVisibility(View.VISIBLE);

            // The TV lookup runs off the main thread. A missing app record defaults to allowing
            // uninstall, and the answer is posted back as MSG_CHECK_TV_APP.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IppAppInfo appInfo = ippManager.getTvController().getAppInfoByPkgName(apkPackage);
                    boolean canUninstall = true;
                    if (appInfo != null) {
                        canUninstall = appInfo.isCanUnInstall();
                    }
                    handler.sendMessage(handler.obtainMessage(MSG_CHECK_TV_APP, canUninstall ? 0 : 1, 0));
                }
            }).start();
        } else {
            // Resets the text and enabled state left over from an earlier download attempt.
            mDownloadBtn.setText(R.string.app_download);
            mDownloadBtn.setEnabled(true);

            mDownloadBtn.setVisibility(View.VISIBLE);
            mInstalledLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        showLoadingProgress();
        // Cached content is shown synchronously, so the page fills before the network answer; the
        // fetch itself is queued and runs after onCreate returns.
        loadCachedDetail();
        if (appId != null) {
            handler.obtainMessage(MSG_DETAIL_DATA, appId).sendToTarget();
        }
        // While a finger is on the screenshot strip, the page's pull effect is switched off so
        // horizontal swipes do not drag the whole page; returning false lets the strip still
        // scroll.
        mDescPicScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPageScrollView.setEnableScroll(false);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mPageScrollView.setEnableScroll(true);
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void showEmptyHint(boolean show) {
        mEmptyHintView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadCachedDetail() {
        String result = CommonUtil.readFile(cacheDir + appId);
        if (result != null) {
            HwAppDetailInfo info = HwAppDetailInfo.toJsonObject(result);
            if (info != null) {
                hasCache = true;
                showDetail(info);
            }
        }
    }

    @OnClick(R.id.app_detail_empty_hint_view)
    protected void OnEmptyHintClick() {
        // Retry path from the empty hint, using the same queued fetch as startup.
        if (appId != null) {
            showLoadingProgress();
            handler.obtainMessage(MSG_DETAIL_DATA, appId).sendToTarget();
        }
    }

    @OnClick(R.id.app_detail_start_btn)
    protected void onStartBtnClick() {
        // Every TV action first checks for a connected TV and otherwise only shows a toast.
        if (ippManager.hasCurrentTv()) {
            ippManager.getTvController().startTvApp(apkPackage);
        } else {
            showToast(R.string.not_connect_tv);
        }
    }

    @OnClick(R.id.app_detail_uninstall_btn)
    protected void onUninstallBtnClick() {
        if (ippManager.hasCurrentTv()) {
            final CHBottomDialogFragment dialog = new CHBottomDialogFragment()
                    .setContent("是否要卸载当前应用？", true);
            dialog.show(getFragmentManager(), "dialog");
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons are locked and relabelled before the request; the result comes
                    // back as MSG_INSTALL_STATUS, where updateButtons restores them.
                    mStartBtn.setEnabled(false);
                    mUninstallBtn.setEnabled(false);
                    mUninstallBtn.setText(R.string.uninstalling);
                    ippManager.getTvController().uninstallAppsFromTv(apkPackage);
                }
            });
        } else {
            showToast(R.string.not_connect_tv);
        }
    }

    @OnClick(R.id.app_detail_download_btn)
    protected void onDownloadBtnClick() {
        if (ippManager.hasCurrentTv()) {
            final CHBottomDialogFragment dialog = new CHBottomDialogFragment()
                    .setContent("是否要下载并安装当前应用？", true);
            dialog.show(getFragmentManager(), "dialog");
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download text is set through the handler. Later, the DOWNLOADED status
                    // switches it to installing, and the final install status resets the buttons.
                    mDownloadBtn.setEnabled(false);
                    handler.obtainMessage(MSG_DOWNLOAD_STATUS, R.string.downloading, 0).sendToTarget();
                    ippManager.getTvController().installTvApp(downloadUrl, apkPackage);
                }
            });
        } else {
            showToast(R.string.not_connect_tv);
        }
    }

    @OnClick(R.id.app_detail_back)
    protected void onBackBtnClick() {
        finish();
    }

    /**
     * Only posts messages to handler. Status APP_STATE_DOWNLOADED applies whatever the package is;
     * other statuses count only for this page's package.
     */
    private class InstallStatusListener extends Binder implements IppManager.NetworkChangeListener {
        /**
         * Building messages on the handler keeps the view changes on the handler's thread,
         * whatever thread calls this.
         */
        @Override
        public void onNetworkChanged(int status, String packName) {
            Message msg = null;
            if (status == IppAppInstallCode.APP_STATE_DOWNLOADED) {
                msg = handler.obtainMessage(MSG_DOWNLOAD_STATUS, R.string.installing, 0);
            } else if (apkPackage != null && apkPackage.equals(packName)) {
                msg = handler.obtainMessage(MSG_INSTALL_STATUS, status, 0);
            }
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
