/*
 * Fills an episode grid inside a player controller and switches playback when a cell is tapped.
 * getView draws each cell from its "label". It marks episodes beyond the current video's episode
 * count as disabled and marks the episode matching PlayControlBar's current number as selected. A
 * tap calls play, which records the episode, messages PlayControlBar and refreshes its play list
 * on a worker thread. It then hands back to playHandler, which starts playback, updates the
 * controller bar, shows a toast and redraws the grid.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class VideoCEpisoderAdapter extends BaseAdapter{
	private LayoutInflater listContainer;           //视图容器  
    /**
     * Each map must hold a "label" whose text is an integer episode number, because the click
     * handler parses it with Integer.parseInt.
     */
    private List<HashMap<String, Object>> list;//数据
    private ControllerBarView cbView;
    private Context mContext;
    
    public VideoCEpisoderAdapter(Context context,ControllerBarView cbView,List<HashMap<String, Object>> list){
		listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文 
		mContext=context;
		this.list=list;
		this.cbView=cbView;  	
    }
    
	@Override
	public int getCount() {
		return list.size();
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
		// A recycled cell reuses the ViewHolder stored as its tag, which skips the findViewById
		// lookups.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.js_grid_item,parent, false); 
			holder = new ViewHolder();
			holder.bg=(RelativeLayout)convertView.findViewById(R.id.bg);
			holder.label=(TextView)convertView.findViewById(R.id.label);
			convertView.setTag(holder);  
		} else {  
			holder = (ViewHolder) convertView.getTag();  
		}
			
		holder.label.setText(list.get(position).get("label").toString());
		
		VideoDetailData videoData=Constant.curVideoData;
		 
		// When Constant.curVideoData is null, the background and color are left as inflated, or as
		// last set on a recycled cell.
		if (videoData!=null){
			if(position>=videoData.getEpisodeCount()){
				holder.bg.setBackgroundResource(R.drawable.episoder_grid_item_disable_bg);
				holder.label.setTextColor(0xFF5F5F5F);
			}else{
				holder.bg.setBackgroundResource(R.drawable.episoder_grid_item_bg);
				holder.label.setTextColor(0xFF5F5F5F);
			}
			// Selection compares label text, so a cell labeled "3" is highlighted when the current
			// episode is 3, whatever its position.
			if (holder.label.getText().toString().equals(PlayControlBar.getCurEpsioder()+"")){
				holder.bg.setBackgroundResource(R.drawable.episoder_selected_btn);
				holder.label.setTextColor(0xFFFFFFFF);
			}
		 }
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A label that is not an integer makes parseInt throw NumberFormatException here.
				int curEpisoder = Integer.parseInt(list.get(position).get("label").toString());
				play(curEpisoder);
			}
		});
		return convertView;
	}
	
	//设置此ControllerBar播放的集数
		private void play(int curEpisoder){
			PlayControlBar.setCurEpsioder(curEpisoder);
			PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.SEND_MOBIL_STATUS_PREPARE);
			
			// updatePlayList runs off the main thread. Message 1 then goes to playHandler, which
			// is bound to the looper of the thread that built the adapter, so the follow-up work
			// runs there.
			new Thread(){
				public void run() {
					PlayControlBar.updatePlayList();
					playHandler.sendEmptyMessage(1);
				};
			}.start();
		}
		
	 public class ViewHolder {
			public RelativeLayout bg;
			public TextView label;
	 }
    
	 private Handler playHandler = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				PlayControlBar.play();
				cbView.removeInValidProvider();
				ChToast.makeTextAtMiddleScreen(mContext, "切换集数为"+PlayControlBar.getCurEpsioder(), Toast.LENGTH_SHORT);
				notifyDataSetChanged();
			}
		 }
     };
}
