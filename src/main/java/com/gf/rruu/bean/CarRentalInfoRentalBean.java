/*
 * Rental trip terms: total days and, for both pick-up and drop-off, a place name, code, city, time
 * and map value, all kept as strings.
 */
package com.gf.rruu.bean;

public class CarRentalInfoRentalBean extends BaseBean{
	private static final long serialVersionUID = -5911377222309144120L;
	public String total_day; // 总天数 
	public String pick_name; // 提车地点名字
	public String drop_name; // 还车地点名字
	public String pick_code; // 提车地点代码
	public String drop_code; // 还车地点代码
	public String pick_city;
	public String drop_city; // 还车地点城市
	public String pick_time; // 提车时间
	public String drop_time; // 还车时间
	public String pick_map;
	public String drop_map;
}
