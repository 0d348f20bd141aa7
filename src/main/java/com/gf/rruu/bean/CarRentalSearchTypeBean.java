/*
 * Search result: the search conditions plus the lists of vehicles, car groups and suppliers used
 * for filtering.
 */
package com.gf.rruu.bean;

import java.util.List;

public class CarRentalSearchTypeBean extends BaseBean{
	private static final long serialVersionUID = 1073188105175545778L;
	
	public CarRentalSearchPlaceBean rental;//	租车搜索条件
	public List<CarRentalVechileBean> vechiles;//	车辆筛选
	public List<CarRentalGroupBean> groups;// 分组
	public List<CarRentalSupplyBean> supply;//	供应商

}
