/*
 * Holds one product's summary as public fields for list screens, on top of BaseBean. RecomLabels
 * carries the recommendation labels, each a nested bean with one title string. Prices and the
 * comment count are strings.
 */
package com.gf.rruu.bean;

import java.util.List;

/**
 * 产品简要信息（搜索结果、当地玩乐列表、POI相关门票、视频相关产品）
 */
public class ProductBriefBean extends BaseBean {

	private static final long serialVersionUID = 2381450096127340551L;

	public static class RecomLabelsBean extends BaseBean {
		private static final long serialVersionUID = -6231785539480114212L;
		public String RecomLabelTitle;
	}

	public String TravelID;
	public String Title;
	public String ViewImage;
	public String NowPrice;
	public String OrgPrice;
	/**
	 * 角标：热卖 / 特价
	 */
	public String IsBigSale;
	/**
	 * 1 有视频
	 */
	public int IsHaveVideo;
	public String comments_num;
	public DaoDaoPointBean DaoDaoPoint;
	public List<RecomLabelsBean> RecomLabels;
}
