/*
 * Holds the data for confirming a cart order: a default contact, the country-code choices, the
 * cart products, discounts, change policies, the amount to pay and the user's fund data. The
 * nested classes describe smaller pieces. OrderProductInfoLists carries InputsInfo entries, each
 * with Name groups of Attach fields, plus NormInfoList rows. UserFunds carries FundList rows. All
 * members are public fields with no logic, so callers read and fill them directly.
 */
package com.gf.rruu.bean;

import java.util.List;

public class ShoppingCartOrderBean extends BaseBean
{

	private static final long serialVersionUID = -96654630117827133L;

	/**
	 * 用户联系人(默认显示)
	 */
	public ContactPersonInfo ContactPersonInfo;

	/**
	 * 国家码列表
	 */
	public List<PhoneCodeBean> PhoneCode;

	/**
	 * 默认显示国家码。PhoneCode为空时可以不显示
	 */
	public PhoneCodeBean PickPhoneCode;

	/**
	 * 购物车产品信息
	 */
	public List<ProductOrderConfirmBean> orderinfo;

	/**
	 * The element type is the discount class nested in ProductOrderConfirmBean, not the Discount
	 * class declared below.
	 */
	public List<ProductOrderConfirmBean.ProductOrderConfirmDiscountBean> discounts;

	public List<ChangePolicyBean> ChangePolicy;

	/**
	 * The amount is kept as a String, so a caller must parse it before doing arithmetic with it.
	 */
	public String pay_money;

	/**
	 * This uses ProductOrderConfirmBean's fund type rather than the UserFunds class declared
	 * below.
	 */
	public ProductOrderConfirmBean.ProductOrderConfirmFundBean user_fund;

	public static class ContactPersonInfo extends BaseBean
	{

		private static final long serialVersionUID = 3884450449012586606L;
		/**
		 * 联系人拼音姓_名
		 */
		public String User_Zhx;

		/**
		 * 联系人拼音名
		 */
		public String User_Zhm;

		public String User_Pyx;

		public String User_Pym;

		public String IsHaveBaoXian;

		public String User_Phone;

		public String User_PhoneOut;

		public String User_Email;

	}

	/**
	 * This class is not the element type of the outer PhoneCode field, which holds PhoneCodeBean
	 * items.
	 */
	public static class PhoneCode extends BaseBean
	{

		private static final long serialVersionUID = 1083898554565245633L;
		public String PhoneCode;
		public String CountryName;
	}

	/**
	 * One cart product, with the inputs the user must fill in and the package rows chosen for it.
	 */
	public static class OrderProductInfoLists extends BaseBean
	{

		private static final long serialVersionUID = 1402011519029848851L;
		/**
		 * 产品Id
		 */
		public String TravelId;

		/**
		 * 产品标题
		 */
		public String Title;

		/**
		 * 套餐Id
		 */
		public String CartNormId;

		/**
		 * 可以显示预定开始时间 日期格式yyyy-MM-dd
		 */
		public String TravelDate;

		public String TravelDateEnd;

		/**
		 * 用户需要填写信息的定义（0联系人,1游客）
		 */
		public List<InputsInfo> inputs;

		public List<NormInfoList> NormInfoList;
	}

	public static class InputsInfo extends BaseBean
	{

		private static final long serialVersionUID = 6913961768694624437L;
		/**
		 * 产品Id
		 */
		public String TravelId;
		/**
		 * 套餐ID
		 */
		public String CartNormId;
		public String id;
		public String IsRequired;
		public String AttachMode;
		public String title;
		/**
		 * Each Name holds its own list of Attach entries, so one input definition can carry
		 * several groups of fields.
		 */
		public List<Name> names;
	}

	public static class Name extends BaseBean
	{

		private static final long serialVersionUID = 8181552107296532846L;
		public List<Attach> attach;
	}

	public static class Attach extends BaseBean
	{

		private static final long serialVersionUID = 2111867340933449527L;
		public String type;
		/**
		 * 填写信息说明提示
		 */
		public String hint;
		/**
		 * 填写信息名称
		 */
		public String name;
		/**
		 * 填写值类型
		 */
		public String diffid;
		/**
		 * 填写信息说明提示
		 */
		public String defaults;
		public String inputid;
		/**
		 * 0可选，1必填
		 */
		public String required;
		public String serialid;
		/**
		 * t-value为java源码增加，用来保存ui上输入的值
		 */
		public String t_value = "";
		public List<String> values;
	}

	public static class NormInfoList extends BaseBean
	{

		private static final long serialVersionUID = -5202404887894781667L;
		public String Title;
		public String NormId;
		/**
		 * The count and the price arrive as Strings and must be parsed before they are summed.
		 */
		public String Num;
		public String NormPrice;
	}

	public static class ChangePolicyBean extends BaseBean
	{

		private static final long serialVersionUID = 2791912885509678738L;
		public String Title;
		public String PolicyDetails;
	}

	public static class Discount extends BaseBean
	{

		private static final long serialVersionUID = 3714697421826762190L;
		/**
		 * 类型标识（1：每日立减 2：优惠码 3：返金券）
		 */
		public String Dis_id;
		/**
		 * 优惠类型说明
		 */
		public String Dis_memo;
		/**
		 * 优惠可使用开始日期YYYY-MM-DD
		 */
		public String Start_time;
		/**
		 * 优惠可使用结束日期YYYY-MM-DD
		 */
		public String End_time;
		/**
		 * 优惠码可用标识（0:不可用 1：可用）
		 */
		public String Dis_enable;
		/**
		 * 优惠码
		 */
		public String Dis_rate;
		/**
		 * 产品Id
		 */
		public String TravelId;
		/**
		 * 套餐Id
		 */
		public String CartNormId;
		/**
		 * 优惠码抵扣金额
		 */
		public String Dis_money;
	}

	public static class UserFunds extends BaseBean
	{

		private static final long serialVersionUID = -7242285752310353903L;
		/**
		 * 生成订单可使用的旅游基金0：无
		 */
		public String UserfundMoney;
		/**
		 * 可用基金0：无
		 */
		public String Used_fund;

		/**
		 * These are per-type fund rows, where Item_all is the total and Item_one is the most one
		 * order may use.
		 */
		public List<FundList> FundLists;
	}

	public static class FundList extends BaseBean
	{

		private static final long serialVersionUID = -3491500756023807644L;

		/**
		 * 基金类型
		 */
		public String Item_id;
		/**
		 * 基金类型描述
		 */
		public String Item_name;
		/**
		 * 基金总数0：无
		 */
		public String Item_all;
		/**
		 * 最大可使用基金数0：无
		 */
		public String Item_one;
	}
}
