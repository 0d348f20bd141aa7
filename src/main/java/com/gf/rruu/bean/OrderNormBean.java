/*
 * Holds one norm line's number, title and English title.
 */
package com.gf.rruu.bean;

public class OrderNormBean extends BaseBean {

	private static final long serialVersionUID = 8131720432463818508L;
	
	public String NormNumber;
	public String NormTitle;
	public String NormEnTitle;
	
}
