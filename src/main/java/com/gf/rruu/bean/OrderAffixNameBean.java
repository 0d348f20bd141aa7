/*
 * Holds one name entry's attachment items as an OrderAffixAttachBean list.
 */
package com.gf.rruu.bean;

import java.util.List;

//订单行程附件数据名称数据信息
public class OrderAffixNameBean extends BaseBean{

	private static final long serialVersionUID = 8999816735861551046L;
	
	public List<OrderAffixAttachBean> attach;
}
