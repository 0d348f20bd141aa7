package com.gf.rruu.bean;

/*
 * 精品推荐 bean
 * */
public class HomeGoodAppBean extends BaseBean{

	private static final long serialVersionUID = -8117434209631611477L;
	
	public String CountryID;// 国家Id
	public String IsBigSale;// 是否是大促商品，0不是，1是
	/**
	 * NowPrice and OrgPrice lack the underscore used by Now_Price and Org_Price in
	 * HomeCountDownBean.
	 */
	public String NowPrice;// 当前价格
	public String OrgPrice;// 原价
	public String Title;// 标题
	public String TravelID;// 商品ID
	public String ViewImage;// 商品图片

}
