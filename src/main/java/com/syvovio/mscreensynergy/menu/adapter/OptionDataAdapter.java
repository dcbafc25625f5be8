/*
 * Lists option names and marks one row, select_item, with a select image. setPageInfo replaces the
 * names, the selection flags and the marked position together. setAdapterSelectItem moves only the
 * mark, and both calls redraw the list.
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
import com.syvovio.mscreensynergy.menu.MenuBaseViewManger;

import java.util.List;

/**
 * 子菜单列表数据适配器
 * 
 */
public class OptionDataAdapter extends BaseAdapter {
	private Context mContext;
	private int select_item;
	private List<String> objectNameList;
	private List<Boolean> selectList;
	private MenuBaseViewManger viewManger;

	public OptionDataAdapter(Context context) {
		this.mContext = context;
		viewManger = MenuBaseViewManger.getInstance(mContext);
	}
	/**
	 * 设置子菜单列表
	 */
	public void setPageInfo(List<String> nameList,List<Boolean> selList,int position) {
		objectNameList = nameList;
		selectList = selList;
		// A position outside 0 to count-1, such as -1, leaves every row unmarked.
		select_item = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objectNameList == null ? 0 : objectNameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Fails if setPageInfo has not yet supplied a list, unlike getCount, which returns 0.
		return objectNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewFolder folder = null;
		if (contentView == null) {
			folder = new ViewFolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.setmeun_item, parent, false);
			folder.itemTextView = (TextView) contentView.findViewById(R.id.item_name);
			folder.layout=(LinearLayout) contentView.findViewById(R.id.view);
			contentView.setTag(folder);
		} else {
			folder = (ViewFolder) contentView.getTag();
		}
		folder.itemTextView.setText(objectNameList.get(position));
		// Emptied first because rows are recycled; otherwise a reused view could keep the mark
		// from another position.
		folder.layout.removeAllViews();
		// Example: select_item 2 in a list of four puts the image only on the third row.
		if(position == select_item){
			folder.layout.addView(viewManger.addSelectImageBtn());
		}
		return contentView;
	}

	class ViewFolder {  
		public LinearLayout layout;//右边内容
        public TextView itemTextView;//左边内容
	}
	
	
	
	/**
	 * Moves the mark without replacing the names, so the position must index the list already set.
	 */
	public void setAdapterSelectItem(int  selPosition){
		select_item = selPosition;
		notifyDataSetChanged();
	}
	
}
