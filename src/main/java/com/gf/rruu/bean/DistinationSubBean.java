/*
 * Bundles everything for one destination region page: an advert, the recommended, hot, visited and
 * listed cities, the current city, and cities grouped by index key.
 */
package com.gf.rruu.bean;

import java.util.List;

public class DistinationSubBean extends BaseBean {

	private static final long serialVersionUID = -8707155574294204968L;

	public DistinationAdsBean advert;// 广告
	public DistinationRecommendBean commend_city;// 推荐城市
	public List<DistinationCityBean> hot_city;// 热门分区
	public DistinationCityBean current_city;// 当前城市
	public List<DistinationCityBean> visit_city;// 热度播放
	public List<DistinationCityBean> city_list;// 城市列表
	public List<DistinationCityGroupBean> city_listc;// 城市索引分区

}
