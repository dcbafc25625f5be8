/*
 * Shows app names in a list with one checkbox per row and tracks which rows are ticked. The
 * boolean array checks holds the state per position and is sized in getCount. getView binds each
 * recycled row's checkbox to that array, and selAppList collects the ticked names in the order
 * they were checked.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

public class InstallBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> appList;
    private boolean[] checks;
    private List<String> selAppList = new ArrayList<String>();

    public InstallBaseAdapter(Context c, List<String> list) {
        this.mContext = c;
        this.appList = list;
    }

    
    /**
     * getCount then rebuilds checks when the size changes, which drops earlier ticks.
     */
    public void setAppList(List<String> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (appList == null) {
            return 0;
        } else {
            // checks is rebuilt as a new all-false array only when its length differs, so its
            // length always equals appList.size().
            if (checks == null || checks.length != appList.size()) {
                checks = new boolean[appList.size()];
            }
            return appList.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the app name.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewFolder {
        TextView nameTextView;
        CheckBox iconbox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewFolder folder;
        if (convertView == null || convertView.getTag() == null) {
            folder = new ViewFolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.apk_item_layout, parent, false);
            folder.nameTextView = (TextView) convertView
                    .findViewById(R.id.item_name);
            folder.iconbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(folder);
        } else {
            folder = (ViewFolder) convertView.getTag();
        }
        // Detaches the listener tied to the row's previous position before the reused view gets a
        // new one.
        folder.iconbox.setOnCheckedChangeListener(null);
        folder.nameTextView.setText(appList.get(position));
        folder.iconbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean checkstate) {
                        checks[position] = checkstate;
                        if (checkstate) {
                            selAppList.add(appList.get(position));
                        } else {
                            // Removes the first entry equal to this name.
                            selAppList.remove( appList.get(position));
                        }
                    }
                });
        folder.iconbox.setChecked(checks[position]);
        return convertView;
    }

    public List<String> getSelectAPPList() {
        return selAppList;
    }

    public boolean[] getSelectItem() {
        // Returns the adapter's own array, not a copy.
        return checks;
    }

}
