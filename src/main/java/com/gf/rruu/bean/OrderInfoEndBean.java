/*
 * Holds the end point's city, code and name for a transfer.
 */
package com.gf.rruu.bean;

public class OrderInfoEndBean extends BaseBean{

	private static final long serialVersionUID = 3860997429760169337L;

	public String city;
	public String code;
	public String name;
}
