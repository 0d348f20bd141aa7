/*
 * Data holder pairing a local spot's title and image with its travel id.
 */
package com.gf.rruu.bean;

//旅游详情本地好去处
public class LocalViewPointBean extends BaseBean{

	private static final long serialVersionUID = -411174434714187454L;
	public String Title;//标题
	public String ViewImage;//图片地址
	public String TravelID;//途游详情id

}
