/*
 * Groups the packages offered in one place, and names that place through place_name.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferDistSuitBean extends BaseBean{

	private static final long serialVersionUID = -7977781773874112871L;
	
	public String place_name;
	
	//地区下的所有套餐
	public List<TransferDistSuitSubBean> lists;
}
