/*
 * Holds one travel date string together with the list of norm entries chosen for that date.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderUseDayNewBean extends BaseBean {
	
	private static final long serialVersionUID = -4800708105550007384L;
	
	public String traveldate;
	public List<OrderUseDayNormBean> norms;
	
}
