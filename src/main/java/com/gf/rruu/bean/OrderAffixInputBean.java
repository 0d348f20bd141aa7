/*
 * One attachment input group: title, id, required flag, display mode and its list of name entries.
 */
package com.gf.rruu.bean;

import java.util.List;

//订单行程附件名称数据信息
public class OrderAffixInputBean extends BaseBean{

	private static final long serialVersionUID = -6495813320036157303L;

	public String title; //标题
	public String id; //编号
	public String IsRequired; //是否必须填写
	public String AttachMode; //显示模式
	public List<OrderAffixNameBean> names;
}
