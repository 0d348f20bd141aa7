/*
 * Holds the hotel name and address for a transfer order and serial.
 */
package com.gf.rruu.bean;

//订单行程接送机信息
public class OrderAffixShuttleBean extends BaseBean{

	private static final long serialVersionUID = 5319791750041802742L;
	
	public String hotel_name;
	public String hotel_addr;
	public String OrderID;
	public String SerialID;
}
