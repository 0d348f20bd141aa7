/*
 * Holds a transfer order: title, hotel, flight, language, a route as from and end beans, child
 * seats, packages, money, permissions, contact details and status codes.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderInfoTransferBean extends BaseBean {

	private static final long serialVersionUID = 7519687256262405910L;

	/**
	 * Child seat line with a name and a number; it does not extend BaseBean.
	 */
	public static class OrderInfoTransferChildSeatBean {
		public String name;
		public String number;
	}
	
	public String title;
	public String type;//乐游网价格 
	
	public String hotel_name;
	public String hotel_addr;
	public String date_time;
	public String flight_no;
	public String flight_hint;
	public String language;
	public String hold_card;
	public String memo;
	
	/**
	 * from and end use separate classes with the same three fields.
	 */
	public OrderInfoFromBean from;
	public OrderInfoEndBean end;
	public List<OrderInfoTransferChildSeatBean> child_seat;
	
	/** 优惠信息 */
	public String dis_count;
	public List<OrderInfoSuitListBean> suit_list;
	public String pay_unit;
	/**
	 * Real and original money are separate strings beside pay_unit.
	 */
	public String real_money;
	public String orgin_money;
	public String enable_edit;
	public String enable_cancel;
	public String order_id;
	public String order_code;
	public String refund_long;
	/** 预留邮箱 */
	public String user_email;
	/** 预留姓名 */
	public String user_name;
	/** 预留电话 */
	public String user_phone;
	/** 姓名拼音名 */
	public String user_pym;
	/** 姓名拼音姓 */
	public String user_pyx;
	public String has_fund;
	public String has_cert;
	/** 订单状态-1：退单；（未支付：0,1；待消费：2,3；待点评：4；已点评：5；客人未付：6,7,8；申请退单：9；已退单：10 ） */
	public String order_state;
	/** 支付方式 */
	public String pay_ment;
	/**
	 * Country id uses the capitalised name also used in the product and car rental order beans.
	 */
	public String CountryID;
	/** 订单是否点评 0.未点评,1.点评了 */
	public String is_comment;
	/** 订单类型(0:旅游,1:酒店,2:公共服务,3:租车,4:接送机,5:其他) */
	public String order_type;
	public String image;
	public String WeChatUrl;
}
