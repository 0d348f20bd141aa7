/*
 * Holds a car rental order's details as public fields: car traits, pickup and drop-off, cancel and
 * edit rules, payment and pricing, supplier and driver contact data. Extra equipment lines use the
 * nested EquipList class. Status, type and flag codes are strings, so checks compare against the
 * string codes given in the field comments rather than numbers.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderInfoCarRentalBean extends BaseBean {

	private static final long serialVersionUID = 4098419156543611927L;
	
	public String CountryID;
	public String cancel_long;
	public String cancel_short;
	public String car_auto;
	public String car_baggage;
	public String car_door;
	public String car_drive;
	public String car_notice;
	public String car_pick;
	public String car_return;
	public String car_seat;
	/** 优惠信息 */
	public String dis_count;
	public String drop_code;
	public String drop_name;
	public String drop_time;
	/** 订单是否可以取消 0.不可以,1.可以 */
	public String enable_cancel;
	/** 订单是否可以修改 0.不可以,1.可以 */
	public String enable_edit;
	public List<EquipList> equip_list;
	public String flight_no;
	public String has_cert;
	public String has_fund;
	public String image;
	/** 订单是否点评 0.未点评,1.点评了 */
	public String is_comment;
	public String model_name;
	public String modify_long;
	public String modify_short;
	public String order_code;
	/** 订单号 */
	public String order_id;
	/** 订单状态 -1：退单；（未支付：0,1；待消费：2,3；待点评：4；已点评：5；客人未付：6,7,8；申请退单：9；已退单：10 ） */
	public String order_state;
	/** 订单类型(0:旅游,1:酒店,2:公共服务,3:租车,4:接送机,5:其他) */
	public String order_type;
	/**
	 * Items included in the payment, as a list of strings.
	 */
	public List<String> pay_include;
	public String pay_memo;
	/** 优惠方式说明 */
	public String pay_ment;
	/** 优惠方式 1->初次预付款 2->租车券支付(无) 3-> 支付宝 4-> 支付宝无现金支付(无) 5-> 活动支付(无) */
	public String pay_ment_code;
	public String pay_money;
	public String pay_money_cny;
	/** 支付方式0:人民币,2:美元 */
	public String pay_state;
	public String pay_unit;
	public String pick_code;
	public String pick_name;
	public String pick_time;
	/** 租车套餐： 国内标准价，国际租车 */
	public String rruu_local_price;
	public String rruu_price;
	public String shop_id;
	/** 供应商 */
	public String supply_logo;
	public String supply_name;
	public String title;
	public String user_age;
	/** 驾驶人员 */
	public List<String> user_drive;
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
	public String WeChatUrl;
	/**
	 * Does not extend BaseBean, unlike the enclosing class; money, count and unit are all strings.
	 */
	public static class EquipList {
		public String equip_money;
		public String equip_name;
		public String equip_number;
		/** 计费单位：1.单次，2.日 */
		public String equip_unit;
	}
}
