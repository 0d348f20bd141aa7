/*
 * Top-level destination data: the Xn_Kefu_Id string, the list of places and the package groups for
 * each place.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferDistinationBean extends BaseBean{

	private static final long serialVersionUID = -352750917701769046L;

	public String Xn_Kefu_Id;
	
	public List<TransferDistPlaceBean> places;
	
	public List<TransferDistSuitBean> suits;
	
	
	
}
