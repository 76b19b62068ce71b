/*
 * Holds one tbl_loginuser row; savePwd is true only for a stored 1.
 */
package com.dratetec.android.model;

public class LoginUser {
	public String mobile;
	public String pwd;
	public String lastLoginTime;
	public boolean savePwd;
}
