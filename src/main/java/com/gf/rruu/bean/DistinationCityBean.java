package com.gf.rruu.bean;

public class DistinationCityBean extends BaseBean {

	private static final long serialVersionUID = -8745565853432034357L;

	/**
	 * 城市bean
	 */
	public String city_id;// 城市id
	public String city_name_cn;// 中文名字
	public String city_name_en;// 英文名
	public String city_char;// 另一首字母
	public String city_desc;// 城市描述
	public String city_pic;// 图片
	/**
	 * update_time is a double, unlike the String fields, so it reads 0.0 when unset.
	 */
	public double update_time;// 升级时间

}
