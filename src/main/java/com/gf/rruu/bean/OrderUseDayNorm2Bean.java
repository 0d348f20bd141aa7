/*
 * Carries one norm entry with the same string fields as OrderUseDayNormBean: type and suit ids,
 * names, count and price.
 */
package com.gf.rruu.bean;

public class OrderUseDayNorm2Bean extends BaseBean {
	
	private static final long serialVersionUID = -8606060598739400151L;
	
	public String type_id;
	public String type_name;
	public String suit_id;
	public String suit_title;
	public String suit_number;
	public String suit_price;
	
}
