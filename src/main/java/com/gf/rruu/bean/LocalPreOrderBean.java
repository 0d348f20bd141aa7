/*
 * An advance-booking option with a name, sort key, id and selection flag.
 */
package com.gf.rruu.bean;

public class LocalPreOrderBean extends BaseBean {

	private static final long serialVersionUID = -6099975267752945306L;

	/**
	 * 提前预订
	 */
	public String PreordName;
	public String Sort;
	public String PreordID;

	public boolean selected;// 是否选中
}
