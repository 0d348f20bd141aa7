package com.gf.rruu.bean;

/**
 * Same fields as `CarRentalInfoRentalBean`, except pick_city and drop_city.
 */
public class CarRentalSearchPlaceBean  extends BaseBean{
	public String pick_name;//	提车地点名字 
	public String drop_name;//	还车地点名字 
	public String pick_code;//	提车地点代码 
	public String drop_code;//	还车地点代码 
	public String pick_time;//	提车时间 
	public String drop_time;//	还车时间 
	public String pick_map;//	提车区域 
	public String drop_map;//	还车区域 
	public String total_day;//	总天数 
	private static final long serialVersionUID = 5256636560180687972L;

}
