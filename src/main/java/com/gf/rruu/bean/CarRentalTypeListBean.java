/*
 * Id and name pair for one rental-type filter choice.
 */
package com.gf.rruu.bean;

public class CarRentalTypeListBean extends BaseBean{
	private static final long serialVersionUID = -626599861647987442L;
	//"typelist":车租类型
	public String item_id;
	public String item_name;
}
