/*
 * Ties an order id and serial id to the order's attachment inputs.
 */
package com.gf.rruu.bean;

//订单行程附件
public class OrderAffixInfoBean extends BaseBean{

	private static final long serialVersionUID = -7762429626393582668L;

	public String orderid;//订单编号
	public String serialid; //序列编号
	public OrderAffixBean orderinfo; //订单输入信息
	
}
