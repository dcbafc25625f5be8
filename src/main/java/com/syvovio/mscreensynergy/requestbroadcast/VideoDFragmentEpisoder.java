/*
 * Shows the episode picker on the video detail screen and starts playback of a chosen episode.
 * onCreateView takes the activity's jsList and shares it with the adapter. initView shows either
 * the list or the grid, depending on whether the video model is "variety". showEpisoderInfo
 * refills that shared list: variety episodes take titles from the provider at index
 * getMostProvider(), and other videos get plain numbers from 1 to the episode count. A tap is
 * acted on only when checkTV and checkTvVersion pass. It then stores the episode and the current
 * video state in Constant, and plays only if checkData passes.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoDFragmentEpisoder extends Fragment  {
	
	public static final String TAG = "VideoDFragmentEpisoder RequestBroadcastCyf";

	
    public GridView jsGridView;		//电视剧的GridView
    public ListView jsListView;		//综艺的ListView
    
    /**
     * This is the activity's jsList object itself, not a copy, so showEpisoderInfo changes what
     * both the activity and the adapter see.
     */
    private List<HashMap<String, Object>> jsList;		//集数信息
    private VideoDEpisoderAdapter jsAdapter;			//适配器
    
    private View HoldView = null; 				
    private Context mContext;
    

    private VideoDetailActivity mActivity;		//VideoDetailActivity
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();	
		// The host activity must be a VideoDetailActivity, or this cast fails.
		mActivity=(VideoDetailActivity)mContext;
		jsList=mActivity.jsList;
		
		HoldView = inflater.inflate(R.layout.vdetail_episoder_layout, container, false);
		initView();	
		
		return HoldView;
	}
	

    /** 初始化控件  **/
	private void initView(){
		jsGridView=(GridView ) HoldView.findViewById(R.id.jsGridView);
		jsListView=(ListView ) HoldView.findViewById(R.id.jsListView);
		// One adapter serves both branches, and only the view matching the model is made visible
		// and given it.
		jsAdapter=new VideoDEpisoderAdapter(mContext, jsList);
		if(mActivity.getVideoData().getModel().equals("variety")){
			jsListView.setVisibility(View.VISIBLE);
			jsListView.setAdapter(jsAdapter);
			jsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (mActivity.checkTV()){
						if (mActivity.checkTvVersion()){
							mActivity.proDialog.show();	
							// Positions are zero-based and episodes one-based, so position 0 plays
							// episode 1.
							int curEpisoder=position+1;
							Constant.curEpisoder=curEpisoder;
							mActivity.curEpsioder=curEpisoder;
							 
							// These static Constant fields carry the playing video's state to
							// other classes: the controller grid adapter reads curVideoData, and
							// the list adapter reads curEpisoder.
							Constant.entrance=mActivity.curEntrance; 
							Constant.curVideoData=mActivity.getVideoData();
							Constant.curRelatedList=mActivity.getRelatedList();
							
							// If checkData fails, the progress dialog is dismissed and nothing
							// plays. Otherwise the list is redrawn to move the highlight before
							// playback starts.
							if (!mActivity.checkData()){
								mActivity.proDialog.dismiss();
							}else{
								jsAdapter.notifyDataSetChanged();
								new PlayControlBar(mContext, 1);
								mActivity.play();
							}
						}
					}
				}        
			     }); 
				
		}else{
			jsGridView.setVisibility(View.VISIBLE);
			jsGridView.setAdapter(jsAdapter);
			jsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (mActivity.checkTV()){
						if (mActivity.checkTvVersion()){
					
							// In the grid, the progress dialog is shown only when the video has
							// more than 250 episodes, while the dismiss below runs in either case.
							if(mActivity.getVideoData().getEpisodeCount()>250){
								mActivity.proDialog.show();
							}
							int curEpisoder=position+1;
							Constant.curEpisoder=curEpisoder;
							mActivity.curEpsioder=curEpisoder;
							 
							Constant.entrance=mActivity.curEntrance; 
							Constant.curVideoData=mActivity.getVideoData();
							Constant.curRelatedList=mActivity.getRelatedList();
							
							if (!mActivity.checkData()){
								mActivity.proDialog.dismiss();
							}else{
								jsAdapter.notifyDataSetChanged();
								new PlayControlBar(mContext, 1);
								mActivity.play();
							}
						}
					}
				}        
			     });
		}
	}



	/** 展示集数信息 */
	public void showEpisoderInfo(){
		// Clearing first keeps the previous video's episodes out even when no branch below adds
		// anything.
		jsList.clear();
		HashMap<String, Object> itemHashMap = null;
		VideoDetailData videoData=mActivity.getVideoData();
		if (videoData.getModel().equals("variety")){
			Utils.LOG(TAG, "综艺类型集数信息的显示");
			VideoDProvider vdp=null;
			// An empty provider list leaves vdp null, and the variety branch then adds no
			// episodes.
			if (videoData.getProviderList().size()!=0){
				vdp=videoData.getProviderList().get(videoData.getMostProvider());
			}
			
			if (vdp!=null){
				if (vdp.getItems()!=null){
					// Any exception is swallowed, and entries added before it stay in jsList;
					// because the list is then non-empty, the later quality lists are skipped.
					try {
						int size=vdp.getItems().size();
						// A list is used only when its size equals the episode count: 12 items for
						// 12 episodes give 12 labels, while 11 items add none and fall through to
						// the next list.
						if (size==videoData.getEpisodeCount()){
							for (int i = 0; i < videoData.getEpisodeCount(); i++) {
								itemHashMap = new HashMap<String, Object>();
								String label="";
								// An item without a "title" key gets an empty label rather than
								// being skipped, so row positions stay aligned with episode
								// numbers.
								if (vdp.getItems().get(i).has("title")){
									label=vdp.getItems().get(i).get("title").toString();
								}
								itemHashMap.put("label", label);
								jsList.add(itemHashMap);
							}
						}
					} catch (Exception e) {
						
					}
				}
				// Each later list is tried only while jsList is still empty, so the order is
				// items, SD, HD, BD, then XD, and the first list whose size matches wins.
				if (vdp.getSDItems()!=null && jsList.size()==0){
					try {
						int size=vdp.getSDItems().size();
						if (size==videoData.getEpisodeCount()){
							for (int i = 0; i <videoData.getEpisodeCount(); i++) {
								itemHashMap = new HashMap<String, Object>();
								String label="";
								if (vdp.getSDItems().get(i).has("title")){
									label=vdp.getSDItems().get(i).get("title").toString();
								}
								
								itemHashMap.put("label", label);
								jsList.add(itemHashMap);
							}
						}
					} catch (Exception e) {
						
					}
				}
				if (vdp.getHDItems()!=null && jsList.size()==0){
					try {
						int size=vdp.getHDItems().size();
						if (size==videoData.getEpisodeCount()){
							for (int i = 0; i < videoData.getEpisodeCount(); i++) {
								itemHashMap = new HashMap<String, Object>();
								String label="";
								if (vdp.getHDItems().get(i).has("title")){
									label=vdp.getHDItems().get(i).get("title").toString();
								}
								itemHashMap.put("label", label);
								jsList.add(itemHashMap);
							}
						}
					} catch (Exception e) {
						
					}
				}

				if (vdp.getBDItems()!=null && jsList.size()==0){
					try {
						int size=vdp.getBDItems().size();
						if (size==videoData.getEpisodeCount()){
							for (int i = 0; i < videoData.getEpisodeCount(); i++) {
								itemHashMap = new HashMap<String, Object>();
								String label="";
								if (vdp.getBDItems().get(i).has("title")){
									label=vdp.getBDItems().get(i).get("title").toString();
								}
								itemHashMap.put("label", label);
								jsList.add(itemHashMap);
							}
						}
					} catch (Exception e) {
						
					}
				}

				if (vdp.getXDItems()!=null && jsList.size()==0){
					try {
						int size=vdp.getXDItems().size();
						if (size==videoData.getEpisodeCount()){
							for (int i = 0; i < videoData.getEpisodeCount(); i++) {
								itemHashMap = new HashMap<String, Object>();
								String label="";
								if (vdp.getXDItems().get(i).has("title")){
									label=vdp.getXDItems().get(i).get("title").toString();
								}
								itemHashMap.put("label", label);
								jsList.add(itemHashMap);
							}
						}
					} catch (Exception e) {
						
					}
				}
			}
		}else{
			Utils.LOG(TAG, "电视剧类型集数信息的显示   总集数：  "+mActivity.getVideoData().getEpisodeCount());
			// Other models are labeled 1 to the episode count, and a count of 0 leaves the list
			// empty.
			for (int i = 1; i <= mActivity.getVideoData().getEpisodeCount(); i++) {
				itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("label", i+"");
				jsList.add(itemHashMap);
			}
		}
		// A single notify after the refill redraws whichever view shows the shared list.
		jsAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Redraws the cells without rebuilding the list, for example after Constant.curEpisoder
	 * changes.
	 */
	public void refresh(){
		jsAdapter.notifyDataSetChanged();
	}


}
