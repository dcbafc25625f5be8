/*
 * Guide page that lists apps offered for one-key install and sends the user's choice to the TV.
 * onCreate starts a thread that requests the recommended-app page, but the list is filled only in
 * IPPCallBack, which parses that page's data into appdata and hands the app titles to the adapter.
 * The OK button copies the adapter's selected names into appdata, sends it to the TV on a new
 * thread and reports "Y" to the page listener. It reports "N" instead when no app data has
 * arrived.
 */
package com.syvovio.mscreensynergy.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.OnekeyApp;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemOneKeyAppData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FastInstallApkFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView apkView;
    private Button next_btn;
    private InstallBaseAdapter baseAdapter;
    private Thread mThread;
    private ItemOneKeyAppData appdata;
    private List<Boolean> seListbList;
    private IppCallback ippCallback;
    private String nameStr;
    private String apkINfoStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseAdapter = new InstallBaseAdapter(GuideFragementActivity.guideContext, null);
        getInstallAPPList();
    }

    @Override
    public void registerPageClickListener(onPageClickListener listener,
                                          String pageData) {
        pageClickListener = listener;
        pageInfoStr = pageData;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View apkListView = inflater.inflate(R.layout.install_apk_layout, null);
        apkView = (ListView) apkListView.findViewById(R.id.apk_list);
        next_btn = (Button) apkListView.findViewById(R.id.ok_btn);
        next_btn.setOnClickListener(this);
        apkView.setAdapter(baseAdapter);
        apkView.setOnItemClickListener(this);

        return apkListView;
    }

    //获取可安装的app列表
    private void getInstallAPPList() {
        // dialogEventListener is null-checked here, so loading still starts if no dialog listener
        // was registered before onCreate.
        if (dialogEventListener != null) dialogEventListener.onDialogShowEvent("获取应用列表中...");
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The returned page data is not kept here; this fragment takes its list from
                // IPPCallBack.
                LANTvControl.getCurrentPageMenuData(GuideFragementActivity.guideContext.getResources().getString(R.string.recommand_app), false);
            }
        });
        mThread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            if (appdata == null)
                pageClickListener.onSubScribeCallBack("N");
            else {
                // The selection is copied on the UI thread before the sending thread starts, so
                // the JSON that thread builds includes it.
                appdata.installAppNames = baseAdapter.getSelectAPPList();
                mThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        LANTvControl.setConnectReq2TV(appdata.name, JsonUtil.toJson(appdata, ItemOneKeyAppData.class));
                    }
                });
                mThread.start();
                pageClickListener.onSubScribeCallBack("Y");
            }
        }
    }

    @Override
    public void IPPCallBack(String pagename, String data) {
        // The dialog is dismissed for every page name, but only a page name containing the
        // recommended-app string replaces appdata and the list.
        if (dialogEventListener != null) dialogEventListener.onDialogDismissEvent();
        if (pagename.contains(GuideFragementActivity.guideContext.getResources().getString(R.string.recommand_app))) {

            appdata = (ItemOneKeyAppData) parseJsonToBean(data, ItemOneKeyAppData.class);
            baseAdapter.setAppList(getAPPList(appdata.oneKeyApkList));
        }
    }

    private List<String> getAPPList(List<OnekeyApp> apps) {
        List<String> appList = new ArrayList<String>();
        // Null input gives null, not an empty list; otherwise the titles come out in the same
        // order as the apps.
        if (apps == null) return null;
        for (OnekeyApp app : apps) {
            appList.add(app.getApktitle());
        }

        return appList;
    }

    @Override
    public void updateCurrentPageInfo(String pageInfo) {
    }

    @Override
    public void onIppDeviceFindService(boolean result) {

    }

}
