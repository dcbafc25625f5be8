/*
 * Lists the apps installed on the connected TV, one ListView row each, with a start button and,
 * for removable apps, an uninstall button guarded by a confirmation dialog. Row icon URLs start
 * from a base URL that updateIconBaseUrl derives from the TV's network interfaces, so that call
 * should come before rows are drawn; each row appends its package name as the pkg query parameter.
 * Start and uninstall requests go to the TV controller obtained from IppManager. setApps only
 * swaps the list reference, so the caller has to notify the adapter to redraw.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.chiq3.data.IppIpInfo;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.util.CommonUtil;

import java.util.List;

public class InstalledAppAdapter extends BaseAdapter {
    private List<IppAppInfo> apps;
    private Context context;
    /**
     * Shared by every row; it is null until updateIconBaseUrl receives a non-empty interface list.
     */
    private String iconBaseUrl;
    private FragmentManager fragmentManager; // 卸载apk弹窗

    public InstalledAppAdapter(Context context, List<IppAppInfo> apps, FragmentManager fragmentManager) {
        this.apps = apps;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setApps(List<IppAppInfo> apps) {
        this.apps = apps;
    }

    public void updateIconBaseUrl(List<IppIpInfo> ipInfoList) {
        if (ipInfoList != null) {
            this.iconBaseUrl = buildIconUrl(ipInfoList);
        } else {
            this.iconBaseUrl = null;
        }
    }

    private String buildIconUrl(List<IppIpInfo> ipInfoList) {
        String iconUrl = null;
        if (ipInfoList.size() == 1) {
            iconUrl = "http://" + ipInfoList.get(0).getAddress() + ":12345/getappicon";
        } else if (ipInfoList.size() > 1) {
            // 优先使用有线网卡地址
            for (IppIpInfo ipInfo : ipInfoList) {
                if (ipInfo.getName().contains("eth")) {
                    iconUrl = "http://" + ipInfo.getAddress() + ":12345/getappicon";
                    break;
                }
            }

            if (iconUrl == null) {
                iconUrl = "http://" + ipInfoList.get(0).getAddress() + ":12345/getappicon";
            }
        }
        return iconUrl;
    }

    @Override
    public int getCount() {
        if (apps == null)
            return 0;
        else
            return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstalledAppViewHolder viewHolder;
        View view;
        // Rows are recycled: a row is inflated once and its child views are cached in the tag
        // holder, and a recycled row reuses that holder. Every state set below (enabled flags,
        // button text, listeners, divider) is therefore reset on each bind.
        if (convertView == null) {
            viewHolder = new InstalledAppViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_app_installed, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.app_installed_item_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.app_installed_item_name);
            viewHolder.startButton = (Button) view.findViewById(R.id.app_installed_item_start);
            viewHolder.uninstallButton = (Button) view.findViewById(R.id.app_installed_item_uninstall);
            viewHolder.divider = (RelativeLayout) view.findViewById(R.id.app_installed_item_divider);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (InstalledAppViewHolder) convertView.getTag();
        }

        final IppAppInfo app = apps.get(position);

        // 加载应用图标
        String iconUrl = iconBaseUrl + "?pkg=" + app.getPackageName();
        CommonUtil.displayImage(iconUrl, viewHolder.icon, R.drawable.ic_preloading);

        // 显示应用名称
        viewHolder.name.setText(app.getAppName());

        // 响应启动按钮事件
        viewHolder.startButton.setEnabled(true);
        // The start button was re-enabled just above because a recycled row may still be disabled
        // from an uninstall confirmed for another app.
        viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IppManager.getInstance().getTvController().startTvApp(app.getPackageName());
            }
        });

        // 响应移除按钮事件
        viewHolder.uninstallButton.setText(R.string.uninstall);
        // A disabled button ignores clicks, so a listener left on a recycled row never fires for
        // an app that cannot be uninstalled.
        if (!app.isCanUnInstall()) {
            viewHolder.uninstallButton.setEnabled(false);
        } else {
            // A final copy of this row's holder, so the dialog's confirm action can reach both
            // buttons.
            final InstalledAppViewHolder dialogHolder = viewHolder;
            viewHolder.uninstallButton.setEnabled(true);

            viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connected TV, the tap shows no dialog and nothing happens.
                    if(IppManager.getInstance().hasCurrentTv()) {
                        CHBottomDialogFragment dialogFragment = new CHBottomDialogFragment().setContent("是否要卸载当前应用？", true);
                        dialogFragment.show(fragmentManager, "dialog");

                        dialogFragment.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        dialogFragment.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming disables both buttons and shows the uninstalling text
                                // before the request is sent. Nothing here re-enables them, so the
                                // row keeps that state until it is bound again.
                                dialogHolder.startButton.setEnabled(false);
                                dialogHolder.uninstallButton.setEnabled(false);
                                dialogHolder.uninstallButton.setText(R.string.uninstalling);
                                IppManager.getInstance().getTvController().uninstallAppsFromTv(app.getPackageName());
                            }
                        });
                    }
                }
            });
        }

        // 隐藏分割线
        if (position == getCount() - 1) {
            // Only the last position hides its divider. Both branches are needed because a
            // recycled row may carry the other state.
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * 视图辅助类
     * 作为属性，用于缓存布局中的控件
     */
    private class InstalledAppViewHolder {
        public ImageView icon;
        public TextView name;
        public Button startButton;
        public Button uninstallButton;
        public RelativeLayout divider;
    }
}
