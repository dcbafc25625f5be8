/*
 * Adds a UserRoleData list to UserData; it starts empty, and setdata swaps in the given list
 * itself, null included.
 */
package com.syvovio.chuser.data;

import java.util.ArrayList;
import java.util.List;

public class RoleDataList extends UserData{
	public List<UserRoleData> data = new ArrayList<UserRoleData>();
	public RoleDataList(){};
	public RoleDataList(String code , String msg){
		super(code , msg);
	}
	public void setdata(List<UserRoleData> datas){
		data = datas ;
	}
	public List<UserRoleData> getdata(){
		return data;
	}
}
