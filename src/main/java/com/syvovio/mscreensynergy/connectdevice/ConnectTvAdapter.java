/*
 * Keeps the list of discovered televisions shown in the device-choice list and binds each one to a
 * row. setListItems rebuilds the backing list from IppTelevision objects through addTvDevice, and
 * carries over which device is being renamed. getView then reads each ConnectTvItem, shows either
 * its name or an edit box, and marks the connected device via LANTvControl. It also turns taps
 * into messages on MainActivity.mainActivityHandler. Text typed in the rename box is trimmed to a
 * weighted length of 10 and copied into the static input_value.
 */
package com.syvovio.mscreensynergy.connectdevice;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ConnectTvAdapter extends BaseAdapter {

    /**
     * Backing list for every adapter query; getTvItems hands out this same list object, so changes
     * made through it are seen by the adapter.
     */
    private List<ConnectTvItem> mItems = new ArrayList<ConnectTvItem>();
    private Context context = null;
    /**
     * Shared across getView calls and reassigned on each one, so after a call it refers to the
     * holder of the row bound last.
     */
    private ViewHolder holder = null;
    /**
     * Fallback name for devices with neither name nor IP; filled from the string resource when a
     * Context is given, and from a hard-coded string if that is missing or empty.
     */
    private String unKownName = "";
    //搜索到的设备名称的修改的值，如果没有则是空字符串
    public static String input_value = "";

    public ConnectTvAdapter(Context context) {
        if (context != null) {
            unKownName = context.getResources().getString(R.string.unkown_tv_name);
        }
        if (TextUtils.isEmpty(unKownName)) {
            unKownName = "未知电视";
        }
        this.context = context;
    }

    //获取已在重命名的设备
    private ConnectTvItem getPreRenameConnectItem() {
        // Returns the first item whose renaming flag is set. If none is set, the loop runs out on
        // the last item, which is returned anyway; callers only copy its flag, which is then
        // false. Returns null only for an empty list.
        ConnectTvItem renameConnectItem = null;
        for (int i = 0; i < mItems.size(); i++) {
            renameConnectItem = mItems.get(i);
            if (renameConnectItem != null && renameConnectItem.isRenameingDeviceName()) {
                break;
            }
        }
        return renameConnectItem;
    }

    /**
     * A null list leaves the current items untouched. Otherwise the renaming item is captured
     * before mItems.clear(), because after clearing it could no longer be found, and each device
     * is re-added so the one with the same ID keeps its edit box open.
     */
    public void setListItems(List<IppTelevision> ippDeviceList) {
        if (ippDeviceList != null) {
            //获取重命名之前的设备
            ConnectTvItem preRenameConnectItem = getPreRenameConnectItem();
            mItems.clear();
            int ippDeviceListSize = ippDeviceList.size();
            Config.debugPrint("ConnectTvAdapter", "ippDeviceList.size()=" + ippDeviceList.size());
            for (int i = 0; i < ippDeviceListSize; i++) {
                IppTelevision ippTelvisionDevice = ippDeviceList.get(i);
                addTvDevice(ippTelvisionDevice, preRenameConnectItem);
            }
        }
    }

    /**
     * Turns one IppTelevision into a ConnectTvItem and appends it; a null device is skipped.
     * Duplicate IDs are not checked, so adding the same device twice yields two rows.
     */
    public void addTvDevice(IppTelevision ippTelvisionDevice, ConnectTvItem preRenameConnectItem) {
        if (ippTelvisionDevice != null) {
            int type = ippTelvisionDevice.mType;
            int deviceId = ippTelvisionDevice.mDeviceID;
            String deviceName = ippTelvisionDevice.mName;
            //如果名称为空,则设置成IP,如果IP也为空，则设置为“未知电视”
            if (deviceName == null || deviceName.equals("")) {
                String deviceIP = ippTelvisionDevice.getDeviceIP();
                if (TextUtils.isEmpty(deviceIP)) {
                    deviceName = unKownName;
                    ippTelvisionDevice.mName = unKownName;
                } else {
                    deviceName = deviceIP;
                    ippTelvisionDevice.mName = deviceIP;
                }
            }
            boolean isRenameingDeviceNameParam = false;
            // Only the device whose ID matches the previously renaming item inherits its rename
            // flag; every other new item starts in display mode.
            if (preRenameConnectItem != null && preRenameConnectItem.getDeviceID() == deviceId) {
                isRenameingDeviceNameParam = preRenameConnectItem.isRenameingDeviceName();
            }
            ConnectTvItem item = new ConnectTvItem(deviceId, type, deviceName, isRenameingDeviceNameParam, ippTelvisionDevice.mRenameMark);
            Config.debugPrint("ConnectTvAdapter", "deviceId=" + item.getDeviceID() + item.getItemName());
            mItems.add(item);
        }
    }

    /**
     * Removes only the first item with this ID; the break also stops the index loop before it runs
     * past the list, which is one shorter after remove.
     */
    public void removeTvDevice(int deviceID) {
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            ConnectTvItem item = mItems.get(i);
            if (item != null && item.getDeviceID() == deviceID) {
                mItems.remove(item);
                break;
            }
        }
    }

    /**
     * Returns null only for an empty list; on a non-empty list an out-of-range position throws
     * IndexOutOfBoundsException from List.get.
     */
    public ConnectTvItem getTvItem(int position) {
        if (mItems.size() != 0) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * Linear search by device ID; returns null when no item matches or the list is empty.
     */
    public ConnectTvItem getTvItemByDeviceId(int deviceID) {
        ConnectTvItem item = null;
        int size = mItems.size();
        for (int i = 0; i < size; i++) {
            item = mItems.get(i);
            if (item != null && item.getDeviceID() == deviceID) {
                return item;
            }
        }
        return null;
    }

    public List<ConnectTvItem> getTvItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the ID, so IDs are not tied to a device and change when
        // setListItems reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Config.debugPrint("ConnectTvAdapter", "getView position=" + position);
        // Rows are recycled: a new row is inflated and its views looked up once, then the
        // ViewHolder is stored as the tag and reused when convertView comes back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_tvlist_item, null);
            holder.tv_name_rlayout = (RelativeLayout) convertView.findViewById(R.id.tv_name_rlayout);
            holder.current_tv_img = (ImageView) convertView.findViewById(R.id.currenttv);
            holder.layout_name_default = (LinearLayout) convertView.findViewById(R.id.name_default);
            holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
            holder.layout_tv_modify = (LinearLayout) convertView.findViewById(R.id.tv_modify);
            holder.word_et = (EditText) convertView.findViewById(R.id.word_et);
            holder.tv_rename_layout = (RelativeLayout) convertView.findViewById(R.id.tv_rename_layout);
            holder.renameImg = (ImageView) convertView.findViewById(R.id.tv_rename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final ConnectTvItem item = mItems.get(position);
        // Renaming rows swap the name layout for the edit layout and take focus; both branches set
        // both layouts because a recycled row may still carry the other state.
        if (item.isRenameingDeviceName()) {
            holder.layout_name_default.setVisibility(View.GONE);
            holder.layout_tv_modify.setVisibility(View.VISIBLE);
            holder.word_et.setFocusable(true);
            holder.word_et.requestFocus();
        } else {
            holder.layout_name_default.setVisibility(View.VISIBLE);
            holder.layout_tv_modify.setVisibility(View.GONE);
        }

        //当前连接的设备显示标识
        if (LANTvControl.getConnectDevice() != null) {
            if (LANTvControl.getConnectDevice().getDeviceID() == item.getDeviceID()) {
                holder.current_tv_img.setVisibility(View.VISIBLE);
                holder.tv_rename_layout.setVisibility(View.VISIBLE);
            } else {
                holder.current_tv_img.setVisibility(View.INVISIBLE);
                holder.tv_rename_layout.setVisibility(View.GONE);
            }
        } else {
            holder.current_tv_img.setVisibility(View.INVISIBLE);
            holder.tv_rename_layout.setVisibility(View.GONE);
        }
        // The row layout and the name text post the same message (what SELECTED_SOME_TVDEVICE,
        // device ID in arg2), so a tap on either behaves alike.
        holder.tv_name_rlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.mainActivityHandler != null) {
                    Message msg = MainActivity.mainActivityHandler.obtainMessage();
                    msg.arg2 = item.getDeviceID();
                    msg.what = MainActivity.SELECTED_SOME_TVDEVICE;
                    MainActivity.mainActivityHandler.sendMessage(msg);
                }
            }
        });
        if (item.getItemName() != null) {
            holder.nametext.setText(item.getItemName().toString());
        }
        holder.nametext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.mainActivityHandler != null) {
                    Message msg = MainActivity.mainActivityHandler.obtainMessage();
                    msg.arg2 = item.getDeviceID();
                    msg.what = MainActivity.SELECTED_SOME_TVDEVICE;
                    MainActivity.mainActivityHandler.sendMessage(msg);
                }
            }
        });
        //修改标识
        holder.tv_rename_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.mainActivityHandler != null) {
                    Message msg = MainActivity.mainActivityHandler.obtainMessage();
                    msg.arg1 = item.getDeviceID();
                    msg.what = MainActivity.INNER_TO_RENAMETVDEVICE;
                    MainActivity.mainActivityHandler.sendMessage(msg);
                }
            }
        });
        // The rename image sends the same INNER_TO_RENAMETVDEVICE message as the rename layout
        // above, carrying the device ID in arg1 rather than in arg2 as the selection messages do.
        holder.renameImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.mainActivityHandler != null) {
                    Message msg = MainActivity.mainActivityHandler.obtainMessage();
                    msg.arg1 = item.getDeviceID();
                    msg.what = MainActivity.INNER_TO_RENAMETVDEVICE;
                    MainActivity.mainActivityHandler.sendMessage(msg);
                }
            }
        });

        //editTextView 文本修改监听
        final EditText word_et = holder.word_et; // this row's box (holder is the row bound last)
        // The EditText of a recycled row still holds the watcher from the item it showed before;
        // removing it first keeps one watcher per box, otherwise each edit would run the trimming
        // once per earlier binding.
        holder.word_et.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {

            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable value) {

                //选择时的开始到结束的位置
                editStart = word_et.getSelectionStart();
                editEnd = word_et.getSelectionEnd();
                //先去掉监听器，否则会出现栈溢出
                word_et.removeTextChangedListener(this);
                //注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
                //因为是中英混合，单个字符而言，calculateLength函数都会返回1
                while (calculateLength(value.toString()) > 10) {
                    // Deletes from one before the selection start to the selection end and moves
                    // both ends back by one, repeating until the weight fits; for example 21 ASCII
                    // letters weigh 10.5, which rounds to 11, so one letter is cut, leaving 20 at
                    // weight 10.
                    value.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
                word_et.addTextChangedListener(this);
                // input_value is static, so it holds the text of whichever rename box was edited
                // last, shared by every adapter instance.
                input_value = value.toString();
            }

        };
        holder.word_et.addTextChangedListener(holder.watcher);


        return convertView;
    }

    /*
     * 计算分配长度，1个中文算作1个长度，英文1个字符算作0.5个长度，结果四舍五入
     */
    private long calculateLength(CharSequence c) {
        // Characters 1 to 126 add 0.5 and everything else, including NUL and code 127, adds 1;
        // Math.round rounds halves up, so "abc" weighs 1.5 and returns 2, while "ab中" weighs
        // exactly 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Caches the row's child views plus the TextWatcher currently attached to word_et, so a
     * recycled row can detach that watcher before attaching a new one.
     */
    private static class ViewHolder {

        private ImageView current_tv_img;
        private EditText word_et;
        private TextWatcher watcher;
        private RelativeLayout tv_name_rlayout; //设备名称Layout
        private TextView nametext;     //设备名称
        private LinearLayout layout_name_default; //显示设备名称
        private LinearLayout layout_tv_modify; //修改设备名称
        private RelativeLayout tv_rename_layout; //修改设备名称标识
        private ImageView renameImg;        //重命名标识

    }

}
