/*
 * A typed, named region with an id and a list of its sub-sections.
 */
package com.gf.rruu.bean;

import java.util.List;

public class DistinationBean extends BaseBean {

	private static final long serialVersionUID = -874556585082019317L;
	
	public String type;
	public String name;
	public String id;// 区域id
	public List<DistinationSubBean> list;

}
