/*
 * One sort option, a value paired with its name.
 */
package com.gf.rruu.bean;

public class LocalSortBean extends BaseBean {

	private static final long serialVersionUID = 186793236419014705L;
	
	/**
	 * 排序
	 */
	public String value;
	public String name;

}
