package com.gf.rruu.bean;

/*
 *
 *	id           信息表主键
	keyword     关键词
	city_id     目的地id
	city_name   目的地名称
	search_type 搜索信息类别
	create_time 创建时间
 *
 */
public class RecentlySearchBean extends BaseBean {

	/**
	 * search_type is an int and create_time a double, while the other values are strings.
	 */
	private static final long serialVersionUID = -5071562783172889855L;

	public int     id;//主键
	public String keyword;//关键字
	public String city_id;//城市id
	public String city_name;//城市名称
	public int 	 search_type;
	public double create_time;
}
