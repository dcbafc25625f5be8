/*
 * Feeds a ListView of TV entries, one row per IppTvInfo showing its name, with at most one row
 * marked as selected. selectTv finds that entry by equals and stores its index. getView then
 * highlights that row and shows its edit button, wired to the listener given at construction,
 * while every other row hides the button.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视选择列表适配器
 */
public class TvListAdapter extends BaseAdapter {

	private Context context;

	private final LayoutInflater inflater;

	private List<IppTvInfo> tvList = null;

	/**
	 * Row count cached from the list whenever the constructor or setTvList runs; later changes to
	 * the list itself are not counted until setTvList is called again.
	 */
	private int count = 0;

	private View.OnClickListener editClickListener;

	private int selectedIndex = -1;

	/**
	 * 构造函数，初始化数据
	 */
	public TvListAdapter(Context context, ArrayList<IppTvInfo> tvList, View.OnClickListener editClickListener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.tvList = tvList;
		this.count = (this.tvList == null ? 0 : this.tvList.size());

		this.editClickListener = editClickListener;
	}

	public void selectTv(IppTvInfo tvInfo) {
		// Reset first so that a null argument, an empty list or no equal entry all leave no row
		// selected; when several entries are equal, the first index wins.
		selectedIndex = -1;
		if (tvInfo!=null && tvList!=null && tvList.size()>0) {
			for (int i = 0; i < tvList.size(); ++i) {
				if (tvList.get(i).equals(tvInfo)) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	/**
	 * 设置展示的电视列表
	 */
	public void setTvList(List<IppTvInfo> tvList) {
		this.tvList = tvList;
		count = (this.tvList == null ? 0 : this.tvList.size());
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to count minus one yield null instead of reaching the list.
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
		TvListViewHolder holder = null;
		View viewItem = null;

		// A recycled row already carries its holder as a tag, so the child views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new TvListViewHolder();
			viewItem = inflater.inflate(R.layout.item_main_tv_list, null);
			holder.name = (TextView) viewItem.findViewById(R.id.tv_list_item_name);
			holder.editButton = (Button) viewItem.findViewById(R.id.tv_list_item_edit_btn);
			viewItem.setTag(holder);
		} else {
			viewItem = convertView;
			holder = (TvListViewHolder) viewItem.getTag();
		}

		holder.name.setText(tvList.get(position).getTvName());

		if (selectedIndex == position) {
			holder.name.setSelected(true);
			holder.editButton.setVisibility(View.VISIBLE);
			holder.editButton.setOnClickListener(editClickListener);
		} else {
			holder.name.setSelected(false);
			// INVISIBLE rather than GONE keeps the button's space, so selected and unselected rows
			// keep the same layout.
			holder.editButton.setVisibility(View.INVISIBLE);
		}

		return viewItem;
	}

	private class TvListViewHolder {
		public TextView name;
		public Button editButton;
	}
}
