package com.syvovio.mscreensynergy.search.listener;

import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.syvovio.mscreensynergy.search.data.SearchOnlineData;

import java.util.List;

/**
 * Online results carry paging alongside the list, and state is the caller's tag for the search
 * that produced them.
 */
public interface SearchResultListener {

	/**
	 * new search，initlize status for current search result
	 */
	void onNewSearch();
	
	/**
	 * search result for Direct
	 * @param searchResultList
	 * @param state
	 */
	void onDirectSearchResult(List<SearchDirectData> searchResultList, String state);
	
	/**
	 * search result for Online
	 * @param searchResultList
	 * @param pageIndex
	 * @param pageTotal
	 * @param state
	 */
	void onOnlineSearchResult(List<SearchOnlineData> searchResultList, int pageIndex, int pageTotal, String state);
}
