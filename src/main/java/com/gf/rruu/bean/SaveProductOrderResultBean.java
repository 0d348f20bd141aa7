/*
 * Holds the result of saving an order: order id, amount to pay, amount saved and user id, name,
 * face and mobile, all as strings.
 */
package com.gf.rruu.bean;

public class SaveProductOrderResultBean extends BaseBean {

	private static final long serialVersionUID = 8527190409300576375L;

	public String orderid;
	public String paymoney;
	public String savemoney;
	public String ru_userid;
	public String ru_username;
	public String ru_userface;
	public String ru_mobile;

}
