/*
 * Callback contract for SearchAsyncTask. onPostExecute sends hot-word lists or direct and online
 * search results here, passing back the caller's state string unchanged, or an empty one for hot
 * words.
 */
package com.syvovio.mscreensynergy.search.sync;

import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.syvovio.mscreensynergy.search.data.SearchOnlineData;

import java.util.List;

public interface SearchAsyncCallback {

	void refreshHotDirect(List<String> hotDirectList);
	void refreshHotOnline(List<String> hotOnlineList);
	void onDirectSearchResult(List<SearchDirectData> searchResultList, String state);
	void onOnlineSearchResult(List<SearchOnlineData> searchResultList, int pageIndex, int pageTotal, String state);
}
