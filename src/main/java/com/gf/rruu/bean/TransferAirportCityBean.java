/*
 * One city under an airport category: its English and Chinese names, a description, its initial
 * letter, a list of picture strings and the airports it contains.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferAirportCityBean extends BaseBean{

	private static final long serialVersionUID = -1543675191259436916L;
	
	//城市ID
	public String city_id;
	
	//城市英文名
	public String city_name_en;
	
	//城市中文名
	public String city_name_cn;
	
	//城市描述
	public String city_desc;
	
	//首字母
	public String city_char;

	//城市图片
	public List<String> city_pic;
	
	//机场
	public List<TransferAirportCityAirBean> air_list;
	
}
