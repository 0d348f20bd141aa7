/*
 * Holds one frequently visited city's id, names, description, image and a display timestamp held
 * as a double.
 */
package com.gf.rruu.bean;

public class OftenVisitCityBean extends BaseBean{

	private static final long serialVersionUID = -8952733012225745484L;
	
	public String city_id;//城市ID
	public String city_name_cn;//城市中文名称
	public String city_name_en;//城市英文名称
	public String city_desc;//描述
	public String city_char;//城市字符串
	public String city_pic;//图片地址
	public double update_time;//移动客户端展示的时间戳
}
