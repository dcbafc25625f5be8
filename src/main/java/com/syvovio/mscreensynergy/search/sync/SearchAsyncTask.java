/*
 * Runs one search request off the UI thread and hands the outcome to a SearchAsyncCallback on the
 * UI thread. The first execute parameter picks one of the four SearchMethod operations.
 * doInBackground stores that choice in method, along with the caller's state, and onPostExecute
 * reads both to pick the callback. A progress dialog is shown as soon as the task is constructed
 * and is dismissed when the result arrives. The callback must be set before the task completes,
 * because onPostExecute calls it without a null check.
 */
package com.syvovio.mscreensynergy.search.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.syvovio.mscreensynergy.huanwang.SearchResultReqForHuangwang;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.requestbroadcast.HttpRequest;
import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.syvovio.mscreensynergy.search.data.SearchOnlineData;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAsyncTask extends AsyncTask<String, Integer, List<?>> {
	
	private static final String TAG = "SearchAsyncTask  RequestBroadcastCyf";
	
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private String method = "";
	/**
	 * Caller's search state echoed back in the result callbacks. It is empty for hot-word
	 * requests.
	 */
	private String state = "";
	private SearchAsyncCallback mListener;
	private ChProgressDialog dialog;

	/**
	 * The dialog appears while the task is being built, before execute is called.
	 */
	public SearchAsyncTask(Context context) {
		waiting(context);
	}

	@Override
	protected List<?> doInBackground(String... params) {
		List<?> result = null;
		// Parameter layout: [method], then [keyword, pageIndex, state] for an online search or
		// [keyword, state] for a direct search.
		method = params[0];
		if(method.equals(SearchMethod.METHOD_GET_ONLINE_HOT)){
			HttpRequest re = new HttpRequest();
			state = "";
			result = re.getHotKeywordList();
		}
		else if(method.equals(SearchMethod.METHOD_GET_ONLINE_SEARCH)){
			HttpRequest re = new HttpRequest();
			state = params[3];
			Utils.LOG(TAG, "params[1]:   "+params[1]);
			// pageIndex arrives as text, and Integer.valueOf throws NumberFormatException if it is
			// not numeric. The page size is fixed at SEARCH_COUNT_PER_PAGE.
			result = re.searchVideoList(params[1], SearchMethod.SEARCH_COUNT_PER_PAGE, Integer.valueOf(params[2]), 1, "VER_LARGE");
		}
		else if(method.equals(SearchMethod.METHOD_GET_DIRECT_HOT)){
			SearchResultReqForHuangwang re = new SearchResultReqForHuangwang();
			state = "";
			result = re.SearchSuggest();
		}
		else if(method.equals(SearchMethod.METHOD_GET_DIRECT_SEARCH)){
			state = params[2];
			SearchResultReqForHuangwang re = new SearchResultReqForHuangwang();
			result = re.SearchProgramBySP(params[1], null, null);
		}
		// A method string matching none of the four constants returns null, and onPostExecute then
		// only dismisses the dialog.
		return result;
	}
	@Override
	protected void onPostExecute(List<?> result) {
		if(dialog != null){
			dialog.dismiss();
		}
		if(method.equals(SearchMethod.METHOD_GET_ONLINE_HOT)){
			mListener.refreshHotOnline((List<String>)result);
		}
		else if(method.equals(SearchMethod.METHOD_GET_ONLINE_SEARCH)){
			// The online search yields the raw JSON text as the first list element. A null or
			// empty list is reported as no results, page 1 of 1.
			if ((result != null) && (result.size() > 0)) {
				analyzeOnlineJson((String) result.get(0));
			} else {
				mListener.onOnlineSearchResult(null, 1, 1, state);
			}
		}
		else if(method.equals(SearchMethod.METHOD_GET_DIRECT_HOT)){
			mListener.refreshHotDirect((List<String>)result);
		}
		else if(method.equals(SearchMethod.METHOD_GET_DIRECT_SEARCH)){
			mListener.onDirectSearchResult((List<SearchDirectData>)result, state);
		}
	}

	/**
	 * setSearchAsyncTaskCallback
	 * @param listener
	 */
	public void setSearchAsyncTaskCallback(SearchAsyncCallback listener) {
		mListener = listener;
	}
	
	/**
	 * 解析在线搜索数据
	 * @param searchResult 搜索json数据
	 */
	private void analyzeOnlineJson(String searchResult) {
		// A null body is reported the same way as an empty response: a null list, page 1 of 1.
		if(searchResult == null){
			mListener.onOnlineSearchResult(null, 1, 1, state);
		}
		else{
			List<SearchOnlineData> searchResultList = new ArrayList<>();
			try {
				JSONObject jsonObj = new JSONObject(searchResult);
				// Defaults used when the response omits a paging field. For example, a body
				// holding only resources yields page 1 of 1.
				int pageIndex = 1;
				int pageTotal = 1;
				if (jsonObj.has("pageIndex") != false) {
					pageIndex = jsonObj.getInt("pageIndex");
				}
				if (jsonObj.has("pageTotal") != false) {
					pageTotal = jsonObj.getInt("pageTotal");
				}
				if (jsonObj.has("resources") != false) {
					JSONArray jsonArr = jsonObj.getJSONArray("resources");
					JSONObject obj;
					SearchOnlineData resultData;
					for (int i = 0; i < jsonArr.length(); i++) {
						obj = jsonArr.getJSONObject(i);
						resultData = new SearchOnlineData();
						if (obj.has("id")) {
							resultData.setId(obj.getString("id"));
						}
						if (obj.has("icon")) {
							resultData.setPoster(obj.getString("icon"));
						}
						if (obj.has("name")) {
							resultData.setName(obj.getString("name"));
						}
						if (obj.has("strYear")) {
							resultData.setYear(obj.getString("strYear"));
						}
						if (obj.has("cast")) {
							resultData.setActors(obj.getString("cast"));
						}
						String tv = "tv";
						// The episode count comes from status only when model is exactly "tv". Any
						// other model leaves the count unset.
						if (obj.has("model") && obj.has("status") && tv.equals(obj.getString("model"))) {
							resultData.setCount(obj.getString("status"));
						}
						if (obj.has("tag")) {
							resultData.setTypes(obj.getString("tag"));
						}
						if (obj.has("director")) {
							resultData.setDirector(obj.getString("director"));
						}
						searchResultList.add(resultData);
					}
				}
				// Reached only after the whole array has parsed. If parsing throws, the stack
				// trace is printed and no callback is made for this search.
				mListener.onOnlineSearchResult(searchResultList, pageIndex, pageTotal, state);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Waiting for Loading 
	 * 
	 * @param context
	 */
	public void waiting(Context context) {
		// Called by the constructor. onPostExecute dismisses whichever dialog this field holds.
		dialog = new ChProgressDialog(context);
		dialog.show();
	}
}
