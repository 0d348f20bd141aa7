/*
 * One rental city with ids, index letter, Chinese and English names, its country, a description
 * and a picture list.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalCityListBean extends BaseBean{
	private static final long serialVersionUID = 5871030292847440872L;
	public String city_id;
	public String country_id;
	public String city_char;
	public String city_name_cn;
	public String city_name_en;
	public String country_name_en;
	
	public String country_name;
	public String city_desc;
	public List<String> city_pic;
	

}
