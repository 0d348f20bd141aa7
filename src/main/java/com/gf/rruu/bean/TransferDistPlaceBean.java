/*
 * A place name paired with its supp_type value, for a transfer destination.
 */
package com.gf.rruu.bean;

public class TransferDistPlaceBean extends BaseBean {

	private static final long serialVersionUID = -4667503848051291521L;
	public String supp_type;
	public String place_name;

}
