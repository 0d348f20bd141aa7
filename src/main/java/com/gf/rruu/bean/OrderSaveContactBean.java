/*
 * Result of saving order contacts: order and serial ids, a result value and payment amounts.
 */
package com.gf.rruu.bean;

public class OrderSaveContactBean extends BaseBean{

	private static final long serialVersionUID = -1243853221684752111L;
	
	public String orderid;//订单编号
	public String serialid;//序列编号
	public String result;//保存结果
	public String pay_money;//支付金额
	public String pay_unit;//支付币种
	public String pay_moneycny;//支付金额（人民币）
}
