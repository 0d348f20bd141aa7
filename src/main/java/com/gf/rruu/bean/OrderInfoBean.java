/*
 * Groups an order's main data, attachments and product list with a link, fund and certificate
 * flags and a reminder.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderInfoBean extends BaseBean{

	private static final long serialVersionUID = 3718771211706401468L;

	public OrderInfoDataBean order_info;	
	public List<OrderAttachBean> order_attachs;	
	public List<OrderInfoProductBean> products;
	public String WeChatUrl;
	public String has_fund;//是否有基金
	public String has_cert;
	
	public ReminderBean Reminder;

}
