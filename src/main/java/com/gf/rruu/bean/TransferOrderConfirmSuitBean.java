/*
 * One car model with its name and passenger capacity, both held as strings.
 */
package com.gf.rruu.bean;

public class TransferOrderConfirmSuitBean extends BaseBean{

	private static final long serialVersionUID = -6096071724682946847L;
	
	//车型名称
	public String item_name;
	
	//车型可乘客人数
	public String item_number;
}
