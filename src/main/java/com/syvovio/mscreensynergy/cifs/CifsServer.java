/*
 * Holds what is known about one network server: its address, display name, optional login user,
 * hardware address and file list. Each constructor fills a different subset. Fields a constructor
 * skips stay null, except the hardware address default and the empty file list.
 */
package com.syvovio.mscreensynergy.cifs;

import java.io.File;
import java.util.ArrayList;

public class CifsServer {
	private String ip;
	private CifsServerUser user = null;
	private String macAddress = NOMAC;
	private String name;
	private ArrayList<File> fileList = new ArrayList<File>();
	private String phoneID;
	private static String NOMAC = "00:00:00:00:00:00";
	
	public CifsServer(String ip, CifsServerUser user) {
		super();
		this.ip = ip;
		this.user = user;
	}

	public CifsServer(String ip, String macAddress,String name){
		this.ip = ip;
		this.macAddress = macAddress;
		this.name = name;
	}
	
	public CifsServer(String ip, String name) {
		super();
		this.name = name;
		this.ip = ip;
	}

	public CifsServer(String ip, String name, CifsServerUser user) {
		this(ip,name);
		this.user = user;
	}
	public CifsServer() {
	}
	public String getIP(){
		return ip;
	}
	public String getName(){
		return name;
	}
	public void setIP(String ip){
		this.ip = ip;
	}
	public void setName(String name){
		this.name = name;
	}
	
	public CifsServerUser getUser(){
		return user;
	}
	
	public void setUser(CifsServerUser user){
		this.user = user;
	}

	/**
	 * Keeps the given list itself, so later changes made by the caller show through getFileList.
	 */
	public void setFileList(ArrayList<File> list){
		fileList = list;
	}
	
	public ArrayList<File> getFileList(){
		return fileList;
	}
	
}
