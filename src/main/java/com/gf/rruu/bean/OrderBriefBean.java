package com.gf.rruu.bean;

import java.util.List;

/**
 * Carries one product's fields directly, and also an orderlist whose items hold the same image,
 * title, date, id and suits.
 */
public class OrderBriefBean extends BaseBean{

	private static final long serialVersionUID = -8499109401630174507L;

	public String title;//产品标题
	public String car_seat;//搭乘人数 
	public String car_baggage;//携带行李件数 
	public String car_door;//车门数量 
	public String car_auto;//自动档/手动档
	public String car_payment;//排量/能源(L)
	public String drop_time; //还车时间
	public String pick_name;//取车点
	/**
	 * The codes arrive as text, so match them as strings.
	 */
	public String trade_type;//交易方式（0：初次预付款；1：确认预订 1->初次预付款  2->租车券支付(无) 3-> 支付宝 4-> 支付宝无现金支付(无) 5-> 活动支付(无))
	public String trade_name;//订单支付方式
	/**
	 * Codes include "-1", so parse as a signed number or compare as text.
	 */
	public String type;//订单类型：（-1：退单；0：待支付；1：已预订；2：已消费；3：已归档；4：已关闭）
	public String image;//产品图片首张
	public String model_name;//车型名称
	public String order_time;//下单时间
	public String orderid;//订单编号
	public String travel_date;//旅游日期
	public String drop_name;//还车点
	public String pick_time;//取车时间
	public String rruu_price;//乐游网特价
	public String total_money;//支付金额
	public List<String> travel_suits;//套餐介绍
	public String travel_id;//旅游产品编号
	public String IsComment;//是否已经点评过 null 没有点评， 非null值为评语ID
	public String has_fund;//是否有基金
	public String has_cert;
    /**
     * Items repeat the product fields above; the list is null until set.
     */
    public List<OrderListBean> orderlist;
	public ReminderBean Reminder;
	
	public static class OrderListBean extends BaseBean{
		private static final long serialVersionUID = -8152762526792621716L;
		
		public String image;
		public String title;
		public String travel_date;
		public String travel_id;
		public List<String> travel_suits;
	}
}
