/*
 * Binds vote options to rows that show the option label, its vote count, a percentage bar and a
 * checked or unchecked mark. The adapter keeps the caller's list itself, and the sum of counts is
 * fixed when the adapter is built. The checked mark comes from OAVoteDetailActivity's static
 * checkKey, so the activity calls notifyDataSetChanged after changing it. Rows reuse a ViewHolder
 * stored as the view's tag.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.List;

/**
 * 功能描述：投票详情 ListView 适配器
 */
public class OAVoteListAdapter extends BaseAdapter {

	/**
	 * The same list object that was passed in, so count changes made by the activity appear on the
	 * next redraw.
	 */
	public List<OAVoteInfo.VoteInfo> mVotelist;
	/**
	 * Holds the total of this adapter's list; computed
	 * once in the constructor.
	 */
	private int totalNum = 0 ;

	private LayoutInflater mInflater;

	// 列表项控件缓存
	public class ViewHolder{
		public TextView name;
		public ProgressBar percent;
		public TextView poll;
		public ImageView check;
	}

	public OAVoteListAdapter(Context context, List<OAVoteInfo.VoteInfo> list) {
		mInflater = LayoutInflater.from(context);
		mVotelist = list;
		// The list must be non-null, since both this sum and getCount read it.
		totalNum = getTotalNum(list);
	}

	@Override
	public int getCount() {
		return mVotelist.size();
	}

	@Override
	public Object getItem(int position) {
		return mVotelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vote_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.vote_item_name);
			holder.percent = (ProgressBar) convertView.findViewById(R.id.vote_item_percent);
			holder.poll = (TextView) convertView.findViewById(R.id.vote_item_poll);
			holder.check = (ImageView) convertView.findViewById(R.id.vote_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.d("js", "mVotelist.get(position).getSubtitle():" + mVotelist.get(position).getChooseNum());
		holder.name.setText(mVotelist.get(position).getSubtitle());
		holder.poll.setText(String.valueOf(mVotelist.get(position).getChooseNum()));
		// Avoids dividing by zero when no option has votes. Example: 3 votes out of 8 gives 300/8
		// = 37 under integer division, so the bar rounds down.
		if (totalNum == 0) {
			holder.percent.setProgress(0);
		} else {
			holder.percent.setProgress(mVotelist.get(position).getChooseNum()*100/totalNum);
		}
		holder.poll.setVisibility(View.VISIBLE);
		// A row is checked when its key equals the activity's static selection; when checkKey is
		// null, no row is checked.
		if (mVotelist.get(position).getChoose().equals(OAVoteDetailActivity.checkKey)) {
			holder.check.setImageResource(R.drawable.vote_yes);
		} else {
			holder.check.setImageResource(R.drawable.vote_no);
		}

		return convertView;
	}

	/**
	 * Sums chooseNum over all options; an empty list gives 0, which sets every bar to 0.
	 */
	public  int getTotalNum(List<OAVoteInfo.VoteInfo> list) {
		int sum = 0; 
		for (OAVoteInfo.VoteInfo v:list) {
			sum += v.getChooseNum();
		}
		return sum;
	}
}
