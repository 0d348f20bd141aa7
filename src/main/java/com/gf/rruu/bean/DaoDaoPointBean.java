/*
 * Holds a rating as text together with an image for that rating.
 */
package com.gf.rruu.bean;

public class DaoDaoPointBean extends BaseBean {

	private static final long serialVersionUID = -5101403453302351818L;

	/**
	 * 日常游，公务游评分
	 */
	public String point;
	/**
	 * 日常游，公务游评分图片
	 */
	public String img;
}
