/*
 * General city record with ids, index letter, names and country, plus a country type, int row and
 * section values, a description and pictures.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CityBean extends BaseBean {
	private static final long serialVersionUID = 5831411581209747925L;
	//一般结构
	public String city_id;
	public String country_id;
	public String city_char;
	public String city_name_cn;
	public String city_name_en;
	public String country_name_en;
	public String country_name;
	
	public String country_type;
	public int row;
	public int section;
	public String city_desc;
	public List<String> city_pic;
}
