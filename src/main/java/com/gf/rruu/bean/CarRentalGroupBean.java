/*
 * One car group with group and car codes, names, image, suggested model, and door, seat, baggage
 * and transmission details.
 */
package com.gf.rruu.bean;

public class CarRentalGroupBean extends BaseBean{
	private static final long serialVersionUID = -706256513737388090L;
	public String car_type_id;//组别代码
	public String car_type_name;
	public String car_name;
	public String car_code;  //车组代码
	public String car_image;
	public String car_sugg;  //推荐车型
	public String car_door;
	public String car_seat;
	public String car_baggage;
	public String car_auto;
	public String car_word;
}
