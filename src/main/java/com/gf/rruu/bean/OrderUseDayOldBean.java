/*
 * Pairs a travel date string with its OrderUseDayNormBean list, the same shape as
 * OrderUseDayNewBean.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderUseDayOldBean extends BaseBean {
	
	private static final long serialVersionUID = -7505376431897775704L;
	
	public String traveldate;
	public List<OrderUseDayNormBean> norms;
	
}
