/*
 * A single city search result that holds only the city's name and id.
 */
package com.gf.rruu.bean;

public class DistinationSearchBean extends BaseBean {

	private static final long serialVersionUID = 6995942443887347150L;
	
	/**
	 * 搜索bean
	 */
	public String city_name;
	public String city_id;

}
