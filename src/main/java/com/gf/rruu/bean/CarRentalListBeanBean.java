/*
 * Holds city lists for one selection section: the full list, grouped lists, hot cities and a
 * city_more value.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalListBeanBean extends BaseBean{
	private static final long serialVersionUID = 969309217720753909L;
	public List<CityBean> city_list;
	public List<CarRentalCityListcBean> city_listc;
	public List<CityBean> hot_city;
	public String city_more;
}
