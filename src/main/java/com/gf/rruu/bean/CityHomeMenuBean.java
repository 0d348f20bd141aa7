/*
 * One menu entry: id, name and icon.
 */
package com.gf.rruu.bean;

public class CityHomeMenuBean extends BaseBean {
	private static final long serialVersionUID = 7896034881727931229L;
	public String menu_id;
	public String menu_name;
	public String menu_icon;
}
