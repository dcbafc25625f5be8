/*
 * Describes the input sources as three lists, source ids, per-source signal flags and display
 * names, with value holding the selected entry as an int. The lists start empty and are replaced
 * wholesale by their setters.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ItemSourceData extends ItemData {
	/**
	 * Nothing in this class keeps the three lists the same length, so callers that read them by a
	 * shared index must fill them together.
	 */
	@Expose
	public List<String> sources = new ArrayList<String>();
	@Expose
	public int value;
	@Expose
	public List<Boolean> hasSignal = new ArrayList<Boolean>();
	@Expose
	public List<String> sourceNames = new ArrayList<String>();
	
	public List<String> getSources(){
		return sources;
	}
	
	public void setSources(List<String> lists){
		sources=lists;
	}
	
	public List<Boolean>getHasSignal(){
		return hasSignal;
	}
	
	public void setHasSignal(List<Boolean> signals){
		hasSignal=signals;
	}

	public List<String> getSourceNames(){
		return sourceNames;
	}
	
	public void setSourceNames(List<String> names){
		sourceNames=names;
	}
	
	/**
	 * Returns the single int value that setValue stored, not a list.
	 */
	public int getValues(){
		return value;
	}
	
	public void setValue(int num){
		value=num;
	}
}
