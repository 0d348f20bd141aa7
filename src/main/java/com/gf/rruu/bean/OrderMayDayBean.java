/*
 * Holds calendar data as a list of maps from string keys to lists of calendar price beans.
 */
package com.gf.rruu.bean;

import java.util.List;
import java.util.Map;

public class OrderMayDayBean extends BaseBean {

	private static final long serialVersionUID = 4443503840381266125L;
	
	public List<Map<String, List<ProductSuitBean.ProductCalendarPriceBean>>> calendar;

}
