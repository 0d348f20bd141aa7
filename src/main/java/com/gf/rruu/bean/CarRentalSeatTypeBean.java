/*
 * Id and name pair for one seat-count filter choice.
 */
package com.gf.rruu.bean;

public class CarRentalSeatTypeBean extends BaseBean{
	private static final long serialVersionUID = -5377515569630257237L;
	//	"seattype":座位数类型
	    public String item_id;//	座位数
	    public String item_name;//	座位数中文
}
