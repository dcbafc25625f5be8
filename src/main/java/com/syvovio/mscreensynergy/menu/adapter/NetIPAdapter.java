/*
 * Builds the six rows of a wired-network IP settings form from an ItemNetIPData. The first row is
 * an auto switch, followed by rows for IP, mask, gateway and two DNS entries. getView draws the
 * switch on row 0; for the other rows it draws edit views when bAuto is not 1, or plain text when
 * it is. Edits come back through dataListener, which writes into the same ipData object, and
 * getSetIpData returns that object with the edits applied.
 */
package com.syvovio.mscreensynergy.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.itemdata.ItemNetIPData;
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.menu.MenuBaseViewManger;

import java.util.ArrayList;
import java.util.List;

/**
 * IP设置适配器
 *
 */
public class NetIPAdapter extends BaseAdapter {
	private Context mContext;
	private ItemNetIPData ipData;
	/**
	 * Reused across calls. constractLists clears it, so rows never pile up.
	 */
	private List<ItemData> itemDatas = null;
	private MenuBaseViewManger viewManger;
	
	public NetIPAdapter(Context context) {
		mContext = context;
		viewManger = MenuBaseViewManger.getInstance(context);
	}
	
	/**
	 * 生产配置项:数据处理
	 */
	private void constractLists(){
		if(itemDatas == null){
			itemDatas = new ArrayList<ItemData>();
		}else{
			itemDatas.clear();
		}
		// Row order matters: getView treats index 0 as the switch and casts it to ItemOptionData,
		// so this row must stay first.
		itemDatas.add(new ItemOptionData("自动获取", "bauto", ipData.getBAuto(), true,DataType.item_net_cable));
		itemDatas.add(new ItemData("IP地址", 0, ipData.getIPdata(), DataType.item_net_cable_info));
		itemDatas.add(new ItemData("子网掩码", 0, ipData.getmask(), DataType.item_net_cable_info));
		itemDatas.add(new ItemData("网关", 0, ipData.getGateway(), DataType.item_net_cable_info));
		itemDatas.add(new ItemData("DNS1", 0, ipData.getDns1(), DataType.item_net_cable_info));
		itemDatas.add(new ItemData("DNS2", 0, ipData.getDns2(), DataType.item_net_cable_info));
	}
	
	/**
	 * 设置IP信息
	 * @param ipData
	 */
	public void setItemDataLists(ItemNetIPData ipData){
		// Must be called before the list draws, since every row after the first reads ipData's
		// bAuto in getView.
		this.ipData = ipData;
		constractLists();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemDatas ==null ? 0 : itemDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the index back, not an ItemData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewFolder folder = null;
		if(contentView == null){
			folder = new ViewFolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.setmeun_item, parent,false);
			folder.itemTextView = (TextView) contentView.findViewById(R.id.item_name);
			folder.layout = (LinearLayout) contentView.findViewById(R.id.view);
			contentView.setTag(folder);
		}else{
			folder = (ViewFolder) contentView.getTag();
		}
		folder.itemTextView.setText(itemDatas.get(position).showName);
		// Rows are recycled, so the right-hand area is emptied before the view for this position
		// is added.
		folder.layout.removeAllViews();
		if(position == 0){
			folder.layout.addView(viewManger.addSwitchSlipView((ItemOptionData)itemDatas.get(position),dataListener));
		}else{
			// Example: when bAuto is 1, rows 1 to 5 show as text; any other value, such as 0,
			// shows them as edit views.
			if(ipData.getBAuto() != 1){
				folder.layout.addView(viewManger.addEditIPView(dataListener, itemDatas.get(position)));
			}else{
				folder.layout.addView(viewManger.addTextViewDirec(itemDatas.get(position).name));
			}
		}
		return contentView;
	}

	class ViewFolder {
		public LinearLayout layout;  
		public TextView itemTextView;
	}
	
	MenuBaseViewManger.onDataChangeCallBack dataListener = new MenuBaseViewManger.onDataChangeCallBack() {
		@Override
		public void dataChange(int state) {
			// Toggling the switch changes bAuto and redraws the list, so rows 1 to 5 swap between
			// edit views and text at once.
			ipData.bAuto = state;
			notifyDataSetChanged();
		}
		@Override
		public void dataSet(String data,String name) {
			// Names are compared with the labels used in constractLists, and any other name is
			// ignored. Renaming a label there needs the same change here.
			if(name.equals("IP地址")){
				ipData.ip = data;
			}else if(name.equals("子网掩码")){
				ipData.mask = data;
			}else if(name.equals("网关")){
				ipData.gateway = data;
			}else if(name.equals("DNS1")){
				ipData.dns1 = data;
			}else if(name.equals("DNS2")){
				ipData.dns2 = data;
			}
		}
	};
	public ItemNetIPData getSetIpData(){
		return  ipData;
	}
}
