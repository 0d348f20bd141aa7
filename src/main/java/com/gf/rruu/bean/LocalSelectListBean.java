/*
 * Destination filter data: viewpoints, hot cities, the city list and cities grouped by first
 * letter.
 */
package com.gf.rruu.bean;

import java.util.List;

public class LocalSelectListBean extends BaseBean {

	private static final long serialVersionUID = 930519398213679933L;

	/**
	 * 目的地筛选数据
	 */
	public List<LocalViewPointBean> viewpoint;// 景点
	public List<CityBean> hot_city;// 热门
	public List<CityBean> city_list;// 城市
	public List<CityGroupBean> city_listc;// 城市首字母

}
