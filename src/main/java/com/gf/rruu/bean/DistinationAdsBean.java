package com.gf.rruu.bean;

/**
 * Same five adv_ fields as CountryHomeDataAdvertBean; the two types are not interchangeable.
 */
public class DistinationAdsBean extends BaseBean {

	private static final long serialVersionUID = 6505637721709197372L;
	
	/**
	 * 目的地广告页
	 */
	public String adv_pic;// 图片地址
	public String adv_id;// 广告id
	public String adv_name;// 广告名
	public String adv_link;// 跳转地址
	public String adv_type;// 广告分类
	
}
