/*
 * Holds a list of OnekeyApp entries for one-click install and a list of app names, both exposed
 * for Gson. Two private fields without @Expose, isStartInstall and FinalOneKeyApkList, are left
 * out when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.syvovio.mscreensynergy.basedata.OnekeyApp;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ItemOneKeyAppData extends ItemData {
	/**
	 * Both lists start as empty ArrayLists, so their getters return null only if a setter stored
	 * null.
	 */
	@Expose
	public List<OnekeyApp> oneKeyApkList = new ArrayList<OnekeyApp>();
	@Expose
	public List<String> installAppNames = new ArrayList<String>();
	
	private boolean isStartInstall=false;
	
	private List<OnekeyApp> FinalOneKeyApkList = null;
	
	public void setOneKeyAPKList(List<OnekeyApp>  list){
		  oneKeyApkList=list;
	}
	
	public List<OnekeyApp> getOneKeyAPKList(){
	      return oneKeyApkList;
	}
	
	public void setInstallAppName(List<String> lists){
		  installAppNames= lists;
	}
	
	public List<String> getInstallAppName(){
	      return installAppNames;
	}
}
