/*
 * One package line: its name and a number held as a string.
 */
package com.gf.rruu.bean;

public class OrderInfoSuitListBean extends BaseBean {

	private static final long serialVersionUID = 8765911487135716957L;
	
	public String name;//套餐名称
	public String number;
	
}
