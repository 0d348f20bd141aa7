/*
 * City info block of the home page: ids, index letter, Chinese and English names, country names
 * and a picture list.
 */
package com.gf.rruu.bean;

import java.util.List;

//“city_info”
public class CityHomeInfoBean extends BaseBean { 
	private static final long serialVersionUID = 3076577459508031694L;
	public String city_id;
	public String country_id;
	public String city_char;
	public String city_name_cn;
	public String city_name_en;
	public String country_name_en;
	public String country_name;
	public List<String> city_pic;
}
