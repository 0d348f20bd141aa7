/*
 * One value and name option with a selection flag that starts false.
 */
package com.gf.rruu.bean;

public class LocalConfirmBean extends BaseBean {

	private static final long serialVersionUID = 6090387589718211340L;
	
	/**
	 * 是否可退可改
	 */
	public String value;
	public String name;

	public boolean selected;// 是否选中

}
