/*
 * Groups a list of cities under the single index key held in fchar.
 */
package com.gf.rruu.bean;

import java.util.List;

public class DistinationCityGroupBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public String fchar;// 索引
	public List<DistinationCityGroupSubBean> citys;// 城市列表

}
