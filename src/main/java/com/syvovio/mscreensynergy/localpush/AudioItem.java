/*
 * Holds one audio entry's data: type, thumbnail bitmap, display name, object id, total time, size
 * and singer/album text, each with a getter and setter. AudioAdapter reads itemThumb directly
 * through package access and the rest through getters.
 */
package com.syvovio.mscreensynergy.localpush;

import android.graphics.Bitmap;

public class AudioItem {
	int itemType = 0;
	Bitmap itemThumb;
	String itemName;
	String objid;
	int localResTotalTime;
	/**
	 * Whole number; AudioAdapter prints it followed by "MB".
	 */
	int size;
	String singerAndAlbum;
		
	/**
	 * Stores every argument as given with no checks, so null thumbnails or names pass straight
	 * through.
	 */
	public AudioItem(int Type,Bitmap Thumb,String Name,String obj_id,int totalTime,int File_size,String SingerAndAlbum){
		itemType = Type;
		itemThumb = Thumb;
		itemName = Name;
		objid = obj_id;
		localResTotalTime = totalTime;
		size = File_size;
		singerAndAlbum = SingerAndAlbum;
	}
	
	public int getItemType(){
		return itemType;
	}
	
	public void setItemType(int Type){
		itemType = Type;
	}
	
	public Bitmap getItemThumb(){
		return itemThumb;
	}
	
	public void setItemThumb(Bitmap Thumb){
		itemThumb = Thumb;
	}
	
	public String getItemName(){
		return itemName;
	}
	
	public void setItemName(String Name){
		itemName = Name;
	}
	
	/**
	 * Returns objid as set by the constructor or setObjid.
	 */
	public String getObiId(){
		return objid;
	}
	
	public void setObjid(String obj_id){
		objid = obj_id;
	}
	
	public void setLocalResTotalTime(int totalTime){
		localResTotalTime = totalTime;
	}
	
	public int getLocalResTotalTime(){
		return localResTotalTime;
	}
	
	public void setSize(int File_size){
		size = File_size;
	}
	
	public int getSize(){
		return size;
	}
	
	public void setSingerAndAlbum(String SingerAndAlbum){
		singerAndAlbum = SingerAndAlbum;
	}
	
	public String getSingerAndAlbum(){
		return singerAndAlbum;
	}
}
