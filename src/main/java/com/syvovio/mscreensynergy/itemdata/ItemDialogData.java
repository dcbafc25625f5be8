/*
 * Describes a dialog as an ItemData: a title, info text, button labels, a button count, the index
 * of the focused button, an int value and a show flag. All of these fields are public and marked
 * @Expose, so a Gson set up to require that annotation serialises each of them.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemDialogData extends ItemData {
	@Expose
	public String title;
	@Expose
	public String info;
	/**
	 * Defaults to 2 on its own; neither setBtnCount nor setBtnListInfo changes the other, so the
	 * count and the list size can differ.
	 */
	@Expose
	public int buttonCount=2;
	@Expose
	public int value;
	@Expose
	public List<String> buttons;
	/**
	 * Starts at 0, the first button, until setFocusId changes it.
	 */
	@Expose
	public int focusId=0;
	@Expose
	public boolean show=true;//是否显示
	
	public void setTitle(String tiStr){
		title=tiStr;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setInfo(String infoStr){
		info=infoStr;
	}
	
	public String getInfo(){
		return info;
	}
	
	public int getBtnCount(){
		return buttonCount;
	}
	
	public void setBtnCount(int num){
		buttonCount=num;
	}
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show up here.
	 */
	public void setBtnListInfo(List<String> infos){
	    buttons=infos;	
	}
	
	public List<String> getBtnListInfo(){
	    return buttons;	
	}
	
	public void setFocusId(int id){
	    focusId=id;	
	}
	
	public int getFocusId(){
	    return focusId;	
	}

	public void setValue(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	//是否显示
	public void setShow(boolean showflag){
		show=showflag;
	}
	
	public boolean getShow(){
		return show;
	}
	
}
