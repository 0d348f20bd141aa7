package com.gf.rruu.bean;

/**
 * Supplier filter entry. Its fields are a subset of those in `CarRentalInfoSupplyBean`.
 */
public class CarRentalSupplyBean extends BaseBean{
	private static final long serialVersionUID = -1986147345061158206L;

	public String supply_id;//供应商 ID
	public String supply_logo;//供应商 LOGO
	public String supply_name_cn;//供应商中文名
	public String supply_name_en;//供应商英文名


}
