/*
 * Id and name pair for one transmission-type filter choice.
 */
package com.gf.rruu.bean;

public class CarRentalAutoTypeBean extends BaseBean{
	private static final long serialVersionUID = 3381345025477567211L;
	//"autotype":自动档类型
	public String item_id;
	public String item_name;
}
