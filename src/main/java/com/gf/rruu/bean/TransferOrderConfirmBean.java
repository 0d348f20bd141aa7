/*
 * Confirmation data for a transfer order: type, title, image, unit prices, total, hints, contact
 * fields, car models, date, the from and end points, the options to select and the phone-code
 * choices. Amounts are Strings, so callers must parse them.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferOrderConfirmBean extends BaseBean{

	private static final long serialVersionUID = 8310506495190683105L;
	
	//类型: 1为包车，2为半天，3为全天,4为接机,5为送机
	public String type;
	
	//标题
	public String title;
	
	//图片
	public String image; 
	
	//单价记录
	public List<TransferOrderConfirmPriceBean> prices;
	
	//总金额
	public String total_money;
	
	//提醒
	public String reminder;
	
	//备注
	public String memo;
	
	//语言要求
	public String language;
	
	//联系手机
	public String User_Phone;
	
	//联系邮箱
	public String User_Email;
	
	//拼音
	public String User_Zhm;

	public String User_Zhx;

	public String User_Pym;

	public String User_Pyx;
	
	//车型
	public List<TransferOrderConfirmSuitBean> suits;
	
	public String date_time;
	
	/**
	 * from and end both use TransferOrderConfirmCityBean, which holds a city, a name and a code.
	 */
	public TransferOrderConfirmCityBean from;
	
	public TransferOrderConfirmCityBean end;
	
	/**
	 * The options the user can pick, where each one carries its own selected flag and count.
	 */
	public List<TransferOrderConfirmSelectBean> select;
	
	//航班税费提示
	public String flight_hint;
	
	//退改政策
	public String refund_hint;
	
	//小孩提示
	public String child_hint;
	
	public String policy;
	
	public List<PhoneCodeBean> PhoneCode;
	
	public PhoneCodeBean PickPhoneCode;
	
	public String User_PhoneOut;
	
	public String Xn_Kefu_Id;
}
