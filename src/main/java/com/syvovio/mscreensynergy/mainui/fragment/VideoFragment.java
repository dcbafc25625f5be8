/*
 * Lists the device's external-storage videos in a ListView. onCreateView loads a default cover
 * bitmap, lets getLocalVideo fill the static lists video_file_list and id_list from MediaStore,
 * then hands the list to a VideoAdapter through post_ListLocalVideo. The two lists run in
 * parallel: index i in each describes the same video. A Handler built in onCreateView takes
 * INNER_REFRESH_VIDEO messages holding a thumbnail and a list position, and passes them to
 * inner_RefreshVideoThumb to update that row. refreshVideoThumb produces such messages, so it
 * needs onCreateView to have run first.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localpush.VideoAdapter;
import com.syvovio.mscreensynergy.localpush.VideoItem;

import java.util.ArrayList;

public class VideoFragment extends Fragment {
	ListView video_listview;
	/**
	 * Static, so every instance of the fragment shares it; getLocalVideo empties and refills it on
	 * each onCreateView.
	 */
	public static ArrayList<VideoItem> video_file_list = new ArrayList<VideoItem>();
	
	// 视频文件id集合
	public static ArrayList id_list = new ArrayList();

	/**
	 * Null until onCreateView assigns it, so refreshVideoThumb must not run before then.
	 */
	Handler videohandler;
	
	/**
	 * Static default cover given to every VideoItem that getLocalVideo builds; refreshVideoThumb
	 * overwrites it with each thumbnail it fetches.
	 */
	static Bitmap videoicon;
	
	private VideoAdapter video_adapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View videoview = inflater.inflate(R.layout.videopage, null);
		
		video_listview = (ListView) videoview.findViewById(R.id.video_list);
		System.out.println("======videoFragment onCreateView======");
		
		// Loaded before getLocalVideo because each VideoItem built there takes videoicon as its
		// picture.
		videoicon = ((BitmapDrawable)getResources().getDrawable(R.drawable.media_def_cover_video)).getBitmap();

		getLocalVideo();
		
		video_adapter = new VideoAdapter(getActivity());
		// Runs after both the list view and the adapter exist, since post_ListLocalVideo uses
		// both.
		post_ListLocalVideo();
		
		// Created without a Looper argument, so it binds to the thread running onCreateView, and
		// handleMessage runs there, where views may be touched.
		videohandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// arg1 is the row position and obj the thumbnail, as refreshVideoThumb packs them.
				case INNER_REFRESH_VIDEO:
					Bitmap bm = (Bitmap)msg.obj;
					int pos = msg.arg1;
					inner_RefreshVideoThumb(pos, bm);
					break;
				}
				super.handleMessage(msg);
			}
		};
		return videoview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("======videoFragment onActivityCreated======");

	
	}
	
	private void post_ListLocalVideo(){
		// An empty list still goes to the adapter below, so the list shows no rows rather than old
		// ones.
		if(video_file_list.size()==0){	
			Toast.makeText(getActivity(), "本机没有视频文件", Toast.LENGTH_SHORT).show();
		}
	
		video_adapter.setListItems(video_file_list);
		video_adapter.notifyDataSetInvalidated();
		video_listview.setAdapter(video_adapter);
	}
	
	/**
	 * 刷新视频缩略图
	 * @param pos 视频列表的位置
	 * @param bm 新获取到的视频缩略图
	 */
	private void inner_RefreshVideoThumb(int pos,Bitmap bm){
		// The two notify calls that follow make the ListView rebuild its rows so the new picture
		// is drawn.
		video_adapter.addImg(pos,bm);
		video_adapter.notifyDataSetInvalidated();
		video_adapter.notifyDataSetChanged();
	}

		// 刷新数据时调用的handler的标识
		public static final int INNER_REFRESH_VIDEO = 0;		
		/**
		 * 获取本地视频文件
		 */
		private void getLocalVideo(){
			
			// Both lists are emptied first so a second onCreateView doesn't append the same videos
			// again.
			if(video_file_list.size()!=0){

				video_file_list.clear();
			}
			id_list.clear();
			ContentResolver contentResolver =  getActivity().getContentResolver();
			
			//保存视频信息的数组
			String[] mediaColumns = {MediaStore.Video.Media._ID, 
								MediaStore.Video.Media.TITLE,  
								MediaStore.Video.Media.DATA, 
								MediaStore.Video.Media.MIME_TYPE, 
								MediaStore.Video.Media.DURATION,
								MediaStore.Video.Media.SIZE,
								MediaStore.Video.Media.DATE_MODIFIED};
			String[] thumbColumns = {MediaStore.Video.Thumbnails._ID,MediaStore.Video.Thumbnails.DATA};
			
			// No selection arguments, so all video rows are returned, sorted by display name.
			Cursor cursor = 
					contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
										mediaColumns,
										null, 
										null, 										
										MediaStore.Video.Media.DISPLAY_NAME);

			// A null cursor leaves both lists empty, which leads to the "no videos" toast.
			if (cursor != null) {
				while(cursor.moveToNext()){
					// 获取当前视频的id
					long thumbNailsId = cursor.getLong(cursor.getColumnIndex("_ID"));										
					//对于某一个文件的路径
					String videourl = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));
					// 获取视频时长
					int localResTotalTime = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media.DURATION));

					System.out.println("视频地址是："+videourl);
					// 获取视频大小,除以1024表示kb，除以1048576保存下来的值就是MB
					int size = (int) (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)) / 1048576);
					//修改时间
					String takeTime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

					//视频名称
					String videourlName = videourl.substring(videourl.lastIndexOf("/")+1);
					
					// A plain case-sensitive suffix test with no dot: "clip.dat" is skipped while
					// "clip.DAT" is kept. Both lists get an entry or neither, which keeps their
					// indexes aligned.
					if(!videourlName.endsWith("dat")){
						id_list.add(thumbNailsId);						
						// size is in whole megabytes, truncated: 5,000,000 bytes / 1048576 gives
						// 4.
						VideoItem videoInfo = new VideoItem(4, videoicon, videourlName, videourl, localResTotalTime, size,takeTime);
						video_file_list.add(videoInfo);
					}			
				}
				
				// Closed only after the loop has read every row.
				cursor.close();
			}
		}
		
		// 刷新视频缩略图
		private void refreshVideoThumb()
		{
			Message msg = new Message();
			ContentResolver contentResolver =  getActivity().getContentResolver();
			String[] mediaColumns = {MediaStore.Video.Media._ID, 
									MediaStore.Video.Media.TITLE,  
									MediaStore.Video.Media.DATA, 
									MediaStore.Video.Media.MIME_TYPE, 
									MediaStore.Video.Media.DURATION};
			String[] thumbColumns = {MediaStore.Video.Thumbnails._ID,MediaStore.Video.Thumbnails.DATA};
			
			contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
										null,
										null, 
										null, 										
										MediaStore.Video.Media.DISPLAY_NAME);
			// Each id was added as a boxed long, so the Long cast holds. The index i sent with the
			// thumbnail is also that video's position in video_file_list, since the two lists are
			// parallel.
			for(int i=0;i<id_list.size();i++)
			{
				videoicon = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,(Long)id_list.get(i), MediaStore.Video.Thumbnails.MICRO_KIND, null);
				msg.obj = videoicon;
				msg.arg1 = i;	// 发送当前位置供handler处理
				videohandler.sendMessage(msg);
			}
		}
}
