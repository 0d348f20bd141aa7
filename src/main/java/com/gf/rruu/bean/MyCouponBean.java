/*
 * Holds one coupon's availability, amounts, validity times, type and restriction text, plus a
 * selection flag.
 */
package com.gf.rruu.bean;

/**
 *	我的优惠券列表
 */
public class MyCouponBean extends BaseBean {

	public String dis_enable; //优惠券是否可用（-1：未生效；0：不可用；1：可用）
	public String dis_id;
	public String dis_money;
	public String dis_name;
	public String dis_rate;
	public String dis_type;
	public String end_time;
	public String max_money;
	public String start_time;
	public String type_id; //优惠券类别id
	public String dis_memo; //限制条件描述
	
	/**
	 * Selection flag, false on construction.
	 */
	public boolean t_selected;
	
	private static final long serialVersionUID = -5118862655322548096L;

}
