/*
 * Holds order and serial ids, payment amounts, and a new and an old order bean side by side.
 */
package com.gf.rruu.bean;

public class OrderUseDayBean extends BaseBean{

	private static final long serialVersionUID = -2811635758437794995L;
	
	public String orderid;//订单编号
	public String serialid;//序列编号
	public String pay_money;//支付金额
	public String pay_unit;//支付币种
	public String pay_moneycny;//支付金额（人民币）
	public OrderUseDayNewBean new_order;
	public OrderUseDayOldBean old_order;

    
}
