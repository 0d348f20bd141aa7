/*
 * Supplier details for a rental offer: ids and names, shop address and phone, logo, service range,
 * link and memo. It also gives the minimum and young driver ages with the young renter fee, and
 * two text variants each for fuel, change and cancel rules.
 */
package com.gf.rruu.bean;

public class CarRentalInfoSupplyBean extends BaseBean{
	private static final long serialVersionUID = -2752213015717213416L;

	public String supply_id;// 供应商 ID 
	public String supply_name_cn;
	public String supply_name_en;
	public String shop_name;// 供应商名字 
	public String supply_pick;// 服务范围 
	public String shop_address;// 供应商地址 
	public String shop_phone;// 供应商电话 
	public String supply_logo;// 供应商 LOGO 
	public String supply_path;// 供应商跳转 
	public String supply_memo;
	public String min_age;
	public String young_age;
	public String young_renter_fee;
	public String supply_gas_l;// 油说明
	public String supply_gas_s;
	public String supply_modify_l;// 更改说明
	public String supply_modify_s;
	public String supply_cancel_l;// 取消说明
	public String supply_cancel_s;
}
