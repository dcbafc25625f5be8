/*
 * Lists the episodes on the video detail screen, highlighting the one in Constant.curEpisoder. It
 * uses list rows for the "variety" model and grid cells otherwise. The context passed in must be a
 * VideoDetailActivity, because the constructor casts it and getView reads the current video data
 * from it on every call.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.HashMap;
import java.util.List;

public class VideoDEpisoderAdapter extends BaseAdapter{
	private LayoutInflater listContainer;           //视图容器  
    private List<HashMap<String, Object>> list;  	//数据
   
    public static final String TAG = "VideoDEpisoderAdapter  RequestBroadcastCyf";
    
   

    private VideoDetailActivity mActivity;        	//VideoDetailActivity
    
    public VideoDEpisoderAdapter(Context context,List<HashMap<String, Object>> list){
		listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文 
		this.list=list;
		// A context of any other type fails here with a ClassCastException.
		mActivity=(VideoDetailActivity) context;
		
    }
    
	@Override
	public int getCount() {
		int mSize = 0;
		if(null != list){
			mSize = list.size();
		}
		return mSize;
	}
	
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		VideoDetailData videoData=mActivity.getVideoData();
		
		if (convertView == null) {
			// The layout is chosen only when a new cell is inflated, and recycled cells keep the
			// layout they were created with.
			if (videoData.getModel().equals("variety")){
				convertView = listContainer.inflate(R.layout.js_list_item,parent, false); 	
			}else{
				convertView = listContainer.inflate(R.layout.js_grid_item,parent, false); 	
			}
			holder = new ViewHolder();
			holder.bg=(RelativeLayout)convertView.findViewById(R.id.bg);
			holder.label=(TextView)convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		

		// A null entry leaves the label unchanged, so a recycled cell then keeps its previous
		// item's text.
		if (list.get(position)!=null){
			holder.label.setText(list.get(position).get("label").toString());
		}

		 if (videoData!=null){
			 // Every cell is first reset to the normal look, so a recycled cell that was selected
			 // does not stay highlighted.
			 holder.bg.setBackgroundResource(R.drawable.episoder_grid_item_bg);
			 holder.label.setTextColor(0xFF5F5F5F);
			
			// Selection uses position, not the label: with curEpisoder 5, position 4 matches
			// because 4+1 gives "5".
			if ((position+1+"").equals(Constant.curEpisoder+"")){
				holder.bg.setBackgroundResource(R.drawable.episoder_selected_btn);
				holder.label.setTextColor(0xFFFFFFFF);
			}
		 }
		
		return convertView;
	}
    
	 public class ViewHolder {
			public RelativeLayout bg;
			public TextView label;
	 }

}
