/*
 * One unit-price row for a package, with the same norm_ fields as the options the user selects.
 */
package com.gf.rruu.bean;

public class TransferOrderConfirmPriceBean extends BaseBean{

	private static final long serialVersionUID = -4188314613519482176L;
	
	public String norm_id;
	
	public String norm_type;
	
	public String norm_name;
	
	public String norm_memo;
	
	public String norm_price;
	
	public String norm_number;
}
