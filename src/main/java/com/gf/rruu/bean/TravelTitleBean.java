/*
 * Holds a title string together with integer from and to values.
 */
package com.gf.rruu.bean;

/**
 * 投票说 --> 关于行程
 */
public class TravelTitleBean extends BaseBean {
	public String title;
	public int from;
	public int to;
}
