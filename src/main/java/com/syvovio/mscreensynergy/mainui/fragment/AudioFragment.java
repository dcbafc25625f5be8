/*
 * Lists the music files known to the device's external media store. onCreateView inflates the list
 * and loads a default cover bitmap. It then rebuilds the static audio_file_list from a MediaStore
 * query for rows with IS_MUSIC non-zero, skipping display names ending in .amr. Finally it hands
 * the list to the adapter and shows a toast when nothing was found. The list, cursor and icon are
 * static, so they are shared beyond one fragment instance and replaced on every view creation.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localpush.AudioAdapter;
import com.syvovio.mscreensynergy.localpush.AudioItem;

import java.util.ArrayList;

public class AudioFragment extends Fragment{
	
	
	//音乐资源信息
	public static ArrayList<AudioItem> audio_file_list = new ArrayList<AudioItem>();
	private AudioAdapter audio_adapter = new AudioAdapter(getActivity());
	public static Cursor cursor;
	static Bitmap audioicon;
	ListView audio_listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/* 加载视图 */
		View view = inflater.inflate(R.layout.audiopage, null);
		audio_listview = (ListView) view.findViewById(R.id.audio_list);
		// One decoded cover bitmap is shared by every AudioItem built in getLocalAudio, which must
		// run after this line.
		audioicon=((BitmapDrawable)getResources().getDrawable(R.drawable.media_def_cover_music)).getBitmap();

		System.out.println("======audioFragment onCreateView======");
		getLocalAudio();
		post_ListLocalAudio();
		
		return view;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

	        super.onActivityCreated(savedInstanceState);
	        
			System.out.println("======audioFragment onActivityCreated======");
	}
	
	
	
	private void post_ListLocalAudio() {
		/* 提示本机没有音乐 */
		if (audio_file_list.size() == 0) {
			Toast.makeText(getActivity(), "本机没有音乐文件", Toast.LENGTH_SHORT).show();
		}
		// The list is handed over and invalidated before setAdapter, so the list view reads the
		// fresh contents when it attaches.
		audio_adapter.setListItems(audio_file_list);
		audio_adapter.notifyDataSetInvalidated();
		audio_listview.setAdapter(audio_adapter);

	}
	
	private void getLocalAudio() {

		// Clearing first stops a repeated onCreateView from appending the same songs twice to the
		// shared static list.
		if (audio_file_list.size() != 0) {
			audio_file_list.clear();
		}
		// 获得一个ContentResolver对象。
		ContentResolver cr = getActivity().getContentResolver();
		// 指定音频的媒体库
		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String[] column = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION };
		/* 查询之后得到的是一个Cursor对象 */
		cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				where, null, null);

		// 判断Cursor是否为空
		if (cursor != null) {
			// The finally block closes the cursor even if getColumnIndexOrThrow throws
			// IllegalArgumentException for a missing column.
			try {
			if (cursor.moveToFirst()) {
				do {

					String audiourl = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					
					String audioname = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE));

					String MixName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

					String TotalTime = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));
					// DURATION is read as an int; a null or non-numeric value reads as 0.
					int localResTotalTime = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));

					long audio_size = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

					// 获取文件的大小
					int localResSize = (int) audio_size / (1024 * 1024);
					

					String singer = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					String album = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

					// Files whose display name ends in .amr are skipped by the empty branch, so
					// they never reach the list.
					if(MixName.endsWith(".amr")){
						
					}
					else{
					AudioItem audioInfo = new AudioItem(
							4, audioicon, MixName,
							audiourl, localResTotalTime, localResSize, singer);
					/* 添加入列表 */
					audio_file_list.add(audioInfo);
					}
				} while (cursor.moveToNext());

			}
			} finally {
			cursor.close();
			}
		}

	
	}


	

}
