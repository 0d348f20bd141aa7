/*
 * One bookable category option with a purchase count kept on the client, and copy returns a
 * duplicate made field by field.
 */
package com.gf.rruu.bean;

public class TransferDistSuitSubCategoryBean extends BaseBean{

	private static final long serialVersionUID = -1255204002755209080L;
	
	//购买个数
	public int t_buy_count;
	
	//ID
	public String norm_id;
	
	//类型：使用类型:1为包车，2为半天，3为全天,4为接机,5为送机
	public String norm_type;
	
	//套餐名称
	public String norm_name;
	
	//套餐帮助信息
	public String norm_memo;
	
	//套餐价格
	public String norm_price;
	
	//套餐最大人数
	public String norm_number;
	
	/**
	 * Builds a new instance with every field copied, so changing the copy's t_buy_count leaves
	 * this one unchanged. The Strings are shared, but they are immutable, so no change can pass
	 * between the two.
	 */
	public TransferDistSuitSubCategoryBean copy(){
		TransferDistSuitSubCategoryBean entity = new TransferDistSuitSubCategoryBean();
		entity.norm_id=this.norm_id;
		entity.norm_type=this.norm_type;
		entity.norm_name=this.norm_name;
		entity.norm_memo=this.norm_memo;
		entity.norm_price=this.norm_price;
		entity.norm_number=this.norm_number;
		entity.t_buy_count=this.t_buy_count;
		
		return entity;
	}

}
