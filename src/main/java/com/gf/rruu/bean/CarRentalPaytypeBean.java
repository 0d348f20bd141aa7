/*
 * Payment type entry with no fields of its own beyond BaseBean.
 */
package com.gf.rruu.bean;

public class CarRentalPaytypeBean extends BaseBean{
	private static final long serialVersionUID = 5928897745863169286L;
}
