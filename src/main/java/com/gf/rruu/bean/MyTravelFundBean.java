/*
 * Holds fund totals, the expiring amount and date, a help link and the list of fund entries.
 */
package com.gf.rruu.bean;

import java.util.List;

/**
 *	我的旅游基金
 */
public class MyTravelFundBean extends BaseBean {

	public String fund_expire; //过期金额
	public String fund_total; //基金总金额
	
	public String expire_date; //过期日期
	public String help_url; //帮助链接
	
	public List<TravelFundBean> fundList;
	
	private static final long serialVersionUID = 215600750588245658L;

}
