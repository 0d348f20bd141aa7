/*
 * Carries an amount, a signature and an address, each kept as an unparsed string.
 */
package com.gf.rruu.bean;

public class PaymentSignBean extends BaseBean {
	
	private static final long serialVersionUID = -4674878899398141231L;
	
	public String money;
	public String sign;
	public String url;
	
}
