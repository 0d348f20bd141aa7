/*
 * Holds one order attachment: type, two memo fields, a remark and an id.
 */
package com.gf.rruu.bean;

public class OrderAttachBean extends BaseBean{

	private static final long serialVersionUID = 9134399831202154342L;
	
	public String AttachType;
	public String AttachMemo1;
	public String AttachMemo2;
	public String AttachRemark;
	public String ID;
}
