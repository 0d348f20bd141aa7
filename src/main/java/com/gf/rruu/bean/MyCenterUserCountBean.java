package com.gf.rruu.bean;

//保险订单统计

public class MyCenterUserCountBean extends BaseBean{

	private static final long serialVersionUID = -741975384466007913L;
	/**
	 * Counts are Strings; parse before adding or comparing, because "9" sorts above "10" as text.
	 */
	public String Order_Count;//订单数
	public String Cert_Count;//有效证件个数
	public String CommtCount;//点评数
	public String Msg_Count;//消息数
	public String PayCount;//待支付订单数
	public String ReceiveCount;//待领取订单数(接单)
	public String Bind_Phone;//绑定的手机号码
	public String User_PhoneOut;//绑定的外部手机号码
	
	//添加邀请信息
	public String invite_title;
	public String invite_txt;
	public String invite_url;

	
}
