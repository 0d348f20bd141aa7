/*
 * A titled list of recommended cities, each one a full DistinationCityBean.
 */
package com.gf.rruu.bean;

import java.util.List;

public class DistinationRecommendBean extends BaseBean {

	private static final long serialVersionUID = 3454152449695495408L;
	
	public String title;// 标题
	public List<DistinationCityBean> list;// 城市列表
	

}
