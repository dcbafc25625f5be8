/*
 * Adapter for a ranked list of hot programmes: each row shows a poster, the name, a heat
 * percentage and a description. The first ten positions get a rank badge, and an extra text view
 * is shown only on the last row. The list can be swapped with refreshResultList, after which the
 * caller needs notifyDataSetChanged for the view to redraw. Posters go through the ImageLoader
 * with options that fall back to the default poster while loading, on an empty URI and on failure,
 * caching in memory and on disk.
 */
package com.syvovio.mscreensynergy.directbroadcast.subclassgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DirectHotAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<DirectHotProgrammeItem> mResultList = null;
	private LayoutInflater inflater = null; // 载入器
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * A null context leaves inflater null, and getView only inflates new rows when it is set.
	 */
	public DirectHotAdapter(Context context, List<DirectHotProgrammeItem> resultList) {
		mContext = context;
		mResultList = resultList;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.search_default_poster)
				.showImageForEmptyUri(R.drawable.search_default_poster).showImageOnFail(R.drawable.search_default_poster)
				.cacheInMemory(true).cacheOnDisk(true).build();
		if (mContext != null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public void refreshResultList(List<DirectHotProgrammeItem> resultList) {
		mResultList = resultList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mResultList != null ? mResultList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or any out-of-range position instead of throwing.
		return mResultList != null && mResultList.size() > 0 && position >= 0 && position < mResultList.size() ? mResultList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The parent is passed for layout params with attachToRoot false, since the list attaches
		// the row itself.
		if (convertView == null && inflater != null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.direct_hot_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imagePoster = (ImageView) convertView.findViewById(R.id.img_poster);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.title);
			viewHolder.topImageView = (ImageView) convertView.findViewById(R.id.top_imageview);
			viewHolder.detail1 = (TextView) convertView.findViewById(R.id.detail1);
			viewHolder.detail2 = (TextView) convertView.findViewById(R.id.detail2);
			viewHolder.blackTextView = (TextView) convertView.findViewById(R.id.black_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mResultList != null) {
			DirectHotProgrammeItem result = mResultList.get(position);
			// Only the last row shows blackTextView; both branches set visibility because the view
			// may be recycled from another position.
			if (position == mResultList.size()-1) {
				viewHolder.blackTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.blackTextView.setVisibility(View.GONE);
			}
			String posterUrl = result.getWikiCovePath();
			if (posterUrl != null) { // 有图片地址时加载封面图，否则显示默认图
				imageLoader.displayImage(posterUrl, viewHolder.imagePoster, options);
			} else {
				viewHolder.imagePoster.setImageResource(R.drawable.search_default_poster);
			}
			viewHolder.nameTxt.setText(result.getProgrammeName());
			// Example: a hot value of 87 is shown as 热度：87%.
			viewHolder.detail1.setText("热度："+result.getHot()+"%");
			viewHolder.detail2.setText("简介："+result.getProgrammeDescribe());
			// Positions 0 to 9 get badges top1 to top10; every other position hides the badge,
			// which a recycled row may still be showing.
			switch (position) {
			case 0:
				viewHolder.topImageView.setImageResource(R.drawable.top1);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 1:
				viewHolder.topImageView.setImageResource(R.drawable.top2);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.topImageView.setImageResource(R.drawable.top3);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.topImageView.setImageResource(R.drawable.top4);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.topImageView.setImageResource(R.drawable.top5);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 5:
				viewHolder.topImageView.setImageResource(R.drawable.top6);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 6:
				viewHolder.topImageView.setImageResource(R.drawable.top7);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 7:
				viewHolder.topImageView.setImageResource(R.drawable.top8);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 8:
				viewHolder.topImageView.setImageResource(R.drawable.top9);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;
			case 9:
				viewHolder.topImageView.setImageResource(R.drawable.top10);
				viewHolder.topImageView.setVisibility(View.VISIBLE);
				break;

			default:
				viewHolder.topImageView.setVisibility(View.GONE);
				break;
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView imagePoster;
		public TextView nameTxt;
		public ImageView topImageView;
		public TextView detail1;
		public TextView detail2;
		public TextView blackTextView;
	}

}
