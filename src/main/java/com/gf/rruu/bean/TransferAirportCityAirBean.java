/*
 * One airport within a city, with its id, code, English name and Chinese name.
 */
package com.gf.rruu.bean;

public class TransferAirportCityAirBean extends BaseBean{

	private static final long serialVersionUID = 2032911462575567755L;
	//机场id
	public String air_id;
	
	//机场代码
	public String air_code;
	
	//机场英文名
	public String air_name_en;
	
	//机场中文名
	public String air_name_cn;
}
