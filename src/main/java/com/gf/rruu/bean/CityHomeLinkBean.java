/*
 * Linked city entry with id, names, distance, index letter and pictures; distance is kept as a
 * string.
 */
package com.gf.rruu.bean;

import java.util.List;

//“city_link”
public class CityHomeLinkBean extends BaseBean {

	private static final long serialVersionUID = -6156804798210590450L;
	public String city_id;
	public String city_name_cn;
	public String city_name_en;
	public String city_distance;
	public String city_char;
	public List<String> city_pic;

}
