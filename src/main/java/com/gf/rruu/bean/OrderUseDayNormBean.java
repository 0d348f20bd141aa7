/*
 * Carries one norm entry for a travel day; every data field, including the suit count and price,
 * is kept as a string.
 */
package com.gf.rruu.bean;

public class OrderUseDayNormBean extends BaseBean {
	
	private static final long serialVersionUID = -3103632628661647445L;
	
	public String type_id;
	public String type_name;
	public String suit_id;
	public String suit_title;
	public String suit_number;
	public String suit_price;
	
}
