/*
 * A city search hit that carries Chinese and English names for both the city and its country,
 * along with their ids.
 */
package com.gf.rruu.bean;

public class HomeSearchCityBean extends BaseBean {

	private static final long serialVersionUID = -2970112574287995674L;
	
	/**
	 * 首页城市搜索bean
	 */
	public String city_id;// 城市id
	public String city_name_cn;// 中文名字
	public String city_name_en;// 英文名字
	public String country_id;// 国家id
	public String country_name_cn;// 国家中文名
	public String country_name_en;// 国家英文名
	

}
