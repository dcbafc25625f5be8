/*
 * Declares no constants, so values() is empty and no instance can exist.
 */
package com.syvovio.chuser.data;

public enum RoleEnum {
	;
}
