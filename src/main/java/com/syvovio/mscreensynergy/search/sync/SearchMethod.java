/*
 * Starts the search requests. Each static helper builds a fresh SearchAsyncTask, which shows its
 * loading dialog, attaches the callback, and executes it with a method constant followed by the
 * arguments that task reads at fixed positions. The four string constants are the dispatch keys
 * SearchAsyncTask compares against, so they must stay distinct.
 */
package com.syvovio.mscreensynergy.search.sync;

import android.content.Context;

public class SearchMethod {
	
	/**
	 * 在线视频每页视频数量
	 */
	public static final int SEARCH_COUNT_PER_PAGE = 12;
	/**
	 * 在线热词json
	 */
	public static final String METHOD_GET_ONLINE_HOT = "get_online_hot";
	/**
	 * 在线搜索
	 */
	public static final String METHOD_GET_ONLINE_SEARCH = "get_online_search";
	/**
	 * 豪望直搜热词json
	 */
	public static final String METHOD_GET_DIRECT_HOT = "get_direct_hot";
	/**
	 * 豪望直搜
	 */
	public static final String METHOD_GET_DIRECT_SEARCH = "get_direct_search";

	/**
	 * 获取豪望热词列表
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getDirectHotList(Context context, SearchAsyncCallback callback) {
		// A new task is built per request because an AsyncTask instance can execute only once.
		SearchAsyncTask syncTask = new SearchAsyncTask(context);
		syncTask.setSearchAsyncTaskCallback(callback);
		String method = SearchMethod.METHOD_GET_DIRECT_HOT;
		syncTask.execute(method);
	}

	/**
	 * 获取在线热词列表
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getOnlineHotList(Context context, SearchAsyncCallback callback) {
		SearchAsyncTask syncTask = new SearchAsyncTask(context);
		syncTask.setSearchAsyncTaskCallback(callback);
		String method = SearchMethod.METHOD_GET_ONLINE_HOT;
		syncTask.execute(method);
	}

	/**
	 * 获取豪望直搜结果
	 * 
	 * @param context
	 * @param callback
	 * @param keyword
	 * @param search_state
	 */
	public static void getDirectSearchResult(Context context, SearchAsyncCallback callback, String keyword,
			String search_state) {
		SearchAsyncTask syncTask = new SearchAsyncTask(context);
		syncTask.setSearchAsyncTaskCallback(callback);
		String method = SearchMethod.METHOD_GET_DIRECT_SEARCH;
		// The order must match doInBackground: keyword at index 1, state at index 2.
		syncTask.execute(method, keyword, search_state);
	}

	/**
	 * 获取在线搜索结果
	 * 
	 * @param context
	 * @param callback
	 * @param keyword
	 * @param pageIndex
	 * @param search_state
	 */
	public static void getOnlineSearchResult(Context context, SearchAsyncCallback callback, String keyword,
			String pageIndex, String search_state) {
		SearchAsyncTask syncTask = new SearchAsyncTask(context);
		syncTask.setSearchAsyncTaskCallback(callback);
		String method = SearchMethod.METHOD_GET_ONLINE_SEARCH;
		// pageIndex is passed as text and parsed in the task; state goes last, at index 3.
		syncTask.execute(method, keyword, pageIndex, search_state);
	}
}
