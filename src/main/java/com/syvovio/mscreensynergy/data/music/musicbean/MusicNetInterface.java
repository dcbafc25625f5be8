/*
 * Builds request URLs for the music service by appending fixed paths and slash-separated
 * parameters to one base address. It also fetches a URL's body as a string with OkHttp. Each URL
 * method is plain string concatenation with no encoding, and getHttpResp is the only method that
 * touches the network.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class MusicNetInterface {
	private static final String RAINBOW_SERVER_IP = "http://music-api.example/partner";
	private static final String TAG = "MusicNetInterface";
	private static final int PAGE_NUM = 1;
	private static final int PAGE_SIZE = 30;

	/**
	 * 获得图片服务器URL，这是存储图片的服务器
	 */
	public static String getImageServerUrl() {
		String url = RAINBOW_SERVER_IP + "/User/active";
		return url;
	}

	/**
	 * 获得http的请求信息，直接得到Sting格式的请求结果
	 */
	public static String getHttpResp(OkHttpClient mOkHttpClient, String url) {
		// Stays null for null arguments, a non-2xx response or an IOException, so callers must
		// treat null as failure.
		String resultString = null;

		if ((mOkHttpClient == null) || (url == null)) {
			return null;
		}
		Log.e(TAG, "getHttpResp request is " + url);

		Request request = new Request.Builder().url(url).build();

		try {
			// execute() runs the call synchronously, so this method blocks its thread until the
			// response arrives.
			Response response = mOkHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				resultString = response.body().string();
			} else {
				// Closes the unread body on an unsuccessful status so the connection is released.
				response.body().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "getHttpResp result is " + resultString);
		return resultString;
	}

	/**
	 * 获得主页布局请求的播放地址
	 *
	 * @return 请求的地址
	 */
	public static String getHomePageLayoutUrl() {
		String url = RAINBOW_SERVER_IP + "/Group/page";

		return url;
	}

	/**
	 * 获得tabHd请求的播放地址
	 * 
	 * @return 请求的地址
	 */
	public static String getTypeHdUrl() {
		String url = RAINBOW_SERVER_IP + "/Group/types/hd";

		return url;
	}
	/**
	 * 获得tabMV请求的播放地址
	 * 
	 * @return 请求的地址
	 */
	public static String getTypeMvUrl() {
		String url = RAINBOW_SERVER_IP + "/Group/types/mv";

		return url;
	}
	/**
	 * 获得tabSinger请求的播放地址
	 * 
	 * @return 请求的地址
	 */
	public static String getTypeSingerUrl() {
		String url = RAINBOW_SERVER_IP + "/Group/types/singer";

		return url;
	}
	/**
	 * 利用分组的ID获得对应分组的MvFullList
	 * */
	public static String getGroupListUrl(int groupId, int page_num, int page_size) {

		String url = RAINBOW_SERVER_IP + "/Group/full_list/" + groupId + "/" + page_num + "/" + page_size;
		return url;
	}
	
	/**
	 * 根据歌名歌手名搜索歌曲
	 * */
	public static String getSearchSongUrl(String word, int page_num, int page_size, int groupid, int sid) {
		// iscodes is 1 when a search word is given and 0 when word is null; in the null case the
		// concatenation writes the text "null" into the path. Example: word "abc", page 1, size
		// 30, groupid 5, sid 2 gives the base plus "/Search/song/5/2/1/abc/1/30".
		int iscodes = 0;
		if (null != word) {
			iscodes = 1;
		}
		String url = RAINBOW_SERVER_IP + "/Search/song/" + groupid + "/" + sid + "/" + iscodes + "/" + word + "/"
				+ page_num + "/" + page_size;
		return url;
	}
	
	/**
	 * 根据歌手名字搜索歌手
	 * */
	public static String getSearchSingerUrl(String word, int page_num, int page_size, int groupid, int sid) {

		int iscodes = 0;
		if (null != word) {
			iscodes = 1;
		}
		String url = RAINBOW_SERVER_IP + "/Search/singer/" + groupid + "/" + sid + "/" + iscodes + "/" + word + "/"
				+ page_num + "/" + page_size;
		return url;
	}
	
	/**
	 * 根据歌手ID搜索歌手下的所有歌曲
	 * */
	public static String getSongBySingerIdUrl(String singerId, int page_num, int page_size, int groupid, int sid) {
		int iscodes = 0;
		if (null != singerId) {
			iscodes = 1;
		}
		// Uses the same layout as the song search, with singer_song in the path and the singer id
		// in the word position.
		String url = RAINBOW_SERVER_IP + "/Search/singer_song/" + groupid + "/" + sid + "/" + iscodes + "/" + singerId
				+ "/" + page_num + "/" + page_size;
		return url;
	}
	
	/**
	 * 根据歌曲ID获得所有相关信息
	 * */
	public static String getSongDetailInfoUrl(int songID) {
		String url = RAINBOW_SERVER_IP + "/Song/get/" + songID;
		return url;
	}
	
}
