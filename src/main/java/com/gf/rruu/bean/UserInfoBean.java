/*
 * A basic user profile: a numeric id, name, face, mobile, a flag_op string, the total of post
 * points and showdd.
 */
package com.gf.rruu.bean;

public class UserInfoBean extends BaseBean{

	private static final long serialVersionUID = -2440993305571897649L;
	
	/**
	 * ID
	 */
	public int ru_userid;
	
	public String ru_username;
	
	public String ru_userface;
	
	public String ru_mobile;
	
	public String flag_op;//自己标识
	
	public String UserRatings;  //发帖积分总数
	
	public String showdd;
}
