/*
 * Holds an order's contact person, state, ids, type, pay mode and currency, money amounts and
 * permission flags, all as strings.
 */
package com.gf.rruu.bean;

public class OrderInfoDataBean extends BaseBean{

	private static final long serialVersionUID = 6356349323583624140L;
	
	/** 联系人邮箱 */
	public String User_Email;
	public String User_Idcard;
	public String User_Name;
	public String User_Phone;
	public String User_PhoneOut;
	
	public String User_Pym;
	public String User_Pyx;
	public String User_Zhm;
	public String User_Zhx;
	
	public String Order_State;
	
	public String Order_ID;
	public String Order_Code;
	public String Order_Type;
	public String Travel_Type;
	public String PayMode;//支付方式（0：人民币；1：美元;2: Is_HShop_BOOK:预订-无需支付款项/Is_HShop_Pay:预付；3：爱那美元；4：玉树币 ；5：台币；6：澳门币；7：欧元；8：韩元；9：泰铢；10：新台币；11：英镑；12：法郎；13：日元；14：加元；15：港元；16：新币；17：印尼盾；18：马元 ；19：卢比；20：菲律宾比索；21：迪拉姆；22：加勒比币；　　23：巴布亚新几内亚；24：阿尔及利亚第纳尔 ；25：文莱元；26：瑞罗拉；27：格鲁尔 ；28：乌干达先令；29：科威特第纳尔）
	public String PayUnit;//支付币种
	public String OrginMoney;
	public String DisCount;
	/**
	 * Original amount, discount and real amount are separate strings; nothing here computes one
	 * from the others.
	 */
	public String RealMoney;
	public String FeeMoney;//手续费(在线支付产生)
	public String Is_Comment;//是否已经点评过 null 没有点评， 非null值为评语ID
	public String EnableEdit;//允许修改
	public String EnableCancel;//允许取消
	/**
	 * Refund days are a string, so callers parse them before arithmetic.
	 */
	public String RefundLong;//天数(在允许退款的ID状态下有作用)
	public String IsHaveBaoXian;//是否有投保险标识，0：未投保 ，1：已投保

}
