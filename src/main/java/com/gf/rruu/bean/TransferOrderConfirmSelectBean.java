/*
 * An order option the user can select, plus a selected flag and a count kept on the client, both
 * of which copy carries into a new instance.
 */
package com.gf.rruu.bean;

public class TransferOrderConfirmSelectBean extends BaseBean{

	private static final long serialVersionUID = 4877388956696708619L;
	
	public String norm_id;
	
	public String norm_type;
	
	public String norm_name;
	
	public String norm_memo;
	
	public String norm_price;
	
	public String norm_number;
	
	/**
	 * A new option starts unselected, with a count of 0.
	 */
	public boolean t_selected = false;
	
	public int t_count = 0;
	
	/**
	 * Copies all eight fields one at a time, so the copy's flag and count can change without
	 * touching the original.
	 */
	public TransferOrderConfirmSelectBean copy(){
		TransferOrderConfirmSelectBean entity = new TransferOrderConfirmSelectBean();
		entity.norm_id=this.norm_id;
		entity.norm_type=this.norm_type;
		entity.norm_name=this.norm_name;
		entity.norm_memo=this.norm_memo;
		entity.norm_price=this.norm_price;
		entity.norm_number=this.norm_number;
		entity.t_selected=this.t_selected;
		entity.t_count=this.t_count;
		
		return entity;
	}
	
	
}
