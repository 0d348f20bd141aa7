/*
 * One selection section with type, id and name, its typed list entries, and a raw JSONArray kept
 * alongside.
 */
package com.gf.rruu.bean;

import java.util.List;

import org.json.JSONArray;

public class CarRentalDataBean extends BaseBean{
	private static final long serialVersionUID = -5207315870423813582L;
	public String type;
	
	public String id;
	public String name;
	public List<CarRentalListBeanBean>list; 
	
	public JSONArray arrayJson;
}
