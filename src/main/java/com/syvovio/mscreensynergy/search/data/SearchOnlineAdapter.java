/*
 * Binds a list of SearchOnlineData results to rows inflated from search_result_online_item. It
 * follows the same holder and recycling pattern and the same shared image options as the
 * direct-result adapter. Each row fills four labelled details: year, actors, director and types.
 * It also fills an unlabelled count that is hidden when empty. refreshResultList only swaps the
 * list reference and does not notify the view.
 */
package com.syvovio.mscreensynergy.search.data;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchOnlineAdapter extends BaseAdapter {
	/**
	 * Holds a row's child views so lookups happen once per inflated row. The field names do not
	 * match the layout ids they hold.
	 */
	class ViewHolder {
		public ImageView imagePoster;
		public TextView nameTxt;
		public TextView detail1;
		public TextView detail2;
		public TextView detail3;
		public TextView detail4;
		public TextView detail5;
		public LinearLayout blankLayout;
	}
	
	private List<SearchOnlineData> mResultList;
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
	public SearchOnlineAdapter(Context context, List<SearchOnlineData> resultList) {
		this.mContext = context;
		this.mResultList = resultList;
		
		// The default poster covers loading, empty URI and failure. Memory and disk caching avoid
		// reloading as rows scroll back.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.search_default_poster) // resource or drawable
			.showImageForEmptyUri(R.drawable.search_default_poster) // resource or
																	// drawable
			.showImageOnFail(R.drawable.search_default_poster) // resource or drawable
			.cacheInMemory(true).cacheOnDisk(true).build();
		this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null list is accepted, and getCount then reports 0 rows.
	 */
	public void refreshResultList(List<SearchOnlineData> resultList) {
		this.mResultList = resultList;
	}
	
	@Override
	public int getCount() {
		return mResultList != null ? mResultList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list or an out-of-range position, instead of throwing.
		return mResultList != null && mResultList.size() > 0 && position >= 0 && position < mResultList.size() ? 
					mResultList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			// attachToRoot is false because the list view attaches the row. The parent only
			// supplies layout params.
			convertView = inflater.inflate(R.layout.search_result_online_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imagePoster = (ImageView) convertView.findViewById(R.id.img_poster);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.title);
			// The field-to-id mapping is crossed. detail1 (year) is the view with id detail2,
			// detail2 (actors) is detail4, detail3 (director) stays detail3, detail4 (types) is
			// detail1, and detail5 is count. Change this mapping together with the layout.
			viewHolder.detail1 = (TextView) convertView.findViewById(R.id.detail2);
			viewHolder.detail2 = (TextView) convertView.findViewById(R.id.detail4);
			viewHolder.detail3 = (TextView) convertView.findViewById(R.id.detail3);
			viewHolder.detail4 = (TextView) convertView.findViewById(R.id.detail1);
			viewHolder.detail5 = (TextView) convertView.findViewById(R.id.count);
			viewHolder.blankLayout = (LinearLayout) convertView.findViewById(R.id.blank);
			
			// The tag lets the else branch recover the holder from a recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (mResultList != null) {
			// Positions are assumed to stay below getCount, since get is not range-checked.
			final SearchOnlineData result = mResultList.get(position);
			
			// The spacer appears only above the first row. It is reset to GONE otherwise, because
			// rows are recycled.
			if (position == 0) {
				viewHolder.blankLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.blankLayout.setVisibility(View.GONE);
			}
			
			String posterUrl = result.getPoster();
			// A null URL skips the loader and sets the default directly, so a recycled view does
			// not keep an old poster.
			if (posterUrl != null) {
				imageLoader.displayImage(posterUrl, viewHolder.imagePoster, options);
			} else {
				viewHolder.imagePoster.setImageResource(R.drawable.search_default_poster);
			}
			
			viewHolder.nameTxt.setText(result.getName());
			
			Resources res = convertView.getResources();
			
			// The label is followed by the value, or by the "unknown" string when the value is
			// null or empty. A year value "X" shows as the year label followed by X.
			String detailStr1 = result.getYear();
			if (detailStr1 != null && !detailStr1.equals("")) {
				viewHolder.detail1.setText(res.getString(R.string.search_result_year) + detailStr1);
			} else {
				viewHolder.detail1.setText(res.getString(R.string.search_result_year) + res.getString(R.string.search_result_unknown));
			}
			
			String detailStr2 = result.getActors();
			if (detailStr2 != null && !detailStr2.equals("")) {
				viewHolder.detail2.setText(res.getString(R.string.search_result_actor) + detailStr2);
			} else {
				viewHolder.detail2.setText(res.getString(R.string.search_result_actor) + res.getString(R.string.search_result_unknown));
			}
			
			String detailStr3 = result.getDirector();
			if (detailStr3 != null && !detailStr3.equals("")) {
				viewHolder.detail3.setText(res.getString(R.string.search_result_director) + detailStr3);
			} else {
				viewHolder.detail3.setText(res.getString(R.string.search_result_director) + res.getString(R.string.search_result_unknown));
			}
			
			// The count has no label and no "unknown" fallback. Visibility is set in both branches
			// so a recycled row does not keep an old count visible.
			String detailStr5 = result.getCount();
			if (detailStr5 != null && !detailStr5.equals("")) {
				viewHolder.detail5.setText(detailStr5);
				viewHolder.detail5.setVisibility(View.VISIBLE);
			} else {
				viewHolder.detail5.setVisibility(View.GONE);
			}
			
			// Types are written into detail4, which holds the view whose id is detail1.
			String detailStr4 = result.getTypes();
			if (detailStr4 != null && !detailStr4.equals("")) {
				viewHolder.detail4.setText(res.getString(R.string.search_result_type) + detailStr4);
			} else {
				viewHolder.detail4.setText(res.getString(R.string.search_result_type) + res.getString(R.string.search_result_unknown));
			}
		}
		
		return convertView;
	}
}
