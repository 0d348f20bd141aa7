/*
 * One page of local product search results with the result count, the searched city, the matching
 * products and related products.
 */
package com.gf.rruu.bean;

import java.util.List;

/**
 * 本地游列表
 */
public class LocalGoodListBean extends BaseBean {

	private static final long serialVersionUID = 7682938088569278612L;

	/**
	 * 0 无数据 -1表示自搜索无结果，我们为你推荐以下内容。
	 */
	public int count;// 返回结果数量
	public HomeSearchCityBean city;// 搜索城市
	public List<ProductBriefBean> products;// 匹配搜索结果
	public List<ProductBriefBean> RelatedProducts;// 推荐型产品

}
