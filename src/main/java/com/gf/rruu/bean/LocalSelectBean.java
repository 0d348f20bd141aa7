/*
 * A destination filter entry with an id, type and name, holding its own list of filter data.
 */
package com.gf.rruu.bean;

import java.util.List;

public class LocalSelectBean extends BaseBean {

	private static final long serialVersionUID = 6829718118803319863L;

	/**
	 * 目的地筛选
	 */
	
	public String id;// 国家id
	public String type;// 国家
	public String name;// 国家名
	
	public List<LocalSelectListBean> list;// 数据集合

}
