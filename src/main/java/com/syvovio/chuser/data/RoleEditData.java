/*
 * Adds one UserRoleData to UserData, null until setUserRoleData is called.
 */
package com.syvovio.chuser.data;

public class RoleEditData  extends UserData {

	public UserRoleData data;

	public void setUserRoleData(UserRoleData data) {
		this.data = data;
	}
	
	public UserRoleData getUserRoleData() {
		return this.data;
	}

}
