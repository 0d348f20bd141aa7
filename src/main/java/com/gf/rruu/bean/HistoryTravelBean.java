package com.gf.rruu.bean;

import java.util.List;

/**
 * There is no serialVersionUID, so any field change alters the computed one.
 */
public class HistoryTravelBean extends BaseBean {

	public String order_id;// 订单ID;
	public String play_date;// 出游时间(历史订单);租车开始时间(可見订单)
	public String play_week;
	public String good_name;// 商品名称
	public String good_desc;// 商品描述
	public String play_type;// 出游类型
	public String good_type;// 商品类型
	public String good_image;// 商品图片
	public String order_type;// 订单类型
	public String city_name;// 城市名字
	/**
	 * kefu_info reuses MyTravelBean's nested type, so changes there reach this bean.
	 */
	public List<MyTravelBean.MyTravelKefuInfoBean> kefu_info;// 联系人名字数据

	/**
	 * g_cert_info and r_cert_info have different types; read the one matching the order.
	 */
	public CertInfoProductBean g_cert_info;// 日常游
	public CertInfoCarRentalBean r_cert_info;// 租车
}
