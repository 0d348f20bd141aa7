/*
 * One airport category, with its id, name and type and the cities listed under it.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferAirportBean extends BaseBean{

	private static final long serialVersionUID = -3668879388793903571L;
	
	//分类id
	public String id;
	
	public String name;
	
	public String type;
	
	public List<TransferAirportCityBean> list;
}
