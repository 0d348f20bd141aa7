/*
 * Holds the start point's city, code and name for a transfer.
 */
package com.gf.rruu.bean;

public class OrderInfoFromBean extends BaseBean{

	private static final long serialVersionUID = -7438287783192521014L;
	
	public String city;
	public String code;
	public String name;
}
