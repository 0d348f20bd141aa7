/*
 * Result of saving a rental order: payment method, name, currency names and unit, payment state,
 * order id, confirmation number and internal total price.
 */
package com.gf.rruu.bean;

public class CarRentalInfoSaveResultBean extends BaseBean{
	private static final long serialVersionUID = 4961171573234360099L;
	    public String Pay_Ment;//	支付方式
	    public String Pay_Name;//	支付名称
	    public String Pay_Money_Cn;//	中文支付币种
	    public String Pay_Money_En;//	英文支付币种
	    public String Pay_Unit;//	单位
	    public String Pay_State;//	支付状态
	    public String orderid;
	    public String confirm_no;//	确认号 
	    public String rruu_price;//	对内总价 
}
