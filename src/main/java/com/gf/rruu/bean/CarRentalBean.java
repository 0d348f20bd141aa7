/*
 * Groups the lists that make up car rental filter data: selection sections, sort labels, and
 * option lists for seats, transmission, rental type and payment type.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalBean extends BaseBean{
	private static final long serialVersionUID = 7016371657323359231L;
	public List<CarRentalDataBean> select;
	//  "sortchar":排序分类
	public List<String> sortchar; 
	public List<CarRentalSeatTypeBean> seattype;
	public List<CarRentalAutoTypeBean> autotype;
	public List<CarRentalTypeListBean> typelist;
	public List<CarRentalPaytypeBean> paytype;
}
