/*
 * Holds the TV app list and IP list handed in from outside and notifies subclasses after each
 * replacement; each setter stores the list before calling its hook, so the hook sees the new list.
 */
package com.syvovio.mscreensynergy.ui.app;

import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.chiq3.data.IppIpInfo;
import com.syvovio.mscreensynergy.ui.BaseFragment;

import java.util.List;

public abstract class AppBaseFragment extends BaseFragment {

    protected List<IppIpInfo> ipList;

    protected List<IppAppInfo> appList;

    public void setAppList(List<IppAppInfo> list) {
        this.appList = list;
        onAppListChanged();
    }

    public void setIpList(List<IppIpInfo> list) {
        this.ipList = list;
        onIpListChanged();
    }

    public abstract void onAppListChanged();

    public abstract void onIpListChanged();
}
