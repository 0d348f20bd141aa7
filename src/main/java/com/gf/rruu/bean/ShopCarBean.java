package com.gf.rruu.bean;

/**
 * Cart line item: NormPrice is a float, but SecKillPrice is a string, so parse SecKillPrice before
 * comparing the two prices.
 */
public class ShopCarBean extends BaseBean {
	/**<p>0在架下架，1在架上架，2在架预上架，
	 * 4,变态行程上架，5变态行程预上，6秒杀上架，7秒杀预上,
    ////8, 第三方产品上架, 9, 第三方产品预上, 
    ////10, 第三方机酒上架, 11, 第三方机酒预上<p/>*/
	public String TravelState;
	/**<p>航班号<p/>*/
	public String MarkId;
	/**<p>移动端最小购买数量（mini_order_num）<p/>*/
	public int MinNum;
	/**<p>可以显示预定开始时间 日期格式yyyy-MM-dd可以//显示yyyy-MM-dd hh:mm<p/>*/
	public String TravelDate;
	/**<p>套餐ID<p/>*/
	public String NormId;
	/**<p>套餐优先级显示<p/>*/
	public int SuitNum;
	/**<p>套餐价格<p/>*/
	public float NormPrice;
	/**<p>购物车中商品ID<p/>*/
	public String CartId;
	/**<p>商品标题<p/>*/
	public String Title;
	/**<p>套餐标题<p/>*/
	public String NormTitle;
	/**<p>移动端最大购买数量（mini_order_max）<p/>*/
	public int MaxNum;
	/**<p>产品id<p/>*/
	public String TravelId;
	/**<p>团购id<p/>*/
	public String SecKillId;
	/**<p>秒杀价格<p/>*/
	public String SecKillPrice;
	
	/**<p>详情页图片<p/>*/
	public String NormImageUrl;
	
	/**<p>可以显示预定结束时间 日期格式yyyy-MM-dd可以//显示yyyy-MM-dd hh:mm<p/>*/
	public String TravelDateEnd;
	/**
	 * Client-side selection flag, false on a new bean. The t_ prefix marks fields set in the app,
	 * as with t_value in Attach.
	 */
	public boolean t_selected;
}
