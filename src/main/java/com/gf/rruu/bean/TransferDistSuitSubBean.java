/*
 * One package in a place, with its name, type, enable flag, id, help text and the category options
 * under it.
 */
package com.gf.rruu.bean;

import java.util.List;

public class TransferDistSuitSubBean extends BaseBean{

	private static final long serialVersionUID = 3413067871563085576L;
	
	//套餐帮助信息
	public String suit_memo;
	
	public String suit_name;
	
	public String suit_type;
	
	public String suit_enable;
	
	public String suit_id;
	
	//套餐分类
	public List<TransferDistSuitSubCategoryBean> select;
	
}
