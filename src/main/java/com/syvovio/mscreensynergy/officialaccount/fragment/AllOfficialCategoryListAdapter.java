/*
 * Binds a list of string-keyed maps to list rows in one of two layouts, chosen by the type given
 * at construction. Type 1 rows show a poster, a title, a highlight or publish time, and a comment
 * count. Any other type shows a poster with a "name:" line and a description. Row views are
 * recycled through a ViewHolder kept in each view's tag. Images load through the shared
 * ImageLoader instance, with a single placeholder used for loading, for an empty URI and on
 * failure.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountInterfaceTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AllOfficialCategoryListAdapter extends BaseAdapter{

	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<HashMap<String, Object>> list;
	private DisplayImageOptions options;
	/**
	 * Layout selector for the whole adapter: 1 picks the category list layout and any other value
	 * picks the plain item layout. getView reads it both when inflating and when binding.
	 */
	private int type;
	private LayoutInflater inflater;
	public AllOfficialCategoryListAdapter(){};
	public AllOfficialCategoryListAdapter(Context context,List<HashMap<String, Object>> list,int type){
		mContext=context;
		this.list=list;
		this.type = type;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.officialaccount_recommd_defau)
		.showImageForEmptyUri(R.drawable.officialaccount_recommd_defau)
		.showImageOnFail(R.drawable.officialaccount_recommd_defau)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	public List<HashMap<String, Object>> getList() {
		return list;
	}
	
	/**
	 * Keeps the caller's list instance and notifies observers, so it also redraws rows after that
	 * same list was changed in place.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			inflater=LayoutInflater.from(mContext);
			holder=new ViewHolder();
			// Only the holder fields for the chosen layout are looked up and the rest stay null.
			// The bind step below tests the same type, so it reads only the fields filled for that
			// layout.
			if (type==1) {
				convertView=inflater.inflate(R.layout.officialaccount_all_category_list,parent,false);

				holder.image=(ImageView) convertView.findViewById(R.id.item_image);
				holder.divideImage=(ImageView) convertView.findViewById(R.id.dividing_line);
				holder.title=(TextView)convertView.findViewById(R.id.title_text);
				holder.comment=(TextView)convertView.findViewById(R.id.commentnumb_text);//评论数
				holder.desTextView = (TextView)convertView.findViewById(R.id.desc_text);//简介
				holder.publicTime = (TextView)convertView.findViewById(R.id.desc_text_publictime);//发布时间
			}else{
				convertView=inflater.inflate(R.layout.officialaccount_other_item,parent,false);
				holder.image=(ImageView) convertView.findViewById(R.id.item_image);
				holder.divideImage=(ImageView) convertView.findViewById(R.id.dividing_line);
				holder.title=(TextView)convertView.findViewById(R.id.title_text);
				holder.content=(TextView)convertView.findViewById(R.id.content_text);
			}
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		if (type==1) {
			// The divider of the first row is hidden only while the home page's static isShow flag
			// is true. Every other case sets it visible explicitly, because a recycled view may
			// still carry GONE.
			if(position==0&&OfficialAccountHomePageActivity.isShow){
				holder.divideImage.setVisibility(View.GONE);
			}else{
				holder.divideImage.setVisibility(View.VISIBLE);
			}
			if (list.get(position).containsKey("contentPicUrl")) {
				imageLoader.displayImage((String) list.get(position).get("contentPicUrl"), holder.image,options);
			}else{
				holder.image.setImageResource(R.drawable.history_poster_default);
			}
			String title=((String) list.get(position).get("title"));
			// An empty lightSpot means there is no highlight text, so the publish time is shown
			// instead. It is built from the raw publishTime string and the two patterns passed.
			// Otherwise the time view is hidden and only the highlight text appears.
			if (list.get(position).get("lightSpot").equals("")) {
				holder.publicTime.setVisibility(View.VISIBLE);
				holder.publicTime.setText(OfficialAccountInterfaceTool.getOATime((String) list.get(position).get("publishTime"), "MM-dd HH:mm", "yyyyMMddHHmmss"));
			}else{
				holder.publicTime.setVisibility(View.GONE);
			}
			holder.title.setText(title);
			holder.desTextView.setText((String)list.get(position).get("lightSpot"));
			holder.comment.setText((String)list.get(position).get("commentNum"));
		}else{
			if (list.get(position).containsKey("publicPoster")) {
				imageLoader.displayImage((String) list.get(position).get("publicPoster"), holder.image,options);
			}else{
				holder.image.setImageResource(R.drawable.history_poster_default);
			}
			// The name is followed by a colon, so a publicName of "News" is shown as "News:".
			holder.title.setText(list.get(position).get("publicName").toString()+":");
			holder.content.setText(list.get(position).get("publicDesc").toString());
		}

		return convertView;
	}
	class ViewHolder{
		public ImageView image;
		public ImageView divideImage;
		public TextView title;
		public TextView content; 
		public TextView desTextView; 
		public TextView comment;
		public TextView publicTime;
	}
	// 半角转全角 
	public String ToSBC(String input) {  
		char c[] = input.toCharArray();  
		for (int i = 0; i < c.length; i++) {  
			if (c[i] == 32) {  
				c[i] = (char) 12288;  
				continue;  
			}  

			if (c[i]<127 && c[i]>32) {  
				c[i] = (char) (c[i] + 65248);    
			}
		}  
		return new String(c);  
	}
}
