/*
 * City home page data: a map and four rental text fields, a menu, linked cities, four lists
 * sharing CityHomeSameBean (learn, life, service, plan), and the city info and weather blocks.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CityHomeBean extends BaseBean {
	private static final long serialVersionUID = -8518927280678192986L;
	
	public String city_map;
	public String rental_must;
	public String rental_flow;
	public String rental_safe;
	public String rental_group;
	
	public List<CityHomeMenuBean> city_menu;
	public List<CityHomeLinkBean> city_link;
	public List<CityHomeSameBean> city_learn;
	public List<CityHomeSameBean> city_life;
	public List<CityHomeSameBean> city_service;
	public List<CityHomeSameBean> city_plan;
	public CityHomeInfoBean city_info;
	public CityHomeWeatherBean city_weather;

}
