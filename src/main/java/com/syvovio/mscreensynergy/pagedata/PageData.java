/*
 * Base page model holding an exposed list of items, which starts as an empty ArrayList. setItems
 * replaces the list reference, so after setItems(null) getItems returns null.
 */
package com.syvovio.mscreensynergy.pagedata;

import com.syvovio.mscreensynergy.basedata.Data;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PageData extends Data{

	@Expose
	public List<ItemData>  items = new ArrayList<ItemData>();
	
	public List<ItemData> getItems(){
		return this.items;
	}
	
	public void setItems(List<ItemData> item){
		this.items = item;
	}
}
