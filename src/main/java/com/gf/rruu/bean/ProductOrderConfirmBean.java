/*
 * Holds what an order confirmation step needs: discounts, the user's fund balance and items, input
 * forms to fill, phone code choices, refund text, user contact fields, and the chosen product,
 * date, cart and norms. Input forms nest three levels, from an input group through named entries
 * down to individual fields. Fields marked for UI start from set defaults: t_selected false,
 * t_value an empty string and used_fund "0"; none are filled from the data by this class.
 */
package com.gf.rruu.bean;

import java.util.List;

public class ProductOrderConfirmBean extends BaseBean {

	private static final long serialVersionUID = -5097418084251062978L;

	/**
	 * One norm entry with the same fields as OrderUseDayNormBean.
	 */
	public static class ProductOrderConfirmNormBean extends BaseBean {
		private static final long serialVersionUID = -6848674132047885552L;
		public String type_id;// 规则id
		public String type_name;// 规则名称
		public String suit_id;//  套装id 
		public String suit_number;// 套装数量
		public String suit_title;// 套装名称
		public String suit_price;// 套装价格
	}

	/**
	 * Describes one form field: ids, label, hint, type, required flag, default and a list of
	 * allowed values, all strings.
	 */
	public static class ProductOrderConfirmInputNameAttachBean extends BaseBean {
		private static final long serialVersionUID = -3872591914250899785L;
		public String inputid;
		public String serialid;
		public String diffid;
		public String name;
		public String hint;
		public String type;
		public String required;
		public String defaults;
		public List<String> values;

		// ------ui使用

		public String t_value = "";
	}

	/**
	 * One named entry wrapping the list of fields to fill for it.
	 */
	public static class ProductOrderConfirmInputNameBean extends BaseBean {
		private static final long serialVersionUID = -7130951454002568945L;
		public List<ProductOrderConfirmInputNameAttachBean> attach;
	}

	/**
	 * An input group; IsRequired and AttachMode are strings, and names holds the entries whose
	 * attach lists hold the fields.
	 */
	public static class ProductOrderConfirmInputBean extends BaseBean {
		private static final long serialVersionUID = 3794269975104980357L;
		public String id;
		public String title;
		public String IsRequired;
		public String AttachMode;
		public List<ProductOrderConfirmInputNameBean> names;
	}

	/**
	 * One discount; dis_enable, dis_rate and dis_money are strings, so enabling and amount checks
	 * need conversion where they are read.
	 */
	public static class ProductOrderConfirmDiscountBean extends BaseBean {
		private static final long serialVersionUID = -4869877697956176918L;
		public String dis_id;
		public String dis_enable;
		public String travelid;
		public String CartNormId;
		public String dis_name;
		public String dis_memo;
		public String start_time;
		public String end_time;
		public String type_id;
		public String dis_rate;
		public String dis_money;

		// ---------------------------------------UI相关代码
		public boolean t_selected;
	}

	/**
	 * One fund item with per-item and total amounts as strings.
	 */
	public static class ProductOrderConfirmFundItemBean extends BaseBean {
		private static final long serialVersionUID = -6262392378849543599L;
		public String item_id;
		public String item_name;
		public String item_one;
		public String item_all;

		// ---------------------------------------UI相关代码
		public boolean t_selected;
	}

	/**
	 * The user's fund balance and items; used_fund starts at "0", so a total computed before any
	 * choice sees zero.
	 */
	public static class ProductOrderConfirmFundBean extends BaseBean {
		private static final long serialVersionUID = 3437480651704969683L;
		public List<ProductOrderConfirmFundItemBean> list;
		public String user_fund;
		public String good_fund;

		// ---------------------------------------UI相关代码
		public String used_fund = "0";
		public boolean t_selected;
	}

	public List<ProductOrderConfirmDiscountBean> discounts;
	public ProductOrderConfirmFundBean user_fund;
	public List<ProductOrderConfirmInputBean> inputs;
	/**
	 * The picked phone code as a single entry, separate from the full PhoneCode choice list.
	 */
	public PhoneCodeBean PickPhoneCode;
	public List<PhoneCodeBean> PhoneCode;
	public String RefundShort;
	public String RefundLong;
	public String User_Phone;
	public String User_PhoneOut;
	public String User_Email;
	public String User_Pyx;
	public String User_Pym;
	public String User_Zhx;
	public String User_Zhm;
	public String TravelID;
	public String Title;
	public String Travel_Type;
	public String Product_Type;
	public String bind_phone;

	public String TravelDate;
	public String Xn_Kefu_Id;

	public String CartId;
	public String CountryID;
	public String pay_money;
	public String get_fund; // 返现信息

	public String Title_En; // 返回商品英文名称
	/**
	 * The norms chosen for the travel day, in received order.
	 */
	public List<ProductOrderConfirmNormBean> Norms;// 旅游当天的规则
	public String TravelEndDate;// 旅行结束日期
}
