/*
 * Holds four text sections for a rental: pick-up, return, driving and notices.
 */
package com.gf.rruu.bean;

public class CarRentalInfoAboutBean extends BaseBean{
	private static final long serialVersionUID = -1904700004649174526L;
	public String car_pick; //提车
	public String car_return; //还车
	public String car_drive; //驾驶
	public String car_notice; //须知
}
