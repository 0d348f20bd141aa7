/*
 * A single destination search result: its name, its id and its country name.
 */
package com.gf.rruu.bean;

public class DestinationSearchBean extends BaseBean {
	
	/**
	 * 搜索bean 
	 */
	public String bourn_name;
	public String bourn_id;
	public String country_name;

}
