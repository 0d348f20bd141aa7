/*
 * One place type with id and name, and the suppliers listed under it.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalPlaceDataBean extends BaseBean{
	private static final long serialVersionUID = 8109444067156090483L;
	
	public List<CarRentalPlanListDataBean>data_list;//场景类型
	public String type_id;
	public String type_name; 
}
