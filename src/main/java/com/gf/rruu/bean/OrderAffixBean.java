/*
 * Wraps the list of attachment input groups for an order.
 */
package com.gf.rruu.bean;

import java.util.List;

//订单行程附件名称数据信息
public class OrderAffixBean extends BaseBean{

	private static final long serialVersionUID = -9039411060952551437L;

	public List<OrderAffixInputBean> inputs; 
}
