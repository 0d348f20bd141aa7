/*
 * The result of saving a transfer order: the user's id, name, face and mobile, plus the order id,
 * the amount to pay and the amount saved.
 */
package com.gf.rruu.bean;

public class TransferOrderSaveResultBean extends BaseBean{

	private static final long serialVersionUID = 3230569729360643488L;
	
	//个人的RuUserId
	public String ru_userid;
	
	//个人的RuUserName
	public String ru_username;
	
	//个人的RuUserFace
	public String ru_userface;
	
	//个人的RuMobile
	public String ru_mobile;
	
	//订单的Id
	public String orderid;
	
	//需要支付的金额
	public String paymoney;
	
	//优惠的金额
	public String savemoney;
}
