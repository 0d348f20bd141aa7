/*
 * One sort label with a flag marking whether it is selected.
 */
package com.gf.rruu.bean;

public class CarRentalSortChar extends BaseBean{
	private static final long serialVersionUID = 8648831374718828402L;
	public String sortchar;//排序分类
	public boolean isSelect;
}
