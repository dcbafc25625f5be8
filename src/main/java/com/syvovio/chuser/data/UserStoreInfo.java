/*
 * Wraps a list of UserUnitInfoIpp that starts empty and carries @Expose; setinfoIpps stores the
 * given list itself.
 */
package com.syvovio.chuser.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class UserStoreInfo {
	@Expose 
	public List<UserUnitInfoIpp> infoIpps = new ArrayList<UserUnitInfoIpp>();
	public void setinfoIpps(List<UserUnitInfoIpp> infos){
		infoIpps = infos ;
	}
	public List<UserUnitInfoIpp> getInfoIpps(){
		return infoIpps;
	} 
}
