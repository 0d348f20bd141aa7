/*
 * Generic item holding an id, name, icon and type, all as strings.
 */
package com.gf.rruu.bean;

//“city_learn”、“city_life”、“city_service”、“city_plan” 共用结构
public class CityHomeSameBean extends BaseBean {

	private static final long serialVersionUID = 4325126931012473266L;
	public String item_id;
	public String item_name;
	public String item_icon;
	public String item_type;
}
