/*
 * Feeds a list of TVs in which one row, chosen by the caller's index, is shown as connected and
 * the rest as waiting to connect. setSelectedIndex stores the index, and getView compares it with
 * each position. The connected row's edit button carries its position as a tag. The nested
 * TvClickListener reads that tag back and passes it to onEditClick, so callers subclass it instead
 * of handling raw clicks.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;

import java.util.ArrayList;
import java.util.List;

public class TvSelectorAdapter extends BaseAdapter {

	private Context context;

	private final LayoutInflater inflater;

	private List<IppTvInfo> tvList = null;

	private int count = 0;

	private TvClickListener clickListener;

	private int selectedIndex = -1;

	public TvSelectorAdapter(Context context, ArrayList<IppTvInfo> tvList, TvClickListener clickListener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.tvList = tvList;
		this.count = (this.tvList == null ? 0 : this.tvList.size());

		this.clickListener = clickListener;
	}

	/**
	 * 设置当前选中的index
	 */
	public void setSelectedIndex(int index) {
		// No range check here: an index of -1 or one past the last row simply leaves every row in
		// the waiting state.
		selectedIndex = index;
	}

	/**
	 * 设置展示的电视列表
	 */
	public void setTvList(List<IppTvInfo> tvList) {
		this.tvList = tvList;
		// count is recomputed here; getCount and the bounds check in getItem both use it.
		count = (this.tvList == null ? 0 : this.tvList.size());
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (position>=0 && position<count) {
			return tvList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TvSelectorViewHolder holder = null;
		View viewItem = null;

		if (convertView == null) {
			holder = new TvSelectorViewHolder();
			viewItem = inflater.inflate(R.layout.item_tv_selector_list, null);
			holder.name = (TextView) viewItem.findViewById(R.id.tv_selector_item_name_view);
			holder.state = (TextView) viewItem.findViewById(R.id.tv_selector_item_state_view);
			holder.stateIcon = (ImageView) viewItem.findViewById(R.id.tv_selector_item_state_icon_view);
			holder.connectedIcon = (ImageView) viewItem.findViewById(R.id.tv_selector_item_connected_state_view);
			holder.editButton = (Button) viewItem.findViewById(R.id.tv_selector_item_edit_btn);
			viewItem.setTag(holder);
		} else {
			viewItem = convertView;
			holder = (TvSelectorViewHolder) viewItem.getTag();
		}

		holder.name.setText(tvList.get(position).getTvName());

		if (selectedIndex == position) {
			holder.name.setSelected(true);
			holder.stateIcon.setBackgroundResource(R.drawable.tv_connected);
			holder.state.setText(R.string.already_connected);
			holder.connectedIcon.setVisibility(View.VISIBLE);
			holder.editButton.setVisibility(View.VISIBLE);
			holder.editButton.setOnClickListener(clickListener);
			// The tag is rewritten on every bind because rows are recycled; if row 2 is the
			// selected one, a click on its button reaches onEditClick(2).
			holder.editButton.setTag(position);
		} else {
			holder.name.setSelected(false);
			holder.stateIcon.setBackgroundResource(R.drawable.tv_wait_connect);
			holder.state.setText(R.string.open_waiting_connect);
			holder.connectedIcon.setVisibility(View.INVISIBLE);
			holder.editButton.setVisibility(View.INVISIBLE);
		}

		return viewItem;
	}

	private class TvSelectorViewHolder {
		public TextView name;
		public TextView state;
		public ImageView stateIcon;
		public ImageView connectedIcon;
		public Button editButton;
	}

	public abstract static class TvClickListener implements View.OnClickListener {
		public abstract void onEditClick(int position);

		@Override
		public void onClick(View v) {
			// The cast expects an Integer tag, which getView sets only on the selected row's edit
			// button.
			onEditClick((Integer)v.getTag());
		}
	}
}
