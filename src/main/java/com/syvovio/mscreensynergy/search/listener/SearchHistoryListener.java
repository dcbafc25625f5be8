package com.syvovio.mscreensynergy.search.listener;

/**
 * Implemented by SearchHistoryFragment, which keeps keywords in shared preferences.
 */
public interface SearchHistoryListener {

	/**
	 * save search key word to preference
	 * @param str
	 */
	void saveSearchHistory(String str);
	
	/**
	 * search history keyword filtering relative to search EditText
	 * @param text
	 */
	void performFiltering(CharSequence text);
}
