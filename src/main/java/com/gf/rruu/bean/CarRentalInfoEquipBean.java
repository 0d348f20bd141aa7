/*
 * One extra item that can be bought with a rental: id, names, descriptions, inclusion marker and
 * price. It also holds two selection flags and two int counts beside the string Quantity.
 */
package com.gf.rruu.bean;

public class CarRentalInfoEquipBean extends BaseBean {
	private static final long serialVersionUID = 138195848161346073L;

	public boolean	isYixuan;
	public boolean isSelect;
	
	public String equip_id;// 购买商品标识 id 
	public String equip_name;// 购买商品名称 
	public String equip_sdesc;
	public String equip_ldesc;// 购买商品说明 
	public String include;
	public String equip_money;// 价格
 	public int total;// 购买商品数量
 	public int temptotal;
 	public String Quantity;
}
