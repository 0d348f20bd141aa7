/*
 * Holds one ordered product: ids, titles, image, start and end dates, type, country, refund days,
 * plus its attachments and norm lines.
 */
package com.gf.rruu.bean;

import java.util.List;

public class OrderInfoProductBean extends BaseBean{

	private static final long serialVersionUID = 3096844268133653110L;

	public String TravelID;
	public String TravelTitle;
	public String TravelEnTitle;
	public String ViewImage;
	public String TravelDate;
	public String TravelEndDate;
	
	public String Travel_Type;//产品类型 0：组团游；1：自由行；2：自由玩；
	
	public String CountryID;
	public String RefundLong;//天数(在允许退款的ID状态下有作用)
	
	public List<OrderAttachBean> order_attachs;
	
	public List<OrderNormBean> norms;
	
}
