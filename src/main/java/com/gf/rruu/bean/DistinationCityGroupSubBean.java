/*
 * One city inside an index group; unlike DistinationCityBean, its city_pic is a list of strings
 * rather than one string.
 */
package com.gf.rruu.bean;

import java.util.List;

public class DistinationCityGroupSubBean extends BaseBean {

	private static final long serialVersionUID = 492173615857605848L;
	
	public String city_id;// 城市id
	public String city_name_cn;// 中文名字
	public String city_name_en;// 英文名
	public List<String> city_pic;// 图片
	public String city_char;// 索引首字母
	public String city_desc;// 城市描述

}
