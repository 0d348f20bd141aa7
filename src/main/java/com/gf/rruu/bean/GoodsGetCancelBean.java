package com.gf.rruu.bean;

/* 商品获取取消政策bean*/
public class GoodsGetCancelBean extends BaseBean {

	private static final long serialVersionUID = 1767503380529124322L;
	
	public String status;// 状态
	public String traveldate;// 时间
	public String serialid;// 编号
	/**
	 * pay_money is in pay_unit's currency; pay_moneycny holds the CNY amount. Both are Strings.
	 */
	public String pay_money;// 费用
	public String pay_unit;// 单位
	public String pay_moneycny;// 费用（人民币）
	public String orderid;// 订单id
	public String policy;// 取消政策
	public String foreign_time;// 服务区时间

}
