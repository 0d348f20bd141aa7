package com.gf.rruu.bean;

public class LocalPlayTypeBean extends BaseBean {

	private static final long serialVersionUID = 2257445409285733243L;

	/**
	 * 活动类型
	 */
	public String PlayID;// 活动类型Id
	public String PlayName;// 活动类型名
	public String CountryID;// 国家Id
	public String CityID;// 城市Id
	
	/**
	 * selected starts false until set.
	 */
	public boolean selected;// 是否选中

}
