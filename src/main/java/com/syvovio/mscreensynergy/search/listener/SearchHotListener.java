package com.syvovio.mscreensynergy.search.listener;

import java.util.List;

/**
 * Either list may arrive null when a hot word request returns nothing.
 */
public interface SearchHotListener {
	
	/**
	 * refresh Direct hot word display 
	 * @param hotDirectList
	 */
	void refreshHotDirect(List<String> hotDirectList);

	/**
	 * refresh Online hot word display 
	 * @param hotOnlineList
	 */
	void refreshHotOnline(List<String> hotOnlineList);
}
