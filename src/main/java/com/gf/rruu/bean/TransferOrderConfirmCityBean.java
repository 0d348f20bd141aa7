/*
 * One endpoint of a transfer, given as city, place name and code strings.
 */
package com.gf.rruu.bean;

public class TransferOrderConfirmCityBean extends BaseBean{


	private static final long serialVersionUID = 5763832498791418301L;
	
	public String city;
	
	public String name;
	
	public String code;
}
