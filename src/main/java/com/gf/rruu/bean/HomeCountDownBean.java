package com.gf.rruu.bean;

public class HomeCountDownBean extends BaseBean {

	private static final long serialVersionUID = 9080925260906895548L;

	public String CityID;// 城市ID
	public String CountryID;// 国家Id
	public String BuyCount;// 购买数量
	/**
	 * EndTime and StartTime are Strings; parse them before doing any time arithmetic.
	 */
	public String EndTime;// 结束时间
	public String StartTime;// 开始时间
	public String TravelID;// 商品ID
	public String ViewImage;// 商品图片
	public String Title;// 标题
	/**
	 * Now_Price and Org_Price are Strings and must be parsed before comparing.
	 */
	public String Now_Price;// 当前价格
	public String Org_Price;// 原价
	public String IsBigSale;// 是否是大促商品，0不是，1是

}
