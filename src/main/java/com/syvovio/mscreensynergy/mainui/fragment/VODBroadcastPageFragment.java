/*
 * Shows a grid of three video channels and, when a TV is connected, asks the TV over the LAN to
 * open the tapped channel, then starts screen mirroring or opens VodActivity. Each tap runs its
 * network calls on a new thread, which reports back by sending INNER_ message codes to the static
 * vodHandler, so view changes run on the thread that created it in onCreateView. The handler also
 * accepts INNER_SHOW_PLAYING_VIDEO_NAME and INNER_NO_PLAYING_NOW, which rewrite
 * playingVideoTxtList so the grid shows a playing title under at most one channel. Mirror
 * callbacks hide the waiting overlay through the same handler.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.ippphone.MirrorListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.vodbroadcast.VideoInformation;
import com.syvovio.mscreensynergy.vodbroadcast.VodActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the MirrorView listener in startMirror, so the three onMirror callbacks
 * below fire only after a mirror has been started from this fragment.
 */
public class VODBroadcastPageFragment extends Fragment implements MirrorListener{
	private static final String LOG_TAG = "VODBroadcastPageFragment";
	private MirrorView mirror;
	/**
	 * Grid position 0 sends 423, position 1 sends 424 and position 2 sends 425 through
	 * LANTvControl.startVODConnect.
	 */
	public static final int KEYCODE_CH_VIRTUAL_KEY_YOUKU_CHANNEL = 423; //定义手机遥控电视的键值，相应电视去启动优酷，与电视同步的键值一致
	public static final int KEYCODE_CH_VIRTUAL_KEY_YOUKU_SELECT = 424; //定义手机遥控电视的键值，相应电视去启动优酷，与电视同步的键值一致
	public static final int KEYCODE_CH_VIRTUAL_KEY_NETVIDEO = 425; //定义手机遥控电视的键值，相应电视去启动在线视频，与电视同步的键值一致
	/**
	 * Compared with LANTvControl.getPlayer() to decide whether the TV can go straight to
	 * VodActivity, and stored in VideoInformation after a successful launch; CNTV_PLAYER_TYPE is
	 * stored only for position 2.
	 */
	public static final int YOUKU_PLAYER_TYPE = 400;
	public static final int CNTV_PLAYER_TYPE = 401;
	/**
	 * Codes 0 to 2 are the success results and 3 to 5 the failure results, one pair per grid
	 * position; codes 6 to 9 are public so other classes can send them through vodHandler.
	 */
	private static final int INNER_START_YOUKU_CHANNEL_SECCESS = 0;
	private static final int INNER_START_YOUKU_SELECT_SECCESS = 1;
	private static final int INNER_START_NETVIDEO_SECCESS = 2;
	private static final int INNER_START_YOUKU_CHANNEL_FAILED = 3;
	private static final int INNER_START_YOUKU_SELECT_FAILED = 4;
	private static final int INNER_START_NETVIDEO_FAILED = 5;
	public static final int INNER_OPEN_VOD_SYNERGY = 6;
	public static final int INNER_START_MIRROR_AFTER_STOP_PLAY = 7;
	public static final int INNER_SHOW_PLAYING_VIDEO_NAME = 8;
	public static final int INNER_NO_PLAYING_NOW = 9; 
	/**
	 * Replaced every time onCreateView runs, so senders always reach the handler of the most
	 * recently created view.
	 */
	public static Handler vodHandler;
	ArrayList<HashMap<String, Object>> vod_channel_imglist=new ArrayList<HashMap<String, Object>>();
	View view;
	/**
	 * Static overlay made visible on a tap and hidden on launch failure, on
	 * INNER_OPEN_VOD_SYNERGY, on INNER_START_MIRROR_AFTER_STOP_PLAY and in every mirror callback.
	 */
	public static LinearLayout waitingMirror_Layout;
	private RelativeLayout rlayoutYouku,rlayoutYoukuSelected,rlayoutCNTV;
	private TextView txtIsPlaying;
	
	/**
	 * Indexed by grid position in getView, so their length must match the three items placed in
	 * playingVideoTxtList.
	 */
	private Integer[] channelImgs = {R.drawable.youku_channel,R.drawable.youku_choiceness,R.drawable.cntv_channel};
	private String[] channelTexts = {"优酷频道", "优酷精选", "CNTV"};
	private AlwaysMarquee[] playingVideoTxt = {this.playing_video_txt,this.playing_video_txt,this.playing_video_txt};
	/**
	 * A single holder shared by all cells; getView reassigns it on every call before using it.
	 */
	private ViewHolder holder = null;
	/**
	 * Set to Config.reportInDianbo on each successful channel launch.
	 */
	public static String reportIn = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vod_brodcast_main, null);
		// The handler must exist before initUI installs the click listener, because tap threads
		// send their results to vodHandler.
		initHandler();
		initUI();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	SimpleAdapter vod_channel_item;
	GridView allVodChannel_gridview;
	HashMap<String, Object> map;
	PlayingVideoTxtAdapter playingVideoTxtAdapter;
	AlwaysMarquee playing_video_txt;
	ArrayList<PlayingVideoTxtItem> playingVideoTxtList = new ArrayList<PlayingVideoTxtItem>();
	PlayingVideoTxtItem playingVideoTxtItem = null;
	@SuppressWarnings("static-access")
	private void initUI() {
		System.out.println("===="+"重启"+"======");
		playingVideoTxtAdapter = new PlayingVideoTxtAdapter(getActivity());
		allVodChannel_gridview = (GridView) view.findViewById(R.id.allVodChannel);
		waitingMirror_Layout = (LinearLayout) view.findViewById(R.id.waitingMirror_Layout);
		// Clearing first keeps the list at exactly three entries when the view is recreated; the
		// adapter keeps a reference to this same list, so later edits made by the handler show up
		// after a notify.
		playingVideoTxtList.clear();
		for(int i=0;i<3;i++){
			playingVideoTxtItem = new PlayingVideoTxtItem("", false);
			playingVideoTxtList.add(playingVideoTxtItem);
			playingVideoTxtAdapter.setListItems(playingVideoTxtList);
		}
		allVodChannel_gridview.setAdapter(playingVideoTxtAdapter);
		playingVideoTxtAdapter.notifyDataSetChanged();//刷新视图，表示需要提示和通知任何可能的视图数据改变外部的GridView视图
		allVodChannel_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,
					long arg3) {
				// Without a connected device no thread starts and an alert is shown instead.
				if(LANTvControl.isConnectDevice()){
			        // While ViewPageFragment.waitingLinearLayout is shown, a tap does nothing at
			        // all, not even the alert.
			        if(!ViewPageFragment.waitingLinearLayout.isShown()){
			        	waitingMirror_Layout.setVisibility(View.VISIBLE);
			        	// getPlayerStatus and startVODConnect block, so they run here and report
			        	// back only through vodHandler messages.
			        	new Thread(){
			    			public void run(){
			    				switch (pos) {
			    				case 0:
			    					// Recorded before any network call so that a later
			    					// INNER_SHOW_PLAYING_VIDEO_NAME marks this cell.
			    					whichChannle = pos;
			    					IPPVideoPlayerStatus newStatus = getPlayerStatus();
			    			        // If a status arrives, its playerStatus is not 101 and
			    			        // getPlayer() equals 400, VodActivity opens directly and no
			    			        // key is sent; a null status or playerStatus 101 always falls
			    			        // through to sending key 423.
			    			        if (newStatus != null && 101 != newStatus.playerStatus) {
		    			           		 	if(LANTvControl.getPlayer() == YOUKU_PLAYER_TYPE){
		    			           		 		startVodSynergy(newStatus);
		    			           		 	}else{
		    			           		 		vodHandler.sendEmptyMessage(LANTvControl.startVODConnect(KEYCODE_CH_VIRTUAL_KEY_YOUKU_CHANNEL) ? INNER_START_YOUKU_CHANNEL_SECCESS : INNER_START_YOUKU_CHANNEL_FAILED);
		    			           		 	}
			    			           	} else {
		    			           		 	boolean startcallback = LANTvControl.startVODConnect(KEYCODE_CH_VIRTUAL_KEY_YOUKU_CHANNEL);
		    			           		 	System.out.println("=======向电视发送启动优酷的键值的返回是："+startcallback);
		    			           		 	vodHandler.sendEmptyMessage(startcallback ? INNER_START_YOUKU_CHANNEL_SECCESS : INNER_START_YOUKU_CHANNEL_FAILED);
			    			           	}
			    					break;
			    				case 1:
			    					whichChannle = pos;
			    					IPPVideoPlayerStatus newstatus = getPlayerStatus();
			    			        if (newstatus != null && 101 != newstatus.playerStatus) {
		    			           		 	if(LANTvControl.getPlayer() == YOUKU_PLAYER_TYPE){
		    			           		 		startVodSynergy(newstatus);
		    			           		 	}else{
		    			           		 		vodHandler.sendEmptyMessage(LANTvControl.startVODConnect(KEYCODE_CH_VIRTUAL_KEY_YOUKU_SELECT) ? INNER_START_YOUKU_SELECT_SECCESS : INNER_START_YOUKU_SELECT_FAILED);
		    			           		 	}
			    			           	} else {
		    			           		 	vodHandler.sendEmptyMessage(LANTvControl.startVODConnect(KEYCODE_CH_VIRTUAL_KEY_YOUKU_SELECT) ? INNER_START_YOUKU_SELECT_SECCESS : INNER_START_YOUKU_SELECT_FAILED);
			    			           	}
			    					break;
			    				// Position 2 skips the status check and always sends key 425.
			    				case 2:
			    					whichChannle = pos;
			    					vodHandler.sendEmptyMessage(LANTvControl.startVODConnect(KEYCODE_CH_VIRTUAL_KEY_NETVIDEO) ? INNER_START_NETVIDEO_SECCESS : INNER_START_NETVIDEO_FAILED);
			    					break;
			    				}
			    			}
			    	}.start();
			       }
				}else {
					alertUnConnectTvDialog(getActivity());
			    }
				}
		});
	}
	//定义未选设备的提示
	private void alertUnConnectTvDialog(Activity myActivity){
		// isFindDevice picks which of the two alerts appears.
		if(ViewPageFragment.isFindDevice){
			new MyAlertDialog().alertUnConnectTv(myActivity);
		}else{
			new MyAlertDialog().alertNotFindTv(myActivity);
		}
	}
	/**
	 * Written on the tap thread and read on the handler thread; stays 0 until the first tap.
	 */
	int whichChannle = 0;
	private void initHandler() {
		vodHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Each success case returns early when the fragment has no activity, since the
				// message can arrive after it is detached; otherwise it starts mirroring, reports,
				// records the player type and shows a toast.
				case INNER_START_YOUKU_CHANNEL_SECCESS:
					if (getActivity() == null) break;
					startMirror();
					ReportInfo.reportInYouKuChannel();
					reportIn = Config.reportInDianbo;
					VideoInformation.getVideoInformation().setPlayerType(YOUKU_PLAYER_TYPE);
					Toast.makeText(getActivity(), "启动优酷视频", Toast.LENGTH_SHORT).show();
					break;
				case INNER_START_YOUKU_SELECT_SECCESS:
					if (getActivity() == null) break;
					startMirror();
					ReportInfo.reportInYouKuSelect();
					reportIn = Config.reportInDianbo;
					VideoInformation.getVideoInformation().setPlayerType(YOUKU_PLAYER_TYPE);
					Toast.makeText(getActivity(), "启动优酷精选", Toast.LENGTH_SHORT).show();
					break;
				case INNER_START_NETVIDEO_SECCESS:
					if (getActivity() == null) break;
					startMirror();
					ReportInfo.reportInCNTV();
					reportIn = Config.reportInDianbo;
					VideoInformation.getVideoInformation().setPlayerType(CNTV_PLAYER_TYPE);
					Toast.makeText(getActivity(), "启动在线视频", Toast.LENGTH_SHORT).show();
					break;
				// Failure cases only hide the overlay and show a toast; the player type in
				// VideoInformation is left unchanged.
				case INNER_START_YOUKU_CHANNEL_FAILED:
					if (getActivity() == null) break;
					waitingMirror_Layout.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "启动优酷视频失败", Toast.LENGTH_SHORT).show();
					break;
				case INNER_START_YOUKU_SELECT_FAILED:
					if (getActivity() == null) break;
					waitingMirror_Layout.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "启动优酷精选失败", Toast.LENGTH_SHORT).show();
					break;
				case INNER_START_NETVIDEO_FAILED:
					if (getActivity() == null) break;
					waitingMirror_Layout.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "启动在线视频失败", Toast.LENGTH_SHORT).show();
					break;
				// Sent first by startVodSynergy, so VodActivity opens while its data is still
				// being fetched on another thread.
				case INNER_OPEN_VOD_SYNERGY:
					waitingMirror_Layout.setVisibility(View.GONE);
					Intent vodIntent = new Intent();
					vodIntent.setClass(getActivity(), VodActivity.class);
					getActivity().startActivity(vodIntent);
					getActivity().overridePendingTransition(R.anim.mirrorenter,R.anim.mirrorexit);
					break;
				case INNER_START_MIRROR_AFTER_STOP_PLAY:
					waitingMirror_Layout.setVisibility(View.GONE);
					startMirror();
					break;
				// The title comes from the message's Bundle under the key playingVideoTxt. For
				// example, with whichChannle equal to 1, cell 1 shows the title and cells 0 and 2
				// are cleared and hidden.
				case INNER_SHOW_PLAYING_VIDEO_NAME:
					String play_video_txt = msg.getData().getString("playingVideoTxt" );
					System.out.println("[zhangsan]------显示名字："+play_video_txt);
					if(playingVideoTxtAdapter != null){
						for (int i = 0; i < 3; i++){
							if(i == whichChannle){
								playingVideoTxtList.get(i).setPlayingVideoTxt(play_video_txt);
								playingVideoTxtList.get(i).setPlayingVideoTxtVisable(true);
							}else{
								playingVideoTxtList.get(i).setPlayingVideoTxt("");
								playingVideoTxtList.get(i).setPlayingVideoTxtVisable(false);
							}
						}
						playingVideoTxtAdapter.notifyDataSetInvalidated();
						playingVideoTxtAdapter.notifyDataSetChanged();
					}else{
						System.out.println("------playingVideoTxtAdapter为空");
					}
					break;
				// Hides the title under all three cells.
				case INNER_NO_PLAYING_NOW:
					if(playingVideoTxtAdapter != null){
						for (int i = 0; i < 3; i++){
							playingVideoTxtList.get(i).setPlayingVideoTxt("");
							playingVideoTxtList.get(i).setPlayingVideoTxtVisable(false);
						}
						playingVideoTxtAdapter.notifyDataSetInvalidated();
						playingVideoTxtAdapter.notifyDataSetChanged();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Does nothing but show a toast when no device is connected, and shows that toast only while
	 * attached to an activity.
	 */
	public void startMirror() {
		if (LANTvControl.isConnectDevice()) {
			mirror = MirrorView.getInstance();
			mirror.setMirrorListener(this);
			DisplayMetrics dm = new DisplayMetrics();     
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The width and height used below come from the resources' display metrics, since this
			// assignment replaces the object filled from the window manager.
			dm = this.getResources().getDisplayMetrics();
	        int screenWidth = dm.widthPixels;
	        int screenHeight = dm.heightPixels;
			Log.d(LOG_TAG, "display: width_" + dm.widthPixels + ", heigth_" + dm.heightPixels);
			MirrorViewActivity.fromWhere = Config.VOD_MIRROR;
			// The larger dimension is always passed first, so a portrait 1080x1920 screen is
			// passed as 1920 and 1080.
			if(screenWidth>screenHeight){
				mirror.initMirrorView(getActivity(), screenWidth, screenHeight, ViewPageFragment.targetTelIp);
			}else{
				mirror.initMirrorView(getActivity(), screenHeight, screenWidth, ViewPageFragment.targetTelIp);
			}
			if (mirror != null) {
				mirror.startPlayBack();
			}
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(),
						getString(R.string.no_TV_connected), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * Called from the tap thread. The message goes out first, then a second thread loads the video
	 * description, the recommendations and the given status into VideoInformation.
	 */
	public void startVodSynergy(final IPPVideoPlayerStatus status)
	{
		vodHandler.sendEmptyMessage(INNER_OPEN_VOD_SYNERGY);
		new Thread()
		{
			public void run()
			{
				LANTvControl.getVodVideoDescription();
				LANTvControl.getVodRecommendVideo();
				VideoInformation.getVideoInformation().updateAllStatus(status);
			}
		}.start();
	}
	
	
	/**
	 * Calls getVodPlayerStatus up to 20 times with no pause between calls, returning the first
	 * non-null result or null after the twentieth failure; it blocks, so callers run it off the
	 * handler's thread.
	 */
	public IPPVideoPlayerStatus getPlayerStatus(){
	       IPPVideoPlayerStatus status = null;
        int reCnt = 0;
       while(reCnt < 20 && null == status) {
           Log.i("VODBroad", "the newStatus is null " + System.currentTimeMillis());
           status = LANTvControl.getVodPlayerStatus();
           reCnt++;
       } 
	       return status;
	   }
	

	/**
	 * Hides the overlay by posting to vodHandler, so the change runs on the handler's thread
	 * rather than the thread calling this listener.
	 */
	@Override
	public void onMirrorStarted() {
		new Thread(){
			public void run(){
				vodHandler.post(new Runnable() {
					public void run() {
						waitingMirror_Layout.setVisibility(View.GONE);
					}
				});
			}
		}.start();
		
	}

	/**
	 * Hides the overlay and shows the mirror error toast only while the fragment is attached.
	 */
	@Override
	public void onMirrorError() {
		new Thread(){
			public void run(){
				vodHandler.post(new Runnable() {
					@Override
					public void run() {
						waitingMirror_Layout.setVisibility(View.GONE);
						if(getActivity() != null){
							Toast.makeText(getActivity(), getResources().getString(R.string.mirror_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
		
	}

	/**
	 * Same as onMirrorError but with the completion message.
	 */
	@Override
	public void onMirrorCompletion() {
		new Thread(){
			public void run(){
				vodHandler.post(new Runnable() {
					@Override
					public void run() {
						waitingMirror_Layout.setVisibility(View.GONE);
						if(getActivity() != null){
							Toast.makeText(getActivity(), getResources().getString(R.string.mirror_completion), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Caches the child views of one cell, stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	class ViewHolder{  
        private ImageView channel_img;  
        private TextView channel_txt;  
        private AlwaysMarquee nametext; 
        private boolean isVisable;
        
    }

	/**
	 * getCount reads mItems while getView reads playingVideoTxtList directly; both refer to the
	 * same list once setListItems has run. getItem returns only the position.
	 */
	class PlayingVideoTxtAdapter extends BaseAdapter{
	    Context context;
	    private List<PlayingVideoTxtItem> mItems = new ArrayList<PlayingVideoTxtItem>();
	    public PlayingVideoTxtAdapter(Context context){
	    	this.context = context;
	    }
	    public void setListItems(ArrayList<PlayingVideoTxtItem> lit){
	    	mItems =lit;
	    }
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A cell is inflated only when no recycled view is offered; otherwise its cached
			// holder is reused.
			if (convertView == null){  
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.vod_channel_item, null);
				System.out.println("---------【zhangsan】当前位置："+position);
				holder.channel_img = (ImageView) convertView.findViewById(R.id.channel_image);  
				holder.channel_txt = (TextView) convertView.findViewById(R.id.channel_text);  
				holder.nametext = (AlwaysMarquee) convertView.findViewById(R.id.playing_video_txt);
				System.out.println("=======holder.nametext值是："+holder.nametext.getText().toString());
		          convertView.setTag(holder);
			}else{  
				holder = (ViewHolder) convertView.getTag();  
			}  
			// The position indexes the fixed arrays, so positions above 2 would go past their
			// ends.
			holder.channel_img.setImageResource(channelImgs[position]);
			holder.channel_txt.setText(channelTexts[position]);
			holder.isVisable = playingVideoTxtList.get(position).getPlayingVideoTxtVisable();
			// A hidden title is also cleared and set to GONE, so a recycled cell never keeps
			// another channel's text.
			if(holder.isVisable){
				holder.nametext.setText("正在播放:"+playingVideoTxtList.get(position).getPlayingVideoTxt());
				holder.nametext.setVisibility(View.VISIBLE);
			}else{
				holder.nametext.setText("");
				holder.nametext.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/**
	 * Mutable per-cell state holding the title to show and whether it is visible; the handler
	 * edits it in place and getView reads it.
	 */
	public class PlayingVideoTxtItem {
		String playingName;
		boolean isVisable;
		public PlayingVideoTxtItem(String playingName, boolean isVisable){
			this.playingName = playingName;
			this.isVisable = isVisable;
	    }
		public void setPlayingVideoTxtVisable(boolean isVisable){
			this.isVisable = isVisable;
		}
		public boolean getPlayingVideoTxtVisable(){
			return isVisable;
		}
		public void setPlayingVideoTxt(String playingName){
			this.playingName = playingName;
		}
		public String getPlayingVideoTxt(){
			return playingName;
		}
	}
}
