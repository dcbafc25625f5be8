/*
 * An ItemData that points to another PageData through mNextPageData, which lets an item lead to a
 * nested page. The reference stays null until it is set.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.syvovio.mscreensynergy.pagedata.PageData;
import com.google.gson.annotations.Expose;

public class ItemHaveSubData extends ItemData {
	@Expose
	public PageData mNextPageData;
	
	public PageData getMNextPageData() {
		return mNextPageData;
	}

	public void setMNextPageData(PageData mNextPageData) {
		this.mNextPageData = mNextPageData;
	}
	
}
