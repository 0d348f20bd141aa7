/*
 * Holds one order status entry: a check flag, a description and a time.
 */
package com.gf.rruu.bean;

//订单状态
public class OrderStatusBean extends BaseBean{

	private static final long serialVersionUID = 2124898321075445059L;

	public String check;//用户是否购买过保险
	public String desc;//描述
	public String time;//发生时间
}
