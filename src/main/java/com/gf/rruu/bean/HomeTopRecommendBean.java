package com.gf.rruu.bean;

/* 头部推荐 bean*/
public class HomeTopRecommendBean extends BaseBean {

	private static final long serialVersionUID = 69439120608020652L;

	public String ID; // 城市id
	public String Title; // 标题
	/**
	 * ProductType is a String; the field set matches HomeCurrentBean minus Description.
	 */
	public String ProductType; // 类型
	public String Picture; // 图片
	public String Content; // 内容

}
