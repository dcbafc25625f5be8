/*
 * Binds a list of video entries, each a HashMap keyed by "tag", "strYear", "director", "cast",
 * "name", "img" and "id", to rows of a list view. getView inflates a row only when no recycled
 * view is offered and keeps its child views in a ViewHolder stored as the view's tag. It fills the
 * texts and loads the poster through the shared ImageLoader. Tapping a row opens
 * VideoDetailActivity for that entry's id.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.List;

public class VideoSubjectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer;
	/**
	 * Held by reference, so changes the caller makes to this list are seen by getCount and
	 * getView.
	 */
	private List<HashMap<String, Object>> list;
	private DisplayImageOptions imgOptions;
	private ImageLoader imgLoader = ImageLoader.getInstance();

	/**
	 * 内部类，用于对象缓存,防止项目重复加载元素
	 * */
	public class ViewHolder {
		/**
		 * Visible only on the row at position 0, hidden on all others.
		 */
		private LinearLayout Padding;
		private ImageView img;
		private TextView name, infoType, infoYear, infoDirector, infoCast, infoCastStarring;
	}

	/**
	 * The image options are built once here and shared by every row: the same default poster is
	 * shown while loading, for an empty URI and on failure.
	 */
	public VideoSubjectAdapter(Context context, List<HashMap<String, Object>> list) {
		this.listContainer = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		/* 初始化DisplayImageOptions */
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.search_default_poster).showImageForEmptyUri(R.drawable.search_default_poster)
				.showImageOnFail(R.drawable.search_default_poster).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; getView and the click handler read the backing list directly instead.
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int selectedID = position;
		/* 自定义视图 */
		ViewHolder listItemView = null;
		// A fresh view has its children looked up once and cached in the tag; a recycled view gets
		// them back from the tag. Inflating with attachToRoot false applies the parent's layout
		// params without adding the row to it.
		if (convertView == null) {
			/* 获取列表项布局文件的视图 */
			convertView = listContainer.inflate(R.layout.video_subject_list_item, parent, false);

			listItemView = new ViewHolder();
			/* 获取控件对象 */
			listItemView.img = (ImageView) convertView.findViewById(R.id.item_image);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_name);
			listItemView.infoType = (TextView) convertView.findViewById(R.id.infoType);
			listItemView.infoYear = (TextView) convertView.findViewById(R.id.infoYear);
			listItemView.infoDirector = (TextView) convertView.findViewById(R.id.infoDirector);
			listItemView.infoCast = (TextView) convertView.findViewById(R.id.infoCast);
			listItemView.infoCastStarring = (TextView) convertView.findViewById(R.id.infoCast_starring);
			listItemView.Padding = (LinearLayout) convertView.findViewById(R.id.bottom_padding);

			/* 设置控件集到convertView */
			convertView.setTag(listItemView);
		} else{
			listItemView = (ViewHolder) convertView.getTag();
		}
		
		// Rows are recycled, so visibility must be set in both branches; otherwise a recycled
		// first row would keep its padding at a later position.
		if(position == 0){
			listItemView.Padding.setVisibility(View.VISIBLE);
		}else{
			listItemView.Padding.setVisibility(View.GONE);
		}
		// The "tag", "director" and "cast" values must be Strings, and each "、" becomes "/", so
		// "A、B" shows as "A/B".
		listItemView.infoType.setText(mContext.getResources().getText(R.string.type)
				+ "："+((String) list.get(position).get("tag")).replaceAll("、", "/"));
		listItemView.infoYear.setText(mContext.getResources().getText(R.string.year) 
				+ "："+(String) list.get(position).get("strYear"));
		listItemView.infoDirector.setText(mContext.getResources().getText(R.string.director)
				+ "："+((String) list.get(position).get("director")).replaceAll("、", "/"));
		// This view gets only the label; the cast names go into infoCastStarring.
		listItemView.infoCast.setText(mContext.getResources().getText(R.string.cast)
				+ "：");
		listItemView.infoCastStarring.setText(((String) list.get(position).get("cast")).replaceAll("、", "/"));
		listItemView.name.setText(list.get(position).get("name").toString());
		imgLoader.displayImage(list.get(position).get("img").toString(), listItemView.img, imgOptions);

		// A new listener is set on every bind, replacing the one from the view's earlier use. A
		// recycled row therefore opens the entry for its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(selectedID).get("id").toString());
				// A fixed label marking this subject list as the source screen.
				intent.putExtra("entrance", "专题");
				intent.setClass(mContext, VideoDetailActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
