/*
 * Gathers the option lists for filtering local products: sort orders, refund options, advance
 * booking, destinations, activity types and product types.
 */
package com.gf.rruu.bean;

import java.util.List;

public class LocalBean extends BaseBean {

	private static final long serialVersionUID = 5912830821833061566L;

	public List<LocalSortBean> sort;// 排序
	public List<LocalConfirmBean> confirm;// 是否可退可改
	public List<LocalPreOrderBean> preorder;// 提前预订
	public List<LocalSelectBean> select;// 筛选 目的地
	public List<LocalPlayTypeBean> playtype;// 活动类型
	public List<LocalFilterTypeBean> type;// 商品类型

}
