/*
 * Result of saving an order-cancel questionnaire, with the order id and serial id.
 */
package com.gf.rruu.bean;

/* 取消订单问卷*/
public class GoodsSaveCancelBean extends BaseBean{

	private static final long serialVersionUID = 6755752043038615205L;

	public String result;// 结果
	public String orderid;// 订单id
	public String serialid;// 编号
	
}
